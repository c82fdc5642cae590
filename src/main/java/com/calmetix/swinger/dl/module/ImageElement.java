package com.calmetix.swinger.dl.module;

import android.graphics.Matrix;

/**
 * Base of the sketch elements. type: 0 line, 1 rectangle, 2 arc, 3 freehand sketch, 4 note.
 */
public class ImageElement {
    public int type;
    public Matrix matrix = new Matrix();
    private int color;
    private boolean select;
    private boolean drawing;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * True while the element is being created or edited; live lengths are drawn meanwhile.
     */
    public boolean isDrawing() {
        return drawing;
    }

    public void setDrawing(boolean drawing) {
        this.drawing = drawing;
    }
}
