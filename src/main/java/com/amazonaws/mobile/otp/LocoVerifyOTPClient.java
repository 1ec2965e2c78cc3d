/*
 * Declares a POST to /locoVerifyOTP on the same endpoint resource as the login and refresh
 * clients. A client built from this interface sends the request model as the body and parses the
 * reply into the response model.
 */
package com.amazonaws.mobile.otp;

import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;
import com.lorrelio.loco.R;

/**
 * Client of the app's verify-OTP API: checks the one-time code sent to an e-mail account and
 * answers with the account's identity and connect token.
 */
@Service(endpoint = R.string.login_api_endpoint)
public interface LocoVerifyOTPClient {

    @Operation(path = "/locoVerifyOTP", method = "POST")
    LocoVerifyOTPResponseModel locoVerifyOTPPost(LocoVerifyOTPRequestModel body);
}
