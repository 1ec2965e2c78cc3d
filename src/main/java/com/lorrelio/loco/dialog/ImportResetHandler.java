package com.lorrelio.loco.dialog;

import android.os.Handler;
import android.os.Message;

import com.lorrelio.loco.config.AppConfig;

/**
 * Handles only message 1, resetting the import state so another share can start. All other codes
 * are ignored.
 */
class ImportResetHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                AppConfig.intruderEntries.clear();
                AppConfig.dialogShown=false;
                AppConfig.importingFolder="";
                // Without this reset, every later share would only show the waiting toast.
                FolderMenuPopupWindow.importing=false;
                break;
            default:
                break;
        }
    }

}
