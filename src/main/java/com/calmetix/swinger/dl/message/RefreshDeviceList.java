/*
 * Carries no data, so the instance's type alone is the whole message.
 */
package com.calmetix.swinger.dl.message;

/**
 *  刷新设备列表
 */
public class RefreshDeviceList {
    public RefreshDeviceList() {

    }
}
