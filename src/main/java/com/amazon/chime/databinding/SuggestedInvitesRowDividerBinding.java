/*
 * Binds a divider row whose layout root is itself a TextView, so dividerName and getRoot() return
 * the same view object. The inflate overloads inflate R.layout.suggested_invites_row_divider and
 * pass the result to bind, which checks for null and casts.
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

public final class SuggestedInvitesRowDividerBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView dividerName;

  private SuggestedInvitesRowDividerBinding(@NonNull TextView rootView,
      @NonNull TextView dividerName) {
    this.rootView = rootView;
    this.dividerName = dividerName;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestedInvitesRowDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuggestedInvitesRowDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.suggested_invites_row_divider, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuggestedInvitesRowDividerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup happens: the root is cast to TextView, which throws ClassCastException if
    // the layout root is any other type.
    TextView dividerName = (TextView) rootView;

    return new SuggestedInvitesRowDividerBinding((TextView) rootView, dividerName);
  }
}
