package com.amazonaws.mobile.user;

/**
 * A sign-in provider's view of the signed-in user, as the identity manager and the app read it.
 */
public interface IdentityProvider {

    /** The provider's name shown to the user, e.g. "Facebook". */
    String getDisplayName();

    /** The signed-in user's id at the provider. */
    String getUserId();

    /** The key under which the provider's token is given to Cognito, e.g. "graph.facebook.com". */
    String getCognitoLoginKey();

    /** The token that proves the sign-in; the identity manager exchanges it for credentials. */
    String getToken();

    /** Whether a user is signed in with this provider (also from an earlier run of the app). */
    boolean isUserSignedIn();

    /** Reloads the signed-in user's info from the provider. */
    void reloadUserInfo();
}
