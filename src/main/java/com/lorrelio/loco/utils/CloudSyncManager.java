/*
 * Runs a two-way sync between the album files in the app directory and the user's folder in an S3
 * bucket, through one shared instance. startSync checks the cloud setting and the network, builds
 * an S3 client for the user's Cognito identity, then lists remote files, local files and a stored
 * list of deleted paths, and splits the work into downloads, uploads and remote deletes. Downloads
 * and uploads each run as a chain of one transfer at a time, advanced by their transfer listeners,
 * while deletes run straight through in a recursive loop. Every finished operation bumps a shared
 * counter, and the run ends when that counter reaches the planned total. Start, progress, stop and
 * failure are posted to the SyncProgressHandler as messages 0 to 3.
 */
package com.lorrelio.loco.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobile.user.signin.LoginManager;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.lorrelio.loco.R;
import com.lorrelio.loco.activity.AlbumActivity;
import com.lorrelio.loco.activity.SyncProgressHandler;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.config.GridCell;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Uploads, downloads and deletes files between local storage and the user's cloud storage.
 */
public class CloudSyncManager {

    /**
     * Shared instance, created by the first getInstance call.
     */
    private static CloudSyncManager instance;

    /**
     * Remote byte size for each relative "album/file" path, filled by listRemoteFiles. It is read
     * when totalling bytes, counting finished downloads and reporting storage use.
     */
    HashMap<String, Long> fileSizes;
    Context context;
    private boolean remoteListOk;
    private AmazonS3 s3Client;
    private String userPrefix;
    /**
     * True from the start of a run until every planned operation has ended. startSync returns at
     * once while it is set.
     */
    public boolean isSyncing;
    /**
     * Cleared by startSync when the cloud setting is off, when there is no network, or when Wi-Fi
     * is required but absent. A run starts only while it stays true.
     */
    public boolean syncEnabled;
    private TransferUtility transferUtility;

    /**
     * Handler on the main looper, used to show the dialogs and the toast.
     */
    private Handler handler;

    private SyncProgressHandler syncHandler;

    /**
     * Local, remote and deleted paths, all in "album/file" form; these are the inputs to
     * computeSyncDiff.
     */
    private ArrayList<String> localFiles;
    private ArrayList<String> remoteFiles;
    private ArrayList<String> deletedLocalFiles;

    /**
     * Position of the current transfer in downloadFiles. DownloadTransferListener advances it
     * before the next download starts.
     */
    int downloadIndex;
    /**
     * Position of the current transfer in uploadFiles, advanced by UploadTransferListener.
     */
    int uploadIndex;
    /**
     * Position in cloudDeleteFiles; it also tells a failing delete how many deletes were never
     * tried.
     */
    private int deleteIndex;
    ArrayList<String> downloadFiles;
    ArrayList<String> uploadFiles;
    private ArrayList<String> cloudDeleteFiles;
    /**
     * Union of local and remote paths minus the remote deletes; its size sets the file counts in
     * progress messages.
     */
    private ArrayList<String> allFiles;

    /**
     * Sum of planned downloads, uploads and deletes. The run ends when completedOperations reaches
     * it.
     */
    private int totalOperations;
    private int completedOperations;
    private int progressDone;
    private int progressTotal;
    /**
     * Set by onOperationFailed. At the end of the run it suppresses the stop message and keeps the
     * stored delete list.
     */
    private boolean runFailed;

    /**
     * Bytes moved so far by the download and the upload in flight. Each is reset to 0 when its
     * transfer completes, and that file's full size moves into completedBytes.
     */
    long downloadBytesInProgress;
    long uploadBytesInProgress;
    long completedBytes;
    /**
     * Bytes planned for the run, the remote sizes of downloads plus the local sizes of uploads; it
     * is the divisor of the progress fraction.
     */
    private long totalBytes;
    private long totalUploadBytes;

    AlbumActivity albumActivity;

    public CloudSyncManager() {

    }

    public static CloudSyncManager getInstance() {
        if(instance==null) {
            instance = new CloudSyncManager();
        }
        return instance;
    }

    /**
     * Zeroes every counter, makes a fresh fileSizes, turns syncEnabled back on and clears
     * runFailed. It then sends "started" (0) and an empty progress cell (1). It reads syncHandler,
     * so startSync must set that field first.
     */
    private void resetState() {
        this.downloadIndex = 0;
        this.uploadIndex = 0;
        this.deleteIndex = 0;
        this.completedOperations = 0;
        this.totalOperations = 0;
        this.completedBytes = 0;
        this.downloadBytesInProgress = 0;
        this.uploadBytesInProgress = 0;
        this.totalBytes = 0;
        this.totalUploadBytes = 0;
        this.fileSizes = new HashMap<>();
        this.runFailed = false;
        this.syncEnabled = true;

        GridCell gridCell = new GridCell();
        gridCell.setColumn(0);
        gridCell.setRow(0);
        gridCell.setScale(0);

        Message progressMsg = Message.obtain();
        progressMsg.what = 0; // sync started
        syncHandler.sendMessage(progressMsg);

        progressMsg = Message.obtain();
        progressMsg.what = 1; // progress update
        progressMsg.obj = gridCell;
        syncHandler.sendMessage(progressMsg);
    }

    /**
     * Checks three gates in order: the cloud setting, any connection, then the Wi-Fi-only rule.
     * Each gate that fails clears syncEnabled and posts a dialog or toast, and more than one can
     * fail in the same call. Only when all pass does it build the client, list and compare files,
     * and start the three kinds of work.
     */
    public void startSync(Context context, SyncProgressHandler handler, AlbumActivity activity) {
        // A call while a run is active leaves that run, its counters and its handler alone.
        if (this.isSyncing) {
            return;
        }

        this.context = context;
        this.syncHandler = handler;
        // Dialogs and toasts are posted to this main-looper handler rather than shown from the
        // calling thread.
        this.handler = new Handler(this.context.getMainLooper());
        this.albumActivity = activity;

        Log.i("USERSYNC", ">>>>> Try to Start Sync");

        // The start and zero-progress messages go out even when a gate below then stops the run.
        resetState();

        ConnectivityManager cm = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // devices without a mobile radio report no network info for it
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isMobileConnected = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
        boolean isWifiConnected = wifiInfo != null && wifiInfo.isConnectedOrConnecting();

        SharedPreferences cloudPrefs = PrefsUtils.getPrefs(this.context, "setting");
        // Defaults to false, so until the user accepts the prompt every call stops here with
        // syncEnabled off.
        boolean cloudEnabled = cloudPrefs.getBoolean("setting_setting",false);

        if(!cloudEnabled) {
            syncEnabled = false;
            EnableSyncPrompt enableSyncPrompt = new EnableSyncPrompt(this);
            this.handler.post(enableSyncPrompt);
        }

        // With no connection a failure message (3) is sent here, and the run ends on it.
        if(!isWifiConnected && !isMobileConnected) {
            syncEnabled = false;
            SyncFailedToast syncFailedToast = new SyncFailedToast(this);
            this.handler.post(syncFailedToast);

            GridCell gridCell = new GridCell();
            gridCell.setColumn(0);
            gridCell.setRow(0);
            gridCell.setScale(0);

            Message progressMsg = Message.obtain();
            progressMsg.what = 3; // sync failed
            progressMsg.obj = gridCell;
            syncHandler.sendMessage(progressMsg);
        }

        if(!isWifiConnected) {
            SharedPreferences basicPrefs = PrefsUtils.getPrefs(context, "basic_message");
            // Wi-Fi-only defaults to true; only WifiOnlyDisableClickListener stores false.
            boolean isWifiOnly = basicPrefs.getBoolean("wifi", true);
            if(isWifiOnly) {
                syncEnabled = false;
                WifiOnlyPrompt wifiPrompt = new WifiOnlyPrompt(this);
                this.handler.post(wifiPrompt);
            }
        }

        if(!this.isSyncing && this.syncEnabled) {
            Log.i("USERSYNC", ">>>>> Start Sync");
            this.isSyncing = true;

            SharedPreferences emailPrefs = PrefsUtils.getEmailPrefs(context);
            String email = emailPrefs.getString("email", null);
            CognitoCachingCredentialsProvider credentialsProvider;
            // A stored email containing "@" selects the LoginManager provider. Anything else,
            // including no email, uses the default identity manager's provider.
            if (email != null && email.contains("@")) {
                credentialsProvider = LoginManager.getCredentialsProvider();
            }else{
                credentialsProvider = AWSMobileClient.defaultMobileClient().getIdentityManager().getCredentialsProvider();
            }

            this.s3Client = new AmazonS3Client(credentialsProvider, new ClientConfiguration());
            this.s3Client.setEndpoint(context.getString(R.string.s3_endpoint));
            // Path-style access puts the bucket name in the URL path on the configured endpoint.
            this.s3Client.setS3ClientOptions(new S3ClientOptions().withPathStyleAccess(true));
            String identityId = credentialsProvider.getIdentityId();
            Log.e("s3", identityId);
            // Every key for this user sits under "private/<identity id>/"; listing, transfers and
            // deletes all add this prefix.
            this.userPrefix = "private/" + identityId + "/";

            this.transferUtility = new TransferUtility(this.s3Client, this.context);

            // get list of remote files
            this.listRemoteFiles();
            this.getCloudStorageUsage(false);
            if(remoteListOk) {
                this.loadLocalFiles();
                this.loadDeleteList();
                this.computeSyncDiff();
                this.computeTotalBytes();
                this.updateProgress();

                // Both transfer chains start here and then advance on listener callbacks, so
                // downloads and uploads overlap. deleteRemoteFiles runs every delete before
                // returning.
                if(this.downloadFiles.size() > 0) {
                    this.downloadNextFile();
                }
                if(this.uploadFiles.size() > 0) {
                    this.uploadNextFile();
                }
                if(this.cloudDeleteFiles.size() > 0) {
                    this.deleteRemoteFiles();
                }

                // With nothing planned, no callback would ever end the run, so it ends here with a
                // stop message.
                if(this.totalOperations == 0) {
                    this.isSyncing = false;
                    notifySyncStopped();
                }
            } else {
                this.isSyncing = false;
                notifySyncFailed();
            }
        } else {
            this.isSyncing = false;
            // A stop message (2) follows only when some connection exists, as in the
            // disabled-setting and Wi-Fi-only cases.
            if (isWifiConnected || isMobileConnected) {
                notifySyncStopped();
            }
        }
    }

    /**
     * Builds the S3 client and user prefix the same way startSync does, without checking the
     * network or touching sync state, so getCloudStorageUsage(true) can run outside a sync. It
     * returns the static instance field rather than this.
     */
    public CloudSyncManager initialize(Context context) {
        this.fileSizes = new HashMap<>();
        CognitoCachingCredentialsProvider credentialsProvider;

        SharedPreferences emailPrefs = PrefsUtils.getEmailPrefs(context);
        String email = emailPrefs.getString("email", null);
        if (email != null && email.contains("@")) {
            credentialsProvider = LoginManager.getCredentialsProvider();
        }else{
            credentialsProvider = AWSMobileClient.defaultMobileClient().getIdentityManager().getCredentialsProvider();
        }

        this.s3Client = new AmazonS3Client(credentialsProvider, new ClientConfiguration());
        this.s3Client.setEndpoint(context.getString(R.string.s3_endpoint));
        this.s3Client.setS3ClientOptions(new S3ClientOptions().withPathStyleAccess(true));
        String identityId = credentialsProvider.getIdentityId();
        Log.e("s3", identityId);
        this.userPrefix = "private/" + identityId + "/";
        return instance;
    }

    /**
     * Every download name comes from remoteFiles, so fileSizes holds its size. Uploads are
     * measured on disk, and a file gone since listing adds -1 through getLocalFileSize. Example:
     * one 200-byte download and one 300-byte upload give totalBytes 500 and totalUploadBytes 300.
     */
    private void computeTotalBytes() {
        for(int i=0; i< this.downloadFiles.size(); i++) {
            totalBytes += fileSizes.get(downloadFiles.get(i));
            Log.i("USERSYNC", "Total Remote Byte Count: " + totalBytes);
        }
        for(int i=0; i< this.uploadFiles.size(); i++) {
            totalBytes += getLocalFileSize(this.uploadFiles.get(i));
            totalUploadBytes += getLocalFileSize(this.uploadFiles.get(i));
            Log.i("USERSYNC", "Total Remote Byte Count: " + totalBytes);
        }
    }

    /**
     * Resolves an "album/file" path against the app directory and returns -1 when no such file
     * exists.
     */
    long getLocalFileSize(String filename) {
        File localFile = new File(AppConfig.appDirectory + "/" + filename);
        if(localFile.exists()) {
            return localFile.length();
        } else {
            return -1;
        }
    }

    /**
     * Files needing no work count as done from the start, and completed operations are added on
     * top. Example: allFiles 3, one delete, three operations planned. Done is 3 - 3 - 1 +
     * completed, clamped at 0, and the total is 2. Done stays 0 after the first completion, is 1
     * after the second and 2 after the third.
     */
    final void updateProgress() {
        progressDone = allFiles.size() - totalOperations - cloudDeleteFiles.size() + completedOperations;
        progressTotal = allFiles.size() - cloudDeleteFiles.size();
        if(progressDone < 0) {
            progressDone = 0;
        }
        if(progressDone > allFiles.size()) {
            progressDone = allFiles.size();
        }

        long currentBytes = downloadBytesInProgress + uploadBytesInProgress + completedBytes;
        // The fraction adds finished bytes to the bytes of the two transfers in flight, and is
        // capped at 1.
        float scale = currentBytes * 1.0f / totalBytes;
        scale = Math.min(scale, 1);

        Log.i("USERSYNC", "SYNC PROGRESS: "
                + progressDone + " / " + progressTotal + " | "
                + (currentBytes) + " / " + totalBytes + " | " + scale);

        // GridCell carries the progress: column is files done, row is the file total, and scale is
        // the byte fraction.
        GridCell gridCell = new GridCell();
        gridCell.setColumn(progressDone);
        gridCell.setRow(progressTotal);
        gridCell.setScale(scale);

        Message progressMsg = Message.obtain();
        progressMsg.what = 1; // progress update
        progressMsg.obj = gridCell;
        syncHandler.sendMessage(progressMsg);
    }

    /**
     * Deletes one key per call and recurses for the next, so every delete runs synchronously
     * inside startSync. Each frame counts its own delete only after the deeper calls return. Past
     * the end, the stored delete list is removed. Example: three deletes where the second fails.
     * The failure counts itself and the third, then the first frame counts its success, for a
     * total of 3.
     */
    private void deleteRemoteFiles() {
        if(deleteIndex < cloudDeleteFiles.size()) {
            AmazonS3 s3Client = this.s3Client;

            try {
                String filename = cloudDeleteFiles.get(deleteIndex);
                String s3Filename = userPrefix + filename;
                Log.i("USERSYNC", "> Start delete: " + s3Filename);

                // Uses the same bucket and user prefix as the listing, so the keys deleted are the
                // keys that were listed.
                s3Client.deleteObject(new DeleteObjectRequest("loco-userfiles-storage", s3Filename));
            } catch (AmazonServiceException ase) {
                Log.i("USERSYNC", "Caught an AmazonServiceException.");
                Log.i("USERSYNC", "Error Message:    " + ase.getMessage());
                Log.i("USERSYNC", "HTTP Status Code: " + ase.getStatusCode());
                Log.i("USERSYNC", "AWS Error Code:   " + ase.getErrorCode());
                Log.i("USERSYNC", "Error Type:       " + ase.getErrorType());
                Log.i("USERSYNC", "Request ID:       " + ase.getRequestId());
                // On any error the remaining deletes are not attempted; they count as ended and
                // stay on the pending delete list.
                onOperationFailed(cloudDeleteFiles.size() - deleteIndex - 1);
                return;
            } catch (AmazonClientException ace) {
                Log.i("USERSYNC", "Caught an AmazonClientException.");
                Log.i("USERSYNC", "Error Message: " + ace.getMessage());
                onOperationFailed(cloudDeleteFiles.size() - deleteIndex - 1);
                return;
            }

            deleteIndex++;

            deleteRemoteFiles();
            onOperationCompleted();
        } else {
            Log.i("USERSYNC", ">> DELETE COMPLETED");
            PathListStore.getInstance().removePref(context,"sync_message","sync_delete");
        }
    }

    /**
     * Starts the upload at uploadIndex and returns at once. UploadTransferListener advances the
     * index and calls back here, so uploads run one after another. Past the end it only logs.
     */
    final void uploadNextFile() {
        if(uploadIndex < uploadFiles.size()) {

            String filename = uploadFiles.get(uploadIndex);

            File file = new File(AppConfig.appDirectory + "/" + filename);
            String s3Filename = userPrefix + filename;
            TransferObserver observer
                    = transferUtility.upload("loco-userfiles-storage", s3Filename, file);
            Log.i("USERSYNC", "UPLOAD STARTED :" + filename);

            observer.setTransferListener(new UploadTransferListener(this,filename));
        } else {
            Log.i("USERSYNC", ">> UPLOAD COMPLETED");
        }
    }

    /**
     * Download counterpart of uploadNextFile; DownloadTransferListener advances the chain.
     */
    final void downloadNextFile() {
        if(downloadIndex < downloadFiles.size()) {

            String filename = downloadFiles.get(downloadIndex);
            File destFile = new File(AppConfig.appDirectory + "/" + filename);
            // Creates the album folder first, because a downloaded album may not exist locally
            // yet.
            destFile.getParentFile().mkdirs();
            String s3Filename = userPrefix + filename;
            TransferObserver observer
                    = transferUtility.download("loco-userfiles-storage", s3Filename, destFile);
            Log.i("USERSYNC", "DOWNLOAD STARTED :" + filename);

            observer.setTransferListener(new DownloadTransferListener(this,filename));
        } else {
            Log.i("USERSYNC", ">> DOWNLOAD COMPLETED");
        }
    }

    /**
     * Plans the run with set arithmetic. A path deleted locally is never downloaded again, and a
     * path still present locally is never deleted remotely. Example: remote {A,B,C}, local {A,D},
     * deleted {C,E} give download {B}, upload {D}, delete {C}, union {A,B,D} and totalOperations
     * 3. The lists follow HashSet iteration order, so transfers run in no fixed order.
     */
    private void computeSyncDiff() {
        this.downloadFiles = new ArrayList<>();
        this.uploadFiles = new ArrayList<>();
        this.cloudDeleteFiles = new ArrayList<>();
        this.allFiles = new ArrayList<>();

        Set<String> toDownload = new HashSet<>();
        toDownload.addAll(remoteFiles);
        toDownload.removeAll(localFiles);
        toDownload.removeAll(deletedLocalFiles);

        Set<String> toUpload = new HashSet<>();
        toUpload.addAll(localFiles);
        toUpload.removeAll(remoteFiles);

        Set<String> toDelete = new HashSet<>();
        toDelete.addAll(deletedLocalFiles);
        toDelete.retainAll(remoteFiles);
        toDelete.removeAll(localFiles);

        Set<String> allFiles = new HashSet<>();
        allFiles.addAll(remoteFiles);
        allFiles.addAll(localFiles);
        allFiles.removeAll(toDelete);

        this.downloadFiles.addAll(toDownload);
        this.uploadFiles.addAll(toUpload);
        this.cloudDeleteFiles.addAll(toDelete);
        this.allFiles.addAll(allFiles);

        // Adds to the zero set by resetState earlier in the same startSync.
        totalOperations += downloadFiles.size();
        totalOperations += uploadFiles.size();
        totalOperations += cloudDeleteFiles.size();


        Log.d("USERSYNC", ">>>>>>>> Files to upload: " + uploadFiles.size() + " | download: " + downloadFiles.size() + "\n");

        Log.d("USERSYNC", ">>> List Upload Files");
        for(int i=0; i<uploadFiles.size(); i++) {
            Log.i("USERSYNC", i + ": " + uploadFiles.get(i));
        }

        Log.d("USERSYNC", ">>> List Download Files");
        for(int i=0; i<downloadFiles.size(); i++) {
            Log.i("USERSYNC", i + ": " + downloadFiles.get(i));
        }

        Log.d("USERSYNC", ">>> List Delete Files");
        for(int i=0; i<cloudDeleteFiles.size(); i++) {
            Log.i("USERSYNC", i + ": " + cloudDeleteFiles.get(i));
        }

        Log.d("USERSYNC", ">>> List Union File List");
        for(int i=0; i<this.allFiles.size(); i++) {
            Log.i("USERSYNC", i + ": " + this.allFiles.get(i));
        }

    }

    /**
     * List User Files Files which have been marked as deleted in the Private Cloud
     */
    private void loadDeleteList() {
        Log.i("USERSYNC", ">>>>>> List Files to be Deleted");

        // Stored paths are cut to "album/file" form so they compare with the other lists. A null
        // list leaves the list empty.
        List<String> fileList = PathListStore.getInstance().loadPaths(context, "sync_message", "sync_delete");

        this.deletedLocalFiles = new ArrayList<>();
        if(fileList != null) {
            for (int i = 0; i < fileList.size(); i++) {
                this.deletedLocalFiles.add(toRelativePath(fileList.get(i)));
                Log.i("USERSYNC", "FILE " + (i) + ": " + deletedLocalFiles.get(i));
            }
        } else {
            Log.i("USERSYNC","DELETE FILE LIST IS NULL");
        }
    }

    /**
     * List User Files stored locally
     */
    private void loadLocalFiles() {
        Log.i("USERSYNC", ">>>>>> List Local Files");

        // Album file paths cut to "album/file" form. A null result leaves localFiles empty.
        List<String> fileList = PathListStore.getInstance().listAlbumFilePaths();
        this.localFiles = new ArrayList<>();
        if(fileList != null) {
            for (int i = 0; i < fileList.size(); i++) {
                this.localFiles.add(toRelativePath(fileList.get(i)));
                Log.i("USERSYNC", "FILE "+ (i) + ": " + localFiles.get(i));
            }
        }
    }

    /**
     * List User Files on Private Cloud
     */
    private void listRemoteFiles() {
        // Reset before listing, so a failed listing keeps only the entries read before the error.
        this.remoteFiles = new ArrayList<>();
        try {
            // Lists only this user's prefix. Results come in pages, and each page's marker
            // requests the next until the listing is no longer truncated.
            ListObjectsRequest request = new ListObjectsRequest().withBucketName("loco-userfiles-storage").withPrefix(userPrefix);
            ObjectListing result;
            do {
                result = s3Client.listObjects(request);
                for(S3ObjectSummary summary : result.getObjectSummaries()) {
                    // Zero-byte objects are skipped, so they are neither downloaded nor counted in
                    // storage use.
                    if(summary.getSize() > 0) {
                        String relativePath = toRelativePath(summary.getKey());
                        remoteFiles.add(relativePath);
                        fileSizes.put(relativePath, summary.getSize());
                    }
                }
                request.setMarker(result.getNextMarker());
            } while(result.isTruncated());
        } catch (AmazonServiceException ase) {
            Log.i("USERSYNC", "Caught an AmazonServiceException, which means your request made it "
                    + "to Amazon S3, but was rejected with an error response"
                    + " for some reason.");
            Log.i("USERSYNC", "Error Message:    " + ase.getMessage());
            Log.i("USERSYNC", "HTTP Status Code: " + ase.getStatusCode());
            Log.i("USERSYNC", "AWS Error Code:   " + ase.getErrorCode());
            Log.i("USERSYNC", "Error Type:       " + ase.getErrorType());
            Log.i("USERSYNC", "Request ID:       " + ase.getRequestId());
            // A false value makes startSync end the run as failed before any local files are read.
            remoteListOk = false;
            return;
        } catch (AmazonClientException ace) {
            Log.i("USERSYNC", "Caught an AmazonClientException, which means the client encountered "
                    + "an internal error while trying to communicate"
                    + " with S3, "
                    + "such as not being able to access the network.");
            Log.i("USERSYNC", "Error Message: " + ace.getMessage());
            remoteListOk = false;
            return;
        }

        Log.i("USERSYNC", ">>>> List Remote Files");
        if(remoteFiles.size() > 0) {
            for(int i=0; i< remoteFiles.size(); i++) {
                Log.i("USERSYNC", (i) + ": " + remoteFiles.get(i));
            }
        }
        remoteListOk = true;
    }

    /**
     * Sums the listed sizes of the names now in remoteFiles. With forceRefresh it lists again
     * first, which needs s3Client and userPrefix from initialize or startSync. Without it,
     * remoteFiles must come from an earlier listing. fileSizes is never cleared, but stale entries
     * are not summed because only listed names are looked up.
     */
    public long getCloudStorageUsage(boolean forceRefresh) {
        if(forceRefresh) {
            listRemoteFiles();
        }
        long totalBytes = 0;
        for(int i=0; i< remoteFiles.size(); i++) {
            totalBytes += fileSizes.get(remoteFiles.get(i));
        }
        Log.i("USERSYNC", ">> User Cloud Storage Usage: " + totalBytes);
        return totalBytes;
    }

    final void onOperationCompleted() {
        this.completedOperations++;

        // Reached only after every planned operation has reported completion or failure. The
        // pending delete list is cleared only when none failed; a failure was already reported.
        if(completedOperations >= totalOperations) {
            this.isSyncing = false;
            Log.i("USERSYNC", ">> SYNCING COMPLETED");
            if (!runFailed) {
                PathListStore.getInstance().removePref(context,"sync_message","sync_delete");
                notifySyncStopped();
            }
        }
    }

    /**
     * Ends a chain at a failed operation: it and the notStarted operations after it count as
     * ended, so the run still ends once the other chains are done. Sends message 3 at once.
     */
    final void onOperationFailed(int notStarted) {
        this.runFailed = true;
        this.completedOperations += notStarted;
        notifySyncFailed();
        onOperationCompleted();
    }

    /**
     * Final success message: the last file counts, with scale forced to 1.
     */
    private void notifySyncStopped() {
        Log.i("USERSYNC", ">> Sync Stopped");

        GridCell gridCell = new GridCell();
        gridCell.setColumn(progressDone);
        gridCell.setRow(progressTotal);
        gridCell.setScale(1);

        Message progressMsg = Message.obtain();
        progressMsg.what = 2; // sync stopped
        progressMsg.obj = gridCell;
        syncHandler.sendMessage(progressMsg);
    }

    /**
     * Sent when the remote listing fails and once per failed operation, so failures on both chains
     * send it twice in one run.
     */
    final void notifySyncFailed() {
        Log.i("USERSYNC", ">> Sync Stopped");

        GridCell gridCell = new GridCell();
        gridCell.setColumn(progressDone);
        gridCell.setRow(progressTotal);
        gridCell.setScale(1);

        Message progressMsg = Message.obtain();
        progressMsg.what = 3; // sync failed
        progressMsg.obj = gridCell;
        syncHandler.sendMessage(progressMsg);
    }

    /**
     * Keeps the last two path segments. For example, "private/id/Trip/a.jpg" and
     * "/sdcard/app/Trip/a.jpg" both become "Trip/a.jpg", so local and remote names match by album
     * folder and file name. The input needs at least two segments.
     */
    private String toRelativePath(String absolutePath) {
        String[] items = absolutePath.split("/");
        return items[items.length-2] + "/" + items[items.length-1];
    }

}
