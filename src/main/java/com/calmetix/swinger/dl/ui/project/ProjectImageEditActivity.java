/*
 * Runs a screen where a photo is annotated with measured lines, rectangles and notes in
 * ImageEditView, with lengths typed in or taken from distance readings that arrive as CJY events.
 * Project state lives in the string map map_data, persisted through SPUtils. onCreate either loads
 * the project by id or builds it from an image Uri. Saves go through the main-thread handler,
 * which also refreshes the stored screenshot. The unit index (0 to 4) decides which input fields
 * show and how typed text is assembled and split. Settings, deletion and PNG or one-page PDF
 * export are reached from popup windows built in onCreate.
 */
package com.calmetix.swinger.dl.ui.project;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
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
import android.view.MotionEvent;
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
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.exception.BleException;
import com.calmetix.frame.parser.ParseEngine;
import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.base.BaseActivity;
import com.calmetix.swinger.dl.message.BleMsg;
import com.calmetix.swinger.dl.message.BleStatus;
import com.calmetix.swinger.dl.message.CJYCommand;
import com.calmetix.swinger.dl.message.DecimalChange;
import com.calmetix.swinger.dl.message.ProjectNameChanged;
import com.calmetix.swinger.dl.message.RefreshDeviceList;
import com.calmetix.swinger.dl.message.UnitChange;
import com.calmetix.swinger.dl.module.Data;
import com.calmetix.swinger.dl.module.Device;
import com.calmetix.swinger.dl.module.ValueChoseEntity;
import com.calmetix.swinger.dl.parse.CJY;
import com.calmetix.swinger.dl.parse.CJYAction;
import com.calmetix.swinger.dl.service.BleService;
import com.calmetix.swinger.dl.ui.bleScan.BleScanActivity;
import com.calmetix.swinger.dl.utils.BitmapToBase64;
import com.calmetix.swinger.dl.utils.BitmapUtils;
import com.calmetix.swinger.dl.utils.Dp2pxUtil;
import com.calmetix.swinger.dl.utils.FileUtils;
import com.calmetix.swinger.dl.utils.OpenFIlesUtil;
import com.calmetix.swinger.dl.utils.SPUtils;
import com.calmetix.swinger.dl.utils.SoftHideKeyBoardUtil;
import com.calmetix.swinger.dl.utils.SoftKeyBoardListener;
import com.calmetix.swinger.dl.utils.Utils;
import com.calmetix.swinger.dl.utils.ValueFinal;
import com.calmetix.swinger.dl.widget.ImageEditView;
import com.calmetix.swinger.dl.widget.PopupwindowNotice;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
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
 * Also listens to the soft keyboard through SoftKeyBoardListener, so keyBoardShow and keyBoardHide
 * can swap the measure and edit panels.
 */
public class ProjectImageEditActivity extends BaseActivity implements SoftKeyBoardListener.OnSoftKeyBoardChangeListener{
    private CJYAction action;
    /**
     * deviceNotify passes each Bluetooth notification payload to its execParse.
     */
    private ParseEngine parseEngine;
    int noteNum=0;
    @BindView(R.id.tv_header_title)
    TextView tvHeaderTitle;
    @BindView(R.id.iv_header_back)
    ImageView ivHeaderBack;
    @BindView(R.id.rl_imageEdit_measure)
    RelativeLayout rlImageEditMeasure;
    @BindView(R.id.rl_imageEdit_measure_edit)
    RelativeLayout rlImageEditMeasureEdit;
    @BindView(R.id.ll_imageEdit_funcBar)
    LinearLayout llImageEditFuncBar;
    @BindView(R.id.iv_imageEdit_closeKeyboard)
    ImageView ivImageEditCloseKeyboard;
    @BindView(R.id.ll_imageEdit_color)
    LinearLayout ll_color;
    @BindView(R.id.imgeEditView)
    ImageEditView imageEditView;
    ObjectAnimator anim_rlEditView_up;
    ObjectAnimator anim_rlEditView_down;
    @BindView(R.id.iv_imageEdit_undo)
    ImageView ivImageEditUndo;
    @BindView(R.id.iv_imageEdit_redo)
    ImageView ivImageEditRedo;

    PopupwindowNotice ppw_delete;
    @BindView(R.id.rl_imageEdit_note)
    RelativeLayout rl_note;
    @BindView(R.id.et_imageEdit_noteEnter)
    EditText et_note_enter;
    @BindView(R.id.iv_imageEdit_delete)
    ImageView ivImageEditDelete;
    @BindView(R.id.iv_imageEdit_confirm)
    ImageView ivImageEditConfirm;
    /**
     * Index of the highlighted function-bar child, or -1 for none. The fun_* constants are its
     * values, and so is 0, the child with the revoke icon.
     */
    int curFunc=-1;
    /**
     * The project record as SPUtils stores it, with keys name, id, time, unit, decimal, type,
     * image, screenShot and data. Every value is a string, so unit and decimal are parsed back
     * with Integer.parseInt on load.
     */
    Map<String,String> map_data=new HashMap<>();

    /**
     * Stays empty until onCreate. A new project takes the current time in milliseconds, as text,
     * for its id.
     */
    String projectId="";
    String projectName="";
    /**
     * Unit index from 0 to 4. Units 0 to 2 use the single length field, 3 uses a whole-inch field
     * plus a fraction label, and 4 uses feet and inch fields plus a fraction label.
     */
    int unit=0;
    /**
     * Decimal places for shown values; at 0 the length field's keyboard accepts whole numbers
     * only.
     */
    int decimal=2;
    @BindView(R.id.tv_imageEdit_length)
    TextView tvImageEditLength;
    @BindView(R.id.iv_imageEdit_confirm_edit)
    ImageView ivImageEditConfirmEdit;
    @BindView(R.id.iv_header_right)
    ImageView ivHeaderRight;
    LinearLayout ll_editName;
    LinearLayout ll_unit;
    LinearLayout ll_decimal;
    LinearLayout ll_export;
    LinearLayout ll_delete;
    PopupWindow ppw_setting;
    PopupWindow ppw_valueList;
    PopupWindow ppw_8;//英寸分数选择
    /**
     * The length shown in tvImageEditLength. Several handlers replace it with a new Data rather
     * than changing it in place.
     */
    Data data=new Data();
    /**
     * True while the edit panel and keyboard are up. While it is true, tapping the length label
     * does not open the reading history.
     */
    boolean manualInput=false;
    PopupWindow ppw_export;
    @BindView(R.id.tv_imageEdit_unit)
    TextView tvImageEditUnit;
    RecyclerView rv_valueList;
    /**
     * Index of the chosen swatch in ll_color, 0 to 5; clearRes uses it to pick the color icon on
     * the function bar.
     */
    int colorIndex=1;
    CJY cjy;
    /**
     * Restored when the color row is closed, and when a selection ends while the view is in mode
     * 3.
     */
    int lastMode=4;//记住上一次除了颜色以外的操作

    /**
     * Child indexes in llImageEditFuncBar, shared by initFuncBar, onFuncBarSelect and the mode
     * listener. Child 0 has no constant.
     */
    final int fun_color=1;
    final int fun_rec=3;
    final int fun_note=2;
    final int fun_line=4;
    @BindView(R.id.iv_imageEdit_laser)
    ImageView ivImageEditLaser;

    /**
     * Read only by deviceNotify, which returns at once while this is null.
     */
    Device device;

    /**
     * The photo as decoded on load; for a new project it is rotated before being encoded into
     * map_data.
     */
    Bitmap bm;
    @BindView(R.id.iv_imageEdit_keyboard)
    ImageView ivImageEditKeyboard;

    @BindView(R.id.et_imageEdit_lengthEnter)
    EditText etImageEditLengthEnter;
    @BindView(R.id.rl_imageEdit_input_m_inch_feet)
    RelativeLayout rlImageEditInputMInchFeet;
    @BindView(R.id.ll_imageEdit_input_feet_8)
    LinearLayout llImageEditInputFeet8;
    @BindView(R.id.ll_imageEdit_input_inch_8)
    LinearLayout llImageEditInputInch8;
    @BindView(R.id.et_imageEdit_feet)
    EditText etImageEditFeet;
    @BindView(R.id.et_imageEdit_inch)
    EditText etImageEditInch;
    @BindView(R.id.tv_imageEdit_8_feet)
    TextView tvImageEdit8Feet;
    @BindView(R.id.tv_imageEdit_8_inch)
    TextView tvImageEdit8Inch;
    @BindView(R.id.et_imageEdit_inchOnly)
    EditText etImageEditInchOnly;

    @BindView(R.id.iv_header_center)
    ImageView iv_center;
    @BindView(R.id.iv_header_right2)
    ImageView iv_ble;
    @BindView(R.id.iv_imageEdit_color)
    ImageView iv_color;
    /**
     * One ButterKnife handler for every listed view: the view id picks the branch, and two
     * branches return early after showing a toast.
     */
    @OnClick({R.id.iv_imageEdit_color,
            R.id.iv_imageEdit_redo,R.id.tv_imageEdit_8_inch,R.id.tv_imageEdit_8_feet,
            R.id.iv_header_back,R.id.rl_imageEdit_measure,R.id.iv_imageEdit_undo,
            R.id.iv_imageEdit_closeKeyboard,R.id.rl_imageEdit_note,
            R.id.iv_imageEdit_noteEnter,R.id.iv_imageEdit_delete,
            R.id.iv_imageEdit_confirm,R.id.tv_imageEdit_length,R.id.iv_header_right2,
            R.id.iv_imageEdit_confirm_edit,R.id.iv_header_right,R.id.iv_imageEdit_keyboard,R.id.iv_imageEdit_laser})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.iv_imageEdit_keyboard:
                // The input type is reset on every tap, so a precision change made since the last
                // tap takes effect here.
                if(decimal==0) {
                    etImageEditLengthEnter.setInputType(InputType.TYPE_CLASS_NUMBER);
                }else{
                    etImageEditLengthEnter.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
                // Focus goes to the field the current unit uses, with the cursor placed after any
                // text already in it.
                switch (unit){
                    case 0:
                    case 1:
                    case 2:
                        showKeyboad(etImageEditLengthEnter);
                        etImageEditLengthEnter.requestFocus();
                        etImageEditLengthEnter.setSelection(etImageEditLengthEnter.getText().length());
                        break;
                    case 3:
                        showKeyboad(etImageEditInchOnly);
                        etImageEditInchOnly.requestFocus();
                        etImageEditInchOnly.setSelection(etImageEditInchOnly.getText().length());
                        break;
                    case 4:
                        showKeyboad(etImageEditFeet);
                        etImageEditFeet.requestFocus();
                        etImageEditFeet.setSelection(etImageEditFeet.getText().length());
                        break;
                }

                // Swaps the measure panel for the edit panel and marks manual input, which the
                // confirm and close buttons or keyBoardHide clear again.
                rlImageEditMeasure.setVisibility(View.GONE);
                rlImageEditMeasureEdit.setVisibility(View.VISIBLE);
                manualInput=true;
                break;
            case R.id.iv_imageEdit_laser:
                // A reading needs a connected device. The request goes out as a CJYCommand event,
                // and readings come back through CJYData.
                if(BleService.curDevice==null){
                    showToast(getString(R.string.Nodeviceconnected));
                    return;
                }
                Utils.Vibrate(mContext,100);
                EventBus.getDefault().post(new CJYCommand(BleService.CJY_DISTANCE));
                break;
            case R.id.iv_header_right:
                // Toggles the settings menu, which drops down 28 dp right of the header button.
                if(ppw_setting.isShowing()){
                    ppw_setting.dismiss();
                }else {
                    ppw_setting.showAsDropDown(ivHeaderRight,Dp2pxUtil.dip2px(mContext,28),0, Gravity.BOTTOM);
                    Utils.onWindowShow(mContext);
                }
                break;
            case R.id.tv_imageEdit_length:
                // The history popup opens only outside manual input and when at least one reading
                // exists. It sits 72 dp from the left and 63 dp plus the navigation bar height
                // from the bottom.
                if (!manualInput){
                    if(list_value.size()==0){
                        return;
                    }
                    if (ppw_valueList.isShowing()){
                        ppw_valueList.dismiss();
                    }else {
                        ppw_valueList.showAtLocation(rlImageEditMeasure, Gravity.LEFT|Gravity.BOTTOM, Dp2pxUtil.dip2px(mContext,72), Dp2pxUtil.dip2px(mContext,63)+Utils.getNavigationBarHeight(mContext));
                    }
                }
                break;
            case R.id.iv_imageEdit_confirm_edit://确认输入
                // Builds text in the form Data.getData parses. For unit 4, whole feet are carried
                // out of the inches: feet 5 and inch 14 become 6 feet 2 inches, so the text is 6'
                // 2 " followed by the fraction label.
                String enteredText="";
                switch (unit){
                    case 0:
                    case 1:
                    case 2:
                        enteredText=etImageEditLengthEnter.getText().toString();
                        break;
                    case 3:
                        if(etImageEditInchOnly.getText().toString().length()==0) {
                            // The empty field itself is set to 0, so the field and the built text
                            // agree.
                            etImageEditInchOnly.setText("0");
                        }
                        enteredText=etImageEditInchOnly.getText().toString()+"\"  "+ tvImageEdit8Inch.getText().toString();
                        break;
                    case 4:
                        if(etImageEditInch.getText().toString().length()==0){
                            etImageEditInch.setText("0");
                        }
                        if(etImageEditFeet.getText().toString().length()==0){
                            etImageEditFeet.setText("0");
                        }
                        int inchNum=Integer.parseInt(etImageEditInch.getText().toString());
                        int feetNum=Integer.parseInt(etImageEditFeet.getText().toString());
                        if(inchNum>=12){
                            feetNum+=inchNum/12;
                            inchNum=inchNum%12;
                        }
                        enteredText= feetNum+"' "+inchNum+" \"  "+tvImageEdit8Feet.getText().toString();
                        break;
                }
                // An empty single length field is read as 0.
                if(enteredText.length()==0){
                    data= Data.getData("0",unit,decimal);
                }else {
                    data = Data.getData(enteredText, unit, decimal);
                }
                    // Applies the value to the view's selected element, then writes it back into
                    // the fields and label in the form Data formats it.
                    imageEditView.lengthEnter(data.getValue());
                    setEditText(data);

                etImageEditLengthEnter.setText(""+data.getStringValue());
                tvImageEditLength.setText(data.getStr());
                rlImageEditMeasureEdit.setVisibility(View.GONE);
                llImageEditFuncBar.setVisibility(View.VISIBLE);
                manualInput=false;
                hideKeyboard(getWindow().getDecorView());
                break;

            case R.id.tv_imageEdit_8_feet:
            case R.id.tv_imageEdit_8_inch:
                // Hiding the keyboard here fires keyBoardHide. The flag, cleared after 500 ms,
                // stops that callback from closing the edit panel while the fraction popup opens.
                isShowPPWClik=true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isShowPPWClik=false;
                    }
                },500);
                hideKeyboard(getWindow().getDecorView());
                ppw_8.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,0,0);
                rlImageEditMeasureEdit.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_header_right2:
                // With Bluetooth on, the scan screen opens. Otherwise a notice dims the window to
                // 0.6 alpha until it is dismissed.
                if(BluetoothAdapter.getDefaultAdapter().isEnabled()){
                    Intent intent=new Intent(mContext, BleScanActivity.class);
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
                    Utils.setBackgroundAlpha(0.6f,mContext);
                    ppw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            Utils.setBackgroundAlpha(1.0f,mContext);
                        }
                    });
                }
                break;
            case R.id.iv_imageEdit_redo:
                imageEditView.reDo();
                break;
            // Besides the default back handling, onBackPressed makes the handler save the record.
            case R.id.iv_header_back:
                onBackPressed();

                break;
            // Giving these panels a click listener makes them clickable, so taps on them stop
            // there; nothing else happens.
            case R.id.rl_imageEdit_measure:
            case R.id.rl_imageEdit_note:

                break;
            // Undo and redo act on the view's history; the view enables their buttons through
            // onHistorySizeChange.
            case R.id.iv_imageEdit_undo:
                imageEditView.revoke();
                break;
            case R.id.iv_imageEdit_closeKeyboard:
                rlImageEditMeasure.setVisibility(View.VISIBLE);
                rlImageEditMeasureEdit.setVisibility(View.GONE);
                manualInput=false;
                hideKeyboard(getWindow().getDecorView());
                break;
            case R.id.iv_imageEdit_confirm:
                // Confirms the value shown in the label, which may have been picked from the
                // history popup. The label text is parsed again with the current unit and
                // precision.
                String s=tvImageEditLength.getText().toString();
                if(checkIsEmpty(s)){
                    showToast(getString(R.string.valuecannotbeempty));
                    return;
                }
                    data = Data.getData(s, unit,decimal);

                hideKeyboard(getWindow().getDecorView());
                rlImageEditMeasure.setVisibility(View.GONE);
                llImageEditFuncBar.setVisibility(View.VISIBLE);
                // Delete is disabled once the value is confirmed and the function bar returns.
                ivImageEditDelete.setEnabled(false);
                imageEditView.lengthEnter(data.getValue());
                setEditText(data);
                break;
            case R.id.iv_imageEdit_delete:
                imageEditView.deleteElement();
                break;
            // Writes the typed text into the view's selected note and closes the note editor.
            case R.id.iv_imageEdit_noteEnter:
                rl_note.setVisibility(View.GONE);
                ivImageEditDelete.setEnabled(false);
                hideKeyboard(et_note_enter);
                imageEditView.noteEnter(et_note_enter.getText().toString());
                break;
        }
    }
    /**
     * Set for 500 ms after a fraction label is tapped; keyBoardHide reads it.
     */
    boolean isShowPPWClik=false;
    @Override
    public void onBackPressed() {
        // The empty message 0 makes the handler store a fresh screenshot and persist the record.
        super.onBackPressed();
        handler.sendEmptyMessage(0);
    }


    /**
     * Opens the screen for a new project built from the image at uri. With no Id extra, onCreate
     * takes the creation path.
     */
    public static void start(Context context,String projectName,Uri uri){
        Intent intent=new Intent(context,ProjectImageEditActivity.class);
        intent.putExtra("Name",projectName);
        intent.putExtra("Uri",uri);
        context.startActivity(intent);
    }
    /**
     * Opens a saved project by its id; the Id extra sends onCreate down the loading path.
     */
    public static void start(Context context,String id){
        Intent intent=new Intent(context,ProjectImageEditActivity.class);
        intent.putExtra("Id",id);
        context.startActivity(intent);
    }

    /**
     * Source image of a new project; saved projects leave it null.
     */
    Uri uri;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preject_image_edit);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers below receive
        // events between these two points.
        EventBus.getDefault().register(this);
        SoftHideKeyBoardUtil.assistActivity(mContext);
        iv_ble.setVisibility(View.VISIBLE);

        // The Bluetooth icon has three states: blue with a connected device, grey with the adapter
        // on, and closed with the adapter off.
        if(BleService.curDevice!=null) {
            this.iv_ble.setImageResource(R.drawable.bluetooth_blue_64);
        }else if(BluetoothAdapter.getDefaultAdapter().isEnabled()){
           this.iv_ble.setImageResource(R.drawable.bluetooth_grey_64);
        }else
            this.iv_ble.setImageResource(R.drawable.ble_close);

        ivHeaderRight.setVisibility(View.VISIBLE);
        ivHeaderRight.setImageResource(R.drawable.point);
        ivImageEditRedo.setEnabled(false);
        ivImageEditUndo.setEnabled(false);
        ivImageEditDelete.setEnabled(false);

        // The view reports whether undo and redo are possible through this callback, which enables
        // the two buttons to match.
        imageEditView.setOnHistorySizeChanged(new ImageEditView.OnHistorySizeChanged() {
            @Override
            public void onHistorySizeChange(boolean canUndo,boolean canRedo) {
                Log.i(TAG, "onHistorySizeChange: undo="+canUndo+" redo="+canRedo);
                ivImageEditUndo.setEnabled(canUndo);
                ivImageEditRedo.setEnabled(canRedo);
            }
        });

        // Saved project: everything comes from the stored record, including the original image as
        // base64 and the serialized elements under data. Unit and decimal are stored as text and
        // parsed here.
        if(getIntent().getStringExtra("Id")!=null){//从已经保存的进去
            projectId=getIntent().getStringExtra("Id");

            map_data=SPUtils.getProjectData(mContext,projectId);
            projectName=map_data.get("name");
            bm= BitmapToBase64.base64ToBitmap(map_data.get("image"));//原始图片


            imageEditView.setBackgroundBitmap(bm);
            imageEditView.setData(map_data.get("data"));

            unit=Integer.parseInt(map_data.get("unit"));
            decimal=Integer.parseInt(map_data.get("decimal"));
            // unitChanged applies the stored unit to the view, labels and input panels, and writes
            // it back to the record and the global default.
            unitChanged(new UnitChange(unit));
        }else {

            // New project: the id and creation time both come from the current time, unit and
            // precision come from the global defaults, and type is 0.
            projectId=""+Calendar.getInstance().getTimeInMillis();
            uri=getIntent().getParcelableExtra("Uri");
            projectName=getIntent().getStringExtra("Name");
            map_data.put("name",projectName);
            map_data.put("id",projectId);
            map_data.put("time",""+Calendar.getInstance().getTimeInMillis());
            unit=Integer.parseInt(SPUtils.getUnit(mContext));
            decimal=Integer.parseInt(SPUtils.getDecimal(mContext));
            map_data.put("unit",""+unit);
            map_data.put("decimal",""+decimal);
            map_data.put("type","0");

            try {

                // The image is read from the Uri and turned by the degree readPictureDegree finds
                // for its file path. The same encoding fills both image and screenShot.
                bm= BitmapUtils.getBitmapFormUri(mContext,uri);
                bm= BitmapUtils.rotaingImageView( BitmapUtils.readPictureDegree(FileUtils.getPath(mContext,uri)),bm);
                map_data.put("image",BitmapToBase64.bitmapToBase64(bm));
                map_data.put("screenShot",BitmapToBase64.bitmapToBase64(bm));

                imageEditView.setBackgroundBitmap(bm);
            } catch (IOException e) {
                e.printStackTrace();
            }catch (Exception e2){
                e2.printStackTrace();
            }
            // The record is stored at once and lists are told to refresh, so the project exists
            // before any later save. If a step above threw, it is stored without whichever image
            // keys were not yet set.
            SPUtils.addProject(mContext,map_data);
            EventBus.getDefault().post(new RefreshDeviceList());
            unitChanged(new UnitChange(unit));
        }
        tvImageEditUnit.setText(ValueFinal.getUnit(unit));

        // Order matters: the function bar and color row are set up before
        // onFuncBarSelect(fun_line) highlights the line item and puts the view in mode 1.
        // initValueListPPw creates the adapter that refreshValueList notifies.
        initFuncBar();
        initColorBar();
        initImageEditView();
        initSettingPpw();
        initDeletePPw();
        initMeasure();
        initExport();
        initValueListPPw();
        init_8ppw();
        onFuncBarSelect(fun_line);
        initAnim();
        // Keyboard show and hide callbacks begin only after every panel they touch exists.
        SoftKeyBoardListener.setListener(this,this);

    }
    /**
     * Zero-duration animators, so start() moves the edit panel at once. The down target is the
     * measure panel's bottom at the moment this runs, and the up target is 220 dp higher, the
     * height of the fraction popup.
     */
    private void initAnim() {
        anim_rlEditView_up=ObjectAnimator.ofFloat(rlImageEditMeasureEdit,"translationY",rlImageEditMeasure.getBottom()-dp2px(220));
        anim_rlEditView_up.setDuration(0);
        anim_rlEditView_up.setInterpolator(new LinearInterpolator());
        anim_rlEditView_down=ObjectAnimator.ofFloat(rlImageEditMeasureEdit,"translationY",rlImageEditMeasure.getBottom());
        anim_rlEditView_down.setDuration(0);
        anim_rlEditView_down.setInterpolator(new LinearInterpolator());
    }

    /**
     * Builds the fraction picker. Each child of ll_ppw_8 is tagged with its index, and a tap
     * copies that child's text into the inch fraction label for unit 3 or the feet one for unit 4;
     * any other unit just closes the popup.
     */
    private void init_8ppw() {
        View view=LayoutInflater.from(mContext).inflate(R.layout.ppw_8,null);
        LinearLayout linearLayout=view.findViewById(R.id.ll_ppw_8);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            linearLayout.getChildAt(i).setTag(i);
        }
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            final View item=linearLayout.getChildAt(i);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index= (int) v.getTag();
                    switch (unit){
                        case 3:
                            tvImageEdit8Inch.setText(((TextView)linearLayout.getChildAt(index)).getText());
                            break;
                        case 4:
                            tvImageEdit8Feet.setText(((TextView)linearLayout.getChildAt(index)).getText());
                            break;
                    }
                    ppw_8.dismiss();
                }
            });
        }
        // Full width and 220 dp tall. It is focusable, so it takes touches and closes on outside
        // taps, after which the down animator runs.
        ppw_8=new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,dp2px(220));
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
     * Reading history, oldest first; refreshValueList caps its size and keeps the newest entry
     * chosen.
     */
    LinkedList<ValueChoseEntity> list_value=new LinkedList<>();
    private void initValueListPPw() {
        View view= LayoutInflater.from(mContext).inflate(R.layout.ppw_value_chose,null);
        rv_valueList=view.findViewById(R.id.rv_ppw_valueChose);
        ppw_valueList=new PopupWindow(view,Dp2pxUtil.dip2px(mContext,160), ViewGroup.LayoutParams.WRAP_CONTENT);
        ppw_valueList.setOutsideTouchable(false);
        ppw_valueList.setFocusable(true);
        ppw_valueList.setAnimationStyle(R.style.pop_bottom);
        adapter_valueList=new ValueChoseAdapter(mContext,R.layout.item_value_chose,list_value);
        rv_valueList.setLayoutManager( new LinearLayoutManager(mContext));
        rv_valueList.setAdapter(adapter_valueList);
        // Picking an entry makes it the only chosen one, shows its text and makes its Data
        // current. The view itself is not changed here; iv_imageEdit_confirm parses the label and
        // applies it.
        adapter_valueList.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (int i = 0; i < list_value.size(); i++) {
                    list_value.get(i).setChosed(false);
                }
                list_value.get(position).setChosed(true);
                adapter_valueList.notifyDataSetChanged();
                tvImageEditLength.setText(list_value.get(position).getData().getStr());
                data = list_value.get(position).getData();

                ppw_valueList.dismiss();
            }
        });
    }
    TextView tv_export_cancel;
    TextView tv_export_jpg;
    TextView tv_export_pdf;
    /**
     * Export sheet with cancel, PNG and PDF entries. Both exports first ask for storage read and
     * write permission and show a toast if it is refused.
     */
    private void initExport() {
        View view=LayoutInflater.from(mContext).inflate(R.layout.ppw_save_image,null);
        tv_export_cancel=view.findViewById(R.id.tv_ppw_saveImage_cancel);
        tv_export_jpg=view.findViewById(R.id.tv_ppw_saveImage_jpg);
        tv_export_pdf=view.findViewById(R.id.tv_ppw_saveImage_pdf);
        ppw_export=new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
            public void onClick(View v) {
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if(granted){
                                    // The selection is cleared before the view is drawn into the
                                    // bitmap.
                                    imageEditView.clearSelectIndex();
                                    saveBitmap();
                                    ppw_export.dismiss();
                                }else {
                                    Toast.makeText(mContext,"Please open the storage permission.",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
        tv_export_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ppw_export.dismiss();
            }
        });
        tv_export_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if(granted){
                                    imageEditView.clearSelectIndex();
                                    openPDF();
                                    ppw_export.dismiss();
                                }else {
                                    Toast.makeText(mContext,"Please open the storage permission.",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Same input-type rule as the keyboard button, applied once with the loaded precision.
     */
    private void initMeasure() {
        if(decimal==0) {
            etImageEditLengthEnter.setInputType(InputType.TYPE_CLASS_NUMBER);
        }else{
            etImageEditLengthEnter.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }


    }

    /**
     * Confirmation for deleting the project. The right button removes the record, asks lists to
     * refresh and closes this screen; the left button closes the dialog and nothing more.
     */
    private void initDeletePPw() {
        ppw_delete=new PopupwindowNotice(mContext);
        ppw_delete .setBtnType(2)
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
     * Project settings menu. Name, unit and precision open other screens, and this class handles
     * ProjectNameChanged, UnitChange and DecimalChange events below. Export opens ppw_export and
     * delete opens the confirmation; every entry closes the menu.
     */
    private void initSettingPpw() {
        View view= LayoutInflater.from(mContext).inflate(R.layout.ppw_project_setting,null);
        ll_editName=view.findViewById(R.id.ll_ppw_projectSetting_editName);
        ll_unit=view.findViewById(R.id.ll_ppw_projectSetting_unitSetting);
        ll_decimal=view.findViewById(R.id.ll_ppw_projectSetting_decimal);
        ll_export=view.findViewById(R.id.ll_ppw_projectSetting_export);
        ll_delete=view.findViewById(R.id.ll_ppw_projectSetting_delete);
        ll_editName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//编辑项目名称
                EditNameActivity.start(mContext,projectId,projectName);
                ppw_setting.dismiss();
            }
        });
        ll_unit.setOnClickListener(new View.OnClickListener() {//单位设置
            @Override
            public void onClick(View v) {
                UnitSettingActivity.start(mContext,unit);
                ppw_setting.dismiss();
            }
        });
        ll_decimal.setOnClickListener(new View.OnClickListener() {//精度设置
            @Override
            public void onClick(View v) {
                DecimalSettingActivity.start(mContext,decimal);
                ppw_setting.dismiss();
            }
        });
        ll_export.setOnClickListener(new View.OnClickListener() {//保存项目image
            @Override
            public void onClick(View v) {
                ppw_export.showAtLocation(getWindow().getDecorView(),Gravity.BOTTOM,0,0);
                ppw_setting.dismiss();
                Utils.onWindowShow(mContext);
            }
        });
        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ppw_delete.showPopupwindow(getWindow().getDecorView());
                ppw_setting.dismiss();
            }
        });

        // 216 by 288 dp. Closing it calls Utils.onWindowDismiss, the counterpart of the
        // onWindowShow call made when the header button opens it.
        ppw_setting=new PopupWindow(view,Dp2pxUtil.dip2px(mContext,216),Dp2pxUtil.dip2px(mContext,288));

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
     * Subscribes to the device's notifications and hands each payload to parseEngine. The success
     * and failure callbacks do nothing.
     */
    private void deviceNotify(){
        if (device==null)
            return;
        device.notify(new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {

            }

            @Override
            public void onNotifyFailure(BleException exception) {

            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                parseEngine.execParse( data);
            }
        });
    }



    /**
     * Wires the view's callbacks to the panels. Selection callbacks decide which panel shows, the
     * save callback feeds the handler, and mode changes move the function-bar highlight.
     */
    private void initImageEditView() {
        imageEditView.setUnit(unit);
        imageEditView.setDecimal(decimal);
        imageEditView.setOnElementSelectListener(new ImageEditView.OnElementSelectListener() {
            // A note was selected: its text fills the editor, the measure panel hides and delete
            // is enabled.
            @Override
            public void onNotSelect(String note) {//textView被选中了，弹出编辑框
                et_note_enter.setText(note);
                rl_note.setVisibility(View.VISIBLE);
                rlImageEditMeasure.setVisibility(View.GONE);
                ivImageEditDelete.setEnabled(true);
            }

            // A line was selected: its length becomes the current Data, shows in the label and
            // fields, and its match in the history is marked.
            @Override
            public void onLineSelect(double length) {
                // A length of -1 is shown as 0.
                if(length==-1)
                    length=0;
                rlImageEditMeasureEdit.setVisibility(View.GONE);
                rlImageEditMeasure.setVisibility(View.VISIBLE);
                ivImageEditDelete.setEnabled(true);

                rl_note.setVisibility(View.GONE);
                // The function bar hides while a line is selected, and the measure panel takes its
                // place.
                llImageEditFuncBar.setVisibility(View.GONE);
                // A fresh Data: the current one may be a history entry's own object.
                data=new Data();
                data.setValue(length);
                data.setUnit(unit);
                data.setScale(decimal);
                tvImageEditLength.setText(data.getStr());
                setEditText(data);
                // Marks history entries equal to the length and clears the rest, comparing double
                // values exactly. With entries 1.2, 3.4, 1.2 and length 1.2, entry 1 is cleared,
                // entry 0 keeps whatever flag it had, and entry 2, the last match, is set chosen.
                int foundIndex=-1;
                for (int i = 0; i < list_value.size(); i++) {
                    if(list_value.get(i).getData().getValue()==length){
                        foundIndex=i;
                    }else
                        list_value.get(i).setChosed(false);
                }
                if(foundIndex!=-1){
                    list_value.get(foundIndex).setChosed(true);
                }
                adapter_valueList.notifyDataSetChanged();
            }

            // A rectangle was selected: the panels close, the keyboard hides, and in mode 3 the
            // bar returns to lastMode. Delete ends up enabled.
            @Override
            public void onRectLineSelect() {
                rlImageEditMeasure.setVisibility(View.GONE);
                rlImageEditMeasureEdit.setVisibility(View.GONE);
                ivImageEditDelete.setEnabled(false);
                rl_note.setVisibility(View.GONE);
                llImageEditFuncBar.setVisibility(View.VISIBLE);
                hideKeyboard(getWindow().getDecorView());
                if(imageEditView.getMode()==3){//选择模式
                    curFunc=lastMode;
                    clearRes();
                    onFuncBarSelect(curFunc);
                }
                ivImageEditDelete.setEnabled(true);
            }

            // The same reset with delete disabled; in mode 3 the view's selection is also cleared
            // before lastMode returns.
            @Override
            public void onNothingSelect() {
                rlImageEditMeasure.setVisibility(View.GONE);
                rlImageEditMeasureEdit.setVisibility(View.GONE);
                ivImageEditDelete.setEnabled(false);
                rl_note.setVisibility(View.GONE);
                llImageEditFuncBar.setVisibility(View.VISIBLE);
                hideKeyboard(getWindow().getDecorView());
                if (imageEditView.getMode()==3){//选择模式
                    curFunc=lastMode;
                    imageEditView.clearSelectIndex();
                    clearRes();
                    onFuncBarSelect(curFunc);
                }

            }
        });
        imageEditView.setOnSaveDataPrepared(new ImageEditView.OnSaveDataPrepared() {
            @Override
            public void onDataPrepared(List<Map<String, Object>> list) {
                // list_dat is refilled on the calling thread. The worker thread serializes it and
                // hands the text to the main-thread handler, which puts it into map_data, takes the
                // screenshot and saves the project; map_data is only touched on the main thread.
                // It takes its turn on the view, as the view's save threads do, so it never reads
                // list_dat while the next save refills it.
                list_dat.clear();
                list_dat.addAll(list);
                new Thread(){

                    @Override
                    public void run() {
                        super.run();
                        synchronized (imageEditView) {
                        handler.obtainMessage(0,gson.toJson(list_dat)).sendToTarget();
                        }
                    }
                }.start();

            }
        });
        imageEditView.setOnModeChangeListener(new ImageEditView.OnModeChangeListener() {
            @Override
            public void onModeChange(int newMode) {
                // Maps view modes to bar indexes: 1 to fun_line, 2 to fun_note and 4 to fun_rec.
                // Other modes leave the bar as it is. onFuncBarSelect then sets the same mode on
                // the view again.
                switch (newMode){
                    case 1://测量
                        curFunc=fun_line;
                        clearRes();
                        onFuncBarSelect(curFunc);
                        break;
                    case 2://评论
                        curFunc=fun_note;
                        clearRes();
                        onFuncBarSelect(curFunc);
                        break;
                    case 4://矩形
                        curFunc=fun_rec;
                        clearRes();
                        onFuncBarSelect(curFunc);
                        break;
                }
            }
        });
    }
    /**
     * Fills the input fields from the Data's string value by splitting on quote marks. Unit 3,
     * text 5" 3/8: inch 5, fraction 3/8; without a slash the fraction stays empty. Unit 4, text 6'
     * 2" 1/4: splitting on ' gives 6 and 2" 1/4, then splitting on " gives inch 2 and fraction
     * 1/4.
     */
    private void setEditText(Data data){
        switch (data.getUnit()){
            case 0:
            case 1:
            case 2:
                etImageEditLengthEnter.setText(""+data.getStringValue());
                break;
            case 3:
                String string=data.getStringValue();
                String inchOnlyStr="";
                String inchFraction="";
                if(string.contains("/")) {
                    inchOnlyStr = string.split("\"")[0].trim();
                    inchFraction = string.split("\"")[1].trim();
                }else
                    inchOnlyStr = string.split("\"")[0];

                etImageEditInchOnly.setText(inchOnlyStr);
                etImageEditInchOnly.setSelection(inchOnlyStr.length());
                tvImageEdit8Inch.setText(inchFraction);
                break;
            case 4:
                String string2=data.getStringValue();
                String feetStr=string2.split("'")[0].trim();
                String afterFeet=string2.split("'")[1].trim();

                String inchStr=afterFeet.split("\"")[0].trim();
                String feetFraction="";
                if(afterFeet.contains("/"))
                    feetFraction=afterFeet.split("\"")[1].trim();
                    etImageEditFeet.setText(feetStr);
                    etImageEditFeet.setSelection(feetStr.length());
                    etImageEditInch.setText(inchStr);
                    etImageEditInch.setSelection(inchStr.length());
                    tvImageEdit8Feet.setText(feetFraction);
                    break;

        }
    }
    /**
     * Each swatch is tagged with its index. A tap resets every swatch, marks the tapped one,
     * updates the current-color icon and sets the view's line color.
     */
    private void initColorBar() {
        for (int i = 0; i < ll_color.getChildCount(); i++) {
            final ImageView imageView=(ImageView)ll_color.getChildAt(i);
            imageView.setTag(i);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    colorIndex=(int)v.getTag();
                    clearColor();
                    switch (colorIndex){
                        case 0:
                            imageView.setImageResource(R.drawable.color_red_selected);
                            iv_color.setImageResource(R.drawable.color_red_current);
                            imageEditView.setLineColor(Color.parseColor("#FF2E57"));
                            break;
                        case 1:
                            imageView.setImageResource(R.drawable.color_yellow_selected);
                            iv_color.setImageResource(R.drawable.color_yellow_current);
                            imageEditView.setLineColor(getResources().getColor(R.color.app_yellow));
                            break;
                        case 2:
                            imageView.setImageResource(R.drawable.color_green_selected);
                            iv_color.setImageResource(R.drawable.color_green_current);
                            imageEditView.setLineColor(Color.parseColor("#00D49A"));
                            break;
                        case 3:
                            imageView.setImageResource(R.drawable.color_blue_selected);
                            iv_color.setImageResource(R.drawable.color_blue_current);
                            imageEditView.setLineColor(Color.parseColor("#54A3FA"));
                            break;
                        case 4:
                            imageView.setImageResource(R.drawable.color_white_selected);
                            iv_color.setImageResource(R.drawable.color_white_current);
                            imageEditView.setLineColor(Color.WHITE);
                            break;
                        case 5:
                            imageView.setImageResource(R.drawable.color_black_selected);
                            iv_color.setImageResource(R.drawable.color_black_current);
                            imageEditView.setLineColor(Color.BLACK);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Puts every swatch back to its normal image and tags it again with its index.
     */
    private void clearColor() {
        for (int i = 0; i < ll_color.getChildCount(); i++) {
            final ImageView imageView=(ImageView) ll_color.getChildAt(i);
            imageView.setTag(i);
            switch (i){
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
     * Tags each bar child with its index and wires its taps; the fun_* constants depend on this
     * child order.
     */
    private void initFuncBar() {
        int funcNum=llImageEditFuncBar.getChildCount();
        for (int i=0;i<funcNum;i++){
            final LinearLayout ll= (LinearLayout) llImageEditFuncBar.getChildAt(i);
            ll.setTag(i);
            // The if governs only the next statement, so only child 0 gets the press-and-release
            // touch listener. Every child gets the click listener below.
            if (i==0)

            ll.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            curFunc=0;
                            clearRes();
                            onFuncBarSelect(curFunc);
                            break;
                        case MotionEvent.ACTION_UP:
                            // Releasing returns every item to normal and leaves nothing
                            // highlighted.
                            curFunc=-1;
                            clearRes();

                            break;
                    }
                    // Returning false leaves the event to the view, so the click listener still
                    // runs.
                    return false;
                }
            });
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index= (int) ll.getTag();
                    // Child 0 first resets the bar; the common path below then selects it.
                    if(index==0){
                        curFunc=index;
                        clearRes();
                    }
                    // Any child but the color one becomes lastMode. Tapping color while it is
                    // selected closes the swatches and returns to lastMode; otherwise color is
                    // selected.
                    if (index!=fun_color){
                        lastMode=index;
                        curFunc=index;
                    }else if(curFunc==index){
                        ll_color.setVisibility(View.GONE);
                        curFunc=lastMode;
                        imageEditView.clearSelectIndex();
                    }else {
                        curFunc=fun_color;
                    }
                    clearRes();
                    onFuncBarSelect(curFunc);
                }
            });
        }
    }

    private void onFuncBarSelect( int index) {
        curFunc=index;
        LinearLayout llT= (LinearLayout) llImageEditFuncBar.getChildAt(index);
        ImageView ivT= (ImageView)llT.getChildAt(0);
        TextView tvT=(TextView)llT.getChildAt(1);
        tvT.setTextColor(getResources().getColor(R.color.app_yellow));

        switch (index){
            case 0://撤销
                ivT.setImageResource(R.drawable.revoke_press);
                break;
            case fun_color://颜色
                ll_color.setVisibility(View.VISIBLE);
                ivT.setImageResource(R.drawable.color_selected);
                imageEditView.setLineColor(0);
                break;
            case fun_note://评论
                ivT.setImageResource(R.drawable.note_selected);
                imageEditView.setMode(2);
                break;
            case fun_rec://矩形
                ivT.setImageResource(R.drawable.rectangle_sel);
                imageEditView.setMode(4);
                break;
            case fun_line://测量
                ivT.setImageResource(R.drawable.distance_selected);
                imageEditView.setMode(1);
                break;
        }
    }

    /**
     * Returns every bar item to white text and its normal icon, with the color item's icon
     * following colorIndex, and hides the swatch row.
     */
    private void clearRes() {
        int funcNum=llImageEditFuncBar.getChildCount();
        ll_color.setVisibility(View.GONE);
        for (int i=0;i<funcNum;i++){
            LinearLayout llT= (LinearLayout) llImageEditFuncBar.getChildAt(i);
            ImageView ivT= (ImageView)llT.getChildAt(0);
            TextView tvT=(TextView)llT.getChildAt(1);
            tvT.setTextColor(getResources().getColor(R.color.white));
            switch (i){
                case 0:
                    ivT.setImageResource(R.drawable.revoke_normal);
                    break;
                case 1:
                    switch (colorIndex){
                        case 0:
                            ivT.setImageResource(R.drawable.color_red_normal);
                            break;
                        case 1:
                            ivT.setImageResource(R.drawable.color_yellow_normal);
                            break;
                        case 2:
                            ivT.setImageResource(R.drawable.color_green_normal);
                            break;
                        case 3:
                            ivT.setImageResource(R.drawable.color_blue_normal);
                            break;
                        case 4:
                            ivT.setImageResource(R.drawable.color_white_normal);
                            break;
                        case 5:
                            ivT.setImageResource(R.drawable.color_black_normal);
                            break;
                    }
                    break;
                case 2:
                    ivT.setImageResource(R.drawable.note_normal);
                    break;
                case 3:
                    ivT.setImageResource(R.drawable.rectangle_normal);
                    break;
                case 4:
                    ivT.setImageResource(R.drawable.distance_normal);
                    break;
            }
        }
    }

    /**
     * Each resume saves the screenshot and record through the handler.
     */
    @Override
    protected void onResume() {
        super.onResume();
        handler.sendEmptyMessage(0);
    }

    /**
     * Readings of 0, and readings equal to the last accepted one, are dropped: the sequence 1.5,
     * 1.5, 2.0, 1.5 keeps the first, third and fourth. An accepted reading is applied to the
     * selected element and added to the history.
     */
    @Subscribe
    public void CJYData(CJY cjy){
        if(cjy.getDistance()==0)//距离为0时不显示
            return;
        if(cjy.getDistance()==lastData)//和上次数据相等时不显示
            return;
        lastData=cjy.getDistance();
        data=new Data();
        data.setValue(cjy.getDistance());
        data.setScale(decimal);
        data.setUnit(unit);
        // lengthEnter applies the reading to the view's selected element, the same call a
        // confirmed manual entry makes.
        imageEditView.lengthEnter(data.getValue());
        refreshValueList(data);
    }
    ValueChoseAdapter adapter_valueList;
    public void refreshValueList(Data data) {
        setEditText(data);
        tvImageEditLength.setText(data.getStr());
        // The history keeps at most 11 readings; once it holds 11, each new reading drops the
        // oldest. The first reading is added already chosen, and in the other branches the choice
        // moves to the newest entry.
        if(list_value.size()>10){
            // With 11 entries, removing the oldest leaves 10. The last of these is unchosen before
            // the new, chosen entry brings the count back to 11.
            list_value.removeFirst();
            list_value.get(list_value.size()-1).setChosed(false);
            list_value.add(new ValueChoseEntity(data,true));
            adapter_valueList.notifyDataSetChanged();
        }else if(list_value.size()==0){
            list_value.add(new ValueChoseEntity(data,true));
            adapter_valueList.notifyDataSetChanged();
            tvImageEditLength.setText(data.getStr());
        }else {
            list_value.get(list_value.size()-1).setChosed(false);
            list_value.add(new ValueChoseEntity(data,true));
            adapter_valueList.notifyDataSetChanged();
        }
    }
    /**
     * Delivered on the main thread, where the icon and toast calls must run. BLE_FOUND is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void BleMsg(BleMsg msg) {
        if (msg.getMsg().equals(BleService.BLE_FOUND)) {
        }else if(msg.getMsg().equals(BleService.CONNECT_SUCCESS)){
            connectSuccess();
        }else if(msg.getMsg().equals(BleService.CONNECT_FAIL)){
            showToast(getString(R.string.Connectfail));
        }else if(msg.getMsg().equals(BleService.DISCONNECTED)){
            disconnect();
        }
    }
    /**
     * Adapter on shows the grey icon, adapter off the closed one.
     */
    @Subscribe
    public void bleStatus(BleStatus status){
        if(status.isBleOn)
            iv_ble.setImageResource(R.drawable.bluetooth_grey_64);
        else
            iv_ble.setImageResource(R.drawable.ble_close);
    }
    /*
    * 项目名称更改了
    * */
    @Subscribe
    public void nameChanged(ProjectNameChanged projectNameChanged){
        // Stores the new name in the record and persists it. nameChange below updates projectName,
        // which the export file names and the PDF title use.
        map_data.put("name",projectNameChanged.name);
        SPUtils.updataProjet(mContext,map_data);
    }
    /*
    * 项目设置了新单位
    * */

    @Subscribe
    public void unitChanged(UnitChange unitChange){
        // The shown length is the current data, shown again in the new unit. The unit is
        // saved both to the project and as the global default.
        unit=unitChange.unit;
        map_data.put("unit",""+unit);
        imageEditView.setUnit(unit);
        tvImageEditUnit.setText(ValueFinal.getUnit(unit));
        data.setUnit(unit);
        if(!checkIsEmpty(tvImageEditLength.getText().toString())) {
            etImageEditLengthEnter.setText(""+ Data.getData(tvImageEditLength.getText().toString(),unit,decimal).getStringValue());
            tvImageEditLength.setText(data.getStr());
        }
        setEditText(data);
        SPUtils.saveUnit(mContext,unit+"");
        SPUtils.updataProjet(mContext,map_data);

        // Shows the input group for the unit: the single field for 0 to 2, the inch and fraction
        // row for 3, and the feet, inch and fraction row for 4.
        switch (unit){
            case 0:
            case 1:
            case 2:
                rlImageEditInputMInchFeet.setVisibility(View.VISIBLE);
                llImageEditInputFeet8.setVisibility(View.GONE);
                llImageEditInputInch8.setVisibility(View.GONE);
                break;
            case 3:
                rlImageEditInputMInchFeet.setVisibility(View.GONE);
                llImageEditInputFeet8.setVisibility(View.GONE);
                llImageEditInputInch8.setVisibility(View.VISIBLE);
                break;
            case 4:
                rlImageEditInputMInchFeet.setVisibility(View.GONE);
                llImageEditInputFeet8.setVisibility(View.VISIBLE);
                llImageEditInputInch8.setVisibility(View.GONE);
                break;
        }
    }

    /*
    * 项目设置了新精度
    * */
    @Subscribe
    public void decimalChanged(DecimalChange decimalChange){
        // Updates the view and saves the precision to the record and the global default. The
        // length field's input type follows on the next keyboard-button tap.
        decimal=decimalChange.decimal;
        map_data.put("decimal",""+decimal);
        imageEditView.setDecimal(decimal);
        SPUtils.saveDecimal(mContext,decimal+"");
        SPUtils.updataProjet(mContext,map_data);
    }

    /**
     * Receives the same event as nameChanged and keeps the in-memory name in step.
     */
    @Subscribe
    public void nameChange(ProjectNameChanged projectNameChanged){
        projectName=projectNameChanged.name;
    }
    void connectSuccess(){
        this.iv_ble.setImageResource(R.drawable.bluetooth_blue_64);
    }
    void disconnect(){
        this.iv_ble.setImageResource(R.drawable.bluetooth_grey_64);
    }
    /**
     * Also receives every BleStatus event; when the adapter turns off it sets the disconnected
     * icon.
     */
    @Subscribe
    public void BleStatus(BleStatus bleStatus){
        if(!bleStatus.isBleOn){
            disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Renders the view at its own mWidth by mHeight into a PNG named for the project, deleting any
     * file already there, then adds it to the gallery and requests a media scan. It returns the
     * file, or null when opening or writing the stream throws.
     */
    public File saveBitmap() {
        Log.e(TAG, "保存图片");

        try {
            File f= ProjectImageEditActivity.this.createOriImageFile(projectName);
            if(f.exists()){
                f.delete();
            }
            FileOutputStream fos = new FileOutputStream(f);
                // The quality value 90 has no effect for PNG, which is lossless.
                createViewBitmap(imageEditView,imageEditView.getmWidth(),imageEditView.getmHeight()).compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
            showSuccess();
            Log.i(TAG, "已经保存");
            // The gallery entry takes imgNameOri as its title.
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), f.getPath(), imgNameOri, null);
            // The scan broadcast gets a content Uri from the app's FileProvider authority, the
            // package name plus .provider.
            Uri uri = FileProvider.getUriForFile(mContext, getPackageName() + ".provider", f);
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            return f;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * The prefix is the project name plus a yyyyMMdd_HHmmss stamp, so it always meets
     * createTempFile's three-character minimum. createTempFile adds a generated part between the
     * prefix and .pdf, so each export gets a new file.
     */
    @SuppressLint("SimpleDateFormat")
    private File createPDFfile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = projectName + timeStamp;

        File file=new File("data/data/com.calmetix.swinger.dl/Prexiso");
        // The folder is created on first use.
        if(!file.exists()) {
            file.mkdirs();
        }
        return File.createTempFile(imageFileName, ".pdf", file);
    }
    /**
     * 将多个图片添加到一个pdf文件中，每张图片一页
     *
     * @param bitmaps  the bitmap
     * @param pdfFile  the pdf file
     * @return file file
     */
    public File saveBitmapForPdf(List<Bitmap> bitmaps, File pdfFile) {


        PdfDocument document = new PdfDocument();
        // A4 width in points: the width in thousandths of an inch times 72, divided by 1000 in
        // integer math, about 595.
        int mediaWidth = PrintAttributes.MediaSize.ISO_A4.getWidthMils() * 72 / 1000;

        int titlePadding=Dp2pxUtil.dip2px(mContext,15);
        int margin=20;
        int logoWidth=Dp2pxUtil.dip2px(mContext,60);
        int topMargin=30;
        // The picture spans the page minus 20 on each side, about 555 wide.
        int bitmapWidthMax=mediaWidth-margin*2;


        // The scale fits the first bitmap to that width and is used for every page. Example: a
        // 1110 by 1600 bitmap scales by 0.5 to 555 by 800.
        float scale=(float) bitmapWidthMax/ bitmaps.get(0).getWidth();//缩放大小

        int bitmapHeight=(int) (scale* bitmaps.get(0).getHeight());

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // contentHeight marks the end of the header block: picture height, twice the title
        // padding, 20, and then the title layout's height. The logo, rule and notes are placed
        // from it.
        int contentHeight = bitmapHeight+2*titlePadding+20;
        int lineHeight=2;
        // The picture is drawn below the title, moved down by twice the title padding plus 40.
        matrix.postTranslate(margin,titlePadding*2+40);
        float noteSize=12;
        float titleSize=20;
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TextPaint titlePaint= new TextPaint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(Color.BLACK);
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setTextSize(sp2px(titleSize));

        TextPaint notePaint= new TextPaint(Paint.ANTI_ALIAS_FLAG);
        notePaint.setColor(Color.BLACK);
        notePaint.setStyle(Paint.Style.FILL);
        notePaint.setTextSize(sp2px(noteSize));

        Paint linePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(Dp2pxUtil.dip2px(mContext,lineHeight));
        linePaint.setColor(Color.BLACK);
       Bitmap logo= BitmapFactory.decodeResource(getResources(),R.drawable.prexiso_black);

        StaticLayout staticLayout=new StaticLayout(projectName, titlePaint, bitmapWidthMax, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        contentHeight+=staticLayout.getHeight();
        // Page height is contentHeight plus 100 dp, plus each note's wrapped height and 10 more,
        // the same steps the drawing loop takes.
        int mediaHeight=contentHeight+Dp2pxUtil.dip2px(mContext,100);

        Matrix matrix2=new Matrix();
        scale= logo.getWidth()/Dp2pxUtil.dip2px(mContext,100);
        matrix2.postScale(scale, scale);
        matrix2.postTranslate(0,100);

        // Notes are measured with the same paint, width and numbering prefix used to draw them, so
        // the page is tall enough for the text drawn.
        List<String> note_list=imageEditView.getNoteList();
        for (int j = 0; j < note_list.size(); j++) {
            String note=(j+1)+"."+note_list.get(j);
            StaticLayout staticLayout2=new StaticLayout(note, notePaint, bitmapWidthMax, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            mediaHeight+=staticLayout2.getHeight();
            mediaHeight+=10;
        }

        for (int i = 0; i < bitmaps.size(); i++) {
            // Every page has the same size, and its page number is the bitmap's index.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(mediaWidth, mediaHeight, i).create();
            PdfDocument.Page page = document.startPage(pageInfo);


            Canvas canvas = page.getCanvas();
            canvas.drawBitmap(bitmaps.get(i), matrix, mPaint);//主图

            // The logo sits at the right margin from contentHeight down, its height 0.31 of its
            // width. The rule at contentHeight plus 30 runs from the left margin to the logo's
            // left edge.
            canvas.drawBitmap(logo,null,new RectF(mediaWidth-logoWidth-margin,contentHeight,(mediaWidth-margin),(int) (logoWidth*0.31)+contentHeight),mPaint);

            canvas.drawLine(margin,contentHeight+topMargin,mediaWidth-logoWidth-margin,contentHeight+topMargin,linePaint);
            // StaticLayout draws at the canvas origin, so the origin is moved to the title
            // position and moved back afterwards.
            canvas.translate(margin,titlePadding);//主标题
            staticLayout.draw(canvas);
            canvas.translate(-margin,-titlePadding);

            // The NOTE heading baseline is at contentHeight plus 120. Notes start at plus 150,
            // each one moving down by its height plus 10.
            canvas.drawText("NOTE",margin,contentHeight+120,titlePaint);//note

            int transY=contentHeight+150;//note_text

            for (int j = 0; j < note_list.size(); j++) {
                canvas.translate(margin,transY);

                String note=(j+1)+"."+note_list.get(j);
                StaticLayout staticLayout2=new StaticLayout(note, notePaint, bitmapWidthMax, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                staticLayout2.draw(canvas);

                canvas.translate(-margin,-transY);
                transY+=staticLayout2.getHeight();
                transY+=10;
            }

            document.finishPage(page);
        }




        OutputStream out = null;
        try {
            out = new FileOutputStream(pdfFile);
            document.writeTo(out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The document is closed whatever happened, and the scan is requested only after the
            // stream closes without error.
            document.close();
            if (out != null) {
                try {
                    out.close();
                    Uri uri = FileProvider.getUriForFile(mContext, getPackageName() + ".provider", pdfFile);
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The file is returned even when writing failed.
        return pdfFile;
    }

    /**
     * Renders the view, writes it as a one-page PDF to a new file and opens it. A failure to
     * create the file is only logged.
     */
    public void openPDF(){
        List<Bitmap> bitmaps=new ArrayList<>();
        Bitmap pageBitmap = ProjectImageEditActivity.this.createViewBitmap(imageEditView,imageEditView.getmWidth(),imageEditView.getmHeight());
        bitmaps.add(pageBitmap);
        File pdf= null;
        try {
            pdf = saveBitmapForPdf(bitmaps,createPDFfile());
            Log.i(TAG, "openPDF: "+pdf.getAbsolutePath());
            Log.i(TAG, "openPDF: "+pdf.getPath());
            OpenFIlesUtil.openFile(mContext,pdf);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Buffer the save listener refills; the worker thread serializes it with gson.
     */
    List<Map<String,Object>> list_dat=new ArrayList<>();
    /**
     * Runs on the main thread, so map_data and the views are only changed there.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Message 0 is sent without an object from onResume and onBackPressed, and with one
            // from the save worker.
            if(msg.what==0){
                // A save's message carries the serialized elements.
                if(msg.obj!=null){
                    map_data.put("data",(String)msg.obj);
                    map_data.put("time",""+Calendar.getInstance().getTimeInMillis());
                }
                // Every message 0 replaces the stored screenshot with a fresh render of the view,
                // then persists the record and tells lists to refresh.
                map_data.put("screenShot",BitmapToBase64.bitmapToBase64(createViewBitmap(imageEditView,imageEditView.getmWidth(),imageEditView.getmHeight())));

                SPUtils.updataProjet(mContext,map_data);
                EventBus.getDefault().post(new RefreshDeviceList());
            }
        }
    };

    /**
     * Last accepted reading, starting at 0; CJYData drops a reading equal to it.
     */
    float lastData=0;

    /**
     * The keyboard opening switches to the edit panel only when the note editor is hidden and the
     * view has a selection.
     */
    @Override
    public void keyBoardShow(int height) {
        Log.i(TAG, "keyBoardShow: ");
        if(rl_note.getVisibility()==View.VISIBLE)//若显示note
            return;
        if(imageEditView.getSelectIndex()==-1)//若未选中任何item
            return;
        manualInput=true;
        rlImageEditMeasureEdit.setVisibility(View.VISIBLE);
        rlImageEditMeasure.setVisibility(View.GONE);
    }

    /**
     * With the note editor up, nothing changes. With no selection, both panels hide. Otherwise
     * manual input ends and the measure panel returns, unless the fraction-popup flag is set.
     */
    @Override
    public void keyBoardHide(int height) {
        Log.i(TAG, "keyBoardHide: ");
        if(rl_note.getVisibility()==View.VISIBLE)
            return;

            if(imageEditView.getSelectIndex()==-1){//若未选中任何item
                rlImageEditMeasure.setVisibility(View.GONE);
                rlImageEditMeasureEdit.setVisibility(View.GONE);
                return;
            }
            if (!isShowPPWClik) {
                manualInput = false;
                rlImageEditMeasureEdit.setVisibility(View.GONE);
                rlImageEditMeasure.setVisibility(View.VISIBLE);
            }
    }

}
