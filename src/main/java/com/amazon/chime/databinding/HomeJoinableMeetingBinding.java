/*
 * Binds the home_joinable_meeting layout to typed references for its RelativeLayout root and three
 * TextViews: subtitle, time and title. Callers either use an inflate overload, which ends in bind,
 * or call bind on a view they have already inflated. Either way, bind looks up each child by ID
 * and throws as soon as one is absent. The object holds no other state and never queries the
 * hierarchy again.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class HomeJoinableMeetingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView joinableMeetingSubtitle;

  @NonNull
  public final TextView joinableMeetingTime;

  @NonNull
  public final TextView joinableMeetingTitle;

  private HomeJoinableMeetingBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView joinableMeetingSubtitle, @NonNull TextView joinableMeetingTime,
      @NonNull TextView joinableMeetingTitle) {
    this.rootView = rootView;
    this.joinableMeetingSubtitle = joinableMeetingSubtitle;
    this.joinableMeetingTime = joinableMeetingTime;
    this.joinableMeetingTitle = joinableMeetingTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeJoinableMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeJoinableMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent supply layout parameters without adding
    // the view. The addView below does the attaching, so a true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.home_joinable_meeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeJoinableMeetingBinding bind(@NonNull View rootView) {
    // id is set before each lookup. When a lookup returns null and the block is left, id still
    // names the view that was not found.
    int id;
    missingId: {
      id = R.id.joinable_meeting_subtitle;
      TextView joinableMeetingSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (joinableMeetingSubtitle == null) {
        break missingId;
      }

      id = R.id.joinable_meeting_time;
      TextView joinableMeetingTime = ViewBindings.findChildViewById(rootView, id);
      if (joinableMeetingTime == null) {
        break missingId;
      }

      id = R.id.joinable_meeting_title;
      TextView joinableMeetingTitle = ViewBindings.findChildViewById(rootView, id);
      if (joinableMeetingTitle == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new HomeJoinableMeetingBinding((RelativeLayout) rootView, joinableMeetingSubtitle,
          joinableMeetingTime, joinableMeetingTitle);
    }
    // Reached only through a break. For example, if the time view is absent, id holds
    // R.id.joinable_meeting_time and the message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
