/*
 * Closes the free-trial dialog. On first launch it opens the album and finishes; otherwise it
 * turns protectEnabled off and just finishes the activity.
 */
package com.lorrelio.loco.activity;

import android.view.View;

import com.lorrelio.loco.config.AppConfig;

class FreetrialCloseClickListener implements View.OnClickListener {
	
final FreetrialActivity activity;
	
	FreetrialCloseClickListener(FreetrialActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.freeTrialDialog.dismiss();
		if(activity.firstLaunch)
			activity.openAlbumAndFinish();
		else{
			AppConfig.protectEnabled = false;
			activity.finish();
		}
	}

}
