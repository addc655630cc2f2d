/*
 * Binds five buttons from a layout merged into a parent the caller supplies. inflate attaches the
 * children to that parent and then calls bind on it. bind resolves each button by id in a fixed
 * sequence, returns a holder only when all five exist, and otherwise throws.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class FragmentAnswerIncomingButtonsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button answerDecline;

  @NonNull
  public final Button answerJoin;

  @NonNull
  public final Button answerMessage;

  @NonNull
  public final Button answerRunningLate;

  @NonNull
  public final Button messageAll;

  private FragmentAnswerIncomingButtonsBinding(@NonNull View rootView,
      @NonNull Button answerDecline, @NonNull Button answerJoin, @NonNull Button answerMessage,
      @NonNull Button answerRunningLate, @NonNull Button messageAll) {
    this.rootView = rootView;
    this.answerDecline = answerDecline;
    this.answerJoin = answerJoin;
    this.answerMessage = answerMessage;
    this.answerRunningLate = answerRunningLate;
    this.messageAll = messageAll;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAnswerIncomingButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Without this check, a null parent would leave the inflated children unattached and the later
    // lookup would fail less clearly.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated children to parent in a single step.
    inflater.inflate(R.layout._fragment_answer_incoming_buttons, parent);
    return bind(parent);
  }

  @NonNull
  public static FragmentAnswerIncomingButtonsBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup so the exception names exactly the view that was absent. The
    // order is decline, join, message, running late, message all, and the first gap stops the
    // search.
    int id;
    missingId: {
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

      id = R.id.answer_message;
      Button answerMessage = ViewBindings.findChildViewById(rootView, id);
      if (answerMessage == null) {
        break missingId;
      }

      id = R.id.answer_running_late;
      Button answerRunningLate = ViewBindings.findChildViewById(rootView, id);
      if (answerRunningLate == null) {
        break missingId;
      }

      id = R.id.message_all;
      Button messageAll = ViewBindings.findChildViewById(rootView, id);
      if (messageAll == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed, so every public field is non-null.
      return new FragmentAnswerIncomingButtonsBinding(rootView, answerDecline, answerJoin,
          answerMessage, answerRunningLate, messageAll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
