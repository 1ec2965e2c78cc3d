/*
 * Handles the result of refreshing credentials with the provider the user signed in with before,
 * during WelcomeActivity's startup. On success it logs this and asks the identity manager to load
 * the user's info and image, passing a UserInfoRunnable. An error is logged and the activity moves
 * on through goToNextScreen(), so a failed refresh does not stop startup. A cancel is only logged.
 */
package com.lorrelio.loco.activity;

import android.util.Log;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobile.user.IdentityManager;
import com.amazonaws.mobile.user.IdentityProvider;

class PreviousSignInHandler implements IdentityManager.SignInResultsHandler {

    final WelcomeActivity activity;

    PreviousSignInHandler(final WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final IdentityProvider provider) {
        Log.d(activity.logTag, String.format("User sign-in with previous %s provider succeeded",
                provider.getDisplayName()));

        AWSMobileClient.defaultMobileClient().getIdentityManager().loadUserInfoAndImage(
                provider, new UserInfoRunnable(this));
    }

    @Override
    public void onCancel(final IdentityProvider provider) {
        Log.wtf(activity.logTag, "Cancel can't happen when handling a previously sign-in user.");
    }

    @Override
    public void onError(final IdentityProvider provider, final Exception ex) {
        Log.e(activity.logTag, String.format(
                "Cognito credentials refresh with %s provider failed. Error: %s",
                provider.getDisplayName(), ex.getMessage()), ex);
        activity.goToNextScreen();
    }
}
