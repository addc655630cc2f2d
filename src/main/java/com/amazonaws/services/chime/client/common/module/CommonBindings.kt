/*
 * Adds SentryReporter as one member of the Set<SessionListener> multibinding, and makes
 * KinesisReporter the implementation injected wherever Analytics.Interface is requested.
 */
package com.amazonaws.services.chime.client.common.module

import com.rentera.client.module.app.Analytics
import com.rentera.client.module.app.SessionListener
import com.rentera.client.module.vendor.KinesisReporter
import com.rentera.client.module.vendor.SentryReporter
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoSet

@Module
abstract class CommonBindings {
    @Binds
    @IntoSet
    abstract fun bindsSentryReporterToSessionListener(sentryReporter: SentryReporter): SessionListener

    @Binds
    abstract fun provideAnalytics(kinesisReporter: KinesisReporter): Analytics.Interface
}
