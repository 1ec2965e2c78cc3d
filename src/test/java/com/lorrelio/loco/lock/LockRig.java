/*
 * Shared test helpers for the lock tests. They reset static state, run Robolectric's main looper
 * against a real-time deadline, follow started screens, and stand in for a finger, JPEG images,
 * the media store and the front camera. Most waits go through settle, which idles the looper in
 * 100 ms steps and sleeps briefly so background threads can progress. next and follow build on
 * settle to wait for a queued activity start. Gallery keeps static rows that fresh clears, and
 * FrontCamera keeps a static picture set by install, so every test calls fresh first.
 */
package com.lorrelio.loco.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.lorrelio.loco.TestSupport;
import com.lorrelio.loco.activity.PassCodeActivity;
import com.lorrelio.loco.activity.WelcomeActivity;
import com.lorrelio.loco.base.BaseActivity;
import com.lorrelio.loco.config.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The host's part for the lock tests: the gallery, the camera, the clock, a finger. */
final class LockRig {

    private LockRig() {
    }

    /** A clean vault, lock state (AppConfig's statics outlive a test) and gallery. */
    static void fresh() {
        // Every flag below is static and would carry over from an earlier test without this reset.
        TestSupport.freshVault();
        AppConfig.protectEnabled = true;
        AppConfig.passcodeEnabled = false;
        AppConfig.dialogShown = false;
        BaseActivity.shakeHandled = false;
        Gallery.rows.clear();
        // Registers Gallery under the "media" authority, the one MediaStore URIs use, so the app's
        // gallery queries reach it.
        Robolectric.buildContentProvider(Gallery.class).create("media");
        // Leaves no camera until a test calls FrontCamera.install.
        ShadowCamera.clearCameraInfo();
    }

    /** Runs the main looper, its clock moving on, until done holds (at most 20 s of real time). */
    static void settle(BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock time; looper time moves 100 ms per round however long a round
        // really takes.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short real sleep gives worker threads time to finish between rounds.
            Thread.sleep(10);
        }
    }

    /** Lets ms of real time pass, the main looper running meanwhile. */
    static void pass(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // The wait ends on the first check after the deadline has passed.
        settle(() -> System.currentTimeMillis() > end);
    }

    /** The next screen opened, of the given class, the clock moving on meanwhile. */
    static Intent next(Class<?> type) throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // peek leaves the start queued; getNextStartedActivity then removes it, so later
        // assertNull checks see only newer starts.
        settle(() -> app.peekNextStartedActivity() != null);
        Intent next = app.getNextStartedActivity();
        // A start of any other class fails the test, and that start is already consumed.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** TestSupport.follow, the clock moving on while it waits and the screen draws. */
    static <T extends Activity> ActivityController<T> follow(Class<T> type) throws InterruptedException {
        // Waits as next does but leaves the start queued for TestSupport.follow.
        settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ActivityController<T> screen = TestSupport.follow(type);
        // 100 ms of looper time lets the new screen lay out and draw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return screen;
    }

    /** The lock screen, from the launcher, with this code stored. */
    static PassCodeActivity startLocked(String code) throws InterruptedException {
        // With a code stored, WelcomeActivity opens the lock rather than the guide.
        AppConfig.preferences.edit().putString(AppConfig.passCodeKey, code).commit();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        return follow(PassCodeActivity.class).get();
    }

    /** A finger pressed at fromX and lifted at toX. */
    static void swipe(View view, float fromX, float toX) {
        // Down at fromX and up at toX 50 ms later, with y fixed at 100 and no move events; 600 to
        // 100 is a leftward swipe.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, toX, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Real JPEG bytes of a plain picture. */
    static byte[] jpeg(int width, int height, Color color) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG is lossy, so decoded pixels may differ, but the width and height survive.
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Writes a file into the device's gallery and lists it in the media store. */
    static File addToGallery(String name, byte[] data, boolean video) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        // Row layout: video flag, then _id, bucket_id, bucket name, path and datetaken. The array
        // is built before add, so the third file gets _id 3 and a datetaken of now minus 2.
        Gallery.rows.add(new Object[]{video, Gallery.rows.size() + 1, "1", "Camera",
                file.getPath(), System.currentTimeMillis() - Gallery.rows.size()});
        return file;
    }

    /** The media store: image and video rows of the gallery, no thumbnails. */
    public static class Gallery extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only URIs ending in "/media" get rows with the five fixed columns; any other query
            // gets an empty cursor with the asked projection.
            boolean media = uri.getPath().endsWith("/media");
            MatrixCursor cursor = new MatrixCursor(media ? new String[]{"_id", "bucket_id",
                    "bucket_display_name", "_data", "datetaken"} : projection);
            for (Object[] row : rows) {
                // The boolean flag must equal whether the URI has "/video/", so image queries list
                // photos and video queries list videos.
                if (media && row[0].equals(uri.getPath().contains("/video/"))) {
                    // Drops the flag, leaving the five columns in cursor order.
                    cursor.addRow(java.util.Arrays.copyOfRange(row, 1, 6));
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) { return null; }

        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The device's front camera: focuses at once and takes a real JPEG picture. */
    @Implements(Camera.class)
    public static class FrontCamera extends ShadowCamera {
        /**
         * One picture shared by every camera instance; install sets it.
         */
        static byte[] picture;

        @RealObject
        Camera camera;

        static void install(byte[] jpeg) {
            picture = jpeg;
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            // Index 0 is the only camera, facing front.
            ShadowCamera.addCameraInfo(0, info);
        }

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            // Reports success at once, on the caller's thread.
            callback.onAutoFocus(true, camera);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            // Only the JPEG callback runs; the shutter and raw callbacks are never called.
            jpeg.onPictureTaken(picture, camera);
        }
    }
}
