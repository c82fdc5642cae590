/*
 * Checks the meter protocol parsing: a ParseEngine with CJYParseCore hands each complete frame to
 * a callback, which stores the CJY in frames and its laser state in laserState. The first test
 * sends the distance command over the simulated BLE link, using the shared bleManager connect,
 * Device.notify and CJYAction, and checks the frame that arrives. The other tests feed the meter's
 * reply bytes, or their hex text, straight to the engine. They check the status fields, the
 * LaserOpenEvent count on EventBus, and framing: split input, leading bytes and a bad check byte.
 * Before each test the meter is switched on and the test registers with EventBus; afterwards both
 * are undone.
 */
package com.calmetix.swinger.dl.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import com.calmetix.frame.parser.HexUtil;
import com.calmetix.frame.parser.ParseCallBack;
import com.calmetix.frame.parser.ParseEngine;
import com.calmetix.frame.parser.ParseResult;
import com.calmetix.swinger.dl.PrexisoApplication;
import com.calmetix.swinger.dl.message.LaserOpenEvent;
import com.calmetix.swinger.dl.module.Device;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import meter.StandInMeter;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
    private final StandInMeter meter = new StandInMeter("11:22:33:44:55:66", "Meter");
    private final List<CJY> frames = new ArrayList<>();
    private int laserOpenEvents;
    /**
     * The callback reads laserState, which is declared further down, but it runs only when
     * execParse is called inside a test, so the list exists by then.
     */
    private final ParseEngine engine = new ParseEngine(new CJYParseCore(), new ParseCallBack() {
        @Override
        public void onResult(ParseResult parseResult) {
            CJY cjy = (CJY) parseResult.getFrameObj();
            frames.add(cjy);
            // Kept in step with frames: index i holds the laser state of frame i.
            laserState.add(cjy.getLaserState());
        }
    });
    private final List<CJY.LaserState> laserState = new ArrayList<>();

    @Before
    public void setUp() {
        meter.switchOn();
        // Registration is what routes LaserOpenEvent posts to onLaserOpen; tearDown unregisters so
        // the default bus does not keep this test instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        meter.switchOff();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLaserOpen(LaserOpenEvent event) {
        laserOpenEvents++;
    }

    /**
     * Turns a hex command into bytes and gives back the meter's reply bytes for that command.
     */
    private byte[] answer(String command) {
        return meter.answer(HexUtil.hexStringToBytes(command));
    }

    @Test
    public void distanceCommandAnswerReachesParserThroughDeviceNotify() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        meter.setDistance(1.234);
        BleDevice bleDevice = new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(meter.getMac()));
        final List<BleDevice> connected = new ArrayList<>();
        // The connect result is delivered on the main looper, so it shows up in connected only
        // after the idle below.
        PrexisoApplication.bleManager.connect(bleDevice, new BleGattCallback() {
            public void onStartConnect() { }
            public void onConnectFail(BleException exception) { }
            public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) { connected.add(device); }
            public void onDisConnected(boolean active, BleDevice device, BluetoothGatt gatt, int status) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, connected.size());

        Device device = new Device(bleDevice);
        device.notify(new BleNotifyCallback() {
            public void onNotifySuccess() { }
            public void onNotifyFailure(BleException exception) { }
            // Each notification goes into the engine, so a reply to the command ends up in frames.
            public void onCharacteristicChanged(byte[] data) { engine.execParse(data); }
        });
        // Sends the distance command; the reply comes back through the notify callback once the
        // looper has idled.
        new CJYAction(device).actionDistance();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, frames.size());
        // Function code "01" marks a distance reply; the value is the 1.234 m set on the meter, to
        // float precision.
        assertEquals("01", frames.get(0).getFunCode());
        assertEquals(1.234f, frames.get(0).getDistance(), 0.0001f);
    }

    @Test
    public void statusFrameGivesBatteryLaserReferenceAndLaserOpenOnlyFromClosed() {
        meter.setBattery(1);
        meter.setReference(2);
        meter.setLaser(1);
        engine.execParse(answer(Command.CHECK_STATUS));
        CJY cjy = frames.get(0);
        // Battery level 1 is read as ELECTRICITY_1, reference 2 as AFTER, and laser 1 as OPEN.
        assertEquals(CJY.Electricity.ELECTRICITY_1, cjy.getElectricity());
        assertEquals(CJY.BenchmarkState.AFTER, cjy.getBenchmarkState());
        assertEquals(CJY.LaserState.OPEN, laserState.get(0));
        // A laser that is already open in the first frame has no earlier closed state, so no event
        // is posted.
        assertEquals("open at start is no change", 0, laserOpenEvents);

        meter.setLaser(0);
        engine.execParse(answer(Command.CHECK_STATUS));
        meter.setLaser(1);
        engine.execParse(answer(Command.CHECK_STATUS));
        engine.execParse(answer(Command.CHECK_STATUS));
        // The sequence closed, open, open gives one event: only the change from closed to open
        // fires it, and a repeated OPEN does not.
        assertEquals(1, laserOpenEvents);

        meter.setLaser(2);
        engine.execParse(answer(Command.CHECK_STATUS));
        // Index 4 is the fifth status frame parsed in this test; laser 2 is read as BLECLOSE.
        assertEquals(CJY.LaserState.BLECLOSE, laserState.get(4));
    }

    @Test
    public void splitFramesLeadingBytesAndBadCrc() {
        meter.setDistance(2.5);
        String frame = HexUtil.encodeHexStr(answer(Command.RANGE_DISTANCE));

        // Seven hex characters are less than one frame and not even a whole number of bytes;
        // nothing is parsed until the rest arrives.
        engine.execParse(frame.substring(0, 7));
        assertEquals("half a frame waits", 0, frames.size());
        engine.execParse(frame.substring(7));
        assertEquals(1, frames.size());

        // The two bytes in front of the frame are skipped, and the frame still parses.
        engine.execParse("0A1B" + frame);
        assertEquals(2, frames.size());

        // Replaces the last byte, the check byte, with 00 or 01, whichever differs from the real
        // one, so the check always fails.
        String badCrc = frame.substring(0, frame.length() - 2) + (frame.endsWith("00") ? "01" : "00");
        meter.setDistance(3.75);
        engine.execParse(badCrc + HexUtil.encodeHexStr(answer(Command.RANGE_DISTANCE)));
        // The corrupted frame gives nothing, and the good frame right after it is still found; the
        // third frame carries 3.75, not 2.5.
        assertEquals(3, frames.size());
        assertNotNull(frames.get(2));
        assertEquals(3.75f, frames.get(2).getDistance(), 0.0001f);
    }

    @Test
    public void frameWaitsForItsCheckByte() {
        meter.setDistance(2.5);
        String frame = HexUtil.encodeHexStr(answer(Command.RANGE_DISTANCE));
        // Everything except the check byte gives no frame; the frame comes out only when the last
        // byte arrives.
        engine.execParse(frame.substring(0, frame.length() - 2));
        assertEquals(0, frames.size());
        engine.execParse(frame.substring(frame.length() - 2));
        assertEquals(1, frames.size());
        assertEquals(2.5f, frames.get(0).getDistance(), 0.0001f);
    }
}
