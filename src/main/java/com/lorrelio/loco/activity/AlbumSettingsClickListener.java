/*
 * Handles the confirm button of the album's advertisement dialog, choosing the action from the
 * button's current label. With the start_free_trial label it opens FreetrialActivity when billing
 * is available and otherwise shows a toast. With the enable label it turns on the setting for the
 * dialog page being shown, and with any other label it turns that setting off. Each setting is
 * written through saveSetting and also set on its switch view, so the stored value and the visible
 * toggle change together.
 */
package com.lorrelio.loco.activity;

import android.view.View;
import android.widget.Toast;

import com.lorrelio.loco.R;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.dialog.AdvertisementDialog;
import com.lorrelio.loco.utils.ActivityLauncher;
import com.lorrelio.loco.utils.BillingUtils;

class AlbumSettingsClickListener implements View.OnClickListener {

    final AlbumActivity activity;

    AlbumSettingsClickListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Free trial button
        if (activity.adButton.getText().toString().equals(activity.getString(R.string.start_free_trial))) {
            // check market available or not
            if (BillingUtils.isBillingAvailable(activity.getPackageManager())) {
                // AppConfig.protectEnabled is set to false before leaving for another activity,
                // the same step EmailSkipClickListener, BrowserItemToggleListener and
                // SignInLaunchRunnable take before their launches.
                AppConfig.protectEnabled = false;
                ActivityLauncher.startActivity(activity, FreetrialActivity.class);
                // Must follow the start call directly to replace the default transition with
                // zoom_in and activity_diaplay.
                activity.overridePendingTransition(R.anim.zoom_in, R.anim.activity_diaplay);
            }
           // If no google play service, popup a msg
            else {
                Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.no_google), Toast.LENGTH_SHORT).show();
            }

        }
        // Enable button
        else if (activity.adButton.getText().toString().equals(activity.getString(R.string.enable))) {
            // The dialog's page index selects the setting: 0 is setting_face_down, 1
            // setting_shake, 2 setting_disguise, 3 seting_intruder (breakInSwitch) and 4
            // setting_setting (cloudSwitch). Any other page changes nothing, but the dialog still
            // closes. For example, page 1 with the enable label stores setting_shake as true and
            // turns shakeSwitch on.
            switch (((AdvertisementDialog) activity.adDialog).getCurrentPage()) {
                case 0:
                    activity.saveSetting("setting_face_down", true);
                    // invalidate follows setToggleState in every case so the switch is redrawn
                    // with the new state.
                    activity.faceDownSwitch.setToggleState(true);
                    activity.faceDownSwitch.invalidate();
                    break;
                case 1:
                    activity.saveSetting("setting_shake", true);
                    activity.shakeSwitch.setToggleState(true);
                    activity.shakeSwitch.invalidate();
                    break;
                case 2:
                    activity.saveSetting("setting_disguise", true);
                    activity.disguiseSwitch.setToggleState(true);
                    activity.disguiseSwitch.invalidate();
                    break;
                case 3:
                    activity.saveSetting("seting_intruder", true);
                    activity.breakInSwitch.setToggleState(true);
                    activity.breakInSwitch.invalidate();
                    break;
                case 4:
                    activity.saveSetting("setting_setting", true);
                    activity.cloudSwitch.setToggleState(true);
                    activity.cloudSwitch.invalidate();
                    break;
                default:
                    break;
            }
        } else {
            // Uses the same page-to-setting mapping as above but writes false. This branch is
            // reached for any label that is neither start_free_trial nor enable.
            switch (((AdvertisementDialog) activity.adDialog).getCurrentPage()) {
                case 0:
                    activity.saveSetting("setting_face_down", false);
                    activity.faceDownSwitch.setToggleState(false);
                    activity.faceDownSwitch.invalidate();
                    break;
                case 1:
                    activity.saveSetting("setting_shake", false);
                    activity.shakeSwitch.setToggleState(false);
                    activity.shakeSwitch.invalidate();
                    break;
                case 2:
                    activity.saveSetting("setting_disguise", false);
                    activity.disguiseSwitch.setToggleState(false);
                    activity.disguiseSwitch.invalidate();
                    break;
                case 3:
                    activity.saveSetting("seting_intruder", false);
                    activity.breakInSwitch.setToggleState(false);
                    activity.breakInSwitch.invalidate();
                    break;
                case 4:
                    activity.saveSetting("setting_setting", false);
                    activity.cloudSwitch.setToggleState(false);
                    activity.cloudSwitch.invalidate();
                    break;
                default:
                    break;
            }
        }
        // Sits outside all branches, so the dialog also closes when billing is unavailable and
        // only the toast is shown.
        activity.adDialog.dismiss();
    }
}
