/*
 * Typed access to a RelativeLayout screen holding two buttons: both inflate overloads inflate
 * R.layout.test_activity and call bind, which finds button_a and button_b by id and fails with a
 * NullPointerException naming the first one missing.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class TestActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonA;

  @NonNull
  public final Button buttonB;

  private TestActivityBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonA,
      @NonNull Button buttonB) {
    this.rootView = rootView;
    this.buttonA = buttonA;
    this.buttonB = buttonB;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.test_activity, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it; inflation itself
    // only borrows the parent's layout parameters.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported.
    int id;
    // Breaking out with id set lets one error path report whichever lookup failed; if only
    // button_b is absent, the message names the resource of R.id.button_b.
    missingId: {
      id = R.id.button_a;
      Button buttonA = ViewBindings.findChildViewById(rootView, id);
      if (buttonA == null) {
        break missingId;
      }

      id = R.id.button_b;
      Button buttonB = ViewBindings.findChildViewById(rootView, id);
      if (buttonB == null) {
        break missingId;
      }

      // Casts the root, so a layout whose root is not a RelativeLayout throws ClassCastException
      // here.
      return new TestActivityBinding((RelativeLayout) rootView, buttonA, buttonB);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
