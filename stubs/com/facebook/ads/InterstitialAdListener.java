/*
 * Stand-in for Facebook Audience Network (com.facebook.ads): the listener of an interstitial ad.
 * Offline: only onError is ever called (no fill).
 */
package com.facebook.ads;

public interface InterstitialAdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
