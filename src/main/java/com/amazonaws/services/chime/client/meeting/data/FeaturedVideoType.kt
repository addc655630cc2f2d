package com.amazonaws.services.chime.client.meeting.data

/**
 * [Enum] class containing the [FeaturedVideoType]s, which help determine the order in which the
 * video tiles appear, based on the [MeetingModeType].
 *
 * In [MeetingModeType.GROUP_MODE] the order is:
 *
 * 1. Pinned Video; and,
 * 2. Active Speaker
 *
 * (Self Video and Other Side Video are not applicable.)
 *
 * In any other mode the order is:
 *
 * 1. Pinned Video;
 * 2. Other Side Video; and,
 * 3. Self Video
 *
 * (Active Speaker is not applicable.)
 */
enum class FeaturedVideoType {
    // The Active Speaker's video.
    ACTIVE_SPEAKER {
        override fun getPriority(meetingModeType: MeetingModeType): Int {
            return if (meetingModeType == MeetingModeType.GROUP_MODE) {
                2
            } else {
                NOT_APPLICABLE
            }
        }
    },
    // The pinned video.
    PINNED_VIDEO {
        // Pinned video always ranks first. In group mode it is 1, ahead of active speaker at 2.
        // Otherwise it is 0, ahead of other side at 1 and self at 2.
        override fun getPriority(meetingModeType: MeetingModeType): Int {
            return if (meetingModeType == MeetingModeType.GROUP_MODE) {
                1
            } else {
                0
            }
        }
    },
    // The local attendee's own video.
    SELF_VIDEO {
        override fun getPriority(meetingModeType: MeetingModeType): Int {
            return if (meetingModeType == MeetingModeType.GROUP_MODE) {
                NOT_APPLICABLE
            } else {
                2
            }
        }
    },
    /**
     * Outside group mode this ranks between pinned and self video.
     */
    OTHER_SIDE_VIDEO {
        override fun getPriority(meetingModeType: MeetingModeType): Int {
            return if (meetingModeType == MeetingModeType.GROUP_MODE) {
                NOT_APPLICABLE
            } else {
                1
            }
        }
    };

    /**
     * Implemented function responsible for determining the priority of this [FeaturedVideoType] based
     * on the [MeetingModeType].
     *
     * @param meetingModeType The current [MeetingModeType].
     *
     * @return The priority (an [Int] where the higher the number, the lower the priority).
     */
    abstract fun getPriority(meetingModeType: MeetingModeType): Int

    companion object {
        /**
         * Int.MAX_VALUE sorts inapplicable types after every real priority. Adding to it overflows
         * to a negative value, which would then sort first.
         */
        const val NOT_APPLICABLE = Int.MAX_VALUE
    }
}
