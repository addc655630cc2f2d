/*
 * Lets a user join a meeting by PIN, either anonymously or under a signed-in session. The mode
 * comes from saved state or from the hosting activity's intent action, and the PIN, display name
 * and token come from intent extras. A join starts from the Join menu item, from the keyboard's Go
 * or Enter action, or automatically when the intent carried a PIN. Session joins go through the
 * view model, whose API state is shown as error alerts and whose navigation events open the answer
 * or waiting-room screen. Anonymous joins use the token with the view model, or else fetch an
 * anonymous session and open the meeting screen, going through audio setup first when needed.
 */
package com.rentera.client.activity.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView.OnEditorActionListener
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.amazon.chime.R
import com.amazon.chime.databinding.FragmentPinEntryBinding
import com.amazon.chime.rn.ui.activity.RNActivity
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import com.amazonaws.services.chime.client.meeting.repository.JoinMeetingResponse
import com.amazonaws.services.chime.client.meeting.util.ui.handleAPIResponse
import com.amazonaws.services.chime.client.meeting.util.ui.showKeyboard
import com.amazonaws.services.chime.client.meeting.viewModel.PinEntryViewModel
import com.rentera.client.XLog
import com.rentera.client.RenteraActivityHelper
import com.rentera.client.RenteraApplication
import com.rentera.client.activity.ConfigureAudio
import com.rentera.client.activity.JoinMeetingActivity
import com.rentera.client.activity.XAsyncUICallback
import com.rentera.client.activity.RenteraFragmentActivity
import com.rentera.client.models.AnonymousSession
import com.rentera.client.module.app.Analytics
import com.rentera.client.module.app.SessionManager
import com.rentera.client.module.sys.audiorouting.RouteManager
import com.rentera.idiom.XDict
import com.rentera.util.ThemeUtils
import dagger.hilt.android.AndroidEntryPoint
import java.net.HttpURLConnection
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@AndroidEntryPoint
class PINEntryFragment : Hilt_PINEntryFragment() {
    /**
     * Set in onCreateView before any other use. It is saved and restored by ordinal, so reordering
     * the enum entries changes what an existing saved state means.
     */
    private lateinit var mode: Mode
    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: FragmentPinEntryBinding? = null
    /**
     * Assigned in onCreateOptionsMenu; textWatcher and autoJoinMeeting dereference it with !!, so
     * they rely on the menu having been built first.
     */
    private var joinItem: MenuItem? = null
    /**
     * Read from the intent extra on every onCreateView; the public startAnonymousSession requires
     * it to be non-null.
     */
    private var meetingPIN: String? = null
    private var displayName:String? = null
    /**
     * When present, anonymous joins skip the session fetch and go straight to the view model with
     * this token.
     */
    private var token: String? = null

    /**
     * Scoped to this fragment, so it survives configuration changes together with its API state
     * and navigation flows.
     */
    val pinEntryViewModel: PinEntryViewModel by viewModels()

    private val binding get() = _binding!!
    private val urlTip get() = binding.joinMeetingUrl
    private val passcode get() = binding.passcode

    /**
     * Null when the host is not a RenteraFragmentActivity, in which case anonymous join errors are
     * not reported.
     */
    private val helper: RenteraActivityHelper?
        get() = (requireActivity() as? RenteraFragmentActivity)?.helper()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentPinEntryBinding.inflate(inflater)
        val key = getArgKey(ARG_KEY_MODE)

        // Saved state wins, so a recreated fragment keeps its mode. Otherwise a host intent action
        // of ACTION_JOIN_BY_PIN means anonymous mode, and anything else means session mode.
        mode = if (savedInstanceState?.containsKey(key) == true) {
            Mode.values()[savedInstanceState.getInt(key)]
        } else {
            // The cast requires the host to be JoinMeetingActivity.
            if ((activity as JoinMeetingActivity).intentActionEquals(JoinMeetingActivity.ACTION_JOIN_BY_PIN)) {
                Mode.ANONYMOUS_JOIN_BY_PIN
            } else {
                Mode.SESSION_JOIN_BY_PIN
            }
        }
        meetingPIN = requireActivity().intent.getStringExtra("meeting_pin")
        displayName = requireActivity().intent.getStringExtra("meeting_attendee_name")
        token = requireActivity().intent.getStringExtra("anonymous_token")

        if (!TextUtils.isEmpty(meetingPIN)) {
            // Keeping the extra lets a recreated anonymous fragment read the PIN again, which its
            // join needs. In session mode, removing it stops a recreated fragment from refilling
            // the field and auto-joining a second time.
            if (mode != Mode.ANONYMOUS_JOIN_BY_PIN) {
                // Only remove the extra if it isn't anonymous
                requireActivity().intent.removeExtra("meeting_pin")
            }
            // A prefilled field together with a non-null meetingPIN is what later triggers
            // autoJoinMeeting.
            passcode.setText(meetingPIN)
        }

        // Both branches hide the URL tip. Only session mode keeps the PIN field visible and labels
        // its action Go, which onEditorActionListener listens for.
        if (mode == Mode.ANONYMOUS_JOIN_BY_PIN) {
            passcode.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN
            passcode.setImeActionLabel(getString(R.string.button_next), EditorInfo.IME_ACTION_NEXT)
            urlTip.visibility = View.GONE
            passcode.visibility = View.GONE
        } else {
            passcode.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN
            passcode.setImeActionLabel(getString(R.string.join_by_pin_join), EditorInfo.IME_ACTION_GO)
            urlTip.visibility = View.GONE
        }

        // Required for onCreateOptionsMenu to run, which creates the Join item and tries the
        // auto-join.
        setHasOptionsMenu(true)
        setupLockables()

        // Collection runs only while the view is at least STARTED and restarts on each start.
        // collectLatest abandons handling of an older state when a newer one arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                pinEntryViewModel.joinMeetingAPIState.collectLatest {
                    val apiState = it.apiState
                    // Only a not-found error with code meeting_locked or invalid_passcode gets its
                    // own title and message. For example, invalid_passcode gives the title
                    // pin_not_found_title and overrides the 404 message with
                    // pin_or_meeting_not_found_msg, while any other error keeps R.string.error
                    // with no overrides.
                    val incorrectPin = if (apiState is RestResponseWrapper.Error) {
                        if (apiState.isNotFoundError) {
                            when(apiState.errorResponseBody?.code) {
                                "meeting_locked" -> {
                                    R.string.dialin_pin_meeting_locked_title to R.string.dialin_pin_meeting_locked_msg
                                }
                                "invalid_passcode" -> {
                                    R.string.pin_not_found_title to R.string.pin_or_meeting_not_found_msg
                                }
                                else -> null
                            }
                        } else null
                    } else null

                    handleAPIResponse(
                        it.apiState,
                        errorAlertTitle = incorrectPin?.first ?: R.string.error,
                        errorMessageOverrides = if (incorrectPin != null) mapOf(HttpURLConnection.HTTP_NOT_FOUND to incorrectPin.second) else emptyMap()
                    )
                }
            }
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Plain collect handles every navigation event in turn. Response kinds other than
                // AnswerMeeting and WaitingRoom are ignored.
                pinEntryViewModel.navigationEvent.collect {
                    when(it) {
                        is JoinMeetingResponse.AnswerMeeting -> {
                            launchMeetingAnswerScreen(
                                meetingId = it.meetingId,
                                meetingPin = it.meetingPin,
                                accessRequestId = it.accessRequestId
                            )
                        }
                        is JoinMeetingResponse.WaitingRoom -> {
                            launchWaitingRoomAnswerScreen(
                                meetingPin = it.meetingPin,
                                accessRequestId = it.accessRequestId
                            )
                        }
                        else -> { /* no-op */ }
                    }
                }
            }
        }
    }

    /**
     * Opens the answer screen in a new task and clears any copy above it; the start_answer_screen
     * extra selects this screen.
     */
    private fun launchMeetingAnswerScreen(meetingId: String, meetingPin: String, accessRequestId: String? = null) {
        val intent = Intent(activity, RNActivity::class.java).apply {
            putExtra("start_answer_screen", true)
            putExtra("access_request_id", accessRequestId)
            putExtra("meeting", meetingId)
            putExtra("meeting_pin", meetingPin)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        requireActivity().startActivity(intent)
    }

    /**
     * Same launch as the answer screen, but the start_waiting_room_answer extra selects the
     * waiting-room screen, and no meeting id is passed.
     */
    private fun launchWaitingRoomAnswerScreen(meetingPin: String, accessRequestId: String?) {
        val intent = Intent(activity, RNActivity::class.java).apply {
            putExtra("start_waiting_room_answer", true)
            putExtra("access_request_id", accessRequestId)
            putExtra("meeting_pin", meetingPin)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        requireActivity().startActivity(intent)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so the fragment holds no views after they are destroyed.
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val key = getArgKey(ARG_KEY_MODE)
        // Stored under the class-qualified key that onCreateView checks when the fragment is
        // recreated.
        outState.putInt(key, mode.ordinal)
        super.onSaveInstanceState(outState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val actionBar = (requireActivity() as? AppCompatActivity)?.supportActionBar
        actionBar?.apply {
            // The title depends on whether an anonymous session is already stored, not on the
            // fragment's mode.
            if (SessionManager.getInstance(activity).hasStoredAnonymousSession()) {
                setTitle(R.string.join_by_pin_title)
            } else {
                setTitle(R.string.join_by_pin_label)
            }
        }
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Rebuilds the menu with a single Join item that starts disabled. autoJoinMeeting runs
        // last because it reads joinItem, which is assigned just before.
        menu.clear()
        val item = menu.add(0, MENU_ITEM_JOIN, MENU_ITEM_JOIN, R.string.join).apply {
            isEnabled = false
        }
        joinItem = item
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_WITH_TEXT)

        super.onCreateOptionsMenu(menu, inflater)
        autoJoinMeeting()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Any non-empty text enables Join here. The text watcher instead uses isPinJoinable, which
        // also requires session mode.
        joinItem?.isEnabled = passcode.length() > 0
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var handled = false

        when (item.itemId) {
            MENU_ITEM_JOIN -> {
                // The route is chosen by the host intent action, not by mode. For a session join,
                // a PIN matching the meeting already in progress reopens that meeting instead of
                // calling the join API.
                if ((activity as JoinMeetingActivity).intentActionEquals(JoinMeetingActivity.ACTION_JOIN_BY_PIN)) {
                    startAnonymousSession()
                } else {
                    if (pinEntryViewModel.isRejoiningMeeting(passcode.text.toString())) {
                        rejoinActiveMeeting(pinEntryViewModel.getActiveMeetingId())
                    } else {
                        pinEntryViewModel.joinMeeting(passcode.text.toString())
                    }
                }
                handled = true
            }
            // The Up button behaves like Back.
            android.R.id.home -> {
                requireActivity().onBackPressed()
                handled = true
            }
        }

        return handled
    }

    override fun onPause() {
        super.onPause()
        // Listeners are detached here and reattached in onResume, so each is attached once per
        // resume and text watchers do not stack.
        passcode.setOnEditorActionListener(null)
        passcode.removeTextChangedListener(textWatcher)
    }

    override fun onResume() {
        super.onResume()
        passcode.setOnEditorActionListener(onEditorActionListener)
        passcode.addTextChangedListener(textWatcher)
        passcode.requestFocus()
        // The keyboard is shown 100 ms after focus is requested. Any exception is logged and
        // recorded as an analytics event instead of propagating.
        passcode.postDelayed({
            try {
                showKeyboard()
            } catch (e: Exception) {
                XLog.i(TAG, "Exception during show keyboard")
                val dict = XDict("source", "PINEntryFragment_KEYBOARD")
                Analytics.getInstance(RenteraApplication.getInstance().applicationContext)
                    .logEvent("UI_APP_NATIVE_EXCEPTION", dict as HashMap<Any, Any>)
                XLog.i(TAG, "Recorded metric for caught exception")
            }
        }, 100)
    }

    /**
     * Joins the meeting as an anonymous attendee with the stored PIN and display name.
     */
    fun startAnonymousSession(): Boolean {
        ThemeUtils.updateAppThemeOnStartup(requireActivity())
        // A missing display name becomes an empty string. The !! throws if the intent carried no
        // PIN.
        startAnonymousSession(displayName?:"", meetingPIN!!)
        return true
    }

    /**
     * Always returns false, and the public overload ignores this result.
     */
    private fun startAnonymousSession(displayName: String, meetingPin: String): Boolean {
        if (token != null) {
            pinEntryViewModel.joinMeetingAnonymously(meetingPin, token!!)
        } else {
            SessionManager.getInstance(requireContext()).getAnonymousSession(
                meetingPin,
                displayName,
                object :
                    XAsyncUICallback<AnonymousSession?>(requireActivity() as? RenteraFragmentActivity) {
                    override fun onOk(anonymousSession: AnonymousSession?) {
                        // The activity check skips work when the callback arrives after the
                        // fragment has detached. onOk also requires a non-null session.
                        if (activity != null) {
                            anonymousJoinMeeting(anonymousSession!!.meeting.id)
                        }
                    }

                    override fun onError(what: Int, errorToken: String?, parms: XDict?) {
                        if (activity != null) {
                            helper?.handlePINJoinError(what, errorToken, parms)
                        }
                    }
                }
            )
        }

        return false
    }

    /**
     * Opens the meeting's answer screen for an anonymous attendee and then finishes the hosting
     * activity.
     */
    fun anonymousJoinMeeting(id: String) {
        var intent = Intent(requireActivity(), RNActivity::class.java)
        intent.putExtra("start_answer_screen", true)
        intent.putExtra("meeting", id)
        intent.putExtra("answer_from_pin_entry", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // Go through ConfigureAudio first when audio isn't configured and only handset audio is available,
        // otherwise go directly to the meeting
        if (!ConfigureAudio.isAudioHardwareConfigured(requireContext()) &&
            RouteManager.getInstance(requireContext()).isHandsetAudioOnly
        ) {
            // The meeting intent is nested as the when_done_goto extra, so audio setup can
            // continue to the meeting afterwards. "Login Success" is logged only on the direct
            // path.
            intent = Intent(requireActivity(), ConfigureAudio::class.java)
                .putExtra("when_done_goto", intent)
        } else {
            Analytics.getInstance(requireContext()).logEvent("Login Success")
        }

        startActivity(intent)
        // Finishing the host keeps Back from returning to PIN entry.
        requireActivity().finish()
    }

    override fun getRootView(): View {
        return binding.root
    }

    override fun getAnchorView(): View? {
        return null
    }

    override fun getProgressIndicator(): View? {
        // The progress bar from the included progress layout is what the superclass shows while
        // work is in progress.
        return binding.progressLayout.progressBar
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result for this request code, whatever resultCode is, closes the screen through
        // Back.
        if (requestCode == 2) {
            requireActivity().onBackPressed()
        }
    }

    fun onDialogResult(dialog: Int, which: Int, parms: XDict) {
        when (dialog) {
            // The retry dialog restarts the anonymous join only when which is 1.
            R.id.connect_retry_dialog -> if (which == 1) {
                startAnonymousSession()
            }
            // After these error dialogs, the PIN text is selected and the keyboard is shown so the
            // user can type a replacement.
            R.id.login_failed_dialog, R.id.not_authorized_to_join, R.id.pin_invalid_dialog -> {
                passcode.selectAll()
                val imm =
                    requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
            }
        }
    }

    private fun setupLockables() {}

    private fun autoJoinMeeting() {
        // Runs only when the field has text and the intent supplied a PIN. In session mode
        // isPinJoinable is true, so the Join item is hidden; in anonymous mode it stays visible.
        // Posting to the main looper runs the simulated click after the current menu creation
        // finishes.
        if (!TextUtils.isEmpty(passcode.text) && meetingPIN != null) {
            passcode.visibility = View.GONE
            urlTip.visibility = View.GONE
            joinItem?.isVisible = !isPinJoinable()
            Handler(Looper.getMainLooper()).post { onOptionsItemSelected(joinItem!!) }
        }
    }

    /**
     * Returns true only for non-empty text in session mode. For example, "123" in session mode
     * gives true, while any text in anonymous mode gives false, so the keyboard action and text
     * watcher never join or enable Join in that mode.
     */
    private fun isPinJoinable(pin: String = passcode.text.toString()): Boolean {
        if (!TextUtils.isEmpty(pin)) {
            if (mode == Mode.SESSION_JOIN_BY_PIN) {
                return true
            }
        }
        return false
    }

    private fun rejoinActiveMeeting(activeMeetingId: String?) {
        // Does nothing when there is no active meeting id. Unlike the anonymous path, it leaves
        // the host activity running.
        activeMeetingId ?: return
        val intent = Intent(requireContext(), RNActivity::class.java).apply {
            putExtra("meeting", activeMeetingId)
            putExtra("from_pin", true)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        startActivity(intent)
    }

    private val onEditorActionListener =
        OnEditorActionListener { _, actionId, event ->
            if (isPinJoinable() && (actionId == EditorInfo.IME_ACTION_GO ||
                event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
            ) {
                if ((activity as JoinMeetingActivity).intentActionEquals(JoinMeetingActivity.ACTION_JOIN_BY_PIN)) {
                    startAnonymousSession()
                } else {
                    pinEntryViewModel.joinMeeting(passcode.text.toString())
                }
            }
            false
        }

    private fun getArgKey(name: String): String {
        // For example, "mode" becomes "com.rentera.client.activity.fragment.PINEntryFragment.mode".
        return String.format("%s.%s", javaClass.name, name)
    }

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            // Recomputed after every edit, so clearing the field disables Join again.
            joinItem!!.isEnabled = isPinJoinable()
        }
    }

    /**
     * The ordinal is persisted in saved state, so the entry order matters.
     */
    private enum class Mode {
        ANONYMOUS_JOIN_BY_PIN,
        SESSION_JOIN_BY_PIN
    }

    companion object {
        private const val TAG = "PINEntryFragment"
        private const val ARG_KEY_MODE = "mode"
        /**
         * Used both as the item id and as its order in the menu, and matched in
         * onOptionsItemSelected.
         */
        const val MENU_ITEM_JOIN = 11
    }
}
