package com.calmetix.swinger.dl.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.module.ArcEntity;
import com.calmetix.swinger.dl.module.ImageElement;
import com.calmetix.swinger.dl.module.NoteView;
import com.calmetix.swinger.dl.module.SketchEntity;
import com.calmetix.swinger.dl.utils.BigDecimalUtils;
import com.calmetix.swinger.dl.utils.Utils;

import java.util.ArrayList;

public class SketchView extends View {
    private int         mCanvasWidth;   //画布宽
    private int         mCanvasHeight;  //画布高
    private int         redrawFlag;
    int touchStatus; //画笔操作的状态（按下、抬起）
    private int         curMode;

    private int         moveArcIndex;
    private float       dx;       //画布的偏移量
    private float       dy;
    private float       maxRadius;  //最大的半径
    private Rect clipBounds_canvas;
    private float       scale;                                     //缩放比例

    private Paint paint_grid_touch, paint_length_bg, paint_note_text, paint_line;

    int           selectColor;
    float               moveX, moveY;
    int                 circleRadius;    //选中时端点圆的半径
    private ArrayList<ImageElement> mImageElement;  //图元集合
    private int                     noteIndex;      //已绘制note的计数

    @Override
    protected void onDraw(Canvas canvas) {
        // Pan first, then zoom around the view centre. This order keeps dx/dy in screen pixels, so
        // the zoom does not scale the pan.
        canvas.translate(dx, dy);
        canvas.scale(scale, scale, mCanvasWidth / 2, mCanvasHeight / 2);
        // This is read after the transform, so the bounds are in content coordinates, not screen
        // pixels.
        clipBounds_canvas = canvas.getClipBounds();
        drawBackground(canvas);
        drawGrid(canvas);

        // The crosshair shows only while touchStatus is 2, and only in mode 1, on a redraw
        // request, or while an arc is being moved (moveArcIndex other than -1).
        if (touchStatus == 2 && (curMode == 1 || redrawFlag == 1 || moveArcIndex != -1))
            drawTouchGrid(canvas);
        // Elements are painted in list order, so later entries cover earlier ones.
        for (ImageElement element : mImageElement) {
            switch (element.type) {
                case 0:
                    drawLine(canvas, element);
                    break;
                case 1:
                    drawRec(canvas, element);
                    break;
                case 2:
                    drawArc(canvas, element);
                    break;
                case 4:
                    drawNote(canvas, element);
                    noteIndex++;
                    break;
                case 3:
                    drawPath(canvas, element);
                    break;
            }
        }
        invalidate();
    }

    private void drawTouchGrid(Canvas canvas) {
        //在触摸点画十字线
        canvas.drawLine(moveX, 0, moveX, mCanvasHeight, paint_grid_touch);
        canvas.drawLine(0, moveY, mCanvasWidth, moveY, paint_grid_touch);
    }

    /**
     * 绘制NoteView
     */
    private void drawNote(Canvas canvas, ImageElement element) {
        float[] bitmapPoints = getBitmapPoints(element);
        float x1 = bitmapPoints[0];
        float y1 = bitmapPoints[1];
        float x2 = bitmapPoints[2];
        float y2 = bitmapPoints[3];
        float x3 = bitmapPoints[4];
        float y3 = bitmapPoints[5];
        float x4 = bitmapPoints[6];
        float y4 = bitmapPoints[7];
        // Points 0..7 are four x/y corner pairs. The text baseline sits at half the box height
        // plus 4dp below the top edge.
        int height = (int) (y3 - y1);
        String text = ((NoteView) element).getText();
        refreshBorder(new PointF(x1, y1));
        refreshBorder(new PointF(x4, y4));
        if (element.isSelect()) {
            paint_note_text.setColor(getResources().getColor(R.color.app_yellow));
        } else {
            paint_note_text.setColor(getResources().getColor(R.color.white));
        }
        canvas.drawText(text, x1, y1 + dp2px(4) + height / 2, paint_note_text);
        // Reset to white so the select colour does not leak into the next text drawn with this
        // paint.
        paint_note_text.setColor(Color.WHITE);
    }

    //绘制路径
    private void drawPath(Canvas canvas, ImageElement element) {
        SketchEntity entity = (SketchEntity) element;
        // Mode 3 always shows the element's own colour, even when it is selected.
        if (entity.isSelect() && curMode != 3) {
            paint_line.setColor(selectColor);
        } else
            paint_line.setColor(entity.getColor());
        canvas.drawPath(entity.getmPath(), paint_line);
        Path mPath = entity.getmPath();

        PathMeasure measure = new PathMeasure(mPath, false);
        float length = measure.getLength();
        // This gives about one sample per unit of length. For example, 10.7 gives step 10, and i =
        // 9 lands on length*9/9, the path end. When the length is under 1, the loop is skipped and
        // both end markers stay at 0,0.
        int step = (int) (length / 1f);  //路径长度分段

        float[] pos = new float[2];
        float startX = 0, startY = 0;
        float endX = 0, endY = 0;

        for (int i = 0; i < step; i++) {
            measure.getPosTan(length * i / (step - 1), pos, null);
            if (i == 0) {
                startX = pos[0];
                startY = pos[1];
            } else if (i == step - 1) {
                endX = pos[0];
                endY = pos[1];
            }
        }

        if (entity.isSelect()) {
            canvas.drawCircle(startX, startY, dp2px(circleRadius), paint_line);
            canvas.drawCircle(endX, endY, dp2px(circleRadius), paint_line);
        }

        invalidate();
    }

    //绘制圆弧
    private void drawArc(Canvas canvas, ImageElement element) {
        ArcEntity entity = (ArcEntity) element;
        float[] bitmapPoints = getBitmapPoints(entity);
        // Indices 30/31 hold the arc centre. The oval below is the circle's bounding square.
        float centerX = bitmapPoints[30], centerY = bitmapPoints[31];
        RectF rectF = new RectF(centerX - entity.radius, centerY - entity.radius, centerX + entity.radius, centerY + entity.radius);

        PointF startP = entity.getStartPoint();
        PointF endP = entity.getEndPoint();
        PointF arcP = entity.getArcPoint();

        refreshBorder(startP);
        refreshBorder(endP);
        refreshBorder(arcP);

        // A zero maxRadius means unset. Otherwise it keeps the largest radius of all arcs drawn.
        if (maxRadius != 0)
            maxRadius = Math.max(entity.getRadius(), maxRadius);
        else
            maxRadius = entity.getRadius();

        /**开始点与中心点连线与水平向右射线的夹角*/
        double startAngle = Math.atan2(startP.y - entity.getCenterPoint().y, startP.x - entity.getCenterPoint().x);
        /**结束点与中心点连线与水平向右射线的夹角*/
        double endAngle = Math.atan2(endP.y - entity.getCenterPoint().y, endP.x - entity.getCenterPoint().x);
        /**弧上某点点与中心点连线与水平向右射线的夹角*/
        double arcAngle = Math.atan2(arcP.y - entity.getCenterPoint().y, arcP.x - entity.getCenterPoint().x);
        // atan2 gives (-180, 180]. With y pointing down, positive degrees run clockwise on screen,
        // the same way as drawArc.
        startAngle = Math.toDegrees(startAngle);
        endAngle = Math.toDegrees(endAngle);
        arcAngle = Math.toDegrees(arcAngle);

        //弦长的一半
        double curArc = Math.sqrt(Math.pow(entity.getStartPoint().x - entity.getEndPoint().x, 2) + Math.pow(entity.getStartPoint().y - entity.getEndPoint().y, 2)) / 2;
        // This is half the central angle of the minor arc, in radians. The half chord must not
        // exceed the radius, or asin returns NaN. For example, r = 10 and chord 10 give asin(0.5)
        // = 30°, so the minor sweep is 60° and the major sweep is 300°.
        double arcAngle1 = Math.asin(curArc / entity.radius);
        double arcAngle2;

        //通过三点算角度
        double[] x = new double[3];
        double[] y = new double[3];
        x[0] = entity.getStartPoint().x;
        x[1] = entity.getArcPoint().x;
        x[2] = entity.getEndPoint().x;
        y[0] = entity.getStartPoint().y;
        y[1] = entity.getArcPoint().y;
        y[2] = entity.getEndPoint().y;
        // An obtuse angle at the arc point means that point lies on the minor arc. In the example
        // above it is 150°, so the sweep is 60°. Otherwise the sweep is 360° minus the minor arc.
        double angleByThreeP = Utils.getAngleByThreeP(x, y);
        if (angleByThreeP > 90)
            arcAngle2 = Math.toDegrees(arcAngle1) * 2;
        else
            arcAngle2 = 360 - Math.toDegrees(arcAngle1) * 2;

        Path path = new Path();
        path.arcTo(rectF, (float) startAngle, (float) arcAngle2);
        entity.setArcPath(path);

        // These are the clockwise sweeps from start to the arc point and from the arc point to
        // end, each brought into [0, 360). For example, start 170° and arc point -170° give 360 -
        // 170 - 170 = 20.
        double firstAngle, secondAngle;
        // 同号相减
        if (startAngle > 0) {
            if (arcAngle > 0) {
                if (startAngle > arcAngle) {


                    firstAngle = 360 - startAngle + arcAngle;
                } else {
                    firstAngle = arcAngle - startAngle;
                }

            } else {
                firstAngle = 360 + arcAngle - startAngle;
            }
        } else {
            if (arcAngle > 0)
                firstAngle = arcAngle - startAngle;
            else {
                if (startAngle > arcAngle) {
                    firstAngle = 360 + arcAngle - startAngle;
                } else {
                    firstAngle = arcAngle - startAngle;
                }
            }
        }
        if (arcAngle > 0) {
            if (endAngle > 0) {
                if (arcAngle > endAngle) {
                    secondAngle = 360 - arcAngle + endAngle;
                } else
                    secondAngle = endAngle - arcAngle;
            } else {
                secondAngle = 360 + endAngle - arcAngle;
            }
        } else {
            if (endAngle > 0) {
                secondAngle = endAngle - arcAngle;
            } else {
                if (arcAngle > endAngle) {
                    secondAngle = 360 + endAngle - arcAngle;
                } else {
                    secondAngle = endAngle - arcAngle;
                }
            }
        }
        // A total above 360 means the clockwise path from start meets end before the arc point.
        // Start and end are swapped so the arc point falls between them, and both sweeps are
        // redone.
        if (firstAngle + secondAngle > 360) {
            //起点终点反转
            PointF newEndP = entity.getStartPoint();
            startP = entity.getEndPoint();
            endP = newEndP;
            arcP = entity.getArcPoint();
            startAngle = Math.atan2(startP.y - entity.getCenterPoint().y, startP.x - entity.getCenterPoint().x);
            endAngle = Math.atan2(endP.y - entity.getCenterPoint().y, endP.x - entity.getCenterPoint().x);
            arcAngle = Math.atan2(arcP.y - entity.getCenterPoint().y, arcP.x - entity.getCenterPoint().x);
            startAngle = Math.toDegrees(startAngle);
            endAngle = Math.toDegrees(endAngle);
            arcAngle = Math.toDegrees(arcAngle);

            //弦长的一半
            double curArc2 = Math.sqrt(Math.pow(entity.getStartPoint().x - entity.getEndPoint().x, 2) + Math.pow(entity.getStartPoint().y - entity.getEndPoint().y, 2)) / 2;
            double arcAngle4 = Math.asin(curArc2 / entity.radius);
            double arcAngle3;
            //通过三点算角度
            double[] x2 = new double[3];
            double[] y2 = new double[3];
            x2[0] = entity.getStartPoint().x;
            x2[1] = entity.getArcPoint().x;
            x2[2] = entity.getEndPoint().x;
            y2[0] = entity.getStartPoint().y;
            y2[1] = entity.getArcPoint().y;
            y2[2] = entity.getEndPoint().y;

            double angleByThreeP2 = Utils.getAngleByThreeP(x2,y2);
            if (angleByThreeP2 >90)
                arcAngle3 = Math.toDegrees(arcAngle4)*2;
            else
                arcAngle3 =360- Math.toDegrees(arcAngle4) * 2;

            Path path2 = new Path();
            // The stored path now begins at the swapped start angle.
            path2.arcTo(rectF, (float) startAngle, (float) arcAngle3);
            entity.setArcPath(path2);
            // 同号相减
            if (startAngle > 0) {
                if (arcAngle > 0) {
                    if (startAngle > arcAngle) {
                        firstAngle = 360 - startAngle + arcAngle;
                    } else {
                        firstAngle = arcAngle - startAngle;
                    }

                } else {
                    firstAngle = 360 + arcAngle - startAngle;
                }
            } else {
                if (arcAngle > 0) {
                    firstAngle = arcAngle - startAngle;
                } else {
                    if (startAngle > arcAngle) {
                        firstAngle = 360 + arcAngle - startAngle;
                    } else {
                        firstAngle = arcAngle - startAngle;
                    }
                }
            }
            if (arcAngle > 0) {
                if (endAngle > 0) {
                    if (arcAngle > endAngle) {
                        secondAngle = 360 - arcAngle + endAngle;
                    } else
                        secondAngle = endAngle - arcAngle;
                } else {
                    secondAngle = 360 + endAngle - arcAngle;
                }
            } else {
                if (endAngle > 0) {
                    secondAngle = endAngle - arcAngle;
                } else {
                    if (arcAngle > endAngle) {
                        secondAngle = 360 + endAngle - arcAngle;
                    } else {
                        secondAngle = endAngle - arcAngle;
                    }
                }
            }
        }

        if (entity.isSelect() && curMode != 3) {
            paint_line.setColor(selectColor);
        } else
            paint_line.setColor(entity.getColor());

        if (entity.isDrawing()) {

            //旋转坐标系，画两点之间的长度
            double lengthAngle;
            double endAxisX,endAxisY;  //平移原点：两端点中x较小的一点
            // The origin is set at the endpoint with the smaller x. The chord angle then stays
            // within [-90, 90], so the label is never drawn upside down.
            if (startP.x >= endP.x) {
                lengthAngle = Math.atan2((startP.y - endP.y), (startP.x - endP.x));
                endAxisX = endP.x;
                endAxisY = endP.y;
            } else {
                endAxisX = startP.x;
                endAxisY = startP.y;
                lengthAngle = Math.atan2((endP.y - startP.y), (endP.x - startP.x));
            }
            lengthAngle = (lengthAngle * 180) / Math.PI;

            double length = Math.sqrt(Math.pow(endP.y - startP.y, 2) + Math.pow(endP.x - startP.x, 2));
            String text = BigDecimalUtils.round(length, 2) + "";
            double v = paint_note_text.measureText(text);
            // This centres the label on the chord, using the measured text width.
            double startX=length/2-v/2; //文字的起始位置
            double leftRemain=dp2px(5);
            double rightRemain=dp2px(5);

            canvas.translate((float) endAxisX, (float) endAxisY);
            canvas.rotate((float) lengthAngle);
            // The background bar lies 15dp off the chord, with 5dp of padding on each side of the
            // text. The text baseline is 1.5dp further out.
            canvas.drawLine((float)(startX-leftRemain),dp2px(15),(float)(length/2+v/2+rightRemain),dp2px(15),paint_length_bg);
            canvas.drawText(text,(float)startX,dp2px(1.5f)+dp2px(15),paint_note_text);
            // Undo the rotation before the translation, in reverse order, so the arc and later
            // elements use the shared transform.
            canvas.rotate(-((float) lengthAngle));
            canvas.translate(-(float) endAxisX, -(float) endAxisY);

        }

        // The arc is drawn in two parts that meet at the arc point. Together they cover firstAngle
        // + secondAngle degrees.
        canvas.drawArc(rectF, (float) startAngle, (float) firstAngle, false, paint_line);
        canvas.drawArc(rectF, (float) arcAngle, (float) secondAngle, false, paint_line);
        if (entity.isSelect()) {
            // Index pairs 0/1, 10/11 and 20/21 are used as the three handle positions. Each handle
            // has a radius of circleRadius dp.
            canvas.drawCircle(bitmapPoints[0], bitmapPoints[1], dp2px(circleRadius), paint_line);
            canvas.drawCircle(bitmapPoints[10], bitmapPoints[11], dp2px(circleRadius), paint_line);
            canvas.drawCircle(bitmapPoints[20], bitmapPoints[21], dp2px(circleRadius), paint_line);
        }
    }

}
