/*
 * Callback for the second digit wheel: it stores the chosen digit string in currentDigits[1] and
 * ignores the numeric value.
 */
package com.lorrelio.loco.activity;

import com.lorrelio.loco.views.WheelCallback;

class FakeDoorSecondSlot extends WheelCallback {
	
	final FakeDoorActivity activity;
	
	FakeDoorSecondSlot(FakeDoorActivity activity){
		this.activity = activity;
	}

	@Override
	public void onEvent(int value, String digit) {
		activity.currentDigits[1] = digit;
	}

}
