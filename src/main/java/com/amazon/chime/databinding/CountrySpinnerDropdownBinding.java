/*
 * Binds a dropdown entry layout that is nothing but a TextView, reachable only through getRoot
 * with no child fields. inflate builds it detached, adds it to the parent only when asked, then
 * bind null-checks and casts the root.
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

public final class CountrySpinnerDropdownBinding implements ViewBinding
{
  @NonNull
  private final TextView rootView;

  private CountrySpinnerDropdownBinding(@NonNull TextView rootView)
  {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot()
  {
    return rootView;
  }

  @NonNull
  public static CountrySpinnerDropdownBinding inflate(@NonNull LayoutInflater inflater)
  {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountrySpinnerDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent)
  {
    // With attach false the inflater returns the TextView itself rather than the parent. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.country_spinner_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountrySpinnerDropdownBinding bind(@NonNull View rootView)
  {
    // A null root throws a NullPointerException naming the argument, and a non-TextView root fails
    // at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CountrySpinnerDropdownBinding((TextView) rootView);
  }
}
