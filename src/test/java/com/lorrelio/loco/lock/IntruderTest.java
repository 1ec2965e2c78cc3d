/*
 * Tests the intruder photos taken on a wrong code. The front camera is replaced by
 * LockRig.FrontCamera, which returns fixed JPEG bytes at once, and the "seting_intruder" switch is
 * turned on before each test. A wrong code typed on the lock screen should make the app write a
 * photo into the intruders folder. The helpers poll that folder by file-name suffix while the
 * looper runs. The right code then leads through AlbumActivity to IntruderActivity, whose list and
 * single view are checked, including deletion.
 */
package com.lorrelio.loco.lock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrelio.loco.R;
import com.lorrelio.loco.TestSupport;
import com.lorrelio.loco.activity.AlbumActivity;
import com.lorrelio.loco.activity.IntruderActivity;
import com.lorrelio.loco.activity.PassCodeActivity;
import com.lorrelio.loco.activity.SingleIntruderActivity;
import com.lorrelio.loco.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

/** Job 8: a wrong code takes the intruder's photo; the album shows the photos next time. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = LockRig.FrontCamera.class)
public class IntruderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder photos() polls; it need not exist yet.
     */
    private final File intruders = new File(AppConfig.appDirectory, AppConfig.intruderDirName);
    private PassCodeActivity lock;

    @Before
    public void setUp() {
        LockRig.fresh();
        app.getSharedPreferences("setting", 0).edit().putBoolean("seting_intruder", true).commit();
    }

    private File[] photos(String code) {
        // Matches by suffix: code "5555" picks names ending in "5555.jpg", and "" picks every
        // .jpg.
        File[] files = intruders.listFiles((dir, name) -> name.endsWith(code + ".jpg"));
        // listFiles returns null for a missing folder, which counts as no photos.
        return files == null ? new File[0] : files;
    }

    private void type(String code) {
        TestSupport.type((ViewGroup) lock.findViewById(R.id.kbd_passcode), code);
    }

    /** Types a wrong code and waits for its photo to be written. */
    private File wrong(String code, byte[] face) throws Exception {
        type(code);
        // Waits for exactly one "_5555.jpg" file whose length equals the fake picture's, so a file
        // still being written is not returned.
        LockRig.settle(() -> photos("_" + code).length == 1 && photos(code)[0].length() == face.length);
        return photos(code)[0];
    }

    private IntruderActivity unlockToIntruders() throws Exception {
        type("1234");
        // With a photo pending, the album goes on to open the intruder list; each follow asserts
        // the screen in turn.
        LockRig.follow(AlbumActivity.class);
        return LockRig.follow(IntruderActivity.class).get();
    }

    /** Photo with the date and the typed code in its name; the album opens the list; a row shows it. */
    @Test
    public void wrongCodeTakesAPhotoShownNextTime() throws Exception {
        byte[] face = LockRig.jpeg(48, 64, Color.ORANGE);
        // install registers a front-facing camera at index 0; without it no camera exists, as in
        // the last test.
        LockRig.FrontCamera.install(face);
        lock = LockRig.startLocked("1234");

        File photo = wrong("5555", face);
        assertEquals(app.getString(R.string.wrong_passcode), ShadowToast.getTextOfLatestToast());
        // The name is the date, the time with colons, then the typed code.
        assertTrue(photo.getName(), photo.getName().matches(
                "\\d{4}-\\d\\d-\\d\\d_\\d\\d:\\d\\d:\\d\\d_5555\\.jpg"));
        assertArrayEquals(face, Files.readAllBytes(photo.toPath()));
        // The "show intruders" flag lives in the preferences file named by haveIntruderKey.
        assertTrue(app.getSharedPreferences(AppConfig.haveIntruderKey, 0)
                .getBoolean(AppConfig.showIntruderKey, false));

        IntruderActivity list = unlockToIntruders();
        // The default here is true, so a missing key would also fail: showing the list must clear
        // the flag to false.
        assertFalse("shown once", app.getSharedPreferences(AppConfig.haveIntruderKey, 0)
                .getBoolean(AppConfig.showIntruderKey, true));
        ListView rows = (ListView) list.findViewById(R.id.lv_intruder);
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);

        SingleIntruderActivity single = LockRig.follow(SingleIntruderActivity.class).get();
        TextView time = (TextView) single.findViewById(R.id.tv_intruder_time);
        // The time label is the file name without "_5555.jpg".
        assertEquals(photo.getName(), time.getText() + "_5555.jpg");
        assertEquals("5555", ((TextView) single.findViewById(R.id.tv_intruder_passcode)).getText().toString());
        assertNotNull(((ImageView) single.findViewById(R.id.iv_single_intruder)).getDrawable());
        // Called directly with a null view, as the button's click handler would be.
        single.delete(null);
        assertFalse(photo.exists());
        assertTrue(single.isFinishing());
    }

    /** The list's delete removes one photo, delete all the rest. */
    @Test
    public void intruderListDeletesOneThenAll() throws Exception {
        byte[] face = LockRig.jpeg(16, 16, Color.GRAY);
        LockRig.FrontCamera.install(face);
        lock = LockRig.startLocked("1234");
        File first = wrong("5555", face);
        wrong("6666", face);
        wrong("7777", face);

        IntruderActivity list = unlockToIntruders();
        ListView rows = (ListView) list.findViewById(R.id.lv_intruder);
        assertEquals(3, rows.getAdapter().getCount());
        // The list's order is not assumed; the row holding the first photo is searched for.
        int at = 0;
        while (!first.equals(rows.getAdapter().getItem(at))) {
            at++;
        }
        // A row view built fresh from the adapter; clicking its delete icon acts on that position.
        rows.getAdapter().getView(at, null, rows).findViewById(R.id.iv_intruder_delete).performClick();
        assertFalse(first.exists());
        assertEquals(2, rows.getAdapter().getCount());

        // Called directly with a null view.
        list.delete_all(null);
        assertEquals(0, photos("").length);
        assertTrue(list.isFinishing());
    }

    /** No camera: a wrong code still clears what was typed, so the right code then unlocks. */
    @Test
    public void withoutACameraTheRightCodeStillUnlocks() throws Exception {
        // No install, and fresh cleared the camera list, so no camera is found.
        lock = LockRig.startLocked("1234");
        type("9999");
        // If 9999 had stayed typed, these keys would not form a fresh 1234.
        type("1234");
        LockRig.follow(AlbumActivity.class);
        assertEquals(0, photos("").length);
    }
}
