/*
 * TimerTask that asks the input method manager to show the soft keyboard for AlbumActivity's
 * folderNameEdit. As a TimerTask, it runs on the Timer's own thread.
 */
package com.lorrelio.loco.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {
    final AlbumActivity activity;

    ShowKeyboardTask(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) activity.folderNameEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.folderNameEdit, 0);
    }
}
