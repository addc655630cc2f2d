package com.amazonaws.services.chime.client.meeting.fragment

/**
 * Base of the waiting-room screen: a ChimeBaseFragment whose subclasses give their root view and,
 * optionally, a progress indicator; navigateHome comes from ChimeBaseFragment.
 */
abstract class BaseFragment : ChimeBaseFragment()
