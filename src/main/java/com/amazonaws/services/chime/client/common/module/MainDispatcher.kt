package com.amazonaws.services.chime.client.common.module

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

/** Dispatcher for object that provides [kotlinx.coroutines.Dispatchers.Main]. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class MainDispatcher
