/*
 * Builds one caching credentials provider that gets AWS credentials through STS, using a
 * SignInProviderIdentity as its source of user id and token. loginWithProvider points that
 * identity at a sign-in provider, gives the provider's token to the credentials provider and
 * refreshes it on a new thread, then posts the outcome to the main thread. getCredentialsProvider
 * hands this same credentials provider to file managers. loadUserInfoAndImage only reloads the
 * provider's own info.
 */
package com.amazonaws.mobile.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.services.securitytoken.AWSSecurityTokenServiceClient;
import com.lorrelio.loco.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the AWS credentials of the user signed in with a sign-in provider (Facebook). The e-mail
 * account's credentials are LoginManager's.
 */
public class IdentityManager {

    private static final String LOG_TAG = IdentityManager.class.getSimpleName();

    // Identity pool and roles for the sign-in providers. In the STS flow used here the pool id only
    // names the cached credentials (kept apart from LoginManager's); the role ARNs, the same as
    // LoginManager's, go to STS.
    private static final String IDENTITY_POOL_ID = "us-east-1:sign-in-providers";
    private static final String AUTH_ROLE_ARN = "arn:aws:iam::000000000000:role/YOUR_AUTH_ROLE";
    private static final String UNAUTH_ROLE_ARN = "arn:aws:iam::000000000000:role/YOUR_UNAUTH_ROLE";

    /**
     * This identity is shared by all logins. Each loginWithProvider call repoints it, so the last
     * provider passed in wins.
     */
    private final SignInProviderIdentity identity;
    private final CognitoCachingCredentialsProvider credentialsProvider;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Results of a sign-in, delivered on the main thread.
     */
    public interface SignInResultsHandler {
        void onSuccess(IdentityProvider provider);

        void onCancel(IdentityProvider provider);

        void onError(IdentityProvider provider, Exception ex);
    }

    public IdentityManager(final Context context) {
        AWSSecurityTokenServiceClient securityTokenService =
                new AWSSecurityTokenServiceClient(new AnonymousAWSCredentials());
        // STS is reached with anonymous credentials because it issues credentials instead of
        // needing them. Its endpoint comes from the sts_endpoint string resource.
        securityTokenService.setEndpoint(context.getString(R.string.sts_endpoint));

        identity = new SignInProviderIdentity("", IDENTITY_POOL_ID);
        // The unauthenticated role ARN comes before the authenticated one. The caching provider
        // keeps credentials between runs of the app.
        credentialsProvider = new CognitoCachingCredentialsProvider(context, identity,
                UNAUTH_ROLE_ARN, AUTH_ROLE_ARN, securityTokenService);
    }

    public CognitoCachingCredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    /**
     * Gets credentials for the user signed in with the provider, on a background thread; the handler
     * hears the result on the main thread.
     */
    public void loginWithProvider(final IdentityProvider provider, final SignInResultsHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // setProvider must come before refresh(), because the identity reads the
                    // provider's user id and token during the refresh.
                    identity.setProvider(provider);
                    Map<String, String> logins = new HashMap<String, String>();
                    // The map key is the provider's login key, such as "graph.facebook.com", and
                    // the value is its current token.
                    logins.put(provider.getCognitoLoginKey(), provider.getToken());
                    credentialsProvider.setLogins(logins);
                    // refresh() blocks on the network, which is why this runs on a worker thread.
                    credentialsProvider.refresh();
                    Log.d(LOG_TAG, "Credentials obtained for identity " + credentialsProvider.getIdentityId());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onSuccess(provider);
                        }
                    });
                } catch (final Exception ex) {
                    // Every exception is caught here, not only client errors, and each is logged
                    // and then passed to handler.onError on the main thread.
                    Log.e(LOG_TAG, "Could not get credentials with " + provider.getDisplayName(), ex);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onError(provider, ex);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Reloads the user's info from the provider on a background thread, then runs onReloadComplete
     * on the main thread.
     */
    public void loadUserInfoAndImage(final IdentityProvider provider, final Runnable onReloadComplete) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // reloadUserInfo runs on the worker thread. onReloadComplete is posted after it
                // returns, whether or not anything changed.
                provider.reloadUserInfo();
                mainHandler.post(onReloadComplete);
            }
        }).start();
    }
}
