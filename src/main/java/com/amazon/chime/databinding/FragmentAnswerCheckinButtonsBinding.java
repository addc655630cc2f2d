/*
 * Binds three buttons named answerCheckin, answerJoin and answerPots from a layout merged into a
 * parent the caller supplies. inflate adds the children to that parent and passes the parent to
 * bind. bind finds each button by id and returns a holder whose root is the parent.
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

public final class FragmentAnswerCheckinButtonsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button answerCheckin;

  @NonNull
  public final Button answerJoin;

  @NonNull
  public final Button answerPots;

  private FragmentAnswerCheckinButtonsBinding(@NonNull View rootView,
      @NonNull Button answerCheckin, @NonNull Button answerJoin, @NonNull Button answerPots) {
    this.rootView = rootView;
    this.answerCheckin = answerCheckin;
    this.answerJoin = answerJoin;
    this.answerPots = answerPots;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAnswerCheckinButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly so that a null parent fails with a named message, instead of inflating
    // children that are never attached and that bind could not reach.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout._fragment_answer_checkin_buttons, parent);
    return bind(parent);
  }

  @NonNull
  public static FragmentAnswerCheckinButtonsBinding bind(@NonNull View rootView) {
    // Tracks the id of the current lookup. The lookups run in the order checkin, join, pots, so if
    // both join and pots are missing, only join appears in the exception.
    int id;
    missingId: {
      id = R.id.answer_checkin;
      Button answerCheckin = ViewBindings.findChildViewById(rootView, id);
      if (answerCheckin == null) {
        break missingId;
      }

      id = R.id.answer_join;
      Button answerJoin = ViewBindings.findChildViewById(rootView, id);
      if (answerJoin == null) {
        break missingId;
      }

      id = R.id.answer_pots;
      Button answerPots = ViewBindings.findChildViewById(rootView, id);
      if (answerPots == null) {
        break missingId;
      }

      return new FragmentAnswerCheckinButtonsBinding(rootView, answerCheckin, answerJoin,
          answerPots);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
