/*
 * Holds one measured length, area or volume, with value kept in metres, plus the unit, decimal
 * scale, type and sign marker that decide how it is shown. getStr picks one branch per type and
 * unit, converts metres through the float factors m2in and m2ft, and prints dashed placeholders
 * until setValue clears isNull. getData goes the other way, parsing typed text with or without
 * unit marks back into metres. The _32, _16 and _8 helpers split inches into a whole part and a
 * fraction reduced by gcd, serving the two inch-with-fraction units.
 */
package com.calmetix.swinger.dl.module;

import com.calmetix.swinger.dl.utils.BigDecimalUtils;
import com.calmetix.swinger.dl.utils.Utils;

import java.io.Serializable;
import java.math.BigDecimal;

public class Data implements Serializable {

    /**
     * getStr reads this as metres for lengths, and as square or cubic metres for areas and
     * volumes.
     */
    public double value = 0;

    /**
     * UNIT_IN_1 shows inches with 32nds and UNIT_IN_2 shows feet and inches; clear always restores
     * UNIT_IN.
     */
    public int unit = UNIT_IN; //0-M 1-in 2-ft 3-in 4-in
    /**
     * Only the m, in and ft length branches read this; copy leaves a new instance at 0, and
     * copyFeatures and clear leave it unchanged.
     */
    public int scale = 0; //保留小数点位数 3-3位 2-2位 1-1位 0-0位(整数)

    /**
     * getStr tests TYPE_1, TYPE_11 and TYPE_111, while isXD and isMjOrTj test TYPE_XD, TYPE_MJ and
     * TYPE_TJ; both sets are 1, 2 and 3, so they match the same values.
     */
    public int type = TYPE_XD;  //1-线段，2-面积，3-体积
    public int type2 = TYPE_XD;

    /**
     * Only setValue sets this false, and clear and clearValue set it back to true; while it is
     * true, getStr prints placeholders and get_16 and get_8 return null.
     */
    public boolean isNull = true;

    public static final int TYPE_1 = 1;
    public static final int TYPE_11 = 2;
    public static final int TYPE_111 = 3;
    public static final int TYPE_SJX = 4;
    public static final int TYPE_ZJSJX = 5;

    public static final int TYPE_XD = 1;
    public static final int TYPE_MJ = 2;
    public static final int TYPE_TJ = 3;

    public static final int UNIT_M = 0;
    public static final int UNIT_IN = 1;
    public static final int UNIT_FT = 2;
    public static final int UNIT_IN_1 = 3;
    public static final int UNIT_IN_2 = 4;

    /**
     * These are sign prefixes: SYMBOL_1 prints "+ " and SYMBOL_2 prints "- ". They appear on
     * placeholders, but on present values only in the UNIT_IN_1 and UNIT_IN_2 branches.
     */
    public static final int SYMBOL_0 = 0;
    public static final int SYMBOL_1 = 1;
    public static final int SYMBOL_2 = -1;

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    /**
     * Rounds to 8 places through BigDecimalUtils; getStr and the fraction helpers read the raw
     * field instead.
     */
    public double getValue() {
        return BigDecimalUtils.round(value,8);
    }

    public void setSymbol(int symbol) {
        this.symbol = symbol;
    }

    public int getSymbol() {
        return symbol;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    private int symbol = SYMBOL_0;

    /**
     * Any value, including 0, marks the data as present.
     */
    public void setValue(double value) {
        this.isNull = false;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType2() {
        return type2;
    }

    public void setType2(int type2) {
        this.type2 = type2;
    }

    public boolean isNull() {
        return isNull;
    }

    /**
     * Returns the string for the first type and unit pair that matches; pairs with no branch, such
     * as TYPE_SJX or a length with unit 5, return an empty string.
     */
    public String getStr() {
        if (type == TYPE_1 && unit == UNIT_M) {//m
            String value = "";
            if (isNull) {
                if (symbol == SYMBOL_1) {
                    value = "+ ------ m";
                } else if (symbol == SYMBOL_2) {
                    value = "- ------ m";
                } else
                    value = "------ m";
            } else if (this.scale == 1) {
                value = Utils.setScale1Zero(this.value) + (" m");
            } else if (this.scale == 2) {
                value = Utils.setScale2Zero(this.value) + (" m");
            } else if (this.scale == 3) {
                value = Utils.setScale3Zero(this.value) + (" m");
            } else {
                value = Utils.setScale0Zero(this.value) + (" m");
            }
            return value;
        } else if (type == TYPE_1 && unit == UNIT_IN) {//in
            String value = "";
            if (isNull) {
                if (symbol == SYMBOL_1) {
                    value = "+ ------ in";
                } else if (symbol == SYMBOL_2) {
                    value = "- ------ in";
                } else
                    value = "------ in";
            } else if (this.scale == 1) {
                // Converts metres by m2in: 0.5 m is about 19.685 in before the scale is applied.
                value = Utils.setScale1Zero(this.value * m2in) + (" in");
            } else if (this.scale == 2) {
                value = Utils.setScale2Zero(this.value * m2in) + (" in");
            } else if (this.scale == 3) {
                value = Utils.setScale3Zero(this.value * m2in) + (" in");
            } else {
                value = Utils.setScale0Zero(this.value * m2in) + (" in");
            }
            return value;
        } else if (type == TYPE_1 && unit == UNIT_IN_1) {//in 1
            String value = "";
            if (isNull) {
                if (symbol == SYMBOL_1) {
                    value = "+ ------ \"";
                } else if (symbol == SYMBOL_2) {
                    value = "- ------ \"";
                } else
                    value = "------ \"";
            } else {
                // A signed present value prints whole inches cut off by the int cast, with no
                // rounding and no fraction. So 11.99 in with SYMBOL_1 prints "+ 11", where the
                // unsigned form prints 12.
                if (symbol == SYMBOL_1) {
                    value = "+ " + (int)(this.value * m2in) + " \"";
                } else if (symbol == SYMBOL_2) {
                    value = "- " + (int)(this.value * m2in) + " \"";
                } else {
                    // Whole inches of the length rounded to 32nds, then the same length's fraction in
                    // 32nds; 0.5 m = 19.685 in prints 19 " 11/16, and 11.99 in prints 12 " with no
                    // fraction.
                    value = new BigDecimal(this.value * m2in * 32).setScale(0, BigDecimal.ROUND_HALF_UP).intValue() / 32 + " \" " + get_32(this.value);
                }
            }
            return value;
        } else if (type == TYPE_1 && unit == UNIT_IN_2) {//in 2
            String value = "";
            if (isNull) {
                if (symbol == SYMBOL_1) {
                    value = "+ ---'---\"";
                } else if (symbol == SYMBOL_2) {
                    value = "- ---'---\"";
                } else
                    value = "---'---\"";
            } else {
                // Whole inches of the length rounded to 32nds, split into feet and inches: 100 in
                // gives 8'4".
                int total = new BigDecimal(this.value * m2in * 32).setScale(0, BigDecimal.ROUND_HALF_UP).intValue() / 32;
                int ft = total / 12;
                int in = total % 12;
                if (symbol == SYMBOL_1) {
                    value = "+ " + ft + "'" + in + "\"";
                } else if (symbol == SYMBOL_2) {
                    value = "- " + ft + "'" + in + "\"";
                } else {
                    // Example: 0.5 m rounds to 19 whole inches and prints 1'7" 11/16.
                    value = ft + "'" + in + "\"" + " " + get_32(this.value) + "";
                }

            }
            return value;
        } else if (type == TYPE_1 && unit == UNIT_FT) {//ft
            String value = "";
            if (isNull) {
                if (symbol == SYMBOL_1) {
                    value = "+ ------ ft";
                } else if (symbol == SYMBOL_2) {
                    value = "- ------ ft";
                } else
                    value = "------ ft";
            } else if (this.scale == 1) {
                value = Utils.setScale1Zero(this.value * m2ft) + (" ft");
            } else if (this.scale == 2) {
                value = Utils.setScale2Zero(this.value * m2ft) + (" ft");
            } else if (this.scale == 3) {
                value = Utils.setScale3Zero(this.value * m2ft) + (" ft");
            } else {
                value = Utils.setScale0Zero(this.value * m2ft) + (" ft");
            }
            return value;
        } else if (type == TYPE_11 && unit == UNIT_M) {//面积 m2
            String value = "";
            if (isNull) {
                value = "------ m" + "\u00B2";
            } else {
                // Area in square metres always uses 3 places and ignores scale.
                value = Utils.setScale3Zero(this.value) + " m" + "\u00B2";
            }
            return value;
        } else if (type == TYPE_111 && unit == UNIT_M) {//体积 m3
            String value = "";
            if (isNull) {
                value = "------ m" + "\u00B3";
            } else {
                value = Utils.setScale3Zero(this.value) + " m" + "\u00B3";
            }
            return value;
        } else if (type == TYPE_11 && unit != UNIT_M) {//面积 ft2
            String value = "";
            if (isNull) {
                value = "------ ft" + "\u00B2";
            } else {
                value = Utils.setScale2Zero(this.value * m2ft * m2ft) + " ft" + "\u00B2";
            }
            return value;
        } else if (type == TYPE_111 && unit != UNIT_M) {//体积 ft3
            String value = "";
            if (isNull) {
                value = "------ ft" + "\u00B3";
            } else {
                value = Utils.setScale2Zero(this.value * m2ft * m2ft * m2ft) + " ft" + "\u00B3";
            }
            return value;
        }
        return "";
    }

    public String getStringValue() {
        // Removes spaces and every m, ft and in, but keeps signs, fractions, quotes and the ² and
        // ³ marks. For example, 1'7" 11/16 becomes 1'7"11/16.
        return getStr().replaceAll(" ", "").replaceAll("m", "").replaceAll("ft", "").replaceAll("in", "");
    }

    /**
     * Returns the inches' fraction in 16ths as numerator and denominator, or null unless this is a
     * present length in UNIT_IN_1 or UNIT_IN_2.
     */
    public int[] get_16() {
        if ((type == TYPE_1) && ((unit == UNIT_IN_1 || unit == UNIT_IN_2))) {
            if (!isNull) {
                // Inches rounded to 4 places, which drops the float factor's error but keeps the
                // fraction that _16 reads.
                return _16(new BigDecimal(this.value * m2in).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue());
            }
        }
        return null;
    }

    public int[] get_8() {
        if ((type == TYPE_1) && ((unit == UNIT_IN_1 || unit == UNIT_IN_2))) {
            if (!isNull) {
                // _8 takes metres and converts to inches itself.
                return _8(this.value);
            }
        }
        return null;
    }

    public boolean isMjOrTj() {
        return type == TYPE_MJ || type == TYPE_TJ;
    }

    public boolean isXD() {
        return type == TYPE_XD;
    }

    /**
     * Resets to an empty inch length but keeps scale; clearValue below also keeps type and unit.
     */
    public void clear() {
        this.value = 0;
        this.type = TYPE_1;
        this.unit = UNIT_IN;
        this.isNull = true;
        this.symbol = SYMBOL_0;
        this.type2 = TYPE_XD;
    }

    public void clearValue(){
        this.value = 0;
        this.isNull = true;
        this.symbol = SYMBOL_0;
    }

    /**
     * 拷贝数值、类型、单位与符号信息
     *
     * @param data
     * @return
     */
    public static Data copy(Data data) {
        // scale is not copied, so the copy has the default 0.
        Data result = new Data();
        result.isNull = data.isNull;
        result.symbol = data.symbol;
        result.unit = data.unit;
        result.type = data.type;
        result.type2 = data.type2;
        result.value = data.value;
        return result;
    }

    /**
     * Copies everything except value, isNull and scale, so the target keeps its own number.
     */
    public static void copyFeatures(Data from, Data to) {
        to.type = from.type;
        to.unit = from.unit;
        to.symbol = from.symbol;
        to.type2 = from.type2;
    }

    /**
     * These factors are static and not final, so changing one affects every instance; parsing uses
     * ft2m and in2m, and display uses m2ft and m2in.
     */
    public static float ft2m = 0.3048f;
    public static float m2ft = 3.28084f;
    public static float m2in = 39.37008f;
    public static float in2m = 0.0254f;

    private String get_16(double inches) {
        int[] result = _16(inches);
        return result[0] == 0 ? "" : result[0] + "/" + result[1];
    }

    /**
     * 把数值的小数部分表示为以16为分母的约分分数
     *
     * @param inches
     * @return 0:分子，1:分母
     */
    private int[] _16(double inches) {
        // The int cast truncates toward zero and leaves the fractional part. For example, 19.685
        // leaves 0.685; times 16 that rounds to 11, giving 11/16.
        double value = inches - ((int) inches);
        int total = new BigDecimal(value * 16).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        // Unlike _32 there is no modulo, so a fraction from 31/32 up rounds to 16 and reduces to
        // 1/1. A zero fraction gives 0/1, because gcd(0, 16) is 16.
        int gcd = gcd(total, 16);

        return new int[]{total / gcd, 16 / gcd};
    }

    private String get_32(double m) {
        int[] result = _32(m);
        return result[0] == 0 ? "" : result[0] + "/" + result[1];
    }

    private int[] _32(double m) {
        double inches = BigDecimalUtils.mul(m, m2in, 8);
        double value = inches - ((int) inches);
        // Example: 0.1 m = 3.937 in; 0.937 × 32 = 29.98 rounds to 30, which reduces to 15/16. A
        // fraction that rounds to 32/32 is a whole inch, which getStr counts, so it gives 0.
        int total = new BigDecimal(value * 32).setScale(0, BigDecimal.ROUND_HALF_UP).intValue() % 32;
        // gcd(0, 32) is 32, so a whole inch gives 0/1 and get_32 prints nothing.
        int gcd = gcd(total, 32);

        return new int[]{total / gcd, 32 / gcd};
    }


    private String get_8(double m) {
        int[] result = _8(m);
        return result[0] == 0 ? "" : result[0] + "/" + result[1];
    }

    private int[] _8(double m) {
        // Inches are rounded to 4 places; as in _16 there is no modulo, so a fraction from 15/16
        // up reduces to 1/1.
        double inches = BigDecimalUtils.mul(m, m2in, 4);
        double value = inches - ((int) inches);
        int total = new BigDecimal(value * 8).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        int gcd = gcd(total, 8);

        return new int[]{total / gcd, 8 / gcd};
    }

    /**
     * Euclid's algorithm: gcd(0, b) returns b, so a zero numerator still gets denominator 1. Every
     * caller passes 8, 16 or 32 as b.
     */
    private int gcd(int a, int b) {
        if (b == 0) {
            return a;
        } else {
            return gcd(b, a % b);
        }
    }

    /**
     * Returns a Data holding metres, the given unit and scale, and the default length type. Null
     * or empty text, or a non-numeric number part, returns null.
     */
    public static Data getData(String value, int unit, int scale) {
        Data result = new Data();
        if (value == null || value.length() == 0)
            return null;

        double data = 0;
        // A bare number is read in the caller's unit: 2 with UNIT_FT becomes about 0.6096 m, while
        // UNIT_M, UNIT_IN_1 and UNIT_IN_2 keep it as metres.
        if (Utils.isNumber(value)) {
            data = Double.parseDouble(value);
            switch (unit) {
                case UNIT_M:
                    break;
                case UNIT_IN:
                    data = in2m * data;
                    break;
                case UNIT_FT:
                    data = ft2m * data;
                    break;
            }
        } else if (value.contains("m")) {
            String tempStr=value.replaceAll(" ","").replaceAll("m","").replaceAll("in","").replaceAll("ft","");
            if (!Utils.isNumber(tempStr))
                return null;
            data=Double.parseDouble(tempStr);
        }  else if (value.contains("in")) {
            String tempStr=value.replaceAll(" ","").replaceAll("m","").replaceAll("in","").replaceAll("ft","");
            if (!Utils.isNumber(tempStr))
                return null;
            data= in2m*Double.parseDouble(tempStr);
        } else if (value.contains("ft")) {
            String tempStr=value.replaceAll(" ","").replaceAll("m","").replaceAll("in","").replaceAll("ft","");
            if (!Utils.isNumber(tempStr))
                return null;
            data= ft2m*Double.parseDouble(tempStr);
        } else if (value.contains("\"")&& !value.contains("'")) {
            String[] temp = value.split("\"");
            String tempStr = temp[0].trim();
            if (!Utils.isNumber(tempStr))
                return null;
            data = BigDecimalUtils.mul(in2m, Double.parseDouble(tempStr), 4);
            if (value.contains("/")){
                 tempStr = temp[1].trim();
                 // A fraction that is not two integers around a slash throws rather than returning
                 // null.
                 double plus = BigDecimalUtils.mul(BigDecimalUtils.div(Integer.parseInt(tempStr.split("/")[0]), Integer.parseInt(tempStr.split("/")[1]), 3),in2m,4);
                 data += plus;
            }
        } else if (value.contains("'")&&value.contains("\"")) {
            String[] temp = value.split("'");
            String tempStr = temp[0].trim();
            String tempRonghe = temp[1].trim();
            if (!Utils.isNumber(tempRonghe.split("\"")[0].trim()))
                return null;
            data = BigDecimalUtils.mul(ft2m, Double.parseDouble(tempStr), 4) + BigDecimalUtils.mul(in2m, Double.parseDouble(tempRonghe.split("\"")[0].trim()), 4);
            if (tempRonghe.contains("/")) {
                tempStr = tempRonghe.split("\"")[1].trim();
                double plus = BigDecimalUtils.mul(BigDecimalUtils.div(Integer.parseInt(tempStr.split("/")[0]), Integer.parseInt(tempStr.split("/")[1]), 5), in2m, 8);
                data += plus;
            }
        }else return null;
        result.setValue(data);
        result.setUnit(unit);
        result.setScale(scale);
        return result;
    }
}
