/*
 * Lays out a native ad. It sets the ad's pixel size and scales the small views to the width. It
 * then builds the media view and starts either video playback or an asynchronous image load, and
 * finally wires the frame, cover, title, actions and feedback label. All state lives on the shared
 * NativeAdView, which the image chain, LayoutHeightAdjuster and FeedbackClickListener reach
 * through this task. onLayoutDone comes after every setup call, while the image may still be
 * loading.
 */
package com.alratec.ad.internal.nativead;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alratec.ad.Octopus;
import com.alratec.ad.internal.network.UrlBuilder;
import com.alratec.ad.internal.utilities.ImageManager;
import com.alratec.ad.internal.utilities.ViewUtil;

import java.util.ArrayList;

class NativeLayoutTask implements Runnable {
    final NativeAdView nativeAdView;
    final float ratio;
    final ImageView iconView;
    final TextView titleView;
    final ImageView logoView;
    final TextView descView;
    final TextView feedbackView;
    final FrameLayout coverFrame;
    final ImageView imageView;
    final FrameLayout bottomFrame;

    NativeLayoutTask(NativeAdView nativeAdView, float ratio,
                     ImageView iconView,
                     TextView titleView,
                     ImageView logoView,
                     TextView descView,
                     TextView feedbackView,
                     FrameLayout coverFrame,
                     ImageView imageView,
                     FrameLayout bottomFrame) {
        this.nativeAdView = nativeAdView;
        this.ratio = ratio;
        this.iconView = iconView;
        this.titleView = titleView;
        this.logoView = logoView;
        this.descView = descView;
        this.feedbackView = feedbackView;
        this.coverFrame = coverFrame;
        this.imageView = imageView;
        this.bottomFrame = bottomFrame;
    }

    @Override
    public void run() {
        // Without a parent view nothing is laid out, and the parent's context is needed below.
        if (nativeAdView.parentView == null) return;
        // A preset positive width is kept, and the height is then left as it is. Otherwise the
        // measured width is tried, then the screen width, and the height follows from the ratio:
        // 1080 px with ratio 1.78 gives (int) 606.74 = 606 px.
        if (nativeAdView.adWidth <= 0) {
            nativeAdView.adWidth = nativeAdView.adView.getWidth();
            if (nativeAdView.adWidth <= 0) {
                nativeAdView.adWidth = ViewUtil.getScreenWidth(nativeAdView.adView.getContext());
                nativeAdView.adView.getLayoutParams().width = nativeAdView.adWidth;
            }
            nativeAdView.adView.getLayoutParams().height = (int) (nativeAdView.adWidth/ratio);
        }

        Log.i("native_size", "adWidth:" + nativeAdView.adWidth + "  adHeight:" + nativeAdView.adView.getLayoutParams().height);

        int width = ViewUtil.pxToDp(nativeAdView.parentView.getContext(), nativeAdView.adWidth);
        // Views are sized for a 360 dp width and only shrink: 320 dp gives 0.889, 411 dp is capped
        // at 1, and zero falls back to 1.
        float scale = width > 0 ? (width / 360f) : 1f;
        if (scale > 1f) {
            scale = 1f;
        }

        ArrayList<View> scaleViews = new ArrayList<>();
        scaleViews.add(iconView);
        scaleViews.add(titleView);
        scaleViews.add(logoView);
        scaleViews.add(descView);
        scaleViews.add(feedbackView);
        scaleViews.add(nativeAdView.loadingView);
        nativeAdView.applyScale(scaleViews, scale);
        if (nativeAdView.mediaSource != null) {
            nativeAdView.mediaView = ViewUtil.createMediaView(nativeAdView.parentView.getContext(), nativeAdView.mediaSource, scale, true);
            // For these media types the ad also grows by the media height, which is read later
            // through a post.
            if (nativeAdView.mediaType == 3 ||
                    nativeAdView.mediaType == 4) {
                nativeAdView.mediaView.post(new LayoutHeightAdjuster(this));
            }
        }

        if (nativeAdView.isVideo()) {
            // A video ad without URLs starts no player and keeps its default cover background.
            if (!nativeAdView.getVideoUrls().isEmpty()) {
                coverFrame.setBackgroundColor(Color.BLACK);
                if (nativeAdView.useLocalPlayer) {
                    nativeAdView.localPlayerView.setVisibility(View.VISIBLE);
                    nativeAdView.startLocalPlayer();
                } else {
                    nativeAdView.playerView.setVisibility(View.VISIBLE);
                    nativeAdView.startPlayer();
                }
            }
        } else {
            if (!TextUtils.isEmpty(nativeAdView.getImageUrl())) {
                // The bitmap reaches imageView later through the image chain, which is also what
                // shows the content.
                ImageManager.getInstance(null).loadBitmap(nativeAdView.getImageUrl(), new ImageLoadCallback(this));
            }
        }
        nativeAdView.setupFrame(bottomFrame);
        nativeAdView.setupCover(coverFrame);
        nativeAdView.setupTitle(descView);
        nativeAdView.setupActions();

        // The label stays when no config exists or feedback is enabled. A listener is also
        // required, since it supplies the slot id. Otherwise the label is hidden.
        if ((Octopus.getConfig() == null || Octopus.getConfig().isFeedbackEnabled()) && nativeAdView.adListener != null) {
            String url = UrlBuilder.build("https://www.sdk-feedback.example/sdkFeedback.html?slotId=${SLOT_ID}&sdkVersion=${SDK_VERSION}&deviceId=${DEVICE_ID}",
                    nativeAdView.adListener.getSlotId(), Octopus.getDeviceId(nativeAdView.context));
            feedbackView.setOnClickListener(new FeedbackClickListener(this, url));
        } else {
            feedbackView.setVisibility(View.GONE);
        }
        nativeAdView.onLayoutDone();
    }
}
