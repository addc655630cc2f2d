/*
 * Binds the missed-call layout: a RelativeLayout root with subject, header and organizer texts and
 * two buttons, one to call back and one to send a message. bind looks up the five children in a
 * fixed order and stops at the first one absent, throwing with its resource name. inflate creates
 * the view, optionally attaches it, and passes it to bind. The class only exposes the views;
 * callers set texts and click handlers.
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

public final class MissedCallBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView answerSubject;

  @NonNull
  public final Button buttonCallBack;

  @NonNull
  public final Button buttonMessage;

  @NonNull
  public final TextView callToHeader;

  @NonNull
  public final TextView organizer;

  private MissedCallBinding(@NonNull RelativeLayout rootView, @NonNull TextView answerSubject,
      @NonNull Button buttonCallBack, @NonNull Button buttonMessage,
      @NonNull TextView callToHeader, @NonNull TextView organizer) {
    this.rootView = rootView;
    this.answerSubject = answerSubject;
    this.buttonCallBack = buttonCallBack;
    this.buttonMessage = buttonMessage;
    this.callToHeader = callToHeader;
    this.organizer = organizer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MissedCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MissedCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the add happens below; with attachToParent true a null parent
    // cannot work.
    View root = inflater.inflate(R.layout.missed_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MissedCallBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress. If answer_subject and button_call_back are
    // found but button_message is not, the error names button_message and the later views are
    // never searched.
    int id;
    missingId: {
      id = R.id.answer_subject;
      TextView answerSubject = ViewBindings.findChildViewById(rootView, id);
      if (answerSubject == null) {
        break missingId;
      }

      id = R.id.button_call_back;
      Button buttonCallBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonCallBack == null) {
        break missingId;
      }

      id = R.id.button_message;
      Button buttonMessage = ViewBindings.findChildViewById(rootView, id);
      if (buttonMessage == null) {
        break missingId;
      }

      id = R.id.call_to_header;
      TextView callToHeader = ViewBindings.findChildViewById(rootView, id);
      if (callToHeader == null) {
        break missingId;
      }

      id = R.id.organizer;
      TextView organizer = ViewBindings.findChildViewById(rootView, id);
      if (organizer == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the root is cast to RelativeLayout, and any
      // other root type fails here.
      return new MissedCallBinding((RelativeLayout) rootView, answerSubject, buttonCallBack,
          buttonMessage, callToHeader, organizer);
    }
    // Builds the message from the id left by the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
