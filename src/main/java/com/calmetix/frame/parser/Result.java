package com.calmetix.frame.parser;

/**
 * What a ParseCore made of the buffer: -1 unsupported, 100 incomplete, 200 parsed; any other code
 * (0 by default) means recognised but invalid, and ParseEngine drops one byte.
 */
public class Result {
    private int code;
    private Object frameObj;
    private String stringFrame;
    private String remainFrame = "";

    public Result() {
    }

    public Result(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getFrameObj() {
        return frameObj;
    }

    public void setFrameObj(Object frameObj) {
        this.frameObj = frameObj;
    }

    public String getStringFrame() {
        return stringFrame;
    }

    public void setStringFrame(String stringFrame) {
        this.stringFrame = stringFrame;
    }

    public String getRemainFrame() {
        return remainFrame;
    }

    public void setRemainFrame(String remainFrame) {
        this.remainFrame = remainFrame;
    }
}
