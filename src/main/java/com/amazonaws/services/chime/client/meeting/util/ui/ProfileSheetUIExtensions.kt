/*
 * Fills a profile sheet view binding from a ProfileSheetData and logs analytics events for it.
 * updateInfo is the entry point: it sets the name and sub-header, and only when the feature flag
 * is on does it pick avatar or initials, the extra info layout and the external tag, then log a
 * viewed event. It always ends by setting the custom status message and the presence icon. The
 * small setters each write one text view, and setInitialsOrProfilePicture shows initials before
 * asking the image loader for the photo. Both the avatar step and the status step set the space
 * view's visibility, so the status step must run after it to decide the final state.
 */
package com.amazonaws.services.chime.client.meeting.util.ui

import android.content.Context
import android.view.View
import coil.ImageLoader
import coil.util.CoilUtils
import com.amazon.chime.R
import com.amazon.chime.databinding.ProfileSheetFragmentBinding
import com.amazonaws.services.chime.client.meeting.data.PhoneToolProfile
import com.amazonaws.services.chime.client.meeting.data.PresenceStatus
import com.amazonaws.services.chime.client.meeting.data.ProfileSheetData
import com.amazonaws.services.chime.client.meeting.util.ProfileSheetUtil
import com.amazonaws.services.chime.client.util.ProfileImageFactory
import com.rentera.client.XLog
import com.rentera.client.module.app.Analytics

const val TAG = "ProfileSheetFragmentBinding"
/**
 * The sub-header starts as the email and is replaced by the job title only when the profile is
 * available and has one.
 */
fun ProfileSheetFragmentBinding.updateInfo(
    profileSheetData: ProfileSheetData,
    imageLoader: ImageLoader?,
    menuType: String,
    tag: String,
    featuredFlagEnabled: Boolean
) {
    setName(profileSheetData.getInformalDisplayName())
    setSubHeader(profileSheetData.email)
    if (featuredFlagEnabled) {
        val phoneToolProfile = profileSheetData.phoneToolProfile
        if (phoneToolProfile != null) {
            XLog.i(tag, "Selected profile: $phoneToolProfile")
            // The click listener, which logs a picture-clicked event, is attached only when the
            // profile has a photo URL.
            phoneToolProfile.photoUrl?.let {
                profilePicture.setOnClickListener {
                    Analytics.getInstance(root.context).logEvent("UI_APP_PROFILE_SHEET_PICTURE_CLICKED")
                    XLog.i(tag, "Recorded PROFILE_SHEET_AVATAR_CLICKED event")
                }
            }
            setInitialsOrProfilePicture(
                profileSheetData.fullName,
                phoneToolProfile.photoUrl,
                imageLoader,
                tag
            )
            // Available is checked before external; a profile that is neither leaves externalTag
            // and phonetoolInformationLayout as they were.
            if (phoneToolProfile.isProfileAvailable()) {
                XLog.i(tag, "Profile is available")
                externalTag.visibility = View.GONE
                phoneToolProfile.jobTitle?.let { setSubHeader(it) }
                phoneToolProfile.officeLocation?.let { setLocation(it) }
                setEmail(profileSheetData.email)
                phonetoolInformationLayout.visibility = View.VISIBLE
            } else if (phoneToolProfile.isExternalProfile()) {
                XLog.i(tag, "Profile is external")
                externalTag.visibility = View.VISIBLE
            }
        } else {
            // With no phone tool profile, no loader or URL is passed, so only initials are shown.
            setInitialsOrProfilePicture(profileSheetData.fullName, null, null, tag)
            phonetoolInformationLayout.visibility = View.GONE
        }
        // Runs whether or not a profile was found, passing null in the second case.
        emitViewMetrics(profileSheetData.phoneToolProfile, menuType, root.context)
    } else {
        phonetoolInformationLayout.visibility = View.GONE
    }
    setCustomStatusMessage(profileSheetData.customStatusMessage)
    setPresenceStatus(profileSheetData.getPresenceStatus())
}

fun ProfileSheetFragmentBinding.setName(name: String) {
    this.name.text = name
}

fun ProfileSheetFragmentBinding.setSubHeader(subHeader: String) {
    this.subHeader.text = subHeader
}

fun ProfileSheetFragmentBinding.setEmail(email: String) {
    this.email.text = email
}

fun ProfileSheetFragmentBinding.setLocation(location: String) {
    this.location.text = location
}

fun ProfileSheetFragmentBinding.setInitialsOrProfilePicture(
    fullName: String,
    photoUrl: String?,
    imageLoader: ImageLoader?,
    tag: String
) {
    // Cancels any pending load on the avatar view, so a request for an earlier profile cannot
    // finish after this one starts.
    CoilUtils.dispose(profilePicture)
    space.visibility = View.VISIBLE
    // Set up the initials first.
    ProfileSheetUtil.setUpNameAndInitials(
        fullName,
        null,
        initials,
        profilePicture,
        View.GONE
    )
    if (photoUrl != null) {
        // Request the profile picture for the selected profile.
        XLog.i(tag, "PhotoUrl is not null - creating image request")
        profilePicture.clipToOutline = true
        // The corner radius is half the view's current width, so a square view 96 px wide gets
        // radius 48 and shows as a circle; before layout the width is 0.
        val circularImageRequest = ProfileImageFactory(root.context)
            .createImageRequest(
                photoUrl,
                initials,
                profilePicture,
                profilePicture.width / 2f,
                View.GONE
            )
        // With a null loader nothing is requested and the initials stay visible.
        imageLoader?.enqueue(circularImageRequest)
    }
}

fun ProfileSheetFragmentBinding.setCustomStatusMessage(customStatusMessageText: String?) {
    // Null and empty both hide the message and show the space view; the message and the space view
    // always end up in opposite states.
    if (customStatusMessageText.isNullOrEmpty()) {
        customStatusMessage.visibility = View.GONE
        space.visibility = View.VISIBLE
    } else {
        customStatusMessage.text = customStatusMessageText
        customStatusMessage.visibility = View.VISIBLE
        space.visibility = View.GONE
    }
}

fun ProfileSheetFragmentBinding.setPresenceStatus(presenceStatus: PresenceStatus?) {
    presenceStatus?.let {
        name.setCompoundDrawablesWithIntrinsicBounds(
            presenceStatus.getResource(),
            0,
            0,
            0
        )
    }
}

/**
 * Any status not listed falls back to the gray drawable.
 */
fun PresenceStatus.getResource(): Int {
    return when(this) {
        PresenceStatus.AVAILABLE -> R.drawable.profile_status_green
        PresenceStatus.AWAY -> R.drawable.profile_status_yellow
        PresenceStatus.BUSY -> R.drawable.profile_status_red
        PresenceStatus.MOBILE -> R.drawable.profile_status_black
        PresenceStatus.PRIVATE -> R.drawable.profile_status_private
        PresenceStatus.DO_NOT_DISTURB -> R.drawable.profile_status_do_not_disturb
        else -> R.drawable.profile_status_gray
    }
}

/**
 * Emits the profile sheet viewed event with details of the given profile.
 */
private fun emitViewMetrics(phoneToolProfile: PhoneToolProfile?, menuType: String, context: Context) {
    // Values are logged as strings: a null profile gives profile_info_loaded "false" and
    // internal_profile "unknown", while an external profile gives "true" and "false".
    val profileInfoLoaded = (phoneToolProfile != null).toString()
    val isInternalProfile = phoneToolProfile?.let {
        (!it.isExternalProfile()).toString()
    } ?: "unknown"

    val additionalData: LinkedHashMap<Any, Any> = linkedMapOf(
        "profile_info_loaded" to profileInfoLoaded,
        "internal_profile" to isInternalProfile,
        "action_context" to menuType
    )

    Analytics.getInstance(context).logEvent(
        "UI_APP_PROFILE_SHEET_VIEWED",
        additionalData
    )
    XLog.i(TAG, "Recorded PROFILE_SHEET_VIEWED event with $additionalData")
}
