/*
 * Wraps a divider row whose root is a single TextView. inflate builds the row detached, adds it to
 * the parent only when asked, then bind null-checks and casts the root and stores the same view as
 * both root and contactsDividerName.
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

public final class DialInCountryRowDividerBinding implements ViewBinding
{
  @NonNull
  private final TextView rootView;

  /**
   * This is the same object as rootView, because the label is the layout root, so no child lookup
   * is done.
   */
  @NonNull
  public final TextView contactsDividerName;

  private DialInCountryRowDividerBinding(@NonNull TextView rootView,
      @NonNull TextView contactsDividerName)
  {
    this.rootView = rootView;
    this.contactsDividerName = contactsDividerName;
  }

  @Override
  @NonNull
  public TextView getRoot()
  {
    return rootView;
  }

  @NonNull
  public static DialInCountryRowDividerBinding inflate(@NonNull LayoutInflater inflater)
  {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialInCountryRowDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent)
  {
    // When attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.dial_in_country_row_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialInCountryRowDividerBinding bind(@NonNull View rootView)
  {
    // A null root throws a NullPointerException naming the argument, and a root that is not a
    // TextView fails at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView contactsDividerName = (TextView) rootView;

    return new DialInCountryRowDividerBinding((TextView) rootView, contactsDividerName);
  }
}
