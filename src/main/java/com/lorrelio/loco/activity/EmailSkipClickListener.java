package com.lorrelio.loco.activity;

import android.view.View;

import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.utils.ActivityLauncher;

class EmailSkipClickListener implements View.OnClickListener {

    final BindEmailActivity activity;

    EmailSkipClickListener(BindEmailActivity activity) {
        this.activity = activity;
    }

    /**
     * Continues to EmailActivity and finishes this screen so that back does not return here.
     */
    @Override
    public void onClick(View v) {
        AppConfig.protectEnabled = false;
        ActivityLauncher.startActivity(activity, EmailActivity.class);
        activity.finish();
    }
}
