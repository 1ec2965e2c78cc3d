/*
 * Dispatches three message codes for AlbumActivity. Code 1 reloads the albums, and code 2 hides
 * shadowView and shows addMenuButton again. Code 3 builds the import DeleteDialog, wiring its
 * confirm, cancel and dismiss listeners to ImportConfirmClickListener, ImportCancelClickListener
 * and ImportDismissListener before showing it. All other codes are ignored.
 */
package com.lorrelio.loco.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.lorrelio.loco.R;
import com.lorrelio.loco.dialog.DeleteDialog;

import java.lang.ref.WeakReference;

/**
 * Holds AlbumActivity weakly so queued messages don't keep it alive; messages arriving after it is
 * collected are dropped.
 */
class ImportHandler extends Handler {

    WeakReference<AlbumActivity> activityRef;

    public ImportHandler(AlbumActivity activity) {
        activityRef = new WeakReference<AlbumActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        AlbumActivity activity = activityRef.get();
        if (activity != null) {
            switch (msg.what) {
                case 1:
                    activity.loadAlbums();
                    break;
                case 2:
                    activity.shadowView.setVisibility(View.GONE);
                    activity.addMenuButton.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    // The screen lock dialog is dismissed only when it exists and is showing, so a
                    // null or hidden one is skipped.
                    if (activity.screenLockDialog != null && activity.screenLockDialog.isShowing()) {
                        activity.screenLockDialog.dismiss();
                    }
                    // The body text, delete button and close button are fetched through static
                    // getters on DeleteDialog right after create, and each is wired before show.
                    final DeleteDialog dialog = DeleteDialog.create(activity, R.layout.dialog_delete);
                    DeleteDialog.getBodyView().setText(activity.getString(R.string.import_dialog_msg));
                    LinearLayout deleteBtn = DeleteDialog.getDeleteButton();
                    dialog.setOnDismissListener(new ImportDismissListener(this));
                    deleteBtn.setOnClickListener(new ImportConfirmClickListener(this, activity, dialog));
                    DeleteDialog.getCloseButton().setOnClickListener(new ImportCancelClickListener(this, dialog));
                    dialog.show();
                    break;
                default:
                    break;
            }
        }
    }

}
