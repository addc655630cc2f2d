/*
 * Times each request through the OkHttp chain and logs an "API Response" analytics event with
 * host, path, method, status and latency. A transport failure is logged with code -1 and then
 * rethrown, so callers still see the IOException. A completed exchange also records the first
 * request-id header when one is present. Any 400–599 status additionally triggers a separate 4XX
 * or 5XX metric, keyed by an endpoint template from the mapper.
 */
package com.amazonaws.services.chime.client.common.rest

import android.content.Context
import com.rentera.client.XLog
import com.rentera.client.module.app.Analytics
import java.io.IOException
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Interceptor to log rest requests
 */
class RestAnalyticsInterceptor(
    private val context: Context,
    private val templateMapper: RestEndpointTemplateMapper
) : Interceptor {
    companion object {
        const val AMAZON_REQUEST_ID_NAME = "x-amzn-requestid"
        const val REQUEST_ID_NAME = "x-request-id"
        const val TAG = "RestAnalyticsInterceptor"
        private val CLIENT_OR_SERVER_ERRORS: IntRange = 400..599
        private val SERVER_ERRORS: IntRange = 500..599
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val data: MutableMap<String, Any> = mutableMapOf()
        data["rest_endpoint"] = request.url.host
        data["rest_path"] = request.url.encodedPath
        data["rest_method"] = request.method
        val startTime = System.currentTimeMillis()
        val response: Response
        try {
            response = chain.proceed(request)
        } catch (ex: IOException) {
            val latency = System.currentTimeMillis() - startTime
            // -1 marks that no HTTP status was received, which separates network failures from
            // real response codes.
            data["rest_response_code"] = -1
            data["rest_latency"] = latency
            Analytics.getInstance(context).logEvent("API Response", data as HashMap<Any, Any>)
            throw ex
        }
        val latency = System.currentTimeMillis() - startTime
        data["rest_response_code"] = response.code
        data["rest_latency"] = latency
        val amazonRequestId = getRequestId(response.headers)
        // getRequestId returns an empty string when no header matches, so the key is left out
        // instead of logged blank.
        if (amazonRequestId.isNotEmpty()) {
            data["rest_request_id"] = amazonRequestId
        }
        Analytics.getInstance(context).logEvent("API Response", data as HashMap<Any, Any>)

        // The general event is logged for every response; this second metric is added only for
        // error statuses.
        if (response.code in CLIENT_OR_SERVER_ERRORS) {
            recordClientServerErrorMetric(request, response)
        }

        return response
    }


    /**
     * Creates and records a Server metric if the Rest Response code is 500-599 or a Client metric if the Rest Response code is 400-499
     *
     * @param request Rest API request sent
     * @param response Rest API response received
     */
    fun recordClientServerErrorMetric(request: Request, response: Response) {
        // Repeats the range check so that a direct caller cannot record a metric for a non-error
        // status.
        if (response.code !in CLIENT_OR_SERVER_ERRORS) {
            return
        }

        val data: MutableMap<String, Any> = mutableMapOf()
        data["Method"] = request.method
        data["Url"] = request.url
        data["EndpointV2"] = asTemplate(request.url)
        data["Status"] = response.code
        data["Count"] = 1

        // The narrower server range is tested first: 503 yields RESPONSE_CODE_5XX, while 404 falls
        // through to RESPONSE_CODE_4XX.
        val code = if (response.code in SERVER_ERRORS) {
            XLog.i(TAG, "Recording RESPONSE_CODE_5XX metric")
            "RESPONSE_CODE_5XX"
        } else {
            XLog.i(TAG, "Recording RESPONSE_CODE_4XX metric")
            "RESPONSE_CODE_4XX"
        }

        Analytics.getInstance(context).logEvent(code, data as HashMap<Any, Any>)
    }

    private fun asTemplate(url: HttpUrl): String = templateMapper.convertToTemplate(url)

    // Returns the value of the first request id header, or an empty string if there is none
    private fun getRequestId(headers: Headers): String {
        // Names are compared case-insensitively, and either request-id name counts; the first
        // matching header in order wins.
        for (i in 0 until headers.size) {
            if (headers.name(i).equals(REQUEST_ID_NAME, ignoreCase = true) ||
                headers.name(i).equals(AMAZON_REQUEST_ID_NAME, ignoreCase = true)
            ) {
                return headers.value(i)
            }
        }
        return ""
    }
}
