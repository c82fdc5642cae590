/*
 * Receives each parsed frame, wrapped in a ParseResult.
 */
package com.calmetix.frame.parser;

public interface ParseCallBack {
    void onResult(ParseResult parseResult);
}
