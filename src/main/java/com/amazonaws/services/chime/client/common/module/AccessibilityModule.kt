/*
 * Supplies the app's three accessibility providers to the Dagger graph, each as a singleton built
 * from the application context. The meeting and roster providers also receive MeetingRepository
 * from the graph, so both read meeting state through whatever MeetingRepository the graph
 * supplies, while the video provider needs only the context.
 */
package com.amazonaws.services.chime.client.common.module

import android.content.Context
import com.amazonaws.services.chime.client.meeting.accessibility.MeetingAccessibilityProvider
import com.amazonaws.services.chime.client.meeting.accessibility.RosterAccessibilityProvider
import com.amazonaws.services.chime.client.meeting.accessibility.VideoAccessibilityProvider
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

/** Module for objects that implement Accessibility. */
@Module
class AccessibilityModule {
    @Singleton
    @Provides
    fun provideMeetingAccessibilityProvider(
        meetingRepository: MeetingRepository,
        @ApplicationContext appContext: Context
    ): MeetingAccessibilityProvider {
        // As a singleton, this provider lives as long as its component, so it is given the
        // application context rather than an activity context.
        return MeetingAccessibilityProvider(
            meetingRepository,
            appContext
        )
    }

    @Singleton
    @Provides
    fun provideRosterAccessibilityProvider(
        meetingRepository: MeetingRepository,
        @ApplicationContext appContext: Context
    ): RosterAccessibilityProvider {
        return RosterAccessibilityProvider(
            meetingRepository,
            appContext
        )
    }

    @Singleton
    @Provides
    fun provideVideoAccessibilityProvider(
        @ApplicationContext appContext: Context
    ): VideoAccessibilityProvider {
        return VideoAccessibilityProvider(
            appContext
        )
    }
}
