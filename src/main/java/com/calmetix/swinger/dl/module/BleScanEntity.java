/*
 * Wraps a Device found during a scan together with two flags. avaliable comes from the
 * constructor, and isConnect starts false; setters can change both.
 */
package com.calmetix.swinger.dl.module;

/**
 *  蓝牙扫描设备中的设备实体类，这里是对原有的实体类的一个包装，添加了是否处于可连接中的状态和是否处于已连接上的状态两个变量
 */
public class BleScanEntity {
    /**
     * Every new entity starts unconnected, and only setConnect changes this.
     */
    boolean isConnect = false;
    boolean avaliable;       // 设备是否可用
    Device bleDevice;

    public BleScanEntity(boolean avaliable, Device bleDevice) {
        this.avaliable = avaliable;
        this.bleDevice = bleDevice;
    }

    public boolean isConnect() {
        return isConnect;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    public boolean isAvaliable() {
        return avaliable;
    }

    public void setAvaliable(boolean avaliable) {
        this.avaliable = avaliable;
    }

    public Device getDevice() {
        return bleDevice;
    }

    public void setDevice(Device device) {
        this.bleDevice = device;
    }
}
