/*
 * Background load for the import screen. It gathers the files of the camera-roll folders and of
 * the video folders into a fresh importActivity.mediaItems list, adds to cameraRollCount for each,
 * sorts the combined list with FileTimeComparator and then posts message 2 to the activity's
 * handler. The handler only sees the list once it is complete and sorted.
 */
package com.lorrelio.loco.activity;

import android.os.Message;

import com.lorrelio.loco.config.AlbumFolder;
import com.lorrelio.loco.config.FileEntry;
import com.lorrelio.loco.utils.AlbumLoader;
import com.lorrelio.loco.utils.FileTimeComparator;
import com.lorrelio.loco.utils.VideoRepository;

import java.util.ArrayList;
import java.util.Collections;

class ImportLoadTask implements Runnable {
    final ImportActivity importActivity;

    ImportLoadTask(final ImportActivity importActivity) {
        this.importActivity = importActivity;
    }

    @Override
    public void run() {
        importActivity.mediaItems = new ArrayList<>();

        AlbumLoader albumLoader = new AlbumLoader();
        albumLoader.setContext(importActivity.getApplicationContext());

        // get camera roll folders
        importActivity.buckets = albumLoader.getAlbums(false);

        for (int i = 0; i < importActivity.buckets.size(); i++) {
            importActivity.mediaItems.addAll(importActivity.buckets.get(i).files);
            // Photo folders add their fileCount, while videos below add one per entry;
            // cameraRollCount keeps its earlier value, and each run adds on top of it.
            importActivity.cameraRollCount = importActivity.cameraRollCount + importActivity.buckets.get(i).fileCount;
        }

        // get video folders
        VideoRepository videoRepository = VideoRepository.getInstance();
        // The shared repository is given the activity as its context before the video folders are
        // loaded.
        videoRepository.attachContext(importActivity);
        importActivity.videoBuckets = videoRepository.loadVideoFolders();

        // add video items to camera roll,order by created time
        if (importActivity.videoBuckets.size() > 0) {
            for (AlbumFolder videoBucket : importActivity.videoBuckets) {
                for (FileEntry fileEntry : videoBucket.files) {
                    importActivity.mediaItems.add(fileEntry);

                    importActivity.cameraRollCount++;
                }
            }
        }

        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        // Sorting runs after both kinds are in, so photos and videos are interleaved in
        // FileTimeComparator's order rather than grouped by type.
        Collections.sort(importActivity.mediaItems, new FileTimeComparator());

        // what = 2 tells ImportScreenHandler to bind mediaItems to the grid and scroll to the end.
        Message message = Message.obtain();
        message.what = 2;
        importActivity.handler.sendMessage(message);

    }
}
