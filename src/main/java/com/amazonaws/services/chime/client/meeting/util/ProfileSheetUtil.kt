/*
 * Fills in the name, initials and picture views of a profile sheet, builds the sheet's option list
 * and handles the copy-email option. That option is logged, copied to the clipboard and recorded
 * in analytics. setUpNameAndInitials runs setupFullName and then setupInitials, and
 * onCopyEmailOptionClicked ends by calling emitProfileSheetOptionSelectedMetrics. The object keeps
 * no state besides its log tag.
 */
package com.amazonaws.services.chime.client.meeting.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import coil.util.CoilUtils
import com.amazon.chime.R
import com.amazonaws.services.chime.client.meeting.adapter.MeetingViewPagerAdapter
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.rentera.client.XLog
import com.rentera.client.module.app.Analytics

/**
 * Helper functions for all profile sheets
 */
object ProfileSheetUtil {

    private const val TAG = "ProfileSheetUtil"

    /**
     * Sets [fullName] and its initials on [nameTextView] and [initialsTextView]
     * and returns whether the initials could not be derived.
     */
    fun setUpNameAndInitials(
        fullName: String,
        nameTextView: TextView?,
        initialsTextView: TextView,
        profilePictureView: ImageView,
        hiddenViewVisibility: Int = View.INVISIBLE
    ): Boolean {
        setupFullName(fullName, nameTextView, profilePictureView, hiddenViewVisibility)
        return setupInitials(fullName, initialsTextView)
    }

    fun setupFullName(
        fullName: String,
        nameTextView: TextView?,
        profilePictureView: ImageView?,
        hiddenViewVisibility: Int = View.INVISIBLE
    ) {
        nameTextView?.text = InMeetingUtil.getInformalDisplayName(fullName = fullName)
        // The picture is hidden with the caller's visibility, INVISIBLE by default, which keeps
        // its space. Any Coil request on the view is then disposed, so an image load still in
        // flight does not fill it later.
        profilePictureView?.visibility = hiddenViewVisibility
        profilePictureView?.let { CoilUtils.dispose(it) }
    }

    fun setupInitials(fullName: String, initialsTextView: TextView?): Boolean {
        // Starts true, so a null initials view reports failure; otherwise the result is the failed
        // flag from AttendeeUtil.getNameInitials, and the initials text is shown either way.
        var isEmpty = true
        initialsTextView?.let {
            val attendeeNameInitials = AttendeeUtil.getNameInitials(fullName)
            it.text = attendeeNameInitials.nameInitials
            it.visibility = View.VISIBLE
            isEmpty = attendeeNameInitials.failed
        }
        return isEmpty
    }

    fun onCopyEmailOptionClicked(
        menuType: String,
        profileId: String?,
        email: String?,
        tag: String,
        context: Context
    ) {
        // menuType is checked against the identifiers of every MenuType value, and the lookup map
        // is built on each call. Known menu types log through MeetingLogger.uiLog, and anything
        // else through XLog.i.
        if (MeetingViewPagerAdapter.MenuType.values().associateBy({ it.identifier }).containsKey(menuType)) {
            MeetingLogger.uiLog(tag, "Copy email address option selected for attendee: $profileId" )
        } else {
            XLog.i(tag, "Copy email address option selected for attendee: $profileId")
        }
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The email, which may be null, is copied as plain text labelled "email" and replaces the
        // current clipboard content.
        val clip = ClipData.newPlainText("email", email)
        clipboard.setPrimaryClip(clip)
        emitProfileSheetOptionSelectedMetrics(
            menuType,
            "copy_email",
            context
        )
    }

    /**
     * Returns string resource ids: for a muted conversation the list is call, copy_email, -1,
     * unmute_notifications, edit_members; otherwise mute_notifications takes the fourth place.
     */
    fun prepareProfileSheetDialogOptions(isConversationMuted: Boolean): List<Int> {
        val primaryOptions = mutableListOf<Int>()
        val secondaryOptions = mutableListOf<Int>()
        primaryOptions.add(R.string.call)
        primaryOptions.add(R.string.copy_email)
        if (isConversationMuted){
            secondaryOptions.add(R.string.unmute_notifications)
        }else{
            secondaryOptions.add(R.string.mute_notifications)
        }
        secondaryOptions.add(R.string.edit_members)
        // -1 placeholder entry ahead of the secondary options
        secondaryOptions.add(0, -1)
        return primaryOptions+secondaryOptions
    }

    fun emitProfileSheetOptionSelectedMetrics(menuType: String, action: String, context: Context){
        // menuType fills both triggered_from and action_context, and linkedMapOf keeps this key
        // order in the logged string.
        val metrics =  linkedMapOf<Any, Any>(
            "triggered_from" to menuType,
            "action_context" to menuType,
            "action" to action
        )
        // The same map is recorded under both event names.
        Analytics.getInstance(context).logEvent("UI_APP_PROFILE_SHEET_ACTION", metrics)
        Analytics.getInstance(context).logEvent("UI_APP_MEETING_ATTENDEE_ACTION", metrics)
        XLog.i(TAG, "Recorded PROFILE_SHEET_ACTION event with $metrics")
    }
}
