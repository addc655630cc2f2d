/*
 * Gives typed access to the upcoming-meeting layout: a ScrollView holding a body text and two
 * radio buttons, one to join and one for a new unscheduled meeting. inflate inflates without
 * attaching, adds the view to the parent only when asked, and then calls bind. bind looks up the
 * body, then the join button, then the new-meeting button, and throws a NullPointerException
 * naming the first id it cannot find.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class FragmentUpcomingMeetingBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView upcomingMeetingBody;

  /**
   * Both choices are RadioButton fields. Whether they are grouped depends on the layout, not on
   * anything this class does.
   */
  @NonNull
  public final RadioButton upcomingMeetingJoinButton;

  @NonNull
  public final RadioButton upcomingMeetingNewUnscheduledButton;

  private FragmentUpcomingMeetingBinding(@NonNull ScrollView rootView,
      @NonNull TextView upcomingMeetingBody, @NonNull RadioButton upcomingMeetingJoinButton,
      @NonNull RadioButton upcomingMeetingNewUnscheduledButton) {
    this.rootView = rootView;
    this.upcomingMeetingBody = upcomingMeetingBody;
    this.upcomingMeetingJoinButton = upcomingMeetingJoinButton;
    this.upcomingMeetingNewUnscheduledButton = upcomingMeetingNewUnscheduledButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpcomingMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false returns a detached view that has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpcomingMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_upcoming_meeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpcomingMeetingBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id left in "id".
    int id;
    missingId: {
      // Only the first missing view in this order is reported, even if later ones are also absent.
      id = R.id.upcoming_meeting_body;
      TextView upcomingMeetingBody = ViewBindings.findChildViewById(rootView, id);
      if (upcomingMeetingBody == null) {
        break missingId;
      }

      id = R.id.upcoming_meeting_join_button;
      RadioButton upcomingMeetingJoinButton = ViewBindings.findChildViewById(rootView, id);
      if (upcomingMeetingJoinButton == null) {
        break missingId;
      }

      id = R.id.upcoming_meeting_new_unscheduled_button;
      RadioButton upcomingMeetingNewUnscheduledButton = ViewBindings.findChildViewById(rootView, id);
      if (upcomingMeetingNewUnscheduledButton == null) {
        break missingId;
      }

      // The root must be a ScrollView; any other root type makes this cast throw
      // ClassCastException rather than the missing-view error.
      return new FragmentUpcomingMeetingBinding((ScrollView) rootView, upcomingMeetingBody,
          upcomingMeetingJoinButton, upcomingMeetingNewUnscheduledButton);
    }
    // id holds the id whose lookup failed. For example, if both buttons are missing, the message
    // names upcoming_meeting_join_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
