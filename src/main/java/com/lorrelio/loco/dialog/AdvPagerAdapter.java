package com.lorrelio.loco.dialog;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Views are built once and reused; each is added when its page is created and removed when it is
 * destroyed.
 */
class AdvPagerAdapter extends PagerAdapter {
    final     AdvertisementDialog dialog;
    private List<View> views;

    public AdvPagerAdapter(AdvertisementDialog dialog,List<View> views) {
        this.dialog=dialog;
        this.views = views;
    }

    public int getCount() {
        // A null or empty list gives zero pages.
        return views == null || views.size() <= 0 ? 0 : views.size();
    }

    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so identity comparison is enough.
        return view == object;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = views.get(position);
        container.removeView(view);
    }

}
