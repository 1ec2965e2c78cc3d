/*
 * Dismiss button of the ad dialog: it closes adDialog and does nothing else, so no purchase is
 * started.
 */
package com.lorrelio.loco.activity;

import android.view.View;

class FreetrialDismissClickListener implements View.OnClickListener {
	
	final FreetrialActivity activity;
	
	FreetrialDismissClickListener(FreetrialActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.adDialog.dismiss();
	}

}
