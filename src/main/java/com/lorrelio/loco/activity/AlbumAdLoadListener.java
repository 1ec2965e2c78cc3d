/*
 * Load callback that shows the interstitial through the InterstitialAdManager singleton the moment
 * it is ready, with no further check.
 */
package com.lorrelio.loco.activity;

import com.lorrelio.loco.utils.AdLoadListener;
import com.lorrelio.loco.utils.InterstitialAdManager;

class AlbumAdLoadListener implements AdLoadListener {

    final AlbumActivity activity;

    AlbumAdLoadListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdReady() {
        // Shows the interstitial as soon as it reports loaded.
        InterstitialAdManager.getInstance().showAd();
    }
}
