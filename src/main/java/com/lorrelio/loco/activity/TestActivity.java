/*
 * Test screen for the AWS Mobile user-file API. It asks for a UserFileManager for the bucket and
 * prefix passed in the intent, and its four buttons then upload a fixed local picture, create a
 * remote folder, and download or delete a fixed remote key. Folder, delete and listing results go
 * to helper handlers that receive this activity. Download progress and outcome come to this
 * class's ContentProgressListener methods, which only log. The buttons use the static fileManager,
 * which this class does not assign itself.
 */
package com.lorrelio.loco.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobile.content.ContentDownloadPolicy;
import com.amazonaws.mobile.content.ContentItem;
import com.amazonaws.mobile.content.ContentProgressListener;
import com.amazonaws.mobile.content.UserFileManager;
import com.lorrelio.loco.R;
import com.lorrelio.loco.base.BaseActivity;
import com.lorrelio.loco.config.FieldIndex;

import java.io.File;

public class TestActivity extends BaseActivity implements View.OnClickListener, ContentProgressListener {
    @FieldIndex(index = R.id.tv_upload)
    private TextView uploadButton;
    @FieldIndex(index = R.id.new_folder)
    private TextView newFolderButton;
    @FieldIndex(index = R.id.download)
    private TextView downloadButton;
    @FieldIndex(index = R.id.delete)
    private TextView deleteButton;
    static UserFileManager fileManager;
    String remotePrefix = "";
    String logTag = "TestActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_test);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String bucket = intent.getStringExtra("bucket");
        String prefix = intent.getStringExtra("prefix");
        // TestFileManagerCallback receives the manager request's result together with this
        // activity.
        AWSMobileClient.defaultMobileClient()
                .createUserFileManager(bucket, prefix, new TestFileManagerCallback(this));

        uploadButton.setOnClickListener(this);
        newFolderButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    void listContent(String prefix) {
        // Listing results go to ContentListLogger.
        fileManager.listAvailableContent(prefix, new ContentListLogger(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_upload:
                // test upload

                File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Test/test.jpg");

                Log.d(logTag, "file path: " + file.getPath());

                final ProgressDialog progress = new ProgressDialog(this);
                progress.setTitle("upload");
                progress.setMessage("up");
                progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // The progress maximum is the file size in bytes cast to int; a missing file gives
                // 0.
                progress.setMax((int) file.length());
                progress.setCancelable(false);
                progress.show();

                // The remote key is remotePrefix plus the file name; with the empty prefix it is
                // just "test.jpg".
                fileManager.uploadContent(file,
                        remotePrefix + file.getName(),
                        new ContentProgressDialogListener(this, progress));
                break;
            case R.id.new_folder:
                // create new folder
                final EditText input = new EditText(this);
                input.setSingleLine(true);
                // OK passes the EditText to TestPathInputListener, and cancel only closes the
                // dialog.
                new AlertDialog.Builder(this).setTitle("newFolder")
                        .setView(input)
                        .setPositiveButton(
                                android.R.string.ok,
                                new TestPathInputListener(this, input))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;
            case R.id.download:
                // With DOWNLOAD_ALWAYS the key "test.jpg" is fetched on every click; progress,
                // success and error come back to this activity.
                fileManager.getContent("test.jpg", 587126,
                        ContentDownloadPolicy.DOWNLOAD_ALWAYS,
                        false,
                        this);
                break;
            case R.id.delete:
                // The deletion result goes to DeleteResponseHandler.
                fileManager.deleteRemoteContent("test.jpg", new DeleteResponseHandler(this));
        }
    }

    final void createFolder(String folderName) {
        // The progress dialog is passed with the folder name to CreateFolderResponseHandler, which
        // receives the creation result.
        final ProgressDialog progressDialog = showProgressDialog(R.string.app_name,
                folderName);

        fileManager.createFolder(folderName,
                new CreateFolderResponseHandler(this, progressDialog, folderName));
    }

    private ProgressDialog showProgressDialog(int message, Object... messageContents) {
        // The title is always "waiting"; the message is the string resource formatted with
        // messageContents.
        return ProgressDialog.show(this, "waiting", getString(message, messageContents));
    }

    @Override
    public void onSuccess(ContentItem contentItem) {
        // Download callbacks only write to the log; nothing in the UI changes.
        Log.e(this.getLocalClassName(), "success download");
    }

    @Override
    public void onProgressUpdate(String filePath, boolean isWaiting, long bytesCurrent,
                                 long bytesTotal) {
        Log.e(this.getLocalClassName(), bytesCurrent + "");
    }

    @Override
    public void onError(String filePath, Exception ex) {
        Log.e(this.getLocalClassName(), "error" + ex.toString());
    }
}
