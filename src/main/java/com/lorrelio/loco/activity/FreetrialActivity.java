/*
 * Upgrade screen that wires two ButtonDialogs to their click listeners and turns a Play billing
 * purchase into paid flags in preferences. setupUtils builds both dialogs, and start_trial and
 * not_now show them from the layout. launchPurchase logs analytics for both outcomes and, on
 * success, hands over to the album through openAlbumAndFinish.
 */
package com.lorrelio.loco.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.vending.billing.PlayBilling;
import com.lorrelio.loco.R;
import com.lorrelio.loco.base.BaseActivity;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.dialog.ButtonDialog;
import com.lorrelio.loco.utils.AdjustEventTracker;
import com.lorrelio.loco.utils.AnalyticsEvents;
import com.lorrelio.loco.utils.InterstitialAdManager;
import com.lorrelio.loco.utils.PrefsUtils;

/**
 * The upgrade screen. "Start free trial" opens adDialog, whose Google Play button buys the
 * upgrade; "Not now" opens freeTrialDialog, a last offer whose close button leaves the screen.
 * A paid purchase writes the paid flags and opens the album.
 */
public class FreetrialActivity extends BaseActivity {

    Dialog freeTrialDialog;

    Dialog adDialog;

    /**
     * Extra "firstLaunch": the screen was opened before the album, so closing it opens the album.
     */
    boolean firstLaunch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_freetrial);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupUtils() {
        super.setupUtils();
        // Defaults to false when the extra is missing.
        firstLaunch = getIntent().getBooleanExtra("firstLaunch", false);

        // Each create is followed at once by its own listener setup, because the buttons are read
        // from ButtonDialog's static startButton and laterButton fields after the call.
        freeTrialDialog = ButtonDialog.create(this, R.layout.dialog_free_trial);
        ButtonDialog.startButton.setOnClickListener(new FreetrialPurchaseClickListener(this));
        ButtonDialog.laterButton.setOnClickListener(new FreetrialCloseClickListener(this));

        adDialog = ButtonDialog.create(this, R.layout.dialog_freetrial_google);
        ButtonDialog.startButton.setOnClickListener(new FreetrialGoogleClickListener(this));
        ButtonDialog.laterButton.setOnClickListener(new FreetrialDismissClickListener(this));
        // Only adDialog gets a dismiss listener; closing freeTrialDialog runs no extra code here.
        adDialog.setOnDismissListener(new FreetrialDismissListener(this));
    }

    public void start_trial(View view) {
        adDialog.show();
    }

    public void not_now(View view) {
        freeTrialDialog.show();
    }

    /**
     * Buys the upgrade through Play billing. A paid answer grants every paid feature and removes
     * the ads, then the album opens; an unpaid answer leaves this screen as it is.
     */
    void launchPurchase() {
        AnalyticsEvents events = new AnalyticsEvents();
        // purchase is called directly and its boolean result picks the branch; no result callback
        // is involved here.
        if (PlayBilling.purchase(this)) {
            // Every feature flag is written in one edit. apply changes the in-memory values at
            // once and writes them to disk in the background.
            PrefsUtils.getPaidPrefs(getApplicationContext()).edit()
                    .putBoolean("paid", true)
                    .putBoolean("disguise_paid", true)
                    .putBoolean("break_in_paid", true)
                    .putBoolean("flip_paid", true)
                    .putBoolean("shake_paid", true)
                    .putBoolean("cloud_paid", true)
                    .apply();
            // Reads the paid flag again, so no more ads are shown from now on
            InterstitialAdManager.getInstance().loadAd(getApplicationContext());
            // The purchase is tracked with the tracker's purchaseTrial event whatever the
            // screen-lock state; only the analytics calls below check it.
            AdjustEventTracker tracker = new AdjustEventTracker(getApplicationContext());
            tracker.trackEvent(tracker.purchaseTrial);
            // Analytics events are skipped while AppConfig.screenLocked is set, on both the
            // success and the failure path.
            if (!AppConfig.screenLocked) {
                events.logEvent(events.purchaseOk);
            }
            openAlbumAndFinish();
        } else {
            if (!AppConfig.screenLocked) {
                events.logEvent(events.purchaseFailed);
            }
        }
    }

    /**
     * Opens the album, bringing back the one already open (it is created again, so it reads the
     * paid flags anew), and closes this screen.
     */
    void openAlbumAndFinish() {
        // protectEnabled is cleared before this screen leaves. back in HelpActivity and
        // UserSpaceActivity, and each exit of VideoActivity, do the same.
        AppConfig.protectEnabled = false;
        Intent intent = new Intent(this, AlbumActivity.class);
        // CLEAR_TOP also finishes anything stacked above the album, so going back from the album
        // does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // The transition is set right after startActivity so that it applies to this change of
        // screens.
        overridePendingTransition(R.anim.zoom_in, R.anim.activity_diaplay);
        finish();
    }
}
