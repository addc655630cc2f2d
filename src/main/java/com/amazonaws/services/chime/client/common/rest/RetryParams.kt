/*
 * Holds the retry limit and exponential backoff for one call: delays double from 200 ms up to a 1
 * s cap. The counter stops retries after three attempts.
 */
package com.amazonaws.services.chime.client.common.rest

import java.util.concurrent.TimeUnit

data class RetryParams(
    val maxRetries: Int = MAX_RETRY_COUNT,
    val initialDelay: Long = TimeUnit.MILLISECONDS.toMillis(INITIAL_DELAY_MS),
    val maxDelay: Long = TimeUnit.SECONDS.toMillis(MAX_DELAY_SECONDS),
    val factor: Double = BACKOFF_FACTOR,
    val retryStrategy: (Long) -> Long = { prev -> (prev * factor).toLong().coerceAtMost(maxDelay) },
) {
    var retryAttempt: Int = 0
        private set

    companion object {
        const val MAX_RETRY_COUNT = 3
        const val INITIAL_DELAY_MS = 200L
        const val MAX_DELAY_SECONDS = 1L
        const val BACKOFF_FACTOR = 2.00
    }

    // With the defaults, 200 becomes 400, then 800, then 1000 once the cap applies.
    fun calculateDelay(
        currentDelay: Long = initialDelay
    ): Long = retryStrategy(currentDelay)

    fun retryLimitReached(): Boolean {
        return retryAttempt >= maxRetries
    }

    fun incrementRetryCount(): Int {
        // Postfix increment, so this returns the count from before the increment.
        return retryAttempt++
    }
}
