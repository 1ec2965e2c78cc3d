/*
 * Handles a click on the new-folder dialog in the test screen by creating a remote folder from the
 * typed name.
 */
package com.lorrelio.loco.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class TestPathInputListener implements DialogInterface.OnClickListener {
    final TestActivity testActivity;
    final EditText input;

    TestPathInputListener(final TestActivity testActivity, final EditText input) {
        this.testActivity = testActivity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Builds prefix plus name plus slash: e.g. prefix "p/" and input "cats" give "p/cats/",
        // while an empty input gives "p//".
        String path = testActivity.remotePrefix + input.getText().toString() + "/";
        testActivity.createFolder(path);
    }
}
