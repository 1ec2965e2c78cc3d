/*
 * Listener for container refreshes from Google Tag Manager; it only logs the new version and
 * leaves the container as it is.
 */
package com.lorrelio.loco.utils;

import android.util.Log;

import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Told when a newer tag manager container is available. The app registers no macro or tag
 * callbacks on a container, so a new one is taken as it is.
 */
public class TagManagerCallback implements ContainerHolder.ContainerAvailableListener {

    @Override
    public void onContainerAvailable(ContainerHolder containerHolder, String containerVersion) {
        Log.d("TagManagerCallback", "container version " + containerVersion + " available");
        // The holder's current container is passed on untouched.
        ignoreContainer(containerHolder.getContainer());
    }

    /**
     * Leaves the container as it is: there are no callbacks to register on it.
     */
    public static void ignoreContainer(Container container) {
        // Logs the container's string form; nothing else is done with it.
        Log.d("TagManagerCallback", "no callbacks registered on " + container);
    }
}
