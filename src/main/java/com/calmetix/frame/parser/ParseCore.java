/*
 * Abstract frame parser; its byte-array overload hex-encodes the bytes and calls the string parse.
 */
package com.calmetix.frame.parser;

public abstract class  ParseCore {

    public abstract Result parse(String stringFrame);

    public Result parse(byte[] byteFrame){
        return parse(HexUtil.encodeHexStr(byteFrame));
    }
}
