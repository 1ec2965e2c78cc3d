/*
 * Callback that the interstitial manager calls once an ad finishes loading.
 */
package com.lorrelio.loco.utils;

public interface AdLoadListener {
    void onAdReady();
}
