/*
 * Dismiss handler for the browser's folder popup. It is given the popup's label and move layout so
 * it can reset them, and it reads folderMode on the activity to tell whether a move was under way.
 */
package com.lorrelio.loco.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lorrelio.loco.R;
import com.lorrelio.loco.views.FontTextView;

/**
 * On folder popup dismiss, an active move ends and the selection is cleared. The popup is always
 * reset to its "move to" label.
 */
class BrowserFolderPopupDismissListener implements PopupWindow.OnDismissListener {
	
	final BrowserActivity activity;
	final FontTextView label;
	final LinearLayout layout;
	
	BrowserFolderPopupDismissListener(BrowserActivity activity,
							FontTextView label,
							LinearLayout layout){
		this.activity = activity;
		this.label = label;
		this.layout = layout;
	}

	@Override
	public void onDismiss() {
		// In folder mode the screen goes back to plain browsing. Select mode ends, the select
		// button is enabled at full opacity, and the file list is reloaded.
		if(activity.folderMode){
			activity.selecting = false;
			// The adapter gets the same cleared list, so both hold one selection before the
			// redraw.
			activity.selectedEntries.clear();
			activity.gridAdapter.importItems = activity.selectedEntries;
			activity.gridAdapter.notifyDataSetChanged();
			activity.selectText.setClickable(true);
			activity.selectText.setText(
						activity.getResources().getString(R.string.select));
			activity.selectText.setTextColor(
					activity.getResources().getColor(R.color.popupwindow_bg));
			activity.selectText.setAlpha(1f);
			activity.selectAllText.setVisibility(View.GONE);
			activity.backButton.setVisibility(View.VISIBLE);
			// shadowView is hidden here and again below; the second call covers the path where
			// folderMode is false.
			activity.shadowView.setVisibility(View.GONE);
			activity.reloadAllFiles();
		}
			// These run whether or not a move was active, so the move bar is hidden on both paths.
			label.setText(R.string.move_to);
			label.setVisibility(View.VISIBLE);
			layout.setVisibility(View.GONE);
			activity.toolsButton.setVisibility(View.VISIBLE);
			activity.shadowView.setVisibility(View.GONE);
			
	}

}
