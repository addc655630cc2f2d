package com.amazonaws.services.chime.client.common.rest

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Error extends RestResponseWrapper<Nothing>, so with the out variance a single Error value fits
 * any RestResponseWrapper<T>.
 */
sealed class RestResponseWrapper<out T> {
    data class Success<out T>(val value: T, val code: Int = SUCCESS_RESPONSE) : RestResponseWrapper<T>()
    data class Loading<out T>(val value: T? = null) : RestResponseWrapper<T>()
    data class SuccessEmptyResponse<out T>(val value: T? = null): RestResponseWrapper<T>()
    data class Error(
        val code: Int,
        val errorMessage: String? = null,
        val errorResponseBody: ErrorResponseBody? = null,
        val error: Throwable? = null
    ) : RestResponseWrapper<Nothing>() {
        /**
         * Moshi reads the capitalised keys "Code" and "Message"; Message is non-null, so a body
         * without it fails to parse.
         */
        @JsonClass(generateAdapter = true)
        data class ErrorResponseBody(
            @Json(name = "Code") val code: String?,
            @Json(name = "Message") val message: String,
        )

        /**
         * Returns the type of error. Indicates a network error, client error, server error,
         * not found error, or unknown error.
         *
         * @return A [ErrorType] corresponding to the type of error.
         */
        val errorType: ErrorType
            get() = when (code) {
                // 404 is checked before the 4xx range so it maps to NOT_FOUND_ERROR, not
                // CLIENT_ERROR. Codes 0, -2 and 999 fall through to UNKNOWN_ERROR.
                NOT_FOUND -> ErrorType.NOT_FOUND_ERROR
                NETWORK_ERROR -> ErrorType.NETWORK_ERROR
                in CLIENT_ERRORS -> ErrorType.CLIENT_ERROR
                in SERVER_ERRORS -> ErrorType.SERVER_ERROR
                else -> ErrorType.UNKNOWN_ERROR
            }

        /**
         * Returns the error message.
         *
         * Returns [GENERIC_ERROR_MESSAGE] if [errorMessage] is null.
         *
         * @return The error message.
         */
        val message: String
            get() = errorMessage ?: GENERIC_ERROR_MESSAGE

        /**
         * Returns true if the error is a network error, false otherwise.
         *
         * The check is performed by checking whether the error type matches
         * [ErrorType.NETWORK_ERROR].
         *
         * @return True if the error is a network error, false otherwise.
         */
        val isNetworkError: Boolean
            get() = errorType == ErrorType.NETWORK_ERROR

        /**
         * Returns true if the error is a client error, false otherwise.
         *
         * The check is performed by checking whether the error type matches
         * [ErrorType.CLIENT_ERROR].
         *
         * @return True if the error is a client error, false otherwise.
         */
        val isClientError: Boolean
            get() = errorType == ErrorType.CLIENT_ERROR

        /**
         * Returns true if the error is a server error, false otherwise.
         *
         * The check is performed by checking whether the error type matches
         * [ErrorType.SERVER_ERROR].
         *
         * @return True if the error is a server error, false otherwise.
         */
        val isServerError: Boolean
            get() = errorType == ErrorType.SERVER_ERROR

        /**
         * Returns true if the error is caused by 'not found', false otherwise.
         *
         * The check is performed by checking whether the error type matches
         * [ErrorType.NOT_FOUND_ERROR].
         *
         * @return True if the error is caused by 'not found', false otherwise.
         */
        val isNotFoundError: Boolean
            get() = errorType == ErrorType.NOT_FOUND_ERROR
    }

    /**
     * Negative codes and 0 are not HTTP statuses. They mark outcomes where no server status
     * exists.
     */
    companion object {
        /**
         * The range of HTTP status codes that indicate a client error (4xx).
         */
        val CLIENT_ERRORS = (400..499)

        /**
         * The range of HTTP status codes that indicate a server error (5xx).
         */
        val SERVER_ERRORS = (500..599)

        /**
         * The default error message.
         */
        const val GENERIC_ERROR_MESSAGE = "Something went wrong!"

        /**
         * Response code used when no http response code is available.
         */
        const val NO_ERROR_CODE = 0

        /**
         * Response code that indicates a network error.
         */
        const val NETWORK_ERROR = -1

        /**
         * HTTP status codes.
         */
        const val GATEWAY_TIMEOUT = 504
        const val BAD_REQUEST = 400
        const val NOT_FOUND = 404
        const val FORBIDDEN = 403
        const val SUCCESS_RESPONSE = 200
        const val PROXY_AUTHENTICATION_REQUIRED = 407
        const val UNPROCESSABLE_ENTITY = 422
        /**
         * 204 means success with no body, which pairs with SuccessEmptyResponse.
         */
        const val EMPTY_RESPONSE = 204

        /**
         * Code used to override the error message returned by the service.
         */
        const val GENERIC_ERROR_MESSAGE_OVERRIDE_CODE = 999

        /**
         * Code used when a network call is skipped.
         */
        const val CALL_SKIPPED = -2
    }
}
