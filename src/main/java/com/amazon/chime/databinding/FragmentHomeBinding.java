/*
 * Binds the fragment_home layout for view binding. inflate creates the view tree, and bind finds
 * each required child by id, wrapping the two included button layouts in bindings of their own.
 * The constructor only stores what bind found, so each public field is set once and never changes.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout joinableMeetingsFrame;

  @NonNull
  public final ListView joinableMeetingsList;

  /**
   * The binding of the included meeting-buttons layout, not the included view itself.
   */
  @NonNull
  public final MeetingButtonsBinding meetingButtons;

  @NonNull
  public final MeetingButtonsFullscreenBinding meetingButtonsFullscreen;

  private FragmentHomeBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout joinableMeetingsFrame, @NonNull ListView joinableMeetingsList,
      @NonNull MeetingButtonsBinding meetingButtons,
      @NonNull MeetingButtonsFullscreenBinding meetingButtonsFullscreen) {
    this.rootView = rootView;
    this.joinableMeetingsFrame = joinableMeetingsFrame;
    this.joinableMeetingsList = joinableMeetingsList;
    this.meetingButtons = meetingButtons;
    this.meetingButtonsFullscreen = meetingButtonsFullscreen;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the XML layout params are still resolved against parent, then
    // adds the view by hand; if attachToParent is true, a null parent throws.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, so after a break, id names the first missing view and the
    // later checks are skipped.
    missingId: {
      id = R.id.joinable_meetings_frame;
      RelativeLayout joinableMeetingsFrame = ViewBindings.findChildViewById(rootView, id);
      if (joinableMeetingsFrame == null) {
        break missingId;
      }

      id = R.id.joinable_meetings_list;
      ListView joinableMeetingsList = ViewBindings.findChildViewById(rootView, id);
      if (joinableMeetingsList == null) {
        break missingId;
      }

      id = R.id.meeting_buttons;
      View meetingButtons = ViewBindings.findChildViewById(rootView, id);
      if (meetingButtons == null) {
        break missingId;
      }
      // The included root is bound as soon as it is found, before the next lookup runs.
      MeetingButtonsBinding binding_meetingButtons = MeetingButtonsBinding.bind(meetingButtons);

      id = R.id.meeting_buttons_fullscreen;
      View meetingButtonsFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (meetingButtonsFullscreen == null) {
        break missingId;
      }
      MeetingButtonsFullscreenBinding binding_meetingButtonsFullscreen = MeetingButtonsFullscreenBinding.bind(meetingButtonsFullscreen);

      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException.
      return new FragmentHomeBinding((FrameLayout) rootView, joinableMeetingsFrame,
          joinableMeetingsList, binding_meetingButtons, binding_meetingButtonsFullscreen);
    }
    // getResourceName returns package:type/entry, so a missing joinable_meetings_list gives a
    // message that ends in :id/joinable_meetings_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
