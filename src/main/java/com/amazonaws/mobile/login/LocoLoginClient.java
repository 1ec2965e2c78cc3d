/*
 * Declares a POST to /locoLogin on the endpoint in the login_api_endpoint resource. The request
 * model is sent as the body, and the reply is parsed into the response model.
 */
package com.amazonaws.mobile.login;

import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;
import com.lorrelio.loco.R;

/**
 * Client of the app's login API: asks for a one-time code to be sent to an e-mail account.
 */
@Service(endpoint = R.string.login_api_endpoint)
public interface LocoLoginClient {

    @Operation(path = "/locoLogin", method = "POST")
    LocoLoginResponseModel locoLoginPost(LocoLoginRequestModel body);
}
