/*
 * Builds the options menu for an active meeting, with mute, video and audio-route entries, and
 * acts on the user's choices. onCreateOptionsMenu adds the items once. onPrepareOptionsMenu reads
 * the current meeting from ActiveCallService on every refresh, then sets icons and enables or
 * hides the items. onOptionsItemSelected toggles mute, switches the audio route or starts or stops
 * self video, then asks the activity to rebuild the menu. The isAudioMenuOpen flag is set when the
 * route submenu opens and cleared by onOptionsMenuClosed, so a refresh can reopen the submenu.
 */
package com.rentera.client.activity.handler;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.core.view.MenuItemCompat;

import com.amazon.chime.R;
import com.amazonaws.services.chime.client.meeting.activity.MeetingHostActivity;
import com.rentera.client.XLog;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.models.Call;
import com.rentera.client.models.Meeting;
import com.rentera.client.module.app.Analytics;
import com.rentera.client.module.app.notifications.RenteraNotificationsModule;
import com.rentera.client.module.sys.XTelephonyModule;
import com.rentera.client.module.sys.audiorouting.RouteManager;
import com.rentera.client.service.ActiveCallService;
import com.rentera.util.DeviceUtils;
import com.rentera.util.RenteraVideoUtils;

public class RenteraMediaActivityMenuHandler {
    private static final String TAG = "RenteraMediaActivityMenuHandler";
    public static final int MENU_ITEM_MUTE = 11;
    public static final int MENU_ITEM_AUDIO_ROUTE = 12;
    public static final int MENU_ITEM_VIDEO = 13;
    /**
     * Flag bit added to a route number to form a submenu item id, so route 3 becomes id 0x10003.
     * Such ids always have bit 16 set, so they never equal the ids 11, 12 or 13.
     */
    public static final int MENU_ITEM_AUDIO_ROUTE_FILTER = 0x10000;

    /**
     * Implemented by the host to carry out video changes; disableMyVideo and a granted camera
     * permission call into it.
     */
    public interface Callback {
        void handleEnableVideoMenu();
        void handleDisableVideoMenu();
    }
    /**
     * Bound to the looper of the thread that builds this object; used for the one-second re-enable
     * timers and the posted menu invalidation.
     */
    private final Handler handler = new Handler();
    private RenteraFragmentActivity activity;
    private SubMenu audioRouteMenu;
    /**
     * True between the user opening the route submenu and onOptionsMenuClosed reporting that same
     * submenu closed.
     */
    private boolean isAudioMenuOpen;
    private Callback callback;

    public RenteraMediaActivityMenuHandler(final RenteraFragmentActivity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onCreateOptionsMenu(final Menu menu) {
        MenuItemCompat.setShowAsAction(menu.add(0, MENU_ITEM_MUTE, MENU_ITEM_MUTE, R.string.mute), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        MenuItemCompat.setShowAsAction(menu.add(0, MENU_ITEM_VIDEO, MENU_ITEM_VIDEO, R.string.video), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        RouteManager.RouteDisplayList list = RouteManager.getInstance(activity).getAvailableRoutesForDisplay();
        // With more than two routes, each route becomes a checkable entry in a submenu; otherwise
        // a single button cycles routes when tapped.
        boolean bluetoothVisible = (list.routes.size() > 2);
        if (bluetoothVisible) {
            audioRouteMenu = menu.addSubMenu(0, MENU_ITEM_AUDIO_ROUTE, MENU_ITEM_AUDIO_ROUTE, R.string.speakerphone);
            for (RouteManager.RouteDisplayData data : list.routes) {
                // Each entry's id is the flag bit OR'd with its route number, so the end of
                // onOptionsItemSelected can recover the route.
                MenuItem menuItem = audioRouteMenu.add(0, MENU_ITEM_AUDIO_ROUTE_FILTER | data.route, data.order, data.label);
                menuItem.setIcon(data.drawable);
                menuItem.setCheckable(true);
                // The check mark is decided by object identity with the selected entry, not by
                // comparing route numbers.
                menuItem.setChecked(data == list.selectedRoute);
            }
        } else {
            MenuItemCompat.setShowAsAction(menu.add(0, MENU_ITEM_AUDIO_ROUTE, MENU_ITEM_AUDIO_ROUTE, R.string.speakerphone), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        }
    }

    public boolean onPrepareOptionsMenu(final Menu menu) {
        Meeting meeting = ActiveCallService.getCurrentMeeting();
        final Call currentCall = (meeting == null) ? null : meeting.getCall();

        MenuItem muteMenuItem = menu.findItem(MENU_ITEM_MUTE);
        MenuItem audioRouteMenuItem = menu.findItem(MENU_ITEM_AUDIO_ROUTE);
        MenuItem videoMenuItem = menu.findItem(MENU_ITEM_VIDEO);

        // Both the meeting and its call are needed before any item is shown as active.
        if (meeting != null && currentCall != null) {
            videoMenuItem.setEnabled(true);
            videoMenuItem.setIcon(currentCall.getSelfVideoEnabled() ? R.drawable.button_video_on : R.drawable.button_video);

            if (currentCall.isAudioEnabled()) {
                muteMenuItem.setEnabled(true);
                muteMenuItem.setIcon(currentCall.getMute() ? R.drawable.button_mute_on : R.drawable.button_mute);

                RouteManager.RouteDisplayList list = RouteManager.getInstance(activity).getAvailableRoutesForDisplay();

                // Routes 2 and 3 get the "on" icon and routes 0 and 1 the plain one. Any other
                // value leaves the previous icon in place. The icon set depends on whether the
                // item carries a submenu.
                int selectedRoute = list.selectedRoute.route;
                if (selectedRoute == 2 ||
                        selectedRoute == 3) {
                    audioRouteMenuItem.setIcon((audioRouteMenuItem.hasSubMenu()) ? R.drawable.button_bluetooth_on : R.drawable.button_speaker_on);
                } else if (selectedRoute == 0 ||
                        selectedRoute == 1) {
                    audioRouteMenuItem.setIcon((audioRouteMenuItem.hasSubMenu()) ? R.drawable.button_bluetooth : R.drawable.button_speaker);
                }

                // If the submenu was open during this refresh, it is closed. When more than two
                // routes are still listed, it is reopened through performIdentifierAction, which
                // leads back into onOptionsItemSelected for MENU_ITEM_AUDIO_ROUTE.
                if (isAudioMenuOpen) {
                    if (audioRouteMenuItem.hasSubMenu()) {
                        audioRouteMenuItem.getSubMenu().close();
                    }

                    if (list.routes.size() > 2) {
                        menu.performIdentifierAction(MENU_ITEM_AUDIO_ROUTE, 0);
                    }
                }
            } else {
                // With audio off, the mute and route items are hidden while video stays usable.
                muteMenuItem.setEnabled(false);
                muteMenuItem.setIcon(R.drawable.button_no_audio);
                muteMenuItem.setVisible(false);
                audioRouteMenuItem.setEnabled(false);
                audioRouteMenuItem.setIcon(R.drawable.button_speaker);
                audioRouteMenuItem.setVisible(false);
            }
        } else {
            // No meeting or no call: all three items are disabled and hidden.
            muteMenuItem.setEnabled(false);
            muteMenuItem.setIcon(R.drawable.button_no_audio);
            muteMenuItem.setVisible(false);
            audioRouteMenuItem.setEnabled(false);
            audioRouteMenuItem.setIcon(R.drawable.button_speaker);
            audioRouteMenuItem.setVisible(false);
            videoMenuItem.setEnabled(false);
            videoMenuItem.setIcon(R.drawable.button_video);
            videoMenuItem.setVisible(false);
        }
        return true;
    }

    public boolean onOptionsItemSelected(final MenuItem item) {
        Meeting meeting = ActiveCallService.getCurrentMeeting();
        Call currentCall = (meeting == null) ? null : meeting.getCall();
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Go back to home activity
                activity.finish();

                // Launch rentera app entry activity
                Intent intent = new Intent(activity, MeetingHostActivity.class);
                // The value stored here is the integer resource id of the tab label, not the label
                // text.
                intent.putExtra("selected_tab_name", R.string.Calls);
                // The meeting screen reads the meeting id; without one it just closes.
                if (meeting != null) intent.putExtra("meeting", meeting.getId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                return true;
            }

            case MENU_ITEM_MUTE: {
                if (meeting != null && currentCall != null) {
                    // Only unmuting is ever blocked, and only when attendee unmute is disabled and
                    // the user cannot administer. Muting always goes through.
                    boolean isAdmin = meeting.canAdminister(true);
                    boolean unMuteDisabled = meeting.isAttendeeUnmuteDisabled();
                    // This is the target state, the opposite of the current mute.
                    boolean mute = !currentCall.getMute();

                    if (!mute && unMuteDisabled && !isAdmin) {
                        activity.helper().alert(activity.getString(R.string.unmute_disabled_msg),
                                activity.getString(R.string.unmute_disabled_title));
                    } else {
                        // Repeated taps on the item cannot toggle it again within 1000 ms; the
                        // posted runnable re-enables it afterwards.
                        item.setEnabled(false);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                item.setEnabled(true);
                            }
                        }, 1000);

                        currentCall.setMute(mute);
                        // The mute state is read back after setting it, and the remote-mute
                        // notification is cleared only when the call really ended up unmuted.
                        if (!currentCall.getMute()) {
                            RenteraNotificationsModule.clearRemoteMuteNotification(activity.getApplicationContext());
                        }
                        // Triggers onPrepareOptionsMenu again so the mute icon matches the new
                        // state.
                        activity.supportInvalidateOptionsMenu();
                    }
                }
                return true;
            }
            case MENU_ITEM_AUDIO_ROUTE: {
                // A plain button cycles between the first two listed routes. If the first route is
                // selected, the second is picked; in every other case the first is picked. For
                // routes [A, B], selected A gives B and selected B gives A.
                if (!item.hasSubMenu()) {
                    RouteManager manager = RouteManager.getInstance(activity);
                    RouteManager.RouteDisplayList list = manager.getAvailableRoutesForDisplay();

                    int route;
                    // Guard against a missing selected route
                    if (list.selectedRoute == null) {
                        XLog.w(TAG, "warning---list.selectedRoute is null which should not have happened");
                        // fall back to a default route
                        route = XTelephonyModule.getInstance(activity).hasTelephony() ? 0 : 2;
                    } else {
                        route = (list.routes.size() > 1 && list.selectedRoute == list.routes.get(0)) ? list.routes.get(1).route : list.routes.get(0).route;
                    }

                    item.setEnabled(false);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            item.setEnabled(true);
                        }
                    }, 1000);

                    manager.setAudioRoute(route);
                    activity.supportInvalidateOptionsMenu();
                    return true;
                } else {
                    // Returning false lets normal menu handling continue and show the submenu. The
                    // flag lets the next refresh reopen it.
                    audioRouteMenu = item.getSubMenu();
                    isAudioMenuOpen = true;
                }
                return false;
            }
            case MENU_ITEM_VIDEO: {
                // Devices on the video block list get a dialog instead, and video is left as it
                // is.
                if (DeviceUtils.isDeviceBlackListedForVideo(activity)) {
                    activity.helper().alert(activity.getString(R.string.video_not_available_for_device_title),
                            activity.getString(R.string.video_not_available_for_device_message),
                            activity.getString(R.string.video_ok),
                            activity.getString(R.string.video_supported_devices),
                            null,
                            R.id.video_not_available_device_dialog,
                            "VideoNotAvailableDialog");
                } else {
                    if (currentCall != null) {
                        if (currentCall.getSelfVideoEnabled()) {
                            disableMyVideo();
                        } else {
                            // Before turning video on, the user may first be offered a speaker
                            // option instead of an immediate enable.
                            if (RenteraVideoUtils.shouldAskToUseSpeaker(activity, ActiveCallService.getCurrentMeeting(), TAG)) {
                                RenteraVideoUtils.showUserSpeakerOption(activity, R.string.video_share_message_without_meeting);
                            } else {
                                enableMyVideo();
                            }
                        }
                    }
                }
                // The menu is rebuilt on every path, including the blocked-device dialog.
                activity.supportInvalidateOptionsMenu();
                return true;
            }
        }

        // Ids not matched above are taken to be route entries from the submenu. Masking clears the
        // flag bit, so 0x10003 yields route 3.
        RouteManager manager = RouteManager.getInstance(activity);
        int route = item.getItemId() & ~MENU_ITEM_AUDIO_ROUTE_FILTER;
        item.setEnabled(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                item.setEnabled(true);
            }
        }, 1000);
        manager.setAudioRoute(route);
        // Invalidation is posted, so it runs after this selection handler has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                activity.supportInvalidateOptionsMenu();
            }
        });
        return true;
    }

    /**
     * The comparison is by identity, so only the closing of the route submenu clears the flag.
     */
    public void onOptionsMenuClosed(final Menu menu) {
        if (menu == audioRouteMenu)
            isAudioMenuOpen = false;
    }

    public SubMenu getAudioRouteMenu() {
        return audioRouteMenu;
    }

    public void enableMyVideo() {
        // Enabling goes through RenteraVideoUtils with the callback, whereas disabling calls the
        // callback directly and does nothing when it is null.
        RenteraVideoUtils.enableMyVideo(activity, callback, TAG);
    }

    public void disableMyVideo() {
        if (callback != null) {
            callback.handleDisableVideoMenu();
        }
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Only request code 103 is handled, which the log lines treat as the camera request. Only
        // the first result is checked, and an empty result array counts as a denial.
        if (requestCode == 103) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                XLog.i(TAG, "Permission for Camera has been granted by user");
                if (callback != null) {
                    callback.handleEnableVideoMenu();
                }
            } else {
                // Permission Denied
                Analytics.getInstance(activity).logEvent("user_denied_camera_permission");
                XLog.i(TAG, "Permission for Camera has been denied by user");
                activity.helper().alert(activity.getString(R.string.video_camera_permission_popup_title),
                        activity.getString(R.string.video_camera_permission_popup_text),
                        activity.getString(R.string.permission_goto_settings),
                        activity.getString(R.string.permission_ok),
                        null,
                        R.id.video_camera_permission_enable_dialog,
                        "videoCameraPermissionEnableDialog");
            }
        }
    }
}
