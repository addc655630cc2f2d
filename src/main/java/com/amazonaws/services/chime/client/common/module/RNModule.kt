/*
 * Exposes the facade held by AppLifecycleFacadeHolder to injection. Being unscoped, each injection
 * calls get() again.
 */
package com.amazonaws.services.chime.client.common.module

import com.wix.reactnativenotifications.core.AppLifecycleFacade
import com.wix.reactnativenotifications.core.AppLifecycleFacadeHolder

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
class RNModule {
    @Provides
    fun providesAppLifecycleFacade(): AppLifecycleFacade {
        return AppLifecycleFacadeHolder.get();
    }
}
