package com.calmetix.swinger.dl.widget;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calmetix.swinger.dl.module.ArcEntity;
import com.calmetix.swinger.dl.module.DoubleDoorEntity;
import com.calmetix.swinger.dl.module.HoleEntity;
import com.calmetix.swinger.dl.module.ImageElement;
import com.calmetix.swinger.dl.module.LineView;
import com.calmetix.swinger.dl.module.NoteView;
import com.calmetix.swinger.dl.module.PillarCircleEntity;
import com.calmetix.swinger.dl.module.PillarRecEntity;
import com.calmetix.swinger.dl.module.Rectangle;
import com.calmetix.swinger.dl.module.RectangleLineEntity;
import com.calmetix.swinger.dl.module.SingleDoorEntity;
import com.calmetix.swinger.dl.module.SketchEntity;
import com.calmetix.swinger.dl.module.SketchWidge;
import com.calmetix.swinger.dl.module.WindowEntity;
import com.calmetix.swinger.dl.module.returnEntity;
import com.calmetix.swinger.dl.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SketchView extends View {
    private String TAG;

    /**
     * 构图元素
     */
    private ArrayList<ImageElement> mImageElement;


    /**
     * 缩放比例
     */
    private float scale;


    /**
     * 初始线条颜色
     */
    private int lineColor;

    private LinkedList<ArrayList<ImageElement>> list_history;

    private int historyIndex;

    /**
     * 是否有过操作
     */
    private boolean isHistoryEdit;

    private int selectIndex;

    private float downX;
    private float downY;
    private int dragFlag;
    private boolean needDrag;

    private int unit;

    private List<PointF> list_point;
    private int redrawFlag;

    private boolean moveRectPoint;
    private int moveRectPointIndex;

    private boolean moveRectLine;

    private boolean moveArc;
    private int moveArcIndex;

    private boolean movePath;

    private boolean moveRect;


    returnEntity returnEntity;
    private int gridWidth;

    private int noteNum;

    private boolean isLongPressWidget;
    private double widgetMoveDis;
    private float oldWidgetScale;
    private PointF oldScalePoint;


    OnElementSelectListener OnElementSelectListener;
    OnSaveDataPrepared onSaveDataPrepared;
    OnHistorySizeChanged onHistorySizeChanged;

    private Gson gson;


    private List<Map<String, Object>> list_local;

    private float dx, dy;
    private PointF lastMove;
    private PointF startPoint;


    /**
     * 放在其他元素周围吸附坐标位置
     *
     * @param x 触摸位置
     * @param y 触摸位置
     */
    private PointF attachPoint(float x, float y) {
        for (int i = 0; i < mImageElement.size(); i++) {
            if (i == selectIndex) {
                continue;
            }
            float[] pts = getBitmapPoints(mImageElement.get(i));
            switch (mImageElement.get(i).type) {
                // Which getBitmapPoints entries hold the endpoints depends on the element type.
                case 0:
                    //直线
                    if (getDistance(x, y, pts[8], pts[9]) < gridWidth) {
                        return new PointF(pts[8], pts[9]);
                    } else if (getDistance(x, y, pts[10], pts[11]) < gridWidth) {
                        return new PointF(pts[10], pts[11]);
                    }
                    break;
                case 2:
                    //弧线
                    if (getDistance(x, y, pts[0], pts[1]) < gridWidth) {
                        return new PointF(pts[0], pts[1]);
                    } else if (getDistance(x, y, pts[10], pts[11]) < gridWidth) {
                        return new PointF(pts[10], pts[11]);
                    }
                    break;
                case 3:
                    //手绘线
                    if (getDistance(x, y, pts[0], pts[1]) < gridWidth) {
                        return new PointF(pts[0], pts[1]);
                    } else if (getDistance(x, y, pts[2], pts[3]) < gridWidth) {
                        return new PointF(pts[2], pts[3]);
                    }
                    break;
            }
        }
        return null;
    }


    /**
     * True when returnEntity reports a start/end index, or arc point index 0 or 1.
     */
    private boolean choseElementPoint() {
        return returnEntity.getStartEnd() != -1 || returnEntity.getArcPointIndex() == 0 || returnEntity.getArcPointIndex() == 1;
    }

    /**
     * 清除所以的flag
     */
    private void clearAllFlag() {
        dragFlag = 0;
        needDrag = false;
        redrawFlag = 0;

        moveRectPoint = false;
        moveRectPointIndex = 0;

        moveRectLine = false;
        moveArcIndex = -1;
        movePath = false;
        lastMove = null;
        moveArc = false;
        moveRect = false;
        isLongPressWidget = false;
        widgetMoveDis = 0;
        oldScalePoint = null;
        oldWidgetScale = -1;

    }

    /**
     * 画线功能
     */
    private void addSketch(float x, float y) {
        SketchEntity sketchEntity = new SketchEntity(new PointF(x, y), lineColor);
        mImageElement.add(sketchEntity);
        invalidate();
    }

    /**
     * Expects the last element to be a Rectangle. Replaces it with one LineView per side, each
     * running from point i to point i + 1. Side 3 closes back to point 0, so the points must be at
     * least as many as the sides.
     */
    private void divideRectangle() {
        //分离矩形
        Rectangle recEntity = (Rectangle) mImageElement.get(mImageElement.size() - 1);
        mImageElement.remove(mImageElement.size() - 1);
        for (int i = 0; i < recEntity.getList_line().size(); i++) {
            if (i == 3) {
                LineView lineView = new LineView(recEntity.list_point.get(i), recEntity.list_point.get(0), recEntity.getColor());
                mImageElement.add(lineView);
            } else {
                LineView lineView = new LineView(recEntity.list_point.get(i), recEntity.list_point.get(i + 1), recEntity.getColor());
                mImageElement.add(lineView);
            }
        }
        invalidate();
    }

    /**
     * Starts with both ends on the same point. arcCreat later fills in the real geometry.
     */
    private void addArc(PointF pointF) {
        ArcEntity arcEntity = new ArcEntity(pointF, pointF);
        arcEntity.setColor(lineColor);
        arcEntity.matrix = new Matrix();
        mImageElement.add(arcEntity);
        invalidate();
    }

    /**
     * Starts as a zero-size rectangle at the touch point. refreshRectangle then stretches the
     * opposite corner.
     */
    private void addRectangle(float x, float y) {
        PointF pointF = new PointF(x, y);
        Rectangle rectangle = new Rectangle(pointF, pointF, lineColor);
        rectangle.matrix = new Matrix();
        mImageElement.add(rectangle);
        invalidate();
    }

    /**
     * Point 0 stays as the anchor. Point 2 follows the touch, point 1 takes the touch's x, and
     * point 3 takes its y. Point 2 stores the touchMove object itself.
     */
    private void refreshRectangle(PointF pointF, PointF touchMove) {
        Rectangle rectangle = (Rectangle) mImageElement.get(mImageElement.size() - 1);
        rectangle.list_point.get(1).x = touchMove.x;
        rectangle.list_point.get(3).y = touchMove.y;
        rectangle.list_point.set(2, touchMove);
        invalidate();
    }

    /**
     * Places a fresh arc on the chord from startPoint to (x, y). The bulge point sits on the
     * chord's perpendicular bisector, one half-chord (r) from the midpoint, always toward smaller
     * y. Example: start (0,0), touch (4,3) gives mid (2,1.5), r 2.5 and arc point (3.5,-0.5).
     * Touch (4,-3) gives (0.5,-3.5). The start point is written from downX/downY, while the
     * geometry uses startPoint.
     */
    private void arcCreat(float x, float y) {
        //获取角度
        PointF arcPoint;
        double angle = Math.atan2(Math.abs(y - startPoint.y), Math.abs(x - startPoint.x));
        float halfX = ((startPoint.x + x) / 2);
        float halfY = ((startPoint.y + y) / 2);

        double r = Math.sqrt(Math.pow(halfX - startPoint.x, 2) + Math.pow(halfY - startPoint.y, 2));
        double y1 = Math.sin(angle) * r;
        double x1 = Math.cos(angle) * r;

        // When the product is zero (a purely horizontal or vertical drag), the else branch is
        // taken.
        if ((y - startPoint.y) * (x - startPoint.x) > 0) {
            arcPoint = new PointF((float) (halfX + y1), (float) (halfY - x1));
        } else {
            arcPoint = new PointF((float) (halfX - y1), (float) (halfY - x1));
        }
        ArcEntity temp = (ArcEntity) mImageElement.get(mImageElement.size() - 1);
        temp.setStartPoint(downX, downY);
        temp.setCenterPoint(halfX, halfY);
        temp.setEndPoint(x, y);
        temp.setArcPoint(arcPoint.x, arcPoint.y);
        temp.setRadius((float) r);
        invalidate();
    }

    /**
     * Example: (0,0) to (3,4) gives 5.
     */
    public double getDistance(float x1, float y1, float x2, float y2) {
        //重合的点视为距离很远
        if (x1 == x2 && y1 == y2) {
            return 1000;
        } else {
            return Math.sqrt(Math.pow((x1 - x2), 2) + Math.pow((y1 - y2), 2));
        }
    }

    /**
     * An index of -1 means nothing is left to undo. With a single unedited snapshot the canvas is
     * cleared instead of restoring it. Restored elements are copies, so later edits never change a
     * stored snapshot.
     */
    public void revoke() {
        selectIndex = -1;
        Utils.Vibrate(getContext(), 100L);
        OnElementSelectListener.onNothingSelect();

        if (historyIndex == -1) {
            return;
        }

        if (list_history.size() == 1 && !isHistoryEdit) {
            mImageElement.clear();
            invalidate();
            historyIndex = -1;
            onHistorySizeChanged.onHistorySizeChange(false, true);
        }

        if (list_history.size() > 1) {
            historyIndex--;
            mImageElement.clear();
            for (ImageElement elemet : list_history.get(historyIndex)) {
                mImageElement.add(copyObj(elemet));
            }
            invalidate();
            if (historyIndex == 0) {
                onHistorySizeChanged.onHistorySizeChange(false, true);
            } else {
                onHistorySizeChanged.onHistorySizeChange(true, true);
            }
        }
        saveView2Local();
    }

    /**
     * 重置视图
     */
    public void resetScale() {
        scale = 1;
        dx = 0;
        dy = 0;
        invalidate();
    }

    /**
     * Precondition: historyIndex must be below list_history.size() - 1. The index is advanced with
     * no bounds check.
     */
    public void reDo() {
        historyIndex++;
        mImageElement.clear();
        Utils.Vibrate(getContext(), 100L);
        OnElementSelectListener.onNothingSelect();

        for (ImageElement elemet : list_history.get(historyIndex)) {
            mImageElement.add(copyObj(elemet));
        }
        invalidate();
        if (historyIndex == list_history.size() - 1) {
            onHistorySizeChanged.onHistorySizeChange(true, false);
        } else {
            onHistorySizeChanged.onHistorySizeChange(true, true);
        }
        saveView2Local();
    }

    /**
     * Drops any redo snapshots past historyIndex, then appends a deep copy of the current
     * elements. Once the list holds more than 20 snapshots the oldest is dropped, so it never
     * exceeds 21. historyIndex always ends on the newest snapshot.
     */
    private void addHistory() {
        if (historyIndex != -1) {
            while (list_history.size() > historyIndex + 1) {
                list_history.removeLast();
            }
        }

        ArrayList<ImageElement> temp = new ArrayList<>();
        for (ImageElement elemet : mImageElement) {
            temp.add(copyObj(elemet));
        }
        if (list_history.size() > 20) {
            list_history.removeFirst();
            list_history.add(temp);
        } else {
            list_history.add(temp);
        }
        // Undo is reported as available when there is more than one snapshot after an edit, or any
        // snapshot when nothing was edited.
        if ((isHistoryEdit && list_history.size() > 1) || (list_history.size() > 0 && !isHistoryEdit)) {
            if (onHistorySizeChanged != null) {
                onHistorySizeChanged.onHistorySizeChange(true, false);
            }
        } else {
            if (onHistorySizeChanged != null) {
                onHistorySizeChanged.onHistorySizeChange(false, false);
            }
        }
        historyIndex = list_history.size() - 1;
        Log.i(TAG, "addHistory: historyIndex=" + historyIndex);
        //保存到本地
        saveView2Local();
    }

    public interface OnHistorySizeChanged {
        void onHistorySizeChange(boolean can, boolean CanRedo);
    }

    /**
     * 保存构图信息到本地
     */
    public void saveView2Local() {
        // Serialises mImageElement on a new thread and hands list_local to onSaveDataPrepared from
        // that thread, not the UI thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                list_local.clear();
                for (ImageElement element : mImageElement) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("KEY_TYPE", element.type + "");
                    // Matrix.getValues fills only the first 9 entries. The rest stay 0.
                    float[] matrix = new float[20];
                    element.matrix.getValues(matrix);
                    map.put("KEY_MATRIX", matrix);
                    switch (element.type) {
                        case 0:
                            LineView lineView = (LineView) element;
                            map.put("KEY_STARTPOINT", lineView.startPoint);
                            map.put("KEY_ENDPOINT", lineView.endPoint);
                            map.put("KEY_LENGTH", lineView.length);
                            map.put("KEY_UNIT", lineView.unit);
                            map.put("KEY_LINECOLOR", lineView.getColor());
                            map.put("KEY_WIDGET", gson.toJson(lineView.getList_widge()));
                            break;
                        case 1:
                            Rectangle rec = (Rectangle) element;
                            map.put("KEY_UNIT", rec.unit);
                            map.put("KEY_LINECOLOR", rec.getColor());
                            map.put("KEY_LISTLINE", gson.toJson(rec.list_line));
                            map.put("KEY_LISTPOINT", gson.toJson(rec.list_point));
                            break;
                        case 3:
                            SketchEntity sketchEntity = (SketchEntity) element;
                            Path path = sketchEntity.getmPath();
                            PathMeasure pathMeasure = new PathMeasure(path, false);
                            float pathLength = pathMeasure.getLength();
                            //单位距离
                            float unit = 1;
                            // Samples the path about once per unit of length and spreads num
                            // points evenly from 0 to the full length. Example: length 10.5 gives
                            // num 10, sampled every 10.5 / 9. A path shorter than 1 gives an empty
                            // array and no start or end key.
                            int num = (int) (pathLength / unit);
                            float[] pts = new float[num * 2];
                            float[] xys = new float[2];
                            int index = 0;
                            for (int i = 0; i < num; i++) {
                                float mDistance = i * unit;
                                pathMeasure.getPosTan(mDistance * pathLength / (num - 1), xys, null);
                                pts[index] = xys[0];
                                pts[index + 1] = xys[1];
                                index += 2;
                                if (i == 0) {
                                    map.put("KEY_STARTPOINT", new PointF(xys[0], xys[1]));
                                } else if (i == num - 1) {
                                    map.put("KEY_ENDPOINT", new PointF(xys[0], xys[1]));
                                }
                            }
                            map.put("KEY_LINECOLOR", sketchEntity.getColor());
                            map.put("KEY_PATH", pts);
                            break;
                        case 2:
                            ArcEntity arcEntity = (ArcEntity) element;
                            map.put("KEY_STARTPOINT", arcEntity.getStartPoint());
                            map.put("KEY_ENDPOINT", arcEntity.getEndPoint());
                            map.put("KEY_ARCPOINT", arcEntity.getArcPoint());
                            map.put("KEY_CENTERPOINT", arcEntity.getCenterPoint());
                            map.put("KEY_RADIUS", arcEntity.getRadius());
                            map.put("KEY_LINECOLOR", arcEntity.getColor());
                            break;
                        case 4:
                            NoteView noteView = (NoteView) element;
                            map.put("KEY_TEXT", noteView.getText());
                            map.put("KEY_STARTPOINT", noteView.getAddPoint());
                            break;
                    }
                    list_local.add(map);
                }
                Log.i(TAG, "saveView2Local: " + gson.toJson(list_local));
                if (onSaveDataPrepared != null) {
                    onSaveDataPrepared.onDataPrepared(list_local);
                }
            }
        }.start();
    }

    /**
     * Deep copy, so history snapshots share no points, paths or matrices with the live elements.
     * An unknown type returns null.
     */
    private ImageElement copyObj(ImageElement src) {
        switch (src.type) {
            case 0:
                LineView lineView = (LineView) src;
                PointF startPoint = new PointF(lineView.startPoint.x, lineView.startPoint.y);
                PointF endPoint = new PointF(lineView.endPoint.x, lineView.endPoint.y);
                LineView newLineView = new LineView(startPoint, endPoint, lineView.getColor());
                newLineView.type = 0;
                newLineView.matrix = new Matrix();
                newLineView.matrix.set(lineView.matrix);
                newLineView.setLength(lineView.length);
                newLineView.setUnit(lineView.unit);
                for (int i = 0; i < lineView.getList_widge().size(); i++) {
                    SketchWidge widge = (SketchWidge) lineView.getList_widge().get(i);
                    SketchWidge newWidge;
                    switch (((SketchWidge) lineView.getList_widge().get(i)).getType()) {
                        case 0:
                            newWidge = new WindowEntity();
                            break;
                        case 1:
                            newWidge = new SingleDoorEntity();
                            break;
                        case 2:
                            newWidge = new DoubleDoorEntity();
                            break;
                        case 3:
                            newWidge = new HoleEntity();
                            break;
                        case 4:
                            newWidge = new PillarRecEntity();
                            break;
                        case 5:
                            newWidge = new PillarCircleEntity();
                            break;
                        default:
                            newWidge = new SketchWidge();
                            break;
                    }
                    newWidge.setSelected(false);
                    newWidge = gson.fromJson(gson.toJson(widge), SketchWidge.class);
                    newLineView.getList_widge().add(newWidge);
                }
                return newLineView;
            case 1:
                Rectangle rectangle = (Rectangle) src;
                List<PointF> pointFList = new ArrayList<>();
                for (int i = 0; i < rectangle.list_point.size(); i++) {
                    pointFList.add(new PointF(rectangle.list_point.get(i).x, rectangle.list_point.get(i).y));
                }
                Rectangle newEntity = new Rectangle(pointFList, rectangle.getColor());
                newEntity.matrix = new Matrix();
                newEntity.matrix.set(rectangle.matrix);
                // The Gson round trip with a TypeToken keeps the list's element type as
                // RectangleLineEntity.
                newEntity.list_line = gson.fromJson(gson.toJson(rectangle.getList_line()), new TypeToken<List<RectangleLineEntity>>() {
                }.getType());
                return newEntity;
            case 2:
                ArcEntity arcEntity = (ArcEntity) src;
                ArcEntity newArcEntity = new ArcEntity(new PointF(arcEntity.getStartPoint().x, arcEntity.getStartPoint().y),
                        new PointF(arcEntity.getEndPoint().x, arcEntity.getEndPoint().y),
                        new PointF(arcEntity.getArcPoint().x, arcEntity.getArcPoint().y),
                        new PointF(arcEntity.getCenterPoint().x, arcEntity.getCenterPoint().y),
                        arcEntity.getRadius(), arcEntity.getColor());
                newArcEntity.type = 2;
                newArcEntity.matrix = new Matrix();
                newArcEntity.matrix.set(arcEntity.matrix);
                return newArcEntity;
            case 3:
                SketchEntity sketchEntity = (SketchEntity) src;
                SketchEntity newSketchEntity = new SketchEntity(new PointF(sketchEntity.getStartPoint().x, sketchEntity.getStartPoint().y),
                        sketchEntity.getColor());
                newSketchEntity.setEndPoint(new PointF(sketchEntity.getEndPoint().x, sketchEntity.getEndPoint().y));
                Path path = new Path();
                path.set(sketchEntity.getmPath());
                newSketchEntity.setmPath(path);
                newSketchEntity.type = 3;
                newSketchEntity.matrix = new Matrix();
                newSketchEntity.matrix.set(sketchEntity.matrix);
                return newSketchEntity;
            case 4:
                NoteView noteView = (NoteView) src;
                NoteView newNote = new NoteView(noteView.getText(), noteView.getAddPoint());
                newNote.type = 4;
                newNote.matrix = new Matrix();
                newNote.matrix.set(noteView.matrix);
                return newNote;
        }
        return null;
    }


    public interface OnElementSelectListener {
        void onRectLineSelect();

        void onArcSelect();

        void onLineSelect(double length);

        void onRecSelect();

        void onSketchSelect();

        void onWidgetSelect(SketchWidge widget, int startPosition, int distance, int length);

        void onNothingSelect();

        void onNoteSelect(String text);

    }

    /**
     * deleteElement runs before selectIndex is cleared, because it uses selectIndex to find the
     * note.
     */
    public void noteEnter(String text) {
        if (selectIndex != -1) {
            NoteView noteView = (NoteView) mImageElement.get(selectIndex);
            noteView.setText(text);
            mImageElement.get(selectIndex).setSelect(false);
            if (text.length() == 0) {
                //字符串为空则删除
                deleteElement();
            }
            selectIndex = -1;
            invalidate();
        }
    }

    /**
     * A selected widget is removed from its line, or from the selected rectangle side. Otherwise
     * the whole element is removed. Either way a history snapshot is recorded.
     */
    public void deleteElement() {
        if (selectIndex != -1) {
            if (returnEntity.getWidgetIndex() != -1) {
                //清除控件
                if (returnEntity.getRecLineIndex() != -1) {
                    Rectangle rec = (Rectangle) mImageElement.get(selectIndex);
                    ((RectangleLineEntity) rec.getList_line().get(rec.getSelectLine())).getList_widge().remove(returnEntity.getWidgetIndex());
                } else {
                    LineView line = (LineView) mImageElement.get(selectIndex);
                    line.getList_widge().remove(returnEntity.getWidgetIndex());
                }
                selectIndex = -1;
                returnEntity.setWidgetIndex(-1);
                OnElementSelectListener.onNothingSelect();
            } else {
                //删除元素
                if (mImageElement.get(selectIndex) instanceof NoteView) {
                    // Keeps noteNum equal to the number of notes on the canvas.
                    noteNum--;
                }
                mImageElement.remove(selectIndex);
                selectIndex = -1;
                OnElementSelectListener.onNothingSelect();
            }
            addHistory();
            invalidate();
        }
    }

    /**
     * 两点之间的距离
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 两点的中点
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }


    /**
     * Angle in degrees, between -180 and 180, of the line from pointer 1 to pointer 0. Needs two
     * pointers.
     */
    private float angle(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

}
