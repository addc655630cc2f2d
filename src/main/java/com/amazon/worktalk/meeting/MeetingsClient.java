package com.amazon.worktalk.meeting;

import com.amazon.worktalk.ChimeClient;
import com.amazon.worktalk.messaging.JuggernautClient;
import com.amazon.worktalk.util.ManagedCharset;
import com.amazon.worktalk.util.NativeEnum;

/**
 * The MeetingsClient class is the primary reference point for
 * performing meetings operations.
 *
 * Meeting join operations are asynchronous.
 *
 * Callers are responsible for initializing MeetingsClient by calling
 * <code>init(...)</code> prior to using the client.
 *
 * All public instance methods are synchronized on this object and may block
 * the caller.
 *
 */
public class MeetingsClient {

    /**
     * Private so that getInstance is the only way to obtain a MeetingsClient.
     */
    private MeetingsClient() {}

    /**
     * `nativePeerHandle` is the "ptr-sized int" peer pointer to the C++
     * counterpart of this logical object.
     * A 0 value means there is no peer (or the peer has been closed).
     */
    public long nativePeerHandle;

    /**
     * Returned when the client has not been initialized.
     */
    public static final int NOT_INITIALIZED = -1;
    /**
     * Returned by init when nativePeerHandle is already nonzero. Both sentinels are negative, so
     * they cannot be confused with a Result code, which is always zero or positive.
     */
    public static final int ALREADY_INITIALIZED = -2;
    public static final String NOT_INITIALIZED_MSG = "<NOT INITIALIZED>";

    // Stores the client instance
    private static MeetingsClient instance;

    /**
     * Results codes returned by worktalk api
     */
    public enum Result implements NativeEnum.Interface {
		/**
		 * The numbers, not the declaration order, are what cross into native code. For example,
		 * CHIME_ERROR_GLOBAL_ERRORS_END has ordinal() 16 but native value 199.
		 */
		CHIME_ERROR_OK(0),
		CHIME_ERROR_FAILED(1),
		CHIME_ERROR_NOT_IMPLEMENTED(2),
		CHIME_ERROR_INVALID_ARGUMENT(3),
		CHIME_ERROR_NULL_HANDLE(4),
		CHIME_ERROR_CLIENT_UNINITIALIZED(5),
		CHIME_ERROR_NULL_CALLBACK(6),
		CHIME_ERROR_INVALID_ARGUMENT_JUGGERNAUT_REQUIRED(7),
		CHIME_ERROR_INVALID_ARGUMENT_CLIENT_CONFIG_REQUIRED(8),
		CHIME_ERROR_INVALID_ARGUMENT_CLIENT_CONFIG_HAS_INVALID_END_MARKER(9),
		CHIME_ERROR_INVALID_ARGUMENT_DEVICE_CHANNEL_REQUIRED(10),
		CHIME_ERROR_INVALID_ARGUMENT_PROFILE_ID_REQUIRED(11),
		CHIME_ERROR_INVALID_ARGUMENT_MESSAGING_ENDPOINT_REQUIRED(12),
		CHIME_ERROR_INVALID_ARGUMENT_TOKEN_REQUIRED(13),
		CHIME_ERROR_INVALID_ARGUMENT_INSTRUMENTATION_CLIENT_REQUIRED(14),
		CHIME_ERROR_SSL_VERIFICATION_REQUIRED(15),
		CHIME_ERROR_GLOBAL_ERRORS_END(199),
		CHIME_ERROR_INVALID_SESSION_TOKEN(300),
		CHIME_ERROR_AUTHORIZATION(301),
		CHIME_ERROR_CLIENT_UPGRADE_REQUIRED(302),
		CHIME_ERROR_CORE_INCOMPLETE_SIGNATURE(499),
		CHIME_ERROR_CORE_INTERNAL_FAILURE(500),
		CHIME_ERROR_CORE_INVALID_ACTION(501),
		CHIME_ERROR_CORE_INVALID_CLIENT_TOKEN_ID(502),
		CHIME_ERROR_CORE_INVALID_PARAMETER_COMBINATION(503),
		CHIME_ERROR_CORE_INVALID_QUERY_PARAMETER(504),
		CHIME_ERROR_CORE_INVALID_PARAMETER_VALUE(505),
		CHIME_ERROR_CORE_REQUIRED_ACTION(506),
		CHIME_ERROR_CORE_REQUIRED_AUTHENTICATION_TOKEN(507),
		CHIME_ERROR_CORE_REQUIRED_PARAMETER(508),
		CHIME_ERROR_CORE_OPT_IN_REQUIRED(509),
		CHIME_ERROR_CORE_REQUEST_EXPIRED(510),
		CHIME_ERROR_CORE_SERVICE_UNAVAILABLE(511),
		CHIME_ERROR_CORE_THROTTLING(512),
		CHIME_ERROR_CORE_VALIDATION(513),
		CHIME_ERROR_CORE_ACCESS_DENIED(514),
		CHIME_ERROR_CORE_RESOURCE_NOT_FOUND(515),
		CHIME_ERROR_CORE_UNRECOGNIZED_CLIENT(516),
		CHIME_ERROR_CORE_MALFORMED_QUERY_STRING(517),
		CHIME_ERROR_CORE_NETWORK_CONNECTION(518),
		CHIME_ERROR_SERVICE_BAD_REQUEST(519),
		CHIME_ERROR_SERVICE_FORBIDDEN(520),
		CHIME_ERROR_SERVICE_NOT_FOUND(521),
		CHIME_ERROR_SERVICE_PAY_LOAD_TOO_LARGE(522),
		CHIME_ERROR_SERVICE_RESOURCE_ALREADY_EXISTS(523),
		CHIME_ERROR_SERVICE_UNAUTHORIZED(524),
		CHIME_ERROR_SERVICE_COMMON_LAST_RESERVED(999),
		CHIME_MESSAGING_ERROR_START(1000),
		/**
		 * MEETINGS_ERROR_START and MEETINGS_ERROR_UPGRADE_HANDLER_REQUIRED share the value 2000,
		 * so a lookup by native value finds two constants for it.
		 */
		CHIME_MEETINGS_ERROR_START(2000),
		CHIME_MEETINGS_ERROR_UPGRADE_HANDLER_REQUIRED(2000),
		CHIME_MEETINGS_CALLBACK_REQUIRED(2001),
		CHIME_MEETINGS_JOIN_PARAMS_REQUIRED(2002),
		CHIME_MEETINGS_MEETING_ID_REQUIRED(2003),
		CHIME_MEETINGS_PASSCODE_REQUIRED(2004),
		CHIME_MEETINGS_CALLBACKS_REQUIRED(2005),
		CHIME_ERROR_UTIL_SRV_RECORD_QUERY_ERROR(3000),
		CHIME_ERROR_UTIL_SRV_RESOURCE_RECORD_PROCESS_ERROR(3001),
		CHIME_ERROR_UTIL_SRV_RECORD_NO_RESULTS(3002);

		/**
		 * This value must match the native code for the same result. Reading ordinal() instead
		 * would give a different number for every constant from 199 on.
		 */
		public final int nativeOrdinal;
		private Result(int no) { this.nativeOrdinal = no; }
		@Override public int getNativeValue() { return this.nativeOrdinal; }
    }

    /**
     * Settings handed to the native init as they are. Java does no range checking on size.
     */
    public static class Config {

        public final int size;

        private Config(int size) {
            this.size = size;
        }

        public static class Builder {

            private int size;

            /**
             * Any int is accepted, including zero and negatives.
             */
            public Builder setConfigSize(int size) {
                this.size = size;
                return this;
            }


            /**
             * If setConfigSize was never called, size is 0.
             */
            public Config build() {
                return new Config(size);
            }

        }
    }

    /**
     * Primary, asynchronous result callback.
     *
     * The byte[] variants convert their arguments to Strings and forward to
     * {@link #onResult(Object, String, int, String)}.
     *
     */
    public static abstract class CallbackHandler {

        /**
         * @param userContext is passed through from the user given initial value of the asynchronous call
         * @param id is the id of the newly created entity
         * @param result is a Result code
         * @param msg could be empty, though it's almost never null.
         */
        public abstract void onResult(Object userContext, String id, int result, String msg);

        /**
         * This variation of onResult(...) converts the UTF-8 byte arrays to Strings
         * before forwarding to the String variant.
         *
         * @param userContext is passed through from the user given initial value of the asynchronous call
         * @param id is the id of the newly created entity
         * @param result is a Result code
         * @param msg could be empty, though it's almost never null.
         */
        public void onResult(Object userContext, byte[] id, int result, byte[] msg) {
            // Subclasses only need to override the String variant, because both byte[] overloads
            // decode UTF-8 and route to it.
            onResult(userContext,
                    ManagedCharset.stringFromUTF8Bytes(id),
                    result,
                    ManagedCharset.stringFromUTF8Bytes(msg));
        }

        /**
         * Variant without an id; forwards with a null id.
         *
         * @param userContext is passed through from the user given initial value of the asynchronous call
         * @param result is a Result code
         * @param msg could be empty, though it's almost never null
         */
        public void onResult(Object userContext, int result, byte[] msg) {
            // The id is always null here, so an onResult implementation must not assume a non-null
            // id.
            onResult(userContext, null, result, ManagedCharset.stringFromUTF8Bytes(msg));
        }
    }

    /**
     * Synchronized singleton accessor method.
     *
     * This object does not have its own publicly available constructor. Instead, this static method
     * provides access to the static instance.
     *
     * @return the MeetingsClient.
     */
    public static synchronized MeetingsClient getInstance() {
        // Synchronizing on the class keeps two threads from each creating an instance.
        if (instance == null) {
            instance = new MeetingsClient();
        }
        return instance;
    }

    /**
     * Synchronized reset method.
     *
     * Used to clear out any existing instance of MeetingsClient, via destroy().
     */
    public static synchronized void destroyInstance() {
        if (instance != null) {
            // The instance is kept after destroy, so getInstance returns the same object later.
            // init can set it up again only if nativePeerHandle reads 0. The class lock is taken
            // first and then the instance lock inside destroy.
            instance.destroy();
        }
    }

    /**
     * Initializes the meetings client with the given ChimeClient, Config and JuggernautClient.
     *
     * Returns ALREADY_INITIALIZED if the client has already been initialized.
     *
     * @param eventHandler a meetings event handler for event callbacks
     */
    public synchronized int init(ChimeClient chimeClient, Config config, JuggernautClient juggernautClient, MeetingsClientEventHandler eventHandler) {
        // A nonzero handle means a native peer already exists; this check stops a second one from
        // being created. Any other return value comes from the native init.
        if(nativePeerHandle != 0) { return ALREADY_INITIALIZED; }
        return _init(chimeClient, config, juggernautClient, eventHandler);
    }

    /**
     * Idempotent method to release the native resources
     * associated with this MeetingsClient.
     *
     */
    public synchronized void destroy() {
        // A zero handle means there is nothing to release, so repeated calls do nothing.
        if(nativePeerHandle == 0) { return; }
        _destroy();
    }

    /**
     * Join the meeting associated with the meeting Id.
     * The given callback is invoked when the call completes.
     *
     * @param meetingId Meeting Id
     * @param callbackHandler CallbackHandler to be invoked when the method call with this meetingId completes.
     */
    public synchronized int joinMeetingAsyncWithMeetingId(String meetingId, CallbackHandler callbackHandler) {
        // Returns NOT_INITIALIZED without touching native code. Because the method is
        // synchronized, destroy cannot run between this check and the native call.
        if(nativePeerHandle == 0) { return NOT_INITIALIZED; }
        // Strings are passed to native code as UTF-8 bytes. The return value comes from native
        // code.
        return _joinMeetingAsyncWithMeetingId(
            ManagedCharset.utf8BytesFromString(meetingId),
            callbackHandler
        );
    }

    /**
     * Join the meeting associated with the passcode.
     * The given callback is invoked when the call completes.
     *
     * @param passcode Meeting Passcode
     * @param callbackHandler CallbackHandler to be invoked when the method call with this passcode completes.
     */
    public synchronized int joinMeetingAsyncWithPasscode(String passcode, CallbackHandler callbackHandler) {
        // Same guard and UTF-8 conversion as the meeting-id join.
        if(nativePeerHandle == 0) { return NOT_INITIALIZED; }
        return _joinMeetingAsyncWithPasscode(
                ManagedCharset.utf8BytesFromString(passcode),
                callbackHandler
        );
    }

    /**
     * Join a meeting anonymously with the given parameters.
     * The given callback is invoked when the call completes.
     *
     * @param meetingid Meeting ID
     * @param meetingPin meeting pin for the meeting
     * @param displayName The name to display for this attendee
     * @param baseUrl base URL for this attendee
     * @param callbackHandler CallbackHandler to be invoked when the method call completes.
     */
    public synchronized int joinMeetingAsyncAnonymous(String meetingid, String meetingPin, String displayName, String baseUrl, CallbackHandler callbackHandler) {
        // Each of the four strings is converted separately before the native call.
        if(nativePeerHandle == 0) { return NOT_INITIALIZED; }
        return _joinMeetingAsyncAnonymous(
            ManagedCharset.utf8BytesFromString(meetingid),
            ManagedCharset.utf8BytesFromString(meetingPin),
            ManagedCharset.utf8BytesFromString(displayName),
            ManagedCharset.utf8BytesFromString(baseUrl),
            callbackHandler
        );
    }

    /// Native methods

    private native int _init(ChimeClient chimeClient, Config config, JuggernautClient juggernautClient, MeetingsClientEventHandler eventHandler);

    /**
     * The public wrappers call these natives only while holding this object's lock and with a
     * nonzero nativePeerHandle.
     */
    private native void _destroy();

    private native int _joinMeetingAsyncWithMeetingId(byte[] meetingId, CallbackHandler callbackHandler);
    private native int _joinMeetingAsyncWithPasscode(byte[] passcode, CallbackHandler callbackHandler);
    private native int _joinMeetingAsyncAnonymous(byte[] meetingid, byte[] meetingPin, byte[] displayName, byte[] baseUrl, CallbackHandler callbackHandler);
}
