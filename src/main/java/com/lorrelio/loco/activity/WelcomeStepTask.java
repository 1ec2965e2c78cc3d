/*
 * Runnable wrapper that calls WelcomeActivity's initializeServices(), so that step can be posted
 * or run on another thread.
 */
package com.lorrelio.loco.activity;

class WelcomeStepTask implements Runnable {

    final WelcomeActivity activity;

    WelcomeStepTask(final WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initializeServices();
    }
}
