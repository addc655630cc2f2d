/*
 * Yields the fragment's arguments bundle, failing with IllegalStateException naming the fragment
 * when no arguments were set.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment

class NavArgsBundleProducer(private val fragment: Fragment) : () -> Bundle {
    override fun invoke(): Bundle = fragment.arguments
        ?: throw IllegalStateException("Fragment $fragment has null arguments")
}
