/*
 * Holds the join, schedule and start TextViews of the meeting_buttons_fullscreen layout, whose
 * root is a LinearLayout. The static inflate overloads create the view tree and defer to bind.
 * bind finds the three children by id and returns them together, or throws a NullPointerException
 * naming the first id not found. The child ids are the same as in MeetingButtonsBinding; only the
 * layout resource differs.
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

public final class MeetingButtonsFullscreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView joinMeeting;

  @NonNull
  public final TextView scheduleMeeting;

  @NonNull
  public final TextView startMeeting;

  private MeetingButtonsFullscreenBinding(@NonNull LinearLayout rootView,
      @NonNull TextView joinMeeting, @NonNull TextView scheduleMeeting,
      @NonNull TextView startMeeting) {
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
  public static MeetingButtonsFullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeetingButtonsFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; attaching is done by hand
    // afterwards so root stays the inflated LinearLayout. A null parent with attachToParent true
    // fails at addView.
    View root = inflater.inflate(R.layout.meeting_buttons_fullscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeetingButtonsFullscreenBinding bind(@NonNull View rootView) {
    // Tracks the id of the first missing view for the error message.
    int id;
    // id is updated before every lookup, so after a break it names the first of join, schedule and
    // start that is absent.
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

      // The cast requires the root to be a LinearLayout, as in the meeting_buttons_fullscreen
      // layout.
      return new MeetingButtonsFullscreenBinding((LinearLayout) rootView, joinMeeting,
          scheduleMeeting, startMeeting);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
