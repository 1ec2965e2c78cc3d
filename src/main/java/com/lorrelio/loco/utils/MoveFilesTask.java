/*
 * Moves a list of file entries into one directory by renaming them, and posts one handler message
 * per file that carries its original path. After the loop, if the user is marked signed in, it
 * records every moved path through PathListStore under the sync keys. Each message carries a
 * position flag, so the receiver can tell a single move from the start, middle and end of a batch.
 */
package com.lorrelio.loco.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lorrelio.loco.config.FileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class MoveFilesTask implements Runnable {

    final List files;
    final String destDir;
    final Context context;
    final int what;
    final Handler handler;

    MoveFilesTask(List files, String destDir, int what, Handler handler,Context context) {
        this.files = files;
        this.destDir = destDir;
        this.what = what;
        this.handler = handler;
        this.context=context;
    }

    @Override
    public void run() {
        List<String> filePathList = new ArrayList<>();
        int size = files.size();
        for (int i = 0;i < size; i++) {
            // The list is raw, so every element must be a FileEntry or this cast throws
            // ClassCastException.
            FileEntry entry = (FileEntry) files.get(i);
            String sourceFileFullPath = entry.getPath();
            filePathList.add(sourceFileFullPath);
            File sourceFile = new File(sourceFileFullPath);
            File destDir = new File(this.destDir);
            sourceFile.renameTo(new File(destDir, sourceFile.getName()));
            //notify the UI thread, that a file has been removed from the original directory
            //and added to the target directory
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = sourceFileFullPath;
            // For three files the flags run 0, 2, 1, and for two files 0, 1. A single file gets 3
            // instead of both a start and an end flag.
            if(size == 1){
                msg.arg1 = 3;//只有一个文件被移动，3就是这个函数运行的唯一标志
            } else {
                //一组文件移动的标志，0是开始，1是结束，2是中间
                if (i == size - 1) {
                    msg.arg1 = 1;
                } else if (i == 0) {
                    msg.arg1 = 0;
                } else {
                    msg.arg1 = 2;
                }
            }
            handler.sendMessage(msg);
        }

        //移动完成后做同步移动标记
        if(PrefsUtils.getPrefs(context, "email").getBoolean("isSignedIn", false)) {
            //以 sync_message/sync_delete 记录已移动的文件路径
            PathListStore.getInstance().saveToPrefs(context, filePathList, "sync_message", "sync_delete");
        }
    }
}
