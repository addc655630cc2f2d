package com.amazonaws.services.chime.client.common.module

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

/** A [kotlinx.coroutines.Dispatchers.IO] to be used by the app. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class IODispatcher
