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
 * Plays the host and the radio for the meter tests: creates BleService as asked by startService,
 * delivers adverts to the LE scan callbacks registered with the adapter, and resets the shared state.
 */
public final class Radio {
    private static ServiceController<BleService> service;

    /** Creates the BleService that the app asked for with startService (the host only records it). */
    public static BleService startRequestedService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service = Robolectric.buildService(BleService.class, intent).create();
        return service.get();
    }

    /** One advert of a meter, as Android hands it to each LE scan callback. */
    public static void advertise(StandInMeter meter, int rssi) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(meter.getMac());
        shadowOf(device).setName(meter.getName());
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, rssi, meter.advertisement());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ends the service and clears what BleService keeps in statics between tests. */
    public static void reset(StandInMeter... meters) {
        if (service != null) service.destroy();
        service = null;
        for (StandInMeter meter : meters) meter.switchOff();
        BleService.curDevice = null;
        BleService.historyDevice = null;
        BleService.list_device.clear();
    }
}
