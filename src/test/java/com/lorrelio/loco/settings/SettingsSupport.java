/*
 * Helpers shared by the settings, upgrade, ads and analytics tests. album resets the vault and the
 * ad manager's static singleton, then unlocks with CODE. click performs a tap and drains the main
 * looper so its effects are visible. installPlayBilling registers the billing service that upgrade
 * flows look for. The remaining helpers read results back from Robolectric's records of started
 * activities, toasts and log lines, or from the "paid" preferences. Gallery is an empty media
 * provider that a test registers itself.
 */
package com.lorrelio.loco.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.lorrelio.loco.TestSupport;
import com.lorrelio.loco.activity.AlbumActivity;
import com.lorrelio.loco.utils.InterstitialAdManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** What the settings, upgrade, ads and analytics tests share. */
final class SettingsSupport {

    /**
     * album unlocks with this code, and SettingsTest types it again on the lock screen before
     * changing the code, so both uses must match.
     */
    static final String CODE = "1357";

    private SettingsSupport() {
    }

    /** A fresh vault and a fresh process's ad manager, then the app's start up to the album. */
    static ActivityController<AlbumActivity> album() throws Exception {
        TestSupport.freshVault();
        // getDeclaredField throws NoSuchFieldException if the static field is renamed. set(null,
        // null) clears it because a static field takes no target object. Without this, an ad
        // manager built in an earlier test of the same run would carry its state into this one.
        Field instance = InterstitialAdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return TestSupport.unlockToAlbum(CODE);
    }

    /** Clicks the view with the given id, as the user's tap would. */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Work posted by the click, such as starting a screen or showing a toast, runs here, so
        // the caller can read its results at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs a Play store that answers the billing bind action, as a device with Google Play has. */
    static void installPlayBilling() {
        ComponentName service = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(service);
        // The filter makes queries for the BIND action resolve to the service registered just
        // above. The service and the filter must both exist before the app checks for billing, or
        // the upgrade row falls back to its toast.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForService(service, new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
    }

    /** The class of the screen the app started last, without waiting; null if none. */
    static String started() {
        // getNextStartedActivity removes the intent it returns, so a second call gives the next
        // queued start or null. UpgradeTest.lastOffer relies on this to discard one earlier start.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    static boolean paid(String key) {
        // A key missing from the "paid" file reads as false, so a fresh install counts as unpaid.
        return RuntimeEnvironment.getApplication().getSharedPreferences("paid", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** How many debug lines the stand-in with this tag logged that contain the text. */
    static int logged(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Matching is by substring, so "resume" counts every resume line of the tag, and
            // "FB-Ads" matches both "FB-Ads-No-Fill" and "FB-Ads-Failed".
            if (item.msg.contains(text)) {
                count++;
            }
        }
        return count;
    }

    /** The device's media store, holding none of the vault's files. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gives an empty cursor whose only column is "_data", so any lookup of a
            // vault file finds no row.
            return new MatrixCursor(new String[]{"_data"});
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts give no URI, and deletes and updates report zero rows, so the provider never
            // holds or changes anything.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
