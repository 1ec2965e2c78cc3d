/*
 * Only the open event does anything: slide, close and state-change callbacks are empty. Closing
 * the menu therefore leaves DIYSwitch.dragEnabled as it was.
 */
package com.lorrelio.loco.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.lorrelio.loco.views.DIYSwitch;

/**
 * Listens to the album screen's side menu, which holds the feature switches.
 */
class AlbumDrawerListener implements DrawerLayout.DrawerListener {

    final AlbumActivity activity;

    AlbumDrawerListener(AlbumActivity activity) {
        this.activity = activity;
    }

    /**
     * Called repeatedly while the drawer is dragged; it is left empty, so sliding does no work
     * here.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    /**
     * An unpaid switch stops switch dragging while the ad dialog shows, and AlbumAdDismissListener
     * turns it back on only if the menu is still open. Opening the menu turns it on in every
     * other case, so the switches can be dragged whenever they are on screen.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        DIYSwitch.dragEnabled = true;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
