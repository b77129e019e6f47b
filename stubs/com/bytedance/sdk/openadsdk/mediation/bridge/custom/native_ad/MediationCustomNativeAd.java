// Stand-in for the GroMore custom network native ad: holds the material the adapter fills in and records what it reports.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.StandInConfig;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeAdAppInfo;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public abstract class MediationCustomNativeAd {
    private Consumer<String> eventListener;
    private int biddingPrice;
    private MediationNativeAdAppInfo nativeAdAppInfo;
    private String title;
    private String description;
    private String actionText;
    private String iconUrl;
    private String imageUrl;
    private String source;
    private int adImageMode;
    private int interactionType;
    private List<String> imageList;
    private Map<String, Object> mediaExtraInfo;

    /** The SDK's own listener for what the ad reports. */
    public final void setEventListener(Consumer<String> eventListener) {
        this.eventListener = eventListener;
    }

    protected final void callEvent(String event) {
        if (eventListener != null) eventListener.accept(event);
    }

    public boolean isClientBidding() {
        return StandInConfig.bidding;
    }

    /**
     * Ignores its argument in this stub, unlike GroMore, which records the flag.
     */
    public final void setExpressAd(boolean expressAd) {
    }

    /** The project reports its integer eCPM as is. */
    public final void setBiddingPrice(int biddingPrice) {
        this.biddingPrice = biddingPrice;
    }

    public final int getBiddingPrice() {
        return biddingPrice;
    }

    public final MediationNativeAdAppInfo getNativeAdAppInfo() {
        return nativeAdAppInfo;
    }

    public final void setNativeAdAppInfo(MediationNativeAdAppInfo nativeAdAppInfo) {
        this.nativeAdAppInfo = nativeAdAppInfo;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getActionText() {
        return actionText;
    }

    public final void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final String getSource() {
        return source;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    public final int getAdImageMode() {
        return adImageMode;
    }

    public final void setAdImageMode(int adImageMode) {
        this.adImageMode = adImageMode;
    }

    public final int getInteractionType() {
        return interactionType;
    }

    public final void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public final List<String> getImageList() {
        return imageList;
    }

    public final void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public final Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public final void setMediaExtraInfo(Map<String, Object> mediaExtraInfo) {
        this.mediaExtraInfo = mediaExtraInfo;
    }

    public boolean hasDislike() {
        return false;
    }

    /** Called by the SDK when the app binds the ad; the project's adapters take these four lists. */
    public void registerView(ViewGroup container, List<View> clickViews, List<View> creativeViews, List<View> directDownloadViews) {
    }

    public View getExpressView() {
        return null;
    }

    public void render() {
    }

    /** The project reports the rendered size in its integer pixels. */
    public final void callRenderSuccess(int width, int height) {
        // Width and height are dropped here, while GroMore passes them on with the render result.
        callEvent("render");
    }

    public final void callAdShow() {
        callEvent("show");
    }

    public final void callAdClick() {
        callEvent("click");
    }

    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
    }

    public void onDestroy() {
    }
}
