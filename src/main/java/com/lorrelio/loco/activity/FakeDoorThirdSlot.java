/*
 * Callback for the third digit wheel: it stores the chosen digit string in currentDigits[2] and
 * ignores the numeric value.
 */
package com.lorrelio.loco.activity;

import com.lorrelio.loco.views.WheelCallback;

class FakeDoorThirdSlot extends WheelCallback {
	
	final FakeDoorActivity activity;
	
	FakeDoorThirdSlot(FakeDoorActivity activity){
		this.activity = activity;
	}

	@Override
	public void onEvent(int value, String digit) {
		activity.currentDigits[2] = digit;
	}

}
