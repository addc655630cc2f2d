/*
 * Binds a layout made of a single TextView root, so the root and the text field are the same
 * object.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.amazon.chime.R;

public final class FragmentAnswerBaseTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text;

  private FragmentAnswerBaseTextBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAnswerBaseTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, leaving the TextView detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAnswerBaseTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout._fragment_answer_base_text, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAnswerBaseTextBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is done. The root is cast to TextView, which throws ClassCastException if
    // the layout's root is a different view type.
    TextView text = (TextView) rootView;

    return new FragmentAnswerBaseTextBinding((TextView) rootView, text);
  }
}
