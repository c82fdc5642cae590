/*
 * Drives ImageEditView with simulated touches under Robolectric. Each test builds a measured,
 * laid-out and drawn view over a blank photo, switches tool modes, then drags or taps. Selection
 * callbacks go into the events list, and each save is captured as JSON through the listener that
 * saved installs, then parsed with Gson. The checks cover shapes after drawing and moving, entered
 * lengths and notes, hit-testing, undo, and saved JSON loading back unchanged.
 */
package com.calmetix.swinger.dl.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * ImageEditView as ProjectImageEditActivity drives it: the photo as background, elements drawn by
 * touch in the editor's modes, lengths and notes entered, data saved and loaded back.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageEditViewTest {
    private final Gson gson = new Gson();
    /**
     * Holds the selection callbacks in the order they arrive; the tests read only the last entry.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void drawnLineTakesTheEnteredLengthAndSavedDataLoadsBack() throws Exception {
        ImageEditView view = newView();
        // The 200 by 100 bitmap doubled to the view's 400-pixel width gives the 400 by 200
        // asserted here.
        assertEquals(400, view.getmWidth());
        assertEquals(200, view.getmHeight());

        view.setMode(1);
        saved(view, () -> drag(view, 50, 100, 250, 100));
        // Tapping the middle of the new line selects it, and it reports -1.0 before any length is
        // entered.
        tap(view, 150, 100);
        assertEquals("line -1.0", events.get(events.size() - 1));
        saved(view, () -> view.lengthEnter(2.5));

        view.setMode(4);
        // In mode 4 this drag becomes a rectangle with corners stored clockwise from the press
        // point: (100,250), (300,250), (300,400), (100,400).
        saved(view, () -> drag(view, 100, 250, 300, 400));
        view.setMode(2);
        saved(view, () -> tap(view, 60, 500));
        String json = saved(view, () -> view.noteEnter("Door"));
        List<Map<String, Object>> list = gson.fromJson(json, new TypeToken<List<Map<String, Object>>>() { }.getType());
        assertEquals(3, list.size());
        // Gson reads JSON numbers in Object fields as Double, so the values compare as 2.5 and
        // 250.0, and a nested object prints as a map.
        assertEquals(2.5, list.get(0).get("KEY_LENGTH"));
        assertEquals("{x=250.0, y=100.0}", list.get(0).get("KEY_ENDPOINT").toString());
        // KEY_LISTPOINT holds the corners as a JSON string of its own, so it is compared as raw
        // text with integer coordinates.
        assertEquals("[{\"x\":100,\"y\":250},{\"x\":300,\"y\":250},{\"x\":300,\"y\":400},{\"x\":100,\"y\":400}]",
                list.get(1).get("KEY_LISTPOINT"));
        assertEquals("Door", list.get(2).get("KEY_TEXT"));

        ImageEditView loaded = newView();
        assertEquals(json, saved(loaded, () -> loaded.setData(json)));
        assertEquals("[Door]", loaded.getNoteList().toString());
    }

    @Test
    public void touchInsideARectangleSelectsItAndOutsideClearsIt() throws Exception {
        ImageEditView view = newView();
        view.setMode(4);
        saved(view, () -> drag(view, 100, 250, 300, 400));

        tap(view, 200, 320);
        // The point (200,320) lies inside the rectangle spanning x 100 to 300 and y 250 to 400, so
        // element 0 is selected.
        assertEquals(0, view.getSelectIndex());
        assertEquals("rect", events.get(events.size() - 1));

        // The point (350,550) is outside every element, so the selection clears to -1 without
        // deleting anything, as the one-element save confirms.
        tap(view, 350, 550);
        assertEquals(-1, view.getSelectIndex());
        assertEquals("nothing", events.get(events.size() - 1));
        assertEquals(1, gson.fromJson(saved(view, view::saveView2Local), List.class).size());
    }

    /**
     * Sets each listener the tests use, then measures, lays out and draws once at 400 by 600, so
     * the view has its size before any touch.
     */
    private ImageEditView newView() {
        ImageEditView view = new ImageEditView(RuntimeEnvironment.getApplication(), null);
        view.setOnModeChangeListener(mode -> { });
        view.setOnHistorySizeChanged((canUndo, canRedo) -> { });
        view.setOnElementSelectListener(new ImageEditView.OnElementSelectListener() {
            public void onNotSelect(String text) { events.add("note"); }
            public void onLineSelect(double length) { events.add("line " + length); }
            public void onNothingSelect() { events.add("nothing"); }
            public void onRectLineSelect() { events.add("rect"); }
        });
        view.setBackgroundBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 600);
        view.draw(new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)));
        return view;
    }

    /**
     * Sends a press, a move to the midpoint, a move to the end and a release there, so the view
     * sees motion before the finger lifts.
     */
    private static void drag(View view, float x1, float y1, float x2, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        touch(view, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(view, MotionEvent.ACTION_MOVE, x2, y2);
        touch(view, MotionEvent.ACTION_UP, x2, y2);
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Runs an action that saves and waits for the JSON the editor stores from OnSaveDataPrepared
     * (the save runs on its own thread).
     */
    private String saved(ImageEditView view, Runnable action) throws InterruptedException {
        AtomicReference<String> json = new AtomicReference<>();
        CountDownLatch latch = new CountDownLatch(1);
        view.setOnSaveDataPrepared(list -> {
            json.set(gson.toJson(list));
            latch.countDown();
        });
        action.run();
        // If no save arrives within five seconds, the wait just ends and null is returned, so the
        // caller's assertion fails.
        latch.await(5, TimeUnit.SECONDS);
        return json.get();
    }

    /**
     * A line's end handle tapped without a drag, and an empty note dropped by the next touch in
     * the measure tool, leave the drags that follow as the user makes them.
     */
    @Test
    public void dragsAfterAHandleTapOrADroppedEmptyNoteMoveWhatIsTouched() throws Exception {
        ImageEditView view = newView();
        view.setMode(1);
        saved(view, () -> drag(view, 50, 100, 250, 100));
        view.setMode(4);
        saved(view, () -> drag(view, 100, 250, 300, 400));
        // A tap on the line's end at (250,100) without a drag leaves that end where it was, as the
        // endpoint check below shows.
        tap(view, 250, 100);
        // Dragging from inside the rectangle by (60,60) moves all four corners, so (100,250)
        // becomes (160,310) and (300,400) becomes (360,460).
        saved(view, () -> drag(view, 200, 320, 260, 380));

        view.setMode(2);
        saved(view, () -> tap(view, 60, 500));
        view.setMode(1);
        // No save is awaited for this drag; the two-element list below shows that the empty note
        // is gone and that the drag added no element.
        drag(view, 300, 500, 350, 550);
        List<Map<String, Object>> list = gson.fromJson(saved(view, view::saveView2Local),
                new TypeToken<List<Map<String, Object>>>() { }.getType());
        assertEquals(2, list.size());
        assertEquals("{x=250.0, y=100.0}", list.get(0).get("KEY_ENDPOINT").toString());
        assertEquals("[{\"x\":160,\"y\":310},{\"x\":360,\"y\":310},{\"x\":360,\"y\":460},{\"x\":160,\"y\":460}]",
                list.get(1).get("KEY_LISTPOINT"));
    }

    /** Undoing the only step empties the view; after a new step, undo empties it again. */
    @Test
    public void undoAfterANewStepReturnsToTheEmptyView() throws Exception {
        ImageEditView view = newView();
        view.setMode(1);
        saved(view, () -> drag(view, 50, 100, 250, 100));
        assertEquals("[]", saved(view, view::revoke));
        saved(view, () -> drag(view, 50, 300, 250, 300));
        // The second undo removes only the new line and returns to the empty view, not to the
        // first line.
        assertEquals("[]", saved(view, view::revoke));
    }
}
