/*
 * Binds the one-to-one recipient layout, which is inflated directly into a parent the caller
 * supplies instead of standing alone. That is why rootView is a plain View and inflate takes a
 * required parent with no attach flag. The inflated views go under the parent, and bind searches
 * the parent for the four required children. The free/busy text, name, presence icon and their
 * container are exposed for callers to fill.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class OneToOneMsgRecipientBinding implements ViewBinding {
  /**
   * Holds whatever view was passed to bind; after inflate that is the caller's parent, not a view
   * from the layout itself.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView freeBusyTime;

  @NonNull
  public final RelativeLayout recipientsLayout;

  @NonNull
  public final TextView recipientsName;

  @NonNull
  public final AppCompatImageView recipientsPresenceStatus;

  private OneToOneMsgRecipientBinding(@NonNull View rootView, @NonNull TextView freeBusyTime,
      @NonNull RelativeLayout recipientsLayout, @NonNull TextView recipientsName,
      @NonNull AppCompatImageView recipientsPresenceStatus) {
    this.rootView = rootView;
    this.freeBusyTime = freeBusyTime;
    this.recipientsLayout = recipientsLayout;
    this.recipientsName = recipientsName;
    this.recipientsPresenceStatus = recipientsPresenceStatus;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static OneToOneMsgRecipientBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked up front because the inflated views are added to parent, so there is no way to go on
    // without it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent; its return value is dropped and parent itself
    // is bound, so getRoot() returns the parent.
    inflater.inflate(R.layout.one_to_one_msg_recipient, parent);
    return bind(parent);
  }

  @NonNull
  public static OneToOneMsgRecipientBinding bind(@NonNull View rootView) {
    // Each id is stored before its lookup, so a miss reports exactly that view. For example, with
    // free_busy_time and recipients_layout present but recipients_name absent, the message names
    // recipients_name.
    int id;
    missingId: {
      id = R.id.free_busy_time;
      TextView freeBusyTime = ViewBindings.findChildViewById(rootView, id);
      if (freeBusyTime == null) {
        break missingId;
      }

      id = R.id.recipients_layout;
      RelativeLayout recipientsLayout = ViewBindings.findChildViewById(rootView, id);
      if (recipientsLayout == null) {
        break missingId;
      }

      id = R.id.recipients_name;
      TextView recipientsName = ViewBindings.findChildViewById(rootView, id);
      if (recipientsName == null) {
        break missingId;
      }

      id = R.id.recipients_presence_status;
      AppCompatImageView recipientsPresenceStatus = ViewBindings.findChildViewById(rootView, id);
      if (recipientsPresenceStatus == null) {
        break missingId;
      }

      // rootView is passed without a cast, so a view of any type is accepted as the root.
      return new OneToOneMsgRecipientBinding(rootView, freeBusyTime, recipientsLayout,
          recipientsName, recipientsPresenceStatus);
    }
    // Converts the id of the failed lookup into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
