/*
 * Puts the album screen's folder menu back to its resting look when the popup closes, whatever
 * state the popup left it in, so each opening starts from the same view.
 */
package com.lorrelio.loco.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.lorrelio.loco.R;

class AlbumFolderMenuDismissListener implements PopupWindow.OnDismissListener {
	final AlbumActivity albumActivity;

	AlbumFolderMenuDismissListener(final AlbumActivity albumActivity) {
		this.albumActivity = albumActivity;
	}

	@Override
	public void onDismiss() {
		// Re-enables the delete and recover items at full opacity, resets the passcode label, and
		// swaps the rename controls back to the plain folder name.
		albumActivity.deleteLayout.setAlpha(1.0f);
		albumActivity.deleteLayout.setClickable(true);
		albumActivity.recoverLayout.setAlpha(1.0f);
		albumActivity.recoverLayout.setClickable(true);
		// The passcode label goes back to the set-passcode text, whatever it was changed to while
		// the menu was open.
		albumActivity.setPasscodeText.setText(albumActivity.getResources().getString(R.string.popuwindow_set_passcode));

		albumActivity.renameEdit.setVisibility(View.GONE);
		albumActivity.folderNameText.setVisibility(View.VISIBLE);
		albumActivity.renameOkIcon.setVisibility(View.GONE);
		albumActivity.renameIcon.setVisibility(View.VISIBLE);

		// The folder count shows again, the left rename panel hides and the menu list comes back
		// into view, undoing the rename layout.
		albumActivity.folderNumberText.setVisibility(View.VISIBLE);
		albumActivity.renameLeftLayout.setVisibility(View.GONE);
		albumActivity.folderMenuListParent.setVisibility(View.VISIBLE);
		// Remaining work runs on a new thread with DelayedMessageTask, after onDismiss returns.
		new Thread(new DelayedMessageTask(this)).start();
	}
}
