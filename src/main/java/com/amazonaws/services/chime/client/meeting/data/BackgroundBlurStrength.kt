/*
 * Background blur levels, each pairing a blur strength value with a string resource for its label.
 */
package com.amazonaws.services.chime.client.meeting.data

import androidx.annotation.StringRes
import com.amazon.chime.R

enum class BackgroundBlurStrength(val blurStrength: Float, @StringRes val title: Int) {
	NONE(0f, R.string.none),
	LOW(10f, R.string.low),
	MEDIUM(15f, R.string.medium),
	HIGH(25f, R.string.high);
}
