/*
 * Keeps one process-wide interstitial ad through a lazily created singleton and tracks its
 * lifecycle in adState. loadAd creates the ad and starts loading it unless the paid flag is
 * stored. The SDK callbacks move the state to loaded or back to idle and log analytics. showAd
 * displays only a loaded ad and then returns to idle. reloadAd starts a new load from idle once
 * more than 30 seconds have passed since lastShownTime. An optional AdLoadListener is told when a
 * load completes.
 */
package com.lorrelio.loco.utils;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.ImpressionListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import com.lorrelio.loco.config.AppConfig;

import java.util.HashMap;

public class InterstitialAdManager implements ImpressionListener, InterstitialAdListener {

    private static InterstitialAdManager instance;
    private InterstitialAd interstitialAd;
    private boolean adsRemoved;
    /**
     * Set both when an ad loads and when one is shown, so the 30-second wait in reloadAd counts
     * from whichever happened last.
     */
    private long lastShownTime;
    // 0 = ad loaded, 1 = loading, 2 = idle
    private int adState = 2;
    private AdLoadListener loadListener;

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public void loadAd(Context context) {

        // The paid flag is read again on each loadAd call, and showAd checks the cached value, so
        // a purchase stops ads from the next load onward.
        adsRemoved = PrefsUtils.getPaidPrefs(context).getBoolean("paid", false);

        if (!adsRemoved) {
            interstitialAd = new InterstitialAd(context, "YOUR_FB_PLACEMENT_ID");

            // Set listeners for the Interstitial Ad
            interstitialAd.setAdListener(this);
            interstitialAd.setImpressionListener(this);

            interstitialAd.loadAd();
            // The state becomes loading right after the request; the SDK callbacks later set it to
            // 0 or 2. When ads are removed, the state is left as it was.
            adState = 1;
        }
        Log.e("test", "isLoading");
    }

    public void reloadAd(Context context) {

        // Acts only from idle (2); a load in progress or a ready ad is left alone.
        if (adState != 1 && adState != 0) {

            // For example, after an ad is shown at t = 0, only a call after t = 30 s reloads;
            // earlier calls return without loading.
            if (now() - lastShownTime > 1000 * 30) {

                if (interstitialAd != null) {
                    Log.e("test", "         isLoading    " + adState);
                    interstitialAd.loadAd();
                    adState = 1;
                } else {
                    // With no ad object yet, falls back to a full loadAd, which also reads the
                    // paid flag again.
                    loadAd(context);
                }
            }
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Log.e("FBAdsManager", "onInterstitialDisplayed--------");
        // Interstitial ad displayed callback
        AnalyticsEvents events = new AnalyticsEvents();
        events.logEvent(events.fbAdsShow);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Interstitial dismissed callback
        Log.e("FBAdsManager", "onInterstitialDismissed");
        // Clears the shared protectEnabled flag once the ad is closed.
        AppConfig.protectEnabled = false;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Ad error callback
        int errorCode = adError.getErrorCode();
        AnalyticsEvents events = new AnalyticsEvents();
        events.setUserId(errorCode + "  " + adError.getErrorMessage());
        events.logEventWithParam(events.fbAdsFailed, new HashMap<>(), "FB-Ads-Failed");

        // Error code 1001 is also logged as a no-fill event.
        if (errorCode == 1001) {
            AnalyticsEvents noFillEvents = new AnalyticsEvents();
            noFillEvents.logEvent(noFillEvents.fbAdsNoFill);
        }

        // Returning to idle lets the next reloadAd try again, subject to the 30-second gap.
        adState = 2;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        AnalyticsEvents events = new AnalyticsEvents();
        events.logEvent(events.fbAdsLoaded);
        // A completed load also restarts the 30-second clock.
        lastShownTime = System.currentTimeMillis();

        adState = 0;
        if (loadListener != null) {
            loadListener.onAdReady();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Ad clicked callback
        AnalyticsEvents events = new AnalyticsEvents();
        events.logEvent("FB-Ads-Clicked");
    }

    public void showAd() {

        // Does nothing unless a loaded ad exists and ads are not removed. After a show the state
        // is idle, so the next reloadAd can fetch another ad.
        if (adState == 0 && !adsRemoved) {
            interstitialAd.show();
            Log.e("test", "isShowing");
            adState = 2;
            lastShownTime = now();
        }
    }

    public void destroyAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        AnalyticsEvents events = new AnalyticsEvents();
        events.logEvent("FB-Ads-Impressed");
        Log.e("test", "onLoggingImpression");
    }

    private long now() {
        return System.currentTimeMillis();
    }

    /**
     * Only one listener is kept; a new one replaces the old, and null turns the callback off.
     */
    public void setLoadListener(AdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

}
