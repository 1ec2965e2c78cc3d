package com.lorrelio.loco.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorrelio.loco.R;
import com.lorrelio.loco.base.BaseActivity;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.config.FieldIndex;
import com.lorrelio.loco.utils.PrefsUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailActivity extends BaseActivity implements View.OnClickListener {

	@FieldIndex(index = R.id.edit_text_e_mail)
	private EditText emailInput;

	@FieldIndex(index = R.id.iv_clear)
	ImageView clearButton;

	@FieldIndex(index = R.id.ll_error)
	LinearLayout errorLayout;

	private SharedPreferences prefs;

	EmailHandler handler;
	ProgressDialog progressDialog;
	
	String email;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.activity_email);
		super.onCreate(savedInstanceState);
		
		handler = new EmailHandler(this);
		
		// The keyboard is forced open whenever this window shows.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		
		prefs = PrefsUtils.getPrefs(getApplicationContext(), "email");
		// An address saved in the "email" preferences is pre-filled; null means none was saved.
		String savedEmail = prefs.getString("email", null);
		if (savedEmail != null) {
			emailInput.setText(savedEmail);
		}
	}

	@Override
	protected void setupUtils() {
		super.setupUtils();
		
		clearButton.setOnClickListener(this);

		addEmailWatcher();
	}

	private void addEmailWatcher(){
		emailInput.addTextChangedListener(new EmailTextWatcher(this));
	}

	public boolean isValidEmail(String emailAddress) {
		String regex = "^[a-z0-9A-Z](([-|\\.]_?|_)?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		// Local part: at least two letters and digits, optionally separated by '-', '|' or '.' (each may be
		// followed by '_') or by '_', ending in a letter or digit. No run of letters can be split two ways,
		// so a long address that fails is rejected at once.
		// Domain: labels of letters and digits (inner hyphens allowed), then a top-level domain of at least two letters.
		Pattern p = Pattern
				.compile(regex);
		Matcher m = p.matcher(emailAddress);
		return m.matches();
	}

	public void go(View view) {
		email = emailInput.getText().toString();

		// Empty or malformed input shows the error row and sends message 0 to the handler; no
		// background work starts.
		if (email.equals("") || isValidEmail(email) == false) {
			errorLayout.setVisibility(View.VISIBLE);

			Message msg = Message.obtain();
			msg.what = 0;
			handler.sendMessage(msg);
		}else {
		
			// Indeterminate and not cancelable, so the user cannot dismiss it; it stays until
			// closed in code.
			progressDialog = ProgressDialog.show(this, "Loading...", "Please wait...", true, false);
			// Start Lengthy Operation in Background
			
			new Thread(new EmailLoginRunnable(this)).start();
		}

	}

	public void showToast(String string){
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}
	
	public void back(View view) {
		AppConfig.protectEnabled = false;
		finish();
		overridePendingTransition(R.anim.activity_diaplay, R.anim.zoom_out);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_clear:
			if (emailInput.getText().toString() != null) {
				emailInput.setText("");
			}
			break;
		}

	}
	
	/**
	 * Finishes without the exit animation that back uses.
	 */
	public void skip(View view){
		AppConfig.protectEnabled = false;
		finish();
	}

}
