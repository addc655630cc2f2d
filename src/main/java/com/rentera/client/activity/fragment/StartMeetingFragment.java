/*
 * Shows an upcoming meeting, found in ModelStore by the intent's "join_meeting_id" extra, with a
 * join button, a new-unscheduled button and one action-bar item. The two buttons only relabel that
 * menu item. The real action happens when the item is selected: it either answers the meeting
 * through the helper or finishes the activity with RESULT_OK. onCreateOptionsMenu must have run
 * before a button click, since onClick writes to the item it stores.
 */
package com.rentera.client.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

import com.amazon.chime.R;
import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.client.models.Meeting;
import com.rentera.client.module.app.ModelStore;

public class StartMeetingFragment extends RenteraFragment implements View.OnClickListener {

    private static final String TAG = StartMeetingFragment.class.getSimpleName();

    private Meeting meeting;
    private View view;
    private TextView upcomingMeetingTextView;
    private Button joinButton;
    private Button newUnscheduledButton;
    private MenuItem item;

    public static final int MENU_ITEM_JOIN = 11;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps meeting and item across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_upcoming_meeting, container, false);
        upcomingMeetingTextView = (TextView) view.findViewById(R.id.upcoming_meeting_body);
        joinButton = (Button) view.findViewById(R.id.upcoming_meeting_join_button);
        newUnscheduledButton = (Button) view.findViewById(R.id.upcoming_meeting_new_unscheduled_button);

        meeting = ModelStore.getInstance(thisContext).retrieve(Meeting.class, getIntent().getStringExtra("join_meeting_id"));
        // When no meeting is stored, the host activity is closed and no view is returned.
        if (meeting == null) {
            XLog.e(TAG, "Unexpected bad meeting data");
            getActivity().finish();
            return null;
        }

        upcomingMeetingTextView.setText(getString(R.string.upcoming_meeting_body, meeting.getSummary(), RenteraHelper.renteraTimeFormat(meeting.getStartAt())));
        joinButton.setText(getString(R.string.upcoming_meeting_join_the_meeting, meeting.getSummary()));
        joinButton.setOnClickListener(this);
        newUnscheduledButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        // The item's title starts as the call label, so selecting it before the join button is
        // tapped finishes the activity rather than joining.
        item = menu.add(Menu.NONE, MENU_ITEM_JOIN, MENU_ITEM_JOIN, R.string.contacts_call_menu);
        MenuItemCompat.setShowAsAction(item,MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT | MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        addUILockables(item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_ITEM_JOIN:
                // The branch is chosen by the item's current title, which onClick sets, so the
                // title strings also serve as the screen's state.
                if (item.getTitle().equals(getString(R.string.upcoming_meeting_join_item))) {
                    helper().answerMeeting(meeting, this);
                } else {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
                return true;
            // The Up arrow in the action bar is handled as a back press on the host activity.
            case android.R.id.home:
                getRenteraFragmentActivity().onBackPressed();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onClick(View view) {
        // The buttons only switch the menu item's title; they start no join or call themselves.
        if (view.getId() == R.id.upcoming_meeting_join_button) {
            item.setTitle(getString(R.string.upcoming_meeting_join_item));
        } else if (view.getId() == R.id.upcoming_meeting_new_unscheduled_button) {
            item.setTitle(getString(R.string.contacts_call_menu));
        }
    }
}
