/*
 * Binds the meetings-row divider layout, whose root is a single TextView, so getRoot() and
 * contactsDividerName are the same view. inflate builds the view unattached and adds it to the
 * parent only on request; bind wraps a view that is already inflated.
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

public final class MeetingsRowDividerBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView contactsDividerName;

  private MeetingsRowDividerBinding(@NonNull TextView rootView,
      @NonNull TextView contactsDividerName) {
    this.rootView = rootView;
    this.contactsDividerName = contactsDividerName;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MeetingsRowDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeetingsRowDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view by hand still takes layout parameters from parent.
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.meetings_row_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeetingsRowDividerBinding bind(@NonNull View rootView) {
    // A null view gets an exception naming the argument. A root that is not a TextView fails at
    // the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView contactsDividerName = (TextView) rootView;

    return new MeetingsRowDividerBinding((TextView) rootView, contactsDividerName);
  }
}
