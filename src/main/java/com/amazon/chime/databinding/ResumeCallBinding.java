/*
 * Gives typed access to the resume_call layout: a join button, a decline button and three text
 * views for the subject, the organizer and a meeting summary. The root is a RelativeLayout.
 * inflate builds the layout and passes it to bind. bind resolves the five children in order and
 * returns a holder with final fields. The first missing child makes bind throw a
 * NullPointerException naming its id.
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

public final class ResumeCallBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button answerDecline;

  @NonNull
  public final Button answerJoin;

  @NonNull
  public final TextView answerSubject;

  @NonNull
  public final TextView meetingSummary;

  @NonNull
  public final TextView organizer;

  private ResumeCallBinding(@NonNull RelativeLayout rootView, @NonNull Button answerDecline,
      @NonNull Button answerJoin, @NonNull TextView answerSubject, @NonNull TextView meetingSummary,
      @NonNull TextView organizer) {
    this.rootView = rootView;
    this.answerDecline = answerDecline;
    this.answerJoin = answerJoin;
    this.answerSubject = answerSubject;
    this.meetingSummary = meetingSummary;
    this.organizer = organizer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResumeCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResumeCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view here. The view is added to parent only when
    // attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.resume_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResumeCallBinding bind(@NonNull View rootView) {
    // Looks up each required child; a missing one breaks out with its id to the error below.
    int id;
    missingId: {
      // Buttons are resolved before text views. If answer_decline is absent, the error names it
      // and no other lookup runs.
      id = R.id.answer_decline;
      Button answerDecline = ViewBindings.findChildViewById(rootView, id);
      if (answerDecline == null) {
        break missingId;
      }

      id = R.id.answer_join;
      Button answerJoin = ViewBindings.findChildViewById(rootView, id);
      if (answerJoin == null) {
        break missingId;
      }

      id = R.id.answer_subject;
      TextView answerSubject = ViewBindings.findChildViewById(rootView, id);
      if (answerSubject == null) {
        break missingId;
      }

      id = R.id.meeting_summary;
      TextView meetingSummary = ViewBindings.findChildViewById(rootView, id);
      if (meetingSummary == null) {
        break missingId;
      }

      id = R.id.organizer;
      TextView organizer = ViewBindings.findChildViewById(rootView, id);
      if (organizer == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, not LinearLayout, so the layout's top element must be
      // a RelativeLayout or this cast throws ClassCastException.
      return new ResumeCallBinding((RelativeLayout) rootView, answerDecline, answerJoin,
          answerSubject, meetingSummary, organizer);
    }
    // id keeps the last id tried, so the message names exactly the child whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
