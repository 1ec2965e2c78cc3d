/*
 * Click handler for the fragment's root view: it logs the tap under this listener's class name and
 * plays the shine on the Protect all button.
 */
package com.lorrelio.loco.fragment;

import android.util.Log;
import android.view.View;

class UnprotectClickListener implements View.OnClickListener {
    final UnprotectFragment fragment;

    UnprotectClickListener(UnprotectFragment unprotectFragment) {
        fragment = unprotectFragment;
    }

    @Override
    public void onClick(View v) {
        Log.e(getClass().getName(),"click");
        fragment.startShineAnimation();
    }
}
