/*
 * Registers the sign-in providers in a map keyed by class, wires their buttons to one results
 * adapter and dispatches activity results. The adapter built in setResultsHandler forwards a
 * provider's success to IdentityManager.loginWithProvider, so the app's handler hears of success
 * only after credentials are fetched. Cancels and errors pass straight through. The calls need an
 * order: first initialize the mobile client, then call setResultsHandler, then
 * initializeSignInButton.
 */
package com.amazonaws.mobile.user.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobile.user.IdentityManager;
import com.amazonaws.mobile.user.IdentityProvider;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Wires the sign-in providers' buttons and, once a provider has signed a user in, gets the user's
 * credentials through the identity manager before the app's results handler hears of it.
 */
public class SignInManager {

    private static SignInManager singleton;

    /**
     * Insertion order is kept, so the scans below visit the providers in registration order.
     */
    private final Map<Class<? extends SignInProvider>, SignInProvider> signInProviders =
            new LinkedHashMap<Class<? extends SignInProvider>, SignInProvider>();

    private IdentityManager.SignInResultsHandler resultsAdapter;

    public SignInManager(final Context context) {
        signInProviders.put(FacebookSignInProvider.class,
                new FacebookSignInProvider(context.getApplicationContext()));
        // Each construction replaces the static reference, so getSignInProviderManager returns the
        // last manager made, or null if none has been made.
        singleton = this;
    }

    /**
     * The sign-in manager made last.
     */
    public static SignInManager getSignInProviderManager() {
        return singleton;
    }

    /**
     * Sets the handler that hears of sign-ins started from the buttons this manager wires.
     */
    public void setResultsHandler(final Activity activity, final IdentityManager.SignInResultsHandler resultsHandler) {
        // This replaces any earlier adapter. Buttons already wired keep the adapter they were
        // given when they were wired.
        resultsAdapter = new IdentityManager.SignInResultsHandler() {
            @Override
            public void onSuccess(IdentityProvider provider) {
                // A provider's success only means it holds a token. The app's handler hears
                // onSuccess or onError from loginWithProvider once credentials are fetched.
                identityManager().loginWithProvider(provider, resultsHandler);
            }

            @Override
            public void onCancel(IdentityProvider provider) {
                resultsHandler.onCancel(provider);
            }

            @Override
            public void onError(IdentityProvider provider, Exception ex) {
                resultsHandler.onError(provider, ex);
            }
        };
    }

    public void initializeSignInButton(final Class<? extends SignInProvider> providerClass,
                                       final View buttonView, final Activity activity) {
        // providerClass must be a class registered in the constructor. resultsAdapter is passed as
        // it stands now, so setResultsHandler must already have run.
        signInProviders.get(providerClass).initializeSignInButton(activity, buttonView, resultsAdapter);
    }

    public void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        for (SignInProvider provider : signInProviders.values()) {
            // The first provider that claims the code handles it, and the providers after it are
            // not asked.
            if (provider.isRequestCodeOurs(requestCode)) {
                provider.handleActivityResult(requestCode, resultCode, data);
                return;
            }
        }
    }

    /**
     * The provider a user is still signed in with from an earlier run, or null.
     */
    public SignInProvider getPreviouslySignedInProvider() {
        // Returns the first registered provider that has a saved token.
        for (SignInProvider provider : signInProviders.values()) {
            if (provider.isUserSignedIn()) {
                return provider;
            }
        }
        return null;
    }

    /**
     * Gets fresh credentials for the user signed in with the provider; the handler hears the result
     * on the main thread.
     */
    public void refreshCredentialsWithProvider(final Activity activity, final IdentityProvider provider,
                                               final IdentityManager.SignInResultsHandler resultsHandler) {
        // This takes the same path as a fresh sign-in: the provider's current token goes to the
        // identity manager, which fetches credentials on a worker thread.
        identityManager().loginWithProvider(provider, resultsHandler);
    }

    private static IdentityManager identityManager() {
        // initializeMobileClientIfNecessary must have run first, because defaultMobileClient
        // returns null before that.
        return AWSMobileClient.defaultMobileClient().getIdentityManager();
    }
}
