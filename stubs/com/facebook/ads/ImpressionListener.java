/*
 * Stand-in for Facebook Audience Network (com.facebook.ads): told when an ad's impression is
 * logged. Offline: no ad fills, so it is never called.
 */
package com.facebook.ads;

public interface ImpressionListener {

    void onLoggingImpression(Ad ad);
}
