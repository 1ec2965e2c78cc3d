/*
 * Stand-in for the Zendesk support SDK (com.zendesk.sdk): the help centre screen. Offline, it
 * shows a plain screen saying that help is not available.
 */
package com.zendesk.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The help centre screen: with no help centre to reach, it says that help is not available
 * offline.
 */
public class SupportActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText("Help is not available offline.");
        setContentView(message);
    }

    /**
     * Builds the request to open the help centre.
     */
    public static class Builder {

        /** Opens on the list of help categories; offline there are none, so the screen is the same. */
        public Builder listCategories() {
            return this;
        }

        /** Opens the help centre screen. */
        public void show(Context context) {
            Intent intent = new Intent(context, SupportActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
