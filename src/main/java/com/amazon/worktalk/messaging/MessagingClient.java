package com.amazon.worktalk.messaging;

import android.content.Context;

import com.amazon.worktalk.ChimeClient;
import com.amazon.worktalk.messaging.models.Mention;
import com.amazon.worktalk.util.ManagedCharset;
import com.amazon.worktalk.util.NativeEnum;

/**
 * Wraps the native messaging client.
 */
public class MessagingClient {
    /**
     * Indicates the native messaging client was not initialized.
     */
    public static final int NOT_INITIALIZED = -1;

    /**
     * A string description for {@link #NOT_INITIALIZED}.
     */
    public static final String NOT_INITIALIZED_MSG = "<NOT INITIALIZED>";

    /**
     * Indicates the native messaging client was already initialized.
     */
    public static final int ALREADY_INITIALIZED = -2;

    /**
     * The return codes returned by the messaging client.
     */
    public enum Result implements NativeEnum.Interface {
        /**
         * The operation completed successfully with no errors.
         */
        CHIME_MESSAGING_ERROR_OK(0),
        /**
         * The operation failed for an unspecified reason.
         */
        CHIME_MESSAGING_ERROR_FAILED(1),
        /**
         * This functionality is not implemented yet.
         */
        CHIME_MESSAGING_ERROR_NOT_IMPLEMENTED(2),
        /**
         * At least one of the argument(s) was invalid.
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT(3),
        /**
         * A handle is null.
         */
        CHIME_MESSAGING_ERROR_NULL_HANDLE(4),
        /**
         * Can't perform an action if the client is uninitialized.
         */
        CHIME_MESSAGING_ERROR_CLIENT_UNINITIALIZED(5),
        /**
         * This is here to indicate that the global errors codes have ended.
         */
        CHIME_MESSAGING_ERROR_GLOBAL_ERRORS_END(199),
        /**
         * The session provided to the client no longer is in effect.
         */
        CHIME_MESSAGING_ERROR_INVALID_SESSION_TOKEN(300),
        /**
         * You are not permitted to execute this action.
         */
        CHIME_MESSAGING_ERROR_AUTHORIZATION(301),
        /**
         * The request signature is incomplete.
         */
        CHIME_MESSAGING_ERROR_CORE_INCOMPLETE_SIGNATURE(499),
        /**
         * The request processing has failed because of an internal failure.
         */
        CHIME_MESSAGING_ERROR_CORE_INTERNAL_FAILURE(500),
        /**
         * The action or operation requested is invalid.
         */
        CHIME_MESSAGING_ERROR_CORE_INVALID_ACTION(501),
        /**
         * The client token id provided is invalid.
         */
        CHIME_MESSAGING_ERROR_CORE_INVALID_CLIENT_TOKEN_ID(502),
        /**
         * Parameters that must not be used together were used together.
         */
        CHIME_MESSAGING_ERROR_CORE_INVALID_PARAMETER_COMBINATION(503),
        /**
         * An invalid value was supplied for a query parameter.
         */
        CHIME_MESSAGING_ERROR_CORE_INVALID_QUERY_PARAMETER(504),
        /**
         * An invalid value was supplied for the input parameter.
         */
        CHIME_MESSAGING_ERROR_CORE_INVALID_PARAMETER_VALUE(505),
        /**
         * A required action was missing from a query.
         */
        CHIME_MESSAGING_ERROR_CORE_REQUIRED_ACTION(506),
        /**
         * A required authentication token was missing from a query.
         */
        CHIME_MESSAGING_ERROR_CORE_REQUIRED_AUTHENTICATION_TOKEN(507),
        /**
         * A required parameter for the specified action is not supplied.
         */
        CHIME_MESSAGING_ERROR_CORE_REQUIRED_PARAMETER(508),
        /**
         * A subscription for the service is required.
         */
        CHIME_MESSAGING_ERROR_CORE_OPT_IN_REQUIRED(509),
        /**
         * The request has expired.
         */
        CHIME_MESSAGING_ERROR_CORE_REQUEST_EXPIRED(510),
        /**
         * The service is unavailable.
         */
        CHIME_MESSAGING_ERROR_CORE_SERVICE_UNAVAILABLE(511),
        /**
         * The request was denied due to request throttling.
         */
        CHIME_MESSAGING_ERROR_CORE_THROTTLING(512),
        /**
         * The input failed validation.
         */
        CHIME_MESSAGING_ERROR_CORE_VALIDATION(513),
        /**
         * You do not have permission to perform this action.
         */
        CHIME_MESSAGING_ERROR_CORE_ACCESS_DENIED(514),
        /**
         * The server failed to locate the requested resource.
         */
        CHIME_MESSAGING_ERROR_CORE_RESOURCE_NOT_FOUND(515),
        /**
         * The client is not recognized.
         */
        CHIME_MESSAGING_ERROR_CORE_UNRECOGNIZED_CLIENT(516),
        /**
         * The service failed to interpret the query string that was provided.
         */
        CHIME_MESSAGING_ERROR_CORE_MALFORMED_QUERY_STRING(517),
        /**
         * The client encountered a network connection error.
         */
        CHIME_MESSAGING_ERROR_CORE_NETWORK_CONNECTION(518),
        /**
         * Bad request.
         */
        CHIME_MESSAGING_ERROR_SERVICE_BAD_REQUEST(519),
        /**
         * Forbidden.
         */
        CHIME_MESSAGING_ERROR_SERVICE_FORBIDDEN(520),
        /**
         * Not found.
         */
        CHIME_MESSAGING_ERROR_SERVICE_NOT_FOUND(521),
        /**
         * Request is too large.
         */
        CHIME_MESSAGING_ERROR_SERVICE_PAY_LOAD_TOO_LARGE(522),
        /**
         * The request was rejected because the resource already exists.
         */
        CHIME_MESSAGING_ERROR_SERVICE_RESOURCE_ALREADY_EXISTS(523),
        /**
         * Unauthorized.
         */
        CHIME_MESSAGING_ERROR_SERVICE_UNAUTHORIZED(524),
        /**
         * The resource already exists and the response is invalid.
         */
        CHIME_MESSAGING_ERROR_RESOURCE_ALREADY_EXIST_INVALID_RESPONSE(1000),
        /**
         * A Juggernaut client is required.
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_JUGGERNAUT_REQUIRED(1001),
        /**
         * The client config is required.
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_CLIENT_CONFIG_REQUIRED(1002),
        /**
         * Event callbacks are required.
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_EVENT_CALLBACKS_REQUIRED(1003),
        /**
         * Device channel is required.
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_DEVICE_CHANNEL_REQUIRED(1004),
        /**
         * Profile id is required.
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_PROFILE_ID_REQUIRED(1005),
        /**
         * MessagingEndpoint are required and cannot be null
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_MESSAGING_ENDPOINT_REQUIRED(1006),
        /**
         * Token is required and cannot be null
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_TOKEN_REQUIRED(1007),
        /**
         * A conversation message handler is required.
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_CONVERSATION_MESSAGE_HANDLER_REQUIRED(1008),
        /**
         * A conversation message receipt handler is required.
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_CONVERSATION_MESSAGE_RECEIPT_HANDLER_REQUIRED(1009),
        /**
         * A conversation update handler is required.
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_CONVERSATION_UPDATE_HANDLER_REQUIRED(1010),
        /**
         * Conversation id is needed for conversation level operations.
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_CONVERSATION_ID_REQUIRED(1011),
        /**
         * Message id is required.
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_MESSAGE_ID_REQUIRED(1012),
        /**
         * Message content is required.
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_CONTENT_REQUIRED(1013),
        /**
         * Profile Ids are required.
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_PROFILE_IDS_REQUIRED(1014),
        /**
         * A callback is required.
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_CALLBACK_REQUIRED(1015),
        /**
         * Date format is not valid
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_DATE_FORMAT(1016),
        /**
         * A valid date range is required
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_DATE_RANGE(1017),
        /**
         * The room is null.
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_NULL_ROOM(1018),
        /**
         * Room name is required
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_ROOM_NAME_REQUIRED(1019),
        /**
         * Room privacy is required
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_ROOM_PRIVACY_REQUIRED(1020),
        /**
         * Room type is required
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_ROOM_TYPE_REQUIRED(1021),
        /**
         * Room id is required
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_ROOM_ID_REQUIRED(1022),
        /**
         * Room is not opened
         */
        CHIME_MESSAGING_ERROR_ROOM_NOT_OPENED(1023),
        /**
         * Subscription was not successful
         */
        CHIME_MESSAGING_ERROR_SUBSCRIPTION_NOT_SUCCESSFUL(1024),
        /**
         * Unsubscription was not successful
         */
        CHIME_MESSAGING_ERROR_UNSUBSCRIPTION_NOT_SUCCESSFUL(1025),
        /**
         * Conversation with the specified id was not found.
         */
        CHIME_MESSAGING_ERROR_CONVERSATION_NOT_FOUND(1026),
        /**
         * Room with specified id was not found
         */
        CHIME_MESSAGING_ERROR_ROOM_NOT_FOUND(1027),
        /**
         * The operation could not be performed on the room type specified
         */
        CHIME_MESSAGING_ERROR_WRONG_ROOM_TYPE(1028),
        /**
         * Invalid room name
         */
        CHIME_MESSAGING_ERROR_INVALID_ROOM_NAME(1029),
        /**
         * A valid property to update needs to be passed
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_NO_PROPERTIES_TO_UPDATE(1030),
        /**
         * Position should be greater than zero
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_POSITION_LESS_THAN_ONE(1031),
        /**
         * An invalid membership role was passed
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_INVALID_MEMBERSHIP_ROLE(1032),
        /**
         * ClientConfig has invalid end marker set
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_CLIENT_CONFIG_HAS_INVALID_END_MARKER(1033),
        /**
         * Juggernaut session id error
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_JUGG_SESSION_ID_ERROR(1034),
        /**
         * A mentions list is required
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_MENTIONS_LIST_REQUIRED(1035),
        /**
         * The mention-all limit was exceeded
         */
        CHIME_MESSAGING_ERROR_MENTION_ALL_LIMIT_EXCEEDED(1036),
        /**
         * The mention-present limit was exceeded
         */
        CHIME_MESSAGING_ERROR_MENTION_PRESENT_LIMIT_EXCEEDED(1037),
        /**
         * File path is required to create an attachment
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_FILE_PATH_REQUIRED(1038),
        /**
         * File not found
         */
        CHIME_MESSAGING_ERROR_FILE_NOT_FOUND(1039),
        /**
         * File size exceeds the maximum size for upload
         */
        CHIME_MESSAGING_ERROR_FILE_TOO_LARGE(1040),
        /**
         * File upload failure
         */
        CHIME_MESSAGING_ERROR_UPLOAD_FAILURE(1041),
        /**
         * File download failure
         */
        CHIME_MESSAGING_ERROR_DOWNLOAD_FAILURE(1042),
        /**
         * The message does not have any attachment
         */
        CHIME_MESSAGING_ERROR_MESSAGE_HAS_NO_ATTACHMENT(1043),
        /**
         * The attachment type in the message is not supported
         */
        CHIME_MESSAGING_ERROR_INVALID_ATTACHMENT_TYPE(1044),
        /**
         * The upload/download of the file was aborted
         */
        CHIME_MESSAGING_ERROR_TRANSFER_ABORTED(1045),
        /**
         * The search query string is required.
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_SEARCH_QUERY_REQUIRED(1046),
        /**
         * The change must leave at least one admin in the room
         */
        CHIME_MESSAGING_ERROR_AT_LEAST_ONE_ADMIN_REQUIRED(1047),
        /**
         * The mobile push payload is null
         */
        CHIME_MESSAGING_ERROR_NULL_MOBILE_PUSH_PAYLOAD(1048),
        /**
         * The message is too long
         */
        CHIME_MESSAGING_ERROR_MESSAGE_TOO_LONG(1049),
        /**
         * Profile channel is required for Tabsync
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_PROFILE_CHANNEL_REQUIRED_FOR_TABSYNC(1050),
        /**
         * JSON parsing failed
         */
        CHIME_MESSAGING_ERROR_JSON_PARSING_FAILED(1051),
        /**
         * SSL verification is required
         */
        CHIME_MESSAGING_ERROR_SSL_VERIFICATION_REQUIRED(1052),
        /**
         * The attachment file name is invalid
         */
        CHIME_MESSAGING_ERROR_INVALID_ATTACHMENT_NAME(1053),
        /**
         * The instrumentation client is required
         */
        CHIME_MESSAGING_ERROR_INVALID_ARGUMENT_INSTRUMENTATION_CLIENT_REQUIRED(1054),
        /**
         * This lone semicolon ends the constant list, so each new constant can be added as its own
         * line above it. Every value must equal the native side's code; a constant added or
         * renumbered here alone would misreport statuses.
         */
        ;

        /**
         * Value shared with native code, and not the same as ordinal(). GLOBAL_ERRORS_END has
         * ordinal 6 but native value 199, and the codes skip whole ranges (6 to 198, 200 to 299,
         * 302 to 498, 525 to 999). Mapping a native status back to a constant must therefore
         * search by this field and never index values().
         */
        public final int nativeOrdinal;

        /**
         * Each constant carries an explicit code instead of relying on declaration order.
         * Constants can therefore be reordered without changing the values exchanged with native
         * code.
         */
        Result(final int nativeOrdinal) {
            this.nativeOrdinal = nativeOrdinal;
        }

        /**
         * This is the NativeEnum.Interface hook. It returns the explicit code, never ordinal().
         */
        @Override
        public int getNativeValue() {
            return nativeOrdinal;
        }
    }

    /**
     * Defines settings for native messaging client.
     */
    public static class Config {
        /**
         * Configuration size.
         */
        public final int size;

        /**
         * Creates a new instance.
         * @param size the config size
         */
        private Config(final int size) {
            // The size is stored as given, with no range check, so zero or negative sizes reach
            // _init unchanged inside the Config object.
            this.size = size;
        }

        /**
         * Builder to construct a <code>Config</code> object.
         */
        public static class Builder {
            /**
             * This stays 0 unless setConfigSize is called, so build() on a new builder yields a
             * Config with size 0.
             */
            private int size;

            /**
             * Builds a new <code>Config</code> object.
             * @return a new object
             */
            public Config build() {
                // Each call returns a new Config whose size cannot change. The builder can be
                // modified and built again without affecting Configs built earlier.
                return new Config(size);
            }

            /**
             * Sets the <code>size</code> of the config
             * @param size the size value
             * @return the builder
             */
            public Builder setConfigSize(final int size) {
                // This overwrites any earlier value, so the last call before build() wins.
                this.size = size;
                // It returns the same builder so that calls can be chained.
                return this;
            }
        }
    }

    /**
     * CallbackHandler is a generic callback handler through which the native side
     * communicates the result of a given operation. Byte payloads are decoded as UTF-8.
     */
    public static abstract class CallbackHandler {
        /**
         * The method to be called by the client when an operation is complete for the
         * specific <code>payload</code>.
         * @param context the context holding some state information that can be retrieved by
         *                user when completion is called upon
         * @param payload the object holding the specified member information
         * @param status the return status
         * @param error the optional error message
         */
        public void onResult(final Object context, final byte[] payload, final int status, final byte[] error) {
            // Both byte arrays are decoded as UTF-8 before delegating, so overrides of the String
            // version never see raw bytes. The status passes through unchanged.
            onResult(context, ManagedCharset.stringFromUTF8Bytes(payload), status, ManagedCharset.stringFromUTF8Bytes(error));
        }

        /**
         * The method to be called by the client when an operation is complete, which does not
         * require any payload information retrieved back.
         * @param context the context holding some state information that can be retrieved by
         *                user when completion is called upon
         * @param status the status of the given operation carried out by the client
         * @param error the optional error message
         */
        public void onResult(final Object context, final int status, final byte[] error) {
            // Operations with no payload reach the String overload with a null payload, so every
            // implementation of the abstract method must accept null there.
            onResult(context, null, status, ManagedCharset.stringFromUTF8Bytes(error));
        }

        /**
         * The method to be called by the client when an operation is complete. This override
         * works on string values vs raw bytes values for convenience.
         * @param context the context holding some state information that can be retrieved by
         *                user when completion is called upon
         * @param payload the object holding the specified member information
         * @param status the success or error status code of the client operation
         * @param error the error description
         */
        public abstract void onResult(final Object context, final String payload, final int status, final String error);
    }

    /**
     * Receives progress notifications during potentially lengthy operations.
     */
    public interface ProgressNotifier {
        /**
         * The method to be called by the operation to communicate a progress update. The
         * returned value lets the caller influence the ongoing transfer.
         *
         * @param percent the progress of a given action, for example, file transfer
         *
         * @return a value passed back to the operation
         */
        int onProgressUpdate(final int percent);
    }

    /**
     * This reference is kept for the life of the process. destroyInstance releases native
     * resources but leaves it set, so getInstance afterwards returns the same object rather than a
     * new one. Both static accessors synchronize on the class, not on the instance.
     */
    private static MessagingClient instance;
    /**
     * Nothing in this class writes nativePeerHandle. Every wrapper treats zero as "no native
     * client" and any other value as an initialized one, so this field is the only gate before
     * each native call. It is read under the instance lock that every instance method takes.
     */
    public long nativePeerHandle;

    /**
     * Provides access to a singleton instance.
     * @param applicationContext the application context
     * @return the messaging client
     */
    public synchronized static MessagingClient getInstance(final Context applicationContext) {
        // The object is created lazily under the class lock, so concurrent first calls produce a
        // single object. The context given on later calls is ignored, and the constructor does not
        // keep it either.
        if (null == instance) {
            instance = new MessagingClient(applicationContext);
        }
        return instance;
    }

    /**
     * Destroys the native resources of the singleton instance, if one exists.
     */
    public synchronized static void destroyInstance() {
        // Nothing is created here when no instance exists, and the reference is not cleared after
        // destroy.
        if (null != instance) {
            // The lock order here is the class lock, then the instance lock. Calling getInstance
            // or destroyInstance from inside a synchronized instance method takes them in the
            // reverse order and can deadlock against a concurrent destroyInstance.
            instance.destroy();
        }
    }

    /**
     * Constructs a new object. This is allocated only once through {@link #getInstance(Context)}.
     * @param applicationContext the application context
     */
    private MessagingClient(final Context applicationContext) {
    }

    /**
     * Initializes the client with the specified parameters.
     * @param client the client instantiation
     * @param config the settings value
     * @param juggernautClient the juggernaut client
     * @param eventHandler the event handler
     * @return a success or failure value
     */
    public synchronized int init(final ChimeClient client, final Config config, final JuggernautClient juggernautClient, final EventHandler eventHandler) {
        // The check and the native call run under one instance lock, so a second caller sees
        // whatever handle the first call left. A nonzero handle returns ALREADY_INITIALIZED (-2)
        // without reaching native code. A zero handle, including one left by a failed attempt,
        // lets the call through.
        if (0 != nativePeerHandle) return ALREADY_INITIALIZED;
        return _init(client, config, juggernautClient, eventHandler);
    }

    /**
     * Initializes the client anonymously with the specified parameters.
     * @param client the client instantiation
     * @param config the settings value
     * @param juggernautClient the juggernaut client
     * @param eventHandler the event handler
     * @return a success or failure value
     */
    public synchronized int initAnonymous(final ChimeClient client, final Config config, final JuggernautClient juggernautClient, final EventHandler eventHandler) {
        // This shares the handle check with init. Once either form of initialization has left a
        // nonzero handle, both init and initAnonymous return ALREADY_INITIALIZED.
        if (0 != nativePeerHandle) return ALREADY_INITIALIZED;
        return _initAnonymous(client, config, juggernautClient, eventHandler);
    }

    /**
     * De-allocates the resources used by the native messaging client.
     */
    public synchronized void destroy() {
        // A zero handle means there is nothing to free, so _destroy is never called without a
        // native client.
        if (0 == nativePeerHandle) {
            return;
        }
        _destroy();
    }

    /**
     * Returns the version of the messaging client.
     * @return the release version value
     */
    public synchronized String getVersion() {
        // This returns the NOT_INITIALIZED_MSG placeholder instead of null, so callers can log the
        // result without a null check. The version bytes are fetched and decoded only after the
        // handle check.
        if (0 == nativePeerHandle) {
            return NOT_INITIALIZED_MSG;
        }
        return ManagedCharset.stringFromUTF8Bytes(_getVersionBytes());
    }

    /**
     * Returns the maximum size of messages supported by the messaging client.
     * @return the max message size
     */
    public synchronized int getMaxMessageSize() {
        // This returns NOT_INITIALIZED (-1) when there is no native client. Callers that compare a
        // message length against this value must test for the negative case first, or every length
        // of 0 or more will look too large.
        if (0 == nativePeerHandle) {
            return NOT_INITIALIZED;
        }
        return _getMaxMessageSize();
    }

    /**
     * Sets a supplied session token.
     * @param sessionToken value
     * @return success or failure
     */
    public synchronized int setSessionToken(final String sessionToken) {
        // Like every wrapper below, a zero handle returns NOT_INITIALIZED (-1) before any
        // conversion or native call. The codes -1 and -2 lie outside the Result values, which are
        // all 0 or above. A caller can therefore tell a wrapper-level refusal from a native result
        // by its sign.
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        // Strings cross the boundary as standard UTF-8 byte arrays, not as String objects. Native
        // code then never needs JNI's modified UTF-8, which encodes NUL and supplementary
        // characters differently.
        return _setSessionToken(ManagedCharset.utf8BytesFromString(sessionToken));
    }

    /**
     * Specifies that a mobile push message has arrived.
     * @param message the payload value
     * @return success or failure
     */
    public synchronized int onMobilePushMessage(final String message) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        return _onMobilePushMessage(ManagedCharset.utf8BytesFromString(message));
    }

    /**
     * Processes a mobile push payload.
     * @param payload the processing value
     * @param callbackHandler the source value
     * @param progressNotifier the notification value
     * @return success or failure
     */
    public synchronized int processMobilePayload(final String payload,
                                                 final CallbackHandler callbackHandler,
                                                 final CallbackHandler progressNotifier) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        // The third argument is a CallbackHandler, not a ProgressNotifier. Progress for this call
        // therefore arrives through onResult, not onProgressUpdate, and has no return value to
        // steer the operation.
        return _processMobilePayload(ManagedCharset.utf8BytesFromString(payload), callbackHandler, progressNotifier);
    }

    /**
     * Starts a conversation with the specified group of users.
     * @param userIds a list of user IDs starting the conversation with
     * @param callbackHandler the source value
     * @return success or failure
     */
    public synchronized int startConversation(final String[] userIds, final CallbackHandler callbackHandler) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;

        // userIds.length is read after the handle check. A null array therefore throws
        // NullPointerException only when the client is initialized; without a client the method
        // returns -1 first. An empty array passes through as an empty byte[][] for native code to
        // judge.
        final byte[][] userIdsBytes = new byte[userIds.length][];
        for (int i = 0; i < userIds.length; ++i) {
            // Each ID is converted on its own and keeps the caller's order, so index i here
            // matches index i of userIds.
            userIdsBytes[i] = ManagedCharset.utf8BytesFromString(userIds[i]);
        }

        return _startConversation(userIdsBytes, callbackHandler);
    }

    /**
     * All the conversations up to a given <code>limit</code> (maximum number of conversations returned).
     * @param limit restricts the number of conversations to be returned
     * @param callbackHandler the source value
     * @return success or failure
     */
    public synchronized int getConversations(final int limit, final CallbackHandler callbackHandler) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        // limit passes straight through with no Java-side range check, so zero or negative values
        // are left to native code.
        return _getConversations(limit, callbackHandler);
    }

    /**
     * Fetches the conversation information given an id.
     * @param conversationId the conversation id
     * @param callbackHandler the callback notified either success or failure
     * @return success or failure
     */
    public synchronized int getConversation(final String conversationId,
                                            final CallbackHandler callbackHandler) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        return _getConversation(ManagedCharset.utf8BytesFromString(conversationId), callbackHandler);
    }

    /**
     * Opens up a conversation with a given id.
     * @param conversationId the conversation id
     * @return success or failure
     */
    public synchronized int openConversation(final String conversationId) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        return _openConversation(ManagedCharset.utf8BytesFromString(conversationId));
    }

    /**
     * Closes a conversation identified by the <code>conversationId</code>.
     * @param conversationId the conversation id
     * @return success or failure
     */
    public synchronized int closeConversation(final String conversationId) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        return _closeConversation(ManagedCharset.utf8BytesFromString(conversationId));
    }

    /**
     * Returns messages of a conversation.
     * @param conversationId the conversation id
     * @param messageId the message id indicating the beginning message id
     * @param endMessageId the message id indicating the ending message id
     * @param limit restricts the number of messages to be returned
     * @param pageToken the page token
     * @param callbackHandler the callback notified either success or failure
     * @return success or failure
     */
    public synchronized int getConversationMessages(final String conversationId,
                                                    final String messageId,
                                                    final String endMessageId,
                                                    final int limit,
                                                    final String pageToken,
                                                    final CallbackHandler callbackHandler) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        // messageId and endMessageId are both byte[] in the native signature. Swapping them
        // compiles and reverses the requested range without any error.
        return _getConversationMessages(ManagedCharset.utf8BytesFromString(conversationId),
                ManagedCharset.utf8BytesFromString(messageId),
                ManagedCharset.utf8BytesFromString(endMessageId),
                limit,
                ManagedCharset.utf8BytesFromString(pageToken),
                callbackHandler);
    }

    /**
     * Sends a message to a conversation.
     * @param pending the pending
     * @param conversation the conversation value
     * @param content the payload stored in the messages
     * @param attachments the attachment content
     * @param mentions the mentions content
     * @param callbackHandler the callback notified either success or failure
     * @param progressNotifier a notifier used for notification
     * @return success or failure
     */
    public synchronized int sendConversationMessage(final String pending,
                                                    final String conversation,
                                                    final String content,
                                                    final String attachments,
                                                    final String mentions,
                                                    final CallbackHandler callbackHandler,
                                                    final ProgressNotifier progressNotifier) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        // Native parameters are positional: pending ID, conversation, content, attachments,
        // mentions. sendRoomMessage passes the room before the pending ID, so code copied between
        // the two calls must swap the first two arguments.
        return _sendConversationMessage(
                ManagedCharset.utf8BytesFromString(pending),
                ManagedCharset.utf8BytesFromString(conversation),
                ManagedCharset.utf8BytesFromString(content),
                ManagedCharset.utf8BytesFromString(attachments),
                ManagedCharset.utf8BytesFromString(mentions),
                callbackHandler,
                progressNotifier);
    }

    /**
     * Downloads an attachment from a message in a conversation.
     * @param conversationId the conversation id
     * @param messageId the message id
     * @param attachmentUrl the attachment URL
     * @param callbackHandler the callback notified either success or failure
     * @param progressNotifier a notifier used for notification
     * @return success or failure
     */
    public synchronized int downloadConversationAttachment(final String conversationId,
                                                           final String messageId,
                                                           final String attachmentUrl,
                                                           final CallbackHandler callbackHandler,
                                                           final ProgressNotifier progressNotifier) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        return _downloadConversationAttachment(
                ManagedCharset.utf8BytesFromString(conversationId),
                ManagedCharset.utf8BytesFromString(messageId),
                ManagedCharset.utf8BytesFromString(attachmentUrl),
                callbackHandler,
                progressNotifier);
    }

    /**
     * Sets the visibility of a conversation.
     * @param conversationId the conversation id
     * @param conversationVisibility the conversation visibility
     * @param callbackHandler the callback notified either success or failure
     * @return success or failure
     */
    public synchronized int setConversationVisibility(final String conversationId,
                                                      final int conversationVisibility,
                                                      final CallbackHandler callbackHandler) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        return _setConversationVisibility(
                ManagedCharset.utf8BytesFromString(conversationId),
                conversationVisibility,
                callbackHandler);
    }

    /**
     * Marks a conversation as read.
     * @param conversationId the conversation id
     * @param messageId the message id
     * @param callbackHandler the callback notified either success or failure
     * @return success or failure
     */
    public synchronized int markConversationRead(final String conversationId,
                                                 final String messageId,
                                                 final CallbackHandler callbackHandler) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        return _markConversationRead(ManagedCharset.utf8BytesFromString(conversationId),
                ManagedCharset.utf8BytesFromString(messageId),
                callbackHandler);
    }

    /**
     * This method is used to indicate that someone is typing on the profile/conversation level
     * @param conversationId the conversation id
     * @return success or failure
     */
    public synchronized int setTypingIndicatorOn(final String conversationId) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        return _setTypingIndicatorOn(ManagedCharset.utf8BytesFromString(conversationId));
    }

    /**
     * This method is used to indicate that someone has stopped typing on the profile/conversation level
     * @param conversationId the conversation id
     * @return success or failure
     */
    public synchronized int setTypingIndicatorOff(final String conversationId) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        return _setTypingIndicatorOff(ManagedCharset.utf8BytesFromString(conversationId));
    }

    /**
     * Creates a room.
     * @param name the name of the room
     * @param privacy enum value which indicates privacy of the room
     * @param type enum value which indicates type of the room
     * @param memberRetentionDays value which indicates the member retention days
     * @param callbackHandler the callback notified either success or failure
     * @return success or failure
     */
    public synchronized int createRoom(final String name,
                                       final int privacy,
                                       final int type,
                                       final int memberRetentionDays,
                                       final CallbackHandler callbackHandler) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        // privacy, type and memberRetentionDays go to native code as raw ints with no Java-side
        // validation.
        return _createRoom(
                ManagedCharset.utf8BytesFromString(name),
                privacy,
                type,
                memberRetentionDays,
                callbackHandler);
    }

    /**
     * All the rooms given a <code>limit</code>.
     * @param limit restricts the number of rooms to be returned
     * @param roomPrivacy the room privacy
     * @param pageToken the page token
     * @param callbackHandler the callback notified either success or failure
     * @return success or failure
     */
    public synchronized int getRooms(final int limit,
                                     final int roomPrivacy,
                                     final String pageToken,
                                     final CallbackHandler callbackHandler) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        // limit and roomPrivacy pass through unchecked, and the page token is converted like every
        // other string.
        return _getRooms(limit, roomPrivacy, ManagedCharset.utf8BytesFromString(pageToken), callbackHandler);
    }

    /**
     * Fetches the room given its ID.
     * @param roomId the room id
     * @param callbackHandler the callback notified either success or failure
     * @return success or failure
     */
    public synchronized int getRoom(final String roomId,
                                    final CallbackHandler callbackHandler) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        return _getRoom(ManagedCharset.utf8BytesFromString(roomId), callbackHandler);
    }

    /**
     * Opens the room given the room &amp; the event handler
     * @param roomId the room id
     * @param callbackHandler the callback notified either success or failure
     * @return success or failure
     */
    public synchronized int openRoom(final String roomId,
                                     final CallbackHandler callbackHandler) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        return _openRoom(ManagedCharset.utf8BytesFromString(roomId), callbackHandler);
    }

    /**
     * Closes a room identified by its id.
     * @param roomId the room id
     * @return success or failure
     */
    public synchronized int closeRoom(final String roomId) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        return _closeRoom(ManagedCharset.utf8BytesFromString(roomId));
    }

    /**
     * Generates the resource mentions for the message.
     * @param roomId - the id of room in which the mentions is to be found
     * @param messageContent - the actual message that has to be parsed
     * @param mentionsRef - Contains the mentions list and the mentions references in the message
     * @return success or failure
     */
    public synchronized int calculateMentions(final String roomId,
                                              final String messageContent,
                                              final Mention.Ref mentionsRef) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        // mentionsRef goes to native code as an object, not as converted bytes. Per its parameter
        // doc, it holds the mentions list and their references in the message.
        return _calculateMentions(ManagedCharset.utf8BytesFromString(roomId),
                                  ManagedCharset.utf8BytesFromString(messageContent),
                                  mentionsRef);
    }

    /**
     * Sends a message given a room and content associated & callbacks.
     * @param room the room value
     * @param pending the pending operation
     * @param content the payload stored in the messages
     * @param attachments the attachment content
     * @param mentions the mentions content
     * @param callbackHandler the callback notified either success or failure
     * @param progressNotifier a notifier used for notification
     * @return success or failure
     */
    public synchronized int sendRoomMessage(final String room,
                                            final String pending,
                                            final String content,
                                            final String attachments,
                                            final String mentions,
                                            final CallbackHandler callbackHandler,
                                            final ProgressNotifier progressNotifier) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        // The room comes first here, then the pending ID, matching _sendRoomMessage.
        // sendConversationMessage passes them the other way round. Both are byte[], so a swap
        // still compiles.
        return _sendRoomMessage(
                ManagedCharset.utf8BytesFromString(room),
                ManagedCharset.utf8BytesFromString(pending),
                ManagedCharset.utf8BytesFromString(content),
                ManagedCharset.utf8BytesFromString(attachments),
                ManagedCharset.utf8BytesFromString(mentions),
                callbackHandler,
                progressNotifier);
    }

    /**
     * Downloads an attachment from a message in a room.
     * @param roomId the room id
     * @param messageId the message id
     * @param attachmentUrl the attachment URL
     * @param callbackHandler the callback notified either success or failure
     * @param progressNotifier a notifier used for notification
     * @return success or failure
     */
    public synchronized int downloadRoomAttachment(final String roomId,
                                                   final String messageId,
                                                   final String attachmentUrl,
                                                   final CallbackHandler callbackHandler,
                                                   final ProgressNotifier progressNotifier) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        return _downloadRoomAttachment(
                ManagedCharset.utf8BytesFromString(roomId),
                ManagedCharset.utf8BytesFromString(messageId),
                ManagedCharset.utf8BytesFromString(attachmentUrl),
                callbackHandler,
                progressNotifier);
    }

    /**
     * Get messages in a room.
     * @param conversationId the conversation id
     * @param firstMessageId the id of the first message
     * @param lastMessageId the id of the last message
     * @param chunkSize the size of a given chunk object
     * @param pageToken the page token
     * @param callbackHandler the callback notified either success or failure
     * @return success or failure
     */
    public synchronized int getRoomMessages(final String conversationId,
                                            final String firstMessageId,
                                            final String lastMessageId,
                                            final int chunkSize,
                                            final String pageToken,
                                            final CallbackHandler callbackHandler) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        // chunkSize goes in the position that getConversationMessages uses for its limit. The room
        // ID travels in the parameter named conversationId.
        return _getRoomMessages(
            ManagedCharset.utf8BytesFromString(conversationId),
                ManagedCharset.utf8BytesFromString(firstMessageId),
                ManagedCharset.utf8BytesFromString(lastMessageId),
                chunkSize,
            ManagedCharset.utf8BytesFromString(pageToken),
                callbackHandler);
    }

    /**
     * Adds the specified member to a room.
     * @param roomId the room id
     * @param userId the user id
     * @param callbackHandler the callback notified either success or failure
     * @return success or failure
     */
    public synchronized int addRoomMember(final String roomId,
                                          final String userId,
                                          final CallbackHandler callbackHandler) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        return _addRoomMember(
                ManagedCharset.utf8BytesFromString(roomId),
                ManagedCharset.utf8BytesFromString(userId),
                callbackHandler);
    }

    /**
     * Updates the <code>role</code> of a specified member in a room.
     * @param roomId the room id
     * @param userId the user id
     * @param memberRole the member role
     * @param callbackHandler the callback notified either success or failure
     * @return success or failure
     */
    public synchronized int updateRoomMembership(final String roomId,
                                                 final String userId,
                                                 final int memberRole,
                                                 final CallbackHandler callbackHandler) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        // memberRole goes to native code as a raw int; this method does not check it against any
        // set of roles.
        return _updateRoomMembership(
                ManagedCharset.utf8BytesFromString(roomId),
                ManagedCharset.utf8BytesFromString(userId),
                memberRole,
                callbackHandler);
    }

    /**
     * Removes the specified member from a room.
     * @param roomId the room id
     * @param userId the user id
     * @param callbackHandler the callback notified either success or failure
     * @return success or failure
     */
    public synchronized int removeRoomMembership(final String roomId,
                                                 final String userId,
                                                 final CallbackHandler callbackHandler) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        return _removeRoomMembership(
                ManagedCharset.utf8BytesFromString(roomId),
                ManagedCharset.utf8BytesFromString(userId), callbackHandler);
    }

    /**
     * Updates the various properties of a room.
     * @param roomId the room id
     * @param name the room name
     * @param privacy the room privacy
     * @param type the room type
     * @param memberRetentionDays the member retention days
     * @param callbackHandler the callback notified either success or failure
     * @return success or failure
     */
    public synchronized int updateRoom(final String roomId,
                                       final String name,
                                       final int privacy,
                                       final int type,
                                       final int memberRetentionDays,
                                       final CallbackHandler callbackHandler) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        return _updateRoom(
                ManagedCharset.utf8BytesFromString(roomId),
                ManagedCharset.utf8BytesFromString(name),
                privacy,
                type,
                memberRetentionDays,
                callbackHandler);
    }

    /**
     * Deletes a room.
     * @param roomId the id of the room to be deleted
     * @param callbackHandler the callback notified either success or failure
     * @return success or failure
     */
    public synchronized int deleteRoom(final String roomId,
                                       final CallbackHandler callbackHandler) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        return _deleteRoom(
                ManagedCharset.utf8BytesFromString(roomId), callbackHandler);
    }

    /**
     * Sets the visibility of a room.
     * @param roomId the id of the room
     * @param visibility the visibility value
     * @param callbackHandler the callback notified either success or failure
     * @return success or failure
     */
    public synchronized int setRoomVisibility(final String roomId,
                                              final int visibility,
                                              final CallbackHandler callbackHandler) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        return _setRoomVisibility(
                ManagedCharset.utf8BytesFromString(roomId),
                visibility,
                callbackHandler);
    }

    /**
     * Marks a room as being read up to the point specified by the message.
     * @param roomId the id of the room
     * @param messageId the id of the message up to which the room is marked read
     * @param callbackHandler the callback notified either success or failure
     * @return success or failure
     */
    public synchronized int markRoomRead(final String roomId,
                                         final String messageId,
                                         final CallbackHandler callbackHandler) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        return _markRoomRead(
                ManagedCharset.utf8BytesFromString(roomId),
                ManagedCharset.utf8BytesFromString(messageId),
                callbackHandler);
    }

    /**
     * Use to generate customer feedback.
     * @param conversationId the id of the conversation
     * @param messageId the id of the message
     * @param rating the rating
     * @param text the text content
     * @param category the category of the feedback
     * @param contactEmail the contact email address
     * @param contactPhone the contact phone number
     * @param attachmentUrl URL to the attachment
     * @param hostUrl the url of the host
     * @param callbackHandler the callback notified either success or failure
     * @return success or failure
     */
    public synchronized int sendCustomerFeedback(final String conversationId,
                                                 final String messageId,
                                                 final int rating,
                                                 final String text,
                                                 final int category,
                                                 final String contactEmail,
                                                 final String contactPhone,
                                                 final String attachmentUrl,
                                                 final String hostUrl,
                                                 final CallbackHandler callbackHandler) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        // String and int parameters alternate here: rating follows messageId, and category follows
        // text. The order must match _sendCustomerFeedback exactly, because swapping two of the
        // byte[] arguments would still compile and silently send the wrong fields.
        return _sendCustomerFeedback(
                ManagedCharset.utf8BytesFromString(conversationId),
                ManagedCharset.utf8BytesFromString(messageId),
                rating,
                ManagedCharset.utf8BytesFromString(text),
                category,
                ManagedCharset.utf8BytesFromString(contactEmail),
                ManagedCharset.utf8BytesFromString(contactPhone),
                ManagedCharset.utf8BytesFromString(attachmentUrl),
                ManagedCharset.utf8BytesFromString(hostUrl),
                callbackHandler);
    }

    /**
     * Sets the notification preferences for the profile for given conversation
     * @param conversationId the id of the conversation
     * @param notifyPreference the notify preference value
     * @param notifyOption the second notify preference value
     * @param callbackHandler the callback notified either success or failure
     * @return success or failure
     */
    public synchronized int setConversationNotificationPreferences(final String conversationId,
                                                                   final int notifyPreference,
                                                                   final int notifyOption,
                                                                   final CallbackHandler callbackHandler) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        return _setConversationNotificationPreferences(
                ManagedCharset.utf8BytesFromString(conversationId),
                notifyPreference,
                notifyOption,
                callbackHandler);
    }

    /**
     * Sets the notification preferences for the profile for given room
     * @param roomId the id of the room
     * @param notifyPreference the notify preference value
     * @param notifyOption the second notify preference value
     * @param callbackHandler the callback notified either success or failure
     * @return success or failure
     */
    public synchronized int setRoomNotificationPreferences(final String roomId,
                                                           final int notifyPreference,
                                                           final int notifyOption,
                                                           final CallbackHandler callbackHandler) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        return _setRoomNotificationPreferences(
                ManagedCharset.utf8BytesFromString(roomId), notifyPreference, notifyOption, callbackHandler);
    }

    /**
     * Parse resource identifiers (conversations, rooms and messages)
     * from the provided mobile push payload.
     * @param remoteNotification - the remote notification value
     * @param callbackHandler - the source value
     * @return success or failure
     */
    public synchronized int parseResourceIdentifier(final String remoteNotification,
                                                    final CallbackHandler callbackHandler) {
        if (0 == nativePeerHandle) return NOT_INITIALIZED;
        return _parseResourceIdentifier(
                ManagedCharset.utf8BytesFromString(remoteNotification),
                callbackHandler);
    }

    /**
     * Each native method binds to a native-library symbol by class, name and signature. Renaming a
     * method, changing a parameter type or moving the class to another package breaks that
     * binding, which shows up as UnsatisfiedLinkError.
     */
    private native int _init(final ChimeClient chimeClient, final Config config, final JuggernautClient juggernautClient, final EventHandler eventHandler);
    private native int _initAnonymous(final ChimeClient chimeClient, final Config config, final JuggernautClient juggernautClient, final EventHandler eventHandler);
    private native void _destroy();
    /**
     * This returns raw bytes; getVersion decodes them as UTF-8.
     */
    private native byte[] _getVersionBytes();
    private native int _getMaxMessageSize();
    private native int _setSessionToken(final byte[] sessionToken);
    private native int _onMobilePushMessage(final byte[] message);
    /**
     * Both handler parameters are CallbackHandler; see processMobilePayload.
     */
    private native int _processMobilePayload(final byte[] payload,
                                             final CallbackHandler callbackHandler,
                                             final CallbackHandler progressNotifier);
    /**
     * This takes one UTF-8 byte array per profile, in the caller's order.
     */
    private native int _startConversation(final byte[][] profileIds, final CallbackHandler callbackHandler);
    private native int _getConversations(final int limit, final CallbackHandler callbackHandler);
    private native int _getConversation(final byte[] conversationId, final CallbackHandler callbackHandler);
    private native int _openConversation(final byte[] conversationId);
    private native int _closeConversation(final byte[] conversationId);
    private native int _getConversationMessages(final byte[] conversationId,
                                                final byte[] messageId,
                                                final byte[] endMessageId,
                                                final int limit,
                                                final byte[] pageToken,
                                                final CallbackHandler callbackHandler);
    private native int _sendConversationMessage(final byte[] pendingId,
                                                final byte[] conversationId,
                                                final byte[] messageContent,
                                                final byte[] attachment,
                                                final byte[] mentions,
                                                final CallbackHandler callbackHandler,
                                                final ProgressNotifier progressNotifier);
    private native int _downloadConversationAttachment(final byte[] conversationId,
                                                       final byte[] messageId,
                                                       final byte[] attachmentUrl,
                                                       final CallbackHandler callbackHandler,
                                                       final ProgressNotifier progressNotifier);
    private native int _setConversationVisibility(final byte[] conversationId,
                                                  final int conversationVisibility,
                                                  final CallbackHandler callbackHandler);
    private native int _markConversationRead(final byte[] conversationId,
                                             final byte[] messageId,
                                             final CallbackHandler callbackHandler);
    private native int _setTypingIndicatorOn(final byte[] conversationId);
    private native int _setTypingIndicatorOff(final byte[] conversationId);

    private native int _createRoom(final byte[] name,
                                   final int privacy,
                                   final int type,
                                   final int memberRetentionDays,
                                   final CallbackHandler callbackHandler);
    private native int _getRooms(final int limit,
                                  final int roomPrivacy,
                                  final byte[] pageToken,
                                  final CallbackHandler callbackHandler);
    private native int _getRoom(final byte[] roomId, final CallbackHandler callbackHandler);
    /**
     * The parameter is named eventHandler but typed CallbackHandler; openRoom passes its
     * callbackHandler here.
     */
    private native int _openRoom(final byte[] roomId, final CallbackHandler eventHandler);
    private native int _closeRoom(final byte[] roomId);
    private native int _calculateMentions(final byte[] roomId,
                                          final byte[] messageContent,
                                          final Mention.Ref mentionsRef);
    private native int _sendRoomMessage(final byte[] roomId,
                                        final byte[] pendingId,
                                        final byte[] messageContent,
                                        final byte[] attachment,
                                        final byte[] mentions,
                                        final CallbackHandler callbackHandler,
                                        final ProgressNotifier progressNotifier);
    private native int _downloadRoomAttachment(final byte[] roomId,
                                               final byte[] messageId,
                                               final byte[] attachmentUrl,
                                                final CallbackHandler callbackHandler,
                                               final ProgressNotifier progressNotifier);
    private native int _getRoomMessages(final byte[] conversationId,
                                            final byte[] firstMessageId,
                                            final byte[] lastMessageId,
                                            final int chunkSize,
                                            final byte[] pageToken,
                                            final CallbackHandler callbackHandler);
    private native int _addRoomMember(final byte[] roomId,
                                      final byte[] userId,
                                      final CallbackHandler callbackHandler);
    private native int _updateRoomMembership(final byte[] roomId,
                                             final byte[] userId,
                                             final int membershipRole,
                                             final CallbackHandler callbackHandler);
    private native int _removeRoomMembership(final byte[] roomId,
                                             final byte[] userId,
                                             final CallbackHandler callbackHandler);
    private native int _updateRoom(final byte[] roomId,
                                   final byte[] name,
                                   final int privacy,
                                   final int type,
                                   final int memberRetentionDays,
                                   final CallbackHandler callbackHandler);
    private native int _deleteRoom(final byte[] roomId, final CallbackHandler callbackHandler);
    private native int _setRoomVisibility(final byte[] roomId,
                                          final int visibility,
                                          final CallbackHandler callbackHandler);
    private native int _markRoomRead(final byte[] roomId,
                                      final byte[] messageId,
                                      final CallbackHandler callbackHandler);
    private native int _sendCustomerFeedback(final byte[] conversationId,
                                             final byte[] messageId,
                                             final int rating,
                                             final byte[] text,
                                             final int category,
                                             final byte[] contactEmail,
                                             final byte[] contactPhone,
                                             final byte[] attachmentUrl,
                                             final byte[] hostUrl,
                                             final CallbackHandler callbackHandler);
    private native int _setConversationNotificationPreferences(final byte[] conversationId,
                                                               final int notifyPreference,
                                                               final int notifyOption,
                                                               final CallbackHandler callbackHandler);
    private native int _setRoomNotificationPreferences(final byte[] roomId,
                                                       final int notifyPreference,
                                                       final int notifyOption,
                                                       final CallbackHandler callbackHandler);
    private native int _parseResourceIdentifier(final byte[] remoteNotification,
                                                final CallbackHandler callbackHandler);
}
