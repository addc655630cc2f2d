/*
 * Shows a room's notification level as three rows that act as one radio group, plus a link to the
 * system's notification settings for this app. onCreateView reads the room id from the arguments
 * or saved state and loads the room from the model store. It hands the room's current preference
 * to NotificationLevelRadioGroupListener, which ticks the matching row and reports each tapped row
 * back. Each tap is mapped to a notification option and sent asynchronously through the messaging
 * singleton, and the outcome is only logged. The room id is written to the saved state so the view
 * can be rebuilt later.
 */
package com.rentera.client.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.amazon.chime.R;
import com.amazon.worktalk.messaging.models.Room;
import com.rentera.client.XLog;
import com.rentera.client.activity.WTRoomMessagesActivity;
import com.rentera.client.activity.XAsyncUIVoidCallback;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.models.worktalkmessaging.WTRoom;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.WorkTalkMessaging;

/**
 * This fragment is responsible for managing chat room notification preferences.
 *
 */
public class WTRoomNotificationPreferences extends RenteraFragment implements WTRoomMessagesActivity.IWTRoomFragment {

    /**
     * Log tag for the update results written by the click callback.
     */
    private static final String TAG = WTRoomNotificationPreferences.class.getSimpleName();

    /**
     * Set in onCreateView from the "room_id" argument or saved state, and written back in
     * onSaveInstanceState.
     */
    private String roomRefId;

    /**
     * The click callback reads this field when it fires, so a room passed to setRoom later is the
     * one the next update is sent for.
     */
    private WTRoom room;

    public WTRoomNotificationPreferences() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance across configuration changes keeps roomRefId and room, although the
        // view is still rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the id under the argument key for "room_id", the same name onCreateView passes to
        // getStringArg together with the saved state.
        outState.putString(getArgKey("room_id"), this.roomRefId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_room_notification_preferences, container, false);

        // Precondition: the store must hold a room for this id, because the next statements read
        // its notification preference directly.
        this.roomRefId = getStringArg("room_id", savedInstanceState);

        ModelStore modelStore = ModelStore.getInstance(getActivity());
        room = modelStore.retrieve(WTRoom.class, roomRefId);

        // The constructor does all the wiring; the listener object is reachable only through the
        // rows' click listeners, so it needs no field here.
        new NotificationLevelRadioGroupListener(rootView,
                room.getNotificationPreference(), new NotificationLevelRadioGroupListener.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int checkedId) {

                // A tap can arrive after the fragment is detached; the change is then dropped
                // without being sent.
                RenteraFragmentActivity activity = (RenteraFragmentActivity) getActivity();
                if (activity == null) {
                    return;
                }

                Room.Preferences.NotificationOption notificationOption;
                // Any id other than the full or mute row, that is the normal row, becomes
                // DIRECT_ONLY_NOTIFY.
                if (R.id.notification_level_full == checkedId) {
                    notificationOption = Room.Preferences.NotificationOption.ALWAYS_NOTIFY;
                } else if (R.id.notification_level_mute == checkedId) {
                    notificationOption = Room.Preferences.NotificationOption.NEVER_NOTIFY;
                } else {
                    notificationOption = Room.Preferences.NotificationOption.DIRECT_ONLY_NOTIFY;
                }

                WorkTalkMessaging wtm = WorkTalkMessaging.getInstance(activity);
                // By this point the listener has already re-ticked the rows, and both callbacks
                // only write to the log.
                wtm.setRoomNotificationPreferences(room, notificationOption,
                        new XAsyncUIVoidCallback(activity) {
                            @Override
                            protected void onOk() {
                                XLog.i(TAG, "Room notification preferences updated sucessfully");
                            }

                            @Override
                            protected void onError(int errorCode, String errorMessage) {
                                XLog.e(TAG, String.format("Room notification preferences failed to update [%d:%s]",
                                        errorCode, errorMessage));
                            }
                        }
                );
            }
        });

        // A usable intent shows the settings button; otherwise the button and its label are both
        // hidden.
        final Intent systemNotificationsIntent = getSystemNotificationsIntent();
        if (helper().isIntentResolvable(systemNotificationsIntent)) {
            rootView.findViewById(R.id.system_notification_settings).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent is built again at tap time because the fragment may have been
                    // detached since onCreateView, and then it is null and nothing starts.
                    Intent systemNotificationsIntent = getSystemNotificationsIntent();
                    if (systemNotificationsIntent != null) {
                        startActivity(systemNotificationsIntent);
                    }
                }
            });
        } else {
            // Hides the label too, so no caption is left without a button.
            rootView.findViewById(R.id.system_notification_settings).setVisibility(View.GONE);
            rootView.findViewById(R.id.system_notification_settings_label).setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Returns null while no activity is attached; otherwise an intent that opens this app's
     * notification settings.
     */
    private Intent getSystemNotificationsIntent() {
        final Activity activity = getActivity();
        if (activity == null) {
            return null;
        }

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra("app_package", activity.getPackageName());
        intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        // This key is the value of Settings.EXTRA_APP_PACKAGE, which the notification settings
        // screen reads to pick the app; the two keys above carry the package and uid under plain
        // names.
        intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
        return intent;
    }

    @Override
    public void setRoom(WTRoom room) {
        // Replaces only the field; the ticked row in the view is not changed.
        this.room = room;
    }

    /**
     * Turns three row containers into a single-choice group: it keeps exactly the tapped row's
     * radio button checked and passes that row's view id to the callback.
     */
    private static class NotificationLevelRadioGroupListener implements View.OnClickListener {

        /**
         * Receives the id of the row that was tapped: notification_level_full,
         * notification_level_normal or notification_level_mute.
         */
        private interface OnCheckedChangeListener {
            void onCheckedChanged(int checkedId);
        }

        /**
         * Each row must contain children with the ids image, title, description and button, the
         * last being a RadioButton.
         */
        private ViewGroup notificationLevelFull;
        private ViewGroup notificationLevelNormal;
        private ViewGroup notificationLevelMute;
        private OnCheckedChangeListener listener;

        private NotificationLevelRadioGroupListener(ViewGroup rootView, Room.Preferences.NotificationOption notificationLevel,
                OnCheckedChangeListener listener) {
            notificationLevelFull = rootView.findViewById(R.id.notification_level_full);
            // Only a row whose option equals the current preference starts ticked; a null or
            // unmatched preference leaves all three unticked.
            selectNotificationLevelButton(notificationLevelFull, Room.Preferences.NotificationOption.ALWAYS_NOTIFY == notificationLevel);
            // The row container takes the click, and onClick tells the rows apart by this
            // instance.
            notificationLevelFull.setOnClickListener(this);
            ((AppCompatImageView) notificationLevelFull.findViewById(R.id.image)).setImageResource(R.drawable.ic_notification_full_label_icon);
            ((TextView) notificationLevelFull.findViewById(R.id.title)).setText(R.string.full_notifications_title);
            ((TextView) notificationLevelFull.findViewById(R.id.description)).setText(R.string.full_notifications_description);
            ((RadioButton) notificationLevelFull.findViewById(R.id.button)).setClickable(false);

            // Same setup as the full row, matched against DIRECT_ONLY_NOTIFY.
            notificationLevelNormal = rootView.findViewById(R.id.notification_level_normal);
            selectNotificationLevelButton(notificationLevelNormal, Room.Preferences.NotificationOption.DIRECT_ONLY_NOTIFY == notificationLevel);
            notificationLevelNormal.setOnClickListener(this);
            ((AppCompatImageView) notificationLevelNormal.findViewById(R.id.image)).setImageResource(R.drawable.ic_notification_label_icon);
            ((TextView) notificationLevelNormal.findViewById(R.id.title)).setText(R.string.normal_notifications_title);
            ((TextView) notificationLevelNormal.findViewById(R.id.description)).setText(R.string.normal_notifications_description);
            ((RadioButton) notificationLevelNormal.findViewById(R.id.button)).setClickable(false);

            // Same setup again, matched against NEVER_NOTIFY.
            notificationLevelMute = rootView.findViewById(R.id.notification_level_mute);
            selectNotificationLevelButton(notificationLevelMute, Room.Preferences.NotificationOption.NEVER_NOTIFY == notificationLevel);
            notificationLevelMute.setOnClickListener(this);
            ((AppCompatImageView) notificationLevelMute.findViewById(R.id.image)).setImageResource(R.drawable.ic_notification_mute_label_icon);
            ((TextView) notificationLevelMute.findViewById(R.id.title)).setText(R.string.mute_notifications_title);
            ((TextView) notificationLevelMute.findViewById(R.id.description)).setText(R.string.mute_notifications_description);
            ((RadioButton) notificationLevelMute.findViewById(R.id.button)).setClickable(false);

            // Assigned last; no tap can be delivered while the constructor is still running.
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            // Rows are compared by identity. For example, tapping the mute row ticks it, unticks
            // full and normal, and passes notification_level_mute, which the fragment turns into
            // NEVER_NOTIFY.
            if (view == notificationLevelFull) {
                selectNotificationLevelButton(notificationLevelFull, true);
                selectNotificationLevelButton(notificationLevelNormal, false);
                selectNotificationLevelButton(notificationLevelMute, false);
                listener.onCheckedChanged(R.id.notification_level_full);
            } else if (view == notificationLevelNormal) {
                selectNotificationLevelButton(notificationLevelFull, false);
                selectNotificationLevelButton(notificationLevelNormal, true);
                selectNotificationLevelButton(notificationLevelMute, false);
                listener.onCheckedChanged(R.id.notification_level_normal);
            } else if (view == notificationLevelMute) {
                selectNotificationLevelButton(notificationLevelFull, false);
                selectNotificationLevelButton(notificationLevelNormal, false);
                selectNotificationLevelButton(notificationLevelMute, true);
                listener.onCheckedChanged(R.id.notification_level_mute);
            }
        }

        /**
         * Sets the checked state of the row's child RadioButton with id button.
         */
        private void selectNotificationLevelButton(ViewGroup viewGroup, boolean checked) {
            ((RadioButton) viewGroup.findViewById(R.id.button)).setChecked(checked);
        }
    }
}
