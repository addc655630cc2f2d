/*
 * Fixed late-arrival durations stored in seconds; inMinutes divides by 60, so FIVE_MINUTES (300)
 * gives 5.
 */
package com.amazonaws.services.chime.client.meeting.data

enum class RunningLateBy(val timeInSeconds: Int) {
    TWO_MINUTES(120),
    FIVE_MINUTES(300),
    TEN_MINUTES(600),
    FIFTEEN_MINUTES(900);

    companion object {
        fun inMinutes(runningLateBy: RunningLateBy): Int {
            return runningLateBy.timeInSeconds / 60
        }
    }
}
