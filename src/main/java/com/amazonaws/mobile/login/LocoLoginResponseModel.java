/*
 * The reply of locoLoginPost. status is read from the JSON key "status" and stays null if that key
 * is absent.
 */
package com.amazonaws.mobile.login;

public class LocoLoginResponseModel {
    @com.google.gson.annotations.SerializedName("status")
    private String status = null;

    public String getStatus() {
        return status;
    }
}
