/*
 * Gives typed access to the no-answer variant of the one-to-one roster layout: a RelativeLayout
 * holding a message button and three text views for the call target, that target's email and an
 * external meeting title. It uses the same three text ids as the one-to-one binding, but the
 * hang-up button is replaced by the message button. inflate inflates without attaching, adds the
 * view to the parent only when asked, and then calls bind, which throws a NullPointerException
 * naming the first id it cannot find.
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

public final class FragmentRosterOneToOneNoAnswerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every field is final and set once in the private constructor.
   */
  @NonNull
  public final Button buttonMessage;

  @NonNull
  public final TextView callTo;

  @NonNull
  public final TextView callToEmail;

  @NonNull
  public final TextView meetingExternalTitle;

  private FragmentRosterOneToOneNoAnswerBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonMessage, @NonNull TextView callTo, @NonNull TextView callToEmail,
      @NonNull TextView meetingExternalTitle) {
    this.rootView = rootView;
    this.buttonMessage = buttonMessage;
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
  public static FragmentRosterOneToOneNoAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false returns a detached view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRosterOneToOneNoAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_roster_one_to_one_no_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRosterOneToOneNoAnswerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id left in "id".
    int id;
    missingId: {
      // Lookups run in the order message button, call_to, call_to_email, meeting_external_title.
      // If both the button and a text view are missing, only the button's id is reported.
      id = R.id.button_message;
      Button buttonMessage = ViewBindings.findChildViewById(rootView, id);
      if (buttonMessage == null) {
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
      return new FragmentRosterOneToOneNoAnswerBinding((RelativeLayout) rootView, buttonMessage,
          callTo, callToEmail, meetingExternalTitle);
    }
    // id holds the id whose lookup failed, for example button_message when the message button is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
