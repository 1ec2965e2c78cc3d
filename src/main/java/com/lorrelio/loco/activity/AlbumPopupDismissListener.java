/*
 * Restores the album screen after its popup closes: the dimming shadow view is hidden and the
 * add-menu button plays the rotate_back animation, with both views read from the activity on each
 * dismiss.
 */
package com.lorrelio.loco.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.lorrelio.loco.R;

class AlbumPopupDismissListener implements PopupWindow.OnDismissListener {
	final AlbumActivity albumActivity;

	AlbumPopupDismissListener(AlbumActivity albumActivity) {
		this.albumActivity = albumActivity;
	}

	@Override
	public void onDismiss() {
		albumActivity.shadowView.setVisibility(View.GONE);
		final Animation animation = AnimationUtils.loadAnimation(albumActivity, R.anim.rotate_back);
		albumActivity.addMenuButton.startAnimation(animation);
	}
}
