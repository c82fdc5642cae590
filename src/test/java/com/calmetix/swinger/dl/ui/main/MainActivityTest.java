/*
 * Drives the home screen under Robolectric. Projects are first stored through SPUtils, then
 * MainActivity is launched from the package's launch intent. The tests check the project list, the
 * type chips, the add and menu popups, the consent popup and the Bluetooth header icon. Each
 * activity opened through open is recorded and torn down after the test, together with any
 * BleService that was built. Clicks and broadcasts are followed by draining the main looper,
 * because the screen's handlers post their work there. putProject, idle, click and names are
 * static so that SearchActivityTest can reuse them.
 */
package com.calmetix.swinger.dl.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.service.BleService;
import com.calmetix.swinger.dl.ui.project.AddProjectActivity;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import meter.StandInMeter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** Activities and services are destroyed after each test, so none stays on EventBus. */
    private final List<ActivityController<?>> activities = new ArrayList<>();
    /**
     * Built only by the Bluetooth icon test. In every other test it stays null, and destroy skips
     * it.
     */
    private ServiceController<BleService> service;

    @Before
    public void grantPermissions() {
        // Location and storage permissions are granted before each test, so every activity starts
        // with them already held. Camera is not among them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void destroy() {
        for (ActivityController<?> controller : activities) {
            // Each activity is moved through pause and stop before destroy, the order in which a
            // real activity is torn down.
            controller.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
    }

    /**
     * Stores one project in the form the app reads it, with every field as a string, so time and
     * type are converted to text. The home test shows the list sorted by this time, newest first.
     */
    static void putProject(Context context, String id, String name, long time, int type) {
        Map<String, String> project = new HashMap<>();
        project.put("id", id);
        project.put("name", name);
        project.put("time", String.valueOf(time));
        project.put("type", String.valueOf(type));
        SPUtils.addProject(context, project);
    }

    /**
     * Runs every task already queued on the main looper without moving the clock. Delayed posts
     * stay queued until idleFor advances time.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup takes the activity through create, start, resume and visible. The controller is
     * recorded for teardown, and the looper is drained so that work posted during start-up has run
     * before the activity is returned.
     */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        activities.add(controller);
        idle();
        return controller.get();
    }

    /** The launcher activity, as the manifest names it. */
    private MainActivity home() {
        // The intent comes from the package manager, so this also checks that the manifest names
        // MainActivity as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return open(MainActivity.class, launch);
    }

    /** ButterKnife drops clicks until its posted re-enable has run. */
    static void click(View view) {
        // performClick returns false when the view has no click listener, so the assert catches a
        // view that is not wired.
        assertTrue(view.performClick());
        idle();
    }

    /**
     * Reads only the rows that the RecyclerView has laid out as children, in screen order. Rows
     * scrolled out of view are not included, which is enough for the short lists used here.
     */
    static List<String> names(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_item_project_name)).getText().toString());
        }
        return names;
    }

    private Intent next() {
        // Takes the oldest activity start recorded by the application that has not been taken yet,
        // or null if there is none.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void homeShowsEmptyPageThenStoredProjectsWithTheirCount() {
        // With nothing stored, the count reads in the singular form "0 PROJECT", and the empty
        // page is shown in place of the list.
        MainActivity empty = home();
        assertEquals("0 PROJECT", empty.tvMainProjectNum.getText().toString());
        assertEquals(View.VISIBLE, empty.llMainEmpty.getVisibility());
        assertEquals(View.GONE, empty.llMianList.getVisibility());

        // Times 1000 to 4000 fix the order. The list is newest first, so Hall (4000) leads and
        // Kitchen (1000) comes last.
        putProject(app, "1", "Kitchen", 1000, 0);
        putProject(app, "2", "Garage", 2000, 1);
        putProject(app, "3", "Garden", 3000, 2);
        putProject(app, "4", "Hall", 4000, 0);
        // A fresh screen is opened so that it loads the four projects now stored.
        MainActivity main = home();
        assertEquals("4 PROJECTS", main.tvMainProjectNum.getText().toString());
        assertEquals(View.GONE, main.llMainEmpty.getVisibility());
        assertEquals(View.VISIBLE, main.llMianList.getVisibility());
        assertEquals(List.of("Hall", "Garden", "Garage", "Kitchen"), names(main.rvMain));
        // Row 1 is Garden, with id 3 and type 2. Tapping it starts SketchActivity with "3" as the
        // "Id" extra.
        assertTrue(main.rvMain.getChildAt(1).performClick());
        Intent started = next();
        assertEquals(SketchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("3", started.getStringExtra("Id"));
        // Other locales never see the consent popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(main.ppw_privacy.isShowing());
    }

    @Test
    public void typeChipsFilterAndArrowFoldsThem() {
        putProject(app, "1", "Kitchen", 1000, 0);
        putProject(app, "2", "Garage", 2000, 1);
        putProject(app, "3", "Garden", 3000, 2);
        putProject(app, "4", "Hall", 4000, 0);
        MainActivity main = home();
        // Expected rows for each chip index: 0 shows all projects, 1 shows type 0, 2 shows type 1
        // and 3 shows type 2, each still newest first.
        String[][] shown = {{"Hall", "Garden", "Garage", "Kitchen"}, {"Hall", "Kitchen"}, {"Garage"}, {"Garden"}};
        // Chips are tapped in the order 1, 2, 3, 0 so that every tap changes the filter and the
        // last tap returns to all. Each tapped chip's text must turn app_yellow.
        for (int chip : new int[]{1, 2, 3, 0}) {
            click(main.ll_projectType.getChildAt(chip));
            assertEquals(List.of(shown[chip]), names(main.rvMain));
            assertEquals(main.getResources().getColor(R.color.app_yellow),
                    ((TextView) main.ll_projectType.getChildAt(chip)).getCurrentTextColor());
        }
        // The arrow toggles the chip row between gone and visible.
        click(main.iv_arrow);
        assertEquals(View.GONE, main.ll_projectType.getVisibility());
        click(main.iv_arrow);
        assertEquals(View.VISIBLE, main.ll_projectType.getVisibility());
    }

    @Test
    public void addButtonOpensTypePopupWhoseRowsStartAddProjectWithTheirType() {
        MainActivity main = home();
        // The first pass opens the popup from the empty page's add text, which is shown because
        // nothing is stored. Later passes use the header add button. The row index equals the
        // value sent as the "type" extra.
        for (int type = 0; type < 3; type++) {
            click(type == 0 ? main.findViewById(R.id.tv_main_empty_add) : main.ivMainAddProject);
            assertTrue(main.ppw_projecttype.isShowing());
            click(main.ll_project.getChildAt(type));
            assertFalse(main.ppw_projecttype.isShowing());
            Intent started = next();
            assertEquals(AddProjectActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(type, started.getIntExtra("type", -1));
        }
    }

    @Test
    public void menuOpensAboutGuideAndVersionEachClosedByBack() {
        MainActivity main = home();
        // rows and screens are parallel arrays: menu row i must start screens[i].
        View[] rows = {main.ll_about, main.ll_guide, main.ll_version};
        Class<?>[] screens = {AboutActivity.class, UserGuideActivity.class, VersionActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(main.ivHeaderRight);
            assertTrue(main.ppw_about.isShowing());
            click(rows[i]);
            assertFalse(main.ppw_about.isShowing());
            Intent started = next();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity screen = open((Class<Activity>) screens[i], started);
            click(screen.findViewById(R.id.iv_header_back));
            assertTrue(screen.isFinishing());
        }
    }

    /**
     * Opens home and advances the clock by one second, after which the consent popup must be
     * showing. The tests that call this all run under the zh-rCN qualifier.
     */
    private MainActivity consentShown() {
        MainActivity main = home();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.ppw_privacy.isShowing());
        return main;
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void consentAgreedIsStoredAndNeverShownAgain() {
        MainActivity main = consentShown();
        // The right button means agree: the popup closes, the screen stays open, and PRIVACY is
        // stored as 1. The read below falls back to 0 when the key is absent.
        click(main.ppw_privacy.getContentView().findViewById(R.id.btn_ppw_notice_right));
        assertFalse(main.ppw_privacy.isShowing());
        assertFalse(main.isFinishing());
        assertEquals(1, SPUtils.get(app, "PRIVACY", 0));

        // A fresh home screen reads PRIVACY as 1 and shows no popup, even two seconds later.
        MainActivity again = home();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(again.ppw_privacy.isShowing());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void consentDeclinedClosesTheApp() {
        MainActivity main = consentShown();
        // The left button closes the app and leaves PRIVACY at its default of 0.
        click(main.ppw_privacy.getContentView().findViewById(R.id.btn_ppw_notice_left));
        assertTrue(main.isFinishing());
        assertEquals(0, SPUtils.get(app, "PRIVACY", 0));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void consentLinksOpenServiceTermsAndPrivacyPolicy() {
        MainActivity main = consentShown();
        TextView text = main.ppw_privacy.getContentView().findViewById(R.id.tv_ppw_notice_text);
        Spanned spanned = (Spanned) text.getText();
        String[] titles = {"《服务协议》", "《隐私政策》"};
        Class<?>[] screens = {ServiceActivity.class, PrivacyActivity.class};
        for (int i = 0; i < titles.length; i++) {
            // An offset one past the title's start lands inside the title, so getSpans returns the
            // spans covering it. Exactly one is expected there.
            int at = spanned.toString().indexOf(titles[i]) + 1;
            ClickableSpan[] spans = spanned.getSpans(at, at, ClickableSpan.class);
            assertEquals(1, spans.length);
            // Calling onClick directly skips touch handling. Each title must start its matching
            // screen.
            spans[0].onClick(text);
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void consentIsNotShownOnAScreenClosedWithinASecond() {
        // Built without open, so it is not in the teardown list. It is destroyed at once, before
        // the one-second delay ends, and the delayed popup must not appear afterwards.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        closed.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(closed.get().ppw_privacy.isShowing());
    }

    @Test
    public void loadingDialogTakesTheLoadingStyle() {
        MainActivity main = home();
        main.showLoading();
        // getLatestDialog returns the last dialog that Robolectric saw created.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The theme resource id comes from a hidden method on the dialog's context, reached by
        // reflection.
        assertEquals(R.style.loading_dialog, (int) ReflectionHelpers.callInstanceMethod(dialog.getContext(), "getThemeResId"));
    }

    private int icon(MainActivity main) {
        // The header icon is identified by the drawable resource it was created from.
        return shadowOf(main.ivHeaderBle.getDrawable()).getCreatedFromResId();
    }

    private void adapterState(int state) {
        // Sends the broadcast the system sends when the adapter turns on or off, then drains the
        // looper so that receivers have run.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        idle();
    }

    @Test
    public void bluetoothIconShowsAdapterOffOnAndConnected() {
        StandInMeter meter = new StandInMeter("11:22:33:44:55:66", "Meter");
        // With the adapter off before launch, the icon is ble_close.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        MainActivity main = home();
        assertEquals(R.drawable.ble_close, icon(main));
        // Kept in the field so that destroy tears the service down after the test.
        service = Robolectric.buildService(BleService.class).create();

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Adapter on but no meter connected gives the grey icon.
        adapterState(BluetoothAdapter.STATE_ON);
        assertEquals(R.drawable.bluetooth_grey_64, icon(main));

        // switchOn is paired with switchOff in finally, so the meter is turned off even when an
        // assert fails.
        meter.switchOn();
        try {
            // The meter's MAC is stored as the last device before its advertisement reaches
            // onLeScan with an RSSI of -50. Once the looper has run, the icon must be blue.
            SPUtils.saveLastBleDeviceMac(app, meter.getMac());
            service.get().onLeScan(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(meter.getMac()), -50, meter.advertisement());
            idle();
            assertEquals(R.drawable.bluetooth_blue_64, icon(main));
        } finally {
            meter.switchOff();
        }
    }

    @Test
    public void savedMeterAlreadyConnectedAtLaunchShowsConnected() throws Exception {
        // The adapter is on, the device is bonded and connected, and its address is stored as the
        // last device, all before home is opened.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("11:22:33:44:55:66");
        shadowOf(device).setConnected(true);
        shadowOf(adapter).setBondedDevices(Set.of(device));
        SPUtils.saveLastBleDeviceMac(app, device.getAddress());
        // The system's Bluetooth service, which Robolectric lacks, reports the adapter connected.
        Class<?> bluetooth = Class.forName("android.bluetooth.IBluetooth");
        // The proxy answers every method of the interface with STATE_CONNECTED, so any adapter
        // query that goes through mService sees a connection.
        ReflectionHelpers.setField(adapter, "mService", Proxy.newProxyInstance(bluetooth.getClassLoader(),
                new Class<?>[]{bluetooth}, (proxy, method, args) -> BluetoothAdapter.STATE_CONNECTED));
        try {
            assertEquals(R.drawable.bluetooth_blue_64, icon(home()));
        } finally {
            // Cleared in finally so that the proxy is removed even when the assert fails.
            ReflectionHelpers.setField(adapter, "mService", null);
        }
    }

    /** The consent text takes several lines, so it is set flush left. */
    @Test
    @Config(qualifiers = "zh-rCN")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void consentTextOfSeveralLinesIsLeftAligned() {
        // Native graphics mode lays the text out for real, so getLineCount reflects actual
        // wrapping.
        MainActivity main = consentShown();
        TextView text = main.ppw_privacy.getContentView().findViewById(R.id.tv_ppw_notice_text);
        assertTrue(text.getLineCount() > 1);
        // Only the horizontal bits of the gravity are compared, so any vertical gravity is
        // ignored.
        assertEquals(Gravity.LEFT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }
}
