/*
 * Records a freehand stroke as an ImageElement tagged with type 3. The constructor starts an
 * android Path at the first point, and each moveTo call appends a straight segment to the next
 * point, so points must arrive in stroke order.
 */
package com.calmetix.swinger.dl.module;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;

public class SketchEntity extends ImageElement {
    Path mPath = new Path();
    PointF startPoint ;
    PointF endPoint ;


    public SketchEntity(PointF startPoint , int color ){
        mPath.moveTo(startPoint.x , startPoint.y);
        this.type = 3 ;
        this.setColor(color);
        this.startPoint = new PointF( startPoint.x , startPoint.y );
        // Both ends start as copies of the first point. moveTo does not update endPoint, and
        // transform changes only the path, leaving these two points where they were.
        this.endPoint = new PointF( startPoint.x , startPoint.y );
    }

    public void  moveTo(PointF endPoint){
        mPath.lineTo(endPoint.x ,endPoint.y);
    }


    public void transform(Matrix matrix) {
        mPath.transform(matrix);
    }

    public Path getmPath() {
        return mPath;
    }

    public void setmPath(Path mPath) {
        this.mPath = mPath;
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




}
