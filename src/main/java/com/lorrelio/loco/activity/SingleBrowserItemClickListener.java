/*
 * Handles a tap in the folder popup: copyFile gets the tapped folder's path, the path of the photo
 * at the static currentPosition, and a new SingleBrowserHandler whose 1001 message runs
 * delete(false).
 */
package com.lorrelio.loco.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lorrelio.loco.utils.FileMoveHelper;

class SingleBrowserItemClickListener implements AdapterView.OnItemClickListener {
    final SingleBrowserActivity singleBrowserActivity;

    SingleBrowserItemClickListener(final SingleBrowserActivity singleBrowserActivity) {
        this.singleBrowserActivity = singleBrowserActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileMoveHelper.copyFile(singleBrowserActivity.albumFolders.get(
                position).getPath(), SingleBrowserActivity.photoItems.get(
                SingleBrowserActivity.currentPosition).getPath(), new SingleBrowserHandler(singleBrowserActivity));
        // The popup closes right after copyFile returns, without waiting for the handler's
        // message.
        singleBrowserActivity.folderPopup.dismiss();
    }
}
