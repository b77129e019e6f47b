// Stand-in for the GroMore custom network ad adapter base: records what the adapter reports.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.StandInConfig;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public abstract class MediationCustomBaseLoader {
    /** Events the adapter reported, in order, e.g. "loadSuccess", "loadFail:40001", "show". */
    public final List<String> events = new ArrayList<>();
    private double price;
    private Map<String, Object> mediaExtraInfo;
    private Consumer<String> eventListener;

    public abstract void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig);

    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    /** 1 for client bidding, 0 for the waterfall. */
    public int getBiddingType() {
        return StandInConfig.bidding ? 1 : 0;
    }

    /** The SDK's own listener for what the adapter reports. */
    public final void setEventListener(Consumer<String> eventListener) {
        this.eventListener = eventListener;
    }

    public final void callLoadSuccess() {
        callEvent("loadSuccess");
    }

    public final void callLoadSuccess(double price) {
        this.price = price;
        callEvent("loadSuccess");
    }

    /** The project reports its integer eCPM as is. */
    public final void callLoadSuccess(int price) {
        callLoadSuccess((double) price);
    }

    /**
     * Drops the message and keeps only the code, where GroMore hands both on as the load error.
     */
    public final void callLoadFail(int code, String message) {
        callEvent("loadFail:" + code);
    }

    public final void callAdVideoCache() {
        callEvent("videoCache");
    }

    public double getPrice() {
        return price;
    }

    public final void setMediaExtraInfo(Map<String, Object> mediaExtraInfo) {
        this.mediaExtraInfo = mediaExtraInfo;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    protected final void callEvent(String event) {
        events.add(event);
        if (eventListener != null) eventListener.accept(event);
    }

    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
        events.add(win ? "bidWin" : "bidLose");
    }

    public void onDestroy() {
        events.add("destroy");
    }
}
