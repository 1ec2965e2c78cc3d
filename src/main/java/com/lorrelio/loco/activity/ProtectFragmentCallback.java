/*
 * Callback, implemented by ProtectFragmentSwitcher, that swaps in the protect count view.
 */
package com.lorrelio.loco.activity;

public interface ProtectFragmentCallback {
    void showFragment();
}
