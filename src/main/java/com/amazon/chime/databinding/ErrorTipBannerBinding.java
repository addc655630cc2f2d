/*
 * Wraps the error_tip_banner layout, whose root view is itself the TextView exposed as errorTip,
 * so getRoot and errorTip return the same object.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.amazon.chime.R;

public final class ErrorTipBannerBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView errorTip;

  private ErrorTipBannerBinding(@NonNull TextView rootView, @NonNull TextView errorTip) {
    this.rootView = rootView;
    this.errorTip = errorTip;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorTipBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ErrorTipBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done only by the addView below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.error_tip_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorTipBannerBinding bind(@NonNull View rootView) {
    // No child lookup is needed because the root is the only bound view; a null root is rejected
    // here, and a root that is not a TextView fails at the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView errorTip = (TextView) rootView;

    return new ErrorTipBannerBinding((TextView) rootView, errorTip);
  }
}
