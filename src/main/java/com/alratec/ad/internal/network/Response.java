package com.alratec.ad.internal.network;

/**
 * Result of a request: the HTTP status, or the error type when it failed.
 */
public class Response {
    private final int statusCode;
    private final int errorType;

    Response(int statusCode, int errorType) {
        this.statusCode = statusCode;
        this.errorType = errorType;
    }

    public boolean isSuccess() {
        return statusCode >= 200 && statusCode < 300;
    }

    public int getErrorType() {
        return errorType;
    }
}
