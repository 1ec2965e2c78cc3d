/*
 * Callback carrying only the view that raised it, with no state value.
 */
package com.lorrelio.loco.views;

import android.view.View;

public interface ToggleStateStartListener {
    public void onToggleStateStartChange(View v);
}
