// Stand-in for the Baidu ad SDK splash callbacks.
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {
    void onADLoaded();

    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdSkip();

    void onLpClosed();

    void onAdFailed(String errorMessage);

    void onAdExposed();

    void onAdCacheFailed();

    void onAdCacheSuccess();
}
