package com.calmetix.swinger.dl.message;

public class UnitChange {
    public int unit;

    /**
     * 长度单位 -- 0-m 1-in  2-ft
     * 面积单位 -- 0-m^2 1-ft^2
     * 体积单位 -- 0-m^3 1-ft^3
     * @param unit
     */
    public UnitChange(int unit) {
        // One int serves for length, area and volume codes, with no range check.
        this.unit = unit;
    }
}
