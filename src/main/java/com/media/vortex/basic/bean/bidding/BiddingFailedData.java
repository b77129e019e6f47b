/*
 * Describes one lost bid: why it lost, plus the winning side's price and platform. Those four
 * values are fixed at construction. A single boolean flag starts false and can be changed at any
 * time afterwards through its setter.
 */
package com.media.vortex.basic.bean.bidding;

/**
 * 竞价失败数据：失败类型、原因，以及胜出方的价格和平台
 */
public class BiddingFailedData {

    private final BiddingFailedType failedType;
    private final BiddingFailedReason failedReason;
    /**
     * The price and platform belong to the side that won, not to the slot this record describes.
     */
    private final int successPrice;
    private final String successPlatform;
    /**
     * 是否包含竞价结果（被嵌套的代码位等待包含竞价结果的通知）
     */
    private boolean includeBiddingResult;

    public BiddingFailedData(BiddingFailedType failedType, BiddingFailedReason failedReason, int successPrice, String successPlatform) {
        this.failedType = failedType;
        this.failedReason = failedReason;
        this.successPrice = successPrice;
        this.successPlatform = successPlatform;
    }

    public BiddingFailedType getFailedType() {
        return failedType;
    }

    public BiddingFailedReason getFailedReason() {
        return failedReason;
    }

    public int getSuccessPrice() {
        return successPrice;
    }

    public String getSuccessPlatform() {
        return successPlatform;
    }

    public boolean getIncludeBiddingResult() {
        return includeBiddingResult;
    }

    /**
     * This is the only mutator, so the flag is the one value that can differ from what the
     * constructor received.
     */
    public void setIncludeBiddingResult(boolean includeBiddingResult) {
        this.includeBiddingResult = includeBiddingResult;
    }
}
