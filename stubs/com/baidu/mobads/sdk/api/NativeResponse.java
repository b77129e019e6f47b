// Stand-in for the Baidu ad SDK native ad response.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Declares only part of the SDK interface; code calling its other methods won't compile here.
 */
public interface NativeResponse {

    interface AdInteractionListener {
        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();

        void onAdClick();

        void onAdUnionClick();
    }

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    List<String> getMultiPicUrls();

    String getActButtonString();

    String getBrandName();

    boolean isNeedDownloadApp();

    String getECPMLevel();

    void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener);

    void biddingSuccess(LinkedHashMap<String, Object> params, BiddingListener biddingListener);

    void biddingFail(LinkedHashMap<String, Object> params, BiddingListener biddingListener);
}
