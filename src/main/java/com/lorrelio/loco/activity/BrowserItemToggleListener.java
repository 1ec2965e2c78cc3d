/*
 * Reacts to an item's toggle in the browser grid in one of two modes, chosen by
 * activity.selecting. In selection mode it adds or removes the entry at that position in
 * selectedEntries, updates the select-all label and allSelected from the count, refreshes the
 * bottom buttons and records the position as coverIndex. Otherwise it resets the toggle and opens
 * SingleBrowserActivity at that position.
 */
package com.lorrelio.loco.activity;

import android.content.Intent;
import android.widget.ToggleButton;

import com.lorrelio.loco.R;
import com.lorrelio.loco.adapter.CheckChangeListener;
import com.lorrelio.loco.config.AppConfig;

class BrowserItemToggleListener implements CheckChangeListener {

    final BrowserActivity activity;

    BrowserItemToggleListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckChanged(ToggleButton tb, int position, boolean play) {
        if (activity.selecting) {
            if (!play) {
                // Entries are matched by path rather than by object, and only the first match is
                // removed.
                for (int i = 0; i < activity.selectedEntries.size(); i++) {
                    if (activity.selectedEntries.get(i).getPath().equals(activity.fileEntries.get(position).getPath())) {
                        activity.selectedEntries.remove(i);
                        break;
                    }
                }
                // Only an empty selection resets the label to select_all. Removing one item from a
                // full selection of 5 leaves 4, so neither check matches and the deselect label
                // stays.
                if (activity.selectedEntries.size() == 0) {
                    activity.selectAllText.setText(activity.getString(R.string.select_all));
                    activity.allSelected = false;
                }
            } else {
                activity.selectedEntries.add(activity.fileEntries.get(position));
            }
            // Selecting the last item one by one switches the select-all button to deselect.
            if (activity.selectedEntries.size() == activity.fileEntries.size()) {
                activity.selectAllText.setText(activity.getString(R.string.deselect));
                activity.allSelected = true;
            }
            activity.updateBottomButtons();
            BrowserActivity.coverIndex = position;
        } else {
            // Clear the checked state
            tb.setChecked(false);
            AppConfig.protectEnabled = false;
            // The extras passed on are position, browser_position and bucketname. bucketname is
            // read from the text currently shown in nameText.
            Intent intent = new Intent(activity, SingleBrowserActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("browser_position", activity.position);
            intent.putExtra("bucketname", activity.nameText.getText().toString());
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_disappear, R.anim.activity_diaplay);
        }
    }
}
