/*
 * Holds the views of the enable-scheduled-meetings layout: a scroll-view root with a button and a
 * text view. inflate creates the layout, adds it to a parent if asked, then calls bind. bind finds
 * the button, then the text, and throws naming the first ID not found.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class FragmentEnableScheduledMeetingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button enableScheduledMeeting;

  @NonNull
  public final TextView text;

  private FragmentEnableScheduledMeetingsBinding(@NonNull ScrollView rootView,
      @NonNull Button enableScheduledMeeting, @NonNull TextView text) {
    this.rootView = rootView;
    this.enableScheduledMeeting = enableScheduledMeeting;
    this.text = text;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnableScheduledMeetingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnableScheduledMeetingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given here only for layout parameters; with attachToParent true the root is
    // added afterwards, so a null parent is allowed only when not attaching.
    View root = inflater.inflate(R.layout.fragment_enable_scheduled_meetings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnableScheduledMeetingsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.enable_scheduled_meeting;
      Button enableScheduledMeeting = ViewBindings.findChildViewById(rootView, id);
      if (enableScheduledMeeting == null) {
        break missingId;
      }

      // Once the button is found, this text view is the last check before construction; when it is
      // missing the message carries the resource name of R.id.text.
      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root must be a ScrollView, or this cast throws ClassCastException.
      return new FragmentEnableScheduledMeetingsBinding((ScrollView) rootView,
          enableScheduledMeeting, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
