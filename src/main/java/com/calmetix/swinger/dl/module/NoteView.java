/*
 * Places a text label at a point as an ImageElement tagged with type 4.
 */
package com.calmetix.swinger.dl.module;

import android.graphics.PointF;

public class NoteView extends ImageElement {
    String text ;
    PointF addPoint = new PointF() ;

    public NoteView(String text , PointF point)
    {
        this .type = 4 ;
        this .text = text ;
        // Copies the coordinates so the caller's point can change without moving the note, whereas
        // setAddPoint keeps the given object itself.
        addPoint.set(point.x , point.y);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public PointF getAddPoint() {
        return addPoint;
    }

    public void setAddPoint(PointF addPoint) {
        this.addPoint = addPoint;
    }
}
