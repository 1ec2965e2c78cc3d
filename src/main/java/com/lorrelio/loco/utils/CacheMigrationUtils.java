/*
 * Re-encrypts the vault's old-format album files for the bound account. Each "v1-" path from
 * PathListStore is XOR-decoded into a temp JPEG, which BitmapFileUtils.rotateImageFile stores
 * under a "v2-" path built by FileTransferHelper. The old file and its thumbnail are then deleted.
 * Both path lists are finally queued in prefs for cloud sync.
 */
package com.lorrelio.loco.utils;

import android.content.Context;
import android.util.Log;

import com.lorrelio.loco.config.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Moves the vault to the signed-in account's encryption once an account is bound.
 */
public class CacheMigrationUtils {
    private static String TAG = "CacheMigrationUtils";

    /**
     * Every XOR-scrambled "v1-" photo in the albums is decoded and stored again as the account's
     * AES "v2-" file with its thumbnail, the way an import is stored while an e-mail is bound. The
     * "v1-" file and its thumbnail are then removed, and queued for removal from the cloud as
     * deletions are while signed in (callers sign in first).
     */
    public static void updateEncryption(Context context) {
        // The e-mail hash is passed to rotateImageFile as the token; with no bound account it is
        // null and nothing is migrated.
        String token = EmailHashUtils.getEmailHash(context);
        if (token == null) {
            return;
        }

        File tempDir = new File(AppConfig.appDirectory, "temp");
        File thumbDir = new File(AppConfig.appDirectory, AppConfig.thumbDirName);
        FileTransferHelper helper = new FileTransferHelper();
        List<String> storedList = new ArrayList<>();
        List<String> removedList = new ArrayList<>();

        // The list is raw, so each entry is cast to a String path.
        List paths = PathListStore.getInstance().listAlbumFilePaths();
        for (Object p : paths) {
            File v1File = new File((String) p);
            // The name prefix picks out the old files, so running again touches only what is left.
            if (!v1File.getName().startsWith("v1-")) {
                continue;
            }
            // The album is the parent folder's name, which is reused to build the v2 path.
            String albumName = v1File.getParentFile().getName();
            Log.e(TAG, "migrating " + v1File.getPath());

            // XOR is its own inverse: the scrambled copy decodes back to the stored JPEG.
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
            File plainFile = new File(tempDir, v1File.getName() + ".jpg");
            PhotoUtils.copyXorFile(v1File, plainFile);

            String finalPath = helper.buildTargetPath(plainFile.getPath(), albumName, "v2-");
            // The decoded copy is a temp file the gallery never listed: it is deleted here, not
            // through the MediaStore as an imported original is.
            BitmapFileUtils.rotateImageFile(context, plainFile.getPath(), finalPath, token, false);
            plainFile.delete();
            storedList.add(finalPath);

            v1File.delete();
            // A thumbnail has the same name as its vault file and sits in thumbDir.
            new File(thumbDir, v1File.getName()).delete();
            removedList.add(v1File.getPath());
        }

        // Each list is saved only when it is not empty; stored paths go under the sync_message
        // key, removed ones under sync_delete.
        if (storedList.size() > 0) {
            PathListStore.getInstance().saveToPrefs(context, storedList, "sync_message", "sync_message");
        }
        if (removedList.size() > 0) {
            PathListStore.getInstance().saveToPrefs(context, removedList, "sync_message", "sync_delete");
        }
    }
}
