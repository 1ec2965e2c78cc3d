/*
 * Deletes the intruder file at a list position and then reloads the list, so positions match the
 * files on disk again.
 */
package com.lorrelio.loco.activity;

import com.lorrelio.loco.adapter.DeleteCallback;

import java.io.File;

class IntruderDeleteListener implements DeleteCallback {

    final IntruderActivity intruderActivity;

    IntruderDeleteListener(final IntruderActivity intruderActivity) {
        this.intruderActivity = intruderActivity;
    }

    @Override
    public void onDelete(int position) {
        File file = intruderActivity.intruderFiles.get(position);
        if (file.exists()) {
            // A file that no longer exists is skipped, and the list is reloaded either way.
            file.delete();
        }

        intruderActivity.loadIntruderFiles();
    }
}
