/*
 * Static helpers for the app's Robolectric tests: waiting by polling while idling the main looper,
 * following the chain of activities the app starts, resetting process-wide state between tests,
 * and driving the pass code keypad. unlockToAlbum combines them: it stores a code, starts
 * WelcomeActivity, follows to PassCodeActivity, types the code and follows to AlbumActivity. Tests
 * call freshVault in their setup because static fields survive from one test to the next in the
 * same run.
 */
package com.lorrelio.loco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.lorrelio.loco.activity.AlbumActivity;
import com.lorrelio.loco.activity.PassCodeActivity;
import com.lorrelio.loco.activity.WelcomeActivity;
import com.lorrelio.loco.config.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** What the tests share: the app's start, the pass code keypad, waiting on background work. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static boolean idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // 10_000_000_000 ns is ten seconds; nanoTime is used for the deadline because it never
        // jumps with the wall clock.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                // Returns false rather than throwing, so each caller decides whether a timeout
                // fails: assertTrue around it, or the null result of nextStartedActivity.
                return false;
            }
            // Each pass runs the main-thread work queued so far, then sleeps 20 ms so background
            // threads can post more; the condition is checked before the deadline, so one that
            // already holds returns at once.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return true;
    }

    /** The next activity the app starts, waiting for it for at most ten seconds, or null. */
    public static Intent nextStartedActivity() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The one-element array lets the lambda store the intent it found, since a lambda cannot
        // assign a local variable; getNextStartedActivity also takes that intent off Robolectric's
        // queue, so each call consumes one start.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The next started activity, which must be of the given class, built and shown. */
    public static <T extends Activity> ActivityController<T> follow(Class<T> type) throws InterruptedException {
        Intent next = nextStartedActivity();
        assertNotNull("no screen was opened, expected " + type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup runs create, start, resume and visible, so the returned activity has a laid-out
        // view tree that tests can click through.
        return Robolectric.buildActivity(type, next).setup();
    }

    /**
     * Empties the vault folder, which outlives a test: AppConfig keeps its path in a static field.
     * The image loaders' caches, keyed by path, are dropped too, as a new process would have none,
     * and thumbnails are on again: a screen left open by a test (import, intruder) turns them off.
     * The event bus starts empty, so screens left started by earlier tests do not hear this test's imports.
     */
    public static void freshVault() {
        delete(AppConfig.appDirectory);
        AppConfig.thumbnailsEnabled = true;
        // Each singleton's static field is set to null by reflection so that it no longer holds
        // the previous test's instance; EventBus keeps its instance under a different field name,
        // hence the special case.
        for (Class<?> loader : new Class<?>[]{com.lorrelio.loco.utils.ImageLoader.class,
                com.renvoria.viewpager.matriximageview.ImageLoader2.class, org.greenrobot.eventbus.EventBus.class}) {
            try {
                java.lang.reflect.Field instance = loader.getDeclaredField(
                        loader == org.greenrobot.eventbus.EventBus.class ? "defaultInstance" : "instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                // A renamed or missing field fails setup loudly instead of leaving a test running
                // on old state.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Depth-first, because File.delete removes only empty folders; listFiles returns null for a
     * plain file or a missing path, so a vault that does not exist yet is fine, and failed deletes
     * are ignored.
     */
    static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Taps the digits of code on a keypad: keys 1-9 are positions 0-8 and 0 is position 10. */
    public static void type(ViewGroup keypad, String code) {
        for (char digit : code.toCharArray()) {
            // Example: '4' gives '4' - '1' = 3, the fourth key, and '0' gives 10; position 9 is
            // never tapped by a digit.
            int position = digit == '0' ? 10 : digit - '1';
            keypad.getChildAt(position).performClick();
            // Idling after every key lets each digit's click handling finish before the next one,
            // as with a real user typing.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the app as a user with the given pass code stored, types it, and returns the album screen. */
    public static ActivityController<AlbumActivity> unlockToAlbum(String code) throws InterruptedException {
        // commit writes synchronously, so the code is stored before WelcomeActivity is built and
        // reads it.
        AppConfig.preferences.edit().putString(AppConfig.passCodeKey, code).commit();
        AppConfig.passcodeEnabled = false;
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        PassCodeActivity lock = follow(PassCodeActivity.class).get();
        type((ViewGroup) lock.findViewById(R.id.kbd_passcode), code);
        return follow(AlbumActivity.class);
    }
}
