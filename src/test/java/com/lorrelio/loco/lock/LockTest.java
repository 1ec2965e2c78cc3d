/*
 * Tests the lock screen, PassCodeActivity, and the cases where it returns. Covered are typing on
 * its keypad, the double back press, coming back from the background over AlbumActivity, and the
 * accelerometer trigger. Each test starts from LockRig.fresh, then usually from
 * LockRig.startLocked or TestSupport.unlockToAlbum with code 1234. Screen launches are checked
 * through the application's started-activity queue. Static flags such as AppConfig.passcodeEnabled
 * and AlbumActivity.pendingRestart are read directly after each step.
 */
package com.lorrelio.loco.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;

import com.lorrelio.loco.R;
import com.lorrelio.loco.TestSupport;
import com.lorrelio.loco.activity.AlbumActivity;
import com.lorrelio.loco.activity.PassCodeActivity;
import com.lorrelio.loco.config.AppConfig;
import com.nirigo.mobile.view.passcode.PasscodeIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 and 6: unlocking, and the lock coming back over a screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class LockTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        LockRig.fresh();
    }

    /**
     * Job 5: a wrong code shakes the indicator (keys are ignored meanwhile) and clears the typed
     * code; the right one opens the album.
     */
    @Test
    public void wrongCodeShakesAndClearsThenTheRightOneUnlocks() throws Exception {
        PassCodeActivity lock = LockRig.startLocked("1234");
        ViewGroup keypad = (ViewGroup) lock.findViewById(R.id.kbd_passcode);
        PasscodeIndicator indicator = (PasscodeIndicator) lock.findViewById(R.id.indicator_passcode);

        TestSupport.type(keypad, "123");
        // The key at child position 8 completes a four-key code that is not 1234.
        keypad.getChildAt(8).performClick();
        assertTrue("shaking", indicator.d());
        // This key lands while the indicator shakes; the later 1234 unlocking shows it was not
        // kept and the wrong code was cleared.
        keypad.getChildAt(0).performClick();
        LockRig.settle(() -> !indicator.d());
        // A wrong code starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(lock.isFinishing());

        TestSupport.type(keypad, "1234");
        LockRig.follow(AlbumActivity.class);
        assertTrue(lock.isFinishing());
    }

    /** Job 5: back once warns, back again within two seconds exits. */
    @Test
    public void backTwiceExits() throws Exception {
        PassCodeActivity lock = LockRig.startLocked("1234");
        lock.onBackPressed();
        // The first back only shows the exit toast.
        assertEquals(app.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        lock.onBackPressed();
        assertTrue(lock.isFinishing());
    }

    /**
     * Job 6: back from the background, the album is covered by the lock (not by the disguise,
     * switched on but unpaid, see DisguiseTest); the code uncovers it.
     */
    @Test
    public void comingBackShowsTheLockOverTheScreen() throws Exception {
        ActivityController<AlbumActivity> album = TestSupport.unlockToAlbum("1234");
        // Only the setting flag, not the paid one, so the lock is used instead of the disguise.
        app.getSharedPreferences("setting", 0).edit().putBoolean("setting_disguise", true).commit();
        // Opening the side menu stays on the album screen: the re-lock stays in force.
        album.get().findViewById(R.id.btn_sliding_menu).performClick();
        // A stop and restart round trip stands for coming back from the background.
        album.pause().stop().restart().start().resume();
        Intent lockIntent = LockRig.next(PassCodeActivity.class);
        // The extra names the covered screen, relative to the app's package.
        assertEquals("activity.AlbumActivity", lockIntent.getStringExtra("activity"));

        // Built from that intent so the lock knows which screen it covers.
        PassCodeActivity lock = Robolectric.buildActivity(PassCodeActivity.class, lockIntent).setup().get();
        TestSupport.type((ViewGroup) lock.findViewById(R.id.kbd_passcode), "1234");
        assertTrue(lock.isFinishing());
        assertNull("back to the covered album, no new one", shadowOf(app).getNextStartedActivity());
        // The album is flagged to restart after being uncovered, and the lock is no longer in
        // force.
        assertTrue(AlbumActivity.pendingRestart);
        assertFalse(AppConfig.passcodeEnabled);
    }

    /** Job 6: turning the phone face down opens the lock, only with the shake switch on, once; on its side does not. */
    @Test
    public void shakeLocksWhenSwitchedOn() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        TestSupport.unlockToAlbum("1234");
        // Values are x, y, z in m/s²: z near -9.6 is the face-down reading the test uses.
        Runnable turn = () -> shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0f, 1f, -9.6f}).build());

        // The shake switch is still off, so no lock opens.
        turn.run();
        assertNull(shadowOf(app).getNextStartedActivity());

        app.getSharedPreferences("setting", 0).edit().putBoolean("setting_shake", true).commit();
        // x near 9.6 is the phone on its side.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{9.6f, 0f, 1f}).build());
        assertNull("on its side", shadowOf(app).getNextStartedActivity());
        turn.run();
        LockRig.next(PassCodeActivity.class);
        // Opening the lock this way puts the lock back in force.
        assertTrue(AppConfig.passcodeEnabled);
        turn.run();
        // Repeating the face-down reading opens no second lock.
        assertNull("the same motion locks once", shadowOf(app).getNextStartedActivity());
    }
}
