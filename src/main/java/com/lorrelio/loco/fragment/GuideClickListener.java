/*
 * Logs the tap under the host activity's name, then moves GuideActivity's static view pager to
 * index 1, the second page; the fragment must be attached when the click arrives.
 */
package com.lorrelio.loco.fragment;

import android.util.Log;
import android.view.View;

import com.lorrelio.loco.activity.GuideActivity;

class GuideClickListener implements View.OnClickListener {
    final GuideFragment fragment;

    GuideClickListener(GuideFragment guideFragment) {
        fragment = guideFragment;
    }

    @Override
    public void onClick(View v) {
        Log.e(fragment.getActivity().getLocalClassName(),"click");
        GuideActivity.viewPager.setCurrentItem(1);
    }
}
