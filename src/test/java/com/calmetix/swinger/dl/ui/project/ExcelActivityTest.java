/*
 * Each test opens ExcelActivity through its start1 or start helper and drives it with taps and
 * with CJY distance readings posted on the default EventBus. It then checks the cells, their
 * backgrounds and the project stored through SPUtils. Saving happens on a worker thread, so saved
 * polls the store until its data matches the grid shown. Every opened controller is destroyed
 * after the test. Export files that were not in the export folder before the export are deleted.
 * Native graphics mode gives real bitmaps and text measurement for the screenshot and the JPG
 * picture.
 */
package com.calmetix.swinger.dl.ui.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.message.DecimalChange;
import com.calmetix.swinger.dl.message.UnitChange;
import com.calmetix.swinger.dl.module.ValueChoseEntity;
import com.calmetix.swinger.dl.parse.CJY;
import com.calmetix.swinger.dl.utils.BitmapToBase64;
import com.calmetix.swinger.dl.utils.SPUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jxl.Sheet;
import jxl.Workbook;

/**
 * The table editor as a user drives it: cells tapped, filled from meter readings or typed, saved,
 * reopened and exported.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExcelActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<ExcelActivity>> opened = new ArrayList<>();
    /**
     * Relative folder that the export files land in. export records its contents beforehand so
     * that close deletes only new files.
     */
    private final File exports = new File("data/data/com.calmetix.swinger.dl/Prexiso");
    /**
     * Filled by export just before each export runs.
     */
    private final List<File> before = new ArrayList<>();

    /** Opens the editor the way ExcelActivity.start1 (new project) or start (stored one) asks. */
    private ExcelActivity open(Intent intent) {
        assertEquals(ExcelActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ExcelActivity> controller = Robolectric.buildActivity(ExcelActivity.class, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    private ExcelActivity openNew() {
        // A plain Activity acts as the caller, so the intent started by the helper can be taken
        // from its shadow.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ExcelActivity.start1(home, "Room");
        return open(shadowOf(home).getNextStartedActivity());
    }

    private ExcelActivity reopen(ExcelActivity activity) {
        // Uses the first entry of the stored project list. Each test stores only one project.
        ExcelActivity.start(activity, projectId());
        return open(shadowOf(activity).getNextStartedActivity());
    }

    @After
    public void close() {
        // Subscribers stay on the default EventBus until onDestroy.
        for (ActivityController<ExcelActivity> controller : opened)
            controller.pause().stop().destroy();
        // listFiles returns null when the folder does not exist, and the loop condition allows for
        // that.
        File[] files = exports.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
            if (!before.contains(files[i]))
                files[i].delete();
    }

    private static void idle() {
        // ButterKnife also drops clicks until its posted re-enable has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View cell) {
        // Down and up at the same time and place make one tap. Two calls in a row act as the
        // double tap that opens the text bar, as filled uses it.
        long t = SystemClock.uptimeMillis();
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** ExcelView's children: the grid (under scroll views), the row labels, the column labels. */
    private static ViewGroup part(ExcelActivity a, int child) {
        // Descends through first children until a LinearLayout is reached, so scroll wrappers
        // around the grid are skipped.
        View v = a.excelView.getChildAt(child);
        while (!(v instanceof LinearLayout))
            v = ((ViewGroup) v).getChildAt(0);
        return (ViewGroup) v;
    }

    private static TextView cell(ExcelActivity a, int row, int column) {
        // Indexes are (row, column) into the grid rows and the cells each row holds.
        return (TextView) ((ViewGroup) part(a, 0).getChildAt(row)).getChildAt(column);
    }

    private static int background(View v) {
        // A background is identified by the drawable resource it was created from.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** A distance from the meter, as BleService posts it. */
    private static void reading(float metres) {
        // The distance is set on the object returned by CJY.I() and posted on the default
        // EventBus. ExcelActivity's subscriber writes it into the selected cell, so 1.234 shows as
        // "1.23 m".
        CJY cjy = CJY.I();
        cjy.setDistance(metres);
        EventBus.getDefault().post(cjy);
    }

    private String projectId() {
        return SPUtils.getProjectList(app).get(0).get("id");
    }

    /** The table saves on a worker thread; waits until the stored cells are the ones shown. */
    private Map<String, String> saved(ExcelActivity a) throws InterruptedException {
        // The grid data as Gson writes it is the value expected in the stored "data" field.
        String shown = new Gson().toJson(a.excelView.getData());
        Map<String, String> project = null;
        // Up to 100 rounds of 100 ms of looper time plus 50 ms of real sleep give the worker's
        // save time to land. After that, the final assertEquals reports the difference.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            project = SPUtils.getProjectData(app, projectId());
            if (shown.equals(project.get("data")))
                return project;
            Thread.sleep(50);
        }
        assertEquals(shown, project.get("data"));
        return project;
    }

    /** Fills B1 from a reading and C2 by typing after a double tap. */
    private ExcelActivity filled() throws InterruptedException {
        ExcelActivity a = openNew();
        // The first save of the new project is awaited before any cell changes.
        saved(a);
        tap(cell(a, 1, 1));
        reading(1.234f);
        saved(a);
        tap(cell(a, 2, 2));
        // A second tap on the same cell opens the bar for typing.
        tap(cell(a, 2, 2));
        assertEquals(View.VISIBLE, a.rlImageEditMeasureEdit.getVisibility());
        a.etImageEditLengthEnter.setText("2.5");
        // Confirm in edit mode writes the typed text as it is, so "2.5" gets no unit.
        a.ivImageEditConfirmEdit.performClick();
        idle();
        return a;
    }

    @Test
    public void cellsFilledAreSavedAndShownAgain() throws Exception {
        ExcelActivity a = filled();
        // The reading is shown with two decimals and a unit, while the typed value keeps no unit.
        assertEquals("1.23 m", cell(a, 1, 1).getText().toString());
        assertEquals("2.5", cell(a, 2, 2).getText().toString());
        Map<String, String> project = saved(a);
        assertEquals("Room", project.get("name"));
        // Type 1 is the table type, the same value AddProjectActivity is opened with.
        assertEquals("1", project.get("type"));
        // The list row's thumbnail.
        assertNotNull(BitmapToBase64.base64ToBitmap(project.get("screenShot")));
        a.ivHeaderBack.performClick();
        assertTrue(a.isFinishing());

        ExcelActivity b = reopen(a);
        assertEquals("1.23 m", cell(b, 1, 1).getText().toString());
        assertEquals("2.5", cell(b, 2, 2).getText().toString());
        // The grid still has 13 rows after being reopened.
        assertEquals(13, part(b, 0).getChildCount());
    }

    private void export(ExcelActivity a, View button) {
        // Storage permissions are granted before exporting, because writing the files needs them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Files already in the folder are recorded so that close deletes only what this export
        // made.
        File[] files = exports.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
            before.add(files[i]);
        // Opens the header menu, then the export row, then the button passed in. Each click is
        // drained so the next popup exists.
        a.ivHeaderRight.performClick();
        idle();
        a.ll_export.performClick();
        idle();
        button.performClick();
        idle();
    }

    @Test
    public void excelExportHoldsTheCellsAndOpens() throws Exception {
        ExcelActivity a = filled();
        export(a, a.tv_export_jpg);
        String toast = ShadowToast.getTextOfLatestToast();
        String prefix = app.getString(R.string.Excelhassavedto);
        // The toast is the Excelhassavedto string followed by the file path, which is cut out to
        // open the file.
        assertTrue(toast, toast.startsWith(prefix) && toast.endsWith(".xls"));
        File xls = new File(toast.substring(prefix.length()));

        Workbook workbook = Workbook.getWorkbook(xls);
        Sheet sheet = workbook.getSheet(0);
        assertEquals("Room", sheet.getName());
        // One sheet named after the project, with 12 rows under a first row. jxl's getCell takes
        // the column first, and rows 1 to 12 by columns 1 to 7 must match the screen text.
        assertEquals(12 + 1, sheet.getRows());
        for (int r = 1; r < 13; r++)
            for (int c = 1; c < 8; c++)
                assertEquals(cell(a, r, c).getText().toString(), sheet.getCell(c, r).getContents());
        assertEquals("1.23 m", sheet.getCell(1, 1).getContents());
        workbook.close();

        // Opened a second later, through the app's FileProvider.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        // The viewer starts only once the clock has moved a second.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.ms-excel", view.getType());
    }

    @Test
    public void jpgExportIsAPictureOfTheWholeTable() throws Exception {
        ExcelActivity a = filled();
        export(a, a.tv_export_pdf);
        assertEquals(app.getString(R.string.SavetoGallery), ShadowToast.getTextOfLatestToast());
        File jpg = null;
        // The exported picture is the file whose name starts with imgNameOri.
        for (File f : exports.listFiles())
            if (f.getName().startsWith(a.imgNameOri))
                jpg = f;
        byte[] bytes = Files.readAllBytes(jpg.toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Every column and row, not only the part on screen: 24dp labels, 88dp x 48dp cells.
        assertEquals(a.dp2px(24) + 7 * a.dp2px(88), picture.getWidth());
        assertEquals(a.dp2px(24) + 12 * a.dp2px(48), picture.getHeight());
        // The picture is wider than the table view on screen, so it was drawn from the whole grid.
        assertTrue(picture.getWidth() > a.excelView.getWidth());
        // An empty cell off screen (G12) looks as one on screen (A3).
        int x = a.dp2px(24) + a.dp2px(44), y = a.dp2px(24) + a.dp2px(24);
        assertEquals(picture.getPixel(x, y + 2 * a.dp2px(48)), picture.getPixel(x + 6 * a.dp2px(88), y + 11 * a.dp2px(48)));
    }

    /** A tap selects a cell and marks its headers; readings fill the cell selected until another is tapped. */
    @Test
    public void readingsFillTheSelectedCell() {
        ExcelActivity a = openNew();
        // Part 1 holds the row labels and part 2 the column labels.
        ViewGroup rows = part(a, 1), columns = part(a, 2);
        tap(cell(a, 3, 2));
        assertEquals(View.VISIBLE, a.rlImageEditMeasure.getVisibility());
        assertEquals(R.drawable.shape_exel_sel, background(cell(a, 3, 2)));
        assertEquals(R.drawable.shape_excel_gray_sel, background(rows.getChildAt(3)));
        assertEquals(R.drawable.shape_excel_gray_sel, background(columns.getChildAt(2)));
        // Two readings go into one cell, and the later one replaces the first.
        reading(1.5f);
        reading(1.75f);
        assertEquals("1.75 m", cell(a, 3, 2).getText().toString());

        // Tapping another cell restores the old cell's and old row label's plain backgrounds and
        // sends readings to the new cell.
        tap(cell(a, 4, 2));
        assertEquals(R.drawable.shape_excel_white, background(cell(a, 3, 2)));
        assertEquals(R.drawable.shape_excel_gray, background(rows.getChildAt(3)));
        assertEquals(R.drawable.shape_excel_gray_sel, background(rows.getChildAt(4)));
        reading(2f);
        assertEquals("1.75 m", cell(a, 3, 2).getText().toString());
        assertEquals("2.00 m", cell(a, 4, 2).getText().toString());

        // Delete clears the selected cell; OK on an empty cell writes nothing and ends the selection.
        a.ivImageEditDelete.performClick();
        idle();
        assertEquals("", cell(a, 4, 2).getText().toString());
        tap(cell(a, 5, 2));
        a.ivImageEditConfirm.performClick();
        idle();
        assertEquals(View.GONE, a.rlImageEditMeasure.getVisibility());
        assertEquals("", cell(a, 5, 2).getText().toString());
        assertEquals(R.drawable.shape_excel_white, background(cell(a, 5, 2)));
        assertEquals(R.drawable.shape_excel_gray, background(rows.getChildAt(5)));

        // A row label selects the row, hides both bars and leaves Delete on screen to clear it.
        tap(rows.getChildAt(3));
        assertEquals(View.GONE, a.rlImageEditMeasure.getVisibility());
        assertTrue(a.ivImageEditDelete.isShown());
        a.ivImageEditDelete.performClick();
        idle();
        assertEquals("", cell(a, 3, 2).getText().toString());
    }

    @Test
    public void addRowAddsANumberedRow() throws Exception {
        ExcelActivity a = openNew();
        // Add row appends grid row 13, labelled "13".
        a.tvExcelAddRow.performClick();
        idle();
        assertEquals(14, part(a, 0).getChildCount());
        assertEquals("13", ((TextView) part(a, 1).getChildAt(13)).getText().toString());
        tap(cell(a, 13, 7));
        reading(3f);
        // The stored data holds 14 rows after the reading at row 13, column 7, and the value comes
        // back on reopening.
        assertEquals(14, new Gson().fromJson(saved(a).get("data"), List.class).size());
        assertEquals("3.00 m", cell(reopen(a), 13, 7).getText().toString());
    }

    /** Cells take the project's unit and decimals, also after the project is reopened. */
    @Test
    public void filledCellsTakeTheProjectsUnitAndDecimals() throws Exception {
        ExcelActivity a = filled();
        // Unit 2 shows as ft, and DecimalChange(3) gives three decimals.
        EventBus.getDefault().post(new UnitChange(2));
        EventBus.getDefault().post(new DecimalChange(3));
        // OK on the typed 2.5 reads it in feet.
        tap(cell(a, 2, 2));
        assertEquals("2.5", a.tvImageEditLength.getText().toString());
        a.ivImageEditConfirm.performClick();
        idle();
        assertEquals("2.500 ft", cell(a, 2, 2).getText().toString());
        // Waiting for this save means the reopened screen reads the new unit and decimals.
        saved(a);

        ExcelActivity b = reopen(a);
        tap(cell(b, 3, 3));
        // 1 m in feet to three decimals: 1 / 0.3048 = 3.2808..., shown as "3.281 ft".
        reading(1f);
        assertEquals("3.281 ft", cell(b, 3, 3).getText().toString());
    }

    /**
     * A stored table of three rows, one of them missing and the others short, opens with its
     * three rows, and readings go into any of their cells.
     */
    @Test
    public void storedTableWithShortAndMissingRowsOpensWholeAndTakesReadings() throws Exception {
        Map<String, String> project = new HashMap<>();
        project.put("id", "7");
        project.put("name", "Hall");
        project.put("time", "7");
        project.put("type", "1");
        // Data is stored as a JSON array of rows of strings, the same form that saved reads back.
        project.put("data", "[[\"\",\"A\"],null,[\"2\",\"1.00 m\"]]");
        SPUtils.addProject(app, project);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ExcelActivity.start(home, "7");
        ExcelActivity a = open(shadowOf(home).getNextStartedActivity());
        assertEquals(3, part(a, 0).getChildCount());
        assertEquals("1.00 m", cell(a, 2, 1).getText().toString());

        // Column 3 of row 1 and column 5 of row 2 lie past the stored cells, yet readings still
        // land there.
        tap(cell(a, 1, 3));
        reading(2f);
        tap(cell(a, 2, 5));
        reading(3f);
        assertEquals("2.00 m", cell(a, 1, 3).getText().toString());
        assertEquals("3.00 m", cell(a, 2, 5).getText().toString());
        List<?> rows = new Gson().fromJson(saved(a).get("data"), List.class);
        assertEquals(3, rows.size());
        // Row 2 is saved as eight strings: its two stored cells, then empty ones, with "3.00 m" at
        // index 5.
        assertEquals("[2, 1.00 m, , , , 3.00 m, , ]", rows.get(2).toString());
    }

    /** Of twelve readings into a cell, the history keeps the last eleven and marks the newest. */
    @Test
    public void theNewestReadingIsMarkedInTheHistory() {
        ExcelActivity a = openNew();
        tap(cell(a, 1, 1));
        // Readings run 1.0, 1.1 and on to 2.1 m. The history keeps 1.1 to 2.1 at indexes 0 to 10.
        for (int i = 0; i < 12; i++)
            reading(1 + i / 10f);
        // The history comes from the private list_value field by reflection.
        // SketchActivityTest.marked must report only index 10, the newest.
        List<ValueChoseEntity> readings = ReflectionHelpers.getField(a, "list_value");
        assertEquals("[10]", SketchActivityTest.marked(readings));
        assertEquals("2.10 m", readings.get(10).getData().getStr());
    }

    /** A new unit is stored even while the selected cell holds a typed word, not a length. */
    @Test
    public void unitChangeOverATypedWordIsStored() throws Exception {
        ExcelActivity a = openNew();
        tap(cell(a, 2, 2));
        tap(cell(a, 2, 2));
        // A word that is not a number is typed into cell (2, 2).
        a.etImageEditLengthEnter.setText("Door");
        a.ivImageEditConfirmEdit.performClick();
        idle();
        tap(cell(a, 2, 2));
        assertEquals("Door", a.tvImageEditLength.getText().toString());
        saved(a);
        // The unit change must reach both the project's stored "unit" and the app-wide unit, while
        // the word in the cell stays as it was typed.
        EventBus.getDefault().post(new UnitChange(2));
        assertEquals("2", SPUtils.getProjectData(app, projectId()).get("unit"));
        assertEquals("2", SPUtils.getUnit(app));
        assertEquals("Door", a.tvImageEditLength.getText().toString());
    }
}
