/*
 * Fetches one chat profile or a profile image off the caller's thread and resolves a React Native
 * promise with a JSON string or a base64 JPEG string. Both fetches launch on one scope built from
 * the injected dispatcher and a supervisor job, which cleanUp uses to cancel all running work.
 * Profile fetches share getProfileJob, so each new one cancels the one before it, while image
 * fetches are not tracked and may overlap. getProfileFromJson reads the JSON back with the same
 * Moshi instance.
 */
package com.amazonaws.services.chime.client.meeting.repository

import android.graphics.Bitmap
import android.util.Base64
import androidx.core.graphics.drawable.toBitmap
import coil.ImageLoader
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.meeting.data.PhoneToolProfile
import com.amazonaws.services.chime.client.meeting.data.ProfileRequest
import com.amazonaws.services.chime.client.util.ProfileImageFactory
import com.facebook.react.bridge.Promise
import com.squareup.moshi.Moshi
import com.rentera.client.XLog
import java.io.ByteArrayOutputStream
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@Singleton
class ChatProfileRepository @Inject constructor(
    private val profileRepository: ProfileRepository,
    private val moshi: Moshi,
    private val dispatcher: CoroutineDispatcher,
    private val profileImageFactory: ProfileImageFactory,
    private val imageLoader: ImageLoader
) {

    private var getProfileJob: Job? = null
    /**
     * A supervisor job keeps one failed fetch from cancelling the scope or the other running
     * fetches.
     */
    private val supervisorJob: CompletableJob = SupervisorJob()
    private val chatProfileRepositoryScope = CoroutineScope(dispatcher + supervisorJob)

    companion object {
        private const val TAG = "ChatProfileRepository"
    }

    /**
     * Never fails for a response variant: on an error, an empty profile list or any other variant
     * it returns a profile that holds only the given ID, with null fields and 0 for the last
     * field.
     */
    private suspend fun fetchProfileForChat(
        profileId: String
    ): PhoneToolProfile {
        var profile = PhoneToolProfile(profileId, null, null, null, null, null, null, 0)

        val profilesResponse = profileRepository.fetchProfiles(ProfileRequest(listOf(profileId)))

        when (profilesResponse) {
            is RestResponseWrapper.Error -> {
                XLog.e(
                    TAG,
                    "Failed to fetch profile for chat with ${profilesResponse.errorType}: ${profilesResponse.code}"
                )
            }
            is RestResponseWrapper.Success -> {
                XLog.i(TAG, "Fetched profile ${profilesResponse.value}")
                if (profilesResponse.value.profiles.isNotEmpty()) {
                    // If the response holds several profiles, only the first is used.
                    profile = profilesResponse.value.profiles.first()
                }
            }
            else -> {}
        }

        return profile
    }

    @Suppress("TooGenericExceptionCaught")
    fun fetchProfileJSON(profileId: String, promise: Promise) {
        XLog.i(TAG, "fetchProfileJSON for $profileId")

        // Cancelling here means only the latest profile request resolves its promise; an earlier
        // request cancelled this way does not resolve its own.
        getProfileJob?.cancel()

        getProfileJob = chatProfileRepositoryScope.launch {
            val profile = fetchProfileForChat(profileId)
            val result = convertProfileToJSON(profile)

            // Checked after the suspending fetch, so a job cancelled during the fetch skips
            // resolving.
            if (isActive) {
                XLog.i(TAG, "Resolving profile for $profileId")
                promise.resolve(result)
            }
        }
    }

    private fun convertProfileToJSON(profile: PhoneToolProfile): String {
        XLog.i(TAG, "convertProfileToJSON for ${profile.profileId}")
        return moshi.objectToJson(profile)
    }

    @Suppress("TooGenericExceptionCaught")
    fun fetchProfileImageForChat(photoUrl: String, promise: Promise) {
        XLog.i(TAG, "fetchProfileImageForChat for $photoUrl")

        // Not stored in getProfileJob, so a new image request leaves earlier ones running; cleanUp
        // still cancels them as children.
        chatProfileRepositoryScope.launch {
            val result = getEncodedImageForChat(photoUrl)

            promise.resolve(result)
        }
    }

    private suspend fun getEncodedImageForChat(photoUrl: String): String {
        XLog.i(TAG, "getEncodedImageForChat for $photoUrl")

        // Gives an empty string when the loader result has no drawable; otherwise the drawable
        // becomes a bitmap, is compressed to JPEG at quality 100 and is base64 encoded.
        return imageLoader
            .execute(
                profileImageFactory.createChatImageRequest(photoUrl, 32f)
            )
            .drawable?.let { drawable ->
                val bitmap: Bitmap = drawable.toBitmap()

                ByteArrayOutputStream().apply {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, this)
                }.let {
                    // Base64.DEFAULT inserts line breaks into longer output.
                    Base64.encodeToString(it.toByteArray(), Base64.DEFAULT)
                }
            } ?: ""
    }

    /**
     * Moshi returns null when the text is the JSON literal null and throws on malformed input.
     */
    fun getProfileFromJson(profileJson: String): PhoneToolProfile? {
        return moshi.objectFromJson(profileJson)
    }

    fun cleanUp() {
        // cancelChildren stops the running fetches but leaves the supervisor job active, so later
        // fetches can still launch on the same scope.
        supervisorJob.cancelChildren()
    }

    private inline fun <reified T> Moshi.objectToJson(data: T): String =
        adapter(T::class.java).toJson(data)

    private inline fun <reified T> Moshi.objectFromJson(data: String): T? =
        adapter(T::class.java).fromJson(data)
}
