package com.amazonaws.services.chime.client.meeting.fragment

import com.amazonaws.services.chime.client.meeting.bottomsheet.BottomSheetInput

/**
 * Enables the action button of the input bottom sheet only while it holds text,
 * and clears its status on every change.
 */
internal class SendCallToneTextChangedListener(
    private val input: BottomSheetInput
) : (CharSequence?, Int, Int, Int) -> Unit {
    override operator fun invoke(
        text: CharSequence?,
        start: Int,
        lengthBefore: Int,
        lengthAfter: Int
    ) {
        // Null and empty text both disable the button. Text made only of whitespace counts as
        // non-empty.
        val isTextNotEmpty =
            text != null && text.isNotEmpty()
        input.setActionButtonEnabled(isTextNotEmpty)
        // This runs on every change, deletions included.
        input.clearStatus()
    }
}
