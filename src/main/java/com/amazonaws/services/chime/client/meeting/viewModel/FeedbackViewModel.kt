/*
 * Runs the end-of-meeting feedback screen. It holds the thumbs up/down selection, the comment text
 * and the log checkbox as LiveData, records prompt and rating analytics events, and posts feedback
 * through the repository. When logs are attached, that post is followed by a log upload through a
 * messaging singleton, whose returned request id is then posted as an attachment. setupForMeeting
 * must run before anything that reads the meeting ids. The submission chain shares
 * feedbackCallInProgress, waitingToSubmitFeedback and the per-API state map that the UI observes.
 */
package com.amazonaws.services.chime.client.meeting.viewModel

import android.content.Context
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.amazon.chime.R
import com.amazonaws.services.chime.client.common.rest.RestApiID
import com.amazonaws.services.chime.client.common.rest.RestApiID.SEND_FEEDBACK
import com.amazonaws.services.chime.client.common.rest.RestApiID.SEND_FEEDBACK_LOG
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.meeting.data.FeedBackContext
import com.amazonaws.services.chime.client.meeting.data.FeedbackMode
import com.amazonaws.services.chime.client.meeting.data.PostFeedbackAttachmentRequest
import com.amazonaws.services.chime.client.meeting.data.PostFeedbackRequest
import com.amazonaws.services.chime.client.meeting.data.PromptType
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository
import com.amazonaws.services.chime.client.meeting.util.ApiStateEvent
import com.rentera.client.XLog
import com.rentera.client.RenteraPreferences
import com.rentera.client.audio.audioclient.AudioClient
import com.rentera.client.models.Session
import com.rentera.client.module.app.Analytics
import com.rentera.client.module.app.SessionManager
import com.rentera.client.module.app.WorkTalkChimeClient
import com.rentera.client.module.app.WorkTalkMessaging
import com.rentera.client.module.sys.XSysInfoModule
import com.rentera.idiom.XAsyncCallback
import com.rentera.util.Debug
import com.rentera.util.FileContent
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Gets the meeting repository and the application context by injection; the context is used to
 * reach the session, analytics, preferences and messaging singletons and to read resources.
 */
class FeedbackViewModel @Inject constructor(
    private val meetingRepository: MeetingRepository,
    @ApplicationContext internal val appContext: Context
) : ViewModel() {

    /**
     * The lowercase keys name entries in the params map that sendFeedbackLog fills and
     * sendFeedbackThroughMessaging reads back, so both sides must use the same constants; the
     * label constants prefix the device-detail lines appended to the comment.
     */
    companion object {
        private const val TAG = "FeedbackViewModel"

        private const val CALL_ID = "call_id"
        private const val CALL_RATING = "call_rating"
        private const val CLIENT_LOGS = "client_logs"
        private const val COMMENTS = "comments"
        private const val MIC_CODEC = "mic_codec"
        private const val SPK_CODEC = "spk_codec"
        private const val EMAIL = "email"
        private const val PROFILE_LABEL = "profile id: "
        private const val DEV_ID_LABEL = "device id: "
        private const val OS_LABEL = "os: "
        private const val SDK_LABEL = "sdk: "
        private const val DEV_NAME_LABEL = "device name: "

        // Thumbs_state
        private const val DEFAULT_RATING = 0
        /**
         * POSITIVE_RATING is sent for thumbs up and NEGATIVE_RATING for thumbs down, while
         * NO_RATING is used when neither is selected.
         */
        private const val POSITIVE_RATING = 1
        private const val NEGATIVE_RATING = -1
        private const val NO_RATING = 0
        /**
         * MEDIA_NOT_RATED is the media rating passed to the messaging call whenever the params
         * carry no call rating.
         */
        private const val MEDIA_NOT_RATED = 0
    }

    /**
     * Holds the comment typed by the user; postFeedback treats a null value as an empty comment.
     */
    val feedbackText = MutableLiveData<String>()

    val positiveIcon = MutableLiveData(R.drawable.meeting_button_thumbsup)
    val isPositiveSelected = MutableLiveData(false)
    val negativeIcon = MutableLiveData(R.drawable.meeting_button_thumbsdown)
    val isNegativeSelected = MutableLiveData(false)
    /**
     * The submit button is visible only while one thumb is selected in prompt mode; deselecting
     * that thumb hides it again.
     */
    val submitButtonVisibility = MutableLiveData(View.INVISIBLE)

    /**
     * Starts checked and cleanUp restores it to checked; only the public postFeedback reads it, so
     * a quick thumb submit never attaches logs.
     */
    val isAttachedLogChecked = MutableLiveData(true)

    /**
     * Both ids are lateinit, so reading them before setupForMeeting throws; public entry points
     * check isSetUpForCurrentMeeting before anything calls getMetricAttributes or a network
     * method.
     */
    private lateinit var meetingId: String
    private lateinit var attendanceId: String
    /**
     * Set to true by onPromptedForFeedback and cleared by any submission or a skip; onDone logs a
     * zero rating only while it is still true.
     */
    private var waitingToSubmitFeedback = false

    /**
     * Receives the log request id only after the attachment request succeeds; cleanUp does not
     * reset it.
     */
    var logsRequestId = ""

    /**
     * Set to true when a submission starts. It is set back to false wherever the chain ends: a
     * feedback error, success without logs, a log-send error, or the end of the attachment
     * request.
     */
    var feedbackCallInProgress = false

    /**
     * When true, thumb taps only change the selection and wait for submit; when false, a thumb tap
     * submits at once.
     */
    private val _feedbackTextPrompt = MutableLiveData(false)
    val feedbackTextPrompt: LiveData<Boolean>
        get() = _feedbackTextPrompt

    fun showFeedbackTextPrompt() {
        _feedbackTextPrompt.value = true
    }

    fun hideFeedbackTextPrompt() {
        _feedbackTextPrompt.value = false
    }

    /**
     * Holds one LiveData per API: SEND_FEEDBACK goes Loading then the post result, and
     * SEND_FEEDBACK_LOG goes Loading when the log send starts, then either the messaging error or
     * the attachment result.
     */
    private val _feedbackApiStates = mapOf(
        RestApiID.SEND_FEEDBACK to MutableLiveData<ApiStateEvent>(),
        RestApiID.SEND_FEEDBACK_LOG to MutableLiveData<ApiStateEvent>()
    )
    val feedbackApiStates: Map<RestApiID, LiveData<ApiStateEvent>>
        get() = _feedbackApiStates

    /**
     * Overwrites the ids on each call but leaves UI state untouched; cleanUp resets that state.
     */
    fun setupForMeeting(meetingId: String, attendanceId: String) {
        XLog.i(TAG, "Setting up for meetingId=$meetingId attendanceId=$attendanceId")
        this.meetingId = meetingId
        this.attendanceId = attendanceId
    }

    /**
     * Once setupForMeeting has run, this stays true for the rest of the ViewModel's life, because
     * a lateinit property cannot be uninitialized again.
     */
    fun isSetUpForCurrentMeeting(): Boolean {
        return this::meetingId.isInitialized && this::attendanceId.isInitialized
    }

    /**
     * Resets selection, text, checkbox and flags, but keeps the meeting ids, logsRequestId and the
     * last API state values.
     */
    fun cleanUp() {
        feedbackText.value = ""
        positiveIcon.value = R.drawable.meeting_button_thumbsup
        isPositiveSelected.value = false
        negativeIcon.value = R.drawable.meeting_button_thumbsdown
        isNegativeSelected.value = false
        submitButtonVisibility.value = View.INVISIBLE
        isAttachedLogChecked.value = true
        feedbackCallInProgress = false
        _feedbackTextPrompt.value = false
        waitingToSubmitFeedback = false
    }

    /** Function for meeting feedback metric - number of times submitted */
    fun onPromptedForFeedback() {
        if (!isSetUpForCurrentMeeting()) {
            return
        }
        processPrompt()
    }

    /** Function for meeting feedback metric - number of times skipped */
    fun onFeedbackPromptSkipped() {
        if (!isSetUpForCurrentMeeting()) {
            return
        }
        processPrompt(feedbackSubmitted = false)
    }

    /**
     * Both prompt paths log the same event name, and the count attribute tells them apart: 1 when
     * the prompt is shown, 0 when it is skipped. On a skip, waitingToSubmitFeedback is false, so
     * onDone adds nothing.
     */
    private fun processPrompt(feedbackSubmitted: Boolean = true) {
        waitingToSubmitFeedback = feedbackSubmitted
        val metricAttributes = getMetricAttributes()
        metricAttributes["count"] = if (feedbackSubmitted) 1 else 0
        Analytics.getInstance(appContext)
            .logEvent(
                "UI_APP_MEETING_FEEDBACK_PROMPT_SHOWN",
                metricAttributes
            )
        XLog.i(TAG, "Recording UI_APP_MEETING_FEEDBACK_PROMPT_SHOWN metric with $metricAttributes")
    }

    /**
     * Records a not-rated metric when the prompt was shown but no feedback was submitted
     */
    fun onDone() {
        // For example, if the prompt is shown and the screen is then closed without a tap, the
        // flag is still true and a Rating of 0 is logged.
        if (waitingToSubmitFeedback && isSetUpForCurrentMeeting()) {
            val metricAttributes = getMetricAttributes()
            metricAttributes["Rating"] = 0
            Analytics.getInstance(appContext).logEvent(
                "UI_APP_MEETING_FEEDBACK_RATING",
                metricAttributes
            )
            XLog.i(TAG, "Recording UI_APP_MEETING_FEEDBACK_RATING metric with $metricAttributes")
        }
    }

    /**
     * Returns false when the tap only changed the selection (prompt mode). Returns true when it
     * submitted, or when the meeting is not set up. For example, in prompt mode with nothing
     * selected, one tap turns thumbs up on, clears thumbs down and shows submit; a second tap
     * turns thumbs up off and hides submit.
     */
    fun togglePositive(): Boolean {
        if (!isSetUpForCurrentMeeting()) {
            return true
        }
        if (_feedbackTextPrompt.value == true) {
            if (isPositiveSelected.value == false) {
                positiveIcon.value = R.drawable.meeting_button_thumbsup_on
                isPositiveSelected.value = true
                submitButtonVisibility.value = View.VISIBLE
                negativeIcon.value = R.drawable.meeting_button_thumbsdown
                isNegativeSelected.value = false
            } else if (isPositiveSelected.value == true) {
                positiveIcon.value = R.drawable.meeting_button_thumbsup
                isPositiveSelected.value = false
                submitButtonVisibility.value = View.INVISIBLE
            }
            return false
        } else {
            // Outside prompt mode, the tap itself is the whole submission: a positive rating with
            // no comment and no logs.
            submitFeedbackForCall(true)
            feedbackCallInProgress = true
        }
        return true
    }

    /**
     * Mirrors togglePositive for thumbs down: selecting it clears thumbs up, and outside prompt
     * mode it submits a negative rating at once.
     */
    fun toggleNegative(): Boolean {
        if (!isSetUpForCurrentMeeting()) {
            return true
        }
        if (_feedbackTextPrompt.value == true) {
            if (isNegativeSelected.value == false) {
                negativeIcon.value = R.drawable.meeting_button_thumbsdown_on
                isNegativeSelected.value = true
                submitButtonVisibility.value = View.VISIBLE
                positiveIcon.value = R.drawable.meeting_button_thumbsup
                isPositiveSelected.value = false
            } else if (isNegativeSelected.value == true) {
                negativeIcon.value = R.drawable.meeting_button_thumbsdown
                isNegativeSelected.value = false
                submitButtonVisibility.value = View.INVISIBLE
            }
            return false
        } else {
            submitFeedbackForCall(false)
            feedbackCallInProgress = true
        }
        return true
    }

    /**
     * Quick-submit path: the email comes from the stored session, or is empty when there is none,
     * and the mode is always APPLICATION with no comment and no logs.
     */
    private fun submitFeedbackForCall(
        isPositiveRating: Boolean
    ) {
        // reset to false if feedback was prompted
        waitingToSubmitFeedback = false
        val sessionManager = SessionManager.getInstance(appContext)
        val email = sessionManager.storedSession?.email ?: ""

        postFeedback(
            rating = if (isPositiveRating) POSITIVE_RATING else NEGATIVE_RATING,
            email = email,
            comment = "",
            shouldAttachLogs = false,
            feedbackMode = FeedbackMode.APPLICATION
        )
    }

    fun postFeedback() {
        if (!isSetUpForCurrentMeeting()) {
            return
        }

        // reset to false if feedback was prompted
        waitingToSubmitFeedback = false
        val comment = feedbackText.value ?: ""
        val sessionManager = SessionManager.getInstance(appContext)
        val session = sessionManager.storedSession
        // Thumbs up is checked first, but the toggles clear each other, so at most one of them is
        // true.
        val rating = when {
            isPositiveSelected.value ?: false -> POSITIVE_RATING
            isNegativeSelected.value ?: false -> NEGATIVE_RATING
            else -> NO_RATING
        }
        // The mode only affects how logs are sent, so it matters only when the log checkbox is
        // checked.
        val feedbackMode: FeedbackMode = if (sessionManager.hasStoredAnonymousSession()) {
            FeedbackMode.ANONYMOUS
        } else {
            FeedbackMode.APPLICATION
        }

        postFeedback(
            rating = rating,
            email = session.email,
            comment = comment,
            shouldAttachLogs = isAttachedLogChecked.value ?: false,
            feedbackMode = feedbackMode
        )
    }

    /**
     * Records the rating metric right away, before any network work. The post itself then runs in
     * a viewModelScope coroutine, so it is cancelled when the ViewModel is cleared.
     */
    private fun postFeedback(
        rating: Int,
        email: String,
        comment: String,
        shouldAttachLogs: Boolean,
        feedbackMode: FeedbackMode
    ) {
        feedbackCallInProgress = true

        // Record UI_APP_MEETING_FEEDBACK_RATING metric
        val metricAttributes = getMetricAttributes()
        metricAttributes["Rating"] = rating
        Analytics.getInstance(appContext).logEvent(
            "UI_APP_MEETING_FEEDBACK_RATING",
            metricAttributes
        )
        XLog.i(TAG, "Recording UI_APP_MEETING_FEEDBACK_RATING metric with $metricAttributes")

        /* Uses viewModelScope to launch a coroutine that can help maintain structured concurrency.
        * Cancellation signal is propagated through coroutines that are children of the coroutine in the viewModelScope.
        * The cancellation signal is automatically propagated.
        */
        viewModelScope.launch {
            _feedbackApiStates[SEND_FEEDBACK]?.value = ApiStateEvent(RestResponseWrapper.Loading())
            val requestBody = PostFeedbackRequest(
                context = FeedBackContext.EndOfCall.toString(),
                type = PromptType.ThumbsUpDownWithComments.toString(),
                email = email,
                thumbsUpDownRating = rating,
                comments = comment
            )
            // Suspends until the repository returns a RestResponseWrapper; that wrapper is
            // published to observers without changes.
            val restApiState = meetingRepository.postFeedback(meetingId, requestBody)
            _feedbackApiStates[SEND_FEEDBACK]?.value = ApiStateEvent(restApiState)

            // On an error the chain stops here, so logs are not uploaded even when the checkbox is
            // checked.
            if (restApiState is RestResponseWrapper.Error) {
                XLog.e(
                    TAG,
                    "Failed to send feedback in meeting with id: $meetingId" +
                            " with message: ${restApiState.message}"
                )
                feedbackCallInProgress = false
            } else {
                XLog.i(TAG, "Send feedback successfully for meeting id: $meetingId")
                // Logs are uploaded only after the feedback post has succeeded, and
                // feedbackCallInProgress stays true until the log path finishes.
                if (shouldAttachLogs) {
                    sendFeedbackLog(comment, feedbackMode)
                } else {
                    feedbackCallInProgress = false
                }
            }
        }
    }

    /**
     * Sends the request id returned by the log upload to the repository for this meeting; it
     * clears feedbackCallInProgress on either outcome and then publishes the result.
     */
    private fun postFeedbackAttachment(feedbackLogRequestId: String) {
        viewModelScope.launch {
            val requestBody = PostFeedbackAttachmentRequest(feedbackLogRequestId)
            val restApiState = meetingRepository.postFeedbackAttachment(meetingId, requestBody)
            if (restApiState is RestResponseWrapper.Error) {
                XLog.e(
                    TAG,
                    "Failed to send feedback attachment in meeting with id: $meetingId" +
                            " with message: ${restApiState.message}"
                )
            } else {
                XLog.i(TAG, "Send feedback attachment successfully for meeting id: $meetingId")
                logsRequestId = feedbackLogRequestId
            }
            feedbackCallInProgress = false
            _feedbackApiStates[SEND_FEEDBACK_LOG]?.value = ApiStateEvent(restApiState)
        }
    }

    private suspend fun sendFeedbackLog(
        comment: String,
        feedbackMode: FeedbackMode
    ): String {
        // The continuation resumes from ok(), after the attachment request has been launched, or
        // from error() with an empty id, so the caller's coroutine waits here until the upload ends.
        return suspendCoroutine { continuation ->
            sendFeedbackLog(
                comment = comment,
                feedbackMode = feedbackMode,
                shouldAttachLogs = true,
                callRating = MEDIA_NOT_RATED,
                email = null,
                object : XAsyncCallback<String>() {
                    // Starts the attachment request on its own coroutine and then resumes at once,
                    // so the attachment result arrives later.
                    override fun ok(result: String) {
                        postFeedbackAttachment(result)
                        continuation.resume(result)
                    }

                    // Publishes the messaging error code and message as an Error state and resumes
                    // with an empty id, so no attachment request is made.
                    override fun error(code: Int, message: String) {
                        XLog.e(
                            TAG,
                            "Failed to send feedback log through messaging client id: $meetingId" +
                                    " with message: $message"
                        )
                        feedbackCallInProgress = false
                        _feedbackApiStates[SEND_FEEDBACK_LOG]?.value =
                            ApiStateEvent(RestResponseWrapper.Error(code, message))
                        continuation.resume("")
                    }
                }
            )
        }
    }

    /**
     * This is where feedback logs are sent to WorkTalk
     */
    private fun sendFeedbackLog(
        comment: String?,
        feedbackMode: FeedbackMode,
        shouldAttachLogs: Boolean = false,
        callRating: Int = NO_RATING,
        email: String? = null,
        callback: XAsyncCallback<String>
    ) {
        // Publishes Loading, appends the device details to the comment, builds the params map, and
        // sends it through the messaging singleton. Call fields are added only in CALL mode, and
        // the email only when it is non-empty.
        _feedbackApiStates[SEND_FEEDBACK_LOG]?.value =
            ApiStateEvent(RestResponseWrapper.Loading())
        // get saved info from the sdk for various labels
        val session = SessionManager.getInstance(appContext).storedSession as Session?
        val profileId = session?.id
        val prefs = RenteraPreferences.getInstance()
        val info = XSysInfoModule.getInstance(appContext).sysInfo

        // Copy the comment and append device details to it
        val noteBuffer = StringBuffer(comment ?: "")
        // For a comment "Good call", the text sent is "Good call", then a "=====" line, then lines
        // for profile id, device id (read from the android_device_id preference), os, sdk, and
        // device name as Build.DEVICE/model.
        noteBuffer.append("\n=====\n")
            .append(PROFILE_LABEL).append(profileId)
            .append("\n").append(DEV_ID_LABEL).append(
                prefs.getPreference(
                    appContext,
                    "android_device_id"
                )
            )
            .append("\n").append(OS_LABEL).append(info.osVersion)
            .append("\n").append(SDK_LABEL).append(info.sdkVersion)
            .append("\n").append(DEV_NAME_LABEL).append(Build.DEVICE).append("/")
            .append(info.model).append("\n")
        val commentToSend: String = noteBuffer.toString()
        val paramsMap = createParamsFromPrefs(
            commentToSend,
            appContext
        )
        if (feedbackMode == FeedbackMode.CALL) {
            // for call feedback, we want to provide the call id and call rating
            paramsMap[CALL_ID] = meetingId
            paramsMap[CALL_RATING] = callRating
        }
        // Stores the File object itself; sendFeedbackThroughMessaging casts the value back to
        // File, so the type must stay the same.
        if (shouldAttachLogs) {
            val file = Debug.getLogFile(appContext)
            paramsMap[CLIENT_LOGS] = file
        }
        if (!email.isNullOrEmpty()) {
            // include email if provided
            paramsMap[EMAIL] = email
        }

        // The anonymous client is set up just before sending. The callback subclass is built from
        // the caller's callback and overrides endOperation to destroy the anonymous instance
        // before calling super.
        if (feedbackMode == FeedbackMode.ANONYMOUS) {
            // if we are sending feedback through an anonymous account, we'll only init the account once we need it
            WorkTalkChimeClient.initializeAnonymousChimeClientSDK(appContext)

            sendFeedbackThroughMessaging(paramsMap, object : XAsyncCallback<String>(callback) {
                override fun endOperation() {
                    WorkTalkChimeClient.getInstance(appContext)
                        .destroyAnonymousInstance(null)
                    super.endOperation()
                }
            })
        } else {
            sendFeedbackThroughMessaging(paramsMap, callback)
        }
    }

    /**
     * Reads the server_codec preference, parses it as an Int and maps it to a codec name that is
     * used for both mic and speaker. Any exception, such as a missing or non-numeric value, sets
     * both to "default".
     */
    private fun createParamsFromPrefs(
        comment: String,
        context: Context
    ): LinkedHashMap<String, Any> {
        var micCodecUsed: String
        var spkCodecUsed: String
        try {
            // get codec in effect from prefs
            val lastCodecUsed = RenteraPreferences.getInstance().getPreference(
                context,
                "server_codec"
            )
            val codecUsed: String =
                AudioClient.CODEC_TO_STRING(lastCodecUsed.toInt())
            micCodecUsed = codecUsed
            spkCodecUsed = micCodecUsed
        } catch (ex: Exception) {
            micCodecUsed = "default"
            spkCodecUsed = "default"
            XLog.w(TAG, "Unable to retrieve codec preference ", ex)
        }

        return linkedMapOf<String, Any>().apply {
            put(COMMENTS, comment)
            put(MIC_CODEC, micCodecUsed)
            put(SPK_CODEC, spkCodecUsed)
        }
    }

    private fun sendFeedbackThroughMessaging(
        paramsMap: LinkedHashMap<String, Any>,
        callback: XAsyncCallback<String>
    ) {
        // Reads back the entries that sendFeedbackLog put in; each cast depends on that map
        // holding a String, Int or File under the matching key.
        val email = paramsMap[EMAIL] as String?
        val feedback = paramsMap[COMMENTS] as String?
        val hasCallRating = paramsMap.containsKey(CALL_RATING)
        // call rating and call id are only present for call feedback,
        // otherwise set the rating to not rated and pass null for the call id
        val mediaRating = if (hasCallRating) {
            paramsMap[CALL_RATING] as Int
        } else {
            MEDIA_NOT_RATED
        }
        // The call id is built only when a call rating is present, by formatting the audio_problem
        // string resource with the meeting id.
        val callId = if (hasCallRating) {
            val resCallId = appContext.resources.getString(R.string.audio_problem)
            String.format(resCallId, paramsMap[CALL_ID] as String)
        } else {
            null // set callId to null if rating not provided
        }
        var dumpFilePath: String? = null
        var dumpFileContentType: String? = null
        val logFile = paramsMap[CLIENT_LOGS] as File?
        if (logFile != null) {
            dumpFilePath = logFile.absolutePath
            // The log's content type is found from its file URI, and both path and type stay null
            // when no log is attached.
            dumpFileContentType = FileContent.getContentType(appContext, Uri.fromFile(logFile))
        }
        val dialIn: String? = null

        // The arguments are positional, so their order must match the parameters of
        // sendCustomerFeedback; dialIn and the argument after the content type are always null
        // here.
        WorkTalkMessaging.getInstance(appContext).sendCustomerFeedback(
            email,
            feedback,
            mediaRating,
            callId,
            NO_RATING,
            dialIn,
            dumpFilePath,
            dumpFileContentType,
            null,
            callback
        )
    }

    /**
     * Returns a new mutable map on each call, so callers can add Rating or count without affecting
     * each other; it reads the lateinit ids, so callers must already have passed the setup check.
     */
    private fun getMetricAttributes(): LinkedHashMap<Any, Any> {
        return linkedMapOf<Any, Any>().apply {
            put("meetingId", meetingId)
            put("attendanceId", attendanceId)
        }
    }
}
