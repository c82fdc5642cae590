/*
 * Carries a device name in a public field set by the constructor.
 */
package com.calmetix.swinger.dl.message;

/**
 *  修改了设备名称
 */
public class BleNameChangeMsg {
    public String name;

    public BleNameChangeMsg(String name) {
        this.name = name;
    }
}
