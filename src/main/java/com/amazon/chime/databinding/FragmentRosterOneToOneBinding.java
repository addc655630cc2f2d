/*
 * Gives typed access to the one-to-one roster layout: a RelativeLayout holding a hang-up button
 * and three text views for the call target, that target's email and an external meeting title.
 * inflate inflates without attaching, adds the view to the parent only when asked, and then calls
 * bind. bind looks up each child in a fixed order and throws a NullPointerException naming the
 * first id it cannot find.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class FragmentRosterOneToOneBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every field is final and set once in the private constructor.
   */
  @NonNull
  public final Button buttonHangUp;

  @NonNull
  public final TextView callTo;

  @NonNull
  public final TextView callToEmail;

  @NonNull
  public final TextView meetingExternalTitle;

  private FragmentRosterOneToOneBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonHangUp, @NonNull TextView callTo, @NonNull TextView callToEmail,
      @NonNull TextView meetingExternalTitle) {
    this.rootView = rootView;
    this.buttonHangUp = buttonHangUp;
    this.callTo = callTo;
    this.callToEmail = callToEmail;
    this.meetingExternalTitle = meetingExternalTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRosterOneToOneBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false returns a detached view that has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRosterOneToOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_roster_one_to_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRosterOneToOneBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id left in "id".
    int id;
    missingId: {
      // Lookups run in the order hang-up button, call_to, call_to_email, meeting_external_title.
      // Only the first missing view is reported.
      id = R.id.button_hang_up;
      Button buttonHangUp = ViewBindings.findChildViewById(rootView, id);
      if (buttonHangUp == null) {
        break missingId;
      }

      id = R.id.call_to;
      TextView callTo = ViewBindings.findChildViewById(rootView, id);
      if (callTo == null) {
        break missingId;
      }

      id = R.id.call_to_email;
      TextView callToEmail = ViewBindings.findChildViewById(rootView, id);
      if (callToEmail == null) {
        break missingId;
      }

      id = R.id.meeting_external_title;
      TextView meetingExternalTitle = ViewBindings.findChildViewById(rootView, id);
      if (meetingExternalTitle == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root type makes this cast throw
      // ClassCastException.
      return new FragmentRosterOneToOneBinding((RelativeLayout) rootView, buttonHangUp, callTo,
          callToEmail, meetingExternalTitle);
    }
    // id holds the id whose lookup failed. For example, with only the email view absent, the
    // message names call_to_email.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
