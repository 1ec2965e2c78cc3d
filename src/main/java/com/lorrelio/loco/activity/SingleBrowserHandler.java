/*
 * Takes the result message of a copy started from the single-photo viewer; for code 1001 it calls
 * the activity's delete(false), the method the delete dialog calls with true.
 */
package com.lorrelio.loco.activity;

import android.os.Handler;
import android.os.Message;

class SingleBrowserHandler extends Handler {
    private final SingleBrowserActivity singleBrowserActivity;

    public SingleBrowserHandler(SingleBrowserActivity singleBrowserActivity) {
        this.singleBrowserActivity = singleBrowserActivity;
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any other message code is ignored.
        switch (msg.what) {
            case 1001:
                if (singleBrowserActivity != null) {
                    singleBrowserActivity.delete(false);
                }
                break;
        }


    }
}
