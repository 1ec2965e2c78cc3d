/*
 * Runs the app end to end rather than checking it. The servers start first so the app's first
 * requests have something to answer; then the launcher activity named in the manifest is built,
 * the main looper is drained, and services started meanwhile are run. Finally the window's decor
 * view is drawn into a bitmap and saved as a PNG, with the native graphics mode supplying real
 * pixels.
 */
package com.lorrelio.loco;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.lorrelio.loco.cloud.CloudHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * "Start the app": mvn -q test -Dtest=Start
 * Launches the MAIN/LAUNCHER activity of AndroidManifest.xml in Robolectric and writes target/screen.png.
 * Starts the servers the app reaches (CloudHost) and runs the services it starts, as the host does.
 * Not matched by Surefire's default includes, so a plain "mvn test" does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        CloudHost.startServers();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);
        // Resolved by name because the launcher is whatever class the manifest declares;
        // asSubclass fails at once if that class is not an Activity.
        Class<? extends Activity> type =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // Runs work posted during setup, such as delayed screen changes, before the started
        // services run and before the screenshot is taken.
        shadowOf(Looper.getMainLooper()).idle();
        CloudHost.runStartedServices();

        View decor = activity.getWindow().getDecorView();
        // The decor view must already be laid out: createBitmap throws IllegalArgumentException
        // for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Started " + type.getName() + "; screen written to " + out.getAbsolutePath());
    }
}
