/*
 * Holds the views of the dial-in layout: a scroll-view root with a call button, a country row
 * layout with its text, and text views for the meeting ID and the dial-in number. inflate builds
 * the layout detached against an optional parent, then calls bind. bind looks up all five children
 * and throws, naming the first ID not found, rather than return a binding with null fields.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class FragmentDialInBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button call;

  @NonNull
  public final RelativeLayout dialInCountryLayout;

  @NonNull
  public final TextView dialInCountryText;

  @NonNull
  public final TextView dialInMeetingIdText;

  @NonNull
  public final TextView dialInNumberText;

  private FragmentDialInBinding(@NonNull ScrollView rootView, @NonNull Button call,
      @NonNull RelativeLayout dialInCountryLayout, @NonNull TextView dialInCountryText,
      @NonNull TextView dialInMeetingIdText, @NonNull TextView dialInNumberText) {
    this.rootView = rootView;
    this.call = call;
    this.dialInCountryLayout = dialInCountryLayout;
    this.dialInCountryText = dialInCountryText;
    this.dialInMeetingIdText = dialInMeetingIdText;
    this.dialInNumberText = dialInNumberText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater give the root layout parameters from the
    // parent while the add below stays optional; attaching therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_dial_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialInBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.call;
      Button call = ViewBindings.findChildViewById(rootView, id);
      if (call == null) {
        break missingId;
      }

      // The country row and its text are both searched from rootView, and the search reaches
      // nested descendants, so the text is found by its own ID wherever it sits beneath the root.
      id = R.id.dial_in_country_layout;
      RelativeLayout dialInCountryLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialInCountryLayout == null) {
        break missingId;
      }

      id = R.id.dial_in_country_text;
      TextView dialInCountryText = ViewBindings.findChildViewById(rootView, id);
      if (dialInCountryText == null) {
        break missingId;
      }

      id = R.id.dial_in_meeting_id_text;
      TextView dialInMeetingIdText = ViewBindings.findChildViewById(rootView, id);
      if (dialInMeetingIdText == null) {
        break missingId;
      }

      id = R.id.dial_in_number_text;
      TextView dialInNumberText = ViewBindings.findChildViewById(rootView, id);
      if (dialInNumberText == null) {
        break missingId;
      }

      // The cast requires a ScrollView root; the fields set here are final and never reassigned.
      return new FragmentDialInBinding((ScrollView) rootView, call, dialInCountryLayout,
          dialInCountryText, dialInMeetingIdText, dialInNumberText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
