/*
 * A home screen that lists the user's in-progress and upcoming meetings, loaded through RenteraDAO
 * for UpcomingMeeting. Its join, start and schedule buttons report events to the host
 * RenteraFragmentActivity. While the fragment is resumed, a static handler reloads the list every
 * minute and holds the fragment only through a WeakReference. Loaded meetings are sorted, started
 * ones first, and given to an adapter whose preprocessor inserts "in progress" and "upcoming"
 * divider rows. An empty result shows a full-screen button layout instead. The start button checks
 * the last loaded list for an unstarted meeting the user organizes before it asks for a new
 * instant meeting.
 */
package com.rentera.client.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.chime.R;
import com.rentera.client.XArrayAdapter;
import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.client.activity.XAsyncUIFragmentCallback;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.models.Meeting;
import com.rentera.client.models.Profile;
import com.rentera.client.models.UpcomingMeeting;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.module.app.SessionManager;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XEventListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Home extends RenteraFragment {
    private static final String TAG = "RenteraClient:Home";

    /**
     * 60 × 1000 ms, so one refresh a minute.
     */
    private static final int REFRESH_INTERVAL_MS = 60 * 1000;
    private static final int MSG_REFRESH = 1;

    private static final String ATTR_VIEW_TYPE = "view_type";
    private static final String ATTR_DIVIDER_NAME = "divider_name";

    private ViewGroup joinableMeetingsFrame;
    private JoinableMeetingsAdapter joinableMeetingsAdapter;
    private ListView joinableMeetingsListView;
    private LinearLayout joinByPinFullScreenView;
    private TextView joinButton;
    private TextView startButton;
    private TextView scheduleButton;
    private TextView joinButtonEmpty;
    private TextView startButtonEmpty;
    private TextView scheduleButtonEmpty;

    /**
     * Static and created only once, labelled from resources the first time an adapter is built.
     * Every Home instance then shares the same two divider rows.
     */
    private static MeetingDivider IN_PROGRESS_DIVIDER;
    private static MeetingDivider UPCOMING_DIVIDER;

    public static final int EVENT_LOADING_DATA = 1;
    public static final int EVENT_LOADED_DATA = 2;
    public static final String EVENT_LOADED_DATA_DATA = "meetings";

    public static final int EVENT_LOADED_DATA_ERROR = 4;
    public static final int EVENT_CREATE_INSTANT_MEETING = 5;
    public static final int EVENT_CREATE_SCHEDULED_MEETING = 6;
    public static final int EVENT_JOIN_MEETING = 8;
    public static final int EVENT_LEAVE_MEETING = 9;
    public static final int EVENT_LEAVING_MEETING = 10;
    public static final int EVENT_RETURN_TO_MEETING = 11;
    public static final int EVENT_ENABLE_SCHEDULED_MEETINGS_CLICKED = 12;
    public static final int EVENT_GET_INFO = 13;
    public static final int EVENT_JOIN_JOINABLE_MEETING = 14;
    public static final int EVENT_JOIN_OR_CREATE_MEETING = 15;

    public static final String EVENT_DATA_MEETING = "meeting";

    /**
     * Static cache of the last list loaded successfully by loadData, read by the start button. It
     * stays null until a load succeeds.
     */
    private static List<Meeting> meetingList;

    private XEventListener listener;

    /**
     * Each MSG_REFRESH reloads the list and posts itself again one interval later, so the refresh
     * repeats. removeMessages before the post keeps at most one refresh pending. The WeakReference
     * stops a queued message from keeping the fragment alive; once the fragment is collected, the
     * chain ends.
     */
    private static Handler autoRefreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what != MSG_REFRESH) {
                return;
            }
            WeakReference<Home> ref = (WeakReference<Home>) msg.obj;
            if (ref != null) {
                Home home = ref.get();
                if (home != null) {
                    home.loadData();
                    Message m = obtainMessage(MSG_REFRESH, ref);
                    removeMessages(MSG_REFRESH);
                    sendMessageDelayed(m, REFRESH_INTERVAL_MS);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = (RenteraFragmentActivity) getActivity();
        setHasOptionsMenu(true);
        // A retained instance survives configuration changes, so onCreate runs once per instance,
        // not once per activity. onActivityCreated points the listener at each new activity.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listener = (RenteraFragmentActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_home, container, false);
        joinableMeetingsFrame = (ViewGroup) v.findViewById(R.id.joinable_meetings_frame);
        joinableMeetingsListView = (ListView) joinableMeetingsFrame.findViewById(R.id.joinable_meetings_list);

        joinButton = (TextView) joinableMeetingsFrame.findViewById(R.id.join_meeting);
        startButton = (TextView) joinableMeetingsFrame.findViewById(R.id.start_meeting);
        scheduleButton = (TextView) joinableMeetingsFrame.findViewById(R.id.schedule_meeting);
        // Only the buttons in the list frame are registered as lockable, not the full-screen
        // copies.
        addUILockables(joinButton, startButton, scheduleButton);

        joinByPinFullScreenView = (LinearLayout) v.findViewById(R.id.meeting_buttons_fullscreen);
        joinButtonEmpty = (TextView) joinByPinFullScreenView.findViewById(R.id.join_meeting);
        startButtonEmpty = (TextView) joinByPinFullScreenView.findViewById(R.id.start_meeting);
        scheduleButtonEmpty = (TextView) joinByPinFullScreenView.findViewById(R.id.schedule_meeting);

        joinableMeetingsAdapter = new JoinableMeetingsAdapter(getActivity());
        // Starts with the full-screen button layout until the first load returns meetings.
        setJoinableMeetings(null);

        joinButton.setOnClickListener(meetingOperationsClickListener);
        startButton.setOnClickListener(meetingOperationsClickListener);
        scheduleButton.setOnClickListener(meetingOperationsClickListener);

        joinButtonEmpty.setOnClickListener(meetingOperationsClickListener);
        startButtonEmpty.setOnClickListener(meetingOperationsClickListener);
        scheduleButtonEmpty.setOnClickListener(meetingOperationsClickListener);

        return v;
    }

    protected void loadData() {
        listener.onEvent(this, EVENT_LOADING_DATA, null);
        // Reports EVENT_LOADING_DATA first. On success it caches the list, shows it and reports it
        // under "meetings". On error it reports EVENT_LOADED_DATA_ERROR before the base handling
        // runs.
        RenteraDAO.getInstance().forClass(UpcomingMeeting.class).load(getActivity(), null, new XAsyncUIFragmentCallback<List<Meeting>>(this) {
            public void onOk(List<Meeting> data) {
                meetingList = data;
                setJoinableMeetings(data);
                listener.onEvent(Home.this, EVENT_LOADED_DATA, new XDict(EVENT_LOADED_DATA_DATA, data));
            }
            public void onError(int code, String message) {
                listener.onEvent(Home.this, EVENT_LOADED_DATA_ERROR, null);
                super.onError(code, message, false);
            }
        });
    }

    public void refresh() {
        loadData();
    }

    private void setupDividers() {
        if (IN_PROGRESS_DIVIDER == null) {
            IN_PROGRESS_DIVIDER = new MeetingDivider();
            IN_PROGRESS_DIVIDER.setLocalAttrs(ATTR_VIEW_TYPE, AdapterViewType.DIVIDER.ordinal(),
                    ATTR_DIVIDER_NAME, getString(R.string.in_progress_label));
        }
        if (UPCOMING_DIVIDER == null) {
            UPCOMING_DIVIDER = new MeetingDivider();
            UPCOMING_DIVIDER.setLocalAttrs(ATTR_VIEW_TYPE, AdapterViewType.DIVIDER.ordinal(),
                    ATTR_DIVIDER_NAME, getString(R.string.upcoming_label));
        }
    }

    protected void setJoinableMeetings(List<Meeting> meetings) {
        if (meetings != null && !meetings.isEmpty()) {
            // Sorts the caller's list in place; after a load, that list is the same object cached
            // in meetingList. The item click listener is set again on each non-empty load.
            Collections.sort(meetings, new MeetingComparator());
            joinableMeetingsAdapter.setData(meetings);
            joinableMeetingsListView.setAdapter(joinableMeetingsAdapter);
            joinableMeetingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The list is disabled after the first accepted tap, so a second tap cannot
                    // answer a meeting twice. onResume enables it again.
                    if (!joinableMeetingsListView.isEnabled()) {
                        return;
                    }
                    XArrayAdapter.BindData bindData = (XArrayAdapter.BindData) view.getTag();
                    Meeting meeting = (Meeting) bindData.item;
                    // Divider rows are Meeting objects that also implement Divider, so this check
                    // skips them.
                    if (meeting != null && !(meeting instanceof XArrayAdapter.Divider)) {
                        joinableMeetingsListView.setEnabled(false);
                        helper().answerMeeting(meeting, Home.this);
                    }
                }
            });
            joinableMeetingsFrame.setVisibility(View.VISIBLE);
            joinByPinFullScreenView.setVisibility(View.GONE);
        } else { // Data is empty or null
            joinableMeetingsAdapter.setData(new ArrayList<Meeting>());
            joinableMeetingsFrame.setVisibility(View.GONE);
            joinByPinFullScreenView.setVisibility(View.VISIBLE);
        }
    }

    private final View.OnClickListener meetingOperationsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Buttons in both layouts share these ids, so one listener serves all six buttons.
            if (v.getId() == R.id.join_meeting) {
                listener.onEvent(Home.this, EVENT_JOIN_JOINABLE_MEETING, null);
            } else if (v.getId() == R.id.start_meeting) {
                if (getActivity() == null) {
                    return;
                }
                // No cached meeting list yet: load it before checking for an unstarted own meeting
                if (meetingList == null) {
                    RenteraDAO.getInstance().forClass(UpcomingMeeting.class).load(getActivity(), null, new XAsyncUIFragmentCallback<List<Meeting>>(Home.this) {
                        @Override
                        public void onOk(List<Meeting> list) {
                            meetingSuggestion(list);
                        }
                        @Override
                        public void onError(int code, String message, XDict extra) {
                            // If the load fails, it falls back to whatever is cached. If that is
                            // still null, meetingSuggestion asks for a new instant meeting.
                            meetingSuggestion(meetingList);
                        }
                    });
                } else {
                    meetingSuggestion(meetingList);
                }
            } else if (v.getId() == R.id.schedule_meeting) {
                listener.onEvent(Home.this, EVENT_ENABLE_SCHEDULED_MEETINGS_CLICKED, null);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        XLog.d(TAG, "Resuming Home");
        joinableMeetingsListView.setEnabled(true);
        loadData();
        // Replaces any pending refresh, so exactly one is queued. The first timed refresh comes
        // one minute after the immediate load above.
        Message msg = autoRefreshHandler.obtainMessage(MSG_REFRESH, new WeakReference<>(this));
        autoRefreshHandler.removeMessages(MSG_REFRESH);
        autoRefreshHandler.sendMessageDelayed(msg, REFRESH_INTERVAL_MS);
    }

    @Override
    public void onPause() {
        super.onPause();
        XLog.d(TAG, "Pausing Home");
        // Ends the refresh chain while paused; onResume starts it again.
        autoRefreshHandler.removeMessages(MSG_REFRESH);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Picks the first meeting in list order that has no startedAt and whose organizer equals the
     * stored profile. It reports that meeting's id under "instant_upcoming_meeting" with
     * EVENT_JOIN_OR_CREATE_MEETING. If there is no such meeting, or the list is null, it reports
     * EVENT_CREATE_INSTANT_MEETING.
     */
    private final void meetingSuggestion(List<Meeting> meetingList) {
        boolean hasInstantNotStarted = false;

        if (meetingList != null) {
            Profile profile = SessionManager.getInstance(getActivity()).getStoredSessionAsProfile();
            for (Meeting m : meetingList) {
                if ((m.getStartedAt() == null)
                        && (m.getOrganizer() != null)
                        && m.getOrganizer().equals(profile)) {
                    hasInstantNotStarted = true;
                    listener.onEvent(this, EVENT_JOIN_OR_CREATE_MEETING, new XDict("instant_upcoming_meeting", m.getId()));
                    break;
                }
            }
        }

        if (!hasInstantNotStarted) {
            listener.onEvent(this, EVENT_CREATE_INSTANT_MEETING, null);
        }
    }

    /**
     * An empty subclass, so divider rows can sit in the same List<Meeting> as real meetings. The
     * Divider marker lets the click handler skip them.
     */
    private class MeetingDivider extends Meeting implements XArrayAdapter.Divider {}

    private static final class MeetingComparator implements Comparator<Meeting> {
        @Override
        public int compare(Meeting m1, Meeting m2) {
            // Started moments before non-started
            if (m1.getStartedAt() != null && m2.getStartedAt() != null) {
                if (m1.getStartedAt().equals(m2.getStartedAt())) {
                    return 0;
                } else {
                    // Later startedAt sorts first. For example, m1 started at 10:00 and m2 at
                    // 9:00: m1 is not before m2, so the result is -1 and m1 comes first.
                    return (!m1.getStartedAt().before(m2.getStartedAt()) ? -1 : 1);
                }
            }
            if (m1.getStartedAt() != null) {
                return -1;
            }
            // Handle when one has a startedAt and the other does not
            else if (m2.getStartedAt() != null) {
                return 1;
            } else {
                if (m1.getStartAt().equals(m2.getStartAt())) {
                    return 0;
                } else {
                    // Among meetings not yet started, a later startAt also sorts first, by the
                    // same "not before" test.
                    return (!m1.getStartAt().before(m2.getStartAt()) ? -1 : 1);
                }
            }
        }
    }

    /**
     * The ordinals serve as view type ids, both in getViewConfigs and in the ATTR_VIEW_TYPE local
     * attribute.
     */
    enum AdapterViewType { DIVIDER, MEETING }

    public class JoinableMeetingsAdapter extends XArrayAdapter<Meeting> {
        JoinableMeetingsAdapter(Context context) {
            super(context, Home.this);
            setupDividers();
        }

        @Override
        public XArrayAdapterViewConfig[] getViewConfigs() {
            // Divider rows take their label from the ATTR_DIVIDER_NAME attribute and take no
            // clicks. Meeting rows take their title from getSummary, and preRender fills the
            // subtitle and time.
            XArrayAdapterViewConfig[] configs = {
                    new XArrayAdapterViewConfig(
                            AdapterViewType.DIVIDER.ordinal(),
                            R.layout.meetings_row_divider,
                            new XArrayAdapter.XArrayViewBinding[] {
                                    new LocalAttributeViewBinding(R.id.contacts_divider_name,
                                    ATTR_DIVIDER_NAME),
                            }).clickEnabled(false),

                    new XArrayAdapterViewConfig(
                            AdapterViewType.MEETING.ordinal(),
                            R.layout.home_joinable_meeting,
                            new XArrayAdapter.XArrayViewBinding[] {
                                    new MethodViewBinding(R.id.joinable_meeting_title, "getSummary"),
                                    new StubViewBinding(R.id.joinable_meeting_subtitle),
                                    new StubViewBinding(R.id.joinable_meeting_time),
                            }).preRender(new XArrayAdapterViewConfig.preRenderCallback<Meeting>() {
                                @Override
                                public void exec(Meeting meeting, SparseArray<View> holder) {
                                    // The subtitle is set only when the meeting has an organizer.
                                    if (meeting.getOrganizer() != null) {
                                        TextView title = (TextView) holder.get(R.id.joinable_meeting_subtitle);
                                        title.setText(getString(R.string.happening_now_subtitle, meeting.getOrganizer().getFullName()));
                                    }
                                    TextView time = (TextView) holder.get(R.id.joinable_meeting_time);
                                    time.setText(RenteraHelper.renteraTimeFormat(meeting.getStartAt()));
                                }
                            }).clickEnabled(true),
            };
            return configs;
        }

        @Override
        public int getViewTypeForItem(Meeting data) {
            // Reads the type set either by setupDividers for divider rows or by the preprocessor
            // for meetings.
            return data.getLocalIntAttr(ATTR_VIEW_TYPE);
        }

        public XArrayAdapterPreprocessor<Meeting> getPreprocessor() {
            return new XArrayAdapterPreprocessor<Meeting>() {
                // preOngoing holds whether the previous item was started. Because position 0
                // always inserts a divider, its starting value never decides the first divider. A
                // new preprocessor, and so a fresh flag, is built on each call.
                private boolean preOngoing = true;
                @Override
                public void preprocess(List<Meeting> data, final Meeting meeting, int position) {
                    boolean ongoing = (meeting.getStartedAt() != null);
                    // At position 0, or where started and unstarted meetings meet, a divider is
                    // inserted at this position. This branch does not tag the meeting itself; it
                    // is tagged MEETING only when it reaches the else branch. For example, with [A
                    // started, B not started]: at 0 the in-progress divider is inserted. If A is
                    // seen again at 1, it is tagged MEETING. At B, false differs from true, so the
                    // upcoming divider goes in before it.
                    if ((preOngoing != ongoing) || (position == 0)) {
                        preOngoing = ongoing;
                        data.add(position, (ongoing ? IN_PROGRESS_DIVIDER : UPCOMING_DIVIDER));
                    } else {
                        meeting.setLocalAttrs(ATTR_VIEW_TYPE, AdapterViewType.MEETING.ordinal());
                    }
                }
            };
        }
    }
}
