/*
 * Offers to rejoin a meeting whose ID comes from the "meeting" extra. It looks the meeting up in
 * ModelStore, cancels its notification and fills the labels. An ad hoc P2P meeting shows the
 * owner's name and email; any other meeting shows its summary and who invited the user. Join
 * reloads the meeting first. If it is still joinable, the meeting is marked as locally rejoining
 * and MeetingHostActivity is started with its ID. Otherwise an alert explains that the meeting
 * ended. Decline just finishes.
 */
package com.rentera.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.chime.R;
import com.amazonaws.services.chime.client.meeting.activity.MeetingHostActivity;
import com.rentera.client.XLog;
import com.rentera.client.models.Meeting;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.notifications.RenteraNotificationsModule;

public class ResumeCall extends RenteraFragmentActivity implements
		View.OnClickListener
{

	protected Button buttonJoin;
	protected Button buttonDecline;
	protected TextView answerCallTitle;
	protected TextView answerCallSubject;
	protected TextView answerOrganizerName;

	protected Meeting meeting;

	private static final String TAG = "RenteraClient:ResumeCall";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resume_call);
		setupActionBar(true, false);
		getSupportActionBar().setTitle("");
		
		init();
		initEventHandlers();
		String meetingId = getIntent().getStringExtra("meeting");
		// The same ID is used for the lookup and for the log line below.
		meeting = ModelStore.getInstance(this).retrieve(Meeting.class,
				meetingId);

		XLog.i(TAG, String
				.format("onCreate - Cancelling meeting notification. MeetingID: %s", meetingId));
		RenteraNotificationsModule.getInstance().cancelNotification(meeting);

		setUIData();
	}

	protected void init()
	{
		buttonJoin = (Button) findViewById(R.id.answer_join);
		buttonDecline = (Button) findViewById(R.id.answer_decline);
		answerCallSubject = (TextView) findViewById(R.id.answer_subject);
		answerOrganizerName = (TextView) findViewById(R.id.organizer);
		setUILockables(buttonJoin, buttonDecline);
	}

	protected void initEventHandlers()
	{
		buttonJoin.setOnClickListener(this);
		buttonDecline.setOnClickListener(this);
		setUILockables(buttonJoin, buttonDecline);
	}
	
	protected void setUIData()
	{
		// P2P calls are labelled by the other person, while group meetings are labelled by their
		// summary and inviter.
		if (meeting.isAdHocP2P(this))
		{
			answerCallSubject.setText(meeting.getOwnerFullName(this));
			answerOrganizerName.setText(meeting.getOwnerEmail());
		} else
		{

			answerCallSubject.setText(meeting.getSummary());
			answerOrganizerName.setText(getResources().getString(
					R.string.invited_by, meeting.getOwnerDisplayName(this)));
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();

		if (id == R.id.answer_join)
		{
			// The title shows progress while the reload runs; both callbacks clear it again.
			getSupportActionBar().setTitle(R.string.joining_meeting);
			// Reloading first means joinability is decided from refreshed data rather than from
			// the stored copy.
			meeting.reload(this, new XAsyncUIVoidCallback(this)
			{

				@Override
				public void onOk()
				{
					ResumeCall.this.setTitle("");
					if (meeting.isJoinable())
					{
						ResumeCall.this.getSupportActionBar().setTitle("");
						// The rejoining flag is set on the shared meeting object before
						// MeetingHostActivity starts, and that activity receives only the ID.
						meeting.setLocalRejoining(true);
						Intent intent =
								new Intent(ResumeCall.this,
										MeetingHostActivity.class);
						intent.putExtra("meeting", meeting.getId());
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						ResumeCall.this.finish();
					} else
					{
						helper().alert(getString(R.string.meeting_ended),
								getString(R.string.meeting_is_not_joinable,
										meeting.getSummary()),
								null, R.id.home_dialog_meeting_not_joinable, true,
								"meetingNotJoinable");
					}
				}
				
				@Override
				public void onError(int code, String errorMessage)
				{
					// A failed refresh only alerts; the activity stays open so Join can be tried
					// again.
					ResumeCall.this.setTitle("");
					helper().alert("Unable to refresh meeting");
				}

			});
		} else if (id == R.id.answer_decline)
			finish();
	}
}
