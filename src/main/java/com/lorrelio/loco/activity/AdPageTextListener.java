/*
 * Both callbacks come down to AlbumActivity.updateSwitchText with a page index, one when the
 * dialog first shows and one on each page change.
 */
package com.lorrelio.loco.activity;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;

import com.lorrelio.loco.dialog.AdvertisementDialog;

/**
 * Keeps the ad dialog's button text for the page shown, when the dialog opens and whenever its
 * page changes, so the button never offers to enable a feature that is not paid for.
 */
class AdPageTextListener extends ViewPager.SimpleOnPageChangeListener
        implements DialogInterface.OnShowListener {

    final AlbumActivity activity;

    AdPageTextListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // No page change has fired yet when the dialog shows, so the current page is read from the
        // dialog itself. The cast needs the dialog to be an AdvertisementDialog.
        activity.updateSwitchText(((AdvertisementDialog) dialog).getCurrentPage());
    }

    @Override
    public void onPageSelected(int position) {
        activity.updateSwitchText(position);
    }
}
