/*
 * Binds a row layout whose LinearLayout root holds a button, an image and a text view, each found
 * by ID. bind checks row_button, row_image and row_text in that order and throws with the first
 * missing ID's resource name. The root itself is exposed as rowpanel. inflate builds the row
 * detached, adds it to the parent only when asked, then binds it.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class DialogRowLayoutBinding implements ViewBinding
{
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button rowButton;

  @NonNull
  public final ImageView rowImage;

  @NonNull
  public final TextView rowText;

  /**
   * This is the same object as rootView, taken from the root rather than looked up.
   */
  @NonNull
  public final LinearLayout rowpanel;

  private DialogRowLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button rowButton,
      @NonNull ImageView rowImage, @NonNull TextView rowText, @NonNull LinearLayout rowpanel)
  {
    this.rootView = rootView;
    this.rowButton = rowButton;
    this.rowImage = rowImage;
    this.rowText = rowText;
    this.rowpanel = rowpanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot()
  {
    return rootView;
  }

  @NonNull
  public static DialogRowLayoutBinding inflate(@NonNull LayoutInflater inflater)
  {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent)
  {
    // A true attachToParent needs a non-null parent because addView is called on it. Inflating
    // detached keeps bind's argument the row itself.
    View root = inflater.inflate(R.layout.dialog_row_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRowLayoutBinding bind(@NonNull View rootView)
  {
    // id holds the ID being searched. For example, if row_image is absent the block exits before
    // row_text is tried, and the message names row_image.
    int id;
    missingId: {
      id = R.id.row_button;
      Button rowButton = ViewBindings.findChildViewById(rootView, id);
      if (rowButton == null) {
        break missingId;
      }

      id = R.id.row_image;
      ImageView rowImage = ViewBindings.findChildViewById(rootView, id);
      if (rowImage == null) {
        break missingId;
      }

      id = R.id.row_text;
      TextView rowText = ViewBindings.findChildViewById(rootView, id);
      if (rowText == null) {
        break missingId;
      }

      // The root is cast only after all three children were found, so a non-LinearLayout root
      // throws ClassCastException here.
      LinearLayout rowpanel = (LinearLayout) rootView;

      return new DialogRowLayoutBinding((LinearLayout) rootView, rowButton, rowImage, rowText,
          rowpanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
