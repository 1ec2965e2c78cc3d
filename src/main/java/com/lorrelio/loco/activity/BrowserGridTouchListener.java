/*
 * Clears BrowserActivity.needsReload on any touch of the grid without consuming the touch, so
 * scrolling and clicks behave as normal.
 */
package com.lorrelio.loco.activity;

import android.view.MotionEvent;
import android.view.View;

class BrowserGridTouchListener implements View.OnTouchListener {
	
	final BrowserActivity activity;
	
	BrowserGridTouchListener(BrowserActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch event clears needsReload; returning false lets the view handle the event as
		// usual.
		activity.needsReload = false;
		return false;
	}

}
