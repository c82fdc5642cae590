// Stand-in for Android-PickerView's WheelView (com.contrarywind.view; served by no registry): a
// vertical wheel of text items with the selected one centred between two lines. A drag or a fling
// turns it; it settles on the nearest item and reports that item to its listener.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    private List<?> items = new ArrayList<>();
    private float lineSpacingMultiplier = 1.6f;
    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFA8A8A8;
    private int currentItem;
    /** How far the wheel is turned, in items: item i sits in the centre at position i. */
    private float position;
    private float lastY;
    private OnItemSelectedListener listener;

    private final Runnable animator = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                position = clamp(scroller.getCurrY() / (float) itemHeight());
                invalidate();
                postOnAnimation(this);
            } else {
                settle();
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        linePaint.setColor(0xFFD5D5D5);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int h = itemHeight();
                scroller.fling(0, Math.round(position * h), 0, (int) -velocityY, 0, 0, 0, (items.size() - 1) * h);
                postOnAnimation(animator);
                return true;
            }
        });
    }

    public void setItems(List<?> items) {
        this.items = items;
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        removeCallbacks(animator);
        currentItem = index;
        position = index;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The size is read as sp here, so it follows the font scale, and zero or negative sizes are
     * applied too, whereas the library's WheelView multiplies a positive size by the screen
     * density and ignores any other.
     */
    public void setTextSize(float sizeSp) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    /**
     * The multiplier is taken as given here, and itemHeight's floor of 1 pixel covers zero,
     * whereas the library's WheelView ignores zero and clamps other values into 1.0 to 4.0.
     */
    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        requestLayout();
        invalidate();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    private int itemHeight() {
        return Math.max(1, Math.round(textPaint.getTextSize() * lineSpacingMultiplier));
    }

    private float clamp(float p) {
        return Math.max(0, Math.min(p, items.size() - 1));
    }

    /** Turns to the nearest item, then reports it if it is a new one. */
    private void settle() {
        int h = itemHeight();
        int target = Math.round(clamp(position));
        int distance = Math.round((target - position) * h);
        if (distance != 0) {
            scroller.startScroll(0, Math.round(position * h), 0, distance);
            postOnAnimation(animator);
            return;
        }
        position = target;
        invalidate();
        if (target != currentItem) {
            currentItem = target;
            // The listener is called at once, on the frame where the wheel settles, whereas the
            // library's WheelView posts that call to run after a short delay.
            if (listener != null) {
                listener.onItemSelected(target);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (Object item : items) {
            widest = Math.max(widest, textPaint.measureText(String.valueOf(item)));
        }
        int width = (int) widest + getPaddingLeft() + getPaddingRight();
        int height = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, linePaint);
        canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, linePaint);
        float baselineShift = -(textPaint.descent() + textPaint.ascent()) / 2;
        int first = (int) Math.floor(position) - VISIBLE_ITEMS / 2 - 1;
        for (int i = first; i <= first + VISIBLE_ITEMS + 2; i++) {
            if (i < 0 || i >= items.size()) {
                continue;
            }
            float y = centerY + (i - position) * h;
            textPaint.setColor(Math.abs(y - centerY) < h / 2f ? textColorCenter : textColorOut);
            canvas.drawText(String.valueOf(items.get(i)), centerX, y + baselineShift, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                removeCallbacks(animator);
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                position = clamp(position + (lastY - event.getY()) / itemHeight());
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!flung) {
                    settle();
                }
                break;
        }
        return true;
    }
}
