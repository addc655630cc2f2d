/*
 * Wraps the MeetingsClient SDK behind a lazily created singleton and a static mode flag.
 * initializeMeetingsClient has to run first. It configures the SDK, registers an event delegate
 * whose handlers do nothing, and moves the mode from NOT_INITIALIZED to AUTHENTICATED. Each join
 * method builds a token-bearing runnable from APIAuthenticationManager and schedules it with the
 * caller's callback. Its action hands the SDK a CallbackHandler whose onResult converts the
 * returned Meeting into a WTMeeting for that callback. The destroy methods drop the singleton and
 * reset the mode, but each acts only when the mode is the one it expects.
 */
package com.rentera.client.module.app;

import android.content.Context;

import com.amazon.worktalk.ChimeClient;
import com.amazon.worktalk.meeting.MeetingsClient;
import com.amazon.worktalk.meeting.MeetingsClientEventHandler;
import com.amazon.worktalk.meeting.models.Meeting;
import com.amazon.worktalk.messaging.JuggernautClient;
import com.rentera.client.XLog;
import com.rentera.client.models.SSOSession;
import com.rentera.client.models.worktalkmeetings.WTMeeting;
import com.rentera.idiom.XAsyncCallback;

/**
 * Client wrapper around the MeetingsClient SDK
 *
 */
public class WorkTalkMeetingsClient
{
    /**
     * Log tag for every log call here, including those made by the nested CallbackHandler.
     */
    public static final String TAG = WorkTalkMeetingsClient.class.getSimpleName();
    private static WorkTalkMeetingsClient instance;
    private Context context;

    /**
     * Static, so it outlives the singleton being cleared. initializeMeetingsClient proceeds only
     * from NOT_INITIALIZED, and each destroy method proceeds only from its own mode.
     */
    private static MeetingsClientMode sMeetingsClientMode = MeetingsClientMode.NOT_INITIALIZED;

    /**
     * The context of the first call is kept. For example, a first call with context A stores A,
     * and a later call with context B returns that same wrapper still holding A.
     */
    public static synchronized WorkTalkMeetingsClient getInstance(Context context)
    {
        if ( instance == null ) {
            instance = new WorkTalkMeetingsClient(context);
        }
        return instance;
    }

    /**
     * Never creates a wrapper, so it returns null before the first getInstance and again after a
     * successful destroy call.
     */
    public static synchronized WorkTalkMeetingsClient tryInstance()
    {
        return instance;
    }

    /**
     * In any mode other than ANONYMOUS it logs an error and returns, leaving the instance and mode
     * untouched. The new RuntimeException is logged only to capture the caller's stack. After a
     * successful run, the next getInstance builds a fresh wrapper.
     */
    public synchronized void destroyAnonymousSignalFromChimeClient() {
        if (sMeetingsClientMode != MeetingsClientMode.ANONYMOUS) {
            XLog.e(TAG, String.format("MeetingsClient SDK is not initialized to Anonymous. Is currently %s", sMeetingsClientMode), new RuntimeException());
            return;
        }
        if (instance != null) {
            instance = null;
        }

        sMeetingsClientMode = MeetingsClientMode.NOT_INITIALIZED;
        XLog.i(TAG, "Meetings Client mode set to NOT_INITIALIZED on destroyAnonymousSignalFromChimeClient");
    }

    /**
     * Same pattern as the anonymous variant, but it proceeds only from AUTHENTICATED. From
     * NOT_INITIALIZED or ANONYMOUS it only logs.
     */
    public synchronized void destroySignalFromChimeClient() {
        if (sMeetingsClientMode != MeetingsClientMode.AUTHENTICATED) {
            XLog.e(TAG, String.format("MeetingsClient SDK is not initialized to authenticated user. Is currently %s", sMeetingsClientMode), new RuntimeException());
            return;
        }

        if (instance != null) {
            instance = null;
        }

        sMeetingsClientMode = MeetingsClientMode.NOT_INITIALIZED;
        XLog.i(TAG, "Meetings Client mode set to NOT_INITIALIZED on destroySignalFromChimeClient");
    }

    /**
     * Static, so it needs no wrapper instance. A second call after a successful init is rejected
     * by the mode check and only logs an error.
     */
    public static void initializeMeetingsClient(Context context, SSOSession session, JuggernautClient jgClient) {

        if (sMeetingsClientMode != MeetingsClientMode.NOT_INITIALIZED) {
            XLog.e(TAG, String.format("MeetingsClient SDK should not be initialized. Is currently %s", sMeetingsClientMode), new RuntimeException());
            return;
        }

        XLog.i(TAG, "Initializing MeetingsClient.");
        MeetingsClient.Config.Builder meetingsClientConfig = new MeetingsClient.Config.Builder();
        meetingsClientConfig.setConfigSize(0);
        MeetingsClient.Config config = meetingsClientConfig.build();

        // Set a delegate to receive notifications for MeetingsClient events. These are currently empty delegates.
        MeetingsClientEventHandler meetingsClientEventHandler = MeetingsClientEventHandler.getInstance(context);
        // The delegate is a singleton, so every registration passes the same object, and its
        // context is the one from its first creation.
        meetingsClientEventHandler.setDelegate(MeetingsClientEventHandlerDelegate.getInstance(context));

        // Initialize MeetingsClient with Juggernaut Client
        int ret = MeetingsClient.getInstance().init(ChimeClient.getInstance(), config, jgClient, meetingsClientEventHandler);
        // The init return code is logged. The mode becomes AUTHENTICATED only when init succeeds.
        XLog.i(TAG, String.format("MeetingsClient int code is: %d", ret));
        // On failure the mode stays NOT_INITIALIZED, so a later call can try init again.
        if (ret != MeetingsClient.Result.CHIME_ERROR_OK.nativeOrdinal) {
            XLog.e(TAG, String.format("MeetingsClient SDK init failed with code %d", ret));
            return;
        }

        sMeetingsClientMode = MeetingsClientMode.AUTHENTICATED;
    }

    // Enum for defining the mode of the MeetingsClient
    private enum MeetingsClientMode {
        NOT_INITIALIZED,
        ANONYMOUS,
        AUTHENTICATED,
    }

    /**
     * Both event handlers ignore their arguments, so SDK upgrade and meeting-status events have no
     * effect here.
     */
    private static class MeetingsClientEventHandlerDelegate implements MeetingsClientEventHandler.Delegate {

        private static MeetingsClientEventHandlerDelegate instance;
        private Context context;

        /**
         * Lazily created like the outer singleton. A context passed after the first creation is
         * ignored.
         */
        private static MeetingsClientEventHandlerDelegate getInstance(Context context) {
            if (instance == null) {
                instance = new MeetingsClientEventHandlerDelegate(context);
            }
            return instance;
        }

        private MeetingsClientEventHandlerDelegate(Context context) {
            // Holding the application context rather than the given one keeps this long-lived
            // singleton from retaining a shorter-lived context such as an Activity.
            this.context = context.getApplicationContext();
        }

        @Override
        public void onUpgradeRequiredEvent(int x, String y) {}

        @Override
        public void onMeetingStatusEvent(int x, String y) {}
    }

    /**
     * Fields of the push payload
     */
    public static final class PushPayloadFields {
        /**
         * String keys for push payload fields, published as constants for other code. Nothing in
         * this class reads them.
         */
        public static final String PROFILE_FULL_NAME = "FullName";
        public static final String PROFILE_DISPLAY_NAME = "DisplayName";
        public static final String PROFILE_EMAIL = "Email";
        public static final String ROOM_NAME = "Name";
        public static final String MESSAGE_CONTENT = "Content";
    }

    /**
     * Public device-state strings, not referenced elsewhere in this class.
     */
    public static final String DEVICE_STATE_ACTIVE = "active";
    public static final String DEVICE_STATE_BACKGROUND = "background";

    /**
     * Private constructor
     */
    private WorkTalkMeetingsClient(Context context)
    {
        // Any construction makes the new object the singleton. getInstance then assigns the same
        // object again.
        instance = this;
        // Stored as given, not as the application context. The join methods use it to reach
        // APIAuthenticationManager.
        this.context = context;
    }

    /**
     * Handler for MeetingsClient results and errors
     *
     * @param <TargetType>
     * @param <SourceType>
     */
    public abstract class CallbackHandler<TargetType,SourceType> extends MeetingsClient.CallbackHandler
    {
        /**
         * Fixed at construction. The join methods pass null for scope and ephemeralInstance, and
         * the enclosing RunnableWithToken as requestRunnable.
         */
        private final Object scope;
        private final TargetType ephemeralInstance;
        private final XAsyncCallback<TargetType> callee;
        private final APIAuthenticationManager.RunnableWithToken requestRunnable;

        /**
         * False unless the five-argument constructor is called with true. The four-argument
         * constructor passes false.
         */
        private final boolean hideResult;

        /**
         * Both constructors are private, so handlers are created only inside
         * WorkTalkMeetingsClient. Because the class is inner, each handler also needs an outer
         * wrapper instance.
         */
        private CallbackHandler(APIAuthenticationManager.RunnableWithToken requestRunnable, TargetType ephemeralInstance, Object scope, XAsyncCallback<TargetType> callee)
        {
            this(requestRunnable, ephemeralInstance, scope, false, callee);
        }

        private CallbackHandler(APIAuthenticationManager.RunnableWithToken requestRunnable, TargetType ephemeralInstance, Object scope, boolean hideResult, XAsyncCallback<TargetType> callee)
        {
            this.ephemeralInstance = ephemeralInstance;
            this.scope = scope;
            this.callee = callee;
            this.requestRunnable = requestRunnable;
            this.hideResult = hideResult;

            // The RuntimeException carries the creating call's stack into the debug log and is not
            // thrown.
            XLog.d(TAG, String.format("Callback Handler created %s", this), new RuntimeException());
        }


        /**
         * requestId appears only in the log. The result code and message pass unchanged to callee,
         * and a null callee makes this a log-only call.
         */
        protected void error(String requestId, int resultCode, String errorMessage)
        {
            XLog.i(TAG, String.format("error being called:\n      Handler: %s\n  Retry Token: %s\n  Result Code: %d\nError Message: %s", this, requestId, resultCode, errorMessage));

            if (callee != null) {
                callee.error(resultCode, errorMessage);
            }

        }

        /**
         * Same as the other error method, but the length value is also forwarded to callee.
         */
        protected void error(String requestId, int resultCode, int length, String errorMessage)
        {
            XLog.i(TAG, String.format("error being called:\n      Handler: %s\n  Retry Token: %s\n  Result Code: %d\nError Message: %s", this, requestId, resultCode, errorMessage));

            if (callee != null) {
                callee.error(resultCode, length, errorMessage);
            }
        }

        @Override
        public void onResult(Object object, String requestId, int resultCode, String requestName) {
            // Only two result codes reach the callee: upgrade-required goes to error, and OK goes
            // to ok with the SDK object converted to TargetType. Any other code goes to error.
            // Unlike the error methods, callee is not checked for null here.
            if (resultCode == MeetingsClient.Result.CHIME_ERROR_CLIENT_UPGRADE_REQUIRED.nativeOrdinal) {
                XLog.e(TAG, "Force upgrade required");
                callee.error(MeetingsClient.Result.CHIME_ERROR_CLIENT_UPGRADE_REQUIRED.nativeOrdinal, "Force upgrade required");
            }
            else if (resultCode == MeetingsClient.Result.CHIME_ERROR_OK.nativeOrdinal) {
                // The cast is unchecked because of erasure. For the join handlers, the real type
                // check happens when the object enters convert and must be a Meeting.
                callee.ok(convert((SourceType) object));
            }
            else {
                // The message names the request. For example, requestName "join" with code 5
                // yields "join failed with error 5".
                callee.error(resultCode, String.format("%s failed with error %d", requestName, resultCode));
            }
        }

        /**
         * Subclasses map the SDK object into the caller's type. It is called only on the OK branch
         * of onResult.
         */
        protected abstract TargetType convert(SourceType source);
    }

    /**
     * Returns at once. The SDK's outcome reaches callee later through cb's onResult, as ok with a
     * WTMeeting or as error with a code.
     */
    public void joinMeetingAsyncWithMeetingId(final String meetingId, final XAsyncCallback<WTMeeting> callee)
    {
        APIAuthenticationManager.getInstance(context).new RunnableWithToken()
        {
            @Override
            protected void action()
            {
                CallbackHandler<WTMeeting, Meeting> cb = new CallbackHandler<WTMeeting, Meeting>(this, null, null, callee)
                {

                    @Override
                    protected WTMeeting convert(Meeting object)
                    {
                        // Each join handler wraps the SDK Meeting in a new WTMeeting before it
                        // reaches callee.
                        return new WTMeeting(object);
                    }
                };
                int result = MeetingsClient.Result.CHIME_ERROR_OK.nativeOrdinal;
                // cb carries the outcome for this request, so each call gets its own handler and
                // callee.
                MeetingsClient.getInstance().joinMeetingAsyncWithMeetingId(meetingId, cb);
                if (result != MeetingsClient.Result.CHIME_ERROR_OK.nativeOrdinal) {
                    callee.error(result, String.format("joinMeetingAsyncWithMeetingId failed with error %d", result));
                }
            }

        }.schedule(callee);
    }

    /**
     * Same flow as the meeting-id join, but the SDK looks the meeting up by passcode.
     */
    public void joinMeetingAsyncWithPasscode(final String passcode, final XAsyncCallback<WTMeeting> callee)
    {
        APIAuthenticationManager.getInstance(context).new RunnableWithToken()
        {
            @Override
            protected void action()
            {
                CallbackHandler<WTMeeting, Meeting> cb = new CallbackHandler<WTMeeting, Meeting>(this, null, null, callee)
                {

                    @Override
                    protected WTMeeting convert(Meeting object)
                    {
                        return new WTMeeting(object);
                    }
                };
                int result = MeetingsClient.Result.CHIME_ERROR_OK.nativeOrdinal;
                MeetingsClient.getInstance().joinMeetingAsyncWithPasscode(passcode, cb);
                if (result != MeetingsClient.Result.CHIME_ERROR_OK.nativeOrdinal) {
                    callee.error(result, String.format("joinMeetingAsyncWithMeetingId failed with error %d", result));
                }
            }

        }.schedule(callee);
    }

    /**
     * Passes the attendee name, device id and platform straight to the SDK. It neither checks nor
     * changes the mode flag.
     */
    public void joinMeetingAsyncAnonymous(final String passcode, final String attendeeName, final String xswtDeviceId, final String xswtDevicePlatform, final XAsyncCallback<WTMeeting> callee)
    {
        APIAuthenticationManager.getInstance(context).new RunnableWithToken()
        {
            @Override
            protected void action()
            {
                CallbackHandler<WTMeeting, Meeting> cb = new CallbackHandler<WTMeeting, Meeting>(this, null, null, callee)
                {

                    @Override
                    protected WTMeeting convert(Meeting object)
                    {
                        return new WTMeeting(object);
                    }
                };
                int result = MeetingsClient.Result.CHIME_ERROR_OK.nativeOrdinal;
                MeetingsClient.getInstance().joinMeetingAsyncAnonymous(passcode, attendeeName, xswtDeviceId, xswtDevicePlatform, cb);
                if (result != MeetingsClient.Result.CHIME_ERROR_OK.nativeOrdinal) {
                    callee.error(result, String.format("joinMeetingAsyncWithMeetingId failed with error %d", result));
                }
            }

        }.schedule(callee);
    }
}
