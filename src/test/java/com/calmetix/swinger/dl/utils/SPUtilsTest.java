/*
 * Exercises SPUtils under Robolectric across four stores: a project list of string maps looked up
 * by id, the unit and decimal settings, a generic key-value pair, and a map of saved Bluetooth
 * devices together with the last-used address. Robolectric gives each test a fresh application,
 * and the opening assertions of projectStore and deviceStore rely on that empty storage.
 */
package com.calmetix.swinger.dl.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.calmetix.swinger.dl.module.Device;
import com.clj.fastble.data.BleDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a minimal project map; id is the key that getProjectData and removeProject use, and
     * type stays fixed so only id and name vary.
     */
    private static Map<String, String> project(String id, String name) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("name", name);
        map.put("type", "1");
        return map;
    }

    /**
     * Returns names in the order getProjectList gives them, so the assertions check the ordering
     * as well as the content.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (Map<String, String> p : SPUtils.getProjectList(context)) names.add(p.get("name"));
        return names;
    }

    /** The editors' round trip: add on creation, reopen by id, change, store back, delete. */
    @Test
    public void projectStore() {
        assertEquals(0, SPUtils.getProjectList(context).size());
        SPUtils.addProject(context, project("1", "Kitchen"));
        SPUtils.addProject(context, project("2", "Garage"));
        // Garage was added last but comes first, so the list puts the newest project at the front.
        assertEquals(List.of("Garage", "Kitchen"), names());

        Map<String, String> kitchen = SPUtils.getProjectData(context, "1");
        kitchen.put("name", "Kitchen 2");
        kitchen.put("data", "[[\"\",\"A\"]]");
        // An update with an existing id replaces that project in place: Kitchen 2 keeps the second
        // slot, and its new data field is stored.
        SPUtils.updataProjet(context, kitchen);
        assertEquals(List.of("Garage", "Kitchen 2"), names());
        assertEquals("[[\"\",\"A\"]]", SPUtils.getProjectData(context, "1").get("data"));

        SPUtils.removeProject(context, "2");
        assertEquals(List.of("Kitchen 2"), names());
        // A save arriving after the delete doesn't bring the project back.
        SPUtils.updataProjet(context, project("2", "Garage"));
        assertEquals(List.of("Kitchen 2"), names());
    }

    /** An editor's save thread and the main thread write at the same time: no change is lost. */
    @Test
    public void saveFromWorkerThreadLosesNothing() throws InterruptedException {
        final Map<String, String> edited = project("0", "Table");
        SPUtils.addProject(context, edited);
        // After start only this thread mutates edited, writing times 1 to 300 while the main
        // thread adds projects 1 to 300.
        Thread saver = new Thread(() -> {
            for (int i = 1; i <= 300; i++) {
                edited.put("time", "" + i);
                SPUtils.updataProjet(context, edited);
            }
        });
        saver.start();
        for (int i = 1; i <= 300; i++) SPUtils.addProject(context, project("" + i, "P" + i));
        saver.join();
        // The count of 301 is the edited project plus the 300 added ones, and time "300" shows
        // that the final update survived the concurrent adds.
        assertEquals(301, SPUtils.getProjectList(context).size());
        assertEquals("300", SPUtils.getProjectData(context, "0").get("time"));
    }

    @Test
    public void defaultsAndPrivacyConsent() {
        // With nothing stored, the unit reads "0" and the decimal setting reads "2".
        assertEquals("0", SPUtils.getUnit(context));
        assertEquals("2", SPUtils.getDecimal(context));
        SPUtils.saveUnit(context, "4");
        SPUtils.saveDecimal(context, "0");
        assertEquals("4", SPUtils.getUnit(context));
        assertEquals("0", SPUtils.getDecimal(context));

        // get returns the supplied default, 0, until PRIVACY has been written.
        assertEquals(0, (int) SPUtils.get(context, "PRIVACY", 0));
        SPUtils.putCommit(context, "PRIVACY", 1);
        assertEquals(1, (int) SPUtils.get(context, "PRIVACY", 0));
    }

    @Test
    public void deviceStore() {
        // With nothing saved, the device list is null rather than empty, and the last address is
        // the empty string.
        assertNull(SPUtils.getBleDeviceList(context));
        assertEquals("", SPUtils.getLastBleDeviceMac(context));

        // Robolectric's default adapter supplies devices for both addresses; only a gets an RSSI,
        // so the test can check that the value survives storage.
        BleDevice a = new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66"));
        BleDevice b = new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF"));
        a.setRssi(-60);
        Map<String, Device> devices = new HashMap<>();
        devices.put(a.getMac(), new Device(a));
        devices.put(b.getMac(), new Device(b));
        SPUtils.saveBleDeviceList(context, devices);
        SPUtils.saveLastBleDeviceMac(context, b.getMac());

        SPUtils.updateBleDeviceName(context, a.getMac(), "Office");
        // Deleting b from the device list leaves the separately stored last address pointing at b,
        // as the later assertion shows.
        SPUtils.deleteBleDevice(context, b.getMac());
        Map<String, Device> saved = SPUtils.getBleDeviceList(context);
        assertEquals(1, saved.size());
        assertEquals("Office", saved.get(a.getMac()).getName());
        assertEquals(a.getMac(), saved.get(a.getMac()).getAddress());
        assertEquals(-60, saved.get(a.getMac()).getRssi());
        // The reloaded Device keeps its name, address and RSSI but not its BleDevice.
        assertNull(saved.get(a.getMac()).getBleDevice());
        assertFalse(saved.containsKey(b.getMac()));

        assertEquals(b.getMac(), SPUtils.getLastBleDeviceMac(context));
        SPUtils.removeLastBleDeviceMac(context);
        assertEquals("", SPUtils.getLastBleDeviceMac(context));
    }
}
