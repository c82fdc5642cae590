/*
 * Edits one measurement table project. It loads a stored project or creates a new one, shows it in
 * an ExcelView grid, and fills cells either from laser distances arriving as CJY events or from
 * typed input. Every table change starts a saveData thread. That thread writes the rows as JSON, a
 * timestamp and a Base64 screenshot into map_data and stores it through SPUtils. map_data is also
 * the lock that the main-thread subscribers hold when they change it. Popups handle settings,
 * deletion, export to .xls or image, and picking from recent readings. Keyboard show and hide
 * callbacks swap the measure and edit panels and slide the views clear of the keyboard.
 */
package com.calmetix.swinger.dl.ui.project;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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
import com.google.gson.reflect.TypeToken;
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
import com.calmetix.swinger.dl.module.ValueChoseEntity;
import com.calmetix.swinger.dl.parse.CJY;
import com.calmetix.swinger.dl.service.BleService;
import com.calmetix.swinger.dl.ui.bleScan.BleScanActivity;
import com.calmetix.swinger.dl.utils.BitmapToBase64;
import com.calmetix.swinger.dl.utils.Dp2pxUtil;
import com.calmetix.swinger.dl.utils.ExcelUtil;
import com.calmetix.swinger.dl.utils.OpenFIlesUtil;
import com.calmetix.swinger.dl.utils.SPUtils;
import com.calmetix.swinger.dl.utils.SoftKeyBoardListener;
import com.calmetix.swinger.dl.utils.Utils;
import com.calmetix.swinger.dl.widget.ExcelView;
import com.calmetix.swinger.dl.widget.PopupwindowNotice;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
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

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Implements the soft keyboard listener so that keyBoardShow and keyBoardHide can swap the measure
 * and typing panels and undo the keyboard slide animations.
 */
public class ExcelActivity extends BaseActivity implements SoftKeyBoardListener.OnSoftKeyBoardChangeListener {

    /**
     * Opens an existing project. onCreate checks the "Id" extra first, so when it is present the
     * stored record is loaded and any "Name" extra is ignored.
     */
    public static void start(Context context, String projectId) {
        Intent intent = new Intent(context, ExcelActivity.class);
        intent.putExtra("Id", projectId);
        context.startActivity(intent);
    }

    /**
     * Opens a new project with the given name. With no "Id" extra, onCreate creates and stores a
     * fresh record under a time-based id.
     */
    public static void start1(Context context, String projectName) {
        Intent intent = new Intent(context, ExcelActivity.class);
        intent.putExtra("Name", projectName);
        context.startActivity(intent);
    }

    @BindView(R.id.rl_parent)
    LinearLayout rl_parent;
    @BindView(R.id.view_bottom)
    View view_Bottom;
    @BindView(R.id.iv_header_back)
    ImageView ivHeaderBack;
    @BindView(R.id.iv_header_right)
    ImageView ivHeaderRight;
    @BindView(R.id.iv_header_right2)
    ImageView iv_ble;
    @BindView(R.id.rl_imageEdit_measure)
    RelativeLayout rlImageEditMeasure;
    @BindView(R.id.rl_imageEdit_measure_edit)
    RelativeLayout rlImageEditMeasureEdit;
    @BindView(R.id.iv_imageEdit_delete)
    ImageView ivImageEditDelete;
    @BindView(R.id.iv_imageEdit_confirm)
    ImageView ivImageEditConfirm;
    @BindView(R.id.iv_imageEdit_laser)
    ImageView ivImageEditLaser;
    @BindView(R.id.et_imageEdit_lengthEnter)
    EditText etImageEditLengthEnter;
    @BindView(R.id.iv_imageEdit_keyboard)
    ImageView ivImageEditKeyboard;
    @BindView(R.id.iv_imageEdit_closeKeyboard)
    ImageView ivImageEditCloseKeyboard;
    @BindView(R.id.iv_imageEdit_confirm_edit)
    ImageView ivImageEditConfirmEdit;
    @BindView(R.id.excelView)
    ExcelView excelView;
    @BindView(R.id.tv_imageEdit_length)
    TextView tvImageEditLength;
    @BindView(R.id.tv_excel_addRow)
    TextView tvExcelAddRow;

    boolean isFirtShow = true;
    /**
     * The project record as string pairs: name, id, time, type, unit, decimal, data and
     * screenShot. The same object serves as the lock shared by saveData threads and the
     * subscribers that change the record.
     */
    Map<String, String> map_data = new HashMap<>();

    RelativeLayout.LayoutParams params;

    private PopupWindow ppw_setting;
    ObjectAnimator objectAnimator_up;
    ObjectAnimator objectAnimator_down;
    ObjectAnimator objectAnimator_editView;

    ObjectAnimator objectAnimator_editView_down;

    private PopupwindowNotice ppw_delete;
    private PopupWindow ppw_export;
    private PopupWindow ppw_valueList;


    /**
     * Unit index and decimal count passed to Data for every reading and parse. The defaults 0 and
     * 2 are replaced in onCreate from the project or from the global settings.
     */
    private int unit = 0;
    private int decimal = 2;
    /**
     * History of recent readings shown in the value-list popup. refreshValueList keeps at most 11
     * entries, and only the newest is marked chosen.
     */
    private LinkedList<ValueChoseEntity> list_value = new LinkedList<>();
    /**
     * The current reading. It is replaced by each new laser value, by a pick from the history
     * popup, or by the parse on confirm, which can leave it null.
     */
    private Data data = new Data();
    private String projectId;
    private String projectName;
    /**
     * The previous laser distance, kept so that a repeated identical reading is ignored.
     */
    private float lastData = 0;
    /**
     * True while the keyboard is up or typing was started. While it is true, the value-list popup
     * cannot open.
     */
    private boolean manualInput = false;

    ValueChoseAdapter adapter_valueList;

    /**
     * Keyboard height in pixels, recomputed on every layout pass. The handler uses it to work out
     * how far to lift the table.
     */
    int realKeyboardHeight = 0;

    /**
     * Raised for 500 ms after typed input is confirmed, so that the keyboard-hide callback that
     * follows leaves both panels hidden.
     */
    boolean isInputConfirm = false;

    LinearLayout ll_editName;
    LinearLayout ll_unit;
    LinearLayout ll_decimal;
    LinearLayout ll_export;
    LinearLayout ll_delete;

    TextView tv_export_cancel;
    TextView tv_export_jpg;
    TextView tv_export_pdf;

    RecyclerView rv_valueList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excel);
        ButterKnife.bind(this);
        // Registered before any other setup so that Bluetooth, reading and settings events reach
        // this screen. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        iv_ble.setVisibility(View.VISIBLE);
        // Three icon states: blue when a device is connected, grey when Bluetooth is on but
        // nothing is connected, and the closed icon when the adapter is off.
        if (BleService.curDevice != null) {
            iv_ble.setImageResource(R.drawable.bluetooth_blue_64);
        } else {
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                iv_ble.setImageResource(R.drawable.bluetooth_grey_64);
            } else {
                iv_ble.setImageResource(R.drawable.ble_close);
            }
        }
        // Delete stays disabled until a cell, line or column is selected through the grid
        // listener.
        ivImageEditDelete.setEnabled(false);
        ivHeaderRight.setVisibility(View.VISIBLE);
        ivHeaderRight.setImageResource(R.drawable.point);
        // Routes keyboard visibility changes to keyBoardShow and keyBoardHide below.
        SoftKeyBoardListener.setListener(this, this);
        //打开已有项目
        if (getIntent().getStringExtra("Id") != null) {
            projectId = getIntent().getStringExtra("Id");
            // Reads the stored record for this id. Its "data" entry holds the table as a JSON list
            // of rows of strings.
            map_data = SPUtils.getProjectData(mContext, projectId);
            Type type = new TypeToken<List<List<String>>>() {
            }.getType();
            // Gson rebuilds the nested string lists through the TypeToken. This local data hides
            // the field of the same name.
            List<List<String>> data = gson.fromJson(map_data.get("data"), type);
            excelView.setData(data);
            projectName = map_data.get("name");
            // A new table stores the defaults and unitChanged and decimalChanged store changes; a
            // project stored without them keeps m and 2 decimals.
            if (map_data.containsKey("unit"))
                unit = Integer.parseInt(map_data.get("unit"));
            if (map_data.containsKey("decimal"))
                decimal = Integer.parseInt(map_data.get("decimal"));
        } else {
            // A new project's id is the creation time in milliseconds. It is stored at once with
            // type "1" and the default unit and decimals, so it exists even if nothing is entered.
            projectId = "" + Calendar.getInstance().getTimeInMillis();
            projectName = getIntent().getStringExtra("Name");
            map_data.put("name", projectName);
            map_data.put("id", projectId);
            map_data.put("time", "" + Calendar.getInstance().getTimeInMillis());
            map_data.put("type", "1");
            // A new project starts from the global unit and decimal settings, which SPUtils stores
            // as strings.
            unit = Integer.parseInt(SPUtils.getUnit(mContext));
            decimal = Integer.parseInt(SPUtils.getDecimal(mContext));
            map_data.put("unit", "" + unit);
            map_data.put("decimal", "" + decimal);
            SPUtils.addProject(mContext, map_data);
            // Posts RefreshDeviceList, the same event each save posts, so that subscribers
            // elsewhere reload.
            EventBus.getDefault().post(new RefreshDeviceList());
        }
        // Double click opens the typing panel with the keyboard, single click shows the measure
        // panel and hides the keyboard, and a line or column click hides both panels. All three
        // enable delete.
        excelView.setOnGridSelectListener(new ExcelView.OnGridSelectListener() {
            @Override
            public void onGridDoubleClick(View v, int index1, int index2, String value) {
                rlImageEditMeasureEdit.setVisibility(View.VISIBLE);
                rlImageEditMeasure.setVisibility(View.GONE);
                tvImageEditLength.setText(value);
                etImageEditLengthEnter.setText(value);
                etImageEditLengthEnter.requestFocus();
                showKeyboad(etImageEditLengthEnter);
                ivImageEditDelete.setEnabled(true);
                // Remembered for handler message 0, which measures this cell's screen position to
                // decide how far to lift the table above the keyboard.
                clickedGrid = v;
            }

            @Override
            public void onGridClick(View v, int index1, int index2, String value) {
                rlImageEditMeasure.setVisibility(View.VISIBLE);
                rlImageEditMeasureEdit.setVisibility(View.GONE);
                tvImageEditLength.setText(value);
                etImageEditLengthEnter.setText(value);
                ivImageEditDelete.setEnabled(true);
                clickedGrid = v;
                hideKeyboard(etImageEditLengthEnter);
            }

            @Override
            public void onLineColumnClick() {
                ivImageEditDelete.setEnabled(true);
                rlImageEditMeasureEdit.setVisibility(View.GONE);
                rlImageEditMeasure.setVisibility(View.GONE);
            }
        });
        excelView.setOnDataChangeListener(new ExcelView.OnDataChangeListener() {
            @Override
            public void onDataChange(List<List<String>> data) {
                // tableData is filled before the thread starts because saveData serializes this
                // field, not the list passed in. Both take their turn on map_data, so a save never
                // reads tableData while the next edit refills it.
                synchronized (map_data) {
                    tableData.clear();
                    tableData.addAll(data);
                }
                // A new thread is started for each change, so several saves can be pending at
                // once. Each one stores whatever tableData holds when it gets the lock, so the
                // last save to run writes the newest rows.
                new saveData().start();
            }
        });

        // Detects the soft keyboard from how much the visible window frame has shrunk, then lifts
        // the typing panel by the keyboard height.
        rl_parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int statusBarHeight;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rl_parent.getWindowVisibleDisplayFrame(r);
                //获得屏幕整体的高度
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                // Full root height minus the visible frame height. For example, 2000 minus a
                // visible 1100 gives 900 when the keyboard is up.
                int heightDifference = screenHeight - (r.bottom - r.top);
                if (heightDifference > 200) {//高度差大于200像素
                    statusBarHeight = 0;
                }
                //获取status_bar_height资源的ID
                try {
                    // The status bar height comes from an internal dimension read by reflection.
                    // If that fails, statusBarHeight keeps its earlier value, which starts at 0.
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object obj = c.newInstance();
                    Field field = c.getField("status_bar_height");
                    int statusBarHeightId = Integer.parseInt(field.get(obj).toString());
                    statusBarHeight = mContext.getResources().getDimensionPixelSize(statusBarHeightId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //键盘显示高度 = 屏幕整体的高度 - statusBarHeight - 无法使用区域的高度（比如虚拟导航栏就算在内）
                realKeyboardHeight = heightDifference - statusBarHeight - getNavigationBarHeight();
                if (realKeyboardHeight > 200) {
                    Log.e("键盘", "keyboard height(单位像素) = " + realKeyboardHeight);
                    // Message 0 makes the handler slide the table so that the clicked cell sits
                    // above the keyboard and its panel.
                    handler.sendEmptyMessage(0);
                    // Both animators are rebuilt on each layout pass that finds the keyboard. Only
                    // the upward one starts here; keyBoardHide starts the downward one.
                    objectAnimator_editView = ObjectAnimator.ofFloat(rlImageEditMeasureEdit, "translationY", new float[]{0, -realKeyboardHeight});
                    objectAnimator_editView.setDuration(100);//设置动画持续时间
                    objectAnimator_editView.start();
                    objectAnimator_editView_down = ObjectAnimator.ofFloat(rlImageEditMeasureEdit, "translationY", new float[]{-realKeyboardHeight, 0});
                    objectAnimator_editView_down.setDuration(100);//设置动画持续时间
                }
            }
        });

        // All popups and animators are built here, before any click can show or start them.
        initSettingPpw();
        initDeletePPw();
        initMeasure();
        initExport();
        initValueListPPw();
        initAnim();

    }

    /**
     * 检查当前手机有无虚拟导航（虚拟按键？）
     **/
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");//判断有没有物理按键
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    /**
     * 是否存在虚拟按键
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isNavigationBarShow(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realDm = new DisplayMetrics();
        display.getRealMetrics(realDm);
        int heightReality = realDm.heightPixels;//当前设备真实的屏幕高度
        int widthReality = realDm.widthPixels;//当前设备真实的屏幕宽度

        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int heightNow = dm.heightPixels;//当前设备屏幕高度
        int widthNow = dm.widthPixels;//当前设备屏幕宽度

        return heightReality - heightNow > 0 || widthReality - widthNow > 0;//当前视图没有显示全
    }

    //底部虚拟按键栏的高度
    private int getNavigationBarHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = mContext.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            Resources resources = mContext.getResources();
            int navigationBarHeight = resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"));
            if (realSize.y - size.y > navigationBarHeight - 10)
                return navigationBarHeight;
            else
                return 0;
        } else {
            boolean menu = ViewConfiguration.get(mContext).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (!menu && !back) {
                Resources resources = mContext.getResources();
                int navigationBarHeightId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                int navigationBarHeight = resources.getDimensionPixelSize(navigationBarHeightId);
                return navigationBarHeight;
            }
        }
        return 0;
    }

    /**
     * Starting animators. realKeyboardHeight is still 0 at this point, so both downward animators
     * run from 0 to 0 until the layout listener or the handler replaces them. That keeps
     * keyBoardHide from moving anything before a keyboard has been measured.
     */
    private void initAnim() {
        objectAnimator_up = ObjectAnimator.ofFloat(excelView, "translationY", new float[]{0, -360});
        objectAnimator_up.setDuration(200);//设置动画持续时间
        objectAnimator_down = ObjectAnimator.ofFloat(excelView, "translationY", new float[]{realKeyboardHeight, 0});
        objectAnimator_down.setDuration(200);//设置动画持续时间

        objectAnimator_editView_down = ObjectAnimator.ofFloat(excelView, "translationY", new float[]{realKeyboardHeight, 0});
        objectAnimator_editView_down.setDuration(200);//设置动画持续时间

    }

    /**
     * Settings popup, 216 by 288 dp. Each item dismisses the popup after acting. The current unit
     * and decimal are handed to their settings screens.
     */
    private void initSettingPpw() {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.ppw_project_setting, null);
        ll_editName = view.findViewById(R.id.ll_ppw_projectSetting_editName);
        ll_unit = view.findViewById(R.id.ll_ppw_projectSetting_unitSetting);
        ll_decimal = view.findViewById(R.id.ll_ppw_projectSetting_decimal);
        ll_export = view.findViewById(R.id.ll_ppw_projectSetting_export);
        ll_delete = view.findViewById(R.id.ll_ppw_projectSetting_delete);
        ll_editName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditNameActivity.start(mContext, projectId, projectName);
                ppw_setting.dismiss();
            }
        });
        ll_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnitSettingActivity.start(mContext, unit);
                ppw_setting.dismiss();
            }
        });
        ll_decimal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DecimalSettingActivity.start(mContext, decimal);
                ppw_setting.dismiss();
            }
        });
        ll_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Utils.onWindowShow here is paired with Utils.onWindowDismiss in the export
                // popup's dismiss listener.
                ppw_export.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                ppw_setting.dismiss();
                Utils.onWindowShow( mContext);
            }
        });
        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ppw_delete.showPopupwindow(getWindow().getDecorView());
                ppw_setting.dismiss();
            }
        });
        ppw_setting = new PopupWindow(view, Dp2pxUtil.dip2px(mContext, 216), Dp2pxUtil.dip2px(mContext, 288));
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
     * Confirming removes the stored project, posts a list refresh and closes this screen. Cancel
     * only dismisses the popup.
     */
    private void initDeletePPw() {
        ppw_delete = new PopupwindowNotice(mContext);
        ppw_delete.setBtnType(2).setText(getString(R.string.deleteproject)).
                setLeftRightBtnClickListener(getString(R.string.Cancel), getString(R.string.Delete), new PopupwindowNotice.LeftRightBtnClickListener() {
                    @Override
                    public void onRightBtnClick() {
                        SPUtils.removeProject(mContext, projectId);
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
     * The two option views are relabelled: the one with the jpg id becomes EXCEL and the one with
     * the pdf id becomes JPG. Both exports ask for storage permission first and clear the grid
     * selection before running.
     */
    private void initExport() {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.ppw_save_image, null);
        tv_export_cancel = view.findViewById(R.id.tv_ppw_saveImage_cancel);
        tv_export_jpg = view.findViewById(R.id.tv_ppw_saveImage_jpg);
        tv_export_pdf = view.findViewById(R.id.tv_ppw_saveImage_pdf);
        ppw_export = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ppw_export.setOutsideTouchable(true);
        ppw_export.setFocusable(true);
        ppw_export.setAnimationStyle(R.style.pop_bottom);
        ppw_export.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Utils.onWindowDismiss(mContext);
            }
        });
        tv_export_jpg.setText("EXCEL");
        tv_export_jpg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxPermissions.request(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // 已经获取权限
                            excelView.clearSelectIndex();
                            openExel();
                            ppw_export.dismiss();
                        } else {
                            // 未获取权限
                            Toast.makeText(mContext, "Please open the storage permission.", Toast.LENGTH_SHORT).show();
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
        tv_export_pdf.setText("JPG");
        tv_export_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxPermissions.request(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // 已经获取权限
                            excelView.clearSelectIndex();
                            saveBitmap();
                            ppw_export.dismiss();
                        } else {
                            // 未获取权限
                            Toast.makeText(mContext, "Please open the storage permission.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

    }

    private void initMeasure() {
    }

    /**
     * Popup listing recent readings. A click marks only that entry as chosen, shows its text in
     * the length label and makes its Data the current reading.
     */
    private void initValueListPPw() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ppw_value_chose, null);
        rv_valueList = view.findViewById(R.id.rv_ppw_valueChose);
        ppw_valueList = new PopupWindow(view, Dp2pxUtil.dip2px(mContext, 160), ViewGroup.LayoutParams.WRAP_CONTENT);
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
                list_value.get(position).setChosed(true);
                adapter_valueList.notifyDataSetChanged();
                tvImageEditLength.setText(list_value.get(position).getData().getStr());
                data = list_value.get(position).getData();
                ppw_valueList.dismiss();
            }
        });
    }

    /**
     * Creates the file, sets up the workbook under the project name, writes the grid rows, then
     * opens the file one second later through the handler. An IOException is only printed and no
     * toast is shown.
     */
    private void openExel() {
        try {
            final File mFile = createExcelfile();
            ExcelUtil.initExcel(mFile.getAbsolutePath(), projectName);
            ExcelUtil.writeObjListToExcel(excelView.getData(), mFile.getAbsolutePath(), mContext);
            Log.i(TAG, "openPDF: " + mFile.getAbsolutePath());
            Log.i(TAG, "openPDF: " + mFile.getPath());
            showToast(getString(R.string.Excelhassavedto) + mFile.getAbsolutePath());

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    OpenFIlesUtil.openFile(mContext, mFile);
                }
            }, 1000);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * The prefix is the project name plus a 15-character timestamp, so createTempFile's
     * three-character minimum always holds. createTempFile also adds its own characters before
     * ".xls", so files never collide. The directory is created if it is missing.
     */
    private File createExcelfile() throws IOException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date date = new Date();
        String fileName = projectName + sdf.format(date);
        String path = "data/data/com.calmetix.swinger.dl/Prexiso";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return File.createTempFile(fileName, ".xls", file);
    }


    /**
     * Deletes any old file at the path, writes the table bitmap as PNG, adds it to MediaStore and
     * broadcasts a media scan using a FileProvider URI. Returns the file on success and null on an
     * I/O failure.
     */
    public File saveBitmap() {
        Log.e(TAG, "保存图片");
        try {
            File bitmapFile = createOriImageFile(projectName);
            if (bitmapFile.exists()) {
                bitmapFile.delete();
            }
            FileOutputStream out = new FileOutputStream(bitmapFile);
            // For PNG, Android ignores the quality argument, so 90 has no effect here.
            excelView.getBitmapByView().compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            showToast(getString(R.string.SavetoGallery));
            Log.i(TAG, "已经保存");
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmapFile.getPath(), imgNameOri, null);
            Uri contentUri = FileProvider.getUriForFile(mContext, getPackageName() + ".provider", bitmapFile);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
            mContext.sendBroadcast(mediaScanIntent);
            return bitmapFile;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Runs on the main thread. BLE_FOUND messages are ignored, and connect success, connect
     * failure and disconnect update the icon or show a toast.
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


    /**
     * Registered without a thread mode, so it runs on whichever thread posts the CJY event. A
     * distance of 0 and a repeat of the last distance are dropped. For example, readings 1.5, 1.5,
     * 2.0 and 1.5 are taken as 1.5, 2.0 and 1.5. lastData is updated even when the measure panel
     * is hidden and nothing is entered.
     */
    @Subscribe
    public void CJYData(CJY cjy) {
        if (cjy.getDistance() == 0)
            return;
        if (cjy.getDistance() == lastData)
            return;
        lastData = cjy.getDistance();
        data = new Data();
        data.setValue(cjy.getDistance());
        data.setScale(decimal);
        data.setUnit(unit);
        // A reading is entered into the selected cell and added to the history only while the
        // measure panel is showing.
        if (rlImageEditMeasure.getVisibility() == View.VISIBLE) {
            excelView.valueEnter(data.getStr());
            refreshValueList(data);
        }
    }

    /**
     * Shows the reading in the edit field and the label, then appends it as the only chosen entry.
     * From 0 entries the list grows to 11. At 11 it drops the oldest and adds one, so it stays at
     * 11.
     */
    public void refreshValueList(Data data) {
        setEditText(data);
        tvImageEditLength.setText(data.getStr());
        if (list_value.size() > 10) {
            list_value.removeFirst();
            list_value.get(list_value.size() - 1).setChosed(false);
            list_value.add(new ValueChoseEntity(data, true));
            adapter_valueList.notifyDataSetChanged();
        } else if (list_value.size() == 0) {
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
     * The edit field gets the getStringValue form, while the label elsewhere shows the getStr
     * form.
     */
    private void setEditText(Data data) {
        etImageEditLengthEnter.setText(data.getStringValue() + "");
    }

    /**
     * Sets the grey icon when Bluetooth turns on and the closed icon when it turns off. BleStatus
     * below also subscribes to this event.
     */
    @Subscribe
    public void bleStatus(BleStatus status) {
        if (status.isBleOn)
            iv_ble.setImageResource(R.drawable.bluetooth_grey_64);
        else
            iv_ble.setImageResource(R.drawable.ble_close);
    }

    /**
     * Persists the new name in the stored record under the map_data lock. nameChange below updates
     * the in-memory name from the same event.
     */
    @Subscribe
    public void nameChanged(ProjectNameChanged projectNameChanged) {
        synchronized (map_data) {
            map_data.put("name", projectNameChanged.name);
            SPUtils.updataProjet(mContext, map_data);
        }
    }

    /**
     * The new unit is stored in the field before the reparse below, so the redisplayed value and
     * later readings both use it.
     */
    @Subscribe
    public void unitChanged(UnitChange unitChange) {
        unit = unitChange.unit;
        synchronized (map_data) {
            map_data.put("unit", "" + unit);
            // The shown value is reparsed with the new unit only when it is not empty and parses
            // (a typed cell may hold any text). The unit is saved both as the global setting and
            // on this project.
            if (!checkIsEmpty(tvImageEditLength.getText().toString()) && Data.getData(tvImageEditLength.getText().toString(), unit, decimal) != null) {
                etImageEditLengthEnter.setText(Data.getData(tvImageEditLength.getText().toString(), unit, decimal).getStringValue() + "");
                tvImageEditLength.setText(Data.getData(tvImageEditLength.getText().toString(), unit, decimal).getStr());
            }
            SPUtils.saveUnit(mContext, unit + "");
            SPUtils.updataProjet(mContext, map_data);
        }
    }

    /**
     * Saves the new decimal count globally and on this project. The value already on screen is not
     * reformatted; only later readings and confirms use it.
     */
    @Subscribe
    public void decimalChanged(DecimalChange decimalChange) {
        decimal = decimalChange.decimal;
        synchronized (map_data) {
            map_data.put("decimal", decimal + "");
            SPUtils.saveDecimal(mContext, decimal + "");
            SPUtils.updataProjet(mContext, map_data);
        }
    }

    /**
     * Keeps projectName current for the settings screen and for export file names.
     */
    @Subscribe
    public void nameChange(ProjectNameChanged nameChanged) {
        projectName = nameChanged.name;
    }

    void connectSuccess() {
        iv_ble.setImageResource(R.drawable.bluetooth_blue_64);
    }

    void disconnect() {
        iv_ble.setImageResource(R.drawable.bluetooth_grey_64);
    }

    /**
     * When Bluetooth turns off, shows the disconnected icon through disconnect().
     */
    @Subscribe
    public void BleStatus(BleStatus bleStatus) {
        if (!bleStatus.isBleOn)
            disconnect();
    }

    /**
     * The keyboard counts as manual input, which blocks the value-list popup, and the typing panel
     * replaces the measure panel.
     */
    @Override
    public void keyBoardShow(int height) {
        Log.i(TAG, "keyBoardShow: ");
        manualInput = true;
        rlImageEditMeasureEdit.setVisibility(View.VISIBLE);
        rlImageEditMeasure.setVisibility(View.GONE);
        excelView.keyboardShow();
    }

    /**
     * Within 500 ms of a typed confirm, both panels stay hidden. Otherwise the measure panel comes
     * back. Either way the down animators run to undo any keyboard slide.
     */
    @Override
    public void keyBoardHide(int height) {
        Log.i(TAG, "keyBoardHide: ");
        manualInput = false;
        if (!isInputConfirm) {
            rlImageEditMeasureEdit.setVisibility(View.GONE);
            rlImageEditMeasure.setVisibility(View.VISIBLE);
            excelView.keyboardHide();
        }
        objectAnimator_editView_down.start();
        objectAnimator_down.start();
    }

    /**
     * Unregisters from EventBus, matching the registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.iv_header_back, R.id.iv_header_right, R.id.iv_header_right2, R.id.iv_imageEdit_delete, R.id.iv_imageEdit_keyboard,
            R.id.iv_imageEdit_laser, R.id.iv_imageEdit_confirm, R.id.iv_imageEdit_confirm_edit, R.id.iv_imageEdit_closeKeyboard,
            R.id.rl_imageEdit_measure, R.id.tv_excel_addRow, R.id.tv_imageEdit_length})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_header_back:
                killMyself();
                break;
            case R.id.iv_header_right:
                // The same header button toggles the settings popup open and closed.
                if (ppw_setting.isShowing()) {
                    ppw_setting.dismiss();
                } else {
                    ppw_setting.showAsDropDown(ivHeaderRight, Dp2pxUtil.dip2px(mContext, 28), 0, Gravity.BOTTOM);
                    Utils.onWindowShow( mContext);
                }
                break;
            case R.id.tv_excel_addRow:
                excelView.insertRow();
                break;
            case R.id.iv_header_right2:
                // With Bluetooth on, opens the scan screen. Otherwise it shows a notice, dims the
                // window to 0.6 alpha and restores full alpha when the notice is dismissed.
                if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    startActivity(new Intent(mContext, BleScanActivity.class));
                } else {
                    PopupwindowNotice ppw = new PopupwindowNotice(mContext);
                    ppw.setBtnType(1).
                            setTitle(mContext.getResources().getString(R.string.TurnonBluetooth)).
                            setText(mContext.getResources().getString(R.string.openble)).
                            setCenterBtnClickListener(mContext.getResources().getString(R.string.Gotit), new PopupwindowNotice.CenterBtnClickListener() {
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
                            Utils.setBackgroundAlpha(1f, mContext);
                        }
                    });
                }
                break;
            case R.id.tv_imageEdit_length:
                // The history popup opens only when the user is not typing and at least one
                // reading exists.
                if (manualInput || list_value.size() == 0) {
                    return;
                }
                if (ppw_valueList.isShowing()) {
                    ppw_valueList.dismiss();
                } else {
                    // Anchored at the bottom left, 72 dp in and 63 dp up plus the navigation bar
                    // height, so it sits above the measure panel.
                    ppw_valueList.showAtLocation(rlImageEditMeasure, Gravity.BOTTOM | Gravity.LEFT, Dp2pxUtil.dip2px(mContext, 72), Dp2pxUtil.dip2px(mContext, 63) + Utils.getNavigationBarHeight(mContext));
                }
                break;
            case R.id.rl_imageEdit_measure:
                break;
            case R.id.iv_imageEdit_closeKeyboard:
                rlImageEditMeasure.setVisibility(View.VISIBLE);
                rlImageEditMeasureEdit.setVisibility(View.GONE);
                manualInput = false;
                hideKeyboard(getWindow().getDecorView());
                excelView.keyboardHide();
                break;
            // An empty label just hides the panel and clears the selection. Otherwise the label is
            // parsed with the current unit and decimal. If the parse fails, data becomes null and
            // the panel closes without entering anything.
            case R.id.iv_imageEdit_confirm:
                String s = tvImageEditLength.getText().toString();
                if (checkIsEmpty(s)) {
                    rlImageEditMeasure.setVisibility(View.GONE);
                    ivImageEditDelete.setEnabled(false);
                    excelView.clearSelectIndex();
                    return;
                }
                data = Data.getData(tvImageEditLength.getText().toString(), unit, decimal);
                hideKeyboard(getWindow().getDecorView());
                rlImageEditMeasure.setVisibility(View.GONE);
                ivImageEditDelete.setEnabled(false);
                if (data == null)
                    return;
                excelView.valueEnter(data.getStr());
                excelView.clearSelectIndex();
                setEditText(data);
                break;
            // Typed text goes into the cell unparsed. The flag is raised before hiding the
            // keyboard, so the keyboard-hide callback that follows keeps both panels closed.
            case R.id.iv_imageEdit_confirm_edit:
                rlImageEditMeasureEdit.setVisibility(View.GONE);
                rlImageEditMeasure.setVisibility(View.GONE);
                excelView.valueEnter(etImageEditLengthEnter.getText().toString());
                excelView.clearSelectIndex();
                etImageEditLengthEnter.setText("");
                ivImageEditDelete.setEnabled(false);
                isInputConfirm = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isInputConfirm = false;
                    }
                }, 500);
                hideKeyboard(getWindow().getDecorView());
                break;
            // Needs a connected device. It vibrates for 100 ms and posts a distance command; any
            // reading that arrives is handled by CJYData.
            case R.id.iv_imageEdit_laser:
                if (BleService.curDevice == null) {
                    showToast(getString(R.string.Nodeviceconnected));
                    return;
                }
                Utils.Vibrate(mContext, 100);
                EventBus.getDefault().post(new CJYCommand(BleService.CJY_DISTANCE));
                break;
            // Delete is enabled only after a selection, and it clears data through the grid.
            case R.id.iv_imageEdit_delete:
                excelView.clearData();
                break;
            // Opens the typing panel with the cursor placed after any existing text.
            case R.id.iv_imageEdit_keyboard:
                rlImageEditMeasureEdit.setVisibility(View.VISIBLE);
                rlImageEditMeasure.setVisibility(View.GONE);
                etImageEditLengthEnter.requestFocus();
                etImageEditLengthEnter.setSelection(etImageEditLengthEnter.getText().length());
                showKeyboad(etImageEditLengthEnter);
                manualInput = true;
                break;
        }
    }

    /**
     * The last cell view clicked or double clicked in the grid, read by handler message 0.
     */
    View clickedGrid;

    /**
     * One save pass over the shared record. It is constructed on the main thread in onDataChange
     * and runs on its own thread.
     */
    class saveData extends Thread {
        List<List<String>> data;
        // Drawn on the main thread that creates the save: the views change under a worker drawing them.
        Bitmap screenShot = createScreenShot(excelView);

        @Override
        public void run() {
            super.run();
            // The main thread refills tableData and changes map_data only in its turn on map_data.
            synchronized (map_data) {
                map_data.put("data", gson.toJson(tableData));
                map_data.put("time", "" + Calendar.getInstance().getTimeInMillis());
                map_data.put("screenShot", BitmapToBase64.bitmapToBase64(screenShot));
                SPUtils.updataProjet(mContext, map_data);
            }
            // Posted after the lock is released, from the worker thread.
            EventBus.getDefault().post(new RefreshDeviceList());
        }
    }

    /**
     * The latest table rows, refilled by onDataChange and serialized by saveData. Both accesses
     * happen under the map_data lock.
     */
    List<List<String>> tableData = new ArrayList<>();
    /**
     * Created with the activity, so it handles messages on the main thread. It also carries the
     * delayed file open and the reset of the confirm flag.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                //选中格子的位置
                int[] location = new int[2];
                clickedGrid.getLocationOnScreen(location);
                //选中格子底部的位置
                int gridB = location[1] + dp2px(48);
                //获取手机底部的位置
                int h = getWindowManager().getDefaultDisplay().getHeight();
                // The cell bottom is its top plus 48 dp. It must stay above the keyboard plus 78
                // dp of panel. For example, with a 2000 px screen, an 800 px keyboard and 78 dp
                // equal to 234 px, the limit is 966. A cell at 1200 with a 144 px height ends at
                // 1344, so the table lifts by 378 px.
                if (gridB - (h - (realKeyboardHeight + dp2px(78))) > 0) {//上部遮住
                    float tranY = h - (realKeyboardHeight + dp2px(78)) - gridB;
                    objectAnimator_up = ObjectAnimator.ofFloat(excelView, "translationY", new float[]{0, tranY});
                    objectAnimator_up.setDuration(200);//设置动画持续时间
                    objectAnimator_down = ObjectAnimator.ofFloat(excelView, "translationY", new float[]{tranY, 0});
                    objectAnimator_down.setDuration(200);//设置动画持续时间
                    objectAnimator_up.start();
                } else {
                    // When the cell is already visible, the table does not move, and the down
                    // animator is reset to run from 0 to 0 so that keyBoardHide leaves it in
                    // place.
                    objectAnimator_down = ObjectAnimator.ofFloat(excelView, "translationY", new float[]{0, 0});
                    objectAnimator_down.setDuration(200);//设置动画持续时间

                }
            }
        }
    };
}
