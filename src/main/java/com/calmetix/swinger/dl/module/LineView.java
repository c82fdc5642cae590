/*
 * Models a straight segment between two points as an ImageElement tagged with type 0. It also
 * carries a measured length, a unit code and an ordered list of SketchWidge items attached to the
 * segment. Callers append, remove by position or replace that list, and read or set each field
 * either directly or through the accessors.
 */
package com.calmetix.swinger.dl.module;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class LineView extends ImageElement {
    public PointF startPoint ;
    public PointF endPoint ;
    /**
     * Starts at -1 and stays there until setLength stores a value.
     */
    public double length = -1 ;
    public int unit = 0 ;
    private List<SketchWidge> list_widge = new ArrayList<>();


    /**
     * The two PointF objects are kept as given, not copied, so later changes to the caller's
     * points move this line too.
     */
    public LineView( PointF startPoint ,  PointF endPoint ,int color){
        this.type = 0 ;
        this.startPoint = startPoint ;
        this.endPoint = endPoint ;
        this.setColor(color);
    }
    public void addWidge (SketchWidge widge){
        list_widge . add (widge) ;
    }

    public PointF getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(PointF startPoint) {
        this.startPoint = startPoint;
    }

    public PointF getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(PointF endPoint) {
        this.endPoint = endPoint;
    }

    public int getUnit() {
        return unit;
    }

    /**
     * Removes by position; with the default ArrayList, an index outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public void removeWidge(int i) {
        list_widge . remove (i ) ;
    }

    /**
     * Returns the live list, so changes made through it act on this line directly.
     */
    public List<SketchWidge> getList_widge() {
        return list_widge;
    }
    public void setList_widge(List<SketchWidge> list_widge) {
        this.list_widge = list_widge;
    }

    public void setLength(double length ){
        this .length = length ;
    }
    public void setUnit(int unit ){
        this.unit = unit ;
    }
    public double getLength(){
        return length ;
    }
}
