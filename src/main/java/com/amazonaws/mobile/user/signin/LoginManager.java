/*
 * Holds one process-wide CognitoCachingCredentialsProvider built around CustomProvider. init
 * builds it only on the first call or when isForce is true, so a new connect token passed to a
 * later call is ignored unless forced. The STS client uses anonymous credentials, region US_EAST_1
 * and an endpoint read from string resources. getCredentialsProvider returns null until init has
 * run at least once.
 */
package com.amazonaws.mobile.user.signin;

import android.content.Context;

import com.amazonaws.auth.AWSCognitoIdentityProvider;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.securitytoken.AWSSecurityTokenServiceClient;
import com.lorrelio.loco.R;

import java.util.HashMap;

public class LoginManager {

    /**
     * Static, so every caller in the process shares the instance built by the most recent
     * successful init.
     */
    private static CognitoCachingCredentialsProvider credentialsProvider;

    // pass in the identity pool ID which will be used to authenticate with Amazon Cognito
    private static String poolId = "us-east-1:YOUR_IDENTITY_POOL_ID";

    private static String accountId = "";

    // Create a role for authenticated and unauthenticated users and pass its ARN to the constructor.
    private static String authArn =  "arn:aws:iam::000000000000:role/YOUR_AUTH_ROLE";
    private static String unauthArn =  "arn:aws:iam::000000000000:role/YOUR_UNAUTH_ROLE";

    public static void init(Context context, String connectToken, boolean isForce) {
        // The null check alone would keep the first token forever; isForce rebuilds the whole
        // chain so a fresh connect token takes effect.
        if(credentialsProvider == null || isForce) {
            AWSSecurityTokenServiceClient amazonSecurityTokenServiceClient
                    = new AWSSecurityTokenServiceClient(new AnonymousAWSCredentials());
            amazonSecurityTokenServiceClient.setRegion(Region.getRegion(Regions.US_EAST_1));
            amazonSecurityTokenServiceClient.setEndpoint(context.getString(R.string.sts_endpoint));

            // A new CustomProvider is made on every rebuild and keeps the given context for its
            // later preference lookups during refresh.
            AWSCognitoIdentityProvider provider = new CustomProvider(accountId, poolId, context);
            HashMap<String, String> logins = new HashMap<String, String>();
            // The map key must match CustomProvider.getProviderName for Cognito to link this token
            // to that provider.
            logins.put("com.toptogether.loco", connectToken);
            provider.setLogins(logins);

            // The constructor takes the unauthenticated role ARN before the authenticated one, so
            // swapping these two arguments would grant the wrong role.
            credentialsProvider = new CognitoCachingCredentialsProvider(
                    context, provider, unauthArn, authArn, amazonSecurityTokenServiceClient);

            setCredentialsProvider(credentialsProvider);
        }
    }

    public static CognitoCachingCredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    public static void setCredentialsProvider(CognitoCachingCredentialsProvider credentialsProvider) {
        LoginManager.credentialsProvider = credentialsProvider;
    }
}
