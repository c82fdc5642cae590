/*
 * Robolectric tests that drive the photo editor as a user would and check what it stores, draws,
 * exports and shows. Each test draws a picture with picture() and asks
 * ProjectImageEditActivity.start to launch the editor from a bare caller activity. started() then
 * builds a live editor from the intent that the caller recorded and adds it to opened. Touches are
 * sent straight to the editor's drawing view, and the main looper is idled after each step, so
 * posted work runs before the next assertion. After each test, every editor in opened is destroyed
 * and any exported file whose name contains Hall is deleted; ShadowMagnifier.calls is shared
 * across tests as a static list.
 */
package com.calmetix.swinger.dl.ui.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Magnifier;
import android.widget.TextView;

import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.message.UnitChange;
import com.calmetix.swinger.dl.parse.CJY;
import com.calmetix.swinger.dl.utils.BitmapToBase64;
import com.calmetix.swinger.dl.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The photo editor as a user meets it: a picture made here (300 x 200, blue with a black top-left
 * quarter), opened as a new project the way AddProjectActivity opens it, or reopened by id.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectImageEditActivityTest {
    /**
     * Application context used for SPUtils reads and for the cache directory that holds the
     * picture files.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /** Starts the editor as AddProjectActivity and the project list do. */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The directory the export tests list and closeAndDeleteExports cleans; it is given as a
     * relative path.
     */
    private final File exports = new File("data/data/com.calmetix.swinger.dl/Prexiso");

    private final List<ActivityController<ProjectImageEditActivity>> opened = new ArrayList<>();

    @After
    public void closeAndDeleteExports() {
        for (ActivityController<ProjectImageEditActivity> controller : opened) {
            controller.destroy(); // leaves EventBus
        }
        // Every project here is named Hall, so this filter matches both the jpg and the pdf
        // exports. listFiles returns null when the directory does not exist, which is why the loop
        // below checks for null.
        File[] files = exports.listFiles((dir, name) -> name.contains("Hall"));
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    @Test
    public void markUpLeaveAndReopen() throws Exception {
        // The flow: draw a line, select it by tapping its middle, type 2.5, colour it red, draw a
        // rectangle, add a note reading Door, then leave with back, which saves the project.
        ProjectImageEditActivity editor = newProject();
        drag(editor, 20, 50, 150, 50); // measure is the tool at start
        tap(editor, 85, 50);
        click(editor.ivImageEditKeyboard);
        editor.etImageEditLengthEnter.setText("2.5");
        click(editor.ivImageEditConfirmEdit);
        click(editor.llImageEditFuncBar.getChildAt(1)); // colour: red, also for the selected line
        click(editor.ll_color.getChildAt(0));
        assertEquals(R.drawable.color_red_current, shadowOf(editor.iv_color.getDrawable()).getCreatedFromResId());
        tap(editor, 250, 300); // leaves colour mode, back to measure
        assertEquals(1, editor.imageEditView.getMode());
        click(editor.llImageEditFuncBar.getChildAt(3)); // rectangle
        drag(editor, 30, 120, 150, 200);
        click(editor.llImageEditFuncBar.getChildAt(2)); // note
        tap(editor, 200, 150);
        assertEquals(View.VISIBLE, editor.rl_note.getVisibility());
        editor.et_note_enter.setText("Door");
        click(editor.findViewById(R.id.iv_imageEdit_noteEnter));
        editor.onBackPressed();
        settle();

        // Index 0 holds the project just saved, since each test starts from a fresh application
        // and saves only this one project.
        Map<String, String> project = SPUtils.getProjectList(context).get(0);
        assertEquals("Hall", project.get("name"));
        Bitmap thumbnail = BitmapToBase64.base64ToBitmap(project.get("screenShot"));
        // The thumbnail keeps the 3:2 shape of the 300 x 200 picture: 320 * 200 / 300 = 213.3,
        // stored as 213.
        assertEquals("320x213", thumbnail.getWidth() + "x" + thumbnail.getHeight());
        assertMarks(thumbnail);

        // Reopening by id instead of by Uri makes the editor load the saved marks, not a new
        // picture.
        ProjectImageEditActivity.start(caller, project.get("id"));
        ProjectImageEditActivity reopened = started();
        assertEquals("[Door]", reopened.imageEditView.getNoteList().toString());
        assertMarks(screen(reopened));
        tap(reopened, 85, 50);
        // The 2.5 typed before leaving was saved with the line and shows again with two decimals.
        assertEquals("2.50 m", reopened.tvImageEditLength.getText().toString());
        assertFalse(reopened.ivImageEditUndo.isEnabled()); // the loaded marks are the floor
    }

    @Test
    public void pictureIsTurnedUprightByItsExifRotation() throws Exception {
        // An EXIF orientation of ROTATE_90 asks for a quarter turn clockwise, so the stored
        // picture swaps 300 x 200 to 200 x 300.
        File file = picture(ExifInterface.ORIENTATION_ROTATE_90);
        ProjectImageEditActivity.start(caller, "Hall", Uri.fromFile(file));
        ProjectImageEditActivity editor = started();
        Bitmap stored = BitmapToBase64.base64ToBitmap(SPUtils.getProjectList(context).get(0).get("image"));
        assertEquals("200x300", stored.getWidth() + "x" + stored.getHeight());
        Bitmap shown = screen(editor);
        // Turning the picture clockwise moves the black top-left quarter to the top-right corner,
        // so the top-left pixel is now blue.
        assertTrue(isBlack(shown.getPixel(shown.getWidth() - 10, 10))); // the top-left quarter turned right
        assertTrue(isBlue(shown.getPixel(10, 10)));
    }

    @Test
    public void exportJpgWritesTheMarkedUpPicture() throws Exception {
        ProjectImageEditActivity editor = markedForExport();
        editor.tv_export_jpg.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Success!", ShadowToast.getTextOfLatestToast());
        File[] jpg = exports.listFiles((dir, name) -> name.startsWith("Prexiso_originalPicture_Hall") && name.endsWith(".jpg"));
        Bitmap written;
        try (FileInputStream in = new FileInputStream(jpg[0])) {
            written = BitmapFactory.decodeStream(in);
        }
        assertEquals("320x213", written.getWidth() + "x" + written.getHeight());
        // Pixel (10, 10) lies inside the black quarter and (300, 200) lies in the blue area near
        // the bottom-right corner, so the export keeps the picture under its marks.
        assertTrue(isBlack(written.getPixel(10, 10)) && isBlue(written.getPixel(300, 200)));
        assertTrue(Color.red(written.getPixel(85, 50)) > 200); // the yellow line
    }

    @Test
    public void exportPdfWritesADocumentAndOpensIt() throws Exception {
        ProjectImageEditActivity editor = markedForExport();
        editor.tv_export_pdf.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File[] pdf = exports.listFiles((dir, name) -> name.startsWith("Hall") && name.endsWith(".pdf"));
        // Only the first five bytes are read, since every PDF file begins with the ASCII header
        // %PDF-.
        byte[] head = new byte[5];
        try (FileInputStream in = new FileInputStream(pdf[0])) {
            in.read(head);
        }
        assertEquals("%PDF-", new String(head, "US-ASCII"));
        // After writing the file, the editor starts a viewer. The data Uri's authority must be the
        // package name plus .provider, so the PDF is shared through that provider rather than as a
        // plain file Uri.
        Intent view = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(context.getPackageName() + ".provider", view.getData().getAuthority());
    }

    /** Each unit's own fields; then a reading of the meter picked from the list. */
    @Test
    public void lengthTypedInEachUnitOrPickedFromTheReadings() throws Exception {
        ProjectImageEditActivity editor = newProject();
        drag(editor, 20, 50, 150, 50);
        // Unit codes 0, 1 and 2 (m, in, ft) use the single length field. Code 3 uses the inch
        // field plus a fraction, and code 4 uses feet, inches and a fraction.
        assertEquals("2.50 m", typed(editor, 0, "2.5"));
        assertEquals("100.00 in", typed(editor, 1, "100"));
        assertEquals("10.00 ft", typed(editor, 2, "10"));
        assertEquals("12 \" 3/8", typed(editor, 3, "12", "3/8"));
        // Worked carry: 27 in = 2 * 12 + 3, so 5 ft plus 2 ft gives 7 ft, with 3 in and the 1/2
        // fraction left over.
        assertEquals("7'3\" 1/2", typed(editor, 4, "5", "27", "1/2")); // 27 inches carry 2 feet

        // Switches back to metres so the two readings below are listed and shown in m.
        EventBus.getDefault().post(new UnitChange(0));
        CJY reading = CJY.I();
        reading.setDistance(1.5f);
        EventBus.getDefault().post(reading);
        reading.setDistance(2.25f);
        EventBus.getDefault().post(reading);
        click(editor.tvImageEditLength);
        assertTrue(editor.ppw_valueList.isShowing());
        // Child 0 is the 1.5 reading, as the 1.50 m read back after tapping the line again shows.
        editor.rv_valueList.getChildAt(0).performClick();
        click(editor.ivImageEditConfirm);
        tap(editor, 85, 50);
        assertEquals("1.50 m", editor.tvImageEditLength.getText().toString());
    }

    /** A reading keeps its length when another line is selected; of twelve, the newest is marked. */
    @Test
    public void readingsKeepTheirLengthsAndTheNewestIsMarked() throws Exception {
        ProjectImageEditActivity editor = newProject();
        drag(editor, 20, 50, 150, 50);
        // With a second line drawn, the reading posted next goes to the line then selected.
        // Tapping the first line afterwards checks that the entry keeps its own 1.50 m.
        drag(editor, 20, 150, 150, 150);
        CJY reading = CJY.I();
        reading.setDistance(1.5f);
        EventBus.getDefault().post(reading);
        tap(editor, 85, 50);
        assertEquals("1.50 m", editor.list_value.get(0).getData().getStr());

        // Eleven more readings, 2.0, 2.1 and so on up to 3.0 (i / 10f), bring the total to twelve.
        // The assertion checks which indices SketchActivityTest.marked reports.
        for (int i = 0; i < 11; i++) {
            reading.setDistance(2 + i / 10f);
            EventBus.getDefault().post(reading);
        }
        assertEquals("[10]", SketchActivityTest.marked(editor.list_value));
    }

    @Test
    public void confirmedEmptyValueIsRefused() throws Exception {
        ProjectImageEditActivity editor = newProject();
        drag(editor, 20, 50, 150, 50);
        tap(editor, 85, 50);
        // Clearing the shown value before confirming sends an empty string through the confirm
        // path.
        editor.tvImageEditLength.setText("");
        click(editor.ivImageEditConfirm);
        assertEquals(context.getString(R.string.valuecannotbeempty), ShadowToast.getTextOfLatestToast());
        tap(editor, 85, 50);
        // The line had no length before the refused confirm, so 0.00 m here shows that nothing was
        // written.
        assertEquals("0.00 m", editor.tvImageEditLength.getText().toString()); // still no length
    }

    /** A rectangle side's length, a deletion, each undone and redone. */
    @Test
    public void undoRedoAndDelete() throws Exception {
        ProjectImageEditActivity editor = newProject();
        assertFalse(editor.ivImageEditUndo.isEnabled());
        click(editor.llImageEditFuncBar.getChildAt(3));
        // The rectangle spans x 30..200, so its top side runs along y = 50, and (110, 50) falls on
        // it.
        drag(editor, 30, 50, 200, 180);
        tap(editor, 110, 50); // the top side
        click(editor.ivImageEditKeyboard);
        editor.etImageEditLengthEnter.setText("1.2");
        click(editor.ivImageEditConfirmEdit);
        assertTrue(editor.ivImageEditUndo.isEnabled());
        assertFalse(editor.ivImageEditRedo.isEnabled());

        click(editor.ivImageEditUndo);
        assertTrue(editor.ivImageEditRedo.isEnabled());
        tap(editor, 110, 50);
        assertEquals("0.00 m", editor.tvImageEditLength.getText().toString());
        click(editor.ivImageEditRedo);
        tap(editor, 110, 50);
        assertEquals("1.20 m", editor.tvImageEditLength.getText().toString());

        assertTrue(editor.ivImageEditDelete.isEnabled());
        click(editor.ivImageEditDelete);
        // A select index of -1 means nothing is selected after the delete.
        assertEquals(-1, editor.imageEditView.getSelectIndex());
        // (110, 50) lies in the black quarter (x below 150, y below 100), so once the side is gone
        // only the picture shows there. The undo brings the red side back.
        assertTrue(isBlack(screen(editor).getPixel(110, 50)));
        click(editor.ivImageEditUndo);
        assertTrue(Color.red(screen(editor).getPixel(110, 50)) > 200);
    }

    @Test
    @Config(shadows = ShadowMagnifier.class)
    public void magnifierFollowsTheFingerAfterAHold() throws Exception {
        ProjectImageEditActivity editor = newProject();
        // A 5-pixel move, then a 1.5 s hold with no events, then a second move. The expected calls
        // show the magnifier only for the move after the hold, at the finger's point, and
        // dismissed on lift.
        touch(editor, MotionEvent.ACTION_DOWN, 100, 100);
        touch(editor, MotionEvent.ACTION_MOVE, 105, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        touch(editor, MotionEvent.ACTION_MOVE, 120, 110);
        touch(editor, MotionEvent.ACTION_UP, 120, 110);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[120,110, dismiss]", ShadowMagnifier.calls.toString());
    }

    /** Records what the editor asks of the platform's magnifier, which the host can't draw. */
    @Implements(Magnifier.class)
    public static class ShadowMagnifier {
        /**
         * Static, so the test can read what any shadow instance recorded through the class.
         * Entries are x,y cut to ints, or dismiss.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected void show(float x, float y) {
            calls.add((int) x + "," + (int) y);
        }

        @Implementation
        protected void dismiss() {
            calls.add("dismiss");
        }
    }

    /** Selects the line at (20..150, 50), enters a length in the unit's fields, reads it back by selecting it again. */
    private String typed(ProjectImageEditActivity editor, int unit, String... fields) {
        // The unit is set through the same EventBus message the app uses, so the matching entry
        // fields are shown before the keyboard opens.
        EventBus.getDefault().post(new UnitChange(unit));
        tap(editor, 85, 50);
        click(editor.ivImageEditKeyboard);
        if (unit < 3) {
            editor.etImageEditLengthEnter.setText(fields[0]);
        } else {
            (unit == 3 ? editor.etImageEditInchOnly : editor.etImageEditFeet).setText(fields[0]);
            if (unit == 4) {
                editor.etImageEditInch.setText(fields[1]);
            }
            click(unit == 3 ? editor.tvImageEdit8Inch : editor.tvImageEdit8Feet);
            // The fraction is picked by matching each option's label to the last argument. If no
            // label matches, nothing is clicked and no fraction is set.
            LinearLayout fractions = editor.ppw_8.getContentView().findViewById(R.id.ll_ppw_8);
            for (int i = 0; i < fractions.getChildCount(); i++) {
                if (((TextView) fractions.getChildAt(i)).getText().toString().equals(fields[fields.length - 1])) {
                    fractions.getChildAt(i).performClick();
                }
            }
        }
        click(editor.ivImageEditConfirmEdit);
        // Selecting the line again reads the length back from what the editor stored, not from the
        // fields just typed into.
        tap(editor, 85, 50);
        return editor.tvImageEditLength.getText().toString();
    }

    /** The line and the rectangle's top side, both red, and the note's dark circle. */
    private static void assertMarks(Bitmap bitmap) {
        // (85, 50) is the middle of the line from x 20..150. (90, 120) lies on the rectangle's top
        // side, which was drawn from (30, 120). (205, 164) lies in the note's circle.
        int line = bitmap.getPixel(85, 50);
        int side = bitmap.getPixel(90, 120);
        // A high red value with low green tells the chosen red apart from a yellow line, which
        // would also have high green.
        assertTrue(Color.red(line) > 200 && Color.green(line) < 100);
        assertTrue(Color.red(side) > 200 && Color.green(side) < 100);
        assertTrue(isBlack(bitmap.getPixel(205, 164)));
    }

    /**
     * Loose limits absorb JPEG compression, which shifts colours even at quality 100.
     */
    private static boolean isBlack(int pixel) {
        return Color.red(pixel) < 60 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    private static boolean isBlue(int pixel) {
        return Color.red(pixel) < 60 && Color.green(pixel) < 60 && Color.blue(pixel) > 200;
    }

    private ProjectImageEditActivity markedForExport() throws Exception {
        // Both storage permissions are granted up front, so any permission check on the export
        // path finds them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ProjectImageEditActivity editor = newProject();
        drag(editor, 20, 50, 150, 50);
        // Opens the header menu and its export entry. The jpg or pdf choice is left to the calling
        // test.
        click(editor.ivHeaderRight);
        editor.ll_export.performClick();
        return editor;
    }

    private ProjectImageEditActivity newProject() throws Exception {
        ProjectImageEditActivity.start(caller, "Hall", Uri.fromFile(picture(0)));
        return started();
    }

    private File picture(int orientation) throws Exception {
        // The default Paint fills in black, so the rectangle from (0, 0) to (150, 100) becomes the
        // black top-left quarter on a blue background.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        new Canvas(bitmap).drawRect(0, 0, 150, 100, new Paint());
        // Every call writes the same cache file, replacing the picture from the previous call.
        File file = new File(context.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Orientation 0 writes no EXIF tag, leaving the picture as drawn.
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
            exif.saveAttributes();
        }
        return file;
    }

    private ProjectImageEditActivity started() {
        // Building the editor from the caller's recorded intent passes it the same extras that
        // start() put there.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        opened.add(Robolectric.buildActivity(ProjectImageEditActivity.class, intent).setup());
        shadowOf(Looper.getMainLooper()).idle();
        return opened.get(opened.size() - 1).get();
    }

    private static Bitmap screen(ProjectImageEditActivity editor) {
        // Renders the drawing view at its own measured size, so pixel checks use the view's
        // coordinates.
        return editor.createViewBitmap(editor.imageEditView, editor.imageEditView.getmWidth(), editor.imageEditView.getmHeight());
    }

    /** Lets the editor's save threads finish and the main thread take their results. */
    private static void settle() throws InterruptedException {
        // Ten rounds of 50 ms give background work about half a second of real time. Idling after
        // each sleep handles anything those threads posted back to the main thread.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** ButterKnife drops clicks until its posted re-enable has run. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(ProjectImageEditActivity editor, float x1, float y1, float x2, float y2) {
        touch(editor, MotionEvent.ACTION_DOWN, x1, y1);
        // The midpoint move gives the view an intermediate position between the start and end
        // points.
        touch(editor, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(editor, MotionEvent.ACTION_MOVE, x2, y2);
        touch(editor, MotionEvent.ACTION_UP, x2, y2);
    }

    private static void tap(ProjectImageEditActivity editor, float x, float y) {
        touch(editor, MotionEvent.ACTION_DOWN, x, y);
        touch(editor, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(ProjectImageEditActivity editor, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and event time are the same and the meta state is 0. The event goes straight to the
        // drawing view, not through the activity's window.
        editor.imageEditView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
