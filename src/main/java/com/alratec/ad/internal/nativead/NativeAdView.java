package com.alratec.ad.internal.nativead;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad laid out in code: icon, title, logo, description and feedback over a cover that
 * shows the image, or plays the video, and a bottom frame with the source badge. show() adds it
 * to a parent and lays it out once posted.
 */
public class NativeAdView {

    public interface AdListener {
        void onAdClick();

        void onError(String message);

        String getSlotId();
    }

    public interface ErrorReporter {
        void reportError(int code);
    }

    final Context context;
    final FrameLayout adView;
    final View loadingView;
    final VideoView playerView;
    final VideoView localPlayerView;
    ViewGroup parentView;
    View mediaView;
    /** Preset width in px; 0 or less takes the measured or the screen width. */
    int adWidth;
    /** 3 and 4 are media whose badge height adds to the ad's height. */
    int mediaType;
    boolean useLocalPlayer;
    String mediaSource;
    AdListener adListener;
    ErrorReporter errorReporter;

    private final String title;
    private final String description;
    private final String imageUrl;
    private final List<String> videoUrls;

    public NativeAdView(Context context, String title, String description, String imageUrl, List<String> videoUrls) {
        this.context = context;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.videoUrls = videoUrls == null ? new ArrayList<>() : videoUrls;
        adView = new FrameLayout(context);
        adView.setVisibility(View.INVISIBLE);
        loadingView = new ProgressBar(context);
        playerView = new VideoView(context);
        localPlayerView = new VideoView(context);
        playerView.setVisibility(View.GONE);
        localPlayerView.setVisibility(View.GONE);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setMediaSource(String mediaSource, int mediaType) {
        this.mediaSource = mediaSource;
        this.mediaType = mediaType;
    }

    /**
     * Builds the ad's views, adds the ad to the parent and posts the layout, with height = width / ratio.
     */
    public void show(ViewGroup parent, float ratio) {
        parentView = parent;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        ImageView iconView = new ImageView(context);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        ImageView logoView = new ImageView(context);
        TextView feedbackView = new TextView(context);
        feedbackView.setText("反馈");
        header.addView(iconView);
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        header.addView(logoView);
        header.addView(feedbackView);
        TextView descView = new TextView(context);
        FrameLayout coverFrame = new FrameLayout(context);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        coverFrame.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
        FrameLayout bottomFrame = new FrameLayout(context);
        column.addView(header);
        column.addView(descView);
        column.addView(coverFrame, new LinearLayout.LayoutParams(-1, 0, 1f));
        column.addView(bottomFrame);
        adView.addView(column, new FrameLayout.LayoutParams(-1, -1));
        adView.addView(loadingView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        parent.addView(adView, new ViewGroup.LayoutParams(adWidth > 0 ? adWidth : -1, -2));
        adView.post(new NativeLayoutTask(this, ratio, iconView, titleView, logoView, descView, feedbackView, coverFrame, imageView, bottomFrame));
    }

    boolean isVideo() {
        return !videoUrls.isEmpty();
    }

    List<String> getVideoUrls() {
        return videoUrls;
    }

    String getImageUrl() {
        return imageUrl;
    }

    /** Scales each view, or for text, its font. Null views are skipped. */
    void applyScale(List<View> views, float scale) {
        for (View view : views) {
            if (view == null) continue;
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * scale);
            } else {
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        }
    }

    /** Streams the first video URL. */
    void startPlayer() {
        playerView.setVideoURI(Uri.parse(videoUrls.get(0)));
        playerView.start();
    }

    /** Plays the first video as a local file. */
    void startLocalPlayer() {
        localPlayerView.setVideoPath(videoUrls.get(0));
        localPlayerView.start();
    }

    void setupFrame(FrameLayout bottomFrame) {
        if (mediaView == null) return;
        if (mediaView.getParent() instanceof ViewGroup) ((ViewGroup) mediaView.getParent()).removeView(mediaView);
        bottomFrame.addView(mediaView);
    }

    /** Puts the players into the cover and reports cover clicks. */
    void setupCover(FrameLayout coverFrame) {
        coverFrame.addView(playerView, new FrameLayout.LayoutParams(-1, -1));
        coverFrame.addView(localPlayerView, new FrameLayout.LayoutParams(-1, -1));
        coverFrame.setOnClickListener(v -> {
            if (adListener != null) adListener.onAdClick();
        });
    }

    void setupTitle(TextView descView) {
        descView.setText(description);
    }

    void setupActions() {
        adView.setOnClickListener(v -> {
            if (adListener != null) adListener.onAdClick();
        });
    }

    /** A video ad is shown once laid out; an image ad waits until its image is applied. */
    void onLayoutDone() {
        adView.requestLayout();
        if (isVideo() || imageUrl == null || imageUrl.isEmpty()) showContent();
    }

    void showContent() {
        loadingView.setVisibility(View.GONE);
        adView.setBackgroundColor(Color.WHITE);
        adView.setVisibility(View.VISIBLE);
    }
}
