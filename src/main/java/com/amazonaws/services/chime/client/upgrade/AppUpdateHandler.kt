package com.amazonaws.services.chime.client.upgrade

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.amazon.chime.R
import com.amazonaws.services.chime.client.remoteconfig.RemoteConfigManager
import com.rentera.client.XLog

/**
 * Compares the app's version with the remote config's hard and soft update versions: below the
 * hard version the app shows ForceUpdateActivity, below the soft version a dismissible alert.
 */
class AppUpdateHandler(
    private val remoteConfigManager: RemoteConfigManager,
    private val buildConfig: BuildConfig,
    private val context: Context
) {
    private var softUpdateAlert: AlertDialog? = null

    fun checkForUpdate(activity: Activity) {
        val versions = remoteConfigManager.remoteConfig.value?.appVersionConfig ?: return
        val current = buildConfig.appVersionName
        if (isOlder(current, versions.hardUpdateVersion)) {
            XLog.i(TAG, "Version $current is below the hard update version ${versions.hardUpdateVersion}")
            activity.startActivity(Intent(activity, ForceUpdateActivity::class.java))
        } else if (isOlder(current, versions.softUpdateVersion) && softUpdateAlert?.isShowing != true) {
            softUpdateAlert = AlertDialog.Builder(activity)
                .setTitle(R.string.force_upgrade_title)
                .setMessage(R.string.force_upgrade_message)
                .setPositiveButton(R.string.force_upgrade_update_now) { _, _ -> launchAppPageOnPlayStore(activity) }
                .setNegativeButton(R.string.cancel_menu_item, null)
                .show()
        }
    }

    fun dismissSoftUpdateAlert() {
        softUpdateAlert?.dismiss()
        softUpdateAlert = null
    }

    /** Opens the app's store page, in the store app or else on the web; false if neither opens. */
    fun launchAppPageOnPlayStore(activity: Activity): Boolean {
        for (uri in listOf("market://details?id=", "https://play.google.com/store/apps/details?id=")) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri + context.packageName)))
                return true
            } catch (e: ActivityNotFoundException) {
                XLog.i(TAG, "No app opens $uri")
            }
        }
        return false
    }

    companion object {
        private const val TAG = "AppUpdateHandler"

        /** True when the dotted version [current] is below [required]; a missing version never is. */
        fun isOlder(current: String, required: String?): Boolean {
            if (required.isNullOrBlank()) return false
            val a = current.split('.').map { it.toIntOrNull() ?: 0 }
            val b = required.split('.').map { it.toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(a.size, b.size)) {
                val x = a.getOrElse(i) { 0 }
                val y = b.getOrElse(i) { 0 }
                if (x != y) return x < y
            }
            return false
        }
    }
}
