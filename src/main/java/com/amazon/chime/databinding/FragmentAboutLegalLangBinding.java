/*
 * Binds a layout made of a single TextView that serves as both the root and the aboutButtonLegal
 * field. Because there is no child lookup, bind succeeds for any TextView and throws only when
 * given null.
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

public final class FragmentAboutLegalLangBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView aboutButtonLegal;

  private FragmentAboutLegalLangBinding(@NonNull TextView rootView,
      @NonNull TextView aboutButtonLegal) {
    this.rootView = rootView;
    this.aboutButtonLegal = aboutButtonLegal;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutLegalLangBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutLegalLangBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, then added to parent only on request, in which case parent must
    // be non-null.
    View root = inflater.inflate(R.layout._fragment_about_legal_lang, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutLegalLangBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the legal button itself, so both fields refer to the same object.
    TextView aboutButtonLegal = (TextView) rootView;

    return new FragmentAboutLegalLangBinding((TextView) rootView, aboutButtonLegal);
  }
}
