/*
 * Base activity for meeting screens: on create it obtains an authenticated helper and then
 * forwards each resume and pause to it, while subclasses supply the anchor, progress and root
 * views.
 */
package com.amazonaws.services.chime.client.meeting.activity

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.rentera.client.RenteraActivityHelper

abstract class MeetingBaseActivity: AppCompatActivity() {

    /**
     * Stays null if no authenticated instance is returned, and in that case resume and pause skip
     * the helper.
     */
    private var helper: RenteraActivityHelper? = null

    /**
     * Need to return the anchor view
     */
    abstract val anchorView: View?

    /**
     * Need to return the progressBar view
     */
    abstract val progressIndicator: View

    abstract val rootView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        helper = initHelper()
    }

    override fun onResume() {
        super.onResume()
        helper?.onResume()
    }

    override fun onPause() {
        super.onPause()
        helper?.onPause()
    }

    private fun initHelper(): RenteraActivityHelper? {
        return RenteraActivityHelper.getAuthenticatedInstance(this)
    }
}
