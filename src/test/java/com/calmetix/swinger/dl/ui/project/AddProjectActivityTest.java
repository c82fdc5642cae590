/*
 * Tests the new-project screen for each value of the "type" extra. Type 1 opens the table editor
 * and type 2 the sketch editor. Type 0 opens the photo editor, but only once a picture has been
 * picked from the gallery or taken with the camera. confirm holds the shared rule: the confirm
 * button stays disabled until a name is typed, and a click then starts the editor with the name
 * and finishes the screen.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class AddProjectActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private AddProjectActivity open(int type) {
        // The type extra chooses the kind of project, the same extra that MainActivity's popup
        // sends.
        Intent intent = new Intent(context, AddProjectActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(AddProjectActivity.class, intent).setup().get();
    }

    /** Confirm opens the editor of the chosen type with the name, once one is typed. */
    private Intent confirm(AddProjectActivity activity, Class<?> editor) {
        // Called before any name is typed, so this checks that the button starts disabled.
        assertFalse(activity.tvAddProjectConfirm.isEnabled());
        activity.etAddProjectName.setText("Kitchen");
        assertTrue(activity.tvAddProjectConfirm.isEnabled());
        activity.tvAddProjectConfirm.performClick();
        // ButterKnife drops clicks until its posted re-enable has run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(editor.getName(), started.getComponent().getClassName());
        assertEquals("Kitchen", started.getStringExtra("Name"));
        assertTrue(activity.isFinishing());
        return started;
    }

    @Test
    public void tableAndSketchNeedOnlyAName() {
        // Types other than the photo one hide the picture section.
        assertEquals(View.GONE, open(1).llAddProjectPicture.getVisibility());
        confirm(open(1), ExcelActivity.class);
        confirm(open(2), SketchActivity.class);
    }

    /** A photo project also needs its picture, here picked from the gallery. */
    @Test
    public void photoNeedsAPicture() throws Exception {
        // An 8x8 PNG in the cache directory gives the gallery result a real file to point to.
        File file = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AddProjectActivity activity = open(0);
        activity.etAddProjectName.setText("Kitchen");
        // For type 0, a name without a picture still leaves confirm off. The box is emptied again
        // so that confirm can check the disabled start.
        assertFalse(activity.tvAddProjectConfirm.isEnabled());
        activity.etAddProjectName.setText("");

        activity.tvAddProjectGallery.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The gallery button starts a pick for a result. That result is fed back with the file's
        // Uri as its data.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        Intent started = confirm(activity, ProjectImageEditActivity.class);
        // The picked Uri is passed on to the editor as the "Uri" extra.
        assertEquals(Uri.fromFile(file), started.getParcelableExtra("Uri"));
    }

    /** Or taken with the camera, which writes it into the provider's Uri and returns no data. */
    @Test
    public void photoFromTheCamera() throws Exception {
        // Granted first, because the camera button needs this permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AddProjectActivity activity = open(0);
        activity.tvAddProjectCamera.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output is a content Uri, so the picture is written through the content resolver, as
        // a camera app would write it.
        assertEquals("content", output.getScheme());
        try (OutputStream out = context.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with null data, so the activity must load the picture from the Uri it handed
        // out.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        // The preview shows the picture.
        assertEquals(8, ((BitmapDrawable) activity.ivAddProjectPicture.getDrawable()).getBitmap().getWidth());

        Intent started = confirm(activity, ProjectImageEditActivity.class);
        assertEquals(output, started.getParcelableExtra("Uri"));
    }
}
