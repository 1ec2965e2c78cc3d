/*
 * Confirm handler of the browser's export dialog. It holds both the browser activity and the
 * dialog it closes.
 */
package com.lorrelio.loco.activity;

import android.view.View;

import com.lorrelio.loco.R;
import com.lorrelio.loco.dialog.DeleteDialog;

class BrowserExportClickListener implements View.OnClickListener {

    final BrowserActivity activity;
    final DeleteDialog dialog;

    BrowserExportClickListener(BrowserActivity activity, DeleteDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Confirm button of the export dialog. Leaves select mode: the select button is disabled and
     * dimmed and select-all is hidden. The default bar is shown before the selection is exported.
     */
    @Override
    public void onClick(View v) {
        // Change layout to default
        activity.selecting = false;
        // The select button is made unclickable, not just faded, so no new selection can start
        // until other code enables it again.
        activity.selectText.setClickable(false);
        activity.selectText.setAlpha(0.3f);
        activity.selectText.setTextColor(activity.getResources().getColor(R.color.unselectable));
        activity.selectText.setText(activity.getResources().getString(R.string.select));
        activity.selectAllText.setVisibility(View.GONE);
        activity.backButton.setVisibility(View.VISIBLE);
        activity.bottomTools.setVisibility(View.INVISIBLE); // stay height
        // The bar is reset before exportSelected runs. The dialog is dismissed only after
        // exportSelected returns.
        activity.exportSelected();
        dialog.dismiss();
    }
}
