/*
 * Checks a one-time code in the background. It builds an API client, sends the account, md5Hash
 * and code, stores the reply's getCognitoID in OTPActivity.otpCode, getConnectToken in
 * OTPActivity.userName and the status in verifyStatus, and then posts 1 to the handler. A failed
 * call posts 3 instead. OtpHandler reads verifyStatus when it handles message 1, so the fields are
 * filled before that message is sent.
 */
package com.lorrelio.loco.activity;

import android.os.Message;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobile.otp.LocoVerifyOTPClient;
import com.amazonaws.mobile.otp.LocoVerifyOTPRequestModel;
import com.amazonaws.mobile.otp.LocoVerifyOTPResponseModel;
import com.amazonaws.mobileconnectors.apigateway.ApiClientFactory;

import java.lang.reflect.UndeclaredThrowableException;

class OtpVerifyTask implements Runnable {
    final OTPActivity otpActivity;
    final String otp;

    OtpVerifyTask(final OTPActivity otpActivity, final String otp) {
        this.otpActivity = otpActivity;
        this.otp = otp;
    }

    @Override
    public void run() {
        final LocoVerifyOTPClient client = new ApiClientFactory().build(LocoVerifyOTPClient.class);

        final LocoVerifyOTPRequestModel request = new LocoVerifyOTPRequestModel();
        request.setAccount(otpActivity.account);
        request.setPrivateKey(otpActivity.md5Hash);
        request.setOtp(otp);
        try {
            // A network failure from the client proxy (UndeclaredThrowableException) or a client
            // or API error (AmazonClientException) is turned into message 3.
            final LocoVerifyOTPResponseModel locoVerifyOTPResponseModel = client.locoVerifyOTPPost(request);

            OTPActivity.otpCode = locoVerifyOTPResponseModel.getCognitoID();
            OTPActivity.userName = locoVerifyOTPResponseModel.getConnectToken();
            // The numeric result is read only for the log line below; the OK decision rests on the
            // status string.
            Integer result = locoVerifyOTPResponseModel.getResult();
            // Set before message 1 is posted, because OtpHandler compares this string with OK as
            // soon as it handles that message.
            otpActivity.verifyStatus = locoVerifyOTPResponseModel.getStatus();

            Log.e(otpActivity.getLocalClassName(), OTPActivity.otpCode + "   " +
                    OTPActivity.userName + "  " + result + "   " + otpActivity.verifyStatus);


            Message message = Message.obtain();
            message.what = 1;
            otpActivity.handler.sendMessage(message);
        } catch (UndeclaredThrowableException | AmazonClientException e) {
            e.printStackTrace();
            Message message = Message.obtain();
            message.what = 3;
            otpActivity.handler.sendMessage(message);
        }
    }
}
