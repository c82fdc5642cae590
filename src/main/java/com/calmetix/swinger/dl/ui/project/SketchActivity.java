/*
 * Runs the editor screen for one sketch project. It loads or creates a project record, a map of
 * strings stored through SPUtils, and drives a SketchView through four toolbars (move, draw, note,
 * color), a measurement panel and a widget properties screen. Lengths reach the selected line from
 * typed input, from a history list, or from laser readings that arrive as EventBus events, and
 * each laser reading is also added to that history. The view's save callback rewrites the record
 * on every change, and leaving the screen writes it once more with a screenshot rendered by a
 * hidden second SketchView. Export turns the elements into a cropped PNG, or into a PDF with a
 * picture page, note tables and component tables.
 */
package com.calmetix.swinger.dl.ui.project;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.print.PrintAttributes;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.base.BaseActivity;
import com.calmetix.swinger.dl.message.BleMsg;
import com.calmetix.swinger.dl.message.CJYCommand;
import com.calmetix.swinger.dl.message.DecimalChange;
import com.calmetix.swinger.dl.message.ProjectNameChanged;
import com.calmetix.swinger.dl.message.RefreshDeviceList;
import com.calmetix.swinger.dl.message.UnitChange;
import com.calmetix.swinger.dl.module.Data;
import com.calmetix.swinger.dl.module.SketchWidge;
import com.calmetix.swinger.dl.module.ValueChoseEntity;
import com.calmetix.swinger.dl.parse.CJY;
import com.calmetix.swinger.dl.service.BleService;
import com.calmetix.swinger.dl.ui.bleScan.BleScanActivity;
import com.calmetix.swinger.dl.utils.BitmapToBase64;
import com.calmetix.swinger.dl.utils.DateUtils;
import com.calmetix.swinger.dl.utils.Dp2pxUtil;
import com.calmetix.swinger.dl.utils.OpenFIlesUtil;
import com.calmetix.swinger.dl.utils.SPUtils;
import com.calmetix.swinger.dl.utils.SoftKeyBoardListener;
import com.calmetix.swinger.dl.utils.Utils;
import com.calmetix.swinger.dl.utils.ValueFinal;
import com.calmetix.swinger.dl.widget.PopupwindowNotice;
import com.calmetix.swinger.dl.widget.SketchImageView;
import com.calmetix.swinger.dl.widget.SketchView;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens for the soft keyboard so the measurement panel can swap to its edit form while a line is
 * selected. The EventBus registration made in onCreate must be matched by the unregister in
 * onDestroy, because the subscriber methods below take changes from other screens.
 */
public class SketchActivity extends BaseActivity implements SoftKeyBoardListener.OnSoftKeyBoardChangeListener {

    @BindView(R.id.iv_header_back)
    ImageView ivHeaderBack;
    @BindView(R.id.iv_header_center)
    ImageView ivHeaderCenter;
    @BindView(R.id.tv_header_title)
    TextView tvHeaderTitle;
    @BindView(R.id.iv_header_add)
    ImageView ivHeaderAdd;
    @BindView(R.id.tv_header_right)
    TextView tvHeaderRight;
    @BindView(R.id.iv_header_right)
    ImageView ivHeaderRight;
    @BindView(R.id.iv_header_ble)
    ImageView ivHeaderBle;
    @BindView(R.id.header)
    RelativeLayout header;
    @BindView(R.id.sketchView)
    SketchView sketchView;
    @BindView(R.id.ll_sketchView_widge)
    LinearLayout ll_widge;
    @BindView(R.id.rl_sketchView_note)
    RelativeLayout rlSketchViewNote;
    @BindView(R.id.tv_imageEdit_length)
    TextView tvImageEditLength;
    @BindView(R.id.tv_imageEdit_unit)
    TextView tvImageEditUnit;
    @BindView(R.id.iv_imageEdit_laser)
    ImageView ivImageEditLaser;
    @BindView(R.id.et_imageEdit_lengthEnter)
    EditText etImageEditLengthEnter;
    @BindView(R.id.iv_imageEdit_confirm)
    ImageView ivImageEditConfirm;
    @BindView(R.id.iv_sketchView_color)
    ImageView ivImageEditColor;
    @BindView(R.id.iv_sketchView_delete)
    ImageView ivImageEditDelete;
    @BindView(R.id.iv_sketch_flip)
    ImageView ivSketchFlip;
    @BindView(R.id.iv_sketchView_undo)
    ImageView ivImageEditUndo;
    @BindView(R.id.iv_sketchView_redo)
    ImageView ivImageEditRedo;
    @BindView(R.id.iv_imageEdit_closeKeyboard)
    ImageView ivImageEditCloseKeyboard;
    @BindView(R.id.iv_sketchView_noteEnter)
    ImageView ivSketchViewNoteEnter;
    @BindView(R.id.et_sketchView_noteEnter)
    EditText etSketchViewNoteEnter;
    @BindView(R.id.rl_imageEdit_measure)
    RelativeLayout rlImageEditMeasure;
    @BindView(R.id.rl_imageEdit_input_m_inch_feet)
    RelativeLayout rlImageEditInputMInchFeet;
    @BindView(R.id.ll_imageEdit_color)
    LinearLayout llImageEditColor;
    @BindView(R.id.tv_sketch_properties)
    TextView tvSketchProperties;
    @BindView(R.id.ll_sketch_propertise)
    LinearLayout llSketchPropertise;
    @BindView(R.id.iv_imageEdit_keyboard)
    ImageView ivImageEditKeyboard;
    @BindView(R.id.rl_imageEdit_measure_edit)
    RelativeLayout rlImageEditMeasureEdit;
    @BindView(R.id.ll_sketch_funcBar)
    LinearLayout llSketchFuncBar;
    @BindView(R.id.ll_sketch_line)
    LinearLayout llSketchLine;
    @BindView(R.id.ll_sketch_color)
    LinearLayout llSketchColor;
    @BindView(R.id.et_imageEdit_inchOnly)
    EditText etImageEditInchOnly;
    @BindView(R.id.et_imageEdit_feet)
    EditText etImageEditFeet;
    @BindView(R.id.et_imageEdit_inch)
    EditText etImageEditInch;
    @BindView(R.id.iv_imageEdit_confirm_edit)
    ImageView ivImageEditConfirmEdit;
    @BindView(R.id.ll_imageEdit_input_feet_8)
    LinearLayout llImageEditInputFeet8;
    @BindView(R.id.ll_imageEdit_input_inch_8)
    LinearLayout llImageEditInputInch8;
    @BindView(R.id.tv_imageEdit_8_feet)
    TextView tvImageEdit8Feet;
    @BindView(R.id.tv_imageEdit_8_inch)
    TextView tvImageEdit8Inch;
    @BindView(R.id.iv_header_right2)
    ImageView iv_ble;

    //pop
    private PopupWindow ppw_8;
    RecyclerView rv_valueList;

    TextView tv_export_cancel;
    TextView tv_export_jpg;
    TextView tv_export_pdf;
    /**
     * Bottom sheet with JPG, PDF and cancel rows, built in initExport and opened from the setting
     * menu's export row.
     */
    private PopupWindow ppw_export;

    LinearLayout ll_editName;
    LinearLayout ll_unit;
    LinearLayout ll_decimal;
    LinearLayout ll_export;
    LinearLayout ll_delete;
    /**
     * Drop-down menu under the header's right icon, holding the rename, unit, decimal, export and
     * delete rows.
     */
    private PopupWindow ppw_setting;

    /**
     * Confirmation dialog for deleting the whole project, built in initDeletePPw.
     */
    private PopupwindowNotice ppw_delete;

    /**
     * Index of the chosen swatch in llSketchColor. The start value 4 is the white entry in
     * initColorBar and in the two getSelectColor switches, which pick the swatch icon in the
     * function bar.
     */
    int selectColor = 4;
    /**
     * Holds one of the SketchView.DRAW_MODE values chosen in initDrawBar. The getDrawMode switches
     * read it to pick the draw button's label and icons.
     */
    int drawMode = 0;
    /**
     * These values serve both as modes for sketchView.setMode and as child indexes in
     * llSketchFuncBar. onModeChange passes the view's mode straight into onFuncSelect, so bar
     * order and mode numbers must stay aligned.
     */
    final int MODE_MOVE = 0;
    final int MODE_DRAW = 1;
    final int MODE_NOTE = 2;
    final int MODE_COLOR = 3;
    int curMode = MODE_MOVE;
    private String projectName;
    /**
     * True while the typed-entry panel rlImageEditMeasureEdit is in use. While it is set, tapping
     * the length text does not open the history popup.
     */
    private boolean manualInput = false;
    private PopupWindow ppw_valueList;
    /**
     * Both run with zero duration, so they move the edit panel at once. up lifts it clear of the
     * 220dp fraction picker, and down is played when that picker closes.
     */
    ObjectAnimator anim_rlEditView_up;
    ObjectAnimator anim_rlEditView_down;
    private int colorIndex = 0;
    /**
     * Last element list handed over by the view's save callback. It is serialized to JSON under
     * the "data" key both on every save and in onBackPressed.
     */
    private List<Map<String, Object>> list_dat = new ArrayList<>();
    /**
     * The project record that SPUtils stores. Keys written here are name, id, time, unit, decimal,
     * type, data, SCALE, TRANSX, TRANSY and screenShot, and every value is a string.
     */
    private Map<String, String> map_data = new HashMap<>();
    /**
     * Opens a new project: only a "Name" extra is sent, so initData finds no "Id" and takes its
     * create branch.
     */
    public static void start1(Context context, String name) {
        Intent intent = new Intent(context, SketchActivity.class);
        intent.putExtra("Name", name);
        context.startActivity(intent);
    }

    /**
     * Opens a saved project: the "Id" extra makes initData load the record with that id.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, SketchActivity.class);
        intent.putExtra("Id", id);
        context.startActivity(intent);
    }

    /**
     * For a new project this is the current time in milliseconds as a string, and it keys the
     * record in SPUtils.
     */
    private String projectId;
    /**
     * Unit code. Codes 0 to 2 use the single numeric field, 3 uses an inch field plus a fraction
     * label, and 4 uses feet and inch fields plus a fraction label.
     */
    private int unit = 0;
    /**
     * Decimal places for shown lengths. A value of 0 limits the typed field to whole numbers.
     */
    private int decimal = 2;
    /**
     * The measurement currently shown in the panel. It is replaced on line selection, on a history
     * pick, on either confirm button and on each new laser reading.
     */
    Data data = new Data();
    /**
     * History of laser readings, newest last. The newest entry is the one marked chosen, and
     * refreshValueList keeps the list at 11 entries or fewer.
     */
    private LinkedList<ValueChoseEntity> list_value = new LinkedList<>();
    /**
     * Previous accepted laser distance. A reading equal to it is dropped in CJYData.
     */
    private float lastData =0;

    /**
     * The order matters here. ButterKnife must bind before any view is touched, and the view
     * listeners are attached in initSketchView before initData loads the project into sketchView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_sketch);
        ButterKnife.bind(this);
        setupUI((((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0)));
        iv_ble.setVisibility(View.VISIBLE);

        // Bluetooth icon state: blue when BleService holds a connected device, grey when the
        // adapter is on with none connected, and the closed icon when the adapter is off.
        if (BleService.curDevice != null) {
            iv_ble.setImageResource(R.drawable.bluetooth_blue_64);
        } else {
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                iv_ble.setImageResource(R.drawable.bluetooth_grey_64);
            }else {
                iv_ble.setImageResource(R.drawable.ble_close);
            }



        }
        ivHeaderRight.setVisibility(View.VISIBLE);
        ivHeaderRight.setImageResource(R.drawable.point);
        // Undo, redo and delete start disabled. The history-size callback turns undo and redo on,
        // and an element selection turns delete on.
        ivImageEditRedo.setEnabled(false);
        ivImageEditUndo.setEnabled(false);
        ivImageEditDelete.setEnabled(false);
        SoftKeyBoardListener.setListener(this, this);
        // initData runs after the bars exist because it ends in unitChanged, which sets the unit
        // label and chooses which input layout is visible.
        initSketchView();
        initFuncBar();
        initDrawBar();
        initColorBar();
        initWidgeView();
        initData();
        initMeasure();
        init_8ppw();
        initAnim();
        initValueListPPw();
        initSettingPpw();
        initDeletePPw();
        initExport();
    }

    /**
     * Every row of this menu starts its action first and then dismisses the menu. The dismiss
     * listener calls Utils.onWindowDismiss to undo the Utils.onWindowShow made when the menu
     * opened.
     */
    private void initSettingPpw() {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.ppw_project_setting, null);
        ll_editName = popView.findViewById(R.id.ll_ppw_projectSetting_editName);
        ll_unit = popView.findViewById(R.id.ll_ppw_projectSetting_unitSetting);
        ll_decimal = popView.findViewById(R.id.ll_ppw_projectSetting_decimal);
        ll_export = popView.findViewById(R.id.ll_ppw_projectSetting_export);
        ll_delete = popView.findViewById(R.id.ll_ppw_projectSetting_delete);

        ll_editName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditNameActivity.start(mContext,projectId,projectName);
                ppw_setting.dismiss();
            }
        });
        ll_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnitSettingActivity.start(mContext,unit);
                ppw_setting.dismiss();
            }
        });
        ll_decimal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DecimalSettingActivity.start(mContext,decimal);
                ppw_setting.dismiss();
            }
        });
        ll_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ppw_export.showAtLocation(SketchActivity.this.getWindow().getDecorView(),Gravity.BOTTOM,0,0);
                ppw_setting.dismiss();
                // ppw_setting.dismiss() has just run its listener's Utils.onWindowDismiss. Calling
                // onWindowShow afterwards leaves the window in the shown state for the export
                // sheet.
                Utils.onWindowShow(mContext);

            }
        });

        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ppw_delete.showPopupwindow(SketchActivity.this.getWindow().getDecorView());
                ppw_setting.dismiss();
            }
        });

        // Fixed 216 by 288 dp size. It is focusable and closes on an outside touch, so the header
        // icon toggles it in onViewClicked.
        ppw_setting = new PopupWindow(popView,Dp2pxUtil.dip2px(mContext,216),Dp2pxUtil.dip2px(mContext,288));
        ppw_setting.setOutsideTouchable(true);
        ppw_setting.setFocusable(true);
        ppw_setting.setAnimationStyle(R.style.ppw_righghtTop);
        ppw_setting.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Utils.onWindowDismiss(mContext);
            }
        });

    }
    /**
     * The right button removes the stored record by projectId and posts RefreshDeviceList so
     * project lists reload, then closes this screen through killMyself.
     */
    private void initDeletePPw(){
        ppw_delete = new PopupwindowNotice(mContext);
        ppw_delete.setBtnType(2)
                .setText(getString(R.string.deleteproject))
                .setLeftRightBtnClickListener(getString(R.string.Cancel), getString(R.string.Delete), new PopupwindowNotice.LeftRightBtnClickListener() {
                    @Override
                    public void onRightBtnClick() {
                        SPUtils.removeProject(mContext,projectId);
                        EventBus.getDefault().post(new RefreshDeviceList());
                        ppw_delete.dismiss();
                        killMyself();
                    }

                    @Override
                    public void onLeftBtnClick() {
                        ppw_delete.dismiss();
                    }
                });
    }

    /**
     * Both export rows ask for storage read and write permissions through rxPermissions first. Its
     * single Boolean is true only when all requested permissions were granted, and only then does
     * the export run.
     */
    private void initExport() {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.ppw_save_image, null);
        tv_export_cancel = popView.findViewById(R.id.tv_ppw_saveImage_cancel);
        tv_export_jpg = popView.findViewById(R.id.tv_ppw_saveImage_jpg);
        tv_export_pdf = popView.findViewById(R.id.tv_ppw_saveImage_pdf);

        ppw_export = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ppw_export.setOutsideTouchable(true);
        ppw_export.setFocusable(true);
        ppw_export.setAnimationStyle(R.style.pop_bottom);
        ppw_export.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Utils.onWindowDismiss(mContext);
            }
        });


        tv_export_jpg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rxPermissions.request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            sketchView.clearSelectIndex();
                            saveBitmap();
                            ppw_export.dismiss();
                        } else {
                            Toast.makeText(mContext, "Please open the storage permission.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        tv_export_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ppw_export.dismiss();
            }
        });
        tv_export_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rxPermissions.request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            sketchView.clearSelectIndex();
                            openPDF();
                            ppw_export.dismiss();
                        } else {
                            Toast.makeText(mContext, "Please open the storage permission.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });




    }

    /**
     * Steps: render the full canvas, crop it with scaleBitmap, make a timestamped file, draw and
     * write the PDF pages, then ask OpenFIlesUtil to open the result. An IOException from file
     * creation is only logged, and nothing is opened then.
     */
    public void openPDF(){
        Bitmap b = scaleBitmap(createSketchBitmap());
        File file = null;
        try {
            file = saveBitmapForPdf(b,createPDFfile());
            Log.i(TAG, "openPDF: "+file.getAbsolutePath());
            Log.i(TAG, "openPDF: "+file.getPath());
            OpenFIlesUtil.openFile(mContext,file);
        } catch (IOException e) {
            e.printStackTrace();
        }



    }

    /**
     * Renders from a fresh SketchImageView built over sketchView's element list at full canvas
     * size, with the project's unit and decimal and a white background. The view is kept in the
     * sketchImageView field because saveBitmapForPdf reads its widget list, so this must run
     * before that method.
     */
    private Bitmap createSketchBitmap() {
        sketchImageView = new SketchImageView(mContext, sketchView.getmImageElement(), sketchView.getmCanvasWidth(), sketchView.getmCanvasHeight());
        sketchImageView.setUnit(unit);
        sketchImageView.setDecimal(decimal);
        sketchImageView.setBackgroundColor(getResources().getColor(R.color.white));
        return createViewBitmap(sketchImageView, sketchView.getmCanvasWidth(), sketchView.getmCanvasHeight());

    }

    /**
     * Page 0 carries the project name, the current time, the scaled sketch and a footer with logo
     * and line. Note pages follow when notes exist, then component pages when widgets exist, and
     * the table pages split as rows fill. The file is returned even if writing failed.
     */
    public File saveBitmapForPdf(Bitmap bitmap,File file ){


        PdfDocument document = new PdfDocument();
        // PdfDocument pages are measured in PostScript points, 1/72 inch. The A4 size in
        // thousandths of an inch times 72/1000 gives about 595 by 841 points.
        int pageWidth= PrintAttributes.MediaSize.ISO_A4.getWidthMils()*72/1000;
        int pageHeight  = PrintAttributes.MediaSize.ISO_A4.getHeightMils()*72/1000;
        int top = Dp2pxUtil.dip2px(mContext,15);
        int printMargin = Dp2pxUtil.dip2px(mContext,15);
        int margin = dp2px(15);
        int left = margin;
        int right = pageWidth - margin;
        // Fits the sketch to the page width between the two margins. Example: a 595-point page
        // with a 45-pixel margin leaves 505, so a 1010-pixel-wide bitmap gets scale 0.5.
        float imageScale = (float) (pageWidth-margin*2) /bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(imageScale,imageScale);
        // After scaling, the picture is moved to the left margin and below the name and time, at
        // twice top plus 60dp.
        matrix.postTranslate(margin,top*2+dp2px(60));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);//画笔
        TextPaint projectNamePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);//画笔

        projectNamePaint.setColor(Color.BLACK);//Specify a color
        projectNamePaint.setStyle(Paint.Style.FILL);
        projectNamePaint.setTextSize(sp2px(20));
        TextPaint pagePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);//画笔

        pagePaint.setColor(getResources().getColor(R.color.text_color));//Specify a color
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setTextSize(sp2px(10));
        TextPaint dataPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);//画笔

        dataPaint.setColor(getResources().getColor(R.color.text_color));//Specify a color
        dataPaint.setStyle(Paint.Style.FILL);
        dataPaint.setTextSize(sp2px(12));

        TextPaint timePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);//画笔
        timePaint.setColor(Color.parseColor("#666666"));//Specify a color
        timePaint.setStyle(Paint.Style.FILL);
        timePaint.setTextSize(sp2px(12));

        Paint frontLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        frontLinePaint.setStrokeWidth(Dp2pxUtil.dip2px(mContext,2));
        frontLinePaint.setColor(getResources().getColor(R.color.text_color));

        TextPaint pictureHeaderTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        pictureHeaderTextPaint.setColor(getResources().getColor(R.color.text_color));
        pictureHeaderTextPaint.setTextSize(sp2px(17));

        Paint headerBandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        headerBandPaint.setColor(Color.parseColor("#FAFAFA"));
        headerBandPaint.setStrokeWidth(dp2px(30));
        headerBandPaint.setStyle(Paint.Style.FILL);

        Paint headerLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        headerLinePaint.setColor(Color.parseColor("#E8E8E8"));
        headerLinePaint.setStrokeWidth(4);
        headerLinePaint.setStyle(Paint.Style.FILL);

        Paint tableLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tableLinePaint.setColor(Color.parseColor("#E8E8E8"));
        tableLinePaint.setStrokeWidth(2);

        Bitmap bmLogo = BitmapFactory.decodeResource(getResources(),R.drawable.pdf_prexiso);
        // every page is 100dp taller than A4
        int docPageHeight = pageHeight+Dp2pxUtil.dip2px(mContext,100);
        Matrix matrixLogo = new Matrix();
        int logoWidth=Dp2pxUtil.dip2px(mContext,40);
        int logoHeight = dp2px(8);
        // The footer line starts 5dp right of the logo box and ends 30dp short of the right
        // margin.
        int bottomLineLeft = logoWidth+margin+dp2px(5);
        int bottomLineRight = pageWidth-margin-dp2px(30);
        float imageScaleLogo = bmLogo.getWidth()/Dp2pxUtil.dip2px(mContext,100);
        matrixLogo.postScale(imageScaleLogo,imageScaleLogo);




        // Page numbers are 0 for the picture page. Each later page takes the next number through
        // j.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth,
                docPageHeight, 0).create();

        PdfDocument.Page page = document.startPage(pageInfo);

        Canvas canvas = page.getCanvas();
        // tableTop is the top edge of each table's first row. tableHeight is everything below it
        // on the page.
        int tableTop = top+dp2px(66);
        int footerSpace = logoHeight+printMargin+dp2px(10);
        int tableHeight = docPageHeight - tableTop;
        // StaticLayout wraps the name to the page width and always draws from its own origin. The
        // canvas is therefore moved to (left, top) and then moved back so later draws use page
        // coordinates.
        StaticLayout staticLayout = new StaticLayout(projectName, projectNamePaint, pageWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
        canvas.translate(left, top);
        staticLayout.draw(canvas);
        canvas.translate(-left, -top);
        // The time line's baseline sits 40dp below top, under the name.
        canvas.drawText(DateUtils.getCurrentTime(Calendar.getInstance().getTimeInMillis()),left,top+dp2px(40),timePaint);
        canvas.drawBitmap(bitmap,matrix,paint);

        // The logo box is logoWidth (40dp) wide and logoHeight tall, and sits printMargin above
        // the page's bottom edge.
        canvas.drawBitmap(bmLogo,null,new RectF(left,docPageHeight-logoHeight-printMargin,logoWidth+left,docPageHeight-printMargin),paint);
        // Footer divider, drawn 50 pixels above the page's bottom edge.
        canvas.drawLine(bottomLineLeft,docPageHeight-50,bottomLineRight,docPageHeight-50,frontLinePaint);
        document.finishPage(page);


        // j counts the pages started after page 0. Trace: with two note pages, notes use 1 and 2
        // and leave j at 2, so components start at page 3 and the next overflow page gets 4.
        // Without notes, components start at 1.
        int j=0;
        List<String> list = sketchView.getNoteList();
        // The notes table is added only when the view holds at least one note.
        if (list.size()>0 ){
            PdfDocument.PageInfo pageInfo2 = new PdfDocument.PageInfo.Builder(pageWidth,
                    docPageHeight, j+1).create();

            PdfDocument.Page page2 = document.startPage(pageInfo2);

            Canvas canvas2 = page2.getCanvas();
            // Table header: the title baseline is at top+20dp, and the 30dp-wide band line centred
            // at top+50dp fills from top+35 to top+65dp. The grey rule sits at tableTop
            // (top+66dp), and the column titles at top+55dp fall inside the band.
            canvas2.drawText(getString(R.string.Text),left,top+dp2px(20),pictureHeaderTextPaint);
            canvas2.drawLine(left,top+dp2px(50),right,top+dp2px(50),headerBandPaint);
            canvas2.drawLine(left,tableTop,right,tableTop,headerLinePaint);
            canvas2.drawText("SN",dp2px(5)+margin,top+dp2px(55),pagePaint);
            canvas2.drawText(getString(R.string.Content),dp2px(67),top+dp2px(55),pagePaint);

            j++;
            int rowOffset = 0;
            for (int i = 0; i < list.size(); i++) {
                // The content column starts at 67dp and ends at the right margin, so long notes
                // wrap inside it.
                StaticLayout content = new StaticLayout(list.get(i), pagePaint, pageWidth-dp2px(67)-margin, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);

                // Row height is the wrapped text height plus 5dp of padding above and below.
                int rowHeight =content.getHeight()+dp2px(5)*2;
                // Starts a new page when this row would go past the table area. The area is the
                // page height below tableTop, minus footerSpace kept free for the logo footer. The
                // title, the header band and the column headings are redrawn, and rowOffset goes
                // back to 0.
                if (rowOffset+rowHeight>tableHeight-footerSpace){
                    document.finishPage(page2);
                    j++;
                    page2 = document.startPage(new PdfDocument.PageInfo.Builder(pageWidth,docPageHeight,j).create());
                    canvas2 = page2.getCanvas();
                    canvas2.drawText(getString(R.string.Text),left,top+dp2px(20),pictureHeaderTextPaint);
                    canvas2.drawLine(left,top+dp2px(50),right,top+dp2px(50),headerBandPaint);
                    canvas2.drawLine(left,tableTop,right,tableTop,headerLinePaint);
                    canvas2.drawText("SN",dp2px(5)+margin,top+dp2px(55),pagePaint);
                    canvas2.drawText(getString(R.string.Content),dp2px(67),top+dp2px(55),pagePaint);
                    rowOffset=0;
                }

                // Centres the wrapped text in its row. Offset = rowHeight/2 - textHeight/2, which
                // equals the 5dp padding. Example: if text is 40px and 5dp is 15px, then rowHeight =
                // 70 and the offset is 35 - 20 = 15. The translate is undone right after, so later
                // draws use page coordinates.
                canvas2.translate(dp2px(67),tableTop+rowOffset+rowHeight/2-content.getHeight()/2);
                content.draw(canvas2);
                canvas2.translate(-dp2px(67),-(tableTop+rowOffset+rowHeight/2-content.getHeight()/2));
                // The SN cell shows "T" plus the 1-based note number, with its baseline 15dp below
                // the row's top.
                canvas2.drawText("T"+(i+1),margin+dp2px(5),tableTop+rowOffset+dp2px(15),pagePaint);
                rowOffset=rowOffset+rowHeight;
                canvas2.drawLine(left,tableTop+rowOffset,right,tableTop+rowOffset,tableLinePaint);
                // After rowOffset moves to the row's bottom, the bottom rule is drawn and a column
                // divider at 50dp spans the row's full height.
                canvas2.drawLine(dp2px(50),tableTop+rowOffset-rowHeight,dp2px(50),tableTop+rowOffset,tableLinePaint);


            }
            // Closes the last notes page, whichever page the loop ended on.
            document.finishPage(page2);



        }

        // Reads the widgets from the SketchImageView that createSketchBitmap stored, not from
        // sketchView.
        List<SketchWidge> widges = sketchImageView.getWidgetList();
        if (widges.size()>0){
            PdfDocument.PageInfo pageInfo3 = new PdfDocument.PageInfo.Builder(pageWidth,
                    docPageHeight, j+1).create();

            PdfDocument.Page page3 = document.startPage(pageInfo3);

            Canvas canvas3 = page3.getCanvas();
            canvas3.drawText(getString(R.string.Component),left,top+dp2px(20),pictureHeaderTextPaint);
            canvas3.drawLine(left,top+dp2px(50),right,top+dp2px(50),headerBandPaint);
            canvas3.drawLine(left,tableTop,right,tableTop,headerLinePaint);

            canvas3.drawText("SN",dp2px(5)+margin,top+dp2px(55),pagePaint);
            canvas3.drawText(getString(R.string.Type),dp2px(67),top+dp2px(55),pagePaint);
            canvas3.drawText(getString(R.string.Data),dp2px(110),top+dp2px(55),pagePaint);
            int rowOffset = 0;
            for (int i = 0; i < widges.size(); i++) {
                SketchWidge widget = widges.get(i);
                // Each widget gets the project's unit and decimal before its measurement strings
                // are read, so the table matches the current settings.
                widget.setUnit(unit);
                widget.setDecimal(decimal);
                String tag = widget.getTag();

                int rowHeight = 0;
                // Type 0 and 3 rows are 90dp because they print five measurement lines, down to
                // 80dp. Other types get 75dp.
                if (widget.getType() == SketchView.WIDGE_WINDOW || widget.getType() == SketchView.WIDGE_HOLE){
                    rowHeight = dp2px(90);
                }else {
                    rowHeight = dp2px(75);
                }

                // A widget with all five lengths at zero gets the short 75dp row and the single
                // no-data line, whatever its type.
                if (widget.getLenghtWidth()==0 && widget.getLengthHeight()==0 && widget.getLengthToGround() ==0 && widget.getLengthToLeft()==0 && widget.getLengthToRight()==0){
                    rowHeight = dp2px(75);
                }


                // Same page-break rule as the notes table, but j moves before the new page is
                // numbered j+1, so numbering continues after the note pages.
                if (rowOffset+rowHeight>tableHeight-footerSpace){
                    ++j;
                    document.finishPage(page3);
                    page3 = document.startPage(new PdfDocument.PageInfo.Builder(pageWidth,docPageHeight,j+1).create());
                    canvas3 = page3.getCanvas();
                    canvas3.drawText(getString(R.string.Component),left,top+dp2px(20),pictureHeaderTextPaint);

                    canvas3.drawLine(left,top+dp2px(50),right,top+dp2px(50),headerBandPaint);
                    canvas3.drawLine(left,tableTop,right,tableTop,headerLinePaint);
                    canvas3.drawText("SN",dp2px(5)+margin,top+dp2px(55),pagePaint);
                    canvas3.drawText(getString(R.string.Type),dp2px(67),top+dp2px(55),pagePaint);
                    canvas3.drawText(getString(R.string.Data),dp2px(110),top+dp2px(55),pagePaint);
                    rowOffset=0;
                }


                // The tag is printed in the SN column with its baseline at the row's vertical
                // middle.
                canvas3.drawText(tag,margin+dp2px(5),tableTop+rowOffset+rowHeight/2,pagePaint);
                Bitmap typeIcon = null;
                String typeName = "";
                // Chooses the icon and the translated name by widget type. Window and any unlisted
                // type share the window entries.
                switch (widget.getType()) {
                    case SketchView.WIDGE_DOOR_SINGLE:
                        typeIcon = BitmapFactory.decodeResource(getResources(),R.drawable.door_single_black);
                        typeName = getString(R.string.SingleDoor);
                        break;

                    case SketchView.WIDGE_DOOR_DOUBLE:
                        typeIcon = BitmapFactory.decodeResource(getResources(),R.drawable.door_double_black);
                        typeName = getString(R.string.DoubleDoor);
                        break;

                    case SketchView.WIDGE_PILLAR_CIRCLE:
                        typeIcon = BitmapFactory.decodeResource(getResources(),R.drawable.pillar_circle_black);
                        typeName = getString(R.string.Cylinder);
                        break;
                    case SketchView.WIDGE_HOLE:
                        typeIcon = BitmapFactory.decodeResource(getResources(),R.drawable.hole_black);
                        typeName= getString(R.string.Hole);
                        break;
                    case SketchView.WIDGE_PILLAR_REC:
                        typeIcon = BitmapFactory.decodeResource(getResources(),R.drawable.pillar_rectangle_black);
                        typeName = getString(R.string.SquarePillar);
                        break;
                    case SketchView.WIDGE_WINDOW:
                    default:
                        typeIcon = BitmapFactory.decodeResource(getResources(),R.drawable.window_black);
                        typeName = getString(R.string.Window);
                        break;

                }
                // The icon box is 20dp square, runs from 65 to 85dp across, and its bottom edge
                // sits on the row's middle line.
                canvas3.drawBitmap(typeIcon,null,new RectF(dp2px(65),tableTop+rowOffset+rowHeight/2-dp2px(20),dp2px(85),tableTop+rowOffset+rowHeight/2),paint);
                float typeNameWidth =  pagePaint.measureText(typeName);
                // Centres the type name on 75dp, 10dp below the middle. Example: a name 30 pixels
                // wide starts 15 pixels left of 75dp.
                canvas3.drawText(typeName, dp2px(75)-(typeNameWidth/2),tableTop+rowOffset+rowHeight/2+dp2px(10),pagePaint);

                if (widget.getLenghtWidth()==0 && widget.getLengthHeight()==0 && widget.getLengthToGround() ==0 && widget.getLengthToLeft()==0 && widget.getLengthToRight()==0){
                    canvas3.drawText(getString(R.string.NoMeasurementData),dp2px(110),tableTop+rowOffset+dp2px(40),pagePaint);
                }else {
                    // Width and height come first at 20 and 35dp below the row top. Then either
                    // the three window or hole lines or the two left and right lines follow at
                    // 15dp steps.
                    canvas3.drawText(getString(R.string.Width1)+"="+widget.getWidthString(),dp2px(110),tableTop+rowOffset+dp2px(20),pagePaint);
                    canvas3.drawText(getString(R.string.Height1)+"="+widget.getLengthString(),dp2px(110),tableTop+rowOffset+dp2px(35),pagePaint);
                    if (widget.getType()==SketchView.WIDGE_WINDOW || widget.getType() == SketchView.WIDGE_HOLE){
                        canvas3.drawText(getString(R.string.Fromtheground1)+"="+widget.getGroundString(),dp2px(110),tableTop+rowOffset+dp2px(50),pagePaint);
                        canvas3.drawText(getString(R.string.Fromtheleft1)+"="+widget.getLeftString(),dp2px(110),tableTop+rowOffset+dp2px(65),pagePaint);
                        canvas3.drawText(getString(R.string.Fromtheright1)+"="+widget.getRightString(),dp2px(110),tableTop+rowOffset+dp2px(80),pagePaint);
                    }else {
                        canvas3.drawText(getString(R.string.Fromtheleft1)+"="+widget.getLeftString(),dp2px(110),tableTop+rowOffset+dp2px(50),pagePaint);
                        canvas3.drawText(getString(R.string.Fromtheright1)+"="+widget.getRightString(),dp2px(110),tableTop+rowOffset+dp2px(65),pagePaint);
                    }


                }



                rowOffset = rowOffset+rowHeight;
                // Row bottom rule, plus dividers at 50dp and 100dp that split off the SN, type and
                // data columns for this row.
                canvas3.drawLine(left,tableTop+rowOffset,right,tableTop+rowOffset,tableLinePaint);
                canvas3.drawLine(dp2px(50),tableTop+rowOffset-rowHeight,dp2px(50),tableTop+rowOffset,tableLinePaint);
                canvas3.drawLine(dp2px(100),tableTop+rowOffset-rowHeight,dp2px(100),tableTop+rowOffset,tableLinePaint);

            }
            document.finishPage(page3);


        }


        // The document is closed in finally whatever happens. The media scan broadcast is sent
        // only when the stream opened and then closed without error.
        FileOutputStream fos = null;

        // write the document content

        try {
            fos = new FileOutputStream(file);
            document.writeTo(fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            // close the document
            document.close();
            if (fos != null) {
                try {
                    fos.close();
                    // FileProvider builds the content Uri from the authority packageName +
                    // ".provider", which must match the provider declared for this app, or
                    // getUriForFile throws.
                    Uri mediaUri = FileProvider.getUriForFile(mContext, getPackageName() + ".provider", file);
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaUri);
                    mContext.sendBroadcast(mediaScanIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return file;
    }




    /**
     * The name prefix is the project name plus a yyyyMMdd_HHmmss stamp. createTempFile adds a
     * random number and the .pdf suffix, so repeated exports in the same second do not clash.
     */
    private File createPDFfile() throws IOException {
        String timeStamp = projectName + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File storageDir = new File("data/data/com.calmetix.swinger.dl/Acmeplan");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        // File.createTempFile needs a prefix of at least three characters. The 15-character
        // timestamp alone covers that, even with an empty project name.
        return File.createTempFile(
                timeStamp,  /* prefix */
                ".pdf",  /* suffix */
                storageDir          /* directory */
        );
    }

    /**
     * Writes the cropped render as PNG and also inserts it into MediaStore's image collection. A
     * scan broadcast follows, and the file is returned, or null after an I/O failure.
     */
    private File saveBitmap() {
        Log.e(TAG, "保存图片");
        try {
            File file = createOriImageFile(projectName);
            // An earlier file at the same path is removed so the stream writes a fresh file.
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            Bitmap b = scaleBitmap(createSketchBitmap());
            // PNG is lossless, so Bitmap.compress ignores the quality value of 90 here.
            b.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            showSuccess();
            Log.i(TAG, "已经保存");
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), file.getPath(), imgNameOri, null);
            Uri mediaUri = FileProvider.getUriForFile(mContext, getPackageName() + ".provider", file);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaUri);
            mContext.sendBroadcast(mediaScanIntent);
            return file;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * History popup for laser readings. The adapter works directly on list_value, so every change
     * to that list must be followed by notifyDataSetChanged.
     */
    private void initValueListPPw() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.ppw_value_chose, null);
        rv_valueList = contentView.findViewById(R.id.rv_ppw_valueChose);
        ppw_valueList = new PopupWindow(contentView, Dp2pxUtil.dip2px(mContext, 160), ViewGroup.LayoutParams.WRAP_CONTENT);
        // It does not close on an outside touch, but it is focusable. Tapping the length text
        // again, or picking an entry, closes it.
        ppw_valueList.setOutsideTouchable(false);
        ppw_valueList.setFocusable(true);
        ppw_valueList.setAnimationStyle(R.style.pop_bottom);
        adapter_valueList = new ValueChoseAdapter(mContext, R.layout.item_value_chose, list_value);
        rv_valueList.setLayoutManager(new LinearLayoutManager(mContext));
        rv_valueList.setAdapter(adapter_valueList);
        adapter_valueList.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (int i = 0; i < list_value.size(); i++) {
                    list_value.get(i).setChosed(false);
                }
                // Exactly one entry stays marked chosen: all flags are cleared first, then the
                // tapped one is set.
                list_value.get(position).setChosed(true);
                adapter_valueList.notifyDataSetChanged();
                tvImageEditLength.setText(list_value.get(position).getData().getStr());
                // data now refers to the history entry's own Data object. This is why onLineSelect
                // creates a new Data rather than editing this one.
                data = list_value.get(position).getData();
                ppw_valueList.dismiss();
            }
        });


    }

    ValueChoseAdapter adapter_valueList;

    /**
     * The target offsets are read from rlImageEditMeasure's bottom at the moment this runs. Up
     * places the edit panel 220dp higher, the height of ppw_8.
     */
    private void initAnim() {
        anim_rlEditView_up = ObjectAnimator.ofFloat(rlImageEditMeasureEdit, "translationY", rlImageEditMeasure.getBottom() - dp2px(220));
        anim_rlEditView_up.setDuration(0);
        anim_rlEditView_up.setInterpolator(new LinearInterpolator());

        anim_rlEditView_down = ObjectAnimator.ofFloat(rlImageEditMeasureEdit, "translationY", rlImageEditMeasure.getBottom());
        anim_rlEditView_down.setDuration(0);
        anim_rlEditView_down.setInterpolator(new LinearInterpolator());
    }

    /**
     * Whole-number input when decimal is 0, otherwise numeric input that also accepts a decimal
     * point. The keyboard button applies the same rule again each time it is pressed.
     */
    private void initMeasure() {
        if (decimal == 0) {
            etImageEditLengthEnter.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            etImageEditLengthEnter.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

    }

    /**
     * Fraction picker: each child's tag stores its position, and a tap copies that child's text
     * into the fraction label for the current unit. Units other than 3 and 4 ignore the tap, and
     * the picker stays open after a pick.
     */
    private void init_8ppw() {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.ppw_8, null);
        LinearLayout linearLayout = popView.findViewById(R.id.ll_ppw_8);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            linearLayout.getChildAt(i).setTag(i);
            linearLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    switch (unit) {

                        case 4:
                            tvImageEdit8Feet.setText(((TextView) linearLayout.getChildAt(index)).getText());
                            break;
                        case 3:
                            tvImageEdit8Inch.setText(((TextView) linearLayout.getChildAt(index)).getText());
                            break;
                    }
                }
            });
        }

        // Full width and 220dp high, matching the lift of anim_rlEditView_up. Closing it plays
        // anim_rlEditView_down to lower the edit panel.
        ppw_8 = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, dp2px(220));
        ppw_8.setOutsideTouchable(true);
        ppw_8.setFocusable(true);
        ppw_8.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                anim_rlEditView_down.start();
            }
        });
    }

    /**
     * With an "Id" extra the stored record is loaded. Otherwise a new record is built from the
     * global unit and decimal defaults and added at once. Both paths end in unitChanged, which
     * applies the unit to the views and saves the record.
     */
    private void initData() {

        // Loads the element JSON into both views. The hidden view is kept at scale 1 because it
        // only renders screenshots.
        if (getIntent().getStringExtra("Id") != null) {
            projectId = getIntent().getStringExtra("Id");
            map_data = SPUtils.getProjectData(mContext, projectId);

            projectName = map_data.get("name");
            sketchView.setData(map_data.get("data"));
            sketchView_invisble.setData(map_data.get("data"));
            sketchView_invisble.setScale(1);
            // The saved view position is restored only when SCALE exists. onCanvasMoved and
            // onBackPressed write SCALE, TRANSX and TRANSY together.
            if (map_data.containsKey("SCALE")) {
                sketchView.setScale(Float.parseFloat(map_data.get("SCALE")));
                sketchView.setDx(Float.parseFloat(map_data.get("TRANSX")));
                sketchView.setDy(Float.parseFloat(map_data.get("TRANSY")));
                Log.i(TAG, "run: scale=" + sketchView.getScale() + " transX=" + sketchView.getDx() + " transY=" + sketchView.getDy());
            }

            // unit and decimal are stored as strings in the record and parsed back here.
            unit = Integer.parseInt(map_data.get("unit"));
            decimal = Integer.parseInt(map_data.get("decimal"));
            sketchView.setDecimal(decimal);
            sketchView.setUnit(unit);
            unitChanged(new UnitChange(unit));
        } else {
            // Fields of a new record: name, id, time, unit, decimal and type. The element data is
            // added by the first save callback.
            projectId = Calendar.getInstance().getTimeInMillis() + "";
            projectName = getIntent().getStringExtra("Name");
            map_data.put("name", projectName);
            map_data.put("id", projectId);
            map_data.put("time", Calendar.getInstance().getTimeInMillis() + "");
            unit = Integer.parseInt(SPUtils.getUnit(mContext));
            decimal = Integer.parseInt(SPUtils.getDecimal(mContext));
            map_data.put("unit", unit + "");
            map_data.put("decimal", decimal + "");
            map_data.put("type", "2");
            SPUtils.addProject(mContext, map_data);
            // RefreshDeviceList lets list screens show the newly added project.
            sketchView_invisble.setScale(1);

            EventBus.getDefault().post(new RefreshDeviceList());
            unitChanged(new UnitChange(unit));
        }


    }

    /**
     * Child position j in ll_widge is passed as the widget type to addWidge, so icon order must
     * follow the view's widget numbering.
     */
    private void initWidgeView() {
        for (int j = 0; j < ll_widge.getChildCount(); j++) {
            final int index = j;
            ((ImageView) ll_widge.getChildAt(j)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sketchView.addWidge(index);
                }
            });
        }
    }

    private void initColorBar() {
        for (int i = 0; i < llSketchColor.getChildCount(); i++) {
            final ImageView imageView = (ImageView) llSketchColor.getChildAt(i);
            imageView.setTag(i);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap resets every swatch through clearColor, then marks this one, updates
                    // the current-color icon in the function bar and sets the line color. A tag
                    // above 5 only changes selectColor.
                    selectColor = (int) v.getTag();
                    clearColor();
                    switch (selectColor) {
                        case 0:
                            imageView.setImageResource(R.drawable.color_red_selected);
                            ivImageEditColor.setImageResource(R.drawable.color_red_current);
                            sketchView.setLineColor(Color.parseColor("#FF2E57"));
                            break;
                        case 1:
                            imageView.setImageResource(R.drawable.color_yellow_selected);
                            ivImageEditColor.setImageResource(R.drawable.color_yellow_current);
                            sketchView.setLineColor(Color.parseColor("#FF5C28"));
                            break;
                        case 2:
                            imageView.setImageResource(R.drawable.color_green_selected);
                            ivImageEditColor.setImageResource(R.drawable.color_green_current);
                            sketchView.setLineColor(Color.parseColor("#00D49A"));
                            break;
                        case 3:
                            imageView.setImageResource(R.drawable.color_blue_selected);
                            ivImageEditColor.setImageResource(R.drawable.color_blue_current);
                            sketchView.setLineColor(Color.parseColor("#54A3FA"));
                            break;
                        case 4:
                            imageView.setImageResource(R.drawable.color_white_selected);
                            ivImageEditColor.setImageResource(R.drawable.color_white_current);
                            sketchView.setLineColor(Color.WHITE);
                            break;
                        case 5:
                            imageView.setImageResource(R.drawable.color_black_selected);
                            ivImageEditColor.setImageResource(R.drawable.color_black_current);
                            sketchView.setLineColor(Color.BLACK);
                            break;

                    }

                }
            });
        }
    }

    /**
     * Restores each swatch's normal icon and re-tags it with its index. The color handlers read
     * that tag, so the two must match.
     */
    private void clearColor() {
        for (int i = 0; i < llSketchColor.getChildCount(); i++) {
            ImageView imageView = (ImageView) llSketchColor.getChildAt(i);
            imageView.setTag(i);
            switch (i) {
                case 0:
                    imageView.setImageResource(R.drawable.color_red_normal);
                    break;
                case 1:
                    imageView.setImageResource(R.drawable.color_yellow_normal);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.color_green_normal);
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.color_blue_normal);
                    break;
                case 4:
                    imageView.setImageResource(R.drawable.color_white_normal);
                    break;
                case 5:
                    imageView.setImageResource(R.drawable.color_black_normal);
                    break;

            }

        }
    }

    /**
     * Connects the view's callbacks. They switch panels on each kind of selection, feed the
     * measurement panel, track the canvas position and undo or redo state, and save every prepared
     * element list.
     */
    private void initSketchView() {
        sketchView.setOnModeChangeListener(new SketchView.OnModeChangeListener() {
            @Override
            public void onModeChange(int mode) {
                // Keeps the function bar in step when the view changes mode itself, using the same
                // index for mode and bar child.
                curMode = mode;
                onFuncSelect(mode);
            }
        });
        sketchView.setOnElementSelectListener(new SketchView.OnElementSelectListener() {
            @Override
            public void onNoteSelect(String note) {
                // Shows the note editor filled with the selected note and hides the measurement,
                // widget and properties panels.
                etSketchViewNoteEnter.setText(note);
                rlSketchViewNote.setVisibility(View.VISIBLE);
                rlImageEditMeasure.setVisibility(View.GONE);
                ivImageEditDelete.setEnabled(true);
                ll_widge.setVisibility(View.GONE);
                llSketchPropertise.setVisibility(View.GONE);
                rlImageEditMeasureEdit.setVisibility(View.GONE);
            }

            @Override
            public void onLineSelect(double distance) {
                ll_widge.setVisibility(View.VISIBLE);
                llSketchPropertise.setVisibility(View.GONE);
                // A distance of -1 is shown and stored as 0.
                if (distance == -1) {
                    distance = 0;
                }
                rlImageEditMeasureEdit.setVisibility(View.GONE);
                rlImageEditMeasure.setVisibility(View.VISIBLE);
                ivImageEditDelete.setEnabled(true);
                // A fresh Data: the current one may be a history entry's own object.
                data = new Data();
                data.setValue(distance);
                data.setUnit(unit);
                data.setScale(decimal);
                tvImageEditLength.setText(data.getStr());
                setEditText(data);
                // Marks the history entry whose value exactly equals the line's distance. If
                // several match, index ends at the last one. Non-matching entries are cleared.
                int index = -1;
                for (int i = 0; i < list_value.size(); i++) {
                    if (list_value.get(i).getData().getValue() == distance) {
                        index = i;
                    } else {
                        list_value.get(i).setChosed(false);
                    }
                }
                if (index != -1) {
                    list_value.get(index).setChosed(true);
                }
                adapter_valueList.notifyDataSetChanged();

            }

            @Override
            public void onRectLineSelect() {
                ll_widge.setVisibility(View.VISIBLE);
                rlImageEditMeasure.setVisibility(View.GONE);
                rlImageEditMeasureEdit.setVisibility(View.GONE);
                llSketchPropertise.setVisibility(View.GONE);
                ivImageEditDelete.setEnabled(false);
                hideKeyboard(getWindow().getDecorView());
                ivImageEditDelete.setEnabled(true);
            }

            @Override
            public void onNothingSelect() {
                rlImageEditMeasure.setVisibility(View.GONE);
                rlImageEditMeasureEdit.setVisibility(View.GONE);
                rlSketchViewNote.setVisibility(View.GONE);
                ivImageEditDelete.setEnabled(false);
                ll_widge.setVisibility(View.GONE);
                llSketchPropertise.setVisibility(View.GONE);
                llSketchFuncBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRecSelect() {
                rlImageEditMeasure.setVisibility(View.GONE);
                ivImageEditDelete.setEnabled(true);
                ll_widge.setVisibility(View.GONE);
                llSketchPropertise.setVisibility(View.GONE);
                rlImageEditMeasureEdit.setVisibility(View.GONE);
                llSketchFuncBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onSketchSelect() {
                rlImageEditMeasure.setVisibility(View.GONE);
                ivImageEditDelete.setEnabled(true);
                ll_widge.setVisibility(View.GONE);
                llSketchPropertise.setVisibility(View.GONE);
                rlImageEditMeasureEdit.setVisibility(View.GONE);
            }

            @Override
            public void onArcSelect() {
                rlImageEditMeasure.setVisibility(View.GONE);
                ivImageEditDelete.setEnabled(true);
                ll_widge.setVisibility(View.GONE);
                llSketchPropertise.setVisibility(View.GONE);
                rlImageEditMeasureEdit.setVisibility(View.GONE);
                llSketchFuncBar.setVisibility(View.VISIBLE);
                rlSketchViewNote.setVisibility(View.GONE);

            }

            @Override
            public void onWidgetSelect(SketchWidge widge, int lineIndex, int widgetLineIndex, int widgetIndex) {
                llSketchFuncBar.setVisibility(View.GONE);
                rlImageEditMeasure.setVisibility(View.GONE);
                ll_widge.setVisibility(View.GONE);
                rlImageEditMeasureEdit.setVisibility(View.GONE);
                rlSketchViewNote.setVisibility(View.GONE);
                ivImageEditDelete.setEnabled(true);
                llSketchPropertise.setVisibility(View.VISIBLE);
                // The line's element index is not kept. onWidgetChange hands both kept indexes
                // back to widgetValueChange, so they must come from the same selection.
                sketchWidge = widge;
                selectedWidgetLineIndex = widgetLineIndex;
                selectedWidgetIndex = widgetIndex;
                // The flip button appears only for single and double doors, the widget types that
                // sketchView.flipDoor acts on.
                if (sketchWidge.getType() == SketchView.WIDGE_DOOR_SINGLE || sketchWidge.getType() == SketchView.WIDGE_DOOR_DOUBLE) {
                    ivSketchFlip.setVisibility(View.VISIBLE);
                } else {
                    ivSketchFlip.setVisibility(View.GONE);
                }

            }
        });
        // Only stores scale and offsets in map_data. They reach storage on the next save callback
        // or in onBackPressed.
        sketchView.setOnCanvasMovedListener(new SketchView.OnCanvasMovedListener() {
            @Override
            public void onCanvasMoved() {
                map_data.put("SCALE", "" + sketchView.getScale());
                map_data.put("TRANSX", "" + sketchView.getDx());
                map_data.put("TRANSY", "" + sketchView.getDy());
            }
        });
        // Enables undo and redo to match the view's history after each change.
        sketchView.setOnHistorySizeChanged(new SketchView.OnHistorySizeChanged() {
            @Override
            public void onHistorySizeChange(boolean canUndo, boolean canRedo) {
                Log.i(TAG, "onHistorySizeChange: undo=" + canUndo + " redo=" + canRedo);

                ivImageEditUndo.setEnabled(canUndo);
                ivImageEditRedo.setEnabled(canRedo);
            }
        });
        sketchView.setOnSaveDataPrepared(new SketchView.OnSaveDataPrepared() {
            @Override
            public void onDataPrepared(List<Map<String, Object>> list) {
                // Copied into list_dat so onBackPressed can write the same element list again.
                // Each change is also saved immediately. This runs on the view's save thread,
                // which refills list for the next save, so its copy is handed to the main thread,
                // the only one that touches list_dat and map_data.
                final List<Map<String, Object>> copy = new ArrayList<>(list);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        list_dat.clear();
                        list_dat.addAll(copy);
                        map_data.put("data", gson.toJson(list_dat));
                        map_data.put("time", Calendar.getInstance().getTimeInMillis() + "");

                        SPUtils.updataProjet(mContext, map_data);//更新内存记录
                    }
                });
            }
        });

    }

    /**
     * Set by createSketchBitmap and read by saveBitmapForPdf for the component table.
     */
    SketchImageView sketchImageView;
    /**
     * Hidden second view used only to render screenshots. Its data is reloaded from map_data in
     * handler case 0.
     */
    @BindView(R.id.sketchView_invisible)
    SketchView sketchView_invisble;
    /**
     * Children 0 to 3 select line, rectangle, arc and freehand. Each tap resets the icons, clears
     * the selection, highlights the tapped one, updates the draw button, and sends the mode to
     * sketchView.
     */
    private void initDrawBar() {
        for (int i = 0; i < llSketchLine.getChildCount(); i++) {
            ImageView imageView = (ImageView) llSketchLine.getChildAt(i);
            final int index = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearDrawSel();
                    sketchView.clearSelectIndex();
                    switch (index) {
                        case 0:
                            imageView.setImageResource(R.drawable.distance__yellow);
                            drawMode = SketchView.DRAW_MODE_LINE;
                            setFuncBar();
                            break;
                        case 1:
                            imageView.setImageResource(R.drawable.rectangle__yellow);
                            drawMode = SketchView.DRAW_MODE_REC;
                            setFuncBar();
                            break;
                        case 2:
                            imageView.setImageResource(R.drawable.arc__yellow);
                            drawMode = SketchView.DRAW_MODE_ARC;
                            setFuncBar();
                            break;
                        case 3:
                            imageView.setImageResource(R.drawable.draw__yellow);
                            drawMode = SketchView.DRAW_MODE_SKETCH;
                            setFuncBar();
                            break;

                    }
                    // For an index outside 0 to 3 the earlier drawMode is sent again unchanged.
                    sketchView.setCurDrawMode(drawMode);

                }
            });
        }
    }

    /**
     * Normal icons for the four draw options, in the same child order as initDrawBar.
     */
    private void clearDrawSel() {
        for (int i = 0; i < llSketchLine.getChildCount(); i++) {
            ImageView imageView = (ImageView) llSketchLine.getChildAt(i);
            switch (i) {
                case 0:
                    imageView.setImageResource(R.drawable.distance_normal);
                    break;
                case 1:
                    imageView.setImageResource(R.drawable.rectangle_normal);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.arc_normal);
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.draw_normal);
                    break;

            }
        }
    }

    /**
     * Assumes child 1 of the function bar is the draw button, with its icon at child 0 and its
     * label at child 1.
     */
    private void setFuncBar() {
        LinearLayout ll = (LinearLayout) llSketchFuncBar.getChildAt(1);
        ((TextView) ll.getChildAt(1)).setText(getDrawModeText());
        ((ImageView) ll.getChildAt(0)).setImageResource(getDrawModeSel());
    }

    /**
     * Bar child index doubles as the mode passed to onFuncSelect.
     */
    private void initFuncBar() {
        for (int i = 0; i < llSketchFuncBar.getChildCount(); i++) {
            final int index = i;
            ((LinearLayout) llSketchFuncBar.getChildAt(i)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Every button except color (index 3) clears the sketch selection first.
                    if (index != 3) {
                        sketchView.clearSelectIndex();
                    }

                    clearSel();
                    onFuncSelect(index);
                }
            });
        }
    }

    /**
     * Resets all buttons, then highlights the chosen one and sets the view mode. The draw and
     * color buttons also toggle their submenu, so a second tap hides it.
     */
    private void onFuncSelect(int index) {
        LinearLayout ll = (LinearLayout) llSketchFuncBar.getChildAt(index);
        clearSel();
        switch (index) {
            case 0:
                llSketchLine.setVisibility(View.GONE);
                llSketchColor.setVisibility(View.GONE);
                ((ImageView) ll.getChildAt(0)).setImageResource(R.drawable.move_selected);
                ((TextView) ll.getChildAt(1)).setTextColor(getResources().getColor(R.color.app_yellow));
                sketchView.setMode(MODE_MOVE);
                break;
            case 1:
                llSketchColor.setVisibility(View.GONE);
                ((ImageView) ll.getChildAt(0)).setImageResource(getDrawModeSel());
                ((TextView) ll.getChildAt(1)).setTextColor(getResources().getColor(R.color.app_yellow));
                // Repeated taps on the draw button open and close the line submenu while the draw
                // mode stays set.
                if (llSketchLine.getVisibility() == View.VISIBLE) {
                    llSketchLine.setVisibility(View.GONE);
                } else {
                    llSketchLine.setVisibility(View.VISIBLE);
                }


                sketchView.setCurDrawMode(drawMode);
                sketchView.setMode(MODE_DRAW);
                break;
            case 2:
                llSketchColor.setVisibility(View.GONE);
                llSketchLine.setVisibility(View.GONE);
                ((ImageView) ll.getChildAt(0)).setImageResource(R.drawable.text_selected);
                ((TextView) ll.getChildAt(1)).setTextColor(getResources().getColor(R.color.app_yellow));
                sketchView.setMode(MODE_NOTE);
                break;
            case 3:
                llSketchLine.setVisibility(View.GONE);
                // The color submenu toggles the same way, and the line submenu is always hidden
                // first.
                if (llSketchColor.getVisibility() == View.VISIBLE) {
                    llSketchColor.setVisibility(View.GONE);
                } else {
                    llSketchColor.setVisibility(View.VISIBLE);
                }


                ((ImageView) ll.getChildAt(0)).setImageResource(getSelectColorSel());
                ((TextView) ll.getChildAt(1)).setTextColor(getResources().getColor(R.color.app_yellow));
                sketchView.setMode(MODE_COLOR);
                break;
        }
    }

    /**
     * The draw and color buttons take their normal icons from drawMode and selectColor, so they
     * still show the current choice when not selected.
     */
    private void clearSel() {
        for (int i = 0; i < llSketchFuncBar.getChildCount(); i++) {
            LinearLayout ll = (LinearLayout) llSketchFuncBar.getChildAt(i);
            switch (i) {
                case 0:
                    ((ImageView) ll.getChildAt(0)).setImageResource(R.drawable.move_normal);
                    ((TextView) ll.getChildAt(1)).setTextColor(getResources().getColor(R.color.white));
                    break;
                case 1:
                    ((ImageView) ll.getChildAt(0)).setImageResource(getDrawModeUnSel());
                    ((TextView) ll.getChildAt(1)).setTextColor(getResources().getColor(R.color.white));
                    break;
                case 2:
                    ((ImageView) ll.getChildAt(0)).setImageResource(R.drawable.text_normal);
                    ((TextView) ll.getChildAt(1)).setTextColor(getResources().getColor(R.color.white));
                    break;
                case 3:
                    ((ImageView) ll.getChildAt(0)).setImageResource(getSelectColorUnSel());
                    ((TextView) ll.getChildAt(1)).setTextColor(getResources().getColor(R.color.white));
                    break;
            }
        }
    }

    private int getDrawBarSel() {
        switch (drawMode) {
            case 1:
                return R.drawable.rectangle__yellow;
            case 2:
                return R.drawable.arc__yellow;
            case 3:
                return R.drawable.draw__yellow;
            default:
                return R.drawable.distance__yellow;
        }


    }

    /**
     * These switches test the literal values 1 to 3, so they match initDrawBar only while
     * SketchView's rectangle, arc and freehand modes equal 1, 2 and 3. Any other value shows the
     * line entries.
     */
    private int getDrawModeText() {
        switch (drawMode) {
            case 1:
                return R.string.Rectangle;
            case 2:
                return R.string.Arc;
            case 3:
                return R.string.Draw;
            default:
                return R.string.Line;
        }


    }

    /**
     * Selected icon for the draw button, using the same mapping as getDrawModeText.
     */
    private int getDrawModeSel() {
        switch (drawMode) {
            case 1:
                return R.drawable.rectangle_sel;
            case 2:
                return R.drawable.arc_selected;
            case 3:
                return R.drawable.draw_selected;
            default:
                return R.drawable.distance_selected;
        }


    }

    /**
     * Normal icon for the draw button, using the same mapping.
     */
    private int getDrawModeUnSel() {
        switch (drawMode) {
            case 1:
                return R.drawable.rectangle_normal;
            case 2:
                return R.drawable.arc_normal;
            case 3:
                return R.drawable.draw_normal;

            default:
                return R.drawable.distance_normal;
        }

    }

    /**
     * A selectColor outside 0 to 5 falls back to the red icon in both swatch getters.
     */
    private int getSelectColorUnSel() {
        switch (selectColor) {
            case 0:
                return R.drawable.color_red_normal;
            case 1:
                return R.drawable.color_yellow_normal;
            case 2:
                return R.drawable.color_green_normal;
            case 3:
                return R.drawable.color_blue_normal;
            case 4:
                return R.drawable.color_white_normal;
            case 5:
                return R.drawable.color_black_normal;

        }
        return R.drawable.color_red_normal;
    }

    private int getSelectColorSel() {
        switch (selectColor) {
            case 0:
                return R.drawable.color_red_selected;
            case 1:
                return R.drawable.color_yellow_selected;
            case 2:
                return R.drawable.color_green_selected;
            case 3:
                return R.drawable.color_blue_selected;
            case 4:
                return R.drawable.color_white_selected;
            case 5:
                return R.drawable.color_black_selected;
        }
        return R.drawable.color_red_selected;
    }

    /**
     * Crops the full-canvas render to the drawing's bounds plus a margin of getMaxRadius() + 200
     * on every side. The origin is clamped at 0 and the size at what the canvas has right of and
     * below it. Example: mostLeft 300, mostRight 900 and maxRadius 50 give padding 250, x = 50 and
     * width 600 + 500 = 1100, or the canvas width less 50 if that is smaller.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        float width = sketchView.getMostRight() - sketchView.getMostLeft();
        float height = sketchView.getMostBottom() - sketchView.getMostTop();
        int padding = (int) (sketchView.getMaxRadius() + 200);
        float x = sketchView.getMostLeft() - padding < 0 ? 0 : sketchView.getMostLeft() - padding;
        float y = sketchView.getMostTop() - padding < 0 ? 0 : sketchView.getMostTop() - padding;
        width = width + padding * 2 > sketchView.getmCanvasWidth() - x ? sketchView.getmCanvasWidth() - x : width + padding * 2;
        height = height + padding * 2 > sketchView.getmCanvasHeight() - y ? sketchView.getmCanvasHeight() - y : height + padding * 2;
        return Bitmap.createBitmap(bitmap, (int) x, (int) y, (int) width, (int) height, null, false);
    }

    /**
     * Kept from onWidgetSelect and passed back to sketchView.widgetValueChange when an edited
     * widget arrives in onWidgetChange.
     */
    int selectedWidgetIndex;
    int selectedWidgetLineIndex;
    /**
     * Widget last selected in the view. The properties button sends it to PropertiseActivity as
     * JSON.
     */
    public SketchWidge sketchWidge;

    /**
     * Back goes through onBackPressed so that the record and screenshot are saved.
     */
    @OnClick({R.id.iv_header_back, R.id.tv_imageEdit_length, R.id.iv_imageEdit_laser, R.id.iv_imageEdit_confirm, R.id.iv_sketchView_delete, R.id.iv_sketchView_undo, R.id.iv_sketchView_redo, R.id.iv_imageEdit_closeKeyboard, R.id.iv_sketchView_noteEnter, R.id.tv_sketch_properties, R.id.iv_imageEdit_keyboard, R.id.iv_imageEdit_confirm_edit, R.id.tv_imageEdit_8_feet, R.id.tv_imageEdit_8_inch, R.id.iv_sketch_flip,R.id.iv_header_right,R.id.iv_header_right2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_header_back:
                onBackPressed();
                break;
            case R.id.iv_sketch_flip:
                sketchView.flipDoor();
                break;
            case R.id.iv_header_right:
                // Toggles the setting menu under the header icon, offset 28dp, and calls
                // onWindowShow when it opens.
                if (ppw_setting.isShowing()){
                    ppw_setting.dismiss();
                }else {
                    ppw_setting.showAsDropDown(ivHeaderRight,Dp2pxUtil.dip2px(mContext,28),0,Gravity.BOTTOM);
                    Utils.onWindowShow(mContext);

                }
                break;
            case R.id.iv_header_right2:
                // With Bluetooth on, opens the scan screen. Otherwise shows a one-button notice
                // and dims the window to 0.6 alpha until that notice closes.
                if (BluetoothAdapter.getDefaultAdapter().isEnabled()){
                    Intent intent = new Intent(mContext, BleScanActivity.class);
                    startActivity(intent);
                }else {
                    PopupwindowNotice ppw = new PopupwindowNotice(mContext);
                    ppw.setBtnType(1)
                            .setTitle(mContext.getResources().getString(R.string.TurnonBluetooth))
                            .setText(mContext.getResources().getString(R.string.openble))
                            .setCenterBtnClickListener(mContext.getResources().getString(R.string.Gotit), new PopupwindowNotice.CenterBtnClickListener() {
                                @Override
                                public void onCenterBtnClick() {
                                    ppw.dismiss();
                                }
                            })
                            .showPopupwindow(mContext.getWindow().getDecorView());

                    Utils.setBackgroundAlpha(0.6f, mContext);
                    ppw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            Utils.setBackgroundAlpha(1.0f, mContext);
                        }
                    });

                }
                break;
            // Sends the selected widget, unit and decimal to the properties screen with request
            // code 200.
            case R.id.tv_sketch_properties:
                Intent intent = new Intent(this, PropertiseActivity.class);
                intent.putExtra("entity", gson.toJson(sketchWidge));
                intent.putExtra("unit", unit);
                intent.putExtra("decimal", decimal);
                startActivityForResult(intent, 200);

                break;
            // Leaves typed entry: the display panel returns, manualInput clears and the keyboard
            // closes.
            case R.id.iv_imageEdit_closeKeyboard:
                rlImageEditMeasure.setVisibility(View.VISIBLE);
                rlImageEditMeasureEdit.setVisibility(View.GONE);
                manualInput = false;
                hideKeyboard(getWindow().getDecorView());
                break;
            // Applies the decimal input rule, then focuses the field for the current unit with the
            // caret at its end: the numeric field for units 0 to 2, feet for 4 and inch for 3. The
            // panel then switches to the edit form.
            case R.id.iv_imageEdit_keyboard:
                if (decimal == 0) {
                    etImageEditLengthEnter.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    etImageEditLengthEnter.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }

                switch (unit) {
                    case 0:
                    case 1:
                    case 2:
                        showKeyboad(etImageEditLengthEnter);
                        etImageEditLengthEnter.requestFocus();
                        etImageEditLengthEnter.setSelection(etImageEditLengthEnter.getText().length());
                        break;
                    case 4:
                        showKeyboad(etImageEditFeet);
                        etImageEditFeet.requestFocus();
                        etImageEditFeet.setSelection(etImageEditFeet.getText().length());
                        break;
                    case 3:
                        showKeyboad(etImageEditInchOnly);
                        etImageEditInchOnly.requestFocus();
                        etImageEditInchOnly.setSelection(etImageEditInchOnly.getText().length());
                        break;

                }


                rlImageEditMeasure.setVisibility(View.GONE);
                rlImageEditMeasureEdit.setVisibility(View.VISIBLE);
                manualInput = true;


                break;
            // Applies the length shown in the panel, taken from a reading or a history pick, to
            // the selected line. Empty text only shows a toast.
            case R.id.iv_imageEdit_confirm:
                String str = tvImageEditLength.getText().toString();
                if (checkIsEmpty(str)) {
                    showToast(getString(R.string.valuecannotbeempty));
                    return;
                }
                // The text is parsed back in the current unit and decimal, so the applied value is
                // the one that was shown.
                data = Data.getData(str,unit,decimal);
                hideKeyboard(getWindow().getDecorView());
                rlImageEditMeasure.setVisibility(View.GONE);
                ivImageEditDelete.setEnabled(false);
                // The edit fields are refilled from the parsed value so both panels agree.
                sketchView.lengthEnter(data.getValue());
                setEditText(data);
                break;
            // Needs a connected device. It vibrates for 100ms and posts a distance command, and
            // the reading arrives later through CJYData.
            case R.id.iv_imageEdit_laser:
                if (BleService.curDevice==null){
                    showToast(getString(R.string.Nodeviceconnected));
                    return;
                }
                Utils.Vibrate(mContext, 100L);
                // BleService takes this command from EventBus and sends it to the device.
                EventBus.getDefault().post(new CJYCommand(BleService.CJY_DISTANCE));
                break;
            case R.id.iv_sketchView_delete:
                sketchView.deleteElement();
                break;
            case R.id.iv_sketchView_undo:
                sketchView.revoke();
                break;
            case R.id.iv_sketchView_redo:
                sketchView.reDo();
                break;
            case R.id.iv_sketchView_noteEnter:
                sketchView.noteEnter(etSketchViewNoteEnter.getText().toString());
                rlSketchViewNote.setVisibility(View.GONE);
                break;

            // Builds length text for the unit's layout, parses it, applies it to the selected line
            // and refreshes both panels, then leaves typed entry.
            case R.id.iv_imageEdit_confirm_edit:
                String enteredText = "";
                switch (unit) {
                    case 4:
                        // Blank feet or inch fields are written back as "0" so the integer parse
                        // below has a number to read.
                        if (etImageEditInch.getText().toString().length() == 0) {
                            etImageEditInch.setText("0");
                        }
                        if (etImageEditFeet.getText().toString().length() == 0) {
                            etImageEditFeet.setText("0");
                        }
                        int inch = Integer.parseInt(etImageEditInch.getText().toString());
                        int feet = Integer.parseInt(etImageEditFeet.getText().toString());
                        // Inches of 12 or more carry into feet. Example: 5 feet 15 inches gives 6
                        // feet 3 inches and text 6' 3 "  plus the fraction label.
                        if (inch>=12){
                            int f = inch/12;
                            inch = inch%12;
                            feet = feet + f;
                        }

                        // This layout (feet, quote, inch, double quote, two spaces, fraction) is
                        // the one setEditText splits when it refills the fields.
                        enteredText =  feet + "'" + " "  + inch + " "+ "\"" +"  " + tvImageEdit8Feet.getText().toString();
                        break;
                    case 3:
                        if (etImageEditInchOnly.getText().toString().length() == 0) {
                            etImageEditInchOnly.setText("0");
                        }
                        // Example: 12 with fraction 3/8 gives 12"  3/8. A blank field was set to
                        // "0" first.
                        enteredText = etImageEditInchOnly.getText().toString() + "\"" + "  " + tvImageEdit8Inch.getText().toString();
                        break;
                    case 0:
                    case 1:
                    case 2:
                        enteredText = etImageEditLengthEnter.getText().toString();
                        break;
                }
                // Empty text, possible for units 0 to 2, is treated as "0".
                if (enteredText.length() == 0) {
                    data = Data.getData("0", unit, decimal);
                } else {
                    data = Data.getData(enteredText, unit, decimal);
                }
                // setEditText runs before the two setText calls, so for units 0 to 2 the numeric
                // field is set twice with the same string.
                sketchView.lengthEnter(data.getValue());
                setEditText(data);
                etImageEditLengthEnter.setText(data.getStringValue() + "");
                tvImageEditLength.setText(data.getStr());

                rlImageEditMeasureEdit.setVisibility(View.GONE);
                manualInput = false;
                hideKeyboard(getWindow().getDecorView());
                break;
            case R.id.tv_imageEdit_length:
                // The history popup opens only outside typed entry and only when readings exist. A
                // second tap closes it.
                if (!manualInput&&list_value.size()!=0) {
                    if (ppw_valueList.isShowing()) {
                        ppw_valueList.dismiss();
                    } else {
                        // Anchored at the bottom-left, 72dp in and 63dp above the navigation bar.
                        ppw_valueList.showAtLocation(rlImageEditMeasure, Gravity.BOTTOM | Gravity.LEFT, Dp2pxUtil.dip2px(mContext, 72), Utils.getNavigationBarHeight(mContext) + Dp2pxUtil.dip2px(mContext, 63));
                    }
                }
                break;
            case R.id.tv_imageEdit_8_feet:
            case R.id.tv_imageEdit_8_inch:
                isShowPPWClik = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isShowPPWClik = false;
                    }
                }, 500);
                hideKeyboard(getWindow().getDecorView());
                // The fraction picker opens at the bottom of the window while the edit panel stays
                // visible and is lifted above it by anim_rlEditView_up.
                ppw_8.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                rlImageEditMeasureEdit.setVisibility(View.VISIBLE);
                anim_rlEditView_up.start();
                break;

        }
    }

    /**
     * Delivered on the main thread. Applies an edited widget to the view using the indexes kept
     * from the last onWidgetSelect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWidgetChange(SketchWidge widget) {
        sketchView.widgetValueChange(widget, selectedWidgetIndex, selectedWidgetLineIndex);
    }


    /**
     * Updates and stores the record. The new projectName is then used for the PDF title and for
     * export file names.
     */
    @Subscribe
    public void nameChanged(ProjectNameChanged event){
        map_data.put("name", event.name);
        SPUtils.updataProjet(mContext, map_data);
        projectName = event.name;
    }

    /**
     * Also stored as the global default through SPUtils.saveDecimal, which a new project reads in
     * initData.
     */
    @Subscribe
    public void decimalChanged(DecimalChange event){
        decimal = event.decimal;
        map_data.put("decimal", decimal + "");
        sketchView.setDecimal(decimal);
        SPUtils.saveDecimal(mContext,decimal+"");
        SPUtils.updataProjet(mContext,map_data);
    }


    /**
     * Typing into the note editor leaves the panels as they are. With nothing selected (index -1)
     * nothing changes. Otherwise the edit form replaces the display panel.
     */
    @Override
    public void keyBoardShow(int height) {
        Log.i(TAG, "keyBoardShow: ");
        ll_widge.setVisibility(View.GONE);
        if (rlSketchViewNote.getVisibility() == View.VISIBLE) {
            return;
        }
        if (sketchView.getSelectIndex() == -1) return;
        manualInput = true;
        rlImageEditMeasureEdit.setVisibility(View.VISIBLE);
        rlImageEditMeasure.setVisibility(View.GONE);

    }

    /**
     * Applies the same checks as keyBoardShow, and when they pass it sets the same panel state.
     */
    @Override
    public void keyBoardHide(int height) {
        Log.i(TAG, "keyBoardHide: ");
        if (rlSketchViewNote.getVisibility() == View.VISIBLE) {
            return;
        }
        if (sketchView.getSelectIndex() == -1) return;

        manualInput = true;
        rlImageEditMeasureEdit.setVisibility(View.VISIBLE);
        rlImageEditMeasure.setVisibility(View.GONE);
    }

    private boolean isShowPPWClik = false;

    /**
     * Refills the edit fields from a Data object's string value, split according to its unit, so
     * they show what the display panel shows.
     */
    private void setEditText(Data data) {
        String stringData = "";
        switch (data.getUnit()) {
            case 0:
            case 1:
            case 2:
                // Units 0 to 2 need no splitting: the whole string goes into the numeric field.
                etImageEditLengthEnter.setText(data.getStringValue() + "");
                break;
            case 4:
                stringData = data.getStringValue();
                // For the form the feet-and-inch confirm step builds, e.g. 5' 3 "  1/2, feetStr is
                // "5". afterFeet is 3 "  1/2, which splits on the quote into inchStr "3" and
                // feetFraction "1/2".
                String feetStr = stringData.split("\'")[0].trim();
                String afterFeet = stringData.split("\'")[1].trim();
                String inchStr = afterFeet.split("\"")[0].trim();
                String feetFraction = "";
                if (afterFeet.contains("/")){
                    feetFraction = afterFeet.split("\"")[1].trim();
                }
                etImageEditFeet.setText(feetStr);
                etImageEditFeet.setSelection(feetStr.length());
                etImageEditInch.setText(inchStr);
                etImageEditInch.setSelection(inchStr.length());
                tvImageEdit8Feet.setText(feetFraction);
                break;
            case 3:
                stringData = data.getStringValue();
                String inchOnlyStr="";
                String inchFraction="";
                // For example, 12"  3/8 gives inchOnlyStr "12" and inchFraction "3/8". Without a
                // '/', inchOnlyStr is the text before the first quote, untrimmed.
                if (stringData.contains("/")){
                    inchOnlyStr = stringData.split("\"")[0].trim();
                    inchFraction = stringData.split("\"")[1].trim();
                }else {
                    inchOnlyStr = stringData.split("\"")[0];
                    inchFraction = "";
                }

                etImageEditInchOnly.setText(inchOnlyStr);
                etImageEditInchOnly.setSelection(inchOnlyStr.length());
                tvImageEdit8Inch.setText(inchFraction);
                break;
        }
    }

    /**
     * Handles a laser reading: a zero distance, or one equal to the last accepted one, is dropped.
     * Otherwise the reading is converted to the project's unit and decimal, applied to the
     * selected line and added to the history. Example: readings 2.5, 2.5 and 3.0 add only 2.5 and
     * 3.0.
     */
    @Subscribe
    public void CJYData(CJY cjy) {
        if (cjy.getDistance()==0) return;
        if (cjy.getDistance() == lastData) return;
        lastData = cjy.getDistance();
        data = new Data();
        data.setValue(cjy.getDistance());
        data.setScale(decimal);
        data.setUnit(unit);
        sketchView.lengthEnter(data.getValue());
        refreshValueList(data);
    }

    /**
     * Appends the reading as the chosen entry and clears the flag on the previous newest one.
     */
    private void refreshValueList(Data data) {
        setEditText(data);
        tvImageEditLength.setText(data.getStr());
        // A list already above 10 drops its oldest entry before adding. Trace: 10 entries grow to
        // 11, and an 11-entry list drops to 10 and then returns to 11.
        if (list_value.size() > 10) {
            list_value.removeFirst();
            list_value.get(list_value.size() - 1).setChosed(false);
            list_value.add(new ValueChoseEntity(data, true));
            adapter_valueList.notifyDataSetChanged();

        } else if (list_value.size() == 0) {
            // The first reading has no earlier entry to unmark.
            list_value.add(new ValueChoseEntity(data, true));
            adapter_valueList.notifyDataSetChanged();
            tvImageEditLength.setText(data.getStr());
        } else {
            list_value.get(list_value.size() - 1).setChosed(false);
            list_value.add(new ValueChoseEntity(data, true));
            adapter_valueList.notifyDataSetChanged();
        }
    }

    /**
     * Called both through EventBus and directly from initData. The unit is set on the current
     * data before the displayed length is shown again, so the new text and edit fields use it.
     */
    @Subscribe
    public void unitChanged(UnitChange event) {
        unit = event.unit;
        map_data.put("unit", unit + "");
        sketchView.setUnit(unit);
        tvImageEditUnit.setText(ValueFinal.getUnit(unit));
        data.setUnit(unit);
        if (!checkIsEmpty(tvImageEditLength.getText().toString())) {
            // The typed field is refilled by parsing the shown text in the new unit and decimal.
            etImageEditLengthEnter.setText("" + Data.getData(tvImageEditLength.getText().toString(), unit, decimal).getStringValue());
            tvImageEditLength.setText(data.getStr());
        }
        setEditText(data);
        // Also stored as the global default that initData reads for new projects.
        SPUtils.saveUnit(mContext,unit+"");
        SPUtils.updataProjet(mContext,map_data);
        // Chooses the input layout: one numeric field for units 0 to 2, feet and inch fields for
        // 4, and a single inch field for 3.
        switch (unit) {
            case 0:
            case 1:
            case 2:
                rlImageEditInputMInchFeet.setVisibility(View.VISIBLE);
                llImageEditInputFeet8.setVisibility(View.GONE);
                llImageEditInputInch8.setVisibility(View.GONE);
                break;
            case 4:
                rlImageEditInputMInchFeet.setVisibility(View.GONE);
                llImageEditInputFeet8.setVisibility(View.VISIBLE);
                llImageEditInputInch8.setVisibility(View.GONE);
                break;
            case 3:
                rlImageEditInputMInchFeet.setVisibility(View.GONE);
                llImageEditInputFeet8.setVisibility(View.GONE);
                llImageEditInputInch8.setVisibility(View.VISIBLE);
                break;
        }

    }


    /**
     * Delivered on the main thread. Device-found messages are ignored, connect and disconnect
     * recolor the Bluetooth icon, and a failed connect shows a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void BleMsg(BleMsg msg) {
        if (!msg.getMsg().equals(BleService.BLE_FOUND)) {
            if (msg.getMsg().equals(BleService.CONNECT_SUCCESS)) {
                connectSuccess();
            } else if (msg.getMsg().equals(BleService.CONNECT_FAIL)) {
                showToast(getString(R.string.Connectfail));
            } else if (msg.getMsg().equals(BleService.DISCONNECTED)) {
                disconnect();
            }
        }
    }

    void connectSuccess(){
        iv_ble.setImageResource(R.drawable.bluetooth_blue_64);
    }
    void disconnect(){
        iv_ble.setImageResource(R.drawable.bluetooth_grey_64);

    }

    /**
     * Writes the last element list and view position into the record. It then queues message 0 to
     * save a screenshot and message 1, 500ms later, to refresh the project lists.
     */
    @Override
    public void onBackPressed() {
        map_data.put("data", gson.toJson(list_dat));
        map_data.put("time", Calendar.getInstance().getTimeInMillis() + "");
        map_data.put("SCALE", sketchView.getScale() + "");
        map_data.put("TRANSX", sketchView.getDx() + "");
        map_data.put("TRANSY", sketchView.getDy() + "");
        // Both messages run on this handler's looper after onBackPressed returns, so they run
        // after super.onBackPressed has begun finishing the screen.
        handler.sendEmptyMessage(0);
        handler.sendEmptyMessageDelayed(1,500);
        Log.i(TAG, "run: scale=" + sketchView.getScale() + " transX=" + sketchView.getDx() + " transY=" + sketchView.getDy());

        super.onBackPressed();

    }

    /**
     * Matches the register in onCreate so a finished screen gets no more events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Created during field setup on the main thread, so it posts to the main looper.
     * onDataPrepared also uses it to move saves onto that thread.
     */
    android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Reloads the hidden view from the "data" just written, renders it at full
                    // canvas size, crops it with the main view's bounds, stores it as Base64 under
                    // screenShot and saves the record.
                    sketchView_invisble.setData(map_data.get("data"));
                    Bitmap bitmap = createViewBitmap(sketchView_invisble, sketchView.getmCanvasWidth(), sketchView.getmCanvasHeight());
                    map_data.put("screenShot",BitmapToBase64.bitmapToBase64(scaleBitmap(bitmap)));
                    SPUtils.updataProjet(mContext, map_data);//更新内存记录
                    break;
                // Sent 500ms after the save request so the list reloads after the screenshot
                // record is stored.
                case 1:
                    EventBus.getDefault().post(new RefreshDeviceList());
                    break;
            }

        }
    };

}
