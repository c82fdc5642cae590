/*
 * Carries one public decimal-places setting, set by the constructor.
 */
package com.calmetix.swinger.dl.message;

public class DecimalChange {
    public int decimal;  //decimal 0-表示整数 1-保留一位，2保留2位

    public DecimalChange(int decimal) {
        this.decimal = decimal;
    }
}
