/*
 * Runs a suspend Retrofit call and turns its outcome into a RestResponseWrapper instead of an
 * exception, rethrowing only coroutine cancellation. A success status with a body gives Success,
 * and a success status without a usable body gives SuccessEmptyResponse. An error status gives
 * Error with the code, a message and an optionally parsed error body, and a thrown exception gives
 * Error with a sentinel code.
 */
package com.amazonaws.services.chime.client.common.rest.meeting

import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.rentera.client.XLog
import java.io.IOException
import java.util.concurrent.CancellationException
import retrofit2.Response

object BaseRestApiHelper {
    const val TAG = "BaseRestApiHelper"
    /**
     * The request is passed as a lambda so anything it throws lands in the catch below. moshi is
     * only used to parse error bodies, so with the default null an Error never carries a parsed
     * body.
     */
    suspend fun <T> baseRestApiCall(
        moshi: Moshi? = null,
        apiCall: suspend () -> Response<T>
    ): RestResponseWrapper<out T> {
        return try {
            val response = apiCall()
            if (response.isSuccessful) {
                val responseBody = response.body()
                // A 204 counts as empty even if a body object was produced, so No Content never
                // yields Success.
                if (responseBody != null && response.code() != 204) {
                    XLog.i(TAG, "API succeeded with code=${response.code()}")
                    RestResponseWrapper.Success(responseBody, response.code())
                } else {
                    XLog.i(TAG, "API succeeded with Empty Response - body=${responseBody} code=${response.code()}")
                    RestResponseWrapper.SuccessEmptyResponse()
                }
            } else {
                XLog.e(TAG, "API failed with code=${response.code()}")
                // Fall back to the HTTP status message when the error body is missing or empty
                val errorMessageString = response.errorBody()?.string().let {
                    if (it.isNullOrEmpty()) {
                        response.message()
                    } else {
                        it
                    }
                }

                // Parse failures are logged and give null, so the Error still keeps the raw text.
                // For example, a 500 whose body is not JSON keeps that text in errorMessage and
                // has a null errorResponseBody.
                val errorResponseBody: RestResponseWrapper.Error.ErrorResponseBody? = errorMessageString.let {
                    try {
                        val errorJsonAdapter = moshi?.adapter(RestResponseWrapper.Error.ErrorResponseBody::class.java)
                        errorJsonAdapter?.fromJson(it)
                    } catch (jsonException: JsonDataException) {
                        XLog.e(TAG, "Failed to parse error response $it")
                        null
                    } catch (jsonException: IOException) {
                        XLog.e(TAG, "Failed to parse error response $it")
                        null
                    }
                }

                RestResponseWrapper.Error(
                    code = response.code(),
                    errorMessage = errorMessageString,
                    errorResponseBody = errorResponseBody
                )
            }
        } catch (throwable: Throwable) {
            // Cancellation is rethrown after logging so the enclosing coroutine still stops. An
            // IOException from apiCall, or one raised while reading the error body, ends up here
            // as code -1.
            XLog.e(TAG, "API failed with an exception: $throwable")
            // -1 marks a network failure, 0 any other failure
            when (throwable) {
                is CancellationException -> throw throwable
                is IOException -> RestResponseWrapper.Error(
                    code = -1,
                    error = throwable
                )
                else -> RestResponseWrapper.Error(
                    code = 0,
                    error = throwable
                )
            }
        }
    }
}
