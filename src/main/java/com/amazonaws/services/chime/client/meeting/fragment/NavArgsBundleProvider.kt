/*
 * Supplies a fragment's argument Bundle and fails with IllegalStateException when no arguments
 * were set.
 */
package com.amazonaws.services.chime.client.meeting.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment

internal class NavArgsBundleProvider(
    private val fragment: Fragment
) : () -> Bundle {
    override fun invoke(): Bundle {
        return fragment.arguments ?: throw IllegalStateException(
            "Fragment $fragment has null arguments"
        )
    }
}
