/*
 * The animation drives itself from onDraw, which re-posts a redraw about every 16 ms while
 * running; each frame may add a wave, drops expired ones and paints the rest.
 */
package com.calmetix.swinger.dl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ripple circles spreading from the centre: after start() a new wave begins every speed ms and
 * lives duration ms, its radius growing and its alpha fading as the interpolator runs.
 */
public class WaveView extends View {
    private long duration = 2000;//一个波纹的时长
    private int speed = 500;//波纹的间隔
    private Interpolator interpolator = new LinearInterpolator();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Start times are appended in time order, at most one per frame, so the oldest wave comes
     * first.
     */
    private List<Long> list_wave = new ArrayList<>();//每个波纹的开始时间
    /**
     * Zero at first, so the first frame after start() adds a wave at once.
     */
    private long lastCreateTime;
    private boolean isRunning = false;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void start() {
        if (!isRunning) {
            isRunning = true;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isRunning) {
            return;
        }
        long now = System.currentTimeMillis();
        // With speed 500, a wave is added on the first frame at least 500 ms after the last one,
        // so spacing rounds up to frame timing.
        if (now - lastCreateTime >= speed) {
            list_wave.add(now);
            lastCreateTime = now;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        // Each wave's alpha is scaled from this base, which is restored after the loop so the next
        // frame starts from the same value.
        int alpha = paint.getAlpha();
        Iterator<Long> iterator = list_wave.iterator();
        while (iterator.hasNext()) {
            long age = now - iterator.next();
            if (age >= duration) {
                iterator.remove();
                continue;
            }
            // With the linear interpolator and duration 2000, a wave 500 ms old gets fraction
            // 0.25: a quarter of maxRadius and 75% of the base alpha.
            float fraction = interpolator.getInterpolation((float) age / duration);
            paint.setAlpha((int) (alpha * (1 - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * fraction, paint);
        }
        paint.setAlpha(alpha);
        postInvalidateDelayed(16);
    }
}
