package com.lorrelio.loco.activity;

import android.app.AlertDialog;
import android.util.Log;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobile.user.IdentityManager;
import com.amazonaws.mobile.user.IdentityProvider;

/**
 * Sign-in callbacks from the AWS identity manager on behalf of BindEmailActivity.
 */
class SignInResultsHandler implements IdentityManager.SignInResultsHandler {

    final BindEmailActivity activity;

    SignInResultsHandler(BindEmailActivity activity) {
        this.activity = activity;
    }

    /*
     * Handle a successful sign-in: load the user info, then launch the album.
     */
    @Override
    public void onSuccess(final IdentityProvider provider) {
        Log.e(activity.tag, String.format("User sign-in with %s succeeded",
                provider.getDisplayName()));
        // Load user name and image
        AWSMobileClient.defaultMobileClient().getIdentityManager().loadUserInfoAndImage(provider, new SignInLaunchRunnable(this, provider));
    }

    /*
     * Handle a failed sign-in. Simply display the error and do nothing.
     */
    @Override
    public void onError(final IdentityProvider provider, final Exception ex) {
        // A null ex.getMessage() appears as the text "null" in both the log and the dialog.
        Log.e(activity.tag, String.format("User Sign-in failed for %s : %s",
                provider.getDisplayName(), ex.getMessage()), ex);
        // Let's just show the error.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Sign-In Error");
        builder.setMessage(String.format("Sign-in with %s failed.\n%s",
                provider.getDisplayName(), ex.getMessage()));
        // A null listener means Ok only closes the dialog.
        builder.setNeutralButton("Ok", null);
        // The builder uses the activity as its window context, so that activity must still be
        // alive.
        builder.show();
    }

    /*
     * Handle the scenario when the user cancels the sign-in process; only logs it.
     */
    @Override
    public void onCancel(final IdentityProvider provider) {
        Log.d(activity.tag, String.format("User sign-in with %s canceled.",
                provider.getDisplayName()));
    }
}
