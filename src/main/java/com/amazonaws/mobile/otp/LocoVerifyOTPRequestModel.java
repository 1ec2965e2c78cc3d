/*
 * The request body for locoVerifyOTPPost, with account, privateKey and otp under JSON keys of the
 * same names. Any field whose setter is never called stays null.
 */
package com.amazonaws.mobile.otp;

public class LocoVerifyOTPRequestModel {
    @com.google.gson.annotations.SerializedName("account")
    private String account = null;
    @com.google.gson.annotations.SerializedName("privateKey")
    private String privateKey = null;
    @com.google.gson.annotations.SerializedName("otp")
    private String otp = null;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
