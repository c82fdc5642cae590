package com.calmetix.swinger.dl.ui.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.parse.CJY;
import com.calmetix.swinger.dl.ui.main.MainActivity;
import com.calmetix.swinger.dl.utils.BitmapToBase64;
import com.calmetix.swinger.dl.utils.DateUtils;
import com.calmetix.swinger.dl.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A new user's ways through the projects, from home and from each editor's menu: add one of each
 * type, rename it, change its unit and decimals, delete it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectFlowTest {
    /** One line 1.234 m long, as the photo and the sketch editors store it. */
    private static final String LINE = "[{\"KEY_TYPE\":\"0\",\"KEY_MATRIX\":[1,0,0,0,1,0,0,0,1],"
            + "\"KEY_STARTPOINT\":{\"x\":20,\"y\":30},\"KEY_ENDPOINT\":{\"x\":220,\"y\":30},"
            + "\"KEY_LENGTH\":1.234,\"KEY_UNIT\":0,\"KEY_LINECOLOR\":-1,\"KEY_WIDGET\":\"[]\"}]";
    private static final String[] TYPES = {"Photo", "Table", "Sketch"};
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> homeScreen;
    private MainActivity home;
    /** Screens opened over home, closed by close() as leaving them would, so none stays on EventBus. */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the screen that the last click on `from` started. */
    private Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            opened.add(Robolectric.buildActivity(screen, intent).setup());
            idle();
            return opened.get(opened.size() - 1).get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void close() {
        for (ActivityController<? extends Activity> screen : opened) {
            screen.pause().stop().destroy();
        }
        opened.clear();
    }

    private void openHome() {
        homeScreen = Robolectric.buildActivity(MainActivity.class).setup();
        home = homeScreen.get();
    }

    @After
    public void closeAll() {
        close();
        homeScreen.pause().stop().destroy();
    }

    private View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** Taps an entry of the editor's menu (ppw_project_setting) and returns the screen it opens. */
    private Activity menu(Activity editor, int entry) {
        editor.findViewById(R.id.iv_header_right).performClick();
        idle();
        popup(entry).performClick();
        return next(editor);
    }

    /** Taps child i of a unit or decimal setting list, opened from the editor's menu. */
    private void choose(Activity editor, int entry, int list, int i) {
        ((ViewGroup) menu(editor, entry).findViewById(list)).getChildAt(i).performClick();
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static void measure(float metres) {
        CJY.I().setDistance(metres);
        EventBus.getDefault().post(CJY.I());
    }

    /** The texts a view draws, as the screen shows them once the editor is in front again. */
    private static List<String> drawn(View view) {
        List<String> texts = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    /** Home's rows as "name type date". */
    private List<String> rows() {
        RecyclerView list = home.findViewById(R.id.rv_main);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1000, 3000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_item_project_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_item_project_type)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_item_project_time)).getText());
        }
        return rows;
    }

    private String date(String id) {
        return DateUtils.getCurrentTime(Long.parseLong(SPUtils.getProjectData(context, id).get("time")));
    }

    /**
     * Stores a project of each type (ids "0" photo, "1" table, "2" sketch, listed in that order)
     * in m with 2 decimals: a line of 1.234 m in the photo and the sketch, 1.23 m in the table's
     * first cell. Home opens on them.
     */
    private void openHomeOnProjects() {
        String[] data = {LINE, "[[],[\"\",\"1.23 m\"]" + ",[]".repeat(11) + "]", LINE};
        for (int type = 2; type >= 0; type--) {
            Map<String, String> project = new HashMap<>();
            project.put("id", "" + type);
            project.put("name", TYPES[type]);
            project.put("time", "" + System.currentTimeMillis());
            project.put("type", "" + type);
            project.put("unit", "0");
            project.put("decimal", "2");
            project.put("data", data[type]);
            project.put("image", BitmapToBase64.bitmapToBase64(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
            SPUtils.addProject(context, project);
        }
        openHome();
    }

    /** Opens the project in home's row i (home lets a second tap through after 1 s). */
    private Activity openFromHome(int i) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rows();
        ((RecyclerView) home.findViewById(R.id.rv_main)).getChildAt(i).performClick();
        return next(home);
    }

    /** Add, name, editor, back: home lists each new project with its type and date. */
    @Test
    public void newProjectOfEachTypeIsListedAtHome() throws Exception {
        openHome();
        File picture = new File(context.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        for (int type = 0; type < 3; type++) {
            home.findViewById(R.id.iv_main_addProject).performClick();
            idle();
            ((ViewGroup) popup(R.id.ll_ppw_projectType)).getChildAt(type).performClick();
            Activity add = next(home);
            if (type == 0) {
                add.findViewById(R.id.tv_addProject_gallery).performClick();
                idle();
                Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
                shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            }
            ((EditText) add.findViewById(R.id.et_addProject_name)).setText("New " + TYPES[type]);
            add.findViewById(R.id.tv_addProject_confirm).performClick();
            idle();
            next(add).onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            String id = SPUtils.getProjectList(context).get(0).get("id");
            assertEquals("New " + TYPES[type] + " " + TYPES[type] + " " + date(id), rows().get(0));
            assertEquals(type + 1, rows().size());
            close();
        }
    }

    /** Rename from each editor's menu: home shows the new name, and the editor keeps it. */
    @Test
    public void renameFromEachEditor() {
        openHomeOnProjects();
        for (int type = 0; type < 3; type++) {
            Activity editor = openFromHome(type);
            Activity rename = menu(editor, R.id.ll_ppw_projectSetting_editName);
            ((EditText) rename.findViewById(R.id.et_editName)).setText("Garage " + type);
            rename.findViewById(R.id.tv_editName_save).performClick();
            idle();
            assertEquals("Garage " + type + " " + TYPES[type] + " " + date("" + type), rows().get(type));

            // The editor's own saves keep the name, and its next rename starts from it.
            assertEquals("Garage " + type, menu(editor, R.id.ll_ppw_projectSetting_editName).getIntent().getStringExtra("Name"));
            editor.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("Garage " + type, SPUtils.getProjectData(context, "" + type).get("name"));
            close();
        }
    }

    /**
     * Unit and decimals from each editor's menu: the length shown goes from m to ft (child 2 of
     * the unit list is code 2), then to one decimal (child 1); both are kept on the project and as
     * the defaults that new projects start with.
     */
    @Test
    public void unitAndDecimalsFromEachEditor() {
        openHomeOnProjects();
        for (int type = 0; type < 3; type++) {
            SPUtils.saveUnit(context, "0");
            SPUtils.saveDecimal(context, "2");
            Activity editor = openFromHome(type);
            TextView length = editor.findViewById(R.id.tv_imageEdit_length);
            View drawing = editor.findViewById(type == 0 ? R.id.imgeEditView : R.id.sketchView);
            if (type == 1) {
                // A table shows the text of the cell tapped, and converts that text.
                ArrayList<View> cells = new ArrayList<>();
                editor.findViewById(R.id.excelView).findViewsWithText(cells, "1.23 m", View.FIND_VIEWS_WITH_TEXT);
                tap(cells.get(0));
                choose(editor, R.id.ll_ppw_projectSetting_unitSetting, R.id.ll_unitSetting, 2);
                assertEquals("4.04 ft", length.getText().toString());
            } else {
                assertTrue(drawn(drawing).contains("1.23 m"));
                measure(1.234f);
                assertEquals("1.23 m", length.getText().toString());
                choose(editor, R.id.ll_ppw_projectSetting_unitSetting, R.id.ll_unitSetting, 2);
                assertEquals("4.05 ft", length.getText().toString());
                assertEquals("4.05", ((TextView) editor.findViewById(R.id.et_imageEdit_lengthEnter)).getText().toString());
                assertEquals("ft", ((TextView) editor.findViewById(R.id.tv_imageEdit_unit)).getText().toString());
                assertTrue(drawn(drawing).contains("4.05 ft"));
            }
            choose(editor, R.id.ll_ppw_projectSetting_decimal, R.id.ll_decimalSetting, 1);
            if (type != 1) {
                assertTrue(drawn(drawing).contains("4.0 ft"));
            }
            measure(2.5f);
            assertEquals("8.2 ft", length.getText().toString());
            assertEquals("2", SPUtils.getProjectData(context, "" + type).get("unit"));
            assertEquals("1", SPUtils.getProjectData(context, "" + type).get("decimal"));
            assertEquals("2", SPUtils.getUnit(context));
            assertEquals("1", SPUtils.getDecimal(context));
            close();
        }

        // A new table starts in the defaults too.
        opened.add(Robolectric.buildActivity(ExcelActivity.class, new Intent(context, ExcelActivity.class).putExtra("Name", "New")).setup());
        Activity table = opened.get(0).get();
        assertEquals(2, menu(table, R.id.ll_ppw_projectSetting_unitSetting).getIntent().getIntExtra("unit", -1));
        assertEquals(1, menu(table, R.id.ll_ppw_projectSetting_decimal).getIntent().getIntExtra("decimal", -1));
    }

    /** Delete from each editor's menu, confirmed in its notice: home empties again. */
    @Test
    public void deleteFromEachEditor() {
        openHomeOnProjects();
        for (int type = 0; type < 3; type++) {
            Activity editor = openFromHome(0);
            editor.findViewById(R.id.iv_header_right).performClick();
            idle();
            popup(R.id.ll_ppw_projectSetting_delete).performClick();
            popup(R.id.btn_ppw_notice_right).performClick();
            idle();
            assertTrue(editor.isFinishing());
            assertEquals(2 - type, rows().size());
            close();
        }
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_main_empty).getVisibility());
        assertEquals("0 PROJECT", ((TextView) home.findViewById(R.id.tv_main_projectNum)).getText().toString());
    }
}
