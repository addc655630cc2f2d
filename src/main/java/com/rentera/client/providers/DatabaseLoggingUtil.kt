/*
 * Records an install event and an upgrade event, each logged from a fire-and-forget GlobalScope
 * coroutine on the IO dispatcher so the calling thread never waits on analytics.
 */
package com.rentera.client.providers

import android.content.Context
import com.rentera.client.RenteraContextHelper
import com.rentera.client.module.app.Analytics
import com.rentera.idiom.XDict
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object DatabaseLoggingUtil {

    fun onDatabaseCreate(context: Context) {
        GlobalScope.launch(Dispatchers.IO) {
            val analytics = Analytics.getInstance(context)
            analytics.logEvent("App Install")
        }
    }

    fun onDatabaseUpgrade(context: Context, oldVersion: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            val analytics = Analytics.getInstance(context)
            // The upgrade event pairs the old version number with the full application version
            // name.
            analytics.logEvent("App Upgrade", XDict("from_version", oldVersion.toString(), "to_version", RenteraContextHelper.getFullApplicationVersionName(context)))
        }
    }
}
