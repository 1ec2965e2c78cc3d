/*
 * Keeps link navigation inside the same WebView. Each requested URL is loaded into the view, and
 * returning true stops the default handling from opening it elsewhere.
 */
package com.lorrelio.loco.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlOverrideWebViewClient extends WebViewClient {

    final WebViewActivity activity;

    UrlOverrideWebViewClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
