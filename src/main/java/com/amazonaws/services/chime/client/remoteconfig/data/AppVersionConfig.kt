package com.amazonaws.services.chime.client.remoteconfig.data

/** Versions below hardUpdateVersion must update; versions below softUpdateVersion are asked to. */
data class AppVersionConfig(val hardUpdateVersion: String?, val softUpdateVersion: String?)
