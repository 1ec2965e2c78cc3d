/*
 * Dismiss listener for the single-photo viewer's folder popup, holding the title view it resets
 * and the activity.
 */
package com.lorrelio.loco.activity;

import android.widget.PopupWindow;

import com.lorrelio.loco.R;
import com.lorrelio.loco.views.FontTextView;

class SingleBrowserDismissListener implements PopupWindow.OnDismissListener {
    final FontTextView titleView;
    final SingleBrowserActivity singleBrowserActivity;

    SingleBrowserDismissListener(final SingleBrowserActivity singleBrowserActivity,
                                 final FontTextView titleView) {
        // The activity is used only to resolve the move_to string.
        this.singleBrowserActivity = singleBrowserActivity;
        this.titleView = titleView;
    }

    @Override
    public void onDismiss() {
        // Resets the title to move_to whenever the folder popup closes, however it was closed.
        titleView.setText(singleBrowserActivity.getString(R.string.move_to));
    }
}
