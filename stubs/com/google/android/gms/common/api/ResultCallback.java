/*
 * Stand-in for Google Play services (com.google.android.gms.common.api): the callback of a
 * pending result. Offline: nothing is loaded from any server.
 */
package com.google.android.gms.common.api;

/**
 * Receives a result when it is ready.
 */
public interface ResultCallback<R> {

    void onResult(R result);
}
