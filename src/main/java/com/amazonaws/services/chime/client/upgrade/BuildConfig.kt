package com.amazonaws.services.chime.client.upgrade

import android.content.Context

/** The installed app's version, as the package manager reports it. */
class BuildConfig(context: Context) {
    val appVersionName: String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
