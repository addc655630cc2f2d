/*
 * Models a meeting's settings, both as a push payload and as the parameters for changing them. On
 * a push, handlePush merges the payload into the model's data. If the payload concerns the meeting
 * that ActiveCallService holds as current, it also applies the settings dict to that Meeting and
 * posts a settings-updated intent on the default EventBus. The nested Builder builds the request
 * dict, which is always keyed by the meeting id and holds only the flags whose setters were
 * called.
 */
package com.rentera.client.models;

import android.content.Context;
import android.content.Intent;

import com.amazon.chime.rn.broadcastreceivers.models.BusEvent;
import com.rentera.client.XLog;
import com.rentera.client.service.ActiveCallService;
import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XDict;

import org.greenrobot.eventbus.EventBus;

@RenteraModelProperties( remoteType="settings", resourcePath="/meetings/:meeting_id/settings")
public class MeetingSettingsChangeEvent extends RenteraModel
{
    public static final String PARENT_MEETING_ID = "meeting_id";
    public static final String SETTINGS = "settings";
    public static final String DISABLE_ATTENDEE_UNMUTE = "disable_attendee_unmute";

    public static final String DISABLE_RECORD_MEETING = "disable_record_meeting";

    public static final String DISABLE_REMOTE_MUTE = "disable_remote_mute";

    public MeetingSettingsChangeEvent()
    {
        super(XBridge.Module.CONFERENCE_MODULE);
    }

    public String getMeetingId()
    {
        return data.getString(PARENT_MEETING_ID);
    }

    public XDict getSettings()
    {
        return data.getXDict(SETTINGS);
    }

    @Override
    protected void handlePush(Context context, Object senderContext, String channel, XDict data)
    {
        // updateModel must run first, because getMeetingId and getSettings read the model's own
        // data, not the data parameter.
        updateModel(data);
        Meeting meeting = ActiveCallService.getCurrentMeeting();
        // With no current meeting, or a push for another meeting, this model is still updated but
        // no Meeting is changed and no event is posted.
        if ((meeting != null) && (meeting.getId().equals(getMeetingId()))) {
            meeting.updateFromMeetingSettingsChangeEvent(getSettings());
            XLog.i(TAG, "[EventBus] Sending BROADCAST_MEETING_SETTINGS_UPDATED event");
            Intent intent = new Intent("com.rentera.client.service.ActiveCallService.meeting_settings_updated");
            EventBus.getDefault().post(new BusEvent.MainMeeting.Other(intent));
        }
    }

    public static class Builder
    {
        private XDict params;

        public Builder(Meeting meeting)
        {
            // The meeting id goes in at construction, so even a builder with no setter calls
            // produces a dict naming its meeting.
            params = new XDict(MeetingSettingsChangeEvent.PARENT_MEETING_ID, meeting.getId());
        }

        public void setDisableAttendeeUnmute(boolean disable)
        {
            params.put(MeetingSettingsChangeEvent.DISABLE_ATTENDEE_UNMUTE, disable);
        }

        public void setDisableRecordMeeting(boolean disable)
        {
            params.put(MeetingSettingsChangeEvent.DISABLE_RECORD_MEETING, disable);
        }

        public void setDisableRemoteMute(boolean disable)
        {
            params.put(MeetingSettingsChangeEvent.DISABLE_REMOTE_MUTE, disable);
        }

        public XDict build()
        {
            // build hands out the builder's own dict, so setter calls made after build change a
            // dict already returned.
            return params;
        }
    }
}
