/*
 * Static slot for the loaded ContainerHolder; each call to setTagContainer replaces the holder
 * held before.
 */
package com.lorrelio.loco.utils;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Keeps the tag manager's container holder once it has loaded, for the whole app.
 */
public class TagManagerHolder {
    private static ContainerHolder tagContainer;

    public static void setTagContainer(ContainerHolder containerHolder) {
        tagContainer = containerHolder;
    }
}
