package com.amazonaws.services.chime.client.meeting.fragment

/**
 * Navigate-up fallback for the toolbar's AppBarConfiguration; never handles the event.
 */
object ToolbarFalseProvider8 : () -> Boolean {
    /**
     * Behaves the same as ToolbarFalseProvider6; the two are interchangeable.
     */
    override fun invoke(): Boolean = false
}
