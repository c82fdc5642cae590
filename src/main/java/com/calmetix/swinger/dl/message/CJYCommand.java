/*
 * Wraps one command string, set by the constructor and read back through getCommond.
 */
package com.calmetix.swinger.dl.message;

/**
 * 传递指令参数
 */
public class CJYCommand {
    String commond;

    public CJYCommand(String commond) {
        this.commond = commond;
    }

    public String getCommond() {
        return commond;
    }
}
