/*
 * Wraps the login_webview layout, whose root is itself a WebView. No child lookup happens, and
 * rootView and loginWebview are the same object.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.amazon.chime.R;

public final class LoginWebviewBinding implements ViewBinding {
  @NonNull
  private final WebView rootView;

  @NonNull
  public final WebView loginWebview;

  private LoginWebviewBinding(@NonNull WebView rootView, @NonNull WebView loginWebview) {
    this.rootView = rootView;
    this.loginWebview = loginWebview;
  }

  @Override
  @NonNull
  public WebView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.login_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the unattached inflated root, not the parent, even when attachToParent is
    // true.
    return bind(root);
  }

  @NonNull
  public static LoginWebviewBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so null is rejected here with the parameter name as
    // the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a WebView throws ClassCastException here, not the missing-view exception
    // the other bindings throw.
    WebView loginWebview = (WebView) rootView;

    return new LoginWebviewBinding((WebView) rootView, loginWebview);
  }
}
