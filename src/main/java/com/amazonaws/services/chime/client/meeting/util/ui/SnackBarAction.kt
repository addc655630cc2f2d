package com.amazonaws.services.chime.client.meeting.util.ui

import android.view.View
import androidx.annotation.StringRes

/**
 * Action for a [SnackBar]: its text comes from [resId] and [listener] handles clicks on it.
 * @see SnackBar
 */
data class SnackBarAction(
    @StringRes val resId: Int,
    val listener: View.OnClickListener
)
