/*
 * Describes a won bid by the best losing competitor: its price, platform and tactics type, all
 * fixed at construction. A separate boolean starts false and can be set later.
 */
package com.media.vortex.basic.bean.bidding;

/**
 * 竞价成功数据：次高价广告的价格、平台和流量策略类型
 */
public class BiddingSuccessData {

    /**
     * The three fields describe the runner-up, so failedPrice is the second price, not the
     * winner's own.
     */
    private final int failedPrice;
    private final String failedPlatform;
    private final String failedTacticsType;
    /**
     * 是否包含竞价结果（被嵌套的代码位等待包含竞价结果的通知）
     */
    private boolean includeBiddingResult;

    public BiddingSuccessData(int failedPrice, String failedPlatform, String failedTacticsType) {
        this.failedPrice = failedPrice;
        this.failedPlatform = failedPlatform;
        this.failedTacticsType = failedTacticsType;
    }

    public int getFailedPrice() {
        return failedPrice;
    }

    public String getFailedPlatform() {
        return failedPlatform;
    }

    public String getFailedTacticsType() {
        return failedTacticsType;
    }

    public boolean getIncludeBiddingResult() {
        return includeBiddingResult;
    }

    public void setIncludeBiddingResult(boolean includeBiddingResult) {
        this.includeBiddingResult = includeBiddingResult;
    }
}
