/*
 * Holds the views of the contacts screen layout. Its relative-layout root contains a frame
 * container, a filterable list view, layouts for the no-results, searching and search-status
 * states, and a presence row with the user's name and presence image. inflate builds the layout
 * against an optional parent and passes the root to bind. bind resolves all eight children in a
 * fixed order and builds the binding only when each one exists. On the first failed lookup the
 * labeled block is left early, later children are not looked up, and that ID's resource name goes
 * into the exception.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;
import com.rentera.client.view.RenteraFilterListView;

public final class FragmentContactsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout contacts;

  @NonNull
  public final RenteraFilterListView list;

  @NonNull
  public final LinearLayout noResultsLayout;

  @NonNull
  public final LinearLayout presenceLayout;

  @NonNull
  public final ScrollView searchStatusLayout;

  @NonNull
  public final LinearLayout searchingLayout;

  @NonNull
  public final TextView userName;

  @NonNull
  public final AppCompatImageView userPresence;

  private FragmentContactsBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout contacts, @NonNull RenteraFilterListView list,
      @NonNull LinearLayout noResultsLayout, @NonNull LinearLayout presenceLayout,
      @NonNull ScrollView searchStatusLayout, @NonNull LinearLayout searchingLayout,
      @NonNull TextView userName, @NonNull AppCompatImageView userPresence) {
    this.rootView = rootView;
    this.contacts = contacts;
    this.list = list;
    this.noResultsLayout = noResultsLayout;
    this.presenceLayout = presenceLayout;
    this.searchStatusLayout = searchStatusLayout;
    this.searchingLayout = searchingLayout;
    this.userName = userName;
    this.userPresence = userPresence;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so layout parameters come from parent while adding stays
    // under this method's control; a true flag therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.contacts;
      FrameLayout contacts = ViewBindings.findChildViewById(rootView, id);
      if (contacts == null) {
        break missingId;
      }

      // The list uses the framework ID android.R.id.list, not one from the app's resources, even
      // though its type is the filterable list view.
      id = android.R.id.list;
      RenteraFilterListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.no_results_layout;
      LinearLayout noResultsLayout = ViewBindings.findChildViewById(rootView, id);
      if (noResultsLayout == null) {
        break missingId;
      }

      id = R.id.presence_layout;
      LinearLayout presenceLayout = ViewBindings.findChildViewById(rootView, id);
      if (presenceLayout == null) {
        break missingId;
      }

      id = R.id.search_status_layout;
      ScrollView searchStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchStatusLayout == null) {
        break missingId;
      }

      id = R.id.searching_layout;
      LinearLayout searchingLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchingLayout == null) {
        break missingId;
      }

      // Order matters only for the error: with both user_name and user_presence absent, the
      // exception names user_name because it is checked first.
      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_presence;
      AppCompatImageView userPresence = ViewBindings.findChildViewById(rootView, id);
      if (userPresence == null) {
        break missingId;
      }

      // The eight views are passed in the constructor's parameter order; the root must be a
      // RelativeLayout or the cast throws.
      return new FragmentContactsBinding((RelativeLayout) rootView, contacts, list, noResultsLayout,
          presenceLayout, searchStatusLayout, searchingLayout, userName, userPresence);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
