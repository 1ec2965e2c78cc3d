/*
 * Keeps the photo counter and the static currentPosition in step with the viewer's selected page;
 * the scroll callbacks do nothing.
 */
package com.lorrelio.loco.activity;

import android.util.Log;

class SingleBrowserPageListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final SingleBrowserActivity singleBrowserActivity;

    SingleBrowserPageListener(final SingleBrowserActivity singleBrowserActivity){
        this.singleBrowserActivity = singleBrowserActivity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Log.e("AlbumViewPager", "" + position);

        if (singleBrowserActivity.viewPager.getAdapter() != null) {
            int count = singleBrowserActivity.viewPager.getAdapter().getCount();
            // The counter is one-based: position 0 of 12 pages shows "1/12".
            String text = position + 1 + "/" + count;
            singleBrowserActivity.photoCount.setText(text);
            SingleBrowserActivity.currentPosition = position;
        } else {
            // With no adapter the counter shows 0/0 and currentPosition keeps its old value, so a
            // later move or delete still targets the last selected page.
            singleBrowserActivity.photoCount.setText("0/0");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
