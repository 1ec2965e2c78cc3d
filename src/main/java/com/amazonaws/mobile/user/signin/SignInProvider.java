package com.amazonaws.mobile.user.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.amazonaws.mobile.user.IdentityManager;
import com.amazonaws.mobile.user.IdentityProvider;

/**
 * Defines the contract for a sign-in method built on IdentityProvider. A provider first wires its
 * login button to a results handler. The host activity later passes activity results back to it,
 * using isRequestCodeOurs to tell which provider started the flow.
 */
public interface SignInProvider extends IdentityProvider {
    /**
     * Initializes the sign-in button from the provider.
     * @param hostActivity the sign-in activity hosting the view.
     * @param signInButtonView the view to initialize as a login button.
     * @param resultsHandler the results handler to communicate with.
     * @param context the context to use.
     */
    void initializeSignInButton(final Activity hostActivity,
                                final View signInButtonView,
                                final IdentityManager.SignInResultsHandler resultsHandler,
                                final Context context);

    /**
     * Same as the overload above but without an explicit Context; what an implementation uses in
     * its place is up to that implementation.
     */
    void initializeSignInButton(final Activity hostActivity,
                                final View signInButtonView,
                                final IdentityManager.SignInResultsHandler resultsHandler);
    /**
     * Handle the activity result from the sign-in flow.
     * @param requestCode the request code of the result.
     * @param resultCode the result code.
     * @param data the data to be processed.
     */
    void handleActivityResult(final int requestCode, final int resultCode, final Intent data);

    /**
     * Determines whether the request code is ours to accept.
     * @param requestCode code to check whether it is ours to accept.
     * @return true if the code is ours to accept.
     */
    boolean isRequestCodeOurs(final int requestCode);
}
