/*
 * Hilt module that makes the singleton RestService answer for five narrower service interfaces.
 * Each @Binds tells Dagger to satisfy requests for MeetingRestService, WaitingRoomRestService,
 * RemoteConfigService, AuthRestService or ContactsRestService with whatever provides RestService.
 * Because NetworkModule provides RestService as @Singleton, all five share one instance and one
 * HTTP client.
 */
package com.amazonaws.services.chime.client.common.module

import com.amazonaws.services.chime.client.common.rest.auth.AuthRestService
import com.amazonaws.services.chime.client.common.rest.meeting.MeetingRestService
import com.amazonaws.services.chime.client.common.rest.meeting.RemoteConfigService
import com.amazonaws.services.chime.client.common.rest.meeting.RestService
import com.amazonaws.services.chime.client.common.rest.meeting.WaitingRoomRestService
import com.amazonaws.services.chime.client.contacts.rest.ContactsRestService

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class NetworkBindings {
    @Binds
    abstract fun bindsRestServiceToMeetingRestService(restService: RestService): MeetingRestService

    @Binds
    abstract fun bindsRestServiceToWaitingRoomRestService(restService: RestService): WaitingRoomRestService

    @Binds
    abstract fun bindsRestServiceRemoteConfigService(restService: RestService): RemoteConfigService

    @Binds
    abstract fun bindsRestServiceToAuthService(restService: RestService): AuthRestService

    @Binds
    abstract fun bindsRestServiceToContactsRestService(restService: RestService): ContactsRestService
}
