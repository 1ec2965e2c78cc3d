/*
 * Google purchase button in the ad dialog. When the package manager reports billing as available,
 * it turns protectEnabled off and starts the purchase flow; otherwise it shows the no_google
 * toast. The ad dialog is dismissed in both cases.
 */
package com.lorrelio.loco.activity;

import android.view.View;
import android.widget.Toast;

import com.lorrelio.loco.R;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.utils.BillingUtils;

class FreetrialGoogleClickListener implements View.OnClickListener {
	
final FreetrialActivity activity;
	
	FreetrialGoogleClickListener(FreetrialActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(BillingUtils.isBillingAvailable(activity.getPackageManager())){
			AppConfig.protectEnabled = false;
			activity.launchPurchase();
		}
		else
			Toast.makeText(
					activity.getApplicationContext(), 
					activity.getResources().getString(R.string.no_google), 
					Toast.LENGTH_SHORT).show();
		
		activity.adDialog.dismiss();
	}

}
