/*
 * Callback taking a view and its new toggled state.
 */
package com.lorrelio.loco.views;

import android.view.View;

public interface ToggleListener {
	public void onToggle(View v, boolean toggled);
}
