/*
 * Walks the first-run path from WelcomeActivity, with no stored code, through GuideActivity,
 * ProtectActivity, SetPassCodeActivity and SetPasscode2thActivity to AlbumActivity. The
 * Choreographer is paused so frames arrive only as the looper clock moves. This keeps the protect
 * screen's grid scroller from asking for frames without end, and tearDown destroys that screen
 * afterwards. Gallery files come from LockRig.addToGallery and are read back from the default
 * album to check how "protect all" stores photos and videos. HeldDecoder lets one test stop the
 * background worker inside a video while the screen is destroyed.
 */
package com.lorrelio.loco.lock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelio.loco.R;
import com.lorrelio.loco.TestSupport;
import com.lorrelio.loco.activity.AlbumActivity;
import com.lorrelio.loco.activity.GuideActivity;
import com.lorrelio.loco.activity.ImportActivity;
import com.lorrelio.loco.activity.PassCodeActivity;
import com.lorrelio.loco.activity.ProtectActivity;
import com.lorrelio.loco.activity.SetPassCodeActivity;
import com.lorrelio.loco.activity.SetPasscode2thActivity;
import com.lorrelio.loco.activity.SettingActivity;
import com.lorrelio.loco.activity.WelcomeActivity;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.fragment.UnprotectFragment;
import com.lorrelio.loco.utils.HashUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Jobs 1-4: the guide, the vault's first folders, protecting the gallery, setting the code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class OnboardingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tearDown can destroy the screen; tests that reach it through follow store it here
     * too, and a test that destroys it itself sets it back to null.
     */
    private ActivityController<ProtectActivity> protectScreen;

    @Before
    public void setUp() {
        LockRig.fresh();
    }

    /** The host destroys the finished protect screen: its grid scroller stops with it. */
    @After
    public void tearDown() {
        if (protectScreen != null) {
            protectScreen.pause().stop().destroy();
        }
    }

    /**
     * Frames come only as the clock moves, as on a device (setPaused): the protect screen's grid
     * scroller asks for a new frame on every frame once the grid is hidden.
     */
    private ProtectActivity protect() {
        ShadowChoreographer.setPaused(true);
        protectScreen = Robolectric.buildActivity(ProtectActivity.class).setup();
        // 100 ms of looper time draws the first frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return protectScreen.get();
    }

    private GuideActivity startFirstTime() throws Exception {
        // Paused before the guide, since this path ends on the protect screen.
        ShadowChoreographer.setPaused(true);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        return LockRig.follow(GuideActivity.class).get();
    }

    private ProtectActivity toProtect() throws Exception {
        GuideActivity guide = startFirstTime();
        turnPage(guide);
        // A left swipe on the last page leaves the guide.
        LockRig.swipe(GuideActivity.viewPager, 600, 100);
        protectScreen = LockRig.follow(ProtectActivity.class);
        return protectScreen.get();
    }

    private static void turnPage(GuideActivity guide) {
        guide.findViewById(R.id.btn_guide_next).performClick();
        // One second of looper time lets the page change settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Job 1: the button turns the page, a left swipe on the last page opens the protect screen. */
    @Test
    public void guideLeadsToProtect() throws Exception {
        GuideActivity guide = startFirstTime();
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.ll_guide_point);
        // One dot per guide page, so two pages.
        assertEquals(2, dots.getChildCount());

        // a left swipe on the first page, or a right one on the last, stays in the guide
        LockRig.swipe(GuideActivity.viewPager, 600, 100);
        assertNull(shadowOf(app).getNextStartedActivity());
        turnPage(guide);
        assertEquals(1, GuideActivity.viewPager.getCurrentItem());
        // The second dot now uses the "current page" drawable.
        assertEquals(R.drawable.guidance_page_current,
                shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        LockRig.swipe(GuideActivity.viewPager, 100, 600);
        assertNull(shadowOf(app).getNextStartedActivity());

        LockRig.swipe(GuideActivity.viewPager, 600, 100);
        protectScreen = LockRig.follow(ProtectActivity.class);
        // The guide closes once the protect screen opens.
        assertTrue(guide.isFinishing());
    }

    /** Job 2: the first start makes LOCO/ and the default albums; a later start leaves them be. */
    @Test
    public void firstStartMakesTheDefaultAlbums() throws Exception {
        startFirstTime();
        int[] albums = {R.string.default_doc, R.string.default_doc_2, R.string.default_doc_3,
                R.string.default_doc_4, R.string.default_doc_5};
        for (int album : albums) {
            assertTrue(new File(AppConfig.appDirectory, app.getString(album)).isDirectory());
        }

        File passports = new File(AppConfig.appDirectory, app.getString(R.string.default_doc_4));
        // One default album is removed; after a later launch with a code it is still gone, so the
        // folders are only made on the first start.
        assertTrue(passports.delete());
        AppConfig.preferences.edit().putString(AppConfig.passCodeKey, "1234").commit();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        LockRig.follow(PassCodeActivity.class);
        assertFalse(passports.exists());
    }

    /** Job 3: protect all stores every photo (v1-, XOR) and video (_m), counts them, asks for a code. */
    @Test
    public void protectAllStoresTheGallery() throws Exception {
        // The different widths, 64 and 32, later tell the two decoded photos apart.
        File red = LockRig.addToGallery("red.jpg", LockRig.jpeg(64, 48, Color.RED), false);
        File blue = LockRig.addToGallery("blue.jpg", LockRig.jpeg(32, 40, Color.BLUE), false);
        // Not a real video; the test expects it stored byte for byte.
        byte[] movie = "ftypmp42 a short clip".getBytes();
        File clip = LockRig.addToGallery("clip.mp4", movie, true);

        ProtectActivity protect = toProtect();
        // The unprotected count shows all three gallery files once UnprotectFragment is hidden.
        LockRig.settle(() -> "3".equals(text(protect, R.id.unprotect_number))
                && !UnprotectFragment.visible);
        protect.findViewById(R.id.protect_all).performClick();
        // The protected-count view exists only after protect all has run.
        LockRig.settle(() -> protect.findViewById(R.id.tv_protect_number) != null);
        assertEquals("3", text(protect, R.id.tv_protect_number));
        LockRig.next(SetPassCodeActivity.class);
        assertTrue(protect.isFinishing());

        File album = new File(AppConfig.appDirectory, app.getString(R.string.default_doc));
        for (File photo : new File[]{red, blue}) {
            // A photo is stored as "v1-" followed by HashUtils.sha1 of the original file.
            byte[] stored = Files.readAllBytes(new File(album, "v1-" + HashUtils.sha1(photo)).toPath());
            for (int b = 0; b < stored.length; b++) {
                // XOR with the same value twice restores a byte, so this undoes the stored
                // encoding.
                stored[b] ^= AppConfig.requestCode;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(stored, 0, stored.length);
            // A decodable bitmap of the right width proves the undone bytes are the original JPEG.
            assertEquals(photo == red ? 64 : 32, bitmap.getWidth());
            assertTrue("the original stays in the gallery", photo.exists());
        }
        // Videos are stored unchanged, named by the hash plus "_m".
        assertArrayEquals(movie, Files.readAllBytes(new File(album, HashUtils.sha1(clip) + "_m").toPath()));
        // the worker keeps the progress flag for 10 s after the last file
        LockRig.settle(() -> !AppConfig.dialogShown);
    }

    /** The device's video decoder; once armed, it holds the next video until let go. */
    @Implements(MediaMetadataRetriever.class)
    public static class HeldDecoder extends ShadowMediaMetadataRetriever {
        /**
         * Both latches start at zero, so an unarmed decoder never blocks; a test arms it by
         * replacing them with count 1.
         */
        static CountDownLatch reached = new CountDownLatch(0), held = new CountDownLatch(0);

        @Implementation
        protected void setDataSource(String path) {
            // Tells the test the worker has reached a video.
            reached.countDown();
            try {
                // Waits at most 10 s, then decodes anyway.
                held.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching cleared.
                Thread.currentThread().interrupt();
            }
            super.setDataSource(path);
        }
    }

    /** Job 3: the protect screen closed while protect all runs; the files left are still stored. */
    @Test
    @Config(shadows = HeldDecoder.class)
    public void protectAllGoesOnOnceTheScreenIsGone() throws Exception {
        File one = LockRig.addToGallery("one.mp4", "ftypmp42 one".getBytes(), true);
        File two = LockRig.addToGallery("two.mp4", "ftypmp42 two".getBytes(), true);
        ProtectActivity protect = toProtect();
        LockRig.settle(() -> "2".equals(text(protect, R.id.unprotect_number)) && !UnprotectFragment.visible);
        // Armed before the click, so the first video the worker opens blocks.
        HeldDecoder.reached = new CountDownLatch(1);
        HeldDecoder.held = new CountDownLatch(1);
        protect.findViewById(R.id.protect_all).performClick();
        // The worker is now held inside the first video.
        assertTrue(HeldDecoder.reached.await(10, TimeUnit.SECONDS));
        // Destroyed while the worker waits; null keeps tearDown from destroying it twice.
        protectScreen.pause().stop().destroy();
        protectScreen = null;
        // Released: both videos must still end up stored.
        HeldDecoder.held.countDown();
        File album = new File(AppConfig.appDirectory, app.getString(R.string.default_doc));
        // the worker keeps the progress flag for 10 s after the last file
        LockRig.settle(() -> new File(album, HashUtils.sha1(one) + "_m").exists()
                && new File(album, HashUtils.sha1(two) + "_m").exists() && !AppConfig.dialogShown);
    }

    /** Job 3: "select" opens the import screen in protect mode. */
    @Test
    public void selectOpensImportInProtectMode() throws Exception {
        ProtectActivity protect = protect();
        protect.findViewById(R.id.select).performClick();
        // The import screen gets isProtectActivity true.
        assertTrue(LockRig.next(ImportActivity.class).getBooleanExtra("isProtectActivity", false));
        // The protect screen stays open behind it.
        assertFalse(protect.isFinishing());
    }

    /** Job 4: "not now", 4 digits, shown again, reset, again, confirm: saved, album with its guide. */
    @Test
    public void setTheFirstCode() throws Exception {
        ProtectActivity protect = protect();
        // "Not now" skips protecting and goes straight to setting a code.
        protect.findViewById(R.id.not_now).performClick();
        SetPassCodeActivity set = LockRig.follow(SetPassCodeActivity.class).get();
        assertTrue(protect.isFinishing());

        TestSupport.type((ViewGroup) set.findViewById(R.id.kbd_passcode), "2580");
        SetPasscode2thActivity second = LockRig.follow(SetPasscode2thActivity.class).get();
        // Each of the four views shows one digit of the first entry.
        assertEquals("2580", text(second, R.id.tv_first) + text(second, R.id.tv_second)
                + text(second, R.id.tv_third) + text(second, R.id.tv_fourth));
        second.findViewById(R.id.tv_reset).performClick();
        set = LockRig.follow(SetPassCodeActivity.class).get();
        // Reset drops the first entry without saving a code.
        assertNull(AppConfig.preferences.getString(AppConfig.passCodeKey, null));

        TestSupport.type((ViewGroup) set.findViewById(R.id.kbd_passcode), "1470");
        second = LockRig.follow(SetPasscode2thActivity.class).get();
        second.findViewById(R.id.btn_confirm).performClick();
        assertEquals("1470", AppConfig.preferences.getString(AppConfig.passCodeKey, null));
        AlbumActivity album = LockRig.follow(AlbumActivity.class).get();
        // A first-run album shows its guide overlay and clears the first-run flag.
        assertNotNull("the album's first-run guide", album.findViewById(R.id.fl_guide));
        assertFalse(AppConfig.preferences.getBoolean(AppConfig.firstRunKey, true));
    }

    /** Job 4, fake mode: after the reset link the code is still saved as the fake one; the real one stays. */
    @Test
    public void resetWhileSettingTheFakeCodeKeepsTheRealCode() throws Exception {
        // A real code stored before entering fake mode.
        AppConfig.preferences.edit().putString(AppConfig.passCodeKey, "1111").commit();
        SetPassCodeActivity set = Robolectric.buildActivity(SetPassCodeActivity.class,
                new Intent(app, SetPassCodeActivity.class).putExtra(AppConfig.isFakeKey, true)).setup().get();
        TestSupport.type((ViewGroup) set.findViewById(R.id.kbd_passcode), "2580");
        LockRig.follow(SetPasscode2thActivity.class).get().findViewById(R.id.tv_reset).performClick();

        set = LockRig.follow(SetPassCodeActivity.class).get();
        TestSupport.type((ViewGroup) set.findViewById(R.id.kbd_passcode), "1470");
        LockRig.follow(SetPasscode2thActivity.class).get().findViewById(R.id.btn_confirm).performClick();
        // The real code is untouched, and the confirmed entry is saved under fakeCodeKey.
        assertEquals("1111", AppConfig.preferences.getString(AppConfig.passCodeKey, null));
        assertEquals("1470", AppConfig.preferences.getString(AppConfig.fakeCodeKey, null));
    }

    /** Job 4: Settings' change_psw asks for the old code, then sets a new one in reset mode. */
    @Test
    public void changeTheCodeFromSettings() throws Exception {
        AlbumActivity album = TestSupport.unlockToAlbum("1111").get();
        album.findViewById(R.id.setting).performClick();
        SettingActivity settings = LockRig.follow(SettingActivity.class).get();
        // The code row in Settings asks for the old code first.
        settings.findViewById(R.id.ll_passcode).performClick();

        PassCodeActivity lock = LockRig.follow(PassCodeActivity.class).get();
        TestSupport.type((ViewGroup) lock.findViewById(R.id.kbd_passcode), "1111");
        SetPassCodeActivity set = LockRig.follow(SetPassCodeActivity.class).get();
        TestSupport.type((ViewGroup) set.findViewById(R.id.kbd_passcode), "2222");
        SetPasscode2thActivity second = LockRig.follow(SetPasscode2thActivity.class).get();
        // The second step knows it is a reset.
        assertTrue(second.getIntent().getBooleanExtra("isReset", false));
        second.findViewById(R.id.btn_confirm).performClick();

        assertEquals("2222", AppConfig.preferences.getString(AppConfig.passCodeKey, null));
        assertTrue(second.isFinishing());
        // Confirming finishes back to Settings and opens no new album.
        assertNull("back to Settings, no new album", shadowOf(app).getNextStartedActivity());
    }
}
