/*
 * Holds one widget placed on a sketch: an 18-float coordinate buffer, selection state, five
 * measured distances, a tag, a unit code, a decimal setting and layout values such as scale,
 * direction and an offset. The five string getters share a single Data object to turn a distance
 * into display text, using the widget's unit and decimal setting. Every field is plain state that
 * the caller reads and writes through paired getters and setters.
 */
package com.calmetix.swinger.dl.module;

public class SketchWidge {
    /**
     * An 18-slot buffer that starts zero-filled; setPoints swaps in the caller's array without
     * copying it.
     */
    private float[] points = new float[18];
    private boolean isSelected = false;
    private float lenghtWidth = 0;
    private float lengthHeight = 0;
    private float lengthToGround = 0;
    private float lengthToLeft = 0;
    private float lengthToRight = 0;
    private String tag = "A1";
    private int sketchWidth ;
    private int unit = 0 ;
    /**
     * Passed to Data.setScale by each string getter, and defaults to 2.
     */
    private int decimal = 2 ;
    /**
     * Starts at -1, while scale starts at 1.
     */
    private  float toLeft = -1 ;
    private float scale = 1 ;
    private int direction = 0 ;
    private int type ;

    /**
     * One Data per widget is reused by all five string getters. Each getter sets the value, unit
     * and scale before calling getStr, so no getter depends on what an earlier one left behind.
     */
    Data data  = new Data() ;
    public SketchWidge() {

    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getSketchWidth() {
        return sketchWidth;
    }

    public void setSketchWidth(int sketchWidth) {
        this.sketchWidth = sketchWidth;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getDecimal() {
        return decimal;
    }

    public void setDecimal(int decimal) {
        this.decimal = decimal;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
    public float getToLeft() {
        return toLeft;
    }

    public void setToLeft(float toLeft) {
        this.toLeft = toLeft;
    }


    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public float[] getPoints() {
        return points;
    }

    public void setPoints(float[] points) {
        this.points = points;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getLenghtWidth() {
        return lenghtWidth;
    }

    public void setLenghtWidth(float lenghtWidth) {
        this.lenghtWidth = lenghtWidth;
    }

    public float getLengthHeight() {
        return lengthHeight;
    }

    public void setLengthHeight(float lengthHeight) {
        this.lengthHeight = lengthHeight;
    }

    public float getLengthToGround() {
        return lengthToGround;
    }

    public void setLengthToGround(float lengthToGround) {
        this.lengthToGround = lengthToGround;
    }

    public float getLengthToLeft() {
        return lengthToLeft;
    }

    public void setLengthToLeft(float lengthToLeft) {
        this.lengthToLeft = lengthToLeft;
    }

    public float getLengthToRight() {
        return lengthToRight;
    }

    public void setLengthToRight(float lengthToRight) {
        this.lengthToRight = lengthToRight;
    }

    /**
     * Returns "?" when the width is exactly 0, although Data is still updated in that case. For
     * example, lenghtWidth 0 gives "?", while 1.5 gives whatever getStr produces for 1.5 with the
     * current unit and decimal.
     */
    public String getWidthString (){
        data.setValue(lenghtWidth);
        data.setUnit(unit);
        data.setScale(decimal);
        return  lenghtWidth == 0 ? "?" : data.getStr();
    }

    /**
     * Follows the same pattern as getWidthString, but reads lengthHeight.
     */
    public String getLengthString(){
        data.setValue(lengthHeight);
        data.setUnit(unit);
        data.setScale(decimal);
        return  lengthHeight == 0 ? "?" : data.getStr();
    }

    /**
     * Follows the same pattern, reading lengthToGround; an exact 0 yields "?".
     */
    public String getGroundString(){
        data.setValue(lengthToGround);
        data.setUnit(unit);
        data.setScale(decimal);
        return  lengthToGround == 0 ? "?" : data.getStr();
    }

    /**
     * Follows the same pattern, reading lengthToLeft rather than the separate toLeft field.
     */
    public String getLeftString (){
        data.setValue(lengthToLeft);
        data.setUnit(unit);
        data.setScale(decimal);
        return lengthToLeft == 0 ? "?" : data.getStr();
    }

    /**
     * Follows the same pattern, reading lengthToRight.
     */
    public String getRightString(){
        data.setValue(lengthToRight);
        data.setUnit(unit);
        data.setScale(decimal);
        return  lengthToRight == 0 ? "?" : data.getStr();
    }



}
