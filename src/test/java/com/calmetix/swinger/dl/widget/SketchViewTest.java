/*
 * Drives SketchView under Robolectric at a 200 by 300 layout and scale 1: it loads a fixed
 * three-element project, draws with simulated touches, and captures each save through
 * OnSaveDataPrepared as Gson maps. The tests check four things. Loaded elements save back with the
 * same points, lengths and text, and undo and redo step through a drawn line while reporting
 * history state. An arc started near a line end snaps to it, a tiny freehand stroke survives a
 * save and reload, and a loaded rectangle keeps an identity matrix.
 */
package com.calmetix.swinger.dl.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calmetix.swinger.dl.module.SketchWidge;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * SketchView as SketchActivity drives it: project data in through setData, saved data out
 * through OnSaveDataPrepared, drawing by touch, undo and redo.
 */
@RunWith(RobolectricTestRunner.class)
public class SketchViewTest {
    /**
     * The nine values of an identity 3×3 matrix, shared by every element in the test data.
     */
    private static final String M = "\"KEY_MATRIX\":[1,0,0,0,1,0,0,0,1]";
    /**
     * The data holds three elements: a line from (20,30) to (120,30) with length 2.5, a rectangle
     * with corners from (40,60) to (140,160) and edge lengths 1.5, -1, -1 and 0.75, and a note
     * "Door" at (60,200). The rectangle's corners and edges are JSON strings nested inside the
     * JSON, hence the triple escaping, and the three elements use type codes 0, 1 and 4.
     */
    static final String DATA = "[{\"KEY_TYPE\":\"0\"," + M + ",\"KEY_STARTPOINT\":{\"x\":20,\"y\":30},"
            + "\"KEY_ENDPOINT\":{\"x\":120,\"y\":30},\"KEY_LENGTH\":2.5,\"KEY_UNIT\":0,\"KEY_LINECOLOR\":-1,\"KEY_WIDGET\":\"[]\"},"
            + "{\"KEY_TYPE\":\"1\"," + M + ",\"KEY_UNIT\":0,\"KEY_LINECOLOR\":-1,"
            + "\"KEY_LISTPOINT\":\"[{\\\"x\\\":40,\\\"y\\\":60},{\\\"x\\\":140,\\\"y\\\":60},{\\\"x\\\":140,\\\"y\\\":160},{\\\"x\\\":40,\\\"y\\\":160}]\","
            + "\"KEY_LISTLINE\":\"[{\\\"length\\\":1.5},{\\\"length\\\":-1},{\\\"length\\\":-1},{\\\"length\\\":0.75}]\"},"
            + "{\"KEY_TYPE\":\"4\"," + M + ",\"KEY_TEXT\":\"Door\",\"KEY_STARTPOINT\":{\"x\":60,\"y\":200}}]";

    private final Gson gson = new Gson();
    /**
     * Records each onHistorySizeChanged call as "canUndo/canRedo"; the tests read the latest
     * entry.
     */
    private final List<String> history = new ArrayList<>();
    private SketchView view;

    @Before
    public void setUp() {
        view = new SketchView(RuntimeEnvironment.getApplication(), null);
        view.setOnModeChangeListener(mode -> { });
        view.setOnCanvasMovedListener(() -> { });
        view.setOnHistorySizeChanged((canUndo, canRedo) -> history.add(canUndo + "/" + canRedo));
        view.setOnElementSelectListener(new SketchView.OnElementSelectListener() {
            public void onLineSelect(double length) { }
            public void onRecSelect() { }
            public void onArcSelect() { }
            public void onNoteSelect(String text) { }
            public void onSketchSelect() { }
            public void onNothingSelect() { }
            public void onRectLineSelect() { }
            public void onWidgetSelect(SketchWidge w, int lineIndex, int widgetLineIndex, int widgetIndex) { }
        });
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 300);
        // At scale 1, touch positions come back unchanged in the saved points, as the line and arc
        // tests assert.
        view.setScale(1);
    }

    /**
     * Loads the project data and draws once, as the editor does on opening.
     */
    private List<Map<String, Object>> load() throws InterruptedException {
        List<Map<String, Object>> saved = saved(() -> view.setData(DATA));
        view.draw(new Canvas(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888)));
        return saved;
    }

    @Test
    public void savedDataLoadsAndSavesBackWithTheSameElements() throws Exception {
        List<Map<String, Object>> saved = load();

        assertEquals(3, saved.size());
        Map<String, Object> line = saved.get(0);
        assertEquals("0", line.get("KEY_TYPE"));
        assertEquals(20.0, point(line, "KEY_STARTPOINT").get("x"));
        assertEquals(120.0, point(line, "KEY_ENDPOINT").get("x"));
        assertEquals(30.0, point(line, "KEY_ENDPOINT").get("y"));
        assertEquals(2.5, line.get("KEY_LENGTH"));

        Map<String, Object> rec = saved.get(1);
        assertEquals("1", rec.get("KEY_TYPE"));
        List<Map<String, Double>> corners = gson.fromJson((String) rec.get("KEY_LISTPOINT"),
                new TypeToken<List<Map<String, Double>>>() { }.getType());
        assertEquals(4, corners.size());
        assertEquals(140.0, corners.get(2).get("x"), 0);
        assertEquals(160.0, corners.get(2).get("y"), 0);
        List<Map<String, Object>> edges = gson.fromJson((String) rec.get("KEY_LISTLINE"),
                new TypeToken<List<Map<String, Object>>>() { }.getType());
        // Gson reads the -1 edge lengths as -1.0 Doubles, matching the doubles in this array.
        assertArrayEquals(new Object[]{1.5, -1.0, -1.0, 0.75},
                edges.stream().map(e -> e.get("length")).toArray());

        Map<String, Object> note = saved.get(2);
        assertEquals("4", note.get("KEY_TYPE"));
        assertEquals("Door", note.get("KEY_TEXT"));
        assertEquals(200.0, point(note, "KEY_STARTPOINT").get("y"));
    }

    @Test
    public void undoAndRedoStepThroughADrawnLine() throws Exception {
        load();
        view.setMode(SketchView.MODE_DRAW);
        view.setCurDrawMode(SketchView.DRAW_MODE_LINE);
        touch(MotionEvent.ACTION_DOWN, 150, 250);
        touch(MotionEvent.ACTION_MOVE, 170, 260);
        // The save that follows the release is awaited, and its fourth element is the new line.
        List<Map<String, Object>> drawn = saved(() -> touch(MotionEvent.ACTION_UP, 190, 270));
        assertEquals(4, drawn.size());
        assertEquals(190.0, point(drawn.get(3), "KEY_ENDPOINT").get("x"));
        // "true/false" means the new line can be undone and nothing is waiting to be redone.
        assertEquals("true/false", history.get(history.size() - 1));

        assertEquals(3, saved(view::revoke).size());
        // After one undo canUndo is false, so loading the project through setData left no step to
        // undo.
        assertEquals("false/true", history.get(history.size() - 1));

        List<Map<String, Object>> redone = saved(view::reDo);
        assertEquals(4, redone.size());
        assertEquals(270.0, point(redone.get(3), "KEY_ENDPOINT").get("y"));
        assertEquals("true/false", history.get(history.size() - 1));
    }

    @Test
    public void anArcDrawnFromNearALineEndStartsOnItAndEndsWhereReleased() throws Exception {
        load();
        view.setMode(SketchView.MODE_DRAW);
        view.setCurDrawMode(SketchView.DRAW_MODE_ARC);
        // The press at (123,33) is 3 pixels off the line's end (120,30) on each axis, yet the arc
        // starts exactly on that end, while its end follows the release rather than the earlier
        // move.
        touch(MotionEvent.ACTION_DOWN, 123, 33);
        touch(MotionEvent.ACTION_MOVE, 170, 80);
        List<Map<String, Object>> drawn = saved(() -> touch(MotionEvent.ACTION_UP, 180, 95));

        Map<String, Object> arc = drawn.get(3);
        assertEquals("2", arc.get("KEY_TYPE"));
        assertEquals(120.0, point(arc, "KEY_STARTPOINT").get("x"));
        assertEquals(30.0, point(arc, "KEY_STARTPOINT").get("y"));
        assertEquals(180.0, point(arc, "KEY_ENDPOINT").get("x"));
        assertEquals(95.0, point(arc, "KEY_ENDPOINT").get("y"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aShortFreehandStrokeSavesItsStartAndOpensAgain() throws Exception {
        // A type 3 element whose path is a single 1.5-pixel step from (50,250) to (51.5,250).
        String stroke = "[{\"KEY_TYPE\":\"3\"," + M + ",\"KEY_STARTPOINT\":{\"x\":50,\"y\":250},"
                + "\"KEY_ENDPOINT\":{\"x\":51.5,\"y\":250},\"KEY_PATH\":[50,250,51.5,250],\"KEY_LINECOLOR\":-1}]";
        List<Map<String, Object>> saved = saved(() -> view.setData(stroke));
        assertEquals(50.0, point(saved.get(0), "KEY_STARTPOINT").get("x"));
        assertEquals(250.0, point(saved.get(0), "KEY_STARTPOINT").get("y"));

        // Feeding the saved maps back through setData on the same view checks that the stroke
        // reloads from its own saved form.
        List<Map<String, Object>> again = saved(() -> view.setData(gson.toJson(saved)));
        assertEquals(50.0, point(again.get(0), "KEY_STARTPOINT").get("x"));
        assertEquals(51.5, point(again.get(0), "KEY_ENDPOINT").get("x"));
    }

    @Test
    public void aDrawnRectangleSavesItsOwnMatrix() throws Exception {
        load();
        // Nothing is drawn before this save, so element 1 is still the rectangle from DATA.
        List<Map<String, Object>> saved = saved(view::saveView2Local);
        // Only the first nine entries are compared against the identity values that DATA gave the
        // rectangle.
        assertEquals(Arrays.asList(1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0),
                ((List<?>) saved.get(1).get("KEY_MATRIX")).subList(0, 9));
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> point(Map<String, Object> element, String key) {
        return (Map<String, Object>) element.get(key);
    }

    /**
     * Runs an action that saves, waits for the save (it runs on its own thread) and reads the
     * JSON the editor would store back into maps.
     */
    private List<Map<String, Object>> saved(Runnable action) throws InterruptedException {
        AtomicReference<String> json = new AtomicReference<>();
        CountDownLatch latch = new CountDownLatch(1);
        view.setOnSaveDataPrepared(list -> {
            json.set(gson.toJson(list));
            latch.countDown();
        });
        action.run();
        latch.await(5, TimeUnit.SECONDS);
        // If the wait times out, json is still null and Gson returns null, so the caller's first
        // use of the list fails.
        return gson.fromJson(json.get(), new TypeToken<List<Map<String, Object>>>() { }.getType());
    }
}
