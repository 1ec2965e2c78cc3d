/*
 * Stand-in for the pass code keypad library (com.nirigo.mobile.view.passcode), not served by any
 * registry: the keypad's key click listener, written from its callers. The name is the one the callers use.
 */
package com.nirigo.mobile.view.passcode;

import android.view.View;

/**
 * Called when a key of a PasscodeView is clicked.
 */
public interface e {

    /**
     * @param view     the keypad
     * @param position the key's position in the adapter
     * @param keyView  the key's view
     * @param item     the adapter's item at that position
     */
    void a(PasscodeView view, int position, View keyView, Object item);
}
