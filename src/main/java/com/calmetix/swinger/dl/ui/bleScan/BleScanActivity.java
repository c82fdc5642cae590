/*
 * Runs the Bluetooth device screen. It keeps two lists: saved devices, loaded from preferences
 * into list_my and map_device, and newly found devices in list_av. The screen never calls
 * BleService directly for scanning or connecting. It posts BleMsg commands through EventBus and
 * reacts to the BleMsg events that come back in BleMsg(). A scan starts only after location
 * permission is granted or Try Again is pressed. Each successful connection moves the device into
 * the saved list and writes map_device and the last MAC to preferences.
 */
package com.calmetix.swinger.dl.ui.bleScan;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.clj.fastble.data.BleDevice;
import com.calmetix.swinger.dl.PrexisoApplication;
import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.base.BaseActivity;
import com.calmetix.swinger.dl.message.BleDeleteMsg;
import com.calmetix.swinger.dl.message.BleMsg;
import com.calmetix.swinger.dl.message.BleNameChangeMsg;
import com.calmetix.swinger.dl.module.BleScanEntity;
import com.calmetix.swinger.dl.module.Device;
import com.calmetix.swinger.dl.service.BleService;
import com.calmetix.swinger.dl.utils.RotateUtil;
import com.calmetix.swinger.dl.utils.SPUtils;
import com.calmetix.swinger.dl.widget.WaveView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BleScanActivity extends BaseActivity {


    @BindView(R.id.iv_header_back)
    ImageView ivHeaderBack;
    @BindView(R.id.tv_header_title)
    TextView tvHeaderTitle;
    @BindView(R.id.tv_header_right)
    TextView tvHeaderRight;
    @BindView(R.id.iv_header_right)
    ImageView ivHeaderRight;
    @BindView(R.id.iv_header_ble)
    ImageView ivHeaderBle;
    @BindView(R.id.iv_header_right2)
    ImageView ivHeaderRight2;
    @BindView(R.id.iv_header_add)
    ImageView ivHeaderAdd;
    @BindView(R.id.tv_bleScan_cantconnect)
    TextView tvBleScanCantconnect;
    @BindView(R.id.tv_bleScan_tryAgain)
    TextView tvBleScanTryAgain;
    @BindView(R.id.iv_ble_scan_search)
    ImageView ivBleScanSearch;
    @BindView(R.id.iv_ble_scan_ble_status)
    ImageView ivBleScanBleStatus;
    @BindView(R.id.rv_bleScan_myDevices)
    RecyclerView rvBleScanMyDevices;
    @BindView(R.id.rv_bleScan_avaliableDevices)
    RecyclerView rvBleScanAvaliableDevices;


    /**
     * Both adapters use the same item layout and are backed directly by list_av and list_my, so
     * any change to those lists needs a notifyDataSetChanged call to show up.
     */
    BleAdapter bleAdapter_av;
    BleAdapter bleAdapter_my;
    /**
     * Position in list_my of the row last opened for editing; the BleNameChangeMsg and
     * BleDeleteMsg handlers act on this index.
     */
    int deviceIndx;
    List<BleScanEntity> list_my = new ArrayList<>();
    List<BleScanEntity> list_av = new ArrayList<>();

    /**
     * Raw scan results already turned into list_av rows, used to ignore later reports of the same
     * MAC.
     */
    List<BleDevice> list_scaned = new ArrayList<>();
    /**
     * Keyed by device address; this whole map is written to preferences on every successful
     * connection.
     */
    Map<String, Device> map_device = new HashMap<>();

    @BindView(R.id.waveView)
    WaveView waveView;
    @BindView(R.id.tv_ble_scan_cantconnect)
    TextView tv_cant;
    @BindView(R.id.tv_ble_scan_notice)
    TextView tv_scan_notice;
    @BindView(R.id.tv_ble_scan_deviceName)
    TextView tv_deviceName;
    @BindView(R.id.tv_ble_scan_myDevice)
    TextView tv_myDevice;
    @BindView(R.id.iv_ble_scan_search_small)
    ImageView iv_search_small;
    @BindView(R.id.rl_bleScan_first)
    RelativeLayout rlBleScanFirst;
    @BindView(R.id.sv_ble_scan)
    NestedScrollView scrollView;
    private List<Device> deviceList = new ArrayList<>();

    /**
     * Two animations are loaded separately so the large and small search icons can spin and be
     * cancelled on their own; connectSuccessAnim cancels only the first.
     */
    private Animation rotateAnimation, rotateAnimation2;
    private RotateUtil rotateUtil;
    // Shows the "can't connect / try again" hints when a scan timed out without finding anything
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // What 0 is the 30 s timeout posted by startScan; it repeats scanFinished's
            // empty-result check, so the hints appear even if no SCAN_FINISHED event has arrived
            // by then.
            if (message.what == 0){
                if (list_my.size() == 0 && list_av.size() == 0) {
                    tvBleScanCantconnect.setVisibility(View.VISIBLE);
                    tvBleScanTryAgain.setVisibility(View.VISIBLE);
                    tv_scan_notice.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_scan);
        // ButterKnife.bind must follow setContentView so the bound views exist, and EventBus
        // registration comes before startScan posts anything so replies reach this screen.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        tvHeaderTitle.setText(getString(R.string.Bluetoothconnection));
        rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_ble_search);
        // A linear interpolator gives a constant spin, and fill-after keeps the last rotation in
        // place after a cancel.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setFillAfter(true);
        rotateAnimation2 = AnimationUtils.loadAnimation(mContext, R.anim.anim_ble_search);
        rotateAnimation2.setInterpolator(new LinearInterpolator());
        rotateAnimation2.setFillAfter(true);

        bleAdapter_av = new BleAdapter(R.layout.item_ble_scan, list_av, mContext);
        bleAdapter_my = new BleAdapter(R.layout.item_ble_scan, list_my, mContext);
        bleAdapter_my.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A child click toggles the row: a connected row posts DISCONNECT with no device,
                // any other row asks for a connection to its BLE handle.
                if (list_my.get(position).isConnect()){
                    Log.i(TAG, "onItemChildClick: disconnect");
                    EventBus.getDefault().post(new BleMsg(BleService.DISCONNECT, null));
                }else {

                    Log.i(TAG, "onItemChildClick: connect");
                    connect(list_my.get(position));
                }
            }
        });

        bleAdapter_my.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is remembered so the name-change and delete events sent back from
                // the edit screen apply to this row.
                deviceIndx = position;
                BleDeviceEditActivity.start(mContext, list_my.get(position).getDevice().getAddress(), list_my.get(position).getDevice().getName());
            }
        });
        bleAdapter_av.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (list_av.get(position).isConnect()){
                    EventBus.getDefault().post(new BleMsg(BleService.DISCONNECT, null));
                }else {
                    connect(list_av.get(position));
                }
            }
        });
        rvBleScanAvaliableDevices.setLayoutManager(new LinearLayoutManager(mContext));
        rvBleScanMyDevices.setLayoutManager(new LinearLayoutManager(mContext));
        rvBleScanAvaliableDevices.setAdapter(bleAdapter_av);
        rvBleScanMyDevices.setAdapter(bleAdapter_my);
        // A null result means nothing has been saved, so the first-use layout is shown and the
        // device lists are hidden.
        Map<String, Device> bleDeviceList = SPUtils.getBleDeviceList(mContext);
        if (bleDeviceList != null){
            map_device.putAll(bleDeviceList);
            scrollView.setVisibility(View.VISIBLE);
            for (Map.Entry<String, Device> entry : map_device.entrySet()){
                Device device = entry.getValue();
                BleScanEntity entity = new BleScanEntity(false, device);
                // A saved entry whose address matches BleService.curDevice takes its live BLE
                // handle and is marked available and connected, so a connection made before this
                // screen opened shows correctly.
                if (device.getAddress() != null && BleService.curDevice != null && device.getAddress().equals(BleService.curDevice.getAddress())){
                    entity.getDevice().setBleDevice(BleService.curDevice.getBleDevice());
                    entity.setAvaliable(true);
                    entity.setConnect(true);

                }
                list_my.add(entity);
            }
            if (list_my.size() > 0){
                tv_myDevice.setVisibility(View.VISIBLE);
            }

            bleAdapter_my.notifyDataSetChanged();
        }else {
            rlBleScanFirst.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }

        waveView.setDuration(8000);
        waveView.setStyle(Paint.Style.FILL);
        waveView.setSpeed(1000);
        waveView.setColor(getResources().getColor(R.color.black));
        waveView.setInterpolator(new AccelerateInterpolator(1.2f));
        // On API 23 and above the scan runs only once both location permissions are granted; a
        // refusal opens the system location settings instead. Below 23 nothing here starts a scan,
        // and only Try Again does.
        if (Build.VERSION.SDK_INT >= 23){
            rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) throws Exception {
                    if (granted){
                        startScan();
                    }else {
                        Toast.makeText(mContext, "Please open the Location permission.", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setAction ("android.settings.LOCATION_SOURCE_SETTINGS");
                        startActivityForResult(intent,0);
                    }
                }
            });
        }
        // Replays devices the service has already found; this runs after list_my is filled so
        // saved devices are matched by MAC instead of being added again as available.
        initData();
    }

    private void initData() {
        for(BleDevice device : BleService.list_device){
            onDeviceScaned(new Device(device));
        }
    }

    private void startScan() {
        // Queues the timeout message that the handler checks after 30 000 ms; onDestroy removes
        // it.
        handler.sendEmptyMessageDelayed(0, 30000);
        waveView.start();
        waveView.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new BleMsg(BleService.STARTSCAN, null));
        scanAnim();
        // When a device is already connected, the search spin stops and its name is shown at once,
        // while the scan itself keeps running.
        if (BleService.curDevice != null){
            connectSuccessAnim();
        }

    }

    private void scanAnim() {
        ivBleScanSearch.startAnimation(rotateAnimation);
        iv_search_small.startAnimation(rotateAnimation2);
        ivBleScanSearch.setImageResource(R.drawable.shape_ble_search_circle);
        iv_search_small.setVisibility(View.VISIBLE);
        tv_cant.setVisibility(View.VISIBLE);
        tv_deviceName.setVisibility(View.GONE);
    }

    private void connectSuccessAnim(){
        ivBleScanBleStatus.setImageResource(R.drawable.buletooth_blue_scan);
        waveView.setVisibility(View.GONE);
        rotateAnimation.cancel();
        ivBleScanSearch.setImageResource(R.drawable.shape_ble_search_circle_finish);
        tv_cant.setVisibility(View.GONE);
        tv_deviceName.setVisibility(View.VISIBLE);
        // The name comes from BleService.curDevice, not from any device passed in by the caller.
        tv_deviceName.setText(BleService.curDevice.getName());
    }

    private void connect(BleScanEntity entity){
        BleDevice device = entity.getDevice().getBleDevice();
        // The reply comes back later as CONNECT_SUCCESS or CONNECT_FAIL through BleMsg();
        // CONNECT_FAIL is currently ignored there.
        EventBus.getDefault().post(new BleMsg(BleService.CONNECT, new Device(device)));
    }


    /**
     * Delivered on the main thread because every branch updates views; SCAN_STARTED, like
     * CONNECT_FAIL, has no action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void BleMsg(BleMsg bleMsg){
        if (bleMsg.getMsg().equals(BleService.BLE_FOUND)){
            onDeviceScaned(bleMsg.getDevice());
        }else if (bleMsg.getMsg().equals(BleService.CONNECT_SUCCESS)){
            connectSuccess(bleMsg.getDevice());
        }else if (bleMsg.getMsg().equals(BleService.CONNECT_FAIL)){

        }else if (bleMsg.getMsg().equals(BleService.DISCONNECTED)){
            disconnect(bleMsg.getDevice());
        }else if (bleMsg.getMsg().equals(BleService.SCAN_FINISHED)){
            scanFinished();
        }else if (bleMsg.getMsg().equals(BleService.SCAN_STARTED)){

        }
    }

    @Subscribe
    public void devieNameChange(BleNameChangeMsg msg){
        // Only the list row's Device object gets the new name; preferences change only when a
        // later connection saves map_device.
        list_my.get(deviceIndx).getDevice().setName(msg.name);
        bleAdapter_my.notifyDataSetChanged();
    }

    @Subscribe
    public void devieDelete(BleDeleteMsg msg){
        // A connected device is disconnected first, and the remembered last MAC is cleared when it
        // belongs to this device.
        if (list_my.get(deviceIndx).isConnect()){
            EventBus.getDefault().post(new BleMsg(BleService.DISCONNECT, null));
            if (list_my.get(deviceIndx).getDevice().getAddress().equals(SPUtils.getLastBleDeviceMac(mContext))){
                SPUtils.removeLastBleDeviceMac(mContext);
            }
        }
        // The edit screen has already removed the saved entry; map_device drops it too, or the
        // next successful connection would write it back.
        map_device.remove(list_my.get(deviceIndx).getDevice().getAddress());
        list_my.remove(deviceIndx);
        if (list_my.size() == 0)
            tv_myDevice.setVisibility(View.GONE);
        bleAdapter_my.notifyDataSetChanged();
    }

    private void scanFinished() {
        waveView.setVisibility(View.GONE);
        rotateAnimation.cancel();
        rotateAnimation2.cancel();
        ivBleScanSearch.setImageResource(R.drawable.shape_ble_search_circle_finish);
        iv_search_small.setVisibility(View.GONE);
        // Shows the "can't connect / try again" hints only when both lists are empty; otherwise
        // the plain scan notice is shown.
        if (list_my.size() == 0 && list_av.size() == 0){
            tvBleScanCantconnect.setVisibility(View.VISIBLE);
            tvBleScanTryAgain.setVisibility(View.VISIBLE);
            tv_scan_notice.setVisibility(View.GONE);
        }else {
            tvBleScanCantconnect.setVisibility(View.GONE);
            tvBleScanTryAgain.setVisibility(View.GONE);
            tv_scan_notice.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Checks in order: a saved row with the same MAC is marked available and given this BLE handle
     * once, then returns; a MAC already in list_scaned is ignored; anything else becomes a new
     * available row. For example, a new MAC reported twice is added on the first report and
     * stopped by the list_scaned check on the second.
     */
    private void onDeviceScaned(Device device) {
        BleDevice bleDevice = device.getBleDevice();
        scrollView.setVisibility(View.VISIBLE);
        rlBleScanFirst.setVisibility(View.GONE);
        for (BleScanEntity entity : list_my){
            if(entity.getDevice().getAddress().equals(bleDevice.getMac())){
                if (!entity.isAvaliable()){
                    entity.setAvaliable(true);
                    entity.getDevice().setBleDevice(device.getBleDevice());
                    bleAdapter_my.notifyDataSetChanged();
                }
                return;
            }
        }
        for (BleDevice scanned : list_scaned){
            if (scanned.getMac().equals(device.getAddress())){
                return;
            }
        }

        list_scaned.add(bleDevice);
        list_av.add(new BleScanEntity(true, new Device(bleDevice)));

        bleAdapter_av.notifyDataSetChanged();
    }


    /**
     * Clears the connected flag on every row with a matching address in both lists and restarts
     * the search animation; no new scan command is posted.
     */
    private void disconnect(Device device) {
        ivBleScanBleStatus.setImageResource(R.drawable.buletooth_grey_scan);
        for (BleScanEntity entity : list_my){
            if (entity.getDevice().getAddress() != null && entity.getDevice().getAddress().equals(device.getAddress()))
                entity.setConnect(false);
        }
        for (BleScanEntity entity : list_av){
            if (entity.getDevice().getAddress() != null && entity.getDevice().getAddress().equals(device.getAddress()))
                entity.setConnect(false);
        }
        bleAdapter_av.notifyDataSetChanged();
        bleAdapter_my.notifyDataSetChanged();

        scanAnim();
    }

    /**
     * Marks every matching row as connected. If no saved row matched, the matching available row
     * is moved from list_av to the end of list_my. For example, a newly found device that connects
     * leaves the available list, joins the saved list and gains an entry in map_device.
     */
    private void connectSuccess(Device device) {
        ivBleScanBleStatus.setImageResource(R.drawable.buletooth_blue_scan);
        BleScanEntity target = null;
        boolean contain = false;
        for (BleScanEntity entity : list_my){
            if (entity.getDevice().getAddress() != null && entity.getDevice().getAddress().equals(device.getAddress())){
               entity.setConnect(true);
               target = entity;
               contain = true;
            }
        }
        for (BleScanEntity entity : list_av){
            if (entity.getDevice().getAddress() != null && entity.getDevice().getAddress().equals(device.getAddress())){
                entity.setConnect(true);
                target = entity;
            }
        }
        if (!contain){
            list_av.remove(target);
            list_my.add(target);
            tv_myDevice.setVisibility(View.VISIBLE);

        }

        bleAdapter_av.notifyDataSetChanged();
        bleAdapter_my.notifyDataSetChanged();
        // The stored Device gets the live BLE handle before the whole map and the last MAC are
        // written to preferences.
        target.getDevice().setBleDevice(device.getBleDevice());
        map_device.put(device.getAddress(), target.getDevice());
        SPUtils.saveBleDeviceList(mContext, map_device);
        SPUtils.saveLastBleDeviceMac(mContext, device.getAddress());
        connectSuccessAnim();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops the pending 30 s timeout, which would touch this closed screen.
        handler.removeMessages(0);
    }

    /**
     * Back cancels the scan directly through the application's BLE manager rather than through
     * EventBus, then closes the screen. Try Again resets the hints and calls startScan, which also
     * queues a fresh 30 s timeout.
     */
    @OnClick({R.id.iv_header_back, R.id.tv_bleScan_cantconnect, R.id.tv_ble_scan_cantconnect, R.id.tv_bleScan_tryAgain})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_header_back:
                PrexisoApplication.bleManager.cancelScan();
                killMyself();
                break;
            case R.id.tv_bleScan_cantconnect:
            case R.id.tv_ble_scan_cantconnect:
                Intent intent = new Intent(mContext, NoBleDeviceFoundActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_bleScan_tryAgain:
                tvBleScanTryAgain.setVisibility(View.GONE);
                tvBleScanCantconnect.setVisibility(View.GONE);
                tv_scan_notice.setVisibility(View.VISIBLE);
                startScan();
                break;
        }
    }
}
