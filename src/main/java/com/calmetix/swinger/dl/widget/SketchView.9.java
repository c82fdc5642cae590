package com.calmetix.swinger.dl.widget;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calmetix.swinger.dl.module.ArcEntity;
import com.calmetix.swinger.dl.module.ImageElement;
import com.calmetix.swinger.dl.module.LineView;
import com.calmetix.swinger.dl.module.NoteView;
import com.calmetix.swinger.dl.module.PointEntity;
import com.calmetix.swinger.dl.module.Rectangle;
import com.calmetix.swinger.dl.module.RectangleLineEntity;
import com.calmetix.swinger.dl.module.SketchEntity;
import com.calmetix.swinger.dl.module.SketchWidge;
import com.calmetix.swinger.dl.module.returnEntity;
import com.snatik.polygon.Point;
import com.snatik.polygon.Polygon;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SketchView extends View {

    private float dx, dy, scale, oldScale, old_translate_x, old_translate_y, maxRadius;
    private int selectIndex;
    private int lineColor;
    private int unit;
    private int decimal;
    /**
     * Given in dp and converted with dp2px before being compared with screen distances.
     */
    int circleRadius;//坐标点的半径
    /**
     * 已选绘图模式
     */
    private int curMode;

    private boolean isHistoryEdit;

    returnEntity returnEntity;
    /**
     * Shared scratch list. checkInner clears and refills it, so its contents only hold until the
     * next call.
     */
    private List<PointF> list_point;//方线围成的点集合
    /**
     * 画笔
     */
    private Paint paint_line;
    /**
     * 数据集合
     */
    private ArrayList<ImageElement> mImageElement;


    /**
     * 工具
     */
    private Gson gson;


    /**
     * Hit-tests element e (at list index i) against poi. It fills rE and returns it on a hit, or
     * returns null. Widgets on a line are tested before the line itself, so a widget wins over the
     * line it sits on.
     */
    private returnEntity checkInner(ImageElement e, returnEntity rE, PointF poi, int i) {
        float[] point_element = getBitmapPoints(e);
        list_point.clear();
        switch (e.type) {
            case 0://对LineView里的挂件进行判定
                LineView mLine = (LineView) e;
                if (mLine.getList_widge().size() > 0) {
                    for (int j = 0; j < mLine.getList_widge().size(); j++) {
                        float[] widgePoint = mLine.getList_widge().get(j).getPoints();
                        list_point.clear();
                        // Corner pairs are taken in the order 8-9, 10-11, 14-15, 12-13. Keep this
                        // order, because isInside builds the polygon in list order. This quad is
                        // tested before the widget body, so a hit here sets the scale flag instead
                        // of a plain widget selection.
                        list_point.add(new PointF(widgePoint[8], widgePoint[9]));
                        list_point.add(new PointF(widgePoint[10], widgePoint[11]));
                        list_point.add(new PointF(widgePoint[14], widgePoint[15]));
                        list_point.add(new PointF(widgePoint[12], widgePoint[13]));
                        list_point.add(new PointF(widgePoint[8], widgePoint[9]));
                        if (isInside(poi, list_point)) {
                            rE.index = i;
                            rE.widgetIndex = j;
                            rE.setWidgetScaleFlag(true);
                            return rE;
                        }

                        list_point.clear();

                        list_point.add(new PointF(widgePoint[0], widgePoint[1]));
                        list_point.add(new PointF(widgePoint[2], widgePoint[3]));
                        list_point.add(new PointF(widgePoint[6], widgePoint[7]));
                        list_point.add(new PointF(widgePoint[4], widgePoint[5]));
                        list_point.add(new PointF(widgePoint[0], widgePoint[1]));
                        if (isInside(poi, list_point)) {
                            rE.index = i;
                            rE.widgetIndex = j;
                            return rE;
                        }
                    }
                }
                // Points 8..11 hold the line's two endpoint handles. The tolerance is the handle
                // radius plus 2 dp. The start is checked first, so it wins when both endpoints are
                // in range.
                float ACop_x = point_element[8], ACop_y = point_element[9], BACop_x = point_element[10], BACop_y = point_element[11];
                double distance_line_AC = Math.sqrt(Math.pow(poi.x - ACop_x, 2) + Math.pow(poi.y - ACop_y, 2));
                double distance_line_BAC = Math.sqrt(Math.pow(poi.x - BACop_x, 2) + Math.pow(poi.y - BACop_y, 2));
                if (distance_line_AC <= dp2px(circleRadius + 2))
                    rE.startEnd = 0;
                else if (distance_line_BAC <= dp2px(circleRadius + 2))
                    rE.startEnd = 1;
                else {
                    list_point.clear();
                    // Body quad of the line, with its corners taken in list order.
                    list_point.add(new PointF(point_element[12], point_element[13]));
                    list_point.add(new PointF(point_element[14], point_element[15]));
                    list_point.add(new PointF(point_element[16], point_element[17]));
                    list_point.add(new PointF(point_element[18], point_element[19]));
                    list_point.add(new PointF(point_element[12], point_element[13]));
                }
                break;
            case 1:
                break;
            case 2:
                list_point.clear();
                // Three handle quads at 2..9, 12..19 and 22..29, reported as arcPointIndex 0, 1
                // and 2.
                list_point.add(new PointF(point_element[2], point_element[3]));
                list_point.add(new PointF(point_element[4], point_element[5]));
                list_point.add(new PointF(point_element[6], point_element[7]));
                list_point.add(new PointF(point_element[8], point_element[9]));
                if (isInside(poi, list_point)) {
                    rE.arcPointIndex = 0;
                    rE.index = i;
                    return rE;
                }

                list_point.clear();
                list_point.add(new PointF(point_element[12], point_element[13]));
                list_point.add(new PointF(point_element[14], point_element[15]));
                list_point.add(new PointF(point_element[16], point_element[17]));
                list_point.add(new PointF(point_element[18], point_element[19]));
                if (isInside(poi, list_point)) {
                    rE.arcPointIndex = 1;
                    rE.index = i;
                    return rE;
                }

                list_point.clear();
                list_point.add(new PointF(point_element[22], point_element[23]));
                list_point.add(new PointF(point_element[24], point_element[25]));
                list_point.add(new PointF(point_element[26], point_element[27]));
                list_point.add(new PointF(point_element[28], point_element[29]));
                if (isInside(poi, list_point)) {
                    rE.arcPointIndex = 2;
                    rE.index = i;
                    return rE;
                }
                // Tested after the three handle quads, so handles take priority. This is a
                // bounding-box test, so any point inside the arc's box selects it, not just points
                // on the stroke.
                Path arcPath = ((ArcEntity) e).getArcPath();
                RectF rectF = new RectF();
                arcPath.computeBounds(rectF, true);
                if (rectF.contains(poi.x, poi.y)) {
                    rE.index = i;
                    return rE;
                }


                break;
            case 3:
                SketchEntity eSketch = (SketchEntity) e;
                RectF rectFSketch = new RectF();
                eSketch.getmPath().computeBounds(rectFSketch, true);
                if (rectFSketch.contains(poi.x, poi.y)) {
                    rE.index = i;
                    return rE;
                } else
                    break;
            case 4:
                // Note quad uses the same swapped corner order as the line widgets: 0, 1, 3, 2.
                list_point.add(new PointF(point_element[0], point_element[1]));
                list_point.add(new PointF(point_element[2], point_element[3]));
                list_point.add(new PointF(point_element[6], point_element[7]));
                list_point.add(new PointF(point_element[4], point_element[5]));
                list_point.add(new PointF(point_element[0], point_element[1]));
                break;
        }

        // An endpoint hit counts even though list_point is still empty in that case. Rectangles
        // (type 1) never match here, and arc or sketch elements that missed every test fall
        // through with an empty list and give null.
        if (e.type != 1 && (isInside(poi, list_point) || (rE.startEnd != -1))) {
            rE.index = i;
            return rE;
        } else {
            return null;
        }
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Only the first four points are used; a fifth closing point is ignored. An empty list returns
     * false, and a non-empty list needs at least four points.
     */
    public boolean isInside(PointF mP, List<PointF> list_point) {
        if (list_point.size() == 0)
            return false;
        Polygon.Builder build = Polygon.Builder().addVertex(new Point(list_point.get(0).x, list_point.get(0).y)).addVertex(new Point(list_point.get(1).x, list_point.get(1).y))
                .addVertex(new Point(list_point.get(2).x, list_point.get(2).y)).addVertex(new Point(list_point.get(3).x, list_point.get(3).y));
        Polygon polygon = build.build();
        return polygon.contains(new Point(mP.x, mP.y));
    }

    /**
     * 设置线颜色
     *
     * @param lineColor 颜色
     */
    public void setLineColor(int lineColor) {
        // A zero colour only switches the mode and keeps the current colour.
        if (lineColor == 0) {
            curMode = 3;
            return;
        }
        this.lineColor = lineColor;
        paint_line.setColor(lineColor);
        curMode = 3;
        // selectIndex of -1 means nothing is selected. Each matching branch records its own
        // history entry.
        if (selectIndex != -1 && mImageElement.get(selectIndex) instanceof LineView) {
            mImageElement.get(selectIndex).setColor(lineColor);
            addHistory();
            invalidate();
        }
        if (selectIndex != -1 && mImageElement.get(selectIndex) instanceof Rectangle) {
            mImageElement.get(selectIndex).setColor(lineColor);
            addHistory();
            invalidate();
        }
        if (selectIndex != -1 && mImageElement.get(selectIndex) instanceof SketchEntity) {
            ((SketchEntity) mImageElement.get(selectIndex)).setColor(lineColor);
            addHistory();
            invalidate();
        }
        if (selectIndex != -1 && mImageElement.get(selectIndex) instanceof ArcEntity) {
            ((ArcEntity) mImageElement.get(selectIndex)).setColor(lineColor);
            addHistory();
            invalidate();
        }
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getUnit() {
        return unit;
    }

    /**
     * 设置数据，加载数据的入口
     *
     * @param data JsonString设置数据
     */
    public void setData(String data) {
        // Null or empty input leaves the current drawing untouched. Otherwise the drawing is fully
        // replaced, and element types outside 0..4 are skipped silently.
        if (data == null || data.length() == 0)
            return;
        isHistoryEdit = true;
        Type type = new TypeToken<List<Map<String, Object>>>() {
        }.getType();
        List<Map<String, Object>> _inputData = gson.fromJson(data, type);
        mImageElement.clear();
        for (Map<String, Object> element : _inputData) {
            // KEY_TYPE must be a JSON string. A numeric value would arrive from Gson as a Double
            // and fail the cast.
            int keyType = Integer.parseInt((String) element.get("KEY_TYPE"));
            PointEntity startPoint;
            PointEntity endPoint;
            PointEntity arcPoint;
            PointEntity centerPoint;
            float[] matrixValue;
            switch (keyType) {
                case 0:
                    startPoint = gson.fromJson(element.get("KEY_STARTPOINT").toString(), PointEntity.class);
                    endPoint = gson.fromJson(element.get("KEY_ENDPOINT").toString(), PointEntity.class);
                    // Gson reads untyped JSON numbers as Double, hence the detour through double
                    // before the int cast.
                    int lineColor = (int) (double) Double.valueOf(element.get("KEY_LINECOLOR").toString());
                    LineView line = new LineView(new PointF(startPoint.x, startPoint.y), new PointF(endPoint.x, endPoint.y), lineColor);
                    List<Double> lineMatrix = (List<Double>) element.get("KEY_MATRIX");
                    // Matrix.setValues needs at least 9 values. Unfilled slots stay 0, and a
                    // stored list longer than 20 would overflow this array.
                    float[] matrix = new float[20];
                    for (int i = 0; i < lineMatrix.size(); i++) {
                        matrix[i] = (float) (double) lineMatrix.get(i);
                    }
                    line.matrix.setValues(matrix);
                    line.type = 0;
                    List<SketchWidge> list_widget = gson.fromJson(element.get("KEY_WIDGET").toString(), new TypeToken<List<SketchWidge>>() {
                    }.getType());
                    line.setList_widge(list_widget);
                    line.length = (Double) element.get("KEY_LENGTH");

                    // Loaded widgets always start unselected.
                    for (SketchWidge w : line.getList_widge()) {
                        w.setSelected(false);
                    }
                    mImageElement.add(line);
                    break;
                case 1:
                    // Unlike the other keys, KEY_LISTPOINT and KEY_LISTLINE are stored as nested
                    // JSON strings and parsed a second time.
                    List<PointF> listPoint = gson.fromJson((String) element.get("KEY_LISTPOINT"), new TypeToken<List<PointF>>() {
                    }.getType());
                    List<RectangleLineEntity> listLine_rec = gson.fromJson((String) element.get("KEY_LISTLINE"), new TypeToken<List<RectangleLineEntity>>() {
                    }.getType());

                    int lineColor_rec = (int) (double) Double.valueOf(element.get("KEY_LINECOLOR").toString());
                    Rectangle rec = new Rectangle(listPoint, lineColor_rec);
                    rec.list_line = listLine_rec;
                    rec.type = 1;
                    rec.selectLine = -1;

                    for (int i = 0; i < rec.list_line.size(); i++) {
                        listLine_rec.get(i).setChosed(false);
                        for (SketchWidge sw : listLine_rec.get(i).getList_widge()) {
                            sw.setSelected(false);
                        }
                    }
                    mImageElement.add(rec);
                    break;
                case 2:
                    /*
                     * 解析当前元素判断是什么元素
                     * */
                    startPoint = gson.fromJson(element.get("KEY_STARTPOINT").toString(), PointEntity.class);
                    endPoint = gson.fromJson(element.get("KEY_ENDPOINT").toString(), PointEntity.class);

                    arcPoint = gson.fromJson(element.get("KEY_ARCPOINT").toString(), PointEntity.class);

                    centerPoint = gson.fromJson(element.get("KEY_CENTERPOINT").toString(), PointEntity.class);

                    float radius = Float.parseFloat(element.get("KEY_RADIUS").toString());

                    List<Double> arcMatrix = (List<Double>) element.get("KEY_MATRIX");
                    matrix = new float[20];
                    for (int i = 0; i < arcMatrix.size(); i++) {
                        matrix[i] = (float) (double) arcMatrix.get(i);
                    }

                    int lineColor_arc = (int) (double) Double.valueOf(element.get("KEY_LINECOLOR").toString());

                    ArcEntity arcEntity = new ArcEntity(new PointF(startPoint.x, startPoint.y),
                            new PointF(endPoint.x, endPoint.y), new PointF(arcPoint.x, arcPoint.y),
                            new PointF(centerPoint.x, centerPoint.y), radius, lineColor_arc);
                    arcEntity.type = 2;
                    arcEntity.matrix.setValues(matrix);
                    mImageElement.add(arcEntity);
                    break;
                case 3:
                    startPoint = gson.fromJson(element.get("KEY_STARTPOINT").toString(), PointEntity.class);
                    endPoint = gson.fromJson(element.get("KEY_ENDPOINT").toString(), PointEntity.class);

                    List<Double> path = (List<Double>) element.get("KEY_PATH");

                    List<Double> sketchMatrix = (List<Double>) element.get("KEY_MATRIX");
                    matrixValue = new float[20];
                    for (int i = 0; i < sketchMatrix.size(); i++) {
                        matrixValue[i] = (float) (double) sketchMatrix.get(i);
                    }

                    int lineColor_sket = (int) (double) Double.valueOf(element.get("KEY_LINECOLOR").toString());
                    Path sketchPath = new Path();
                    sketchPath.moveTo(startPoint.x, startPoint.y);

                    SketchEntity sketchEntity = new SketchEntity(new PointF(startPoint.x, startPoint.y), lineColor_sket);
                    sketchEntity.setEndPoint(new PointF(endPoint.x, endPoint.y));
                    sketchEntity.setmPath(sketchPath);
                    sketchEntity.type = 3;
                    sketchEntity.matrix = new Matrix();
                    // KEY_PATH is a flat x,y list, so an odd length throws on i + 1.
                    for (int i = 0; i < path.size(); i = i + 2) {
                        sketchEntity.moveTo(new PointF((float) (double) path.get(i), (float) (double) path.get(i + 1)));
                    }
                    mImageElement.add(sketchEntity);
                    break;
                case 4:
                    startPoint = gson.fromJson(element.get("KEY_STARTPOINT").toString(), PointEntity.class);


                    NoteView n = new NoteView((String) element.get("KEY_TEXT"), new PointF(startPoint.getX(), startPoint.getY()));

                    List<Double> noteMatrix = (List<Double>) element.get("KEY_MATRIX");
                    matrix = new float[20];

                    for (int i = 0; i < noteMatrix.size(); i++) {
                        matrix[i] = (float) (double) noteMatrix.get(i);
                    }
                    n.matrix.setValues(matrix);
                    n.type = 4;

                    mImageElement.add(n);
                    break;
            }

        }
        // The loaded state becomes a history entry of its own.
        addHistory();
        invalidate();
    }

    public void lengthEnter(double length) {
        if (selectIndex != -1) {
            if (mImageElement.get(selectIndex) instanceof LineView) {
                ((LineView) mImageElement.get(selectIndex)).length = length;
            } else if (mImageElement.get(selectIndex) instanceof Rectangle) {
                Rectangle rec = (Rectangle) mImageElement.get(selectIndex);
                // With no side selected, nothing changes, but a history entry is still added.
                if (rec.selectLine != -1)
                    rec.list_line.get(rec.selectLine).setLength(length);
            }
            addHistory();
            invalidate();
        }
    }


    public void widgetValueChange(SketchWidge lineWidget, int widgetIndex, int selectRecLineIndex) {
        /**
         * 先从集合中找到line或者rectangle然后找到SketchWidge对象
         * 然后向原来的SketchWidget对象中填充新设置的属性
         */
        SketchWidge sw = null;
        // A value other than -1 means the widget lives on a rectangle side. selectIndex must then
        // point to a Rectangle, otherwise to a LineView, or the cast fails.
        if (selectRecLineIndex != -1) {
            sw = ((Rectangle) mImageElement.get(selectIndex)).getList_line().get(selectRecLineIndex).getList_widge().get(widgetIndex);
        } else {
            sw = ((LineView) mImageElement.get(selectIndex)).getList_widge().get(widgetIndex);
        }
        // Copies the five dimensions onto the stored widget in place; lineWidget itself is not
        // kept.
        sw.setLengthHeight(lineWidget.getLengthHeight());
        sw.setLenghtWidth(lineWidget.getLenghtWidth());
        sw.setLengthToGround(lineWidget.getLengthToGround());
        sw.setLengthToLeft(lineWidget.getLengthToLeft());
        sw.setLengthToRight(lineWidget.getLengthToRight());
        addHistory();
        invalidate();
    }

    /**
     * 切换门的朝向
     */
    public void flipDoor() {
        // recLineIndex only decides between rectangle and line. The side itself is taken from the
        // rectangle's selectLine.
        if (returnEntity.getRecLineIndex() != -1) {
            Rectangle rec = (Rectangle) mImageElement.get(returnEntity.getIndex());
            int angle = rec.getList_line().get(rec.getSelectLine()).getList_widge().get(returnEntity.getWidgetIndex()).getDirection();

            // Directions cycle 0 → 1 → 2 → 3 → 0. Only the stored value changes here; no history
            // entry or redraw happens.
            if (angle == 3) {//the last item of a door
                rec.getList_line().get(rec.getSelectLine()).getList_widge().get(returnEntity.getWidgetIndex()).setDirection(0);
            } else {
                rec.getList_line().get(rec.getSelectLine()).getList_widge().get(returnEntity.getWidgetIndex()).setDirection(angle + 1);
            }
        } else {
            LineView line = (LineView) mImageElement.get(returnEntity.getIndex());
            int angle = line.getList_widge().get(returnEntity.getWidgetIndex()).getDirection();
            if (angle == 3) {//the last item of a door
                line.getList_widge().get(returnEntity.getWidgetIndex()).setDirection(0);
            } else {
                line.getList_widge().get(returnEntity.getWidgetIndex()).setDirection(angle + 1);
            }
        }

    }

    public void setDecimal(int decimal) {
        this.decimal = decimal;
    }

    /**
     * Listeners Part
     */
    OnModeChangeListener onModeChangeListener;
    OnElementSelectListener OnElementSelectListener;
    OnHistorySizeChanged onHistorySizeChanged;
    OnSaveDataPrepared onSaveDataPrepared;
    OnCanvasMovedListener onCanvasMovedListener;

    public void setOnModeChangeListener(OnModeChangeListener onModeChangeListener) {
        this.onModeChangeListener = onModeChangeListener;

    }

    public interface OnModeChangeListener {
        void onModeChange(int elementType);
    }

    /**
     * Called when you selected an element on canvas
     *
     * @param OnElementSelectListener listener
     */
    public void setOnElementSelectListener(OnElementSelectListener OnElementSelectListener) {
        this.OnElementSelectListener = OnElementSelectListener;
    }

    /**
     * Called when undo/redo availability changes
     *
     * @param onHistorySizeChanged listener
     */
    public void setOnHistorySizeChanged(OnHistorySizeChanged onHistorySizeChanged) {
        this.onHistorySizeChanged = onHistorySizeChanged;
    }

    public void setOnSaveDataPrepared(OnSaveDataPrepared onSaveDataPrepared) {
        this.onSaveDataPrepared = onSaveDataPrepared;
    }

    public void setOnCanvasMovedListener(OnCanvasMovedListener onCanvasMovedListener) {
        this.onCanvasMovedListener = onCanvasMovedListener;
    }

    void refreshArc(PointF BeforeAc_point, PointF BeforeBAc_point, PointF e_point,
                    ArcEntity arc) {
        arc.setStartPoint(BeforeAc_point.x, BeforeAc_point.y);
        arc.setEndPoint(BeforeBAc_point.x, BeforeBAc_point.y);
        arc.setArcPoint(e_point.x, e_point.y);

        // Finds the circle through the three points by intersecting two perpendicular bisectors:
        // a·x + b·y = c and e·x + f·y = g. For example, (0,0), (2,0), (1,1) give a=4, b=0, c=4,
        // e=-2, f=2, g=-2 and a determinant a·f − b·e = 8, so the centre is (1,0) and the radius
        // is 1.
        float x1 = BeforeAc_point.x, y1 = BeforeAc_point.y, x2 = BeforeBAc_point.x, y2 = BeforeBAc_point.y, x3 = e_point.x, y3 = e_point.y;

        float a = 2 * (x2 - x1);
        float b = 2 * (y2 - y1);
        float c = 0f;
        float e = 0f;
        float f = 0f;
        float g = 0f;
        c = x2 * x2 - x1 * x1 + y2 * y2 - y1 * y1;
        e = 2 * (x3 - x2);
        f = 2 * (y3 - y2);
        g = x3 * x3 - x2 * x2 + y3 * y3 - y2 * y2;


        //两直线的交点坐标O
        double cx = (c * f - b * g) / (a * f - b * e);//圆心x位置
        double cy = (a * g - c * e) / (a * f - b * e);//圆心y位置
        //半径
        double radius = Math.sqrt((cx - x1) * (cx - x1) + (cy - y1) * (cy - y1));
        arc.setCenterPoint((float) cx, (float) cy);
        arc.setRadius((float) radius);

        invalidate();
    }

    /**
     * Returns the angle at the origin between the rays to A and B, in whole degrees truncated into
     * 0..180. For example, origin (0,0), A (1,0), B (0,1) gives 90. A zero-length ray gives NaN,
     * which the int cast turns into 0.
     */
    private static int getIn_angle(int originX, int originY, int pointAx, int pointAy, int pointBx, int pointBy) {
        int dx1, dx2, dy1, dy2;
        double cosDegreex;
        dx1 = pointAx - originX;
        dx2 = pointBx - originX;
        dy1 = pointAy - originY;
        dy2 = pointBy - originY;

        double angDot = dx1 * dx2 + dy1 * dy2;
        // Int products overflow once a coordinate difference reaches 46341, so inputs must stay
        // below that.
        double cosdddd = Math.sqrt((Math.abs(dx1 * dx1) + Math.abs(dy1 * dy1)) * (Math.abs(dx2 * dx2) + Math.abs(dy2 * dy2)));
        cosDegreex = angDot / cosdddd;

        double degree = (180 * Math.acos(cosDegreex)) / Math.PI;
        return (int) degree;
    }

    public interface OnElementSelectListener {
        void onWidgetSelect(SketchWidge sketchWidget, int elementIndex, int selectRec, int elementLineIndex);

        void onLineSelect(double lineLength);

        void onArcSelect();


        void onSketchSelect();

        void onRecSelect();

        void onRectLineSelect();

        void onNoteSelect(String content);

        void onNothingSelect();
    }

    public interface OnHistorySizeChanged {
        void onHistorySizeChange(boolean undo, boolean redo);
    }

    /**
     * Also resets oldScale, so the stored previous value matches a scale set from outside.
     */
    public void setScale(float scale) {
        this.scale = scale;
        oldScale = this.scale;
        invalidate();
    }

    public float getScale() {
        return scale;
    }

    public float getDx() {
        return dx;
    }

    public float getDy() {
        return dy;
    }

    /**
     * Also resets old_translate_x, so the stored previous offset matches this value.
     */
    public void setDx(float dx) {
        this.dx = dx;
        old_translate_x = this.dx;
    }

    public void setDy(float dy) {
        this.dy = dy;
        old_translate_y = this.dy;
    }

    public float getMaxRadius() {
        return maxRadius;
    }

    public interface OnSaveDataPrepared {
        void onDataPrepared(List<Map<String, Object>> dataListMap);
    }

    public interface OnCanvasMovedListener {
        void onCanvaseMoved();
    }
}
