/*
 * Binds the answer screen's base layout, a LinearLayout root holding a scroll view named content,
 * two text views and a button container. Callers use an inflate overload or call bind on a view
 * they already have, and both routes end in bind. bind looks up each child by id and returns a
 * filled holder, or throws naming the first view it could not find.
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

public final class FragmentAnswerBaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final ScrollView content;

  @NonNull
  public final TextView meetingExternalTitle;

  @NonNull
  public final TextView meetingSummary;

  private FragmentAnswerBaseBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonContainer, @NonNull ScrollView content,
      @NonNull TextView meetingExternalTitle, @NonNull TextView meetingSummary) {
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.content = content;
    this.meetingExternalTitle = meetingExternalTitle;
    this.meetingSummary = meetingSummary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAnswerBaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the view gets no layout params from a parent and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAnswerBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params and the explicit addView
    // below does the attaching. With attachToParent true, parent must be non-null or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_answer_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAnswerBaseBinding bind(@NonNull View rootView) {
    // Set before each lookup in the order shown, so when a lookup fails and the labeled block is
    // left, this id names the first missing view in the exception.
    int id;
    missingId: {
      id = R.id.button_container;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.content;
      ScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.meeting_external_title;
      TextView meetingExternalTitle = ViewBindings.findChildViewById(rootView, id);
      if (meetingExternalTitle == null) {
        break missingId;
      }

      id = R.id.meeting_summary;
      TextView meetingSummary = ViewBindings.findChildViewById(rootView, id);
      if (meetingSummary == null) {
        break missingId;
      }

      return new FragmentAnswerBaseBinding((LinearLayout) rootView, buttonContainer, content,
          meetingExternalTitle, meetingSummary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
