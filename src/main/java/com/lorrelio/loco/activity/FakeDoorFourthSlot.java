/*
 * Callback for the fourth digit wheel: it stores the chosen digit string in currentDigits[3] and
 * ignores the numeric value.
 */
package com.lorrelio.loco.activity;

import com.lorrelio.loco.views.WheelCallback;

class FakeDoorFourthSlot extends WheelCallback {
	
	final FakeDoorActivity activity;
	
	FakeDoorFourthSlot(FakeDoorActivity activity){
		this.activity = activity;
	}

	@Override
	public void onEvent(int value, String digit) {
		activity.currentDigits[3] = digit;
	}

}
