/*
 * NormalSwitch calls this on release when its state changes, before storing the new state.
 */
package com.lorrelio.loco.views;

import android.view.View;

public interface ToggleStateChangeListener {

    public void onToggleStateChanged(View v, boolean state);
}
