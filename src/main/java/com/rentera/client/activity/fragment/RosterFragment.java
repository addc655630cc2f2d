/*
 * Shows the current call's participants in a ListView and lets the user act on one participant
 * through a context menu. The fragment binds to the active call service on resume and unbinds on
 * pause. The service callbacks onServiceConnected and onCallStateUpdate pass the participant list
 * to the inner Adapter. The adapter's preprocessor strips old divider rows, sorts by
 * preferredStatusOrder, and inserts status dividers, or count headers for large meetings. Volume
 * and signal-strength updates only redraw the indicator icons of visible rows, using the six-slot
 * drawable tables filled in onCreate. User actions, call-state changes and relayed menu-update
 * broadcasts all reach the host through listener.onEvent with the EVENT_ codes.
 */
package com.rentera.client.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.chime.R;
import com.amazon.chime.rn.ReactNativeEventEmitter;
import com.amazon.chime.rn.ui.activity.MeetingRosterActivity;
import com.amazon.chime.rn.ui.activity.RNActivity;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.rentera.client.XArrayAdapter;
import com.rentera.client.XLog;
import com.rentera.client.activity.BibaActivity;
import com.rentera.client.activity.XAsyncUICallback;
import com.rentera.client.activity.tab_controllers.CallsTabController;
import com.rentera.client.models.Call;
import com.rentera.client.models.CallParticipation;
import com.rentera.client.models.Meeting;
import com.rentera.client.models.Profile;
import com.rentera.client.module.app.Messaging;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.app.event.ReactNativeEventPayload;
import com.rentera.client.module.app.notifications.RenteraNotificationsModule;
import com.rentera.client.module.sys.ScreenShareModule;
import com.rentera.client.service.ActiveCallService;
import com.rentera.idiom.XDict;
import com.rentera.util.MeetingHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The instance is retained across configuration changes (see onCreate). Its adapter, receiver,
 * lastUpdate and previousStatus therefore outlive a recreated activity and are reused by onAttach
 * and setAdapter rather than rebuilt.
 */
public class RosterFragment extends RosterBase
    {
    protected ListView participantsListView;
    /**
     * Created once by setAdapter and kept for the fragment's lifetime, so a recreated view gets
     * the same adapter and data.
     */
    protected Adapter adapter;
    private Call lastUpdate;                            // Last update from the call service (used to set the initial roster before it connects)
    private Receiver receiver;                          // Broadcast receiver for update menus
    /**
     * Last call status acted on in onCallStateUpdate. onListenerRegistered resets it to -1, so the
     * first status after a new listener registers is always reported, even if it matches the old
     * one.
     */
    int previousStatus;
    StringBuilder timeBuf = new StringBuilder();

    /**
     * View type codes returned by Adapter.getViewTypeForItem and matched to layouts in
     * getViewConfigs.
     */
    public static final int VIEW_TYPE_DIVIDER = 0;
    public static final int VIEW_TYPE_ROSTER_ITEM = 1;
    public static final int VIEW_TYPE_SECTION_HEADER = 2;
    public static final int VIEW_TYPE_OTHER_ATTENDEES_SECTION_HEADER = 3;

    /**
     * Keys of local attributes stored on CallParticipation. The preprocessor sets display name and
     * email on real rows. Divider text marks a synthetic divider row, and a section count on top
     * of that makes it a section header.
     */
    public static final String ATTR_DISPLAY_NAME = "display_name";
    public static final String ATTR_EMAIL = "email";
    public static final String ATTR_DIVIDER_TEXT = "divider_text";
    public static final String ATTR_SECTION_COUNT = "section_count";

    /**
     * Codes passed as the second argument of listener.onEvent. The string constants among them are
     * keys of the XDict payloads that go with some of these events.
     */
    public static final int EVENT_JOINING_CALL = 1;     // Fragment wants service connection initiated
    public static final int EVENT_JOINED_CALL = 2;
    public static final int EVENT_JOINING_CALL_ERROR = 3;
    public static final int EVENT_RECONNECTING = 4;     // Had to drop and reconnect
    public static final int EVENT_UPDATE_ACTIONS = 5;
    public static final String EVENT_CALL_ERROR_MESSAGE = "err_msg";
    public static final int EVENT_CALL_ERROR = 6;
    public static final int EVENT_SWITCH_TO_DIALIN = 7;
    /**
     * Keys used in the dial-in dictionaries built by the switch-to-dial-in and send-dial-in-info
     * menu actions.
     */
    public static final String EVENT_DIALIN_MEETING = "dialin_meeting";
    public static final String EVENT_DIALIN_MEETING_ID = "dialin_meeting_id";
    public static final String EVENT_DIALIN_PROFILE = "profile_id";
    public static final String EVENT_DIALIN_SCREENSHARE = "screenshare_url";
    public static final String EVENT_DIALIN_VANITY_URL = "vanity_url";
    public static final int EVENT_EMAIL_DIALIN = 8;
    public static final int EVENT_CALL_SERVER_HUNGUP = 9;
    public static final String EVENT_CALL_HANGUP_MESSAGE = "hangup_msg";
    public static final int EVENT_REMOVE_PRESENTER = 10;

    private static final String TAG = "RenteraClient:Roster";
    /**
     * Six slots per icon table: two mute icons followed by four volume levels.
     */
    private static final int BITMAP_VOLUME_ARRAY_LENGTH = 6;
    /**
     * A participant's position in this list is its sort key, so "Present" rows come first and
     * "Inactive" rows last.
     */
    static final List<String> preferredStatusOrder = Arrays.asList("Present", "Running Late",
        "Dropped", "Hung Up",
        "Declined", "Invited",
            "Inactive" );
    /**
     * Icon tables indexed by the slot computed in setVolumeBitmap: slot 0 is muted and not
     * unmutable by us, slot 1 is muted but unmutable by us, and slots 2 to 5 are volume levels 0
     * to 3. All three tables are filled in onCreate with the same layout.
     */
    protected int[] volumeBitmaps = new int[BITMAP_VOLUME_ARRAY_LENGTH];
    protected int[] dialinBitmaps = new int[BITMAP_VOLUME_ARRAY_LENGTH];
    protected int[] echoBitmaps = new int[BITMAP_VOLUME_ARRAY_LENGTH];
    public static final int INACTIVE_MUTE_ICON_INDEX = 0;
    public static final int ACTIVE_MUTE_ICON_INDEX = 1;
    /**
     * Volume level v lives at slot v plus this offset, so level 3 maps to slot 5, the last one.
     */
    public static final int VOLUME_TO_BITMAP_INDEX_OFFSET = 2;
    /**
     * Item ids matched in onMenuItemClick. The menu.add calls pass a separate order value that
     * sets the position in the menu.
     */
    private static final int CONTEXT_MENU_UNMUTE = 1;
    private static final int CONTEXT_MENU_REMOTE_MUTE = 2;
    private static final int CONTEXT_MENU_MESSAGE = 3;
    private static final int CONTEXT_MENU_SWITCH_TO_DIALIN = 4;
    private static final int CONTEXT_MENU_SEND_DIALIN_INFO = 5;
    private static final int CONTEXT_MENU_REMOVE_PRESENTER = 6;
    private static final int CONTEXT_MENU_CANCEL = 7;

    // Orders participations by their position in preferredStatusOrder
    final Comparator<CallParticipation> preferredStatusComparator = new Comparator<CallParticipation>()
        {
        @Override
        public int compare(CallParticipation lhs, CallParticipation rhs)
            {
            // Both indices lie between -1 and 6, so the subtraction cannot overflow. A status
            // missing from the list gets -1 and sorts ahead of "Present". Collections.sort is
            // stable, so rows with equal status keep their incoming order.
            return preferredStatusOrder.indexOf(lhs.getStatusAsString())
                - preferredStatusOrder.indexOf(rhs.getStatusAsString());
            }
        };

    /**
     * Holds the fragment only through a WeakReference, so the LocalBroadcastManager registration
     * does not keep the fragment reachable. It registers itself as soon as it is constructed.
     */
    private static class Receiver extends BroadcastReceiver
        {
        private final WeakReference<RosterFragment> rosterRef;

        private Receiver(RosterFragment fragment)
            {
            rosterRef = new WeakReference<RosterFragment>(fragment);
            register();
            }

        private void register()
            {
            // Uses the fragment's activity to obtain the broadcast manager. If the fragment has
            // already been collected, nothing is registered.
            RosterFragment roster = rosterRef.get();
            if (roster != null)
                LocalBroadcastManager.getInstance(roster.getActivity()).
                    registerReceiver(this, new IntentFilter("com.rentera.client.service.ActiveCallService.update_menus"));
            }

        private void unregister()
            {
            RosterFragment roster = rosterRef.get();
            if (roster != null)
                LocalBroadcastManager.getInstance(roster.getActivity()).unregisterReceiver(this);
            }

        @Override
        public void onReceive(Context context, Intent intent)
            {
            RosterFragment roster = rosterRef.get();
            // The broadcast can arrive after the fragment is collected or detached. In that case
            // there is no activity whose menu could be refreshed.
            if ( roster == null || roster.getActivity() == null )
                return;

            if ("com.rentera.client.service.ActiveCallService.update_menus".equals(intent.getAction()))
                {
                // The host is told to refresh its call actions first. Invalidating the options
                // menu then makes the activity rebuild its menu from the new state.
                roster.listener.onEvent(roster, EVENT_UPDATE_ACTIONS, null);
                roster.getActivity().supportInvalidateOptionsMenu();
                }
            }
        }

    @Override
    public void onAttach(Activity activity)
        {
        super.onAttach(activity);

        // After a detach and reattach of the retained instance, the existing receiver, which
        // onDetach unregistered, is registered again instead of creating a second one.
        if (receiver==null)
            receiver = new Receiver(this);
        else
            receiver.register();
        }

    @Override
    public void onDetach()
        {
        if (receiver!=null)
            {
            // Pairs with the registration in onAttach, so each attach holds one registration and
            // each detach releases it.
            receiver.unregister();
            }
        super.onDetach();
        }

    @Override
    public void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);

        // Fills the regular, dial-in and echo tables slot by slot in the layout described at
        // volumeBitmaps.
        volumeBitmaps[INACTIVE_MUTE_ICON_INDEX] = R.drawable.volume_muted;
        volumeBitmaps[ACTIVE_MUTE_ICON_INDEX] = R.drawable.volume_muted_button;
        volumeBitmaps[VOLUME_TO_BITMAP_INDEX_OFFSET] = R.drawable.volume_0;
        volumeBitmaps[VOLUME_TO_BITMAP_INDEX_OFFSET + 1] = R.drawable.volume_1;
        volumeBitmaps[VOLUME_TO_BITMAP_INDEX_OFFSET + 2] = R.drawable.volume_2;
        volumeBitmaps[VOLUME_TO_BITMAP_INDEX_OFFSET + 3] = R.drawable.volume_3;
        dialinBitmaps[INACTIVE_MUTE_ICON_INDEX] = R.drawable.dial_in_muted;
        dialinBitmaps[ACTIVE_MUTE_ICON_INDEX] = R.drawable.dial_in_muted_button;
        dialinBitmaps[VOLUME_TO_BITMAP_INDEX_OFFSET] = R.drawable.dial_in_0;
        dialinBitmaps[VOLUME_TO_BITMAP_INDEX_OFFSET + 1] = R.drawable.dial_in_1;
        dialinBitmaps[VOLUME_TO_BITMAP_INDEX_OFFSET + 2] = R.drawable.dial_in_2;
        dialinBitmaps[VOLUME_TO_BITMAP_INDEX_OFFSET + 3] = R.drawable.dial_in_3;
        echoBitmaps[INACTIVE_MUTE_ICON_INDEX] = R.drawable.echo_muted;
        echoBitmaps[ACTIVE_MUTE_ICON_INDEX] = R.drawable.echo_muted_button;
        echoBitmaps[VOLUME_TO_BITMAP_INDEX_OFFSET] = R.drawable.echo_0;
        echoBitmaps[VOLUME_TO_BITMAP_INDEX_OFFSET + 1] = R.drawable.echo_1;
        echoBitmaps[VOLUME_TO_BITMAP_INDEX_OFFSET + 2] = R.drawable.echo_2;
        echoBitmaps[VOLUME_TO_BITMAP_INDEX_OFFSET + 3] = R.drawable.echo_3;

        setRetainInstance(true);    // Retain this fragment across config changes

        XLog.d(TAG, "ROSTER STATE -> onCreate");
        }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
        XLog.d(TAG, "ROSTER STATE -> onCreateView");
        View view = inflater.inflate(R.layout.fragment_roster, container, false);

        participantsListView = (ListView)view.findViewById(android.R.id.list);
        helper().addUILockables(participantsListView);

        // Only builds the adapter if none exists yet. It is attached to the list later, in
        // setRoster, once the service connects.
        setAdapter();

        return view;
        }

    /**
     * Picks the roster source in this order: the current meeting's call, then the last call pushed
     * by onCallStateUpdate, then an empty list. It loads that into the adapter and attaches the
     * adapter to the list.
     */
    private void setRoster()
        {
        Meeting meeting = ActiveCallService.getCurrentMeeting();
        Call call;
        List<CallParticipation> participations;

        if ( meeting == null )
            {
            // Set the initial roster as the lastUpdate if we're still connecting to the service
            if ( lastUpdate == null)
                {
                participations = new ArrayList<CallParticipation>();
                }
            else
                {
                call = lastUpdate;
                participations = call.getParticipations();
                }
            }
        else
            {
            call = meeting.getCall();
            participations = call.getParticipations();
            }

        adapter.setData(participations);
        // Registering the list for context menus and setting the adapter happen on every service
        // connection, because the view may have been recreated since the last one.
        registerForContextMenu(participantsListView);
        participantsListView.setAdapter(adapter);

        // Without a live meeting only the fallback roster is shown, and the options menu is left
        // as it is.
        if (meeting == null)
            return;

        getRenteraFragmentActivity().supportInvalidateOptionsMenu();
        }

    /**
     * Synthetic divider rows are recognised only by having divider text. Real participants never
     * get that attribute in this code.
     */
    public boolean isCallParticipationDivider(CallParticipation cp)
        {
        return (cp.getLocalStringAttr(ATTR_DIVIDER_TEXT) != null);
        }

    /**
     * Only headers built by getDividerForLargeMeeting carry a section count, so only large-meeting
     * summary headers qualify.
     */
    public boolean isCallParticipationSectionHeader(CallParticipation cp)
        {
        return (isCallParticipationDivider(cp) && (cp.getLocalStringAttr(ATTR_SECTION_COUNT) != null));
        }

    private void setAdapter()
        {
        if (adapter == null)
            adapter = new Adapter(this.getActivity(), this);
        }

    private CallParticipation getSelfParticipationForMeeting(Meeting meeting)
        {
        return MeetingHelper.getSelfParticipant(meeting);
        }

    /**
     * Returns false for anonymous sessions or an unknown self. Otherwise it decides canUnmute in
     * order: an admin always can; in event mode a non-admin can only when speaking; otherwise a
     * non-admin can when attendee unmute is not disabled. For example, a non-admin speaker in
     * event mode asking about a dial-in participant gets true.
     */
    public boolean canAttendeeBeUnmuted(CallParticipation cp, CallParticipation selfParticipation,
        Meeting meeting)
        {
        // clientside security ensuring we only allow users who can unmute to see that flow.
        // note that even non-web clients can't unmute users if the user isn't speaker
        boolean retVal = false;
        // Set when event mode has already decided the answer, so the attendee-unmute setting below
        // is skipped.
        boolean hidden = false;

        boolean isAnonymous = SessionManager.getInstance(getActivity()).hasStoredAnonymousSession();

        if ( (!isAnonymous) && (selfParticipation != null) )
            {
            boolean canUnmute = false;

            boolean isAdmin = false;
            if ( selfParticipation.isCallAdmin() )
                {
                isAdmin = true;
                canUnmute = true;   // call admins can always unmute
                }

            if ( (!isAdmin) && meeting.isEventModeEnabled() )
                {
                // meeting is hidden, but the user is a speaker
                canUnmute = selfParticipation.isSpeaker();
                hidden = true;
                }

            // Reached only by a non-admin outside event mode.
            if ( (!isAdmin) && !hidden )
                {
                    hidden = meeting.isAttendeeUnmuteDisabled();
                    canUnmute = !hidden;
                }

            // The target must be a dial-in, VTC or isAlexa participant. Any other participant is
            // never offered remote unmute here, even by an admin.
            boolean isUnmutable = (cp.isPOTS() || cp.isAlexa() || cp.isVTC());
            retVal = canUnmute && isUnmutable;
            }

        return retVal;
        }

    /**
     * Each click on a roster row attaches a fresh context-menu listener to that row and opens the
     * menu. The menu items are therefore built from the meeting state at the moment of the click,
     * not when the row was rendered.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener()
        {
        @Override
        public void onClick(final View v)
            {
            final XArrayAdapter.BindData entry = (XArrayAdapter.BindData) v.getTag();
            // The row's tag is the BindData the adapter attached, and its item is the
            // participation bound to this row.
            final CallParticipation cp = (CallParticipation)entry.item;

            // Nothing to do for divider items or aggregate (e.g. "1 speaker") items
            if (isCallParticipationDivider(cp) || cp.isAggregate())
                return;

            v.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
                {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v,
                    ContextMenu.ContextMenuInfo menuInfo)
                    {
                    // Re-reads the meeting, which may have ended between the click and the menu
                    // opening. Without one, no items are added.
                    Meeting localCurrentMeeting = ActiveCallService.getCurrentMeeting();
                    if (localCurrentMeeting==null)
                        return;

                    SessionManager sessionManager = SessionManager.getInstance(getActivity());
                    boolean isAnonymous = sessionManager.hasStoredAnonymousSession();

                    if ( cp.getId() == null )
                        {
                        XLog.e(TAG, "Call participation missing row id, aborting menu open " + cp.toString());
                        return;
                        }

                    // Computed once when the menu opens and captured by the item listener below. A
                    // click acts on the role as it was at that moment.
                    boolean isSelfCallParticipant = cp.equals(getSelfParticipationForMeeting(localCurrentMeeting));

                    MenuItem.OnMenuItemClickListener menuItemListener = new MenuItem.OnMenuItemClickListener()
                        {
                        public boolean onMenuItemClick(MenuItem item)
                            {
                            // Detaching the listener after a choice leaves the row with no context
                            // menu until the next click attaches a new one.
                            v.setOnCreateContextMenuListener(null);
                            Meeting currentMeeting  = ActiveCallService.getCurrentMeeting();
                            if ( currentMeeting == null )
                                {
                                return true;
                                }
                            // Admin rights are checked again at click time, because they may have
                            // changed while the menu was open.
                            boolean isAdmin = currentMeeting.canAdminister(true);
                            switch ( item.getItemId() )
                                {
                                case CONTEXT_MENU_UNMUTE:
                                    if (isSelfCallParticipant)
                                        {
                                        // A non-admin is blocked from unmuting themself when the
                                        // meeting disables attendee unmute. Admins bypass this and
                                        // unmute directly.
                                        if (currentMeeting.isAttendeeUnmuteDisabled() && !isAdmin)
                                            {
                                            helper().alert(getString(R.string.unmute_disabled_msg),
                                                getString(R.string.unmute_disabled_title));
                                            }
                                        else
                                            {
                                            // Self-unmute acts on the local call and clears any
                                            // pending remote-mute notification. It does not go
                                            // through the remote participation method.
                                            ActiveCallService.getCurrentMeeting().getCall().setMute(false);
                                            RenteraNotificationsModule.clearRemoteMuteNotification(
                                                getActivity().getApplicationContext());
                                            // Make sure the UI reflects the change immediately.
                                            listener.onEvent(RosterFragment.this,
                                                EVENT_UPDATE_ACTIONS,
                                                null);
                                            }
                                        } else
                                        {
                                        // Unmuting someone else is a remote request. Success is
                                        // only logged and no local flag changes, so the row keeps
                                        // its muted icon until a later update reports otherwise.
                                        cp.callRemoteMethodOnCallParticipation(getActivity(), "unmute", new XAsyncUICallback<XDict>(getRenteraFragmentActivity())
                                            {
                                            @Override
                                            public void onOk(XDict resp)
                                                {
                                                XLog.d(TAG, "Sent remote unmute OK.");
                                                }

                                            @Override
                                            public void onError(int code, String msg)
                                                {
                                                super.onError(code, msg);
                                                }
                                            });
                                        }
                                    break;
                                case CONTEXT_MENU_REMOTE_MUTE:
                                    // The local self-mute path is taken only while call audio is
                                    // enabled. With audio disabled, your own row falls through to
                                    // the final branch and is muted through the remote method.
                                    if (isSelfCallParticipant && currentMeeting.getCall().isAudioEnabled())
                                        {
                                        currentMeeting.getCall().setMute(true);
                                        // Make sure the UI reflects the change immediately.
                                        listener.onEvent(RosterFragment.this,
                                            EVENT_UPDATE_ACTIONS,
                                            null);
                                        }
                                    else if ( currentMeeting.isRemoteMuteDisabled() && !isAdmin && !isSelfCallParticipant)
                                        {
                                        helper().alert(getString(R.string.remote_mute_disabled_msg),
                                            getString(R.string.remote_mute_disabled_title));
                                        }
                                    else
                                        {
                                        // Optimistic mute: the row is flagged and redrawn before
                                        // the server answers. onError clears the flag again, and
                                        // clearLocalMuted also clears it on the next volume or
                                        // signal update.
                                        cp.setLocalMuted(true);
                                        adapter.notifyDataSetChanged();
                                        cp.callRemoteMethodOnCallParticipation(getActivity(), "mute", new XAsyncUICallback<XDict>(getRenteraFragmentActivity())
                                            {
                                            @Override
                                            public void onOk(XDict resp)
                                                {
                                                XLog.d(TAG, "Sent remote mute OK.");
                                                }

                                            @Override
                                            public void onError(int code, String msg)
                                                {
                                                super.onError(code, msg);
                                                cp.setLocalMuted(false);
                                                }
                                            });
                                        }
                                    break;
                                case CONTEXT_MENU_MESSAGE:
                                    // Builds a one-entry conversationProfiles array with the
                                    // participant's profile id and full name. It emits it as a
                                    // React Native navigation event and then brings RNActivity
                                    // forward to show the conversation.
                                    Profile profile = cp.getProfile();
                                    WritableMap profileJSObject = new WritableNativeMap();
                                    profileJSObject.putString("profileId", profile.getId());
                                    profileJSObject.putString("fullName", profile.getFullName());
                                    WritableArray array = new WritableNativeArray();
                                    array.pushMap(profileJSObject);

                                    WritableMap event = new WritableNativeMap();
                                    event.putArray("conversationProfiles", array);

                                    ReactNativeEventEmitter.sendEvent(ReactNativeEventPayload.EventType.DiscussionNavEvent.name(), event);

                                    Intent intent = new Intent(thisContext, RNActivity.class);
                                    // NEW_TASK together with CLEAR_TOP starts RNActivity in a
                                    // task, reusing an existing instance by clearing the
                                    // activities above it.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    break;
                                case CONTEXT_MENU_SWITCH_TO_DIALIN:
                                    // The POTS dial-in data for the participant's profile is
                                    // extended with the join URL, the display meeting id and, only
                                    // while someone presents, the screen-share viewer URL. The
                                    // host receives it as EVENT_SWITCH_TO_DIALIN.
                                    XDict requestPOTSDialinData =
                                        ActiveCallService.getCurrentMeeting().getPOTSDialin(getActivity(),
                                            cp.getProfile().getId());

                                    if ( ScreenShareModule.getInstance(getActivity()).getCurrentPresenter() != null )
                                        {
                                        // Someone is presenting, so include the viewer URL
                                        requestPOTSDialinData.put(EVENT_DIALIN_SCREENSHARE, cp.getScreenShareWebViewerUrl());
                                        }
                                    requestPOTSDialinData.put(EVENT_DIALIN_VANITY_URL, cp.getMeetingJoinUrl());
                                    requestPOTSDialinData.put(EVENT_DIALIN_MEETING_ID, cp.getMeetingIdForDisplay());
                                    listener.onEvent(RosterFragment.this,
                                        EVENT_SWITCH_TO_DIALIN,
                                        requestPOTSDialinData);
                                    break;
                                case CONTEXT_MENU_SEND_DIALIN_INFO:
                                    // Same payload as the switch-to-dial-in case, plus the profile
                                    // id and meeting id, so the host can address the dial-in
                                    // details. Sent as EVENT_EMAIL_DIALIN.
                                    XDict data = currentMeeting.getPOTSDialin(getActivity(), cp.getProfile().getId());
                                    data.put(EVENT_DIALIN_PROFILE, cp.getProfile().getId());
                                    data.put(EVENT_DIALIN_MEETING, currentMeeting.getId());

                                    if ( ScreenShareModule.getInstance(getActivity()).getCurrentPresenter() != null )
                                        {
                                        // Someone is presenting, so include the viewer URL
                                        data.put(EVENT_DIALIN_SCREENSHARE, cp.getScreenShareWebViewerUrl());
                                        }
                                    data.put(EVENT_DIALIN_VANITY_URL, cp.getMeetingJoinUrl());
                                    data.put(EVENT_DIALIN_MEETING_ID, cp.getMeetingIdForDisplay());
                                    listener.onEvent(RosterFragment.this,
                                        EVENT_EMAIL_DIALIN,
                                        data);
                                    break;
                                case CONTEXT_MENU_REMOVE_PRESENTER:
                                    // The host receives the participation itself under
                                    // "remove_presenter" and performs the removal.
                                    listener.onEvent(RosterFragment.this,
                                        EVENT_REMOVE_PRESENTER,
                                        new XDict("remove_presenter", cp));
                                    break;

                                case CONTEXT_MENU_CANCEL:
                                    // Cancel only closes the menu but still counts as handled.
                                    // Unknown ids return false so other handlers can see them.
                                    break;
                                default:
                                    return false;
                                }

                            return true;
                            }
                        };
                    // Messaging is offered only to signed-in users, for someone other than
                    // themselves who is not inactive and is messageable.
                    if ( (!isAnonymous) && (!isSelfCallParticipant) && (!cp.isInactive()) &&
                        cp.isMessageable() )
                        {
                        menu.add(0, CONTEXT_MENU_MESSAGE, 3,
                            getResources().getString(R.string.message_participation,
                                cp.getProfile().getFullName())).
                            setOnMenuItemClickListener(menuItemListener);
                        }

                    // Enable "Switch to dial-in" menu item
                    Profile profile = cp.getProfile();
                    // Switching to dial-in appears only on your own row, and only when the meeting
                    // has a POTS number and passcode for your profile.
                    if ((profile != null) && (localCurrentMeeting.hasPOTSNumberAndPasscode(getRenteraFragmentActivity(), profile.getId())) && isSelfCallParticipant)
                        {
                        menu.add(0, CONTEXT_MENU_SWITCH_TO_DIALIN, 4, R.string.switch_to_dialin).
                            setOnMenuItemClickListener(menuItemListener);
                        }

                    // Removing a presenter needs a signed-in admin in an event-mode meeting,
                    // targeting a speaker who is not an admin.
                    if ( (!isAnonymous) && cp.isSpeaker() && (getSelfParticipationForMeeting(
                        localCurrentMeeting)).isCallAdmin() &&
                        localCurrentMeeting.isEventModeEnabled() && !cp.isCallAdmin() )
                        {
                        menu.add(0, CONTEXT_MENU_REMOVE_PRESENTER, 6,
                            R.string.remove_presenter).setOnMenuItemClickListener(menuItemListener);
                        }

                    // Mute and unmute appear only for present participants. On your own row the
                    // choice follows the call's own mute state rather than the participation's
                    // flag.
                    if (cp.isPresent())
                        {
                        if (isSelfCallParticipant)
                            {
                            if (localCurrentMeeting.getCall().getMute())
                                {
                                menu.add(0, CONTEXT_MENU_UNMUTE, 1,
                                    getResources().getString(R.string.unmute_self)).
                                    setOnMenuItemClickListener(menuItemListener);
                                }
                            else
                                menu.add(0, CONTEXT_MENU_REMOTE_MUTE, 2,
                                    getResources().getString(R.string.mute_self)).
                                    setOnMenuItemClickListener(menuItemListener);
                            }
                        else
                            {
                            CallParticipation self = getSelfParticipationForMeeting(
                                localCurrentMeeting);

                            // An unmute for others is offered only when canAttendeeBeUnmuted
                            // allows it. Mute is offered to any signed-in user here, and the
                            // remote-mute-disabled rule is checked only when the item is clicked.
                            if (cp.isMuted())
                                {
                                // Is this participant muted? Offer unmute only if we are allowed to.
                                if (canAttendeeBeUnmuted(cp, self, localCurrentMeeting))
                                    {
                                    menu.add(0, CONTEXT_MENU_UNMUTE, 1,
                                        getResources(). getString(R.string.unmute_participation,
                                            cp.getProfile().getFullName())).
                                            setOnMenuItemClickListener(menuItemListener);
                                    }
                                }
                            else
                                {
                                if (!isAnonymous)
                                    {
                                    // Is this participant unmuted?
                                    menu.add(0, CONTEXT_MENU_REMOTE_MUTE, 2, getResources().
                                        getString(R.string.mute_participation,
                                            cp.getProfile().getFullName())).
                                            setOnMenuItemClickListener(menuItemListener);
                                    }
                                }
                            }
                        }

                    // Cancel is added only alongside at least one real action, so a row with no
                    // actions gets no menu items at all.
                    if ( menu.hasVisibleItems() )
                        menu.add(0, CONTEXT_MENU_CANCEL, 7, R.string.cancel).setOnMenuItemClickListener(menuItemListener);
                }
                });

            // Opening the menu runs the listener just attached above, which fills the menu.
            v.showContextMenu();
            }
        };

    @Override
    public void onResume()
        {
        super.onResume();

        // Don't initiate connection if the in-call fragment is pending destruction
        if (getActivity() instanceof MeetingRosterActivity)
            {
            MeetingRosterActivity rosterActivity = (MeetingRosterActivity) getActivity();
            if (rosterActivity.isPendingDestroyInCallFragment())
                return;
            }
        else
            {
            if (((CallsTabController) ((BibaActivity) getActivity()).
                getTabControllerByLabel(R.string.Calls)).
                isPendingDestroyInCallFragment())
                return;
            }

        // Reports EVENT_JOINING_CALL when needed and binds to the service through the base class.
        connectToCallService();
        }

    @Override
    public void onPause()
        {
        super.onPause();
        // Unbinding on each pause limits the service link to the time the fragment is resumed.
        disconnectFragmentFromCallService();
        }

    @Override
    public void onDestroy()
        {
        super.onDestroy();
        XLog.d(TAG, "ROSTER STATE -> onDestroy");
        }

    @Override
    protected void onListenerRegistered()
        {
        // Forces the next onCallStateUpdate to report its status to the newly registered listener.
        previousStatus = -1;
        }

    @Override
    public void onCallStateUpdate(XDict params)
        {
        if (getActivity() == null)
            {
            // Because of unforseen race conditions, there could be system invoked
            // notifications to this after the fragment has been torn down
            return;
            }
        int status = params.getInt("status");
        Call call = (Call) params.get("call");

        // Only a change of status triggers an event. Repeated updates with the same status still
        // reach the roster-data handling below.
        if (status != previousStatus)
            {
            previousStatus = status;
            switch (status)
                {
                case 2:     // connected
                    listener.onEvent(this, EVENT_JOINED_CALL, null);
                    break;
                case 3:     // reconnecting
                    listener.onEvent(this, EVENT_RECONNECTING, null);
                    break;
                case 8:     // hung up by the server
                    // Error code 69 keeps the fragment bound to the service, and every other code
                    // unbinds first. In both cases the host receives the code under
                    // EVENT_CALL_HANGUP_MESSAGE.
                    int errorCode = params.getInt("error_code");

                    if (errorCode != 69)
                        disconnectFragmentFromCallService();

                    listener.onEvent(this, EVENT_CALL_SERVER_HUNGUP, new XDict(EVENT_CALL_HANGUP_MESSAGE, errorCode));

                    break;
                case 2304:  // call failed
                    // Unbinds before reporting, and passes the host the whole params dictionary,
                    // not just an error message.
                    disconnectFragmentFromCallService();
                    listener.onEvent(this, EVENT_CALL_ERROR, params);
                    break;
                }
            }

        // Runs for every update, whether or not the status changed. The call is remembered so
        // setRoster can show it if the service link is re-established without a current meeting.
        if (call != null)
            {
            lastUpdate = call;
            // Volume and signal updates only repaint the visible indicators and drop optimistic
            // local mutes. Any other update replaces the adapter data with the call's full
            // participant list.
            if (call.getLocalBooleanAttr("volume_update") ||
                call.getLocalBooleanAttr("signal_strength_update") )
                {
                updateVolumeIndicators();
                clearLocalMuted();
                }
            else
                {
                adapter.setData(call.getParticipations());
                }
            }
        }

    /**
     * Walks only the rows the ListView currently has as children, which are the visible ones. For
     * each real participant row it hides or redraws the volume indicator without rebinding the
     * row.
     */
    protected void updateVolumeIndicators()
        {
        int position = 0;
        while (position < participantsListView.getChildCount())
            {
            // get view is like position -> view
            View view = participantsListView.getChildAt(position);

            // get tag is view -> dict
            XArrayAdapter.BindData dict = (XArrayAdapter.BindData) view.getTag();

            position++; // set the position here in case we don't have roster items
            if (dict != null)
                {
                CallParticipation participation = (CallParticipation) dict.item;

                // if this participation has additional views
                if (adapter.getViewTypeForItem(participation) == VIEW_TYPE_ROSTER_ITEM)
                    {
                    ImageView indicator = (ImageView) dict.get(R.id.volume_indicator);

                    // A roster row without an indicator ends the whole pass, so later visible rows
                    // are left as they were.
                    if (indicator == null)
                        break;

                    // aggregates don't have a volume level and can't be muted
                    if (!participation.isPresent() || participation.isAggregate())
                        indicator.setVisibility(View.INVISIBLE);
                    else
                        {
                        indicator.setVisibility(View.VISIBLE);
                        setVolumeBitmap(indicator, participation);
                        }
                    }
                }
            }
        }

    /**
     * Marks every participant except the signed-in user, matched by profile id against the
     * messaging user id, as locally muted and redraws the list. The marks are local only and are
     * cleared by clearLocalMuted on the next volume or signal update.
     */
    public void fakeMuteAll()
        {
        // this is used to prevent unmuting of all mutable participants until
        // the next volume update comes down from the server.
        List<CallParticipation> participations;
        Meeting meeting = ActiveCallService.getCurrentMeeting();

        participations = meeting.getCall().getParticipations();
        for (CallParticipation participation : participations)
            {
            if (!participation.getProfile().getId().equals(Messaging.getInstance(getActivity()).getUserId()))
                participation.setLocalMuted(true);
            }

        adapter.notifyDataSetChanged();
        }

    /**
     * Drops every optimistic local mute on the current call's participants. It runs after each
     * volume or signal update, when the server's own mute state is available.
     */
    private void clearLocalMuted()
        {
        List<CallParticipation> participations = ActiveCallService.getCurrentMeeting().getCall().getParticipations();
        for (CallParticipation participation : participations)
            {
            participation.setLocalMuted(false);
            }
        }

    @Override
    protected void connectToCallService()
        {
        // Joining is reported only when no service is bound yet, so a resume while the binding is
        // still held does not announce a join again.
        if (activeCallService == null)
            listener.onEvent(this, EVENT_JOINING_CALL, null);

        super.connectToCallService();
        }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service)
        {
        // The roster is loaded before the base class handles the connection, so the list already
        // shows participants when the base class proceeds.
        setRoster();
        super.onServiceConnected(className, service);
        }

    /**
     * Maps the presenting and viewing states to their drawables. Every other state yields -1.
     */
    private int screenShareStateToResourceId(CallParticipation.ScreenShareIndicator state)
        {
        switch(state)
            {
            case presenting:    return R.drawable.screen_share_indicator;
            case viewing:      return R.drawable.view_share_indicator;
            default:          return -1;
            }
        }

    /**
     * Picks the indicator drawable in two steps. First a slot: for a muted row, 1 if we may unmute
     * them and 0 otherwise; for an unmuted row, the volume plus 2. Then a drawable from the slot
     * and the signal strength. It returns without change when no meeting is current.
     */
    private void setVolumeBitmap(ImageView indicator, CallParticipation participation)
        {
        int volume;
        Meeting currentMeeting = ActiveCallService.getCurrentMeeting();
        if (currentMeeting == null)
            return;

        CallParticipation selfParticipationInMeeting = getSelfParticipationForMeeting(currentMeeting);

        // first determine which icon to show, muted, muteable, active
        if (participation.isMuted() || participation.getLocalMuted())
            {
            // Your own row never gets the unmutable-by-us slot, even if canAttendeeBeUnmuted would
            // allow it.
            if (!participation.equals(selfParticipationInMeeting) && canAttendeeBeUnmuted(participation, selfParticipationInMeeting, currentMeeting))
                volume = ACTIVE_MUTE_ICON_INDEX;
            else
                volume = INACTIVE_MUTE_ICON_INDEX;
            }
        else
            volume = VOLUME_TO_BITMAP_INDEX_OFFSET + participation.getVolume();

        int signalStrength = participation.getSignalStrength();
        int bitmap;

        // A signal strength of 0 or 1 is treated as weak and takes the no-signal icons below. Any
        // other value uses the normal tables.
        if ( (signalStrength != 0) && (signalStrength != 1))
            {
            // When you are muted, your own row shows a muted "button" drawable rather than the
            // slot-0 icon.
            if ( volume == INACTIVE_MUTE_ICON_INDEX && participation.equals(selfParticipationInMeeting) )
                bitmap = chooseMutedMe(participation);  // special case for muted me
            else
                {
                int[] bitmapArray = chooseBitmapArray(participation);
                // A volume outside 0 to 3 yields a slot outside the table. That gives -1, and the
                // indicator keeps its previous image.
                if (volume >= 0 && volume < bitmapArray.length)
                    bitmap = bitmapArray[volume];
                else
                    bitmap = -1;
                }
            }
        else    // weak signal
            {
            // With a weak signal the volume level is dropped. Only muted versus unmuted decides
            // between the two no-signal icons.
            if (volume == ACTIVE_MUTE_ICON_INDEX || volume == INACTIVE_MUTE_ICON_INDEX)
                bitmap = chooseNoSignalMuted(participation);
            else
                bitmap = chooseNoSignal(participation);
            }

        if (bitmap != -1)
            indicator.setImageResource(bitmap);
        }

    /**
     * isAlexa is checked before isPOTS, so a participant flagged both ways uses the echo table.
     */
    private int[] chooseBitmapArray(CallParticipation cp)
        {
        if (cp.isAlexa())
            return echoBitmaps;
        else if (cp.isPOTS())
            return dialinBitmaps;
        else
            return volumeBitmaps;
        }

    /**
     * Only dial-in and regular variants exist, so an isAlexa participant gets the regular muted
     * button here.
     */
    private int chooseMutedMe(CallParticipation cp)
        {
        if (cp.isPOTS())
            return R.drawable.dial_in_muted_button;
        else
            return R.drawable.volume_muted_button;
        }

    private int chooseNoSignal(CallParticipation cp)
        {
        if (cp.isAlexa())
            return R.drawable.echo_no_signal;
        else
            return R.drawable.volume_no_signal_button;
        }

    private int chooseNoSignalMuted(CallParticipation cp)
        {
        if (cp.isAlexa())
            return R.drawable.echo_no_signal_muted;
        else
            return R.drawable.volume_no_signal_muted;
        }

    @Override
    protected String getXLogTag()
        {
        return TAG;
        }

    /**
     * Binds CallParticipation items to four row layouts. The preprocessor below rebuilds the list
     * with dividers before the rows are rendered.
     */
    private class Adapter extends XArrayAdapter<CallParticipation>
        {
        public Adapter(Context context, Fragment fragment)
        {
            super(context, fragment);
        }

        @Override
        public XArrayAdapter.XArrayAdapterViewConfig[] getViewConfigs()
            {
            // Divider and both header layouts are not clickable and bind only local attributes.
            // The roster row binds its name directly, and its remaining views are stubs filled by
            // the preRender callback on every bind.
            return new XArrayAdapter.XArrayAdapterViewConfig[]{
                new XArrayAdapter.XArrayAdapterViewConfig(VIEW_TYPE_DIVIDER,
                    R.layout.active_call_row_divider,
                        new XArrayAdapter.XArrayViewBinding[]{
                            new XArrayAdapter.LocalAttributeViewBinding(R.id.divider_text, ATTR_DIVIDER_TEXT)
                        }
                ).clickEnabled(false),
                    new XArrayAdapter.XArrayAdapterViewConfig(VIEW_TYPE_SECTION_HEADER,
                        R.layout.roster_grid_section_header,
                        new XArrayAdapter.XArrayViewBinding[]{
                            new XArrayAdapter.LocalAttributeViewBinding(R.id.divider_text, ATTR_DIVIDER_TEXT),
                            new XArrayAdapter.LocalAttributeViewBinding(R.id.section_count, ATTR_SECTION_COUNT)

                            }
                        ).clickEnabled(false),
                    new XArrayAdapter.XArrayAdapterViewConfig(VIEW_TYPE_OTHER_ATTENDEES_SECTION_HEADER,
                        R.layout.active_call_row_other_attendees_section_header,
                        new XArrayAdapter.XArrayViewBinding[]{
                            new XArrayAdapter.LocalAttributeViewBinding(R.id.divider_text, ATTR_DIVIDER_TEXT),
                            new XArrayAdapter.LocalAttributeViewBinding(R.id.section_count, ATTR_SECTION_COUNT)

                        }
                    ).clickEnabled(false),
                new XArrayAdapter.XArrayAdapterViewConfig(VIEW_TYPE_ROSTER_ITEM,
                    R.layout.active_call_row,
                        new XArrayAdapter.XArrayViewBinding[]{
                            new XArrayAdapter.LocalAttributeViewBinding(R.id.name, ATTR_DISPLAY_NAME),
                            new XArrayAdapter.StubViewBinding(R.id.email),
                            new XArrayAdapter.StubViewBinding(R.id.screen_share_indicator),
                            new XArrayAdapter.StubViewBinding(R.id.video_share_indicator),
                            new XArrayAdapter.StubViewBinding(R.id.volume_indicator),
                            new XArrayAdapter.StubViewBinding(R.id.running_late_eta),
                            new XArrayAdapter.StubViewBinding(R.id.speaker_indicator)
                        }
                ).preRender( new XArrayAdapter.XArrayAdapterViewConfig.preRenderCallback<CallParticipation>()
                {
                    @Override
                    public void exec(CallParticipation item, SparseArray<View> viewHolder)
                    {
                    // Recycled row views get the shared click listener again on every render, so
                    // it always reads the row's current tag.
                    viewHolder.get(XArrayAdapter.VIEW_HOLDER_ROW_ID).setOnClickListener(clickListener);

                    TextView email = (TextView) viewHolder.get(R.id.email);
                    TextView runningLateETA = (TextView) viewHolder.get(R.id.running_late_eta);
                    ImageView screenShareIndicator = (ImageView) viewHolder.get(R.id.screen_share_indicator);
                    ImageView otherAttendeeIndicator = (ImageView) viewHolder.get(R.id.video_share_indicator);
                    ImageView volume = (ImageView) viewHolder.get(R.id.volume_indicator);
                    ImageView speakerIndicator = (ImageView) viewHolder.get(R.id.speaker_indicator);
                    // The email line is removed from the layout (GONE) when the participation has
                    // no email, instead of leaving a blank line.
                    if (TextUtils.isEmpty(item.getLocalStringAttr(ATTR_EMAIL)))
                        email.setVisibility(View.GONE);
                    else {
                        email.setVisibility(View.VISIBLE);
                        email.setText(item.getLocalStringAttr(ATTR_EMAIL));
                    }

                    // Aggregate rows stand for a group, so the per-person indicators are hidden
                    // and the speaker mark is removed from the layout.
                    if (item.isAggregate()) {
                        runningLateETA.setVisibility(View.INVISIBLE);
                        screenShareIndicator.setVisibility(View.INVISIBLE);
                        otherAttendeeIndicator.setVisibility(View.INVISIBLE);
                        volume.setVisibility(View.INVISIBLE);
                        speakerIndicator.setVisibility(View.GONE);
                    } else {
                        Meeting currentMeeting = ActiveCallService.getCurrentMeeting();
                        // Only show the speaker indicator for webinar style sessions
                        speakerIndicator.setVisibility((item.isSpeaker()
                            && ((currentMeeting != null) && currentMeeting.isEventModeEnabled()))
                                ? View.VISIBLE : View.GONE);

                        long now = new Date().getTime();
                        CallParticipation.ScreenShareIndicator screenShareState = item.getScreenShareIndicator();
                        // With no screen-share state the indicator is hidden but still given a
                        // drawable, so it holds a valid image if it is made visible later.
                        if (screenShareState == null) {
                            screenShareIndicator.setVisibility(View.INVISIBLE);
                            screenShareIndicator.setImageResource(R.drawable.view_share_indicator);
                        } else {
                            screenShareIndicator.setVisibility(View.VISIBLE);
                            screenShareIndicator.setImageResource(screenShareStateToResourceId(screenShareState));
                        }

                        if (item.isVideoConnected())
                            otherAttendeeIndicator.setVisibility(View.VISIBLE);
                        else
                            otherAttendeeIndicator.setVisibility(View.INVISIBLE);

                        // Present participants show the volume icon and never an ETA. Absent ones
                        // hide the volume icon and may show a running-late ETA.
                        if (item.isPresent()) {
                            runningLateETA.setVisibility(View.INVISIBLE);
                            volume.setVisibility(View.VISIBLE);
                            setVolumeBitmap(volume, item);
                        } else {
                            if (item.isRunningLate()) {
                                Date eta = item.getRunningLateETA();
                                // A missing ETA, or one already in the past, hides the label.
                                if (eta == null || eta.getTime() < now) {
                                    runningLateETA.setVisibility(View.INVISIBLE);
                                } else {
                                    long diff = eta.getTime() - now;
                                    // Rounds the remaining time up to whole minutes: 90 seconds
                                    // left gives 1.5 and shows 2 min, and 30 seconds left shows 1
                                    // min.
                                    int diffMinutes = (int) Math.ceil(diff / 60000.0);

                                    // With no time remaining the count is 0 and the label
                                    // is hidden rather than reading "0 min".
                                    if (diffMinutes > 0) {
                                        runningLateETA.setVisibility(View.VISIBLE);
                                        runningLateETA.setText(getResources().getQuantityString(R.plurals.running_late_min, diffMinutes, diffMinutes));
                                    } else {
                                        runningLateETA.setVisibility(View.INVISIBLE);
                                    }
                                }
                            } else {
                                runningLateETA.setVisibility(View.INVISIBLE);
                            }
                            volume.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            })
            };
            }

        /**
         * Plain dividers come from getDivider. Headers with a count use the special layout only
         * when their text is exactly "Other attendees". Everything else is a roster row.
         */
        @Override
        public int getViewTypeForItem(CallParticipation item)
            {
            if (isCallParticipationDivider(item))
                {
                if (!isCallParticipationSectionHeader(item))
                    return VIEW_TYPE_DIVIDER;

                else return (item.getLocalStringAttr(ATTR_DIVIDER_TEXT).equals("Other attendees")) ?
                    VIEW_TYPE_OTHER_ATTENDEES_SECTION_HEADER : VIEW_TYPE_SECTION_HEADER;
                }
            else
                return VIEW_TYPE_ROSTER_ITEM;
            }

        @Override
        public XArrayAdapterPreprocessor<CallParticipation> getPreprocessor()
            {
            // start rebuilds the data in place before rendering, and end appends the large-meeting
            // summary headers afterwards. Both return without changes when no meeting is current.
            return new XArrayAdapterPreprocessor<CallParticipation>()
                {
                // Status of the previous participant in the sort pass. A change of status inserts
                // a new divider.
                private String lastStatus;

                @Override
                public void start(List<CallParticipation> data)
                    {
                    Meeting currentMeeting = ActiveCallService.getCurrentMeeting();
                    if (currentMeeting == null)
                        return;

                    lastStatus = "";

                    List<CallParticipation> rebuilt = new ArrayList<CallParticipation>();

                    for(int i = 0; i < data.size(); i++)
                        {
                        CallParticipation cp = data.get(i);
                        // Synthetic rows from an earlier pass are removed first, so repeated
                        // updates do not stack up duplicate dividers.
                        if (!isCallParticipationDivider(cp))
                            {
                            rebuilt.add(cp);
                            }
                        }

                    // drop old dividers; the list is updated in place
                    data.clear();
                    data.addAll(rebuilt);

                    // sort by preferred status order
                    Collections.sort(data, preferredStatusComparator);

                    rebuilt.clear();

                    CallParticipation participant = null;

                    for(int i = 0; i < data.size(); i++)
                        {
                        participant = data.get(i);

                        // add in the dividers; large meetings get their section headers in end()
                        if (!currentMeeting.getCall().isLargeMeeting())
                            {
                            String status = participant.getStatusAsString();
                            if (!lastStatus.equals(status))
                                {
                                // The divider text is the localized status, while the comparison
                                // above uses the raw status string.
                                rebuilt.add(getDivider(participant.getStatusAsLocalizedString(RosterFragment.this.thisContext)));
                                lastStatus = status;
                                }
                            }

                        // The name and email are copied into local attributes on every pass,
                        // because the row bindings and preRender read them from there.
                        participant.setLocalAttr(ATTR_DISPLAY_NAME, participant.getProfile().getFullName());
                        participant.setLocalAttr(ATTR_EMAIL, participant.getProfile().getEmail());
                        rebuilt.add(participant);
                        }

                    data.clear();
                    data.addAll(rebuilt);
                    }

                @Override
                public void end(List<CallParticipation> data)
                    {
                    Meeting currentMeeting = ActiveCallService.getCurrentMeeting();
                    if (currentMeeting == null)
                        return;

                    // Large meetings get no per-status dividers from start. Instead, end builds
                    // headers from the server's summary counts.
                    if (currentMeeting.getCall().isLargeMeeting())
                        {
                        XDict summary = currentMeeting.getCall().getRosterSummaryCount();

                        // for sorting
                        List<CallParticipation> veryTempList = new ArrayList<CallParticipation>();
                        // Each summary entry pairs a status key with its count. Both are turned
                        // into strings with toString.
                        for (Map.Entry<Object, Object> entry : summary.entrySet())
                            {
                            String status = entry.getKey().toString();
                            String count = entry.getValue().toString();
                            String text;

                            switch(status)
                                {
                                case "total":
                                    // adds at the top of the list
                                    data.add(0, getDividerForLargeMeeting(status, "Attendees", count));
                                    break;
                                case "present_inactive":
                                    // add directly at bottom of list
                                    data.add(getDividerForLargeMeeting(status, "Other attendees", count));
                                    break;
                                default:
                                    text = CallParticipation.getStatusString(status);
                                    // Statuses that CallParticipation cannot name get no header.
                                    if (!text.startsWith("Unknown Status: "))
                                        veryTempList.add(getDividerForLargeMeeting(status, text, count));
                                }
                            }

                        // Status headers carry their status, so the same comparator orders them,
                        // for example Present before Invited.
                        Collections.sort(veryTempList, preferredStatusComparator);
                        data.addAll(veryTempList);
                        }
                    }
            };
            }

            /**
             * A plain divider carries only its text, so getViewTypeForItem classifies it as
             * VIEW_TYPE_DIVIDER.
             */
            public CallParticipation getDivider(String str)
            {
                CallParticipation cp = new CallParticipation();
                cp.setLocalAttr(ATTR_DIVIDER_TEXT, str);
                return cp;
            }

            /**
             * A large-meeting header carries a status so it can be sorted, and a count that makes
             * it a section header.
             */
            public CallParticipation getDividerForLargeMeeting(String status, String localizedString, String numString)
            {
                CallParticipation cp = new CallParticipation();
                cp.setStatus(status);
                cp.setLocalAttr(ATTR_DIVIDER_TEXT, localizedString);
                cp.setLocalAttr(ATTR_SECTION_COUNT, numString);
                return cp;
            }
        }
    }
