/*
 * Base for the device command senders: each public action writes a fixed Command string through
 * the held Device, with an optional BLE write callback. The no-argument forms pass null. When the
 * device is null, the write is silently skipped.
 */
package com.calmetix.swinger.dl.parse;

import com.clj.fastble.callback.BleWriteCallback;
import com.calmetix.swinger.dl.module.Device;

/**
 * description: 基类Action
 */
public abstract class Action {
    protected Device device;

    Action(Device device){
        this.device = device;
    }

    protected void write(String hexStr, BleWriteCallback callback){
        if (device != null){
            device.write(hexStr, callback);
        }
    }

    public void actionReportStart(){
        actionReportStart(null);
    }

    public void actionReportStart(BleWriteCallback callback){
        write(Command.OPEN_STATUS, callback);
    }

    public void actionReportEnd(){
        actionReportEnd(null);
    }

    public void actionReportEnd(BleWriteCallback callback){
        write(Command.CLOSE_STATUS, callback);
    }
}
