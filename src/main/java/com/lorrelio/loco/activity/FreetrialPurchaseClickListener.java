/*
 * Purchase button of the free-trial dialog. When the screen is not locked, it first logs an
 * analytics event. If EmailMasker reports the disguise as paid, a has_paid toast replaces the
 * purchase; otherwise launchPurchase runs. The free-trial dialog is dismissed either way, and
 * protectEnabled is left unchanged.
 */
package com.lorrelio.loco.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lorrelio.loco.R;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.utils.AnalyticsEvents;
import com.lorrelio.loco.utils.EmailMasker;

class FreetrialPurchaseClickListener implements View.OnClickListener {
	
final FreetrialActivity activity;
	
	FreetrialPurchaseClickListener(FreetrialActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(!AppConfig.screenLocked){
			AnalyticsEvents events = new AnalyticsEvents();
			events.logEvent(events.tutorialFreeTrialNotNowPurchase);
		}
		if(EmailMasker.isDisguisePaid(activity)){
			Log.e(activity.getLocalClassName(), "start");
			Toast.makeText(
					activity.getApplicationContext(),
					activity.getString(R.string.has_paid),
					Toast.LENGTH_SHORT).show();
		}
		else
			activity.launchPurchase();
		activity.freeTrialDialog.dismiss();
	}

}
