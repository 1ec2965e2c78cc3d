/*
 * Shows the stored e-mail at once and fills in the space used from a worker thread.
 * StorageUsageTask gets the activity and a progress dialog, and handler is created on the main
 * thread in onCreate. A Tag Manager container is also loaded, with ContainerLoadCallback getting
 * the result.
 */
package com.lorrelio.loco.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.tagmanager.TagManager;
import com.lorrelio.loco.R;
import com.lorrelio.loco.base.BaseActivity;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.config.FieldIndex;
import com.lorrelio.loco.utils.PrefsUtils;

/**
 * The signed-in account: its e-mail and the cloud space its files use, in megabytes.
 */
public class UserSpaceActivity extends BaseActivity {

    @FieldIndex(index = R.id.tv_user_space_email)
    private TextView emailText;

    @FieldIndex(index = R.id.pb_user_space)
    ProgressBar roundProgressBar;

    /**
     * Cloud space used, in whole megabytes, as StorageUsageTask measured it.
     */
    int usedMegabytes;

    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. emailText is used below without a findViewById,
        // so it must already be bound from its @FieldIndex id by then.
        setContentView(R.layout.activity_user_space);
        super.onCreate(savedInstanceState);

        handler = new Handler();
        // An empty string is shown when no e-mail has been saved.
        emailText.setText(PrefsUtils.getEmailPrefs(this).getString("email", ""));

        // The usage is measured off the main thread; StorageUsageUpdater closes the dialog and
        // shows it.
        ProgressDialog dialog = ProgressDialog.show(this, "Loading", "Waiting...", true, false);
        // The dialog is indeterminate and cannot be cancelled, so it stays up until it is closed
        // from the task's side.
        new Thread(new StorageUsageTask(this, dialog)).start();

        // The container id comes from a string resource, and ContainerLoadCallback gets this
        // activity for the load result.
        TagManager.getInstance(this).loadContainerPreferNonDefault(
                getString(R.string.tag_container_id), -1).setResultCallback(new ContainerLoadCallback(this));
    }

    public void back(View view) {
        AppConfig.protectEnabled = false;
        finish();
        overridePendingTransition(R.anim.activity_disappear, R.anim.zoom_out);
    }
}
