/*
 * Shows one web page in a WebView, chosen by the integer extra "case", with page navigation
 * handled by UrlOverrideWebViewClient; the back button closes the screen with a zoom-out
 * animation.
 */
package com.lorrelio.loco.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lorrelio.loco.R;
import com.lorrelio.loco.base.BaseActivity;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.config.FieldIndex;

/**
 * Shows the privacy policy (extra "case" 1) or the terms of use (extra "case" 2), from the
 * addresses in the app's resources.
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Never assigned in this class, yet used in setupUtils, so it must already hold the view from
     * the annotated id by the time setupUtils runs.
     */
    @FieldIndex(index = R.id.wv_web)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_view);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupUtils() {
        super.setupUtils();
        webView.setWebViewClient(new UrlOverrideWebViewClient(this));
        // A missing extra reads as 0 and falls to default, so no page is loaded and the WebView
        // stays empty.
        switch (getIntent().getIntExtra("case", 0)) {
            case 1:
                webView.loadUrl(getString(R.string.privacy_url));
                break;
            case 2:
                webView.loadUrl(getString(R.string.terms_url));
                break;
            default:
                break;
        }
    }

    public void back(View view) {
        // Sets the app-wide AppConfig flag to false before this screen closes.
        AppConfig.protectEnabled = false;
        finish();
        overridePendingTransition(R.anim.activity_disappear, R.anim.zoom_out);
    }
}
