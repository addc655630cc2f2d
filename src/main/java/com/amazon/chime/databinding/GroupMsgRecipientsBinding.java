/*
 * Binds the recipients panel of a group message, whose views are inflated straight into a
 * caller-supplied parent rather than under a root of their own. The parent therefore becomes the
 * binding's root. bind requires seven descendants: a content container, a sliding drawer, its
 * handle, the recipients list, a summary label, the container for that label, and an expand
 * indicator image. Any one that is absent makes bind throw a NullPointerException naming it.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

import thirdparty.widget.MultipleOrientationSlidingDrawer;

public final class GroupMsgRecipientsBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate, or whatever view was passed to bind. It is typed as View
   * because no cast to a layout class is made.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final MultipleOrientationSlidingDrawer drawer;

  @NonNull
  public final LinearLayout handle;

  @NonNull
  public final ListView recipientsList;

  @NonNull
  public final TextView recipientsSummary;

  @NonNull
  public final LinearLayout recipientsSummaryContainer;

  @NonNull
  public final AppCompatImageView recipientsSummaryExpandIndicator;

  private GroupMsgRecipientsBinding(@NonNull View rootView, @NonNull LinearLayout content,
      @NonNull MultipleOrientationSlidingDrawer drawer, @NonNull LinearLayout handle,
      @NonNull ListView recipientsList, @NonNull TextView recipientsSummary,
      @NonNull LinearLayout recipientsSummaryContainer,
      @NonNull AppCompatImageView recipientsSummaryExpandIndicator) {
    this.rootView = rootView;
    this.content = content;
    this.drawer = drawer;
    this.handle = handle;
    this.recipientsList = recipientsList;
    this.recipientsSummary = recipientsSummary;
    this.recipientsSummaryContainer = recipientsSummaryContainer;
    this.recipientsSummaryExpandIndicator = recipientsSummaryExpandIndicator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupMsgRecipientsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Unlike the other bindings, this layout can only be inflated into a parent, so a null parent
    // is rejected at once.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null parent adds the layout's views to that parent. Its
    // return value is not needed, because the parent is what gets bound.
    inflater.inflate(R.layout.group_msg_recipients, parent);
    // The parent itself is bound, so the lookups cover all of its children, including any that
    // were there before this inflation.
    return bind(parent);
  }

  @NonNull
  public static GroupMsgRecipientsBinding bind(@NonNull View rootView) {
    int id;
    // Views are searched in declaration order: content, drawer, handle, list, summary, summary
    // container, indicator. id holds the current ID, so if handle is missing, the later four are
    // never searched and the error names handle.
    missingId: {
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.drawer;
      MultipleOrientationSlidingDrawer drawer = ViewBindings.findChildViewById(rootView, id);
      if (drawer == null) {
        break missingId;
      }

      id = R.id.handle;
      LinearLayout handle = ViewBindings.findChildViewById(rootView, id);
      if (handle == null) {
        break missingId;
      }

      id = R.id.recipients_list;
      ListView recipientsList = ViewBindings.findChildViewById(rootView, id);
      if (recipientsList == null) {
        break missingId;
      }

      id = R.id.recipients_summary;
      TextView recipientsSummary = ViewBindings.findChildViewById(rootView, id);
      if (recipientsSummary == null) {
        break missingId;
      }

      id = R.id.recipients_summary_container;
      LinearLayout recipientsSummaryContainer = ViewBindings.findChildViewById(rootView, id);
      if (recipientsSummaryContainer == null) {
        break missingId;
      }

      id = R.id.recipients_summary_expand_indicator;
      AppCompatImageView recipientsSummaryExpandIndicator = ViewBindings.findChildViewById(rootView, id);
      if (recipientsSummaryExpandIndicator == null) {
        break missingId;
      }

      // rootView is stored without a cast, so any View type is accepted as the root.
      return new GroupMsgRecipientsBinding(rootView, content, drawer, handle, recipientsList,
          recipientsSummary, recipientsSummaryContainer, recipientsSummaryExpandIndicator);
    }
    // Reached only through a break; the resource name of the failing ID goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
