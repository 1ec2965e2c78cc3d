/*
 * Runs one import on a worker thread over the first total entries of AppConfig.intruderEntries.
 * Entries not marked hidden are images. They are compressed into the album when no email is
 * stored; otherwise they are re-saved under a v2- hash name with the token and queued for sync.
 * Hidden entries increase videoCount and are moved to a _m hash name. After each entry the task
 * decrements the caller's progress counter and posts a browse event. At the end it posts the
 * ask-delete event, waits a second, logs the video count and sends messageWhat to the handler.
 */
package com.lorrelio.loco.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorrelio.loco.activity.BrowserActivity;
import com.lorrelio.loco.activity.ProtectActivity;
import com.lorrelio.loco.config.AppConfig;
import com.lorrelio.loco.config.FileEntry;
import com.lorrelio.loco.config.TextSetting;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class FileTransferTask implements Runnable {
    final FileTransferHelper owner;
    final int total;
    final String albumName;
    final Context context;
    final boolean deleteOriginals;
    final String email;
    final String token;
    final boolean writeThumbnail;
    final boolean fromProtect;
    final int messageWhat;
    final Handler handler;

    FileTransferTask(FileTransferHelper owner, int total, String albumName, Context context, boolean deleteOriginals, String email, String token, boolean writeThumbnail, boolean fromProtect, int messageWhat, Handler handler) {
        this.owner = owner;
        this.total = total;
        this.albumName = albumName;
        this.context = context;
        this.deleteOriginals = deleteOriginals;
        this.email = email;
        this.token = token;
        this.writeThumbnail = writeThumbnail;
        this.fromProtect = fromProtect;
        this.messageWhat = messageWhat;
        this.handler = handler;
    }

    public void run() {
        int videoCount = 0;
        List<String> addedPaths;
        // the album may have been deleted since it was chosen (a share always goes to default_doc)
        new File(AppConfig.appDirectory, albumName).mkdirs();
        if (AppConfig.intruderEntries.size() > 0) {
            // Loops up to the total captured when the import started, so the list must not shrink
            // during the run or get throws IndexOutOfBoundsException.
            for (int i = 0; i < total; i++) {
                FileEntry entity = AppConfig.intruderEntries.get(i);
                if (!entity.hidden) {
                    String tempPath = entity.getPath();
                    if (email == null || "".equals(email)) {
                        File file = new File(tempPath);
                        PhotoUtils.compressAndStore(context, file, new File(AppConfig.appDirectory, albumName), deleteOriginals, writeThumbnail);
                    } else {
                        String finalPath = owner.buildTargetPath(tempPath, albumName, "v2-");
                        BitmapFileUtils.rotateImageFile(context, tempPath, finalPath, token, deleteOriginals);
                        addedPaths = new ArrayList<>();
                        addedPaths.add(finalPath);
                        // Each path is handed to the sync store on its own, right after its file
                        // is written.
                        PathListStore.getInstance().saveToPrefs(context, addedPaths, "sync_message", "sync_message");
                    }
                } else {
                    videoCount++;
                    String finalFilePath = owner.buildTargetPath(entity.path, albumName, "_m");
                    File tempFile = new File(finalFilePath);
                    MediaFileUtils.moveVideoToPrivate(context, entity.path, tempFile, true, deleteOriginals);
                }

                // With 5 entries, the counter that startTransfer set to 5 reaches 0 after the last
                // entry.
                if (!fromProtect) {
                    BrowserActivity.browseProgressBase--;
                } else {
                    ProtectActivity.protectState--;
                }
                Log.e("browse", BrowserActivity.browseProgressBase + "  " + ProtectActivity.protectState);
                // Posted after the decrement, so subscribers read the updated counter.
                EventBus.getDefault().post(new TextSetting("browse_event"));
            }
        }
        // Posted even when the list was empty and the loop was skipped.
        EventBus.getDefault().post(new TextSetting(TextSetting.askDeleteKey));

        try {
            // The pause delays the completion message by a second after the ask-delete event; an
            // interrupt only cuts it short.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        AdjustEventTracker tracker = new AdjustEventTracker(context);
        // Logs the hidden-entry count with flag 1, where startTransfer logged the total with flag
        // 0.
        tracker.trackImportEvent(videoCount, 1);

        // Only what is set on the message, so the receiver tells imports apart by messageWhat.
        Message msg = Message.obtain();
        msg.what = messageWhat;
        handler.sendMessage(msg);
    }
}
