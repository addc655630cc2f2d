/*
 * Wraps a layout whose root is a single TextView and gives typed access to it. The inflate
 * overloads inflate the layout detached, add it to the parent only when asked, and hand the root
 * to bind, which casts it and stores the same view as both root and label.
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

public final class ContactsRowDividerBinding implements ViewBinding
{
  @NonNull
  private final TextView rootView;

  /**
   * This is the same object as rootView, because the label is the layout root itself, so no child
   * lookup is done.
   */
  @NonNull
  public final TextView contactsDividerName;

  private ContactsRowDividerBinding(@NonNull TextView rootView,
      @NonNull TextView contactsDividerName)
  {
    this.rootView = rootView;
    this.contactsDividerName = contactsDividerName;
  }

  @Override
  @NonNull
  public TextView getRoot()
  {
    return rootView;
  }

  @NonNull
  public static ContactsRowDividerBinding inflate(@NonNull LayoutInflater inflater)
  {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it.
   * Inflating with attach false keeps the returned view the row itself rather than the parent.
   */
  @NonNull
  public static ContactsRowDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent)
  {
    View root = inflater.inflate(R.layout.contacts_row_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsRowDividerBinding bind(@NonNull View rootView)
  {
    // A null root throws a NullPointerException naming the argument, and a root that is not a
    // TextView fails at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView contactsDividerName = (TextView) rootView;

    return new ContactsRowDividerBinding((TextView) rootView, contactsDividerName);
  }
}
