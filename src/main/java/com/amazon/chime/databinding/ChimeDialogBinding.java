/*
 * Binds the dialog layout's five named views (two panels, a list, a title and a message) to final
 * fields of one holder. A holder comes from inflate, which always defers attaching and then calls
 * bind, or from bind called directly on an existing root. bind checks the views in a fixed order
 * and stops at the first missing one, reporting its resource name in a NullPointerException. As a
 * result, no holder is returned with an absent view.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class ChimeDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentPanel;

  @NonNull
  public final RecyclerView contentlist;

  @NonNull
  public final TextView dialogmessage;

  @NonNull
  public final TextView dialogtitle;

  @NonNull
  public final LinearLayout topPanel;

  private ChimeDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentPanel, @NonNull RecyclerView contentlist,
      @NonNull TextView dialogmessage, @NonNull TextView dialogtitle,
      @NonNull LinearLayout topPanel) {
    this.rootView = rootView;
    this.contentPanel = contentPanel;
    this.contentlist = contentlist;
    this.dialogmessage = dialogmessage;
    this.dialogtitle = dialogtitle;
    this.topPanel = topPanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the parent size the new root without adding it
    // twice; addView below then attaches it once.
    View root = inflater.inflate(R.layout.chime_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run in declaration order. If both contentPanel and dialogtitle were missing, the
      // error would name only contentPanel, because the first break ends the block.
      id = R.id.contentPanel;
      LinearLayout contentPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentPanel == null) {
        break missingId;
      }

      id = R.id.contentlist;
      RecyclerView contentlist = ViewBindings.findChildViewById(rootView, id);
      if (contentlist == null) {
        break missingId;
      }

      id = R.id.dialogmessage;
      TextView dialogmessage = ViewBindings.findChildViewById(rootView, id);
      if (dialogmessage == null) {
        break missingId;
      }

      id = R.id.dialogtitle;
      TextView dialogtitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogtitle == null) {
        break missingId;
      }

      id = R.id.topPanel;
      LinearLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      return new ChimeDialogBinding((LinearLayout) rootView, contentPanel, contentlist,
          dialogmessage, dialogtitle, topPanel);
    }
    // Reached only through a break. id still holds the failing ID, and getResourceName turns it
    // into a package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
