/*
 * Tests the Bluetooth scan screen. It covers the first-use view, meter rows with name, MAC and
 * signal icon, the help shown when nothing is found in 30 s, connecting and disconnecting from a
 * row with what SPUtils keeps, and renaming and deleting a saved meter through
 * BleDeviceEditActivity. Before each test the adapter is enabled, location permissions are
 * granted, both meters are switched on, and BleService is started and created, so the screen opens
 * onto a running service. After each test the screen is destroyed and Radio.reset clears the
 * service and BleService's static fields.
 */
package com.calmetix.swinger.dl.ui.bleScan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.module.Device;
import com.calmetix.swinger.dl.service.BleService;
import com.calmetix.swinger.dl.service.Radio;
import com.calmetix.swinger.dl.utils.SPUtils;
import com.clj.fastble.data.BleDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import meter.StandInMeter;

@RunWith(RobolectricTestRunner.class)
public class BleScanActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final StandInMeter meter = new StandInMeter("11:22:33:44:55:66", "Meter A");
    private final StandInMeter other = new StandInMeter("11:22:33:44:55:77", "Meter B");
    private ActivityController<BleScanActivity> controller;

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Granted before any screen opens, so the permission checks for location pass during the
        // tests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        meter.switchOn();
        other.switchOn();
        // As MainActivity does at the app's start.
        context.startService(new Intent(context, BleService.class));
        // The host only records startService, so the requested service is created here.
        Radio.startRequestedService();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        Radio.reset(meter, other);
    }

    private BleScanActivity open() {
        controller = Robolectric.buildActivity(BleScanActivity.class).setup();
        return controller.get();
    }

    private static View row(RecyclerView list, int position) {
        // Idles first so the RecyclerView has laid out its new rows; findViewByPosition gives null
        // for a row that is not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Clicks, then lets ButterKnife's click debounce and the posted callbacks run. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstUseListsEachMeterFoundOnceWithNameMacAndSignal() {
        BleScanActivity activity = open();
        // Before any meter is found, the first-use layout, the wave view and the animated search
        // icon are shown.
        assertEquals(View.VISIBLE, activity.rlBleScanFirst.getVisibility());
        assertEquals(View.VISIBLE, activity.waveView.getVisibility());
        assertNotNull(activity.ivBleScanSearch.getAnimation());

        Radio.advertise(meter, -40);
        Radio.advertise(other, -70);
        Radio.advertise(meter, -40);
        // The first meter found hides the first-use layout; the repeated advert from Meter A still
        // leaves only two rows.
        assertEquals(View.GONE, activity.rlBleScanFirst.getVisibility());
        assertEquals(2, activity.bleAdapter_av.getItemCount());
        View first = row(activity.rvBleScanAvaliableDevices, 0);
        assertEquals("Meter A", text(first, R.id.tv_item_bleScan_name));
        assertEquals("Mac:" + meter.getMac(), text(first, R.id.tv_item_bleScan_mac));
        // At -40 the row shows signal and at -70 it shows signal2; the test fixes only these two
        // points.
        assertEquals(R.drawable.signal, icon(first.findViewById(R.id.iv_item_bleScan_wifi)));
        View second = row(activity.rvBleScanAvaliableDevices, 1);
        assertEquals(R.drawable.signal2, icon(second.findViewById(R.id.iv_item_bleScan_wifi)));

        // A meter that advertises no name shows none.
        Radio.advertise("11:22:33:44:55:88", null, -40, meter.advertisement());
        // The third row belongs to the nameless meter; its name field is empty.
        assertEquals("", text(row(activity.rvBleScanAvaliableDevices, 2), R.id.tv_item_bleScan_name));
    }

    @Test
    public void nothingFoundInTimeOffersHelp() {
        BleScanActivity activity = open();
        // Thirty seconds with no advert shows both the help link and the try-again link.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.VISIBLE, activity.tvBleScanCantconnect.getVisibility());
        assertEquals(View.VISIBLE, activity.tvBleScanTryAgain.getVisibility());

        click(activity.tvBleScanCantconnect);
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoBleDeviceFoundActivity.class.getName(), help.getComponent().getClassName());
        // The help screen is built from the intent the click produced, and its title is checked.
        NoBleDeviceFoundActivity screen = Robolectric.buildActivity(NoBleDeviceFoundActivity.class, help).setup().get();
        assertEquals(context.getString(R.string.NoBluetoothdevicefound), screen.tvHeaderTitle.getText().toString());
    }

    @Test
    public void screenClosedBeforeTheScanTimesOutIsLeftAlone() {
        BleScanActivity activity = open();
        // The screen is closed before the 30 s timeout, and controller is set to null so tearDown
        // does not destroy it again.
        controller.pause().stop().destroy();
        controller = null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // When the timeout comes, the closed screen's help link stays hidden.
        assertEquals(View.GONE, activity.tvBleScanCantconnect.getVisibility());
    }

    @Test
    public void connectOnRowSavesTheMeterAndDisconnectForgetsIt() {
        BleScanActivity activity = open();
        Radio.advertise(meter, -40);
        // Clicks the connect button on the first available row.
        click(row(activity.rvBleScanAvaliableDevices, 0).findViewById(R.id.tv_item_bleScan_connect));

        assertEquals(meter.getMac(), BleService.curDevice.getAddress());
        // Once connected, the meter leaves the available list and appears in My Devices marked
        // Connected. The status icon turns blue, the name is shown, and SPUtils stores both the
        // device and the last MAC.
        assertEquals(0, activity.bleAdapter_av.getItemCount());
        View saved = row(activity.rvBleScanMyDevices, 0);
        assertEquals(context.getString(R.string.Connected), text(saved, R.id.tv_item_bleScan_connect));
        assertEquals(R.drawable.buletooth_blue_scan, icon(activity.ivBleScanBleStatus));
        assertEquals("Meter A", activity.tv_deviceName.getText().toString());
        assertTrue(SPUtils.getBleDeviceList(context).containsKey(meter.getMac()));
        assertEquals(meter.getMac(), SPUtils.getLastBleDeviceMac(context));

        // The same button now disconnects: the link goes, the row says Connect again, the icon
        // turns grey, and the last MAC becomes an empty string.
        click(saved.findViewById(R.id.tv_item_bleScan_connect));
        assertNull(BleService.curDevice);
        assertEquals(context.getString(R.string.Connect), text(row(activity.rvBleScanMyDevices, 0), R.id.tv_item_bleScan_connect));
        assertEquals(R.drawable.buletooth_grey_scan, icon(activity.ivBleScanBleStatus));
        assertEquals("", SPUtils.getLastBleDeviceMac(context));
    }

    private Device device(StandInMeter meter) {
        // A Device built from the adapter's remote device with the meter's name, in the form the
        // saved list stores.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(meter.getMac());
        shadowOf(device).setName(meter.getName());
        return new Device(new BleDevice(device));
    }

    /** Opens the edit screen of the saved device in the given row. */
    private BleDeviceEditActivity edit(BleScanActivity activity, int position) {
        // Clicking a saved row starts the edit screen; that intent is then built into a real
        // BleDeviceEditActivity.
        click(row(activity.rvBleScanMyDevices, position));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(BleDeviceEditActivity.class, intent).setup().get();
    }

    @Test
    public void savedMeterIsRenamedAndDeleted() {
        Map<String, Device> devices = new HashMap<>();
        devices.put(meter.getMac(), device(meter));
        // Saved before the screen opens, so it fills My Devices with one row.
        SPUtils.saveBleDeviceList(context, devices);
        BleScanActivity activity = open();
        assertEquals(1, activity.bleAdapter_my.getItemCount());

        BleDeviceEditActivity editor = edit(activity, 0);
        assertEquals("Meter A", editor.tvBleDeviceEditName.getText().toString());
        editor.tvBleDeviceEditName.setText("");
        // An empty name disables Save, and any text enables it again.
        assertFalse(editor.tvBleDeviceEditSave.isEnabled());
        editor.tvBleDeviceEditName.setText("Site meter");
        assertTrue(editor.tvBleDeviceEditSave.isEnabled());
        click(editor.tvBleDeviceEditSave);
        assertTrue(editor.isFinishing());
        // After Save, the editor finishes, and both the open scan screen's row and the stored
        // device show the new name.
        assertEquals("Site meter", text(row(activity.rvBleScanMyDevices, 0), R.id.tv_item_bleScan_name));
        assertEquals("Site meter", SPUtils.getBleDeviceList(context).get(meter.getMac()).getName());

        editor = edit(activity, 0);
        click(editor.tvBleDeviceEditDelete);
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Delete asks for confirmation in a popup; its right button confirms.
        click(confirm.getContentView().findViewById(R.id.btn_ppw_notice_right));
        assertEquals(0, activity.bleAdapter_my.getItemCount());
        assertFalse(SPUtils.getBleDeviceList(context).containsKey(meter.getMac()));
        // Saving the next connected meter must not bring the deleted one back.
        Radio.advertise(other, -50);
        click(row(activity.rvBleScanAvaliableDevices, 0).findViewById(R.id.tv_item_bleScan_connect));
        // After the next meter connects, the stored keys are exactly that meter's MAC.
        assertEquals(Set.of(other.getMac()), SPUtils.getBleDeviceList(context).keySet());
    }
}
