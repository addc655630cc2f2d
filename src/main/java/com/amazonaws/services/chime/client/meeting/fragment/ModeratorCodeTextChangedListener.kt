/*
 * Text-change listener for the moderator code input that ignores the start, before and count
 * values.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import com.amazonaws.services.chime.client.meeting.bottomsheet.BottomSheetInput

internal class ModeratorCodeTextChangedListener(
    private val input: BottomSheetInput
) : (
    CharSequence?,
    Int,
    Int,
    Int
) -> Unit {
    override fun invoke(
        sequence: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        // Null and empty text both disable the button, so a single typed character enables it.
        input.setActionButtonEnabled(!sequence.isNullOrEmpty())
    }
}
