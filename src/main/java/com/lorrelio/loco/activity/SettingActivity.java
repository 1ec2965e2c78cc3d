/*
 * Runs the settings screen. setupUtils scales the padding of the section titles and rows, shows
 * the signed-in email when stored account data allows, restores the wifi-only switch, and attaches
 * listeners. The public methods taking a View have the signature an android:onClick attribute
 * needs, and each one opens another screen, an e-mail app, a billing check or a recover dialog.
 * The "wifi" flag in the "basic_message" preferences is read at setup and written on toggle, and
 * the stored email state decides where the account row leads.
 */
package com.lorrelio.loco.activity;

import java.util.List;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrelio.loco.R;
import com.lorrelio.loco.base.BaseActivity;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.config.FieldIndex;
import com.lorrelio.loco.dialog.DeleteDialog;
import com.lorrelio.loco.utils.ActivityLauncher;
import com.lorrelio.loco.utils.AnalyticsEvents;
import com.lorrelio.loco.utils.EmailMasker;
import com.lorrelio.loco.utils.ExportLauncher;
import com.lorrelio.loco.utils.PrefsUtils;
import com.lorrelio.loco.utils.ScreenScaler;
import com.lorrelio.loco.views.FontTextView;
import com.lorrelio.loco.views.NormalSwitch;
import com.lorrelio.loco.views.ToggleStateChangeListener;

public class SettingActivity extends BaseActivity implements OnClickListener, ToggleStateChangeListener {

	@FieldIndex(index = R.id.tv_setting_email)
    private TextView emailView;
    @FieldIndex(index = R.id.tv_setting_account_title)
    private FontTextView accountTitleView;
    @FieldIndex(index = R.id.ll_email)
    private LinearLayout emailLayout;
    @FieldIndex(index = R.id.ll_update)
    private LinearLayout updateLayout;
    @FieldIndex(index = R.id.title_passcode)
    private FontTextView passcodeTitle;
    @FieldIndex(index = R.id.ll_passcode)
    private LinearLayout passcodeLayout;
    @FieldIndex(index = R.id.title_system)
    private FontTextView systemTitle;
    @FieldIndex(index = R.id.ll_wifi)
    private LinearLayout wifiLayout;
    @FieldIndex(index = R.id.title_other)
    private FontTextView otherTitle;
    @FieldIndex(index = R.id.ll_recover_all)
    private LinearLayout recoverAllLayout;
    @FieldIndex(index = R.id.title_contact)
    private FontTextView contactTitle;
    @FieldIndex(index = R.id.ll_feed)
    private LinearLayout feedLayout;
    @FieldIndex(index = R.id.ll_about)
    private LinearLayout aboutLayout;
    @FieldIndex(index = R.id.switch_wifi_only)
    private NormalSwitch wifiSwitch;
    @FieldIndex(index = R.id.iv_email)
    private ImageView emailIcon;
    
    /**
     * Kept so onClick can dismiss the dialog after an export. It is assigned only in recover_all,
     * so the export case relies on that method having run first.
     */
    DeleteDialog recoverDialog;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, not after it, so the ids in the FieldIndex
		// annotations belong to an inflated layout by the time the base class runs.
		setContentView(R.layout.activity_setting);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setupUtils() {
		super.setupUtils();
		ScreenScaler scaler = new ScreenScaler();
		// The scaled values are 21 for the title insets, 38 for the left inset and 50 for the row
		// insets, all passed through the same ScreenScaler call.
		final int small_top = scaler.scale(21.0F, 1);
		final int left = scaler.scale(38.0F, 1);
		final int small_bottom = scaler.scale(21.0F, 1);
		final int big_top = scaler.scale(50.0F, 1);
		final int big_bottom = scaler.scale(50.0F, 1);
		
		accountTitleView.setPadding(left, small_top, 0, small_bottom);
		passcodeTitle.setPadding(left, small_top, 0, small_bottom);
		systemTitle.setPadding(left, small_top, 0, small_bottom);
		otherTitle.setPadding(left, small_top, 0, small_bottom);
		contactTitle.setPadding(left, small_top, 0, small_bottom);
		
		// The email and feedback rows get no bottom padding, while the other rows get big_bottom
		// below them.
		emailLayout.setPadding(left, big_top, 0, 0);
		updateLayout.setPadding(left, big_top, 0, big_bottom);
		passcodeLayout.setPadding(left, big_top, 0, big_bottom);
		wifiLayout.setPadding(left, big_top, 0, big_bottom);
		recoverAllLayout.setPadding(left, big_top, 0, big_bottom);
		feedLayout.setPadding(left, big_top, 0, 0);
		aboutLayout.setPadding(left, big_top, 0, big_bottom);
		
		// Without a signed-in account, the email text, its colour and its icon stay as the layout
		// sets them.
		if(isSignedIn()){
			EmailMasker.initEmailView(this, emailView, null);
			emailView.setTextColor(getResources().getColor(R.color.popupwindow_bg));
			emailIcon.setImageResource(R.drawable.setting_user_icon);
		}
		
		// When the key has never been stored, the default is true, so the switch starts on.
		// onToggleStateChanged writes the same key.
		boolean wifiOn = PrefsUtils.getPrefs(getApplicationContext(), "basic_message").getBoolean("wifi", true);
		wifiSwitch.setToggleState(wifiOn);
		
		bindListeners();
	}
	
	/**
	 * Both parts must hold. An email of "" with the flag true gives false, and a stored email with
	 * the flag false also gives false.
	 */
	private boolean isSignedIn(){
		SharedPreferences prefs = PrefsUtils.getPrefs(getApplicationContext(), "email");
		String email = prefs.getString("email", null);
		boolean isSignedIn = prefs.getBoolean("isSignedIn", false);
		return email != null && !"".equals(email) && isSignedIn;
	}
	
	private void bindListeners(){
		wifiSwitch.setOnToggleStateChangeListener(this);
		emailLayout.setOnClickListener(this);
	}
	
	public void cantact_us(View v) {
		// protectEnabled is cleared before each hand-off to another screen in this class.
		// recover_all is the exception, since it stays on this screen.
		AppConfig.protectEnabled = false;
		PackageManager packageManager =getPackageManager();
		String vName = null;
		int code = 0;
		try {
			PackageInfo info = packageManager.getPackageInfo(getPackageName(), 0);
			vName = info.versionName;
			code = info.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		Intent email = new Intent(Intent.ACTION_SENDTO);
		email.setData(Uri.parse(getResources().getString(R.string.feed_back_email)));
		email.putExtra(Intent.EXTRA_SUBJECT, "");
		// The device details follow nine blank lines, which leaves empty space above them at the
		// top of the message.
		String text = 
				"\n\n\n\n\n\n\n\n\n"
				+"Product Model: "+Build.BRAND+Build.MODEL
				+",\nSDK: "+Build.VERSION.SDK
				+",\nVersion: "+Build.VERSION.RELEASE
				+"\nApp Version : "+vName+"   "+code;
		email.putExtra(Intent.EXTRA_TEXT, text);
		// A device without an e-mail app has nothing to hand the message to; the screen stays.
		try {
			startActivity(email);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public void back(View v) {
		AppConfig.protectEnabled = false;
		finish();
		overridePendingTransition(R.anim.activity_disappear, R.anim.zoom_out);
	}
	
	public void change_psw(View v) {
		AppConfig.protectEnabled = false;
		Intent intent = new Intent(this,PassCodeActivity.class);
		intent.putExtra(AppConfig.resetPasswordKey,true);
		startActivity(intent);
		overridePendingTransition(R.anim.popup, R.anim.activity_diaplay);
	}
	
	public void upgrade_to_vip(View v) {
		PackageManager packageManager = getPackageManager();
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		List<ResolveInfo> list = packageManager.queryIntentServices(serviceIntent, 0);
		// When no service resolves the billing bind intent, only a toast appears, and
		// protectEnabled is left unchanged.
		if (!list.isEmpty()) {
			AppConfig.protectEnabled = false;
			// The analytics event is logged only while the screen is not locked, but the trial
			// screen opens in either case.
			if (!AppConfig.screenLocked) {
				AnalyticsEvents analyticsEvents = new AnalyticsEvents();
				analyticsEvents.logEvent(analyticsEvents.settingFreeTrialPurchase);
			}
			Intent intent = new Intent(SettingActivity.this, FreetrialActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.popup, R.anim.activity_diaplay);
		} else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_google), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void recover_all(View v) {
		recoverDialog = DeleteDialog.create(this, R.layout.dialog_recover);
		// The static getters are read after create, so they refer to the dialog that create just
		// built.
		DeleteDialog.getBodyView().setText(getResources().getString(R.string.recover_all_body));
		// This activity is the delete button's listener, so a tap on it lands in onClick.
		DeleteDialog.getDeleteButton().setOnClickListener(this);
		DeleteDialog.getCloseButton().setOnClickListener(new SettingCancelListener(this));
		recoverDialog.show();
	}
	
	public void about_us(View v) {
		AppConfig.protectEnabled = false;
		ActivityLauncher.startActivity(this, AboutActivity.class);
	}
	
	public void restore(View v) {
		Toast.makeText(getApplicationContext(),getString(R.string.not_ready),Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onToggleStateChanged(View v, boolean isOn) {
		SharedPreferences preferences = PrefsUtils.getPrefs(getApplicationContext(), "basic_message");
		// Only the wifi-only switch is persisted. Toggles from any other view are ignored.
		switch (v.getId()) {
		case R.id.switch_wifi_only:
			preferences.edit().putBoolean("wifi", isOn).apply();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The flag is cleared before the switch, so every click handled here clears it, including
		// the dialog's delete button.
		AppConfig.protectEnabled = false;
		switch (v.getId()) {
		case R.id.ll_email:
			// Sign-in is checked again on each tap, so a change made on another screen takes
			// effect without rebuilding this one.
			if(isSignedIn()){
				startActivity(new Intent(this, UserSpaceActivity.class));
				overridePendingTransition(R.anim.popup, R.anim.activity_diaplay);
			}else{
				startActivity(new Intent(this, BindEmailActivity.class));
				overridePendingTransition(R.anim.popup, R.anim.activity_diaplay);
			}
			break;
		case R.id.tv_setting_email:
			ActivityLauncher.startActivity(this, BindEmailActivity.class);
			// Finishing here removes the settings screen from the back stack, so returning from
			// BindEmailActivity skips it.
			finish();
			break;
		case R.id.delete_dialog_delete:
			// export all out;
			ExportLauncher.exportAlbums(this);
			recoverDialog.dismiss();
		default:
			break;
		}
		
	}
	
}
