package com.alratec.ad.internal.network;

/**
 * Why a request failed.
 */
public final class ErrorCode {
    /** The connection could not be made or broke off. */
    public static final int CONNECTION_FAILURE = 1;
    /** The server answered with an error status. */
    public static final int HTTP_ERROR = 2;

    private ErrorCode() {
    }
}
