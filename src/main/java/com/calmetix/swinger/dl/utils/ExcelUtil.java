package com.calmetix.swinger.dl.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.List;

import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Writes a table to an Excel 97 (.xls) file with jxl: initExcel creates the file with one sheet,
 * then writeObjListToExcel fills it, one text cell per table cell.
 */
public class ExcelUtil {

    /**
     * Creates an empty workbook at filePath with a single sheet named sheetName.
     */
    public static void initExcel(String filePath, String sheetName) throws IOException {
        WritableWorkbook workbook = Workbook.createWorkbook(new File(filePath));
        workbook.createSheet(sheetName, 0);
        workbook.write();
        close(workbook);
    }

    /**
     * Writes rows.get(r).get(c) into row r, column c of the first sheet of the workbook that
     * initExcel made.
     */
    public static void writeObjListToExcel(List<List<String>> rows, String filePath, Context context) throws IOException {
        File file = new File(filePath);
        Workbook source;
        try {
            source = Workbook.getWorkbook(file);
        } catch (BiffException e) {
            throw new IOException(e);
        }
        WritableWorkbook workbook = Workbook.createWorkbook(file, source);
        try {
            WritableSheet sheet = workbook.getSheet(0);
            for (int r = 0; r < rows.size(); r++) {
                List<String> row = rows.get(r);
                for (int c = 0; c < row.size(); c++) {
                    sheet.addCell(new Label(c, r, row.get(c)));
                }
            }
            workbook.write();
        } catch (WriteException e) {
            throw new IOException(e);
        } finally {
            close(workbook);
            source.close();
        }
    }

    private static void close(WritableWorkbook workbook) throws IOException {
        try {
            workbook.close();
        } catch (WriteException e) {
            throw new IOException(e);
        }
    }
}
