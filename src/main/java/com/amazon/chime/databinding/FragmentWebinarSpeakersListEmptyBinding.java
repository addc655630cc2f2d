/*
 * Binds a layout made of a single TextView and exposes it both as the root and as emptySpeakers.
 * bind wraps the given view without any lookup by ID.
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

public final class FragmentWebinarSpeakersListEmptyBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView emptySpeakers;

  private FragmentWebinarSpeakersListEmptyBinding(@NonNull TextView rootView,
      @NonNull TextView emptySpeakers) {
    this.rootView = rootView;
    this.emptySpeakers = emptySpeakers;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebinarSpeakersListEmptyBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebinarSpeakersListEmptyBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached so that bind receives the TextView itself, and it is then
    // attached by hand. For that reason, attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout._fragment_webinar_speakers_list_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebinarSpeakersListEmptyBinding bind(@NonNull View rootView) {
    // The explicit check gives a NullPointerException labelled with the parameter name before any
    // cast is attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no child lookup, because the root is the field; a root that is not a TextView
    // throws ClassCastException.
    TextView emptySpeakers = (TextView) rootView;

    return new FragmentWebinarSpeakersListEmptyBinding((TextView) rootView, emptySpeakers);
  }
}
