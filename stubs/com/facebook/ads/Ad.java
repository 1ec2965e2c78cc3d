/*
 * Stand-in for Facebook Audience Network (com.facebook.ads): an ad. Offline: no ad ever fills.
 */
package com.facebook.ads;

/**
 * An ad that can be loaded and destroyed.
 */
public interface Ad {

    void loadAd();

    void destroy();
}
