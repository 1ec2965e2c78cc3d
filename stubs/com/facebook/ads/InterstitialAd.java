/*
 * Stand-in for Facebook Audience Network (com.facebook.ads): a full-screen ad. Offline, no ad
 * ever fills: each load reports a no-fill error to the listener on the main looper, and an ad
 * is never loaded, so it is never shown.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad for one placement.
 */
public class InterstitialAd implements Ad {
    private static final int NO_FILL_ERROR_CODE = 1001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener adListener;
    private ImpressionListener impressionListener;
    private boolean destroyed;

    /** The placement names the ad slot; with no network there is nothing to ask it of. */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void setImpressionListener(ImpressionListener impressionListener) {
        this.impressionListener = impressionListener;
    }

    /** Asks for an ad; none fills, and the listener hears so on the main looper. */
    @Override
    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && adListener != null) {
                    adListener.onError(InterstitialAd.this, new AdError(NO_FILL_ERROR_CODE, "No fill"));
                }
            }
        });
    }

    /** Shows a loaded ad; none is ever loaded, so nothing is shown. */
    public boolean show() {
        return false;
    }

    /** Drops the listeners; a load still pending reports nothing. */
    @Override
    public void destroy() {
        destroyed = true;
        adListener = null;
        impressionListener = null;
    }
}
