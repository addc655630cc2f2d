/*
 * Binds the conference-information layout, a ScrollView root holding one LinearLayout and twelve
 * text views, to one holder of final fields. inflate always inflates without attaching, optionally
 * adds the root to the parent, and then calls bind. bind runs thirteen lookups in a fixed order
 * inside a labeled block. The first null ends the block and skips the remaining lookups, so either
 * every field is filled or a NullPointerException names the first missing resource.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

/**
 * Every public field is non-null after construction, because the only constructor is private and
 * is reached only after all thirteen lookups succeed.
 */
public final class ConferenceInfoBodyBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView conferenceDialNum;

  @NonNull
  public final TextView conferenceDialin;

  @NonNull
  public final LinearLayout conferenceInfo;

  @NonNull
  public final TextView conferenceIntDialin;

  @NonNull
  public final TextView conferenceIntDialinInfo;

  @NonNull
  public final TextView conferencePersonalMeetingId;

  @NonNull
  public final TextView conferencePersonalMeetingIdInfo;

  @NonNull
  public final TextView conferencePersonalMeetingLink;

  @NonNull
  public final TextView conferencePersonalMeetingLinkInfo;

  @NonNull
  public final TextView conferencePin;

  @NonNull
  public final TextView conferencePinNum;

  @NonNull
  public final TextView conferenceTollDialin;

  @NonNull
  public final TextView conferenceTollDialinInfo;

  private ConferenceInfoBodyBinding(@NonNull ScrollView rootView,
      @NonNull TextView conferenceDialNum, @NonNull TextView conferenceDialin,
      @NonNull LinearLayout conferenceInfo, @NonNull TextView conferenceIntDialin,
      @NonNull TextView conferenceIntDialinInfo, @NonNull TextView conferencePersonalMeetingId,
      @NonNull TextView conferencePersonalMeetingIdInfo,
      @NonNull TextView conferencePersonalMeetingLink,
      @NonNull TextView conferencePersonalMeetingLinkInfo, @NonNull TextView conferencePin,
      @NonNull TextView conferencePinNum, @NonNull TextView conferenceTollDialin,
      @NonNull TextView conferenceTollDialinInfo) {
    this.rootView = rootView;
    this.conferenceDialNum = conferenceDialNum;
    this.conferenceDialin = conferenceDialin;
    this.conferenceInfo = conferenceInfo;
    this.conferenceIntDialin = conferenceIntDialin;
    this.conferenceIntDialinInfo = conferenceIntDialinInfo;
    this.conferencePersonalMeetingId = conferencePersonalMeetingId;
    this.conferencePersonalMeetingIdInfo = conferencePersonalMeetingIdInfo;
    this.conferencePersonalMeetingLink = conferencePersonalMeetingLink;
    this.conferencePersonalMeetingLinkInfo = conferencePersonalMeetingLinkInfo;
    this.conferencePin = conferencePin;
    this.conferencePinNum = conferencePinNum;
    this.conferenceTollDialin = conferenceTollDialin;
    this.conferenceTollDialinInfo = conferenceTollDialinInfo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ConferenceInfoBodyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConferenceInfoBodyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against the parent for layout params but is not attached here. When
    // attachToParent is true, the addView call below attaches it, and that call throws
    // NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.conference_info_body, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind does the view checks; inflation alone does not confirm that the required IDs exist.
    return bind(root);
  }

  @NonNull
  public static ConferenceInfoBodyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each step stores the ID in id before looking it up, so after any break id names exactly
      // the view that was not found.
      id = R.id.conference_dial_num;
      TextView conferenceDialNum = ViewBindings.findChildViewById(rootView, id);
      if (conferenceDialNum == null) {
        break missingId;
      }

      id = R.id.conference_dialin;
      TextView conferenceDialin = ViewBindings.findChildViewById(rootView, id);
      if (conferenceDialin == null) {
        break missingId;
      }

      // conference_info is expected to be a LinearLayout. The generic lookup is cast on
      // assignment, so a view of another type fails here with ClassCastException rather than the
      // NullPointerException below.
      id = R.id.conference_info;
      LinearLayout conferenceInfo = ViewBindings.findChildViewById(rootView, id);
      if (conferenceInfo == null) {
        break missingId;
      }

      id = R.id.conference_int_dialin;
      TextView conferenceIntDialin = ViewBindings.findChildViewById(rootView, id);
      if (conferenceIntDialin == null) {
        break missingId;
      }

      id = R.id.conference_int_dialin_info;
      TextView conferenceIntDialinInfo = ViewBindings.findChildViewById(rootView, id);
      if (conferenceIntDialinInfo == null) {
        break missingId;
      }

      id = R.id.conference_personal_meeting_id;
      TextView conferencePersonalMeetingId = ViewBindings.findChildViewById(rootView, id);
      if (conferencePersonalMeetingId == null) {
        break missingId;
      }

      id = R.id.conference_personal_meeting_id_info;
      TextView conferencePersonalMeetingIdInfo = ViewBindings.findChildViewById(rootView, id);
      if (conferencePersonalMeetingIdInfo == null) {
        break missingId;
      }

      id = R.id.conference_personal_meeting_link;
      TextView conferencePersonalMeetingLink = ViewBindings.findChildViewById(rootView, id);
      if (conferencePersonalMeetingLink == null) {
        break missingId;
      }

      id = R.id.conference_personal_meeting_link_info;
      TextView conferencePersonalMeetingLinkInfo = ViewBindings.findChildViewById(rootView, id);
      if (conferencePersonalMeetingLinkInfo == null) {
        break missingId;
      }

      id = R.id.conference_pin;
      TextView conferencePin = ViewBindings.findChildViewById(rootView, id);
      if (conferencePin == null) {
        break missingId;
      }

      id = R.id.conference_pin_num;
      TextView conferencePinNum = ViewBindings.findChildViewById(rootView, id);
      if (conferencePinNum == null) {
        break missingId;
      }

      id = R.id.conference_toll_dialin;
      TextView conferenceTollDialin = ViewBindings.findChildViewById(rootView, id);
      if (conferenceTollDialin == null) {
        break missingId;
      }

      // This is the last of the thirteen lookups. If it fails, the error names
      // conference_toll_dialin_info, since the earlier twelve already succeeded.
      id = R.id.conference_toll_dialin_info;
      TextView conferenceTollDialinInfo = ViewBindings.findChildViewById(rootView, id);
      if (conferenceTollDialinInfo == null) {
        break missingId;
      }

      // The root is cast to ScrollView, so a layout whose root is another type fails here even
      // after every child was found.
      return new ConferenceInfoBodyBinding((ScrollView) rootView, conferenceDialNum, conferenceDialin,
          conferenceInfo, conferenceIntDialin, conferenceIntDialinInfo, conferencePersonalMeetingId,
          conferencePersonalMeetingIdInfo, conferencePersonalMeetingLink,
          conferencePersonalMeetingLinkInfo, conferencePin, conferencePinNum, conferenceTollDialin,
          conferenceTollDialinInfo);
    }
    // For example, if conference_pin is missing, the block exits with id equal to
    // R.id.conference_pin. The message then reads "Missing required view with ID: " followed by
    // its package:id/conference_pin name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
