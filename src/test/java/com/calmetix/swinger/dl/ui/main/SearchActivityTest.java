/*
 * Tests the search screen opened from home, with three stored projects dated across March and
 * April 2021. Before each test, the projects are stored, MainActivity is opened, its search icon
 * is tapped and the started intent is replayed as SearchActivity. Home is destroyed after each
 * test. Filtering by name, the date range picked on three wheels, the clear button and opening a
 * found project are checked against the names shown, which come newest first. It reuses
 * MainActivityTest's static helpers.
 */
package com.calmetix.swinger.dl.ui.main;

import static com.calmetix.swinger.dl.ui.main.MainActivityTest.click;
import static com.calmetix.swinger.dl.ui.main.MainActivityTest.idle;
import static com.calmetix.swinger.dl.ui.main.MainActivityTest.names;
import static com.calmetix.swinger.dl.ui.main.MainActivityTest.putProject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.ui.project.ExcelActivity;
import com.calmetix.swinger.dl.ui.project.ProjectImageEditActivity;
import com.calmetix.swinger.dl.ui.project.SketchActivity;
import com.contrarywind.view.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept as a controller so that closeHome can run its lifecycle down to destroy.
     */
    private ActivityController<MainActivity> home;
    private SearchActivity search;

    private static long at(String time) throws Exception {
        // Returns epoch milliseconds for a time in the default time zone. Locale.ENGLISH fixes how
        // the pattern is parsed, whatever the device locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(time).getTime();
    }

    @Before
    public void openSearchFromHome() throws Exception {
        // Kitchen is 5 Mar 09:00 with type 0, Kitchen annex 10 Mar 18:00 with type 1, and Garden 1
        // Apr with type 2. The annex's evening time is what shows that the end day counts in full.
        putProject(app, "1", "Kitchen", at("2021-03-05 09:00"), 0);
        putProject(app, "2", "Kitchen annex", at("2021-03-10 18:00"), 1);
        putProject(app, "3", "Garden", at("2021-04-01 10:00"), 2);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        click(home.get().iv_search);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        idle();
    }

    /** Home leaves EventBus, as it does when destroyed. */
    @After
    public void closeHome() {
        home.pause().stop().destroy();
    }

    private List<String> shown() {
        // Drains the looper before reading, so text changes and date picks have reached the list.
        idle();
        return names(search.rvSearch);
    }

    @Test
    public void findsByPartOfTheNameAndClearEmptiesTheBox() {
        // An empty box shows all three. "Kit" matches both Kitchens, and "Kitchen a" matches only
        // the annex.
        assertEquals(List.of("Garden", "Kitchen annex", "Kitchen"), shown());
        search.etSearch.setText("Kit");
        assertEquals(List.of("Kitchen annex", "Kitchen"), shown());
        search.etSearch.setText("Kitchen a");
        assertEquals(List.of("Kitchen annex"), shown());
        // A backspace leaves "Kitchen ": the box can still be cleared.
        search.etSearch.getText().delete(8, 9);
        assertTrue(search.ivSearchClear.isEnabled());
        // A name that matches nothing shows the empty message and hides the list holder.
        search.etSearch.setText("Cellar");
        assertEquals(View.VISIBLE, search.tvSearchEmpty.getVisibility());
        assertEquals(View.GONE, search.ll_hasData.getVisibility());

        // Clear empties the box, disables itself and brings all three projects back.
        click(search.ivSearchClear);
        assertEquals("", search.etSearch.getText().toString());
        assertFalse(search.ivSearchClear.isEnabled());
        assertEquals(View.VISIBLE, search.ll_hasData.getVisibility());
        assertEquals(List.of("Garden", "Kitchen annex", "Kitchen"), shown());
    }

    /** Drags the wheel as a finger would, slowly enough not to fling. */
    private void turn(int wheelId, int index) {
        WheelView wheel = search.findViewById(wheelId);
        // SearchActivity sets 20 sp text and 2.5 line spacing.
        float item = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                wheel.getResources().getDisplayMetrics()) * 2.5f);
        // The finger moves down by (current - index) item heights to reach an earlier item. For
        // example, from item 5 to item 2 it ends 3 item heights below y 100.
        float y = 100 + (wheel.getCurrentItem() - index) * item;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        // The move comes 10000 ms after the down, far too slow for a fling, so the wheel settles
        // on the item under the drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10000, MotionEvent.ACTION_MOVE, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20000, MotionEvent.ACTION_UP, 10, y, 0));
        // One second of clock time lets the wheel finish settling before its index is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(index, wheel.getCurrentItem());
    }

    /** Picks year-month-day on the wheels for the tapped label. */
    private void pick(View label, int year, int month, int day) {
        label.performClick();
        // The wheel ids are not in date order. options3 holds the year counted from 2000, options1
        // the month from 0 and options2 the day from 0, so 2021-03-10 turns to 21, 2 and 9.
        turn(R.id.options3, year - 2000);
        turn(R.id.options1, month - 1);
        turn(R.id.options2, day - 1);
    }

    @Test
    public void findsByDateRangePickedOnThePickerBothDaysIncluded() {
        // The filter icon shows the filter bar that holds the dates control.
        click(search.ivSearchFilter);
        assertEquals(View.VISIBLE, search.ll_filter.getVisibility());

        // A start date alone keeps the projects made from that day on.
        click(search.tvSearchDates);
        pick(search.tv_startTime, 2021, 3, 10);
        assertEquals("2021-03-10", search.tv_startTime.getText().toString());
        search.tv_confirm.performClick();
        assertEquals("2021-03-10", search.tvSearchDates.getText().toString());
        // From 10 Mar onward the list holds Garden and Kitchen annex, but not Kitchen from 5 Mar.
        assertEquals(List.of("Garden", "Kitchen annex"), shown());

        // An end before the start is swapped; the end day counts whole (Kitchen annex at 18:00).
        click(search.tvSearchDates);
        pick(search.tv_endTime, 2021, 3, 5);
        search.tv_confirm.performClick();
        assertEquals("2021-03-05~2021-03-10", search.tvSearchDates.getText().toString());
        // From 5 Mar to 10 Mar inclusive, so Kitchen annex at 18:00 on the 10th still counts.
        assertEquals(List.of("Kitchen annex", "Kitchen"), shown());
        // The range stays while the name changes.
        search.etSearch.setText("annex");
        assertEquals(List.of("Kitchen annex"), shown());
        search.etSearch.setText("");

        // The same day at both ends finds what was made during it.
        click(search.tvSearchDates);
        pick(search.tv_startTime, 2021, 3, 5);
        search.tv_confirm.performClick();
        // With both ends on 5 Mar, only Kitchen, made at 09:00 that day, is kept.
        assertEquals(List.of("Kitchen"), shown());

        // All dates drops the range, and all three projects return.
        click(search.tvSearchAllDates);
        assertEquals(List.of("Garden", "Kitchen annex", "Kitchen"), shown());
        // All dates holds while the name changes.
        search.etSearch.setText("Gar");
        assertEquals(List.of("Garden"), shown());
    }

    @Test
    public void clearKeepsTheEmptyMessageWhenTheDateRangeMatchesNothing() {
        click(search.ivSearchFilter);
        click(search.tvSearchDates);
        // A start of 1 May leaves no project. After a name is typed and cleared, the clear must
        // not bring the list back.
        pick(search.tv_startTime, 2021, 5, 1);
        search.tv_confirm.performClick();
        search.etSearch.setText("K");
        click(search.ivSearchClear);
        // The adapter is read directly, so rows that are not laid out are counted too.
        assertEquals(0, search.adapter.getItemCount());
        assertEquals(View.VISIBLE, search.tvSearchEmpty.getVisibility());
        assertEquals(View.GONE, search.ll_hasData.getVisibility());
    }

    @Test
    public void foundProjectOpensItsEditorWhateverItsType() {
        // Rows come newest first: Garden is type 2, Kitchen annex type 1 and Kitchen type 0. In
        // turn they open the sketch, table and photo editors, each with its own id.
        Class<?>[] editors = {SketchActivity.class, ExcelActivity.class, ProjectImageEditActivity.class};
        String[] ids = {"3", "2", "1"};
        idle();
        for (int row = 0; row < editors.length; row++) {
            assertTrue(search.rvSearch.getChildAt(row).performClick());
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(editors[row].getName(), started.getComponent().getClassName());
            assertEquals(ids[row], started.getStringExtra("Id"));
            // A second tap within a second is ignored.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
