/*
 * Stand-in for Google Play services (com.google.android.gms.common.api): the status of a result.
 */
package com.google.android.gms.common.api;

/**
 * A result's status: code 0 is success.
 */
public class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }
}
