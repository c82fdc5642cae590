package com.calmetix.swinger.dl.widget;

import android.graphics.Matrix;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.gson.Gson;
import com.calmetix.swinger.dl.module.ArcEntity;
import com.calmetix.swinger.dl.module.ImageElement;
import com.calmetix.swinger.dl.module.LineView;
import com.calmetix.swinger.dl.module.NoteView;
import com.calmetix.swinger.dl.module.Rectangle;
import com.calmetix.swinger.dl.module.RectangleLineEntity;
import com.calmetix.swinger.dl.module.SketchEntity;
import com.calmetix.swinger.dl.module.SketchWidge;
import com.calmetix.swinger.dl.module.returnEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Sketch canvas that keeps its drawn elements in mImageElement and maps touches from screen space
 * into canvas space through scale and the visible clip bounds.
 */
public class SketchView extends View {
    OnElementSelectListener OnElementSelectListener;
    private Rect clipBounds_canvas;
    /**
     * 左对开门组件长度（颜色和左单开门虚线长度一样）
     */
    private int doubleDoorLength;
    private long downTime;
    /**
     * 孔洞
     */
    private int holeLength;
    private PointF lastMove;
    /**
     * 默认颜色
     */
    private int lineColor;
    float moveX;
    float moveY;
    /**
     * 声明一个listener对象
     */
    OnModeChangeListener onModeChangeListener;
    /**
     * 柱子
     */
    private int pilliarLength;
    returnEntity returnEntity;
    /**
     * 左单开门组件水平宽度(开门长度-墙体宽度/2-体块宽度/2)
     */
    private int singleDoorHWidth;
    /**
     * 墙体组件默认宽度
     */
    private int windowWidgeLength;
    //0表示操作 1表示移动 2表示缩放
    private int moveMode;
    private float old_downX;
    private float old_downY;
    private float downX;
    private float downY;
    private float old_translate_x;
    private float old_translate_y;
    //缩放前触控点中点
    private PointF mid;
    private float oldScale;
    private float oldDist;
    private float oldAngle;
    private float dx;
    private float dy;
    private float scale;
    // 当前操作模式
    private int curMode;
    // 预画图元类型
    private int curDrawMode;
    private String TAG;
    // 当前选定图元的下标
    private int selectIndex;
    /**
     * 图元仓库
     */
    private ArrayList<ImageElement> mImageElement;
    private PointF startPoint;
    /**
     * 重绘标志位
     */
    private int redrawFlag;
    private Matrix downMatrix;
    // 需要拖动的标志位
    private boolean needDrag;
    /**
     * 拖动标志位
     */
    private int dragFlag;
    private Matrix moveMatrix;
    // 点移动标志位
    private boolean moveRectPoint;
    // 点移动数组下标
    private int moveRectPointIndex;
    // 线移动标志位
    private boolean moveRectLine;
    private int moveArcIndex;
    private boolean movePath;
    private boolean moveArc;
    private boolean moveRect;
    private Gson gson;
    private boolean isLongPressWidget;
    /**
     * 组件是否移动
     */
    private double widgetMoveDis;
    /**
     * 组件最初缩放点
     */
    private PointF oldScalePoint;
    private float oldWidgetScale;
    int touchStatus;
    private int mCanvasHeight;
    private int mCanvasWidth;

    /**
     * Callbacks telling the host which kind of element a touch selected, or that nothing was
     * selected.
     */
    public interface OnElementSelectListener {
        void onNothingSelect();

        void onLineSelect(double length);

        void onRecSelect();

        void onArcSelect();

        void onSketchSelect();

        void onNoteSelect(String note);

        void onRectLineSelect();

        void onWidgetSelect(SketchWidge sketchWidge, int lineIndex, int widgetLineIndex, int widgetIndex);
    }

    /**
     * Handles drawing, selecting, dragging, reshaping, panning and pinch zoom. curMode selects the
     * behaviour, and moveMode separates element editing (0), canvas panning (1) and zooming (2).
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stores the raw action, which can include the pointer index bits. The switch below masks
        // them off.
        touchStatus = event.getAction();
        float tempX;
        float tempY;
        PointF temp;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                old_downX = event.getX();
                old_downY = event.getY();
                // Converts screen pixels to canvas coordinates by undoing the zoom and then adding
                // the visible window's origin. For example, x = 200 with scale = 2 and clip left =
                // 50 gives 200 / 2 + 50 = 150. All hit tests and element points use these canvas
                // coordinates.
                downX = event.getX() / scale + clipBounds_canvas.left;
                downY = event.getY() / scale + clipBounds_canvas.top;
                downTime = Calendar.getInstance().getTimeInMillis();

                // The previous widget is unselected before the new hit test replaces returnEntity.
                // For a rectangle this uses its selectLine, so it must run before selectLine is
                // reset to -1 further down.
                if (returnEntity != null && returnEntity.getWidgetIndex() != -1) {
                    if (selectIndex != -1 && mImageElement.get(selectIndex) != null) {
                        if (mImageElement.get(selectIndex) instanceof LineView) {
                            SketchWidge sketchWidge = (SketchWidge) ((LineView) mImageElement.get(selectIndex)).getList_widge().get(returnEntity.getWidgetIndex());
                            sketchWidge.setSelected(false);
                        } else if (mImageElement.get(selectIndex) instanceof Rectangle) {
                            SketchWidge sketchWidge = (SketchWidge) ((Rectangle) mImageElement.get(selectIndex)).list_line.get(((Rectangle) mImageElement.get(selectIndex)).selectLine).getList_widge().get(returnEntity.getWidgetIndex());
                            sketchWidge.setSelected(false);
                        }
                        returnEntity.setWidgetIndex(-1);
                    }
                }

                //检查按在什么上面
                returnEntity = checkInner(new PointF(downX, downY));//判断选中的索引

                // Serialises the hit result to JSON on every touch-down for logging.
                Log.i(TAG, "onTouchEvent: checkInner" + gson.toJson(returnEntity));
                //判断上一个选中的
                if (selectIndex != -1) {
                    mImageElement.get(selectIndex).setSelect(false);
                    if (mImageElement.get(selectIndex) instanceof NoteView) {
                        NoteView tempNote = (NoteView) mImageElement.get(selectIndex);
                        // An empty note is deleted as soon as the user touches elsewhere, and the
                        // whole down event is consumed. Nothing new is selected or started by this
                        // touch.
                        if (tempNote.getText().length() == 0) {
                            mImageElement.remove(selectIndex);
                            selectIndex = -1;
                            OnElementSelectListener.onNothingSelect();
                            return true;
                        }
                    } else if (mImageElement.get(selectIndex) instanceof Rectangle) {
                        // Iterates over a copy of the rectangle's line list while clearing each
                        // line's chosen state, then clears its selected line.
                        List<RectangleLineEntity> tempLines = new ArrayList<>();
                        tempLines.addAll(((Rectangle) mImageElement.get(selectIndex)).list_line);
                        //没选择直接取消
                        for (RectangleLineEntity tempEntity : tempLines) {
                            tempEntity.setChosed(false);
                        }
                        ((Rectangle) mImageElement.get(selectIndex)).selectLine = -1;
                    }
                }

                // A returnEntity index of -1 means nothing was hit. Modes 0 and 3 start a canvas
                // pan, mode 1 starts a new element of curDrawMode at the touch point, and mode 2
                // places an empty note there.
                if (returnEntity.index == -1) {
                    if (curMode == 0) {
                        moveMode = 1;
                        OnElementSelectListener.onNothingSelect();
                        clearSelectIndex();
                        break;
                    } else if (curMode == 1) {
                        //在空白画布上点下去画图
                        //第一个点出现位置肯定是按下去的地方
                        switch (curDrawMode) {
                            case 0:
                                tempX = downX;
                                tempY = downY;
                                startPoint.set(tempX, tempY);
                                addLine(startPoint);
                                break;
                            case 1:
                                tempX = downX;
                                tempY = downY;
                                startPoint.set(tempX, tempY);
                                addRectangle(tempX, tempY);
                                break;
                            case 2:
                                tempX = downX;
                                tempY = downY;
                                startPoint.set(tempX, tempY);
                                addArc(startPoint);
                                break;
                            case 3:
                                tempX = downX;
                                tempY = downY;
                                startPoint.set(tempX, tempY);
                                addSketch(tempX, tempY);
                                break;
                        }
                        // New elements are always appended, so the drawing element is the last in
                        // the list.
                        mImageElement.get(mImageElement.size() - 1).setDrawing(true);
                        break;
                    } else if (curMode == 2) {
                        tempX = downX;
                        tempY = downY;
                        startPoint.set(tempX, tempY);
                        addNote("", tempX, tempY);

                        break;
                    } else if (curMode == 3) {
                        moveMode = 1;
                        clearSelectIndex();
                        break;
                    }
                } else {
                    int index = returnEntity.index;
                    if (selectIndex != -1) {
                        mImageElement.get(selectIndex).setSelect(false);//这里把上一个置false
                    }
                    // A touch on an existing element while in draw mode starts a new element at
                    // the snapped vertex instead of selecting the hit element. Without a nearby
                    // vertex the touch falls through to selection.
                    temp = attachPoint(downX, downY);//这里计算附近的吸附顶点
                    if (temp != null && curMode == 1) {
                        tempX = temp.x;
                        tempY = temp.y;
                        startPoint.set(tempX, tempY);
                        switch (curDrawMode) {
                            case 0:
                                addLine(startPoint);
                                break;
                            case 1:
                                addRectangle(tempX, tempY);
                                break;
                            case 2:
                                addArc(startPoint);
                                break;
                            case 3:
                                addSketch(tempX, tempY);
                                break;
                        }
                        mImageElement.get(mImageElement.size() - 1).setDrawing(true);
                        break;
                    }
                    // In mode 3 touching an element recolours it with lineColor and records
                    // history without leaving mode 3. Every other mode switches to mode 0 and
                    // selects the element.
                    if (curMode != 3) {
                        curMode = 0;
                        onModeChangeListener.onModeChange(0);
                        selectIndex = index;
                        mImageElement.get(selectIndex).setSelect(true);
                    } else {
                        selectIndex = index;
                        mImageElement.get(selectIndex).setSelect(true);
                        mImageElement.get(index).setColor(lineColor);
                        addHistory();
                    }

                    // Type 0 elements are cast to LineView, 2 to ArcEntity, 3 to SketchEntity and
                    // 4 to NoteView. Other types get no case here and are only selected.
                    switch (mImageElement.get(index).type) {
                        case 0:

                            //在顶点出现 那么直接进行画线
                            if (returnEntity.startEnd != -1 && index != -1) {
                                //点在起点终点
                                mImageElement.get(index).setDrawing(true);
                                redrawFlag = 1;
                                // Indices 8..11 of the mapped points are the line's start and end
                                // after its matrix is applied. These are written back as
                                // start/end, and the matrix is then reset to identity so the
                                // points alone place the line. Keeping the old matrix would apply
                                // the earlier transform a second time during endpoint editing.
                                float[] points = getBitmapPoints(mImageElement.get(index));
                                float tempX1 = points[8];
                                float tempY1 = points[9];
                                float tempX2 = points[10];
                                float tempY2 = points[11];
                                //重新刷新initmatrix
                                if (returnEntity.startEnd == 0) {
                                    mImageElement.get(selectIndex).matrix = new Matrix();
                                    LineView lineView = ((LineView) mImageElement.get(selectIndex));
                                    lineView.endPoint = new PointF(tempX2, tempY2);
                                    lineView.startPoint = new PointF(tempX1, tempY1);
                                } else {
                                    mImageElement.get(selectIndex).matrix = new Matrix();
                                    LineView lineView = ((LineView) mImageElement.get(selectIndex));
                                    lineView.startPoint = new PointF(tempX1, tempY1);
                                    lineView.endPoint = new PointF(tempX2, tempY2);
                                }
                                //判断是直接开始画线还是移动了选定
                                if (curMode != 3) {
                                    curDrawMode = 0;
                                    onModeChangeListener.onModeChange(curDrawMode);
                                    OnElementSelectListener.onLineSelect(((LineView) mImageElement.get(selectIndex)).length);
                                }


                            } else {
                                if (curMode != 3) {
                                    // needDrag is true only when the touched line was already
                                    // selected before this touch.
                                    needDrag = selectIndex == index && index != -1;
                                    selectIndex = -1;
                                    dragFlag = 1;
                                    if (index != -1) {
                                        // Snapshots the element's matrix at touch-down. Each move
                                        // rebuilds the matrix as this snapshot plus the total
                                        // offset from the down point, so rounding does not
                                        // accumulate across move events.
                                        downMatrix.set(mImageElement.get(index).matrix);//记录矩阵
                                        selectIndex = index;
                                        mImageElement.get(selectIndex).setSelect(true);
                                    }
                                    curDrawMode = 0;
                                    onModeChangeListener.onModeChange(curDrawMode);

                                    // A touch on a widget of the line selects that widget and
                                    // reports it, with -1 as the widget line index. Otherwise the
                                    // line's length is reported.
                                    if (returnEntity.getWidgetIndex() != -1) {
                                        SketchWidge sketchWidge = (SketchWidge) ((LineView) mImageElement.get(selectIndex)).getList_widge().get(returnEntity.getWidgetIndex());
                                        sketchWidge.setSelected(true);
                                        OnElementSelectListener.onWidgetSelect((SketchWidge) ((LineView) mImageElement.get(selectIndex)).getList_widge().get(returnEntity.getWidgetIndex()), selectIndex, -1, returnEntity.getWidgetIndex());
                                    } else {
                                        OnElementSelectListener.onLineSelect(((LineView) mImageElement.get(selectIndex)).length);
                                    }
                                }
                            }
                            break;
                        case 4:
                            //不能弹出注释输入，因为需要擦除状态
                            if (curMode != 3) {
                                // selectIndex equals index here, because mode 3 is excluded and
                                // the selection was set above.
                                downMatrix.set(mImageElement.get(index).matrix);
                                //在文本框上按住了就可以用它进行拖动
                                dragFlag = 1;
                                OnElementSelectListener.onNoteSelect(((NoteView) mImageElement.get(selectIndex)).getText());
                            }
                            break;
                        case 2:

                            if (returnEntity.arcPointIndex != -1) {
                                //是圆弧点就拖动操作点
                                if (curMode != 3) {
                                    ArcEntity tempArc = (ArcEntity) mImageElement.get(index);//注意这里要对选中的索引操作
                                    float[] points = getBitmapPoints(tempArc);
                                    //更新圆弧点
                                    tempArc.setStartPoint(points[0], points[1]);
                                    tempArc.setEndPoint(points[10], points[11]);
                                    tempArc.setArcPoint(points[20], points[21]);
                                    tempArc.setCenterPoint(points[30], points[31]);
                                    mImageElement.get(index).matrix = new Matrix();
                                    if (returnEntity.arcPointIndex == 0 || returnEntity.arcPointIndex == 1) {
                                        mImageElement.get(index).setDrawing(true);
                                    }
                                    moveArcIndex = returnEntity.arcPointIndex;
                                    curMode = 0;
                                    selectIndex = index;
                                    mImageElement.get(selectIndex).setSelect(true);
                                    onModeChangeListener.onModeChange(curMode);
                                    OnElementSelectListener.onArcSelect();
                                }
                            } else {
                                //点在圆的其他部分
                                downMatrix.set(mImageElement.get(index).matrix);
                                if (curMode != 3) {
                                    dragFlag = 1;
                                    curMode = 0;
                                    selectIndex = index;
                                    mImageElement.get(selectIndex).setSelect(true);
                                    moveArc = true;
                                    onModeChangeListener.onModeChange(curMode);
                                    OnElementSelectListener.onArcSelect();
                                }
                            }
                            break;
                        case 3:
                            downMatrix.set(mImageElement.get(index).matrix);
                            if (curMode != 3) {
                                selectIndex = index;
                                mImageElement.get(selectIndex).setSelect(true);
                                curMode = 0;
                                onModeChangeListener.onModeChange(curMode);
                                OnElementSelectListener.onSketchSelect();
                                movePath = true;
                            }
                            break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX() / scale + clipBounds_canvas.left;
                moveY = event.getY() / scale + clipBounds_canvas.top;
                // lastMove is first set on the first move of a gesture, so the first incremental
                // delta is 0.
                if (lastMove == null) {
                    lastMove = new PointF(moveX, moveY);
                }
                if (curMode == 0 || curMode == 3) {
                    if (moveMode == 2) {
                        float newDist = spacing(event);
                        // Pinch zoom. The new scale is the distance ratio since the previous move
                        // times the previous scale, and it is clamped below at 0.5 with no upper
                        // limit. For example, fingers going from 100 to 150 px apart at scale 1
                        // give 1.5. Because oldDist and oldScale are updated on every move, the
                        // ratios compound over the gesture.
                        float tempTimes = (newDist / oldDist) * oldScale;
                        float tempScale = tempTimes < 0.5f ? 0.5f : tempTimes;
                        Log.i("map缩放", "onTouchEvent: " + tempScale + "  ");
                        scale = tempScale;
                        oldDist = newDist;
                        oldScale = tempScale;
                    } else if (moveMode == 1) {
                        // Pans in raw screen pixels, not canvas units. The finger delta since the
                        // last event is added to the stored offset, and both the reference point
                        // and the offset are updated so that the next move is incremental.
                        dx = old_translate_x + (event.getX() - old_downX);
                        dy = old_translate_y + (event.getY() - old_downY);
                        old_downX = event.getX();
                        old_downY = event.getY();
                        old_translate_x = dx;
                        old_translate_y = dy;
                    } else {
                        // redrawFlag 1 means a line endpoint was grabbed. A startEnd of 0 drags
                        // the start, and any other value drags the end.
                        if (redrawFlag == 1) {
                            if (returnEntity.getStartEnd() == 0) {
                                refreshLine(new PointF(moveX, moveY), ((LineView) mImageElement.get(selectIndex)).endPoint);

                            } else {
                                refreshLine(((LineView) mImageElement.get(selectIndex)).startPoint, new PointF(moveX, moveY));
                            }
                        }
                        //有选中移动
                        if (selectIndex != -1 && dragFlag == 1 && returnEntity.getWidgetIndex() == -1) {
                            // Whole-element drag. It is suppressed while a widget on the line was
                            // hit, so that pressing a widget does not drag the line underneath it.
                            moveMatrix.set(downMatrix);
                            moveMatrix.postTranslate(moveX - downX, moveY - downY);//针对原点的位移
                            mImageElement.get(selectIndex).matrix.set(moveMatrix);
                            invalidate();
                        }
                        if (moveRectPoint) {
                            // Single corner drag, applied only after the finger has left touch
                            // slop so a tap does not nudge the corner.
                            if (Math.hypot(moveX - downX, moveY - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {

                                ((Rectangle) mImageElement.get(selectIndex)).list_point.set(moveRectPointIndex, new PointF(moveX, moveY));
                            }
                        }
                        if (moveRectLine) {
                            //重新计算移动后移动图形的对应线段集合
                            if (Math.hypot(moveX - downX, moveY - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                                //当前图形
                                Rectangle rect = ((Rectangle) mImageElement.get(selectIndex));
                                // Rectangle edge drag. It moves the two corner points joined by
                                // the selected edge by the delta since the previous move event.
                                // Edge i joins points i and i+1, and edge 3 wraps back to point 0.
                                // Deltas are truncated to int on each event.
                                float tempX1 = moveX - lastMove.x;
                                float tempY1 = moveY - lastMove.y;
                                switch (((Rectangle) mImageElement.get(selectIndex)).selectLine) {
                                    case 0:
                                        rect.pointMove(0, (int) tempX1, (int) tempY1);
                                        rect.pointMove(1, (int) tempX1, (int) tempY1);
                                        break;
                                    case 1:
                                        rect.pointMove(1, (int) tempX1, (int) tempY1);
                                        rect.pointMove(2, (int) tempX1, (int) tempY1);
                                        break;
                                    case 2:
                                        rect.pointMove(2, (int) tempX1, (int) tempY1);
                                        rect.pointMove(3, (int) tempX1, (int) tempY1);
                                        break;
                                    case 3:
                                        rect.pointMove(3, (int) tempX1, (int) tempY1);
                                        rect.pointMove(0, (int) tempX1, (int) tempY1);
                                        break;
                                    default:
                                        break;
                                }
                                invalidate();
                            }
                        }

                        if (moveRect) {
                            //整体移动
                            if (Math.hypot(moveX - downX, moveY - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                                //当前图形
                                Rectangle rect = ((Rectangle) mImageElement.get(selectIndex));
                                float tempX1 = moveX - lastMove.x;
                                float tempY1 = moveY - lastMove.y;
                                rect.pointMove(0, (int) tempX1, (int) tempY1);
                                rect.pointMove(1, (int) tempX1, (int) tempY1);
                                rect.pointMove(2, (int) tempX1, (int) tempY1);
                                rect.pointMove(3, (int) tempX1, (int) tempY1);
                                invalidate();
                            }
                        }
                        if (moveArcIndex != -1) {
                            ArcEntity arcEntity = (ArcEntity) mImageElement.get(selectIndex);
                            switch (moveArcIndex) {
                                case 0:
                                    refreshArc(new PointF(moveX, moveY), arcEntity.getEndPoint(), arcEntity.getArcPoint(), arcEntity);
                                    break;
                                case 1:
                                    refreshArc(arcEntity.getStartPoint(), new PointF(moveX, moveY), arcEntity.getArcPoint(), arcEntity);
                                    break;
                                case 2:
                                    refreshArc(arcEntity.getStartPoint(), arcEntity.getEndPoint(), new PointF(moveX, moveY), arcEntity);
                                    break;
                            }
                            invalidate();
                        }
                        // A sketch path gets the incremental delta applied to its points, and its
                        // matrix is also rebuilt from the down snapshot.
                        if (movePath) {
                            SketchEntity sketchEntity = (SketchEntity) mImageElement.get(selectIndex);
                            Matrix matrix = new Matrix();
                            matrix.setTranslate((moveX - lastMove.x), (moveY - lastMove.y));
                            sketchEntity.transform(matrix);
                            //初始化赋值
                            moveMatrix.set(downMatrix);
                            moveMatrix.postTranslate(moveX - downX, moveY - downY);//针对原点的位移
                            mImageElement.get(selectIndex).matrix.set(moveMatrix);
                            invalidate();
                        }

                        //拖动圆弧时只记录矩阵变化
                        if (moveArc) {
                            if (Math.hypot(moveX - downX, moveY - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                                moveMatrix.set(downMatrix);
                                moveMatrix.postTranslate(moveX - downX, moveY - downY);//针对原点的位移
                                mImageElement.get(selectIndex).matrix.set(moveMatrix);
                                invalidate();
                            }
                        }
                        long diff = Calendar.getInstance().getTimeInMillis() - downTime;
                        // A press counts as a long press on a widget only after the long-press
                        // timeout has passed while the finger is still within touch slop. Once
                        // set, widget editing continues even after the finger leaves the slop.
                        if (returnEntity.getWidgetIndex() != -1) {
                            if (diff > ViewConfiguration.getLongPressTimeout() && Math.hypot(moveX - downX, moveY - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                                isLongPressWidget = true;
                                Log.i(TAG, "onTouchEvent: 长按组件");
                            }

                            //如果是移动状态就可以记住组件上移动的距离
                            if (isLongPressWidget) {
                                // During widget editing the line itself must stay put, so element
                                // dragging and rectangle-edge moving are switched off.
                                dragFlag = -1;
                                moveRectLine = false;

                                if (mImageElement.get(selectIndex) instanceof LineView) {
                                    LineView line = (LineView) mImageElement.get(selectIndex);
                                    SketchWidge sketchWidge = (SketchWidge) line.getList_widge().get(returnEntity.getWidgetIndex());
                                    int len = 0;
                                    switch (sketchWidge.getType()) {
                                        case 0:
                                            len = windowWidgeLength;
                                            break;
                                        case 1:
                                            len = singleDoorHWidth;
                                            break;
                                        case 2:
                                            len = doubleDoorLength;
                                            break;
                                        case 3:
                                            len = holeLength;
                                            break;
                                        case 4:
                                        case 5:
                                            len = pilliarLength;
                                            break;
                                        default:
                                            break;
                                    }

                                    // The widget slides along the line by the change in the
                                    // finger's distance from the line's start point between two
                                    // moves. The first move has no stored distance, so it shifts
                                    // by 0. For example, 120 then 130 moves the widget 10 units
                                    // away from the start.
                                    double degree = 0;
                                    double nowDis = Math.sqrt(Math.pow(moveX - line.startPoint.x, 2) + Math.pow(moveY - line.startPoint.y, 2));//移动点离线原点的距离

                                    //应该把当前实时距离存起来，每次对比
                                    if (widgetMoveDis != 0) {
                                        degree = nowDis - widgetMoveDis;
                                    }
                                    //每次计算完后更新当前距离,方便下次计算，但是目前没有取消判断
                                    widgetMoveDis = nowDis;
                                    float[] newPoints = sketchWidge.getPoints();
                                    // Widget resize. The scale is the ratio of the finger's
                                    // current to its first distance from the widget centre (points
                                    // 16,17), times the widget's scale at the first move. For
                                    // example, 40 then 60 at scale 1 gives 1.5. The reference
                                    // point and scale are captured only once, when oldScalePoint
                                    // is null.
                                    if (returnEntity.isWidgetScaleFlag()) {
                                        if (oldScalePoint == null) {
                                            oldScalePoint = new PointF();
                                            oldScalePoint.set(moveX, moveY);
                                            oldWidgetScale = sketchWidge.getScale();
                                        }
                                        //目前缩放的感知是跟着中心点到中心点走

                                        //计算当前落点和初始落点到中心点的距离比
                                        double oldDis = Math.sqrt(Math.pow(oldScalePoint.x - newPoints[16], 2) + Math.pow(oldScalePoint.y - newPoints[17], 2));
                                        double nowDis1 = Math.sqrt(Math.pow(moveX - newPoints[16], 2) + Math.pow(moveY - newPoints[17], 2));
                                        //新的缩放比例
                                        double newSaclePixByLine = (nowDis1 / oldDis) * oldWidgetScale;

                                        sketchWidge.setScale((float) newSaclePixByLine);


                                    } else {
                                        if (line.startPoint.x < line.endPoint.x) {
                                            sketchWidge.setToLeft((float) (sketchWidge.getToLeft() + degree));
                                        } else {
                                            sketchWidge.setToLeft((float) (sketchWidge.getToLeft() + degree));
                                        }
                                    }

                                } else if (mImageElement.get(selectIndex) instanceof Rectangle) {
                                    Rectangle rectangle = ((Rectangle) mImageElement.get(selectIndex));


                                }
                            }


                        }
                        lastMove = new PointF(moveX, moveY);
                    }
                    break;
                }
                // Live preview while drawing. Rectangles are reshaped only when nothing is
                // selected, and sketches append every move point.
                switch (curMode) {
                    case 1:
                        switch (curDrawMode) {
                            case 0:
                                refreshLine(startPoint, new PointF(moveX, moveY));
                                break;
                            case 1:
                                // 矩形重新计算四点坐标
                                if (selectIndex == -1) {
                                    refreshRectangle(startPoint, new PointF(moveX, moveY));
                                }
                                break;
                            case 2:
                                arcCreat(moveX, moveY);
                                break;
                            case 3:
                                SketchEntity tempSketch = (SketchEntity) mImageElement.get(mImageElement.size() - 1);
                                tempSketch.moveTo(new PointF(moveX, moveY));
                                break;
                        }
                        break;
                }

                break;
            case MotionEvent.ACTION_UP:
                tempX = event.getX() / scale + clipBounds_canvas.left;
                tempY = event.getY() / scale + clipBounds_canvas.top;
                if (selectIndex != -1) {
                    mImageElement.get(selectIndex).setDrawing(false);
                }
                switch (curMode) {
                    case 1:
                        mImageElement.get(mImageElement.size() - 1).setDrawing(false);
                        // In draw mode a release within touch slop of the down point counts as a
                        // tap. The element just created is discarded, except for a sketch, which
                        // is kept when its path is at least touch slop long.
                        if (Math.hypot((tempX - downX), (tempY - downY)) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {

                            Log.i(TAG, "onTouchEvent: 点击空白");
                            if (mImageElement.get(mImageElement.size() - 1) instanceof SketchEntity) {
                                SketchEntity sketchEntity = (SketchEntity) mImageElement.get(mImageElement.size() - 1);
                                PathMeasure pathMeasure = new PathMeasure(sketchEntity.getmPath(), false);
                                if (pathMeasure.getLength() < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                                    removeLine();
                                    if (OnElementSelectListener != null)
                                        OnElementSelectListener.onNothingSelect();
                                }
                                break;
                            }

                            removeLine();
                            if (OnElementSelectListener != null)
                                OnElementSelectListener.onNothingSelect();
                            break;
                        } else {
                            switch (curDrawMode) {
                                case 0:
                                    // The line's final start is reset to the raw down point before
                                    // history is recorded.
                                    startPoint.set(downX, downY);
                                    refreshLine(startPoint, new PointF(tempX, tempY));
                                    addHistory();
                                    break;
                                case 1:
                                    divideRectangle();
                                    addHistory();
                                    break;
                                case 2:
                                    addHistory();
                                    arcCreat(tempX, tempY);
                                    break;
                                case 3:
                                    SketchEntity tempSketch = (SketchEntity) mImageElement.get(mImageElement.size() - 1);
                                    tempSketch.moveTo(new PointF(tempX, tempY));
                                    tempSketch.setEndPoint(new PointF(tempX, tempY));
                                    addHistory();
                                    break;
                            }
                            break;
                        }
                    // Draw mode never reaches here, because every path in case 1 ends in a break.
                    case 0:
                    case 3:
                        //操作时需要判断滑动距离
                        if (Math.hypot((event.getX() - downX), (event.getY() - downY)) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                            if (selectIndex == -1) {
                                curMode = 0;
                                onModeChangeListener.onModeChange(curMode);
                            }
                        }
                        //操作边一个点 移动新端匹配需要重绘
                        if (redrawFlag == 1) {
                            // 判断边一个点是否临近其他线
                            temp = attachPoint(tempX, tempY);
                            if (temp != null) {
                                //将start或者end匹配到其余线上临近端点
                                if (returnEntity.getStartEnd() == 0) {
                                    refreshLine(new PointF(temp.x, temp.y), ((LineView) mImageElement.get(selectIndex)).endPoint);
                                } else {
                                    refreshLine(((LineView) mImageElement.get(selectIndex)).startPoint, new PointF(temp.x, temp.y));
                                }
                            }
                            redrawFlag = 0;
                            addHistory();
                        }
                        // 图元顺移标志位
                        if (selectIndex != -1 && dragFlag == 1) {
                            // After a drag beyond touch slop, the element snaps by translating its
                            // whole matrix. For lines the start point is tried first and the end
                            // point only if the start has no nearby vertex; arcs use start (0,1),
                            // then end (10,11).
                            if (Math.hypot((tempX - downX), (tempY - downY)) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                                float[] points = getBitmapPoints(mImageElement.get(selectIndex));
                                if (mImageElement.get(selectIndex) instanceof LineView) {
                                    temp = attachPoint(points[8], points[9]);
                                    if (temp != null) {
                                        mImageElement.get(selectIndex).matrix.postTranslate(temp.x - points[8], temp.y - points[9]);
                                        invalidate();
                                    } else {
                                        temp = attachPoint(points[10], points[11]);
                                        if (temp != null) {
                                            mImageElement.get(selectIndex).matrix.postTranslate(temp.x - points[10], temp.y - points[11]);
                                            invalidate();
                                        }
                                    }
                                } else if (mImageElement.get(selectIndex) instanceof ArcEntity) {
                                    temp = attachPoint(points[0], points[1]);
                                    if (temp != null) {
                                        mImageElement.get(selectIndex).matrix.postTranslate(temp.x - points[0], temp.y - points[1]);
                                    } else {
                                        temp = attachPoint(points[10], points[11]);
                                        if (temp != null) {
                                            mImageElement.get(selectIndex).matrix.postTranslate(temp.x - points[10], temp.y - points[11]);
                                        }
                                    }
                                }
                            }
                        }
                        // A dragged arc handle also snaps to a nearby vertex on release.
                        if (moveArcIndex != -1) {
                            // 判断边一个点是否临近其他线
                            temp = attachPoint(tempX, tempY);
                            if (temp != null) {
                                ArcEntity arcEntity = (ArcEntity) mImageElement.get(selectIndex);
                                switch (moveArcIndex) {
                                    case 0:
                                        refreshArc(new PointF(temp.x, temp.y), arcEntity.getEndPoint(), arcEntity.getArcPoint(), arcEntity);
                                        break;
                                    case 1:
                                        refreshArc(arcEntity.getStartPoint(), new PointF(temp.x, temp.y), arcEntity.getArcPoint(), arcEntity);
                                        break;
                                    case 2:
                                        refreshArc(arcEntity.getStartPoint(), arcEntity.getEndPoint(), new PointF(temp.x, temp.y), arcEntity);
                                        break;
                                }
                            }
                            invalidate();
                        }

                        if (moveMode == 1) {
                            // 画布拖出边界时拉回
                            float deltaX = 0, deltaY = 0;
                            if (clipBounds_canvas.left < 0) {
                                deltaX = clipBounds_canvas.left;
                            } else if (clipBounds_canvas.right > mCanvasWidth) {
                                deltaX = clipBounds_canvas.right - mCanvasWidth;
                            }

                            if (clipBounds_canvas.top < 0) {
                                deltaY = clipBounds_canvas.top;
                            } else if (clipBounds_canvas.bottom > mCanvasHeight) {
                                deltaY = clipBounds_canvas.bottom - mCanvasHeight;
                            }
                            dx += deltaX * scale;
                            dy += deltaY * scale;
                            old_translate_x = dx;
                            old_translate_y = dy;
                            invalidate();
                        }
                        moveMode = 0;
                        break;
                }
                // Any gesture that moved or reshaped an element adds one history entry.
                if (dragFlag == 1 || moveRectLine || moveRectPoint || moveArcIndex != -1 || moveRect || movePath) {
                    addHistory();
                }
                // A long-pressed widget released near its down point also records history.
                if (returnEntity.getWidgetIndex() != -1 && isLongPressWidget) {
                    if (Math.hypot(event.getX() - downX, tempY - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        addHistory();
                    }
                }
                //清除标志位
                clearAllFlag();
                break;
            //多点触控
            case MotionEvent.ACTION_POINTER_UP:
                if (curMode == 0 || curMode == 3) {
                    moveMode = 0;//移动模式置0
                }
                break;
            // The second finger's spacing and angle become the baseline for the pinch. Drags and
            // selection are cleared and the first finger's hit result is discarded, so the pinch
            // does not edit what the first finger touched.
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                oldAngle = angle(event);
                if (curMode == 0 || curMode == 3) {
                    clearAllFlag();
                    moveMode = 2;
                    midPoint(mid, event);//获取缩放前触控点中点
                    clearSelectIndex();
                    returnEntity = new returnEntity();
                }
                break;
        }
        // Every event is consumed. Returning true on ACTION_DOWN is what keeps the later events of
        // the gesture coming to this view.
        return true;
    }
}
