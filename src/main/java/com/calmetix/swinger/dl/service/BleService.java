/*
 * Runs a Bluetooth LE scan on the adapter, posts each matching device on EventBus, and connects on
 * its own when a device's MAC equals the one saved through SPUtils. Once connected, it stops
 * scanning, builds the static action and parseEngine, and subscribes to notifications, whose bytes
 * are parsed and returned to onResult. A timer then polls device status through the handler.
 * Adapter on/off broadcasts and ACL disconnects reset the manager, clear curDevice and
 * list_device, and scan again. The static fields are shared with other screens, and action and
 * parseEngine are only assigned after a successful connect.
 */
package com.calmetix.swinger.dl.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.google.gson.Gson;
import com.calmetix.frame.parser.ParseCallBack;
import com.calmetix.frame.parser.ParseEngine;
import com.calmetix.frame.parser.ParseResult;
import com.calmetix.swinger.dl.PrexisoApplication;
import com.calmetix.swinger.dl.message.BleMsg;
import com.calmetix.swinger.dl.message.BleStatus;
import com.calmetix.swinger.dl.message.CJYCommand;
import com.calmetix.swinger.dl.module.Device;
import com.calmetix.swinger.dl.parse.CJY;
import com.calmetix.swinger.dl.parse.CJYAction;
import com.calmetix.swinger.dl.parse.CJYParseCore;
import com.calmetix.swinger.dl.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *    desc   : 开启一个蓝牙服务
 */

public class BleService extends Service implements ParseCallBack, BluetoothAdapter.LeScanCallback {

    String TAG = "BleService";


    /**
     * Message keys carried by BleMsg, both posted by this service and read in commond; the same
     * strings must be used on both sides.
     */
    public static String SCAN_STARTED = "SCAN_STARTED";
    public static String SCAN_FINISHED = "SCAN_FINISHED";
    public static String BLE_FOUND = "BLE_FOUND";
    public static String CONNECT = "CONNECT";
    public static String CONNECT_FAIL = "CONNECT_FAIL";
    public static String CONNECT_SUCCESS = "CONNECT_SUCCESS";
    public static String DISCONNECT = "DISCONNECT";
    public static String DISCONNECTED = "DISCONNECTED";

    /**
     * Command key that commond's sibling handler CJYCommand compares against to trigger a distance
     * action.
     */
    public static String CJY_DISTANCE = "CJY_DISTANCE";


    public static String STARTSCAN = "STARTSCAN";
    Gson gson = new Gson();

    BluetoothAdapter bluetoothAdapter;
    BluetoothLeScanner bleScanner;

    /**
     * Devices seen in the current scan round, keyed by MAC through containsDevice; a device is
     * auto-connected only on its first sighting in a round. Cleared by startScan and by each
     * disconnect path.
     */
    public static List<BleDevice> list_device = new ArrayList<>();
    /**
     * curDevice is set on connect success and nulled on disconnect, adapter on/off and ACL
     * disconnect. historyDevice is set at the same time but never cleared here, so it keeps the
     * last connected device.
     */
    public static Device curDevice, historyDevice;

    public static ParseEngine parseEngine;
    public static CJY cjy;
    public static CJYAction action;

    /**
     * The what code of the status-poll message that the timer sends to handler.
     */
    final int check_status = 0;

    Timer timer;
    /**
     * Created without a looper argument in a field initializer, so it runs on the thread that
     * builds the service, the main thread. It also carries scan restarts and the connect-guard
     * reset, so removeCallbacksAndMessages(null) cancels all of them together.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == check_status) {
                action.actionStatus();
            }
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients reach the service only through EventBus events.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service also receives its own BleMsg posts through commond, which acts only on
        // CONNECT and DISCONNECT and ignores the rest.
        EventBus.getDefault().register(this);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        startScan();
        registeBroadcast();
    }


    /**
     * All five filters point at the same receiver, so the single unregisterReceiver in onDestroy
     * removes every registration.
     */
    void registeBroadcast() {
        IntentFilter stateChangeFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);//监听蓝牙开关
        IntentFilter connectedFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);//监听蓝牙连接状态
        IntentFilter disconnectedFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);//监听蓝牙连接状态
        IntentFilter discoveryStartFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);//扫描开始
        IntentFilter discoveryFinishFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);//扫描结束
        registerReceiver(stateChangeReceiver, stateChangeFilter);
        registerReceiver(stateChangeReceiver, connectedFilter);
        registerReceiver(stateChangeReceiver, disconnectedFilter);
        registerReceiver(stateChangeReceiver, discoveryStartFilter);
        registerReceiver(stateChangeReceiver, discoveryFinishFilter);
    }


    /**
     * Order matters: action and parseEngine must exist before deviceNotify subscribes, since the
     * first notification goes straight to parseEngine.
     */
    private void initCallBack() {
        //初始化action，用于做一些动作
        action = new CJYAction(curDevice);
        parseEngine = new ParseEngine(new CJYParseCore(), this);
        deviceNotify();
    }


    private void deviceNotify() {
        // Nothing to subscribe to without a connected device, and no error is reported.
        if (curDevice == null) return;
        curDevice.notify(new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
            }

            @Override
            public void onNotifyFailure(BleException exception) {

            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                // Raw notification bytes go to the engine, which calls back onResult on this
                // service once it has a frame.
                parseEngine.execParse(data);
            }
        });
    }

    private void startScan() {
        Log.i(TAG, "startScan: ");
        // Clearing the list makes every device count as new again, so a saved MAC seen in this
        // round can trigger connect once more.
        list_device.clear();
        EventBus.getDefault().post(new BleMsg(SCAN_STARTED, null));
        // Any scan already running with this callback is stopped first, so the restart does not
        // leave a second scan alongside it.
        bluetoothAdapter.stopLeScan(this);
        // Each call queues another run 60 seconds later, so the scan keeps restarting until a
        // device connects or the service is destroyed; every caller of this method starts its own
        // such chain.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startScan();
            }
        }, 60 * 1000);
        bluetoothAdapter.startLeScan(this);
    }


    /**
     * Drops the given device and then every device the shared manager holds.
     */
    private void disconnect(BleDevice device) {
        PrexisoApplication.bleManager.disconnect(device);
        PrexisoApplication.bleManager.disconnectAllDevice();
    }


    /**
     * The current link is dropped before the busy check, so even a call rejected by isConnectting
     * still disconnects curDevice. Example: a second CONNECT 1 s after the first disconnects, then
     * returns because the flag is still true.
     */
    private void connect(final BleDevice device) {
        if (curDevice != null)
            disconnect(curDevice.getBleDevice());//连接的时候发现还有一个没有断开
        if (isConnectting) return;
        isConnectting = true;
        PrexisoApplication.bleManager.connect(device, new BleGattCallback() {
            @Override
            public void onStartConnect() {

            }

            @Override
            public void onConnectFail(BleException exception) {
                isConnectting = false;
                Log.i(TAG, "onConnectFail: ");
                EventBus.getDefault().post(new BleMsg(CONNECT_FAIL, new Device(device)));
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                isConnectting = false;
                Log.i(TAG, "onConnectSuccess: ");
                // Fresh wrappers are stored, while CONNECT_SUCCESS is posted with a wrapper of the
                // requested device rather than the one the callback returned.
                curDevice = new Device(bleDevice);
                historyDevice = new Device(bleDevice);
                EventBus.getDefault().post(new BleMsg(CONNECT_SUCCESS, new Device(device)));
                //连接成功之后，停止扫描，初始化各种回调
                PrexisoApplication.bleManager.cancelScan();
                // The scan runs on the adapter: stop it and its queued restarts, or a later sighting
                // of the saved MAC would call connect and drop this link.
                bluetoothAdapter.stopLeScan(BleService.this);
                handler.removeCallbacksAndMessages(null);
                // Must follow the curDevice assignment, because CJYAction and deviceNotify both
                // use curDevice.
                initCallBack();
                startCheckStatus();
            }


            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                Log.i(TAG, "onDisConnected: " + device.getName());
                list_device.clear();
                curDevice = null;
                EventBus.getDefault().post(new BleMsg(DISCONNECTED, new Device(device)));
                // The manager is rebuilt from scratch after each drop, discarding its state for
                // the old link.
                PrexisoApplication.destroyBleManager();
                PrexisoApplication.initBleManage();
                // Scanning stopped at connect; it starts again so the saved device can reconnect.
                startScan();
            }
        });
        // Clears the busy flag 3000 ms after the request, whether or not a callback has arrived,
        // so a hung attempt cannot block later connects.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isConnectting = false;
            }
        }, 3000);
    }


    /**
     * The Timer thread only posts a message; actionStatus itself runs on the handler's thread.
     * With a 2000 ms delay and 5000 ms period, polls fire at 2, 7, 12 s and so on.
     */
    private void startCheckStatus() {
        //为了避免重复
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(check_status);
            }
        }, 2000, 5000);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commond(BleMsg bleMsg) {
        // CONNECT needs a message carrying a device. DISCONNECT removes the saved MAC first, so
        // later scans no longer reconnect to it on their own.
        if (bleMsg.getMsg().equals(CONNECT)) {
            connect(bleMsg.getDevice().getBleDevice());
        } else if (!bleMsg.getMsg().equals(STARTSCAN) && bleMsg.getMsg().equals(DISCONNECT)) {
            SPUtils.removeLastBleDeviceMac(this);
            if (curDevice != null)
                disconnect(curDevice.getBleDevice());
            isMamualDisconnect = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CJYCommand(CJYCommand cjyCommand) {
        if (cjyCommand.getCommond().equals(CJY_DISTANCE)) {
            action.actionDistance();
        }
    }


    @Override
    public void onDestroy() {
        // EventBus and the receiver are released first, so no command or broadcast reaches the
        // service while it tears down.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(stateChangeReceiver);
        PrexisoApplication.bleManager.disconnectAllDevice();
        PrexisoApplication.destroyBleManager();
        if (timer != null) timer.cancel();
        // Last, as disconnectAllDevice above starts a scan again: stop the scan and its queued
        // restarts, which would otherwise go on with this destroyed service as the callback.
        bluetoothAdapter.stopLeScan(this);
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onResult(ParseResult parseResult) {
        // The frame object is cast to CJY without a check and kept in the static cjy as the latest
        // reading.
        cjy = (CJY) parseResult.getFrameObj();
        Log.i(TAG, "onResult: " + gson.toJson(cjy));
        // Only frames with this function code are forwarded to subscribers; the others are just
        // logged.
        if (cjy.getFunCode().equals("01"))
            EventBus.getDefault().post(cjy);
        // A BLECLOSE laser state from the device makes the service drop the link itself.
        if (cjy.getLaserState() == CJY.LaserState.BLECLOSE)
            disconnect(curDevice.getBleDevice());
    }


    @Override
    public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        // The platform device is wrapped with its RSSI and scan record so Device.isTargetDevice
        // can filter on them.
        BleDevice bleDevice = new BleDevice(bluetoothDevice);
        bleDevice.setScanRecord(scanRecord);
        bleDevice.setRssi(rssi);
        if (!Device.isTargetDevice(bleDevice, 4))
            return;
        Log.i(TAG, "onLeScan: " + bleDevice.getMac() + " hash=" + bluetoothDevice.hashCode());
        // BLE_FOUND is posted for every matching sighting, including repeats. Example: a device
        // advertising ten times posts ten events, but is added and possibly connected only on the
        // first.
        EventBus.getDefault().post(new BleMsg(BLE_FOUND, new Device(bleDevice)));
        if (!containsDevice(bleDevice)) {
            list_device.add(bleDevice);
            if (bleDevice.getMac().equals(SPUtils.getLastBleDeviceMac(this))) {
                Log.i(TAG, "BleMsg: 准备连接");
                connect(bleDevice);
            }
        }
    }


    /**
     * Linear match on the MAC string; the list holds one entry per MAC per scan round.
     */
    public boolean containsDevice(BleDevice device) {
        for (BleDevice temp : list_device) {
            if (temp.getMac().equals(device.getMac()))
                return true;
        }
        return false;
    }


    boolean isMamualDisconnect = false;

    /**
     * Set by connect, and cleared by the connect callbacks or by the 3 s timeout.
     */
    boolean isConnectting = false;

    //监听蓝牙打开和关闭
    private BroadcastReceiver stateChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // This local String hides the static CJYAction field of the same name inside
            // onReceive.
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra yields 0, which matches no STATE_ constant and falls into
                // default.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;

                    case BluetoothAdapter.STATE_ON:
                        Log.i(TAG, "onReceive: 蓝牙打开");
                        // The manager is rebuilt and the scan starts 5 s later, which begins
                        // another 60 s restart chain.
                        PrexisoApplication.initBleManage();
                        EventBus.getDefault().post(new BleStatus(true));
                        curDevice = null;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startScan();
                            }
                        }, 5000);

                        break;

                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;

                    case BluetoothAdapter.STATE_OFF:
                        Log.i(TAG, "onReceive: 蓝牙关闭");
                        // Posted before curDevice is cleared, so it may carry null if nothing was
                        // connected.
                        EventBus.getDefault().post(new BleMsg(DISCONNECTED, curDevice));
                        if (timer != null) timer.cancel();
                        if (curDevice != null) {
                            // Callbacks are cleared before the GATT and manager disconnects, so no
                            // late notification reaches parseEngine; the manager is destroyed only
                            // after that.
                            PrexisoApplication.bleManager.clearCharacterCallback(curDevice.getBleDevice());
                            PrexisoApplication.bleManager.getBluetoothGatt(curDevice.getBleDevice()).disconnect();
                            PrexisoApplication.bleManager.disconnect(curDevice.getBleDevice());
                        }
                        curDevice = null;
                        PrexisoApplication.destroyBleManager();
                        // Posted last, so screens end on the off icon, not the disconnected one.
                        EventBus.getDefault().post(new BleStatus(false));
                        break;

                    default:
                        break;
                }
            }
            // ACL connects are only logged; connection state is taken from the BleGattCallback
            // instead.
            if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.i(TAG, "connected: " + device.getAddress());

            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.i(TAG, "disconnected: " + device.getAddress());
                // Any ACL disconnect resets the manager and the device list, and scans again (it
                // stopped at connect), so the saved device can be found and reconnected.
                PrexisoApplication.destroyBleManager();
                PrexisoApplication.initBleManage();
                curDevice = null;
                list_device.clear();
                startScan();
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                // Each classic discovery end restarts the LE scan and adds another delayed restart
                // chain.
                startScan();
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
                Log.i(TAG, "onReceive: ACTION_DISCOVERY_STARTED");
            }
        }
    };
}
