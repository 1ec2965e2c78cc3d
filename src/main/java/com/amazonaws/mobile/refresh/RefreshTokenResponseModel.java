/*
 * The reply of locoRefreshTokenPost, with the same four JSON keys as the verify-OTP reply. result
 * is an Integer, not an int, so a reply that lacks it reads as null instead of 0.
 */
package com.amazonaws.mobile.refresh;

public class RefreshTokenResponseModel {
    @com.google.gson.annotations.SerializedName("cognitoID")
    private String cognitoID = null;
    @com.google.gson.annotations.SerializedName("connectToken")
    private String connectToken = null;
    @com.google.gson.annotations.SerializedName("result")
    private Integer result = null;
    @com.google.gson.annotations.SerializedName("status")
    private String status = null;

    public String getCognitoID() {
        return cognitoID;
    }

    public String getConnectToken() {
        return connectToken;
    }

    public Integer getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
