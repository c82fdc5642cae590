/*
 * Holds per-side data for a Rectangle: a list of attached SketchWidge items, a length that starts
 * at -1, and a chosen flag. Widgets are appended with addWidge and removed by position with
 * removeWidge. With the default ArrayList, a bad index throws IndexOutOfBoundsException.
 */
package com.calmetix.swinger.dl.module;

import java.util.ArrayList;
import java.util.List;

public class RectangleLineEntity {
    private List<SketchWidge> list_widge = new ArrayList<>();
    public double length = -1 ;
    public boolean isChosed = false ;


    public RectangleLineEntity( ){
    }

    public List<SketchWidge> getList_widge() {
        return list_widge;
    }

    public void setList_widge(List<SketchWidge> list_widge) {
        this.list_widge = list_widge;
    }

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public boolean isChosed() {
        return isChosed;
    }

    public void setChosed(boolean chosed) {
        isChosed = chosed;
    }

    public void addWidge (SketchWidge widge){
        list_widge . add (widge) ;
    }
    public void removeWidge(int i) {
        list_widge . remove (i ) ;
    }
}
