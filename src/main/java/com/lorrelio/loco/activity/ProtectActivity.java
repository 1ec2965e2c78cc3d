/*
 * Hosts an UnprotectFragment in ll_body, which gets a ProtectFragmentSwitcher for this activity.
 * On entry it logs a tutorial analytics event unless the screen is locked. It also registers
 * itself with LocoApplication, and the back key exits the app only on a quick double press while
 * the fragment is hidden.
 */
package com.lorrelio.loco.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.lorrelio.loco.LocoApplication;
import com.lorrelio.loco.R;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.fragment.UnprotectFragment;
import com.lorrelio.loco.utils.AnalyticsEvents;
import com.lorrelio.loco.utils.ImportStatsLogger;

public class ProtectActivity extends FragmentActivity {

	public static int protectState = 0;
	private long lastBackPressTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protect);

		if (!AppConfig.screenLocked) {
			AnalyticsEvents analytics = new AnalyticsEvents();
			analytics.logEvent(analytics.tutorialScanAndImportEnter);
		}
		
		// Registered with LocoApplication, whose exitApp is what the back handler calls.
		LocoApplication.getInstance().addActivity(this);

		UnprotectFragment unprotectFragment = new UnprotectFragment(
				new ProtectFragmentSwitcher(this));
		getSupportFragmentManager().beginTransaction().replace(R.id.ll_body, unprotectFragment)
				.commit();
	}

	// MARK: - Override Methods
	// Handles back button pressed when unlocking the app
	@Override
	public void onBackPressed() {
		
		// If the unprotect fragment is still up, ignore the back press
		if(!UnprotectFragment.visible) {
			long currentTime = System.currentTimeMillis();
			// Here the second press must come within 500 ms, much tighter than the 2000 ms on the
			// unlock screen. A press 400 ms after the first exits, while one 600 ms later shows
			// the toast again.
			if (currentTime - lastBackPressTime > 500) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();
				lastBackPressTime = currentTime;
			} else {
				ImportStatsLogger.logImportStats(getApplicationContext());
				LocoApplication.getInstance().exitApp();
			}
		}
	}

}
