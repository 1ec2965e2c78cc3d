/*
 * Checks when the album screen asks for an interstitial ad, using what gets logged under the
 * AppseeStandIn tag: one no-fill and one failure at start, one more no-fill each time the album
 * comes back, and nothing for a user marked as paid. noFills drains the main looper before
 * counting so that posted ad callbacks are logged. comeBack drives the album through the lifecycle
 * calls of a return from another screen.
 */
package com.lorrelio.loco.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lorrelio.loco.activity.AlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 5: the interstitial ad, which the Audience Network stand-in never fills. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    static int noFills() {
        // The ad outcome is delivered through posted work, so the looper must run before the log
        // is read or the count comes up short.
        shadowOf(Looper.getMainLooper()).idle();
        return SettingsSupport.logged("AppseeStandIn", "event FB-Ads-No-Fill");
    }

    /** The album comes back from another screen, as after the pass code. */
    static void comeBack(ActivityController<AlbumActivity> album) {
        // Pause, stop, restart, start and resume in this order mirror leaving and returning, so
        // the album's restart and resume callbacks run again and issue the second request.
        album.pause().stop().restart().start().resume();
    }

    @Test
    public void anAdIsAskedForAtTheStartAndOnTheAlbumAndNeverFills() throws Exception {
        ActivityController<AlbumActivity> album = SettingsSupport.album();
        assertEquals(1, noFills());
        assertEquals(1, SettingsSupport.logged("AppseeStandIn", "event FB-Ads-Failed"));
        comeBack(album);
        // Log lines pile up for the whole test, so the count goes from 1 to 2, which means exactly
        // one more request after the return.
        assertEquals(2, noFills());
    }

    @Test
    public void aPayingUserIsAskedForNoAd() throws Exception {
        // commit writes synchronously before the album is built, so the paid flag is in place when
        // the start-up ad logic first reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("paid", Context.MODE_PRIVATE).edit()
                .putBoolean("paid", true).commit();
        ActivityController<AlbumActivity> album = SettingsSupport.album();
        comeBack(album);
        // Called only to drain the looper; its count is ignored.
        noFills();
        // "FB-Ads" is contained in both the no-fill and the failure lines, so zero means neither a
        // start request nor a return request was logged.
        assertEquals(0, SettingsSupport.logged("AppseeStandIn", "FB-Ads"));
    }
}
