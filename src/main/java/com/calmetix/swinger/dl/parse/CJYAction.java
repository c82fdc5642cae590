/*
 * Sends rangefinder commands over BLE. Each method pair writes one Command constant (open, status
 * check, close, distance, shutdown or benchmark change) through the inherited Action.write. The
 * no-argument form of each pair passes a null callback.
 */
package com.calmetix.swinger.dl.parse;

import com.clj.fastble.callback.BleWriteCallback;
import com.calmetix.swinger.dl.module.Device;

/**
 * description: 测距仪动作类，用来处理测距仪写命令给bt
 */
public class CJYAction extends Action {
    public CJYAction(Device device) {
        super(device);
    }

    public void actionOpen(){
        actionOpen(null);
    }


    public void actionOpen(BleWriteCallback callback){
        write(Command.RANGE_OPEN, callback);
    }

    /**
     * This no-argument form is named actionStatus, unlike its callback form actionCheckStatus, to
     * which it delegates.
     */
    public void actionStatus(){
        actionCheckStatus(null);
    }

    public void actionCheckStatus(BleWriteCallback callback){
        write(Command.CHECK_STATUS, callback);
    }

    public void actionClose(){
        actionClose(null);
    }

    public void actionClose(BleWriteCallback callback){
        write(Command.RANGE_CLOSE, callback);
    }

    public void actionDistance(){
        actionDistance(null);
    }

    public void actionDistance(BleWriteCallback callback){
        write(Command.RANGE_DISTANCE, callback);
    }

    public void actionShutDown(){
        actionShutDown(null);
    }

    public void actionShutDown(BleWriteCallback callback){
        write(Command.RANGE_SHUTDOWN, callback);
    }

    public void actionBenchmarkChange(){
        actionBenchmarkChange(null);
    }

    public void actionBenchmarkChange(BleWriteCallback callback){
        write(Command.RANGE_BENCHMARK_CHANGE, callback);
    }


}
