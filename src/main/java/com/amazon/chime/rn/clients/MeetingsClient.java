/*
 * Routes four meeting operations through the RenteraDAO singleton: listing upcoming meetings,
 * loading one meeting by id, creating a PIN join and creating an ad hoc meeting. Each method picks
 * the model class the DAO should handle and passes the stored context along.
 */
package com.amazon.chime.rn.clients;

import android.content.Context;

import com.amazon.chime.rn.asynccallbacks.AsyncUICallback;
import com.rentera.client.models.AdHocMeeting;
import com.rentera.client.models.Meeting;
import com.rentera.client.models.PINJoin;
import com.rentera.client.models.UpcomingMeeting;
import com.rentera.client.models.RenteraDAO;
import com.rentera.idiom.XDict;

/**
 * Thin wrapper over RenteraDAO. Every call uses the context given at construction, and results
 * arrive only through the callback, never as a return value.
 */
public class MeetingsClient {
    private Context context;

    /**
     * The context is stored as given, with no null check, and handed to every DAO call below.
     */
    public MeetingsClient(Context context) {
        this.context = context;
    }

    /**
     * Unlike the other three methods, this one takes the callback before the params.
     */
    public void listUpcomingMeetings(AsyncUICallback callback, XDict params) {
        RenteraDAO.getInstance().forClass(UpcomingMeeting.class).load(context, params, callback);
    }

    public void getMeeting(String meetingId, AsyncUICallback callback) {
        RenteraDAO.getInstance().forClass(Meeting.class).loadById(context, meetingId, callback);
    }

    public void createPINJoin(XDict params, AsyncUICallback callback) {
        RenteraDAO.getInstance().forClass(PINJoin.class).create(context, params, callback);
    }

    public void createAdHocMeeting(XDict params, AsyncUICallback callback) {
        RenteraDAO.getInstance().forClass(AdHocMeeting.class).create(context, params, callback);
    }
}
