/*
 * Startup work for WelcomeActivity. It refreshes credentials with a previously used sign-in
 * provider, or falls back to LoginUtils.login, then waits two seconds and counts down startupLatch
 * so anything waiting on it can continue.
 */
package com.lorrelio.loco.activity;

import com.amazonaws.mobile.user.signin.SignInProvider;
import com.lorrelio.loco.utils.LoginUtils;

class StartupLoginTask implements Runnable {

    final WelcomeActivity activity;

    StartupLoginTask(final WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Handle potential previous social provider sign-in
        SignInProvider previousProvider = activity.signInManager.getPreviouslySignedInProvider();
        if (previousProvider != null) {
            activity.signInManager.refreshCredentialsWithProvider(activity, previousProvider, new PreviousSignInHandler(activity));
        } else {
            LoginUtils.login(activity);
        }
        // An interrupt only cuts the wait short, and the latch is still counted down after it.
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }
        activity.startupLatch.countDown();
    }
}
