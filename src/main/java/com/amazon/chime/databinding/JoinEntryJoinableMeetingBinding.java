/*
 * Binds join_entry_joinable_meeting: a RelativeLayout root holding a RadioButton and a title
 * TextView. The inflate overloads create the view and hand it to bind. bind resolves the two
 * children by ID and also exposes the root a second time as joinableMeetingLayout.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class JoinEntryJoinableMeetingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadioButton joinableCheckBox;

  /**
   * The same object as the root returned by getRoot; bind takes it from rootView rather than from
   * a lookup.
   */
  @NonNull
  public final RelativeLayout joinableMeetingLayout;

  @NonNull
  public final TextView joinableMeetingTitle;

  private JoinEntryJoinableMeetingBinding(@NonNull RelativeLayout rootView,
      @NonNull RadioButton joinableCheckBox, @NonNull RelativeLayout joinableMeetingLayout,
      @NonNull TextView joinableMeetingTitle) {
    this.rootView = rootView;
    this.joinableCheckBox = joinableCheckBox;
    this.joinableMeetingLayout = joinableMeetingLayout;
    this.joinableMeetingTitle = joinableMeetingTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JoinEntryJoinableMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JoinEntryJoinableMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent's layout parameters apply. Attaching happens only through
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.join_entry_joinable_meeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JoinEntryJoinableMeetingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.joinable_check_box;
      RadioButton joinableCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (joinableCheckBox == null) {
        break missingId;
      }

      // No lookup or null check is needed because the root is reused. A root of any other type
      // fails this cast with ClassCastException.
      RelativeLayout joinableMeetingLayout = (RelativeLayout) rootView;

      id = R.id.joinable_meeting_title;
      TextView joinableMeetingTitle = ViewBindings.findChildViewById(rootView, id);
      if (joinableMeetingTitle == null) {
        break missingId;
      }

      return new JoinEntryJoinableMeetingBinding((RelativeLayout) rootView, joinableCheckBox,
          joinableMeetingLayout, joinableMeetingTitle);
    }
    // For example, if the radio button is absent, id still holds R.id.joinable_check_box and the
    // title is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
