/*
 * Drives VideoActivity from its three entry points, the browser tools, the lock screen keypad and
 * the album menu, and checks what lands in the vault. setUp empties the vault, clears the dialog
 * and passcode flags and registers a back and a front camera with the shadow; the Lens and
 * Recorder shadows supply the picture and the film. openCamera must follow the tap that starts the
 * camera: it stops the screen below, builds the camera and fires surfaceCreated itself. Each test
 * waits for AppConfig.dialogShown to clear before reading the stored file by its hash-based name.
 */
package com.lorrelio.loco.importing;

import static com.lorrelio.loco.importing.Gallery.BLUE;
import static com.lorrelio.loco.importing.Gallery.GREEN;
import static com.lorrelio.loco.importing.Gallery.RED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.lorrelio.loco.R;
import com.lorrelio.loco.TestSupport;
import com.lorrelio.loco.activity.*;
import com.lorrelio.loco.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The camera screen (VideoActivity): photos and videos stored in an album as an import stores them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Gallery.Lens.class, Gallery.Recorder.class})
public class CameraTest {

    @Before
    public void setUp() {
        TestSupport.freshVault();
        // These are static fields, so each test sets them here instead of inheriting them from an
        // earlier test.
        AppConfig.dialogShown = false;
        AppConfig.passcodeEnabled = false;
        new Gallery();
        // Each camera is registered under an id equal to its facing constant, so the back camera
        // is id 0 and the front camera id 1.
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    /** The camera screen opened over the screen below, with the preview surface the device made. */
    private static VideoActivity openCamera(ActivityController<? extends Activity> below) throws InterruptedException {
        // The screen below is paused and stopped as it would be once the camera covers it.
        below.pause().stop();
        VideoActivity camera = TestSupport.follow(VideoActivity.class).get();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                ((ShadowSurfaceView) shadowOf((SurfaceView) camera.findViewById(R.id.sv_video))).getFakeSurfaceHolder();
        // The fake surface holder does not call its callbacks on its own, so surfaceCreated is
        // fired by hand to start the preview.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return camera;
    }

    /** Points the camera at colour and taps the shutter. */
    private static void shoot(VideoActivity camera, int colour) {
        // Lens reads this static colour when it makes the next picture.
        Gallery.Lens.colour = colour;
        camera.findViewById(R.id.iv_shutter).performClick();
        Ui.idle();
    }

    @Test
    public void browserToolsShootIntoTheAlbumWithEitherCamera() throws Exception {
        ActivityController<AlbumActivity> album = TestSupport.unlockToAlbum("1234");
        ActivityController<BrowserActivity> browser = Ui.openAlbum(album, "Documents");
        browser.get().findViewById(R.id.iv_tools).performClick();
        Ui.clickInPopup(R.id.ll_popupwindow_camera);
        VideoActivity camera = openCamera(browser);
        int[] opened = new int[3];
        // Starting from the back camera, three switches open front, back, front, hence ids 1, 0,
        // 1.
        for (int i = 0; i < 3; i++) {
            camera.findViewById(R.id.iv_switch_camera).performClick();
            opened[i] = ShadowCamera.getLastOpenedCameraId();
        }
        assertArrayEquals(new int[]{1, 0, 1}, opened);
        shoot(camera, RED);
        // The shot is taken with the front camera and its recorded rotation is 270; the
        // lock-screen test never switches and expects 90.
        assertEquals("270", Gallery.Lens.rotation);
        assertTrue(camera.isFinishing());
        assertTrue(TestSupport.idleUntil(() -> !AppConfig.dialogShown));
        // A photo's stored name is "v1-" followed by the SHA-1 of the picture bytes.
        String name = "v1-" + Gallery.sha1(Gallery.Lens.picture);
        // The photo and its thumbnail must both unscramble to the same size and colour summary.
        assertEquals("64x48 d01010", Gallery.unscrambled("Documents", name));
        assertEquals("64x48 d01010", Gallery.unscrambled("Thumb", name));
    }

    @Test
    public void passCodeCameraKeyShootsIntoTheChosenAlbum() throws Exception {
        // A stored passcode makes the welcome screen lead to the lock screen instead of the album.
        AppConfig.preferences.edit().putString(AppConfig.passCodeKey, "1234").commit();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        ActivityController<PassCodeActivity> lock = TestSupport.follow(PassCodeActivity.class);
        ((ViewGroup) lock.get().findViewById(R.id.kbd_passcode)).getChildAt(9).performClick();
        VideoActivity camera = openCamera(lock);
        shoot(camera, BLUE);
        assertEquals("90", Gallery.Lens.rotation);
        // After the shot the screen asks for an album in a popup list, and the row named Private
        // Photos is picked.
        Ui.pickRow(R.id.lv_folder, Ui.rowOf(((ListView) Ui.inPopup(R.id.lv_folder)).getAdapter(), "Private Photos"));
        assertTrue(camera.isFinishing());
        assertTrue(TestSupport.idleUntil(() -> !AppConfig.dialogShown));
        String name = "v1-" + Gallery.sha1(Gallery.Lens.picture);
        assertEquals("64x48 1020d0", Gallery.unscrambled("Private Photos", name));
    }

    @Test
    public void albumMenuRecordsAVideoWithItsElapsedTimeIntoANewAlbum() throws Exception {
        ActivityController<AlbumActivity> album = TestSupport.unlockToAlbum("1234");
        album.get().findViewById(R.id.iv_add_menu).performClick();
        Ui.clickInPopup(R.id.ll_popupwindow_camera);
        VideoActivity camera = openCamera(album);
        // Video mode makes the first shutter tap start recording and the second stop it.
        camera.findViewById(R.id.iv_video_mode).performClick();
        shoot(camera, GREEN);
        TextView elapsed = (TextView) camera.findViewById(R.id.tv_video_time);
        assertEquals("00:00:00", elapsed.getText().toString());
        // Moving the main looper's clock by 61 seconds makes the timer show one minute and one
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("00:01:01", elapsed.getText().toString());
        shoot(camera, GREEN);
        // The recording is saved into a new album made from the popup.
        Ui.newAlbum("Films");
        assertTrue(camera.isFinishing());
        assertTrue(TestSupport.idleUntil(() -> !AppConfig.dialogShown));
        // A video's stored name is the SHA-1 of the film bytes followed by "_m", and its bytes are
        // stored as the recorder wrote them.
        String name = Gallery.sha1(Gallery.Recorder.film) + "_m";
        assertArrayEquals(Gallery.Recorder.film, Files.readAllBytes(Gallery.vault("Films", name).toPath()));
        assertEquals("64x48 10c020", Gallery.unscrambled("Thumb", name));
    }
}
