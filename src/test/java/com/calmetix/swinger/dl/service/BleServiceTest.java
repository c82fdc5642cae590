/*
 * Exercises BleService with two meters and the Radio helper. The tests cover automatic connection
 * to the saved MAC, which adverts are listed, keeping and losing a link, scan callbacks after the
 * service is destroyed, Bluetooth switched off and on, and a meter that reports Bluetooth closing.
 * They also cover the laser button on SketchActivity. Before each test the adapter is enabled and
 * both meters are switched on. After each test, any activity built by the test is destroyed, and
 * Radio.reset destroys the service, switches the meters off and clears BleService's static fields,
 * which would otherwise carry over into the next test.
 */
package com.calmetix.swinger.dl.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calmetix.swinger.dl.PrexisoApplication;
import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.message.BleMsg;
import com.calmetix.swinger.dl.module.Device;
import com.calmetix.swinger.dl.ui.main.MainActivity;
import com.calmetix.swinger.dl.ui.project.SketchActivity;
import com.calmetix.swinger.dl.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import meter.StandInMeter;

@RunWith(RobolectricTestRunner.class)
public class BleServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final StandInMeter meter = new StandInMeter("11:22:33:44:55:66", "Meter A");
    private final StandInMeter other = new StandInMeter("11:22:33:44:55:77", "Meter B");
    /**
     * Kept in a field so tearDown can destroy whichever activity a test or helper built.
     */
    private ActivityController<?> controller;

    @Before
    public void setUp() {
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
        // Gives the resource id the drawable was made from, so icons can be compared with
        // R.drawable values.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Starts the app with the meter saved as the last device; gives the home header's Bluetooth icon. */
    private ImageView startAppWithLastDevice() {
        // The MAC is saved before MainActivity is built, so it is already there when the activity
        // starts.
        SPUtils.saveLastBleDeviceMac(context, meter.getMac());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Radio.startRequestedService();
        return ((MainActivity) controller.get()).findViewById(R.id.iv_header_ble);
    }

    @Test
    public void appConnectsByItselfOnlyToTheLastDevice() {
        ImageView header = startAppWithLastDevice();
        // Grey until a link exists.
        assertEquals(R.drawable.bluetooth_grey_64, icon(header));
        Radio.advertise(other, -60);
        // An advert from the other meter does not connect; curDevice stays null.
        assertNull(BleService.curDevice);
        Radio.advertise(meter, -60);
        assertEquals(meter.getMac(), BleService.curDevice.getAddress());
        // Linking to the saved meter turns the header icon blue.
        assertEquals(R.drawable.bluetooth_blue_64, icon(header));
    }

    @Test
    public void onlyMeterAdvertsAreTakenAndEachOnce() {
        context.startService(new Intent(context, BleService.class));
        Radio.startRequestedService();
        // Neither of these records matches the meter's advert, so neither device is listed.
        Radio.advertise("11:22:33:44:55:88", "Other model", -50, new byte[]{2, 1, 6, 4, (byte) 0xFF, 0, 0, 3});
        Radio.advertise("11:22:33:44:55:99", "No maker data", -50, new byte[]{2, 1, 6});
        assertTrue(BleService.list_device.isEmpty());
        Radio.advertise(meter, -50);
        Radio.advertise(meter, -50);
        // Two adverts from the same meter give one entry.
        assertEquals(1, BleService.list_device.size());
    }

    /** The saved meter seen again in a later scan cycle keeps its link; once the link drops it is found again. */
    @Test
    public void connectedMeterKeepsItsLinkTillItDrops() {
        startAppWithLastDevice();
        Radio.advertise(meter, -60);
        Device linked = BleService.curDevice;
        // Sixty seconds of main-looper time lets the service's timed scan cycles run before the
        // meter is seen again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Radio.advertise(meter, -60);
        // The very same Device object remains, so the repeated advert did not rebuild the link.
        assertSame(linked, BleService.curDevice);

        PrexisoApplication.bleManager.disconnect(linked.getBleDevice());
        // Disconnecting through bleManager clears curDevice by the time the call returns; the next
        // advert links the meter again.
        assertNull(BleService.curDevice);
        Radio.advertise(meter, -60);
        assertEquals(meter.getMac(), BleService.curDevice.getAddress());
    }

    @Test
    public void stoppedServiceScansNoMore() {
        ServiceController<BleService> service = Robolectric.buildService(BleService.class).create();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // create() alone registers the service as an LE scan callback.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().contains(service.get()));
        service.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Sixty seconds of posted tasks after destroy leave no callback registered, so no timed
        // restart brings scanning back.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }

    /**
     * EventBus posts a SubscriberExceptionEvent when a subscriber throws; collecting them shows
     * whether the DISCONNECT handler failed.
     */
    private final List<SubscriberExceptionEvent> failures = new ArrayList<>();

    @Subscribe
    public void onFailure(SubscriberExceptionEvent event) {
        failures.add(event);
    }

    @Test
    public void disconnectWithNoMeterConnectedDoesNothing() {
        context.startService(new Intent(context, BleService.class));
        Radio.startRequestedService();
        EventBus.getDefault().register(this);
        // DISCONNECT with a null payload while curDevice is null; the test registers only around
        // this post.
        EventBus.getDefault().post(new BleMsg(BleService.DISCONNECT, null));
        EventBus.getDefault().unregister(this);
        assertTrue(failures.isEmpty());
    }

    @Test
    public void bluetoothOffDropsTheLinkAndOnScansAgain() {
        ImageView header = startAppWithLastDevice();
        Radio.advertise(meter, -60);
        assertNotNull(BleService.curDevice);

        // Switching off stops the scans and broadcasts STATE_OFF; the service drops the link and
        // the header shows ble_close.
        Radio.bluetooth(false);
        assertNull(BleService.curDevice);
        assertEquals(R.drawable.ble_close, icon(header));

        Radio.bluetooth(true);
        // Five seconds lets scanning resume after STATE_ON, which turns the header back to grey;
        // the next advert links the meter again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(R.drawable.bluetooth_grey_64, icon(header));
        Radio.advertise(meter, -60);
        assertEquals(R.drawable.bluetooth_blue_64, icon(header));
    }

    /** The status poll's first run comes 2 s after connecting, on the service's own Timer. */
    @Test
    public void meterReportingBluetoothClosingIsDisconnected() throws Exception {
        startAppWithLastDevice();
        Radio.advertise(meter, -60);
        assertNotNull(BleService.curDevice);
        // Laser state 2 is the value the parser reads as BLECLOSE.
        meter.setLaser(2);
        // Real time passes here because the poll runs on a Timer thread that looper idling does
        // not drive. Idling every 20 ms handles whatever the poll posts to the main thread. The
        // loop stops once the link is gone, or after 4 s, which covers the poll's 2 s first run.
        for (long end = System.currentTimeMillis() + 4000; BleService.curDevice != null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(BleService.curDevice);
    }

    private SketchActivity openSketch() {
        // The "Name" extra gives the sketch its project name.
        Intent intent = new Intent(context, SketchActivity.class).putExtra("Name", "Hall");
        controller = Robolectric.buildActivity(SketchActivity.class, intent).setup();
        return (SketchActivity) controller.get();
    }

    private static void click(SketchActivity sketch, int id) {
        sketch.findViewById(id).performClick();
        // The click's posted handlers run before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void laserButtonBringsTheDistanceInTheProjectsUnit() {
        // With this saved unit the test expects inches: 1.234 m / 0.0254 = 48.58 in, to two
        // decimals.
        SPUtils.saveUnit(context, "1");
        startAppWithLastDevice();
        Radio.advertise(meter, -60);
        // Only MainActivity is destroyed; the service and its link to the meter stay for the
        // sketch screen.
        controller.destroy();
        meter.setDistance(1.234);

        SketchActivity sketch = openSketch();
        click(sketch, R.id.iv_imageEdit_laser);
        TextView length = sketch.findViewById(R.id.tv_imageEdit_length);
        assertEquals("48.58 in", length.getText().toString());
        // The label shows the number with its unit; the entry field shows the number alone.
        assertEquals("48.58", ((TextView) sketch.findViewById(R.id.et_imageEdit_lengthEnter)).getText().toString());
        click(sketch, R.id.tv_imageEdit_length);
        PopupWindow readings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = readings.getContentView().findViewById(R.id.rv_ppw_valueChose);
        // The single laser reading gives one row in the reading chooser.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void laserButtonWithoutMeterSaysNoDeviceConnected() {
        click(openSketch(), R.id.iv_imageEdit_laser);
        // With no meter linked, the laser button shows the Nodeviceconnected toast.
        assertEquals(context.getString(R.string.Nodeviceconnected), ShadowToast.getTextOfLatestToast());
    }
}
