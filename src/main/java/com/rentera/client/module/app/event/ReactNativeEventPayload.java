/*
 * Holds the string keys and enum names that native code puts into a Bundle describing what should
 * happen when a notification is opened. The name of an EventType goes under EVENT_TYPE. Each event
 * then adds its own keys: CONVERSATION_ID or ROOM_ID for DiscussionNavEvent, and TARGET_TAB for
 * TabNavEvent.
 */
package com.rentera.client.module.app.event;

public class ReactNativeEventPayload
{
    public static final String EVENT_TYPE = "eventType";

    public static final String ROOM_ID = "roomId";
    public static final String CONVERSATION_ID = "conversationId";

    public static final String UPDATED_THEME = "updatedTheme";

    // Used for tab navigation
    public static final String TARGET_TAB = "targetTab";

    // Used for setting active meeting
    public static final String ACTIVE_MEETING_ID = "activeMeetingId";

    // Used for showing meeting info
    public static final String TITLE = "title";
    public static final String MEETING_INFO_MEETING_NAME = "meetingName";
    public static final String MEETING_INFO_MEETING_ID = "meetingId";
    public static final String MEETING_INFO_PERSONALIZED_MEETING_ID = "personalizedMeetingId";
    public static final String MEETING_INFO_REGION = "region";
    public static final String MEETING_INFO_DIAL_IN_NUMBER = "dialInNumber";
    public static final String MEETING_INFO_URL_LINK = "urlLink";

    public static final String CONVERSATION_PROFILES = "conversationProfiles";
    public static final String CONVERSATION_PROFILES_ID = "profileId";
    public static final String CONVERSATION_PROFILES_NAME = "fullName";

    /**
     * Each value is written as name(), so renaming a constant changes the string stored in the
     * Bundle.
     */
    public enum EventType {
        DiscussionNavEvent,
        TabNavEvent,
        SetActiveMeetingIdEvent,
        ShowMeetingInfoEvent,
        CallUsersEvent,
        EditMembersEvent,
        UpdateNotificationsEvent,
        ThemeChangedEvent,
    }

    /**
     * Stored under TARGET_TAB as name(). Rooms is the only target.
     */
    public enum TabNavigationEventTarget {
        Rooms,
    }
}
