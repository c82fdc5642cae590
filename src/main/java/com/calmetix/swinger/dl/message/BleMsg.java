/*
 * Carries a string message with the Device it concerns; the constructor sets both and the getters
 * read them back.
 */
package com.calmetix.swinger.dl.message;

import com.calmetix.swinger.dl.module.Device;

public class BleMsg {
    String msg;
    Device device;
    public BleMsg(String msg, Device device) {
        this.msg = msg;
        this.device = device;
    }

    public String getMsg() {
        return msg;
    }

    public Device getDevice() {
        return device;
    }
}
