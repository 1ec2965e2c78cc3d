/*
 * Stand-in for Google Tag Manager (com.google.android.gms.tagmanager): holds the loaded
 * container. Offline: nothing is loaded from any server.
 */
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Status;

/**
 * Holds a container and the status of its load, and tells a listener of newer containers.
 */
public interface ContainerHolder {

    Container getContainer();

    Status getStatus();

    void setContainerAvailableListener(ContainerAvailableListener listener);

    /**
     * Told when a newer container version is available.
     */
    interface ContainerAvailableListener {

        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }
}
