/*
 * Holds the geometry of an arc guide line as an ImageElement: a centre, start and end points, a
 * point the arc passes through, a radius and an android Path. The first constructor places all
 * four points on the start point with radius 0 and sets type to 2, so the arc begins as a single
 * point that the setters then move apart. The second constructor takes the caller's points and
 * colour but does not set type. Getters return the stored PointF and Path objects themselves, so
 * changing them changes this entity.
 */
package com.calmetix.swinger.dl.module;

import android.graphics.Path;
import android.graphics.PointF;

/**
 * 弧线辅助线的实体类
 * */
public class ArcEntity extends ImageElement {
    // 圆心的位置
    PointF centerPoint = new PointF();

    // 起点的位置
    PointF startPoint = new PointF();

    // 终点的位置
    PointF endPoint = new PointF();

    // 弧线经过点的位置
    PointF arcPoint = new PointF();

    // 半径长度
    public float radius;

    //弧线的路径
    private Path arcPath = new Path();

    //构造函数
    public ArcEntity(PointF start, PointF end) {
        type = 2;
        //所有点都从起点开始
        startPoint.set(start.x, start.y);
        endPoint.set(start.x, start.y);
        centerPoint.set(start.x, start.y);
        arcPoint.set(start.x, start.y);
        radius = 0;
    }

    //构造函数
    public ArcEntity(PointF start, PointF end, PointF arc, PointF center, float r, int color) {
        // These lines store the caller's references rather than copies, so later edits through
        // either side show up in both.
        centerPoint = center;
        startPoint = start;
        endPoint = end;
        arcPoint = arc;
        radius = r;
        setColor(color);
    }
    public PointF getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(float x, float y) {
        centerPoint.x = x;
        centerPoint.y = y;
    }

    public PointF getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(float x, float y) {
        startPoint.set(x, y);
    }

    public PointF getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(float x, float y) {
        endPoint.set(x,y);
    }

    public PointF getArcPoint() {
        return arcPoint;
    }

    public void setArcPoint(float x, float y) {
        arcPoint.set(x,y);
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public Path getArcPath() {
        return arcPath;
    }

    public void setArcPath(Path arcPath) {
        this.arcPath = arcPath;
    }
}
