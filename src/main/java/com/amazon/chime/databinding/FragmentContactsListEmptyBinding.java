/*
 * Holds the views of the empty-contacts layout: a linear-layout root, exposed as emptyContacts,
 * that contains an add-contact view. bind finds that inner view by ID and wraps it in a
 * ContactAddEditviewBinding, so its fields are reached through addContactContainer.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class FragmentContactsListEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ContactAddEditviewBinding addContactContainer;

  @NonNull
  public final LinearLayout emptyContacts;

  private FragmentContactsListEmptyBinding(@NonNull LinearLayout rootView,
      @NonNull ContactAddEditviewBinding addContactContainer,
      @NonNull LinearLayout emptyContacts) {
    this.rootView = rootView;
    this.addContactContainer = addContactContainer;
    this.emptyContacts = emptyContacts;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactsListEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactsListEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout._fragment_contacts_list_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactsListEmptyBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.add_contact_container;
      // Looked up as a plain View because its own children are bound by the nested binding below,
      // not here.
      View addContactContainer = ViewBindings.findChildViewById(rootView, id);
      if (addContactContainer == null) {
        break missingId;
      }
      // The nested bind is not wrapped in any try, so anything it throws passes straight out of
      // this method.
      ContactAddEditviewBinding binding_addContactContainer = ContactAddEditviewBinding.bind(addContactContainer);

      // emptyContacts is the root itself, cast rather than searched for, so the include is the
      // only required lookup.
      LinearLayout emptyContacts = (LinearLayout) rootView;

      return new FragmentContactsListEmptyBinding((LinearLayout) rootView, binding_addContactContainer, emptyContacts);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
