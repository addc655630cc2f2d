/*
 * Maps four meeting repository interfaces to the classes Dagger injects in their place. Three map
 * to an Impl class, but WaitingRoomAdminRepository is served by MeetingRepository itself, so it
 * shares whatever MeetingRepository instance the graph provides.
 */
package com.amazonaws.services.chime.client.common.module

import com.amazonaws.services.chime.client.meeting.repository.ChooseMeetingIdRepository
import com.amazonaws.services.chime.client.meeting.repository.ChooseMeetingIdRepositoryImpl
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository
import com.amazonaws.services.chime.client.meeting.repository.PersonalMeetingBridgeInfoRepository
import com.amazonaws.services.chime.client.meeting.repository.PersonalMeetingBridgeInfoRepositoryImpl
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomAdminRepository
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomPromptRepository
import com.amazonaws.services.chime.client.meeting.repository.WaitingRoomPromptRepositoryImpl
import dagger.Binds
import dagger.Module

/** Bindings for objects that implement Meeting interfaces. */
@Module
abstract class MeetingBindings {
    /**
     * The parameter type is the implementation and the return type is the interface, so requests
     * for ChooseMeetingIdRepository receive ChooseMeetingIdRepositoryImpl.
     */
    @Binds
    abstract fun bindsChooseMeetingIdRepositoryToChooseMeetingIdRepositoryImpl(
        chooseMeetingIdRepositoryImpl: ChooseMeetingIdRepositoryImpl
    ): ChooseMeetingIdRepository

    @Binds
    abstract fun bindsPersonalMeetingBridgeInfoRepositoryImpl(
        personalMeetingBridgeInfoRepositoryImpl: PersonalMeetingBridgeInfoRepositoryImpl
    ): PersonalMeetingBridgeInfoRepository

    @Binds
    abstract fun bindsMeetingRepositoryToWaitingRoomAdminRepository(
            meetingRepository: MeetingRepository
    ): WaitingRoomAdminRepository

    @Binds
    abstract fun bindsWaitingRoomPromptRepositoryImplToWaitingRoomPromptRepository(
            waitingRoomPromptRepositoryImpl: WaitingRoomPromptRepositoryImpl
    ): WaitingRoomPromptRepository
}
