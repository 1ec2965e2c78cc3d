/*
 * Checks the upgrade screen's purchase through Play billing. A purchase with an unpaid answer sets
 * none of the six paid flags and leaves the screen open. A paid answer sets all six, logs one
 * Adjust event, finishes the screen and returns to the album with CLEAR_TOP, after which "set
 * cover" opens the cover screen directly. The last-offer dialog reached through "Not now" buys
 * once, refuses a second purchase with a toast, and its later button leaves without starting
 * anything. PlayBilling's answer is set through a static call, so it is reset after every test.
 */
package com.lorrelio.loco.settings;

import static com.lorrelio.loco.settings.SettingsSupport.click;
import static com.lorrelio.loco.settings.SettingsSupport.paid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.android.vending.billing.PlayBilling;
import com.lorrelio.loco.R;
import com.lorrelio.loco.TestSupport;
import com.lorrelio.loco.activity.AlbumActivity;
import com.lorrelio.loco.activity.CoverActivity;
import com.lorrelio.loco.activity.FreetrialActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 4: the upgrade screen and its purchase through Play billing. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /**
     * The six "paid" preference keys that a paid purchase must set and an unpaid one must leave
     * false.
     */
    static final String[] FLAGS = {"paid", "disguise_paid", "break_in_paid", "flip_paid", "shake_paid", "cloud_paid"};

    @After
    public void billingAnswersUnpaidAgain() {
        // The answer is set statically, so without this reset a paid answer would carry into a
        // test that expects unpaid.
        PlayBilling.setAnswerPaid(false);
    }

    /** Taps the album's first cell's "set cover" entry, which needs the upgrade. */
    static void setCover(AlbumActivity album) {
        ((GridView) album.findViewById(R.id.gv_album)).getChildAt(0)
                .findViewById(R.id.btn_folder_menu).performClick();
        // Draining lets the menu button's popup be created before getLatestPopupWindow reads it.
        shadowOf(Looper.getMainLooper()).idle();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The set-cover entry is found by the id ll_popupwindow_recover, and the draining that
        // follows lets it start the next screen.
        menu.findViewById(R.id.ll_popupwindow_recover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "Start free trial", then the Google Play button of the dialog it opens. */
    static void buy(FreetrialActivity trial) {
        click(trial, R.id.btn_freetrial_start);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // button_start must both close the dialog and start the purchase.
        dialog.findViewById(R.id.button_start).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aPaidPurchaseUnlocksThePaidFeatures() throws Exception {
        SettingsSupport.installPlayBilling();
        AlbumActivity album = SettingsSupport.album().get();
        setCover(album);
        FreetrialActivity trial = TestSupport.follow(FreetrialActivity.class).get();

        buy(trial);
        for (String flag : FLAGS) {
            // The unpaid answer must leave every flag false and keep the screen open; the flag
            // name is the assertion message so a failure shows which key changed.
            assertFalse(flag, paid(flag));
        }
        assertFalse(trial.isFinishing());

        PlayBilling.setAnswerPaid(true);
        buy(trial);
        for (String flag : FLAGS) {
            assertTrue(flag, paid(flag));
        }
        // The Adjust event token is matched as it stands, and it must be logged exactly once per
        // paid purchase.
        assertEquals(1, SettingsSupport.logged("AdjustStandIn", "event v0gzay"));
        assertTrue(trial.isFinishing());
        Intent back = TestSupport.nextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), back.getComponent().getClassName());
        // The returning intent must carry FLAG_ACTIVITY_CLEAR_TOP, which is tested as a bit within
        // the intent's flags.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        setCover(album);
        // Once paid, the same menu entry starts CoverActivity instead of the upgrade screen.
        assertEquals(CoverActivity.class.getName(), SettingsSupport.started());
    }

    @Test
    public void theLastOfferBuysOnceAndTheCloseButtonLeaves() throws Exception {
        SettingsSupport.installPlayBilling();
        PlayBilling.setAnswerPaid(true);
        AlbumActivity album = SettingsSupport.album().get();

        FreetrialActivity trial = lastOffer(album);
        // With the paid answer set before start, the last offer's button_start buys at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_start).performClick();
        assertTrue(paid("disguise_paid"));
        assertTrue(trial.isFinishing());
        assertEquals(AlbumActivity.class.getName(), SettingsSupport.started());

        // Already paid: the last offer says so and buys nothing; a second purchase is tracked once.
        trial = lastOffer(album);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_start).performClick();
        // When the user has already paid, the offer shows the has_paid toast and stays open.
        assertEquals(trial.getString(R.string.has_paid), SettingsSupport.lastToast());
        assertFalse(trial.isFinishing());
        buy(trial);
        // A full purchase through buy still leaves the Adjust count at 1, so a repeat purchase is
        // not tracked again.
        assertEquals(1, SettingsSupport.logged("AdjustStandIn", "event v0gzay"));

        trial = lastOffer(album);
        ShadowDialog.getLatestDialog().findViewById(R.id.later).performClick();
        assertTrue(trial.isFinishing());
        // The later button finishes the screen without queuing any start.
        assertEquals(null, SettingsSupport.started());
    }

    /** The album's upgrade entry, then "Not now", which shows the last offer. */
    static FreetrialActivity lastOffer(AlbumActivity album) throws Exception {
        // Discards one queued start, so the started() call made after this offer sees this offer's
        // start and not an older one.
        SettingsSupport.started();
        click(album, R.id.rl_upgrade);
        FreetrialActivity trial = TestSupport.follow(FreetrialActivity.class).get();
        click(trial, R.id.tv_freetrial_not_now);
        // "Not now" must raise the last-offer dialog, which the caller then reads through
        // getLatestDialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return trial;
    }
}
