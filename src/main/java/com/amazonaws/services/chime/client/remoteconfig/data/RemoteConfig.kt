package com.amazonaws.services.chime.client.remoteconfig.data

/** The app's remote configuration, cached as JSON by RemoteConfigManager. */
data class RemoteConfig(val appVersionConfig: AppVersionConfig)
