// Stand-in for the Baidu ad SDK native (feed) loader: answers at its slot's price from the ad server (server.AdServers) with StandInConfig's material, or with no fill.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.StandInAdView;

import server.AdServers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class BaiduNativeManager {
    private final String adPlaceId;

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> list);

        void onNativeFail(int code, String message, NativeResponse response);

        void onNoAd(int code, String message, NativeResponse response);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    /**
     * Request parameters are ignored and at most one ad is delivered, whereas the SDK can return
     * several per load.
     */
    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        AdServers.askPrice("BQT", adPlaceId, price -> {
            if (price == null) {
                listener.onNoAd(3040, "no fill: " + adPlaceId, null);
                return;
            }
            listener.onNativeLoad(new ArrayList<>(Collections.singletonList(new Response(price))));
        });
    }

    /** One feed ad: exposed once its container is on screen, clicked through the registered views. */
    private static final class Response implements NativeResponse {
        private final int price;
        private boolean exposed;

        Response(int price) {
            this.price = price;
        }

        @Override
        public String getTitle() {
            return StandInConfig.title;
        }

        @Override
        public String getDesc() {
            return StandInConfig.description;
        }

        @Override
        public String getIconUrl() {
            return StandInConfig.imageUrl;
        }

        @Override
        public String getImageUrl() {
            return StandInConfig.imageUrl;
        }

        @Override
        public List<String> getMultiPicUrls() {
            return new ArrayList<>(Collections.singletonList(StandInConfig.imageUrl));
        }

        @Override
        public String getActButtonString() {
            return StandInConfig.actionText;
        }

        /**
         * Brand and download flag are fixed, and the icon reuses the image URL, whereas the SDK
         * reports them per ad.
         */
        @Override
        public String getBrandName() {
            return "";
        }

        @Override
        public boolean isNeedDownloadApp() {
            return false;
        }

        @Override
        public String getECPMLevel() {
            return String.valueOf(price);
        }

        @Override
        public void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener) {
            for (View view : clickViews) view.setOnClickListener(v -> listener.onAdClick());
            Runnable expose = () -> {
                if (exposed) return;
                exposed = true;
                listener.onADExposed();
            };
            StandInAdView.onceAttached(container, expose);
        }

        @Override
        public void biddingSuccess(LinkedHashMap<String, Object> params, BiddingListener biddingListener) {
            biddingListener.onBiddingResult(true, "", null);
        }

        @Override
        public void biddingFail(LinkedHashMap<String, Object> params, BiddingListener biddingListener) {
            biddingListener.onBiddingResult(true, "", null);
        }
    }
}
