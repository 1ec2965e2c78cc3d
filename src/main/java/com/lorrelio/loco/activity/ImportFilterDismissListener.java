/*
 * Resets the import screen when its folder popup closes: thumbnails are switched off in AppConfig,
 * the title shows again, the new-folder panel hides, the folder list shows and the shadow goes
 * away.
 */
package com.lorrelio.loco.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.views.FontTextView;

class ImportFilterDismissListener implements PopupWindow.OnDismissListener {
    final ImportActivity importActivity;
    final FontTextView textView;
    final LinearLayout panel;

    ImportFilterDismissListener(final ImportActivity importActivity,
                                final FontTextView textView,
                                final LinearLayout panel) {
        this.importActivity = importActivity;
        this.textView = textView;
        this.panel = panel;
    }

    @Override
    public void onDismiss() {
        // AppConfig.thumbnailsEnabled is a static flag, so turning it off here is seen by every
        // screen that reads it, not only this one.
        AppConfig.thumbnailsEnabled = false;
        textView.setVisibility(View.VISIBLE);
        panel.setVisibility(View.GONE);
        importActivity.folderListLayout.setVisibility(View.VISIBLE);
        importActivity.shadowView.setVisibility(View.GONE);
    }
}
