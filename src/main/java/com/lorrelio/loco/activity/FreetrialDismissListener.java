/*
 * Dialog dismiss listener with an empty onDismiss; it keeps the activity reference but does
 * nothing when a dialog closes.
 */
package com.lorrelio.loco.activity;

import android.content.DialogInterface;

class FreetrialDismissListener implements DialogInterface.OnDismissListener {
	
	final FreetrialActivity activity;
	
	FreetrialDismissListener(FreetrialActivity activity){
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}

}
