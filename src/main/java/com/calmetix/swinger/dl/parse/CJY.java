/*
 * Holds the latest rangefinder state as one shared, mutable singleton: function code, battery
 * level, laser state, distance in metres and benchmark position. The parser gets it through I(),
 * turns hex fields into values with the make* helpers and stores them with the setters, so every
 * holder of the instance sees the same fields. clear() restores the defaults for every field
 * except the function code.
 */
package com.calmetix.swinger.dl.parse;

import java.io.Serializable;

public class CJY implements Serializable{
    /**
     * Lazily created by I(); there is only one instance.
     */
    private static CJY instance;

    // 功能码
    private String funCode="00";

    // 电量
    private Electricity electricity = Electricity.ELECTRICITY_3;

    // 状态
    private LaserState laserState = LaserState.CLOSE;


    // 距离
    private float distance = 0f;

    // 基准状态
    private BenchmarkState benchmarkState = BenchmarkState.FRONT;

    private CJY(){

    }

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each creating an instance.
     */
    public static CJY I(){
        if (instance == null){
            synchronized (CJY.class){
                if (instance == null){
                    instance = new CJY();
                }
            }
        }
        return instance;
    }

    // 获取功能码
    public String getFunCode() {
        return funCode;
    }

    // 设置功能码
    public void setFunCode(String funCode) {
        this.funCode = funCode;
    }

    public Electricity getElectricity() {
        return electricity;
    }

    public void setElectricity(Electricity electricity) {
        this.electricity = electricity;
    }

    public LaserState getLaserState() {
        return laserState;
    }

    public void setLaserState(LaserState laserState) {
        this.laserState = laserState;
    }


    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public BenchmarkState getBenchmarkState() {
        return benchmarkState;
    }

    public void setBenchmarkState(BenchmarkState benchmarkState) {
        this.benchmarkState = benchmarkState;
    }

    /**
     * funCode is left unchanged, so it still holds the code of the last decoded frame. The other
     * fields go back to their declared defaults.
     */
    public void clear(){
        if (instance != null){
            this.laserState = LaserState.CLOSE;
            this.distance = 0f;
            this.benchmarkState = BenchmarkState.FRONT;
            this.electricity = Electricity.ELECTRICITY_3;
        }
    }

    // 根据十六进制的16进制字符串解析距离
    public float makeDistance(String distanceHex){
        // Reads the hex string as an unsigned integer in thousandths and divides by 1000 to get
        // metres. For example, "00001388" gives 5000, which becomes 5.0. Non-hex input makes
        // Integer.parseInt throw NumberFormatException.
        return Float.valueOf(Integer.parseInt(distanceHex, 16)) / 1000;
    }

    /**
     * Any code other than "00", "01" or "02" is treated as a full battery.
     */
    public Electricity makeElectricity(String electricityHex){
        if (electricityHex.equals("00")){
            return Electricity.EMPTY;
        } else if(electricityHex.equals("01")) {
            return Electricity.ELECTRICITY_1;
        } else if(electricityHex.equals("02")){
            return Electricity.ELECTRICITY_2;
        } else {
            return Electricity.ELECTRICITY_3;
        }
    }

    /**
     * Codes outside "00" to "03" fall back to FRONT, the same value as "00".
     */
    public BenchmarkState makeBenchmarkState(String benchmarkStateHex){
        if (benchmarkStateHex.equals("00")){
            return BenchmarkState.FRONT;
        } else if (benchmarkStateHex.equals("01")){
            return BenchmarkState.MID;
        } else if(benchmarkStateHex.equals("02")){
            return BenchmarkState.AFTER;
        } else if (benchmarkStateHex.equals("03")){
            return BenchmarkState.EXTEND;
        } else {
            return BenchmarkState.FRONT;
        }

    }

    /**
     * Unknown codes map to CLOSE.
     */
    public LaserState makeLaserState(String laserStateHex){
        if (laserStateHex.equals("00")){
            return LaserState.CLOSE;
        } else if (laserStateHex.equals("01")){
            return LaserState.OPEN;
        } else if (laserStateHex.equals("02")){
            return LaserState.BLECLOSE;
        }else {
            return LaserState.CLOSE;
        }
    }

    /**
     * Only OPEN counts as open; BLECLOSE and CLOSE both return false.
     */
    public boolean isOpen(){
        return this.laserState == LaserState.OPEN;
    }

    public enum LaserState {
        // 打开
        OPEN,

        // 关闭
        CLOSE,

        // 中控led模块关闭
        BLECLOSE,
    }

    public enum Electricity{
        // 0格
        EMPTY,

        // 1格
        ELECTRICITY_1,

        // 2格
        ELECTRICITY_2,

        // 满电量
        ELECTRICITY_3,
    }

    public enum BenchmarkState{
        // 前基准
        FRONT,

        // 中间基准
        MID,

        // 后基准
        AFTER,

        // 延长基准
        EXTEND,
    }


}
