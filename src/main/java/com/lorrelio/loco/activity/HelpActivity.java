package com.lorrelio.loco.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lorrelio.loco.R;
import com.lorrelio.loco.base.BaseActivity;
import com.lorrelio.loco.config.AppConfig;

/**
 * The help screen. Its feedback goes by mail to feed_back_email, under the subject that
 * HelpFeedbackConfig gives.
 */
public class HelpActivity extends BaseActivity {

    private HelpFeedbackConfig feedbackConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_help);
        super.onCreate(savedInstanceState);
        feedbackConfig = new HelpFeedbackConfig(this);
    }

    public void feedback(View view) {
        AppConfig.protectEnabled = false;
        Intent email = new Intent(Intent.ACTION_SENDTO);
        email.setData(Uri.parse(getResources().getString(R.string.feed_back_email)));
        email.putExtra(Intent.EXTRA_SUBJECT, feedbackConfig.getRequestSubject());
        startActivity(email);
    }

    public void back(View view) {
        AppConfig.protectEnabled = false;
        finish();
        overridePendingTransition(R.anim.activity_disappear, R.anim.zoom_out);
    }
}
