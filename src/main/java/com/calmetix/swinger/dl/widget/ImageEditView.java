/*
 * Lets the user draw, select, move and label three kinds of annotation over the base view:
 * measured lines (type 0), numbered text notes (type 1) and four-cornered shapes whose edges carry
 * lengths (type 2), all kept in mImageElement and painted in list order by onDraw. onTouchEvent
 * drives editing. On down it hit-tests through checkInner from the topmost element, updates
 * selectIndex and mode, or creates a new element for the current mode; on move it stretches,
 * reshapes or drags; on up it finishes the gesture. Each committed change goes through addHistory,
 * which stores a deep-copied snapshot for revoke and reDo and then has saveView2Local turn a copy
 * into maps on a shared background thread, and setData rebuilds the elements from that saved form.
 * The mode and history listeners are called without null checks, so they must be set before
 * touches or undo reach the view.
 */
package com.calmetix.swinger.dl.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.module.Data;
import com.calmetix.swinger.dl.utils.Utils;
import com.snatik.polygon.Polygon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageEditView extends BaseView {
    /**
     * Methods index mImageElement with it directly, so code that removes an element resets it to
     * -1 in the same step.
     */
    private int selectIndex = -1; // 标记是否有元素被选中
    private int transformTag = 0;
    private int deleteTag = 0;
    /**
     * Paint and hit-test order: onDraw paints from index 0 upward, so later elements cover earlier
     * ones, and checkInner scans from the end so the one drawn on top is hit first. Type values 0,
     * 1 and 2 decide the LineView, NoteView and Rectangle casts throughout.
     */
    private ArrayList<ImageElement> mImageElement = new ArrayList<>(); // 元素列表
    /**
     * Each entry is a full snapshot of copies made by copyObj, so restoring one never shares
     * objects with the live list. addHistory keeps at most 21 entries.
     */
    private LinkedList<ArrayList<ImageElement>> list_history = new LinkedList<>(); // 历史记录
    /**
     * Touch handling also rewrites mode to match what was hit (1 for a line, 2 for a note, 4 for a
     * rectangle) and reports it through onModeChangeListener; setMode and setLineColor change it
     * without reporting. In mode 3 most of these rewrites are skipped, except selecting a note.
     */
    public int mode = 0; //模式 1绘制线段 2文字批注 3选择颜色 4绘制矩形

    /**
     * Position in list_history of the snapshot now on screen; -1 means none, either before the
     * first snapshot or after revoke cleared the only one. addHistory moves it to the last entry,
     * revoke steps it down and reDo steps it up.
     */
    int historyIndex = -1; //标记历史记录/撤销位置
    /**
     * paint_line is shared by line strokes, rectangle edges and selection circles, so each draw
     * method sets its colour from the element before using it. paint_note_num is recoloured on
     * each note draw depending on selection.
     */
    private Paint paint_line, paint_note_num, paint_note_circle, paint_note_circle_yellow, paint_note_circle_line;

    private Bitmap deleteIcon;
    private Paint paint_rec_bg_sel;
    private Paint mPaintForLineAndCircle;
    /**
     * Each is drawn as one thick round-capped line, which gives a pill-shaped dark background:
     * paint_note_bg behind note text, paint_line_length_bg behind length labels.
     */
    private Paint paint_note_bg, paint_line_length_bg;

    /**
     * Radius in pixels of a note's numbered circle, dp2px(14) from init; drawNote also uses it to
     * inset the note's background and text.
     */
    int radius;
    /**
     * unit and decimal are handed to data for every label draw, so values from setUnit and
     * setDecimal show on the next redraw.
     */
    int unit;
    int decimal;

    /**
     * Fixed end for the line or rectangle being drawn or reshaped: the down point when creating,
     * or the unmoved end when a line's endpoint is grabbed. addLine copies it rather than storing
     * it, because this object is overwritten on later gestures.
     */
    private Point startPoint = new Point(); //绘制线段时的起始点

    private int lineColor;

    /**
     * noteNum is raised by addNote and lowered by deleteElement. noteIndex is recounted from 1 on
     * every onDraw, so a note's number is its position among the notes: [line, note, rectangle,
     * note] numbers them 1 and 2, and deleting the first renumbers the other to 1.
     */
    private int noteNum = 0;
    private int noteIndex = 1;
    /**
     * Scratch polygon reused by checkInner for every element it tests; it is cleared at the start
     * of each element.
     */
    List<Point> list_point = new ArrayList<>();

    /**
     * Map keys of the saved records; saveView2Local writes them and setData reads them, so
     * renaming one stops earlier saved data from loading.
     */
    final String KEY_TYPE = "KEY_TYPE";
    final String KEY_MATRIX = "KEY_MATRIX";
    //线
    final String KEY_STARTPOINT = "KEY_STARTPOINT";
    final String KEY_ENDPOINT = "KEY_ENDPOINT";
    final String KEY_LENGTH = "KEY_LENGTH";
    final String KEY_UNIT = "KEY_UNIT";

    //文字
    final String KEY_TEXT = "KEY_TEXT";
    final String KEY_LINECOLOR = "KEY_LINECOLOR";

    //矩形框
    final String KEY_LISTPOINT = "KEY_LISTPOINT";
    final String KEY_LISTLINE = "KEY_LISTLINE";

    /**
     * Set through the public setters below. onSaveDataPrepared is checked for null and called on
     * the save thread; onHistorySizeChanged and onModeChangeListener are called without a check.
     */
    OnSaveDataPrepared onSaveDataPrepared;
    OnHistorySizeChanged onHistorySizeChanged;
    OnModeChangeListener onModeChangeListener;

    private String TAG = "ImageEditView";

    /**
     * Only stores the mode: nothing is reported to onModeChangeListener and no element is
     * deselected, so the next touch acts on the new mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Inflation constructor; init builds the paints and loads the default colour once, and they
     * are reused for every draw.
     */
    public ImageEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Default colour for new lines and rectangles until setLineColor picks another.
        lineColor = getResources().getColor(R.color.app_yellow);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.close);
        mPaintForLineAndCircle = new Paint();
        mPaintForLineAndCircle.setAntiAlias(true);// 设置抗锯齿
        mPaintForLineAndCircle.setColor(Color.BLACK);// 设置画笔颜色
        mPaintForLineAndCircle.setAlpha(170);

        paint_line = new Paint(); // 初始化画笔
        paint_line.setAntiAlias(true);// 设置抗锯齿
        paint_line.setColor(lineColor);// 设置画笔颜色
        paint_line.setStyle(Paint.Style.STROKE);// 设置画笔为空心
        paint_line.setStrokeWidth(dp2px(2.5f));// 设置画笔宽度
        paint_line.setStrokeCap(Paint.Cap.ROUND);// 直线末端的样式是圆角的

        paint_note_bg = new Paint();
        paint_note_bg.setAntiAlias(true);// 设置抗锯齿
        paint_note_bg.setColor(Color.BLACK);
        paint_note_bg.setAlpha(200);
        paint_note_bg.setStyle(Paint.Style.STROKE);// 设置画笔为空心
        // dp2px(28f) matches the diameter of the note circle, twice radius = dp2px(14), so the
        // round-capped background is as tall as the circle it runs from.
        paint_note_bg.setStrokeWidth(dp2px(28f));// 设置画笔宽度
        paint_note_bg.setStrokeCap(Paint.Cap.ROUND);// 直线末端的样式是圆角的

        paint_line_length_bg = new Paint();
        paint_line_length_bg.setAntiAlias(true);// 设置抗锯齿
        paint_line_length_bg.setColor(Color.BLACK);
        paint_line_length_bg.setAlpha(200);
        paint_line_length_bg.setStyle(Paint.Style.STROKE);// 设置画笔为空心
        // Narrower than the note background: drawLine and drawRec draw it 15 dp above the measured
        // line, behind a label whose baseline sits 10 dp above.
        paint_line_length_bg.setStrokeWidth(dp2px(20f));// 设置画笔宽度
        paint_line_length_bg.setStrokeCap(Paint.Cap.ROUND);// 直线末端的样式是圆角的

        paint_note_num = new Paint();
        paint_note_num.setAntiAlias(true);// 设置抗锯齿
        paint_note_num.setTextSize(sp2px(14f));
        paint_note_num.setColor(lineColor);

        paint_note_circle = new Paint();
        paint_note_circle.setAntiAlias(true);// 设置抗锯齿
        paint_note_circle.setColor(Color.parseColor("#1C1C1E"));// 设置画笔颜色
        paint_note_circle.setStyle(Paint.Style.FILL);// 设置填充

        paint_note_circle_yellow = new Paint();
        paint_note_circle_yellow.setAntiAlias(true);// 设置抗锯齿
        paint_note_circle_yellow.setColor(getResources().getColor(R.color.app_yellow));// 设置画笔颜色
        paint_note_circle_yellow.setStyle(Paint.Style.FILL);// 设置填充

        paint_note_circle_line = new Paint();
        paint_note_circle_line.setAntiAlias(true);// 设置抗锯齿
        paint_note_circle_line.setColor(getResources().getColor(R.color.black));// 设置画笔颜色
        paint_note_circle_line.setStyle(Paint.Style.STROKE);// 设置画笔为空心
        paint_note_circle_line.setStrokeWidth(2);// 设置画笔宽度

        paint_rec_bg_sel = new Paint();
        paint_rec_bg_sel.setAntiAlias(true);// 设置抗锯齿
        paint_rec_bg_sel.setColor(getResources().getColor(R.color.app_yellow));// 设置画笔颜色
        paint_rec_bg_sel.setAlpha(100);
        paint_rec_bg_sel.setStyle(Paint.Style.FILL_AND_STROKE);// 设置画笔整体

        radius = dp2px(14);
    }

    /**
     * A colour of 0 only switches to mode 3 and keeps the current colour. Otherwise the colour
     * becomes the default for new lines and rectangles, and a selected line or rectangle is
     * recoloured and a snapshot recorded; a selected note is left as it is.
     */
    public void setLineColor(int lineColor) {
        if (lineColor == 0) {
            mode = 3;
            return;
        }
        this.lineColor = lineColor;
        paint_line.setColor(lineColor);
        mode = 3;
        if (selectIndex != -1 && mImageElement.get(selectIndex) instanceof LineView) {
            ((LineView) mImageElement.get(selectIndex)).lineColor = lineColor;
            addHistory();
            invalidate();
        }
        if (selectIndex != -1 && mImageElement.get(selectIndex) instanceof Rectangle) {
            ((Rectangle) mImageElement.get(selectIndex)).lineColor = lineColor;
            addHistory();
            invalidate();
        }
    }

    /**
     * Dispatches each element on its type, in list order; any other type value is skipped.
     * noteIndex is reset before the loop and raised after each note, so drawNote labels notes 1,
     * 2, 3 in list order.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        noteIndex = 1;
        for (ImageElement imageElement : mImageElement) {
            switch (imageElement.type) {
                case 0:
                    drawLine(canvas, imageElement);
                    break;
                case 1:
                    drawNote(canvas, imageElement);
                    noteIndex++;
                    break;
                case 2:
                    drawRec(canvas, imageElement);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Edges and the selected fill come from list_point directly, while the chosen-edge circles and
     * length labels use getBitmapPoints indices 0 to 7, two per corner. Edge i runs from corner i
     * to corner (i + 1) % 4, so edge 3 closes the shape from corner 3 back to corner 0, and
     * list_line holds the edges in that order.
     */
    private void drawRec(Canvas canvas, ImageElement imageElement) {
        Rectangle rec = (Rectangle) imageElement;
        Point point0 = rec.list_point.get(0);
        Point point1 = rec.list_point.get(1);
        Point point2 = rec.list_point.get(2);
        Point point3 = rec.list_point.get(3);

        float[] points = getBitmapPoints(imageElement);

        paint_line.setColor(rec.lineColor);
        // setColor replaces the alpha with the colour's own, so the 100 alpha for the translucent
        // fill has to be applied again after it.
        paint_rec_bg_sel.setColor(rec.lineColor);
        paint_rec_bg_sel.setAlpha(100);

        canvas.drawLine(point0.x, point0.y, point1.x, point1.y, paint_line);
        canvas.drawLine(point1.x, point1.y, point2.x, point2.y, paint_line);
        canvas.drawLine(point2.x, point2.y, point3.x, point3.y, paint_line);
        canvas.drawLine(point3.x, point3.y, point0.x, point0.y, paint_line);

        if (rec.isSelect()) {
            Path path = new Path();
            path.moveTo(point0.x,point0.y);
            path.lineTo(point1.x,point1.y);
            path.lineTo(point2.x,point2.y);
            path.lineTo(point3.x,point3.y);
            path.lineTo(point0.x,point0.y);
            path.close();
            canvas.drawPath(path,paint_rec_bg_sel);
        }

        // A chosen edge gets circles of circleRadius at both of its corners; edge 0 uses corners 0
        // and 1, edge 3 uses corners 3 and 0.
        for (int i = 0; i < rec.list_line.size(); i++) {
            if (rec.list_line.get(i).isChosed) {
                switch (i) {
                    case 0:
                        canvas.drawCircle(points[0], points[1], dp2px(circleRadius), paint_line);
                        canvas.drawCircle(points[2], points[3], dp2px(circleRadius), paint_line);

                        break;
                    case 1:
                        canvas.drawCircle(points[2], points[3], dp2px(circleRadius), paint_line);
                        canvas.drawCircle(points[4], points[5], dp2px(circleRadius), paint_line);

                        break;
                    case 2:
                        canvas.drawCircle(points[4], points[5], dp2px(circleRadius), paint_line);
                        canvas.drawCircle(points[6], points[7], dp2px(circleRadius), paint_line);

                        break;
                    case 3:
                        canvas.drawCircle(points[6], points[7], dp2px(circleRadius), paint_line);
                        canvas.drawCircle(points[0], points[1], dp2px(circleRadius), paint_line);

                        break;
                }
            }
            // A length of -1 marks an edge with no measurement, which is drawn without a label.
            if (rec.list_line.get(i).getLength() != -1) {
                float startPointX = 0, startPointY = 0, endPointX = 0, endPointY = 0;


                switch (i) {
                    case 0:
                        startPointX = points[0];
                        startPointY = points[1];
                        endPointX = points[2];
                        endPointY = points[3];
                        break;
                    case 1:
                        startPointX = points[2];
                        startPointY = points[3];
                        endPointX = points[4];
                        endPointY = points[5];
                        break;
                    case 2:
                        startPointX = points[4];
                        startPointY = points[5];
                        endPointX = points[6];
                        endPointY = points[7];
                        break;
                    case 3:
                        startPointX = points[6];
                        startPointY = points[7];
                        endPointX = points[0];
                        endPointY = points[1];
                        break;


                }


                double degrees;
                float left, top;
                // The label is laid out from whichever end is further left, so the atan2 angle
                // stays within -90 to 90 degrees and the text is never upside down. For an edge
                // from (100, 50) to (20, 50), startX >= endX gives atan2(0, 80) = 0 degrees with
                // the origin at (20, 50).
                if (startPointX >= endPointX) {
                    degrees = Math.atan2(startPointY - endPointY, startPointX - endPointX) * 180 / Math.PI;
                    left = endPointX;
                    top = endPointY;
                } else {
                    degrees = Math.atan2(endPointY - startPointY, endPointX - startPointX) * 180 / Math.PI;
                    left = startPointX;
                    top = startPointY;
                }
                data.setValue(rec.list_line.get(i).getLength());
                data.setUnit(unit);
                data.setScale(decimal);
                String text = data.getStr();

                //数学中心点坐标
                double distance = Math.sqrt(Math.pow(startPointY - endPointY, 2) + Math.pow(startPointX - endPointX, 2));
                // distance is the edge length in pixels and the label is centred on its midpoint:
                // with distance 200 and a text width of 60, leftx is 70, and the background runs
                // from 70 minus the padding to 130 plus the padding.
                double textWidth = paint_note_text.measureText(text);
                double leftx = distance / 2 - textWidth / 2;
                double leftPadding = dp2px(5);
                double rightPadding = dp2px(5);

                // Translating to the left end and rotating makes the edge the local x axis, so the
                // label and background at negative y sit above the edge. Both are undone in
                // reverse order afterwards; otherwise every later shape in this draw would inherit
                // the transform.
                canvas.translate(left, top);
                canvas.rotate((float) degrees);
                canvas.drawLine((float) (leftx - leftPadding), -dp2px(15), (float) (distance / 2 + textWidth / 2 + rightPadding), -dp2px(15), paint_line_length_bg);
                canvas.drawText(text, (float) leftx, -dp2px(10), paint_note_text);
                canvas.rotate(-(float) degrees);
                canvas.translate(-left, -top);
            }
        }
    }

    /**
     * Lays out a note from its mapped points: left and top from 0 and 1, right from 2, bottom from
     * 5 and the circle's bottom from 7. The numbered circle sits at the left end unless the note
     * has reached the right edge, where it moves to the right end. The matrix is then nudged back
     * on screen; the points were already computed, so the corrected position shows on the next
     * draw.
     */
    private void drawNote(Canvas canvas, ImageElement imageElement) {
        float[] points = getBitmapPoints(imageElement);
        float left = points[0];
        float top = points[1];
        float right = points[2];
        float bottom = points[5];
        float circleBottom = points[7];
        int height = (int) (bottom - top);
        String text = ((NoteView) imageElement).text;

        // A note with no text gets no background pill, only its numbered circle.
        if (text.length() != 0) {
            canvas.drawLine(left + radius, top + height / 2, right - radius, top + height / 2, paint_note_bg);
        }
        // Width of the number text, half of which is subtracted so the number is centred on the
        // circle.
        float width = paint_note_num.measureText(noteIndex + "");
        // Past the right edge the matrix is shifted left by the overflow: with right at 1100 and a
        // view width of 1080 that is postTranslate(-20, 0).
        if (right >= getWidth()) {
            imageElement.matrix.postTranslate(getWidth() - right, 0);
            // Selected notes draw a dark fill, a yellow fill over it and a thin black ring, with a
            // black number; unselected notes show only the dark circle with a yellow number. Both
            // branches set paint_note_num's colour because it keeps its colour between draws.
            if (imageElement.isSelect()) {
                paint_note_num.setColor(Color.BLACK);
                canvas.drawCircle(right - radius, top + height / 2, radius, paint_note_circle);
                canvas.drawCircle(right - radius, top + height / 2, radius, paint_note_circle_yellow);
                canvas.drawCircle(right - radius, top + height / 2, radius, paint_note_circle_line);
                canvas.drawText(text, left + radius, top + height / 2 + dp2px(4), paint_note_text);
                canvas.drawText(noteIndex + "", right - (radius + width / 2), top + height / 2 + dp2px(5), paint_note_num);
            } else {
                paint_note_num.setColor(getResources().getColor(R.color.app_yellow));
                canvas.drawCircle(right - radius, top + height / 2, radius, paint_note_circle);
                canvas.drawText(text, left + radius, top + height / 2 + dp2px(4), paint_note_text);
                canvas.drawText(noteIndex + "", right - (radius + width / 2), top + height / 2 + dp2px(5), paint_note_num);
            }
        } else {
            if (imageElement.isSelect()) {
                paint_note_num.setColor(Color.BLACK);
                canvas.drawCircle(left + radius, top + height / 2, radius, paint_note_circle);
                canvas.drawCircle(left + radius, top + height / 2, radius, paint_note_circle_yellow);
                canvas.drawCircle(left + radius, top + height / 2, radius, paint_note_circle_line);
                canvas.drawText(text, left + radius * 2 + dp2px(5), top + height / 2 + dp2px(4), paint_note_text);
                canvas.drawText(noteIndex + "", left + radius - width / 2, top + height / 2 + dp2px(5), paint_note_num);
            } else {
                paint_note_num.setColor(getResources().getColor(R.color.app_yellow));
                canvas.drawCircle(left + radius, top + height / 2, radius, paint_note_circle);
                canvas.drawText(text, left + radius * 2 + dp2px(5), top + height / 2 + dp2px(4), paint_note_text);
                canvas.drawText(noteIndex + "", left + radius - width / 2, top + height / 2 + dp2px(5), paint_note_num);
            }
        }

        // The same correction on the other sides: a note at left -30 moves right by 30, one above
        // the top moves down, and one whose circle ends below mHeight moves up by the excess. A
        // left of exactly 0 also calls postTranslate, with 0.
        if (left <= 0) {
            imageElement.matrix.postTranslate(-left, 0);
        }
        if (top < 0) {
            imageElement.matrix.postTranslate(0, -top);

        }
        if (circleBottom > mHeight) {
            imageElement.matrix.postTranslate(0, mHeight - circleBottom);
        }
    }

    /**
     * Draws a line element from getBitmapPoints: two short strokes from values 0 to 7 and the main
     * stroke between the ends at 8 to 11. The length label follows the same layout as a rectangle
     * edge in drawRec.
     */
    private void drawLine(Canvas canvas, ImageElement imageElement) {
        LineView lineView = (LineView) imageElement;

        float[] values = getBitmapPoints(imageElement);

        float startTickAX = values[0];
        float startTickAY = values[1];
        float startTickBX = values[2];
        float startTickBY = values[3];
        float endTickAX = values[4];
        float endTickAY = values[5];
        float endTickBX = values[6];
        float endTickBY = values[7];
        float startX = values[8];
        float startY = values[9];
        float endX = values[10];
        float endY = values[11];

        // paint_line is shared, so its colour is reset to this line's own before any stroke.
        paint_line.setColor(lineView.lineColor);
        canvas.drawLine(startTickAX, startTickAY, startTickBX, startTickBY, paint_line);
        canvas.drawLine(endTickAX, endTickAY, endTickBX, endTickBY, paint_line);
        canvas.drawLine(startX, startY, endX, endY, paint_line);

        //绘制批注
        if (lineView.getLength() != -1) {
            double degrees;
            float left, top;
            // Same rule as for rectangle edges: the angle runs from the left end to the right end,
            // with the origin at the left end. Indices 8 to 11 are the line's own ends, the
            // same points checkInner uses for handles.
            if (startX >= endX) {
                degrees = Math.atan2(startY - endY, startX - endX) * 180 / Math.PI;
                left = endX;
                top = endY;
            } else {
                degrees = Math.atan2(endY - startY, endX - startX) * 180 / Math.PI;
                left = startX;
                top = startY;
            }


            data.setValue(lineView.length);
            data.setUnit(unit);
            data.setScale(decimal);
            String text = data.getStr();

            //数学中心点坐标
            double distance = Math.sqrt(Math.pow(endY - startY, 2) + Math.pow(endX - startX, 2));
            double textWidth = paint_note_text.measureText(text);
            double leftx = distance / 2 - textWidth / 2;
            double leftPadding = dp2px(5);
            double rightPadding = dp2px(5);

            canvas.translate(left, top);
            canvas.rotate((float) degrees);
            canvas.drawLine((float) (leftx - leftPadding), -dp2px(15), (float) (distance / 2 + textWidth / 2 + rightPadding), -dp2px(15), paint_line_length_bg);
            canvas.drawText(text, (float) leftx, -dp2px(10), paint_note_text);
            canvas.rotate(-(float) degrees);
            canvas.translate(-left, -top);
        }


        // A selected line shows circles of circleRadius dp at both ends.
        if (lineView.isSelect()) {
            canvas.drawCircle(startX, startY, dp2px(circleRadius), paint_line);
            canvas.drawCircle(endX, endY, dp2px(circleRadius), paint_line);
        }
    }

    /**
     * Handles one gesture at a time. Down picks what is under the finger and either starts editing
     * it or creates a new element for the mode; move applies the edit chosen on down; up records
     * the result and clears the per-gesture flags.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        curPoint = new Point((int) event.getX(), (int) (event.getY()));
        // Message 2 on every event, whatever its action, keeps the magnifier following the finger
        // once showMag is on, and does nothing otherwise.
        handler.sendEmptyMessage(2);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                anchorX = event.getX();
                anchorY = event.getY();

                // Long press: message 0 arrives 1.5 s later and turns on the magnifier only if
                // isDown is still true. Up sends message 1 at once, clearing isDown, so releasing
                // earlier cancels it.
                isDown = true;
                Message message = Message.obtain();
                message.what = 0;
                handler.sendMessageDelayed(message, 1500);

                // entity says which element and which part of it is under the finger; index -1
                // means empty space.
                returnEntity entity = checkInner(new Point((int) anchorX, (int) anchorY));
                Log.i(TAG, "onTouchEvent: index=" + entity.index + " point=" + entity.startEnd + " recPoint=" + entity.recPointIndex + " recLine=" + entity.recLineIndex);
                int index = entity.index;
                // The previous selection is cleared before the new hit is applied, so the old
                // element stops drawing as selected; for a rectangle that also unchooses every
                // edge and resets selectLine.
                if (selectIndex != -1) {
                    mImageElement.get(selectIndex).setSelect(false);
                    if (mImageElement.get(selectIndex) instanceof NoteView) {
                        String text = ((NoteView) mImageElement.get(selectIndex)).text;
                        // A note left with empty text is dropped on the next tap. The whole
                        // gesture is consumed, so that tap neither selects nor creates anything:
                        // colorUnselectClick makes move and up ignore the rest of it.
                        if (text.length() == 0) {
                            mImageElement.remove(selectIndex);
                            selectIndex = -1;
                            onElementSelectListener.onNothingSelect();
                            colorUnselectClick = true;
                            return true;
                        }
                    } else if (mImageElement.get(selectIndex) instanceof Rectangle) {
                        List<RectangleLineEntity> list = new ArrayList<>();
                        list.addAll(((Rectangle) mImageElement.get(selectIndex)).list_line);
                        for (RectangleLineEntity line : list) {
                            line.setChosed(false);
                        }
                        ((Rectangle) mImageElement.get(selectIndex)).selectLine = -1;
                    }
                }
                // A grab near a line's end, outside colour mode, starts an endpoint edit. The
                // matrix is reset and both ends rewritten to their current screen positions, so
                // any earlier drag is baked into the points. The grabbed end always becomes
                // endPoint and the other is pinned in startPoint: grabbing the start (startEnd 0)
                // swaps the two, so refreshLine can move endPoint alone. redrawFlag = 1 makes move
                // call refreshLine and skip the matrix drag.
                if (entity.startEnd != -1 && index != -1 && mImageElement.get(index).type == 0 && mode != 3) { //当前选中线
                    mode = 1;
                    onModeChangeListener.onModeChange(mode);

                    selectIndex = index;
                    mImageElement.get(selectIndex).setSelect(true);
                    redrawFlag = 1;
                    float[] points = entity.points;
                    float startX = points[8];
                    float startY = points[9];
                    float endX = points[10];
                    float endY = points[11];
                    if (entity.startEnd == 0) {
                        mImageElement.get(selectIndex).matrix = new Matrix();
                        startPoint.set((int) endX, (int) endY);
                        ((LineView) mImageElement.get(selectIndex)).startPoint = new Point((int) endX, (int) endY);
                        ((LineView) mImageElement.get(selectIndex)).endPoint = new Point((int) startX, (int) startY);
                    } else {
                        mImageElement.get(selectIndex).matrix = new Matrix();
                        startPoint.set((int) startX, (int) startY);
                        ((LineView) mImageElement.get(selectIndex)).startPoint = new Point((int) startX, (int) startY);
                        ((LineView) mImageElement.get(selectIndex)).endPoint = new Point((int) endX, (int) endY);
                    }
                } else {
                    // needDrag records whether the down landed on the element that was already
                    // selected.
                    if (selectIndex == index && index != -1) {
                        needDrag = true;
                    } else {
                        needDrag = false;
                    }

                    // downMatrix keeps the element's matrix as it was on down; move sets the
                    // matrix to it plus the total offset from the down point rather than summing
                    // per-event steps. Down at (100, 100) and a move to (130, 90) gives
                    // postTranslate(30, -10) on the down matrix.
                    selectIndex = -1;
                    //判断元素是否被选中
                    if (index != -1) {
                        downMatrix.set(mImageElement.get(index).matrix);
                        selectIndex = index;
                        mImageElement.get(selectIndex).setSelect(true);
                    }
                }
                // Corner hit: corner i makes edge i (corner i to i + 1) the chosen edge and its
                // length is reported, and moveRectPoint makes move put this corner under the
                // finger. In colour mode the mode switch and callbacks are skipped.
                if (entity.recPointIndex != -1) {
                    List<RectangleLineEntity> list = new ArrayList<>();
                    list.addAll(((Rectangle) mImageElement.get(selectIndex)).list_line);
                    for (Iterator<RectangleLineEntity> iterator = list.iterator(); iterator.hasNext(); ) {
                        RectangleLineEntity line = iterator.next();
                        line.setChosed(false);
                    }

                    moveRectPoint = true;
                    moveRectPointIndex = entity.getRecPointIndex();

                    selectIndex = index;
                    mImageElement.get(selectIndex).setSelect(true);
                    ((Rectangle) mImageElement.get(selectIndex)).list_line.get(entity.recPointIndex).setChosed(true);
                    ((Rectangle) mImageElement.get(selectIndex)).selectLine = entity.recPointIndex;
                    if (mode != 3) {
                        mode = 4;
                        onModeChangeListener.onModeChange(mode);
                        onElementSelectListener.onRectLineSelect();
                        onElementSelectListener.onLineSelect((((Rectangle) mImageElement.get(selectIndex)).list_line.get(entity.recPointIndex).length));

                    }
                }
                // Edge hit: edge recLineIndex becomes chosen and selected, and moveRectLine makes
                // move shift both its corners with each step of the finger.
                if (entity.recLineIndex != -1) {
                    List<RectangleLineEntity> list = new ArrayList<>();
                    list.addAll(((Rectangle) mImageElement.get(selectIndex)).list_line);
                    ((Rectangle) mImageElement.get(selectIndex)).selectLine = entity.recLineIndex;

                    for (Iterator<RectangleLineEntity> iterator = list.iterator(); iterator.hasNext(); ) {
                        RectangleLineEntity line = iterator.next();
                        line.setChosed(false);
                    }
                    moveRectLine = true;
                    selectIndex = index;
                    mImageElement.get(selectIndex).setSelect(true);
                    ((Rectangle) mImageElement.get(selectIndex)).list_line.get(entity.getRecLineIndex()).setChosed(true);
                    if (mode != 3) {
                        mode = 4;
                        onModeChangeListener.onModeChange(mode);
                        onElementSelectListener.onLineSelect(((Rectangle) mImageElement.get(selectIndex)).list_line.get(entity.getRecLineIndex()).length);
                    }
                }
                // A hit inside a rectangle but on no corner or edge moves the whole shape;
                // selectLine takes recLineIndex, which is -1 on this path, so no edge stays
                // chosen.
                if (index != -1 && entity.recLineIndex == -1 && entity.recPointIndex == -1) {
                    if (mImageElement.get(index) instanceof Rectangle) {
                        List<RectangleLineEntity> list = new ArrayList<>();
                        list.addAll(((Rectangle) mImageElement.get(selectIndex)).list_line);
                        ((Rectangle) mImageElement.get(selectIndex)).selectLine = entity.recLineIndex;

                        for (Iterator<RectangleLineEntity> iterator = list.iterator(); iterator.hasNext(); ) {
                            RectangleLineEntity line = iterator.next();
                            line.setChosed(false);
                        }
                        moveRect = true;
                        selectIndex = index;
                        mImageElement.get(selectIndex).setSelect(true);
                        if (mode != 3) {
                            mode = 4;
                            onModeChangeListener.onModeChange(mode);
                            onElementSelectListener.onRectLineSelect();
                        }
                    }
                }



                // Lines and notes report their selection here; rectangles have already done so
                // above. A note switches to mode 2 even in colour mode, while a line leaves mode 3
                // in place.
                if (selectIndex != -1) {
                    switch (mImageElement.get(selectIndex).type) {
                        case 0:
                            if (mode != 3) {
                                mode = 1;
                                onModeChangeListener.onModeChange(mode);

                                if (null != onElementSelectListener){
                                    onElementSelectListener.onLineSelect(((LineView) mImageElement.get(selectIndex)).length);
                                }
                            }
                            break;
                        case 1:
                            mode = 2;
                            onModeChangeListener.onModeChange(mode);
                            if (onElementSelectListener != null) {
                                onElementSelectListener.onNotSelect(((NoteView) mImageElement.get(selectIndex)).text);
                            }
                            break;
                    }
                } else {
                    // Nothing was hit, so the mode decides: 1 and 4 add a zero-size line or
                    // rectangle at the down point for move to stretch, 2 adds an empty selected
                    // note, and 3 reports nothing selected and consumes the rest of the gesture.
                    // Any other mode, the initial 0 included, does nothing.
                    switch (mode) {
                        case 1:
                            this.startPoint.set((int) anchorX, (int) anchorY);

                            addLine(this.startPoint);
                            break;
                        case 2:
                            this.startPoint.set((int) anchorX, (int) anchorY);
                            addNote("", anchorX, anchorY);
                            break;
                        case 3:
                            if (null != onElementSelectListener){
                                onElementSelectListener.onNothingSelect();
                            }
                            colorUnselectClick = true;
                            break;
                        case 4:
                            this.startPoint.set((int) anchorX, (int) anchorY);
                            addRectangle((int) anchorX, (int) anchorY);
                            break;
                    }
                }


                // lastMove feeds the per-event deltas of rectangle edge and body moves; starting
                // it at the down point measures the first delta from there.
                lastMove = new Point((int) anchorX, (int) anchorY);
                break;
            }

            // Every edit here except the stretch of a new rectangle waits until the finger has
            // left the system touch slop around the down point, so small jitter on a tap changes
            // nothing.
            case MotionEvent.ACTION_MOVE:
                if (colorUnselectClick) {
                    return true;
                }

                float x = event.getX();
                float y = event.getY();
                // y is clamped into 0..getHeight() so stretched or moved points stay inside the
                // view vertically; x is not clamped.
                if (y < 0) {
                    y = 0;
                } else if (y > getHeight()) {
                    y = getHeight();
                }
                // Past the slop, an endpoint edit or a new line in mode 1 has its end follow the
                // finger.
                if (Math.hypot(x - anchorX, y - anchorY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    if (redrawFlag == 1 || (selectIndex == -1 && mode == 1)) {
                        refreshLine(startPoint, new Point((int) x, (int) y));
                    }
                }


                // A new rectangle follows the finger from the first move, without the slop test.
                if (mode == 4 && selectIndex == -1) {
                    refreshRectangle(startPoint, new Point((int) x, (int) y));
                }

                // Corner drag: the corner is set to the finger's position, not moved by a delta.
                if (moveRectPoint && Math.hypot(x - anchorX, y - anchorY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    ((Rectangle) mImageElement.get(selectIndex)).list_point.set(moveRectPointIndex, new Point((int) x, (int) y));
                }
                // Edge drag: both corners of the selected edge, i and (i + 1) % 4, move by the
                // finger's change since the last event; each delta is truncated to int on its own.
                if (moveRectLine && Math.hypot(x - anchorX, y - anchorY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    Rectangle rec = ((Rectangle) mImageElement.get(selectIndex));
                    float offX = x - lastMove.x;
                    float offY = y - lastMove.y;

                    switch (rec.selectLine) {
                        case 0:
                            rec.pointMove(0, (int) offX, (int) offY);
                            rec.pointMove(1, (int) offX, (int) offY);
                            break;
                        case 1:
                            rec.pointMove(1, (int) offX, (int) offY);
                            rec.pointMove(2, (int) offX, (int) offY);

                            break;
                        case 2:
                            rec.pointMove(2, (int) offX, (int) offY);
                            rec.pointMove(3, (int) offX, (int) offY);
                            break;
                        case 3:
                            rec.pointMove(3, (int) offX, (int) offY);
                            rec.pointMove(0, (int) offX, (int) offY);
                            break;
                    }
                    invalidate();

                }

                // Body drag: all four corners move by the same per-event delta.
                if (moveRect && Math.hypot(x - anchorX, y - anchorY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    Rectangle rec = ((Rectangle) mImageElement.get(selectIndex));
                    float offX = x - lastMove.x;
                    float offY = y - lastMove.y;
                    rec.pointMove(0, (int) offX, (int) offY);
                    rec.pointMove(1, (int) offX, (int) offY);
                    rec.pointMove(2, (int) offX, (int) offY);
                    rec.pointMove(3, (int) offX, (int) offY);
                    invalidate();
                }

                // Outside an endpoint edit, any selected element is also dragged through its
                // matrix, and dragFlag tells up to record a snapshot. Rectangle corner, edge and
                // body moves run with selectIndex set and redrawFlag not 1, so they set dragFlag
                // as well and are recorded through it.
                if (selectIndex != -1) {
                    if (redrawFlag != 1) {
                        if (Math.hypot(x - anchorX, y - anchorY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                            dragFlag = 1;
                            moveMatrix.set(downMatrix);
                            moveMatrix.postTranslate(x - anchorX, y - anchorY);
                            mImageElement.get(selectIndex).matrix.set(moveMatrix);
                            invalidate();
                        }

                    }
                }

                lastMove = new Point((int) x, (int) y);
                break;
            // Message 1 goes out first, so isDown is false before any pending long-press message
            // can run.
            case MotionEvent.ACTION_UP:
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = (int) event.getX();
                message.arg2 = (int) event.getY();
                handler.sendMessage(message);

                // A gesture consumed on down, a colour-mode tap on empty space or the removal of
                // an empty note, ends here; the flag is cleared for the next gesture.
                if (colorUnselectClick) {
                    colorUnselectClick = false;
                    return true;
                }
                y = event.getY();
                if (y < 0) {
                    y = 0;
                } else if (y > getHeight()) {
                    y = getHeight();
                }
                // Finishing a new line: its end is set to the release point, then a release within
                // the touch slop counts as a tap and the zero-length line just appended is removed
                // through removeLine, while a longer drag records a snapshot.
                switch (mode) {
                    case 1:
                        if (selectIndex == -1) {
                            if (Math.hypot(event.getX() - anchorX, event.getY() - anchorY)
                                    > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                                refreshLine(startPoint, new Point((int) event.getX(), (int) y));
                            }

                            if (Math.hypot(event.getX() - anchorX, y - anchorY)
                                    < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                                Log.i(TAG, "onTouchEvent: 线段点击空白");
                                removeLine();
                                if (null != onElementSelectListener){
                                    onElementSelectListener.onNothingSelect();
                                }
                            } else {
                                addHistory();
                            }
                        }
                        break;

                    // Same rule for a new rectangle, whose corners already followed the finger
                    // during move.
                    case 4:
                        if (selectIndex == -1) {
                            if (Math.hypot(event.getX() - anchorX, y - anchorY)
                                    < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                                Log.i(TAG, "onTouchEvent: 点击空白");
                                removeLine();
                                if (null != onElementSelectListener){
                                    onElementSelectListener.onNothingSelect();
                                }

                            } else {
                                addHistory();
                            }
                        }
                        break;
                }


                // Ends an endpoint edit, and records it only when the finger moved beyond the
                // slop.
                if (redrawFlag == 1) {
                    if (Math.hypot(event.getX() - anchorX, event.getY() - anchorY)
                            > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        refreshLine(startPoint, new Point((int) event.getX(), (int) y));
                        addHistory();
                    }
                    // redrawFlag is cleared whether or not the edit was recorded, so the next
                    // gesture does not start as an endpoint edit.
                    redrawFlag = 0;
                }

                // A matrix drag, or a rectangle edit that set dragFlag, is recorded once per
                // gesture here.
                if (dragFlag == 1) {
                    addHistory();
                }
                dragFlag = 0;
                needDrag = false;

                // Clearing these ends the rectangle edit, so a move without a fresh down cannot
                // reshape it.
                moveRectPoint = false;
                moveRectPointIndex = 0;

                moveRectLine = false;

                moveRect = false;

                // Dismissing the magnifier and clearing showMag means the next press needs its own
                // long press to show it.
                if (magnifier != null)
                    magnifier.dismiss();
                showMag = false;
                invalidate();
                break;


        }

        // Every event is consumed so this view keeps receiving the move and up events of its
        // gestures.
        return true;
    }


    /**
     * Stretches the newest element, the rectangle being drawn, between its corner 0 and the
     * finger: corner 2 becomes the finger point, corner 1 takes the finger's x and corner 3 the
     * finger's y, each keeping its other coordinate. With corners at a down point (10, 10) and the
     * finger at (110, 60), the corners become (10, 10), (110, 10), (110, 60) and (10, 60).
     */
    private void refreshRectangle(Point start, Point end) {
        Rectangle rectangle = (Rectangle) mImageElement.get(mImageElement.size() - 1);
        rectangle.list_point.get(1).x = end.x;
        rectangle.list_point.get(3).y = end.y;
        rectangle.list_point.set(2, end);
        invalidate();
    }

    /**
     * Appends a zero-size rectangle at the down point with an identity matrix; it reaches history
     * only when up sees a drag beyond the slop.
     */
    private void addRectangle(int currentX, int currentY) {
        Point point = new Point(currentX, currentY);
        Rectangle rec = new Rectangle(point, point, lineColor);
        rec.matrix = new Matrix();
        mImageElement.add(rec);
        invalidate();
    }

    /**
     * Result of checkInner; each field stays -1 when its part was not hit. index is the element,
     * startEnd the grabbed end of a line (0 start, 1 end), recPointIndex a rectangle corner and
     * recLineIndex a rectangle edge. points is filled only for line and note hits, with that
     * element's mapped points.
     */
    class returnEntity {
        float [] points;
        int index = -1;
        int startEnd = -1; //用于竖线判断 0start 1end
        int recPointIndex = -1;
        int recLineIndex = -1;

        public int getRecPointIndex() {
            return recPointIndex;
        }

        public int getRecLineIndex() {
            return recLineIndex;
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
    }

    /**
     * Tests the point against each element from the topmost down. A line is hit within dp2px(16)
     * of an end or inside the polygon at indices 12 to 19; a note inside its four mapped corners;
     * a rectangle on a corner within dp2px(36), in one of four edge bands, or inside its body.
     * Line, note, corner and edge hits stop the search; a body hit is kept only if nothing lower
     * is hit.
     */
    public returnEntity checkInner(Point point) {
        returnEntity result = new returnEntity();
        boolean found = false;

        //逆序遍历元素 从而优先选中上层元素
        for (int i = mImageElement.size() - 1; i >= 0; i--) {
            float[] points = getBitmapPoints(mImageElement.get(i));
            list_point.clear();

            switch (mImageElement.get(i).type) {
                case 0:
                    float startX = points[8];
                    float startY = points[9];
                    float endX = points[10];
                    float endY = points[11];

                    double startDistance = Math.sqrt(Math.pow(point.x - startX, 2) + Math.pow(point.y - startY, 2));
                    double endDistance = Math.sqrt(Math.pow(point.x - endX, 2) + Math.pow(point.y - endY, 2));
                    // The start is tested first, so when both ends are within reach startEnd is 0.
                    if (startDistance <= dp2px(16)) {
                        result.startEnd = 0;
                    } else if (endDistance <= dp2px(16)) {
                        result.startEnd = 1;
                    } else {
                        // Five points, the first repeated at the end; isInside reads only the
                        // first four.
                        list_point.add(new Point((int) points[12], (int) points[13]));
                        list_point.add(new Point((int) points[14], (int) points[15]));
                        list_point.add(new Point((int) points[16], (int) points[17]));
                        list_point.add(new Point((int) points[18], (int) points[19]));
                        list_point.add(new Point((int) points[12], (int) points[13]));
                    }

                    break;
                case 1:
                    list_point.add(new Point((int) points[0], (int) points[1]));
                    list_point.add(new Point((int) points[2], (int) points[3]));
                    list_point.add(new Point((int) points[6], (int) points[7]));
                    list_point.add(new Point((int) points[4], (int) points[5]));
                    list_point.add(new Point((int) points[0], (int) points[1]));
                    break;
                case 2:
                    float point0x = points[0];
                    float point0y = points[1];
                    float point1x = points[2];
                    float point1y = points[3];
                    float point2x = points[4];
                    float point2y = points[5];
                    float point3x = points[6];
                    float point3y = points[7];

                    double point0Distance = Math.sqrt(Math.pow(point.x - point0x, 2) + Math.pow(point.y - point0y, 2));
                    double point1Distance = Math.sqrt(Math.pow(point.x - point1x, 2) + Math.pow(point.y - point1y, 2));
                    double point2Distance = Math.sqrt(Math.pow(point.x - point2x, 2) + Math.pow(point.y - point2y, 2));
                    double point3Distance = Math.sqrt(Math.pow(point.x - point3x, 2) + Math.pow(point.y - point3y, 2));

                    // Corners are tested before edges, in order 0 to 3, with a 36dp radius, so
                    // where a corner and an edge band overlap the corner wins. The break leaves
                    // only the switch; found then stops the outer loop.
                    if (point0Distance <= dp2px(36)) {
                        result.recPointIndex = 0;
                        result.index = i;
                        found = true;
                        break;
                    }
                    if (point1Distance <= dp2px(36)) {
                        result.recPointIndex = 1;
                        result.index = i;
                        found = true;
                        break;
                    }
                    if (point2Distance <= dp2px(36)) {
                        result.recPointIndex = 2;
                        result.index = i;
                        found = true;
                        break;
                    }
                    if (point3Distance <= dp2px(36)) {
                        result.recPointIndex = 3;
                        result.index = i;
                        found = true;
                        break;
                    }

                    // Edge bands: four points per edge, edges 0 to 3 at indices 8-15, 16-23, 24-31
                    // and 32-39, each tested only after all four corners missed.
                    list_point.add(new Point((int) points[8], (int) points[9]));
                    list_point.add(new Point((int) points[10], (int) points[11]));
                    list_point.add(new Point((int) points[12], (int) points[13]));
                    list_point.add(new Point((int) points[14], (int) points[15]));
                    if (isInside(point, list_point)) {
                        result.recLineIndex = 0;
                        result.index = i;
                        found = true;
                        break;
                    }

                    list_point.clear();
                    list_point.add(new Point((int) points[16], (int) points[17]));
                    list_point.add(new Point((int) points[18], (int) points[19]));
                    list_point.add(new Point((int) points[20], (int) points[21]));
                    list_point.add(new Point((int) points[22], (int) points[23]));
                    if (isInside(point, list_point)) {
                        result.recLineIndex = 1;
                        result.index = i;
                        found = true;
                        break;
                    }

                    list_point.clear();
                    list_point.add(new Point((int) points[24], (int) points[25]));
                    list_point.add(new Point((int) points[26], (int) points[27]));
                    list_point.add(new Point((int) points[28], (int) points[29]));
                    list_point.add(new Point((int) points[30], (int) points[31]));
                    if (isInside(point, list_point)) {
                        result.recLineIndex = 2;
                        result.index = i;
                        found = true;
                        break;
                    }

                    list_point.clear();
                    list_point.add(new Point((int) points[32], (int) points[33]));
                    list_point.add(new Point((int) points[34], (int) points[35]));
                    list_point.add(new Point((int) points[36], (int) points[37]));
                    list_point.add(new Point((int) points[38], (int) points[39]));
                    if (isInside(point, list_point)) {
                        result.recLineIndex = 3;
                        result.index = i;
                        found = true;
                        break;
                    }

                    list_point.clear();
                    list_point.add(new Point((int) points[0], (int) points[1]));
                    list_point.add(new Point((int) points[2], (int) points[3]));
                    list_point.add(new Point((int) points[4], (int) points[5]));
                    list_point.add(new Point((int) points[6], (int) points[7]));
                    // 点在矩形内部时记录下标, 继续向下层查找
                    if (isInside(point, list_point)) {
                        // found stays false here, so a lower element hit later overwrites index. If
                        // no lower element is hit, the rectangle body keeps the hit.
                        result.recLineIndex = -1;
                        result.index = i;
                    }
                    break;
            }
            // For lines and notes, a hit inside list_point or on a line end ends the search with
            // points filled in. An endpoint hit leaves list_point empty, which isInside reports as
            // outside, so startEnd carries that hit.
            if (mImageElement.get(i).type != 2) {
                if (isInside(point, list_point) || result.startEnd != -1) {
                    result.index = i;

                    result.points = getBitmapPoints(mImageElement.get(i));
                    found = true;
                    break;
                }
            } else {
                // Rectangles have already set their index; the search stops here only after a
                // corner or edge hit.
                if (found) {
                    break;
                }

            }
        }
        return result;
    }

    /**
     * Builds a polygon from exactly the first four points and asks the polygon library whether the
     * point is inside. An empty list, as after a line endpoint hit, is reported as outside; a list
     * of one to three points would throw on get.
     */
    public boolean isInside(Point point, List<Point> list_point) {
        if (list_point.size() == 0) {
            return false;
        }
        Polygon polygon = Polygon.Builder()
                .addVertex(new com.snatik.polygon.Point(list_point.get(0).x, list_point.get(0).y))
                .addVertex(new com.snatik.polygon.Point(list_point.get(1).x, list_point.get(1).y))
                .addVertex(new com.snatik.polygon.Point(list_point.get(2).x, list_point.get(2).y))
                .addVertex(new com.snatik.polygon.Point(list_point.get(3).x, list_point.get(3).y))
                .build();
        return polygon.contains(new com.snatik.polygon.Point(point.x, point.y));
    }


    /**
     * Even-odd ray test: counts the edges crossed by a ray from p towards larger x, and an odd
     * count means inside. Horizontal edges are skipped, and the half-open test on y counts a
     * vertex shared by two edges once. For the square (0,0), (10,0), (10,10), (0,10) and p =
     * (5,5), only the edge at x = 10 crosses, so the count is 1 and p is inside.
     */
    public boolean PtInPolygon(Point p, List<Point> ptPolygon) {
        int nCross = 0;
        for (int i = 0; i < ptPolygon.size(); i++) {
            Point p1 = ptPolygon.get(i);
            Point p2 = ptPolygon.get((i + 1) % ptPolygon.size());
            if (p1.y == p2.y)
                continue;
            if (p.y < Math.min(p1.y, p2.y))
                continue;
            if (p.y >= Math.max(p1.y, p2.y))
                continue;
            double x = (double) (p.y - p1.y) * (double) (p2.x - p1.x)
                    / (double) (p2.y - p1.y) + (double) p1.x;
            if (x > p.x)
                nCross++;
        }
        return (nCross % 2 == 1);
    }

    /**
     * The point is copied because callers pass the shared startPoint field, which later gestures
     * overwrite. Start and end begin as the same Point object; refreshLine replaces endPoint with
     * a new one, so moving the end never moves the start.
     */
    public void addLine(Point startPoint) {
        Point temStartPoint = new Point(startPoint.x, startPoint.y);
        LineView line = new LineView(temStartPoint, temStartPoint, lineColor);
        line.matrix = new Matrix();
        mImageElement.add(line);
        invalidate();
    }

    /**
     * Drops the last element whatever its type; the touch code calls it only after a tap has just
     * appended a new element. On an empty list remove(-1) throws.
     */
    public void removeLine() {
        mImageElement.remove(mImageElement.size() - 1);
    }

    /**
     * Moves the end of the selected line, or of the newest element when nothing is selected; the
     * target must be a LineView. The fixed end is the line's own startPoint.
     */
    public void refreshLine(Point startPoint, Point endPoint) {
        if (selectIndex != -1) {
            ((LineView) mImageElement.get(selectIndex)).endPoint = endPoint;
        } else {
            ((LineView) mImageElement.get(mImageElement.size() - 1)).endPoint = endPoint;
        }

        invalidate();
    }

    /**
     * The note is placed by translating its matrix to the down point, and downMatrix is set to
     * match so a drag in the same gesture starts from there. It is selected at once and recorded
     * straight away, unlike lines and rectangles, which wait for up. selectIndex is set only when
     * an element listener is present.
     */
    public void addNote(String text, float x, float y) {
        Log.i(TAG, "addNote: x=" + x + " y=" + y);
        NoteView noteView = new NoteView(text);
        noteView.matrix = new Matrix();
        noteView.matrix.postTranslate(x, y);
        downMatrix.set(noteView.matrix);
        mImageElement.add(noteView);
        noteNum++;
        mImageElement.get(mImageElement.size() - 1).setSelect(true);
        if (onElementSelectListener != null) {
            onElementSelectListener.onNotSelect(text);
            selectIndex = mImageElement.size() - 1;
        }
        addHistory();

        invalidate();
    }

    /*
     * 更新历史记录 并 保存一次
     * */
    private void addHistory() {
        // 撤销后有了新动作则 截断后面的所有记录
        if (historyIndex < list_history.size() - 1) {
            // After an undo, a new action drops every snapshot past historyIndex, so redo cannot
            // return to the abandoned branch. With five snapshots and historyIndex 2, the last two
            // are removed and three remain; after undoing the only snapshot (historyIndex -1) it
            // is removed too.
            while (list_history.size() > historyIndex + 1) {
                list_history.removeLast();
            }
        }

        // Copies, so later edits to the live elements cannot change this snapshot.
        ArrayList<ImageElement> list = new ArrayList<>();
        for (ImageElement imageElement : mImageElement) {
            list.add(copyObj(imageElement));
        }

        // Keeps at most 21 snapshots: while the size is 20 or less one is appended, after that the
        // oldest is dropped first.
        if (list_history.size() <= 20) {
            list_history.add(list);
        } else {
            list_history.removeFirst();
            list_history.add(list);
        }

        // Redo is reported off after every new snapshot. Undo is reported on when data was not
        // loaded through setData and a snapshot exists, or when it was loaded and there are at
        // least two, so loading alone does not enable undo.
        if (isHistoryEdit && list_history.size() > 1) {
            onHistorySizeChanged.onHistorySizeChange(true, false);
        } else if (list_history.size() > 0 && !isHistoryEdit) {
            onHistorySizeChanged.onHistorySizeChange(true, false);
        } else {
            onHistorySizeChanged.onHistorySizeChange(false, false);
        }

        // historyIndex points at the new snapshot, the last in the list.
        historyIndex = list_history.size() - 1;

        Log.i(TAG, "addHistory: historyIndex=" + historyIndex);
        // Every recorded change is saved as well.
        saveView2Local();
    }

    /**
     * Makes a detached copy of an element for history, undo and saving, with new Point objects and
     * a new Matrix holding the same values. Lines keep colour, length and unit; notes keep text;
     * rectangles keep corners, colour and each edge's length, with one new entry per edge. An
     * unknown type gives null.
     */
    private ImageElement copyObj(ImageElement imageElement) {
        // type : 0 line 1 note 2 rec
        switch (imageElement.type) {
            case 0:
                LineView lineView = (LineView) imageElement;
                Point newStartPoint = new Point(lineView.startPoint.x, lineView.startPoint.y);
                Point newEndPoint = new Point(lineView.endPoint.x, lineView.endPoint.y);
                LineView newLineView = new LineView(newStartPoint, newEndPoint, lineView.lineColor);
                newLineView.type = 0;
                newLineView.matrix = new Matrix();
                newLineView.matrix.set(lineView.matrix);
                newLineView.setLength(lineView.length);
                newLineView.setUnit(lineView.unit);
                return newLineView;
            case 1:
                NoteView noteView = (NoteView) imageElement;
                NoteView newNoteView = new NoteView(noteView.text);
                newNoteView.type = 1;
                newNoteView.matrix = new Matrix();
                newNoteView.matrix.set(noteView.matrix);
                return newNoteView;
            case 2:
                Rectangle rec = (Rectangle) imageElement;
                List<Point> list = new ArrayList<>();
                for (int i = 0; i < rec.list_point.size(); i++) {
                    list.add(new Point(rec.list_point.get(i).x, rec.list_point.get(i).y));
                }
                Rectangle newRec = new Rectangle(list, rec.lineColor);
                newRec.matrix = new Matrix();
                newRec.matrix.set(rec.matrix);
                for (RectangleLineEntity line : rec.list_line) {
                    newRec.list_line.add(new RectangleLineEntity());
                    newRec.list_line.get(newRec.list_line.size() - 1).setLength(line.length);
                }
                return newRec;
        }
        return null;
    }

    /*
       撤销
    * */
    public void revoke() {
        // Undo always clears the selection, vibrates for 100 ms and reports nothing selected, even
        // when there is nothing to undo.
        selectIndex = -1;
        Utils.Vibrate(getContext(), 100);
        onElementSelectListener.onNothingSelect();
        if (historyIndex == -1) {
            return;
        }

        // With one snapshot and no loaded data, undo empties the view and leaves historyIndex at
        // -1, so reDo can bring that snapshot back.
        if (list_history.size() == 1 && !isHistoryEdit) {
            mImageElement.clear();
            invalidate();
            historyIndex = -1;
            onHistorySizeChanged.onHistorySizeChange(false, true);
        }


        // Otherwise the previous snapshot is copied in, not shared, so later edits leave
        // list_history intact. From index 2 of 3 the view shows snapshot 1 with undo and redo both
        // on; reaching index 0 turns undo off.
        if (list_history.size() > 1) {
            historyIndex--;
            mImageElement.clear();

            for (ImageElement imageElement : list_history.get(historyIndex)) {
                mImageElement.add(copyObj(imageElement));
            }
            invalidate();

            if (historyIndex == 0) {
                onHistorySizeChanged.onHistorySizeChange(false, true);
            } else {
                onHistorySizeChanged.onHistorySizeChange(true, true);
            }
        }
        // The restored state is saved too, so saved data follows undo.
        saveView2Local();
    }

    /*
    * 重做 恢复下一条历史记录
    * */
    public void reDo() {
        // Call only while a later snapshot exists, that is historyIndex below list_history.size()
        // - 1; otherwise get throws. After undoing the only snapshot (index -1), reDo shows
        // snapshot 0 again.
        historyIndex++;

        mImageElement.clear();
        Utils.Vibrate(getContext(), 100);
        onElementSelectListener.onNothingSelect();

        for (ImageElement imageElement : list_history.get(historyIndex)) {
            mImageElement.add(copyObj(imageElement));
        }

        invalidate();
        // Reaching the newest snapshot turns redo off; undo is always reported on here.
        if (historyIndex == list_history.size() - 1) {
            onHistorySizeChanged.onHistorySizeChange(true, false);
        } else {
            onHistorySizeChanged.onHistorySizeChange(true, true);
        }
        saveView2Local();
    }


    /**
     * Applies typed text to the selected element, which must be a note. Empty text deletes it
     * through deleteElement, which needs selectIndex still set, so selectIndex is cleared only
     * afterwards.
     */
    public void noteEnter(String s) {
        if (selectIndex != -1) {
            ((NoteView) mImageElement.get(selectIndex)).text = s;
            mImageElement.get(selectIndex).setSelect(false);
            if (s.length() == 0) {
                deleteElement();
            }
            selectIndex = -1;
            addHistory();
            invalidate();
        }
    }

    /**
     * Sets the length shown on the selected line, or on the chosen edge of the selected rectangle.
     * A rectangle with no chosen edge (selectLine -1) or a selected note keeps its values, but a
     * snapshot is still recorded.
     */
    public void lengthEnter(double length) {
        if (selectIndex != -1) {
            if (mImageElement.get(selectIndex) instanceof LineView) {
                ((LineView) mImageElement.get(selectIndex)).length = length;
            } else if (mImageElement.get(selectIndex) instanceof Rectangle) {
                Rectangle rec = ((Rectangle) mImageElement.get(selectIndex));
                if (rec.selectLine != -1) {
                    rec.list_line.get(rec.selectLine).setLength(length);
                }
            }

            addHistory();
            invalidate();
        }
    }


    /**
     * Unselects every element and redraws, without telling any listener or recording history.
     */
    public void clearSelectIndex() {
        for (int i = 0; i < mImageElement.size(); i++) {
            mImageElement.get(i).setSelect(false);
        }
        selectIndex = -1;
        invalidate();
    }

    /**
     * Removes the selected element and records a snapshot; remaining notes renumber on the next
     * draw because numbers come from list order. Does nothing when nothing is selected.
     */
    public void deleteElement() {
        if (selectIndex != -1) {
            if (mImageElement.get(selectIndex) instanceof NoteView) {
                noteNum--;
            }
            mImageElement.remove(selectIndex);
            selectIndex = -1;
            onElementSelectListener.onNothingSelect();
            addHistory();
            invalidate();
        }
    }

    /**
     * Filled on the save thread and handed to onSaveDataPrepared; each save clears and refills
     * this same list.
     */
    List<Map<String, Object>> list_local = new ArrayList<>();
    /**
     * Static, so every ImageEditView shares this one thread and all their saves run one after
     * another.
     */
    private static final ExecutorService SAVE_THREAD = Executors.newSingleThreadExecutor();

    //序列化Swinger数据
    public void saveView2Local() {

        // Serialisation runs on the save thread, so onDataPrepared is called off the main thread.
        // list_local is cleared and reused, so every call hands the same list instance to the
        // callback; saves run one at a time, in the order they were asked for, so two saves never
        // fill it together and the newest is handed on last.
        // The thread reads copies of the elements taken here, so edits made meanwhile on the
        // main thread cannot reach it.
        final List<ImageElement> elements = new ArrayList<>();
        for (ImageElement imageElement : mImageElement) {
            elements.add(copyObj(imageElement));
        }
        SAVE_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                // Holds the view's monitor while list_local is rebuilt and handed to the callback.
                synchronized (ImageEditView.this) {
                list_local.clear();
                for (ImageElement imageElement : elements){
                    Map<String, Object> map = new HashMap<>();
                    // The type is stored as a string; setData reads it back with a String cast and
                    // Integer.parseInt.
                    map.put(KEY_TYPE, imageElement.type + "");
                    // Matrix.getValues fills only the first nine entries; the other eleven stay 0
                    // and are saved too.
                    float[] value = new float[20];
                    imageElement.matrix.getValues(value);
                    map.put(KEY_MATRIX, value);

                    switch (imageElement.type) {
                        case 0:
                            LineView lineView = (LineView) imageElement;
                            // Line ends are stored as Point objects, while rectangle edges and
                            // corners below are stored as JSON strings inside the map; setData
                            // reads each form back its own way.
                            map.put(KEY_STARTPOINT,lineView.startPoint);
                            map.put(KEY_ENDPOINT, lineView.endPoint);
                            map.put(KEY_LENGTH, lineView.length);
                            map.put(KEY_UNIT, lineView.unit);
                            map.put(KEY_LINECOLOR, lineView.lineColor);
                            break;
                        case 1:
                            NoteView noteView = (NoteView) imageElement;
                            map.put(KEY_TEXT, noteView.text);
                            break;
                        case 2:
                            Rectangle rec = (Rectangle) imageElement;
                            map.put(KEY_UNIT, rec.unit);
                            map.put(KEY_LINECOLOR, rec.lineColor);
                            map.put(KEY_LISTLINE, gson.toJson(rec.list_line));
                            map.put(KEY_LISTPOINT, gson.toJson(rec.list_point));
                            break;
                    }

                    list_local.add(map);
                }
                if (onSaveDataPrepared != null) {
                    onSaveDataPrepared.onDataPrepared(list_local);
                }
                }
            }
        });

    }

    /**
     * Replaces all elements with those in a JSON list of maps in the form saveView2Local builds,
     * then records the result as a snapshot and saves it. Null or empty input changes nothing.
     * isHistoryEdit is set so the loaded state is the base that undo stops at.
     */
    public void setData(String jsonSwingerData) {
        if (jsonSwingerData == null || jsonSwingerData.length() == 0){
            return;
        }

        isHistoryEdit = true;

        List<Map<String, Object>> list;

        // Gson turns untyped JSON numbers into Double, which is why colours, lengths and matrix
        // values below are read as Double and narrowed.
        list = gson.fromJson(jsonSwingerData, new TypeToken<List<Map<String, Object>>>() {
        }.getType());
        mImageElement.clear();
        for (Map<String, Object> map : list) {
            switch (Integer.parseInt((String) map.get(KEY_TYPE))) {
                case 0:
                    // Each end is a nested object in the map; its toString form is parsed again
                    // into pointEntity to get x and y.
                    pointEntity sPoint = gson.fromJson(map.get(KEY_STARTPOINT).toString(), pointEntity.class);
                    pointEntity ePoint = gson.fromJson(map.get(KEY_ENDPOINT).toString(), pointEntity.class);
                    LineView lineView = new LineView(new Point(sPoint.x, sPoint.y), new Point(ePoint.x, ePoint.y),((Double) map.get(KEY_LINECOLOR)).intValue());

                    List<Double> values = (List<Double>) map.get(KEY_MATRIX);
                    // float[20] as in saveView2Local; Matrix.setValues reads the first nine.
                    float[] value = new float[20];

                    for (int i = 0; i < values.size(); i++) {
                        value[i] = values.get(i).floatValue();
                    }
                    lineView.matrix.setValues(value);
                    lineView.type = 0;
                    lineView.length = (Double) map.get(KEY_LENGTH);

                    mImageElement.add(lineView);
                    break;
                case 1:
                    NoteView noteView = new NoteView((String) map.get(KEY_TEXT));

                    List<Double> noteValues = (List<Double>) map.get(KEY_MATRIX);
                    float[] noteValue = new float[20];

                    for (int i = 0; i < noteValues.size(); i++) {
                        noteValue[i] = noteValues.get(i).floatValue();
                    }
                    noteView.matrix.setValues(noteValue);
                    noteView.type = 1;
                    mImageElement.add(noteView);
                    break;
                case 2:
                    List<Point> listPoint = gson.fromJson((String) map.get(KEY_LISTPOINT) , new TypeToken<List<Point>>() {
                    }.getType());

                    List<RectangleLineEntity> listLine = gson.fromJson((String) map.get(KEY_LISTLINE), new TypeToken<List<RectangleLineEntity>>() {
                    }.getType());

                    // Corner and edge lists come from their JSON strings; chosen flags are cleared
                    // and selectLine set to -1 so a loaded rectangle shows no chosen edge.
                    Rectangle rec = new Rectangle(listPoint, ((Double) map.get(KEY_LINECOLOR)).intValue());
                    rec.list_line = listLine;
                    rec.type = 2;
                    rec.selectLine = -1;

                    for (int i = 0; i < rec.list_line.size(); i++) {
                        listLine.get(i).setChosed(false);
                    }

                    mImageElement.add(rec);
                    break;
            }


        }
        addHistory();
        invalidate();
    }

    /**
     * Takes effect on the next redraw; this setter does not invalidate.
     */
    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setDecimal(int decimal) {
        this.decimal = decimal;
    }

    /**
     * Target type for Gson when setData reads a saved line end; only x and y are read.
     */
    public class pointEntity {
        int x;
        int y;

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }
    }

    public void setOnSaveDataPrepared(OnSaveDataPrepared onSaveDataPrepared) {
        this.onSaveDataPrepared = onSaveDataPrepared;
    }

    public void setOnElementSelectListener(OnElementSelectListener onElementSelectListener) {
        this.onElementSelectListener = onElementSelectListener;
    }

    /**
     * Called on the save thread with list_local, which the next save clears and refills.
     */
    public interface OnSaveDataPrepared {
        void onDataPrepared(List<Map<String, Object>> list_local);
    }

    /**
     * onNotSelect receives a note's text when a note is selected or added, onLineSelect the length
     * of a selected line or rectangle edge, onNothingSelect follows a cleared selection, and
     * onRectLineSelect a hit on a rectangle corner or body.
     */
    public interface OnElementSelectListener {
        void onNotSelect(String text);

        void onLineSelect(double length);

        void onNothingSelect();

        void onRectLineSelect();
    }

    OnElementSelectListener onElementSelectListener;

    public void setOnHistorySizeChanged(OnHistorySizeChanged onHistorySizeChanged) {
        this.onHistorySizeChanged = onHistorySizeChanged;
    }

    /**
     * canRevoke and canReDo say whether revoke and reDo currently have a snapshot to move to.
     */
    public interface OnHistorySizeChanged {
        void onHistorySizeChange(boolean canRevoke, boolean canReDo);
    }

    public void setOnModeChangeListener(OnModeChangeListener onModeChangeListener) {
        this.onModeChangeListener = onModeChangeListener;
    }

    public interface OnModeChangeListener {
        void onModeChange(int mode);
    }

    /**
     * Note texts in list order, which is also their display numbering, trimmed of surrounding
     * whitespace.
     */
    public List<String> getNoteList() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < mImageElement.size(); i++) {
            if (mImageElement.get(i) instanceof NoteView) {
                NoteView noteView = (NoteView) mImageElement.get(i);
                list.add(noteView.text.trim());
            }
        }
        return list;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    Point lastMove;

    Point curPoint;

    /**
     * Set by setData; from then on undo stops at the loaded snapshot instead of emptying the view.
     */
    boolean isHistoryEdit = false;
    boolean needDrag = false;

    /**
     * Passed to dp2px for the circles marking a selected line's ends and a chosen rectangle edge.
     */
    int circleRadius = 16;
    boolean disSelected = false;

    /**
     * Per-gesture rectangle edit: set on down from what checkInner hit, read on move, cleared on
     * up. moveRectPointIndex is the corner a corner drag moves.
     */
    boolean moveRectPoint = false;
    boolean moveRectLine = false;
    boolean moveRect = false;
    int moveRectPointIndex = 0;

    /**
     * isDown and showMag drive the long-press magnifier through the handler below.
     */
    boolean isDown = false;

    int oldMode = 1;
    /**
     * Makes move and up ignore the rest of a gesture that down already consumed.
     */
    boolean colorUnselectClick = false;
    boolean showMag = false;

    //放大镜
    Handler handler = new Handler() {
        // Runs on the thread that created the view. Message 0, posted 1.5 s after down, turns on
        // showMag if the finger is still down; message 1, sent on up, clears isDown; message 2,
        // sent on every touch event, shows the magnifier at curPoint while showMag is on.
        @RequiresApi(api = Build.VERSION_CODES.P)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (isDown) {
                        showMag = true;
                    }
                    break;
                case 1:
                    isDown = false;
                    break;
                case 2:
                    if (showMag && magnifier != null) {
                        magnifier.show(curPoint.x, curPoint.y);
                    }
                    break;
            }

        }
    };

    /**
     * Unit code to label: 0 metres, 1 inches, 2 feet; any other value falls back to metres.
     */
    public String getUnitString(int unit) {
        String str = "";
        switch (unit) {
            case 0:
                str = "m";
                break;
            case 1:
                str = "in";
                break;
            case 2:
                str = "ft";
                break;
            default:
                str = "m";
        }
        return str;
    }

    /**
     * One Gson instance, used by setData on the calling thread and by saveView2Local on the save
     * thread; Gson instances are thread-safe.
     */
    Gson gson = new Gson();

    String projectId = "";

    /**
     * Single formatter reused for every length label during drawing.
     */
    Data data = new Data();

}
