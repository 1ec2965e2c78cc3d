/*
 * Receives a toggle button, its grid position and new checked state.
 */
package com.lorrelio.loco.adapter;

import android.widget.ToggleButton;

public interface CheckChangeListener
{
	public void onCheckChanged(ToggleButton btn, int position, boolean isChecked);
}
