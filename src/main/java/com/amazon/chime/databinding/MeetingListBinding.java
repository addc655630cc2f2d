/*
 * Finds the joinable_meetings_list view under the meeting_list root and returns it together with
 * the root as a binding. inflate creates the tree and calls bind; bind throws a
 * NullPointerException naming the id if the list view is missing.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;
import com.rentera.client.view.RenteraListView;

/**
 * View binding for meeting_list, a LinearLayout root wrapping one RenteraListView.
 */
public final class MeetingListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RenteraListView joinableMeetingsList;

  private MeetingListBinding(@NonNull LinearLayout rootView,
      @NonNull RenteraListView joinableMeetingsList) {
    this.rootView = rootView;
    this.joinableMeetingsList = joinableMeetingsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeetingListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeetingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives the layout root itself; attaching with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.meeting_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeetingListBinding bind(@NonNull View rootView) {
    // Tracks the id of the first missing view for the error message.
    int id;
    // With only one lookup, a break always reports joinable_meetings_list.
    missingId: {
      id = R.id.joinable_meetings_list;
      RenteraListView joinableMeetingsList = ViewBindings.findChildViewById(rootView, id);
      if (joinableMeetingsList == null) {
        break missingId;
      }

      // The cast requires rootView to be the LinearLayout root of meeting_list.
      return new MeetingListBinding((LinearLayout) rootView, joinableMeetingsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
