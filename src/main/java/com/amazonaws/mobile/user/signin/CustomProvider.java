/*
 * Supplies the Cognito identity id and login token for the app, using static fields of OTPActivity
 * and a saved e-mail address. When an OTP code is set, that code becomes the identity id and
 * OTPActivity.userName is returned as the token. Otherwise a connect token and Cognito id are
 * fetched from a refresh endpoint using the stored e-mail. Both paths call identityChanged, so the
 * base class records the current identity id.
 */
package com.amazonaws.mobile.user.signin;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.auth.AWSAbstractCognitoIdentityProvider;
import com.amazonaws.mobile.refresh.LocoRefreshTokenClient;
import com.amazonaws.mobile.refresh.RefreshTokenRequestModel;
import com.amazonaws.mobile.refresh.RefreshTokenResponseModel;
import com.amazonaws.mobileconnectors.apigateway.ApiClientFactory;
import com.lorrelio.loco.activity.OTPActivity;
import com.lorrelio.loco.utils.HashUtils;
import com.lorrelio.loco.utils.PrefsUtils;

public class CustomProvider extends AWSAbstractCognitoIdentityProvider {
    private final Context context;

    public CustomProvider(String accountId, String identityPoolId, Context context) {
        super(accountId, identityPoolId);
        this.context = context;
    }

    @Override
    public String getProviderName() {
        // This string must equal the key LoginManager puts in the logins map, or the login token
        // will not be matched to this provider.
        return "com.toptogether.loco";
    }

    @Override
    public String refresh() {
        return getOpenIDAndConnectToken();
    }

    public String getOpenIDAndConnectToken() {
        String token = OTPActivity.userName;

        if(OTPActivity.otpCode != null && !OTPActivity.otpCode.equals(""))
        {
            // The returned id is discarded; the call is made for its identityChanged side effect,
            // and the token stays OTPActivity.userName.
            getIdentityId();
        }
        else
        {
            // No identity yet: request a fresh connect token using the stored e-mail account
            SharedPreferences prefs = PrefsUtils.getPrefs(this.context, "email");
            String email = prefs.getString("email", null);
            String pToken = String.valueOf(Math.PI) + "11600";

            // With no stored e-mail, or an empty one, no request is sent and null is returned as
            // the token.
            if(email != null && !email.equals("")) {

                LocoRefreshTokenClient locoRefreshTokenClient = new ApiClientFactory().build(LocoRefreshTokenClient.class);
                RefreshTokenRequestModel request = new RefreshTokenRequestModel();
                request.setAccount(email);
                // The private key sent with the request is the e-mail joined with pToken and
                // passed to HashUtils.md5, so it changes whenever the e-mail changes.
                pToken = HashUtils.md5(email + pToken);
                request.setPrivateKey(pToken);

                // The one response supplies both the Cognito id and the connect token. The id is
                // passed to identityChanged only after the token has been read.
                RefreshTokenResponseModel res = locoRefreshTokenClient.locoRefreshTokenPost(request);
                String cognitoId = res.getCognitoID();
                res.getResult();
                res.getStatus();
                token = res.getConnectToken();
                this.identityChanged(cognitoId);
            }
            else
                token = null;
        }

        return token;
    }

    @Override
    public String getIdentityId() {
        // Nothing here checks for null or empty, so whatever otpCode holds, including null,
        // becomes the reported identity.
        String identityId = OTPActivity.otpCode;
        this.identityChanged(identityId);
        return identityId;
    }
}
