/*
 * Models a call recording start or stop notification. On push it refreshes its data and mirrors
 * the action as a sticky EventBus event, so later subscribers still see the current recording
 * state.
 */
package com.rentera.client.models;

import android.content.Context;

import com.amazon.chime.rn.broadcastreceivers.models.BusEvent;
import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.idiom.XDict;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class RecordingEvent extends RenteraModel
{
  public static final String CALL_ID = "call_id";
  public static final String ACTION = "action";
  public static final String PERFORMED_BY = "performed_by_id";
  public static final String PERFORMED_AT = "performed_at";

  public String getCallId()
  {
    return data.getString(CALL_ID);
  }

  private enum Action
  {
    UNDEFINED,
    STARTED,
    STOPPED
  }

  /**
   * Maps the integer action field onto Action, with UNDEFINED as the fallback.
   */
  public Action getAction()
  {
    return getEnumValue(Action.class, data.getInt(ACTION), Action.UNDEFINED);
  }

  public String getPerformedBy()
  {
    return data.getString(PERFORMED_BY);
  }

  public Date getPerformedAt()
  {
    return RenteraHelper.dateFromISO8601dateString(data.getString(PERFORMED_AT));
  }

  @Override
  protected void handlePush(Context context, Object target, String xpath, XDict fullNotif,
                         final XDict notifData)
  {
    updateModel(fullNotif);
    RecordingEvent event = this;

    // Each case removes the opposite sticky event before posting its own, so a start replaces any
    // sticky stop and vice versa.
    switch (event.getAction())
    {
      case STARTED:
      {
        XLog.i(TAG, "[EventBus] Sending BROADCAST_MEETING_STARTED_RECORDING event");
        EventBus.getDefault().removeStickyEvent(BusEvent.GlobalMeeting.MeetingRecordStop.class);
        EventBus.getDefault().postSticky(new BusEvent.GlobalMeeting.MeetingRecordStart());
        break;
      }

      case STOPPED:
      {
        XLog.i(TAG, "[EventBus] Sending BROADCAST_MEETING_STOPPED_RECORDING event");
        EventBus.getDefault().removeStickyEvent(BusEvent.GlobalMeeting.MeetingRecordStart.class);
        EventBus.getDefault().postSticky(new BusEvent.GlobalMeeting.MeetingRecordStop());
        break;
      }

      // UNDEFINED or any unmapped action only logs a warning; no event is posted.
      default:
      {
        XLog.w(this.getClass().getName(), "Action is not understood for this recording event");
      }
    }
  }
}
