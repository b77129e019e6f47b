// Stand-in for the GDT (YLH) ad SDK's error.
package com.qq.e.comm.util;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** The no-fill error a load answers with when the ad server has no price for the slot. */
    public static AdError noFill(String posId) {
        return new AdError(5004, "no fill: " + posId);
    }
}
