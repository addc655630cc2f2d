/*
 * Applies a background blur strength when its option gains focus, then reports the option's title
 * through the fragment's blur metrics.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.view.View
import com.amazonaws.services.chime.client.meeting.data.BackgroundBlurStrength

internal class BackgroundBlurOptionClickListener(
    private val fragment: InMeetingFragment,
    private val blurStrengthDetails: BackgroundBlurStrength
) : (
    View,
    Boolean
) -> Unit {
    override fun invoke(
        view: View,
        hasFocus: Boolean
    ) {
        // Loss of focus is ignored, so only the option gaining focus changes the blur.
        if (hasFocus) {
            fragment.inMeetingViewModel.handleChangedBlurStrength(
                blurStrengthDetails.blurStrength
            )

            // title is a string resource id, and the metrics get the resolved text.
            val title = fragment.resources.getString(blurStrengthDetails.title)
            fragment.emitBackgroundBlurMetrics(
                title
            )
        }
    }
}
