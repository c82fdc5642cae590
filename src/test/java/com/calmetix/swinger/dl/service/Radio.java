package com.calmetix.swinger.dl.service;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;

import meter.StandInMeter;

/**
 * Plays the host and the radio for the meter tests: creates the BleService the app asked for,
 * hands adverts to the LE scan callbacks registered with the adapter, switches Bluetooth, and
 * resets what BleService keeps in statics.
 */
public final class Radio {
    private static ServiceController<BleService> service;

    /** Creates the service that the app asked for with startService (the host only records it). */
    public static BleService startRequestedService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service = Robolectric.buildService(BleService.class, intent).create();
        return service.get();
    }

    public static void advertise(StandInMeter meter, int rssi) {
        advertise(meter.getMac(), meter.getName(), rssi, meter.advertisement());
    }

    /** One advert, as Android hands it to each LE scan callback. */
    public static void advertise(String mac, String name, int rssi, byte[] record) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, rssi, record);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Switches the adapter; turning it off ends the LE scans, as Android does. */
    public static void bluetooth(boolean on) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(on);
        if (!on) {
            for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                adapter.stopLeScan(callback);
            }
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void reset(StandInMeter... meters) {
        if (service != null) service.destroy();
        service = null;
        for (StandInMeter meter : meters) meter.switchOff();
        BleService.curDevice = null;
        BleService.historyDevice = null;
        BleService.list_device.clear();
    }
}
