/*
 * Binds the parked layout, a LinearLayout root holding a title, a body text, a lock image and a
 * text view named enterModeratePasscode. The inflate overloads create the view tree detached and
 * can add it to a parent, then pass the root to bind. bind resolves the four children by id and
 * keeps the root for getRoot.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class FragmentAnswerParkedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView body;

  @NonNull
  public final TextView enterModeratePasscode;

  @NonNull
  public final ImageView lock;

  @NonNull
  public final TextView title;

  private FragmentAnswerParkedBinding(@NonNull LinearLayout rootView, @NonNull TextView body,
      @NonNull TextView enterModeratePasscode, @NonNull ImageView lock, @NonNull TextView title) {
    this.rootView = rootView;
    this.body = body;
    this.enterModeratePasscode = enterModeratePasscode;
    this.lock = lock;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAnswerParkedBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root gets no layout params from a parent
    // and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAnswerParkedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the parent only shapes the layout params. Attaching happens
    // through addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_answer_parked, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAnswerParkedBinding bind(@NonNull View rootView) {
    // If, for example, lock is absent, id holds R.id.lock when the block is left, and
    // getResourceName turns it into the readable name used in the message.
    int id;
    missingId: {
      id = R.id.body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.enter_moderate_passcode;
      TextView enterModeratePasscode = ViewBindings.findChildViewById(rootView, id);
      if (enterModeratePasscode == null) {
        break missingId;
      }

      id = R.id.lock;
      ImageView lock = ViewBindings.findChildViewById(rootView, id);
      if (lock == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentAnswerParkedBinding((LinearLayout) rootView, body, enterModeratePasscode,
          lock, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
