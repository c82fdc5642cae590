package com.calmetix.swinger.dl.module;

import com.calmetix.frame.parser.HexUtil;
import com.calmetix.swinger.dl.PrexisoApplication;
import com.calmetix.swinger.dl.base.BleActivity;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;

/**
 * A meter: name, address and signal as seen or saved, and the live BleDevice while it is in reach.
 * The BleDevice is transient, so a device saved to preferences keeps only its own fields.
 */
public class Device {
    /**
     * AD type of the manufacturer data that carries the meter's model code.
     */
    private static final int AD_MANUFACTURER = 0xFF;

    private String name;
    private String address;
    private int rssi;
    private transient BleDevice bleDevice;

    public Device(BleDevice bleDevice) {
        setBleDevice(bleDevice);
        if (bleDevice != null) {
            name = bleDevice.getName();
            address = bleDevice.getMac();
        }
    }

    /**
     * A meter advertises manufacturer data whose third byte, after the two of the company id, is
     * its model code.
     */
    public static boolean isTargetDevice(BleDevice device, int model) {
        byte[] record = device.getScanRecord();
        if (record == null) return false;
        int i = 0;
        while (i < record.length && record[i] != 0) {
            int length = record[i] & 0xFF;
            if (i + length >= record.length) return false;
            if ((record[i + 1] & 0xFF) == AD_MANUFACTURER && length >= 4) {
                return (record[i + 4] & 0xFF) == model;
            }
            i += length + 1;
        }
        return false;
    }

    public void write(String hexStr, BleWriteCallback callback) {
        PrexisoApplication.bleManager.write(bleDevice, BleActivity.UUID_SERVICE, BleActivity.UUID_WRITE,
                HexUtil.hexStringToBytes(hexStr), callback);
    }

    public void notify(BleNotifyCallback callback) {
        PrexisoApplication.bleManager.notify(bleDevice, BleActivity.UUID_NOTIFY_SERVICE, BleActivity.UUID_NOTIFY, callback);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public int getRssi() {
        return rssi;
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public void setBleDevice(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
        if (bleDevice != null) rssi = bleDevice.getRssi();
    }
}
