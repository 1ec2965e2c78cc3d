/*
 * Confirms a delete from a DeleteDialog in the browser. It first leaves select mode: the select
 * label is disabled, dimmed and reset, select-all and the bottom tools are hidden and the back
 * button is shown. Only then does it run the activity's delete and dismiss the dialog.
 */
package com.lorrelio.loco.activity;

import android.view.View;

import com.lorrelio.loco.R;
import com.lorrelio.loco.dialog.DeleteDialog;

class BrowserDeleteClickListener implements View.OnClickListener {
	
	final BrowserActivity activity;
	final DeleteDialog dialog;
	
	BrowserDeleteClickListener(BrowserActivity activity,
							DeleteDialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		activity.selecting = false;
		activity.selectText.setClickable(false);
		activity.selectText.setAlpha(0.3f);
		activity.selectText.setTextColor(
				activity.getResources().getColor(R.color.unselectable));
		activity.selectText.setText(
				activity.getResources().getString(R.string.select));
		activity.selectAllText.setVisibility(View.GONE);
		activity.backButton.setVisibility(View.VISIBLE);
		activity.bottomTools.setVisibility(View.INVISIBLE);
		activity.delete();
		dialog.dismiss();
	}

}
