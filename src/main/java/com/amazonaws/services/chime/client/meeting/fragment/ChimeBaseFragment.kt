package com.amazonaws.services.chime.client.meeting.fragment

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.amazon.chime.rn.ui.activity.RNActivity
import com.rentera.client.activity.Connect

/**
 * Base class for all the Chime Fragments
 *
 */
abstract class ChimeBaseFragment : Fragment() {

    abstract fun getRootView(): View?
    open fun getAnchorView(): View? = null
    open fun getProgressIndicator(): View? = null

    private fun Context.createIntent(isAnonymous: Boolean) : Intent {
        val kls = isAnonymous.let {
            if(it) Connect::class.java
            else RNActivity::class.java
        }

        return Intent(this, kls)
    }

    /** Starts the home screen (or the connect screen for anonymous users)
     * from the application context, clearing any activities above it.
     */
    fun navigateHome(isAnonymous: Boolean = false){
        // requireContext() throws IllegalStateException if this fragment is not attached to a
        // context.
        val context = requireContext()
        val appContext = context.applicationContext
        val intent = context.createIntent(isAnonymous).apply {
            // NEW_TASK is required because the activity is started from the application context,
            // not an activity. CLEAR_TOP removes any activities above an existing instance of the
            // target.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        appContext.startActivity(intent)
    }
}
