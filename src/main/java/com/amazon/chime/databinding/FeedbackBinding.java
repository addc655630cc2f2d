/*
 * Binds the feedback layout to five typed child views. inflate builds the tree from
 * R.layout.feedback and passes its root to bind, which finds each required child by ID in a fixed
 * order and only then builds the holder. If a lookup fails, the first missing ID is reported by
 * resource name in a NullPointerException, and no partial binding is returned.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class FeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox attachLogs;

  @NonNull
  public final EditText feedbackEmailAddress;

  @NonNull
  public final AppCompatImageView feedbackNegative;

  @NonNull
  public final AppCompatImageView feedbackPositive;

  @NonNull
  public final EditText feedbackText;

  private FeedbackBinding(@NonNull LinearLayout rootView, @NonNull CheckBox attachLogs,
      @NonNull EditText feedbackEmailAddress, @NonNull AppCompatImageView feedbackNegative,
      @NonNull AppCompatImageView feedbackPositive, @NonNull EditText feedbackText) {
    this.rootView = rootView;
    this.attachLogs = attachLogs;
    this.feedbackEmailAddress = feedbackEmailAddress;
    this.feedbackNegative = feedbackNegative;
    this.feedbackPositive = feedbackPositive;
    this.feedbackText = feedbackText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToParent false still lets the inflater use parent to build the
    // root's layout parameters. Attaching is left to addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order, so when several views are missing, the exception names the
    // earliest one in this sequence, beginning with attach_logs.
    missingId: {
      id = R.id.attach_logs;
      CheckBox attachLogs = ViewBindings.findChildViewById(rootView, id);
      if (attachLogs == null) {
        break missingId;
      }

      id = R.id.feedback_email_address;
      EditText feedbackEmailAddress = ViewBindings.findChildViewById(rootView, id);
      if (feedbackEmailAddress == null) {
        break missingId;
      }

      id = R.id.feedback_negative;
      AppCompatImageView feedbackNegative = ViewBindings.findChildViewById(rootView, id);
      if (feedbackNegative == null) {
        break missingId;
      }

      id = R.id.feedback_positive;
      AppCompatImageView feedbackPositive = ViewBindings.findChildViewById(rootView, id);
      if (feedbackPositive == null) {
        break missingId;
      }

      id = R.id.feedback_text;
      EditText feedbackText = ViewBindings.findChildViewById(rootView, id);
      if (feedbackText == null) {
        break missingId;
      }

      // This line is reached only after all five lookups succeed. The root must be a LinearLayout,
      // or the cast throws.
      return new FeedbackBinding((LinearLayout) rootView, attachLogs, feedbackEmailAddress,
          feedbackNegative, feedbackPositive, feedbackText);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
