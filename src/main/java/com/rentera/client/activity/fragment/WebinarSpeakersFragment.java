/*
 * Shows the roster participants of one kind, picked by the Class stored under the "scope"
 * argument, as a contact list, with an empty-state text that also depends on that scope. loadData
 * signals the listener with event 1 before anything else. It then either stops with event 3 when
 * no meeting is active, or loads the current call's participants through the DAO for the scope
 * class. On success it sends event 2 and hands the result to setupContactList; on failure it sends
 * event 3 and passes the error on to the base callback.
 */
package com.rentera.client.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.chime.R;
import com.rentera.client.activity.XAsyncUIFragmentCallback;
import com.rentera.client.models.Contact;
import com.rentera.client.models.Meeting;
import com.rentera.client.models.RosterParticipant;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.service.ActiveCallService;

import java.util.ArrayList;
import java.util.List;

public class WebinarSpeakersFragment extends Contacts {
    @Override
    protected View getEmptyView(LayoutInflater layoutInflater, ViewGroup emptyViewParent) {
        // A NonSpeaker scope picks the add-presenters text; any other class, and also null, picks
        // the remove-presenters text.
        Class scope = (Class) getArguments().getSerializable("scope");
        // The layout is inflated into emptyViewParent and only the empty_speakers view is
        // returned, and the cast below needs that view to be a TextView.
        View result = layoutInflater
                            .inflate(R.layout._fragment_webinar_speakers_list_empty, emptyViewParent)
                            .findViewById(R.id.empty_speakers);
        ((TextView)result).setText(getActivity().getText(scope == RosterParticipant.NonSpeaker.class
                                                             ? R.string.add_presenters_empty
                                                             : R.string.remove_presenters_empty));
        return result;
    }

    @Override
    protected void loadData() {
        // 1: loading started
        listener.onEvent(WebinarSpeakersFragment.this, 1, null);

        Meeting currentMeeting = ActiveCallService.getCurrentMeeting();
        // With no active meeting nothing can be loaded, so the listener gets event 3 and this
        // returns.
        if (currentMeeting == null) {
            listener.onEvent(WebinarSpeakersFragment.this, 3, null);
            return;
        }

        // The scope class chooses which DAO does the load, while the load params always come from
        // Attendee.getLoadParams whatever the scope is.
        final Class scope = (Class) getArguments().getSerializable("scope");

        RenteraDAO.getInstance().forClass(scope).load(getActivity(),
                                                                     RosterParticipant.Attendee.getLoadParams(currentMeeting.getCall()),
                new XAsyncUIFragmentCallback<List<RosterParticipant.Attendee>>(WebinarSpeakersFragment.this) {
                    @Override
                    public void onOk(List<RosterParticipant.Attendee> participants) {
                        // 2: loading finished
                        listener.onEvent(WebinarSpeakersFragment.this, 2, null);
                        // A List<Attendee> cannot be passed as a List<Contact> in Java generics,
                        // so the items are copied into a new list typed as Contact.
                        List<Contact> contacts = new ArrayList<>();
                        contacts.addAll(participants);
                        setupContactList(contacts, false);
                    }

                    @Override
                    public void onError(final int statusCode, String userMessage) {
                        // 3: loading failed
                        listener.onEvent(WebinarSpeakersFragment.this, 3, null);
                        // The listener gets event 3 before the base callback handles the error.
                        super.onError(statusCode, userMessage);
                    }
                });
    }
}
