/*
 * Holds what is needed to show a snackbar: the root and anchor views, optional parent views, and a
 * Config with message, duration, action, dismiss callback, priority and id.
 */
package com.amazonaws.services.chime.client.meeting.util.ui

import android.view.View
import com.amazonaws.services.chime.client.meeting.data.ChimeData
import java.util.UUID

data class SnackBar(
    val rootView: View,
    val anchorView: View?,
    val parentRootView: View? = null,
    val parentAnchorView: View? = null,
    val config: Config,
) : ChimeData() {

    /**
     * Declared in the body, so it is left out of equals, hashCode and copy.
     */
    var isDismissed = false

    /**
     * Each Config gets a new random id unless one is passed, so two configs with the same message
     * are unequal by default.
     */
    data class Config(
        val message: String,
        val duration: SnackBarDuration = SnackBarDuration.SHORT,
        val action: SnackBarAction? = null,
        val onDismissListener: ((Int) -> Unit)? = null,
        val highPriority: Boolean = false,
        val id: String = UUID.randomUUID().toString()
    )
    /**
     * Maps longDuration to LONG or SHORT and leaves action, dismiss listener and priority at their
     * defaults.
     */
    constructor(
        rootView: View,
        anchorView: View?,
        parentRootView: View? = null,
        parentAnchorView: View? = null,
        message: String,
        longDuration: Boolean = false,
    ) : this(
        rootView,
        anchorView,
        parentRootView,
        parentAnchorView,
        Config(message, if (longDuration) SnackBarDuration.LONG else SnackBarDuration.SHORT)
    )
}
