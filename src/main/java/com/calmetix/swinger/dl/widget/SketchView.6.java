package com.calmetix.swinger.dl.widget;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import com.calmetix.swinger.dl.module.Data;
import com.calmetix.swinger.dl.module.ImageElement;
import com.calmetix.swinger.dl.module.LineView;
import com.calmetix.swinger.dl.module.SketchWidge;
import com.calmetix.swinger.dl.module.returnEntity;
import com.calmetix.swinger.dl.utils.BigDecimalUtils;

/**
 * Custom view that draws sketch lines with their length labels, the openings and pillars placed
 * along each line, and the angle snap guide while a line is being drawn.
 */
public class SketchView extends View {
    private int unit;//单位
    private int decimal;//小数点
    private int mCanvasWidth;
    private Paint paint_line_length_bg;
    private Paint paint_line_length;
    private Paint paint_line;
    private Paint paint_grid_touch;
    private Paint paint_line_bg;
    private Paint paint_length_bg;
    private Paint paint_note_text;
    private int singleDoorHWidth;
    //窗户宽
    private int windowWidgeWidth;
    //窗户长
    private int windowWidgeLength;
    private int doubleDoorWidth;
    private int doubleDoorLength;
    private int pilliarLength;
    private int lengthTextOffset;
    /**
     * A value of 3 turns off the selection colour for lines.
     */
    private int curMode;
    int selectColor;
    private Paint paint_widget;
    /**
     * Touch position, used as the point the angle snap guide passes through.
     */
    float moveX;
    float moveY;
    returnEntity returnEntity;
    private float scale;
    private String TAG;
    Data data;
    /**
     * In dp; it is converted with dp2px when the endpoint handles are drawn.
     */
    int circleRadius;

    /**
     * Draws one line in this order: the stroke, the length label, the live drawing readout, the
     * widgets placed along it, then the endpoint handles. The canvas is always returned to its
     * incoming transform after each stage.
     */
    private void drawLine(Canvas canvas, ImageElement imageElement) {
        LineView line = (LineView) imageElement;
        // Entries 8 to 11 are the two endpoints in view coordinates. Entry 0 is only read by the
        // double door case.
        float[] fs = getBitmapPoints(imageElement);
        float rotation_point_x = fs[0];
        float path_point_1_x = fs[8];
        float path_point_1_y = fs[9];
        float path_point_2_x = fs[10];
        float path_point_2_y = fs[11];
        PointF point1 = new PointF(path_point_1_x, path_point_1_y);
        PointF point2 = new PointF(path_point_2_x, path_point_2_y);
        refreshBorder(point1);
        refreshBorder(point2);
        paint_widget.setColor(line.getColor());
        // Pixel distance between the endpoints. Every widget is clamped against it.
        double lengthPix = Math.sqrt(Math.pow(path_point_2_y - path_point_1_y, 2) + Math.pow(path_point_2_x - path_point_1_x, 2));
        if (line.isSelect() && this.curMode != 3) {
            this.paint_line.setColor(this.selectColor);
        } else {
            this.paint_line.setColor(line.getColor());
        }
        canvas.drawLine(path_point_1_x, path_point_1_y, path_point_2_x, path_point_2_y, this.paint_line);
        // A length of -1 means the line carries no dimension label.
        if (line.getLength() != -1.0d) {
            double degrees;
            PointF start;
            // The direction is normalised so the frame always runs left to right. The angle then
            // stays within -90 to 90 degrees, and the label text is never drawn upside down.
            if (path_point_1_x >= path_point_2_x) {
                degrees = Math.atan2(path_point_1_y - path_point_2_y, path_point_1_x - path_point_2_x);
                start = new PointF(path_point_2_x, path_point_2_y);
            } else {
                degrees = Math.atan2(path_point_2_y - path_point_1_y, path_point_2_x - path_point_1_x);
                start = new PointF(path_point_1_x, path_point_1_y);
            }
            degrees = degrees * 180 / Math.PI;
            data.setValue(line.length);
            data.setUnit(unit);
            data.setScale(decimal);
            String str = data.getStr();
            float width = paint_note_text.measureText(str);
            // The text is centred on the midpoint, and the dimension line is cut around it. With
            // lengthPix 200, text width 40 and a 5 dp gap of 10 px: l1 = 80, so the left segment
            // runs 0 to 70, the right segment runs 130 to 200, and the background fill runs 70 to
            // 130.
            double l1 = lengthPix / 2 - width / 2;
            double margin = dp2px(5);
            double l2 = lengthPix / 2 + width / 2 + dp2px(5);
            // Translate, then rotate, so the origin sits on the start point and x runs along the
            // line. The undo below happens in the reverse order, rotate back and then translate
            // back. Swapping either pair leaves the canvas shifted for everything drawn after it.
            canvas.translate(start.x, start.y);
            canvas.rotate((float) degrees);
            // End ticks are 20 px tall and centred on the dimension line.
            canvas.drawLine(0, this.lengthTextOffset - 10, 0, this.lengthTextOffset + 10, this.paint_line_length);
            canvas.drawLine((float) lengthPix, this.lengthTextOffset - 10,
                    (float) lengthPix, this.lengthTextOffset + 10,
                    this.paint_line_length);
            float f2 = this.lengthTextOffset;
            canvas.drawLine(0, f2, (float) (l1 - margin), f2, this.paint_line_length);
            float f3 = this.lengthTextOffset;
            canvas.drawLine((float) l2, f3, (float) lengthPix, f3, this.paint_line_length);
            float f4 = this.lengthTextOffset;
            canvas.drawLine((float) (l1 - margin), f4, (float) l2, f4, this.paint_line_length_bg);
            canvas.drawText(str, (float) l1, (float) (this.lengthTextOffset + dp2px(3)),
                    this.paint_note_text);
            canvas.rotate((float) (-degrees));
            canvas.translate(-start.x, -start.y);
        }
        // Live readout while the line is being drawn. It shows the raw pixel length rounded to 2
        // decimals, not the converted unit value.
        if (line.isDrawing()) {
            double degrees;
            PointF start;
            if (path_point_1_x >= path_point_2_x) {
                degrees = Math.atan2(path_point_1_y - path_point_2_y, path_point_1_x - path_point_2_x);
                start = new PointF(path_point_2_x, path_point_2_y);
            } else {
                degrees = Math.atan2(path_point_2_y - path_point_1_y, path_point_2_x - path_point_1_x);
                start = new PointF(path_point_1_x, path_point_1_y);
            }
            String str = "" + BigDecimalUtils.round(lengthPix, 2);
            float width = paint_note_text.measureText(str);
            double l1 = lengthPix / 2 - width / 2;
            //彩色背景左边
            double x = lengthPix / 2 - width / 2 - dp2px(5);
            //后边
            double l2 = lengthPix / 2 + width / 2 + dp2px(5);
            canvas.translate(start.x, start.y);
            // Here the angle is still in radians, so it is converted inline, unlike the label
            // block above.
            canvas.rotate((float) (degrees * 180 / Math.PI));
            canvas.drawLine((float) x, dp2px(15),
                    (float) l2, dp2px(15), this.paint_length_bg);
            canvas.drawText(str, (float) l1, (float) (dp2px(15) + dp2px(1.5f)),
                    this.paint_note_text);
            canvas.rotate((float) -(degrees * 180 / Math.PI));
            canvas.translate(-start.x, -start.y);

            // The angle is measured from point 1 to point 2 without normalising, so it covers the
            // full -180 to 180 range. That lets each quadrant snap on its own.
            double bessel = Math.atan2(path_point_2_y - path_point_1_y, path_point_2_x - path_point_1_x) * 180 / Math.PI;
            Log.i(TAG, "drawLine: 角度=" + bessel);
            float targetDegree = 0;
            // Each band is ±3 degrees around 30, 45, 60, 120, 135 or 150 degrees, and the same for
            // the negatives. A target of 0 means no snap, so angles near 0, 90 and 180 never show
            // a guide.
            if (27 <= bessel && bessel <= 33) {
                targetDegree = 30;
            } else if (42 <= bessel && bessel <= 48) {
                targetDegree = 45;
            } else if (57 <= bessel && bessel <= 63) {
                targetDegree = 60;
            } else if (117 <= bessel && bessel <= 123) {
                targetDegree = 120;
            } else if (132 <= bessel && bessel <= 138) {
                targetDegree = 135;
            } else if (147 <= bessel && bessel <= 153) {
                targetDegree = 150;
            } else if (-27 >= bessel && bessel >= -33) {
                targetDegree = -30;
            } else if (-42 >= bessel && bessel >= -48) {
                targetDegree = -45;
            } else if (-57 >= bessel && bessel >= -63) {
                targetDegree = -60;
            } else if (-117 >= bessel && bessel >= -123) {
                targetDegree = -120;
            } else if (-132 >= bessel && bessel >= -138) {
                targetDegree = -135;
            } else if (-147 >= bessel && bessel >= -153) {
                targetDegree = -150;
            }
            if (targetDegree != 0) {
                // 吸附到常用角度时，画一条经过触摸点的辅助线
                double v = moveY - moveX * Math.tan(targetDegree * Math.PI / 180);
                double v1 = moveY + (mCanvasWidth - moveX) * Math.tan(targetDegree * Math.PI / 180);
                canvas.drawLine(0, (float) v, mCanvasWidth, (float) v1, this.paint_grid_touch);
            }
        }
        if (line.getList_widge().size() != 0) {
            //线角度
            double degrees = Math.atan2(path_point_2_y - path_point_1_y, path_point_2_x - path_point_1_x) * 180 / Math.PI;
            // From here until the matching undo, widgets are drawn in the line's local frame. The
            // origin is at point 1, x runs along the line toward point 2, and y is perpendicular
            // to it.
            canvas.translate(path_point_1_x, path_point_1_y);
            canvas.rotate((float) (degrees));
            for (int i = 0; i < line.getList_widge().size(); i++) {
                SketchWidge widge = (SketchWidge) line.getList_widge().get(i);
                // This local widget scale hides the field of the same name for the rest of the
                // loop.
                float scale = widge.getScale();
                float handleSize = dp2px(3);
                int direction = widge.getDirection();
                // A fresh matrix for each widget. Reusing one would pile up rotations from earlier
                // widgets.
                Matrix matrix = new Matrix();
                float pilliarHw = this.pilliarLength * scale;
                // Pillars sit on the negative y side of the line, from -pilliarHw up to 0, and are
                // centred at pilliarYh.
                float pilliarTop = -pilliarHw;
                float pilliarYh = pilliarTop / 2;
                switch (((SketchWidge) line.getList_widge().get(i)).getType()) {
                    case 0: {//窗
                        float winHw = this.windowWidgeLength * scale;
                        float winWL = this.windowWidgeWidth * scale;
                        // toLeft is the distance along the line from point 1 to the widget's
                        // centre.
                        float toLeft = widge.getToLeft();
                        float half = winHw / 2;
                        // If the right edge would pass the line end, the widget is pulled back so
                        // its right edge meets the end. It is never pulled behind the start.
                        if (toLeft - half + winHw > lengthPix) {
                            float newToLeft = (float) (lengthPix - winHw + half);
                            if (!(newToLeft >= 0)) {
                                newToLeft = 0;
                            }
                            widge.setToLeft(newToLeft);
                        }
                        // Read after the clamp, so the window always uses the corrected position
                        // in this frame.
                        float xOffset = widge.getToLeft() - half;
                        float yTop = -winWL / 2;
                        float xRight = xOffset + winHw;
                        float yBottom = winWL / 2;
                        // Nine points, as x/y pairs: the four corners of the selection box with a
                        // 5 dp margin, the four corners of the resize handle, and the anchor
                        // (toLeft, 0) on the line.
                        float[] srcPoint;
                        //根据起点和终点的x坐标判断左右
                        if (line.startPoint.x > line.endPoint.x) {
                            srcPoint = new float[]{
                                    xOffset - dp2px(5), yTop - dp2px(5),//四边形的左上角
                                    dp2px(5) + xRight, yTop - dp2px(5),//四边形的右上角
                                    xOffset - dp2px(5), dp2px(5) + yBottom,//四边形的左下角
                                    xRight + dp2px(5), dp2px(5) + yBottom,//四边形的右下角
                                    xOffset - dp2px(5) - handleSize, yBottom - handleSize,
                                    xOffset + handleSize, yBottom - handleSize,
                                    xOffset - dp2px(5) - handleSize, dp2px(5) + yBottom + handleSize,
                                    xOffset + handleSize, yBottom + dp2px(5) + handleSize,
                                    widge.getToLeft(), 0,
                            };
                        } else {
                            srcPoint = new float[]{
                                    xOffset - dp2px(5), yTop - dp2px(5),//四边形的左上角
                                    dp2px(5) + xRight, yTop - dp2px(5),//四边形的右上角
                                    xOffset - dp2px(5), dp2px(5) + yBottom,//四边形的左下角
                                    dp2px(5) + xRight, yBottom + dp2px(5),//四边形的右下角
                                    xRight - handleSize, yTop - dp2px(5) - handleSize,
                                    dp2px(5) + xRight + handleSize, yTop - dp2px(5) - handleSize,
                                    xRight - handleSize, yTop + handleSize,
                                    xRight + dp2px(5) + handleSize, yTop + handleSize,
                                    widge.getToLeft(), 0,
                            };
                        }
                        float[] dstPoint = new float[srcPoint.length];
                        // The rotation must come before the translation. This rotates about point
                        // 1, exactly as the canvas is set up, so the stored points land on the
                        // screen where the widget is drawn.
                        matrix.postRotate((float) degrees);
                        matrix.postTranslate(path_point_1_x, path_point_1_y);
                        matrix.mapPoints(dstPoint, srcPoint);
                        //转换以后的坐标(重新赋值)
                        widge.setPoints(dstPoint);
                        if (widge.isSelected()) {
                            // These helpers receive the local srcPoint, because the canvas is
                            // already in the line frame.
                            drawWidgeSelectedBg(canvas, srcPoint, line.startPoint.x, line.endPoint.x, widge);
                        }
                        drawWidgetWidth(canvas, srcPoint, line.startPoint.x, line.endPoint.x, widge);
                        // Window: a rectangle centred on the line, with the line itself drawn
                        // through its middle.
                        canvas.drawLine(xOffset, 0, xRight, 0, this.paint_widget);
                        canvas.drawLine(xOffset, yBottom, xRight, yBottom, this.paint_widget);
                        canvas.drawLine(xOffset, yTop, xRight, yTop, this.paint_widget);
                        canvas.drawLine(xOffset, yTop, xOffset, yBottom, this.paint_widget);
                        canvas.drawLine(xRight, yTop, xRight, yBottom, this.paint_widget);
                        break;
                    }
                    case 1: {//单开门
                        float doorW = this.singleDoorHWidth * scale;
                        float toLeft = widge.getToLeft();
                        float half = doorW / 2;
                        // Computed from toLeft before the clamp below, so a clamped door only
                        // takes its new position on the next draw.
                        float xOffset = toLeft - half;
                        if (widge.getToLeft() - half + doorW > lengthPix) {
                            float newToLeft = (float) (lengthPix - doorW + half);
                            if (!(newToLeft >= 0)) {
                                newToLeft = 0;
                            }
                            widge.setToLeft(newToLeft);
                        }
                        // The selection box is shifted half a door width toward the side the leaf
                        // swings into. Directions 0 and 1 swing toward negative y, and 2 and 3
                        // toward positive y.
                        float yh = half;
                        if (widge.getDirection() == 0 || widge.getDirection() == 1) {
                            yh = -doorW / 2;
                        }
                        float xRight = xOffset + pilliarHw;
                        float pilliarHalf = pilliarHw / 2;
                        float[] srcPoint;
                        //根据起点和终点的x坐标判断左右
                        if (line.startPoint.x > line.endPoint.x) {
                            srcPoint = new float[]{
                                    xOffset - dp2px(5), pilliarYh - dp2px(5) + yh,//四边形的左上角
                                    dp2px(5) + xRight, pilliarYh - dp2px(5) + yh,//四边形的右上角
                                    xOffset - dp2px(5), dp2px(5) + pilliarHalf + yh,//四边形的左下角
                                    xRight + dp2px(5), dp2px(5) + pilliarHalf + yh,//四边形的右下角
                                    xOffset - dp2px(5) - handleSize, pilliarHalf - handleSize + yh,
                                    xOffset + handleSize, pilliarHalf - handleSize + yh,
                                    xOffset - dp2px(5) - handleSize, dp2px(5) + pilliarHalf + handleSize + yh,
                                    xOffset + handleSize, pilliarHalf + dp2px(5) + handleSize + yh,
                                    widge.getToLeft(), 0,
                            };
                        } else {
                            srcPoint = new float[]{
                                    xOffset - dp2px(5), pilliarYh - dp2px(5) + yh,//四边形的左上角
                                    dp2px(5) + xRight, pilliarYh - dp2px(5) + yh,//四边形的右上角
                                    xOffset - dp2px(5), dp2px(5) + pilliarHalf + yh,//四边形的左下角
                                    dp2px(5) + xRight, pilliarHalf + dp2px(5) + yh,//四边形的右下角
                                    xRight - handleSize, pilliarYh - dp2px(5) - handleSize + yh,
                                    dp2px(5) + xRight + handleSize, pilliarYh - dp2px(5) - handleSize + yh,
                                    xRight - handleSize, pilliarYh + handleSize + yh,
                                    xRight + dp2px(5) + handleSize, pilliarYh + handleSize + yh,
                                    widge.getToLeft(), 0,
                            };
                        }
                        float[] dstPoint = new float[srcPoint.length];
                        matrix.postRotate((float) degrees);
                        matrix.postTranslate(path_point_1_x, path_point_1_y);
                        matrix.mapPoints(dstPoint, srcPoint);
                        //转换以后的坐标(重新赋值)
                        widge.setPoints(dstPoint);
                        if (widge.isSelected()) {
                            drawWidgeSelectedBg(canvas, srcPoint, line.startPoint.x, line.endPoint.x, widge);
                        }
                        drawWidgetWidth(canvas, srcPoint, line.startPoint.x, line.endPoint.x, widge);
                        float doorRight = xOffset + doorW;
                        // Directions: 0 hinges on the left and swings up, 1 on the right and up, 2
                        // on the left and down, 3 on the right and down. The opening is first
                        // painted over the wall with paint_line_bg, then the leaf and its
                        // quarter-circle swing are drawn.
                        switch (direction) {
                            case 0:
                                canvas.drawLine(xOffset, 0, doorRight, 0, paint_line_bg);
                                canvas.drawLine(xOffset, 0, xOffset, -doorW, this.paint_widget);
                                // The oval is centred on the hinge with radius doorW. Starting at
                                // 0 with a sweep of -90 traces the quarter toward negative y.
                                canvas.drawArc(new RectF(xOffset - doorW, -doorW, doorRight, doorW), 0, -90, false, this.paint_widget);
                                break;
                            case 1:
                                canvas.drawLine(xOffset, 0, doorRight, 0, paint_line_bg);
                                canvas.drawLine(doorRight, 0, doorRight, -doorW, this.paint_widget);
                                canvas.drawArc(new RectF(xOffset, -doorW, xOffset + doorW * 2, doorW), 180, 90, false, this.paint_widget);
                                break;
                            case 2:
                                canvas.drawLine(xOffset, 0, doorRight, 0, paint_line_bg);
                                canvas.drawLine(xOffset, 0, xOffset, doorW, this.paint_widget);
                                canvas.drawArc(new RectF(xOffset - doorW, -doorW, doorRight, doorW), 0, 90, false, this.paint_widget);
                                break;
                            case 3:
                                canvas.drawLine(xOffset, 0, doorRight, 0, paint_line_bg);
                                canvas.drawLine(doorRight, 0, doorRight, doorW, this.paint_widget);
                                canvas.drawArc(new RectF(xOffset, -doorW, xOffset + doorW * 2, doorW), 90, 90, false, this.paint_widget);
                                break;
                        }
                        break;
                    }
                    case 2: {// 双开门
                        float shkWL = this.doubleDoorLength * scale;
                        float shkHw = this.doubleDoorWidth * scale;
                        float toLeft = widge.getToLeft();
                        float half = shkWL / 2;
                        float ssxOffset = toLeft - half;
                        if (widge.getToLeft() - half + shkWL > lengthPix) {
                            float newToLeft = (float) (lengthPix - shkWL + half);
                            if (!(newToLeft >= 0)) {
                                newToLeft = 0;
                            }
                            widge.setToLeft(newToLeft);
                        }
                        float ssyh;
                        // Directions 1 and 3 shift the selection box toward positive y. Directions
                        // 0 and 2 shift it toward negative y, matching the leaf drawing below.
                        if (widge.getDirection() != 0 && widge.getDirection() != 2) {
                            ssyh = shkHw / 2;
                        } else {
                            ssyh = -shkHw / 2;
                        }
                        float yTop = -shkHw / 2;
                        float xRight = shkWL + ssxOffset;
                        float yBottom = shkHw / 2;
                        float[] srcPoint;
                        // Unlike the other widgets, the side for the handle is chosen by comparing
                        // against entry 0 of the bitmap points, not against line.endPoint.x.
                        if (line.startPoint.x > rotation_point_x) {
                            srcPoint = new float[]{
                                    ssxOffset - dp2px(5), yTop - dp2px(5) + ssyh,//四边形的左上角
                                    dp2px(5) + xRight, yTop - dp2px(5) + ssyh,//四边形的右上角
                                    ssxOffset - dp2px(5), dp2px(5) + yBottom + ssyh,//四边形的左下角
                                    xRight + dp2px(5), dp2px(5) + yBottom + ssyh,//四边形的右下角
                                    ssxOffset - dp2px(5) - handleSize, yBottom - handleSize + ssyh,
                                    ssxOffset + handleSize, yBottom - handleSize + ssyh,
                                    ssxOffset - dp2px(5) - handleSize, dp2px(5) + yBottom + handleSize + ssyh,
                                    ssxOffset + handleSize, yBottom + dp2px(5) + handleSize + ssyh,
                                    widge.getToLeft(), 0
                            };
                        } else {
                            srcPoint = new float[]{
                                    ssxOffset - dp2px(5), yTop - dp2px(5) + ssyh,//四边形的左上角
                                    dp2px(5) + xRight, yTop - dp2px(5) + ssyh,//四边形的右上角
                                    ssxOffset - dp2px(5), dp2px(5) + yBottom + ssyh,//四边形的左下角
                                    dp2px(5) + xRight, yBottom + dp2px(5) + ssyh,//四边形的右下角
                                    xRight - handleSize, yTop - dp2px(5) - handleSize + ssyh,
                                    dp2px(5) + xRight + handleSize, yTop - dp2px(5) - handleSize + ssyh,
                                    xRight - handleSize, yTop + handleSize + ssyh,
                                    xRight + dp2px(5) + handleSize, yTop + handleSize + ssyh,
                                    widge.getToLeft(), 0
                            };
                        }
                        float[] dstPoint = new float[srcPoint.length];
                        matrix.postRotate((float) degrees);
                        matrix.postTranslate(path_point_1_x, path_point_1_y);
                        matrix.mapPoints(dstPoint, srcPoint);
                        //转换以后的坐标(重新赋值)
                        widge.setPoints(dstPoint);
                        if (widge.isSelected()) {
                            drawWidgeSelectedBg(canvas, srcPoint, line.startPoint.x, line.endPoint.x, widge);
                        }
                        drawWidgetWidth(canvas, srcPoint, line.startPoint.x, line.endPoint.x, widge);
                        // The opening spans two leaves of shkHw each, starting at ssxOffset,
                        // whatever the value of shkWL.
                        float doorEnd = ssxOffset + shkHw * 2;
                        switch (direction) {
                            case 1:
                            case 3:
                                canvas.drawLine(ssxOffset, 0, doorEnd, 0, paint_line_bg);
                                canvas.drawLine(ssxOffset, 0, ssxOffset, shkHw, this.paint_widget);
                                canvas.drawLine(doorEnd, 0, doorEnd, shkHw, this.paint_widget);
                                // Each arc is centred on its own hinge, one at ssxOffset and one
                                // at ssxOffset + 2·shkHw, so the two leaves swing toward each
                                // other.
                                canvas.drawArc(new RectF(ssxOffset - shkHw, -shkHw, ssxOffset + shkHw, shkHw), 0, 90, false, this.paint_widget);
                                canvas.drawArc(new RectF(ssxOffset + shkHw, -shkHw, ssxOffset + shkHw * 3, shkHw), 90, 90, false, this.paint_widget);
                                break;
                            case 0:
                            case 2:
                                canvas.drawLine(ssxOffset, 0, doorEnd, 0, paint_line_bg);
                                canvas.drawLine(ssxOffset, 0, ssxOffset, -shkHw, this.paint_widget);
                                canvas.drawLine(doorEnd, 0, doorEnd, -shkHw, this.paint_widget);
                                canvas.drawArc(new RectF(ssxOffset - shkHw, -shkHw, ssxOffset + shkHw, shkHw), 0, -90, false, this.paint_widget);
                                canvas.drawArc(new RectF(ssxOffset + shkHw, -shkHw, ssxOffset + shkHw * 3, shkHw), 180, 90, false, this.paint_widget);
                                break;
                        }
                        break;
                    }
                    case 3: {
                        // Same size as the window. It is drawn only as its two long edges, with 2
                        // px ticks at each end.
                        float hkWL = this.windowWidgeLength * scale;
                        float hkHL = this.windowWidgeWidth * scale;
                        float toLeft = widge.getToLeft();
                        float half = hkWL / 2;
                        float hsxOffset = toLeft - half;
                        if (widge.getToLeft() - half + hkWL > lengthPix) {
                            float newToLeft = (float) (lengthPix - hkWL + half);
                            if (!(newToLeft >= 0)) {
                                newToLeft = 0;
                            }
                            widge.setToLeft(newToLeft);
                        }
                        float yTop = -hkHL / 2;
                        float hstopX = hsxOffset + hkWL;
                        float yBottom = hkHL / 2;
                        float[] srcPoint;
                        //根据起点和终点的x坐标判断左右
                        if (line.startPoint.x > line.endPoint.x) {
                            srcPoint = new float[]{
                                    hsxOffset - dp2px(5), yTop - dp2px(5),//四边形的左上角
                                    dp2px(5) + hstopX, yTop - dp2px(5),//四边形的右上角
                                    hsxOffset - dp2px(5), dp2px(5) + yBottom,//四边形的左下角
                                    hstopX + dp2px(5), dp2px(5) + yBottom,//四边形的右下角
                                    hsxOffset - dp2px(5) - handleSize, yBottom - handleSize,
                                    hsxOffset + handleSize, yBottom - handleSize,
                                    hsxOffset - dp2px(5) - handleSize, dp2px(5) + yBottom + handleSize,
                                    hsxOffset + handleSize, yBottom + dp2px(5) + handleSize,
                                    widge.getToLeft(), 0,
                            };
                        } else {
                            srcPoint = new float[]{
                                    hsxOffset - dp2px(5), yTop - dp2px(5),//四边形的左上角
                                    dp2px(5) + hstopX, yTop - dp2px(5),//四边形的右上角
                                    hsxOffset - dp2px(5), dp2px(5) + yBottom,//四边形的左下角
                                    dp2px(5) + hstopX, yBottom + dp2px(5),//四边形的右下角
                                    hstopX - handleSize, yTop - dp2px(5) - handleSize,
                                    dp2px(5) + hstopX + handleSize, yTop - dp2px(5) - handleSize,
                                    hstopX - handleSize, yTop + handleSize,
                                    hstopX + dp2px(5) + handleSize, yTop + handleSize,
                                    widge.getToLeft(), 0,
                            };
                        }
                        float[] dstPoint = new float[srcPoint.length];
                        matrix.postRotate((float) degrees);
                        matrix.postTranslate(path_point_1_x, path_point_1_y);
                        matrix.mapPoints(dstPoint, srcPoint);
                        //转换以后的坐标(重新赋值)
                        widge.setPoints(dstPoint);
                        if (widge.isSelected()) {
                            drawWidgeSelectedBg(canvas, srcPoint, line.startPoint.x, line.endPoint.x, widge);
                        }
                        drawWidgetWidth(canvas, srcPoint, line.startPoint.x, line.endPoint.x, widge);
                        canvas.drawLine(hsxOffset, yBottom, hstopX, yBottom, this.paint_widget);
                        canvas.drawLine(hsxOffset, yTop, hstopX, yTop, this.paint_widget);
                        canvas.drawLine(hsxOffset, yTop, hsxOffset, yTop + 2, this.paint_widget);
                        canvas.drawLine(hsxOffset, yBottom, hsxOffset, yBottom - 2, this.paint_widget);
                        canvas.drawLine(hstopX, yTop, hstopX, yTop + 2, this.paint_widget);
                        canvas.drawLine(hstopX, yBottom, hstopX, yBottom - 2, this.paint_widget);
                        break;
                    }
                    case 4: {
                        float toLeft = widge.getToLeft();
                        // The pillar is a square of side pilliarHw, centred on toLeft along the
                        // line.
                        float pilliarHalf = pilliarHw / 2;
                        float LyXOffset = toLeft - pilliarHalf;
                        if (widge.getToLeft() - pilliarHalf + pilliarHw > lengthPix) {
                            float newToLeft = (float) (lengthPix - pilliarHw + pilliarHalf);
                            if (!(newToLeft >= 0)) {
                                newToLeft = 0;
                            }
                            widge.setToLeft(newToLeft);
                        }
                        float _stopX = LyXOffset + pilliarHw;
                        float[] srcPoint;
                        //根据起点和终点的x坐标判断左右
                        if (line.startPoint.x > line.endPoint.x) {
                            srcPoint = new float[]{
                                    LyXOffset - dp2px(5), pilliarYh - dp2px(5) + pilliarYh,//四边形的左上角
                                    dp2px(5) + _stopX, pilliarYh - dp2px(5) + pilliarYh,//四边形的右上角
                                    LyXOffset - dp2px(5), dp2px(5) + pilliarHalf + pilliarYh,//四边形的左下角
                                    _stopX + dp2px(5), dp2px(5) + pilliarHalf + pilliarYh,//四边形的右下角
                                    LyXOffset - dp2px(5) - handleSize, pilliarHalf - handleSize + pilliarYh,
                                    LyXOffset + handleSize, pilliarHalf - handleSize + pilliarYh,
                                    LyXOffset - dp2px(5) - handleSize, dp2px(5) + pilliarHalf + handleSize + pilliarYh,
                                    LyXOffset + handleSize, pilliarHalf + dp2px(5) + handleSize + pilliarYh,
                                    widge.getToLeft(), 0,
                            };
                        } else {
                            srcPoint = new float[]{
                                    LyXOffset - dp2px(5), pilliarYh - dp2px(5) + pilliarYh,//四边形的左上角
                                    dp2px(5) + _stopX, pilliarYh - dp2px(5) + pilliarYh,//四边形的右上角
                                    LyXOffset - dp2px(5), dp2px(5) + pilliarHalf + pilliarYh,//四边形的左下角
                                    dp2px(5) + _stopX, pilliarHalf + dp2px(5) + pilliarYh,//四边形的右下角
                                    _stopX - handleSize, pilliarYh - dp2px(5) - handleSize + pilliarYh,
                                    dp2px(5) + _stopX + handleSize, pilliarYh - dp2px(5) - handleSize + pilliarYh,
                                    _stopX - handleSize, pilliarYh + handleSize + pilliarYh,
                                    _stopX + dp2px(5) + handleSize, pilliarYh + handleSize + pilliarYh,
                                    widge.getToLeft(), 0,
                            };
                        }
                        float[] dstPoint = new float[srcPoint.length];
                        matrix.postRotate((float) degrees);
                        matrix.postTranslate(path_point_1_x, path_point_1_y);
                        matrix.mapPoints(dstPoint, srcPoint);
                        //转换以后的坐标(重新赋值)
                        widge.setPoints(dstPoint);
                        if (widge.isSelected()) {
                            drawWidgeSelectedBg(canvas, srcPoint, line.startPoint.x, line.endPoint.x, widge);
                        }
                        drawWidgetWidth(canvas, srcPoint, line.startPoint.x, line.endPoint.x, widge);
                        // A square outline between y = pilliarTop and 0, crossed by both
                        // diagonals.
                        canvas.drawLine(LyXOffset, pilliarTop, _stopX, pilliarTop, this.paint_widget);
                        canvas.drawLine(LyXOffset, 0, _stopX, 0, this.paint_widget);
                        canvas.drawLine(LyXOffset, 0, LyXOffset, pilliarTop, this.paint_widget);
                        canvas.drawLine(_stopX, 0, _stopX, pilliarTop, this.paint_widget);
                        canvas.drawLine(LyXOffset, pilliarTop, _stopX, 0, this.paint_widget);
                        canvas.drawLine(_stopX, pilliarTop, LyXOffset, 0, this.paint_widget);
                        break;
                    }
                    case 5: {
                        float toLeft = widge.getToLeft();
                        float pilliarHalf = pilliarHw / 2;
                        float xOffset = toLeft - pilliarHalf;
                        if (widge.getToLeft() - pilliarHalf + pilliarHw > lengthPix) {
                            float newToLeft = (float) (lengthPix - pilliarHw + pilliarHalf);
                            if (!(newToLeft >= 0)) {
                                newToLeft = 0;
                            }
                            widge.setToLeft(newToLeft);
                        }
                        float xRight = xOffset + pilliarHw;
                        float[] srcPoint;
                        //根据起点和终点的x坐标判断左右
                        if (line.startPoint.x > line.endPoint.x) {
                            srcPoint = new float[]{
                                    xOffset - dp2px(5), pilliarYh - dp2px(5) + pilliarYh,//四边形的左上角
                                    dp2px(5) + xRight, pilliarYh - dp2px(5) + pilliarYh,//四边形的右上角
                                    xOffset - dp2px(5), dp2px(5) + pilliarHalf + pilliarYh,//四边形的左下角
                                    xRight + dp2px(5), dp2px(5) + pilliarHalf + pilliarYh,//四边形的右下角
                                    xOffset - dp2px(5) - handleSize, pilliarHalf - handleSize + pilliarYh,
                                    xOffset + handleSize, pilliarHalf - handleSize + pilliarYh,
                                    xOffset - dp2px(5) - handleSize, dp2px(5) + pilliarHalf + handleSize + pilliarYh,
                                    xOffset + handleSize, dp2px(5) + pilliarHalf + handleSize + pilliarYh,
                                    widge.getToLeft(), 0,
                            };
                        } else {
                            srcPoint = new float[]{
                                    xOffset - dp2px(5), pilliarYh - dp2px(5) + pilliarYh,//四边形的左上角
                                    dp2px(5) + xRight, pilliarYh - dp2px(5) + pilliarYh,//四边形的右上角
                                    xOffset - dp2px(5), dp2px(5) + pilliarHalf + pilliarYh,//四边形的左下角
                                    dp2px(5) + xRight, dp2px(5) + pilliarHalf + pilliarYh,//四边形的右下角
                                    xRight - handleSize, pilliarYh - dp2px(5) - handleSize + pilliarYh,
                                    dp2px(5) + xRight + handleSize, pilliarYh - dp2px(5) - handleSize + pilliarYh,
                                    xRight - handleSize, pilliarYh + handleSize + pilliarYh,
                                    xRight + dp2px(5) + handleSize, pilliarYh + handleSize + pilliarYh,
                                    widge.getToLeft(), 0,
                            };
                        }
                        float[] dstPoint = new float[srcPoint.length];
                        matrix.postRotate((float) degrees);
                        matrix.postTranslate(path_point_1_x, path_point_1_y);
                        matrix.mapPoints(dstPoint, srcPoint);
                        //转换以后的坐标(重新赋值)
                        widge.setPoints(dstPoint);
                        if (widge.isSelected()) {
                            drawWidgeSelectedBg(canvas, srcPoint, line.startPoint.x, line.endPoint.x, widge);
                        }
                        drawWidgetWidth(canvas, srcPoint, line.startPoint.x, line.endPoint.x, widge);
                        // A circle inscribed in the pillar square, centred at the pillar's middle
                        // height.
                        canvas.drawCircle(xOffset + pilliarHalf, pilliarYh, pilliarHalf, paint_widget);
                        // 圆内的叉
                        float crossInset = 0.3f * pilliarHw / 2;
                        float startX = xOffset + crossInset;
                        float stopX = xOffset + pilliarHw - crossInset;
                        canvas.drawLine(startX, pilliarTop + crossInset, stopX, -crossInset, paint_widget);
                        canvas.drawLine(stopX, pilliarTop + crossInset, startX, -crossInset, this.paint_widget);
                        break;
                    }
                }
            }
            // Undo the line frame in reverse order, so the endpoint handles below are drawn in
            // view coordinates.
            canvas.rotate((float) (-degrees));
            canvas.translate(-path_point_1_x, -path_point_1_y);
        }

        // Endpoint handles only show when the line is selected and none of its widgets is
        // selected.
        if (line.isSelect() && returnEntity.getWidgetIndex() == -1) {
            canvas.drawCircle(path_point_1_x, path_point_1_y, dp2px(circleRadius), paint_line);
            canvas.drawCircle(path_point_2_x, path_point_2_y, dp2px(circleRadius), paint_line);
        }
    }

}
