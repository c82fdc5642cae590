package com.calmetix.frame.parser;

/**
 * One parsed frame handed to the ParseCallBack: its hex text and the object a ParseCore made of it.
 */
public class ParseResult {
    private String stringFrame;
    private Object frameObj;

    public ParseResult(String stringFrame, Object frameObj) {
        this.stringFrame = stringFrame;
        this.frameObj = frameObj;
    }

    public String getStringFrame() {
        return stringFrame;
    }

    public Object getFrameObj() {
        return frameObj;
    }
}
