/*
 * Sign-in screen with three entry points: a Facebook button wired through the AWS SignInManager,
 * an email button that opens EmailActivity, and a sign-up link handled by EmailSkipClickListener.
 * The manager gets this activity's results handler. onActivityResult is passed on to the manager,
 * and onResume and onPause to the default AWSMobileClient, so the sign-in flow follows the
 * activity's lifecycle. Each exit first sets AppConfig.protectEnabled to false.
 */
package com.lorrelio.loco.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobile.user.signin.FacebookSignInProvider;
import com.amazonaws.mobile.user.signin.SignInManager;
import com.lorrelio.loco.R;
import com.lorrelio.loco.base.BaseActivity;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.config.FieldIndex;
import com.lorrelio.loco.utils.ActivityLauncher;
import com.lorrelio.loco.views.FontTextView;

public class BindEmailActivity extends BaseActivity{
	
	@FieldIndex(index = R.id.login_sign_up)
	private FontTextView signUpText;
	
	@FieldIndex(index = R.id.guide_point)
	private LinearLayout guideLayout;
	
	private SignInManager signInManager;
	
	String tag = "BindActivity";
	
	public void login(View view){
		AppConfig.protectEnabled = false;
		ActivityLauncher.startActivity(this, EmailActivity.class);
	}
	
	public void back(View view){
		AppConfig.protectEnabled = false;
		finish();
		overridePendingTransition(R.anim.activity_disappear, R.anim.zoom_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register);
		super.onCreate(savedInstanceState);
		
		signInManager = new SignInManager(this);
		// The field ends up holding the manager returned by getSignInProviderManager, so the
		// handler, the button and handleActivityResult below all use that instance.
		signInManager = SignInManager.getSignInProviderManager();
        signInManager.setResultsHandler( this, new SignInResultsHandler(this) );
        signInManager.initializeSignInButton( FacebookSignInProvider.class, findViewById(R.id.login), this );
        
		// The guide strip stays visible only when the launching intent sets isGuide to true; a
		// missing extra counts as false.
		boolean isGuide = getIntent().getBooleanExtra("isGuide", false);
		if (!isGuide) {
			guideLayout.setVisibility(View.GONE);
		}
		
		bindSignUpClick();
	}
	
	private void bindSignUpClick(){
		signUpText.setOnClickListener(new EmailSkipClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		signInManager.handleActivityResult( requestCode, resultCode, data );
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		AWSMobileClient.defaultMobileClient().handleOnResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AWSMobileClient.defaultMobileClient().handleOnPause();
	}
	
}
