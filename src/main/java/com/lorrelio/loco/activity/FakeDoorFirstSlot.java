/*
 * Callback for the first of four digit wheels: it stores the chosen digit string in
 * currentDigits[0] and ignores the numeric value.
 */
package com.lorrelio.loco.activity;

import com.lorrelio.loco.views.WheelCallback;

class FakeDoorFirstSlot extends WheelCallback {
	
	final FakeDoorActivity activity;
	
	FakeDoorFirstSlot(FakeDoorActivity activity){
		this.activity = activity;
	}

	@Override
	public void onEvent(int value, String digit) {
		activity.currentDigits[0] = digit;
	}

}
