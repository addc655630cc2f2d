/*
 * Shows the phone-audio screen: a view pager of pages, with a tab strip only when call-me is
 * available and the user is not in the waiting room for the access request passed as a navigation
 * argument. onCreateView inflates the data-binding layout and hands control to setupUI, which
 * builds the pager, tabs and toolbar. setupUI then stores the toolbar id in the activity-scoped
 * AnswerViewModel and wires keyboard focus order. Other screens can read that shared state. The
 * layout reaches this fragment through its bound variable, so its close action can call
 * leaveAnswerScreen.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.amazon.chime.R
import com.amazon.chime.databinding.UsePhoneAudioFragmentBinding
import com.amazonaws.services.chime.client.meeting.adapter.UsePhoneAudioViewPagerAdapter
import com.amazonaws.services.chime.client.meeting.data.MeetingPageType
import com.amazonaws.services.chime.client.meeting.viewModel.AnswerViewModel
import com.google.android.material.tabs.TabLayoutMediator
import com.rentera.client.XLog

class UsePhoneAudioFragment : MeetingBaseFragment() {
    companion object {
        const val TAG = "UsePhoneAudioFragment"
    }

    private lateinit var binding: UsePhoneAudioFragmentBinding
    private val answerViewModel: AnswerViewModel by activityViewModels()
    private val args: UsePhoneAudioFragmentArgs by navArgs()
    /**
     * Read from the navigation arguments on each access, so it is null whenever no id was passed.
     */
    private val accessRequestId: String? get() = args.accessRequestId

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Binding must be assigned before setupUI runs, because setupUI and every later helper
        // read views through it.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_use_phone_audio, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        // Exposes this fragment to layout expressions, which is how the layout can reach
        // leaveAnswerScreen.
        binding.fragment = this
        setupUI()
        return binding.root
    }

    override fun getPageType(): MeetingPageType? = null
    /**
     * Throws if called before onCreateView, because binding is lateinit and is only set there.
     */
    override fun getRootView(): View = binding.root
    override fun getProgressIndicator(): View? = null
    override fun getAnchorView(): View? = null

    private fun setupUI() {
        val viewPager = binding.viewPager
        // Example: with callMeAvailable true but the user still in the waiting room, this is
        // false, so the tab strip is hidden.
        val shouldEnableTabs = answerViewModel.callMeAvailable && !answerViewModel.isUserInWaitingRoom(accessRequestId)

        viewPager.adapter = UsePhoneAudioViewPagerAdapter(this, shouldEnableTabs)
        if (shouldEnableTabs) {
            val tabLayout = binding.tabLayout
            // Position 0 gets the dial-in label and every other position gets call-me.
            TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                tab.text = if (position == 0) {
                    getString(R.string.dial_in_lbl)
                } else {
                    getString(R.string.call_me)
                }
            }.attach()
        } else {
            // setUpFocusNavigation checks for GONE and skips all tab focus wiring.
            binding.tabLayout.visibility = View.GONE
        }

        val navController = findNavController()
        val formatAppBarConfiguration = AppBarConfiguration.Builder(navController.graph).run {
            setOpenableLayout(null)
            // The fallback returns false, so an up press the controller cannot handle is reported
            // as unhandled.
            setFallbackOnNavigateUpListener { false }
            build()
        }
        binding.usePhoneAudioToolbar.setupWithNavController(navController, formatAppBarConfiguration)
        binding.usePhoneAudioToolbar.visibility = View.VISIBLE
        // Kept in the activity-scoped model, so other screens sharing that model can find this
        // toolbar.
        answerViewModel.usePhoneForAudioToolbarId = binding.usePhoneAudioToolbar.id
        // Any failure while linking focus is logged as a warning and not rethrown, so the view is
        // still returned.
        try {
            setUpFocusNavigation()

        } catch (e: Exception) {
            XLog.w(TAG, "Unable to set up focus navigation", e)
        }
    }

    /**
     * Delegates to the shared view model. The view argument is not read.
     */
    fun leaveAnswerScreen(view: View) {
        answerViewModel.leaveAnswerScreen()
    }

    /**
     * Must run after the tab mediator is attached, because the tabs it looks up exist only after
     * that.
     */
    private fun setUpFocusNavigation() {
        // Focus navigation from tabs
        if (binding.tabLayout.visibility != View.GONE) {
            // Index 0 is the dial-in tab, matching the label order set in setupUI.
            val dialInTab = binding.tabLayout.getTabAt(0)
            if (dialInTab != null) {
                // Give the Dial-In tab an ID so we can link to it from other views.
                dialInTab.id = View.generateViewId()
                // Navigating right or forward from the close button goes to the Dial-In tab.
                binding.closeButton.nextFocusRightId = dialInTab.id
                binding.closeButton.nextFocusForwardId = dialInTab.id
                dialInTab.view.nextFocusLeftId = binding.closeButton.id
            }
            // Null when fewer than two tabs exist, and then no call-me links are made.
            val callMeTab = binding.tabLayout.getTabAt(1)
            if (callMeTab != null) {
                // Give the Call Me tab an ID so we can link to it from other views.
                callMeTab.id = View.generateViewId()
                // Navigating forward from Dial-In goes to Call Me tab.
                binding.tabLayout.getTabAt(0)?.view?.nextFocusForwardId = callMeTab.id

                // Right, forward and down from the call-me tab all lead to the pager's first child
                // view.
                callMeTab.view.let {
                    it.nextFocusRightId = binding.viewPager.getChildAt(0).id
                    it.nextFocusForwardId = binding.viewPager.getChildAt(0).id
                    it.nextFocusDownId = binding.viewPager.getChildAt(0).id
                    // Navigate up from Call Me tab to the toolbar at the top.
                    it.nextFocusUpId = binding.usePhoneAudioToolbar.id
                }
            }
        }

        // Focus navigation from toolbar
        // Navigate forward from toolbar to close button.
        binding.usePhoneAudioToolbar.nextFocusForwardId = binding.closeButton.id

        // Absolutely no focus for the pager itself. Focus only on the elements within it.
        binding.viewPager.isFocusable = false
    }
}
