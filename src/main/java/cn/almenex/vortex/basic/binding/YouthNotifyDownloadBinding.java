/*
 * Holds typed references to the views of the download notification layout. inflate loads the
 * layout and passes its root to bind. bind looks up six child views by resource ID in a fixed
 * order and either returns a binding over a RelativeLayout root or throws, naming the first ID it
 * could not find. Callers get every field non-null or no binding at all.
 */
package cn.almenex.vortex.basic.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.media.vortex.basic.R;

public final class YouthNotifyDownloadBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView downloadAction;

  @NonNull
  public final ImageView downloadIcon;

  @NonNull
  public final ProgressBar downloadProgress;

  @NonNull
  public final TextView downloadDesc;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextView titleText;

  public YouthNotifyDownloadBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView downloadAction, @NonNull ImageView downloadIcon,
      @NonNull ProgressBar downloadProgress, @NonNull TextView downloadDesc,
      @NonNull TextView progressText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.downloadAction = downloadAction;
    this.downloadIcon = downloadIcon;
    this.downloadProgress = downloadProgress;
    this.downloadDesc = downloadDesc;
    this.progressText = progressText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YouthNotifyDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YouthNotifyDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here and attaching happens below, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.youth_notify_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YouthNotifyDownloadBinding bind(@NonNull View rootView) {
    // This is reassigned before each lookup, so after a break it still names the view that was
    // absent.
    int id;
    // Lookups run in field order and the first null breaks out. For example, with both the icon
    // and the title missing, only the icon's ID is reported, because its check comes second and
    // ends the block.
    missingId: {
      id = R.id.bu_notify_download_action;
      TextView downloadAction = ViewBindings.findChildViewById(rootView, id);
      if (downloadAction == null) {
        break missingId;
      }

      id = R.id.iv_notify_download_icon;
      ImageView downloadIcon = ViewBindings.findChildViewById(rootView, id);
      if (downloadIcon == null) {
        break missingId;
      }

      id = R.id.pb_notify_download_progress;
      ProgressBar downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.tv_notify_download_desc;
      TextView downloadDesc = ViewBindings.findChildViewById(rootView, id);
      if (downloadDesc == null) {
        break missingId;
      }

      id = R.id.tv_notify_download_progress;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.tv_notify_download_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast only after all six children are found, so a root that is not a
      // RelativeLayout throws ClassCastException here.
      return new YouthNotifyDownloadBinding((RelativeLayout) rootView, downloadAction, downloadIcon,
          downloadProgress, downloadDesc, progressText, titleText);
    }
    // This turns the numeric ID into its package:type/name form, so the exception text names the
    // layout view, for example one ending in id/tv_notify_download_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
