/*
 * Shows a chat attendee's profile in a bottom sheet, followed by menu options in up to three
 * groups of five text slots. The constructor first stores the profile data, then fills the header
 * through updateInfo, then lays out the option list and listeners before setting the content view.
 * The option list from ProfileSheetUtil holds string resource ids, with -1 marking a group break
 * that moves the fill position to the start of the next five-slot group. Each option is tied to a
 * click handler keyed by its string id. Every handler logs the selection, sends an event to the
 * React Native side and records a metric.
 */
package com.amazonaws.services.chime.client.meeting.bottomsheet

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import coil.ImageLoader
import com.amazon.chime.R
import com.amazon.chime.databinding.ProfileSheetFragmentBinding
import com.amazon.chime.rn.ReactNativeEventEmitter
import com.amazonaws.services.chime.client.meeting.data.ProfileSheetData
import com.amazonaws.services.chime.client.meeting.data.ProfileSheetMenuType
import com.amazonaws.services.chime.client.meeting.util.ProfileSheetUtil
import com.amazonaws.services.chime.client.meeting.util.ui.updateInfo
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rentera.client.module.app.event.ReactNativeEventPayload
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

class ProfileSheetDialog(
    context: Context,
    theme: Int,
    profileSheetData: ProfileSheetData,
    isCancelable: Boolean = true
) : BottomSheetDialog(context, theme) {

    private val binding: ProfileSheetFragmentBinding = ProfileSheetFragmentBinding.inflate(layoutInflater)

    /**
     * Fifteen slots, read as three groups of MAX_OPTIONS_PER_GROUP, so group n starts at index n *
     * 5.
     */
    private val options: List<TextView> by lazy {
        listOf(
            binding.option1,
            binding.option2,
            binding.option3,
            binding.option4,
            binding.option5,
            binding.option6,
            binding.option7,
            binding.option8,
            binding.option9,
            binding.option10,
            binding.option11,
            binding.option12,
            binding.option13,
            binding.option14,
            binding.option15
        )
    }

    companion object {

        private const val TAG = "ProfileSheetChat"

        private const val MAX_OPTIONS_PER_GROUP = 5
    }

    private var nextOptionIndex = 0
    /**
     * Starts at 1 because the first break jumps to the second group (index 5), not the first.
     */
    private var groupIndex = 1

    /**
     * Must be set by assignInfo before updateAttendeeInformation or any click handler reads it, or
     * the lateinit access throws.
     */
    private lateinit var profileSheetData: ProfileSheetData

    /**
     * Order matters: assignInfo fills the lateinit field that updateAttendeeInformation and the
     * option handlers read.
     */
    init {
        assignInfo(profileSheetData)
        updateAttendeeInformation()
        // A null mute state is treated as not muted.
        addProfileSheetOptions(profileSheetData.isConversationMuted ?: false)

        setContentView(binding.root)
        setCancelable(isCancelable)
    }

    /**
     * Helper function to assign profile sheet data
     */
    fun assignInfo(profileSheetData: ProfileSheetData) {
        this.profileSheetData = profileSheetData
    }

    /**
     * Add selectable menu options to the bottom sheet dialog
     */
    private fun addProfileSheetOptions(isConversationMuted: Boolean) {
        // This local list of string ids shadows the profileSheetData property within this method
        // only.
        val profileSheetData = ProfileSheetUtil.prepareProfileSheetDialogOptions(isConversationMuted)
        val profileSheetListeners = setupProfileSheetListener(profileSheetData)
        if (profileSheetData.isNotEmpty()) {
            // set the divider line to visible when 1 or more menu options are displayed
            binding.divider.visibility = View.VISIBLE

            profileSheetData.forEach {
                // -1 marks a divider between option groups
                if (it == -1) {
                    // set index to the start of the next group
                    nextOptionIndex = groupIndex++ * MAX_OPTIONS_PER_GROUP
                } else {
                    // Ids without a case in setupProfileSheetListener get a null listener, so
                    // clicking them only dismisses the sheet.
                    addOption(it, clickListener = profileSheetListeners[it])
                }
            }
        }
    }

    /**
     * Show the attendee's profile information in the dialog
     */
    private fun updateAttendeeInformation() {
        // Fills the profile header from profileSheetData, using the ImageLoader from the Hilt
        // singleton component.
        binding.updateInfo(
            profileSheetData,
            getImageLoader(context),
            ProfileSheetMenuType.CHAT.identifier,
            TAG,
            true
        )
    }

    /**
     * Add a TextView at the next available list item index with the text value from [optionStringId]
     * Once clicked, the view will fire the [clickListener] and dismiss the bottom sheet if [dismissOnClick] is set to true
     */
    private fun addOption(
        @StringRes optionStringId: Int,
        dismissOnClick: Boolean = true,
        clickListener: ((View) -> Unit)? = null
    ): TextView? {
        // Returns null when all fifteen slots are used or a group break has pushed the index past
        // the end.
        val option = getNextOption() ?: return null

        option.text = option.context.resources.getString(optionStringId)
        option.setOnClickListener {
            clickListener?.invoke(it)
            if (dismissOnClick) {
                dismiss()
            }
        }

        return option
    }

    private fun getNextOption(): TextView? {
        return if (nextOptionIndex < options.size) {
            options[nextOptionIndex++]
        } else null
    }

    /**
     * Builds a map from option string id to handler; the lambdas read the profileSheetData
     * property and context when clicked, not when the map is built.
     */
    private fun setupProfileSheetListener(profileSheetOptions: List<Int>): Map<Int, (View) -> Unit> {
        return mutableMapOf<Int, (View) -> Unit>().apply {
            profileSheetOptions.forEach {
                when (it) {
                    R.string.copy_email -> put(it) {
                        ProfileSheetUtil.onCopyEmailOptionClicked(
                            ProfileSheetMenuType.CHAT.identifier,
                            profileSheetData.phoneToolProfile?.profileId,
                            profileSheetData.email,
                            TAG,
                            context
                        )
                    }
                    R.string.call -> put(it) {
                        onCallOptionClicked()
                    }
                    R.string.mute_notifications -> put(it) {
                        onUpdateNotificationsOptionClicked(true)
                    }

                    R.string.unmute_notifications -> put(it) {
                        onUpdateNotificationsOptionClicked(false)
                    }

                    R.string.edit_members -> put(it) {
                        onEditMembersOptionClicked()
                    }
                }
            }
        }
    }

    private fun onCallOptionClicked() {
        MeetingLogger.uiLog(TAG, "Call option selected for attendee: ${profileSheetData.phoneToolProfile?.profileId}")

        // The event is sent by name only, with a null payload, so no attendee data travels with
        // it.
        ReactNativeEventEmitter.sendEvent(ReactNativeEventPayload.EventType.CallUsersEvent.name, null)

        ProfileSheetUtil.emitProfileSheetOptionSelectedMetrics(
            ProfileSheetMenuType.CHAT.identifier,
            "call",
            context
        )
    }

    private fun onUpdateNotificationsOptionClicked(mute: Boolean) {
        MeetingLogger.uiLog(TAG, "Update notifications mute=$mute option selected for attendee: ${profileSheetData.phoneToolProfile?.profileId}")

        // Mute and unmute send the same event type; only the log text and the metric name show
        // which one was chosen.
        ReactNativeEventEmitter.sendEvent(ReactNativeEventPayload.EventType.UpdateNotificationsEvent.name, null)

        ProfileSheetUtil.emitProfileSheetOptionSelectedMetrics(
            ProfileSheetMenuType.CHAT.identifier,
            if (mute) "mute_notifications" else "unmute_notifications",
            context
        )
    }

    private fun onEditMembersOptionClicked() {
        MeetingLogger.uiLog(TAG, "Edit members option selected for attendee: ${profileSheetData.phoneToolProfile?.profileId}")

        ReactNativeEventEmitter.sendEvent(ReactNativeEventPayload.EventType.EditMembersEvent.name, null)

        ProfileSheetUtil.emitProfileSheetOptionSelectedMetrics(
            ProfileSheetMenuType.CHAT.identifier,
            "edit_members",
            context
        )
    }

    private fun getImageLoader(context: Context): ImageLoader {
        // Gets the application-scoped Hilt component through the entry point below, because this
        // dialog is not an injection target itself.
        val hiltEntryPoint = EntryPointAccessors.fromApplication(context, HiltEntryPoint::class.java)
        return hiltEntryPoint.imageLoader()
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface HiltEntryPoint {
        fun imageLoader(): ImageLoader
    }
}
