/*
 * Bundles several index fields, a start/end marker, a float array and a widget scale flag into one
 * object. Callers fill it through public fields or setters and read it back the same ways.
 */
package com.calmetix.swinger.dl.module;

public class returnEntity {
    /**
     * Every int field starts at -1, a value no list index can have, so a reader can tell an unset
     * field from a real position.
     */
    public int index = -1;
    /**
     * Stays null until setPoints or a direct assignment, and the array is stored without copying.
     */
    public float[] points;

    public int startEnd = -1 ;
    public int recPointIndex = -1 ;
    public int recLineIndex = -1 ;

    public int getRecPointIndex() {
        return recPointIndex;
    }

    public int getRecLineIndex() {
        return recLineIndex;
    }

    public int arcPointIndex = -1 ;
    public int widgetIndex = -1 ;
    /**
     * Starts false and changes only through the setter or direct assignment.
     */
    public boolean widgetScaleFlag = false ;

    public boolean isWidgetScaleFlag() {
        return widgetScaleFlag;
    }

    public void setWidgetScaleFlag(boolean widgetScaleFlag) {
        this.widgetScaleFlag = widgetScaleFlag;
    }

    public float[] getPoints() {
        return points;
    }

    public void setPoints(float[] points) {
        this.points = points;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getStartEnd() {
        return startEnd;
    }

    public void setStartEnd(int startEnd) {
        this.startEnd = startEnd;
    }

    public void setRecPointIndex(int recPointIndex) {
        this.recPointIndex = recPointIndex;
    }

    public void setRecLineIndex(int recLineIndex) {
        this.recLineIndex = recLineIndex;
    }

    public int getArcPointIndex() {
        return arcPointIndex;
    }

    public void setArcPointIndex(int arcPointIndex) {
        this.arcPointIndex = arcPointIndex;
    }

    public int getWidgetIndex() {
        return widgetIndex;
    }

    public void setWidgetIndex(int widgetIndex) {
        this.widgetIndex = widgetIndex;
    }
}
