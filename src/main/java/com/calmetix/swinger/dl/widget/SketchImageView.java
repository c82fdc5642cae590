/*
 * Renders a drawing held as a list of ImageElement items (straight lines, rectangles, arcs,
 * freehand paths and text notes) onto a white background, and adds dimension labels and wall
 * symbols along line and rectangle edges. onDraw resets the per-band counters, paints the
 * background, and then sends each element, in list order, to a draw method chosen by its type
 * field. Each draw method gets its geometry from getBitmapPoints, which maps the element's stored
 * points through the element's matrix for every type except rectangles. While a line or rectangle
 * edge is drawn, each SketchWidge on it is written back to: setPoints stores its hit-box points in
 * view coordinates, and drawWidgetWidth stores the band tag that the caller has just put in the
 * shared section field. The Paint objects and the single Data formatter are shared by all
 * elements, so each label sets data's value, unit and scale before reading its text, and drawRec
 * and drawLine set paint_line to black before drawing.
 */
package com.calmetix.swinger.dl.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.module.ArcEntity;
import com.calmetix.swinger.dl.module.Data;
import com.calmetix.swinger.dl.module.ImageElement;
import com.calmetix.swinger.dl.module.LineView;
import com.calmetix.swinger.dl.module.NoteView;
import com.calmetix.swinger.dl.module.Rectangle;
import com.calmetix.swinger.dl.module.RectangleLineEntity;
import com.calmetix.swinger.dl.module.SketchEntity;
import com.calmetix.swinger.dl.module.SketchWidge;
import com.calmetix.swinger.dl.utils.Dp2pxUtil;
import com.calmetix.swinger.dl.utils.Utils;
import com.snatik.polygon.Point;
import com.snatik.polygon.Polygon;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds its own element list, and only the first constructor fills it. A view built by the XML
 * constructors starts with an empty list, so it draws nothing but the white background.
 */
public class SketchImageView extends View {

    /**
     * These values are matched against ImageElement.type by onDraw, getWidgetList and
     * getBitmapPoints. An element whose type matches none of them is skipped by onDraw.
     */
    public static final int TYPE_LINE = 0;
    public static final int TYPE_REC = 1;
    public static final int TYPE_ARC = 2;
    public static final int TYPE_SKETCH = 3;
    public static final int TYPE_NOTE = 4;

    /**
     * Elements are drawn in list order, so a later element paints over an earlier one. The order
     * also fixes the A1, A2 numbering of widgets, because the band counters grow as the list is
     * walked.
     */
    private List<ImageElement> mImageElement = new ArrayList<>();
    /**
     * All of these are built once in init and reused on every frame. The draw methods change
     * colours on paint_line, paint_widget and paint_note_text in place, so a colour set for one
     * element stays until another call changes it.
     */
    private Paint paint, paint_line, paint_line_bg, paint_widget, paint_rec_bg_sel, paint_line_length, paint_line_length_stroke,
            paint_line_length_bg, paint_note_text, paint_widget_width,paint_select_widge_angle,paint_select_widge_line;
    /**
     * Size of the background bitmap, and the width that is split into four bands for widget tags.
     * Both are set by the first constructor and by onSizeChanged. Both must be above zero before
     * onDraw, because Bitmap.createBitmap rejects a zero width or height.
     */
    private int mWidth, mHeight;
    /**
     * One formatter is shared by every label. Each caller sets value, unit and scale and then
     * reads getStr straight away, so settings left over from an earlier label do not reach a later
     * one.
     */
    private Data data = new Data();
    private int unit = 0;//单位
    private int decimal = 2;//精度

    /**
     * Base widget sizes in pixels, set by init. Each widget multiplies them by its own getScale,
     * so a scale of 2 draws a window symbol twice as long as windowWidgeLength.
     */
    private int windowWidgeLength;
    private int windowWidgeWidth;
    private int holeHeight;//画洞口线的矩形高度
    private int holeLength;//画洞口线的矩形长度
    private int pilliarLength;//画柱子的正方形的边长

    private int singleDoorHWidth;//单开半边长
    private int doubleDoorLength;//双开边长
    private int doubleDoorWidth;//双开宽度

    private int lineColor;//画线的颜色
    /**
     * In the turned label frame this is a positive y, so the dimension line sits on the +y side of
     * the edge. If dp2px(20) is 40, the end ticks span y 25 to 55 on rectangle edges (±15 px) and
     * 30 to 50 on plain lines (±10 px).
     */
    private float lengthTextOffset;//长度标注和画线的距离

    /**
     * Scratch list that the pillar cases in drawRec rebuild from recPoints before each isInside
     * call. Nothing else keeps or reads its contents.
     */
    private List<PointF> list_point = new ArrayList<>();//index: 0--startLeftPoint  1--endLeftPoint 2--endRightPoint 3--startRightPoint
    private int noteIndex = 0;

    //四个区域的index
    private int section_index_A = 0, section_index_B = 0, section_index_C = 0, section_index_D = 0;
    /**
     * Tag of the widget being drawn, such as "B2". The band branch just before each
     * drawWidgetWidth call writes it, and drawWidgetWidth copies it into the widget with setTag.
     */
    String section;
    int sectionNum=4;//分区个数
    /**
     * Copies the given element references into the view's own list and takes the bitmap size from
     * the arguments, so this view can draw before any layout pass. If the view is later laid out,
     * onSizeChanged replaces the size.
     */
    public SketchImageView(Context context, List<ImageElement> element, int width, int height) {
        super(context);
        mImageElement.addAll(element);
        mWidth = width;
        mHeight = height;

        // init only needs the context and resources, not the element list or the size, so its
        // position after the field assignments does not matter.
        init();
    }

    /**
     * Inflation constructor. The element list stays empty, and mWidth and mHeight stay 0 until
     * onSizeChanged runs.
     */
    public SketchImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SketchImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Sets the pixel sizes and builds the paints. It calls dp2px, which reads getContext, so it
     * must run after super(). Stroke widths given as plain numbers (2, 24, 26) and the text sizes
     * 14 and 12 are raw pixels and do not follow screen density; only the values passed through
     * dp2px do.
     */
    private void init() {
        lineColor = Color.BLACK;
        lengthTextOffset = dp2px(20);
        windowWidgeLength = dp2px(30);
        windowWidgeWidth = dp2px(5);
        holeHeight = dp2px(5);//画洞口线的矩形高度
        holeLength = dp2px(30);//画洞口线的矩形长度
        pilliarLength = dp2px(10);
        singleDoorHWidth = dp2px(10);
        doubleDoorLength = dp2px(20);
        doubleDoorWidth = dp2px(10);
        paint = new Paint();
        paint_line = new Paint();
        paint_line.setAntiAlias(true);
        paint_line.setColor(lineColor);
        paint_line.setStyle(Paint.Style.STROKE);
        paint_line.setStrokeWidth(dp2px(1));
        paint_line.setStrokeCap(Paint.Cap.ROUND);

        // A white stroke slightly wider than paint_line (1.5 dp against 1 dp). It is drawn over
        // the wall line across a door opening so that the wall looks broken there.
        paint_line_bg = new Paint();
        paint_line_bg.setAntiAlias(true);
        paint_line_bg.setColor(Color.WHITE);
        paint_line_bg.setStyle(Paint.Style.STROKE);
        paint_line_bg.setStrokeWidth(dp2px(1.5f));

        paint_widget = new Paint();
        paint_widget.setAntiAlias(true);
        paint_widget.setColor(lineColor);
        paint_widget.setStyle(Paint.Style.STROKE);
        paint_widget.setStrokeWidth(2);
        paint_widget.setStrokeCap(Paint.Cap.ROUND);

        paint_note_text = new Paint();
        paint_note_text.setAntiAlias(true);
        paint_note_text.setTextSize(14);
        paint_note_text.setColor(Color.BLACK);

        paint_widget_width = new Paint();
        paint_widget_width.setAntiAlias(true);
        paint_widget_width.setTextSize(12);
        paint_widget_width.setColor(Color.BLACK);

        paint_rec_bg_sel = new Paint();
        paint_rec_bg_sel.setAntiAlias(true);
        paint_rec_bg_sel.setColor(getResources().getColor(R.color.app_yellow));
        paint_rec_bg_sel.setAlpha(100);
        paint_rec_bg_sel.setStyle(Paint.Style.FILL_AND_STROKE);

        // paint_line_length_stroke (26 px, grey) is drawn first and this 24 px white stroke over
        // it. That leaves a 1 px grey rim on each side of the white band behind the label text,
        // and the round caps give the band rounded ends.
        paint_line_length_bg = new Paint();
        paint_line_length_bg.setAntiAlias(true);
        paint_line_length_bg.setColor(Color.WHITE);
        paint_line_length_bg.setStyle(Paint.Style.STROKE);
        paint_line_length_bg.setStrokeWidth(24);
        paint_line_length_bg.setStrokeCap(Paint.Cap.ROUND);

        paint_line_length_stroke = new Paint();
        paint_line_length_stroke.setAntiAlias(true);
        paint_line_length_stroke.setColor(Color.parseColor("#666666"));
        paint_line_length_stroke.setStyle(Paint.Style.STROKE);
        paint_line_length_stroke.setStrokeWidth(26);
        paint_line_length_stroke.setStrokeCap(Paint.Cap.ROUND);

        // Thin grey pen for the dimension line, its end ticks and the arrowheads.
        paint_line_length = new Paint();
        paint_line_length.setAntiAlias(true);
        paint_line_length.setColor(Color.parseColor("#666666"));
        paint_line_length.setStyle(Paint.Style.STROKE);
        paint_line_length.setStrokeWidth(2);

        paint_select_widge_angle = new Paint();
        paint_select_widge_angle.setAntiAlias(true);
        paint_select_widge_angle.setStrokeWidth(2);
        paint_select_widge_angle.setColor(Color.parseColor("#A5A5A7"));

        paint_select_widge_line = new Paint();
        paint_select_widge_line.setAntiAlias(true);
        paint_select_widge_line.setStyle(Paint.Style.STROKE);
        paint_select_widge_line.setStrokeWidth(2);
        paint_select_widge_line.setColor(Color.parseColor("#A5A5A7"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stored size follows the view, smaller or larger. Example: 1080×1920 rotated to
        // 1920×1080 leaves mWidth 1920 and mHeight 1080.
        mHeight = h;
        mWidth = w;
    }

    /**
     * Draw order is fixed: background first, then the elements in list order, each painting over
     * those before it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //防止sectionIndex增加
        section_index_A = 0;
        section_index_B = 0;
        section_index_C = 0;
        section_index_D = 0;

        drawBackground(canvas);

        // A type with no case here, such as a value above TYPE_NOTE, falls through the switch and
        // draws nothing.
        for (ImageElement t : mImageElement) {
            switch (t.type) {
                case TYPE_LINE: {
                    drawLine(canvas, t);
                    break;
                }
                case TYPE_REC: {
                    drawRec(canvas, t);
                    break;
                }
                case TYPE_ARC: {
                    drawArc(canvas, t);
                    break;
                }
                case TYPE_NOTE: {
                    drawNote(canvas, t);
                    noteIndex++;
                    break;
                }
                case TYPE_SKETCH: {
                    drawPath(canvas, t);
                    break;
                }
            }
        }
    }


    /**
     * Allocates a fresh ARGB_8888 bitmap of mWidth by mHeight on each call, at 4 bytes per pixel;
     * 1080 by 1920 takes 8,294,400 bytes. It fills the bitmap white and draws it at the origin,
     * covering whatever the canvas held.
     */
    private void drawBackground(Canvas canvas) {
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    /**
     * Draws a four-sided shape from its corner list, then walks list_line with one entry per edge:
     * entry 0 runs from corner 0 to 1, entry 1 from 1 to 2, entry 2 from 2 to 3, and entry 3
     * closes from 3 back to 0. For each edge it draws the length label when the length is not -1,
     * then every widget on that edge in a frame turned along the edge.
     */
    private void drawRec(Canvas canvas, ImageElement iE) {
        Rectangle rectangle = (Rectangle) iE;
        PointF startLeftP, endLeftP, endRightP, startRightP;
        startLeftP = rectangle.list_point.get(0);
        endLeftP = rectangle.list_point.get(1);
        endRightP = rectangle.list_point.get(2);
        startRightP = rectangle.list_point.get(3);

        // Indices 0 to 7 hold the same four corners as list_point, unmapped and flattened as x, y
        // pairs; only these are read here.
        float[] recPoints = getBitmapPoints(iE);

        //画矩形四条边
        paint_line.setColor(Color.BLACK);
        canvas.drawLine(startLeftP.x, startLeftP.y, endLeftP.x, endLeftP.y, paint_line);
        canvas.drawLine(endLeftP.x, endLeftP.y, endRightP.x, endRightP.y, paint_line);
        canvas.drawLine(endRightP.x, endRightP.y, startRightP.x, startRightP.y, paint_line);
        canvas.drawLine(startRightP.x, startRightP.y, startLeftP.x, startLeftP.y, paint_line);

        for (int i = 0; i < rectangle.list_line.size(); i++) {
            // An entry past index 3 matches no branch below and keeps all four coordinates at 0.
            float drawStartX = 0, drawStartY = 0, drawEndX = 0, drawEndY = 0;
            //通过i的值来确定要画哪几个选项，每个选项都是一根边
            if (i == 0) {
                drawStartX = recPoints[0];
                drawStartY = recPoints[1];
                drawEndX = recPoints[2];
                drawEndY = recPoints[3];
            } else if (i == 1) {
                drawStartX = recPoints[2];
                drawStartY = recPoints[3];
                drawEndX = recPoints[4];
                drawEndY = recPoints[5];
            } else if (i == 2) {
                drawStartX = recPoints[4];
                drawStartY = recPoints[5];
                drawEndX = recPoints[6];
                drawEndY = recPoints[7];
            } else if (i == 3) {
                drawStartX = recPoints[6];
                drawStartY = recPoints[7];
                drawEndX = recPoints[0];
                drawEndY = recPoints[1];
            }


            // The label end points are swapped when the edge runs right to left, so atan2 gets a
            // vector with dx >= 0 and the angle lies between -90 and 90 degrees. Example: an edge
            // from (300,100) to (100,100) becomes (100,100) to (300,100) with angle 0 instead of
            // 180, so the text is not upside down. A vertical edge takes the swap branch and gets
            // ±90 degrees.
            double angle;//弧度
            float startX, startY, endX, endY;
            if (drawStartX >= drawEndX) {
                angle = Math.atan2(drawStartY - drawEndY, (drawStartX - drawEndX));
                startX = drawEndX;
                startY = drawEndY;
                endX = drawStartX;
                endY = drawStartY;
            } else {
                angle = Math.atan2(drawEndY - drawStartY, (drawEndX - drawStartX));
                startX = drawStartX;
                startY = drawStartY;
                endX = drawEndX;
                endY = drawEndY;
            }

            // Entry i describes the edge whose end points were picked above from the same i.
            RectangleLineEntity mRectangleLineEntity = rectangle.list_line.get(i);
            
            //边的长度
            if (mRectangleLineEntity.getLength() != -1) {
                double labelDegrees = angle * 180 / Math.PI;
                //数据转换
                data.setValue(mRectangleLineEntity.getLength());
                data.setUnit(unit);
                data.setScale(decimal);
                String str = data.getStr();
                // The label is laid out in the turned frame: x runs from 0 at the left end to
                // length at the right, and the text is centred on length/2. Example: length 200
                // and text 40 wide give textHorStart 80 and textHorEnd 120; if dp2px(5) is 10, the
                // dimension line runs 0 to 70 and 130 to 200. The drawn length is the on-screen
                // length, while the text comes from the stored value.
                double length = Math.sqrt(Math.pow(endY - startY, 2) + Math.pow(endX - startX, 2));
                double textWidth = paint_note_text.measureText(str);
                double textHorStart = length / 2 - textWidth / 2;
                double textHorEnd = length / 2 + textWidth / 2;
                //标注线在文字两侧留出5dp
                double lineLeftEnd = textHorStart - dp2px(5);
                double lineRightStart = textHorEnd + dp2px(5);

                // Translate then rotate puts the origin at the left end, with x along the edge.
                // The undo after the text must run in the reverse order, rotate first and
                // translate second; otherwise the canvas is left shifted and turned for the next
                // edge and its widgets.
                canvas.translate(startX, startY);
                canvas.rotate((float) labelDegrees);

                //length画线
                canvas.drawLine(0, lengthTextOffset - 15, 0, lengthTextOffset + 15, paint_line_length);
                canvas.drawLine((float) length, lengthTextOffset - 15, (float) length, lengthTextOffset + 15, paint_line_length);
                //画箭头
                canvas.drawLine(0, lengthTextOffset, 15, lengthTextOffset + 15, paint_line_length);
                canvas.drawLine(0, lengthTextOffset, 15, lengthTextOffset - 15, paint_line_length);
                canvas.drawLine((float) length, lengthTextOffset, (float) length - 15, lengthTextOffset + 15, paint_line_length);
                canvas.drawLine((float) length, lengthTextOffset, (float) length - 15, lengthTextOffset - 15, paint_line_length);

                canvas.drawLine(0, lengthTextOffset, (float) lineLeftEnd, lengthTextOffset, paint_line_length);
                canvas.drawLine((float) lineRightStart, lengthTextOffset, (float) length, lengthTextOffset, paint_line_length);

                //背景白色覆盖
                canvas.drawLine((float) textHorStart - 20, lengthTextOffset, (float) textHorEnd + 20, lengthTextOffset, paint_line_length_stroke);
                canvas.drawLine((float) textHorStart - 20, lengthTextOffset, (float) textHorEnd + 20, lengthTextOffset, paint_line_length_bg);

                //写字
                canvas.drawText(str, (float) textHorStart, lengthTextOffset + dp2px(4), paint_note_text);

                canvas.rotate((float) -labelDegrees);
                canvas.translate(-startX, -startY);
            }

            //墙上洞口的线
            if (mRectangleLineEntity.getList_widge().size() != 0) {
                double widgetDegrees;
                widgetDegrees = Math.atan2((drawEndY - drawStartY), (drawEndX - drawStartX)) * 180 / Math.PI;
                canvas.translate(drawStartX, drawStartY);
                canvas.rotate((float) widgetDegrees);

                for (int j = 0; j < mRectangleLineEntity.getList_widge().size(); j++) {
                    SketchWidge sketchWidge = mRectangleLineEntity.getList_widge().get(j);

                    //按X坐标分区
                    float x = sketchWidge.getPoints()[0];

                    if (x < mWidth / 4) {
                        section_index_A++;
                        section = "A" + section_index_A;
                    } else if (x >= mWidth / 4 && x < mWidth * 2 / 4) {
                        section_index_B++;
                        section = "B" + section_index_B;
                    } else if (x > mWidth * 2 / 4 && x < mWidth * 3 / 4) {
                        section_index_C++;
                        section = "C" + section_index_C;
                    } else {
                        section_index_D++;
                        section = "D" + section_index_D;
                    }

                    // On rectangle edges the hit box has 10 dp margins and the small square 5 dp
                    // padding; plain lines use 5 dp and 3 dp.
                    float sketchWidgeScale = sketchWidge.getScale();
                    float sketchWidgetPadding = dp2px(5);

                    // postRotate then postTranslate gives the same mapping as the canvas translate
                    // then rotate, so the local points map to the view coordinates at which the
                    // canvas draws them.
                    Matrix matrix = new Matrix();

                    float w = windowWidgeLength * sketchWidgeScale;//洞口矩形长
                    float w1 = windowWidgeWidth * sketchWidgeScale;
                    float w2 = singleDoorHWidth * sketchWidgeScale;//单开半边长
                    float w3 = doubleDoorLength * sketchWidgeScale;//双开边长
                    float w4 = doubleDoorWidth * sketchWidgeScale;//双开宽度
                    float w7 = pilliarLength * sketchWidgeScale;//柱子边长

                    float minusW7 = -w7 / 2;

                    // Nine points in 18 floats. Points 0 to 3 are the top-left, top-right,
                    // bottom-left and bottom-right corners of a hit box around the symbol. Points
                    // 4 to 7 form a small square, of side 10 dp plus twice the padding, beside one
                    // corner. Point 8 is the symbol centre on the edge at (getToLeft, 0). The
                    // mapped copy is stored in the widget; the local copy goes to drawWidgetWidth,
                    // because the canvas is already in the local frame.
                    float[] pointsFloat = new float[18];//矩阵转换之后的点
                    float[] combinationPoint;//未转换的区域点


                    int widgeType = sketchWidge.getType();
                    int widgeDirection = sketchWidge.getDirection();

                    // Judged by what each case draws: 0 is a rectangle with a centre line, 1 a
                    // single door, 2 a double door, 3 an opening, 4 a square with diagonals and 5
                    // a circle with an X. Any other code draws nothing and leaves the widget's
                    // points and tag as they were, though it still moves a band counter.
                    switch (widgeType) {
                        case 0: {
                            //带中线的矩形
                            float left = sketchWidge.getToLeft() - w / 2;

                            // When the edge runs right to left, the frame is turned about 180
                            // degrees for a roughly horizontal edge. The small square is then put
                            // at the local bottom-left corner, which appears at the top right on
                            // screen, the same screen place the other branch reaches with the
                            // local top-right corner.
                            if (drawStartX > drawEndX) {
                                combinationPoint = new float[]{
                                        left - dp2px(10), -w1 / 2 - dp2px(10),
                                        left + w + dp2px(10), -w1 / 2 - dp2px(10),
                                        left - dp2px(10), w1 / 2 + dp2px(10),
                                        left + w + dp2px(10), w1 / 2 + dp2px(10),
                                        left - dp2px(10) - sketchWidgetPadding, w1 / 2 - sketchWidgetPadding,
                                        left + sketchWidgetPadding, w1 / 2 - sketchWidgetPadding,
                                        left - dp2px(10) - sketchWidgetPadding, w1 / 2 + dp2px(10) + sketchWidgetPadding,
                                        left + sketchWidgetPadding, w1 / 2 + dp2px(10) + sketchWidgetPadding,
                                        sketchWidge.getToLeft(), 0
                                };
                            } else {
                                combinationPoint = new float[]{
                                        left - dp2px(10), -w1 / 2 - dp2px(10),
                                        left + w + dp2px(10), -w1 / 2 - dp2px(10),
                                        left - dp2px(10), w1 / 2 + dp2px(10),
                                        left + w + dp2px(10), w1 / 2 + dp2px(10),
                                        left + w - sketchWidgetPadding, -w1 / 2 - dp2px(10) - sketchWidgetPadding,
                                        left + w + dp2px(10) + sketchWidgetPadding, -w1 / 2 - dp2px(10) - sketchWidgetPadding,
                                        left + w - sketchWidgetPadding, -w1 / 2 + sketchWidgetPadding,
                                        left + w + dp2px(10) + sketchWidgetPadding, -w1 / 2 + sketchWidgetPadding,
                                        sketchWidge.getToLeft(), 0
                                };
                            }

                            matrix.postRotate((float) widgetDegrees);
                            matrix.postTranslate(drawStartX, drawStartY);
                            matrix.mapPoints(pointsFloat, combinationPoint);
                            sketchWidge.setPoints(pointsFloat);

                            drawWidgetWidth(canvas, combinationPoint, drawStartX, drawEndX, sketchWidge);

                            // left was getToLeft minus w/2, so the symbol is centred on getToLeft.
                            // With getToLeft 100 and w 60 px it spans 70 to 130, with long sides
                            // at ±w1/2 and a centre line on the edge itself.
                            float right = w + left;
                            canvas.drawLine(left, 0, right, 0, paint_widget);
                            canvas.drawLine(left, w1 / 2, right, w1 / 2, paint_widget);
                            canvas.drawLine(left, -w1 / 2, right, -w1 / 2, paint_widget);
                            canvas.drawLine(left, -w1 / 2, left, w1 / 2, paint_widget);
                            canvas.drawLine(right, -w1 / 2, right, w1 / 2, paint_widget);
                            break;
                        }
                        case 1: {
                            //画单开门的代码
                            float left = sketchWidge.getToLeft() - w2 / 2;

                            // Shifts the hit box by half a leaf toward the side the door swings
                            // to. Directions 0 and 1 open toward -y, 2 and 3 toward +y, and any
                            // other value also takes the positive shift.
                            float minusMoreW2;
                            if ((widgeDirection == 0) || (widgeDirection == 1)) {
                                minusMoreW2 = -w2 / 2;
                            } else {
                                minusMoreW2 = w2 / 2;
                            }

                            // This hit box is sized from w7, the pillar side, not from the door
                            // width w2, with the same 10 dp margins.
                            if (drawStartX > drawEndX) {
                                combinationPoint = new float[]{
                                        left - dp2px(10), minusW7 - dp2px(10) + minusMoreW2,
                                        left + w7 + dp2px(10), minusW7 - dp2px(10) + minusMoreW2,
                                        left - dp2px(10), w7 / 2 + dp2px(10) + minusMoreW2,
                                        left + w7 + dp2px(10), w7 / 2 + dp2px(10) + minusMoreW2,
                                        left - dp2px(10) - sketchWidgetPadding, w7 / 2 - sketchWidgetPadding + minusMoreW2,
                                        left + sketchWidgetPadding, w7 / 2 - sketchWidgetPadding + minusMoreW2,
                                        left - dp2px(10) - sketchWidgetPadding, w7 / 2 + dp2px(10) + sketchWidgetPadding + minusMoreW2,
                                        left + sketchWidgetPadding, w7 / 2 + dp2px(10) + sketchWidgetPadding + minusMoreW2,
                                        sketchWidge.getToLeft(), 0
                                };
                            } else {
                                combinationPoint = new float[]{
                                        left - dp2px(10), minusW7 - dp2px(10) + minusMoreW2,
                                        left + w7 + dp2px(10), minusW7 - dp2px(10) + minusMoreW2,
                                        left - dp2px(10), w7 / 2 + dp2px(10) + minusMoreW2,
                                        left + w7 + dp2px(10), w7 / 2 + dp2px(10) + minusMoreW2,
                                        left + w7 - sketchWidgetPadding, minusW7 - dp2px(10) - sketchWidgetPadding + minusMoreW2,
                                        left + w7 + dp2px(10) + sketchWidgetPadding, minusW7 - dp2px(10) - sketchWidgetPadding + minusMoreW2,
                                        left + w7 - sketchWidgetPadding, minusW7 + sketchWidgetPadding + minusMoreW2,
                                        left + w7 + dp2px(10) + sketchWidgetPadding, minusW7 + sketchWidgetPadding + minusMoreW2,
                                        sketchWidge.getToLeft(), 0
                                };
                            }

                            matrix.postRotate((float) widgetDegrees);
                            matrix.postTranslate(drawStartX, drawStartY);
                            matrix.mapPoints(pointsFloat, combinationPoint);
                            sketchWidge.setPoints(pointsFloat);

                            drawWidgetWidth(canvas, combinationPoint, drawStartX, drawEndX, sketchWidge);

                            // Directions: 0 has the hinge at the left opening to -y, 1 the hinge
                            // at the right opening to -y, 2 the hinge at the left opening to +y,
                            // and 3 the hinge at the right opening to +y. Each draws the white
                            // stroke across the opening, then a leaf of length w2 and a quarter
                            // arc of radius w2 centred on the hinge. For 0, the arc starts at
                            // (left + w2, 0) and sweeps -90 degrees to (left, -w2), the leaf's
                            // tip. Other values draw no leaf.
                            if (widgeDirection == 0) {
                                //白线覆盖
                                canvas.drawLine(left, 0, left + w2, 0, paint_line_bg);

                                //竖线在左侧
                                canvas.drawLine(left, 0, left, -w2, paint_widget);
                                float ww = left + w2;
                                RectF rectF = new RectF(
                                        left - w2,
                                        -w2,
                                        ww,
                                        w2);
                                canvas.drawArc(rectF, 0, -90, false, paint_widget);
                            } else if (widgeDirection == 1) {
                                //白线覆盖
                                canvas.drawLine(left, 0, left + w2, 0, paint_line_bg);

                                //竖线在右侧
                                canvas.drawLine(left + w2, 0, left + w2, -w2, paint_widget);
                                RectF rectF = new RectF(
                                        left,
                                        -w2,
                                        left + w2 * 2,
                                        w2);
                                canvas.drawArc(rectF, 180, 90, false, paint_widget);
                            } else if (widgeDirection == 2) {
                                //白线覆盖
                                canvas.drawLine(left, 0, left + w2, 0, paint_line_bg);

                                //竖线在左侧
                                canvas.drawLine(left, 0, left, w2, paint_widget);
                                float ww = left + w2;
                                RectF rectF = new RectF(
                                        left - w2,
                                        -w2,
                                        ww,
                                        w2);
                                canvas.drawArc(rectF, 0, 90, false, paint_widget);
                            } else if (widgeDirection == 3) {
                                //白线覆盖
                                canvas.drawLine(left, 0, left + w2, 0, paint_line_bg);

                                //竖线在右侧
                                canvas.drawLine(left + w2, 0, left + w2, w2, paint_widget);
                                RectF rectF = new RectF(
                                        left,
                                        -w2,
                                        left + w2 * 2,
                                        w2);
                                canvas.drawArc(rectF, 90, 90, false, paint_widget);
                            }

                            break;
                        }
                        case 2: {
                            //画双开门的代码
                            float left = sketchWidge.getToLeft() - w3 / 2;
                            // Directions 1 and 3 open to +y and 0 and 2 to -y. Every value other
                            // than 0 and 2, not only 1 and 3, gets the positive shift.
                            float minusMoreW4;
                            if ((widgeDirection != 0) && (widgeDirection != 2)) {
                                minusMoreW4 = w4 / 2;
                            } else {
                                minusMoreW4 = -w4 / 2;
                            }

                            if (drawStartX > drawEndX) {
                                combinationPoint = new float[]{
                                        left - dp2px(10), -w4 / 2 - dp2px(10) + minusMoreW4,
                                        left + w3 + dp2px(10), -w4 / 2 - dp2px(10) + minusMoreW4,
                                        left - dp2px(10), w4 / 2 + dp2px(10) + minusMoreW4,
                                        left + w3 + dp2px(10), w4 / 2 + dp2px(10) + minusMoreW4,
                                        left - dp2px(10) - sketchWidgetPadding, w4 / 2 - sketchWidgetPadding + minusMoreW4,
                                        left + sketchWidgetPadding, w4 / 2 - sketchWidgetPadding + minusMoreW4,
                                        left - dp2px(10) - sketchWidgetPadding, w4 / 2 + dp2px(10) + sketchWidgetPadding + minusMoreW4,
                                        left + sketchWidgetPadding, w4 / 2 + dp2px(10) + sketchWidgetPadding + minusMoreW4,
                                        sketchWidge.getToLeft(), 0
                                };
                            } else {
                                combinationPoint = new float[]{
                                        left - dp2px(10), -w4 / 2 - dp2px(10) + minusMoreW4,
                                        left + w3 + dp2px(10), -w4 / 2 - dp2px(10) + minusMoreW4,
                                        left - dp2px(10), w4 / 2 + dp2px(10) + minusMoreW4,
                                        left + w3 + dp2px(10), w4 / 2 + dp2px(10) + minusMoreW4,
                                        left + w3 - sketchWidgetPadding, -w4 / 2 - dp2px(10) - sketchWidgetPadding + minusMoreW4,
                                        left + w3 + dp2px(10) + sketchWidgetPadding, -w4 / 2 - dp2px(10) - sketchWidgetPadding + minusMoreW4,
                                        left + w3 - sketchWidgetPadding, -w4 / 2 + sketchWidgetPadding + minusMoreW4,
                                        left + w3 + dp2px(10) + sketchWidgetPadding, -w4 / 2 + sketchWidgetPadding + minusMoreW4,
                                        sketchWidge.getToLeft(), 0
                                };
                            }

                            matrix.postRotate((float) widgetDegrees);
                            matrix.postTranslate(drawStartX, drawStartY);
                            matrix.mapPoints(pointsFloat, combinationPoint);
                            sketchWidge.setPoints(pointsFloat);

                            drawWidgetWidth(canvas, combinationPoint, drawStartX, drawEndX, sketchWidge);

                            // The right jamb is at left + 2·w4. With the defaults (w3 20 dp, w4 10
                            // dp) that equals left + w3, so the two leaves of length w4 meet at
                            // left + w4, the middle of the opening.
                            float ww = left + w4 * 2;//右侧竖线的x
                            // Each leaf is a quarter arc of radius w4 centred on its hinge. For
                            // directions 1 and 3, the left arc runs from (left + w4, 0) to (left,
                            // w4), and the right arc from (left + 2·w4, w4) back to (left + w4,
                            // 0), so both tips meet at the centre of the opening on the edge.
                            if (widgeDirection == 1 || widgeDirection == 3) {
                                //白线覆盖
                                canvas.drawLine(left, 0, ww, 0, paint_line_bg);

                                //竖线在左侧
                                canvas.drawLine(left, 0, left, w4, paint_widget);
                                //竖线在右侧
                                canvas.drawLine(ww, 0, ww, w4, paint_widget);
                                RectF rectF = new RectF(
                                        left - w4,
                                        -w4,
                                        left + w4,
                                        w4);
                                canvas.drawArc(rectF, 0, 90, false, paint_widget);
                                RectF rectF1 = new RectF(
                                        left + w4,
                                        -w4,
                                        left + w4 * 3,
                                        w4);
                                canvas.drawArc(rectF1, 90, 90, false, paint_widget);
                            } else if (widgeDirection == 0 || widgeDirection == 2) {
                                //白线覆盖
                                canvas.drawLine(left, 0, ww, 0, paint_line_bg);

                                //竖线在左侧
                                canvas.drawLine(left, 0, left, -w4, paint_widget);
                                //竖线在右侧
                                canvas.drawLine(ww, 0, ww, -w4, paint_widget);
                                RectF rectF = new RectF(
                                        left - w4,
                                        -w4,
                                        left + w4,
                                        w4);
                                canvas.drawArc(rectF, 0, -90, false, paint_widget);
                                RectF rectF1 = new RectF(
                                        left + w4,
                                        -w4,
                                        left + w4 * 3,
                                        w4);
                                canvas.drawArc(rectF1, 180, 90, false, paint_widget);
                            }

                            break;
                        }
                        case 3: {
                            //画洞口代码
                            float left = sketchWidge.getToLeft() - w / 2;

                            // Same hit box as type 0; only the drawing differs, since the opening
                            // has no centre line.
                            if (drawStartX > drawEndX) {
                                combinationPoint = new float[]{
                                        left - dp2px(10), -w1 / 2 - dp2px(10),
                                        left + w + dp2px(10), -w1 / 2 - dp2px(10),
                                        left - dp2px(10), w1 / 2 + dp2px(10),
                                        left + w + dp2px(10), w1 / 2 + dp2px(10),
                                        left - dp2px(10) - sketchWidgetPadding, w1 / 2 - sketchWidgetPadding,
                                        left + sketchWidgetPadding, w1 / 2 - sketchWidgetPadding,
                                        left - dp2px(10) - sketchWidgetPadding, w1 / 2 + dp2px(10) + sketchWidgetPadding,
                                        left + sketchWidgetPadding, w1 / 2 + dp2px(10) + sketchWidgetPadding,
                                        sketchWidge.getToLeft(), 0
                                };
                            } else {
                                combinationPoint = new float[]{
                                        left - dp2px(10), -w1 / 2 - dp2px(10),
                                        left + w + dp2px(10), -w1 / 2 - dp2px(10),
                                        left - dp2px(10), w1 / 2 + dp2px(10),
                                        left + w + dp2px(10), w1 / 2 + dp2px(10),
                                        left + w - sketchWidgetPadding, -w1 / 2 - dp2px(10) - sketchWidgetPadding,
                                        left + w + dp2px(10) + sketchWidgetPadding, -w1 / 2 - dp2px(10) - sketchWidgetPadding,
                                        left + w - sketchWidgetPadding, -w1 / 2 + sketchWidgetPadding,
                                        left + w + dp2px(10) + sketchWidgetPadding, -w1 / 2 + sketchWidgetPadding,
                                        sketchWidge.getToLeft(), 0
                                };
                            }

                            matrix.postRotate((float) widgetDegrees);
                            matrix.postTranslate(drawStartX, drawStartY);
                            matrix.mapPoints(pointsFloat, combinationPoint);
                            sketchWidge.setPoints(pointsFloat);

                            drawWidgetWidth(canvas, combinationPoint, drawStartX, drawEndX, sketchWidge);

                            //Y轴+
                            canvas.drawLine(left, (w1 / 2), left + w, (w1 / 2), paint_widget);
                            //Y轴-
                            canvas.drawLine(left, (-w1 / 2), left + w, (-w1 / 2), paint_widget);
                            //x轴-
                            canvas.drawLine(left, -w1 / 2, left, w1 / 2, paint_widget);
                            //X轴+
                            canvas.drawLine(left + w, -w1 / 2, left + w, w1 / 2, paint_widget);
                            break;
                        }
                        case 4:
                        case 5: {
                            // Centres a square of side w7 on getToLeft along the edge.
                            float left = sketchWidge.getToLeft() - w7 / 2;

                            //偏移方向上的测试点在矩形内则向内偏移，否则向外偏移
                            float[] testPoint = {left - dp2px(10), minusW7 - dp2px(10) + minusW7};
                            // The test point lies just beyond the hit box on the -y side, at (left
                            // - 10 dp, -w7 - 10 dp). It is mapped to view coordinates the same way
                            // as the hit box, so it can be compared with the rectangle corners
                            // from recPoints.
                            float[] testPointMapped = new float[2];
                            Matrix testMatrix = new Matrix();
                            testMatrix.postRotate((float) widgetDegrees);
                            testMatrix.postTranslate(drawStartX, drawStartY);
                            testMatrix.mapPoints(testPointMapped, testPoint);
                            // list_point is a reused field, so it is cleared first; isInside then
                            // sees exactly this rectangle's four corners.
                            list_point.clear();
                            list_point.add(new PointF(recPoints[0], recPoints[1]));
                            list_point.add(new PointF(recPoints[2], recPoints[3]));
                            list_point.add(new PointF(recPoints[4], recPoints[5]));
                            list_point.add(new PointF(recPoints[6], recPoints[7]));
                            float offset;
                            // The symbol goes to the -y side when the test point falls inside the
                            // rectangle, and to the +y side otherwise. For a convex rectangle with
                            // the test point just off the edge, both cases put the symbol on the
                            // interior side of the wall. offset is the centre's y, ±w7/2, so the
                            // square touches the edge.
                            if (!isInside(new PointF(testPointMapped[0], testPointMapped[1]), list_point)) {
                                offset = -minusW7;
                            } else {
                                offset = minusW7;
                            }

                            if (drawStartX > drawEndX) {
                                combinationPoint = new float[]{
                                        left - dp2px(10), minusW7 - dp2px(10) + offset,
                                        left + w7 + dp2px(10), minusW7 - dp2px(10) + offset,
                                        left - dp2px(10), w7 / 2 + dp2px(10) + offset,
                                        left + w7 + dp2px(10), w7 / 2 + dp2px(10) + offset,
                                        left - dp2px(10) - sketchWidgetPadding, w7 / 2 - sketchWidgetPadding + offset,
                                        left + sketchWidgetPadding, w7 / 2 - sketchWidgetPadding + offset,
                                        left - dp2px(10) - sketchWidgetPadding, w7 / 2 + dp2px(10) + sketchWidgetPadding + offset,
                                        left + sketchWidgetPadding, w7 / 2 + dp2px(10) + sketchWidgetPadding + offset,
                                        sketchWidge.getToLeft(), 0
                                };
                            } else {
                                combinationPoint = new float[]{
                                        left - dp2px(10), minusW7 - dp2px(10) + offset,
                                        left + w7 + dp2px(10), minusW7 - dp2px(10) + offset,
                                        left - dp2px(10), w7 / 2 + dp2px(10) + offset,
                                        left + w7 + dp2px(10), w7 / 2 + dp2px(10) + offset,
                                        left + w7 - sketchWidgetPadding, minusW7 - dp2px(10) - sketchWidgetPadding + offset,
                                        left + w7 + dp2px(10) + sketchWidgetPadding, minusW7 - dp2px(10) - sketchWidgetPadding + offset,
                                        left + w7 - sketchWidgetPadding, minusW7 + sketchWidgetPadding + offset,
                                        left + w7 + dp2px(10) + sketchWidgetPadding, minusW7 + sketchWidgetPadding + offset,
                                        sketchWidge.getToLeft(), 0
                                };
                            }

                            matrix.postRotate((float) widgetDegrees);
                            matrix.postTranslate(drawStartX, drawStartY);
                            matrix.mapPoints(pointsFloat, combinationPoint);
                            sketchWidge.setPoints(pointsFloat);

                            drawWidgetWidth(canvas, combinationPoint, drawStartX, drawEndX, sketchWidge);

                            // Type 4 is the square from top to bottom (offset ± w7/2) with both
                            // diagonals. Type 5 is a circle of radius w7/2 at the same centre,
                            // with an X inset by 30 percent of the radius. Example: w7 20 px gives
                            // inset 3, so the X spans left + 3 to left + 17.
                            if (widgeType == 4) {
                                //带对角线的正方形
                                float top = minusW7 + offset;
                                float right = w7 + left;
                                float bottom = w7 / 2 + offset;
                                canvas.drawLine(left, top, right, top, paint_widget);
                                canvas.drawLine(left, bottom, right, bottom, paint_widget);
                                canvas.drawLine(left, top, left, bottom, paint_widget);
                                canvas.drawLine(right, top, right, bottom, paint_widget);
                                canvas.drawLine(left, top, right, bottom, paint_widget);
                                canvas.drawLine(right, top, left, bottom, paint_widget);
                            } else {
                                //圆圈
                                canvas.drawCircle((left + w7 / 2), offset, w7 / 2, paint_widget);
                                //X
                                float inset = 0.3f * w7 / 2;
                                float lineLeft = left + inset;
                                float lineRight = left + w7 - inset;
                                float lineTop = minusW7 + inset + offset;
                                float lineBottom = offset + (w7 / 2 - inset);
                                canvas.drawLine(lineLeft, lineTop, lineRight, lineBottom, paint_widget);
                                canvas.drawLine(lineRight, lineTop, lineLeft, lineBottom, paint_widget);
                            }
                            break;
                        }
                    }
                }

                // Undoes the turn in reverse order, rotate then translate, once per edge after all
                // its widgets, so the next edge starts again from view coordinates.
                canvas.rotate((float) -widgetDegrees);
                canvas.translate(-drawStartX, -drawStartY);
            }
        }
    }




    /**
     * Only stores the value; nothing calls invalidate, so the new unit shows from the next onDraw.
     */
    public void setUnit(int unit) {
        this.unit = unit;
    }

    /**
     * Passed to Data.setScale for every label. Like setUnit, it takes effect at the next draw.
     */
    public void setDecimal(int decimal) {
        this.decimal = decimal;
    }

    /**
     * Collects, in list order, the widgets of every line element and of every edge of every
     * rectangle element; arcs, paths and notes add none. The list is new, but it holds the same
     * SketchWidge objects, so their points and tags are those written at the last draw.
     */
    public List<SketchWidge> getWidgetList(){
        List<SketchWidge> widgeList = new ArrayList<>();
        int idx;
        for (idx = 0; idx < mImageElement.size(); idx++){
            if (mImageElement.get(idx).type == TYPE_LINE){
                LineView lineView = (LineView)mImageElement.get(idx);
                for (SketchWidge t : lineView.getList_widge()){
                    widgeList.add(t);
                }
            }else if (mImageElement.get(idx).type == TYPE_REC){
                Rectangle rec = (Rectangle)mImageElement.get(idx);
                for (RectangleLineEntity t : rec.getList_line()){
                    for (SketchWidge j : t.getList_widge()){
                        widgeList.add(j);
                    }
                }
            }
        }
        return widgeList;
    }



    /**
     * Draws note text inside its 28dp box. boxHeight is the mapped box height, and the baseline sits
     * half of it plus 4dp below the top. Example: at density 2 the box is 56px high, so the
     * baseline is 28 + 8 = 36px below the top.
     */
    private void drawNote(Canvas canvas, ImageElement t) {
        float[] floats = getBitmapPoints(t);
        PointF topLeft = new PointF(floats[0], floats[1]);
        PointF bottomLeft = new PointF(floats[4], floats[5]);


        // Taken from the mapped corners, so a note whose matrix scales by 2 gets a box twice as
        // tall, and the baseline moves down to match.
        int boxHeight = (int) (bottomLeft.y - topLeft.y);
        NoteView noteView = (NoteView) t;
        String text = noteView.getText();
        // paint_note_text is also the text paint of the length labels, so the colour set here
        // carries over to labels drawn later in the same pass.
        if (t.isSelect()) {
            paint_note_text.setColor(getResources().getColor(R.color.app_yellow));
        } else {
            paint_note_text.setColor(Color.BLACK);
        }
        canvas.drawText(text, topLeft.x, topLeft.y + dp2px(4) + boxHeight / 2, paint_note_text);
    }

    /**
     * Draws the stored path with paint_line, black on the white export like the lines.
     */
    private void drawPath(Canvas canvas, ImageElement t) {
        SketchEntity sketchEntity = (SketchEntity) t;
        Path path = sketchEntity.getmPath();
        // The Path is drawn as stored. The element matrix that getBitmapPoints applies to the
        // start and end points is not applied to the path here.
        canvas.drawPath(path, paint_line);
        invalidate();
    }

    /**
     * Draws an arc through three points around a centre. The bounding square uses the centre
     * mapped through the element matrix, while all angles come from the stored, unmapped points.
     * It also stores on the entity a Path built from the chord, then draws the visible arc in two
     * pieces, start to arc point and arc point to end, each swept clockwise in screen degrees.
     */
    private void drawArc(Canvas canvas, ImageElement t) {
        ArcEntity arcEntity = (ArcEntity) t;
        float[] floats = getBitmapPoints(arcEntity);

        float centerPointX = floats[30];
        float centerPointY = floats[31];

        // A square of side 2·radius around the mapped centre. drawArc and arcTo take their angles
        // on the oval inside it.
        RectF rectF = new RectF(
                centerPointX - arcEntity.radius,
                centerPointY - arcEntity.radius,
                centerPointX + arcEntity.radius,
                centerPointY + arcEntity.radius
        );

        PointF startP = arcEntity.getStartPoint();
        PointF endP = arcEntity.getEndPoint();
        PointF arcP = arcEntity.getArcPoint();

        // atan2 gives each point's angle from the centre between -180 and 180 degrees. Because
        // screen y grows downward, increasing angles run clockwise on screen.
        double startP_arc = Math.atan2((startP.y - arcEntity.getCenterPoint().y), (startP.x - arcEntity.getCenterPoint().x));
        double endP_arc = Math.atan2((endP.y - arcEntity.getCenterPoint().y), (endP.x - arcEntity.getCenterPoint().x));
        double arcP_arc = Math.atan2((arcP.y - arcEntity.getCenterPoint().y), (arcP.x - arcEntity.getCenterPoint().x));

        double startAngle = Math.toDegrees(startP_arc);
        double endAngle = Math.toDegrees(endP_arc);
        double arcAngle = Math.toDegrees(arcP_arc);

        // Half the chord from start to end; asin of its ratio to the radius is half the central
        // angle. Example: radius 100 and chord 100 give 50, and asin 0.5 is 30 degrees, so the
        // central angle is 60. A half chord longer than the radius makes asin return NaN.
        double chord = Math.sqrt(Math.pow(arcEntity.getStartPoint().x - arcEntity.getEndPoint().x, 2) + Math.pow(arcEntity.getStartPoint().y - arcEntity.getEndPoint().y, 2)) / 2;

        double chordAngle = Math.asin(chord / arcEntity.radius);

        double[] xs = new double[]{arcEntity.getStartPoint().x, arcEntity.getArcPoint().x, arcEntity.getEndPoint().x};
        double[] ys = new double[]{arcEntity.getStartPoint().y, arcEntity.getArcPoint().y, arcEntity.getEndPoint().y};
        double arcSweep = Utils.getAngleByThreeP(xs, ys);

        double pathSweep;

        // The value from Utils.getAngleByThreeP over start, arc point and end picks the short or
        // the long way. Above 90, the stored path sweeps the central angle (60 degrees in the
        // example); otherwise it sweeps 360 minus that (300).
        if (arcSweep > 90) {
            pathSweep = Math.toDegrees(chordAngle) * 2;
        } else {
            pathSweep = 360 - Math.toDegrees(chordAngle) * 2;
        }

        Path arcPath = new Path();
        arcPath.arcTo(
                rectF,
                (float) startAngle,
                (float) pathSweep
        );

        arcEntity.setArcPath(arcPath);
        double angle1, angle2;

        // angle1 is the clockwise sweep from start to the arc point, that is arcAngle - startAngle
        // brought into 0 to 360 case by case. For start 170 and arc -170 it gives -170 + 360 - 170
        // = 20, not -340.
        if (startAngle > 0) {
            if (arcAngle > 0) {
                if (startAngle > arcAngle) {
                    angle1 = 360 - startAngle + arcAngle;
                } else {
                    angle1 = arcAngle - startAngle;
                }
            } else {
                angle1 = arcAngle + 360 - startAngle;
            }
        } else {
            if (arcAngle > 0) {
                angle1 = arcAngle - startAngle;
            } else {
                if (startAngle > arcAngle) {
                    angle1 = arcAngle + 360 - startAngle;
                } else {
                    angle1 = arcAngle - startAngle;
                }
            }
        }

        // angle2 is the clockwise sweep from the arc point to the end, worked out the same way.
        if (arcAngle > 0) {
            if (endAngle > 0) {
                if (arcAngle > endAngle) {
                    angle2 = 360 - arcAngle + endAngle;
                } else {
                    angle2 = endAngle - arcAngle;
                }
            } else {
                angle2 = endAngle + 360 - arcAngle;
            }
        } else {
            if (endAngle > 0) {
                angle2 = endAngle - arcAngle;
            } else {
                if (arcAngle > endAngle) {
                    angle2 = endAngle + 360 - arcAngle;
                } else {
                    angle2 = endAngle - arcAngle;
                }
            }
        }

        //两段弧度超过360时交换起点和终点重新计算
        if (angle1 + angle2 > 360) {
            // A total over 360 means that, going clockwise from start, the end comes before the
            // arc point, so the clockwise path from end through the arc point to start is used
            // instead. Example: start 0, arc 60, end 30 give angle1 60 and angle2 330, a total of
            // 390. Swapped, angle11 is 30 and angle22 is 300: one 330-degree arc passing 60.
            double angle11, angle22;

            PointF startPoint = arcEntity.getEndPoint();
            PointF endPoint = arcEntity.getStartPoint();
            PointF arcPoint = arcEntity.getArcPoint();
            double aaStartP_arc = Math.atan2((startPoint.y - arcEntity.getCenterPoint().y), (startPoint.x - arcEntity.getCenterPoint().x));
            double aaEndP_arc = Math.atan2((endPoint.y - arcEntity.getCenterPoint().y), (endPoint.x - arcEntity.getCenterPoint().x));
            double aaArcP_arc = Math.atan2((arcPoint.y - arcEntity.getCenterPoint().y), (arcPoint.x - arcEntity.getCenterPoint().x));

            double aaStartAngle = Math.toDegrees(aaStartP_arc);
            double aaEndAngle = Math.toDegrees(aaEndP_arc);
            double aaArcAngle = Math.toDegrees(aaArcP_arc);

            // The half chord is symmetric in the two points, and aaXs/aaYs keep the original order.
            // So aaChordAngle and aaArcSweep equal chordAngle and arcSweep, and aaPathSweep equals
            // pathSweep; only the start angle of the stored path changes.
            double aaChord = Math.sqrt(Math.pow(arcEntity.getStartPoint().x - arcEntity.getEndPoint().x, 2) + Math.pow(arcEntity.getStartPoint().y - arcEntity.getEndPoint().y, 2)) / 2;
            double aaChordAngle = Math.asin(aaChord / arcEntity.radius);

            double[] aaXs = new double[]{arcEntity.getStartPoint().x, arcEntity.getArcPoint().x, arcEntity.getEndPoint().x};
            double[] aaYs = new double[]{arcEntity.getStartPoint().y, arcEntity.getArcPoint().y, arcEntity.getEndPoint().y};
            double aaArcSweep = Utils.getAngleByThreeP(aaXs, aaYs);
            double aaPathSweep;
            if (aaArcSweep > 90) {
                aaPathSweep = Math.toDegrees(aaChordAngle) * 2;
            } else {
                aaPathSweep = 360 - Math.toDegrees(aaChordAngle) * 2;
            }

            Path aaArcPath = new Path();
            aaArcPath.arcTo(
                    rectF,
                    (float) aaStartAngle,
                    (float) aaPathSweep);
            arcEntity.setArcPath(aaArcPath);

            if (aaStartAngle > 0) {
                if (aaArcAngle > 0) {
                    if (aaStartAngle > aaArcAngle) {
                        angle11 = 360 - aaStartAngle + aaArcAngle;
                    } else {
                        angle11 = aaArcAngle - aaStartAngle;
                    }
                } else {
                    angle11 = aaArcAngle + 360 - aaStartAngle;
                }
            } else {
                if (aaArcAngle > 0) {
                    angle11 = aaArcAngle - aaStartAngle;
                } else {
                    if (aaStartAngle > aaArcAngle) {
                        angle11 = aaArcAngle + 360 - aaStartAngle;
                    } else {
                        angle11 = aaArcAngle - aaStartAngle;
                    }
                }
            }

            if (aaArcAngle > 0) {
                if (aaEndAngle > 0) {
                    if (aaArcAngle > aaEndAngle) {
                        angle22 = 360 - aaArcAngle + aaEndAngle;
                    } else {
                        angle22 = aaEndAngle - aaArcAngle;
                    }
                } else {
                    angle22 = aaEndAngle + 360 - aaArcAngle;
                }
            } else {
                if (aaEndAngle > 0) {
                    angle22 = aaEndAngle - aaArcAngle;
                } else {
                    if (aaArcAngle > aaEndAngle) {
                        angle22 = aaEndAngle + 360 - aaArcAngle;
                    } else {
                        angle22 = aaEndAngle - aaArcAngle;
                    }
                }
            }

            // The first piece ends at the arc point's angle, where the second piece begins, so
            // together they form one continuous arc.
            canvas.drawArc(rectF, (float) aaStartAngle, (float) angle11, false, paint_line);
            canvas.drawArc(rectF, (float) aaArcAngle, (float) angle22, false, paint_line);

        } else {
            canvas.drawArc(rectF, (float) startAngle, (float) angle1, false, paint_line);
            canvas.drawArc(rectF, (float) arcAngle, (float) angle2, false, paint_line);
        }
    }


    /**
     * Draws a straight line between the mapped end points, then its length label and wall symbols
     * much as drawRec does for one edge, with tighter spacing. Ticks and arrows are 10 px, the
     * text band reaches 10 px past the text, the text drop is 4 raw px, hit-box margins are 5 dp
     * and padding is 3 dp.
     */
    private void drawLine(Canvas canvas, ImageElement t) {
        LineView lineView = (LineView) t;

        // Indices 8 to 11 are the mapped start and end points; the other 16 floats are offset
        // points that this method does not read.
        float[] points = getBitmapPoints(t);
        float startLeftX = points[8];
        float startLeftY = points[9];
        float endLeftX = points[10];
        float endLeftY = points[11];

        this.paint_widget.setColor(Color.BLACK);

        this.paint_line.setColor(Color.BLACK);

        canvas.drawLine(startLeftX, startLeftY, endLeftX, endLeftY, this.paint_line);

        // A length of -1 means no label. The text comes from the stored length, while the
        // dimension line spans the on-screen length, so the two can differ.
        if (lineView.getLength() != -1) {
            //画线的长度标注
            double angle;//弧度
            float startX, startY, endX, endY;
            // The same left-to-right swap as in drawRec, so the label is never upside down.
            if (startLeftX >= endLeftX) {
                angle = Math.atan2(startLeftY - endLeftY, (startLeftX - endLeftX));
                startX = endLeftX;
                startY = endLeftY;
                endX = startLeftX;
                endY = startLeftY;
            } else {
                angle = Math.atan2(endLeftY - startLeftY, (endLeftX - startLeftX));
                startX = startLeftX;
                startY = startLeftY;
                endX = endLeftX;
                endY = endLeftY;
            }
            double labelDegrees = angle * 180 / Math.PI;
            //数据转换
            data.setValue(lineView.length);
            data.setUnit(unit);
            data.setScale(decimal);
            String str = data.getStr();

            double length = Math.sqrt(Math.pow(endY - startY, 2) + Math.pow(endX - startX, 2));
            double textWidth = paint_note_text.measureText(str);
            double textHorStart = length / 2 - textWidth / 2;
            double textHorEnd = length / 2 + textWidth / 2;

            //标注线在文字两侧留出5dp
            double lineLeftEnd = textHorStart - dp2px(5);
            double lineRightStart = textHorEnd + dp2px(5);

            canvas.translate(startX, startY);
            canvas.rotate((float) labelDegrees);

            //length画线
            canvas.drawLine(0, lengthTextOffset - 10, 0, lengthTextOffset + 10, paint_line_length);
            canvas.drawLine((float) length, lengthTextOffset - 10, (float) length, lengthTextOffset + 10, paint_line_length);
            //画箭头
            canvas.drawLine(0, lengthTextOffset, 10, lengthTextOffset + 10, paint_line_length);
            canvas.drawLine(0, lengthTextOffset, 10, lengthTextOffset - 10, paint_line_length);
            canvas.drawLine((float) length, lengthTextOffset, (float) length - 10, lengthTextOffset + 10, paint_line_length);
            canvas.drawLine((float) length, lengthTextOffset, (float) length - 10, lengthTextOffset - 10, paint_line_length);

            canvas.drawLine(0, lengthTextOffset, (float) lineLeftEnd, lengthTextOffset, paint_line_length);
            canvas.drawLine((float) lineRightStart, lengthTextOffset, (float) length, lengthTextOffset, paint_line_length);

            //背景白色覆盖
            canvas.drawLine((float) textHorStart - 10, lengthTextOffset, (float) textHorEnd + 10, lengthTextOffset, paint_line_length_stroke);
            canvas.drawLine((float) textHorStart - 10, lengthTextOffset, (float) textHorEnd + 10, lengthTextOffset, paint_line_length_bg);

            //写字
            canvas.drawText(str, (float) textHorStart, lengthTextOffset + 4, paint_note_text);

            canvas.rotate((float) -labelDegrees);
            canvas.translate(-startX, -startY);
        }

        if (lineView.getList_widge().size() != 0) {
            double widgetDegrees;
            // The frame origin is the mapped start point, with no swap, so getToLeft is measured
            // from the line's start.
            widgetDegrees = Math.atan2((endLeftY - startLeftY), (endLeftX - startLeftX)) * 180 / Math.PI;
            canvas.translate(startLeftX, startLeftY);
            canvas.rotate((float) widgetDegrees);

            for (int i = 0; i < lineView.getList_widge().size(); i++) {
                SketchWidge sketchWidge = lineView.getList_widge().get(i);

                //按X坐标分区
                float x = sketchWidge.getPoints()[0];

                // The same four bands as on rectangle edges, sharing the same counters, so tags
                // keep counting across lines and rectangles in list order.
                if (x < mWidth / 4) {
                    section_index_A++;
                    section = "A" + section_index_A;
                } else if (x >= mWidth / 4 && x < mWidth * 2 / 4) {
                    section_index_B++;
                    section = "B" + section_index_B;
                } else if (x > mWidth * 2 / 4 && x < mWidth * 3 / 4) {
                    section_index_C++;
                    section = "C" + section_index_C;
                } else {
                    section_index_D++;
                    section = "D" + section_index_D;
                }

                float sketchWidgeScale = sketchWidge.getScale();
                // Smaller padding than on rectangle edges; it sizes the small square beside the
                // hit box.
                float sketchWidgetPadding = dp2px(3);

                int widgeDirection = sketchWidge.getDirection();
                Matrix matrix = new Matrix();

                float w = windowWidgeLength * sketchWidgeScale;//洞口矩形长
                float w1 = windowWidgeWidth * sketchWidgeScale;
                float w2 = singleDoorHWidth * sketchWidgeScale;//单开半边长
                float w3 = doubleDoorLength * sketchWidgeScale;//双开边长
                float w4 = doubleDoorWidth * sketchWidgeScale;//双开宽度
                float w7 = pilliarLength * sketchWidgeScale;//柱子边长

                float minusW7 = -w7 / 2;

                float[] pointsFloat = new float[18];
                float[] combinationPoint;

                // The same type codes as on rectangle edges. A code with no case draws nothing and
                // leaves the widget's points and tag unchanged.
                switch (lineView.getList_widge().get(i).getType()) {
                    case 0: {
                        //带中线的矩形
                        float left = sketchWidge.getToLeft() - w / 2;

                        // The side for the small square is chosen from the stored start and end x
                        // rather than the mapped points used for the frame angle.
                        if (lineView.startPoint.x > lineView.endPoint.x) {
                            combinationPoint = new float[]{
                                    left - dp2px(5), -w1 / 2 - dp2px(5),
                                    left + w + dp2px(5), -w1 / 2 - dp2px(5),
                                    left - dp2px(5), w1 / 2 + dp2px(5),
                                    left + w + dp2px(5), w1 / 2 + dp2px(5),
                                    left - dp2px(5) - sketchWidgetPadding, w1 / 2 - sketchWidgetPadding,
                                    left + sketchWidgetPadding, w1 / 2 - sketchWidgetPadding,
                                    left - dp2px(5) - sketchWidgetPadding, w1 / 2 + dp2px(5) + sketchWidgetPadding,
                                    left + sketchWidgetPadding, w1 / 2 + dp2px(5) + sketchWidgetPadding,
                                    sketchWidge.getToLeft(), 0
                            };
                        } else {
                            combinationPoint = new float[]{
                                    left - dp2px(5), -w1 / 2 - dp2px(5),
                                    left + w + dp2px(5), -w1 / 2 - dp2px(5),
                                    left - dp2px(5), w1 / 2 + dp2px(5),
                                    left + w + dp2px(5), w1 / 2 + dp2px(5),
                                    left + w - sketchWidgetPadding, -w1 / 2 - dp2px(5) - sketchWidgetPadding,
                                    left + w + dp2px(5) + sketchWidgetPadding, -w1 / 2 - dp2px(5) - sketchWidgetPadding,
                                    left + w - sketchWidgetPadding, -w1 / 2 + sketchWidgetPadding,
                                    left + w + dp2px(5) + sketchWidgetPadding, -w1 / 2 + sketchWidgetPadding,
                                    sketchWidge.getToLeft(), 0
                            };
                        }

                        matrix.postRotate((float) widgetDegrees);
                        matrix.postTranslate(startLeftX, startLeftY);
                        matrix.mapPoints(pointsFloat, combinationPoint);
                        sketchWidge.setPoints(pointsFloat);

                        // The stored x values are passed, so drawWidgetWidth flips its text by the
                        // same test that placed the small square above.
                        drawWidgetWidth(canvas, combinationPoint, lineView.startPoint.x, lineView.endPoint.x, sketchWidge);

                        float right = w + left;
                        canvas.drawLine(left, 0, right, 0, paint_widget);
                        canvas.drawLine(left, w1 / 2, right, w1 / 2, paint_widget);
                        canvas.drawLine(left, -w1 / 2, right, -w1 / 2, paint_widget);
                        canvas.drawLine(left, -w1 / 2, left, w1 / 2, paint_widget);
                        canvas.drawLine(right, -w1 / 2, right, w1 / 2, paint_widget);
                        break;
                    }

                    case 1: {
                        //画单开门的代码
                        float left = sketchWidge.getToLeft() - w2 / 2;

                        // Same swing-side shift as on rectangle edges: directions 0 and 1 toward
                        // -y, any other value toward +y.
                        float minusMoreW2;
                        if ((widgeDirection == 0) || (widgeDirection == 1)) {
                            minusMoreW2 = -w2 / 2;
                        } else {
                            minusMoreW2 = w2 / 2;
                        }

                        if (lineView.startPoint.x > lineView.endPoint.x) {
                            combinationPoint = new float[]{
                                    left - dp2px(5), minusW7 - dp2px(5) + minusMoreW2,
                                    left + w7 + dp2px(5), minusW7 - dp2px(5) + minusMoreW2,
                                    left - dp2px(5), w7 / 2 + dp2px(5) + minusMoreW2,
                                    left + w7 + dp2px(5), w7 / 2 + dp2px(5) + minusMoreW2,
                                    left - dp2px(5) - sketchWidgetPadding, w7 / 2 - sketchWidgetPadding + minusMoreW2,
                                    left + sketchWidgetPadding, w7 / 2 - sketchWidgetPadding + minusMoreW2,
                                    left - dp2px(5) - sketchWidgetPadding, w7 / 2 + dp2px(5) + sketchWidgetPadding + minusMoreW2,
                                    left + sketchWidgetPadding, w7 / 2 + dp2px(5) + sketchWidgetPadding + minusMoreW2,
                                    sketchWidge.getToLeft(), 0
                            };
                        } else {
                            combinationPoint = new float[]{
                                    left - dp2px(5), minusW7 - dp2px(5) + minusMoreW2,
                                    left + w7 + dp2px(5), minusW7 - dp2px(5) + minusMoreW2,
                                    left - dp2px(5), w7 / 2 + dp2px(5) + minusMoreW2,
                                    left + w7 + dp2px(5), w7 / 2 + dp2px(5) + minusMoreW2,
                                    left + w7 - sketchWidgetPadding, minusW7 - dp2px(5) - sketchWidgetPadding + minusMoreW2,
                                    left + w7 + dp2px(5) + sketchWidgetPadding, minusW7 - dp2px(5) - sketchWidgetPadding + minusMoreW2,
                                    left + w7 - sketchWidgetPadding, minusW7 + sketchWidgetPadding + minusMoreW2,
                                    left + w7 + dp2px(5) + sketchWidgetPadding, minusW7 + sketchWidgetPadding + minusMoreW2,
                                    sketchWidge.getToLeft(), 0
                            };
                        }

                        matrix.postRotate((float) widgetDegrees);
                        matrix.postTranslate(startLeftX, startLeftY);
                        matrix.mapPoints(pointsFloat, combinationPoint);
                        sketchWidge.setPoints(pointsFloat);

                        drawWidgetWidth(canvas, combinationPoint, lineView.startPoint.x, lineView.endPoint.x, sketchWidge);

                        // The same four hinge and swing cases as on rectangle edges; each first
                        // covers the line across the opening with the white stroke.
                        if (widgeDirection == 0) {
                            //白线覆盖
                            canvas.drawLine(left, 0, left + w2, 0, paint_line_bg);

                            //竖线在左侧
                            canvas.drawLine(left, 0, left, -w2, paint_widget);
                            float ww = left + w2;
                            RectF rectF = new RectF(
                                    left - w2,
                                    -w2,
                                    ww,
                                    w2);
                            canvas.drawArc(rectF, 0, -90, false, paint_widget);
                        } else if (widgeDirection == 1) {
                            //白线覆盖
                            canvas.drawLine(left, 0, left + w2, 0, paint_line_bg);

                            //竖线在右侧
                            canvas.drawLine(left + w2, 0, left + w2, -w2, paint_widget);
                            RectF rectF = new RectF(
                                    left,
                                    -w2,
                                    left + w2 * 2,
                                    w2);
                            canvas.drawArc(rectF, 180, 90, false, paint_widget);
                        } else if (widgeDirection == 2) {
                            //白线覆盖
                            canvas.drawLine(left, 0, left + w2, 0, paint_line_bg);

                            //竖线在左侧
                            canvas.drawLine(left, 0, left, w2, paint_widget);
                            float ww = left + w2;
                            RectF rectF = new RectF(
                                    left - w2,
                                    -w2,
                                    ww,
                                    w2);
                            canvas.drawArc(rectF, 0, 90, false, paint_widget);
                        } else if (widgeDirection == 3) {
                            //白线覆盖
                            canvas.drawLine(left, 0, left + w2, 0, paint_line_bg);

                            //竖线在右侧
                            canvas.drawLine(left + w2, 0, left + w2, w2, paint_widget);
                            RectF rectF = new RectF(
                                    left,
                                    -w2,
                                    left + w2 * 2,
                                    w2);
                            canvas.drawArc(rectF, 90, 90, false, paint_widget);
                        }
                        break;
                    }

                    case 2: {
                        //画双开门的代码
                        float left = sketchWidge.getToLeft() - w3 / 2;
                        float minusMoreW4;
                        if ((widgeDirection != 0) && (widgeDirection != 2)) {
                            minusMoreW4 = w4 / 2;
                        } else {
                            minusMoreW4 = -w4 / 2;
                        }

                        if (lineView.startPoint.x > lineView.endPoint.x) {
                            combinationPoint = new float[]{
                                    left - dp2px(5), -w4 / 2 - dp2px(5) + minusMoreW4,
                                    left + w3 + dp2px(5), -w4 / 2 - dp2px(5) + minusMoreW4,
                                    left - dp2px(5), w4 / 2 + dp2px(5) + minusMoreW4,
                                    left + w3 + dp2px(5), w4 / 2 + dp2px(5) + minusMoreW4,
                                    left - dp2px(5) - sketchWidgetPadding, w4 / 2 - sketchWidgetPadding + minusMoreW4,
                                    left + sketchWidgetPadding, w4 / 2 - sketchWidgetPadding + minusMoreW4,
                                    left - dp2px(5) - sketchWidgetPadding, w4 / 2 + dp2px(5) + sketchWidgetPadding + minusMoreW4,
                                    left + sketchWidgetPadding, w4 / 2 + dp2px(5) + sketchWidgetPadding + minusMoreW4,
                                    sketchWidge.getToLeft(), 0
                            };
                        } else {
                            combinationPoint = new float[]{
                                    left - dp2px(5), -w4 / 2 - dp2px(5) + minusMoreW4,
                                    left + w3 + dp2px(5), -w4 / 2 - dp2px(5) + minusMoreW4,
                                    left - dp2px(5), w4 / 2 + dp2px(5) + minusMoreW4,
                                    left + w3 + dp2px(5), w4 / 2 + dp2px(5) + minusMoreW4,
                                    left + w3 - sketchWidgetPadding, -w4 / 2 - dp2px(5) - sketchWidgetPadding + minusMoreW4,
                                    left + w3 + dp2px(5) + sketchWidgetPadding, -w4 / 2 - dp2px(5) - sketchWidgetPadding + minusMoreW4,
                                    left + w3 - sketchWidgetPadding, -w4 / 2 + sketchWidgetPadding + minusMoreW4,
                                    left + w3 + dp2px(5) + sketchWidgetPadding, -w4 / 2 + sketchWidgetPadding + minusMoreW4,
                                    sketchWidge.getToLeft(), 0
                            };
                        }

                        matrix.postRotate((float) widgetDegrees);
                        matrix.postTranslate(startLeftX, startLeftY);
                        matrix.mapPoints(pointsFloat, combinationPoint);
                        sketchWidge.setPoints(pointsFloat);

                        drawWidgetWidth(canvas, combinationPoint, lineView.startPoint.x, lineView.endPoint.x, sketchWidge);

                        // The right jamb is at left + 2·w4, so with the default sizes the two
                        // leaves meet in the middle of the opening.
                        float ww = left + w4 * 2;//右侧竖线的x
                        if (widgeDirection == 1 || widgeDirection == 3) {
                            //白线覆盖
                            canvas.drawLine(left, 0, ww, 0, paint_line_bg);

                            //竖线在左侧
                            canvas.drawLine(left, 0, left, w4, paint_widget);
                            //竖线在右侧
                            canvas.drawLine(ww, 0, ww, w4, paint_widget);
                            RectF rectF = new RectF(
                                    left - w4,
                                    -w4,
                                    left + w4,
                                    w4);
                            canvas.drawArc(rectF, 0, 90, false, paint_widget);
                            RectF rectF1 = new RectF(
                                    left + w4,
                                    -w4,
                                    left + w4 * 3,
                                    w4);
                            canvas.drawArc(rectF1, 90, 90, false, paint_widget);
                        } else if (widgeDirection == 0 || widgeDirection == 2) {
                            //白线覆盖
                            canvas.drawLine(left, 0, ww, 0, paint_line_bg);

                            //竖线在左侧
                            canvas.drawLine(left, 0, left, -w4, paint_widget);
                            //竖线在右侧
                            canvas.drawLine(ww, 0, ww, -w4, paint_widget);
                            RectF rectF = new RectF(
                                    left - w4,
                                    -w4,
                                    left + w4,
                                    w4);
                            canvas.drawArc(rectF, 0, -90, false, paint_widget);
                            RectF rectF1 = new RectF(
                                    left + w4,
                                    -w4,
                                    left + w4 * 3,
                                    w4);
                            canvas.drawArc(rectF1, 180, 90, false, paint_widget);
                        }

                        break;
                    }

                    case 3: {
                        //画洞口代码
                        float left = sketchWidge.getToLeft() - w / 2;

                        if (lineView.startPoint.x > lineView.endPoint.x) {
                            combinationPoint = new float[]{
                                    left - dp2px(5), -w1 / 2 - dp2px(5),
                                    left + w + dp2px(5), -w1 / 2 - dp2px(5),
                                    left - dp2px(5), w1 / 2 + dp2px(5),
                                    left + w + dp2px(5), w1 / 2 + dp2px(5),
                                    left - dp2px(5) - sketchWidgetPadding, w1 / 2 - sketchWidgetPadding,
                                    left + sketchWidgetPadding, w1 / 2 - sketchWidgetPadding,
                                    left - dp2px(5) - sketchWidgetPadding, w1 / 2 + dp2px(5) + sketchWidgetPadding,
                                    left + sketchWidgetPadding, w1 / 2 + dp2px(5) + sketchWidgetPadding,
                                    sketchWidge.getToLeft(), 0
                            };
                        } else {
                            combinationPoint = new float[]{
                                    left - dp2px(5), -w1 / 2 - dp2px(5),
                                    left + w + dp2px(5), -w1 / 2 - dp2px(5),
                                    left - dp2px(5), w1 / 2 + dp2px(5),
                                    left + w + dp2px(5), w1 / 2 + dp2px(5),
                                    left + w - sketchWidgetPadding, -w1 / 2 - dp2px(5) - sketchWidgetPadding,
                                    left + w + dp2px(5) + sketchWidgetPadding, -w1 / 2 - dp2px(5) - sketchWidgetPadding,
                                    left + w - sketchWidgetPadding, -w1 / 2 + sketchWidgetPadding,
                                    left + w + dp2px(5) + sketchWidgetPadding, -w1 / 2 + sketchWidgetPadding,
                                    sketchWidge.getToLeft(), 0
                            };
                        }

                        matrix.postRotate((float) widgetDegrees);
                        matrix.postTranslate(startLeftX, startLeftY);
                        matrix.mapPoints(pointsFloat, combinationPoint);
                        sketchWidge.setPoints(pointsFloat);

                        drawWidgetWidth(canvas, combinationPoint, lineView.startPoint.x, lineView.endPoint.x, sketchWidge);

                        // On a plain line the opening is drawn as two long sides with 2 px inward
                        // stubs at each end, instead of closed short sides.
                        float bottom = w1 / 2;
                        float right = left + w;
                        //Y轴+
                        canvas.drawLine(left, bottom, right, bottom, paint_widget);
                        //Y轴-
                        float top = -w1 / 2;
                        canvas.drawLine(left, top, right, top, paint_widget);
                        //两端的短竖线
                        canvas.drawLine(left, top, left, top + 2, paint_widget);
                        canvas.drawLine(left, bottom, left, bottom - 2, paint_widget);
                        canvas.drawLine(right, top, right, top + 2, paint_widget);
                        canvas.drawLine(right, bottom, right, bottom - 2, paint_widget);
                        break;
                    }

                    case 4:
                    case 5: {
                        // On a plain line the symbol sits on the -y side, centred at y = -w7/2 and
                        // touching the line; there is no inside test as there is for rectangles.
                        // Example: w7 20 px and dp2px(5) 10 give a hit box from y -30 to 10.
                        float left = sketchWidge.getToLeft() - w7 / 2;

                        if (lineView.startPoint.x > lineView.endPoint.x) {
                            combinationPoint = new float[]{
                                    left - dp2px(5), minusW7 - dp2px(5) + minusW7,
                                    left + w7 + dp2px(5), minusW7 - dp2px(5) + minusW7,
                                    left - dp2px(5), w7 / 2 + dp2px(5) + minusW7,
                                    left + w7 + dp2px(5), w7 / 2 + dp2px(5) + minusW7,
                                    left - dp2px(5) - sketchWidgetPadding, w7 / 2 - sketchWidgetPadding + minusW7,
                                    left + sketchWidgetPadding, w7 / 2 - sketchWidgetPadding + minusW7,
                                    left - dp2px(5) - sketchWidgetPadding, w7 / 2 + dp2px(5) + sketchWidgetPadding + minusW7,
                                    left + sketchWidgetPadding, w7 / 2 + dp2px(5) + sketchWidgetPadding + minusW7,
                                    sketchWidge.getToLeft(), 0
                            };
                        } else {
                            combinationPoint = new float[]{
                                    left - dp2px(5), minusW7 - dp2px(5) + minusW7,
                                    left + w7 + dp2px(5), minusW7 - dp2px(5) + minusW7,
                                    left - dp2px(5), w7 / 2 + dp2px(5) + minusW7,
                                    left + w7 + dp2px(5), w7 / 2 + dp2px(5) + minusW7,
                                    left + w7 - sketchWidgetPadding, minusW7 - dp2px(5) - sketchWidgetPadding + minusW7,
                                    left + w7 + dp2px(5) + sketchWidgetPadding, minusW7 - dp2px(5) - sketchWidgetPadding + minusW7,
                                    left + w7 - sketchWidgetPadding, minusW7 + sketchWidgetPadding + minusW7,
                                    left + w7 + dp2px(5) + sketchWidgetPadding, minusW7 + sketchWidgetPadding + minusW7,
                                    sketchWidge.getToLeft(), 0
                            };
                        }

                        matrix.postRotate((float) widgetDegrees);
                        matrix.postTranslate(startLeftX, startLeftY);
                        matrix.mapPoints(pointsFloat, combinationPoint);
                        sketchWidge.setPoints(pointsFloat);

                        drawWidgetWidth(canvas, combinationPoint, lineView.startPoint.x, lineView.endPoint.x, sketchWidge);

                        // Type 4 draws the square from y -w7 to 0 with both diagonals. Type 5
                        // draws a circle at (left + w7/2, -w7/2) with an X inset by 30 percent of
                        // the radius, running from -w7 + inset down to -inset.
                        if (lineView.getList_widge().get(i).getType() == 4) {
                            //带对角线的正方形
                            float right = left + w7;
                            canvas.drawLine(left, -w7, right, -w7, paint_widget);
                            canvas.drawLine(left, 0, right, 0, paint_widget);
                            canvas.drawLine(left, 0, left, -w7, paint_widget);
                            canvas.drawLine(right, 0, right, -w7, paint_widget);
                            canvas.drawLine(left, -w7, right, 0, paint_widget);
                            canvas.drawLine(right, -w7, left, 0, paint_widget);
                        } else {
                            //圆圈
                            canvas.drawCircle((left + w7 / 2), minusW7, w7 / 2, paint_widget);
                            //X
                            float inset = 0.3f * w7 / 2;
                            float lineLeft = left + inset;
                            float lineRight = left + w7 - inset;
                            float lineTop = -w7 + inset;
                            canvas.drawLine(lineLeft, lineTop, lineRight, -inset, paint_widget);
                            canvas.drawLine(lineRight, lineTop, lineLeft, -inset, paint_widget);
                        }
                        break;
                    }
                }
            }

            // Reverse order of the frame set-up, rotate first, so the canvas is back in view
            // coordinates for the next element.
            canvas.rotate((float) -widgetDegrees);
            canvas.translate(-startLeftX, -startLeftY);
        }
    }


    /**
     * Writes two texts by a widget's hit box in the local frame: its getLenghtWidth formatted by
     * data, skipped when 0, and the band tag from the section field, which it also stores on the
     * widget. Both are centred on the midpoint of the box's first edge, pointsFloat[0] to
     * pointsFloat[2]. Example: 100 to 160 with text 20 wide puts the text at x 120. The tag's
     * baseline is the box's first edge, and the value's baseline is 5 dp past the far edge.
     */
    private void drawWidgetWidth(Canvas canvas, float[] pointsFloat, float startX, float endX, SketchWidge sketchWidge) {
        float temp_5dp = dp2px(5);
        // This is the widget's stated size shown as text. It does not depend on the drawn symbol,
        // whose size comes from getScale.
        float widgetLength = sketchWidge.getLenghtWidth();
        data.setUnit(unit);
        data.setScale(decimal);
        data.setValue(widgetLength);
        String str = data.getStr();
        float stringLength = paint_widget_width.measureText(str);

        // Copies the section field, so the caller's band branch must run before this call;
        // otherwise the widget would get the previous widget's tag.
        sketchWidge.setTag(section);
        //计算区域文字的长度
        float sectionTextWidth = paint_widget_width.measureText(section);

        // For an edge running right to left, the local frame is about upside down on screen, so
        // the canvas is turned another 180 degrees and each local (x, y) is written as (-x, -y).
        // The value then sits by the box's local top edge and the tag by its local bottom edge,
        // which keeps the same screen order as the other branch, tag above and value below, with
        // upright text. The second rotate restores the canvas.
        if (startX > endX) {
            canvas.rotate(180);
            if (sketchWidge.getLenghtWidth() != 0) {
                canvas.drawText(str, -(pointsFloat[0] + (pointsFloat[2] - pointsFloat[0]) / 2 + stringLength / 2), -pointsFloat[1] + temp_5dp, paint_widget_width);
            }
            canvas.drawText(section, -(pointsFloat[0] + (pointsFloat[2] - pointsFloat[0]) / 2 + sectionTextWidth / 2), -pointsFloat[5], paint_widget_width);

            canvas.rotate(180);
        } else {
            if (sketchWidge.getLenghtWidth() != 0) {
                canvas.drawText(str, (pointsFloat[0]) + (pointsFloat[2] - pointsFloat[0]) / 2 - stringLength / 2, pointsFloat[5] + temp_5dp, paint_widget_width);
            }
            canvas.drawText(section, pointsFloat[0] + (pointsFloat[2] - pointsFloat[0]) / 2 - sectionTextWidth / 2, pointsFloat[1], paint_widget_width);
        }
    }


    /**
     * Builds a polygon from the first four points only, in list order, and tests the point with
     * the library's contains. An empty list returns false; a list of one to three points throws
     * IndexOutOfBoundsException at get.
     */
    public boolean isInside(PointF pointF, List<PointF> list_point) {
        if (list_point.size() == 0) return false;
        Polygon polygon = Polygon.Builder()
                .addVertex(new Point(list_point.get(0).x, list_point.get(0).y))
                .addVertex(new Point(list_point.get(1).x, list_point.get(1).y))
                .addVertex(new Point(list_point.get(2).x, list_point.get(2).y))
                .addVertex(new Point(list_point.get(3).x, list_point.get(3).y))
                .build();

        if (polygon.contains(new Point(pointF.x, pointF.y))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns x, y pairs in a layout that depends on the type. All but the rectangle case are
     * mapped through the element's matrix, and an unknown type returns null. Callers read fixed
     * offsets, so changing a layout means changing those readers too.
     */
    protected float[] getBitmapPoints(ImageElement t) {

        switch (t.type) {
            case TYPE_SKETCH: {
                SketchEntity sketchEntity = (SketchEntity) t;
                PointF startP = sketchEntity.getStartPoint();
                PointF endP = sketchEntity.getEndPoint();
                // Four floats: the start point and the end point.
                float[] dst = new float[4];
                float[] src = new float[]{
                        startP.x,
                        startP.y,
                        endP.x,
                        endP.y
                };
                t.matrix.mapPoints(dst, src);
                return dst;
            }
            case TYPE_NOTE: {

                // Eight floats: the top-left, top-right, bottom-left and bottom-right corners of a
                // box starting at the note's add point, as wide as the text plus 5 dp and 28 dp
                // tall. drawNote reads indices 0-1 and 4-5.
                NoteView noteView = (NoteView) t;
                PointF p = noteView.getAddPoint();
                float len = paint_note_text.measureText(noteView.getText());
                float offsetX = dp2px(5);
                float width = len + offsetX;
                //高度28dp
                float offsetY = dp2px(28);

                float[] dst = new float[8];
                float[] src = new float[]{
                        p.x,
                        p.y,
                        p.x + width,
                        p.y,
                        p.x,
                        p.y + offsetY,
                        p.x + width,
                        p.y + offsetY
                };

                t.matrix.mapPoints(dst, src);
                return dst;
            }
            case TYPE_ARC: {
                ArcEntity arcEntity = (ArcEntity) t;

                PointF startP = arcEntity.getStartPoint();
                PointF endP = arcEntity.getEndPoint();
                PointF arcP = arcEntity.getArcPoint();
                PointF centerPoint = arcEntity.getCenterPoint();
                // 32 floats. For start, end and arc point in turn come the point itself and then
                // the corners of a square reaching 15 dp each way around it, in the order (-x,+y),
                // (+x,+y), (+x,-y), (-x,-y). Indices 30-31 hold the centre, the only pair drawArc
                // reads.
                double distance = dp2px(15);
                double innerDistance = dp2px(15);

                float[] dst = new float[32];
                float[] src = new float[32];
                //起点各个角的坐标
                src[0] = startP.x;
                src[1] = startP.y;
                src[2] = (float) (startP.x - distance);
                src[3] = (float) (startP.y + innerDistance);
                src[4] = (float) (startP.x + distance);
                src[5] = (float) (startP.y + innerDistance);
                src[6] = (float) (startP.x + distance);
                src[7] = (float) (startP.y - innerDistance);
                src[8] = (float) (startP.x - distance);
                src[9] = (float) (startP.y - innerDistance);

                //终点各个角的坐标
                src[10] = endP.x;
                src[11] = endP.y;
                src[12] = (float) (endP.x - distance);
                src[13] = (float) (endP.y + innerDistance);
                src[14] = (float) (endP.x + distance);
                src[15] = (float) (endP.y + innerDistance);
                src[16] = (float) (endP.x + distance);
                src[17] = (float) (endP.y - innerDistance);
                src[18] = (float) (endP.x - distance);
                src[19] = (float) (endP.y - innerDistance);

                //圆弧各个角的坐标
                src[20] = arcP.x;
                src[21] = arcP.y;
                src[22] = (float) (arcP.x - distance);
                src[23] = (float) (arcP.y + innerDistance);
                src[24] = (float) (arcP.x + distance);
                src[25] = (float) (arcP.y + innerDistance);
                src[26] = (float) (arcP.x + distance);
                src[27] = (float) (arcP.y - innerDistance);
                src[28] = (float) (arcP.x - distance);
                src[29] = (float) (arcP.y - innerDistance);
                src[30] = centerPoint.x;
                src[31] = centerPoint.y;
                t.matrix.mapPoints(dst, src);
                return dst;
            }
            case TYPE_REC: {

                Rectangle rectangle = (Rectangle) t;
                PointF startLeftP, endLeftP, endRightP, startRightP;
                startLeftP = rectangle.list_point.get(0);
                endLeftP = rectangle.list_point.get(1);
                endRightP = rectangle.list_point.get(2);
                startRightP = rectangle.list_point.get(3);

                //每条边两侧偏移5dp
                double jiaoWeidu = Math.abs(Math.atan2(Math.abs(startLeftP.y - endLeftP.y), Math.abs(startLeftP.x - endLeftP.x)));
                float innerDistanceAB = (float) Math.sin(jiaoWeidu) * dp2px(5);
                float outerDistanceAB = (float) Math.cos(jiaoWeidu) * dp2px(5);
                float innerDistanceAB_true = Math.abs(innerDistanceAB);
                float outerDistanceAB_true = Math.abs(outerDistanceAB);
                float aX, aY, bX, bY, cX, cY, dX, dY;
                // The sign test picks the perpendicular. When dx and dy have the same sign, the
                // edge slopes down to the right on screen, so the -y side also moves +x. a and b
                // are start and end on one side, c and d are end and start on the other, giving a
                // 10 dp band around the edge in polygon order.
                if ((startLeftP.y - endLeftP.y) * (startLeftP.x - endLeftP.x) > 0) {
                    aX = startLeftP.x + innerDistanceAB_true;
                    aY = startLeftP.y - outerDistanceAB_true;
                    bX = endLeftP.x + innerDistanceAB_true;
                    bY = endLeftP.y - outerDistanceAB_true;

                    cX = endLeftP.x - innerDistanceAB_true;
                    cY = endLeftP.y + outerDistanceAB_true;
                    dX = startLeftP.x - innerDistanceAB_true;
                    dY = startLeftP.y + outerDistanceAB_true;
                } else {
                    aX = startLeftP.x - innerDistanceAB_true;
                    aY = startLeftP.y - outerDistanceAB_true;
                    bX = endLeftP.x - innerDistanceAB_true;
                    bY = endLeftP.y - outerDistanceAB_true;

                    cX = endLeftP.x + innerDistanceAB_true;
                    cY = endLeftP.y + outerDistanceAB_true;
                    dX = startLeftP.x + innerDistanceAB_true;
                    dY = startLeftP.y + outerDistanceAB_true;
                }

                // The same band is built for the other three edges, in corner order BC, CD and DA.
                double jiaoWeiduBC = Math.abs(Math.atan2(Math.abs(endLeftP.y - endRightP.y), Math.abs(endLeftP.x - endRightP.x)));
                float innerDistanceBC = (float) Math.sin(jiaoWeiduBC) * dp2px(5);
                float outerDistanceBC = (float) Math.cos(jiaoWeiduBC) * dp2px(5);
                float innerDistanceBC_true = Math.abs(innerDistanceBC);
                float outerDistanceBC_true = Math.abs(outerDistanceBC);
                float a1X, a1Y, b1X, b1Y, c1X, c1Y, d1X, d1Y;
                if ((endLeftP.y - endRightP.y) * (endLeftP.x - endRightP.x) > 0) {
                    a1X = endLeftP.x + innerDistanceBC_true;
                    a1Y = endLeftP.y - outerDistanceBC_true;
                    b1X = endRightP.x + innerDistanceBC_true;
                    b1Y = endRightP.y - outerDistanceBC_true;

                    c1X = endRightP.x - innerDistanceBC_true;
                    c1Y = endRightP.y + outerDistanceBC_true;
                    d1X = endLeftP.x - innerDistanceBC_true;
                    d1Y = endLeftP.y + outerDistanceBC_true;
                } else {
                    a1X = endLeftP.x - innerDistanceBC_true;
                    a1Y = endLeftP.y - outerDistanceBC_true;
                    b1X = endRightP.x - innerDistanceBC_true;
                    b1Y = endRightP.y - outerDistanceBC_true;

                    c1X = endRightP.x + innerDistanceBC_true;
                    c1Y = endRightP.y + outerDistanceBC_true;
                    d1X = endLeftP.x + innerDistanceBC_true;
                    d1Y = endLeftP.y + outerDistanceBC_true;
                }

                double jiaoWeiduCD = Math.abs(Math.atan2(Math.abs(endRightP.y - startRightP.y), Math.abs(endRightP.x - startRightP.x)));
                float innerDistanceCD = (float) Math.sin(jiaoWeiduCD) * dp2px(5);
                float outerDistanceCD = (float) Math.cos(jiaoWeiduCD) * dp2px(5);
                float innerDistanceCD_true = Math.abs(innerDistanceCD);
                float outerDistanceCD_true = Math.abs(outerDistanceCD);
                float a2X, a2Y, b2X, b2Y, c2X, c2Y, d2X, d2Y;
                if ((endRightP.y - startRightP.y) * (endRightP.x - startRightP.x) > 0) {
                    a2X = endRightP.x + innerDistanceCD_true;
                    a2Y = endRightP.y - outerDistanceCD_true;
                    b2X = startRightP.x + innerDistanceCD_true;
                    b2Y = startRightP.y - outerDistanceCD_true;

                    c2X = startRightP.x - innerDistanceCD_true;
                    c2Y = startRightP.y + outerDistanceCD_true;
                    d2X = endRightP.x - innerDistanceCD_true;
                    d2Y = endRightP.y + outerDistanceCD_true;
                } else {
                    a2X = endRightP.x - innerDistanceCD_true;
                    a2Y = endRightP.y - outerDistanceCD_true;
                    b2X = startRightP.x - innerDistanceCD_true;
                    b2Y = startRightP.y - outerDistanceCD_true;

                    c2X = startRightP.x + innerDistanceCD_true;
                    c2Y = startRightP.y + outerDistanceCD_true;
                    d2X = endRightP.x + innerDistanceCD_true;
                    d2Y = endRightP.y + outerDistanceCD_true;
                }

                double jiaoWeiduDA = Math.abs(Math.atan2(Math.abs(startRightP.y - startLeftP.y), Math.abs(startRightP.x - startLeftP.x)));
                float innerDistanceDA = (float) Math.sin(jiaoWeiduDA) * dp2px(5);
                float outerDistanceDA = (float) Math.cos(jiaoWeiduDA) * dp2px(5);
                float innerDistanceDA_true = Math.abs(innerDistanceDA);
                float outerDistanceDA_true = Math.abs(outerDistanceDA);
                float a3X, a3Y, b3X, b3Y, c3X, c3Y, d3X, d3Y;
                if ((startRightP.y - startLeftP.y) * (startRightP.x - startLeftP.x) > 0) {
                    a3X = startRightP.x + innerDistanceDA_true;
                    a3Y = startRightP.y - outerDistanceDA_true;
                    b3X = startLeftP.x + innerDistanceDA_true;
                    b3Y = startLeftP.y - outerDistanceDA_true;

                    c3X = startLeftP.x - innerDistanceDA_true;
                    c3Y = startLeftP.y + outerDistanceDA_true;
                    d3X = startRightP.x - innerDistanceDA_true;
                    d3Y = startRightP.y + outerDistanceDA_true;
                } else {
                    a3X = startRightP.x - innerDistanceDA_true;
                    a3Y = startRightP.y - outerDistanceDA_true;
                    b3X = startLeftP.x - innerDistanceDA_true;
                    b3Y = startLeftP.y - outerDistanceDA_true;

                    c3X = startLeftP.x + innerDistanceDA_true;
                    c3Y = startLeftP.y + outerDistanceDA_true;
                    d3X = startRightP.x + innerDistanceDA_true;
                    d3Y = startRightP.y + outerDistanceDA_true;
                }

                // 40 floats, not mapped: indices 0 to 7 are the corners as stored, followed by
                // four groups of 8, one band per edge in the order built above. drawRec reads only
                // indices 0 to 7.
                float[] dst = new float[]{
                        //原始点
                        startLeftP.x,
                        startLeftP.y,
                        endLeftP.x,
                        endLeftP.y,
                        endRightP.x,
                        endRightP.y,
                        startRightP.x,
                        startRightP.y,

                        //1直线
                        aX,
                        aY,
                        bX,
                        bY,
                        cX,
                        cY,
                        dX,
                        dY,

                        //2直线
                        a1X,
                        a1Y,
                        b1X,
                        b1Y,
                        c1X,
                        c1Y,
                        d1X,
                        d1Y,

                        //3直线
                        a2X,
                        a2Y,
                        b2X,
                        b2Y,
                        c2X,
                        c2Y,
                        d2X,
                        d2Y,

                        //4直线
                        a3X,
                        a3Y,
                        b3X,
                        b3Y,
                        c3X,
                        c3Y,
                        d3X,
                        d3Y};
                t.matrix.setValues(dst);
                return dst;
            }
            case TYPE_LINE: {
                LineView mImageLine = (LineView) t;
                PointF startP = mImageLine.startPoint;
                PointF endP = mImageLine.endPoint;
                //线两侧偏移5dp的点

                double jiaoWeidu = Math.abs(Math.atan2(Math.abs(endP.y - startP.y), Math.abs(endP.x - startP.x)));
                // Inner and outer offsets are computed the same way, so indices 12 to 19 hold the
                // same four side points as 0 to 7. They are reordered into polygon order (start on
                // one side, start on the other side, end on the other side, end on the first
                // side), while 0 to 7 come in pairs per end. Indices 8 to 11 are the end points.
                double innerDistanceX = Math.abs(Math.sin(jiaoWeidu) * dp2px(5));
                double innerDistanceY = Math.abs(Math.cos(jiaoWeidu) * dp2px(5));
                double outerDistanceX = Math.abs(Math.sin(jiaoWeidu) * dp2px(5));
                double outerDistanceY = Math.abs(Math.cos(jiaoWeidu) * dp2px(5));
                float[] dst = new float[20];
                // The same sign test as for rectangle edges decides which perpendicular the ±
                // pairs follow.
                if ((endP.y - startP.y) * (endP.x - startP.x) > 0) {
                    float[] src = new float[20];
                    src[0] = (float) (startP.x - innerDistanceX);
                    src[1] = (float) (startP.y + innerDistanceY);
                    src[2] = (float) (startP.x + innerDistanceX);
                    src[3] = (float) (startP.y - innerDistanceY);
                    src[4] = (float) (endP.x - innerDistanceX);
                    src[5] = (float) (endP.y + innerDistanceY);
                    src[6] = (float) (endP.x + innerDistanceX);
                    src[7] = (float) (endP.y - innerDistanceY);

                    //原始点
                    src[8] = startP.x;
                    src[9] = startP.y;
                    src[10] = endP.x;
                    src[11] = endP.y;

                    //偏移
                    src[12] = (float) (startP.x - outerDistanceX);
                    src[13] = (float) (startP.y + outerDistanceY);
                    src[14] = (float) (startP.x + outerDistanceX);
                    src[15] = (float) (startP.y - outerDistanceY);
                    src[16] = (float) (endP.x + outerDistanceX);
                    src[17] = (float) (endP.y - outerDistanceY);
                    src[18] = (float) (endP.x - outerDistanceX);
                    src[19] = (float) (endP.y + outerDistanceY);
                    mImageLine.matrix.mapPoints(dst, src);
                } else {
                    float[] src = new float[20];
                    src[0] = (float) (startP.x + innerDistanceX);
                    src[1] = (float) (startP.y + innerDistanceY);
                    src[2] = (float) (startP.x - innerDistanceX);
                    src[3] = (float) (startP.y - innerDistanceY);
                    src[4] = (float) (endP.x + innerDistanceX);
                    src[5] = (float) (endP.y + innerDistanceY);
                    src[6] = (float) (endP.x - innerDistanceX);
                    src[7] = (float) (endP.y - innerDistanceY);

                    //原始点
                    src[8] = startP.x;
                    src[9] = startP.y;
                    src[10] = endP.x;
                    src[11] = endP.y;

                    //偏移
                    src[12] = (float) (startP.x + outerDistanceX);
                    src[13] = (float) (startP.y + outerDistanceY);
                    src[14] = (float) (startP.x - outerDistanceX);
                    src[15] = (float) (startP.y - outerDistanceY);
                    src[16] = (float) (endP.x - outerDistanceX);
                    src[17] = (float) (endP.y - outerDistanceY);
                    src[18] = (float) (endP.x + outerDistanceX);
                    src[19] = (float) (endP.y + outerDistanceY);
                    t.matrix.mapPoints(dst, src);
                }
                return dst;
            }
        }
        // Reached only for a type with no case. Each draw method is called only for its own type
        // from onDraw, so none of them gets this null.
        return null;
    }

    /**
     * Returns an int, so every dp size in this class is a whole number of pixels. The conversion
     * itself is done by Dp2pxUtil with this view's context.
     */
    public int dp2px(float dp) {
        return Dp2pxUtil.dip2px(getContext(), dp);
    }

    /**
     * applyDimension scales sp by the display's scaled density, and the cast truncates toward
     * zero: 14 sp at a scaled density of 2.75 gives 38.5, returned as 38.
     */
    public int sp2px(float mSp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                mSp, getResources().getDisplayMetrics());
    }


}
