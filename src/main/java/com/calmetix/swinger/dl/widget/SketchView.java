/*
 * Draws and edits a sketch made of lines, rectangles, arcs, freehand paths and text notes, with
 * windows, doors, holes and pillars attached to lines and rectangle edges, on a grid canvas twice
 * the view's size. onDraw pans by dx/dy, zooms by scale about the canvas centre and records the
 * visible clip bounds, which onTouchEvent needs to turn finger positions into canvas coordinates,
 * so a frame must be drawn before the first touch. Touches are hit-tested by checkInner against
 * point arrays from getBitmapPoints and against widget points stored by the draw methods; the
 * gesture then pans, pinches, creates, drags, reshapes, snaps or recolours according to curMode
 * and curDrawMode. Finished edits go through addHistory, which keeps deep copies for revoke and
 * reDo and passes a snapshot to saveView2Local, whose map format setData reads back.
 */
package com.calmetix.swinger.dl.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.module.ArcEntity;
import com.calmetix.swinger.dl.module.Data;
import com.calmetix.swinger.dl.module.DoubleDoorEntity;
import com.calmetix.swinger.dl.module.HoleEntity;
import com.calmetix.swinger.dl.module.ImageElement;
import com.calmetix.swinger.dl.module.LineView;
import com.calmetix.swinger.dl.module.NoteView;
import com.calmetix.swinger.dl.module.PillarCircleEntity;
import com.calmetix.swinger.dl.module.PillarRecEntity;
import com.calmetix.swinger.dl.module.PointEntity;
import com.calmetix.swinger.dl.module.Rectangle;
import com.calmetix.swinger.dl.module.RectangleLineEntity;
import com.calmetix.swinger.dl.module.SingleDoorEntity;
import com.calmetix.swinger.dl.module.SketchEntity;
import com.calmetix.swinger.dl.module.SketchWidge;
import com.calmetix.swinger.dl.module.WindowEntity;
import com.calmetix.swinger.dl.module.returnEntity;
import com.calmetix.swinger.dl.utils.BigDecimalUtils;
import com.calmetix.swinger.dl.utils.Dp2pxUtil;
import com.calmetix.swinger.dl.utils.Utils;
import com.snatik.polygon.Point;
import com.snatik.polygon.Polygon;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sketch canvas that keeps its drawn elements in mImageElement and maps touches from screen space
 * into canvas space through scale and the visible clip bounds.
 *
 * This view draws rectangles with edge dimensions and the windows, doors and pillars placed along
 * their edges.
 *
 * Custom view that draws sketch lines with their length labels, the openings and pillars placed
 * along each line, and the angle snap guide while a line is being drawn.
 */
public class SketchView extends View {
    /**
     * Highlight colour for selected elements, read from the app_yellow resource in init().
     * drawLine, drawArc and drawPath switch paint_line to it for a selected element unless curMode
     * is MODE_COLOR, and drawRec uses it for chosen edges.
     */
    int selectColor;
    /**
     * 设置移动模式的改变监听
     */
    public interface OnModeChangeListener{
        /**
         * Receives the mode value each time a touch changes it. Most calls pass curMode; picking a
         * line or line widget passes curDrawMode instead, whose DRAW_MODE_LINE value is 0.
         */
        void onModeChange(int mode);
    }
    /**
     * Selection callbacks fired from onTouchEvent, deleteElement, revoke, reDo, noteEnter and
     * addNote. Most calls in onTouchEvent, revoke and reDo are made without a null check, so a
     * listener must be set before the view is touched or history is stepped.
     */
    public interface OnElementSelectListener{
        /**
         * Receives the line's stored length field, as set by lengthEnter or loaded by setData, not
         * its on-screen pixel length.
         */
        void onLineSelect(double length);
        void onRecSelect();
        void onArcSelect();
        /**
         * Receives the note's current text. A note just placed by addNote passes an empty string,
         * so the host can prompt for text and answer through noteEnter.
         */
        void onNoteSelect(String text);
        void onSketchSelect();
        void onNothingSelect();
        void onRectLineSelect();
        /**
         * The widget is passed with the index of its line element, the widget line index (-1 when
         * it sits on a line) and its index in that line's widget list.
         */
        void onWidgetSelect(SketchWidge sketchWidge, int lineIndex, int widgetLineIndex, int widgetIndex);
    }
    /**
     * Receives canUndo and canRedo as computed by addHistory, revoke and reDo; revoke and reDo
     * call it without a null check, so it must be set before undo or redo is used.
     */
    public interface OnHistorySizeChanged{
        void onHistorySizeChange(boolean canUndo, boolean canRedo);
    }
    /**
     * The list handed over is the same list_local instance every time, and the next save clears
     * and refills it, so a receiver that keeps the data beyond the call must copy it first.
     */
    public interface OnSaveDataPrepared{
        void onDataPrepared(List<Map<String, Object>> listData);
    }
    public interface OnCanvasMovedListener{
        void onCanvasMoved();
    }
    /**
     * Radius in dp of the handle circles drawn at selected endpoints. getBitmapPoints uses the
     * same dp value as the half-width of a line's hit band, and checkInner accepts an endpoint tap
     * within circleRadius + 2 dp of it.
     */
    int circleRadius = 5;
    /**
     * Keys of the per-element maps that saveView2Local writes and setData reads. KEY_TYPE holds
     * the TYPE_ code as a string and KEY_MATRIX the element's matrix values; the remaining keys
     * depend on the element type.
     */
    private static final String KEY_TYPE = "KEY_TYPE";
    private static final String KEY_PATH = "KEY_PATH";
    private static final String KEY_MATRIX = "KEY_MATRIX";
    private static final String KEY_TEXT = "KEY_TEXT";
    private static final String KEY_LINECOLOR = "KEY_LINECOLOR";
    private static final String KEY_STARTPOINT = "KEY_STARTPOINT";
    private static final String KEY_ENDPOINT = "KEY_ENDPOINT";
    private static final String KEY_CENTERPOINT = "KEY_CENTERPOINT";
    private static final String KEY_RADIUS = "KEY_RADIUS";
    private static final String KEY_ARCPOINT = "KEY_ARCPOINT";
    private static final String KEY_LISTPOINT = "KEY_LISTPOINT";
    private static final String KEY_LISTLINE = "KEY_LISTLINE";
    private static final String KEY_UNIT = "KEY_UNIT";
    private static final String KEY_LENGTH = "KEY_LENGTH";
    /**
     * Stored under the string KEY_WIDGET rather than its own constant name, so saved data and
     * setData must both use that string for a line's widget list.
     */
    private static final String KEY_LISTWIDGET = "KEY_WIDGET";
    /**
     * Interaction modes held in curMode: MODE_MOVE selects, drags and pans, MODE_DRAW creates the
     * shape chosen by curDrawMode, MODE_NOTE drops a note on empty canvas, and MODE_COLOR
     * recolours tapped elements with lineColor while still allowing pans and pinches.
     */
    public static final int MODE_MOVE = 0;
    public static final int MODE_DRAW = 1;
    public static final int MODE_NOTE = 2;
    public static final int MODE_COLOR = 3;
    /**
     * Shape created in MODE_DRAW, chosen through setCurDrawMode. A rectangle exists only while it
     * is being dragged out; on release divideRectangle replaces it with four separate lines.
     */
    public static final int DRAW_MODE_LINE = 0;
    public static final int DRAW_MODE_REC = 1;
    public static final int DRAW_MODE_ARC = 2;
    public static final int DRAW_MODE_SKETCH = 3;
    /**
     * Widget type codes stored in each SketchWidge. copyObj, addWidge, the long-press slide and
     * both widget draw loops switch on them; a widget's direction, 0 to 3, picks the door swing.
     */
    public static final int WIDGE_WINDOW = 0;
    public static final int WIDGE_DOOR_SINGLE = 1;
    public static final int WIDGE_DOOR_DOUBLE = 2;
    public static final int WIDGE_HOLE = 3;
    public static final int WIDGE_PILLAR_REC = 4;
    public static final int WIDGE_PILLAR_CIRCLE = 5;
    /**
     * Element type codes kept in ImageElement.type. getBitmapPoints, checkInner, copyObj,
     * saveView2Local, setData and onDraw all branch on them, so a new element type needs a case in
     * each.
     */
    public static final int TYPE_LINE = 0;
    public static final int TYPE_REC = 1;
    public static final int TYPE_ARC = 2;
    public static final int TYPE_SKETCH = 3;
    public static final int TYPE_NOTE = 4;
    /**
     * View size after onSizeChanged, kept as the larger of the old and new sizes, so a shrink does
     * not reduce it.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Drawable canvas size, twice the view size once onSizeChanged runs. It bounds the background,
     * grid, crosshair, angle guide and the pan clamp in ACTION_UP.
     */
    private int mCanvasWidth;
    private int mCanvasHeight;
    private Paint paint;
    private Paint paint_line;
    /**
     * Drawn in the background colour with stroke 3, wider than the 2-pixel wall line, so a door
     * draws an opening as a gap over the wall.
     */
    private Paint paint_line_bg;
    private Paint paint_grid;
    private Paint paint_widget;
    private Paint paint_widget_width;
    /**
     * Same settings as paint_widget but dashed, 5 on and 5 off; drawRec uses it for the long sides
     * of a hole.
     */
    private Paint paint_widget_hole;
    private Paint paint_grid_touch;
    /**
     * Text paint for note text and every length label. measureText on it sets label widths, and
     * drawNote switches its colour to yellow for a selected note and resets it to white right
     * after.
     */
    private Paint paint_note_text;
    private Paint paint_rec_bg_sel;
    /**
     * paint_line_length draws dimension lines and end ticks in grey; paint_line_length_bg is a
     * 20-pixel stroke in the background colour laid over the dimension line where the text goes.
     */
    private Paint paint_line_length;
    private Paint paint_line_length_bg;
    private Paint paint_select_widge_angle;
    private Paint paint_select_widge_line;
    private Paint paint_length_bg;
    /**
     * Widget sizes in pixels, converted from dp in init(); each is multiplied by the widget's own
     * scale when drawn, so a scale of 1.5 draws a 30 dp window 45 dp long.
     */
    private int pilliarLength;
    /**
     * Offset of 15 dp perpendicular to a line or edge at which stored-length dimension lines and
     * their text are drawn.
     */
    private int lengthTextOffset;
    private int windowWidgeLength;
    private int windowWidgeWidth;
    private int doubleDoorLength;
    private int singleDoorHWidth;
    private int doubleDoorWidth;
    private int holeLength;
    private int holeHeight;
    /**
     * Colour given to new elements and applied by MODE_COLOR taps; starts as the white resource
     * and changes only through setLineColor.
     */
    private int lineColor;
    /**
     * Unit and decimal places passed to the shared Data object before each length or width label
     * is formatted; set through setUnit and setDecimal and read on every frame.
     */
    private int unit = 0;
    private int decimal = 2;
    /**
     * Spacing of the background grid in canvas units and also the snap radius of attachPoint: an
     * endpoint closer than 10 units to another element's vertex is pulled onto it.
     */
    private int gridWidth = 10;
    /**
     * Values of moveMode: DRAG pans the canvas, ZOOM pinch-scales it, NONE leaves ACTION_MOVE to
     * the element handlers.
     */
    private final int DRAG = 0x01;
    private final int ZOOM = 0x02;
    private final int NONE = 0x00;
    private int moveMode = NONE;
    /**
     * Last raw screen position of the panning finger; each DRAG step adds the screen delta since
     * this point to the translation and then moves it forward.
     */
    private float old_downX = 0;
    private float old_downY = 0;
    /**
     * Canvas-space position of the current ACTION_DOWN: screen x divided by scale plus the clip's
     * left edge, and the same for y. Drags translate by the offset from here and taps are judged
     * against it.
     */
    private float downX = 0;
    private float downY = 0;
    /**
     * Translation reached by earlier pans, so each DRAG step adds only the new finger delta; setDx
     * and setDy keep them in step with dx and dy.
     */
    private float old_translate_x = 0;
    private float old_translate_y = 0;
    private PointF mid = new PointF();
    /**
     * Scale after the last pinch step; starts at 4 like scale and is the base that the next
     * distance ratio multiplies.
     */
    private float oldScale = 4;
    /**
     * Touch point at the first resize step of a widget; oldWidgetScale holds the widget's scale at
     * that moment. clearAllFlag resets both so every resize gesture starts a new baseline.
     */
    private PointF oldScalePoint = null;
    private float oldWidgetScale = -1f;
    /**
     * Finger spacing at the last pinch step, set on ACTION_POINTER_DOWN and replaced after each
     * zoom step.
     */
    private float oldDist = 1f;
    private float oldAngle = 0f;
    /**
     * Canvas position of the latest ACTION_MOVE; drawTouchGrid and the angle guide in drawLine are
     * drawn through it.
     */
    float moveX;
    float moveY;
    /**
     * Screen-pixel translation applied first in onDraw, before the zoom about the canvas centre,
     * so a finger moving 10 pixels pans the content 10 pixels at any zoom.
     */
    private float dx = 0;
    private float dy = 0;
    /**
     * Zoom factor applied in onDraw about the canvas centre; a pinch keeps it at 0.5 or more.
     */
    private float scale = 4;
    /**
     * Current interaction mode. setMode and setLineColor change it, and onTouchEvent falls back to
     * MODE_MOVE whenever it selects an element outside MODE_COLOR.
     */
    private int curMode = MODE_MOVE;
    private int curDrawMode = DRAW_MODE_LINE;
    private String TAG = "SketchView";
    private boolean needDrag = false;
    /**
     * True once the current gesture has held a widget past the long-press timeout; only then does
     * moving slide or resize the widget.
     */
    private boolean isLongPressWidget = false;
    /**
     * Index in mImageElement of the selected element, or -1. Code that adds or removes elements
     * must keep it valid, since most methods index the list with it directly.
     */
    private int selectIndex = -1;
    /**
     * All drawn elements in draw order: later entries are painted over earlier ones, and
     * checkInner searches from the end so the topmost one wins.
     */
    private ArrayList<ImageElement> mImageElement = new ArrayList<ImageElement>();
    /**
     * Canvas point where the shape being drawn started, either the touch point or a snapped
     * vertex; arcCreat and the line update in ACTION_MOVE build from it.
     */
    private PointF startPoint = new PointF();
    /**
     * Distance from the line start to the finger at the previous widget slide step; 0 means no
     * step yet, so the first step only records a baseline.
     */
    private double widgetMoveDis = 0;
    /**
     * Clip bounds of the last onDraw in canvas units, the part of the canvas on screen.
     * onTouchEvent reads its left and top to convert touches, so it is null until the first frame
     * is drawn.
     */
    private Rect clipBounds_canvas;
    /**
     * Shared formatter reused by every length and width label; each caller sets value, unit and
     * scale right before calling getStr().
     */
    Data data = new Data();
    String colorBg = "#2c2c2c";
    OnModeChangeListener onModeChangeListener;
    OnSaveDataPrepared onSaveDataPrepared;
    OnHistorySizeChanged onHistorySizeChanged;
    OnElementSelectListener onElementSelectListener;
    OnCanvasMovedListener onCanvasMovedListener;

    /**
     * Canvas position from the previous ACTION_MOVE, for per-step deltas; clearAllFlag nulls it so
     * each gesture's first move sets it fresh.
     */
    private PointF lastMove;
    /**
     * Extremes of the points seen by refreshBorder, exposed through the getMost getters. Right and
     * bottom start at the view size from onSizeChanged and refreshBorder only raises them.
     */
    private float mostRight;
    private float mostBottom;
    private float mostLeft = 0;
    private float mostTop = 0;
    /**
     * Largest arc radius drawn so far; drawArc updates it and never lowers it.
     */
    private float maxRadius = 0;
    /**
     * Time of ACTION_DOWN in milliseconds; a hit widget counts as long-pressed once a move event
     * arrives after the system long-press timeout while the finger is still within touch slop.
     */
    private long downTime;

    /**
     * Scratch polygon reused by checkInner and by the pillar side test in drawRec; each user
     * clears and refills it right before calling isInside.
     */
    private List<PointF> list_point = new ArrayList<>();
    /**
     * Set to 1 while an existing line's endpoint is being dragged; ACTION_MOVE moves that end with
     * the finger and ACTION_UP snaps it and records history.
     */
    private int redrawFlag = 0;
    /**
     * downMatrix holds the element matrix at ACTION_DOWN and moveMatrix is rebuilt from it plus
     * the total offset on every move, so many small move events do not add up rounding error.
     */
    private Matrix downMatrix = new Matrix();
    private Matrix moveMatrix = new Matrix();
    /**
     * 1 while the whole selected element is dragged by its matrix; a widget long-press sets it to
     * -1 so the element stays put while its widget moves.
     */
    private int dragFlag = 0;
    private int moveRectPointIndex = 0;
    /**
     * Which arc point follows the finger: 0 start, 1 end, 2 the point on the arc, -1 none.
     */
    private int moveArcIndex = -1;
    /**
     * Note count: addNote adds one and deleteElement subtracts one when the deleted element is a
     * note.
     */
    private int noteNum = 0;
    private int noteIndex = 0;
    private boolean moveRectPoint = false;
    private boolean moveRectLine = false;
    private boolean movePath = false;
    private boolean moveArc = false;
    private boolean moveRect = false;
    private boolean moveNote = false;
    /**
     * Index in list_history of the snapshot that matches the canvas; -1 before any history and
     * after undoing the only entry.
     */
    private int historyIndex = -1;
    /**
     * Deep-copied element lists, oldest first, capped by addHistory at 21 entries; entries after
     * historyIndex form the redo tail.
     */
    private LinkedList<ArrayList<ImageElement>> list_history = new LinkedList<>();
    /**
     * True once setData has loaded saved content, so the loaded state counts as a base snapshot
     * that the undo controls do not offer to go below.
     */
    private boolean isHistoryEdit = false;
    /**
     * Map list rebuilt by each save on SAVE_THREAD and handed to onSaveDataPrepared.
     */
    private List<Map<String, Object>> list_local = new ArrayList<>();
    /**
     * One worker thread shared by every SketchView, so saves from all views run one at a time in
     * submission order.
     */
    private static final ExecutorService SAVE_THREAD = Executors.newSingleThreadExecutor();
    private Gson gson = new Gson();
    /**
     * Raw action of the latest touch event; onDraw draws the crosshair only while it equals
     * ACTION_MOVE.
     */
    int touchStatus = 1;

    /**
     * Hit result of the latest ACTION_DOWN: element index, endpoint, arc point, widget index and
     * whether the widget's resize handle was hit. Move and release handling, deleteElement and
     * flipDoor read it, and it is null until the first touch.
     */
    returnEntity returnEntity;

    /**
     * Sets the view and canvas to the given size directly; paints and dp-based widget sizes are
     * created only by init(), which runs from the attribute constructor.
     */
    public SketchView(Context context, int width, int height) {
        super(context);
        mWidth=width;
        mHeight=height;
        mCanvasHeight=mHeight;
        mCanvasWidth=mWidth;
    }

    /**
     * Layout constructor; init() builds the paints and widget sizes here, and the view and canvas
     * sizes arrive later through onSizeChanged.
     */
    public SketchView(Context context, AttributeSet attrs) {

        super(context, attrs);

        init();
    }
    /**
     * Builds every Paint once and converts the widget sizes from dp with dp2px, so later draws
     * only read them. Text sizes such as 14 and 12 are set in raw pixels and do not follow screen
     * density.
     */
    private void init(){
        lineColor = this.getResources().getColor(R.color.white);
        selectColor = this.getResources().getColor(R.color.app_yellow);
        lengthTextOffset = this.dp2px(15f);
        windowWidgeLength = this.dp2px(30f);
        windowWidgeWidth = this.dp2px(5f);
        holeHeight = this.dp2px(5f);
        holeLength = this.dp2px(30f);
        pilliarLength = this.dp2px(10f);
        singleDoorHWidth = this.dp2px(10f);
        doubleDoorLength = this.dp2px(20f);
        doubleDoorWidth = this.dp2px(10f);
        //格子线画笔
        paint_grid = new Paint();
        // Grid lines in a grey only slightly lighter than the #2C2C2C background, one pixel wide,
        // so the grid stays faint.
        paint_grid.setColor(Color.parseColor("#242424"));
        paint_grid.setStrokeWidth(1);
        //背景画笔
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(10f);
        //线条画笔
        paint_line = new Paint();
        paint_line.setAntiAlias(true);
        paint_line.setColor(lineColor);
        paint_line.setStyle(Style.STROKE);
        paint_line.setStrokeWidth(2);
        paint_line.setStrokeCap(Paint.Cap.ROUND);
        //线条背景画笔
        paint_line_bg = new Paint();
        paint_line_bg.setAntiAlias(true);
        // Same colour as the background, so a stroke drawn with it hides the wall line beneath,
        // which is how door openings appear.
        paint_line_bg.setColor(Color.parseColor("#2C2C2C"));
        paint_line_bg.setStyle(Style.STROKE);
        paint_line_bg.setStrokeWidth(3f);
        //构件画笔
        paint_widget = new Paint();
        paint_widget.setAntiAlias(true);
        paint_widget.setColor(lineColor);
        paint_widget.setStyle(Style.STROKE);
        paint_widget.setStrokeWidth(2);
        paint_widget.setStrokeCap(Paint.Cap.ROUND);
        //洞口构件画笔
        paint_widget_hole = new Paint();
        paint_widget_hole.setAntiAlias(true);
        paint_widget_hole.setColor(lineColor);
        paint_widget_hole.setStyle(Style.STROKE);
        paint_widget_hole.setStrokeWidth(2);
        paint_widget_hole.setStrokeCap(Paint.Cap.ROUND);
        //设置洞的虚线
        paint_widget_hole.setPathEffect(new DashPathEffect(new float[]{5,5}, 0));

        //虚线画笔
        paint_grid_touch = new Paint();
        paint_grid_touch.setAntiAlias(true);
        paint_grid_touch.setColor(Color.parseColor("#666666"));
        paint_grid_touch.setStyle(Style.STROKE);
        paint_grid_touch.setStrokeWidth(1);
        paint_grid_touch.setStrokeCap(Paint.Cap.ROUND);
        //设置虚线
        paint_grid_touch.setPathEffect(new DashPathEffect(new float[]{5,5}, 0));

        //标注文字画笔
        paint_note_text = new Paint();
        paint_note_text.setAntiAlias(true);
        paint_note_text.setTextSize(14f);
        paint_note_text.setColor(Color.WHITE);
        //构件宽度文字画笔
        paint_widget_width = new Paint();
        paint_widget_width.setAntiAlias(true);
        paint_widget_width.setTextSize(12f);
        paint_widget_width.setColor(Color.WHITE);
        //选中矩形的背景
        paint_rec_bg_sel = new Paint();
        paint_rec_bg_sel.setAntiAlias(true);
        paint_rec_bg_sel.setColor(getResources().getColor(R.color.app_yellow));
        paint_rec_bg_sel.setAlpha(100);
        paint_rec_bg_sel.setStyle(Style.FILL_AND_STROKE);
        //尺寸线条的背景画笔
        paint_line_length_bg = new Paint();
        paint_line_length_bg.setAntiAlias(true);
        paint_line_length_bg.setColor(Color.parseColor(colorBg));
        paint_line_length_bg.setStyle(Style.STROKE);
        // A 20-pixel stroke wide enough to cover the 2-pixel dimension line and the text height
        // where a label sits.
        paint_line_length_bg.setStrokeWidth(20f);

        //尺寸线条的画笔
        paint_line_length = new Paint();
        paint_line_length.setAntiAlias(true);
        paint_line_length.setColor(Color.parseColor("#666666"));
        paint_line_length.setStyle(Style.STROKE);
        paint_line_length.setStrokeWidth(2);

        //构件角度的线条
        paint_select_widge_angle = new Paint();
        paint_select_widge_angle.setAntiAlias(true);
        paint_select_widge_angle.setStrokeWidth(2);
        paint_select_widge_angle.setColor(Color.parseColor("#A5A5A7"));

        //选中构件的线条
        paint_select_widge_line = new Paint();
        paint_select_widge_line.setAntiAlias(true);
        paint_select_widge_line.setStyle(Style.STROKE);
        paint_select_widge_line.setStrokeWidth(2);

        //尺寸文本框背景
        paint_length_bg = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Round-capped 8 dp black stroke drawn behind live length readouts while a shape is drawn,
        // giving the text a pill-shaped backdrop.
        paint_length_bg.setStrokeWidth(dp2px(8f));
        paint_length_bg.setColor(Color.BLACK);
        paint_length_bg.setStrokeCap(Paint.Cap.ROUND);
        paint_length_bg.setStyle(Style.STROKE);

        paint_select_widge_line.setColor(Color.parseColor("#A5A5A7"));


    }
    /**
     * Keeps the largest size seen and makes the canvas twice as large each way, leaving room to
     * pan beyond the first view; a 1080 × 1920 view gets a 2160 × 3840 canvas. The extent's right
     * and bottom restart at the view size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight= Math.max(h, oldh);
        mWidth= Math.max(w, oldw);
        mostBottom = mHeight;
        mostRight = mWidth;
        mCanvasWidth=mWidth*2;
        mCanvasHeight=mHeight*2;
    }

    /**
     * Fills the whole canvas area, not only the visible part, with #2C2C2C by drawing a newly
     * created canvas-size bitmap at the canvas origin on each call.
     */
    private void drawBackground(Canvas canvas) {
        Bitmap bitmap = Bitmap.createBitmap(mCanvasWidth, mCanvasHeight, Config.ARGB_8888);
        bitmap.eraseColor(Color.parseColor("#2C2C2C"));
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    /**
     * Drives all editing from the touch stream. ACTION_DOWN hit-tests and picks what the gesture
     * will do, ACTION_MOVE applies it step by step, ACTION_UP snaps, records history and clears
     * the gesture flags, and a second finger switches move or colour mode to pinch zoom. Every
     * event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stored unmasked; onDraw compares it with ACTION_MOVE, which carries no pointer index
        // bits, to decide whether to show the crosshair.
        touchStatus = event.getAction();
        float tempX;
        float tempY;
        PointF temp;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen point for panning. The canvas point below divides by scale and adds
                // the clip origin: x 300 at scale 4 with clip left 100 gives 175.
                old_downX = event.getX();
                old_downY = event.getY();
                downX = event.getX() / scale + clipBounds_canvas.left;
                downY = event.getY() / scale + clipBounds_canvas.top;
                // Down time for the widget long-press test in ACTION_MOVE.
                downTime = Calendar.getInstance().getTimeInMillis();

                // Clears the highlight of a widget chosen by the previous gesture before
                // hit-testing again; on a rectangle the widget is looked up on the rectangle's
                // selected edge.
                if (returnEntity != null && returnEntity.getWidgetIndex() != -1) {
                    if (selectIndex != -1 && mImageElement.get(selectIndex) != null) {
                        if (mImageElement.get(selectIndex) instanceof LineView) {
                            SketchWidge sketchWidge = ((LineView) mImageElement.get(selectIndex)).getList_widge().get(returnEntity.getWidgetIndex());
                            sketchWidge.setSelected(false);
                        } else if (mImageElement.get(selectIndex) instanceof Rectangle) {
                            SketchWidge sketchWidge = ((Rectangle) mImageElement.get(selectIndex)).list_line.get(((Rectangle) mImageElement.get(selectIndex)).selectLine).getList_widge().get(returnEntity.getWidgetIndex());
                            sketchWidge.setSelected(false);
                        }
                        returnEntity.setWidgetIndex(-1);
                    }
                }

                //检查按在什么上面
                returnEntity = checkInner(new PointF(downX, downY));//判断选中的索引

                Log.i(TAG, "onTouchEvent: checkInner" + gson.toJson(returnEntity));
                //判断上一个选中的
                if (selectIndex != -1) {
                    // Drops the previous selection. A note still without text is deleted right
                    // here and the touch ends, so tapping away discards an empty note.
                    mImageElement.get(selectIndex).setSelect(false);
                    if (mImageElement.get(selectIndex) instanceof NoteView) {
                        NoteView tempNote = (NoteView) mImageElement.get(selectIndex);
                        if (tempNote.getText().length() == 0) {
                            mImageElement.remove(selectIndex);
                            selectIndex = -1;
                            onElementSelectListener.onNothingSelect();
                            return true;
                        }
                    } else if (mImageElement.get(selectIndex) instanceof Rectangle) {
                        // Unmarks every edge of the previously selected rectangle and clears its
                        // selected edge, working over a copy of the edge list.
                        List<RectangleLineEntity> tempLines = new ArrayList<>();
                        tempLines.addAll(((Rectangle) mImageElement.get(selectIndex)).list_line);
                        //没选择直接取消
                        for (RectangleLineEntity tempEntity : tempLines) {
                            tempEntity.setChosed(false);
                        }
                        ((Rectangle) mImageElement.get(selectIndex)).selectLine = -1;
                    }
                }

                // Nothing was hit, so the result depends only on curMode.
                if (returnEntity.index == -1) {
                    if (curMode == MODE_MOVE) {
                        // Empty canvas in move mode starts a pan and clears the selection.
                        moveMode = DRAG;
                        onElementSelectListener.onNothingSelect();
                        clearSelectIndex();
                        break;
                    } else if (curMode == MODE_DRAW) {
                        //在空白画布上点下去画图
                        //第一个点出现位置肯定是按下去的地方
                        switch (curDrawMode) {
                            // The new element starts at the raw touch point; startPoint keeps that
                            // point for the updates in ACTION_MOVE.
                            case DRAW_MODE_LINE:
                                startPoint.set(downX, downY);
                                addLine(startPoint);
                                break;
                            case DRAW_MODE_REC:
                                startPoint.set(downX, downY);
                                addRectangle(downX, downY);
                                break;
                            case DRAW_MODE_ARC:
                                startPoint.set(downX, downY);
                                addArc(startPoint);
                                break;
                            case DRAW_MODE_SKETCH:
                                startPoint.set(downX, downY);
                                addSketch(downX, downY);
                                break;
                        }
                        // Marks the element just appended as being drawn, which turns on its live
                        // length readout and, for a line, the angle guide.
                        mImageElement.get(mImageElement.size() - 1).setDrawing(true);
                        break;
                    } else if (curMode == MODE_NOTE) {
                        // MODE_NOTE places an empty note at the touch; addNote selects it, reports
                        // it and records history.
                        startPoint.set(downX, downY);
                        addNote("", downX, downY);

                        break;
                    } else if (curMode == MODE_COLOR) {
                        // In colour mode a tap on empty canvas pans and deselects instead of
                        // recolouring.
                        moveMode = DRAG;
                        clearSelectIndex();
                        break;
                    }
                } else {
                    // Something was hit; index is its position in mImageElement.
                    int index = returnEntity.index;
                    if (selectIndex != -1) {
                        mImageElement.get(selectIndex).setSelect(false);//这里把上一个置false
                    }
                    // In draw mode, a touch within gridWidth of another element's vertex starts
                    // the new shape exactly on that vertex instead of selecting the element under
                    // the finger.
                    temp = attachPoint(downX, downY);//这里计算附近的吸附顶点
                    if (temp != null && curMode == MODE_DRAW) {
                        startPoint.set(temp.x, temp.y);
                        switch (curDrawMode) {
                            case DRAW_MODE_LINE:
                                addLine(startPoint);
                                break;
                            case DRAW_MODE_REC:
                                addRectangle(temp.x, temp.y);
                                break;
                            case DRAW_MODE_ARC:
                                addArc(startPoint);
                                break;
                            case DRAW_MODE_SKETCH:
                                addSketch(temp.x, temp.y);
                                break;
                        }
                        mImageElement.get(mImageElement.size() - 1).setDrawing(true);
                        break;
                    }
                    // Outside MODE_COLOR a hit selects the element and returns to MODE_MOVE,
                    // telling the host. In MODE_COLOR the tap recolours the element and records
                    // history at once.
                    if (curMode != MODE_COLOR) {
                        curMode = MODE_MOVE;
                        onModeChangeListener.onModeChange(MODE_MOVE);
                        selectIndex = index;
                        mImageElement.get(selectIndex).setSelect(true);
                    } else {
                        selectIndex = index;
                        mImageElement.get(selectIndex).setSelect(true);
                        mImageElement.get(index).setColor(lineColor);
                        addHistory();
                    }

                    // Per-type set-up for the rest of the gesture.
                    switch (mImageElement.get(index).type) {
                        case TYPE_LINE:

                            //在顶点出现 那么直接进行画线
                            if (returnEntity.startEnd != -1 && index != -1) {
                                //点在起点终点
                                mImageElement.get(index).setDrawing(true);
                                // Only the grabbed end follows the finger from now on; the other
                                // end stays fixed.
                                redrawFlag = 1;
                                // Bakes the line's matrix into its coordinates: the mapped ends at
                                // indices 8 to 11 become the stored start and end and the matrix
                                // becomes identity, so dragging an end edits plain coordinates. A
                                // line (0,0)–(10,0) translated by (5,5) becomes (5,5)–(15,5) with
                                // no matrix.
                                float[] points = getBitmapPoints(mImageElement.get(index));
                                float startX = points[8];
                                float startY = points[9];
                                float endX = points[10];
                                float endY = points[11];
                                //重新刷新initmatrix
                                if (returnEntity.startEnd == 0) {
                                    mImageElement.get(selectIndex).matrix = new Matrix();
                                    LineView lineView = ((LineView) mImageElement.get(selectIndex));
                                    lineView.endPoint = new PointF(endX, endY);
                                    lineView.startPoint = new PointF(startX, startY);
                                } else {
                                    mImageElement.get(selectIndex).matrix = new Matrix();
                                    LineView lineView = ((LineView) mImageElement.get(selectIndex));
                                    lineView.startPoint = new PointF(startX, startY);
                                    lineView.endPoint = new PointF(endX, endY);
                                }
                                //判断是直接开始画线还是移动了选定
                                if (curMode != MODE_COLOR) {
                                    // Picking a line end sets the draw shape back to a line and
                                    // reports the line's stored length.
                                    curDrawMode = DRAW_MODE_LINE;
                                    onModeChangeListener.onModeChange(curDrawMode);
                                    onElementSelectListener.onLineSelect(((LineView) mImageElement.get(selectIndex)).length);
                                }


                            } else {
                                // Body tap: the whole line will be dragged through its matrix,
                                // starting from the matrix saved here.
                                if (curMode != MODE_COLOR) {
                                    needDrag = selectIndex == index && index != -1;
                                    selectIndex = -1;
                                    dragFlag = 1;
                                    if (index != -1) {
                                        downMatrix.set(mImageElement.get(index).matrix);//记录矩阵
                                        selectIndex = index;
                                        mImageElement.get(selectIndex).setSelect(true);
                                    }
                                    curDrawMode = DRAW_MODE_LINE;
                                    onModeChangeListener.onModeChange(curDrawMode);

                                    // A tap on one of the line's widgets selects that widget
                                    // instead of the line; the rectangle-edge index passed is -1
                                    // because the widget sits on a line.
                                    if (returnEntity.getWidgetIndex() != -1) {
                                        SketchWidge sketchWidge = ((LineView) mImageElement.get(selectIndex)).getList_widge().get(returnEntity.getWidgetIndex());
                                        sketchWidge.setSelected(true);
                                        onElementSelectListener.onWidgetSelect(((LineView) mImageElement.get(selectIndex)).getList_widge().get(returnEntity.getWidgetIndex()), selectIndex, -1, returnEntity.getWidgetIndex());
                                    } else {
                                        onElementSelectListener.onLineSelect(((LineView) mImageElement.get(selectIndex)).length);
                                    }
                                }
                            }
                            break;
                        // Notes can only be dragged here; their text is edited by the host through
                        // onNoteSelect and noteEnter.
                        case TYPE_NOTE:
                            //不能弹出注释输入，因为需要擦除状态
                            if (curMode != MODE_COLOR) {
                                downMatrix.set(mImageElement.get(index).matrix);
                                //在文本框上按住了就可以用它进行拖动
                                dragFlag = 1;
                                onElementSelectListener.onNoteSelect(((NoteView) mImageElement.get(selectIndex)).getText());
                            }
                            break;
                        case TYPE_ARC:

                            // Same baking as for lines: the mapped start (0,1), end (10,11), arc
                            // point (20,21) and centre (30,31) are written back and the matrix
                            // reset. Dragging the start or end also marks the arc as drawing so
                            // its chord length shows.
                            if (returnEntity.arcPointIndex != -1) {
                                //是圆弧点就拖动操作点
                                if (curMode != MODE_COLOR) {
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
                                    // Remembers which arc point follows the finger; ACTION_MOVE
                                    // re-solves the circle on every step.
                                    moveArcIndex = returnEntity.arcPointIndex;
                                    curMode = MODE_MOVE;
                                    selectIndex = index;
                                    mImageElement.get(selectIndex).setSelect(true);
                                    onModeChangeListener.onModeChange(curMode);
                                    onElementSelectListener.onArcSelect();
                                }
                            } else {
                                //点在圆的其他部分
                                downMatrix.set(mImageElement.get(index).matrix);
                                // Arc body: the whole arc moves by matrix, but only after the
                                // finger passes touch slop.
                                if (curMode != MODE_COLOR) {
                                    dragFlag = 1;
                                    curMode = MODE_MOVE;
                                    selectIndex = index;
                                    mImageElement.get(selectIndex).setSelect(true);
                                    moveArc = true;
                                    onModeChangeListener.onModeChange(curMode);
                                    onElementSelectListener.onArcSelect();
                                }
                            }
                            break;
                        // A freehand path is dragged as a whole once selected.
                        case TYPE_SKETCH:
                            downMatrix.set(mImageElement.get(index).matrix);
                            if (curMode != MODE_COLOR) {
                                selectIndex = index;
                                mImageElement.get(selectIndex).setSelect(true);
                                curMode = MODE_MOVE;
                                onModeChangeListener.onModeChange(curMode);
                                onElementSelectListener.onSketchSelect();
                                movePath = true;
                            }
                            break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Current finger position in canvas space, converted the same way as the down
                // point.
                moveX = event.getX() / scale + clipBounds_canvas.left;
                moveY = event.getY() / scale + clipBounds_canvas.top;
                // The first move of a gesture has no previous point, so its step delta is zero.
                if (lastMove == null) {
                    lastMove = new PointF(moveX, moveY);
                }
                // In move or colour mode the finger pans, zooms or edits the selected element;
                // MODE_DRAW falls through to the shape update below.
                if (curMode == MODE_MOVE || curMode == MODE_COLOR) {
                    if (moveMode == ZOOM) {
                        // Scale follows the change in finger spacing since the last step, with a
                        // floor of 0.5: at scale 4, spacing going from 200 to 220 pixels gives
                        // 4.4, and a result of 0.3 becomes 0.5. Storing newDist and the new scale
                        // each step makes the ratio incremental.
                        float newDist = spacing(event);
                        float tempTimes = (newDist / oldDist) * oldScale;
                        float tempScale = tempTimes < 0.5f ? 0.5f : tempTimes;
                        Log.i("map缩放", "onTouchEvent: " + tempScale + "  ");
                        scale = tempScale;
                        oldDist = newDist;
                        oldScale = tempScale;
                    } else if (moveMode == DRAG) {
                        // Adds the screen delta since the previous event to the running
                        // translation; dx 40 and a 12-pixel move to the right give 52.
                        dx = old_translate_x + (event.getX() - old_downX);
                        dy = old_translate_y + (event.getY() - old_downY);
                        old_downX = event.getX();
                        old_downY = event.getY();
                        old_translate_x = dx;
                        old_translate_y = dy;
                    } else {
                        // Moves the grabbed end, startEnd 0 for the start and 1 for the end, to
                        // the finger while the other end stays.
                        if (redrawFlag == 1) {
                            if (returnEntity.getStartEnd() == 0) {
                                refreshLine(new PointF(moveX, moveY), ((LineView) mImageElement.get(selectIndex)).endPoint);

                            } else {
                                refreshLine(((LineView) mImageElement.get(selectIndex)).startPoint, new PointF(moveX, moveY));
                            }
                        }
                        //有选中移动
                        if (selectIndex != -1 && dragFlag == 1 && returnEntity.getWidgetIndex() == -1) {
                            // Whole-element drag: the matrix is the one saved at ACTION_DOWN plus
                            // the total offset from the down point, rebuilt on every event. It is
                            // skipped while one of the element's widgets is hit.
                            moveMatrix.set(downMatrix);
                            moveMatrix.postTranslate(moveX - downX, moveY - downY);//针对原点的位移
                            mImageElement.get(selectIndex).matrix.set(moveMatrix);
                            invalidate();
                        }
                        if (moveRectPoint) {
                            if (Math.hypot(moveX - downX, moveY - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {

                                ((Rectangle) mImageElement.get(selectIndex)).list_point.set(moveRectPointIndex, new PointF(moveX, moveY));
                            }
                        }
                        if (moveRectLine) {
                            //重新计算移动后移动图形的对应线段集合
                            if (Math.hypot(moveX - downX, moveY - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                                //当前图形
                                Rectangle rect = ((Rectangle) mImageElement.get(selectIndex));
                                float deltaX = moveX - lastMove.x;
                                float deltaY = moveY - lastMove.y;
                                switch (((Rectangle) mImageElement.get(selectIndex)).selectLine) {
                                    case 0:
                                        rect.pointMove(0, (int) deltaX, (int) deltaY);
                                        rect.pointMove(1, (int) deltaX, (int) deltaY);
                                        break;
                                    case 1:
                                        rect.pointMove(1, (int) deltaX, (int) deltaY);
                                        rect.pointMove(2, (int) deltaX, (int) deltaY);
                                        break;
                                    case 2:
                                        rect.pointMove(2, (int) deltaX, (int) deltaY);
                                        rect.pointMove(3, (int) deltaX, (int) deltaY);
                                        break;
                                    case 3:
                                        rect.pointMove(3, (int) deltaX, (int) deltaY);
                                        rect.pointMove(0, (int) deltaX, (int) deltaY);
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
                                float deltaX = moveX - lastMove.x;
                                float deltaY = moveY - lastMove.y;
                                rect.pointMove(0, (int) deltaX, (int) deltaY);
                                rect.pointMove(1, (int) deltaX, (int) deltaY);
                                rect.pointMove(2, (int) deltaX, (int) deltaY);
                                rect.pointMove(3, (int) deltaX, (int) deltaY);
                                invalidate();
                            }
                        }
                        // Re-solves the circle through the dragged point and the other two, so the
                        // arc reshapes live.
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
                            // An arc body follows the finger only after it passes touch slop, so a
                            // plain tap does not nudge it.
                            if (Math.hypot(moveX - downX, moveY - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                                moveMatrix.set(downMatrix);
                                moveMatrix.postTranslate(moveX - downX, moveY - downY);//针对原点的位移
                                mImageElement.get(selectIndex).matrix.set(moveMatrix);
                                invalidate();
                            }
                        }
                        // Long-press test for a hit widget: held past the long-press timeout and
                        // still within touch slop of the down point. It is only checked while move
                        // events arrive.
                        long diff = Calendar.getInstance().getTimeInMillis() - downTime;
                        if (returnEntity.getWidgetIndex() != -1) {
                            if (diff > ViewConfiguration.getLongPressTimeout() && Math.hypot(moveX - downX, moveY - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                                isLongPressWidget = true;
                                Log.i(TAG, "onTouchEvent: 长按组件");
                            }

                            //如果是移动状态就可以记住组件上移动的距离
                            if (isLongPressWidget) {
                                // Once a widget is long-pressed, the element drag and edge drag
                                // stop for the rest of the gesture and only the widget changes.
                                dragFlag = -1;
                                moveRectLine = false;

                                if (mImageElement.get(selectIndex) instanceof LineView) {
                                    LineView line = (LineView) mImageElement.get(selectIndex);
                                    SketchWidge sketchWidge = line.getList_widge().get(returnEntity.getWidgetIndex());
                                    int len = 0;
                                    switch (sketchWidge.getType()) {
                                        case WIDGE_WINDOW:
                                            len = windowWidgeLength;
                                            break;
                                        case WIDGE_DOOR_SINGLE:
                                            len = singleDoorHWidth;
                                            break;
                                        case WIDGE_DOOR_DOUBLE:
                                            len = doubleDoorLength;
                                            break;
                                        case WIDGE_HOLE:
                                            len = holeLength;
                                            break;
                                        case WIDGE_PILLAR_REC:
                                        case WIDGE_PILLAR_CIRCLE:
                                            len = pilliarLength;
                                            break;
                                        default:
                                            break;
                                    }

                                    // Slides the widget along the line by the change in the
                                    // finger's distance from the line start: distances 50 and then
                                    // 56 add 6 to toLeft, while the first step only records 50.
                                    double slideDis = 0;
                                    double nowDis = Math.sqrt(Math.pow(moveX - line.startPoint.x, 2) + Math.pow(moveY - line.startPoint.y, 2));//移动点离线原点的距离

                                    //应该把当前实时距离存起来，每次对比
                                    if (widgetMoveDis != 0) {
                                        slideDis = nowDis - widgetMoveDis;
                                    }
                                    //每次计算完后更新当前距离,方便下次计算，但是目前没有取消判断
                                    widgetMoveDis = nowDis;
                                    float[] newPoints = sketchWidge.getPoints();
                                    // A hit on the widget's resize handle scales it instead: the
                                    // new scale is the scale at the first step times the ratio of
                                    // the finger's current to first distance from the widget
                                    // centre (points 16 and 17). 20 at first, 30 now and a start
                                    // scale of 1 give 1.5.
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
                                        double newScale = (nowDis1 / oldDis) * oldWidgetScale;

                                        sketchWidge.setScale((float) newScale);


                                    } else {
                                        if (line.startPoint.x < line.endPoint.x) {
                                            sketchWidge.setToLeft((float) (sketchWidge.getToLeft() + slideDis));
                                        } else {
                                            sketchWidge.setToLeft((float) (sketchWidge.getToLeft() + slideDis));
                                        }
                                    }

                                } else if (mImageElement.get(selectIndex) instanceof Rectangle) {
                                    Rectangle rectangle = ((Rectangle) mImageElement.get(selectIndex));


                                }
                            }


                        }
                        // Remembers this point as the base of the next step's delta.
                        lastMove = new PointF(moveX, moveY);
                    }
                    break;
                }
                // In MODE_DRAW the element appended at ACTION_DOWN follows the finger.
                switch (curMode) {
                    case MODE_DRAW:
                        switch (curDrawMode) {
                            case DRAW_MODE_LINE:
                                refreshLine(startPoint, new PointF(moveX, moveY));
                                break;
                            case DRAW_MODE_REC:
                                // 矩形重新计算四点坐标
                                if (selectIndex == -1) {
                                    // Only while nothing is selected; with a selection the
                                    // rectangle keeps its corners.
                                    refreshRectangle(startPoint, new PointF(moveX, moveY));
                                }
                                break;
                            case DRAW_MODE_ARC:
                                // The arc's chord runs from startPoint to the finger, and arcCreat
                                // recomputes the bulge on each step.
                                arcCreat(moveX, moveY);
                                break;
                            case DRAW_MODE_SKETCH:
                                SketchEntity tempSketch = (SketchEntity) mImageElement.get(mImageElement.size() - 1);
                                // The freehand path is extended to the finger through
                                // SketchEntity.moveTo.
                                tempSketch.moveTo(new PointF(moveX, moveY));
                                break;
                        }
                        break;
                }

                break;
            case MotionEvent.ACTION_UP:
                // Release point in canvas space.
                tempX = event.getX() / scale + clipBounds_canvas.left;
                tempY = event.getY() / scale + clipBounds_canvas.top;
                // Ends the drawing state of the selected element, which hides its live length
                // readout and angle guide.
                if (selectIndex != -1) {
                    mImageElement.get(selectIndex).setDrawing(false);
                }
                switch (curMode) {
                    case MODE_DRAW:
                        // In MODE_DRAW the last element is the one being drawn, so its drawing
                        // state ends too.
                        mImageElement.get(mImageElement.size() - 1).setDrawing(false);
                        // A release within touch slop of the down point counts as a tap and the
                        // element just started is removed; a freehand path is removed only when
                        // its length is also under the slop.
                        if (Math.hypot((tempX - downX), (tempY - downY)) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {

                            Log.i(TAG, "onTouchEvent: 点击空白");
                            if (mImageElement.get(mImageElement.size() - 1) instanceof SketchEntity) {
                                SketchEntity sketchEntity = (SketchEntity) mImageElement.get(mImageElement.size() - 1);
                                PathMeasure pathMeasure = new PathMeasure(sketchEntity.getmPath(), false);
                                if (pathMeasure.getLength() < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                                    removeLine();
                                    if (onElementSelectListener != null)
                                        onElementSelectListener.onNothingSelect();
                                }
                                break;
                            }

                            removeLine();
                            if (onElementSelectListener != null)
                                onElementSelectListener.onNothingSelect();
                            break;
                        } else {
                            // A real stroke finishes the shape and records it as one history
                            // entry.
                            switch (curDrawMode) {
                                case DRAW_MODE_LINE:
                                    // The line is set from the down point to the release point
                                    // before the snapshot.
                                    startPoint.set(downX, downY);
                                    refreshLine(startPoint, new PointF(tempX, tempY));
                                    addHistory();
                                    break;
                                case DRAW_MODE_REC:
                                    // The rectangle is split into four independent lines before
                                    // the snapshot is taken.
                                    divideRectangle();
                                    addHistory();
                                    break;
                                case DRAW_MODE_ARC:
                                    // The arc is finished at the release point with the same
                                    // construction as during the move.
                                    arcCreat(tempX, tempY);
                                    addHistory();
                                    break;
                                case DRAW_MODE_SKETCH:
                                    SketchEntity tempSketch = (SketchEntity) mImageElement.get(mImageElement.size() - 1);
                                    tempSketch.moveTo(new PointF(tempX, tempY));
                                    // The release point becomes the path's end, used for handles,
                                    // snapping and saving.
                                    tempSketch.setEndPoint(new PointF(tempX, tempY));
                                    addHistory();
                                    break;
                            }
                            break;
                        }
                    // Move and colour modes share the release handling; every MODE_DRAW path above
                    // ends in a break, so none of them reaches here.
                    case MODE_MOVE:
                    case MODE_COLOR:
                        //操作时需要判断滑动距离
                        if (Math.hypot((tempX - downX), (tempY - downY)) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                            // A pan or drag on empty canvas leaves the view in MODE_MOVE and tells
                            // the host.
                            if (selectIndex == -1) {
                                curMode = MODE_MOVE;
                                onModeChangeListener.onModeChange(curMode);
                            }
                        }
                        //操作边一个点 移动新端匹配需要重绘
                        if (redrawFlag == 1) {
                            // 判断边一个点是否临近其他线
                            temp = attachPoint(tempX, tempY);
                            // An endpoint dropped within gridWidth of another vertex is pulled
                            // onto it with the other end unchanged; the endpoint edit is then
                            // recorded.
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
                            // After a whole-element drag beyond slop, the element is shifted so
                            // its start, or failing that its end, lands on a nearby vertex: a
                            // start at (103,50) near another line's end at (100,50) adds (-3,0) to
                            // the matrix.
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
                                    // Arcs snap the same way, start first, then end.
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
                        // A dragged arc point is pulled onto a nearby vertex and the circle
                        // re-solved through it.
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

                        if (moveMode == DRAG) {
                            // 画布拖出边界时拉回
                            float deltaX = 0, deltaY = 0;
                            // Pulls the canvas back when the pan showed area beyond it; the
                            // overshoot is in canvas units and is multiplied by scale to get the
                            // screen shift. Clip left -20 at scale 2 lowers dx by 40, which brings
                            // the clip left back to 0. The bounds are those of the last frame
                            // drawn.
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
                            // The stored translation is moved too, so the next pan starts from the
                            // clamped position.
                            dx += deltaX * scale;
                            dy += deltaY * scale;
                            old_translate_x = dx;
                            old_translate_y = dy;
                            invalidate();
                        }
                        // Ends any pan or pinch; the next gesture picks its mode anew.
                        moveMode = NONE;
                        break;
                }
                // One history entry per finished manipulation. dragFlag is set by any tap on a
                // line or note body, so such a tap records an entry even without movement.
                if (dragFlag == 1 || moveRectLine || moveRectPoint || moveArcIndex != -1 || moveRect || movePath) {
                    addHistory();
                }
                // Records an entry when a long-pressed widget is released within touch slop of the
                // down point.
                if (returnEntity.getWidgetIndex() != -1 && isLongPressWidget) {
                    if (Math.hypot(tempX - downX, tempY - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        addHistory();
                    }
                }
                //清除标志位
                clearAllFlag();
                break;
            //多点触控
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the pinch; the remaining finger does not pan
                // until the next ACTION_DOWN.
                if (curMode == MODE_MOVE || curMode == MODE_COLOR) {
                    moveMode = NONE;//移动模式置0
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger records spacing and angle in every mode; in move or colour mode
                // it also abandons the element gesture, starts a pinch, clears the selection and
                // replaces the hit result with an empty one.
                oldDist = spacing(event);
                oldAngle = angle(event);
                if (curMode == MODE_MOVE || curMode == MODE_COLOR) {
                    clearAllFlag();
                    moveMode = ZOOM;
                    midPoint(mid, event);//获取缩放前触控点中点
                    clearSelectIndex();
                    returnEntity = new returnEntity();
                }
                break;
        }
        return true;
    }

    /**
     * 放在其他元素周围吸附坐标位置
     *
     * @param x 触摸位置
     * @param y 触摸位置
     */
    private PointF attachPoint(float x, float y) {
        // Returns the first vertex, in list order, of any element other than the selected one
        // within gridWidth of (x, y), or null. Only line ends, arc ends and freehand path ends
        // count; rectangles and notes are passed over. A point exactly on a vertex is not snapped,
        // since getDistance reports 1000 for identical points.
        for (int i = 0; i < mImageElement.size(); i++) {
            // Skips the selected element so an endpoint does not snap to its own other end.
            if (i == selectIndex) {
                continue;
            }
            float[] pts = getBitmapPoints(mImageElement.get(i));
            switch (mImageElement.get(i).type) {
                case TYPE_LINE:
                    //直线
                    if (getDistance(x, y, pts[8], pts[9]) < gridWidth) {
                        return new PointF(pts[8], pts[9]);
                    } else if (getDistance(x, y, pts[10], pts[11]) < gridWidth) {
                        return new PointF(pts[10], pts[11]);
                    }
                    break;
                case TYPE_ARC:
                    //弧线
                    if (getDistance(x, y, pts[0], pts[1]) < gridWidth) {
                        return new PointF(pts[0], pts[1]);
                    } else if (getDistance(x, y, pts[10], pts[11]) < gridWidth) {
                        return new PointF(pts[10], pts[11]);
                    }
                    break;
                case TYPE_SKETCH:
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

    private boolean choseElementPoint() {
        return returnEntity.getStartEnd() != -1 || returnEntity.getArcPointIndex() == 0 || returnEntity.getArcPointIndex() == 1;
    }

    /**
     * 清除所以的flag
     */
    private void clearAllFlag() {
        // Resets every per-gesture field, including lastMove and the widget slide and resize
        // baselines, so the next gesture starts clean; selectIndex and returnEntity are kept.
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
        // Starts a freehand path at (x, y) in the current colour; the moveTo calls during the move
        // extend it.
        SketchEntity sketchEntity = new SketchEntity(new PointF(x, y), lineColor);
        mImageElement.add(sketchEntity);
        invalidate();
    }

    /**
     * Replaces the rectangle just drawn, the last element, with independent lines in corner order
     * 0–1, 1–2, 2–3 and 3–0; the loop count comes from the rectangle's edge list. Corners (0,0),
     * (10,0), (10,5), (0,5) give the four sides of that box. The new lines take only the corners
     * and colour.
     */
    private void divideRectangle() {
        //分离矩形
        Rectangle recEntity = (Rectangle) mImageElement.get(mImageElement.size() - 1);
        mImageElement.remove(mImageElement.size() - 1);
        for (int i = 0; i < recEntity.getList_line().size(); i++) {
            // The last edge closes the outline back to corner 0.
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
     * Starts an arc on a single point in the current colour with an identity matrix; arcCreat
     * fills in the rest as the finger moves.
     */
    private void addArc(PointF pointF) {
        ArcEntity arcEntity = new ArcEntity(pointF, pointF);
        arcEntity.setColor(lineColor);
        arcEntity.matrix = new Matrix();
        mImageElement.add(arcEntity);
        invalidate();
    }

    /**
     * Starts a rectangle built on the touch point twice, in the current colour with an identity
     * matrix; refreshRectangle stretches it as the finger moves.
     */
    private void addRectangle(float x, float y) {
        PointF pointF = new PointF(x, y);
        Rectangle rectangle = new Rectangle(pointF, pointF, lineColor);
        rectangle.matrix = new Matrix();
        mImageElement.add(rectangle);
        invalidate();
    }

    /**
     * Stretches the rectangle being drawn: corner 1 takes the finger's x, corner 3 its y, and
     * corner 2 becomes the finger point itself. With start (0,0) and finger (10,5), corner 2 is
     * (10,5), corner 1 gets x 10 and corner 3 gets y 5.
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
     * Touch (4,-3) gives (0.5,-3.5). The start point is startPoint, which is the snapped vertex
     * when the arc began on one.
     */
    private void arcCreat(float x, float y) {
        //获取角度
        PointF arcPoint;
        // The chord's angle folded into the first quadrant; the sign test below turns it into the
        // bulge direction.
        double angle = Math.atan2(Math.abs(y - startPoint.y), Math.abs(x - startPoint.x));
        float halfX = ((startPoint.x + x) / 2);
        float halfY = ((startPoint.y + y) / 2);

        // r is half the chord, so the bulge point, r from the midpoint on the perpendicular, lies
        // on the circle about the midpoint; the new arc starts as a half circle through start,
        // bulge and end.
        double r = Math.sqrt(Math.pow(halfX - startPoint.x, 2) + Math.pow(halfY - startPoint.y, 2));
        double y1 = Math.sin(angle) * r;
        double x1 = Math.cos(angle) * r;

        if ((y - startPoint.y) * (x - startPoint.x) > 0) {
            arcPoint = new PointF((float) (halfX + y1), (float) (halfY - x1));
        } else {
            arcPoint = new PointF((float) (halfX - y1), (float) (halfY - x1));
        }
        ArcEntity temp = (ArcEntity) mImageElement.get(mImageElement.size() - 1);
        temp.setStartPoint(startPoint.x, startPoint.y);
        temp.setCenterPoint(halfX, halfY);
        temp.setEndPoint(x, y);
        temp.setArcPoint(arcPoint.x, arcPoint.y);
        temp.setRadius((float) r);
        invalidate();
    }

    /**
     * Euclidean distance, except that identical points report 1000, so attachPoint never snaps a
     * point onto a vertex it already sits on.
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
     * Undo. Clears the selection and stops if nothing was recorded. A single recorded state not
     * loaded by setData is undone by emptying the canvas, leaving redo on. With more entries it
     * steps historyIndex back and rebuilds mImageElement from copies, so later edits cannot change
     * the stored snapshot.
     */
    public void revoke() {
        selectIndex = -1;
        Utils.Vibrate(getContext(), 100L);
        onElementSelectListener.onNothingSelect();

        if (historyIndex == -1) {
            return;
        }

        // After setData the single entry is the loaded base state, so it is not emptied.
        if (list_history.size() == 1 && !isHistoryEdit) {
            mImageElement.clear();
            invalidate();
            historyIndex = -1;
            onHistorySizeChanged.onHistorySizeChange(false, true);
        }

        // Undo to the first entry turns the undo control off; any earlier step keeps both controls
        // on.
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
        // Saves the restored state, so the saved data follows undo.
        saveView2Local();
    }

    /**
     * 重置视图
     */
    public void resetScale() {
        // Returns the view to scale 1 with no pan offset.
        scale = 1;
        dx = 0;
        dy = 0;
        invalidate();
    }

    /**
     * Redo: steps forward and restores copies of that snapshot. There is no bound check here, so
     * it must only be called while the last history callback reported canRedo. After undoing the
     * single entry, historyIndex goes from -1 to 0 and the first snapshot returns.
     */
    public void reDo() {
        historyIndex++;
        mImageElement.clear();
        Utils.Vibrate(getContext(), 100L);
        onElementSelectListener.onNothingSelect();

        for (ImageElement elemet : list_history.get(historyIndex)) {
            mImageElement.add(copyObj(elemet));
        }
        invalidate();
        // Redo stays available until the newest entry is restored.
        if (historyIndex == list_history.size() - 1) {
            onHistorySizeChanged.onHistorySizeChange(true, false);
        } else {
            onHistorySizeChanged.onHistorySizeChange(true, true);
        }
        saveView2Local();
    }

    /**
     * Records the current elements as the newest snapshot: drops any redo tail, appends deep
     * copies, drops the oldest entry once more than 20 are kept, points historyIndex at the new
     * entry and saves. With 5 entries and historyIndex 2, entries 3 and 4 are dropped and the new
     * one becomes index 3.
     */
    private void addHistory() {
        // Editing after an undo discards the redo tail, so the new entry follows the restored one
        // directly.
        while (list_history.size() > historyIndex + 1) {
            list_history.removeLast();
        }

        ArrayList<ImageElement> temp = new ArrayList<>();
        for (ImageElement elemet : mImageElement) {
            temp.add(copyObj(elemet));
        }
        // With more than 20 entries stored the oldest goes first, so the list peaks at 21.
        if (list_history.size() > 20) {
            list_history.removeFirst();
            list_history.add(temp);
        } else {
            list_history.add(temp);
        }
        // Undo is offered once any entry exists, but after setData only once a second entry
        // exists, because the loaded state is the base. Redo is always reported off after a new
        // edit.
        if ((isHistoryEdit && list_history.size() > 1) || (list_history.size() > 0 && !isHistoryEdit)) {
            if (onHistorySizeChanged != null) {
                onHistorySizeChanged.onHistorySizeChange(true, false);
            }
        } else {
            if (onHistorySizeChanged != null) {
                onHistorySizeChanged.onHistorySizeChange(false, false);
            }
        }
        // The new entry is current, which is what revoke steps back from.
        historyIndex = list_history.size() - 1;
        Log.i(TAG, "addHistory: historyIndex=" + historyIndex);
        //保存到本地
        saveView2Local();
    }

    /**
     * 保存构图信息到本地
     */
    public void saveView2Local() {
        // Serialises a deep copy of mImageElement, taken here on the calling thread, on the save
        // thread and hands list_local to onSaveDataPrepared from that thread, not the UI thread.
        // Saves run one at a time, in order, as they share list_local.
        final ArrayList<ImageElement> elements = new ArrayList<>();
        for (ImageElement elemet : mImageElement) {
            elements.add(copyObj(elemet));
        }
        SAVE_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                // list_local is rebuilt from nothing on every save.
                list_local.clear();
                for (ImageElement element : elements) {
                    Map<String, Object> map = new HashMap<>();
                    map.put(KEY_TYPE, element.type + "");
                    // Matrix.getValues fills the first nine slots; the rest stay 0 and are saved
                    // too, and setData reads the first nine back through setValues.
                    float[] matrix = new float[20];
                    element.matrix.getValues(matrix);
                    map.put(KEY_MATRIX, matrix);
                    switch (element.type) {
                        // Lines keep their unmapped start and end, length, unit and colour, and
                        // their widgets as a JSON string; the matrix above carries any move.
                        case TYPE_LINE:
                            LineView lineView = (LineView) element;
                            map.put(KEY_STARTPOINT, lineView.startPoint);
                            map.put(KEY_ENDPOINT, lineView.endPoint);
                            map.put(KEY_LENGTH, lineView.length);
                            map.put(KEY_UNIT, lineView.unit);
                            map.put(KEY_LINECOLOR, lineView.getColor());
                            map.put(KEY_LISTWIDGET, gson.toJson(lineView.getList_widge()));
                            break;
                        // Rectangles store their edges and corners as JSON strings, which setData
                        // casts back to String and parses again.
                        case TYPE_REC:
                            Rectangle rec = (Rectangle) element;
                            map.put(KEY_UNIT, rec.unit);
                            map.put(KEY_LINECOLOR, rec.getColor());
                            map.put(KEY_LISTLINE, gson.toJson(rec.list_line));
                            map.put(KEY_LISTPOINT, gson.toJson(rec.list_point));
                            break;
                        case TYPE_SKETCH:
                            // A freehand path is stored as sampled points in path coordinates, not
                            // as Path data, plus its first and last samples as start and end.
                            SketchEntity sketchEntity = (SketchEntity) element;
                            Path path = sketchEntity.getmPath();
                            PathMeasure pathMeasure = new PathMeasure(path, false);
                            float pathLength = pathMeasure.getLength();
                            //单位距离
                            float unit = 1;
                            // Samples the path about once per unit of length and spreads num
                            // points evenly from 0 to the full length. Example: length 10.5 gives
                            // num 10, sampled every 10.5 / 9. A path shorter than 2 still gets two
                            // samples, its start and its end.
                            int num = Math.max((int) (pathLength / unit), 2);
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
                                    map.put(KEY_STARTPOINT, new PointF(xys[0], xys[1]));
                                } else if (i == num - 1) {
                                    map.put(KEY_ENDPOINT, new PointF(xys[0], xys[1]));
                                }
                            }
                            map.put(KEY_LINECOLOR, sketchEntity.getColor());
                            map.put(KEY_PATH, pts);
                            break;
                        // Arcs store all four points and the radius as they are before the matrix,
                        // so setData can rebuild them and reapply the matrix.
                        case TYPE_ARC:
                            ArcEntity arcEntity = (ArcEntity) element;
                            map.put(KEY_STARTPOINT, arcEntity.getStartPoint());
                            map.put(KEY_ENDPOINT, arcEntity.getEndPoint());
                            map.put(KEY_ARCPOINT, arcEntity.getArcPoint());
                            map.put(KEY_CENTERPOINT, arcEntity.getCenterPoint());
                            map.put(KEY_RADIUS, arcEntity.getRadius());
                            map.put(KEY_LINECOLOR, arcEntity.getColor());
                            break;
                        // Notes store only their text and anchor point besides the matrix.
                        case TYPE_NOTE:
                            NoteView noteView = (NoteView) element;
                            map.put(KEY_TEXT, noteView.getText());
                            map.put(KEY_STARTPOINT, noteView.getAddPoint());
                            break;
                    }
                    list_local.add(map);
                }
                Log.i(TAG, "saveView2Local: " + gson.toJson(list_local));
                // The listener runs on SAVE_THREAD; anything in it that touches views must be
                // posted to the main thread.
                if (onSaveDataPrepared != null) {
                    onSaveDataPrepared.onDataPrepared(list_local);
                }
            }
        });
    }

    /**
     * Deep copy used for history, undo, redo and saving: points, matrices and paths are created
     * anew, so edits to the live element do not reach the copy. Returns null for an unknown type.
     */
    private ImageElement copyObj(ImageElement src) {
        switch (src.type) {
            case TYPE_LINE:
                LineView lineView = (LineView) src;
                PointF startPoint = new PointF(lineView.startPoint.x, lineView.startPoint.y);
                PointF endPoint = new PointF(lineView.endPoint.x, lineView.endPoint.y);
                LineView newLineView = new LineView(startPoint, endPoint, lineView.getColor());
                newLineView.type = TYPE_LINE;
                newLineView.matrix = new Matrix();
                newLineView.matrix.set(lineView.matrix);
                newLineView.setLength(lineView.length);
                newLineView.setUnit(lineView.unit);
                // Each widget is rebuilt into the concrete class for its type code; unknown codes
                // get a plain SketchWidge.
                for (int i = 0; i < lineView.getList_widge().size(); i++) {
                    SketchWidge widge = lineView.getList_widge().get(i);
                    SketchWidge newWidge;
                    switch (lineView.getList_widge().get(i).getType()) {
                        case WIDGE_WINDOW:
                            newWidge = new WindowEntity();
                            break;
                        case WIDGE_DOOR_SINGLE:
                            newWidge = new SingleDoorEntity();
                            break;
                        case WIDGE_DOOR_DOUBLE:
                            newWidge = new DoubleDoorEntity();
                            break;
                        case WIDGE_HOLE:
                            newWidge = new HoleEntity();
                            break;
                        case WIDGE_PILLAR_REC:
                            newWidge = new PillarRecEntity();
                            break;
                        case WIDGE_PILLAR_CIRCLE:
                            newWidge = new PillarCircleEntity();
                            break;
                        default:
                            newWidge = new SketchWidge();
                            break;
                    }
                    // The instance just created only supplies the target class; Gson builds the
                    // actual copy from the widget's JSON.
                    newWidge = gson.fromJson(gson.toJson(widge), newWidge.getClass());
                    // Copies never carry a widget highlight into history, undo or saves.
                    newWidge.setSelected(false);
                    newLineView.getList_widge().add(newWidge);
                }
                return newLineView;
            case TYPE_REC:
                Rectangle rectangle = (Rectangle) src;
                // Corner points are copied one by one so the new rectangle shares no PointF with
                // the old one.
                List<PointF> pointFList = new ArrayList<>();
                for (int i = 0; i < rectangle.list_point.size(); i++) {
                    pointFList.add(new PointF(rectangle.list_point.get(i).x, rectangle.list_point.get(i).y));
                }
                Rectangle newEntity = new Rectangle(pointFList, rectangle.getColor());
                newEntity.matrix = new Matrix();
                newEntity.matrix.set(rectangle.matrix);
                // The edge list is copied through a Gson round trip of the whole list.
                newEntity.list_line = gson.fromJson(gson.toJson(rectangle.getList_line()), new TypeToken<List<RectangleLineEntity>>() {
                }.getType());
                return newEntity;
            case TYPE_ARC:
                ArcEntity arcEntity = (ArcEntity) src;
                ArcEntity newArcEntity = new ArcEntity(new PointF(arcEntity.getStartPoint().x, arcEntity.getStartPoint().y),
                        new PointF(arcEntity.getEndPoint().x, arcEntity.getEndPoint().y),
                        new PointF(arcEntity.getArcPoint().x, arcEntity.getArcPoint().y),
                        new PointF(arcEntity.getCenterPoint().x, arcEntity.getCenterPoint().y),
                        arcEntity.getRadius(), arcEntity.getColor());
                newArcEntity.type = TYPE_ARC;
                newArcEntity.matrix = new Matrix();
                newArcEntity.matrix.set(arcEntity.matrix);
                return newArcEntity;
            case TYPE_SKETCH:
                SketchEntity sketchEntity = (SketchEntity) src;
                // The path is duplicated with Path.set, so later moveTo or transform calls on the
                // live path leave the copy unchanged.
                SketchEntity newSketchEntity = new SketchEntity(new PointF(sketchEntity.getStartPoint().x, sketchEntity.getStartPoint().y),
                        sketchEntity.getColor());
                newSketchEntity.setEndPoint(new PointF(sketchEntity.getEndPoint().x, sketchEntity.getEndPoint().y));
                Path path = new Path();
                path.set(sketchEntity.getmPath());
                newSketchEntity.setmPath(path);
                newSketchEntity.type = TYPE_SKETCH;
                newSketchEntity.matrix = new Matrix();
                newSketchEntity.matrix.set(sketchEntity.matrix);
                return newSketchEntity;
            case TYPE_NOTE:
                // Notes copy their text and anchor; the anchor PointF is passed to the new note as
                // it is.
                NoteView noteView = (NoteView) src;
                NoteView newNote = new NoteView(noteView.getText(), noteView.getAddPoint());
                newNote.type = TYPE_NOTE;
                newNote.matrix = new Matrix();
                newNote.matrix.set(noteView.matrix);
                return newNote;
        }
        return null;
    }

    /**
     * Sets the selected element's text, which must be a note, and deselects it. Empty text deletes
     * the note, otherwise history is recorded; selectIndex is -1 afterwards either way.
     */
    public void noteEnter(String text) {
        if (selectIndex != -1) {
            NoteView noteView = (NoteView) mImageElement.get(selectIndex);
            noteView.setText(text);
            mImageElement.get(selectIndex).setSelect(false);
            // deleteElement runs while selectIndex still points at the note, so it removes that
            // note and records the history entry itself.
            if (text.length() == 0) {
                //字符串为空则删除
                deleteElement();
            } else {
                addHistory();
            }
            selectIndex = -1;
            invalidate();
        }
    }

    /**
     * Deletes the selected widget when the last hit was a widget, otherwise the selected element,
     * then records history and clears the selection. Nothing happens without a selection.
     */
    public void deleteElement() {
        if (selectIndex != -1) {
            if (returnEntity.getWidgetIndex() != -1) {
                //清除控件
                if (returnEntity.getRecLineIndex() != -1) {
                    // A rectangle's widget lives on the rectangle's selected edge; a line's widget
                    // is taken by index from the line's own list.
                    Rectangle rec = (Rectangle) mImageElement.get(selectIndex);
                    rec.getList_line().get(rec.getSelectLine()).getList_widge().remove(returnEntity.getWidgetIndex());
                } else {
                    LineView line = (LineView) mImageElement.get(selectIndex);
                    line.getList_widge().remove(returnEntity.getWidgetIndex());
                }
                selectIndex = -1;
                returnEntity.setWidgetIndex(-1);
                onElementSelectListener.onNothingSelect();
            } else {
                //删除元素
                if (mImageElement.get(selectIndex) instanceof NoteView) {
                    // Keeps the note count in step with the notes present.
                    noteNum--;
                }
                // Removing shifts later elements down by one, so selectIndex is reset right after.
                mImageElement.remove(selectIndex);
                selectIndex = -1;
                onElementSelectListener.onNothingSelect();
            }
            addHistory();
            invalidate();
        }
    }

    /**
     * 两点之间的距离
     */
    private float spacing(MotionEvent event) {
        // Distance between the first two pointers in screen pixels, for example 5 for pointers at
        // (0,0) and (3,4); only valid while two pointers are down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 两点的中点
     */
    private void midPoint(PointF point, MotionEvent event) {
        // Midpoint of the first two pointers in screen pixels, written into point.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees, from -180 to 180, of the vector from pointer 1 to pointer 0.
     */
    private float angle(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Pan, then zoom about the canvas centre c: a canvas point p appears on screen at dx + c +
        // scale·(p − c). onTouchEvent inverts this as screen / scale + clip left, since clip left
        // equals c − (dx + c) / scale.
        canvas.translate(dx, dy);
        canvas.scale(scale, scale, mCanvasWidth / 2, mCanvasHeight / 2);
        // The clip bounds after the transform are the visible canvas rectangle; touch conversion
        // and the pan clamp read them.
        clipBounds_canvas = canvas.getClipBounds();
        drawBackground(canvas);
        drawGrid(canvas);

        // The crosshair shows only while a finger moves and a shape is being drawn, a line end is
        // dragged or an arc point is dragged.
        if (touchStatus == MotionEvent.ACTION_MOVE && (curMode == MODE_DRAW || redrawFlag == 1 || moveArcIndex != -1))
            drawTouchGrid(canvas);
        for (ImageElement element : mImageElement) {
            switch (element.type) {
                case TYPE_LINE:
                    drawLine(canvas, element);
                    break;
                case TYPE_REC:
                    drawRec(canvas, element);
                    break;
                case TYPE_ARC:
                    drawArc(canvas, element);
                    break;
                case TYPE_NOTE:
                    drawNote(canvas, element);
                    noteIndex++;
                    break;
                case TYPE_SKETCH:
                    drawPath(canvas, element);
                    break;
            }
        }
        // Requests the next frame at the end of every draw, so the view keeps redrawing.
        invalidate();
    }

    /**
     * Dashed horizontal and vertical lines across the whole canvas through the last move point, in
     * canvas units.
     */
    private void drawTouchGrid(Canvas canvas) {
        //在触摸点画十字线
        canvas.drawLine(moveX, 0, moveX, mCanvasHeight, paint_grid_touch);
        canvas.drawLine(0, moveY, mCanvasWidth, moveY, paint_grid_touch);
    }

    /**
     * 绘制NoteView
     */
    private void drawNote(Canvas canvas, ImageElement element) {
        // Draws the note's text with its left edge at the mapped top-left corner of the note box,
        // in yellow when selected.
        float[] bitmapPoints = getBitmapPoints(element);
        float x1 = bitmapPoints[0];
        float y1 = bitmapPoints[1];
        float x2 = bitmapPoints[2];
        float y2 = bitmapPoints[3];
        float x3 = bitmapPoints[4];
        float y3 = bitmapPoints[5];
        float x4 = bitmapPoints[6];
        float y4 = bitmapPoints[7];
        int height = (int) (y3 - y1);
        String text = ((NoteView) element).getText();
        // Two opposite corners of the note box widen the tracked extent.
        refreshBorder(new PointF(x1, y1));
        refreshBorder(new PointF(x4, y4));
        if (element.isSelect()) {
            paint_note_text.setColor(getResources().getColor(R.color.app_yellow));
        } else {
            paint_note_text.setColor(getResources().getColor(R.color.white));
        }
        // The baseline sits 4 dp below the middle of the mapped box; an unscaled box is 28 dp
        // tall, so the baseline is 18 dp below the top.
        canvas.drawText(text, x1, y1 + dp2px(4) + height / 2, paint_note_text);
        paint_note_text.setColor(Color.WHITE);
    }

    //绘制路径
    private void drawPath(Canvas canvas, ImageElement element) {
        // Draws the freehand path in the highlight or its own colour, and when selected adds
        // handle circles at its ends, found by measuring the path.
        SketchEntity entity = (SketchEntity) element;
        if (entity.isSelect() && curMode != MODE_COLOR) {
            paint_line.setColor(selectColor);
        } else
            paint_line.setColor(entity.getColor());
        canvas.drawPath(entity.getmPath(), paint_line);
        Path mPath = entity.getmPath();

        PathMeasure measure = new PathMeasure(mPath, false);
        float length = measure.getLength();
        // This gives about one sample per unit of length. For example, 10.7 gives step 10, and i =
        // 9 lands on length*9/9, the path end. A length under 2 still gets two samples, its start
        // and its end.
        int step = Math.max((int) (length / 1f), 2);  //路径长度分段

        float[] pos = new float[2];
        float startX = 0, startY = 0;
        float endX = 0, endY = 0;

        // Samples the path at even spacing; only the first and last samples are kept, as the
        // handle positions.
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

        // Handles are drawn at the path's first and last points with the same paint as the path.
        if (entity.isSelect()) {
            canvas.drawCircle(startX, startY, dp2px(circleRadius), paint_line);
            canvas.drawCircle(endX, endY, dp2px(circleRadius), paint_line);
        }

        invalidate();
    }

    //绘制圆弧
    private void drawArc(Canvas canvas, ImageElement element) {
        // Draws an arc as two clockwise pieces, start to arc point and arc point to end, on the
        // circle given by the entity's centre and radius, plus a chord label while an end is
        // dragged and handle circles when selected. It also stores a Path of the arc for
        // checkInner's body hit test.
        ArcEntity entity = (ArcEntity) element;
        float[] bitmapPoints = getBitmapPoints(entity);
        float centerX = bitmapPoints[30], centerY = bitmapPoints[31];
        // Bounding square of the circle, centred on the mapped centre at indices 30 and 31.
        RectF rectF = new RectF(centerX - entity.radius, centerY - entity.radius, centerX + entity.radius, centerY + entity.radius);

        PointF startP = entity.getStartPoint();
        PointF endP = entity.getEndPoint();
        PointF arcP = entity.getArcPoint();

        // The stored start, end and arc points widen the tracked extent.
        refreshBorder(startP);
        refreshBorder(endP);
        refreshBorder(arcP);

        // A maxRadius of 0 counts as unset, so the first arc drawn sets it.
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
        // Converted to degrees from -180 to 180; y grows downward on screen, so angles increase
        // clockwise, the same sense drawArc sweeps in.
        startAngle = Math.toDegrees(startAngle);
        endAngle = Math.toDegrees(endAngle);
        arcAngle = Math.toDegrees(arcAngle);

        //弦长的一半
        double halfChord = Math.sqrt(Math.pow(entity.getStartPoint().x - entity.getEndPoint().x, 2) + Math.pow(entity.getStartPoint().y - entity.getEndPoint().y, 2)) / 2;
        // asin(halfChord / r) is half the central angle of the chord: chord 10 and radius 10 give
        // 30°, a 60° arc.
        double arcAngle1 = Math.asin(halfChord / entity.radius);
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
        // Utils.getAngleByThreeP is given start, arc point and end; a result over 90 gives a sweep
        // of twice the half-angle, otherwise 360 minus that. The resulting path is stored for hit
        // testing, not drawn.
        double angleByThreeP = Utils.getAngleByThreeP(x, y);
        if (angleByThreeP > 90)
            arcAngle2 = Math.toDegrees(arcAngle1) * 2;
        else
            arcAngle2 = 360 - Math.toDegrees(arcAngle1) * 2;

        Path path = new Path();
        path.arcTo(rectF, (float) startAngle, (float) arcAngle2);
        entity.setArcPath(path);

        // firstAngle is the clockwise sweep from start to arc point, wrapped into 0 to 360: start
        // 90° and arc point -90° give 360 − 90 − 90 = 180; start 0° and arc point 90° give 90.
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
        // secondAngle is the clockwise sweep from arc point to end with the same wrapping: arc
        // point 90° and end 180° give 90.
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
        // A total over 360 means the arc point is not met going clockwise from start to end, so
        // the ends are swapped and both sweeps recomputed. Start 180°, arc 90°, end 0° gives 270 +
        // 270; swapped it gives 90 + 90.
        if (firstAngle + secondAngle > 360) {
            //起点终点反转
            PointF newEndP = entity.getStartPoint();
            startP = entity.getEndPoint();
            endP = newEndP;
            arcP = entity.getArcPoint();
            // Angles are recomputed for the swapped ends with the same arc point.
            startAngle = Math.atan2(startP.y - entity.getCenterPoint().y, startP.x - entity.getCenterPoint().x);
            endAngle = Math.atan2(endP.y - entity.getCenterPoint().y, endP.x - entity.getCenterPoint().x);
            arcAngle = Math.atan2(arcP.y - entity.getCenterPoint().y, arcP.x - entity.getCenterPoint().x);
            startAngle = Math.toDegrees(startAngle);
            endAngle = Math.toDegrees(endAngle);
            arcAngle = Math.toDegrees(arcAngle);

            //弦长的一半
            double halfChord2 = Math.sqrt(Math.pow(entity.getStartPoint().x - entity.getEndPoint().x, 2) + Math.pow(entity.getStartPoint().y - entity.getEndPoint().y, 2)) / 2;
            double arcAngle4 = Math.asin(halfChord2 / entity.radius);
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

            // The stored hit path is rebuilt from the swapped start as well.
            Path path2 = new Path();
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

        // Highlight colour for a selected arc except in colour mode, so the arc shows its real
        // colour while it is being recoloured.
        if (entity.isSelect() && curMode != MODE_COLOR) {
            paint_line.setColor(selectColor);
        } else
            paint_line.setColor(entity.getColor());

        // While an end is dragged, the chord length is shown in a frame rotated to the chord with
        // its origin at the end with the smaller x, so the text stays upright.
        if (entity.isDrawing()) {

            //旋转坐标系，画两点之间的长度
            double lengthAngle;
            double endAxisX,endAxisY;  //平移原点：两端点中x较小的一点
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
            // Chord length in canvas units, rounded to two decimals.
            String text = BigDecimalUtils.round(length, 2) + "";
            double textWidth = paint_note_text.measureText(text);
            double startX=length/2-textWidth/2; //文字的起始位置
            double leftRemain=dp2px(5);
            double rightRemain=dp2px(5);

            // The frame is moved and rotated for the label and restored right after, so the arc
            // below is drawn in the normal frame.
            canvas.translate((float) endAxisX, (float) endAxisY);
            canvas.rotate((float) lengthAngle);
            canvas.drawLine((float)(startX-leftRemain),dp2px(15),(float)(length/2+textWidth/2+rightRemain),dp2px(15),paint_length_bg);
            canvas.drawText(text,(float)startX,dp2px(1.5f)+dp2px(15),paint_note_text);
            canvas.rotate(-((float) lengthAngle));
            canvas.translate(-(float) endAxisX, -(float) endAxisY);

        }

        // Drawing two pieces makes the arc pass through the arc point whichever side of the chord
        // it bulges to.
        canvas.drawArc(rectF, (float) startAngle, (float) firstAngle, false, paint_line);
        canvas.drawArc(rectF, (float) arcAngle, (float) secondAngle, false, paint_line);
        // Handle circles use the mapped points, so they follow a moved arc.
        if (entity.isSelect()) {
            canvas.drawCircle(bitmapPoints[0], bitmapPoints[1], dp2px(circleRadius), paint_line);
            canvas.drawCircle(bitmapPoints[10], bitmapPoints[11], dp2px(circleRadius), paint_line);
            canvas.drawCircle(bitmapPoints[20], bitmapPoints[21], dp2px(circleRadius), paint_line);
        }
    }

    /**
     * 绘制矩形边长和尺寸信息
     *
     * @param canvas
     * @param element
     */
    private void drawRec(Canvas canvas, ImageElement element) {
        // element must be a Rectangle with at least four points. getBitmapPoints must return at least
        // eight floats in the same corner order.
        Rectangle r = (Rectangle) element;
        // Draws the rectangle outline, marks chosen edges with a highlight and end circles, then
        // for each edge its stored length, a live pixel length where due, and the widgets placed
        // on it.
        PointF p1 = r.list_point.get(0);
        PointF p2 = r.list_point.get(1);
        PointF p3 = r.list_point.get(2);
        PointF p4 = r.list_point.get(3);

        // p holds the mapped corners in slots 0 to 7, which place labels, circles and widgets; the
        // outline itself is drawn from the stored corners.
        float p[] = getBitmapPoints(element);

        // Both line and fill paint take the rectangle's colour, the fill at alpha 100.
        paint_line.setColor(r.getColor());
        paint_rec_bg_sel.setColor(r.getColor());
        paint_rec_bg_sel.setAlpha(100);
        canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint_line);
        canvas.drawLine(p2.x, p2.y, p3.x, p3.y, paint_line);
        canvas.drawLine(p3.x, p3.y, p4.x, p4.y, paint_line);
        canvas.drawLine(p4.x, p4.y, p1.x, p1.y, paint_line);

        paint_line.setColor(selectColor);
        // Each pass handles edge i, which runs from corner i to the next corner and wraps from
        // corner 3 to corner 0.
        for (int i = 0; i < r.list_line.size(); i++) {
            if (r.list_line.get(i).isChosed) {
                paint_line.setColor(selectColor);
                switch (i) {
                    case 0:
                        canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint_line);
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
                // The paint goes back to the rectangle's colour after each highlighted edge.
                paint_line.setColor(r.getColor());
            }
            double angle = 0; // 夹角

            float p5X = 0;
            float p5Y = 0;
            float p6X = 0;
            float p6Y = 0;

            // p5 and p6 are the mapped ends of edge i in corner order.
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
            // Labels start from the end with the smaller x so text is never upside down: an edge
            // from (100,0) to (0,0) gives angle 0 with its origin at (0,0).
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


            // A stored length, when set, is drawn as a dimension line lengthTextOffset below the
            // edge with ticks 10 units either side at both ends and a gap around the text. A
            // 200-pixel edge with 40-pixel text puts the text from 80 to 120 and the gap from 80 −
            // 5 dp to 120 + 5 dp.
            if (t.getLength() != -1) { // 边长显示

                float an = (float) (angle * 180 / Math.PI);

                // The shared Data object formats the stored length with the view's unit and
                // decimal setting.
                data.setValue(t.getLength());
                data.setUnit(unit);
                data.setScale(decimal);
                String text = data.getStr();

                double l = Math.sqrt(Math.pow((p6Y - p5Y), 2) + Math.pow((p6X - p5X), 2));

                double width = paint_note_text.measureText(text);
                double textLeft = l / 2 - width / 2;
                double left = textLeft - dp2px(5);
                double right = l / 2 + width / 2 + dp2px(5);


                // The label frame has its origin at the smaller-x end and is rotated to the edge,
                // then undone right after.
                canvas.translate(startX, startY);
                canvas.rotate(an);


                canvas.drawLine(0, lengthTextOffset - 10, 0, lengthTextOffset + 10, paint_line_length);
                canvas.drawLine((float) l, lengthTextOffset - 10, (float) l, lengthTextOffset + 10, paint_line_length);

                canvas.drawLine(0, lengthTextOffset, (float) left, lengthTextOffset, paint_line_length);
                canvas.drawLine((float) right, lengthTextOffset, (float) l, lengthTextOffset, paint_line_length);
                canvas.drawText(text, (float) textLeft, lengthTextOffset + dp2px(3), paint_note_text);

                canvas.rotate(-an);
                canvas.translate(-startX, -startY);
            }


            // The live pixel length shows for edge 2 always, and for edge 1 too while the
            // rectangle is being drawn, rounded to two decimals.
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
                // The pill backdrop sits 15 dp from the edge with the text 1.5 dp lower.
                canvas.drawLine((float) left, dp2px(15), (float) right, dp2px(15), paint_length_bg);
                canvas.drawText(text, (float) textLeft, dp2px(15) + dp2px(1.5f), paint_note_text);

                canvas.rotate(-(float) angle2);
                canvas.translate(-startX, -startY);
            }


            // Widgets on an edge use a frame with its origin at the edge's first corner and x
            // along the edge, so toLeft is the distance of the widget centre from that corner.
            if (t.getList_widge().size() != 0) { // 在此边上有点位
                double angle2 = Math.atan2(p6Y - p5Y, p6X - p5X) * 180 / Math.PI; //与x轴夹角
                double l = Math.sqrt(Math.pow((p6Y - p5Y), 2) + Math.pow((p6X - p5X), 2)); //边长
                canvas.translate(p5X, p5Y);
                canvas.rotate((float) angle2);
                for (int k = 0; k < t.getList_widge().size(); k++) {

                    SketchWidge wid = t.getList_widge().get(k);
                    // Each widget's size comes from its own scale; tt is the 5 dp handle size.
                    float scaleTemp = wid.getScale();
                    float tt = dp2px(5);
                    Matrix matrix1 = new Matrix();
                    // pl is the scaled pillar size and scaleTemp2 is −pl/2; doors and pillars
                    // below size and place their selection boxes from these.
                    float pl = pilliarLength * scaleTemp; // 柱子长
                    float scaleTemp2 = -pl / 2;
                    int direction = wid.getDirection();
                    int widgetType = wid.getType();
                    switch (widgetType) {
                        // Window: an outline ll long and cw wide centred on the edge at toLeft
                        // with a middle line. linepoints holds the padded box corners in 0–7, the
                        // resize handle square in 8–15 and the centre in 16–17, the layout
                        // checkInner expects.
                        case WIDGE_WINDOW: {
                            //窗户
                            float ll = windowWidgeLength * scaleTemp;
                            float cw = windowWidgeWidth * scaleTemp;
                            float left = wid.getToLeft() - ll / 2;
                            float linepoints[]; // 矩形
                            // When the edge runs right to left the frame is turned over, so the
                            // handle square goes to the local bottom-left instead of the
                            // top-right.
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
                            // the canvas translate-then-rotate above, so the stored points
                            // match what is drawn. Swapping the two calls would rotate p5 itself
                            // about the origin.
                            matrix1.postRotate((float) (angle2));
                            matrix1.postTranslate(p5X, p5Y);
                            matrix1.mapPoints(points, linepoints);
                            wid.setPoints(points);
                            if (wid.isSelected()) {
                                drawWidgeSelectedBg(canvas, linepoints, p5X, p6X, wid);
                            }


                            // The width label, and the selection frame when selected, are drawn in
                            // the same edge frame from the local points.
                            drawWidgetWidth(canvas, linepoints, p5X, p6X, wid);
                            canvas.drawLine(left, 0, left + ll, 0, paint_widget);
                            canvas.drawLine(left, cw / 2, left + ll, cw / 2, paint_widget);
                            canvas.drawLine(left, -cw / 2, left + ll, -cw / 2, paint_widget);
                            canvas.drawLine(left, -cw / 2, left, cw / 2, paint_widget);
                            canvas.drawLine(left + ll, -cw / 2, left + ll, cw / 2, paint_widget);
                            break;
                        }
                        // Single door: an opening width long at toLeft with one leaf and a
                        // quarter-circle swing.
                        case WIDGE_DOOR_SINGLE: { // 单扇门
                            float width = singleDoorHWidth * scaleTemp;
                            float left = wid.getToLeft() - width / 2;
                            float fp;
                            float linepoints[]; // 矩形
                            // fp moves the selection box to the swing side: toward −y for
                            // directions 0 and 1, toward +y for 2 and 3.
                            if (wid.getDirection() == 0 || wid.getDirection() == 1) {
                                fp = -width / 2;
                            } else {
                                fp = width / 2;
                            }

                            // 选中框按柱子尺寸计算
                            if (p5X > p6X) {
                                // The selection box is sized from pl, the pillar size, and shifted
                                // by fp.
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

                            // The background-coloured stroke opens the wall across the door, then
                            // the leaf and its quarter-circle swing are drawn: 0 hinged at the
                            // left swinging to −y, 1 at the right to −y, 2 at the left to +y, 3 at
                            // the right to +y.
                            switch (direction) {
                                case 0: {
                                    canvas.drawLine(left, 0, left + width, 0, paint_line_bg);
                                    canvas.drawLine(left, 0, left, -width, paint_widget);
                                    RectF oval = new RectF(left - width, -width, left + width, width);// 设置个新的长方形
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
                        // Double door: two leaves of cw each hinged at both ends of a 2·cw
                        // opening, with the selection box shifted to the swing side.
                        case WIDGE_DOOR_DOUBLE: { // 推拉门
                            float ll = doubleDoorLength * scaleTemp;
                            float cw = doubleDoorWidth * scaleTemp;
                            float left = wid.getToLeft() - ll / 2;
                            float fp;
                            float linepoints[]; // 矩形
                            // fp is toward −y for directions 0 and 2 and toward +y for 1 and 3,
                            // matching the leaf sides drawn below.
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

                            // Directions 0 and 2 draw the same leaves toward −y, and 1 and 3 the
                            // same leaves toward +y.
                            switch (direction) {
                                case 0: {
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
                        // Hole: a window-sized outline whose long sides use the dashed hole paint
                        // and whose ends are solid, with no middle line.
                        case WIDGE_HOLE: {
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
                            canvas.drawLine(left, cw / 2, left + ll, cw / 2, paint_widget_hole);
                            canvas.drawLine(left, -cw / 2, left + ll, -cw / 2, paint_widget_hole);
                            canvas.drawLine(left, -cw / 2, left, cw / 2, paint_widget);
                            canvas.drawLine(left + ll, -cw / 2, left + ll, cw / 2, paint_widget);
                            break;
                        }
                        // Square pillar with both diagonals. By default it stands on the −y side
                        // of the edge, from −pl to 0.
                        case WIDGE_PILLAR_REC: { // 方形带叉的柱子
                            float cw = pl / 2;
                            float left = wid.getToLeft() - cw;
                            float linepoints[]; // 矩形


                            float fp = scaleTemp2;

                            // A probe point 10 dp beyond the pillar's default side and to its
                            // left, mapped into canvas space with the edge frame's
                            // rotate-then-translate.
                            float probe[] = {left - dp2px(10), scaleTemp2 - dp2px(10) + scaleTemp2};

                            float mappedProbe[] = new float[2];
                            Matrix matrix3 = new Matrix();
                            matrix3.postRotate((float) (angle2));
                            matrix3.postTranslate(p5X, p5Y);
                            matrix3.mapPoints(mappedProbe, probe);
                            // The rectangle's four mapped corners form the polygon for the side
                            // test; list_point is shared scratch, refilled here.
                            list_point.clear();
                            list_point.add(new PointF(p[0], p[1]));
                            list_point.add(new PointF(p[2], p[3]));
                            list_point.add(new PointF(p[4], p[5]));
                            list_point.add(new PointF(p[6], p[7]));

                            PointF testPoint = new PointF(mappedProbe[0], mappedProbe[1]);
                            // When the probe is outside the rectangle, fp flips sign, so the
                            // pillar is drawn on the other side of the edge.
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
                            // The pillar box spans y from scaleTemp2 + fp to cw + fp, that is −pl
                            // to 0 before a flip and 0 to pl after.
                            float right = left + pl;
                            float bottom = cw + fp;
                            // Box outline, then both diagonals, giving a crossed square.
                            canvas.drawLine(left, top, right, top, paint_widget);
                            canvas.drawLine(left, bottom, right, bottom, paint_widget);
                            canvas.drawLine(left, top, left, bottom, paint_widget);
                            canvas.drawLine(right, top, right, bottom, paint_widget);
                            canvas.drawLine(left, top, right, bottom, paint_widget);
                            canvas.drawLine(right, top, left, bottom, paint_widget);
                            break;
                        }
                        // Round pillar: a circle of radius pl/2 with a cross inside, placed on the
                        // same side rule as the square pillar.
                        case WIDGE_PILLAR_CIRCLE: { // 柱子
                            float cw = pl / 2;
                            float left = wid.getToLeft() - cw;
                            float linepoints[]; // 矩形


                            float fp = scaleTemp2;

                            // Same side test as the square pillar, with the probe 5 dp out instead
                            // of 10.
                            float probe[] = {left - dp2px(5), scaleTemp2 - dp2px(5) + scaleTemp2};

                            float mappedProbe[] = new float[2];
                            Matrix matrix3 = new Matrix();
                            matrix3.postRotate((float) (angle2));
                            matrix3.postTranslate(p5X, p5Y);
                            matrix3.mapPoints(mappedProbe, probe);
                            list_point.clear();
                            list_point.add(new PointF(p[0], p[1]));
                            list_point.add(new PointF(p[2], p[3]));
                            list_point.add(new PointF(p[4], p[5]));
                            list_point.add(new PointF(p[6], p[7]));

                            PointF testPoint = new PointF(mappedProbe[0], mappedProbe[1]);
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
                            // The cross is inset 15 % of pl from each side; pl 20 gives ends 3
                            // units in from the pillar box.
                            float xx = pl * 0.3f;
                            float x3 = left + xx / 2;
                            float x4 = left + pl - xx / 2;
                            canvas.drawLine(x3, scaleTemp2 + xx / 2 + fp, x4, cw - xx / 2 + fp, paint_widget);
                            canvas.drawLine(x4, scaleTemp2 + xx / 2 + fp, x3, cw - xx / 2 + fp, paint_widget);
                            break;
                        }
                    }
                }
                // This reverses the edge's translate-then-rotate in the opposite order, after all widgets on the edge. Each
                // widget must leave the canvas in the edge frame.
                canvas.rotate(-(float) angle2);
                // The edge frame is undone only after all widgets of the edge, so every widget is
                // drawn in the same frame.
                canvas.translate(-p5X, -p5Y);
            }
        }
    }

    /**
     * Draws a line element from its mapped ends (indices 8 to 11), then its stored length label,
     * the live length and angle guide while drawing, its widgets, and end handles when selected.
     */
    private void drawLine(Canvas canvas, ImageElement imageElement) {
        LineView line = (LineView) imageElement;
        float[] fs = getBitmapPoints(imageElement);
        // x of the first band corner; the double door compares against it to pick its handle
        // corner.
        float rotation_point_x = fs[0];
        float path_point_1_x = fs[8];
        float path_point_1_y = fs[9];
        float path_point_2_x = fs[10];
        float path_point_2_y = fs[11];
        PointF point1 = new PointF(path_point_1_x, path_point_1_y);
        PointF point2 = new PointF(path_point_2_x, path_point_2_y);
        // Both mapped ends widen the tracked extent.
        refreshBorder(point1);
        refreshBorder(point2);
        paint_widget.setColor(line.getColor());
        // Pixel length between the mapped ends, used to place labels and to keep widgets within
        // the line.
        double lengthPix = Math.sqrt(Math.pow(path_point_2_y - path_point_1_y, 2) + Math.pow(path_point_2_x - path_point_1_x, 2));
        // Highlight colour for a selected line except in colour mode.
        if (line.isSelect() && this.curMode != MODE_COLOR) {
            this.paint_line.setColor(this.selectColor);
        } else {
            this.paint_line.setColor(line.getColor());
        }
        canvas.drawLine(path_point_1_x, path_point_1_y, path_point_2_x, path_point_2_y, this.paint_line);
        // A stored length, when set, is drawn as a dimension line below the line, in a frame whose
        // origin is the end with the smaller x so the text is never upside down.
        if (line.getLength() != -1.0d) {
            double degrees;
            PointF start;
            if (path_point_1_x >= path_point_2_x) {
                degrees = Math.atan2(path_point_1_y - path_point_2_y, path_point_1_x - path_point_2_x);
                start = new PointF(path_point_2_x, path_point_2_y);
            } else {
                degrees = Math.atan2(path_point_2_y - path_point_1_y, path_point_2_x - path_point_1_x);
                start = new PointF(path_point_1_x, path_point_1_y);
            }
            degrees = degrees * 180 / Math.PI;
            // The shared Data object formats the stored length with the view's unit and decimal
            // setting.
            data.setValue(line.length);
            data.setUnit(unit);
            data.setScale(decimal);
            String str = data.getStr();
            float width = paint_note_text.measureText(str);
            double l1 = lengthPix / 2 - width / 2;
            double margin = dp2px(5);
            double l2 = lengthPix / 2 + width / 2 + dp2px(5);
            // The label frame is moved and rotated here and undone right after the text.
            canvas.translate(start.x, start.y);
            canvas.rotate((float) degrees);
            canvas.drawLine(0, this.lengthTextOffset - 10, 0, this.lengthTextOffset + 10, this.paint_line_length);
            canvas.drawLine((float) lengthPix, this.lengthTextOffset - 10,
                    (float) lengthPix, this.lengthTextOffset + 10,
                    this.paint_line_length);
            // The dimension line stops 5 dp before the text and resumes 5 dp after it; a 100-pixel
            // line with 30-pixel text leaves a gap from 35 − 5 dp to 65 + 5 dp.
            canvas.drawLine(0, this.lengthTextOffset, (float) (l1 - margin), this.lengthTextOffset, this.paint_line_length);
            canvas.drawLine((float) l2, this.lengthTextOffset, (float) lengthPix, this.lengthTextOffset, this.paint_line_length);
            // A background-coloured stroke over the gap clears the space behind the text.
            canvas.drawLine((float) (l1 - margin), this.lengthTextOffset, (float) l2, this.lengthTextOffset, this.paint_line_length_bg);
            canvas.drawText(str, (float) l1, (float) (this.lengthTextOffset + dp2px(3)),
                    this.paint_note_text);
            canvas.rotate((float) (-degrees));
            canvas.translate(-start.x, -start.y);
        }
        // While the line is being drawn, its pixel length is shown on a pill backdrop 15 dp from
        // the line.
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
            // degrees holds radians in this block, so it is converted here and when the rotation
            // is undone.
            canvas.rotate((float) (degrees * 180 / Math.PI));
            canvas.drawLine((float) x, dp2px(15),
                    (float) l2, dp2px(15), this.paint_length_bg);
            canvas.drawText(str, (float) l1, (float) (dp2px(15) + dp2px(1.5f)),
                    this.paint_note_text);
            canvas.rotate((float) -(degrees * 180 / Math.PI));
            canvas.translate(-start.x, -start.y);

            // Angle from start to end in degrees; y grows downward, so positive angles turn
            // clockwise on screen.
            double lineDegrees = Math.atan2(path_point_2_y - path_point_1_y, path_point_2_x - path_point_1_x) * 180 / Math.PI;
            Log.i(TAG, "drawLine: 角度=" + lineDegrees);
            float targetDegree = 0;
            // Angles within 3° of 30, 45, 60, 120, 135 or 150, of either sign, pick a guide angle;
            // 44° picks 45, while 40° picks none.
            if (27 <= lineDegrees && lineDegrees <= 33) {
                targetDegree = 30;
            } else if (42 <= lineDegrees && lineDegrees <= 48) {
                targetDegree = 45;
            } else if (57 <= lineDegrees && lineDegrees <= 63) {
                targetDegree = 60;
            } else if (117 <= lineDegrees && lineDegrees <= 123) {
                targetDegree = 120;
            } else if (132 <= lineDegrees && lineDegrees <= 138) {
                targetDegree = 135;
            } else if (147 <= lineDegrees && lineDegrees <= 153) {
                targetDegree = 150;
            } else if (-27 >= lineDegrees && lineDegrees >= -33) {
                targetDegree = -30;
            } else if (-42 >= lineDegrees && lineDegrees >= -48) {
                targetDegree = -45;
            } else if (-57 >= lineDegrees && lineDegrees >= -63) {
                targetDegree = -60;
            } else if (-117 >= lineDegrees && lineDegrees >= -123) {
                targetDegree = -120;
            } else if (-132 >= lineDegrees && lineDegrees >= -138) {
                targetDegree = -135;
            } else if (-147 >= lineDegrees && lineDegrees >= -153) {
                targetDegree = -150;
            }
            // The guide passes through the finger point at the target angle across the full canvas
            // width: y at x 0 is moveY − moveX·tan θ. A finger at (100,200) with 45° gives y 100
            // at x 0.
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
            // Widgets use a frame with its origin at the mapped start and x along the line, so a
            // widget's toLeft is the distance of its centre from the start.
            canvas.translate(path_point_1_x, path_point_1_y);
            canvas.rotate((float) (degrees));
            for (int i = 0; i < line.getList_widge().size(); i++) {
                SketchWidge widge = line.getList_widge().get(i);
                // This local scale is the widget's own size factor and hides the view's zoom field
                // inside the loop.
                float scale = widge.getScale();
                float handleSize = dp2px(3);
                int direction = widge.getDirection();
                Matrix matrix = new Matrix();
                // Scaled pillar size; pillars and the single door's selection box use it, and
                // pilliarYh, half of −pilliarHw, shifts boxes to the −y side.
                float pilliarHw = this.pilliarLength * scale;
                float pilliarTop = -pilliarHw;
                float pilliarYh = pilliarTop / 2;
                switch (line.getList_widge().get(i).getType()) {
                    case WIDGE_WINDOW: {//窗
                        float winLength = this.windowWidgeLength * scale;
                        float winWidth = this.windowWidgeWidth * scale;
                        float toLeft = widge.getToLeft();
                        float half = winLength / 2;
                        if (toLeft - half + winLength > lengthPix) {
                            float newToLeft = (float) (lengthPix - winLength + half);
                            // The negated test also turns a NaN position into 0, and a line
                            // shorter than the window puts the widget at 0.
                            if (!(newToLeft >= 0)) {
                                newToLeft = 0;
                            }
                            widge.setToLeft(newToLeft);
                        }
                        // xOffset is read after the clamp, so the outline uses the corrected
                        // position.
                        float xOffset = widge.getToLeft() - half;
                        float yTop = -winWidth / 2;
                        float xRight = xOffset + winLength;
                        float yBottom = winWidth / 2;
                        // Layout read by checkInner: 0–7 the corners of the box padded by 5 dp
                        // (top-left, top-right, bottom-left, bottom-right), 8–15 the resize handle
                        // square, 16–17 the widget centre on the line. The handle goes to the
                        // bottom-left when the line runs right to left and to the top-right
                        // otherwise.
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
                        // Rotate then translate, the same mapping as the canvas frame, so the
                        // stored points lie where the widget is drawn.
                        matrix.postRotate((float) degrees);
                        matrix.postTranslate(path_point_1_x, path_point_1_y);
                        matrix.mapPoints(dstPoint, srcPoint);
                        //转换以后的坐标(重新赋值)
                        widge.setPoints(dstPoint);
                        // The stored points serve hit testing on the next touch and as the resize
                        // centre, so they reflect the last frame drawn.
                        if (widge.isSelected()) {
                            drawWidgeSelectedBg(canvas, srcPoint, line.startPoint.x, line.endPoint.x, widge);
                        }
                        // The width label uses the local points, since the canvas is already in
                        // the line frame.
                        drawWidgetWidth(canvas, srcPoint, line.startPoint.x, line.endPoint.x, widge);
                        canvas.drawLine(xOffset, 0, xRight, 0, this.paint_widget);
                        canvas.drawLine(xOffset, yBottom, xRight, yBottom, this.paint_widget);
                        canvas.drawLine(xOffset, yTop, xRight, yTop, this.paint_widget);
                        canvas.drawLine(xOffset, yTop, xOffset, yBottom, this.paint_widget);
                        canvas.drawLine(xRight, yTop, xRight, yBottom, this.paint_widget);
                        break;
                    }
                    // Single door on a line: one leaf and a quarter-circle swing over an opening
                    // doorW long.
                    case WIDGE_DOOR_SINGLE: {//单开门
                        float doorW = this.singleDoorHWidth * scale;
                        float toLeft = widge.getToLeft();
                        float half = doorW / 2;
                        float xOffset = toLeft - half;
                        // Same end-of-line clamp as the window, with the door width.
                        if (widge.getToLeft() - half + doorW > lengthPix) {
                            float newToLeft = (float) (lengthPix - doorW + half);
                            if (!(newToLeft >= 0)) {
                                newToLeft = 0;
                            }
                            widge.setToLeft(newToLeft);
                        }
                        // yh moves the selection box to the swing side: −half for directions 0 and
                        // 1, +half for 2 and 3.
                        float yh = half;
                        if (widge.getDirection() == 0 || widge.getDirection() == 1) {
                            yh = -doorW / 2;
                        }
                        // The selection box width comes from the pillar size, not the door width.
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
                        // The background-coloured stroke opens the wall, then the leaf and its
                        // swing are drawn: 0 hinged left swinging to −y, 1 hinged right to −y, 2
                        // hinged left to +y, 3 hinged right to +y.
                        switch (direction) {
                            case 0:
                                canvas.drawLine(xOffset, 0, doorRight, 0, paint_line_bg);
                                canvas.drawLine(xOffset, 0, xOffset, -doorW, this.paint_widget);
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
                    // Double door on a line: two leaves of leafWidth hinged at both ends of the
                    // opening, with the same end-of-line clamp.
                    case WIDGE_DOOR_DOUBLE: {// 双开门
                        float doorLength = this.doubleDoorLength * scale;
                        float leafWidth = this.doubleDoorWidth * scale;
                        float toLeft = widge.getToLeft();
                        float half = doorLength / 2;
                        float xOffset = toLeft - half;
                        if (widge.getToLeft() - half + doorLength > lengthPix) {
                            float newToLeft = (float) (lengthPix - doorLength + half);
                            if (!(newToLeft >= 0)) {
                                newToLeft = 0;
                            }
                            widge.setToLeft(newToLeft);
                        }
                        float yh;
                        // yh moves the selection box to +y for directions 1 and 3 and to −y for 0
                        // and 2.
                        if (widge.getDirection() != 0 && widge.getDirection() != 2) {
                            yh = leafWidth / 2;
                        } else {
                            yh = -leafWidth / 2;
                        }
                        float yTop = -leafWidth / 2;
                        float xRight = doorLength + xOffset;
                        float yBottom = leafWidth / 2;
                        float[] srcPoint;
                        // The handle corner is chosen by comparing the stored start x with the
                        // first mapped band corner.
                        if (line.startPoint.x > rotation_point_x) {
                            srcPoint = new float[]{
                                    xOffset - dp2px(5), yTop - dp2px(5) + yh,//四边形的左上角
                                    dp2px(5) + xRight, yTop - dp2px(5) + yh,//四边形的右上角
                                    xOffset - dp2px(5), dp2px(5) + yBottom + yh,//四边形的左下角
                                    xRight + dp2px(5), dp2px(5) + yBottom + yh,//四边形的右下角
                                    xOffset - dp2px(5) - handleSize, yBottom - handleSize + yh,
                                    xOffset + handleSize, yBottom - handleSize + yh,
                                    xOffset - dp2px(5) - handleSize, dp2px(5) + yBottom + handleSize + yh,
                                    xOffset + handleSize, yBottom + dp2px(5) + handleSize + yh,
                                    widge.getToLeft(), 0
                            };
                        } else {
                            srcPoint = new float[]{
                                    xOffset - dp2px(5), yTop - dp2px(5) + yh,//四边形的左上角
                                    dp2px(5) + xRight, yTop - dp2px(5) + yh,//四边形的右上角
                                    xOffset - dp2px(5), dp2px(5) + yBottom + yh,//四边形的左下角
                                    dp2px(5) + xRight, yBottom + dp2px(5) + yh,//四边形的右下角
                                    xRight - handleSize, yTop - dp2px(5) - handleSize + yh,
                                    dp2px(5) + xRight + handleSize, yTop - dp2px(5) - handleSize + yh,
                                    xRight - handleSize, yTop + handleSize + yh,
                                    xRight + dp2px(5) + handleSize, yTop + handleSize + yh,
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
                        // The opening spans two leaves of leafWidth each, starting at xOffset,
                        // whatever the value of doorLength.
                        float doorEnd = xOffset + leafWidth * 2;
                        // Directions 1 and 3 swing both leaves to +y, 0 and 2 to −y.
                        switch (direction) {
                            case 1:
                            case 3:
                                canvas.drawLine(xOffset, 0, doorEnd, 0, paint_line_bg);
                                canvas.drawLine(xOffset, 0, xOffset, leafWidth, this.paint_widget);
                                canvas.drawLine(doorEnd, 0, doorEnd, leafWidth, this.paint_widget);
                                // Each arc is centred on its own hinge, one at xOffset and one
                                // at xOffset + 2·leafWidth, so the two leaves swing toward each
                                // other.
                                canvas.drawArc(new RectF(xOffset - leafWidth, -leafWidth, xOffset + leafWidth, leafWidth), 0, 90, false, this.paint_widget);
                                canvas.drawArc(new RectF(xOffset + leafWidth, -leafWidth, xOffset + leafWidth * 3, leafWidth), 90, 90, false, this.paint_widget);
                                break;
                            case 0:
                            case 2:
                                canvas.drawLine(xOffset, 0, doorEnd, 0, paint_line_bg);
                                canvas.drawLine(xOffset, 0, xOffset, -leafWidth, this.paint_widget);
                                canvas.drawLine(doorEnd, 0, doorEnd, -leafWidth, this.paint_widget);
                                canvas.drawArc(new RectF(xOffset - leafWidth, -leafWidth, xOffset + leafWidth, leafWidth), 0, -90, false, this.paint_widget);
                                canvas.drawArc(new RectF(xOffset + leafWidth, -leafWidth, xOffset + leafWidth * 3, leafWidth), 180, 90, false, this.paint_widget);
                                break;
                        }
                        break;
                    }
                    // Hole on a line: sized like a window, drawn as two long sides with 2-unit
                    // ticks at each corner instead of full end lines.
                    case WIDGE_HOLE: {
                        float holeLen = this.windowWidgeLength * scale;
                        float holeWidth = this.windowWidgeWidth * scale;
                        float toLeft = widge.getToLeft();
                        float half = holeLen / 2;
                        float xOffset = toLeft - half;
                        if (widge.getToLeft() - half + holeLen > lengthPix) {
                            float newToLeft = (float) (lengthPix - holeLen + half);
                            if (!(newToLeft >= 0)) {
                                newToLeft = 0;
                            }
                            widge.setToLeft(newToLeft);
                        }
                        float yTop = -holeWidth / 2;
                        float xRight = xOffset + holeLen;
                        float yBottom = holeWidth / 2;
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
                        matrix.postRotate((float) degrees);
                        matrix.postTranslate(path_point_1_x, path_point_1_y);
                        matrix.mapPoints(dstPoint, srcPoint);
                        //转换以后的坐标(重新赋值)
                        widge.setPoints(dstPoint);
                        if (widge.isSelected()) {
                            drawWidgeSelectedBg(canvas, srcPoint, line.startPoint.x, line.endPoint.x, widge);
                        }
                        drawWidgetWidth(canvas, srcPoint, line.startPoint.x, line.endPoint.x, widge);
                        canvas.drawLine(xOffset, yBottom, xRight, yBottom, this.paint_widget);
                        canvas.drawLine(xOffset, yTop, xRight, yTop, this.paint_widget);
                        // The short ticks mark the hole's corners while leaving its ends open.
                        canvas.drawLine(xOffset, yTop, xOffset, yTop + 2, this.paint_widget);
                        canvas.drawLine(xOffset, yBottom, xOffset, yBottom - 2, this.paint_widget);
                        canvas.drawLine(xRight, yTop, xRight, yTop + 2, this.paint_widget);
                        canvas.drawLine(xRight, yBottom, xRight, yBottom - 2, this.paint_widget);
                        break;
                    }
                    // Square pillar standing on the −y side of the line, from y −pilliarHw to 0,
                    // with both diagonals.
                    case WIDGE_PILLAR_REC: {
                        float toLeft = widge.getToLeft();
                        float pilliarHalf = pilliarHw / 2;
                        float xOffset = toLeft - pilliarHalf;
                        // Same end-of-line clamp, using the pillar size.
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
                                    xOffset + handleSize, pilliarHalf + dp2px(5) + handleSize + pilliarYh,
                                    widge.getToLeft(), 0,
                            };
                        } else {
                            srcPoint = new float[]{
                                    xOffset - dp2px(5), pilliarYh - dp2px(5) + pilliarYh,//四边形的左上角
                                    dp2px(5) + xRight, pilliarYh - dp2px(5) + pilliarYh,//四边形的右上角
                                    xOffset - dp2px(5), dp2px(5) + pilliarHalf + pilliarYh,//四边形的左下角
                                    dp2px(5) + xRight, pilliarHalf + dp2px(5) + pilliarYh,//四边形的右下角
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
                        // Box outline, then both diagonals, giving a crossed square that touches
                        // the line.
                        canvas.drawLine(xOffset, pilliarTop, xRight, pilliarTop, this.paint_widget);
                        canvas.drawLine(xOffset, 0, xRight, 0, this.paint_widget);
                        canvas.drawLine(xOffset, 0, xOffset, pilliarTop, this.paint_widget);
                        canvas.drawLine(xRight, 0, xRight, pilliarTop, this.paint_widget);
                        canvas.drawLine(xOffset, pilliarTop, xRight, 0, this.paint_widget);
                        canvas.drawLine(xRight, pilliarTop, xOffset, 0, this.paint_widget);
                        break;
                    }
                    // Round pillar on the −y side of the line, touching it, with a cross inside.
                    case WIDGE_PILLAR_CIRCLE: {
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
                        // Circle centred half a pillar above the line, so its lowest point lies on
                        // the line.
                        canvas.drawCircle(xOffset + pilliarHalf, pilliarYh, pilliarHalf, paint_widget);
                        // 圆内的叉
                        float crossInset = 0.3f * pilliarHw / 2;
                        // pilliarHw 20 gives inset 3, so the cross runs from (xOffset + 3, −17) to
                        // (xOffset + 17, −3) and the other way.
                        float startX = xOffset + crossInset;
                        float stopX = xOffset + pilliarHw - crossInset;
                        canvas.drawLine(startX, pilliarTop + crossInset, stopX, -crossInset, paint_widget);
                        canvas.drawLine(stopX, pilliarTop + crossInset, startX, -crossInset, this.paint_widget);
                        break;
                    }
                }
            }
            // Undoes the line frame in reverse order after all widgets.
            canvas.rotate((float) (-degrees));
            canvas.translate(-path_point_1_x, -path_point_1_y);
        }

        // End handles are hidden while one of the line's widgets is the selection.
        if (line.isSelect() && returnEntity.getWidgetIndex() == -1) {
            canvas.drawCircle(path_point_1_x, path_point_1_y, dp2px(circleRadius), paint_line);
            canvas.drawCircle(path_point_2_x, path_point_2_y, dp2px(circleRadius), paint_line);
        }
    }

	/**
	 * Draws the widget's stored width, formatted with the view's unit and decimals, centred below
	 * its padded box in the widget frame; a width of 0 draws nothing.
	 */
	private void drawWidgetWidth(Canvas canvas, float[] po, float start_x, float end_x, SketchWidge widge)
	{
		if(widge.getLenghtWidth() == 0){
			return;
		}
		
		float widgetWidth = widge.getLenghtWidth();
		
		data.setUnit(unit);
		data.setScale(decimal);
		data.setValue(widgetWidth);
		
		String show = data.getStr();
		
		float textWidth = paint_widget_width.measureText(show);
	
		// For a line running right to left the frame is upside down, so the text is drawn turned
		// by 180° at negated coordinates: its start lands at the box centre plus half the text
		// width and its baseline 5 dp above the box top, which reads upright and centred.
		if(start_x>end_x)
		{
			canvas.rotate(180);	
			canvas.drawText(show,
					-((po[0] + (po[2]-po[0])/2) + textWidth/2),-po[1]+ dp2px(5), paint_widget_width); 
			// A second half turn restores the frame for the drawing that follows.
			canvas.rotate(180);	
		}else{
			// Left to right: text starts at the box centre minus half its width, 5 dp below the
			// box bottom.
			canvas.drawText(show, po[0] + (po[2]-po[0])/2 - textWidth/2, po[5] + dp2px(5), paint_widget_width);
		}
	}

	
	/**
	 * Returns the live list itself; changes made through it bypass history, saving and selection.
	 */
	public ArrayList<ImageElement> getmImageElement(){
		return mImageElement;
	}

	
	// 画构件选择背景
	private void drawWidgeSelectedBg(Canvas canvas, float[] po,float start_x, float end_x,SketchWidge widge) {
		
		// Draws a widget's selection frame in its local frame: short corner ticks, border lines
		// inset from the padded box, and an arrow bitmap at the handle corner, bottom-left for
		// right-to-left lines and top-right otherwise, matching where the handle points were
		// placed.
		if(start_x>end_x)
		{
			//顶线
			canvas.drawLine(po[0], po[1], po[0] + dp2px(1), po[1], paint_select_widge_angle);
			canvas.drawLine(po[2] - dp2px(1), po[1], po[2], po[1], paint_select_widge_angle);
			//底线
			canvas.drawLine(po[2] - dp2px(1), po[5], po[2], po[5], paint_select_widge_angle);
			
			canvas.drawLine(po[0] + dp2px(4), po[1], po[2] - dp2px(4), po[1], paint_select_widge_line);
			canvas.drawLine(po[0] + dp2px(5), po[5], po[2] - dp2px(4), po[5], paint_select_widge_line);
			canvas.drawLine(po[0] + dp2px(0.75f), po[1] + dp2px(3), po[0] + dp2px(0.75f), po[5] - dp2px(5), paint_select_widge_line);
			canvas.drawLine(po[2] - dp2px(0.75f), po[1] + dp2px(3), po[2] - dp2px(0.75f), po[5] - dp2px(3), paint_select_widge_line);
			
			// draw arrow
			RectF dst_rectf = new RectF(po[4] - dp2px(0.75f), po[5] - dp2px(4), po[4] + dp2px(4), po[5] + dp2px(0.75f));
			// The arrow is decoded from resources on each call and drawn into a small square at
			// the box's bottom-left corner.
			canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.module_selected_arrow), null, dst_rectf, paint);
			
		}else{
			//顶线
			canvas.drawLine(po[0], po[1], po[0] + dp2px(1), po[1], paint_select_widge_angle);
			//底线
			canvas.drawLine(po[0], po[5], po[0] + dp2px(1), po[5], paint_select_widge_angle);
			canvas.drawLine(po[2] - dp2px(1), po[5], po[2], po[5], paint_select_widge_angle);
			
			canvas.drawLine(po[0] + dp2px(4), po[1], po[2] - dp2px(5), po[1], paint_select_widge_line);
			canvas.drawLine(po[0] + dp2px(4), po[5], po[2] - dp2px(4), po[5], paint_select_widge_line);
			
			canvas.drawLine(po[0] + dp2px(0.75f), po[1] + dp2px(3), po[0] + dp2px(0.75f), po[5] - dp2px(3), paint_select_widge_line);
			canvas.drawLine(po[2] - dp2px(0.75f), po[1] + dp2px(5), po[2] - dp2px(0.75f), po[5] - dp2px(3), paint_select_widge_line);
			
			// The arrow is drawn into a small square at the box's top-right corner.
			RectF dst_rectf = new RectF(po[2] - dp2px(4), po[1] - dp2px(0.75f), po[2] + dp2px(0.75f), po[1] + dp2px(4));
			canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.module_selected_arrow), null, dst_rectf, paint);
		}
		
	}

	/**
	 * Grid lines every gridWidth units over the whole canvas in canvas space, so they zoom and pan
	 * with the content; a 2160-wide canvas gets 216 vertical lines.
	 */
	private void drawGrid(Canvas canvas) {
		for (int i = 0; i < mCanvasWidth; i += gridWidth) {
			canvas.drawLine(i, 0, i, mCanvasHeight, paint_grid);
		}
		for (int i = 0; i < mCanvasHeight; i += gridWidth) {
			canvas.drawLine(0, i, mCanvasWidth, i, paint_grid);
		}
	}

	public int getmCanvasHeight() {
		return mCanvasHeight;
	}

	public int getmCanvasWidth() {
		return mCanvasWidth;
	}

	/**
	 * Only stores the draw shape; it takes effect at the next ACTION_DOWN in MODE_DRAW.
	 */
	public void setCurDrawMode(int mMode) {
		this.curDrawMode = mMode;
	}

	// 设置画图模式
	public void setMode(int mode) {
			// Sets curMode without calling the mode listener and without clearing the selection.
			curMode = mode;
	}

	/**
	 * 添加流线
	 */
	public void addLine(PointF linePoint) {
		// Both ends start as the same copy of the touch point; refreshLine later gives the end its
		// own object.
		PointF startPoint = new PointF(linePoint.x, linePoint.y);
		LineView line = new LineView(startPoint, startPoint, lineColor);
		line.matrix = new Matrix();
		mImageElement.add(line);
		invalidate();
	}

	/**
	 * Appends a note, selects it and records history even while its text is empty. selectIndex is
	 * pointed at the note only when a selection listener is set.
	 */
	public void addNote(String note,float x,float y){
		NoteView nv = new NoteView(note,new PointF(x, y));
		nv.matrix = new Matrix();
		mImageElement.add(nv);
		noteNum ++;
		mImageElement.get(mImageElement.size()-1).setSelect(true);
		if(onElementSelectListener != null){			
			onElementSelectListener.onNoteSelect(note);
			selectIndex = mImageElement.size() -1;
		}
		addHistory();
		invalidate();
	}

	
	/**
	 * Trimmed texts of all notes in draw order.
	 */
	public List<String> getNoteList(){
		List<String> note_list = new ArrayList<String>();
		for(int i = 0;i < mImageElement.size();i ++){
			if(mImageElement.get(i) instanceof NoteView){
				note_list.add(((NoteView)mImageElement.get(i)).getText().trim());
			}
		}
		return note_list;
	}

	
	/**
	 * Collects the live widget objects, not copies, from lines and rectangle edges in draw order;
	 * arcs, paths and notes carry no widgets.
	 */
	public List<SketchWidge> getWidgetList(){
		List<SketchWidge> widgeList = new ArrayList<SketchWidge>();
		for(int i = 0;i < mImageElement.size();i ++){
			// 类型 0 为线段，1 为矩形
			if(mImageElement.get(i).type == TYPE_LINE){
				for(SketchWidge widge : ((LineView)mImageElement.get(i)).getList_widge()){
					widgeList.add(widge);
				}
			}else if(mImageElement.get(i).type == TYPE_REC){
				for(RectangleLineEntity line : ((Rectangle)mImageElement.get(i)).getList_line()){
					for(SketchWidge widge : line.getList_widge()){
						widgeList.add(widge);
					}
				}
			}
		}
		return widgeList;
	}

	/**
	 * 添加构件
	 * @param type 构件类型
	 */
	public void addWidge(int type){
		// Adds a widget of the given type to the selected line, or to the selected edge of a
		// selected rectangle, centred at half the unmapped length, then records history.
		// selectIndex must be valid. A line from (0,0) to (60,80) gets toLeft 50.
		SketchWidge widget;
		ImageElement imageElement = mImageElement.get(selectIndex);
		switch (type) {
		case WIDGE_WINDOW:
			widget = new WindowEntity();
			break;
		case WIDGE_DOOR_SINGLE:
			widget = new SingleDoorEntity();
			break;
		case WIDGE_DOOR_DOUBLE:
			widget = new DoubleDoorEntity();
			break;
		case WIDGE_HOLE:
			widget = new HoleEntity();
			break;
		default:
			widget = new SketchWidge();
			break;
		}
		// Setting the type code here keeps it correct for the plain SketchWidge fallback, which
		// pillar types use.
		widget.setType(type);
		if(imageElement instanceof LineView){
			LineView lineView = (LineView)imageElement;
			double length = Math.sqrt(Math.pow(lineView.startPoint.x - lineView.endPoint.x, 2) + Math.pow(lineView.startPoint.y - lineView.endPoint.y, 2));
			widget.setToLeft((float)length/2);
			lineView.addWidge(widget);
		}else if(imageElement instanceof Rectangle){
			Rectangle rec = (Rectangle)imageElement;
			PointF startPoint = rec.list_point.get(rec.getSelectLine());
			// The edge after the last corner wraps to corner 0, so edge 3 runs from corner 3 to
			// corner 0.
			PointF endPoint = rec.list_point.get(rec.getSelectLine() == rec.list_point.size() - 1 ? 0 : rec.getSelectLine() + 1);
			double len = Math.sqrt(Math.pow(startPoint.x - endPoint.x,2) + Math.pow(startPoint.y - endPoint.y, 2));
			widget.setToLeft((float)len/2);
			rec.list_line.get(rec.getSelectLine()).addWidge(widget);
		}
		addHistory();
		invalidate();
	}

	
	/**
	 * Removes the last element whatever its type; used to discard the shape started by a tap in
	 * draw mode.
	 */
	public void removeLine() {
		mImageElement.remove(mImageElement.size() - 1);
	}

	/**
	 * With a selection, rewrites both ends of the selected element, which must be a LineView, as
	 * fresh copies of x and y. Without one, only the end of the last element moves, and it keeps
	 * the caller's PointF object y.
	 */
	public void refreshLine(PointF x, PointF y) {
		LineView line;
		if(selectIndex != -1){
			line = (LineView) mImageElement.get(selectIndex);
			line.startPoint = new PointF(x.x,x.y);
			line.endPoint = new PointF(y.x,y.y);
		}else{
			line = (LineView) mImageElement.get(mImageElement.size() - 1);
			line.endPoint = y;	
		}
		
		invalidate();
	}

    /**
     * Returns hit-test and handle points mapped through the element's matrix into canvas space.
     * Lines: 20 floats, 0–7 band corners at each end, 8–11 start and end, 12–19 the band in
     * polygon order. Notes: 8 floats, the text box corners. Rectangles: 40 floats, corners then a
     * band per edge. Freehand paths: start and end. Arcs: 32 floats. Unknown types give null.
     */
    protected float[] getBitmapPoints(ImageElement element) {
        switch (element.type) {
            case TYPE_LINE: {
                LineView doodle = (LineView) element;
                PointF startPoint = doodle.startPoint;
                PointF endPoint = doodle.endPoint;
                // Line angle folded into the first quadrant; (sin·r, cos·r) with r = circleRadius
                // in dp is perpendicular to the line, and the slope sign picks its direction. If
                // dp2px(5) is 10, a horizontal line (0,0)–(100,0) gets the band (0,10), (0,−10),
                // (100,−10), (100,10) in 12–19.
                double degrees = Math.abs(Math.atan2(Math.abs(endPoint.y - startPoint.y), Math.abs(endPoint.x - startPoint.x)));
                double sin = Math.sin(degrees);//画圈圈的部分（留给手指可以扩大点击的范围）
                double  a1 = dp2px(circleRadius);
                a1 *= sin;
                double cos = Math.cos(degrees);
                double  b1 = dp2px(circleRadius);
                b1 *= cos;
                // a2 and b2 equal a1 and b1, so both point sets have the same half-width.
                double  sin1 = Math.sin(degrees),a2=dp2px(circleRadius)*sin1;
                double  cos1 = Math.cos(degrees),b2=dp2px(circleRadius)*cos1;
                a1=Math.abs(a1) ;
                b1=Math.abs(b1);
                a2=Math.abs(a2);
                b2=Math.abs(b2);
                // keys receives the mapped points; dsts keeps the unmapped ones.
                float[] keys = new float[20];
                float[] dsts = new float[20];//画笔坐标映射也需要有四个点
                //选择有向左上向右下，还是向右上向左下画一条斜线
                if ((endPoint.y - startPoint.y) * (endPoint.x - startPoint.x) > 0) {
                    dsts[0] = (float) (startPoint.x-a1);//左上
                    dsts[1] = (float) (startPoint.y+b1);
                    dsts[2] = (float) (startPoint.x+a1);
                    dsts[3] = (float) (startPoint.y-b1);
                    dsts[4] = (float) (endPoint.x-a1);//右上
                    dsts[5] = (float) (endPoint.y+b1);
                    dsts[6] = (float) (endPoint.x+a1);
                    dsts[7] = (float) (endPoint.y-b1);

                    // Slots 8 to 11 are the plain ends, the points attachPoint snaps to and
                    // drawLine draws between.
                    dsts[8] = startPoint.x;
                    dsts[9] = startPoint.y;
                    dsts[10] = endPoint.x;
                    dsts[11] = endPoint.y;

                    dsts[12] = (float) (startPoint.x-a2);
                    dsts[13] = (float) (startPoint.y+b2);
                    dsts[14] = (float) (startPoint.x+a2);
                    dsts[15] = (float) (startPoint.y-b2);
                    dsts[16] = (float) (endPoint.x+a2);
                    dsts[17] = (float) (endPoint.y-b2);
                    dsts[18] = (float) (endPoint.x-a2);
                    dsts[19] = (float) (endPoint.y+b2);

                    // The line's matrix carries any drag, so every point comes back in canvas
                    // space.
                    doodle.matrix.mapPoints(keys, dsts);
                } else {
                    dsts[0] = (float) (startPoint.x+a1);
                    dsts[1] = (float) (startPoint.y+b1);
                    dsts[2] = (float) (startPoint.x-a1);
                    dsts[3] = (float) (startPoint.y-b1);
                    dsts[4] = (float) (endPoint.x+a1);
                    dsts[5] = (float) (endPoint.y+b1);
                    dsts[6] = (float) (endPoint.x-a1);
                    dsts[7] = (float) (endPoint.y-b1);

                    dsts[8] = startPoint.x;
                    dsts[9] = startPoint.y;
                    dsts[10] = endPoint.x;
                    dsts[11] = endPoint.y;

                    dsts[12] = (float) (startPoint.x+a2);
                    dsts[13] = (float) (startPoint.y+b2);
                    dsts[14] = (float) (startPoint.x-a2);
                    dsts[15] = (float) (startPoint.y-b2);
                    dsts[16] = (float) (endPoint.x-a2);
                    dsts[17] = (float) (endPoint.y-b2);
                    dsts[18] = (float) (endPoint.x+a2);
                    dsts[19] = (float) (endPoint.y+b2);

                    doodle.matrix.mapPoints(keys, dsts);
                }
                return keys;
            }
            case TYPE_NOTE: {
                NoteView noteDoodle = ((NoteView) element);
                PointF addPoint = noteDoodle.getAddPoint();
                // Note box: text width plus 5 dp wide and 28 dp tall, anchored at the note's add
                // point.
                float width_text = paint_note_text.measureText(((NoteView) element).getText()) + dp2px(5);
                float height_text = dp2px(28);
                //四个位图顶点的坐标映射 与触摸坐标做用于
                float[] dst_bitmap = new float[]{
                        addPoint.x, addPoint.y, //p0
                        addPoint.x + width_text, addPoint.y, //p1
                        addPoint.x, addPoint.y + height_text, //p2
                        addPoint.x + width_text, addPoint.y + height_text,//p3
                };
                // Mapped in place, since dst_bitmap is built fresh for each call.
                element.matrix.mapPoints(dst_bitmap);
                return dst_bitmap;
            }
            case TYPE_REC: {
                Rectangle rectangle = (Rectangle) element;
                PointF point1 = rectangle.list_point.get(0);
                PointF point2 = rectangle.list_point.get(1);
                PointF point3 = rectangle.list_point.get(2);
                PointF point4 = rectangle.list_point.get(3);
                // Each edge gets a band 5 dp to either side, built like a line's band, so a
                // rectangle edge has the same touch tolerance as a line.
                int radius = dp2px(5); //5dp 大概数据肉眼的识别度
                float[] dsts_rect = new float[40];//四个顶点加上每条边圈圈的部分
                dsts_rect[0] = point1.x;
                dsts_rect[1] = point1.y;
                dsts_rect[2] = point2.x;
                dsts_rect[3] = point2.y;
                dsts_rect[4] = point3.x;
                dsts_rect[5] = point3.y;
                dsts_rect[6] = point4.x;
                dsts_rect[7] = point4.y;

                //圈圈的部分
                double degrees1 = Math.abs(Math.atan2(Math.abs(point1.y - point2.y), Math.abs(point1.x - point2.x)));
                // Offset perpendicular to edge 0, with its direction chosen by the sign test
                // below.
                float sin1 = (float) Math.sin(degrees1) * dp2px(5);//画圈圈的部分（留给手指可以扩大点击的范围
                float cos1 = (float) Math.cos(degrees1) * dp2px(5);
                sin1 = Math.abs(sin1);
                cos1 = Math.abs(cos1);
                if ((point1.y - point2.y) * (point1.x - point2.x) > 0) {
                    dsts_rect[8] = point1.x + sin1;
                    dsts_rect[9] = point1.y - cos1;
                    dsts_rect[10] = point2.x + sin1;
                    dsts_rect[11] = point2.y - cos1;
                    dsts_rect[12] = point2.x - sin1;
                    dsts_rect[13] = point2.y + cos1;
                    dsts_rect[14] = point1.x - sin1;
                    dsts_rect[15] = point1.y + cos1;
                } else {
                    dsts_rect[8] = point1.x - sin1;
                    dsts_rect[9] = point1.y - cos1;
                    dsts_rect[10] = point2.x - sin1;
                    dsts_rect[11] = point2.y - cos1;
                    dsts_rect[12] = point2.x + sin1;
                    dsts_rect[13] = point2.y + cos1;
                    dsts_rect[14] = point1.x + sin1;
                    dsts_rect[15] = point1.y + cos1;
                }
                double degrees2 = Math.abs(Math.atan2(Math.abs(point2.y - point3.y), Math.abs(point2.x - point3.x)));
                float sin2 = (float) Math.sin(degrees2) * dp2px(5);//画圈圈的部分（留给手指可以扩大点击的范围
                float cos2 = (float) Math.cos(degrees2) * dp2px(5);
                sin2 = Math.abs(sin2);
                cos2 = Math.abs(cos2);

                if ((point2.y - point3.y) * (point2.x - point3.x) > 0) {
                    dsts_rect[16] = point2.x + sin2;
                    dsts_rect[17] = point2.y - cos2;
                    dsts_rect[18] = point3.x + sin2;
                    dsts_rect[19] = point3.y - cos2;
                    dsts_rect[20] = point3.x - sin2;
                    dsts_rect[21] = point3.y + cos2;
                    dsts_rect[22] = point2.x - sin2;
                    dsts_rect[23] = point2.y + cos2;
                } else {
                    dsts_rect[16] = point2.x - sin2;
                    dsts_rect[17] = point2.y - cos2;
                    dsts_rect[18] = point3.x - sin2;
                    dsts_rect[19] = point3.y - cos2;
                    dsts_rect[20] = point3.x + sin2;
                    dsts_rect[21] = point3.y + cos2;
                    dsts_rect[22] = point2.x + sin2;
                    dsts_rect[23] = point2.y + cos2;
                }

                double degrees3 = Math.abs(Math.atan2(Math.abs(point3.y - point4.y), Math.abs(point3.x - point4.x)));
                float sin3 = (float) Math.sin(degrees3) * dp2px(5);//画圈圈的部分（留给手指可以扩大点击的范围）
                float cos3 = (float) Math.cos(degrees3) * dp2px(5);
                sin3 = Math.abs(sin3);
                cos3 = Math.abs(cos3);

                if ((point3.y - point4.y) * (point3.x - point4.x) > 0) {
                    dsts_rect[24] = point3.x + sin3;
                    dsts_rect[25] = point3.y - cos3;
                    dsts_rect[26] = point4.x + sin3;
                    dsts_rect[27] = point4.y - cos3;
                    dsts_rect[28] = point4.x - sin3;
                    dsts_rect[29] = point4.y + cos3;
                    dsts_rect[30] = point3.x - sin3;
                    dsts_rect[31] = point3.y + cos3;
                } else {
                    dsts_rect[24] = point3.x - sin3;
                    dsts_rect[25] = point3.y - cos3;
                    dsts_rect[26] = point4.x - sin3;
                    dsts_rect[27] = point4.y - cos3;
                    dsts_rect[28] = point4.x + sin3;
                    dsts_rect[29] = point4.y + cos3;
                    dsts_rect[30] = point3.x + sin3;
                    dsts_rect[31] = point3.y + cos3;
                }

                double degrees4 = Math.abs(Math.atan2(Math.abs(point4.y - point1.y), Math.abs(point4.x - point1.x)));
                float sin4 = (float) Math.sin(degrees4) * dp2px(5);//画圈圈的部分（留给手指可以扩大点击的范围）
                float cos4 = (float) Math.cos(degrees4) * dp2px(5);
                sin4 = Math.abs(sin4);
                cos4 = Math.abs(cos4);

                if ((point4.y - point1.y) * (point4.x - point1.x) > 0) {
                    dsts_rect[32] = point4.x + sin4;
                    dsts_rect[33] = point4.y - cos4;
                    dsts_rect[34] = point1.x + sin4;
                    dsts_rect[35] = point1.y - cos4;
                    dsts_rect[36] = point1.x - sin4;
                    dsts_rect[37] = point1.y + cos4;
                    dsts_rect[38] = point4.x - sin4;
                    dsts_rect[39] = point4.y + cos4;
                } else {
                    dsts_rect[32] = point4.x - sin4;
                    dsts_rect[33] = point4.y - cos4;
                    dsts_rect[34] = point1.x - sin4;
                    dsts_rect[35] = point1.y - cos4;
                    dsts_rect[36] = point1.x + sin4;
                    dsts_rect[37] = point1.y + cos4;
                    dsts_rect[38] = point4.x + sin4;
                    dsts_rect[39] = point4.y + cos4;
                }

                //图片旋转和画笔坐标映射不同
                // Mapped in place through the rectangle's own matrix, which is left as it is.
                rectangle.matrix.mapPoints(dsts_rect);
                return dsts_rect;
            }
            case TYPE_SKETCH: {
                SketchEntity sketchEntity = (SketchEntity) element;
                PointF startPoint1 = sketchEntity.getStartPoint();
                PointF endPoint1 = sketchEntity.getEndPoint();
                float[] keys_rect1 = new float[4];
                float[] dsts_rect1 = new float[]{
                        startPoint1.x, startPoint1.y, //p0
                        endPoint1.x, endPoint1.y, //p1
                };
                // Start and end of the freehand path mapped through its matrix.
                sketchEntity.matrix.mapPoints(keys_rect1,dsts_rect1);
                return keys_rect1;
            }
            case TYPE_ARC: {
                ArcEntity arcEntity = (ArcEntity) element;
                PointF startPoint2 = arcEntity.getStartPoint();
                PointF endPoint2 = arcEntity.getEndPoint();
                PointF arcPoint2 = arcEntity.getArcPoint();
                PointF centerPoint2 = arcEntity.getCenterPoint();
                // Start, end and arc point each get a square 10 dp across, corners listed in loop
                // order for isInside; slot 30–31 is the centre.
                double sin2 = dp2px(5);
                double cos2 = dp2px(5);

                float[] keys_rect2 = new float[32];
                float[] dsts_rect2 = new float[32];
                //画圈圈部分的数据初始化
                dsts_rect2[0] = startPoint2.x;
                dsts_rect2[1] = startPoint2.y;
                dsts_rect2[2] = startPoint2.x - (float)sin2;
                dsts_rect2[3] = startPoint2.y + (float) cos2;

                dsts_rect2[4] = startPoint2.x + (float)sin2;
                dsts_rect2[5] = startPoint2.y + (float)cos2;

                dsts_rect2[6] = startPoint2.x + (float)sin2;
                dsts_rect2[7] = startPoint2.y - (float)cos2;

                dsts_rect2[8] = startPoint2.x - (float)sin2;
                dsts_rect2[9] = startPoint2.y - (float)cos2;

                dsts_rect2[10] = endPoint2.x;
                dsts_rect2[11] = endPoint2.y;
                dsts_rect2[12] = endPoint2.x - (float)sin2;
                dsts_rect2[13] = endPoint2.y + (float)cos2;

                dsts_rect2[14] = endPoint2.x + (float)sin2;
                dsts_rect2[15] = endPoint2.y + (float)cos2;

                dsts_rect2[16] = endPoint2.x + (float)sin2;
                dsts_rect2[17] = endPoint2.y - (float)cos2;

                dsts_rect2[18] = endPoint2.x - (float)sin2;
                dsts_rect2[19] = endPoint2.y - (float)cos2;

                dsts_rect2[20] = arcPoint2.x;
                dsts_rect2[21] = arcPoint2.y;
                dsts_rect2[22] = arcPoint2.x - (float)sin2;
                dsts_rect2[23] = arcPoint2.y + (float)cos2;

                dsts_rect2[24] = arcPoint2.x + (float)sin2;
                dsts_rect2[25] = arcPoint2.y + (float)cos2;

                dsts_rect2[26] = arcPoint2.x + (float)sin2;
                dsts_rect2[27] = arcPoint2.y - (float)cos2;

                dsts_rect2[28] = arcPoint2.x - (float)sin2;
                dsts_rect2[29] = arcPoint2.y - (float)cos2;

                dsts_rect2[30]= centerPoint2.x;
                dsts_rect2[31] = centerPoint2.y;

                // The arc's matrix carries any drag, so handles and the centre come back in canvas
                // space.
                arcEntity.matrix.mapPoints(keys_rect2, dsts_rect2);
                return keys_rect2;
            }
        }
        return null;
    }

    /**
     * Widens the tracked extent to include the point. Left and top treat a stored 0 as unset, so
     * the next point replaces it; right and bottom start from the view size and only grow.
     */
    private void refreshBorder(PointF point) {
        if (mostLeft == 0) {
            mostLeft = point.x;
        } else {
            mostLeft = Math.min(mostLeft, point.x);
        }
        mostRight = Math.max(mostRight, point.x);
        if (mostTop == 0) {
            mostTop = point.y;
        } else {
            mostTop = Math.min(mostTop, point.y);
        }
        mostBottom = Math.max(mostBottom, point.y);
    }

    /**
     * Extents tracked by refreshBorder while drawing, in canvas units.
     */
    public float getMostLeft() {
        return mostLeft;
    }

    public float getMostRight() {
        return mostRight;
    }

    public float getMostTop() {
        return mostTop;
    }

    public float getMostBottom() {
        return mostBottom;
    }

    /**
     * Converts dp to whole pixels through Dp2pxUtil; draw and hit-test code call it many times per
     * frame.
     */
    public int dp2px(float dipValue) {
        return Dp2pxUtil.dip2px(getContext(), dipValue);
    }

    /**
     * applyDimension gives a float that the cast truncates: 14 sp at a scale of 2.75 gives 38.5,
     * returned as 38.
     */
    public int sp2px(float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getResources().getDisplayMetrics());

    }

    //清除选中便签
    public void clearSelectIndex() {
        // Deselects every element, clears selectIndex and redraws.
        for (int i = 0; i < mImageElement.size(); i++) {
            mImageElement.get(i).setSelect(false);
        }
        selectIndex = -1;
        invalidate();
    }

    //判断触摸位置是否在图片区域内(此处的bitmap是映射后的数据
    public returnEntity checkInner(PointF point) {
        //如果在已经选中某个View下优先查找选中的View
        returnEntity entity = new returnEntity();
        // Tries the selected element first, so a tap over overlapping elements keeps the current
        // one, then scans from the topmost, last element down. Returns the first hit, or a fresh
        // returnEntity when nothing is hit.
        if (selectIndex != -1) {
            returnEntity found = checkInner(mImageElement.get(selectIndex), entity, point, selectIndex);
            if (found != null)
                return found;
            else
                entity = new returnEntity();
        }
        //搜寻图片
        for (int i = mImageElement.size() - 1; i >= 0; i--) { //i index
            ImageElement mView = mImageElement.get(i);
            returnEntity found = checkInner(mView,entity,point,i);
            if (found!=null){
                return found;
            }
            else {
                entity = new returnEntity();
            }
        }
        return new returnEntity();//返回false参数
    }

    /**
     * Tests one element and fills rE on a hit, or returns null. Line widgets come first, handle
     * before body, so a tap on a widget wins over the line under it; then the line's end circles
     * and finally its band. Arcs try start, end and arc point handles, then the arc path's bounds.
     * For a rectangle the final test returns null.
     */
    private returnEntity checkInner(ImageElement e, returnEntity rE, PointF poi, int i) {
        float[] point_element = getBitmapPoints(e);
        // list_point is shared scratch and is cleared before each polygon is built.
        list_point.clear();
        switch (e.type) {
            case TYPE_LINE://对LineView里的挂件进行判定
                LineView mLine = (LineView) e;
                // Widget points are those stored by the last drawLine, so a widget must have been
                // drawn before it can be hit.
                if (mLine.getList_widge().size() > 0) {
                    for (int j = 0; j < mLine.getList_widge().size(); j++) {
                        float[] widgePoint = mLine.getList_widge().get(j).getPoints();
                        list_point.clear();
                        // Handle square from points 8 to 15, traced 8, 10, 14, 12 so the polygon
                        // does not cross itself; a hit sets the scale flag so dragging resizes the
                        // widget.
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

                        // Widget body: the padded box traced 0, 2, 6, 4.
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
                // End taps within circleRadius + 2 dp of a mapped end mark that end, and the final
                // check accepts them through startEnd.
                float startX = point_element[8], startY = point_element[9], endX = point_element[10], endY = point_element[11];
                double distanceToStart = Math.sqrt(Math.pow(poi.x - startX, 2) + Math.pow(poi.y - startY, 2));
                double distanceToEnd = Math.sqrt(Math.pow(poi.x - endX, 2) + Math.pow(poi.y - endY, 2));
                if (distanceToStart <= dp2px(circleRadius + 2))
                    rE.startEnd = 0;
                else if (distanceToEnd <= dp2px(circleRadius + 2))
                    rE.startEnd = 1;
                else {
                    // Otherwise the line's band from slots 12 to 19 is the polygon.
                    list_point.clear();
                    list_point.add(new PointF(point_element[12], point_element[13]));
                    list_point.add(new PointF(point_element[14], point_element[15]));
                    list_point.add(new PointF(point_element[16], point_element[17]));
                    list_point.add(new PointF(point_element[18], point_element[19]));
                    list_point.add(new PointF(point_element[12], point_element[13]));
                }
                break;
            case TYPE_REC:
                break;
            case TYPE_ARC:
                // Each arc handle is a square around its point; the first hit decides
                // arcPointIndex.
                list_point.clear();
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
                // Uses the path stored by drawArc, so the arc must have been drawn at least once;
                // its whole bounding box counts as the body.
                Path arcPath = ((ArcEntity) e).getArcPath();
                RectF rectF = new RectF();
                arcPath.computeBounds(rectF, true);
                if (rectF.contains(poi.x, poi.y)) {
                    rE.index = i;
                    return rE;
                }


                break;
            case TYPE_SKETCH:
                SketchEntity eSketch = (SketchEntity) e;
                RectF rectFSketch = new RectF();
                // Bounds of the raw path, without the element's matrix.
                eSketch.getmPath().computeBounds(rectFSketch, true);
                if (rectFSketch.contains(poi.x, poi.y)) {
                    rE.index = i;
                    return rE;
                } else
                    break;
            case TYPE_NOTE:
                // Note box traced 0, 1, 3, 2 so the polygon does not cross itself.
                list_point.add(new PointF(point_element[0], point_element[1]));
                list_point.add(new PointF(point_element[2], point_element[3]));
                list_point.add(new PointF(point_element[6], point_element[7]));
                list_point.add(new PointF(point_element[4], point_element[5]));
                list_point.add(new PointF(point_element[0], point_element[1]));
                break;
        }

        // A polygon hit or a marked end makes element i the result.
        if (e.type != TYPE_REC && (isInside(poi, list_point) || (rE.startEnd != -1))) {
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
     * Builds a polygon from the first four points only, so the closing fifth point some callers
     * add is ignored; an empty list gives false, and a non-empty list needs at least four points.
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
        // A colour of 0 only switches to MODE_COLOR. Any other colour becomes the colour for new
        // elements and for colour taps, switches to MODE_COLOR, and recolours a selected line,
        // rectangle, freehand path or arc with one history entry; a selected note is left as it
        // is.
        if (lineColor == 0) {
            curMode = MODE_COLOR;
            return;
        }
        this.lineColor = lineColor;
        paint_line.setColor(lineColor);
        curMode = MODE_COLOR;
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
            mImageElement.get(selectIndex).setColor(lineColor);
            addHistory();
            invalidate();
        }
        if (selectIndex != -1 && mImageElement.get(selectIndex) instanceof ArcEntity) {
            mImageElement.get(selectIndex).setColor(lineColor);
            addHistory();
            invalidate();
        }
    }

    /**
     * Takes effect on the next frame, as every label is formatted again with it; no history entry
     * is recorded.
     */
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
        // Replaces all elements with those in a JSON array of maps as produced from
        // saveView2Local; null or empty input changes nothing.
        if (data == null || data.length() == 0)
            return;
        // Marks the content as loaded, so the snapshot recorded at the end becomes the undo base.
        isHistoryEdit = true;
        Type type = new TypeToken<List<Map<String, Object>>>() {
        }.getType();
        // Gson parses into generic maps, so numbers arrive as Double, arrays as lists of Double
        // and nested objects as maps; each field is converted back by hand.
        List<Map<String, Object>> _inputData = gson.fromJson(data, type);
        mImageElement.clear();
        for (Map<String, Object> element : _inputData) {
            // The type was saved as a string, so it is parsed as an int here.
            int keyType = Integer.parseInt((String) element.get(KEY_TYPE));
            PointEntity startPoint;
            PointEntity endPoint;
            PointEntity arcPoint;
            PointEntity centerPoint;
            float[] matrixValue;
            switch (keyType) {
                case TYPE_LINE:
                    // Point values are turned back into text and parsed again as PointEntity.
                    startPoint = gson.fromJson(element.get(KEY_STARTPOINT).toString(), PointEntity.class);
                    endPoint = gson.fromJson(element.get(KEY_ENDPOINT).toString(), PointEntity.class);
                    // Colours come back as Double and pass through double to int.
                    int lineColor = (int) (double) Double.valueOf(element.get(KEY_LINECOLOR).toString());
                    LineView line = new LineView(new PointF(startPoint.x, startPoint.y), new PointF(endPoint.x, endPoint.y), lineColor);
                    // The saved matrix values are copied into a 20-slot array; Matrix.setValues
                    // reads the first nine.
                    List<Double> lineMatrix = (List<Double>) element.get(KEY_MATRIX);
                    float[] matrix = new float[20];
                    for (int i = 0; i < lineMatrix.size(); i++) {
                        matrix[i] = (float) (double) lineMatrix.get(i);
                    }
                    line.matrix.setValues(matrix);
                    line.type = TYPE_LINE;
                    // The widget JSON string is parsed as plain SketchWidge objects.
                    List<SketchWidge> list_widget = gson.fromJson(element.get(KEY_LISTWIDGET).toString(), new TypeToken<List<SketchWidge>>() {
                    }.getType());
                    line.setList_widge(list_widget);
                    // The length arrives as a Double from the generic map.
                    line.length = (Double) element.get(KEY_LENGTH);

                    // Loaded widgets start unselected.
                    for (SketchWidge w : line.getList_widge()) {
                        w.setSelected(false);
                    }
                    mImageElement.add(line);
                    break;
                case TYPE_REC:
                    // Corners and edges were saved as JSON strings, so they are parsed a second
                    // time.
                    List<PointF> listPoint = gson.fromJson((String) element.get(KEY_LISTPOINT), new TypeToken<List<PointF>>() {
                    }.getType());
                    List<RectangleLineEntity> listLine_rec = gson.fromJson((String) element.get(KEY_LISTLINE), new TypeToken<List<RectangleLineEntity>>() {
                    }.getType());

                    int lineColor_rec = (int) (double) Double.valueOf(element.get(KEY_LINECOLOR).toString());
                    Rectangle rec = new Rectangle(listPoint, lineColor_rec);
                    rec.list_line = listLine_rec;
                    rec.type = TYPE_REC;
                    // No edge starts selected and every edge and widget is unmarked.
                    rec.selectLine = -1;

                    for (int i = 0; i < rec.list_line.size(); i++) {
                        listLine_rec.get(i).setChosed(false);
                        for (SketchWidge sw : listLine_rec.get(i).getList_widge()) {
                            sw.setSelected(false);
                        }
                    }
                    mImageElement.add(rec);
                    break;
                case TYPE_ARC:
                    /*
                     * 解析当前元素判断是什么元素
                     * */
                    startPoint = gson.fromJson(element.get(KEY_STARTPOINT).toString(), PointEntity.class);
                    // Arcs are rebuilt from their four saved points and radius, then the saved
                    // matrix is applied.
                    endPoint = gson.fromJson(element.get(KEY_ENDPOINT).toString(), PointEntity.class);

                    arcPoint = gson.fromJson(element.get(KEY_ARCPOINT).toString(), PointEntity.class);

                    centerPoint = gson.fromJson(element.get(KEY_CENTERPOINT).toString(), PointEntity.class);

                    float radius = Float.parseFloat(element.get(KEY_RADIUS).toString());

                    List<Double> arcMatrix = (List<Double>) element.get(KEY_MATRIX);
                    matrix = new float[20];
                    for (int i = 0; i < arcMatrix.size(); i++) {
                        matrix[i] = (float) (double) arcMatrix.get(i);
                    }

                    int lineColor_arc = (int) (double) Double.valueOf(element.get(KEY_LINECOLOR).toString());

                    ArcEntity arcEntity = new ArcEntity(new PointF(startPoint.x, startPoint.y),
                            new PointF(endPoint.x, endPoint.y), new PointF(arcPoint.x, arcPoint.y),
                            new PointF(centerPoint.x, centerPoint.y), radius, lineColor_arc);
                    arcEntity.type = TYPE_ARC;
                    arcEntity.matrix.setValues(matrix);
                    mImageElement.add(arcEntity);
                    break;
                case TYPE_SKETCH:
                    startPoint = gson.fromJson(element.get(KEY_STARTPOINT).toString(), PointEntity.class);
                    endPoint = gson.fromJson(element.get(KEY_ENDPOINT).toString(), PointEntity.class);

                    List<Double> path = (List<Double>) element.get(KEY_PATH);

                    List<Double> sketchMatrix = (List<Double>) element.get(KEY_MATRIX);
                    matrixValue = new float[20];
                    for (int i = 0; i < sketchMatrix.size(); i++) {
                        matrixValue[i] = (float) (double) sketchMatrix.get(i);
                    }

                    int lineColor_sket = (int) (double) Double.valueOf(element.get(KEY_LINECOLOR).toString());
                    // The path is rebuilt from the start point by passing each saved sample pair
                    // to moveTo in order, and the element gets an identity matrix.
                    Path sketchPath = new Path();
                    sketchPath.moveTo(startPoint.x, startPoint.y);

                    SketchEntity sketchEntity = new SketchEntity(new PointF(startPoint.x, startPoint.y), lineColor_sket);
                    sketchEntity.setEndPoint(new PointF(endPoint.x, endPoint.y));
                    sketchEntity.setmPath(sketchPath);
                    sketchEntity.type = TYPE_SKETCH;
                    sketchEntity.matrix = new Matrix();
                    for (int i = 0; i < path.size(); i = i + 2) {
                        sketchEntity.moveTo(new PointF((float) (double) path.get(i), (float) (double) path.get(i + 1)));
                    }
                    mImageElement.add(sketchEntity);
                    break;
                case TYPE_NOTE:
                    startPoint = gson.fromJson(element.get(KEY_STARTPOINT).toString(), PointEntity.class);


                    // Notes keep their text and anchor, then the saved matrix is applied.
                    NoteView n = new NoteView((String) element.get(KEY_TEXT), new PointF(startPoint.getX(), startPoint.getY()));

                    List<Double> noteMatrix = (List<Double>) element.get(KEY_MATRIX);
                    matrix = new float[20];

                    for (int i = 0; i < noteMatrix.size(); i++) {
                        matrix[i] = (float) (double) noteMatrix.get(i);
                    }
                    n.matrix.setValues(matrix);
                    n.type = TYPE_NOTE;

                    mImageElement.add(n);
                    break;
            }

        }
        // The loaded state becomes the base history entry and is saved again.
        addHistory();
        invalidate();
    }

    /**
     * Stores an entered length on the selected line, or on the selected edge of a selected
     * rectangle, for the labels to show. With a rectangle but no selected edge nothing changes,
     * yet history is still recorded.
     */
    public void lengthEnter(double length) {
        if (selectIndex != -1) {
            if (mImageElement.get(selectIndex) instanceof LineView) {
                ((LineView) mImageElement.get(selectIndex)).length = length;
            } else if (mImageElement.get(selectIndex) instanceof Rectangle) {
                Rectangle rec = (Rectangle) mImageElement.get(selectIndex);
                if (rec.selectLine != -1)
                    rec.list_line.get(rec.selectLine).setLength(length);
            }
            addHistory();
            invalidate();
        }
    }

    /**
     * Copies the five dimension fields from lineWidget into the widget at widgetIndex on the
     * selected element; selectRecLineIndex −1 means the widget sits on a line. Position, scale,
     * type and direction stay unchanged.
     */
    public void widgetValueChange(SketchWidge lineWidget, int widgetIndex, int selectRecLineIndex) {
        /**
         * 先从集合中找到line或者rectangle然后找到SketchWidge对象
         * 然后向原来的SketchWidget对象中填充新设置的属性
         */
        SketchWidge sw = null;
        if (selectRecLineIndex != -1) {
            sw = ((Rectangle) mImageElement.get(selectIndex)).getList_line().get(selectRecLineIndex).getList_widge().get(widgetIndex);
        } else {
            sw = ((LineView) mImageElement.get(selectIndex)).getList_widge().get(widgetIndex);
        }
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
        // Finds the widget from the last hit result: on the rectangle's selected edge when a
        // rectangle line index was recorded, otherwise on the hit line.
        if (returnEntity.getRecLineIndex() != -1) {
            Rectangle rec = (Rectangle) mImageElement.get(returnEntity.getIndex());
            int direction = rec.getList_line().get(rec.getSelectLine()).getList_widge().get(returnEntity.getWidgetIndex()).getDirection();

            // Directions cycle 0 → 1 → 2 → 3 → 0. The flip is recorded as a history entry, which
            // also saves it.
            if (direction == 3) {//the last item of a door
                rec.getList_line().get(rec.getSelectLine()).getList_widge().get(returnEntity.getWidgetIndex()).setDirection(0);
            } else {
                rec.getList_line().get(rec.getSelectLine()).getList_widge().get(returnEntity.getWidgetIndex()).setDirection(direction + 1);
            }
        } else {
            LineView line = (LineView) mImageElement.get(returnEntity.getIndex());
            int direction = line.getList_widge().get(returnEntity.getWidgetIndex()).getDirection();
            if (direction == 3) {//the last item of a door
                line.getList_widge().get(returnEntity.getWidgetIndex()).setDirection(0);
            } else {
                line.getList_widge().get(returnEntity.getWidgetIndex()).setDirection(direction + 1);
            }
        }
        addHistory();
    }

    public void setDecimal(int decimal) {
        this.decimal = decimal;
    }

    public void setOnModeChangeListener(OnModeChangeListener onModeChangeListener) {
        this.onModeChangeListener = onModeChangeListener;

    }

    /**
     * Called when you selected an element on canvas
     *
     * @param onElementSelectListener listener
     */
    public void setOnElementSelectListener(OnElementSelectListener onElementSelectListener) {
        this.onElementSelectListener = onElementSelectListener;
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

    /**
     * Stores the three points and recomputes centre and radius as the circle through them. Each
     * pair gives a perpendicular bisector, a·x + b·y = c for start and end, e·x + f·y = g for end
     * and arc point, solved by Cramer's rule. (0,0), (2,0), (1,1) give a 4, b 0, c 4, e −2, f 2, g
     * −2, so centre (1,0) and radius 1.
     */
    void refreshArc(PointF startP, PointF endP, PointF arcP,
                    ArcEntity arc) {
        arc.setStartPoint(startP.x, startP.y);
        arc.setEndPoint(endP.x, endP.y);
        arc.setArcPoint(arcP.x, arcP.y);

        float x1 = startP.x, y1 = startP.y, x2 = endP.x, y2 = endP.y, x3 = arcP.x, y3 = arcP.y;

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
        // Collinear points make a·f − b·e zero, and the float division above then yields infinity
        // or NaN.
        arc.setCenterPoint((float) cx, (float) cy);
        arc.setRadius((float) radius);

        invalidate();
    }

    private static int getIn_angle(int originX, int originY, int pointAx, int pointAy, int pointBx, int pointBy) {
        int dx1, dx2, dy1, dy2;
        double cosAngle;
        dx1 = pointAx - originX;
        dx2 = pointBx - originX;
        dy1 = pointAy - originY;
        dy2 = pointBy - originY;

        double angDot = dx1 * dx2 + dy1 * dy2;
        double lengthProduct = Math.sqrt((Math.abs(dx1 * dx1) + Math.abs(dy1 * dy1)) * (Math.abs(dx2 * dx2) + Math.abs(dy2 * dy2)));
        cosAngle = angDot / lengthProduct;

        double degree = (180 * Math.acos(cosAngle)) / Math.PI;
        return (int) degree;
    }

    /**
     * Also updates oldScale, so the next pinch step multiplies from this value.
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
     * Moves the stored translation as well, so the next pan continues from the new offset.
     */
    public void setDx(float dx) {
        this.dx = dx;
        old_translate_x = this.dx;
    }

    public void setDy(float dy) {
        this.dy = dy;
        old_translate_y = this.dy;
    }

    /**
     * Largest arc radius drawn so far, or 0 if no arc has been drawn.
     */
    public float getMaxRadius() {
        return maxRadius;
    }
}
