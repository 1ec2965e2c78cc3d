/*
 * Starts file moves and copies, each on a new thread, and leaves the work and the progress
 * messages to MoveFilesTask and CopyFileTask.
 */
package com.lorrelio.loco.utils;

import android.content.Context;
import android.os.Handler;

import com.lorrelio.loco.config.FileEntry;

import java.util.List;

/**
 * A class to simplify file move operations
 * This class cut a file from the source location and paste to the specified location
 * It can also multiple select mode which can move several files into the destination directory
 */
public class FileMoveHelper {

    /**
     * Returns at once; the handler gets one message per file with what set to which.
     */
    public static void moveFiles(Context context, String destPath, List<FileEntry> fileEntries, Handler handler, int which) {
        // Every call gets its own thread, so two calls run in no fixed order against each other.
        new Thread(new MoveFilesTask(fileEntries, destPath, which, handler,context)).start();
    }

    /**
     * Runs in the background; completion arrives on the handler as what 1001.
     */
    public static void copyFile(String destDir, String sourceFileFullPath, Handler handler){
        // The task takes its arguments in the other order: source first, then destination.
        new Thread(new CopyFileTask(sourceFileFullPath,destDir,handler)).start();
    }
}
