/*
 * Binds a selectable list row with a RelativeLayout root holding a text view, display_string, and
 * an image view, selected_mark. inflate creates the row detached, adds it to the parent only when
 * asked, and passes the root to bind. bind looks up both children by ID in that order and builds
 * the binding only if both exist, otherwise it throws with the missing ID's resource name.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class DialInCountryRowBinding implements ViewBinding
{
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView displayString;

  @NonNull
  public final AppCompatImageView selectedMark;

  private DialInCountryRowBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView displayString, @NonNull AppCompatImageView selectedMark)
  {
    this.rootView = rootView;
    this.displayString = displayString;
    this.selectedMark = selectedMark;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot()
  {
    return rootView;
  }

  @NonNull
  public static DialInCountryRowBinding inflate(@NonNull LayoutInflater inflater)
  {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialInCountryRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent)
  {
    // When attachToParent is true, parent must be non-null because addView is called on it.
    // Inflating with attach false makes bind receive the row rather than the parent.
    View root = inflater.inflate(R.layout.dial_in_country_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialInCountryRowBinding bind(@NonNull View rootView)
  {
    // id records which lookup is in progress so the failure message is exact. If display_string is
    // absent, the block exits before selected_mark is tried and the error names display_string.
    int id;
    missingId: {
      id = R.id.display_string;
      TextView displayString = ViewBindings.findChildViewById(rootView, id);
      if (displayString == null) {
        break missingId;
      }

      id = R.id.selected_mark;
      AppCompatImageView selectedMark = ViewBindings.findChildViewById(rootView, id);
      if (selectedMark == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout. Any other type fails here after both
      // children were found.
      return new DialInCountryRowBinding((RelativeLayout) rootView, displayString, selectedMark);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
