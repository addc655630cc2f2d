/*
 * Shows the screen for an unanswered one-to-one call. It loads the outgoing meeting from
 * ModelStore using the id in the "meeting" argument, which happens only while no meeting is held
 * yet. It shows the first attendee that does not equal the stored session, with name and email.
 * The external-meeting title is shown when the "meeting_externally_organized" argument is true.
 * The message button sends EVENT_CREATE_MESSAGE to the host listener.
 */
package com.rentera.client.activity.fragment;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.chime.R;
import com.rentera.client.XLog;
import com.rentera.client.models.Meeting;
import com.rentera.client.models.Profile;
import com.rentera.client.models.SSOSession;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;

import java.util.List;

public class RosterOneToOneNoAnswer  extends RosterBase {

    private static final String TAG = "RenteraClient:RosterOneToOneNoAnswer";

    public static final int EVENT_CREATE_MESSAGE = 777;

    private TextView callTo;
    private TextView callToEmail;
    /**
     * Kept across view recreations because the instance is retained, so the store lookup runs only
     * once.
     */
    private Meeting outgoingMeeting;
    private boolean isExternallyOrganizedMeeting;

    private Button buttonMessage;
    private TextView meetingExternalTitle;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        XLog.d(TAG, "ROSTER OneToOneNoAnswer STATE -> onCreate");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        XLog.d(TAG, "ROSTER OneToOneNoAnswer STATE -> onCreateView");
        View v = inflater.inflate(R.layout.fragment_roster_one_to_one_no_answer, container, false);

        SSOSession session = SessionManager.getInstance(getActivity()).getStoredSession();

        buttonMessage =  v.findViewById(R.id.button_message);
        buttonMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEvent(RosterOneToOneNoAnswer.this, EVENT_CREATE_MESSAGE, null);
            }
        });
        addUILockables(buttonMessage);

        if (outgoingMeeting == null) {
            String id = getArguments().getString("meeting");
            ModelStore store = ModelStore.getInstance(getActivity());
            outgoingMeeting = store.retrieve(Meeting.class, id);
        }

        // Bundle.getBoolean returns false when the flag is absent, hiding the title.
        isExternallyOrganizedMeeting = getArguments().getBoolean("meeting_externally_organized");
        meetingExternalTitle = v.findViewById(R.id.meeting_external_title);
        meetingExternalTitle.setVisibility(isExternallyOrganizedMeeting ? View.VISIBLE : View.GONE);

        List<Profile> profiles = outgoingMeeting.getAttendees();
        Profile profile = null;
        // Picks the first attendee not equal to the session. For example, attendees [self, other]
        // give other; if every attendee matches, profile stays null and the labels keep their
        // layout text.
        for (int i = 0; i < profiles.size(); i++) {
            Profile current = profiles.get(i);
            if (!current.equals(session)) {
                profile = current;
                break;
            }
        }
        callTo = (TextView) v.findViewById(R.id.call_to);
        // Lets long names and emails scroll inside their TextViews.
        callTo.setMovementMethod(new ScrollingMovementMethod());
        callToEmail = (TextView) v.findViewById(R.id.call_to_email);
        callToEmail.setMovementMethod(new ScrollingMovementMethod());
        if (profile != null) {
            String name = profile.getFullName();
            callTo.setText(getString(R.string.calling_name, name));
            callToEmail.setText(profile.getEmail());
        }
        return v;
    }

    @Override
    protected String getXLogTag() {
        return TAG;
    }
}
