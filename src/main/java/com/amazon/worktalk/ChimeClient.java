/*
 * Converts client settings into a Config of UTF-8 byte arrays and primitives, keeps one
 * process-wide ChimeClient, and forwards its lifecycle calls to native methods. A caller gets the
 * object from getInstance, passes init a Config built with Config.Builder together with a
 * JuggernautClient and a ChimeClientEventHandler, may then call setSessionToken, and ends with
 * destroy or destroyInstance. Every public instance method is synchronized on the object and
 * checks nativePeerHandle first, treating 0 as not initialized, so each native method is reached
 * only in the matching state. Guard failures come back as negative constants, while Result names
 * the numeric codes used on the native side.
 */
package com.amazon.worktalk;

import com.amazon.worktalk.meeting.MeetingsClient;
import com.amazon.worktalk.messaging.JuggernautClient;
import com.amazon.worktalk.messaging.MessagingClient;
import com.amazon.worktalk.util.ManagedCharset;
import com.amazon.worktalk.util.NativeEnum;

public class ChimeClient {

    /**
     * Zero means no native peer, and init, destroy and setSessionToken all branch on it. The Java
     * code in this class never writes it after this initializer, so a nonzero value has to be
     * stored from outside these Java methods, and destroy does not reset it on the Java side.
     */
    public long nativePeerHandle = 0;

    /**
     * Both guard results are negative, so they stay apart from every Result nativeOrdinal, all of
     * which lie between 0 and 3002; init returns -2 when the handle is already nonzero and
     * setSessionToken returns -1 when it is zero.
     */
    public static final int NOT_INITIALIZED = -1;
    public static final int ALREADY_INITIALIZED = -2;
    public static final String NOT_INITIALIZED_MSG = "<NOT INITIALIZED>";

    /**
     * Settings passed to the native init, with every field final and public, text values held as
     * byte arrays and the rest as primitives; the private constructor means instances come only
     * from Builder.build.
     */
    public static class Config {
        public final byte[] userAgent;
        public final byte[] scheme;
        public final byte[] endpoint;
        public final int proxyPort;
        public final byte[] proxyHost;
        public final byte[] proxyUserName;
        public final byte[] proxyPassword;
        public final byte[] token;
        public final byte[] profileId;
        public final byte[] profileChannel;
        public final byte[] profilePresenceChannel;
        public final byte[] deviceId;
        public final byte[] deviceChannel;
        public final int maxConnections;
        public final long requestTimeout;
        public final long connectTimeout;
        public final boolean verifySSL;
        public final byte[] caFile;
        public final boolean followRedirects;
        public final int maxRetries;
        public final boolean restrictLogging;
        public final long instrumentationHandle;
        public final byte[] serviceConfiguration;
        public final boolean sendLowLevelMetrics;

        /**
         * Stores each argument as given, so a Config shares its arrays with the Builder that built
         * it rather than holding copies.
         */
        private Config(final byte[] userAgent,
                       final byte[] scheme,
                       final byte[] endpoint,
                       final int proxyPort,
                       final byte[] proxyHost,
                       final byte[] proxyUserName,
                       final byte[] proxyPassword,
                       final byte[] token,
                       final byte[] profileId,
                       final byte[] profileChannel,
                       final byte[] profilePresenceChannel,
                       final byte[] deviceId,
                       final byte[] deviceChannel,
                       final int maxConnections,
                       final long requestTimeout,
                       final long connectTimeout,
                       final boolean verifySSL,
                       final byte[] caFile,
                       final boolean followRedirects,
                       final int maxRetries,
                       final boolean restrictLogging,
                       final long instrumentationHandle,
                       final byte[] serviceConfiguration,
                       final boolean sendLowLevelMetrics)
        {
            this.userAgent = userAgent;
            this.scheme = scheme;
            this.endpoint = endpoint;
            this.proxyPort = proxyPort;
            this.proxyHost = proxyHost;
            this.proxyUserName = proxyUserName;
            this.proxyPassword = proxyPassword;
            this.token = token;
            this.profileId = profileId;
            this.profileChannel = profileChannel;
            this.profilePresenceChannel = profilePresenceChannel;
            this.deviceId = deviceId;
            this.deviceChannel = deviceChannel;
            this.maxConnections = maxConnections;
            this.requestTimeout = requestTimeout;
            this.connectTimeout = connectTimeout;
            this.verifySSL = verifySSL;
            this.caFile = caFile;
            this.followRedirects = followRedirects;
            this.maxRetries = maxRetries;
            this.restrictLogging = restrictLogging;
            this.instrumentationHandle = instrumentationHandle;
            this.serviceConfiguration = serviceConfiguration;
            this.sendLowLevelMetrics = sendLowLevelMetrics;
        }

        /**
         * Mutable collector for Config values in which each setter returns the same Builder for
         * chaining. A field whose setter is never called keeps its Java default, null for arrays,
         * 0 for numbers and false for flags, and build passes it on unchanged; for example a
         * Builder with only setEndpoint called yields a Config with verifySSL false and maxRetries
         * 0.
         */
        public static class Builder {
            private byte[] userAgent;
            private byte[] scheme;
            private byte[] endpoint;
            private int proxyPort;
            private byte[] proxyHost;
            private byte[] proxyUserName;
            private byte[] proxyPassword;
            private byte[] token;
            private byte[] profileId;
            private byte[] profileChannel;
            private byte[] profilePresenceChannel;
            private byte[] deviceId;
            private byte[] deviceChannel;
            private int maxConnections;
            private long requestTimeout;
            private long connectTimeout;
            private boolean verifySSL;
            private byte[] caFile;
            private boolean followRedirects;
            private int maxRetries;
            private boolean restrictLogging;
            private long instrumentationHandle;
            private byte[] serviceConfiguration;
            private boolean sendLowLevelMetrics;

            /**
             * May be called more than once, each call making a new Config from the current values;
             * later setter calls leave an already built Config unchanged because its fields are
             * final and the setters replace array references instead of writing into the arrays.
             */
            public Config build()
            {
                return new Config(userAgent, scheme, endpoint, proxyPort, proxyHost, proxyUserName, proxyPassword, token,
                        profileId, profileChannel, profilePresenceChannel, deviceId, deviceChannel, maxConnections,
                        requestTimeout, connectTimeout, verifySSL, caFile, followRedirects, maxRetries, restrictLogging,
                        instrumentationHandle, serviceConfiguration, sendLowLevelMetrics);
            }

            /**
             * Every text setter encodes through ManagedCharset.utf8BytesFromString at call time,
             * so only the encoded bytes are stored and the String itself is not kept.
             */
            public Builder setUserAgent(final String userAgent)
            {
                this.userAgent = ManagedCharset.utf8BytesFromString(userAgent);
                return this;
            }

            public Builder setScheme(final String scheme)
            {
                this.scheme = ManagedCharset.utf8BytesFromString(scheme);
                return this;
            }

            public Builder setEndpoint(final String endpoint)
            {
                this.endpoint = ManagedCharset.utf8BytesFromString(endpoint);
                return this;
            }

            /**
             * Numeric and flag setters store the value as given, with no range check in Java on
             * ports, counts or timeouts.
             */
            public Builder setProxyPort(final int proxyPort)
            {
                this.proxyPort = proxyPort;
                return this;
            }

            public Builder setProxyHost(final String proxyHost)
            {
                this.proxyHost = ManagedCharset.utf8BytesFromString(proxyHost);
                return this;
            }

            public Builder setProxyUserName(final String proxyUserName)
            {
                this.proxyUserName = ManagedCharset.utf8BytesFromString(proxyUserName);
                return this;
            }

            public Builder setProxyPassword(final String proxyPassword)
            {
                this.proxyPassword = ManagedCharset.utf8BytesFromString(proxyPassword);
                return this;
            }

            public Builder setToken(final String token)
            {
                this.token = ManagedCharset.utf8BytesFromString(token);
                return this;
            }

            public Builder setProfileId(final String profileId)
            {
                this.profileId = ManagedCharset.utf8BytesFromString(profileId);
                return this;
            }

            public Builder setProfileChannel(final String profileChannel)
            {
                this.profileChannel = ManagedCharset.utf8BytesFromString(profileChannel);
                return this;
            }

            public Builder setProfilePresenceChannel(final String profilePresenceChannel)
            {
                this.profilePresenceChannel = ManagedCharset.utf8BytesFromString(profilePresenceChannel);
                return this;
            }

            public Builder setDeviceId(final String deviceId)
            {
                this.deviceId = ManagedCharset.utf8BytesFromString(deviceId);
                return this;
            }

            public Builder setDeviceChannel(final String deviceChannel)
            {
                this.deviceChannel = ManagedCharset.utf8BytesFromString(deviceChannel);
                return this;
            }

            public Builder setMaxConnections(final int maxConnections)
            {
                this.maxConnections = maxConnections;
                return this;
            }

            /**
             * No unit conversion is done here; the long reaches the native init inside the Config
             * exactly as passed.
             */
            public Builder setRequestTimeout(final long requestTimeout)
            {
                this.requestTimeout = requestTimeout;
                return this;
            }

            public Builder setConnectTimeout(final long connectTimeout)
            {
                this.connectTimeout = connectTimeout;
                return this;
            }

            public Builder setVerifySSL(final boolean verifySSL)
            {
                this.verifySSL = verifySSL;
                return this;
            }

            public Builder setCAFile(final String caFile)
            {
                this.caFile = ManagedCharset.utf8BytesFromString(caFile);
                return this;
            }

            public Builder setFollowRedirects(final boolean followRedirects)
            {
                this.followRedirects = followRedirects;
                return this;
            }

            public Builder setMaxRetries(final int maxRetries)
            {
                this.maxRetries = maxRetries;
                return this;
            }

            public Builder setRestrictLogging(final boolean restrictLogging)
            {
                this.restrictLogging = restrictLogging;
                return this;
            }

            public Builder setInstrumentationHandle(final long instrumentationHandle)
            {
                this.instrumentationHandle = instrumentationHandle;
                return this;
            }

            public Builder setServiceConfiguration(final String serviceConfiguration)
            {
                this.serviceConfiguration = ManagedCharset.utf8BytesFromString(serviceConfiguration);
                return this;
            }

            public Builder setSendLowLevelMetrics(final boolean sendLowLevelMetrics)
            {
                this.sendLowLevelMetrics = sendLowLevelMetrics;
                return this;
            }
        }
    }


    /**
     * Each constant carries an explicit integer in nativeOrdinal, which is what getNativeValue
     * returns, so Java's ordinal() differs once the numbering skips; for example
     * CHIME_ERROR_GLOBAL_ERRORS_END is the seventeenth constant, so ordinal() gives 16 while its
     * native value is 199.
     */
    public enum Result implements NativeEnum.Interface {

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
        /**
         * Numbers jump between groups here and below, such as 15 to 199, 302 to 499 and 999 to
         * 1000, so turning a native integer into a constant has to match on nativeOrdinal rather
         * than index into values().
         */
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
        CHIME_MEETINGS_ERROR_START(2000),
        CHIME_ERROR_UTIL_SRV_RECORD_QUERY_ERROR(3000),
        CHIME_ERROR_UTIL_SRV_RESOURCE_RECORD_PROCESS_ERROR(3001),
        CHIME_ERROR_UTIL_SRV_RECORD_NO_RESULTS(3002); 
        public final int nativeOrdinal;

        Result(int nativeOrdinal)
        {
            this.nativeOrdinal = nativeOrdinal;
        }

        /**
         * Satisfies NativeEnum.Interface with the explicit number, never ordinal().
         */
        public int getNativeValue()
        {
            return nativeOrdinal;
        }
    }

    /**
     * Created lazily by getInstance and never cleared by destroyInstance, so after destroyInstance
     * getInstance returns the same object, whose init then branches on whatever nativePeerHandle
     * holds.
     */
    private static ChimeClient instance = null;

    /**
     * Synchronized on the class, so two concurrent first calls cannot create two instances.
     */
    public static synchronized ChimeClient getInstance() {
        if (instance == null) {
            instance = new ChimeClient();
        }
        return instance;
    }

    /**
     * Does nothing when getInstance was never called; otherwise it holds the class lock while
     * destroy takes the instance lock and, if the handle is nonzero, passes both clients to the
     * native teardown.
     */
    public static synchronized void destroyInstance(final MessagingClient messagingClient,
                                                    final MeetingsClient meetingsClient)
    {
        if (instance != null) {
            instance.destroy(messagingClient, meetingsClient);
        }
    }

    /**
     * Refuses a second init while nativePeerHandle is nonzero, returning ALREADY_INITIALIZED
     * without touching the arguments; otherwise the native result is returned unchanged, with no
     * Java null check on the Config, juggernaut or eventSink.
     */
    public synchronized int init(final Config config,
                                 final JuggernautClient juggernaut,
                                 final ChimeClientEventHandler eventSink)
    {
        if (nativePeerHandle != 0) {
            return ALREADY_INITIALIZED;
        }
        else {
            return _init(config, juggernaut, eventSink);
        }
    }

    /**
     * A call while nativePeerHandle is 0, including one before init, returns at once without
     * reaching native code.
     */
    public synchronized void destroy(final MessagingClient messagingClient, final MeetingsClient meetingsClient) {
        if (nativePeerHandle == 0) {
            return;
        }
        _destroy(messagingClient, meetingsClient);
    }

    /**
     * The zero check comes before encoding, so without a native peer the token is never converted
     * and NOT_INITIALIZED is returned.
     */
    public synchronized int setSessionToken(final String token) {
        if (nativePeerHandle == 0) {
            return NOT_INITIALIZED;
        }
        return _setSessionToken(ManagedCharset.utf8BytesFromString(token));
    }

    /**
     * These native methods are private and each is reached only through its synchronized wrapper
     * above, so they always run under the instance lock and only after the nativePeerHandle check.
     */
    private native int _init(final Config config,
                             final JuggernautClient juggernaut,
                             final ChimeClientEventHandler eventSink);
    private native void _destroy(final MessagingClient messagingClient, final MeetingsClient meetingsClient);
    private native int _setSessionToken(final byte[] token);
}
