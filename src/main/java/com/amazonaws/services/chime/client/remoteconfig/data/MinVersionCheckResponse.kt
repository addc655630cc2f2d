package com.amazonaws.services.chime.client.remoteconfig.data

/** Answer of the minimum version check service: minimumVersionCheckInfo.android.{hard,soft}UpdateVersion. */
data class MinVersionCheckResponse(val minimumVersionCheckInfo: MinimumVersionCheckInfo) {
    data class MinimumVersionCheckInfo(val android: AppVersionConfig)
}
