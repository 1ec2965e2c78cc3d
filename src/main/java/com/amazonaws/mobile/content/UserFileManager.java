/*
 * Wraps an S3 client and a TransferUtility bound to one bucket and key prefix, and maps paths
 * relative to the prefix both onto S3 keys and onto files under localContentDir. Listing, deleting
 * and creating folders run blocking S3 calls on new threads and post their results through
 * mainHandler. Uploads and downloads go through TransferUtility, and ContentTransferListener turns
 * its events into ContentProgressListener calls. Listing marks an item as cached by checking the
 * mirrored local path, so the local folder layout must match the key layout below the prefix.
 */
package com.amazonaws.mobile.content;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.AmazonClientException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.lorrelio.loco.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists, uploads, downloads, deletes and creates folders under a prefix in an S3 bucket. Downloads
 * go to a local content folder in the app's files. Every result is delivered on the main thread.
 */
public class UserFileManager {

    private final AmazonS3Client s3Client;
    private final TransferUtility transferUtility;
    private final String bucket;
    private final String s3DirPrefix;
    /**
     * This folder mirrors the keys below the prefix: the key prefix + "photos/a.jpg" is stored at
     * localContentDir/photos/a.jpg.
     */
    private final File localContentDir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Receives the built file manager.
     */
    public interface BuilderResultHandler {
        void onComplete(UserFileManager userFileManager);
    }

    /**
     * Hears whether a delete or create-folder request succeeded.
     */
    public interface ResponseHandler {
        void onSuccess();

        void onError(AmazonClientException ex);
    }

    public UserFileManager(final Context context, final AWSCredentialsProvider credentialsProvider,
                           final String bucket, final String s3DirPrefix) {
        this.bucket = bucket;
        this.s3DirPrefix = s3DirPrefix;
        // For bucket "b" and prefix "u/", downloads land in files/s3_b/u/ inside the app's private
        // files folder.
        this.localContentDir = new File(context.getFilesDir(), "s3_" + bucket + "/" + s3DirPrefix);
        this.s3Client = new AmazonS3Client(credentialsProvider, new ClientConfiguration());
        this.s3Client.setEndpoint(context.getString(R.string.s3_endpoint));
        // Path-style access puts the bucket in the URL path instead of the host name, so the
        // configured endpoint needs no per-bucket host.
        this.s3Client.setS3ClientOptions(new S3ClientOptions().withPathStyleAccess(true));
        this.transferUtility = new TransferUtility(s3Client, context);
    }

    public String getS3DirPrefix() {
        return s3DirPrefix;
    }

    /**
     * Lists the files and folders directly under path (relative to the prefix), a page at a time.
     * The next page is fetched only when the handler returns true for the last one.
     */
    public void listAvailableContent(final String path, final ContentListHandler handler) {
        // A null marker starts the listing at the first key, and the first page's items start at
        // index 0.
        listPage(path, null, 0, handler);
    }

    private void listPage(final String path, final String marker, final int startIndex,
                          final ContentListHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // path is relative to the prefix, and to list a folder's contents it should end in
                // "/". For example, prefix "u/" with path "photos/" lists the keys under
                // "u/photos/".
                final String listPrefix = s3DirPrefix + path;
                final ObjectListing listing;
                try {
                    // The "/" delimiter groups deeper keys into common prefixes. As a result, only
                    // direct children come back as objects, and subfolders come back as prefixes.
                    listing = s3Client.listObjects(new ListObjectsRequest()
                            .withBucketName(bucket)
                            .withPrefix(listPrefix)
                            .withDelimiter("/")
                            .withMarker(marker));
                } catch (final AmazonClientException ex) {
                    // Only AmazonClientException is reported to the handler. The worker then
                    // stops, so no page follows an error.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onError(ex);
                        }
                    });
                    return;
                }

                final List<ContentItem> items = new ArrayList<ContentItem>();
                // Folders come first in each page, with size and time 0 and no local file.
                // Stripping the prefix turns "u/photos/2016/" into "photos/2016/".
                for (String folder : listing.getCommonPrefixes()) {
                    items.add(new ContentItem(folder.substring(s3DirPrefix.length()), 0, 0,
                            ContentState.REMOTE_DIRECTORY, null));
                }
                for (S3ObjectSummary summary : listing.getObjectSummaries()) {
                    // The folder's own marker object is the folder, not an item in it.
                    if (summary.getKey().equals(listPrefix)) {
                        continue;
                    }
                    // With prefix "u/", the key "u/photos/a.jpg" becomes "photos/a.jpg", the same
                    // relative path callers pass to getContent.
                    String filePath = summary.getKey().substring(s3DirPrefix.length());
                    File localFile = new File(localContentDir, filePath);
                    // An item counts as CACHED whenever a file exists at the mirrored local path.
                    // Its size and time still come from S3, not from the local copy.
                    if (localFile.exists()) {
                        items.add(new ContentItem(filePath, summary.getSize(),
                                summary.getLastModified().getTime(), ContentState.CACHED, localFile));
                    } else {
                        items.add(new ContentItem(filePath, summary.getSize(),
                                summary.getLastModified().getTime(), ContentState.REMOTE, null));
                    }
                }

                // isTruncated means S3 held back entries beyond this page.
                final boolean hasMore = listing.isTruncated();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The handler runs on the main thread, and its return value decides
                        // whether the next page is fetched at all.
                        boolean wantsMore = handler.onContentReceived(startIndex, items, hasMore);
                        if (hasMore && wantsMore) {
                            // S3 fills in NextMarker when a delimiter is given, which this request
                            // always does. The next start index adds this page's item count, so a
                            // first page that yields 1000 items starts the second page at 1000.
                            // Each page is fetched on its own new thread.
                            listPage(path, listing.getNextMarker(), startIndex + items.size(), handler);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Uploads the file to filePath (relative to the prefix).
     */
    public void uploadContent(final File file, final String filePath, final ContentProgressListener listener) {
        // The key is prefix + filePath. The file's length at this moment becomes the fallback
        // total for progress updates.
        TransferObserver observer = transferUtility.upload(bucket, s3DirPrefix + filePath, file);
        observer.setTransferListener(new ContentTransferListener(filePath, file, file.length(), listener));
    }

    /**
     * Downloads filePath (relative to the prefix) into the local content folder. Files there are
     * never evicted, so every download stays as if pinned.
     */
    public void getContent(final String filePath, final long sizeIfKnown,
                           final ContentDownloadPolicy policy, final boolean pinOnCompletion,
                           final ContentProgressListener listener) {
        // The download writes to the mirrored local path, so a later listing reports the item as
        // CACHED.
        File localFile = new File(localContentDir, filePath);
        // This creates folders such as localContentDir/photos/ so the transfer has somewhere to
        // write. The parent is never null, because localContentDir is always an ancestor.
        localFile.getParentFile().mkdirs();
        TransferObserver observer = transferUtility.download(bucket, s3DirPrefix + filePath, localFile);
        // sizeIfKnown is reported as the total until the transfer reports its own.
        observer.setTransferListener(new ContentTransferListener(filePath, localFile, sizeIfKnown, listener));
    }

    /**
     * Deletes filePath (relative to the prefix) from the bucket.
     */
    public void deleteRemoteContent(final String filePath, final ResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // deleteObject blocks on the network, which is why this runs on a worker
                    // thread. S3 answers a delete of a missing key with success, so that case also
                    // posts onSuccess.
                    s3Client.deleteObject(bucket, s3DirPrefix + filePath);
                    postSuccess(handler);
                } catch (AmazonClientException ex) {
                    postError(handler, ex);
                }
            }
        }).start();
    }

    /**
     * Creates the folder folderPath (relative to the prefix, ending in "/") as an empty object.
     */
    public void createFolder(final String folderPath, final ResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ObjectMetadata metadata = new ObjectMetadata();
                    // Giving the length as zero up front tells the client the stream's size, so it
                    // need not read ahead to find it.
                    metadata.setContentLength(0);
                    // An empty object at a key ending in "/" makes the folder appear as a common
                    // prefix in its parent's listing. listPage skips this object when listing the
                    // folder itself.
                    s3Client.putObject(bucket, s3DirPrefix + folderPath,
                            new ByteArrayInputStream(new byte[0]), metadata);
                    postSuccess(handler);
                } catch (AmazonClientException ex) {
                    postError(handler, ex);
                }
            }
        }).start();
    }

    private void postSuccess(final ResponseHandler handler) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onSuccess();
            }
        });
    }

    private void postError(final ResponseHandler handler, final AmazonClientException ex) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onError(ex);
            }
        });
    }

    /**
     * Passes a transfer's progress and end to a content progress listener. A failure is reported
     * once, when the transfer reaches FAILED, with the error heard before it.
     */
    private static class ContentTransferListener implements TransferListener {
        private final String filePath;
        private final File file;
        private final long sizeIfKnown;
        private final ContentProgressListener listener;
        /**
         * onError writes this and the FAILED state reads it. If it is still null at that point, a
         * generic exception naming the path is reported instead.
         */
        private Exception lastError;

        ContentTransferListener(String filePath, File file, long sizeIfKnown, ContentProgressListener listener) {
            this.filePath = filePath;
            this.file = file;
            this.sizeIfKnown = sizeIfKnown;
            this.listener = listener;
        }

        @Override
        public void onStateChanged(int id, TransferState state) {
            // On completion, the item is described from the local file: the new copy for a
            // download, or the sent file for an upload. Both cases are marked CACHED.
            if (state == TransferState.COMPLETED) {
                listener.onSuccess(new ContentItem(filePath, file.length(), file.lastModified(),
                        ContentState.CACHED, file));
            } else if (state == TransferState.FAILED) {
                listener.onError(filePath, lastError != null ? lastError
                        : new AmazonClientException("Transfer of " + filePath + " failed"));
            } else if (state == TransferState.WAITING) {
                // A waiting transfer reports 0 of sizeIfKnown bytes with isWaiting set. Other
                // states, such as in progress, paused or canceled, call no listener method here.
                listener.onProgressUpdate(filePath, true, 0, sizeIfKnown);
            }
        }

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            // A total of 0 or less means the transfer has no size yet, so sizeIfKnown is used
            // instead. For example, bytesTotal 0 with sizeIfKnown 2048 reports 2048.
            listener.onProgressUpdate(filePath, false, bytesCurrent, bytesTotal > 0 ? bytesTotal : sizeIfKnown);
        }

        @Override
        public void onError(int id, Exception ex) {
            // The error is only recorded here. The listener hears of it when the transfer reaches
            // FAILED.
            lastError = ex;
        }
    }
}
