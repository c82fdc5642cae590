// Stand-in for FastBle's BleManager (FastBle is served by no registry). It keeps the links that the app
// opens. Only stand-in meters (meter.StandInMeter) that are switched on can be reached: connect succeeds
// for them, notify registers the callback for their bytes and write hands them the command, whose
// answer arrives on that callback, on the main thread as FastBle delivers it.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import meter.StandInMeter;

public class BleManager {
    private static BleManager instance;

    private Application context;
    private BluetoothAdapter bluetoothAdapter;
    private BleScanRuleConfig scanRuleConfig;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Link> links = new HashMap<>();

    private static class Link {
        BleDevice device;
        BluetoothGatt gatt;
        BleGattCallback gattCallback;
        BleNotifyCallback notifyCallback;
        StandInMeter meter;
    }

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void init(Application app) {
        context = app;
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager == null ? null : manager.getAdapter();
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRuleConfig = config;
    }

    public boolean isSupportBle() {
        return bluetoothAdapter != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public void enableBluetooth() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.enable();
        }
    }

    public void connect(final BleDevice device, final BleGattCallback callback) {
        callback.onStartConnect();
        final StandInMeter meter = StandInMeter.find(device.getMac());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (meter == null || !isBlueEnable()) {
                    callback.onConnectFail(new BleException("device not reachable: " + device.getMac()));
                    return;
                }
                Link link = new Link();
                link.device = device;
                link.meter = meter;
                link.gattCallback = callback;
                link.gatt = device.getDevice().connectGatt(context, false, new BluetoothGattCallback() {
                });
                links.put(device.getMac(), link);
                callback.onConnectSuccess(device, link.gatt, BluetoothGatt.GATT_SUCCESS);
            }
        });
    }

    /**
     * The manager's own scan; the app scans through BluetoothAdapter, so there is none to stop here.
     */
    public void cancelScan() {
    }

    /**
     * Both UUIDs are ignored and success is reported at once to any connected device, whereas
     * FastBle enables notification on that characteristic and reports a failure when the service
     * or characteristic is not found.
     */
    public void notify(BleDevice device, String uuidService, String uuidNotify, BleNotifyCallback callback) {
        Link link = device == null ? null : links.get(device.getMac());
        if (link == null) {
            callback.onNotifyFailure(new BleException("not connected"));
            return;
        }
        link.notifyCallback = callback;
        callback.onNotifySuccess();
    }

    /**
     * The write callback is never called here, and the UUIDs are ignored, whereas FastBle reports
     * the write's success or failure to that callback; an unconnected device or a command the
     * meter does not answer produces no call at all.
     */
    public void write(BleDevice device, String uuidService, String uuidWrite, byte[] data, BleWriteCallback callback) {
        final Link link = device == null ? null : links.get(device.getMac());
        if (link == null) return;
        final byte[] answer = link.meter.answer(data);
        if (answer == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (link.notifyCallback != null && links.get(link.device.getMac()) == link) {
                    link.notifyCallback.onCharacteristicChanged(answer);
                }
            }
        });
    }

    public void clearCharacterCallback(BleDevice device) {
        Link link = links.get(device.getMac());
        if (link != null) link.notifyCallback = null;
    }

    public BluetoothGatt getBluetoothGatt(BleDevice device) {
        Link link = links.get(device.getMac());
        return link == null ? null : link.gatt;
    }

    public void disconnect(BleDevice device) {
        if (device == null) return;
        Link link = links.remove(device.getMac());
        if (link == null) return;
        link.gatt.close();
        link.gattCallback.onDisConnected(true, link.device, link.gatt, 0);
    }

    public void disconnectAllDevice() {
        for (Link link : new ArrayList<>(links.values())) {
            disconnect(link.device);
        }
    }

    public void destroy() {
        for (Link link : links.values()) {
            link.gatt.close();
        }
        links.clear();
        handler.removeCallbacksAndMessages(null);
    }
}
