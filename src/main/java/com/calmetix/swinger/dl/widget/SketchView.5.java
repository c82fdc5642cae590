package com.calmetix.swinger.dl.widget;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import com.calmetix.swinger.dl.module.Data;
import com.calmetix.swinger.dl.module.ImageElement;
import com.calmetix.swinger.dl.module.Rectangle;
import com.calmetix.swinger.dl.module.RectangleLineEntity;
import com.calmetix.swinger.dl.module.SketchWidge;
import com.calmetix.swinger.dl.utils.BigDecimalUtils;
import java.util.List;


/**
 * This view draws rectangles with edge dimensions and the windows, doors and pillars placed along
 * their edges.
 */
public class SketchView extends View {


    private Paint paint_line, paint_line_length, paint_rec_bg_sel,
            paint_line_bg, paint_widget,
            paint_widget_hole, paint_length_bg, paint_note_text;

    private float scale;


    private int unit;

    private int decimal;//矩形边长精确到小数点后decimal位

    private List<PointF> list_point;

    private int pilliarLength;//柱子长
    private int windowWidgeWidth;//窗户宽
    private int windowWidgeLength;//窗户长

    private int doubleDoorWidth;//双扇门宽
    private int doubleDoorLength;//双扇门推拉门长度

    private int singleDoorHWidth; //单门的半径

    /**
     * circleRadius is in dp and is converted with dp2px when it is drawn.
     */
    int selectColor, circleRadius;

    Data data;

    /**
     * lengthTextOffset is the y offset, in the edge's local frame, of the dimension line and its
     * ticks.
     */
    private int lengthTextOffset;

    /**
     * 绘制矩形边长和尺寸信息
     *
     * @param canvas
     * @param is
     */
    private void drawRec(Canvas canvas, ImageElement is) {
        // is must be a Rectangle with at least four points. getBitmapPoints must return at least
        // eight floats in the same corner order.
        Rectangle r = (Rectangle) is;
        PointF p1 = r.list_point.get(0);
        PointF p2 = r.list_point.get(1);
        PointF p3 = r.list_point.get(2);
        PointF p4 = r.list_point.get(3);

        float p[] = getBitmapPoints(is);

        paint_line.setColor(r.getColor());
        paint_rec_bg_sel.setColor(r.getColor());
        paint_rec_bg_sel.setAlpha(100);
        canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint_line);
        canvas.drawLine(p2.x, p2.y, p3.x, p3.y, paint_line);
        canvas.drawLine(p3.x, p3.y, p4.x, p4.y, paint_line);
        canvas.drawLine(p4.x, p4.y, p1.x, p1.y, paint_line);

        paint_line.setColor(selectColor);
        // Only the first four entries map to edges. Any further entry keeps all endpoints at 0.
        for (int i = 0; i < r.list_line.size(); i++) {
            if (r.list_line.get(i).isChosed) {
                paint_line.setColor(selectColor);
                switch (i) {
                    case 0:
                        canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint_line);
                        // The outline comes from list_point, while the highlight circles and
                        // dimensions use the points from getBitmapPoints.
                        canvas.drawCircle(p[0], p[1], dp2px(circleRadius), paint_line);
                        canvas.drawCircle(p[2], p[3], dp2px(circleRadius), paint_line);
                        break;
                    case 1:
                        canvas.drawLine(p2.x, p2.y, p3.x, p3.y, paint_line);
                        canvas.drawCircle(p[2], p[3], dp2px(circleRadius), paint_line);
                        canvas.drawCircle(p[4], p[5], dp2px(circleRadius), paint_line);
                        break;
                    case 2:
                        canvas.drawLine(p3.x, p3.y, p4.x, p4.y, paint_line);
                        canvas.drawCircle(p[4], p[5], dp2px(circleRadius), paint_line);
                        canvas.drawCircle(p[6], p[7], dp2px(circleRadius), paint_line);
                        break;
                    case 3:
                        canvas.drawLine(p4.x, p4.y, p1.x, p1.y, paint_line);
                        canvas.drawCircle(p[6], p[7], dp2px(circleRadius), paint_line);
                        canvas.drawCircle(p[0], p[1], dp2px(circleRadius), paint_line);
                        break;
                }
                // The rectangle colour is restored after each highlighted edge, so the next edge's
                // drawing does not inherit selectColor.
                paint_line.setColor(r.getColor());
            }
            double angle = 0; // 夹角

            float p5X = 0;
            float p5Y = 0;
            float p6X = 0;
            float p6Y = 0;

            switch (i) { // 某个边
                case 0:
                    p5X = p[0];
                    p5Y = p[1];
                    p6X = p[2];
                    p6Y = p[3];
                    break;
                case 1:
                    p5X = p[2];
                    p5Y = p[3];
                    p6X = p[4];
                    p6Y = p[5];
                    break;
                case 2:
                    p5X = p[4];
                    p5Y = p[5];
                    p6X = p[6];
                    p6Y = p[7];
                    break;
                case 3:
                    p5X = p[6];
                    p5Y = p[7];
                    p6X = p[0];
                    p6Y = p[1];
                    break;
            }
            // 标注从 x 较小的端点开始绘制
            float startX;
            float startY;
            // Each dimension starts from the endpoint with the smaller x, so dx is never negative
            // and atan2 gives an angle within ±90°; rotating by it keeps the label text from being
            // drawn upside down. For example, an edge from (100,50) to (0,50) starts at (0,50)
            // with angle 0. A vertical edge (p5X == p6X) takes p6 as the start and gets ±90°.
            if (p5X >= p6X) {
                angle = Math.atan2(p5Y - p6Y, p5X - p6X); // 夹角
                startX = p6X;
                startY = p6Y;
            } else {
                angle = Math.atan2(p6Y - p5Y, p6X - p5X);
                startX = p5X;
                startY = p5Y;
            }

            RectangleLineEntity t = r.list_line.get(i);


            // A length of -1 means no dimension is shown for this edge.
            if (t.getLength() != -1) { // 边长显示

                float an = (float) (angle * 180 / Math.PI);

                // data is one shared instance that is overwritten for every edge. getStr() must be
                // read before the next edge sets new values.
                data.setValue(t.getLength());
                data.setUnit(unit);
                // decimal is the number of digits after the point, as noted on the field.
                data.setScale(decimal);
                String text = data.getStr();

                double l = Math.sqrt(Math.pow((p6Y - p5Y), 2) + Math.pow((p6X - p5X), 2));

                double width = paint_note_text.measureText(text);
                // The label is centred on the edge, and the dimension line stops 5dp short of the
                // text on both sides. For example, with l = 200 and text width 40, the text starts
                // at 80, and the line runs 0..80−5dp and 120+5dp..200.
                double textLeft = l / 2 - width / 2;
                double left = textLeft - dp2px(5);
                double right = l / 2 + width / 2 + dp2px(5);


                // The translate-then-rotate must be undone in reverse order (rotate back, then
                // translate back) before the next edge. Otherwise every later edge and widget is
                // drawn in this edge's frame.
                canvas.translate(startX, startY);
                canvas.rotate(an);


                // The end ticks are 20 raw pixels tall (±10, not converted from dp) and centred on
                // lengthTextOffset.
                canvas.drawLine(0, lengthTextOffset - 10, 0, lengthTextOffset + 10, paint_line_length);
                canvas.drawLine((float) l, lengthTextOffset - 10, (float) l, lengthTextOffset + 10, paint_line_length);

                canvas.drawLine(0, lengthTextOffset, (float) left, lengthTextOffset, paint_line_length);
                canvas.drawLine((float) right, lengthTextOffset, (float) l, lengthTextOffset, paint_line_length);
                // The baseline is pushed 3dp below the dimension line so the text sits roughly
                // centred on it.
                canvas.drawText(text, (float) textLeft, lengthTextOffset + dp2px(3), paint_note_text);

                canvas.rotate(-an);
                canvas.translate(-startX, -startY);
            }


            // Edge 2 always gets a second label, and edge 1 gets one only while the rectangle is
            // drawing. The label is the on-screen length in pixels rounded to 2 places, not the
            // model length. It is drawn 15dp off the edge over a paint_length_bg stroke.
            if ((r.isDrawing() && i == 1) || i == 2) {
                double angle2 = angle * 180 / Math.PI;
                double l = Math.sqrt(Math.pow((p6Y - p5Y), 2) + Math.pow((p6X - p5X), 2));

                String text = "" + BigDecimalUtils.round(l, 2);

                double width = paint_note_text.measureText(text);
                double textLeft = l / 2 - width / 2;
                double left = textLeft - dp2px(5);
                double right = l / 2 + width / 2 + dp2px(5);


                canvas.translate(startX, startY);
                canvas.rotate((float) angle2);
                canvas.drawLine((float) left, dp2px(15), (float) right, dp2px(15), paint_length_bg);
                canvas.drawText(text, (float) textLeft, dp2px(15) + dp2px(1.5f), paint_note_text);

                canvas.rotate(-(float) angle2);
                canvas.translate(-startX, -startY);
            }


            if (t.getList_widge().size() != 0) { // 在此边上有点位
                // Widgets use the p5→p6 direction rather than the smaller-x start. getToLeft() is
                // therefore a distance along the edge from p5, in the same order as list_line.
                double angle2 = Math.atan2(p6Y - p5Y, p6X - p5X) * 180 / Math.PI; //与x轴夹角
                double l = Math.sqrt(Math.pow((p6Y - p5Y), 2) + Math.pow((p6X - p5X), 2)); //边长
                canvas.translate(p5X, p5Y);
                canvas.rotate((float) angle2);
                for (int k = 0; k < t.getList_widge().size(); k++) {

                    SketchWidge wid = t.getList_widge().get(k);
                    float scaleTemp = wid.getScale();
                    // tt is 5dp, so the corner square computed below is 5dp + 2·tt = 15dp on each
                    // side.
                    float tt = dp2px(5);
                    // A new Matrix is made for each widget because postRotate and postTranslate
                    // stack. If one matrix were shared across the loop, every later widget would
                    // also get the earlier rotations and offsets.
                    Matrix matrix1 = new Matrix();
                    float pl = pilliarLength * scaleTemp; // 柱子长
                    float scaleTemp2 = -pl / 2;
                    int py = wid.getDirection();
                    int wt = wid.getType();
                    switch (wt) {
                        case 0: {
                            //窗户
                            float ll = windowWidgeLength * scaleTemp;
                            float cw = windowWidgeWidth * scaleTemp;
                            float left = wid.getToLeft() - ll / 2;
                            // The window box is centred on the edge line, at ±(cw/2 + 5dp) across
                            // it.
                            float linepoints[]; // 矩形
                            // The first four points are the selection box corners, padded by 5dp.
                            // The next four form a small square at one box corner, and the last
                            // point is the widget centre on the edge line. On an edge that runs
                            // right to left, the local axes are turned about half a turn. The
                            // mirrored corner choice keeps the small square at roughly the same
                            // corner on screen.
                            if (p5X > p6X) {
                                linepoints = new float[]{left - dp2px(5), -cw / 2 - dp2px(5), left + ll + dp2px(5), -cw / 2 - dp2px(5), left - dp2px(5), cw / 2 + dp2px(5),
                                        left + ll + dp2px(5), cw / 2 + dp2px(5), left - dp2px(5) - tt, cw / 2 - tt, left + tt, cw / 2 - tt,
                                        left - dp2px(5) - tt, cw / 2 + dp2px(5) + tt, left + tt, cw / 2 + dp2px(5) + tt, wid.getToLeft(), 0};
                            } else {
                                linepoints = new float[]{left - dp2px(5), -cw / 2 - dp2px(5), left + ll + dp2px(5), -cw / 2 - dp2px(5), left - dp2px(5), cw / 2 + dp2px(5),
                                        left + ll + dp2px(5), cw / 2 + dp2px(5), left + ll - tt, -cw / 2 - dp2px(5) - tt, left + ll + dp2px(5) + tt, -cw / 2 - dp2px(5) - tt,
                                        left + ll - tt, -cw / 2 + tt, left + ll + dp2px(5) + tt, -cw / 2 + tt, wid.getToLeft(), 0};
                            }

                            float points[] = new float[linepoints.length];

                            // Rotate first, then translate to p5. This gives the same mapping as
                            // the canvas translate-then-rotate at 208–209, so the stored points
                            // match what is drawn. Swapping the two calls would rotate p5 itself
                            // about the origin.
                            matrix1.postRotate((float) (angle2));
                            matrix1.postTranslate(p5X, p5Y);
                            matrix1.mapPoints(points, linepoints);
                            // The stored points are in view coordinates: the local points after
                            // the same rotation and move applied to the canvas.
                            wid.setPoints(points);
                            if (wid.isSelected()) {
                                // The selection background is drawn before the widget so that the
                                // outline painted afterwards stays on top.
                                drawWidgeSelectedBg(canvas, linepoints, p5X, p6X, wid);
                            }


                            drawWidgetWidth(canvas, linepoints, p5X, p6X, wid);
                            canvas.drawLine(left, 0, left + ll, 0, paint_widget);
                            canvas.drawLine(left, cw / 2, left + ll, cw / 2, paint_widget);
                            canvas.drawLine(left, -cw / 2, left + ll, -cw / 2, paint_widget);
                            canvas.drawLine(left, -cw / 2, left, cw / 2, paint_widget);
                            canvas.drawLine(left + ll, -cw / 2, left + ll, cw / 2, paint_widget);
                            break;
                        }
                        case 1: { // 单扇门
                            float width = singleDoorHWidth * scaleTemp;
                            float left = wid.getToLeft() - width / 2;
                            float fp;
                            float linepoints[]; // 矩形
                            // The offset places the selection box on the side the leaf opens
                            // toward. Directions 0 and 1 draw the leaf toward −y, and 2 and 3
                            // toward +y. Any other direction value draws no leaf but still stores
                            // points.
                            if (wid.getDirection() == 0 || wid.getDirection() == 1) {
                                fp = -width / 2;
                            } else {
                                fp = width / 2;
                            }

                            // 选中框按柱子尺寸计算
                            if (p5X > p6X) {
                                linepoints = new float[]{left - dp2px(5), scaleTemp2 - dp2px(5) + fp, left + pl + dp2px(5), scaleTemp2 - dp2px(5) + fp, left - dp2px(5), pl / 2 + dp2px(5) + fp,
                                        left + pl + dp2px(5), pl / 2 + dp2px(5) + fp, left - dp2px(5) - tt, pl / 2 - tt + fp, left + tt, pl / 2 - tt + fp,
                                        left - dp2px(5) - tt, pl / 2 + dp2px(5) + tt + fp, left + tt, pl / 2 + dp2px(5) + tt + fp, wid.getToLeft(), 0};
                            } else {
                                linepoints = new float[]{left - dp2px(5), scaleTemp2 - dp2px(5) + fp, left + pl + dp2px(5), scaleTemp2 - dp2px(5) + fp, left - dp2px(5), pl / 2 + dp2px(5) + fp,
                                        left + pl + dp2px(5), pl / 2 + dp2px(5) + fp, left + pl - tt, scaleTemp2 - dp2px(5) - tt + fp, left + pl + dp2px(5) + tt, scaleTemp2 - dp2px(5) - tt + fp,
                                        left + pl - tt, scaleTemp2 + tt + fp, left + pl + dp2px(5) + tt, scaleTemp2 + tt + fp, wid.getToLeft(), 0};
                            }


                            float points[] = new float[linepoints.length];

                            matrix1.postRotate((float) (angle2));
                            matrix1.postTranslate(p5X, p5Y);
                            matrix1.mapPoints(points, linepoints);
                            wid.setPoints(points);
                            if (wid.isSelected()) {
                                drawWidgeSelectedBg(canvas, linepoints, p5X, p6X, wid);
                            }

                            drawWidgetWidth(canvas, linepoints, p5X, p6X, wid);

                            switch (py) {
                                case 0: {
                                    // The line along the wall across the opening uses
                                    // paint_line_bg, and the leaf and arc use paint_widget.
                                    canvas.drawLine(left, 0, left + width, 0, paint_line_bg);
                                    canvas.drawLine(left, 0, left, -width, paint_widget);
                                    RectF oval = new RectF(left - width, -width, left + width, width);// 设置个新的长方形
                                    // Android arc angles run clockwise from +x, so a −90° sweep
                                    // from 0 ends at the top of the hinge circle, at (left,
                                    // −width).
                                    canvas.drawArc(oval, 0, -90, false, paint_widget);//画圆弧
                                    break;
                                }
                                case 1: {
                                    canvas.drawLine(left, 0, left + width, 0, paint_line_bg);
                                    canvas.drawLine(left + width, 0, left + width, -width, paint_widget);
                                    RectF oval = new RectF(left, -width, left + width * 2, width);// 设置个新的长方形
                                    canvas.drawArc(oval, 180, 90, false, paint_widget);//画圆弧
                                    break;
                                }
                                case 2: {
                                    canvas.drawLine(left, 0, left + width, 0, paint_line_bg);
                                    canvas.drawLine(left, 0, left, width, paint_widget);
                                    RectF oval = new RectF(left - width, -width, left + width, width);// 设置个新的长方形
                                    canvas.drawArc(oval, 0, 90, false, paint_widget);//画圆弧
                                    break;
                                }
                                case 3: {
                                    canvas.drawLine(left, 0, left + width, 0, paint_line_bg);
                                    canvas.drawLine(left + width, 0, left + width, width, paint_widget);
                                    RectF oval = new RectF(left, -width, left + width * 2, width);// 设置个新的长方形
                                    canvas.drawArc(oval, 90, 90, false, paint_widget);//画圆弧
                                    break;
                                }
                            }
                            break;
                        }
                        case 2: { // 推拉门
                            // The box is centred on getToLeft() using ll, but the leaves span 2·cw
                            // from left. The two line up only when doubleDoorLength equals twice
                            // doubleDoorWidth.
                            float ll = doubleDoorLength * scaleTemp;
                            float cw = doubleDoorWidth * scaleTemp;
                            float left = wid.getToLeft() - ll / 2;
                            float fp;
                            float linepoints[]; // 矩形
                            // Here directions 0 and 2 open toward −y and 1 and 3 toward +y, which
                            // differs from the single door's pairing.
                            if (wid.getDirection() == 0 || wid.getDirection() == 2) {
                                fp = -cw / 2;
                            } else {
                                fp = cw / 2;
                            }

                            if (p5X > p6X) {
                                linepoints = new float[]{left - dp2px(5), -cw / 2 - dp2px(5) + fp, left + ll + dp2px(5), -cw / 2 - dp2px(5) + fp, left - dp2px(5), cw / 2 + dp2px(5) + fp,
                                        left + ll + dp2px(5), cw / 2 + dp2px(5) + fp, left - dp2px(5) - tt, cw / 2 - tt + fp, left + tt, cw / 2 - tt + fp,
                                        left - dp2px(5) - tt, cw / 2 + dp2px(5) + tt + fp, left + tt, cw / 2 + dp2px(5) + tt + fp, wid.getToLeft(), 0};
                            } else {
                                linepoints = new float[]{left - dp2px(5), -cw / 2 - dp2px(5) + fp, left + ll + dp2px(5), -cw / 2 - dp2px(5) + fp, left - dp2px(5), cw / 2 + dp2px(5) + fp,
                                        left + ll + dp2px(5), cw / 2 + dp2px(5) + fp, left + ll - tt, -cw / 2 - dp2px(5) - tt + fp, left + ll + dp2px(5) + tt, -cw / 2 - dp2px(5) - tt + fp,
                                        left + ll - tt, -cw / 2 + tt + fp, left + ll + dp2px(5) + tt, -cw / 2 + tt + fp, wid.getToLeft(), 0};
                            }

                            float points[] = new float[linepoints.length];

                            matrix1.postRotate((float) (angle2));


                            matrix1.postTranslate(p5X, p5Y);


                            matrix1.mapPoints(points, linepoints);
                            wid.setPoints(points);

                            if (wid.isSelected()) {
                                drawWidgeSelectedBg(canvas, linepoints, p5X, p6X, wid);
                            }

                            drawWidgetWidth(canvas, linepoints, p5X, p6X, wid);

                            switch (py) {
                                case 0: {
                                    // Two leaves are hinged at left and left+2·cw, and their
                                    // quarter arcs meet at left+cw.
                                    canvas.drawLine(left, 0, left + 2 * cw, 0, paint_line_bg);
                                    canvas.drawLine(left, 0, left, -cw, paint_widget);
                                    canvas.drawLine(left + 2 * cw, 0, left + 2 * cw, -cw, paint_widget);// 两门框坐标
                                    RectF oval = new RectF(left - cw, -cw, left + cw, cw);// 设置个新的长方形
                                    RectF ove2 = new RectF(left + cw, -cw, left + cw * 3, cw);// 设置个新的长方形
                                    canvas.drawArc(oval, 0, -90, false, paint_widget);//画圆弧
                                    canvas.drawArc(ove2, 180, 90, false, paint_widget);
                                    break;
                                }
                                case 1: {
                                    canvas.drawLine(left, 0, left + 2 * cw, 0, paint_line_bg);
                                    canvas.drawLine(left, 0, left, cw, paint_widget);
                                    canvas.drawLine(left + 2 * cw, 0, left + 2 * cw, cw, paint_widget);// 两门框坐标
                                    RectF oval = new RectF(left - cw, -cw, left + cw, cw);// 设置个新的长方形
                                    RectF ove2 = new RectF(left + cw, -cw, left + cw * 3, cw);// 设置个新的长方形
                                    canvas.drawArc(oval, 0, 90, false, paint_widget);//画圆弧
                                    canvas.drawArc(ove2, 90, 90, false, paint_widget);
                                    break;
                                }
                                case 2: {
                                    canvas.drawLine(left, 0, left + 2 * cw, 0, paint_line_bg);
                                    canvas.drawLine(left, 0, left, -cw, paint_widget);
                                    canvas.drawLine(left + 2 * cw, 0, left + 2 * cw, -cw, paint_widget);// 两门框坐标
                                    RectF oval = new RectF(left - cw, -cw, left + cw, cw);// 设置个新的长方形
                                    RectF ove2 = new RectF(left + cw, -cw, left + cw * 3, cw);// 设置个新的长方形
                                    canvas.drawArc(oval, 0, -90, false, paint_widget);//画圆弧
                                    canvas.drawArc(ove2, 180, 90, false, paint_widget);
                                    break;
                                }
                                case 3: {
                                    canvas.drawLine(left, 0, left + 2 * cw, 0, paint_line_bg);
                                    canvas.drawLine(left, 0, left, cw, paint_widget);
                                    canvas.drawLine(left + 2 * cw, 0, left + 2 * cw, cw, paint_widget);// 两门框坐标
                                    RectF oval = new RectF(left - cw, -cw, left + cw, cw);// 设置个新的长方形
                                    RectF ove2 = new RectF(left + cw, -cw, left + cw * 3, cw);// 设置个新的长方形
                                    canvas.drawArc(oval, 0, 90, false, paint_widget);//画圆弧
                                    canvas.drawArc(ove2, 90, 90, false, paint_widget);
                                    break;
                                }
                            }
                            break;
                        }
                        case 3: {
                            // 窗户样式，上下边线用 paint_widget_hole 绘制
                            float ll = windowWidgeLength * scaleTemp;
                            float cw = windowWidgeWidth * scaleTemp;
                            float left = wid.getToLeft() - ll / 2;
                            float linepoints[]; // 矩形
                            if (p5X > p6X) {
                                linepoints = new float[]{left - dp2px(5), -cw / 2 - dp2px(5), left + ll + dp2px(5), -cw / 2 - dp2px(5), left - dp2px(5), cw / 2 + dp2px(5),
                                        left + ll + dp2px(5), cw / 2 + dp2px(5), left - dp2px(5) - tt, cw / 2 - tt, left + tt, cw / 2 - tt,
                                        left - dp2px(5) - tt, cw / 2 + dp2px(5) + tt, left + tt, cw / 2 + dp2px(5) + tt, wid.getToLeft(), 0};
                            } else {
                                linepoints = new float[]{left - dp2px(5), -cw / 2 - dp2px(5), left + ll + dp2px(5), -cw / 2 - dp2px(5), left - dp2px(5), cw / 2 + dp2px(5),
                                        left + ll + dp2px(5), cw / 2 + dp2px(5), left + ll - tt, -cw / 2 - dp2px(5) - tt, left + ll + dp2px(5) + tt, -cw / 2 - dp2px(5) - tt,
                                        left + ll - tt, -cw / 2 + tt, left + ll + dp2px(5) + tt, -cw / 2 + tt, wid.getToLeft(), 0};
                            }

                            float points[] = new float[linepoints.length];

                            matrix1.postRotate((float) (angle2));
                            matrix1.postTranslate(p5X, p5Y);
                            matrix1.mapPoints(points, linepoints);
                            wid.setPoints(points);
                            if (wid.isSelected()) {
                                drawWidgeSelectedBg(canvas, linepoints, p5X, p6X, wid);
                            }

                            drawWidgetWidth(canvas, linepoints, p5X, p6X, wid);
                            // This is the same box as case 0, but the long sides use
                            // paint_widget_hole and there is no centre line.
                            canvas.drawLine(left, cw / 2, left + ll, cw / 2, paint_widget_hole);
                            canvas.drawLine(left, -cw / 2, left + ll, -cw / 2, paint_widget_hole);
                            canvas.drawLine(left, -cw / 2, left, cw / 2, paint_widget);
                            canvas.drawLine(left + ll, -cw / 2, left + ll, cw / 2, paint_widget);
                            break;
                        }
                        case 4: { // 方形带叉的柱子
                            // For pillars, left is the centre minus half of pl, so the square
                            // starts at that point.
                            float cw = pl / 2;
                            float left = wid.getToLeft() - cw;
                            float linepoints[]; // 矩形


                            float fp = scaleTemp2;

                            float fff[] = {left - dp2px(10), scaleTemp2 - dp2px(10) + scaleTemp2};

                            float fff2[] = new float[2];
                            Matrix matrix3 = new Matrix();
                            matrix3.postRotate((float) (angle2));
                            matrix3.postTranslate(p5X, p5Y);
                            matrix3.mapPoints(fff2, fff);
                            // list_point is a shared field that is cleared and refilled with the
                            // rectangle's corners for every pillar. Its contents are valid only
                            // until the next pillar is drawn.
                            list_point.clear();
                            list_point.add(new PointF(p[0], p[1]));
                            list_point.add(new PointF(p[2], p[3]));
                            list_point.add(new PointF(p[4], p[5]));
                            list_point.add(new PointF(p[6], p[7]));

                            // The probe point lies beyond the far corner of a pillar drawn on the
                            // negative-y side of the edge. If that point falls outside the
                            // rectangle, fp flips to +pl/2 so the pillar sits on the inner side.
                            // For example, with pl = 40 the square spans y -40..0, or 0..40 after
                            // the flip.
                            PointF testPoint = new PointF(fff2[0], fff2[1]);
                            if (!isInside(testPoint, list_point)) { //如果在外面 图形的左下角点透过平移 则翻转矩形
                                fp = -fp;
                            }


                            if (p5X > p6X) {
                                linepoints = new float[]{left - dp2px(5), scaleTemp2 - dp2px(5) + fp, left + pl + dp2px(5), scaleTemp2 - dp2px(5) + fp, left - dp2px(5), cw + dp2px(5) + fp,
                                        left + pl + dp2px(5), cw + dp2px(5) + fp, left - dp2px(5) - tt, cw - tt + fp, left + tt, cw - tt + fp,
                                        left - dp2px(5) - tt, cw + dp2px(5) + tt + fp, left + tt, cw + dp2px(5) + tt + fp, wid.getToLeft(), 0};
                            } else {
                                linepoints = new float[]{left - dp2px(5), scaleTemp2 - dp2px(5) + fp, left + pl + dp2px(5), scaleTemp2 - dp2px(5) + fp, left - dp2px(5), cw + dp2px(5) + fp,
                                        left + pl + dp2px(5), cw + dp2px(5) + fp, left + pl - tt, scaleTemp2 - dp2px(5) - tt + fp, left + pl + dp2px(5) + tt, scaleTemp2 - dp2px(5) - tt + fp,
                                        left + pl - tt, scaleTemp2 + tt + fp, left + pl + dp2px(5) + tt, scaleTemp2 + tt + fp, wid.getToLeft(), 0};
                            }

                            float points[] = new float[linepoints.length];

                            matrix1.postRotate((float) (angle2));
                            matrix1.postTranslate(p5X, p5Y);
                            matrix1.mapPoints(points, linepoints);
                            wid.setPoints(points);
                            if (wid.isSelected()) {
                                drawWidgeSelectedBg(canvas, linepoints, p5X, p6X, wid);
                            }


                            drawWidgetWidth(canvas, linepoints, p5X, p6X, wid);

                            // 画方框和对角线
                            float top = scaleTemp2 + fp;
                            float right = left + pl;
                            float bottom = cw + fp;
                            canvas.drawLine(left, top, right, top, paint_widget);
                            canvas.drawLine(left, bottom, right, bottom, paint_widget);
                            canvas.drawLine(left, top, left, bottom, paint_widget);
                            canvas.drawLine(right, top, right, bottom, paint_widget);
                            canvas.drawLine(left, top, right, bottom, paint_widget);
                            canvas.drawLine(right, top, left, bottom, paint_widget);
                            break;
                        }
                        case 5: { // 柱子
                            float cw = pl / 2;
                            float left = wid.getToLeft() - cw;
                            float linepoints[]; // 矩形


                            float fp = scaleTemp2;

                            // This probe is the same as the square-pillar case, but it is offset
                            // by 5dp instead of 10dp.
                            float fff[] = {left - dp2px(5), scaleTemp2 - dp2px(5) + scaleTemp2};

                            float fff2[] = new float[2];
                            Matrix matrix3 = new Matrix();
                            matrix3.postRotate((float) (angle2));
                            matrix3.postTranslate(p5X, p5Y);
                            matrix3.mapPoints(fff2, fff);
                            list_point.clear();
                            list_point.add(new PointF(p[0], p[1]));
                            list_point.add(new PointF(p[2], p[3]));
                            list_point.add(new PointF(p[4], p[5]));
                            list_point.add(new PointF(p[6], p[7]));

                            PointF testPoint = new PointF(fff2[0], fff2[1]);
                            if (!isInside(testPoint, list_point)) { //如果在外面 图形的左下角点透过平移 则翻转矩形
                                fp = -fp;
                            }


                            if (p5X > p6X) {
                                linepoints = new float[]{left - dp2px(5), scaleTemp2 - dp2px(5) + fp, left + pl + dp2px(5), scaleTemp2 - dp2px(5) + fp, left - dp2px(5), cw + dp2px(5) + fp,
                                        left + pl + dp2px(5), cw + dp2px(5) + fp, left - dp2px(5) - tt, cw - tt + fp, left + tt, cw - tt + fp,
                                        left - dp2px(5) - tt, cw + dp2px(5) + tt + fp, left + tt, cw + dp2px(5) + tt + fp, wid.getToLeft(), 0};
                            } else {
                                linepoints = new float[]{left - dp2px(5), scaleTemp2 - dp2px(5) + fp, left + pl + dp2px(5), scaleTemp2 - dp2px(5) + fp, left - dp2px(5), cw + dp2px(5) + fp,
                                        left + pl + dp2px(5), cw + dp2px(5) + fp, left + pl - tt, scaleTemp2 - dp2px(5) - tt + fp, left + pl + dp2px(5) + tt, scaleTemp2 - dp2px(5) - tt + fp,
                                        left + pl - tt, scaleTemp2 + tt + fp, left + pl + dp2px(5) + tt, scaleTemp2 + tt + fp, wid.getToLeft(), 0};
                            }

                            float points[] = new float[linepoints.length];

                            matrix1.postRotate((float) (angle2));
                            matrix1.postTranslate(p5X, p5Y);
                            matrix1.mapPoints(points, linepoints);
                            wid.setPoints(points);
                            if (wid.isSelected()) {
                                drawWidgeSelectedBg(canvas, linepoints, p5X, p6X, wid);
                            }


                            drawWidgetWidth(canvas, linepoints, p5X, p6X, wid);

                            // 开始画柱子
                            canvas.drawCircle(left + cw, fp, cw, paint_widget);
                            // The cross is inset by 15% of pl on each side. With pl = 100, its
                            // ends are 35·√2 ≈ 49.5 from the centre, just inside the radius of 50.
                            float xx = pl * (float) 0.3;
                            float x3 = left + xx / 2;
                            float x4 = left + pl - xx / 2;
                            canvas.drawLine(x3, scaleTemp2 + xx / 2 + fp, x4, cw - xx / 2 + fp, paint_widget);
                            canvas.drawLine(x4, scaleTemp2 + xx / 2 + fp, x3, cw - xx / 2 + fp, paint_widget);
                            break;
                        }
                    }
                }
                // This reverses 208–209 in the opposite order, after all widgets on the edge. Each
                // widget must leave the canvas in the edge frame.
                canvas.rotate(-(float) angle2);
                canvas.translate(-p5X, -p5Y);
            }
        }
    }

}
