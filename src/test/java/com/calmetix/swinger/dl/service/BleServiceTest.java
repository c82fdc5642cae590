package com.calmetix.swinger.dl.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.ui.main.MainActivity;
import com.calmetix.swinger.dl.ui.project.SketchActivity;
import com.calmetix.swinger.dl.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import meter.StandInMeter;

@RunWith(RobolectricTestRunner.class)
public class BleServiceTest {
    private final StandInMeter meter = new StandInMeter("11:22:33:44:55:66", "Meter A");
    private final StandInMeter other = new StandInMeter("11:22:33:44:55:77", "Meter B");
    private ActivityController<?> controller;

    @Before
    public void setUp() {
        ShadowLog.stream = System.out;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        meter.switchOn();
        other.switchOn();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        Radio.reset(meter, other);
    }

    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private MainActivity startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Radio.startRequestedService();
        return (MainActivity) controller.get();
    }

    @Test
    public void lastDeviceConnectsByItselfWhenSeen() {
        SPUtils.saveLastBleDeviceMac(RuntimeEnvironment.getApplication(), meter.getMac());
        MainActivity activity = startApp();
        ImageView header = activity.findViewById(R.id.iv_header_ble);
        assertEquals(R.drawable.bluetooth_grey_64, icon(header));
        Radio.advertise(other, -60);
        assertNull(BleService.curDevice);
        Radio.advertise(meter, -60);
        assertEquals(meter.getMac(), BleService.curDevice.getAddress());
        assertEquals(R.drawable.bluetooth_blue_64, icon(header));
    }

    @Test
    public void bluetoothOffDropsLinkOnScansAgain() {
        SPUtils.saveLastBleDeviceMac(RuntimeEnvironment.getApplication(), meter.getMac());
        MainActivity activity = startApp();
        ImageView header = activity.findViewById(R.id.iv_header_ble);
        Radio.advertise(meter, -60);
        assertNotNull(BleService.curDevice);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(BleService.curDevice);
        assertEquals(R.drawable.ble_close, icon(header));
        shadowOf(adapter).setEnabled(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(R.drawable.bluetooth_grey_64, icon(header));
        Radio.advertise(meter, -60);
        assertNotNull(BleService.curDevice);
        assertEquals(R.drawable.bluetooth_blue_64, icon(header));
    }

    @Test
    public void meterClosingBluetoothIsDisconnectedByStatusPoll() throws Exception {
        SPUtils.saveLastBleDeviceMac(RuntimeEnvironment.getApplication(), meter.getMac());
        startApp();
        Radio.advertise(meter, -60);
        assertNotNull(BleService.curDevice);
        meter.setLaser(2);
        long end = System.currentTimeMillis() + 3000;
        while (BleService.curDevice != null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(BleService.curDevice);
    }

    @Test
    public void laserButtonBringsDistanceIntoSketch() {
        SPUtils.saveUnit(RuntimeEnvironment.getApplication(), "1");
        SPUtils.saveLastBleDeviceMac(RuntimeEnvironment.getApplication(), meter.getMac());
        startApp();
        Radio.advertise(meter, -60);
        controller.destroy();
        meter.setDistance(1.234);
        controller = Robolectric.buildActivity(SketchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SketchActivity.class).putExtra("Name", "Hall")).setup();
        SketchActivity sketch = (SketchActivity) controller.get();
        sketch.findViewById(R.id.iv_imageEdit_laser).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView length = sketch.findViewById(R.id.tv_imageEdit_length);
        System.out.println("LEN " + length.getText() + " / " + ((TextView) sketch.findViewById(R.id.et_imageEdit_lengthEnter)).getText());
        length.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.rv_ppw_valueChose);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void laserButtonWithoutMeter() {
        controller = Robolectric.buildActivity(SketchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SketchActivity.class).putExtra("Name", "Hall")).setup();
        controller.get().findViewById(R.id.iv_imageEdit_laser).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Nodeviceconnected), ShadowToast.getTextOfLatestToast());
    }
}
