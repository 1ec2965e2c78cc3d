/*
 * Adapts an IdentityProvider to the Cognito identity the credentials provider asks for. Every
 * method reads the provider given to setProvider, so setProvider must run before any of them is
 * called.
 */
package com.amazonaws.mobile.user;

import com.amazonaws.auth.AWSAbstractCognitoIdentityProvider;

/**
 * The Cognito identity of the user signed in with a sign-in provider: the provider's user id is the
 * identity id, and its token is what STS is given for credentials.
 */
class SignInProviderIdentity extends AWSAbstractCognitoIdentityProvider {

    private IdentityProvider provider;

    SignInProviderIdentity(String accountId, String identityPoolId) {
        super(accountId, identityPoolId);
    }

    void setProvider(IdentityProvider provider) {
        this.provider = provider;
    }

    @Override
    public String getProviderName() {
        return provider.getCognitoLoginKey();
    }

    @Override
    public String refresh() {
        // getIdentityId is called first so the identity id is brought up to date before the token
        // is returned.
        getIdentityId();
        return provider.getToken();
    }

    @Override
    public String getIdentityId() {
        String identityId = provider.getUserId();
        // identityChanged records the provider's user id as this identity's id on the base class.
        this.identityChanged(identityId);
        return identityId;
    }
}
