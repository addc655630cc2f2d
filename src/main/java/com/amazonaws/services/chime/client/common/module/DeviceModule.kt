/*
 * Provides the device-integrity objects: a singleton RootBeer on the application context, and a
 * singleton RootChecker. The RootChecker is built from that RootBeer plus the manufacturer, model
 * and OS release read from android.os.Build when the checker is first created.
 */
package com.amazonaws.services.chime.client.common.module

import android.content.Context
import android.os.Build
import com.amazonaws.services.chime.client.util.RootChecker
import com.scottyab.rootbeer.RootBeer
import com.rentera.util.AndroidDeviceUUIDFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

@Module
class DeviceModule {
    @Provides
    @Singleton
    fun provideRootBeer(@ApplicationContext appContext: Context): RootBeer {
        return RootBeer(appContext)
    }

    @Provides
    @Singleton
    fun provideRootChecker(rootBeer: RootBeer, @ApplicationContext appContext: Context): RootChecker {
        return RootChecker(rootBeer, Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, appContext)
    }

    /**
     * Unscoped, so each injection calls AndroidDeviceUUIDFactory.getInstance.
     */
    @Provides
    fun providesDeviceUUIDFactory(@ApplicationContext context: Context): AndroidDeviceUUIDFactory =
            AndroidDeviceUUIDFactory.getInstance(context)
}
