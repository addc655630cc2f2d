/*
 * Looks up the three TextViews of the meeting_buttons layout (join, schedule and start meeting)
 * under a LinearLayout root and keeps them in final fields. inflate builds the view tree and
 * passes it to bind. bind resolves each child by id and either returns a binding holding all three
 * or throws, naming the first id it could not find.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class MeetingButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView joinMeeting;

  @NonNull
  public final TextView scheduleMeeting;

  @NonNull
  public final TextView startMeeting;

  private MeetingButtonsBinding(@NonNull LinearLayout rootView, @NonNull TextView joinMeeting,
      @NonNull TextView scheduleMeeting, @NonNull TextView startMeeting) {
    this.rootView = rootView;
    this.joinMeeting = joinMeeting;
    this.scheduleMeeting = scheduleMeeting;
    this.startMeeting = startMeeting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeetingButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's XML layout params are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeetingButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the returned root is the layout's own LinearLayout, which bind
    // needs; when attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.meeting_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeetingButtonsBinding bind(@NonNull View rootView) {
    // Tracks the id of the first missing view for the error message.
    int id;
    // Each id is set before its lookup, so breaking out leaves id holding the missing view,
    // checked in the order join, schedule, start.
    missingId: {
      id = R.id.join_meeting;
      TextView joinMeeting = ViewBindings.findChildViewById(rootView, id);
      if (joinMeeting == null) {
        break missingId;
      }

      id = R.id.schedule_meeting;
      TextView scheduleMeeting = ViewBindings.findChildViewById(rootView, id);
      if (scheduleMeeting == null) {
        break missingId;
      }

      id = R.id.start_meeting;
      TextView startMeeting = ViewBindings.findChildViewById(rootView, id);
      if (startMeeting == null) {
        break missingId;
      }

      // rootView must be the layout's LinearLayout root; any other view type throws
      // ClassCastException here.
      return new MeetingButtonsBinding((LinearLayout) rootView, joinMeeting, scheduleMeeting,
          startMeeting);
    }
    // getResourceName turns the numeric id into its readable resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
