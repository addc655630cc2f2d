/*
 * Gives typed access to the suggested-invites layout: a LinearLayout root holding an animated list
 * view and a hint text. inflate inflates without attaching, adds the view to the parent only when
 * asked, and then calls bind. bind checks the list first and then the hint, and throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;
import com.rentera.client.view.AnimatedListView;

public final class FragmentSuggestedInvitesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AnimatedListView list;

  @NonNull
  public final TextView suggestedInvitesHint;

  private FragmentSuggestedInvitesBinding(@NonNull LinearLayout rootView,
      @NonNull AnimatedListView list, @NonNull TextView suggestedInvitesHint) {
    this.rootView = rootView;
    this.list = list;
    this.suggestedInvitesHint = suggestedInvitesHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSuggestedInvitesBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false returns a detached view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSuggestedInvitesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_suggested_invites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSuggestedInvitesBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id left in "id".
    int id;
    missingId: {
      // The list uses the platform id android.R.id.list, so the layout must declare that id rather
      // than an app id.
      id = android.R.id.list;
      AnimatedListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.suggested_invites_hint;
      TextView suggestedInvitesHint = ViewBindings.findChildViewById(rootView, id);
      if (suggestedInvitesHint == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type makes this cast throw
      // ClassCastException.
      return new FragmentSuggestedInvitesBinding((LinearLayout) rootView, list,
          suggestedInvitesHint);
    }
    // If the list is missing, the name comes from the android package; if only the hint is
    // missing, it names suggested_invites_hint.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
