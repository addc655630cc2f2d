package com.amazonaws.services.chime.client.meeting.repository

import org.robolectric.RuntimeEnvironment
import com.amazonaws.services.chime.client.meeting.data.AttendeeStatus
import com.amazonaws.services.chime.client.meeting.data.ChatRoomMessagesResponse
import com.amazonaws.services.chime.client.meeting.data.ChatRoomResponse
import com.amazonaws.services.chime.client.meeting.data.MeetingModeType
import com.amazonaws.services.chime.client.meeting.data.MeetingSettingsResponse
import com.amazonaws.services.chime.client.meeting.data.Muter
import com.amazonaws.services.chime.client.meeting.data.ScreenShareType
import com.amazonaws.services.chime.client.meeting.data.waitingroom.GetWaitingRoomResponse
import com.amazonaws.services.chime.client.meeting.data.waitingroom.UpdateWaitingRoomAccessRequestsResponse
import com.amazonaws.services.chime.client.meeting.data.waitingroom.WaitingRoomAccessRequestAction
import com.amazonaws.services.chime.client.common.rest.RestResponseWrapper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MeetingRepositoryTest {
    private lateinit var fixture: MeetingFixture
    private val repository get() = fixture.repository

    @Before
    fun setUp() {
        fixture = MeetingFixture(RuntimeEnvironment.getApplication())
    }

    @Test
    fun lockingUsesTheSettingsTheServerReturns() {
        val meeting = fixture.meeting()
        repository.updateActiveMeetingInCache(meeting, null)
        assertEquals(false, repository.meetingLocked.value?.peekContent())

        fixture.rest.answers["lockMeeting"] = { MeetingSettingsResponse(meeting.meetingSettings.copy(locked = true)) }
        val response = runBlocking { repository.lockMeeting("m-1") }

        assertTrue(response is RestResponseWrapper.Success)
        assertEquals(true, repository.meetingLocked.value?.peekContent())
        assertTrue(repository.activeMeetingFromCache!!.meetingSettings.locked)
    }

    @Test
    fun failedLockLeavesTheSettingsAsTheyWere() {
        repository.updateActiveMeetingInCache(fixture.meeting(), null)
        val response = runBlocking { repository.lockMeeting("m-1") }

        assertTrue(response is RestResponseWrapper.Error)
        assertFalse(repository.activeMeetingFromCache!!.meetingSettings.locked)
    }

    @Test
    fun rosterUpdatesTrackJoinsModeratorsAndRemoteMute() {
        repository.updateActiveMeetingInCache(fixture.meeting(), null)
        repository.onRoster(listOf(participant("me"), participant("host", admin = true)))
        assertEquals(true, repository.hasAdminJoined().value)
        assertEquals(MeetingModeType.ONE_ON_ONE_MODE, repository.meetingModeType.value)
        assertEquals(false, repository.isMuted.value)

        val muter = Muter("Host, Hana", "host", "Profile")
        repository.onRoster(listOf(participant("me", muter = muter), participant("host", admin = true), participant("c")))

        assertEquals(true, repository.othersJoined.value)
        assertEquals(MeetingModeType.GROUP_MODE, repository.meetingModeType.value)
        assertEquals(true, repository.isMuted.value)
        assertEquals("Host, Hana", repository.mutedBy.value)
        assertEquals(AttendeeStatus.PRESENT, repository.currentAttendee?.status)
        assertEquals(3, repository.getAttendeeListLiveData().value?.content?.size)
    }

    @Test
    fun admittingFromTheWaitingRoomDropsTheRequestLocally() {
        val requests = """[{"AccessRequestId":"a1","DisplayName":"Ann","Anonymous":true},
            {"AccessRequestId":"a2","DisplayName":"Bob","Anonymous":false}]"""
        val room = """{"Id":"wr-1","Enabled":true,"Revision":1,"WaitingRoomAccessRequests":$requests}"""
        val meeting = fixture.meeting(admin = true, waitingRoom = room)
        fixture.rest.answers["getWaitingRoom"] = { GetWaitingRoomResponse(meeting.waitingRoom!!, null) }
        fixture.rest.answers["updateWaitingRoomAccessRequests"] = { UpdateWaitingRoomAccessRequestsResponse(0, emptyList()) }

        repository.updateActiveMeetingInCache(meeting, "acc-1")
        assertEquals(true, repository.isWaitingRoomEnabled())
        runBlocking { repository.updateWaitingRoomAccessRequest("a1", WaitingRoomAccessRequestAction.APPROVE) }

        assertEquals(listOf("a2"), repository.waitingRoom?.waitingRoomAccessRequests?.map { it.accessRequestId })
        val update = fixture.rest.calls.last { it.first == "updateWaitingRoomAccessRequests" }
        assertEquals(listOf("wr-1", "Approve"), update.second.take(2))
    }

    @Test
    fun cleanUpForgetsTheMeeting() {
        repository.updateActiveMeetingInCache(fixture.meeting(), "acc-1")
        repository.onRoster(listOf(participant("me")))
        repository.cleanUp()

        assertEquals(null, repository.activeMeetingFromCache)
        assertEquals(null, repository.meetingAccessRequestId)
        assertEquals(0, repository.getAttendeeListLiveData().value?.content?.size)
    }

    @Test
    fun bitHubShareIsAnnouncedWhenItsPresenterStartsAndStops() {
        repository.updateActiveMeetingInCache(fixture.meeting(), null)
        repository.onRoster(listOf(participant("me"), participant("bob")))
        repository.onRoster(listOf(participant("me"), participant("bob", screen = "presenting")))

        val started = repository.screenShareNotification.value!!.peekContent()
        assertTrue(started.enabled)
        assertEquals("bob", started.attendeeId)
        assertEquals(ScreenShareType.BIT_HUB, started.type)
        assertEquals("bob", repository.getBitHubInfo().value?.rosterAttendee?.attendeeId)
        assertTrue(repository.isScreenShareHappening())

        repository.onRoster(listOf(participant("me"), participant("bob")))
        assertFalse(repository.screenShareNotification.value!!.peekContent().enabled)
        assertFalse(repository.isScreenShareHappening())
    }

    @Test
    fun unreadChatCountsOnlyMessagesAfterTheLastRead() {
        repository.updateActiveMeetingInCache(fixture.meeting(), null)
        val room = """{"Room":{"Name":"Standup","RoomId":"room-1","CreatedOn":"2024-01-01T00:00:00Z",
            "LastRead":"2024-01-01T00:00:02Z","CreatorIdentity":{"WorkTalkAccountId":"a"}}}"""
        fun message(id: String, at: String) = """{"MessageId":"$id","RoomId":"room-1","CreatedOn":"$at","Sender":"bob",
            "SenderIdentity":{"ProfileId":"bob"},"HasMentions":false,"IsSystemMessage":false,"Content":"hi"}"""
        val messages = """{"Messages":[${message("1", "2024-01-01T00:00:01Z")},${message("2", "2024-01-01T00:00:03Z")}]}"""
        fixture.rest.answers["getChatRoomDetails"] = { fixture.moshi.adapter(ChatRoomResponse::class.java).fromJson(room)!! }
        fixture.rest.answers["getChatRoomMessages"] = { fixture.moshi.adapter(ChatRoomMessagesResponse::class.java).fromJson(messages)!! }

        runBlocking { repository.refreshUnreadMeetingChatMessages() }
        assertEquals(listOf("room-1"), fixture.rest.calls.last().second)
        assertEquals(1, repository.unreadMessageCount.value)
        repository.resetMeetingChatUnreadCount()
        assertEquals(0, repository.unreadMessageCount.value)
    }
}
