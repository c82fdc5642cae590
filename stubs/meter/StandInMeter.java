// Stand-in for the laser meter itself (a device, not rebuilt here). A meter that is switched on can be
// reached by the FastBle stand-in; it answers the app's command frames (FF, length, version, function
// code, data, CRC8 over version..data) with frames in the same framing: the distance command (01) with
// a distance frame in mm, the status command (02) and the laser commands with a status frame. Its
// reading and state are set by whoever plays the user.
package meter;

import java.util.ArrayList;
import java.util.List;

public class StandInMeter {
    private static final List<StandInMeter> switchedOn = new ArrayList<>();

    public static final int MODEL = 4;

    private final String mac;
    private final String name;
    private int distanceMm;
    private int battery = 3;
    private int laser = 0;
    private int reference = 0;

    public StandInMeter(String mac, String name) {
        this.mac = mac;
        this.name = name;
    }

    public static synchronized StandInMeter find(String mac) {
        for (StandInMeter meter : switchedOn) {
            if (meter.mac.equals(mac)) return meter;
        }
        return null;
    }

    public synchronized void switchOn() {
        if (!switchedOn.contains(this)) switchedOn.add(this);
    }

    public synchronized void switchOff() {
        switchedOn.remove(this);
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    /** The distance the laser reads, in metres. */
    public void setDistance(double metres) {
        distanceMm = (int) Math.round(metres * 1000);
    }

    /** 0 to 2 low levels, 3 full. */
    public void setBattery(int battery) {
        this.battery = battery;
    }

    /** 0 closed, 1 open, 2 Bluetooth closing. */
    public void setLaser(int laser) {
        this.laser = laser;
    }

    /** 0 front, 1 middle, 2 back, 3 extension. */
    public void setReference(int reference) {
        this.reference = reference;
    }

    /**
     * The advertisement: flags, the complete local name, and manufacturer data whose byte after the
     * company id is the model code.
     */
    public byte[] advertisement() {
        byte[] nameBytes = name.getBytes();
        byte[] record = new byte[3 + 2 + nameBytes.length + 5 + 2];
        int i = 0;
        record[i++] = 2;
        record[i++] = 0x01;
        record[i++] = 0x06;
        record[i++] = (byte) (nameBytes.length + 1);
        record[i++] = 0x09;
        System.arraycopy(nameBytes, 0, record, i, nameBytes.length);
        i += nameBytes.length;
        record[i++] = 4;
        record[i++] = (byte) 0xFF;
        record[i++] = 0x00;
        record[i++] = 0x00;
        record[i] = MODEL;
        return record;
    }

    /**
     * The frame the meter sends back for a command frame, or null when it sends none (a frame it
     * can't read, or a command without an answer).
     */
    public synchronized byte[] answer(byte[] command) {
        if (command.length < 6 || (command[0] & 0xFF) != 0xFF) return null;
        int length = command[1] & 0xFF;
        if (command.length < length + 3 || crc8(command, 2, length) != (command[length + 2] & 0xFF)) return null;
        switch (command[3] & 0xFF) {
            case 0x01:
                return frame(0x01, new byte[]{(byte) (distanceMm >> 24), (byte) (distanceMm >> 16),
                        (byte) (distanceMm >> 8), (byte) distanceMm});
            case 0x03:
                laser = 1;
                return status();
            case 0x04:
                laser = 0;
                return status();
            case 0x02:
                return status();
            default:
                return null;
        }
    }

    private byte[] status() {
        return frame(0x02, new byte[]{(byte) battery, (byte) laser, (byte) reference, 0});
    }

    private static byte[] frame(int funCode, byte[] data) {
        byte[] frame = new byte[data.length + 5];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) (data.length + 2);
        frame[2] = 0x01;
        frame[3] = (byte) funCode;
        System.arraycopy(data, 0, frame, 4, data.length);
        frame[frame.length - 1] = (byte) crc8(frame, 2, data.length + 2);
        return frame;
    }

    /** CRC-8, polynomial 0x31, initial 0, most significant bit first. */
    private static int crc8(byte[] bytes, int from, int count) {
        int crc = 0;
        for (int i = from; i < from + count; i++) {
            crc ^= bytes[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x31) & 0xFF : (crc << 1) & 0xFF;
            }
        }
        return crc;
    }
}
