/*
 * Writes a three-by-three table through ExcelUtil into a temporary .xls file, then reads it back
 * with the JXL Workbook API to check the sheet name, the size and the text of every cell.
 */
package com.calmetix.swinger.dl.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

@RunWith(RobolectricTestRunner.class)
public class ExcelUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The table export: header row, row labels in column 0, lengths as text. */
    @Test
    public void writesTheTableIntoAnXlsFile() throws Exception {
        // The rows hold an empty corner cell, an empty data cell, quote and apostrophe marks with
        // a fraction, and non-Latin text, and all of them must come back unchanged.
        List<List<String>> rows = Arrays.asList(
                Arrays.asList("", "A", "B"),
                Arrays.asList("1", "0.500 m", ""),
                Arrays.asList("2", "1'7\" 11/16", "Küche 厨房"));
        String path = new File(folder.getRoot(), "Room.xls").getAbsolutePath();
        // initExcel is called before the write and supplies the sheet name asserted below.
        ExcelUtil.initExcel(path, "Room");
        ExcelUtil.writeObjListToExcel(rows, path, RuntimeEnvironment.getApplication());

        Workbook workbook = Workbook.getWorkbook(new File(path));
        Sheet sheet = workbook.getSheet(0);
        assertEquals("Room", sheet.getName());
        assertEquals(3, sheet.getRows());
        assertEquals(3, sheet.getColumns());
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 3; c++)
                assertEquals(rows.get(r).get(c), sheet.getCell(c, r).getContents());
        workbook.close();
    }
}
