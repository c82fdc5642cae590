/*
 * Runs the main screen: it lists saved projects, filters them by type, offers new-project creation
 * and shows Bluetooth state in the header. onCreate starts BleService and records which bonded
 * devices report as connected. It then requests location and storage permissions; on grant, the
 * header turns blue if the last saved MAC is among those devices, and otherwise a scan request is
 * posted over EventBus. Projects come from SPUtils as maps with "id" and "type" keys, and
 * refreshList copies them into the list the adapter displays. EventBus events from other
 * components recolour the Bluetooth icon or reload the list, and a consent popup appears on resume
 * until agreement is stored in preferences.
 */
package com.calmetix.swinger.dl.ui.main;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.clj.fastble.data.BleDevice;
import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.base.BaseActivity;
import com.calmetix.swinger.dl.message.BleConnectMsg;
import com.calmetix.swinger.dl.message.BleDisconnectMsg;
import com.calmetix.swinger.dl.message.BleMsg;
import com.calmetix.swinger.dl.message.BleStatus;
import com.calmetix.swinger.dl.message.ProjectNameChanged;
import com.calmetix.swinger.dl.message.RefreshDeviceList;
import com.calmetix.swinger.dl.module.Device;
import com.calmetix.swinger.dl.service.BleService;
import com.calmetix.swinger.dl.ui.bleScan.BleScanActivity;
import com.calmetix.swinger.dl.ui.project.AddProjectActivity;
import com.calmetix.swinger.dl.ui.project.ExcelActivity;
import com.calmetix.swinger.dl.ui.project.ProjectImageEditActivity;
import com.calmetix.swinger.dl.ui.project.SketchActivity;
import com.calmetix.swinger.dl.utils.Dp2pxUtil;
import com.calmetix.swinger.dl.utils.SPUtils;
import com.calmetix.swinger.dl.utils.Utils;
import com.calmetix.swinger.dl.widget.NoLineClickableSpan;
import com.calmetix.swinger.dl.widget.PopupwindowNotice;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    @BindView(R.id.tv_header_title)
    TextView tvHeaderTitle;
    @BindView(R.id.iv_header_back)
    ImageView ivHeaderBack;
    @BindView(R.id.iv_header_ble)
    ImageView ivHeaderBle;
    @BindView(R.id.iv_header_right)
    ImageView ivHeaderRight;
    @BindView(R.id.iv_header_right2)
    ImageView iv_search;
    @BindView(R.id.rv_main)
    RecyclerView rvMain;
    @BindView(R.id.iv_main_arrow)
    ImageView iv_arrow;   //收起下拉选项
    @BindView(R.id.ll_main_empty)
    LinearLayout llMainEmpty;
    @BindView(R.id.ll_mian_list)
    LinearLayout llMianList;
    @BindView(R.id.tv_main_projectNum)
    TextView tvMainProjectNum;
    @BindView(R.id.ll_main_projectType)
    LinearLayout ll_projectType;
    @BindView(R.id.iv_main_addProject)
    ImageView ivMainAddProject;
    LinearLayout ll_version;
    LinearLayout ll_guide;
    LinearLayout ll_about;

    /**
     * Kept so onDestroy can stop the same service that startBleService started.
     */
    Intent service;   //服务传参
    /**
     * Stays "" unless a MAC was saved; checkIsConnect compares it against connected device
     * addresses.
     */
    String lastBleMac = "";
    BleDevice bleDevice;
    private List<Device> deviceList = new ArrayList<>();
    /**
     * Filled only once, by getConnectedDevice during onCreate, so devices that connect later are
     * not added here.
     */
    List<BluetoothDevice> connectedDevice = new ArrayList<>(); //已经连接的蓝牙
    PopupWindow ppw_projecttype, ppw_about;
    LinearLayout ll_project;
    TextView tv_cancel;
    ProjectListQuickAdapter adapter;
    /**
     * The adapter holds this same list object, so refreshList clears and refills it in place
     * instead of replacing it.
     */
    List<Map<String, String>> list = new ArrayList<>(); //项目列表
    /**
     * Debounce flag: after one item opens a screen, further item taps are ignored for 1000 ms
     * until the posted runnable sets it back.
     */
    boolean clickable = true; //快速点击
    PopupwindowNotice ppw_privacy;
    /**
     * Preference key; a stored 1 means the user agreed, and the default 0 makes onResume schedule
     * the popup.
     */
    String KEY_PRIVACY = "PRIVACY";
    /**
     * Overrides nothing and only runs posted Runnables with delays; it is bound to the looper of
     * the thread that creates the activity.
     */
    Handler handler = new Handler() {

    };
    boolean isAgreed = false; //用户是否同意隐私政策
    boolean isPrivacyShowing = false; //隐私政策界面是否显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        EventBus.getDefault().register(this);
        tvHeaderTitle.setText(getString(R.string.PREXISO));
        ivHeaderRight.setImageResource(R.drawable.point);
        ivHeaderRight.setVisibility(View.VISIBLE);
        ivHeaderBack.setVisibility(View.GONE);
        ivHeaderBle.setVisibility(View.VISIBLE);
        iv_search.setVisibility(View.VISIBLE);
        iv_search.setImageResource(R.drawable.search_white);
        //开启BleService服务
        startBleService();
        //获取已连接的设备
        getConnectedDevice();
        //初始化蓝牙设备列表
        if (!checkIsEmpty(SPUtils.getLastBleDeviceMac(mContext))) {
            initDeviceList();
            lastBleMac = SPUtils.getLastBleDeviceMac(mContext);
        }
        // An enabled adapter gets the grey icon because no connection is confirmed yet; the
        // permission callback may later switch it to blue.
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            //未连接
            ivHeaderBle.setImageResource(R.drawable.bluetooth_grey_64);
        } else {
            ivHeaderBle.setImageResource(R.drawable.ble_close);
        }
        //判断权限
        checkPermission();

        adapter = new ProjectListQuickAdapter(mContext, R.layout.item_project, list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (clickable) {
                    // The stored "type" string picks the screen: "1" opens Excel, "0" image edit,
                    // "2" sketch. Any other number opens nothing but still starts the debounce. A
                    // missing or non-numeric type makes parseInt throw.
                    switch (Integer.parseInt(list.get(position).get("type"))) {
                        case 1://excel
                            ExcelActivity.start(mContext, list.get(position).get("id"));
                            break;
                        case 0://图片
                            ProjectImageEditActivity.start(mContext, list.get(position).get("id"));
                            break;
                        case 2://手绘
                            SketchActivity.start(mContext, list.get(position).get("id"));
                            break;
                    }
                    clickable = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickable = true;
                        }
                    }, 1000);
                }
            }
        });
        rvMain.setLayoutManager(new LinearLayoutManager(mContext));
        rvMain.setAdapter(adapter);
        // Chip index maps to a filter: child 0 shows all (-1), and child i shows type i-1, so
        // child 2 shows type 1 (Excel). Each child is cast to TextView when clicked, so every
        // child must be one.
        for (int i = 0; i < ll_projectType.getChildCount(); i++) {
            final int finalI = i;
            ll_projectType.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // clear resets every chip to white on grey before the tapped one is
                    // highlighted yellow.
                    clear();
                    ((TextView) v).setTextColor(getResources().getColor(R.color.app_yellow));
                    v.setBackgroundResource(R.drawable.shape_corner4_yellow_stroke);
                    if (finalI == 0) {
                        refreshList(-1);
                    } else {
                        refreshList(finalI - 1);
                    }
                }
            });
        }

        // The first load shows all types; no chip is highlighted by this call.
        refreshList(-1);
        //初始化右上角
        initPPW();
        //初始化新建项目类型选择
        initProjctType();
        //初始化提示
        initPrivacy();
    }

    private void initPrivacy() {
        ppw_privacy = new PopupwindowNotice(mContext);
        ppw_privacy.setTitle("服务协议和隐私政策");
        // The span offsets below (48–54 and 55–61) are character positions in this exact string,
        // so any edit to the text shifts them and they must be updated together.
        SpannableString spannableString = new SpannableString("欢迎使用示范宝APP。我们非常重视您的个人信息和隐私保护，在您使用“示范宝”服务前，请您务必阅读《服务协议》和《隐私政策》，并充分理解条款内容。我们将严格按照您同意的各项条款使用您的个人信息，以便为您提供更好的服务");
        // Tapping the first range opens ServiceActivity.
        spannableString.setSpan(new NoLineClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(mContext, ServiceActivity.class));
            }
        }, 48, 54, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Tapping the second range opens PrivacyActivity.
        spannableString.setSpan(new NoLineClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                startActivity(new Intent(mContext, PrivacyActivity.class));
            }
        }, 55, 61, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The same two ranges are tinted yellow so the clickable text stands out.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_yellow)), 48, 54, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_yellow)), 55, 61, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ppw_privacy.setText(spannableString);
        ppw_privacy.setOutsideTouchable(true);
        ppw_privacy.setBtnType(2).setLeftButtonColor(Color.WHITE).setRightButtonColor(getResources().getColor(R.color.app_yellow));
        ppw_privacy.setLeftRightBtnClickListener("暂不使用", "同意", new PopupwindowNotice.LeftRightBtnClickListener() {
            @Override
            public void onRightBtnClick() {
                // isAgreed must be set before dismiss, because the dismiss listener reads it and
                // would otherwise close the app.
                SPUtils.putCommit(mContext, KEY_PRIVACY, 1);
                isAgreed = true;
                ppw_privacy.dismiss();
            }

            @Override
            public void onLeftBtnClick() {
                // Refusing closes the screen immediately.
                killMyself();
            }
        });
        ppw_privacy.setBackgroundDrawable(new ColorDrawable());
        // Every dismissal runs this listener, including an outside touch. If the user has not
        // agreed, it calls killMyself; in every case it restores full background opacity.
        ppw_privacy.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isPrivacyShowing = false;
                if (!isAgreed) {
                    killMyself();
                }
                Utils.setBackgroundAlpha(1.0f, mContext);
            }
        });
    }

    /**
     * Matches the language code by suffix: "zh" gives true and "en" gives false. onResume shows
     * the consent popup only when this is true.
     */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    /**
     * 选择项目类型
     */
    private void initProjctType() {
        // Inflated with a null root because the view is hosted by a PopupWindow, not attached to a
        // parent layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.ppw_project_type, null);
        ll_project = view.findViewById(R.id.ll_ppw_projectType);
        tv_cancel = view.findViewById(R.id.ppw_projectTYpe_cancel);
        // A child's position is passed to AddProjectActivity as the project type, so the child
        // order in the layout defines the type numbers.
        for (int i = 0; i < ll_project.getChildCount(); i++) {
            int finalI = i;
            ll_project.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddProjectActivity.start(mContext, finalI);
                    ppw_projecttype.dismiss();
                }
            });
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ppw_projecttype.dismiss();
            }
        });
        // Full width and 220 dp high; it is shown from the bottom in onViewClicked, which also
        // dims the background to 0.7 alpha.
        ppw_projecttype = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, dp2px(220));
        ppw_projecttype.setOutsideTouchable(true);
        ppw_projecttype.setFocusable(true);
        ppw_projecttype.setAnimationStyle(R.style.pop_bottom);
        ppw_projecttype.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.7 dimming applied when the sheet was shown.
                Utils.setBackgroundAlpha(1.0f, mContext);
            }
        });
    }

    private void clear() {
        for (int i = 0; i < ll_projectType.getChildCount(); i++) {
            TextView tv = (TextView) ll_projectType.getChildAt(i);
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setBackgroundResource(R.drawable.shape_corner4_gray_stroke);
        }
    }

    /**
     * 初始化右上角
     */
    private void initPPW() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ppw_about, null);
        // Fixed 208 dp width, with height set by content.
        ppw_about = new PopupWindow(view, Dp2pxUtil.dip2px(mContext, 208), ViewGroup.LayoutParams.WRAP_CONTENT);
        ppw_about.setFocusable(true);
        ppw_about.setOutsideTouchable(true);
        ppw_about.setAnimationStyle(R.style.ppw_righghtTop);
        ppw_about.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Paired with Utils.onWindowShow, which onViewClicked calls when opening this
                // menu.
                Utils.onWindowDismiss(mContext);
            }
        });
        ll_about = view.findViewById(R.id.ll_ppw_main_about);
        ll_guide = view.findViewById(R.id.ll_ppw_main_userGuide);
        ll_version = view.findViewById(R.id.ll_ppw_main_version);
        // All three menu rows open their screen and then dismiss the menu.
        ll_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, VersionActivity.class));
                ppw_about.dismiss();
            }
        });
        ll_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, UserGuideActivity.class));
                ppw_about.dismiss();
            }
        });
        ll_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, AboutActivity.class));
                ppw_about.dismiss();
            }
        });
    }

    /**
     * 开启BleService服务
     */
    private void startBleService() {
        service = new Intent(mContext, BleService.class);
        startService(service);
    }

    /**
     * 判断有无扫描蓝牙权限，无则提醒开启
     */
    private void checkPermission() {
        // RxPermissions emits one Boolean that is true only if all four permissions are granted.
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {//已授权
                            // Already connected to the saved device, so the header turns blue
                            // without scanning; otherwise a scan is requested.
                            if (checkIsConnect(lastBleMac)) {
                                connectSuccess();
                            } else {
                                startScan();
                            }

                        } else {//未授权,转去设置界面
                            // On denial the user is sent to the system location settings screen.
                            Toast.makeText(mContext, "Please open the Location permission.", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                            startActivityForResult(intent, 0);
                        }
                    }
                });
    }

    /**
     * Compares addresses by exact string equality, so a difference in letter case counts as no
     * match. An empty connectedDevice list gives false.
     */
    private boolean checkIsConnect(String lastBleMac) {
        for (BluetoothDevice device : connectedDevice) {
            if (device.getAddress().equals(lastBleMac)) {
                return true;
            }
        }
        return false;
    }

    //获取service发送的消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void BleMsg(BleMsg msg) {
        // Only CONNECT_SUCCESS and DISCONNECTED change the UI; BLE_FOUND and CONNECT_FAIL have
        // empty branches.
        if (msg.getMsg().equals(BleService.BLE_FOUND)) {

        } else if (msg.getMsg().equals(BleService.CONNECT_SUCCESS)) {
            connectSuccess();
        } else if (msg.getMsg().equals(BleService.CONNECT_FAIL)) {

        } else if (msg.getMsg().equals(BleService.DISCONNECTED)) {
            disconnect();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(RefreshDeviceList list) {
        refreshList(-1);
    }

    /**
     * No thread mode is given, so EventBus delivers this on the posting thread, while refreshList
     * updates views.
     */
    @Subscribe
    public void nameChange(ProjectNameChanged changed) {
        refreshList(-1);
    }


    /**
     * 更新项目列表
     *
     * @param type -1为全部，
     */
    public void refreshList(int type) {
        // Every call reloads all projects from preferences; the type filter only decides which of
        // them go into the shared list.
        list.clear();
        List<Map<String, String>> allProjects = new ArrayList<>();
        allProjects.addAll(SPUtils.getProjectList(mContext));
        if (type == -1) {
            list.addAll(allProjects);
        } else {
            for (int i = 0; i < allProjects.size(); i++) {
                if (type == Integer.parseInt(allProjects.get(i).get("type"))) {
                    list.add(allProjects.get(i));
                }
            }
        }

        //空白页
        if (allProjects.size() == 0) {
            llMainEmpty.setVisibility(View.VISIBLE);
            llMianList.setVisibility(View.GONE);
        } else {
            llMainEmpty.setVisibility(View.GONE);
            llMianList.setVisibility(View.VISIBLE);
        }

        // The singular string is used for totals of 0 and 1, the plural only above 1.
        if (allProjects.size() > 1) {
            tvMainProjectNum.setText(allProjects.size() + " " + getString(R.string.PROJECTS));
        } else {
            tvMainProjectNum.setText(allProjects.size() + " " + getString(R.string.PROJECT));
        }
        rvMain.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        rvMain.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // While no agreement is stored, every resume posts another delayed attempt. After 1000 ms
        // the popup shows only under a Chinese locale.
        if ((int) SPUtils.get(mContext, KEY_PRIVACY, 0) == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isZh(mContext)) {
                        ppw_privacy.showPopupwindow(getWindow().getDecorView());
                        isPrivacyShowing = true;
                    }
                }
            }, 1000);

        }
    }

    /**
     * 扫描蓝牙
     */
    private void startScan() {
        // Asks for a scan by posting a BleMsg with STARTSCAN and null data, not by calling the
        // service directly.
        EventBus.getDefault().post(new BleMsg(BleService.STARTSCAN, null));
    }

    /**
     * 获取保存过的蓝牙设备列表
     */
    private void initDeviceList() {
        // Rebuilt from the values of the saved map; a null map leaves the list empty.
        deviceList.clear();
        Map<String, Device> dataList = SPUtils.getBleDeviceList(this);
        if (dataList != null)
            for (Map.Entry<String, Device> entry : dataList.entrySet()) {
                deviceList.add(entry.getValue());
            }
    }

    /**
     * 获取已连接的设备
     */
    void getConnectedDevice() {
        // This local adapter hides the field of the same name within this method.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Method method = null;
        try {
            // getConnectionState is called by reflection. Bonded devices are checked only when the
            // adapter-wide state equals STATE_CONNECTED.
            method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
            method.setAccessible(true);
            int state = (int) method.invoke(adapter, (Object[]) null);
            if (state == BluetoothAdapter.STATE_CONNECTED) {
                Log.i("BLUETOOTH", "BluetoothAdapter.STATE_CONNECTED");
                Set<BluetoothDevice> devices = adapter.getBondedDevices();
                Log.i("BLUETOOTH", "devices:" + devices.size());
                for (BluetoothDevice device : devices) {
                    // isConnected is reached by reflection for each bonded device, and only
                    // devices returning true are kept.
                    Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                    isConnectedMethod.setAccessible(true);
                    boolean isConnected = (boolean) isConnectedMethod.invoke(device, (Object[]) null);
                    if (isConnected) {
                        Log.i("BLUETOOTH", "connected:" + device.getName());
                        connectedDevice.add(device);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.iv_header_back, R.id.iv_header_ble, R.id.iv_header_right, R.id.iv_main_addProject,
            R.id.tv_main_empty_add, R.id.iv_header_right2, R.id.iv_main_arrow})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_header_ble:
                // With Bluetooth on, the scan screen opens. With it off, a notice popup appears
                // over a background dimmed to 0.6, restored to full opacity on dismiss.
                if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    startActivity(new Intent(mContext, BleScanActivity.class));
                } else {
                    final PopupwindowNotice ppw = new PopupwindowNotice(mContext);
                    ppw.setBtnType(1).setTitle(mContext.getResources().getString(R.string.TurnonBluetooth))
                            .setText(mContext.getResources().getString(R.string.openble)).setCenterBtnClickListener(mContext.getResources().getString(R.string.Gotit), new PopupwindowNotice.CenterBtnClickListener() {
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
            case R.id.iv_header_right:
                // Drops the menu below the header icon, shifted 28 dp to the right.
                ppw_about.showAsDropDown(ivHeaderRight, Dp2pxUtil.dip2px(mContext, 28), 0, Gravity.BOTTOM);
                Utils.onWindowShow(mContext);
                break;
            case R.id.iv_header_right2:
                startActivity(new Intent(mContext, SearchActivity.class));
                break;
            case R.id.iv_main_addProject:
            // The header add icon and the empty-page add button both open the same project-type
            // sheet.
            case R.id.tv_main_empty_add:
                ppw_projecttype.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                Utils.setBackgroundAlpha(0.7f, mContext);
                break;
            case R.id.iv_main_arrow:
                // Toggles the filter chips and flips the arrow icon to match their new visibility.
                if (ll_projectType.getVisibility() == View.VISIBLE) {
                    iv_arrow.setImageResource(R.drawable.arrow_d);
                    ll_projectType.setVisibility(View.GONE);
                } else {
                    iv_arrow.setImageResource(R.drawable.arrow_u);
                    ll_projectType.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so no further events reach this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        // Uses the Intent that startBleService started.
        stopService(service);
        // Drops the consent popup still pending from onResume, which would show on a dead window.
        handler.removeCallbacksAndMessages(null);
    }

    void connectSuccess() {
        // Blue icon means a device is connected; the grey icon in disconnect means Bluetooth is on
        // but nothing is connected.
        ivHeaderBle.setImageResource(R.drawable.bluetooth_blue_64);
    }

    void disconnect() {
        ivHeaderBle.setImageResource(R.drawable.bluetooth_grey_64);
    }

    @Subscribe
    public void bleDeviceConnected(BleConnectMsg msg) {
        connectSuccess();
    }

    @Subscribe
    public void bleDeviceDisconnected(BleDisconnectMsg msg) {
        disconnect();
    }

    @Subscribe
    public void bleStatus(BleStatus status) {
        // Bluetooth switched on but not yet connected shows grey; switched off shows the closed
        // icon, as in onCreate.
        if (status.isBleOn) {
            //未连接
            ivHeaderBle.setImageResource(R.drawable.bluetooth_grey_64);
        } else {
            ivHeaderBle.setImageResource(R.drawable.ble_close);
        }
    }

}
