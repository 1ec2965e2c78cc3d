/*
 * Shows the installed app's version name and version code, and routes taps either to closing the
 * screen or to a web page, passing case 1 for privacy and case 2 for terms. The version is read in
 * the setupUtils hook from the package's own PackageInfo. Every navigation path first sets the
 * shared AppConfig.protectEnabled flag to false, then finishes or starts an activity with a custom
 * transition animation.
 */
package com.lorrelio.loco.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrelio.loco.R;
import com.lorrelio.loco.base.BaseActivity;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.config.FieldIndex;

public class AboutActivity extends BaseActivity{
	
	@FieldIndex(index = R.id.version_name)
	private TextView versionNameView;
	
	@FieldIndex(index = R.id.version_code)
	private TextView versionCodeView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about);
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	protected void setupUtils() {
		super.setupUtils();
		
		PackageManager manager = getPackageManager();
		try {
			// Flag 0 asks for no extra sections, which is enough because only versionName and
			// versionCode are read.
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			String versionName = info.versionName;
			int versionCode = info.versionCode;
			versionCodeView.setText(versionName);
			versionNameView.setVisibility(View.VISIBLE);
			versionNameView.setText(String.format("Version Code : %d", versionCode));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}

	public void back(View view){
		AppConfig.protectEnabled = false;
		finish();
		overridePendingTransition(R.anim.activity_disappear, R.anim.zoom_out);
	}
	
	public void privacy(View view){
		openWebView(1);
	}
	
	public void terms_of_us(View view){
		openWebView(2);
	}
	
	private void openWebView(int termCase){
		AppConfig.protectEnabled = false;
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("case", termCase);
		startActivity(intent);
		overridePendingTransition(R.anim.zoom_in, R.anim.activity_diaplay);
	}
	
	
}
