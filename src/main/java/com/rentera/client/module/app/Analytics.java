/*
 * Defines the analytics contract the app records metrics through, plus static helpers that reach
 * the object implementing it. Callers pass a Context to getInstance, which asks Hilt's
 * application-level singleton component, through the HiltEntryPoint accessor, for whatever
 * Analytics.Interface is bound there. destroy and logEventSuccess repeat that lookup each time
 * they are called instead of holding a reference. The nested Event interface is the shared
 * vocabulary of event names, timer names, attribute keys and attribute values that callers pass to
 * logEvent, the timer methods and the global attribute methods. getNativeInstanceHandle asks
 * LibraryManager for a native implementation handle keyed by the interface class and a namespace.
 */
package com.rentera.client.module.app;

import android.content.Context;

import com.rentera.client.models.SSOSession;
import com.rentera.client.module.sys.LibraryManager;
import com.rentera.idiom.XDict;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

import java.util.HashMap;

/**
 * Holder for the analytics contract and its static access helpers; it has no instance state, and
 * every helper takes the Context it needs on each call.
 */
public class Analytics {
  /**
   * Contract for the analytics object that Hilt provides. Only method signatures are declared
   * here, so buffering, timing and sending behaviour belong to the bound implementation.
   */
  public interface Interface {
    /**
     * Keys and values are plain strings here, unlike per-event attributes, which are
     * HashMap<Object, Object>. Callers normally use the keys from Event.
     */
    void addGlobalAttribute(String key, String value);

    /**
     * Timers are identified only by the timerName string, so the name given to startTimer must
     * match the one given to cancelTimer or an endTimer overload.
     */
    void cancelTimer(String timerName);

    void clearSessionInfo();

    void destroy();

    void endTimer(String timerName);

    /**
     * Overload that also takes an attribute map, typed HashMap<Object, Object> so it can carry
     * mixed key and value types.
     */
    void endTimer(String timerName, HashMap<Object, Object> attributes);

    /**
     * Overload that adds an explicit metricName alongside the timer name and attributes.
     */
    void endTimer(String timerName, HashMap<Object, Object> attributes, String metricName);

    /**
     * Unlike the void endTimer overloads, this one hands a value back to the caller. It is a boxed
     * Long, so callers that unbox it must allow for null.
     */
    Long endTimerAndLogTime(String timerName);

    void flushEvents();

    /**
     * Declared separately from flushEvents; which one fits a case depends on the bound
     * implementation.
     */
    void flushEventsInBatch();

    void logEvent(String eventName);

    /**
     * Attribute keys and values are Objects, so a caller can pass the String keys from Event
     * together with numbers, as logEventSuccess does with its 1 or 0 count.
     */
    void logEvent(String eventName, HashMap<Object, Object> attributes);

    void removeGlobalAttribute(String key);

    /**
     * Takes the SSO session model; clearSessionInfo is the matching call that drops it.
     */
    void setSessionInfo(SSOSession session);

    void startHandlingMessages();

    void startTimer(String timerName);

    /**
     * Fields in an interface are implicitly public static final, so each entry is a compile-time
     * constant that callers can use directly, for example in switch labels. Some entries are event
     * or metric names and others are attribute keys or attribute values for those events.
     */
    interface Event {
      String ACTION = "action";
      String ACTION_CALL_SUCCESS = "success";
      String ACTION_CONTEXT = "action_context";

      // API response attributes
      String API_RESPONSE = "API Response";
      String API_REQUEST_ID = "rest_request_id";
      String API_REQUEST_LATENCY = "rest_latency";
      String API_REQUEST_METHOD = "rest_method";
      String API_RESPONSE_CODE = "rest_response_code";
      String API_RESPONSE_ENDPOINT = "rest_endpoint";
      String API_RESPONSE_ERROR_REASON = "reason";
      String API_RESPONSE_PATH = "rest_path";

      /**
       * App lifecycle event names use spaced, human-readable values such as "App Active", while
       * later metric names use the upper-case "UI_APP_" form.
       */
      String APP_LAUNCH = "App Active";
      String APP_BACKGROUND = "App Background";
      String APP_CRASH = "App Crash";
      String APP_HAS_CRASHES = "AppHasCrashes";
      String APP_LATENCY = "Latency";
      String APP_INSTALL = "App Install";
      String APP_UPGRADED = "App Upgrade";
      String APP_THEME = "app_theme";
      /**
       * Attribute keys that go with APP_UPGRADED to record the version before and after the
       * upgrade.
       */
      String APP_UPGRADED_ATTR_FROM = "from_version";
      String APP_UPGRADED_ATTR_TO = "to_version";

      // Crash attributes
      String ATTRIBUTE_CRASH_ID = "crash_id";
      String ATTRIBUTE_CRASH_METRIC_ID = "crash_metric_id";
      String ATTRIBUTE_CRASH_NAME = "crash_name";
      String ATTRIBUTE_CRASH_STACK_TRACE = "crash_stacktrace";
      String ATTRIBUTE_CRASH_TIME = "crash_time";

      // Common attributes and values
      String ATTRIBUTE_FAILURE_COUNT = "failure_count";
      String ATTRIBUTE_SUCCESS_COUNT = "success_count";
      String ATTRIBUTE_NUMBER_OF_REQUEST_IDS = "numberOfRequestIds";
      /**
       * Boolean and unknown states are sent as strings, so the attribute values stay text even
       * though logEvent's map would accept Boolean objects.
       */
      String ATTRIBUTE_VALUE_FALSE = "false";
      String ATTRIBUTE_VALUE_TRUE = "true";
      String ATTRIBUTE_VALUE_UNKNOWN = "unknown";
      /**
       * COUNT is "Count" with a capital letter, which is a different key from
       * COUNT_METRIC_ATTRIBUTE_KEY ("count"). Backends that compare keys exactly will treat them
       * as two separate keys.
       */
      String COUNT = "Count";
      String ENABLE = "enable";
      String DISABLE = "disable";
      String FROM = "from";
      String TO = "to";
      /**
       * REASON has the same string value as API_RESPONSE_ERROR_REASON ("reason"), so an event
       * carrying both would end up with one key in the map.
       */
      String REASON = "reason";

      // Meeting attributes
      String MEETING_AUDIO_MODE = "audio_mode";
      String MEETING_ATTRIBUTE_P2P = "p2p";
      String MEETING_EXPIRED = "meeting_expired";
      String MEETING_SESSION_STATUS = "meeting_session_status";
      String SESSION_UUID = "SessionUUID";
      String CCP_LEGACY_API_GET_UPCOMING_MEETINGS = "CCPLegacyAPIGetUpcomingMeetings";

      String APP_LOGIN_ERROR = "Login Error";
      String APP_HOME_LOGIN = "Login Success";
      String APP_LOGOUT_ERROR = "Logout Error";
      String APP_LOGOUT = "Logout Success";
      String APP_CRASH_SENDING = "APP_CRASH_SENDING";
      String APP_CRASH_SENT = "APP_CRASH_SENT";
      String APP_CRASH_FAILED_TO_SEND = "APP_CRASH_FAILED_TO_SEND";
      String NATIVE_EXCEPTION = "UI_APP_NATIVE_EXCEPTION";
      String INTERNAL_PROFILE = "internal_profile";
      String RED_MIC_COUNT = "countRedMics";
      String RED_MIC_MS = "redMicMs";
      String TOTAL_AUDIO_MS = "totalAudioMs";

      String APP_LOGOUT_FORCED = "LogoutForced";
      String EXPECTED_CLIENT_METRIC_COUNT = "UI_APP_EXPECTED_CLIENT_METRIC_COUNT";

      String APP_FORCED_LOGOUT_NOTIFIED = "UI_APP_FORCED_LOGOUT_NOTIFIED";
      String REACT_ASSERTION_ERROR = "UI_APP_REACT_ASSERTION_ERROR";
      String REACT_INSTANCE_ERROR = "UI_APP_REACT_INSTANCE_ERROR";
      String REACT_INSTANCE_MISMATCH = "UI_APP_REACT_INSTANCE_MISMATCH";
      String THEME_SETTING_CHANGED = "UI_APP_THEME_SETTING_CHANGED";
      String GET_INITIALS_ERROR = "UI_APP_GET_INITIALS_ERROR";
      String PROFILES_RETRY_COUNT = "profiles_retry_count";
      String PROFILES_SUCCESS_COUNT = "profiles_success_count";
      String PROFILES_FAILURE_COUNT = "profiles_failure_count";
      String PROFILE_INFO_LOADED = "profile_info_loaded";
      String MESSAGE_ID = "message_id";
      String WORKTALK_ACCOUNT_ID = "worktalk_account_id";

      // Page attributes
      String MEETING_MAX_VISITED_PAGE_NUMBER = "max_visited_page_num";
      String MEETING_MAX_PAGE_COUNT = "max_page_count";

      // Session attributes
      String CONVERSATION_ID = "conversation_id";
      String IN_MEETING = "in_meeting";
      String LOCK = "lock";
      String UNLOCK = "unlock";
      String EVENT_START_TIME = "event_start_time";
      String EVENT_END_TIME = "event_end_time";
      String START = "start";
      String STOP = "stop";

      // Prefix of UI metric names
      String METRICS_NAME_PREFIX = "UI_APP_";

      /**
       * The metric names from here on begin with the METRICS_NAME_PREFIX text "UI_APP_" written
       * out literally rather than concatenated. Changing the prefix constant would not change
       * them.
       */
      String MEETING_AUDIO_SESSION_STARTED = "UI_APP_MEETING_AUDIO_SESSION_STARTED";
      String MEETING_AUDIO_SESSION_STOPPED = "UI_APP_MEETING_AUDIO_SESSION_STOPPED";
      String MEETING_VIDEO_SESSION_STARTED = "UI_APP_MEETING_VIDEO_SESSION_STARTED";
      String MEETING_VIDEO_SESSION_STOPPED = "UI_APP_MEETING_VIDEO_SESSION_STOPPED";
      String MEETING_LOCAL_VIDEO_STARTED = "UI_APP_MEETING_LOCAL_VIDEO_STARTED";
      String MEETING_LOCAL_VIDEO_STOPPED = "UI_APP_MEETING_LOCAL_VIDEO_STOPPED";
      String MEETING_MUTE_ALL_ACTION = "UI_APP_MEETING_MUTE_ALL_ACTION";
      String MEETING_TOGGLE_LOCK_ACTION = "UI_APP_MEETING_TOGGLE_LOCK_ACTION";
      String MEETING_ATTENDEE_ACTION = "UI_APP_MEETING_ATTENDEE_ACTION";
      String MEETING_TOGGLE_ATTENDEE_UNMUTE_ACTION = "UI_APP_MEETING_TOGGLE_ATTENDEE_UNMUTE_ACTION";
      /**
       * Attribute values that go with MEETING_TOGGLE_ATTENDEE_UNMUTE_ACTION, not metric names,
       * which is why they lack the "UI_APP_" prefix.
       */
      String ATTENDEE_CAN_UNMUTE = "can_unmute";
      String ATTENDEE_CANNOT_UNMUTE = "cannot_unmute";
      String MEETING_TOGGLE_RECORD_ACTION = "UI_APP_MEETING_TOGGLE_RECORD_ACTION";
      String MEETING_START_AUDIO_VIDEO_SESSION = "UI_APP_MEETING_START_AUDIO_VIDEO_SESSION";
      String MEETING_ADD_ATTENDEE_ACTION = "UI_APP_MEETING_ADD_ATTENDEE_ACTION";
      String MEETING_RAISE_HAND_QUEUE_CLEARED = "UI_APP_MEETING_RAISE_HAND_QUEUE_CLEARED";
      String MEETING_RAISE_HAND_ACTION = "UI_APP_MEETING_RAISE_HAND_ACTION";
      String MEETING_RAISE_HAND_DURATION = "UI_APP_MEETING_RAISE_HAND_DURATION";
      String MEETING_LOWER_HAND_ACTION = "UI_APP_MEETING_LOWER_HAND_ACTION";
      String MEETING_TOGGLE_EVENT_MODE_ACTION = "UI_APP_MEETING_TOGGLE_EVENT_MODE_ACTION";
      String MEETING_BRIDGE_INFO_SHOW_ACTION = "UI_APP_MEETING_BRIDGE_INFO_SHOW_ACTION";
      String MEETING_BRIDGE_INFO_SHARE_ACTION = "UI_APP_MEETING_BRIDGE_INFO_SHARE_ACTION";
      String MEETING_FEEDBACK_PROMPT_SHOWN = "UI_APP_MEETING_FEEDBACK_PROMPT_SHOWN";
      String MEETING_FEEDBACK_RATING = "UI_APP_MEETING_FEEDBACK_RATING";
      /**
       * Attribute key that carries the rating value on a MEETING_FEEDBACK_RATING event.
       */
      String MEETING_FEEDBACK_RATING_KEY = "Rating";
      String MEETING_NO_ANSWER_PROMPT_SHOWN = "UI_APP_MEETING_NO_ANSWER_PROMPT_SHOWN";
      String MEETING_NO_ANSWER_MESSAGE_ACTION = "UI_APP_MEETING_NO_ANSWER_MESSAGE_ACTION";
      String MEETING_POOR_CONNECTION_PROMPT = "UI_APP_MEETING_POOR_CONNECTION_PROMPT";
      String MEETING_POOR_CONNECTION_PROMPT_DIAL_IN_ACTION = "UI_APP_MEETING_POOR_CONNECTION_DIAL_IN_ACTION";
      String MEETING_POOR_CONNECTION_PROMPT_IGNORE_ACTION = "UI_APP_MEETING_POOR_CONNECTION_IGNORE_ACTION";
      String POOR_CONNECTION = "poor_connection";
      String MEETING_SELECT_AUDIO_DEVICE_ACTION = "UI_APP_MEETING_SELECT_AUDIO_DEVICE_ACTION";
      String MEETING_WAITING_ROOM_ACTION = "UI_APP_MEETING_WAITING_ROOM_ACTION";
      String MEETING_SETTINGS_SHOW_ACTION = "UI_APP_MEETING_SETTINGS_SHOW_ACTION";
      String MEETING_BIT_HUB_SCREEN_SHARE_VIEW = "UI_APP_MEETING_BIT_HUB_SCREEN_SHARE_VIEW";
      String MEETING_PROFILES_ACQUIRED = "UI_APP_MEETING_PROFILES_ACQUIRED";
      /**
       * Placeholder value for an audio device attribute when there is no device name. The angle
       * brackets keep it apart from a real device name.
       */
      String EMPTY_AUDIO_DEVICE = "<Empty Audio Device>";
      String MEETING_FEEDBACK_PREFERENCE = "UI_APP_MEETING_FEEDBACK_PREFERENCE";
      String MEETING_SWITCH_TO_DIAL_IN_ACTION = "UI_APP_MEETING_SWITCH_TO_DIAL_IN_ACTION";
      String MEETING_SWITCH_TO_DIAL_IN_SHOW = "UI_APP_MEETING_SWITCH_TO_DIAL_IN_SHOW";
      String SWITCH_TO_DIAL_IN = "switch_to_dial_in";
      String MEETING_DIAL_IN_ACTION_SKIPPED = "UI_APP_MEETING_DIAL_IN_ACTION_SKIPPED";
      String MEETING_DIAL_IN_COUNTRY_LIST_LOADED = "UI_APP_MEETING_DIAL_IN_COUNTRY_LIST_LOADED";
      String MEETING_DIAL_IN_COUNTRY_SELECTED = "UI_APP_MEETING_DIAL_IN_COUNTRY_SELECTED";
      String MEETING_DIAL_IN_PHONE_DIALER_LAUNCHED = "UI_APP_MEETING_DIAL_IN_PHONE_DIALER_LAUNCHED";
      String MEETING_JOIN_FLOW_SHOWN = "UI_APP_MEETING_JOIN_FLOW_SHOWN";
      String MEETING_JOIN_FLOW_JOIN_ACTION = "UI_APP_MEETING_JOIN_FLOW_JOIN_ACTION";
      String MEETING_JOIN_FLOW_DISMISS_ACTION = "UI_APP_MEETING_JOIN_FLOW_DISMISS_ACTION";
      String MEETING_JOIN_FLOW_AUDIO_CHANGED_ACTION = "UI_APP_MEETING_JOIN_FLOW_AUDIO_CHANGED_ACTION";
      String MEETING_JOIN_FLOW_DIAL_IN_ACTION = "UI_APP_MEETING_JOIN_FLOW_DIAL_IN_ACTION";
      /**
       * Three attribute values for the join-flow audio mode key: muted, unmuted or no audio.
       */
      String MEETING_JOIN_FLOW_JOIN_MUTED = "muted";
      String MEETING_JOIN_FLOW_JOIN_UNMUTED = "unmuted";
      String MEETING_JOIN_FLOW_JOIN_NO_AUDIO = "no_audio";
      String MEETING_JOIN_FLOW_AUDIO_MODE = "audio_mode";
      String MEETING_SWITCHED_TO_DIAL_IN = "switched_to_dial_in";
      String MEETING_JOIN_FLOW_RUNNING_LATE_ACTION = "UI_APP_MEETING_JOIN_FLOW_RUNNING_LATE_ACTION";
      String MEETING_JOIN_FLOW_CALL_ME_ACTION = "UI_APP_MEETING_JOIN_FLOW_CALL_ME_ACTION";
      String MEETING_JOIN_FLOW_MESSAGE_ACTION = "UI_APP_MEETING_JOIN_FLOW_MESSAGE_ACTION";
      String MEETING_JOIN_FLOW_DECLINE_ACTION = "UI_APP_MEETING_JOIN_FLOW_DECLINE_ACTION";
      /**
       * Attribute key for how many minutes late the user reports on the running-late action.
       */
      String MEETING_JOIN_FLOW_RUNNING_LATE_BY_MINUTES = "late_by_minutes";
      String JOIN_FLOW = "join_flow";
      String INSTANT_MEETING = "instant_meeting";
      String SHARE_MEETING = "share_meeting";

      // Meeting summary attributes
      String MEETING_ROSTER_SIZE = "meeting_roster_size";
      String MEETING_CHAT_OPENED_COUNT = "meeting_chat_opened_count";
      String MEETING_ROSTER_DWELL_TIME = "roster_dwell_time";
      String MEETING_SCREEN_SHARE_DWELL_TIME = "screen_share_dwell_time";
      String MEETING_DWELL_TIME = "meeting_dwell_time";
      String MEETING_FEATURED_DWELL_TIME = "featured_dwell_time";
      String MEETING_PICTURE_IN_PICTURE_DWELL_TIME = "p_i_p_dwell_time";
      String MEETING_ACTIVE_SPEAKER_DWELL_TIME = "active_speaker_dwell_time";
      /**
       * One dwell-time key for each video grid layout, numbered 1 through 7. A layout beyond 7
       * would need a new key here.
       */
      String MEETING_VIDEO_GRID1_DWELL_TIME = "video_grid_1_dwell_time";
      String MEETING_VIDEO_GRID2_DWELL_TIME = "video_grid_2_dwell_time";
      String MEETING_VIDEO_GRID3_DWELL_TIME = "video_grid_3_dwell_time";
      String MEETING_VIDEO_GRID4_DWELL_TIME = "video_grid_4_dwell_time";
      String MEETING_VIDEO_GRID5_DWELL_TIME = "video_grid_5_dwell_time";
      String MEETING_VIDEO_GRID6_DWELL_TIME = "video_grid_6_dwell_time";
      String MEETING_VIDEO_GRID7_DWELL_TIME = "video_grid_7_dwell_time";
      String MEETING_POOR_CONNECTION_COUNT = "poor_connection_count";
      String MEETING_SWIPE_COUNT = "swipe_count";
      String MEETING_SUMMARY = "UI_APP_MEETING_SUMMARY";

      // Profile Sheet actions
      String PROFILE_SHEET_VIEWED = "UI_APP_PROFILE_SHEET_VIEWED";
      String PROFILE_SHEET_ACTION = "UI_APP_PROFILE_SHEET_ACTION";
      /**
       * Attribute values describing which action was chosen on the profile sheet, sent with
       * PROFILE_SHEET_ACTION.
       */
      String PROFILE_SHEET_ACTION_FEATURE_VIDEO = "feature_video";
      String PROFILE_SHEET_ACTION_UNFEATURE_VIDEO = "unfeature_video";
      String PROFILE_SHEET_ACTION_ADD_TO_PRESENTER = "add_presenter";
      String PROFILE_SHEET_ACTION_REMOVE_FROM_PRESENTER = "remove_presenter";
      String PROFILE_SHEET_ACTION_REMOVE_FROM_MEETING = "remove_from_meeting";
      String PROFILE_SHEET_ACTION_MUTE = "mute";
      String PROFILE_SHEET_ACTION_UNMUTE = "unmute";
      String PROFILE_SHEET_ACTION_MUTE_NOTIFICATIONS = "mute_notifications";
      String PROFILE_SHEET_ACTION_UNMUTE_NOTIFICATIONS = "unmute_notifications";
      String PROFILE_SHEET_ACTION_MESSAGE_DIRECTLY = "message_directly";
      String PROFILE_SHEET_ACTION_CALL = "call";
      String PROFILE_SHEET_ACTION_SWITCH_TO_REAR_CAMERA = "rear_camera";
      String PROFILE_SHEET_ACTION_SWITCH_TO_FRONT_CAMERA = "front_camera";
      String PROFILE_SHEET_ACTION_COPY_EMAIL_ADDRESS = "copy_email";
      String PROFILE_SHEET_ACTION_EDIT_MEMBERS = "edit_members";
      String PROFILE_SHEET_PICTURE_CLICKED = "UI_APP_PROFILE_SHEET_PICTURE_CLICKED";
      /**
       * The value is "UI_APP_SECTION_STATE", not "UI_APP_ROSTER_SECTION_STATE", so code searching
       * by the constant's name will not find it by that string.
       */
      String ROSTER_SECTION_STATE = "UI_APP_SECTION_STATE";
      String SECTION_NAME = "section_name";
      String SECTION_COLLAPSED = "section_collapsed";
      String ROSTER_LAYOUT_PREFERENCE = "UI_APP_ROSTER_LAYOUT_PREFERENCE";
      String ROSTER_LAYOUT_TYPE = "layout_type";

      String MEETING_GET_IMAGE_STAT = "UI_APP_MEETING_GET_IMAGE_STAT";
      String AUDIO_DROPPED = "UI_APP_AUDIO_DROPPED";
      String AUDIO_DROPPED_TIMER = "UI_APP_AUDIO_DROPPED_TIMER";
      String CONNECTION_AUDIO_RED_MIC = "UI_APP_CONNECTION_AUDIO_RED_MIC";
      String CONNECTION_AUDIO_RED_MIC_TIMER = "UI_APP_CONNECTION_AUDIO_RED_MIC_TIMER";
      String ATTENDEES_REMOVED = "UI_APP_ATTENDEES_REMOVED";
      String WAITING_ROOM_ADMIN_USER_ENABLE_WAITING_ROOM = "UI_APP_WAITING_ROOM_ADMIN_ENABLE_WAITING_ROOM";
      String WAITING_ROOM_ADMIN_USER_DISABLE_WAITING_ROOM = "UI_APP_WAITING_ROOM_ADMIN_DISABLE_WAITING_ROOM";
      String DIAL_IN_GUIDE = "dial_in_guide";

      // Reconnection metrics
      String NME_JOIN_MEETING_RECONNECTING = "UI_APP_NME_JOIN_MEETING_RECONNECTING";
      String NME_JOIN_MEETING_RECONNECTING_FAILURE = "UI_APP_NME_JOIN_MEETING_RECONNECTING_FAILURE";
      String NME_JOIN_MEETING_RECONNECTING_TIMER = "UI_APP_NME_JOIN_MEETING_RECONNECTING_TIMER";

      // Guest attendees metrics
      String GUEST_ATTENDEES_COUNT = "UI_APP_GUEST_ATTENDEES_COUNT";
      String GUEST_COUNT = "guest_count";

      String RESPONDED_FROM_OTHER_DEVICE = "responded_from_other_device";
      String TRIGGERED_FROM = "triggered_from";
      String SOURCE = "source";

      /**
       * Prefix shared by the waiting room metrics below. The concatenations with string literals
       * are still compile-time constants; for example WAITING_ROOM_DURATION_TIME is
       * "UI_APP_WAITING_ROOM_DURATION_TIME".
       */
      String WAITING_ROOM_METRICS_PREFIX = "UI_APP_WAITING_ROOM_";
      // Waiting Room
      String WAITING_ROOM_DURATION_TIME = WAITING_ROOM_METRICS_PREFIX + "DURATION_TIME";
      String WAITING_ROOM_LEAVE_WAITING_ROOM = WAITING_ROOM_METRICS_PREFIX + "LEAVE_WAITING_ROOM";
      /**
       * Attribute keys for waiting room events; unlike most other keys in this interface they are
       * camelCase.
       */
      String ATTRIBUTE_WAITING_ROOM_ID = "waitingRoomId";
      String ATTRIBUTE_MEETING_ID = "meetingId";
      String ATTRIBUTE_MEETING_PIN = "meetingPin";
      String ATTRIBUTE_WAITING_ROOM_ACTION = "waitingRoomAction";
      String ATTRIBUTE_ATTENDANCE_ID = "attendanceId";
      String ATTRIBUTE_USER_IN_MEETING = "userInMeeting";
      String ATTRIBUTE_ACCESS_REQUEST_ID = "accessRequestId";

      // Waiting Room - Anonymous User
      String WAITING_ROOM_ANONYMOUS_USER_SIGN_IN = WAITING_ROOM_METRICS_PREFIX + "ANONYMOUS_USER_SIGN_IN";

      // Waiting Room - Authenticated User
      String WAITING_ROOM_AUTHORIZED_USER_ADMIT = WAITING_ROOM_METRICS_PREFIX + "AUTHORIZED_USER_ADMIT";
      String WAITING_ROOM_AUTHORIZED_USER_DENY = WAITING_ROOM_METRICS_PREFIX + "AUTHORIZED_USER_DENY";

      // Waiting Room - Admin
      String WAITING_ROOM_AUTHORIZED_USER_DENY_ALL = WAITING_ROOM_METRICS_PREFIX + "ADMIN_DENY_ALL";
      String WAITING_ROOM_AUTHORIZED_USER_ADMIT_ALL = WAITING_ROOM_METRICS_PREFIX + "ADMIN_ADMIT_ALL";

      // Guest attendees metrics
      String GUEST_ATTENDEES_REMOVED = "guests_removed";
      String TOTAL_ATTENDEES_REMOVED = "total_removed";

      // Camera choice metrics
      String USER_CHOOSES_CAMERA_WITH_SPEAKER = "UserActionMeetingsEnableVideoWithSpeaker";
      String USER_CHOOSES_CAMERA_WITHOUT_SPEAKER = "UserActionMeetingsEnableVideoOnly";
      String USER_CHOOSES_CAMERA_SKIP = "UserActionMeetingsEnableVideoCancel";
      /**
       * Attribute keys recording whether the camera permission was granted or denied alongside the
       * camera choice events.
       */
      String USER_GRANTS_CAMERA_PERMISSION = "user_grants_camera_permission";
      String USER_DENIES_CAMERA_PERMISSION = "user_denied_camera_permission";
      String USER_ACTION = "user_action";
      String ENABLED = "enabled";

      // User action metrics
      String USER_ACTIONS_FEEDBACK_SCREEN_VIEW = "UserActionMeetingFeedbackScreenView";
      String USER_ACTIONS_MEETINGS_INSTANT_MEETING_ACTION = "UserActionMeetingsInstantMeetingAction";
      String USER_ACTIONS_MEETINGS_JOIN_ACTION = "UserActionMeetingsJoinAction";
      String USER_ACTIONS_MEETINGS_SCREEN_VIEW = "UserActionMeetingsScreenView";
      String USER_ACTIONS_NOTIFICATIONS_JOIN_ACTION = "UserActionNotificationsJoinAction";
      String USER_ACTIONS_NOTIFICATIONS_MESSAGE_ACTION = "UserActionNotificationsMessageAction";
      String USER_ACTIONS_NOTIFICATIONS_MUTE_ACTION = "UserActionNotificationsMuteAction";
      String USER_ACTIONS_NOTIFICATIONS_RUNNING_LATE_ACTION = "UserActionNotificationsRunningLateAction";

      // Push Metrics
      String PUSH_MSG_RECEIVED = "Push Received";
      String PUSH_CONNECT_SUCCESS = "PushConnectSuccess";
      String NUM_WEBSOCKET_UPGRADE_ERROR = "NumWebSocketUpgradeError";
      String NUM_HANDSHAKE_ERROR = "NumHandshakeError";
      String NUM_RETRIES = "NumRetries";
      String NUM_SSL_EXCEPTIONS_ON_HANDSHAKE = "NumSslExceptionsOnHandshake";
      String NUM_SOCKET_CLOSE_ON_UPGRADE = "NumSocketCloseOnUpgrade";
      String NUM_UNRESOLVED_HOST = "NumUnResolvedHostOnHandshake";
      String NUM_GET_PUSH_ENDPOINT_FAILURE = "NumGetPushEndPointFailure";
      String PUSH_DISCONNECT = "PushDisconnect";
      String PUSH_WEBSOCKET_UPGRADE_FAILURE = "PushWebSocketUpgradeFailure";
      /**
       * Capital "Reason" is a different key from REASON ("reason") if keys are compared exactly.
       */
      String PUSH_DISCONNECT_REASON = "Reason";
      String PUSH_DISCONNECTED_TIME = "DisconnectedTime";
      String PUSH_DEVICE_STATE = "push_device_state";
      String PUSH_ID = "push_id";

      // Tracker Related Attributes
      String TRACKER_APP_ORIENTATION = "DeviceOrientation";
      String TRACKER_APP_ORIENTATION_PORTRAIT = "portrait";
      String TRACKER_APP_ORIENTATION_LANDSCAPE = "landscape";
      String TRACKER_ROOTED_DEVICE = "RootedDevice";
      // Tracker module loaded metrics
      String TRACKER_MODULE_LOADED_METRICS_KEY_LOAD_TIME = "load_time";
      String TRACKER_MODULE_LOADED_METRICS_RN_BRIDGE = "MetricsReactNativeBridgeLoaded";
      String TRACKER_MODULE_LOADED_METRICS_CONTACTS_LIST = "MetricsNativeContactsListLoaded";
      String TRACKER_MODULE_LOADED_METRICS_CONTACTS_SEARCH = "MetricsNativeContactsSearchLoaded";
      String TRACKER_MODULE_LOADED_METRICS_PRESENCE_LOADED = "MetricsNativeContactsPresenceLoaded";

      // HTTP attributes
      String HTTP_STATUS = "Status";
      String HTTP_METHOD = "Method";
      String HTTP_URL = "Url";

      // Cellular & Total Data Usage Metrics
      String DATA_USAGE_PREFIX = "DataUsage";
      String DATA_USAGE_DAILY_PREFIX = "DataUsageDaily";
      String DATA_USAGE_AVERAGE_PREFIX = "DataUsageAvg";
      String TOTAL_DOWNLOAD_METRIC_ATTRIBUTE_KEY = "total_download";
      String TOTAL_UPLOAD_METRIC_ATTRIBUTE_KEY = "total_upload";
      String CELLULAR_DOWNLOAD_METRIC_ATTRIBUTE_KEY = "cellular_download";
      String CELLULAR_UPLOAD_METRIC_ATTRIBUTE_KEY = "cellular_upload";
      String TOTAL_METRIC_ATTRIBUTE_KEY = "total";
      String CELLULAR_METRIC_ATTRIBUTE_KEY = "cellular";
      String COUNT_METRIC_ATTRIBUTE_KEY = "count";
      String SECONDS_SINCE_VIDEO_START = "seconds_since_video_start";

      // Failure metrics
      String HTTP_RESPONSE_CODE_5XX = "RESPONSE_CODE_5XX";
      String HTTP_RESPONSE_CODE_4XX = "RESPONSE_CODE_4XX";
      String HTTP_ENDPOINT_V2 = "EndpointV2";

      // User driven Disabled Alerts/Notifications
      String RECONNECTING_ALERT = "reconnecting_alert";
      String RECONNECTING_NOTIFICATION = "reconnecting_notification";

      // DTMF/P2P Metrics
      String DTMF_CREATED = "DTMFCreated";
      String P2P_PHONE_CALL_CREATED = "P2pPhoneCallCreated";

      String CALL_OPTIONS = "call_options";

      String ROOM_ID = "room_id";

      /**
       * Video capture attributes: frame rate cap and frame dimensions.
       */
      String MAX_FPS = "maxFPS";
      String WIDTH = "width";
      String HEIGHT = "height";

      // background blur
      String BACKGROUND_BLUR = "UI_APP_BACKGROUND_BLUR";
      String BACKGROUND_BLUR_STRENGTH = "background_blur_strength";
    }
  }

  /**
   * Resolves the singleton component from the application behind the context, so any Context of
   * the app gives the same component. Whether repeated calls return one shared object depends on
   * how the binding is scoped in its Hilt module. Calls made before Hilt has set up the
   * application component fail inside EntryPointAccessors.
   */
  public static Interface getInstance(final Context context) {
    HiltEntryPoint hiltEntryPoint = EntryPointAccessors.fromApplication(context, HiltEntryPoint.class);
    return hiltEntryPoint.analytics();
  }

  /**
   * Resolves the analytics object again through getInstance and calls its destroy. A later
   * getInstance call returns whatever the binding yields then, so state after destroy is up to the
   * implementation.
   */
  public static void destroy(final Context context) {
    getInstance(context).destroy();
  }

  /**
   * Unlike getInstance, this goes through LibraryManager, keyed by the Analytics.Interface class,
   * the context and a namespace string, and returns a long handle rather than a Java object.
   */
  public static long getNativeInstanceHandle(final Context context, String namespace) {
    return LibraryManager.getInstance().getNativeImplementation(Analytics.Interface.class, context, namespace);
  }

  /**
   * Logs metricName with a single count attribute: 1 when successValue is true and 0 when it is
   * false. For example, logEventSuccess(ctx, "X", false) logs "X" with {"count": 0}. The XDict is
   * passed straight into logEvent's HashMap<Object, Object> parameter.
   */
  public static void logEventSuccess(Context context, String metricName, boolean successValue) {
    XDict attributes = new XDict(Analytics.Interface.Event.COUNT_METRIC_ATTRIBUTE_KEY, successValue ? 1 : 0);
    Analytics.getInstance(context).logEvent(metricName, attributes);
  }

  /**
   * Hilt entry point that lets code outside injected classes read the Analytics.Interface binding
   * from the singleton component. Hilt needs some module to bind Analytics.Interface in
   * SingletonComponent, or the component fails to build. The interface is package-private, so only
   * this package's getInstance uses it.
   */
  @EntryPoint
  @InstallIn(SingletonComponent.class)
  interface HiltEntryPoint {
    Analytics.Interface analytics();
  }
}
