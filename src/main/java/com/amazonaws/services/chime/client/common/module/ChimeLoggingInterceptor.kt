/*
 * Logs each HTTP exchange that passes through an OkHttp client: the request URL, headers and JSON
 * body before the call, then the response code, headers and a check of the JSON response body
 * after it. The request body is copied into a separate buffer and the response bytes are read from
 * a clone, so neither the outgoing request nor the body returned to the caller is consumed. Header
 * values and request JSON pass through Sanitizer before printing, and headers listed in
 * HEADERS_TO_FILTER are left out altogether.
 */
package com.amazonaws.services.chime.client.common.module

import com.amazonaws.services.chime.client.meeting.util.Sanitizer
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Moshi
import com.rentera.client.XLog
import java.io.IOException
import java.nio.charset.StandardCharsets
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

class ChimeLoggingInterceptor(val moshi: Moshi) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestHeaders = request.headers
        val requestBody = request.body
        XLog.i(TAG, "Request: " + request.url)
        logHeaders(requestHeaders, "Request")
        // log request body
        if (null != requestBody) {
            val requestBuffer = Buffer()
            // Writing into a separate Buffer reads a copy of the body, leaving requestBody itself
            // to be sent by chain.proceed below.
            requestBody.writeTo(requestBuffer)
            val contentType = requestBody.contentType()
            // Falls back to UTF-8 when there is no Content-Type or it names no charset.
            val charset = contentType?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
            try {
                val bodyEncoded = requestBuffer.readString(charset)
                // The branch is picked by the first character only. A body like {"a":1} takes the
                // map path and [1,2] the list path. Anything else, including JSON with leading
                // whitespace, is skipped.
                if (bodyEncoded.startsWith("{")) {
                    val jsonMap = moshi.adapter(Map::class.java).fromJson(bodyEncoded) as Map<Any?, Any?>
                    val body = moshi.adapter(Map::class.java).toJson(Sanitizer.sanitizeMap(jsonMap))
                    XLog.i(TAG, "HTTP request body:")
                    XLog.i(TAG, body)
                } else if (bodyEncoded.startsWith("[")) {
                    val jsonList = moshi.adapter(List::class.java).fromJson(bodyEncoded) as List<*>
                    val body = moshi.adapter(List::class.java).toJson(Sanitizer.sanitizeList(list = jsonList))
                    XLog.i(TAG, "HTTP request body:")
                    XLog.i(TAG, body)
                } else {
                    XLog.i(TAG, "HTTP request body is not a valid json, skipped logging request body")
                }
            } catch (ex: JsonEncodingException) {
                // Only JsonEncodingException is caught here, so any other exception thrown while
                // parsing leaves intercept.
                XLog.i(TAG, "HTTP request body is not a valid json, skipped logging request body")
            }
        } else {
            XLog.i(TAG, "HTTP request body is empty, skipped logging request body")
        }
        // proceed with the request
        val response: Response
        try {
            response = chain.proceed(request)
        } catch (ex: IOException) {
            // The failure is logged and rethrown so the caller still sees the IOException.
            XLog.i(TAG, "HTTP request failed with: $ex")
            throw ex
        }
        // log response
        val responseBody = response.body
        val responseHeaders = response.headers
        XLog.i(TAG, "Response Code [" + response.code + "] for " + response.request.url)
        logHeaders(responseHeaders, "Response")
        if (null != responseBody) {
            // Matches only a header exactly equal to application/json, so a value such as
            // application/json; charset=utf-8 takes the else branch.
            if (responseHeaders.get("content-type") == "application/json") {
                // checks whether the json response body parses, without printing it
                val responseSource = responseBody.source()
                // Buffer the entire body.
                responseSource.request(Long.MAX_VALUE)
                // request(Long.MAX_VALUE) has already pulled the whole body into this buffer.
                // Reading from a clone below leaves those bytes in place for whoever consumes the
                // response.
                val responseBuffer = responseSource.buffer
                val contentType = responseBody.contentType()
                val charset = contentType?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
                try {
                    val bodyString: String = responseBuffer.clone().readString(charset)
                    if (bodyString.startsWith("{")) {
                        // The parsed value is never printed; parsing only checks that the body is
                        // well-formed before its kind is logged.
                        val jsonMap =
                            moshi.adapter(Map::class.java).fromJson(bodyString) as Map<String, Any>?
                        XLog.i(TAG, "HTTP Response body is a Json Object, skipped printing")
                    } else if (bodyString.startsWith("[")) {
                        val jsonList: List<Any>? = moshi.adapter(List::class.java).fromJson(bodyString) as List<Any>?
                        XLog.i(TAG, "HTTP Response body is a Json Array, skipped printing")
                    } else {
                        XLog.i(TAG, "HTTP response is not a valid json")
                    }
                } catch (ex: JsonEncodingException) {
                    XLog.i(TAG, "HTTP response is not a valid json")
                }
            } else {
                XLog.i(TAG, "HTTP response content-type is not application/json")
            }
        } else {
            XLog.i(TAG, "HTTP response is empty")
        }
        return response
    }

    private fun logHeaders(headers: Headers, type: String) {
        XLog.i(TAG, "HTTP $type headers:")
        for (i in 0 until headers.size) {
            val headerName = headers.name(i)
            // Names are compared ignoring case, so cookie is dropped just like Cookie. A filtered
            // header is omitted entirely, its name included.
            if (HEADERS_TO_FILTER.any { it.equals(headerName, ignoreCase = true) }) {
                // only log non-sensitive headers
            } else {
                XLog.i(TAG, "$headerName : ${Sanitizer.sanitizeEntry(headerName, headers.value(i))}")
            }
        }
    }

    companion object {
        private const val TAG = "ChimeLoggingInterceptor"
        private val HEADERS_TO_FILTER = setOf(
            "X-Chime-Auth-Token",
            "Set-Cookie",
            "Cookie"
        )
    }
}
