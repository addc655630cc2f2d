package com.amazonaws.services.chime.client.common.rest

import com.rentera.client.XLog
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * The last response and network-failure flag are kept per call, so each attempt overwrites the
 * previous attempt's result. The client's one instance serves requests on several threads at once.
 */
class RetryInterceptor : Interceptor {

    companion object {
        const val TAG = "RetryInterceptor"
        val RETRYABLE_ERRORS = 500..599
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response: Response? = null
        var isNetworkError = false

        fun makeRequest(chain: Interceptor.Chain, request: Request) {
            try {
                response = chain.proceed(request.newBuilder().build())
                isNetworkError = false
            } catch (e: IOException) {
                isNetworkError = true
            }
        }

        fun isRetryableError(): Boolean {
            // Only IOExceptions and 5xx responses are retried; 4xx responses return at once.
            return isNetworkError || (response != null && !response!!.isSuccessful && response!!.code in RETRYABLE_ERRORS)
        }

        // Make first request
        XLog.i(TAG, "Making Initial Request...")
        makeRequest(chain, request)

        val retryParams = RetryParams()
        var currentDelay = retryParams.initialDelay

        // Retries at most maxRetries times (3) after the first attempt, so up to 4 requests in
        // all.
        while (isRetryableError() && !retryParams.retryLimitReached()) {
            // Releases the previous response before it is replaced.
            response?.close()

            // Wait before retrying
            Thread.sleep(currentDelay)
            currentDelay = retryParams.calculateDelay(currentDelay)

            retryParams.incrementRetryCount()

            XLog.e(TAG, "Retrying request - Attempt: ${retryParams.retryAttempt}")

            // Make next request
            makeRequest(chain, request)
        }

        return when {
            // If the final attempt threw, an IOException is raised even when an earlier attempt
            // produced a response.
            isNetworkError -> throw IOException("Network Error")
            else -> response!!
        }
    }
}
