/*
 * Gives typed access to the room notification preferences screen: a ScrollView with a level label,
 * three preference rows (full, mute and normal) and two system-settings text views. Each row is
 * first found by id as a plain View and then wrapped by the row binding's bind, so the fields hold
 * nested bindings rather than views. inflate inflates without attaching, adds the view to the
 * parent only when asked, and then calls bind. Lookups run in a fixed order, and the first one
 * that fails ends the bind with a NullPointerException.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class FragmentRoomNotificationPreferencesBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Reach the row's radio button, title and other views through this nested binding; its getRoot
   * returns the row's own RelativeLayout.
   */
  @NonNull
  public final FragmentRoomNotificationPreferenceRadioButtonBinding notificationLevelFull;

  @NonNull
  public final TextView notificationLevelLabel;

  @NonNull
  public final FragmentRoomNotificationPreferenceRadioButtonBinding notificationLevelMute;

  @NonNull
  public final FragmentRoomNotificationPreferenceRadioButtonBinding notificationLevelNormal;

  @NonNull
  public final TextView systemNotificationSettings;

  @NonNull
  public final TextView systemNotificationSettingsLabel;

  private FragmentRoomNotificationPreferencesBinding(@NonNull ScrollView rootView,
      @NonNull FragmentRoomNotificationPreferenceRadioButtonBinding notificationLevelFull,
      @NonNull TextView notificationLevelLabel,
      @NonNull FragmentRoomNotificationPreferenceRadioButtonBinding notificationLevelMute,
      @NonNull FragmentRoomNotificationPreferenceRadioButtonBinding notificationLevelNormal,
      @NonNull TextView systemNotificationSettings,
      @NonNull TextView systemNotificationSettingsLabel) {
    this.rootView = rootView;
    this.notificationLevelFull = notificationLevelFull;
    this.notificationLevelLabel = notificationLevelLabel;
    this.notificationLevelMute = notificationLevelMute;
    this.notificationLevelNormal = notificationLevelNormal;
    this.systemNotificationSettings = systemNotificationSettings;
    this.systemNotificationSettingsLabel = systemNotificationSettingsLabel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRoomNotificationPreferencesBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent with false returns a detached view that has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRoomNotificationPreferencesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must be non-null, because addView is called on it after
    // inflation.
    View root = inflater.inflate(R.layout.fragment_room_notification_preferences, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRoomNotificationPreferencesBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id left in "id".
    int id;
    // Checks run in the order full, label, mute, normal, settings, settings label. If several
    // views are missing, only the first in that order is reported.
    missingId: {
      id = R.id.notification_level_full;
      // The row is looked up as a plain View because only the row binding checks its type. The
      // cast to RelativeLayout happens inside the nested bind.
      View notificationLevelFull = ViewBindings.findChildViewById(rootView, id);
      if (notificationLevelFull == null) {
        break missingId;
      }
      // If the row lacks one of its own children, this nested bind throws its own
      // NullPointerException naming that child's id. That happens before the remaining ids in this
      // method are checked.
      FragmentRoomNotificationPreferenceRadioButtonBinding binding_notificationLevelFull = FragmentRoomNotificationPreferenceRadioButtonBinding.bind(notificationLevelFull);

      id = R.id.notification_level_label;
      TextView notificationLevelLabel = ViewBindings.findChildViewById(rootView, id);
      if (notificationLevelLabel == null) {
        break missingId;
      }

      id = R.id.notification_level_mute;
      View notificationLevelMute = ViewBindings.findChildViewById(rootView, id);
      if (notificationLevelMute == null) {
        break missingId;
      }
      // As with the full row, a missing child inside the mute row is reported by the nested bind,
      // not by this method.
      FragmentRoomNotificationPreferenceRadioButtonBinding binding_notificationLevelMute = FragmentRoomNotificationPreferenceRadioButtonBinding.bind(notificationLevelMute);

      id = R.id.notification_level_normal;
      View notificationLevelNormal = ViewBindings.findChildViewById(rootView, id);
      if (notificationLevelNormal == null) {
        break missingId;
      }
      // As with the other rows, a missing child inside the normal row is reported by the nested
      // bind.
      FragmentRoomNotificationPreferenceRadioButtonBinding binding_notificationLevelNormal = FragmentRoomNotificationPreferenceRadioButtonBinding.bind(notificationLevelNormal);

      id = R.id.system_notification_settings;
      TextView systemNotificationSettings = ViewBindings.findChildViewById(rootView, id);
      if (systemNotificationSettings == null) {
        break missingId;
      }

      id = R.id.system_notification_settings_label;
      TextView systemNotificationSettingsLabel = ViewBindings.findChildViewById(rootView, id);
      if (systemNotificationSettingsLabel == null) {
        break missingId;
      }

      // The root must be a ScrollView; any other root type makes this cast throw
      // ClassCastException.
      return new FragmentRoomNotificationPreferencesBinding((ScrollView) rootView,
          binding_notificationLevelFull, notificationLevelLabel, binding_notificationLevelMute,
          binding_notificationLevelNormal, systemNotificationSettings,
          systemNotificationSettingsLabel);
    }
    // id still holds the last id assigned before the break. For example, if the mute row is
    // absent, the message names notification_level_mute.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
