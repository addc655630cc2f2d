/*
 * Binds the fragment_manual_presence layout for view binding: a ScrollView root with four radio
 * buttons whose ids say automatic, available, busy and cancel. inflate builds the tree, and bind
 * looks the four ids up in order. bind either returns a binding that holds all four or throws with
 * the name of the first id it did not find.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class FragmentManualPresenceBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Despite the Checkbox suffix in the names, all four fields are RadioButton views.
   */
  @NonNull
  public final RadioButton manualPresenceAutomaticCheckbox;

  @NonNull
  public final RadioButton manualPresenceAvailableCheckbox;

  @NonNull
  public final RadioButton manualPresenceBusyCheckbox;

  @NonNull
  public final RadioButton manualPresenceCancelCheckbox;

  private FragmentManualPresenceBinding(@NonNull ScrollView rootView,
      @NonNull RadioButton manualPresenceAutomaticCheckbox,
      @NonNull RadioButton manualPresenceAvailableCheckbox,
      @NonNull RadioButton manualPresenceBusyCheckbox,
      @NonNull RadioButton manualPresenceCancelCheckbox) {
    this.rootView = rootView;
    this.manualPresenceAutomaticCheckbox = manualPresenceAutomaticCheckbox;
    this.manualPresenceAvailableCheckbox = manualPresenceAvailableCheckbox;
    this.manualPresenceBusyCheckbox = manualPresenceBusyCheckbox;
    this.manualPresenceCancelCheckbox = manualPresenceCancelCheckbox;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentManualPresenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentManualPresenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout params still come from parent; the view is added by hand
    // only when attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.fragment_manual_presence, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentManualPresenceBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup so the throw below can name the one that failed.
    missingId: {
      id = R.id.manual_presence_automatic_checkbox;
      RadioButton manualPresenceAutomaticCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (manualPresenceAutomaticCheckbox == null) {
        break missingId;
      }

      id = R.id.manual_presence_available_checkbox;
      RadioButton manualPresenceAvailableCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (manualPresenceAvailableCheckbox == null) {
        break missingId;
      }

      id = R.id.manual_presence_busy_checkbox;
      RadioButton manualPresenceBusyCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (manualPresenceBusyCheckbox == null) {
        break missingId;
      }

      // The last check: once all four are found, the block returns and the throw is never reached.
      id = R.id.manual_presence_cancel_checkbox;
      RadioButton manualPresenceCancelCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (manualPresenceCancelCheckbox == null) {
        break missingId;
      }

      // rootView must be a ScrollView, or the cast throws ClassCastException.
      return new FragmentManualPresenceBinding((ScrollView) rootView,
          manualPresenceAutomaticCheckbox, manualPresenceAvailableCheckbox,
          manualPresenceBusyCheckbox, manualPresenceCancelCheckbox);
    }
    // For example, a missing busy button gives a message that ends in
    // :id/manual_presence_busy_checkbox.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
