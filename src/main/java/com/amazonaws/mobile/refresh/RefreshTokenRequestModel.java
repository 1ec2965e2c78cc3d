/*
 * The request body for locoRefreshTokenPost: account and privateKey under the same JSON keys, both
 * null until their setters run.
 */
package com.amazonaws.mobile.refresh;

public class RefreshTokenRequestModel {
    @com.google.gson.annotations.SerializedName("account")
    private String account = null;
    @com.google.gson.annotations.SerializedName("privateKey")
    private String privateKey = null;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }
}
