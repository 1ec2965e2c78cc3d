/*
 * Drives the disguise screen, FakeDoorActivity, through Robolectric and checks how it counts down
 * or unlocks. Each test resets the shared lock state, stores a code and the two disguise flags,
 * launches WelcomeActivity and follows the screen it starts. Wheels are set by scrolling each
 * WheelView a whole number of rows and sending a finger lift. Then the start and pause buttons are
 * clicked and their new labels read back. Time moves only through the paused main looper via
 * LockRig.settle and pass, so countdown ticks and screen launches are waited for rather than
 * assumed.
 */
package com.lorrelio.loco.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Button;

import com.lorrelio.loco.R;
import com.lorrelio.loco.TestSupport;
import com.lorrelio.loco.activity.AlbumActivity;
import com.lorrelio.loco.activity.FakeDoorActivity;
import com.lorrelio.loco.activity.WelcomeActivity;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.views.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 7: the disguise, a four-wheel countdown timer that the real code unlocks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DisguiseTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The order matters: dial and shown map character i of a code to wheel i, left to right.
     */
    private final int[] wheels = {R.id.wheel_first, R.id.wheel_second, R.id.wheel_third, R.id.wheel_fourth};
    private FakeDoorActivity door;

    @Before
    public void setUp() {
        LockRig.fresh();
    }

    private void disguise() {
        // Both flags are needed: with only the setting flag, LockTest shows that the lock covers
        // the screen instead of the disguise.
        app.getSharedPreferences("paid", 0).edit().putBoolean("disguise_paid", true).commit();
        app.getSharedPreferences("setting", 0).edit().putBoolean("setting_disguise", true).commit();
    }

    private void startDisguised() throws Exception {
        // A stored code sends WelcomeActivity down the locked path; without one it opens the
        // first-run guide.
        AppConfig.preferences.edit().putString(AppConfig.passCodeKey, "1234").commit();
        disguise();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // follow waits until a start is queued, asserts its class and builds that screen.
        door = LockRig.follow(FakeDoorActivity.class).get();
    }

    private WheelView wheel(int i) {
        return (WheelView) door.findViewById(wheels[i]);
    }

    /** One row of a wheel: it shows three. */
    private int row() {
        // Integer division: a 300 px tall wheel gives 100 px rows.
        return wheel(0).getHeight() / 3;
    }

    /** As a finger does: scrolls each wheel by its digit's rows and lets go. */
    private void dial(String code) throws Exception {
        for (int i = 0; i < 4; i++) {
            WheelView wheel = wheel(i);
            // The offset is the digit times a row, e.g. '3' with 100 px rows scrolls to 300.
            wheel.scrollTo(0, (code.charAt(i) - '0') * row());
            // Only the lift is sent, as at the end of a drag.
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        // 200 ms of looper time lets whatever the lift posted run before a button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Its label afterwards. */
    private String press(int id) {
        Button button = (Button) door.findViewById(id);
        // The label is read after the click, so it is the new state, e.g. start turning into
        // cancel once a countdown runs.
        button.performClick();
        return button.getText().toString();
    }

    /** The digit a wheel shows once the frame is drawn. */
    private int shown(int i) {
        // computeScroll copies a running scroller's current position into scrollY, as a drawn
        // frame would; e.g. 800 / 100 gives digit 8.
        wheel(i).computeScroll();
        return wheel(i).getScrollY() / row();
    }

    /** The real code on the wheels unlocks: from the start it opens the album. */
    @Test
    public void realCodeOpensTheAlbum() throws Exception {
        startDisguised();
        dial("1234");
        // follow asserts that the album is the next screen started.
        press(R.id.btn_fake_start);
        LockRig.follow(AlbumActivity.class);
        assertTrue(door.isFinishing());
    }

    /** Another code counts down once a second; pause holds it, start again cancels it. */
    @Test
    public void otherCodeCountsDownAndPauses() throws Exception {
        startDisguised();
        dial("0010");
        // 0010 is ten seconds; while the countdown runs the start button reads cancel.
        assertEquals(app.getString(R.string.cancel), press(R.id.btn_fake_start));
        // 0010 → 0009 → 0008: the third wheel at 0 and the last at 8 means two ticks have passed.
        LockRig.settle(() -> shown(2) == 0 && shown(3) == 8);

        // The pause button's label becomes the resum string while the countdown is held.
        assertEquals(app.getString(R.string.resum), press(R.id.btn_fake_pause));
        // The first 1.5 s lets a tick already in flight land before the paused digit is sampled.
        LockRig.pass(1500);
        int pausedAt = shown(3);
        LockRig.pass(2000);
        assertEquals("no tick while paused", pausedAt, shown(3));

        assertEquals(app.getString(R.string.pause), press(R.id.btn_fake_pause));
        // After resuming, a later tick must lower the last digit below where it was held.
        LockRig.settle(() -> shown(3) < pausedAt);
        assertEquals(app.getString(R.string.start), press(R.id.btn_fake_start));
        LockRig.settle(() -> shown(3) == 0);
        // The countdown opened no screen, unlike the real code.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** 0000 is refused; a countdown that reaches 0000 stops by itself. */
    @Test
    public void zeroIsRefusedAndTheCountdownEnds() throws Exception {
        startDisguised();
        // With nothing dialled the wheels read 0000, so start is refused and keeps its label.
        assertEquals(app.getString(R.string.start), press(R.id.btn_fake_start));
        assertEquals(app.getString(R.string.not_zero), ShadowToast.getTextOfLatestToast());

        // 0001 needs one tick to reach 0000.
        dial("0001");
        Button start = (Button) door.findViewById(R.id.btn_fake_start);
        start.performClick();
        // The label returns to start with no click, so the countdown stopped on its own; the
        // disguise stays open.
        LockRig.settle(() -> app.getString(R.string.start).equals(start.getText().toString()));
        assertFalse(door.isFinishing());
    }

    /** Over a screen back from the background the code returns to it; a later start opens the album. */
    @Test
    public void codeOverACoveredScreenReturnsToIt() throws Exception {
        // Leaves the album open after unlocking with 1234.
        ActivityController<AlbumActivity> album = TestSupport.unlockToAlbum("1234");
        disguise();
        // A stop and restart round trip stands for coming back from the background, which now
        // brings up the disguise.
        album.pause().stop().restart().start().resume();
        door = LockRig.follow(FakeDoorActivity.class).get();
        dial("1234");
        press(R.id.btn_fake_start);
        // The disguise finishes without starting anything: it uncovers the album still underneath.
        assertTrue(door.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A fresh launch has no screen underneath, so the same code must start the album.
        startDisguised();
        dial("1234");
        press(R.id.btn_fake_start);
        LockRig.follow(AlbumActivity.class);
    }
}
