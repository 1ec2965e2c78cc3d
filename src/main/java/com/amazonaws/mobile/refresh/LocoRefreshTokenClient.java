/*
 * Declares a POST to /locoRefreshToken on the login_api_endpoint resource, the same endpoint as
 * the login and verify-OTP clients, taking and returning the refresh-token models.
 */
package com.amazonaws.mobile.refresh;

import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;
import com.lorrelio.loco.R;

/**
 * Client of the app's refresh-token API: issues a fresh connect token for a signed-in account.
 */
@Service(endpoint = R.string.login_api_endpoint)
public interface LocoRefreshTokenClient {

    @Operation(path = "/locoRefreshToken", method = "POST")
    RefreshTokenResponseModel locoRefreshTokenPost(RefreshTokenRequestModel body);
}
