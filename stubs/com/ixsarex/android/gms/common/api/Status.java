package com.ixsarex.android.gms.common.api;

/**
 * Small working replacement for the cast library's request status: the code a request ended
 * with, 0 for success. The media client's request tasks end with one.
 */
public final class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }
}
