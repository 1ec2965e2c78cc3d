/*
 * The request body for locoLoginPost, whose one field is sent under the JSON key "account".
 */
package com.amazonaws.mobile.login;

public class LocoLoginRequestModel {
    @com.google.gson.annotations.SerializedName("account")
    private String account = null;

    public void setAccount(String account) {
        this.account = account;
    }
}
