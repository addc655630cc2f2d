/*
 * Declares one method that builds an Intent from a context and an activity class.
 */
package com.amazonaws.services.chime.client.meeting.repository

import android.content.Context
import android.content.Intent

interface IntentFactory {
    fun create(context: Context, activityKlass: Class<*>): Intent
}
