package com.lorrelio.loco.activity;

import com.lorrelio.loco.utils.AdLoadListener;
import com.lorrelio.loco.utils.InterstitialAdManager;

class AlbumActionListener implements AdLoadListener {

    final AlbumActivity activity;

    AlbumActionListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdReady() {
        // Shows the interstitial as soon as it reports loaded.
        InterstitialAdManager.getInstance().showAd();
    }
}
