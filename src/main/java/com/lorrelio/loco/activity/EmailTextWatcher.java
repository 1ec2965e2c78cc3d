/*
 * Watches the email field and logs each change. It shows the clear button only while the latest
 * edit inserted characters.
 */
package com.lorrelio.loco.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

class EmailTextWatcher implements TextWatcher {
	
	final EmailActivity activity;
	
	EmailTextWatcher(EmailActivity activity){
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		Log.e(activity.getLocalClassName(), "afterTextChanged   "+s);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		Log.e(activity.getLocalClassName(), "beforeTextChanged   "+s+"   "+start+"   "+count+"   "+after);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Log.e(activity.getLocalClassName(), "onTextChanged   "+s+"   "+start+"   "+before+"   "+count);
		// count is the number of characters this edit inserted, not the field's length, so any
		// deletion gives 0 and hides the button.
		if(count != 0)
			activity.clearButton.setVisibility(View.VISIBLE);
		else{
			Log.e("test", "count = "+count);
			activity.clearButton.setVisibility(View.INVISIBLE);
		}
	}

}
