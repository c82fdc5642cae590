/*
 * Drives the project rename and decimal-count screens under Robolectric and checks what each one
 * stores and what it posts. The test instance subscribes itself to the default EventBus around
 * each test. Its two handlers append every ProjectNameChanged name and DecimalChange count to
 * posted, so a test can assert the exact sequence of posts its taps caused.
 */
package com.calmetix.swinger.dl.ui.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calmetix.swinger.dl.message.DecimalChange;
import com.calmetix.swinger.dl.message.ProjectNameChanged;
import com.calmetix.swinger.dl.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProjectSettingsTest {
    /**
     * Application context from Robolectric, used both for SPUtils storage and for building the
     * launch intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the handlers in arrival order. Greenrobot's default POSTING mode delivers on the
     * posting thread, so posts made inside a click are here once the click and any looper idling
     * return.
     */
    private final List<Object> posted = new ArrayList<>();

    @Subscribe
    public void on(ProjectNameChanged event) {
        posted.add(event.name);
    }

    @Subscribe
    public void on(DecimalChange event) {
        posted.add(event.decimal);
    }

    @Before
    public void register() {
        // Registered before any activity is built, so events posted while a screen starts would
        // also land in posted.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // The default bus is a process-wide singleton, so without this this instance would keep
        // receiving events posted in later tests.
        EventBus.getDefault().unregister(this);
    }

    /** Rename: an empty name can't be saved; save stores the name on the project, then posts it. */
    @Test
    public void editName() {
        // The project has to be stored under id 1 beforehand, because saving changes the stored
        // entry with that id and the assertion reads it back by id.
        Map<String, String> project = new HashMap<>();
        project.put("id", "1");
        project.put("name", "Kitchen");
        project.put("type", "1");
        SPUtils.addProject(context, project);
        // Id picks the project to rename and Name prefills the field, as the next assertion
        // checks.
        Intent intent = new Intent(context, EditNameActivity.class).putExtra("Id", "1").putExtra("Name", "Kitchen");
        EditNameActivity activity = Robolectric.buildActivity(EditNameActivity.class, intent).setup().get();
        assertEquals("Kitchen", activity.etEditName.getText().toString());

        // An empty field must disable save, and nothing is posted for it: posted ends up holding
        // only Garage.
        activity.etEditName.setText("");
        assertFalse(activity.tvEditNameSave.isEnabled());
        activity.etEditName.setText("Garage");
        activity.tvEditNameSave.performClick();
        // ButterKnife drops clicks until its posted re-enable has run.
        shadowOf(Looper.getMainLooper()).idle();

        // Read back from storage rather than from the screen, so this proves the save reached
        // SPUtils.
        assertEquals("Garage", SPUtils.getProjectData(context, "1").get("name"));
        // Exactly one post, for the saved name.
        assertEquals(List.of("Garage"), posted);
        assertTrue(activity.isFinishing());
    }

    /** Decimals: child i is i decimals; each tap posts its count. */
    @Test
    public void decimalSetting() {
        // Opened with 2 decimals. Setup itself posts nothing, since posted ends up holding only
        // the two taps.
        Intent intent = new Intent(context, DecimalSettingActivity.class).putExtra("decimal", 2);
        DecimalSettingActivity activity = Robolectric.buildActivity(DecimalSettingActivity.class, intent).setup().get();
        // Child 0 posts 0 and child 1 posts 1, in tap order, giving [0, 1].
        activity.llDecimalSetting.getChildAt(0).performClick();
        activity.llDecimalSetting.getChildAt(1).performClick();
        assertEquals(List.of(0, 1), posted);
    }
}
