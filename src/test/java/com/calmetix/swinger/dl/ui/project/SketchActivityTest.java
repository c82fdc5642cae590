/*
 * Drives the sketch editor and its component properties screen under Robolectric with native
 * graphics, so drawing, thumbnails and exports render real pixels. Helpers open screens and record
 * their controllers for teardown. They also simulate taps, strokes and pinches on the SketchView,
 * post meter readings and unit changes on the EventBus, and wait for both the view's static save
 * executor and the main looper before anything is asserted. Results are read from the element and
 * widget lists, the SPUtils project store, and the JPG and PDF files written under EXPORTS, which
 * tearDown empties. storedSketch seeds project 42; tests reopen it, or first change an entry
 * through restore.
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
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.message.BleMsg;
import com.calmetix.swinger.dl.message.BleStatus;
import com.calmetix.swinger.dl.message.UnitChange;
import com.calmetix.swinger.dl.module.ImageElement;
import com.calmetix.swinger.dl.module.LineView;
import com.calmetix.swinger.dl.module.NoteView;
import com.calmetix.swinger.dl.module.SketchWidge;
import com.calmetix.swinger.dl.module.ValueChoseEntity;
import com.calmetix.swinger.dl.parse.CJY;
import com.calmetix.swinger.dl.service.BleService;
import com.calmetix.swinger.dl.utils.BitmapToBase64;
import com.calmetix.swinger.dl.utils.SPUtils;
import com.calmetix.swinger.dl.widget.SketchView;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * The sketch editor as a user meets it: drawing on a new project and finding it again from the
 * list, a component's properties, the exports, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SketchActivityTest {
    /**
     * Relative path under which the JPG and PDF exports land, in its Prexiso and Acmeplan
     * subfolders. Each export test expects exactly one file there, which holds only because
     * tearDown clears them.
     */
    private static final File EXPORTS = new File("data/data/com.calmetix.swinger.dl");
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every controller open creates, so tearDown can take each screen through pause, stop and
     * destroy.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        // Unregisters the screens from the event bus, which outlives a test.
        for (ActivityController<?> controller : opened)
            controller.pause().stop().destroy();
        // Only the files are deleted, not the folders. listFiles returns null when a folder does
        // not exist yet, and the loop condition skips that case.
        for (String dir : new String[]{"Prexiso", "Acmeplan"}) {
            File[] files = new File(EXPORTS, dir).listFiles();
            for (int i = 0; files != null && i < files.length; i++)
                files[i].delete();
        }
    }

    /**
     * setup takes the screen through create, start and resume. The settle afterwards lets saves
     * and posted work from startup finish before the caller looks at the screen.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        settle();
        return controller.get();
    }

    /**
     * Passing only a Name extra, with no Id, opens a blank new project.
     */
    private SketchActivity newSketch() throws Exception {
        return open(SketchActivity.class, new Intent(context, SketchActivity.class).putExtra("Name", "Kitchen"));
    }

    /** Waits for the saves (they run in turn on the view's save thread) and the main looper. */
    private void settle() throws Exception {
        // The executor is a private static field, reached by reflection. An empty task submitted
        // to it completes only after the saves queued before it, so waiting on it means those
        // saves are done. Idling the main looper then runs whatever they posted back.
        ExecutorService saves = ReflectionHelpers.getStaticField(SketchView.class, "SAVE_THREAD");
        saves.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every tap in these tests goes through this helper, so a second tap on the same view is never
     * swallowed by the debounce.
     */
    private void click(View view) throws Exception {
        view.performClick();
        // Lets ButterKnife's click debounce re-enable.
        settle();
    }

    /** Draws a frame, as the screen does before a touch: it places the components and the canvas. */
    private void touch(SketchActivity a, float... xy) throws Exception {
        // Draws into an off-screen bitmap of the view's size, so the view must already be laid
        // out, which setup ensures.
        SketchView view = a.sketchView;
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        // Coordinates come as x,y pairs. The first pair is DOWN, the last is UP and any in between
        // are MOVEs. For example, (160,250,160,250) gives last = 1, a DOWN then an UP at one spot,
        // which is a tap. (40,60,160,60,280,60) gives a DOWN, one MOVE and an UP. With no pairs,
        // last is -1 and only the frame is drawn.
        int last = xy.length / 2 - 1;
        for (int i = 0; i <= last; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Down time and event time are both the same now for every event of the gesture.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xy[2 * i], xy[2 * i + 1], 0));
        }
        settle();
    }

    /** Two fingers on the blank top right, moved from one distance apart to another. */
    private void pinch(SketchActivity a, float from, float to) throws Exception {
        // The second finger gets pointer id 1, distinct from the first finger's default 0.
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // Both fingers sit at x 300, vertically apart by from. For example, pinch(a, 100, 150)
        // puts them at y 20 and 120, then spreads them to 20 and 170, a distance ratio of 1.5.
        at[0].x = at[1].x = 300;
        at[0].y = 20;
        at[1].y = 20 + from;
        long now = SystemClock.uptimeMillis();
        // A single-finger DOWN comes first, as in a real gesture, before the second finger is
        // added.
        a.sketchView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 20, 0));
        // Puts pointer index 1 into the action's index bits, so the POINTER_DOWN and POINTER_UP
        // below refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The long obtain form takes the pointer count 2, properties and coordinates, then meta
        // and button state 0, precision 1 on both axes, and zero device, edge flags, source and
        // flags.
        a.sketchView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN | second, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        at[1].y = 20 + to;
        // Only the second finger's y has changed, so the move carries the new spread.
        a.sketchView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        a.sketchView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_UP | second, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        a.sketchView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 300, 20, 0));
        settle();
    }

    private static List<ImageElement> elements(SketchActivity a) {
        return a.sketchView.getmImageElement();
    }

    private static double length(SketchActivity a) {
        // Assumes the first element is a LineView; the tests that call this have drawn a single
        // line first.
        return ((LineView) elements(a).get(0)).getLength();
    }

    private Map<String, String> stored() {
        // Takes the first stored project, which is the one the test created or seeded.
        return SPUtils.getProjectList(context).get(0);
    }

    /** A freehand stroke, a line with a window and a single door on it, and a note; kept as a project of the list. */
    private String storedSketch() {
        // An identity 3x3 matrix, shared by all three seeded elements.
        String m = "\"KEY_MATRIX\":[1,0,0,0,1,0,0,0,1]";
        Map<String, String> project = new HashMap<>();
        project.put("id", "42");
        project.put("name", "Hall");
        project.put("time", "42");
        project.put("type", "2");
        project.put("unit", "2");
        project.put("decimal", "2");
        project.put("SCALE", "1");
        project.put("TRANSX", "0");
        project.put("TRANSY", "0");
        // Three elements in order: KEY_TYPE 3 with a path, KEY_TYPE 0 from (20,40) to (200,40)
        // with length 4.2, and KEY_TYPE 4 with its text at (40,100). KEY_WIDGET is itself a JSON
        // string inside the JSON, hence the doubly escaped quotes. It holds widget type 0 at
        // toLeft 20 with lenghtWidth 0.9 and type 1 at toLeft 90.
        project.put("data", "[{\"KEY_TYPE\":\"3\"," + m + ",\"KEY_STARTPOINT\":{\"x\":20,\"y\":150},"
                + "\"KEY_ENDPOINT\":{\"x\":100,\"y\":150},\"KEY_PATH\":[60,150,100,150],\"KEY_LINECOLOR\":-1},"
                + "{\"KEY_TYPE\":\"0\"," + m + ",\"KEY_STARTPOINT\":{\"x\":20,\"y\":40},"
                + "\"KEY_ENDPOINT\":{\"x\":200,\"y\":40},\"KEY_LENGTH\":4.2,\"KEY_LINECOLOR\":-1,"
                + "\"KEY_WIDGET\":\"[{\\\"type\\\":0,\\\"toLeft\\\":20,\\\"lenghtWidth\\\":0.9},{\\\"type\\\":1,\\\"toLeft\\\":90}]\"},"
                + "{\"KEY_TYPE\":\"4\"," + m + ",\"KEY_TEXT\":\"North wall\",\"KEY_STARTPOINT\":{\"x\":40,\"y\":100}}]");
        SPUtils.addProject(context, project);
        // The same id put into the map above, so callers can reopen or restore this project.
        return "42";
    }

    /** Changes one entry of the project storedSketch keeps. */
    private void restore(String key, String value) {
        // Read, change one key, write back through updataProjet, so the other stored entries stay
        // as storedSketch set them.
        Map<String, String> project = SPUtils.getProjectData(context, "42");
        project.put(key, value);
        SPUtils.updataProjet(context, project);
    }

    private static void reading(float metres) {
        // Sets the distance on the object CJY.I() returns and posts it, which the screens receive
        // as a meter reading in metres.
        CJY cjy = CJY.I();
        cjy.setDistance(metres);
        EventBus.getDefault().post(cjy);
    }

    /** The positions of the history entries marked chosen. */
    static String marked(List<ValueChoseEntity> readings) {
        // Returns the positions as a list string, for example "[10]" when only the entry at
        // position 10 is chosen.
        List<Integer> marked = new ArrayList<>();
        for (int i = 0; i < readings.size(); i++)
            if (readings.get(i).isChosed())
                marked.add(i);
        return marked.toString();
    }

    private SketchActivity reopen(String id) throws Exception {
        // An Id extra, instead of the Name that newSketch passes, opens an existing stored
        // project.
        return open(SketchActivity.class, new Intent(context, SketchActivity.class).putExtra("Id", id));
    }

    /**
     * A new project drawn with the tool bar (a red line, a rectangle, a note, then the canvas
     * moved) comes back the same from the list, and its row gets a thumbnail of the drawing.
     */
    @Test
    public void drawingIsSavedAndReopened() throws Exception {
        SketchActivity a = newSketch();
        // Picks the tool at position 3 of the bar, which brings up the colour row; its child 0 is
        // red, as the next assertion on the icon shows.
        click(a.llSketchFuncBar.getChildAt(3));
        click(a.llSketchColor.getChildAt(0));
        assertEquals(R.drawable.color_red_current, shadowOf(a.ivImageEditColor.getDrawable()).getCreatedFromResId());
        // A tap on the canvas must leave the colour row showing.
        touch(a, 160, 250, 160, 250);
        assertEquals(View.VISIBLE, a.llSketchColor.getVisibility());
        click(a.llSketchFuncBar.getChildAt(1));
        // Position 1 draws a line from x 40 to 280 at y 60; the shape row's child 1 then switches
        // to the shape drawn next.
        touch(a, 40, 60, 160, 60, 280, 60);
        click(a.llSketchLine.getChildAt(1));
        touch(a, 60, 120, 160, 160, 260, 200);
        click(a.llSketchFuncBar.getChildAt(2));
        // Position 2 plus a tap opens the note entry panel, which takes the text on confirm.
        touch(a, 100, 260, 100, 260);
        assertEquals(View.VISIBLE, a.rlSketchViewNote.getVisibility());
        a.etSketchViewNoteEnter.setText("North wall");
        click(a.ivSketchViewNoteEnter);
        click(a.llSketchFuncBar.getChildAt(0));
        // Position 0 moves the canvas. The drag runs from x 300 to 260, so dx ends at 260 - 300 =
        // -40.
        touch(a, 300, 20, 280, 15, 260, 10, 260, 10);
        float dx = a.sketchView.getDx();
        assertEquals(-40, dx, 0);
        // Spreads two fingers from 100 to 150 apart; the scale after this is expected to be 6.
        pinch(a, 100, 150);
        assertEquals(6, a.sketchView.getScale(), 1e-4);

        a.ivHeaderBack.performClick();
        // A full second of looper time, not just the pending tasks, so the leave-time save that
        // writes screenShot completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap thumbnail = BitmapToBase64.base64ToBitmap(stored().get("screenShot"));
        // The red drawing shows whole, with its margin all round.
        int w = thumbnail.getWidth(), h = thumbnail.getHeight(), left = w, right = 0, top = h, bottom = 0;
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++)
                if (Color.red(thumbnail.getPixel(x, y)) > 200 && Color.green(thumbnail.getPixel(x, y)) < 120) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
        assertTrue(left > 100 && right < w - 100 && left < right);
        assertTrue(top > 100 && bottom < h - 100 && top < bottom);

        SketchActivity b = reopen(stored().get("id"));
        List<ImageElement> again = elements(b);
        // Six elements come back. Index 0 keeps the red picked, stored as #FF2E57, index 2 keeps
        // its end point, and index 5 is the note.
        assertEquals(6, again.size());
        assertEquals(Color.parseColor("#FF2E57"), again.get(0).getColor());
        assertEquals(((LineView) elements(a).get(2)).endPoint, ((LineView) again.get(2)).endPoint);
        assertEquals("North wall", ((NoteView) again.get(5)).getText());
        // Scale and dx are restored with the drawing, not reset.
        assertEquals(6, b.sketchView.getScale(), 1e-4);
        assertEquals(dx, b.sketchView.getDx(), 0);
        // Undo starts disabled on a reopened project: the history is not stored.
        assertFalse(b.ivImageEditUndo.isEnabled());
    }

    /** A placed component's sizes typed in its properties screen come back to the sketch and are kept. */
    @Test
    public void componentPropertiesComeBackToTheSketch() throws Exception {
        SketchActivity a = newSketch();
        click(a.llSketchFuncBar.getChildAt(1));
        // A line, then a tap at its middle selects it and shows the component row. Child 0 of the
        // row plus another tap at the same spot places a window and shows its properties bar.
        touch(a, 40, 60, 160, 60, 280, 60);
        touch(a, 160, 60, 160, 60);
        assertEquals(View.VISIBLE, a.ll_widge.getVisibility());
        click(a.ll_widge.getChildAt(0));
        touch(a, 160, 60, 160, 60);
        assertEquals(View.VISIBLE, a.llSketchPropertise.getVisibility());
        click(a.tvSketchProperties);

        // The properties screen is opened from the intent the sketch actually started, so its
        // extras are the ones the sketch sent.
        PropertiseActivity p = open(PropertiseActivity.class, shadowOf(a).getNextStartedActivity());
        // A newly placed window has no size yet.
        assertEquals("0.00 m", p.tvComponentWidth.getText().toString());
        // Each size is set the same way: tap its row, switch to the keyboard, type, confirm.
        click(p.rlComponentWidth);
        click(p.ivImageEditKeyboard);
        p.etImageEditLengthEnter.setText("0.9");
        click(p.ivCoponentConfirm);
        click(p.rlComponentHeight);
        click(p.ivImageEditKeyboard);
        p.etImageEditLengthEnter.setText("1.25");
        click(p.ivCoponentConfirm);
        assertEquals("1.25 m", p.tvComponentHeight.getText().toString());
        // Leaving the properties screen carries the typed sizes back to the sketch, checked below
        // once settle has run.
        p.onBackPressed();
        settle();

        SketchWidge window = a.sketchView.getWidgetList().get(0);
        assertEquals(0.9, window.getLenghtWidth(), 1e-6);
        assertEquals(1.25, window.getLengthHeight(), 1e-6);
        // The widget list is stored as a string inside the project JSON, so its quotes appear
        // escaped.
        assertTrue(stored().get("data").contains("\\\"lengthHeight\\\":1.25"));
        click(a.ivImageEditUndo);
        // After undo the window is still the first widget, but it is no longer selected.
        assertFalse(a.sketchView.getWidgetList().get(0).isSelected());
    }

    /** A selected door turns to its next direction, and the turn is kept. */
    @Test
    public void aDoorFlips() throws Exception {
        SketchActivity a = reopen(storedSketch());
        click(a.llSketchFuncBar.getChildAt(0));
        // Tapping x 110 on the line at y 40 lands on the door, which sits at toLeft 90 along a
        // line starting at x 20, with the seeded scale 1 and no translation.
        touch(a, 110, 38, 110, 38);
        assertEquals(View.VISIBLE, a.ivSketchFlip.getVisibility());
        click(a.ivSketchFlip);
        // The door is the second widget, after the window.
        assertEquals(1, a.sketchView.getWidgetList().get(1).getDirection());
        assertTrue(stored().get("data").contains("\\\"direction\\\":1"));
    }

    private static boolean dark(Bitmap picture, int left, int right, int top, int bottom) {
        // Scans the half-open box [left, right) by [top, bottom) and stops at the first pixel
        // whose red channel is below 128.
        for (int x = left; x < right; x++)
            for (int y = top; y < bottom; y++)
                if (Color.red(picture.getPixel(x, y)) < 128)
                    return true;
        return false;
    }

    /**
     * From the menu, JPG writes the picture, and PDF writes the sketch, the notes and the
     * components on three pages and opens the document.
     */
    @Test
    public void exportsWriteTheirFiles() throws Exception {
        // The exports write to storage, so both storage permissions are granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SketchActivity a = reopen(storedSketch());
        click(a.ivHeaderRight);
        // The settings menu is a private popup field, reached by reflection.
        PopupWindow menu = ReflectionHelpers.getField(a, "ppw_setting");
        assertTrue(menu.isShowing());
        click(a.ll_export);
        click(a.tv_export_jpg);
        assertEquals("Success!", ShadowToast.getTextOfLatestToast());
        File[] jpg = new File(EXPORTS, "Prexiso").listFiles();
        assertEquals(1, jpg.length);
        byte[] bytes = Files.readAllBytes(jpg[0].toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The boxes cover the note's seeded spot at (40,100) and the stroke's seeded run along y
        // 150 from x 20 to 100.
        assertTrue("the note shows on the white picture", dark(picture, 40, 100, 100, 128));
        assertTrue("so does the freehand stroke", dark(picture, 20, 100, 148, 153));
        // The picture view takes the project's stored unit 2.
        assertEquals(2, (int) ReflectionHelpers.getField(a.sketchImageView, "unit"));

        click(a.ll_export);
        click(a.tv_export_pdf);
        File[] pdf = new File(EXPORTS, "Acmeplan").listFiles();
        assertEquals(1, pdf.length);
        String text = new String(Files.readAllBytes(pdf[0].toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF"));
        // The space after Page keeps /Type /Pages from matching. With -1, split keeps trailing
        // empty parts, so length - 1 is the number of matches.
        assertEquals(3, text.split("/Type /Page ", -1).length - 1);
        // After writing the PDF the screen starts a viewing intent for it.
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
    }

    private void chooseFraction(SketchActivity a, TextView label, String fraction) throws Exception {
        // Tapping the label shows the ppw_8 popup, whose list rows carry the fraction texts.
        click(label);
        PopupWindow popup = ReflectionHelpers.getField(a, "ppw_8");
        LinearLayout list = popup.getContentView().findViewById(R.id.ll_ppw_8);
        // contentEquals compares the row's CharSequence by content. If no row matches, nothing is
        // clicked and the label keeps its value.
        for (int i = 0; i < list.getChildCount(); i++)
            if (fraction.contentEquals(((TextView) list.getChildAt(i)).getText()))
                click(list.getChildAt(i));
        // Dismissed by hand so the next popup opens from a clean state.
        popup.dismiss();
    }

    /**
     * A selected line's length typed in each unit: m, in and ft as one number, inches with an
     * eighth, and feet and inches (whole feet carried out of the inches) with an eighth.
     */
    @Test
    public void typedLengthInEachUnit() throws Exception {
        SketchActivity a = newSketch();
        click(a.llSketchFuncBar.getChildAt(1));
        touch(a, 40, 60, 160, 60, 280, 60);
        touch(a, 160, 60, 160, 60);
        // Units 0, 1 and 2 take one number each, in metres, inches and feet. For example, 100 in ×
        // 0.0254 = 2.54 m, and 10 ft × 0.3048 = 3.048 m.
        String[] typed = {"2.5", "100", "10"};
        double[] metres = {2.5, 2.54, 3.048};
        for (int unit = 0; unit < 3; unit++) {
            // The sketch follows the unit from the posted UnitChange, the same way as for a global
            // setting.
            EventBus.getDefault().post(new UnitChange(unit));
            click(a.ivImageEditKeyboard);
            a.etImageEditLengthEnter.setText(typed[unit]);
            click(a.ivImageEditConfirmEdit);
            assertEquals(metres[unit], length(a), 1e-4);
        }
        assertEquals("10.00 ft", a.tvImageEditLength.getText().toString());

        EventBus.getDefault().post(new UnitChange(3));
        click(a.ivImageEditKeyboard);
        // Unit 3 is whole inches plus an eighth-based fraction: 12 + 1/2 = 12.5 in, and 12.5 ×
        // 0.0254 = 0.3175 m.
        a.etImageEditInchOnly.setText("12");
        chooseFraction(a, a.tvImageEdit8Inch, "1/2");
        click(a.ivImageEditConfirmEdit);
        assertEquals(0.3175, length(a), 1e-6);
        assertEquals("12 \" 1/2", a.tvImageEditLength.getText().toString());

        EventBus.getDefault().post(new UnitChange(4));
        click(a.ivImageEditKeyboard);
        // Unit 4 is feet and inches. The 14 inches carry one foot, giving 9 ft 2 1/4 in, which is
        // 2.7432 + 0.05715 ≈ 2.8004 m, and it is shown as 9'2" 1/4.
        a.etImageEditFeet.setText("8");
        a.etImageEditInch.setText("14");
        chooseFraction(a, a.tvImageEdit8Feet, "1/4");
        click(a.ivImageEditConfirmEdit);
        assertEquals(9 * 0.3048 + 2.25 * 0.0254, length(a), 1e-4);
        assertEquals("9'2\" 1/4", a.tvImageEditLength.getText().toString());
        assertEquals(4, a.sketchView.getUnit());
    }

    /** A meter reading picked from the readings list sizes the line; an empty value is refused. */
    @Test
    public void readingFromTheListAndEmptyValue() throws Exception {
        SketchActivity a = newSketch();
        click(a.llSketchFuncBar.getChildAt(1));
        touch(a, 40, 60, 160, 60, 280, 60);
        touch(a, 160, 60, 160, 60);
        // Each reading sizes the selected line, so the second one, 1.5, wins.
        for (float metres : new float[]{3.25f, 1.5f}) {
            CJY reading = CJY.I();
            reading.setDistance(metres);
            EventBus.getDefault().post(reading);
        }
        assertEquals(1.5, length(a), 1e-6);
        click(a.tvImageEditLength);
        // The readings popup is a private field, reached by reflection.
        PopupWindow readings = ReflectionHelpers.getField(a, "ppw_valueList");
        assertTrue(readings.isShowing());
        // The list is measured and laid out by hand, since it has no child rows to click until it
        // is. Row 0 holds the first reading, 3.25.
        a.rv_valueList.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), 0);
        a.rv_valueList.layout(0, 0, 300, 400);
        click(a.rv_valueList.getChildAt(0));
        // Picking a row only fills the label; the line keeps 1.5 until confirm.
        assertEquals("3.25 m", a.tvImageEditLength.getText().toString());
        click(a.ivImageEditConfirm);
        assertEquals(3.25, length(a), 1e-6);

        // The measure panel is forced visible, and the label emptied, so confirm sees an empty
        // value.
        a.rlImageEditMeasure.setVisibility(View.VISIBLE);
        a.tvImageEditLength.setText("");
        click(a.ivImageEditConfirm);
        assertEquals(context.getString(R.string.valuecannotbeempty), ShadowToast.getTextOfLatestToast());
        // The refused confirm leaves the length unchanged.
        assertEquals(3.25, length(a), 1e-6);
    }

    /**
     * Undo and redo are enabled only when they can act; a drawing made after undoing everything
     * replaces the undone history. At most 20 steps can be undone. Delete acts on the selection.
     */
    @Test
    public void undoRedoAndDeleteFollowHistoryAndSelection() throws Exception {
        SketchActivity a = newSketch();
        // Scale 1 makes the touch coordinates below the positions the assertions expect.
        a.sketchView.setScale(1);
        click(a.llSketchFuncBar.getChildAt(1));
        touch(a, 40, 60, 160, 60, 280, 60);
        assertTrue(a.ivImageEditUndo.isEnabled());
        assertFalse(a.ivImageEditRedo.isEnabled());
        click(a.ivImageEditUndo);
        assertEquals(0, elements(a).size());
        assertFalse(a.ivImageEditUndo.isEnabled());
        assertTrue(a.ivImageEditRedo.isEnabled());
        // A new line after undoing everything clears redo. Redo then brings back this line at y
        // 120, not the undone one at y 60.
        touch(a, 40, 120, 160, 120, 280, 120);
        assertFalse(a.ivImageEditRedo.isEnabled());
        click(a.ivImageEditUndo);
        assertEquals(0, elements(a).size());
        click(a.ivImageEditRedo);
        assertEquals(120, ((LineView) elements(a).get(0)).startPoint.y, 0);

        // Twenty-one more lines at y 140 to 300 in steps of 8, so the history holds 22 additions
        // in all.
        for (int i = 0; i < 21; i++)
            touch(a, 40, 140 + 8 * i, 120, 140 + 8 * i, 200, 140 + 8 * i);
        int undone = 0;
        while (a.ivImageEditUndo.isEnabled()) {
            click(a.ivImageEditUndo);
            undone++;
        }
        // Only 20 undos are allowed, leaving 22 - 20 = 2 elements: the y 120 line and the first
        // line at y 140.
        assertEquals(20, undone);
        assertEquals(2, elements(a).size());

        assertFalse(a.ivImageEditDelete.isEnabled());
        // Tapping on the y 120 line selects it, which enables delete. Deleting it leaves one
        // element, and with no selection delete is disabled again.
        touch(a, 160, 120, 160, 120);
        assertTrue(a.ivImageEditDelete.isEnabled());
        click(a.ivImageEditDelete);
        assertEquals(1, elements(a).size());
        assertFalse(a.ivImageEditDelete.isEnabled());
    }

    /** A reading keeps its length when another line is selected; of twelve, the newest is marked. */
    @Test
    public void readingsKeepTheirLengthsAndTheNewestIsMarked() throws Exception {
        SketchActivity a = newSketch();
        click(a.llSketchFuncBar.getChildAt(1));
        touch(a, 40, 60, 160, 60, 280, 60);
        touch(a, 40, 160, 160, 160, 280, 160);
        // The second line, at y 160, is selected when the 3.25 reading arrives. Selecting the
        // first line afterwards must not change that reading's entry.
        touch(a, 160, 160, 160, 160);
        reading(3.25f);
        touch(a, 160, 60, 160, 60);
        List<ValueChoseEntity> readings = ReflectionHelpers.getField(a, "list_value");
        assertEquals("3.25 m", readings.get(0).getData().getStr());
        for (int i = 0; i < 11; i++)
            reading(1 + i / 10f);
        assertEquals("[10]", marked(readings));
    }

    /**
     * In a window's properties a reading keeps its length when a size row is tapped, of twelve
     * readings the newest is marked, and the Bluetooth icon follows the adapter and the meter.
     */
    @Test
    public void propertiesKeepReadingsAndFollowBluetooth() throws Exception {
        SketchActivity a = newSketch();
        click(a.llSketchFuncBar.getChildAt(1));
        touch(a, 40, 60, 160, 60, 280, 60);
        touch(a, 160, 60, 160, 60);
        click(a.ll_widge.getChildAt(0));
        touch(a, 160, 60, 160, 60);
        click(a.tvSketchProperties);
        PropertiseActivity p = open(PropertiseActivity.class, shadowOf(a).getNextStartedActivity());
        reading(1.5f);
        // The reading arrives before a size row is tapped, so the width row still shows 0.00 m
        // while the list keeps 1.50 m.
        click(p.rlComponentWidth);
        assertEquals("0.00 m", p.tvImageEditLength.getText().toString());
        assertEquals("1.50 m", p.list_value.get(0).getData().getStr());
        for (int i = 0; i < 11; i++)
            reading(2 + i / 10f);
        assertEquals("[10]", marked(p.list_value));

        // The Bluetooth icon follows three states: the adapter off, the adapter on, and a meter
        // connected after CONNECT_SUCCESS.
        EventBus.getDefault().post(new BleStatus(false));
        assertEquals(R.drawable.ble_close, shadowOf(p.iv_ble.getDrawable()).getCreatedFromResId());
        EventBus.getDefault().post(new BleStatus(true));
        assertEquals(R.drawable.bluetooth_grey_64, shadowOf(p.iv_ble.getDrawable()).getCreatedFromResId());
        EventBus.getDefault().post(new BleMsg(BleService.CONNECT_SUCCESS, null));
        assertEquals(R.drawable.bluetooth_blue_64, shadowOf(p.iv_ble.getDrawable()).getCreatedFromResId());
    }

    /** The PDF's last page, which the stand-in writer keeps as one JPEG image. */
    private static Bitmap lastPage(byte[] pdf) {
        // ISO-8859-1 maps each byte to one char, so string indices equal byte offsets into pdf.
        String text = new String(pdf, StandardCharsets.ISO_8859_1);
        int image = text.lastIndexOf("/Subtype /Image");
        // The number between /Length (8 characters) and the following " >>" is the image's byte
        // count. For example, "/Length 1234 >>" gives 1234.
        int length = Integer.parseInt(text.substring(text.indexOf("/Length ", image) + 8, text.indexOf(" >>", image)));
        // The image bytes start right after "stream\n", which is 7 characters.
        return BitmapFactory.decodeByteArray(pdf, text.indexOf("stream\n", image) + 7, length);
    }

    private static boolean grey(int pixel) {
        // Light grey, with red between 200 and 245, picks out the table's lines and leaves white
        // background and dark text out.
        return Color.red(pixel) > 200 && Color.red(pixel) < 245;
    }

    /** A hole's five measurement lines stay inside its row of the PDF's component table. */
    @Test
    public void aHoleRowHoldsItsFiveLines() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        String id = storedSketch();
        // The window on the line becomes a hole; its width of 0.9 m makes it print five lines.
        restore("data", stored().get("data").replace("\\\"type\\\":0", "\\\"type\\\":3"));
        SketchActivity a = reopen(id);
        click(a.ivHeaderRight);
        click(a.ll_export);
        click(a.tv_export_pdf);
        Bitmap page = lastPage(Files.readAllBytes(new File(EXPORTS, "Acmeplan").listFiles()[0].toPath()));
        // At the table's right end: its top line, then the hole row's bottom line.
        int x = page.getWidth() - a.dp2px(15) - 2, y = 0;
        // The three loops find the first grey line, skip past its grey pixels, then stop on the
        // next grey line.
        while (!grey(page.getPixel(x, y)))
            y++;
        while (grey(page.getPixel(x, y)))
            y++;
        while (!grey(page.getPixel(x, y)))
            y++;
        // The hole's text must fill the 20 dp above that line, from x 110 dp to the scan column,
        // while the 2 to 12 dp below it stay free of it.
        assertTrue(dark(page, a.dp2px(110), x, y - a.dp2px(20), y));
        assertFalse("no text of the hole's row below it", dark(page, a.dp2px(110), x, y + 2, y + a.dp2px(12)));
    }

    /** A line drawn near the canvas's right edge is cropped within the canvas when the screen is left. */
    @Test
    public void aLineNearTheRightEdgeIsStoredOnLeaving() throws Exception {
        String id = storedSketch();
        // The single line runs from x 300 to 500 at y 40, and TRANSX -200 shifts it left on
        // screen.
        restore("data", "[{\"KEY_TYPE\":\"0\",\"KEY_MATRIX\":[1,0,0,0,1,0,0,0,1],\"KEY_STARTPOINT\":{\"x\":300,\"y\":40},"
                + "\"KEY_ENDPOINT\":{\"x\":500,\"y\":40},\"KEY_LENGTH\":2,\"KEY_LINECOLOR\":-1,\"KEY_WIDGET\":\"[]\"}]");
        restore("TRANSX", "-200");
        SketchActivity a = reopen(id);
        // With no points, touch only draws a frame, which is enough to size the canvas to 640.
        touch(a);
        assertEquals(640, a.sketchView.getmCanvasWidth());
        click(a.ivHeaderBack);
        // From 100 (the line's left end less the 200 margin) to the canvas's right edge.
        Bitmap thumbnail = BitmapToBase64.base64ToBitmap(stored().get("screenShot"));
        // 640 - 100 = 540 pixels wide.
        assertEquals(540, thumbnail.getWidth());
    }
}
