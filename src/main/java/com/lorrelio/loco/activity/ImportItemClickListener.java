/*
 * Handles taps in the import folder list. Row 0 swaps the title for the new-folder panel and opens
 * the keyboard on the name field; any other row imports into the folder at that position in
 * albumItems, passing only the last segment of its path.
 */
package com.lorrelio.loco.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lorrelio.loco.views.FontTextView;

import java.io.File;

class ImportItemClickListener implements AdapterView.OnItemClickListener {
    final ImportActivity importActivity;
    final FontTextView titleView;
    final LinearLayout panel;

    ImportItemClickListener(final ImportActivity importActivity,
                            final FontTextView title,
                            final LinearLayout panel) {

        this.importActivity = importActivity;
        this.titleView = title;
        this.panel = panel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //if is new folder
        if (position == 0) {
            titleView.setVisibility(View.GONE);
            panel.setVisibility(View.VISIBLE);

            // The field is made focusable before requestFocus, because a view that cannot take
            // focus refuses the request and the keyboard then has no focused view to attach to.
            importActivity.newFolderName.setFocusable(true);
            importActivity.newFolderName.setFocusableInTouchMode(true);
            importActivity.newFolderName.requestFocus();
            InputMethodManager imm = (InputMethodManager) importActivity.newFolderName
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.showSoftInput(importActivity.newFolderName, 0);

        } else {
            // The list position is used as-is as the albumItems index, so rows and albumItems must
            // line up one to one; e.g. a path ending in /Pictures/Trips imports as "Trips".
            importActivity.importBucket(new File(importActivity.albumItems
                    .get(position).getPath()).getName());

        }
    }
}
