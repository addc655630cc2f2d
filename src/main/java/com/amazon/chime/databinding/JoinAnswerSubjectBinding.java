/*
 * Binds the _join_answer_subject layout, whose contents are inflated straight into a parent the
 * caller supplies. The parent itself therefore becomes the binding's root, and only the
 * answerSubject TextView is looked up.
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

public final class JoinAnswerSubjectBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView answerSubject;

  private JoinAnswerSubjectBinding(@NonNull View rootView, @NonNull TextView answerSubject) {
    this.rootView = rootView;
    this.answerSubject = answerSubject;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static JoinAnswerSubjectBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not checked at run time, so a null parent is rejected explicitly before
    // inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null parent attaches the inflated views to it. That is
    // why bind receives parent rather than the inflate result.
    inflater.inflate(R.layout._join_answer_subject, parent);
    return bind(parent);
  }

  @NonNull
  public static JoinAnswerSubjectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.answer_subject;
      TextView answerSubject = ViewBindings.findChildViewById(rootView, id);
      if (answerSubject == null) {
        break missingId;
      }

      return new JoinAnswerSubjectBinding(rootView, answerSubject);
    }
    // Reached only when answer_subject is not found under rootView; the message carries that ID's
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
