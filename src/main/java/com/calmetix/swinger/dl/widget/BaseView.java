package com.calmetix.swinger.dl.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Magnifier;

import com.calmetix.swinger.dl.utils.Dp2pxUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the project's picture at the top-left corner, fitted inside the view, and holds what the
 * editing view on top of it shares: the touch anchor, the drag matrices, the note paint and the
 * element types with their hit points.
 */
public class BaseView extends View {
    float anchorX, anchorY; //按下的坐标
    int redrawFlag = 0;
    int dragFlag = 0;
    Matrix downMatrix = new Matrix();
    Matrix moveMatrix = new Matrix();
    Paint paint_note_text;
    /**
     * Size of the drawn picture, which is also the size of the exported image.
     */
    int mWidth, mHeight;
    Magnifier magnifier; //放大镜, API 28 起才有

    private Bitmap backgroundBitmap;
    private RectF bitmapRect = new RectF();

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint_note_text = new Paint();
        paint_note_text.setAntiAlias(true);
        paint_note_text.setColor(Color.WHITE);
        paint_note_text.setTextSize(sp2px(14f));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            magnifier = new Magnifier(this);
        }
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        backgroundBitmap = bitmap;
        fitBitmap();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitBitmap();
    }

    /**
     * Scales the picture to fit the view, keeping its aspect ratio, from the top-left corner.
     */
    private void fitBitmap() {
        if (backgroundBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / backgroundBitmap.getWidth(), (float) getHeight() / backgroundBitmap.getHeight());
        mWidth = Math.round(backgroundBitmap.getWidth() * scale);
        mHeight = Math.round(backgroundBitmap.getHeight() * scale);
        bitmapRect.set(0, 0, mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, null, bitmapRect, null);
        }
    }

    public int getmWidth() {
        return mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    public int dp2px(float dp) {
        return Dp2pxUtil.dip2px(getContext(), dp);
    }

    public int sp2px(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /**
     * The element's points on screen. A line (type 0) gives 20 floats: [0-3] the tick across its
     * start, [4-7] the tick across its end, [8-11] its start and end, [12-19] the band around it
     * as a closed quadrilateral; all mapped through its matrix. A note (type 1) gives the corners
     * of its box, top-left, top-right, bottom-left, bottom-right, mapped through its matrix. A
     * rectangle (type 2) gives 40 floats: [0-7] its corners, then for each edge i, from corner i
     * to the next, the four corners of a band around it at [8+8i .. 15+8i]. Rectangles move their
     * corners, so their points are not mapped.
     */
    public float[] getBitmapPoints(ImageElement element) {
        switch (element.type) {
            case 0: {
                LineView line = (LineView) element;
                Point s = line.startPoint;
                Point e = line.endPoint;
                float[] n = normal(s, e);
                float tick = dp2px(8);
                float band = dp2px(16);
                float[] src = new float[]{
                        s.x + n[0] * tick, s.y + n[1] * tick, s.x - n[0] * tick, s.y - n[1] * tick,
                        e.x + n[0] * tick, e.y + n[1] * tick, e.x - n[0] * tick, e.y - n[1] * tick,
                        s.x, s.y, e.x, e.y,
                        s.x + n[0] * band, s.y + n[1] * band, s.x - n[0] * band, s.y - n[1] * band,
                        e.x - n[0] * band, e.y - n[1] * band, e.x + n[0] * band, e.y + n[1] * band,
                };
                float[] dst = new float[20];
                element.matrix.mapPoints(dst, src);
                return dst;
            }
            case 1: {
                // 圆圈(28dp) + 间隔 + 文字 + 间隔
                float width = dp2px(28) + dp2px(10) + paint_note_text.measureText(((NoteView) element).text);
                float height = dp2px(28);
                float[] pts = new float[]{0, 0, width, 0, 0, height, width, height};
                element.matrix.mapPoints(pts);
                return pts;
            }
            case 2: {
                List<Point> list = ((Rectangle) element).list_point;
                float band = dp2px(10);
                float[] pts = new float[40];
                for (int i = 0; i < 4; i++) {
                    Point a = list.get(i);
                    Point b = list.get((i + 1) % 4);
                    float[] n = normal(a, b);
                    pts[i * 2] = a.x;
                    pts[i * 2 + 1] = a.y;
                    int k = 8 + 8 * i;
                    pts[k] = a.x + n[0] * band;
                    pts[k + 1] = a.y + n[1] * band;
                    pts[k + 2] = b.x + n[0] * band;
                    pts[k + 3] = b.y + n[1] * band;
                    pts[k + 4] = b.x - n[0] * band;
                    pts[k + 5] = b.y - n[1] * band;
                    pts[k + 6] = a.x - n[0] * band;
                    pts[k + 7] = a.y - n[1] * band;
                }
                return pts;
            }
        }
        return null;
    }

    /**
     * Unit vector across the segment from a to b; across a vertical one when a equals b.
     */
    private float[] normal(Point a, Point b) {
        double length = Math.hypot(b.x - a.x, b.y - a.y);
        if (length == 0) {
            return new float[]{1, 0};
        }
        return new float[]{(float) ((a.y - b.y) / length), (float) ((b.x - a.x) / length)};
    }

    /**
     * type: 0 line, 1 note, 2 rectangle, set by each constructor.
     */
    public static class ImageElement {
        public int type;
        public Matrix matrix = new Matrix();
        private boolean select;

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    public static class LineView extends ImageElement {
        public Point startPoint, endPoint;
        /**
         * -1 means no length has been entered; no label is drawn.
         */
        public double length = -1;
        public int unit;
        public int lineColor;

        public LineView(Point startPoint, Point endPoint, int lineColor) {
            type = 0;
            this.startPoint = startPoint;
            this.endPoint = endPoint;
            this.lineColor = lineColor;
        }

        public double getLength() {
            return length;
        }

        public void setLength(double length) {
            this.length = length;
        }

        public void setUnit(int unit) {
            this.unit = unit;
        }
    }

    /**
     * Its position lives only in the matrix.
     */
    public static class NoteView extends ImageElement {
        public String text;

        public NoteView(String text) {
            type = 1;
            this.text = text;
        }
    }

    public static class Rectangle extends ImageElement {
        public List<Point> list_point;
        public List<RectangleLineEntity> list_line = new ArrayList<>();
        public int selectLine = -1; //选中的边, -1 没有
        public int unit;
        public int lineColor;

        /**
         * Corners in drawing order from the diagonal a, b: a, (b.x, a.y), b, (a.x, b.y).
         */
        public Rectangle(Point a, Point b, int lineColor) {
            this(new ArrayList<Point>(), lineColor);
            list_point.add(new Point(a));
            list_point.add(new Point(b.x, a.y));
            list_point.add(new Point(b));
            list_point.add(new Point(a.x, b.y));
            for (int i = 0; i < 4; i++) {
                list_line.add(new RectangleLineEntity());
            }
        }

        /**
         * Keeps the given corners; the edges start empty.
         */
        public Rectangle(List<Point> list_point, int lineColor) {
            type = 2;
            this.list_point = list_point;
            this.lineColor = lineColor;
        }

        public void pointMove(int i, int dx, int dy) {
            list_point.get(i).offset(dx, dy);
        }
    }

    /**
     * One edge of a rectangle. length -1 means none entered.
     */
    public static class RectangleLineEntity {
        public boolean isChosed;
        public double length = -1;

        public void setChosed(boolean chosed) {
            isChosed = chosed;
        }

        public double getLength() {
            return length;
        }

        public void setLength(double length) {
            this.length = length;
        }
    }
}
