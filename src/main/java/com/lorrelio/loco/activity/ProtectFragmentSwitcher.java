/*
 * Implements the callback by replacing the ll_body container with a ProtectCountFragment built
 * from UnprotectFragment's static unprotectCount.
 */
package com.lorrelio.loco.activity;

import com.lorrelio.loco.R;
import com.lorrelio.loco.fragment.ProtectCountFragment;
import com.lorrelio.loco.fragment.UnprotectFragment;

class ProtectFragmentSwitcher implements ProtectFragmentCallback{
    final ProtectActivity protectActivity;

    ProtectFragmentSwitcher(final ProtectActivity protectActivity) {
        this.protectActivity = protectActivity;
    }

    @Override
    public void showFragment() {
        // The count is read when showFragment runs, so it reflects whatever UnprotectFragment last
        // stored; commit() queues the transaction rather than running it at once.
        ProtectCountFragment protectCountFragment = new ProtectCountFragment(UnprotectFragment.unprotectCount);
        protectActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.ll_body, protectCountFragment).commit();
    }
}
