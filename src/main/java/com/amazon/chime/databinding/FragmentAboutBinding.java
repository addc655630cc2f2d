/*
 * Binds the about layout, whose root is a FrameLayout, to nine named child views. inflate always
 * inflates without attaching, adds the root to the parent itself when asked, and then runs bind.
 * bind looks up each child by id in a fixed order and throws on the first one that is absent.
 * Callers get either a fully filled binding or an exception, so no field is ever null.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class FragmentAboutBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot; bind casts the view it is given to FrameLayout to
   * fill it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout aboutAbout;

  @NonNull
  public final TextView aboutButtonNotices;

  @NonNull
  public final LinearLayout aboutCopyright;

  @NonNull
  public final LinearLayout aboutLegal;

  @NonNull
  public final RelativeLayout aboutNotices;

  @NonNull
  public final Button aboutNoticesButtonDone;

  @NonNull
  public final WebView aboutNoticesWebview;

  @NonNull
  public final TextView aboutVersion;

  @NonNull
  public final TextView deviceId;

  private FragmentAboutBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout aboutAbout,
      @NonNull TextView aboutButtonNotices, @NonNull LinearLayout aboutCopyright,
      @NonNull LinearLayout aboutLegal, @NonNull RelativeLayout aboutNotices,
      @NonNull Button aboutNoticesButtonDone, @NonNull WebView aboutNoticesWebview,
      @NonNull TextView aboutVersion, @NonNull TextView deviceId) {
    this.rootView = rootView;
    this.aboutAbout = aboutAbout;
    this.aboutButtonNotices = aboutButtonNotices;
    this.aboutCopyright = aboutCopyright;
    this.aboutLegal = aboutLegal;
    this.aboutNotices = aboutNotices;
    this.aboutNoticesButtonDone = aboutNoticesButtonDone;
    this.aboutNoticesWebview = aboutNoticesWebview;
    this.aboutVersion = aboutVersion;
    this.deviceId = deviceId;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the caller must add getRoot() to a view hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets the parent supply layout parameters. Attaching
    // separately means bind receives the inflated root, not the parent.
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so when a view is missing, the break leaves id
    // naming that view for the error below.
    missingId: {
      id = R.id.about_about;
      LinearLayout aboutAbout = ViewBindings.findChildViewById(rootView, id);
      if (aboutAbout == null) {
        break missingId;
      }

      id = R.id.about_button_notices;
      TextView aboutButtonNotices = ViewBindings.findChildViewById(rootView, id);
      if (aboutButtonNotices == null) {
        break missingId;
      }

      id = R.id.about_copyright;
      LinearLayout aboutCopyright = ViewBindings.findChildViewById(rootView, id);
      if (aboutCopyright == null) {
        break missingId;
      }

      id = R.id.about_legal;
      LinearLayout aboutLegal = ViewBindings.findChildViewById(rootView, id);
      if (aboutLegal == null) {
        break missingId;
      }

      id = R.id.about_notices;
      RelativeLayout aboutNotices = ViewBindings.findChildViewById(rootView, id);
      if (aboutNotices == null) {
        break missingId;
      }

      id = R.id.about_notices_button_done;
      Button aboutNoticesButtonDone = ViewBindings.findChildViewById(rootView, id);
      if (aboutNoticesButtonDone == null) {
        break missingId;
      }

      id = R.id.about_notices_webview;
      WebView aboutNoticesWebview = ViewBindings.findChildViewById(rootView, id);
      if (aboutNoticesWebview == null) {
        break missingId;
      }

      id = R.id.about_version;
      TextView aboutVersion = ViewBindings.findChildViewById(rootView, id);
      if (aboutVersion == null) {
        break missingId;
      }

      id = R.id.device_id;
      TextView deviceId = ViewBindings.findChildViewById(rootView, id);
      if (deviceId == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast requires the layout's root to be a
      // FrameLayout.
      return new FragmentAboutBinding((FrameLayout) rootView, aboutAbout, aboutButtonNotices,
          aboutCopyright, aboutLegal, aboutNotices, aboutNoticesButtonDone, aboutNoticesWebview,
          aboutVersion, deviceId);
    }
    // Example: if about_notices is absent, id still holds R.id.about_notices, its resource name is
    // resolved, and the exception message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    // This exception is the only failure signal; bind never returns a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
