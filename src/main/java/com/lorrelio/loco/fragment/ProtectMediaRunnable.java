/*
 * Stores every entry of the fragment's selectedMedia on a background thread, in the folder named
 * by R.string.default_doc under AppConfig.appDirectory. Hidden entries go through
 * moveVideoToPrivate to a file named by the SHA-1 of the source plus "_m"; all other entries go
 * through compressAndStore into that folder. After each entry ProtectActivity.protectState drops
 * by one, counting down from the size set before the thread starts. Ten seconds after the last
 * entry, AppConfig.dialogShown is cleared, which stops ProtectProgressRunnable.
 */
package com.lorrelio.loco.fragment;

import android.content.Context;

import com.lorrelio.loco.R;
import com.lorrelio.loco.activity.ProtectActivity;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.config.FileEntry;
import com.lorrelio.loco.utils.HashUtils;
import com.lorrelio.loco.utils.MediaFileUtils;
import com.lorrelio.loco.utils.PhotoUtils;

import java.io.File;

class ProtectMediaRunnable implements Runnable {
    final UnprotectFragment fragment;
    // Taken while the fragment is attached, so the files left are still protected after it is
    // detached.
    final Context context;

    ProtectMediaRunnable(UnprotectFragment unprotectFragment) {
        fragment = unprotectFragment;
        // The fragment must be attached when this runnable is built.
        context = unprotectFragment.getActivity().getApplicationContext();
    }

    @Override
    public void run() {
        for (int i = 0; i < fragment.selectedMedia.size(); i++) {
            FileEntry fileEntry = fragment.selectedMedia.get(i);
            if (fileEntry.hidden) {
                MediaFileUtils.moveVideoToPrivate(
                        context,
                        fileEntry.path,
                        new File(
                                new File(
                                        AppConfig.appDirectory,
                                        context.getResources().getString(
                                                R.string.default_doc)),
                                HashUtils.sha1(new File(fileEntry.path)) + "_m"),
                        true, false);
            } else {
                String path = fileEntry.getPath();
                PhotoUtils.compressAndStore(
                        context,
                        new File(path),
                        new File(AppConfig.appDirectory,
                                context.getResources().getString(
                                        R.string.default_doc)),
                        false, true);
            }
            ProtectActivity.protectState--;
        }
        try {
            // Example: with 3 entries protectState goes 3, 2, 1, 0, and the progress ticks then
            // continue for about 10 more seconds.
            Thread.sleep(10000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        AppConfig.dialogShown = false;
    }
}
