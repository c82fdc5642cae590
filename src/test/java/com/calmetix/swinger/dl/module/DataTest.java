package com.calmetix.swinger.dl.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DataTest {

    private static Data length(double metres, int unit, int scale) {
        Data data = new Data();
        data.setValue(metres);
        data.setUnit(unit);
        data.setScale(scale);
        return data;
    }

    /** A reading of 0.5 m as the editors show it in each unit and with each number of decimals. */
    @Test
    public void showsOneLengthInEachUnit() {
        assertEquals("0.500 m", length(0.5, Data.UNIT_M, 3).getStr());
        assertEquals("0.50 m", length(0.5, Data.UNIT_M, 2).getStr());
        assertEquals("0.5 m", length(0.5, Data.UNIT_M, 1).getStr());
        assertEquals("1 m", length(0.5, Data.UNIT_M, 0).getStr());
        assertEquals("19.69 in", length(0.5, Data.UNIT_IN, 2).getStr());
        assertEquals("1.6 ft", length(0.5, Data.UNIT_FT, 1).getStr());
        assertEquals("19 \" 11/16", length(0.5, Data.UNIT_IN_1, 2).getStr());
        assertEquals("1'7\" 11/16", length(0.5, Data.UNIT_IN_2, 2).getStr());
    }

    @Test
    public void showsAreasAndVolumes() {
        Data area = length(12.3, Data.UNIT_M, 2);
        area.setType(Data.TYPE_MJ);
        assertEquals("12.300 m\u00B2", area.getStr());
        area.setUnit(Data.UNIT_FT);
        assertEquals("132.40 ft\u00B2", area.getStr());
        Data volume = length(1, Data.UNIT_IN, 2);
        volume.setType(Data.TYPE_TJ);
        assertEquals("35.31 ft\u00B3", volume.getStr());
    }

    /** On a unit change the editors read the shown label back and show it in the new unit. */
    @Test
    public void readsShownLabelsBackInAnotherUnit() {
        assertEquals("19.69 in", Data.getData("0.500 m", Data.UNIT_IN, 2).getStr());
        assertEquals("0.500 m", Data.getData("19 \" 11/16", Data.UNIT_M, 3).getStr());
        assertEquals("0.500 m", Data.getData("1'7\" 11/16", Data.UNIT_M, 3).getStr());
        // A bare typed number is read in the current unit.
        assertEquals("1.640 ft", Data.getData("1.64", Data.UNIT_FT, 3).getStr());
    }

    /** Twelve inches typed in the inch unit, shown after switching to fractional inches and feet-inches. */
    @Test
    public void showsWholeInchesWithoutAOneOverOneFraction() {
        assertEquals("12 \" ", Data.getData("12.00 in", Data.UNIT_IN_1, 2).getStr());
        assertEquals("1'0\" ", Data.getData("12.00 in", Data.UNIT_IN_2, 2).getStr());
    }

    /** 0.5 m = 19.685 in: 11/16 and 5/8 of an inch over the whole inches. */
    @Test
    public void givesTheFractionInSixteenthsAndEighths() {
        assertArrayEquals(new int[]{11, 16}, length(0.5, Data.UNIT_IN_1, 2).get_16());
        assertArrayEquals(new int[]{5, 8}, length(0.5, Data.UNIT_IN_2, 2).get_8());
    }

    @Test
    public void readsAFractionWithoutWholeInchesAsNothing() {
        assertNull(Data.getData("3/8\"", Data.UNIT_IN_1, 2));
        assertNull(Data.getData("1' 3/8\"", Data.UNIT_IN_2, 2));
    }
}
