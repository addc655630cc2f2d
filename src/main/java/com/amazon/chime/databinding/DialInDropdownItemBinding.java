/*
 * Binds a dropdown item layout that is only a TextView, exposed through getRoot with no child
 * fields. inflate builds it detached, adds it to the parent only when asked, and passes the root
 * to bind, which null-checks and casts it.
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

public final class DialInDropdownItemBinding implements ViewBinding
{
  @NonNull
  private final TextView rootView;

  private DialInDropdownItemBinding(@NonNull TextView rootView)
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
  public static DialInDropdownItemBinding inflate(@NonNull LayoutInflater inflater)
  {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialInDropdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent)
  {
    // Inflating with attach false returns the TextView itself. A true attachToParent needs a
    // non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.dial_in_dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialInDropdownItemBinding bind(@NonNull View rootView)
  {
    // A null root throws a NullPointerException naming the argument, and a non-TextView root fails
    // at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DialInDropdownItemBinding((TextView) rootView);
  }
}
