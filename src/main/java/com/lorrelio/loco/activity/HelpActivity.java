/*
 * Help screen that builds its feedback configuration after the base setup. It leaves through back,
 * which clears protectEnabled first and then plays the zoom-out exit.
 */
package com.lorrelio.loco.activity;

import android.os.Bundle;
import android.view.View;

import com.lorrelio.loco.R;
import com.lorrelio.loco.base.BaseActivity;
import com.lorrelio.loco.config.AppConfig;

/**
 * The help screen; HelpFeedbackConfig is its feedback configuration.
 */
public class HelpActivity extends BaseActivity {

    private HelpFeedbackConfig feedbackConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_help);
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, once the layout is set and the base setup has run.
        feedbackConfig = new HelpFeedbackConfig(this);
    }

    public void back(View view) {
        AppConfig.protectEnabled = false;
        finish();
        overridePendingTransition(R.anim.activity_disappear, R.anim.zoom_out);
    }
}
