/*
 * Keeps a user id and a token in private SharedPreferences and serves them as the signed-in
 * Facebook user. The constructor and reloadUserInfo copy both values from preferences into fields.
 * signIn writes new values and reports success straight to the results handler, which
 * SignInManager turns into a credentials login. A user counts as signed in whenever a token is
 * saved, so a sign-in survives restarts of the app.
 */
package com.amazonaws.mobile.user.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.amazonaws.mobile.user.IdentityManager;

import java.util.UUID;

/**
 * Facebook sign-in, as a stand-in for the Facebook login service (no Facebook SDK): the sign-in
 * button signs in a stand-in user, whose id is made on the first sign-in and kept, with a new token
 * for each sign-in. The user stays signed in across runs of the app.
 */
public class FacebookSignInProvider implements SignInProvider {

    private static final String LOG_TAG = FacebookSignInProvider.class.getSimpleName();
    private static final String PREFS_NAME = "facebook_sign_in";
    private static final String USER_ID_KEY = "user_id";
    private static final String TOKEN_KEY = "token";

    private final SharedPreferences prefs;
    private String userId;
    private String token;

    public FacebookSignInProvider(final Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Loading any saved sign-in here means isUserSignedIn gives the right answer from
        // construction onward.
        reloadUserInfo();
    }

    @Override
    public String getDisplayName() {
        return "Facebook";
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getCognitoLoginKey() {
        return "graph.facebook.com";
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public boolean isUserSignedIn() {
        // Only the token decides this; a saved user id alone does not count as signed in.
        return token != null;
    }

    @Override
    public void reloadUserInfo() {
        userId = prefs.getString(USER_ID_KEY, null);
        token = prefs.getString(TOKEN_KEY, null);
    }

    /**
     * Signs in the stand-in user and reports it to the results handler.
     */
    void signIn(final IdentityManager.SignInResultsHandler resultsHandler) {
        // The saved id is reused, so every sign-in after the first keeps the same user and
        // therefore the same identity id.
        userId = prefs.getString(USER_ID_KEY, null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
        }
        // A new random token is made on every sign-in, even for a returning user.
        token = UUID.randomUUID().toString();
        // apply() writes asynchronously, but the fields are already set, so this object's getters
        // see the new values at once.
        prefs.edit().putString(USER_ID_KEY, userId).putString(TOKEN_KEY, token).apply();
        Log.d(LOG_TAG, "Signed in user " + userId);
        // This is called directly on the click's thread, the main thread, and the path has no
        // cancel or error outcome.
        resultsHandler.onSuccess(this);
    }

    @Override
    public void initializeSignInButton(final Activity hostActivity, final View signInButtonView,
                                       final IdentityManager.SignInResultsHandler resultsHandler,
                                       final Context context) {
        // The context is not used, so this overload behaves exactly like the three-argument one.
        initializeSignInButton(hostActivity, signInButtonView, resultsHandler);
    }

    @Override
    public void initializeSignInButton(final Activity hostActivity, final View signInButtonView,
                                       final IdentityManager.SignInResultsHandler resultsHandler) {
        signInButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn(resultsHandler);
            }
        });
    }

    /**
     * The stand-in signs in without starting an activity, so no activity result is ever its own.
     */
    @Override
    public void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
    }

    @Override
    public boolean isRequestCodeOurs(final int requestCode) {
        // No request code is claimed, so SignInManager never passes an activity result here.
        return false;
    }
}
