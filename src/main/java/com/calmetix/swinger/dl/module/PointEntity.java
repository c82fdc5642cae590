package com.calmetix.swinger.dl.module;

/**
 * A saved PointF read back by Gson.
 */
public class PointEntity {
    public float x;
    public float y;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
