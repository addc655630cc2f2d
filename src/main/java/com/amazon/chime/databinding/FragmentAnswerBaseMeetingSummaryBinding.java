/*
 * Inflates a meeting summary layout directly into an existing parent and binds its single
 * TextView, found by id under that parent. The parent also serves as the binding's root.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class FragmentAnswerBaseMeetingSummaryBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView meetingSummary;

  private FragmentAnswerBaseMeetingSummaryBinding(@NonNull View rootView,
      @NonNull TextView meetingSummary) {
    this.rootView = rootView;
    this.meetingSummary = meetingSummary;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAnswerBaseMeetingSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This call adds the inflated children to parent. No separate addView step is needed, unlike
    // the three-argument pattern with attachToRoot false.
    inflater.inflate(R.layout._fragment_answer_base_meeting_summary, parent);
    return bind(parent);
  }

  @NonNull
  public static FragmentAnswerBaseMeetingSummaryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If parent holds no view with this id, the exception message carries the resource name in
      // the form package:id/meeting_summary.
      id = R.id.meeting_summary;
      TextView meetingSummary = ViewBindings.findChildViewById(rootView, id);
      if (meetingSummary == null) {
        break missingId;
      }

      return new FragmentAnswerBaseMeetingSummaryBinding(rootView, meetingSummary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
