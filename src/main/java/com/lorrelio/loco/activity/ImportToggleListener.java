/*
 * Reacts to a grid toggle on the import screen by adding or removing the media item at that
 * position from the shared selection, then refreshing the activity's buttons. While
 * AppConfig.dialogShown is set, the selection is left untouched, the toggle is forced back off and
 * a toast shows the importing message.
 */
package com.lorrelio.loco.activity;

import android.widget.Toast;
import android.widget.ToggleButton;

import com.lorrelio.loco.R;
import com.lorrelio.loco.adapter.CheckChangeListener;
import com.lorrelio.loco.config.AppConfig;

class ImportToggleListener implements CheckChangeListener {
    final ImportActivity importActivity;

    ImportToggleListener(final ImportActivity importActivity) {
        this.importActivity = importActivity;
    }

    @Override
    public void onCheckChanged(ToggleButton toggleButton, int position, boolean isChecked) {
        if (!AppConfig.dialogShown) {
            if (isChecked) {
                // Selection lives in the shared AppConfig.intruderEntries list; ImportScreenHandler
                // later logs and totals its size when the import finishes.
                AppConfig.intruderEntries.add(importActivity.mediaItems
                        .get(position));
            } else {
                AppConfig.intruderEntries.remove(importActivity.mediaItems
                        .get(position));
            }

            // The buttons are refreshed only on this branch, where the selection has actually
            // changed.
            importActivity.updateButtons();
        } else {
            toggleButton.setChecked(false);
            Toast.makeText(importActivity.getApplicationContext(),
                    importActivity.getString(R.string.importing),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
