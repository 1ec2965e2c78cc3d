/*
 * Completion callback that PreviousSignInHandler passes to loadUserInfoAndImage; it keeps a
 * reference back to that handler.
 */
package com.lorrelio.loco.activity;

class UserInfoRunnable implements Runnable {

    final PreviousSignInHandler handler;

    UserInfoRunnable(PreviousSignInHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {

    }
}
