/*
 * When the popup closes, hides and recycles the shadow overlay through BitmapRecycler and plays
 * the rotate_back animation on the tools button.
 */
package com.lorrelio.loco.activity;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.lorrelio.loco.R;
import com.lorrelio.loco.utils.BitmapRecycler;

class BrowserPopupDismissListener implements PopupWindow.OnDismissListener {
	
	final BrowserActivity activity;
	
	BrowserPopupDismissListener(BrowserActivity activity){
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		BitmapRecycler.hideAndRecycle(activity.shadowView);
		Animation animation = AnimationUtils.loadAnimation(
				activity, R.anim.rotate_back);
		activity.toolsButton.startAnimation(animation);
	}

}
