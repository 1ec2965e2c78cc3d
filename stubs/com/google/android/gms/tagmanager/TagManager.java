/*
 * Stand-in for Google Tag Manager (com.google.android.gms.tagmanager): loads a container.
 * Offline: nothing is downloaded, so every load succeeds with an empty container.
 */
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class TagManager {
    private static TagManager instance;

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager();
        }
        return instance;
    }

    /** Loads the container with the given id; defaultContainerResourceId -1 means none. */
    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId,
            int defaultContainerResourceId) {
        final Container container = new Container();
        return new PendingResult<ContainerHolder>(new ContainerHolder() {
            @Override
            public Container getContainer() {
                return container;
            }

            @Override
            public Status getStatus() {
                return new Status(0);
            }

            @Override
            public void setContainerAvailableListener(ContainerAvailableListener listener) {
            }
        });
    }
}
