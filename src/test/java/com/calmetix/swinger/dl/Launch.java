/*
 * Launches the app's launcher activity under Robolectric and saves a PNG of its first screen. main
 * runs the one JUnit test through JUnitCore, prints any failure traces, and exits with a status
 * that tells whether the test passed. The test enables the Bluetooth adapter, resolves and builds
 * the launcher activity, and creates every service that was asked for along the way. It then draws
 * the window's decor view into a bitmap and writes the image to target/launch.png.
 */
package com.calmetix.swinger.dl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone's launcher would, with Robolectric as the host: the manifest's launcher
 * activity comes up, and a screenshot of its first screen is saved. Run by `mvn -q test-compile exec:java`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class Launch {

    public static void main(String[] args) {
        // Set before runClasses, because the Robolectric runner reads this property when it
        // starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exits with 1 on any failure, so a build or shell script can tell a failed launch from a
        // good one.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The adapter is enabled before anything starts, so the activity and its services find
        // Bluetooth on from their first call.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        // The intent is limited to this package, so only this app's launcher activity can match;
        // if the manifest declares none, info is null and the next line throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(pkg, info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // first screen is laid out by the time get() returns.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Runs the tasks the activity posted during startup before the recorded startService calls
        // are read below.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started " + info.activityInfo.name);
        // The host only records startService: the services the activity asked for are created here.
        Intent service;
        // Drains the recorded start requests until none are left, so a service that a created
        // service asks for is also created.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
            // Each service gets onCreate and then onStartCommand with flags 0 and start id 1, as a
            // first start.
            Robolectric.buildService(cls, service).create().startCommand(0, 1);
            System.out.println("Started " + cls.getName());
        }
        // Lets the services' posted work, and any screen updates it causes, finish before the
        // screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view; at xhdpi, with 2 px per dp, the 411dp-wide
        // screen is 822 px across.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode on the class makes this draw real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        File png = new File("target/launch.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality argument of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the first screen: " + png);
    }
}
