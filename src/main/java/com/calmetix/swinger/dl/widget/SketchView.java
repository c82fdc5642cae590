package com.calmetix.swinger.dl.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.gson.Gson;
import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.module.Data;
import com.calmetix.swinger.dl.module.ImageElement;
import com.calmetix.swinger.dl.module.SketchWidge;
import com.calmetix.swinger.dl.module.returnEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SketchView extends View {
    int selectColor;
    /**
     * 设置移动模式的改变监听
     */
    public interface OnModeChangeListener{
        void onModeChange(int mode);
    }
    public interface OnElementSelectListener{
        void onLineSelect(double length);
        void onRecSelect();
        void onArcSelect();
        void onNoteSelect(String text);
        void onSketchSelect();
        void onNothingSelect();
        void onRectLineSelect();
        /**
         * The widget's dimensions are passed along with the widget itself.
         */
        void onWidgetSelect(SketchWidge widge, int height, int width, int length);
    }
    public interface OnHistorySizeChanged{
        /**
         * This is called with the current undo and redo availability.
         */
        void onHistorySizeChange(boolean canUndo, boolean canRedo);
    }
    public interface OnSaveDataPrepared{
        void onDataPrepared(List<Map<String, Object>> listData);
    }
    public interface OnCanvasMovedListener{
        void onCanvaseMoved();
    }
    /**
     * This radius is in pixels and is not converted from dp.
     */
    int circleRadius = 5;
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
     * The key string differs from the field name, and lookups match on the string.
     */
    private static final String KEY_LISTWIDGET = "KEY_WIDGET";
    public static final int MODE_MOVE = 0;
    public static final int MODE_DRAW = 1;
    public static final int MODE_NOTE = 2;
    public static final int MODE_COLOR = 3;
    public static final int DRAW_MODE_LINE = 0;
    public static final int DRAW_MODE_REC = 1;
    public static final int DRAW_MODE_ARC = 2;
    public static final int DRAW_MODE_SKETCH = 3;
    public static final int WIDGE_WINDOW = 0;
    public static final int WIDGE_DOOR_SINGLE = 1;
    public static final int WIDGE_DOOR_DOUBLE = 2;
    public static final int WIDGE_HOLE = 3;
    public static final int WIDGE_PILLAR_REC = 4;
    public static final int WIDGE_PILLAR_CIRCLE = 5;
    /**
     * TYPE_LINE to TYPE_SKETCH share their values with the DRAW_MODE_* constants of the same
     * shape. TYPE_NOTE has no draw mode counterpart.
     */
    public static final int TYPE_LINE = 0;
    public static final int TYPE_REC = 1;
    public static final int TYPE_ARC = 2;
    public static final int TYPE_SKETCH = 3;
    public static final int TYPE_NOTE = 4;
    private int mWidth;
    private int mHeight;
    private int mCanvasWidth;
    private int mCanvasHeight;
    private Paint paint;
    private Paint paint_line;
    private Paint paint_line_bg;
    private Paint paint_grid;
    private Paint paint_widget;
    private Paint paint_widget_width;
    private Paint paint_widget_hole;
    private Paint paint_grid_touch;
    private Paint paint_note_text;
    private Paint paint_rec_bg_sel;
    private Paint paint_line_length;
    private Paint paint_line_length_bg;
    private Paint paint_select_widge_angle;
    private Paint paint_select_widge_line;
    private Paint paint_length_bg;
    private int pilliarLength;
    private int lengthTextOffset;
    private int windowWidgeLength;
    private int windowWidgeWidth;
    private int doubleDoorLength;
    private int singleDoorHWidth;
    private int doubleDoorWidth;
    private int holeLength;
    private int holeHeight;
    private int lineColor;
    private int unit = 0;
    private int decimal = 2;
    private int gridWidth = 10;
    private final int DRAG = 0x01;
    private final int ZOOM = 0x02;
    private final int NONE = 0x00;
    /**
     * This holds one of NONE, DRAG or ZOOM for the current gesture.
     */
    private int moveMode = NONE;
    private float old_downX = 0;
    private float old_downY = 0;
    private float downX = 0;
    private float downY = 0;
    private float old_translate_x = 0;
    private float old_translate_y = 0;
    private PointF mid = new PointF();
    /**
     * This must start equal to scale so the first zoom gesture begins from the same factor.
     */
    private float oldScale = 4;
    private PointF oldScalePoint = null;
    private float oldWidgetScale = -1f;
    private float oldDist = 1f;
    private float oldAngle = 0f;
    float moveX;
    float moveY;
    private float dx = 0;
    private float dy = 0;
    /**
     * The initial zoom factor, kept in step with oldScale.
     */
    private float scale = 4;
    private int curMode = MODE_MOVE;
    private int curDrawMode = DRAW_MODE_LINE;
    private String TAG = "SketchView";
    private boolean needDrag = false;
    private boolean isLongPressWidget = false;
    /**
     * A value of -1 means no element is selected.
     */
    private int selectIndex = -1;
    private ArrayList<ImageElement> mImageElement = new ArrayList<ImageElement>();
    private PointF startPoint = new PointF();
    private double widgetMoveDis = 0;
    private Rect clipBounds_canvas;
    Data data = new Data();
    String colorBg = "#2c2c2c";
    OnModeChangeListener onModeChangeListener;
    OnSaveDataPrepared onSaveDataPrepared;
    OnHistorySizeChanged onHistorySizeChanged;
    OnElementSelectListener OnElementSelectListener;
    OnCanvasMovedListener onCanvasMovedListener;

    private PointF lastMove;
    private float mostRight;
    private float mostBottom;
    private float mostLeft = 0;
    private float mostTop = 0;
    private float maxRadius = 0;
    private long downTime;

    private List<PointF> list_point = new ArrayList<>();
    private int redrawFlag = 0;
    private Matrix downMatrix = new Matrix();
    private Matrix moveMatrix = new Matrix();
    private int dragFlag = 0;
    private int moveRectPointIndex = 0;
    private int moveArcIndex = -1;
    private int noteNum = 0;
    private int noteIndex = 0;
    private boolean moveRectPoint = false;
    private boolean moveRectLine = false;
    private boolean movePath = false;
    private boolean moveArc = false;
    private boolean moveRect = false;
    private boolean moveNote = false;
    /**
     * A value of -1 means the history list is empty. Otherwise it points at the current entry in
     * list_history.
     */
    private int historyIndex = -1;
    /**
     * Each entry is a whole list of elements, one snapshot per history step.
     */
    private LinkedList<ArrayList<ImageElement>> list_history = new LinkedList<>();
    private boolean isHistoryEdit = false;
    private List<Map<String, Object>> list_local = new ArrayList<>();
    private Gson gson = new Gson();
    int touchStatus = 1;

    returnEntity returnEntity;

    public SketchView(Context context, int width, int height) {
        super(context);
        mWidth=width;
        mHeight=height;
        mCanvasHeight=mHeight;
        mCanvasWidth=mWidth;
    }

    public SketchView(Context context, AttributeSet attrs) {

        super(context, attrs);

        init();
    }
    private void init(){
        lineColor = this.getResources().getColor(R.color.white);
        selectColor = this.getResources().getColor(R.color.app_yellow);
        // Widget and text offsets are resolved once here, through dp2px.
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
        // This matches the background fill color, so strokes drawn with it blend into the
        // background.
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
        // Paint text sizes are raw pixels, not dp, so note text does not scale with density the
        // way the dp2px sizes above do.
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
        // An alpha of 100 out of 255 gives roughly 39% opacity over the selected rectangle.
        paint_rec_bg_sel.setAlpha(100);
        paint_rec_bg_sel.setStyle(Style.FILL_AND_STROKE);
        //尺寸线条的背景画笔
        paint_line_length_bg = new Paint();
        paint_line_length_bg.setAntiAlias(true);
        paint_line_length_bg.setColor(Color.parseColor(colorBg));
        paint_line_length_bg.setStyle(Style.STROKE);
        // This is much wider than the dimension line itself, so it can clear a band around it in
        // the background color.
        paint_line_length_bg.setStrokeWidth(20f);

        //尺寸线条的画笔
        paint_line_length = new Paint();
        paint_line_length.setAntiAlias(true);
        paint_line_length.setColor(Color.parseColor("#666666"));
        paint_line_length_bg.setStyle(Style.STROKE);
        paint_line_length_bg.setStrokeWidth(2);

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
        paint_length_bg.setStrokeWidth(dp2px(8f));
        paint_length_bg.setColor(Color.BLACK);
        // With a round cap and a wide stroke, a line drawn with this paint becomes a pill-shaped
        // box behind the length text.
        paint_length_bg.setStrokeCap(Paint.Cap.ROUND);
        paint_length_bg.setStyle(Style.STROKE);

        paint_select_widge_line.setColor(Color.parseColor("#A5A5A7"));


    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Sizes only grow. On the first layout oldw and oldh are 0, so the new size wins, but a
        // later smaller layout keeps the larger earlier values.
        mHeight= Math.max(h, oldh);
        mWidth= Math.max(w, oldw);
        // Content extents are reset to the view size on every size change, dropping any earlier
        // values.
        mostBottom = mHeight;
        mostRight = mWidth;
        // The drawing canvas is twice the view in each direction. For example, a 1080x1920 view
        // gives a 2160x3840 canvas.
        mCanvasWidth=mWidth*2;
        mCanvasHeight=mHeight*2;
    }

    private void drawBackground(Canvas canvas) {
        // A new full-canvas ARGB_8888 bitmap is allocated on every call, at 4 bytes per pixel. For
        // a 2160x3840 canvas that is about 33 MB each time.
        Bitmap bitmap = Bitmap.createBitmap(mCanvasWidth, mCanvasHeight, Config.ARGB_8888);
        bitmap.eraseColor(Color.parseColor("#2C2C2C"));
        // When drawing a bitmap, only the paint's alpha and filtering apply, so paint's red color
        // does not tint the background.
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }
}
