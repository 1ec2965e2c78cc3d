/*
 * Records where a touch went down on the guide. On release, when the finger moved left on the last
 * page, it opens ProtectActivity and finishes the guide.
 */
package com.lorrelio.loco.activity;

import android.view.MotionEvent;
import android.view.View;

import com.lorrelio.loco.utils.ActivityLauncher;

import java.util.List;

class GuideTouchListener implements View.OnTouchListener {

	final GuideActivity guideActivity;
	final List pages;

	GuideTouchListener(GuideActivity activity, List pages) {
		this.guideActivity = activity;
		this.pages = pages;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			guideActivity.touchDownX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			// swiping left on the last page leaves the guide
			if (guideActivity.currentPage == pages.size() - 1
					&& (guideActivity.touchDownX - event.getX()) > 0) {
				ActivityLauncher.startActivity(guideActivity, ProtectActivity.class);
				guideActivity.finish();
			}
			break;
		}
		
		// Returning false leaves the event unconsumed, so paging still happens.
		return false;
	}

}
