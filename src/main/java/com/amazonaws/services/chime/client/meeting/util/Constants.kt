/*
 * Shared values for image HTTP requests and caching, profile status codes and dial-in URI
 * handling.
 */
package com.amazonaws.services.chime.client.meeting.util

object Constants {
    const val ACCEPT_HEADER = "Accept"
    const val CACHE_CONTROL_HEADER = "Cache-Control"
    const val IMAGE_TYPE_VALUE = "image/jpeg"
    /**
     * HTTP max-age counts seconds, so 7776000 is 90 days.
     */
    private const val MAX_CACHE_AGE = 7776000
    const val MAX_CACHE_AGE_VALUE = "max-age=$MAX_CACHE_AGE"
    /**
     * 10 MiB.
     */
    const val MAX_DISK_CACHE_SIZE_BYTES = 10 * 1024 * 1024L
    const val MAX_MEMORY_CACHE_SIZE_RATIO = 0.1
    const val STOP_TIMEOUT_MILLIS = 5_000L
    const val BITMAP_COMPRESS_QUALITY = 100
    const val CHAT_HEADER_PHOTO_CORNER_RADIUS = 32f

    /**
     * Profile statuses reuse HTTP status code numbers.
     */
    const val PROFILE_AVAILABLE_STATUS = 200
    const val PROFILE_INVALID_STATUS = 400
    const val PROFILE_EXTERNAL_STATUS = 404
    const val PROFILE_UNPROCESSED_STATUS = 422
    const val PROFILE_ERROR_STATUS = 500

    const val POTS_DIALIN_SCHEME = ""
    const val DIAL_IN_URI = "DialInUri"
    const val POTS_DIALIN_PART = ""
}
