package com.amazonaws.services.chime.client.meeting.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Data class representing the dial-in number information for the meeting's telephony
 * portion. Also contains the preferred dial-in numbers to provide to the user.
 *
 * @property dialins The dial-in numbers.
 * @property preferredDialIn The preferred dial-in numbers (the first US toll-free number and the first US toll number).
 * @property internationalDialinInfoUrl The international dial-in information URL.
 * @property numberSetId The number set ID.
 */
@JsonClass(generateAdapter = true)
data class DialInInfo(
    @Json(name = "Dialins")
    val dialins: List<DialIn>,
    @Json(name = "InternationalDialinInfoUrl")
    val internationalDialinInfoUrl: String,
    @Json(name = "NumberSetId")
    val numberSetId: String,
    val preferredDialIn: List<DialIn> = getPreferredDialIns(dialins)

) {
    companion object {
        private const val ISOCODE_US = "US"
        private const val TOLLMODEL_TOLLFREE = "TollFree"

        /**
         * Picks the preferred [DialIn]s out of the given ones.
         *
         * @return A [List] holding at most two [DialIn]s: the first US toll-free number (if any),
         *         followed by the first US toll number (if any).
         */
        fun getPreferredDialIns(dialIns: List<DialIn>): List<DialIn> {
            val preferredDialIns = mutableListOf<DialIn>()

            val tollFreeDialIns = dialIns.filter { it.isoCode == ISOCODE_US && it.tollModel == TOLLMODEL_TOLLFREE }
            // Any US number whose toll model is not exactly "TollFree" counts as a toll number,
            // including unexpected model strings.
            val tollDialIns = dialIns.filter { it.isoCode == ISOCODE_US && it.tollModel != TOLLMODEL_TOLLFREE }

            // Toll-free goes first. Example: [US Toll A, UK TollFree, US TollFree B, US Toll C]
            // gives [B, A]. With no US numbers the result is empty.
            if (tollFreeDialIns.isNotEmpty()) preferredDialIns.add(tollFreeDialIns[0])
            if (tollDialIns.isNotEmpty()) preferredDialIns.add(tollDialIns[0])

            return preferredDialIns
        }
    }
}
