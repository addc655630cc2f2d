/*
 * Supplies coroutine dispatchers. An unqualified CoroutineDispatcher request gets Dispatchers.IO,
 * while one marked @MainDispatcher gets Dispatchers.Main.
 */
package com.amazonaws.services.chime.client.common.module

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Common module for dispatcher objects. */
@Module
object DispatcherModule {
    @Provides
    @Singleton
    fun providesIoDispatcher(): CoroutineDispatcher = Dispatchers.IO

    @MainDispatcher
    @Provides
    @Singleton
    fun providesMainDispatcher(): CoroutineDispatcher = Dispatchers.Main
}
