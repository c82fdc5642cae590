/*
 * Wraps one Device, set by the constructor; with no getter, only same-package code can read it.
 */
package com.calmetix.swinger.dl.message;

import com.calmetix.swinger.dl.module.Device;

public class BleConnectMsg {
    Device device;

    public BleConnectMsg(Device device) {
        this.device = device;
    }
}
