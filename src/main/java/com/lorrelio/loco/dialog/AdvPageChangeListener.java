package com.lorrelio.loco.dialog;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.lorrelio.loco.R;

/**
 * Keeps the title, body text and dot indicator in step with the selected page.
 */
class AdvPageChangeListener implements ViewPager.OnPageChangeListener {
    final AdvertisementDialog dialog;

    AdvPageChangeListener(AdvertisementDialog advertisementDialog) {
        this.dialog = advertisementDialog;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position also indexes titleTexts and bodyTexts, so these must cover every page.
        dialog.titleView.setText(dialog.getContext().getString(dialog.titleTexts[position]));
        dialog.bodyView.setText(dialog.getContext().getString(dialog.bodyTexts[position]));
        //设置相应的小圆点
        ((ImageView)dialog.pointsContainer.getChildAt(dialog.currentPage)).setImageResource(R.drawable.guidance_page_default);
        ((ImageView)dialog.pointsContainer.getChildAt(position)).setImageResource(R.drawable.guidance_page_current);
        // Updated last because it names the dot to reset on the next page change.
        dialog.currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
