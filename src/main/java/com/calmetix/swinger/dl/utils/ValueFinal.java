package com.calmetix.swinger.dl.utils;

/**
 * Labels of the length units, by the unit codes of Data (0 m, 1 in, 2 ft, 3 inches with a
 * fraction, 4 feet and inches with a fraction), as the unit setting screen shows them.
 */
public class ValueFinal {

    private static final String[] UNITS = {"m", "in", "ft", "0” 0/00", "0’00” 0/00"};

    public static String getUnit(int unit) {
        return UNITS[unit];
    }
}
