/*
 * Draws a circular magnifier over a bitmap background. onMeasure takes the bitmap from the view's
 * background, which must be a BitmapDrawable, scales it by FACTOR relative to the measured size
 * and uses it as a clamped shader inside an oval ShapeDrawable of diameter 2 * RADIUS. Each touch
 * event centers the oval on the finger and shifts the shader so the enlarged image of that point
 * appears in the middle, and onDraw paints only the oval over the background that View draws. The
 * view must be measured before it is touched or drawn, since the drawable and the matrix are
 * created there.
 */
package com.calmetix.swinger.dl.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ZoomImageView extends View {
    private static final int FACTOR = 2;
    private static final int RADIUS = 50;//放大镜半径
    private Bitmap mBitmap;
    BitmapShader bitmapShader;
    private Bitmap mBitmapScale;
    private ShapeDrawable mShapeDrawable;
    private Matrix mMatrix;

    public ZoomImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mShapeDrawable.draw(canvas);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        BitmapDrawable bitmapDrawable = (BitmapDrawable) getBackground();
        mBitmap = bitmapDrawable.getBitmap();

        // Unless both dimensions are exact, the view takes the bitmap's own size.
        if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
            width = mBitmap.getWidth();
            height = mBitmap.getHeight();

        }
        setMeasuredDimension(width, height);

        /*
         * mBitmapScale 准备
         * */
        mBitmapScale = Bitmap.createScaledBitmap(mBitmap, width * FACTOR, height * FACTOR, true);
        /*
         * 待用的BitmapShader
         * */
        bitmapShader = new BitmapShader(mBitmapScale,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        /*
         * 圆形放大镜
         * */
        mShapeDrawable = new ShapeDrawable(new OvalShape());
        /*
         * 用放大后的图片填充放大镜
         * */
        mShapeDrawable.getPaint().setShader(bitmapShader);
        mShapeDrawable.setBounds(0, 0, 2 * RADIUS, 2 * RADIUS);
        mMatrix = new Matrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Maps the scaled point (2x, 2y) to the oval's center (RADIUS, RADIUS), measured from the
        // oval's top-left corner. A touch at (30, 40) translates by (-10, -30), so scaled point
        // (60, 80) lands at (50, 50).
        mMatrix.setTranslate(RADIUS - x * FACTOR, RADIUS - y * FACTOR);
        mShapeDrawable.getPaint().getShader().setLocalMatrix(mMatrix);
        // For the touch at (30, 40) the bounds become (-20, -10, 80, 90).
        mShapeDrawable.setBounds(x - RADIUS, y - RADIUS, x + RADIUS, y + RADIUS);
        invalidate();
        // Every event is consumed and its action is not checked, so after lifting the finger the
        // magnifier stays where it last was.
        return true;
    }
}
