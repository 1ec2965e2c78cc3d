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

    /**
     * In select mode the toggle adds or removes the item at position; otherwise it opens that item
     * in SingleBrowserActivity.
     */
    @Override
    public void onCheckChanged(ToggleButton tb, int position, boolean play) {
        if (activity.selectMode) {
            if (!play) {
                for (int i = 0; i < activity.selectedItems.size(); i++) {
                    // Items are matched by path, and only the first match is removed.
                    if (activity.selectedItems.get(i).getPath().equals(activity.items.get(position).getPath())) {
                        activity.selectedItems.remove(i);
                        break;
                    }
                }
                // An empty selection resets the select-all button to its select state.
                if (activity.selectedItems.size() == 0) {
                    activity.selectAllButton.setText(activity.getString(R.string.select_all));
                    activity.allSelected = false;
                }
                if (activity.selectedItems.size() == activity.items.size()) {
                    activity.selectAllButton.setText(activity.getString(R.string.deselect));
                    activity.allSelected = true;
                }
            } else {
                activity.selectedItems.add(activity.items.get(position));
            }
            activity.refreshGrid();
            // coverIndex is static, so the last toggled position is shared across BrowserActivity
            // instances.
            BrowserActivity.coverIndex = position;
        } else {
            // Clear the checked state
            tb.setChecked(false);
            // Cleared before launching another activity, as the other in-app launches also do.
            AppConfig.protectEnabled = false;
            Intent intent = new Intent(activity, SingleBrowserActivity.class);
            // These extra keys must match the ones SingleBrowserActivity reads.
            intent.putExtra("position", position);
            intent.putExtra("browser_position", activity.browserPosition);
            intent.putExtra("bucketname", activity.bucketNameText.getText().toString());
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_disappear, R.anim.activity_diaplay);
        }
    }
}
