/*
 * Stores a four-corner shape as an ImageElement tagged with type 1. It keeps a list of corner
 * points, four RectangleLineEntity side records, a selected-side index that starts at -1, and a
 * unit code. Corners move one at a time through pointMove, so an edited shape need not stay
 * axis-aligned.
 */
package com.calmetix.swinger.dl.module;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class Rectangle extends ImageElement{
    public List<PointF> list_point = new ArrayList<>();
    public List<RectangleLineEntity> list_line = new ArrayList<>() ;
    public int selectLine = -1 ;
    public  int unit  = 0 ;

    /**
     * Orders corners as start, (end.x, start.y), (start.x, end.y), end. For example, start (10,20)
     * and end (50,80) give (10,20), (50,20), (10,80), (50,80), which puts index 3 diagonal to
     * index 0 rather than next to it. Each corner is a fresh PointF, so the caller's points remain
     * independent.
     */
    public Rectangle ( PointF startPoint  , PointF endPoint , int color){
        type = 1;
        list_point.clear();
        list_point.add(new PointF(startPoint.x, startPoint.y));
        list_point.add(new PointF(endPoint.x, startPoint.y));
        list_point.add(new PointF(startPoint.x, endPoint.y));
        list_point.add(new PointF(endPoint.x, endPoint.y));
        list_line.clear();
        list_line.add(new RectangleLineEntity());
        list_line.add(new RectangleLineEntity());
        list_line.add(new RectangleLineEntity());
        list_line.add(new RectangleLineEntity());


        this.setColor(color);
    }

    /**
     * Keeps the given list as is, not copied, so its size and any later changes to it decide the
     * corners. Four side records are still added regardless of how many points it has.
     */
    public Rectangle ( List<PointF> list_point  , int color){
        type = 1;
        this . list_point = list_point ;
        this.setColor(color);

        list_line.add(new RectangleLineEntity());
        list_line.add(new RectangleLineEntity());
        list_line.add(new RectangleLineEntity());
        list_line.add(new RectangleLineEntity());
    }

    /**
     * Shifts corner i in place by the offsets; for example, pointMove(1, 5, -3) turns (50,20) into
     * (55,17). A bad index throws from List.get.
     */
    public void pointMove (int i , int x  , int y )
    {
        list_point.get(i).set(list_point.get(i).x + x , list_point.get(i).y + y) ;
    }

    public List<PointF> getList_point() {
        return list_point;
    }

    public void setList_point(List<PointF> list_point) {
        this.list_point = list_point;
    }

    public int getSelectLine() {
        return selectLine;
    }

    public void setSelectLine(int selectLine) {
        this.selectLine = selectLine;
    }
    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }
    public List<RectangleLineEntity> getList_line() {
        return list_line;
    }

    public void setList_line(List<RectangleLineEntity> list_line) {
        this.list_line = list_line;
    }
}
