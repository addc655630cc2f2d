package com.amazonaws.services.chime.client.meeting.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.amazon.chime.R
import com.amazon.chime.databinding.AddAttendeesFragmentBinding
import com.amazonaws.services.chime.client.contacts.data.Contact
import com.amazonaws.services.chime.client.meeting.adapter.ContactsAdapter
import com.amazonaws.services.chime.client.meeting.data.MeetingPageType
import com.amazonaws.services.chime.client.meeting.data.ProfileLicense
import com.amazonaws.services.chime.client.meeting.util.Event
import com.amazonaws.services.chime.client.meeting.util.EventObserver
import com.amazonaws.services.chime.client.meeting.util.ui.handleAPIResponse
import com.amazonaws.services.chime.client.meeting.util.ui.blockingAlert
import com.amazonaws.services.chime.client.meeting.util.ui.safeNavigate
import com.amazonaws.services.chime.client.meeting.viewModel.AddAttendeesViewModel
import com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.google.android.material.chip.Chip
import com.rentera.client.XLog
import com.rentera.client.module.app.Analytics
import com.rentera.client.module.app.SessionManager
import dagger.hilt.android.AndroidEntryPoint

/**
 * This class represents the Fragment or Screen used
 * to add new attendees before (instant meeting) or during a meeting
 */
@AndroidEntryPoint
class AddAttendeesFragment : Hilt_AddAttendeesFragment() {

    // Conclude TAG
    companion object {
        const val TAG = "AddAttendeesFragment"
    }

    // Get fragment binding
    private lateinit var binding: AddAttendeesFragmentBinding

    // Get ViewModel scoped to this fragment
    private val addAttendeesViewModel: AddAttendeesViewModel by viewModels()

    // Get core meeting ViewModel
    private val coreMeetingViewModel: CoreMeetingViewModel by activityViewModels()

    // Get all chips
    private val chips: MutableList<Chip> = mutableListOf()

    // Adapter to handle all contacts and their interactions
    private lateinit var adapter: ContactsAdapter

    // Intercept navigation args passed to fragment
    private val args: AddAttendeesFragmentArgs by navArgs()

    // Conclude if it is an instant meeting or not
    private val isInstantMeeting: Boolean
        get() = args.isInstantMeeting

    // Last query shown to user
    private var queryForLastContactsShown: String? = null

    override fun getPageType(): MeetingPageType? = null

    override fun getAnchorView(): View? = null

    /**
     * This method handles the "screen"
     * creation used to AddAttendees to a meeting
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_add_attendees,
            container, false
        )
        // Needed so LiveData used in the layout bindings updates with the view's lifecycle.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.addAttendeesViewModel = addAttendeesViewModel
        binding.coreMeetingViewModel = coreMeetingViewModel
        binding.fragment = this

        // The binding variables above must be set before setupUI uses the binding.
        setupUI()
        return binding.root
    }

    override fun getRootView(): View {
        return binding.root
    }

    override fun getProgressIndicator(): View {
        return binding.progressLayout.progressBar
    }

    /**
     * This method called on resume of the screen or fragment
     */
    override fun onResume() {
        super.onResume()
        // Focus the search field each time the screen returns so typing can start at once.
        binding.searchEdit.requestFocus()
    }

    /**
     * This method called on pause of the screen or fragment
     */
    override fun onPause() {
        super.onPause()

        // Hide the keyboard when the screen goes to the background so it does not stay over the
        // next screen.
        hideKeyboard()
    }

    /**
     * This method handles the main UI elements
     * used on the screen or fragment
     */
    private fun setupUI() {
        // Set Toolbar
        val toolbar = binding.toolbar
        val navController = findNavController()
        // With no openable layout and a fallback that returns false, the toolbar's up button only
        // navigates within this graph.
        val appBarConfiguration = AppBarConfiguration.Builder(findNavController().graph)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
        toolbar.setupWithNavController(navController, appBarConfiguration)

        // Modify UI elements if instantMeeting exists
        if (isInstantMeeting) {
            binding.title.text =
                getString(R.string.add_attendees_instant_meeting_title)

            val doneIcon = binding.toolbar.menu.findItem(R.id.done_option)
            doneIcon.apply {
                title = getString(R.string.add_attendees_start_meeting)
                // Instant meetings relabel the done item as starting the meeting. Through
                // shouldEnableSubmitAction it is always visible here.
                isVisible = shouldEnableSubmitAction()
            }
            binding.addAttendeesLbl.text =
                getString(R.string.invite_people_to_instant_meeting)
        }

        binding.toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.done_option) {
                onDone()
            }
            true
        }

        binding.suggestionsHolder.layoutManager = LinearLayoutManager(requireContext())
        // The adapter starts empty and is filled once suggestions for the current text arrive.
        adapter = ContactsAdapter(emptyList(), emptyList(),
            object : ContactsAdapter.OnContactClickListener {
                override fun onContactClicked(contact: Contact) {
                    MeetingLogger.uiLog(TAG, "Contact selected: ${contact.id}")
                    // Clearing the search after a pick resets the list for the next search.
                    binding.searchEdit.text.clear()
                    addAttendeesViewModel.onContactSelected(contact)
                }
            }
        )
        binding.suggestionsHolder.adapter = adapter
        setObservers()
    }

    /**
     * This method sets up all observable elements
     * used on the screen
     */
    private fun setObservers() {
        setApiObservers()

        addAttendeesViewModel.attendeesInRoster.observe(viewLifecycleOwner) {
            // Attendees joining or leaving change which contacts can be offered, so the last shown
            // query is filtered again. Nothing happens until some query has been shown.
            queryForLastContactsShown?.let { it1 -> updateContactList(it1, true) }
        }

        // Get list of Contacts
        addAttendeesViewModel.contactSuggestionsMap.observe(viewLifecycleOwner) {
            // Get search text
            val searchText = binding.searchEdit.text.toString()
            // If user has finished providing search (searchText) and returned list of "suggestions" (Contacts data) are ready then update UI
            if (it.containsKey(searchText)) {
                // Suggestions arrive per query. Only the entry for the text currently typed is
                // used, so late results for an older query are ignored.
                updateContactList(searchText)
            }
        }

        // Get attendees selected to invite (add)
        addAttendeesViewModel.attendeesSelectedToInvite.observe(viewLifecycleOwner) { it ->
            // Update contact chips
            addContactChips(it)
            // Update adapter
            adapter.updateSelectedContacts(it)
            // Update submit button
            binding.toolbar.menu.findItem(R.id.done_option)
                .apply { isVisible = shouldEnableSubmitAction() }
        }
    }

    /**
     * This method observes the state of every API call
     * and lets handleAPIResponse present its progress and result
     */
    private fun setApiObservers() {
        // Every API state is observed, so each call's progress and errors reach the UI.
        for (state in addAttendeesViewModel.apiStates) {
            state.value.observe(viewLifecycleOwner, EventObserver {
                handleAPIResponse(it, true)
            })
        }
    }

    /**
     * Shows the contacts matching the given query,
     * unless that query is already shown and no update is forced
     */
    private fun updateContactList(contactSearchQuery: String, forceUpdate: Boolean = false) {
        // Skip rebuilding the list when this query is already shown. The roster observer passes
        // forceUpdate because the attendees change while the query stays the same.
        if (contactSearchQuery == queryForLastContactsShown && !forceUpdate) {
            return // Already shown
        }

        queryForLastContactsShown = contactSearchQuery

        val filteredContacts =
            addAttendeesViewModel.getFilteredContact(query = contactSearchQuery)

        binding.apply {
            // The "my contacts" label is only shown for an empty search with results
            myContactsLbl.isVisible = contactSearchQuery.isEmpty() && filteredContacts.isNotEmpty()
        }

        // Update UI elements
        adapter.update(filteredContacts, addAttendeesViewModel.getSelectedContacts())
    }

    /**
     * This method replaces the chips shown on screen
     * with one chip per selected contact
     */
    private fun addContactChips(contacts: List<Contact>) {
        // Drop the previous chips first. Every emission carries the full selection, so adding on
        // top would duplicate chips.
        chips.forEach {
            binding.flexBox.removeView(it)
        }
        chips.clear()
        contacts.forEach { addNewChip(it) }
    }

    /**
     * This method handles the logic to add chips and presenting them
     * on the screen or fragment with their appearance, text, and on-click action
     */
    private fun addNewChip(contact: Contact) {
        val chip = Chip(context)
        chip.apply {
            setEnsureMinTouchTargetSize(false)
            // Contacts without an informal name are labelled by phone number.
            text = contact.informalDisplayName ?: contact.phoneNumber
            isCloseIconVisible = true
            // The chip body ignores taps. Only the close icon removes the contact.
            isClickable = false
            isCheckable = false
            ellipsize = TextUtils.TruncateAt.END
        }

        binding.flexBox.addView(chip)

        chip.setOnCloseIconClickListener {
            MeetingLogger.uiLog(TAG, "Contact removed: ${contact.id}")
            // The chip is not removed here. The selection observer rebuilds all chips after the
            // ViewModel updates.
            addAttendeesViewModel.onContactRemoved(contact)
        }
        chips.add(chip)
    }

    /**
     * This method handles our done action button for adding attendees
     *
     * We check the SessionManager for our "LICENSE",
     * if it is invalid or basic, we show an alert instead since adding
     * an attendee requires a license that is not invalid or basic
     */
    private fun onDone() {
        MeetingLogger.uiLog(TAG, "Add attendees send button clicked")

        // Validates if user has an appropriate license
        fun checkLicense(): Boolean {
            val profile =
                SessionManager.getInstance(requireContext()).storedSessionAsProfile
            val license = ProfileLicense.forName(profile?.license)
            XLog.i(TAG, "License: $license")

            // Both INVALID and BASIC licenses block the action. The alert is shown and nothing is
            // emitted or navigated.
            if (license == ProfileLicense.INVALID || license == ProfileLicense.BASIC) {
                blockingAlert(
                    R.string.feature_not_supported_with_current_license,
                    R.string.error
                )
                return false
            }
            return true
        }

        // Handle logic if user has appropriate license
        fun vaildLicenseLogic() {
            // Get selected attendees
            val attendeesSelectedToInvite =
                addAttendeesViewModel.attendeesSelectedToInvite.value ?: return

            // Close the keyboard before leaving, since the search field still holds focus.
            hideKeyboard()

            // Emit add attendee
            coreMeetingViewModel.attendeesToInvite.value = Event(attendeesSelectedToInvite)

            // Handle analytics
            val analyticsAttributes = mutableMapOf<String, Any>()
            analyticsAttributes["triggered_from"] =
                if (isInstantMeeting) "instant_meeting" else "in_meeting"
            Analytics.getInstance(context).logEvent(
                "UI_APP_MEETING_ADD_ATTENDEE_ACTION",
                analyticsAttributes as HashMap<Any, Any>
            )
            // An instant meeting moves forward into the meeting. An ongoing meeting simply returns
            // to the previous screen.
            if (isInstantMeeting) {
                findNavController().safeNavigate(
                    AddAttendeesFragmentDirections.actionAddAttendeesFragmentToInMeetingFragment()
                )
            } else {
                findNavController().popBackStack()
            }
        }

        if (checkLicense()) {
            vaildLicenseLogic()
        }
    }

    /**
     * This method conclude if it is time to enable the
     * "Invite" button based on a list of contacts
     */
    private fun shouldEnableSubmitAction(): Boolean {
        // An instant meeting may start with no invitees, so the button is always shown there.
        // Otherwise at least one contact must be selected.
        return isInstantMeeting || addAttendeesViewModel.getSelectedContacts().isNotEmpty()
    }

    /**
     * Hides the soft keyboard
     */
    private fun hideKeyboard() {
        val inputMethodManager: InputMethodManager =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(binding.root.windowToken, 0)
    }
}
