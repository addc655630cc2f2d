/*
 * Shows a missed one-to-one call for an ad hoc meeting and lets the user call the other attendees
 * back or send them a message. onCreate looks up the meeting ID from the "meeting" extra in
 * ModelStore and fills in the owner's name and email. If the meeting is not found, it finishes
 * instead. Call back first checks the meetings permission. If it is missing, the permission is
 * requested, and onRequestPermissionsResult either creates the meeting with the same attendee list
 * or shows a dialog whose result onDialogResult may turn into opening the app's system settings
 * page. Each time the window gains focus, the meeting's notification is cancelled.
 */
package com.rentera.client.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.chime.R;
import com.rentera.client.XLog;
import com.rentera.client.models.AdHocMeeting;
import com.rentera.client.models.Profile;
import com.rentera.client.models.SSOSession;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.PermissionsModule;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.app.notifications.RenteraNotificationsModule;
import com.rentera.idiom.XDict;

import java.util.List;

public class MissedCallOneToOne extends RenteraFragmentActivity implements
		View.OnClickListener
{

	protected Button buttonCallBack;
	protected Button buttonMessage;
	protected TextView answerCallSubject;
	protected TextView answerOrganizerName;
	/**
	 * Set in onCreate from ModelStore; when the lookup returns null the activity finishes without
	 * showing data.
	 */
	protected AdHocMeeting meeting;

	private static final String TAG = "RenteraClient:Answer";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.missed_call);
		setupActionBar(true, false);
		getSupportActionBar().setTitle("");
		init();
		initEventHandlers();
		String meetingID = getIntent().getStringExtra("meeting");
		meeting = ModelStore.getInstance(this).retrieve(AdHocMeeting.class,
				meetingID);

		// A missing meeting must stop here, because setUIData dereferences it.
		if (meeting == null)
		{
			XLog.e(TAG, String.format("Unable to locate meeting %s", meetingID));
			finish();
		} else
			setUIData();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus gain, so the notification is cleared again whenever the user comes
		// back to this screen; the log line guards against a null meeting.
		if (hasFocus)
		{

			XLog.i(TAG, String.format(
					"onWindowFocusChanged - Cancelling meeting notification. "
							+ "MeetingID: %s",
					this.meeting == null ? "" : this.meeting.getId()));
			RenteraNotificationsModule.getInstance().cancelNotification(
					this.meeting);
		}
	}

	private void init()
	{
		buttonCallBack = (Button) findViewById(R.id.button_call_back);
		buttonMessage = (Button) findViewById(R.id.button_message);
		answerCallSubject = (TextView) findViewById(R.id.answer_subject);
		answerOrganizerName = (TextView) findViewById(R.id.organizer);
		setUILockables(buttonCallBack, buttonMessage);
	}

	private void initEventHandlers()
	{
		buttonCallBack.setOnClickListener(this);
		buttonMessage.setOnClickListener(this);
		setUILockables(buttonCallBack, buttonMessage);
	}
	
	private void setUIData()
	{
		// The subject line shows the owner's full name and the organizer line shows the owner's
		// email.
		answerCallSubject.setText(meeting.getOwnerFullName(this));
		answerOrganizerName.setText(meeting.getOwnerEmail());
	}

	@Override
	public void onClick(View v)
	{
		SSOSession session =
				SessionManager.getInstance(this).getStoredSession();

		int id = v.getId();
		// The stored session's own profile is excluded, so the call or message goes only to the
		// other party; the list is built before the button ID is checked.
		List<Profile> profiles = meeting.getAttendeesExcluding(session);
		if (id == R.id.button_call_back)
		{
			// When the permission is missing, only the request is made; the call is placed later
			// by onRequestPermissionsResult if every permission is granted.
			if(!PermissionsModule.hasMeetingsPermission(this))
			{
				PermissionsModule.requestMeetingPermission(this);
			}
			else
			{
				helper().createMeeting(profiles, null);
			}
		}
		else if (id == R.id.button_message)
			helper().startMessageEntry(profiles);
	}

	@Override
	public void onDialogResult(int id, int result, XDict from)
	{
		super.onDialogResult(id, result, from);
		switch(id)
		{
			case R.id.permission_enable_dialog:
				// A result of 1 opens this package's application details page in system settings;
				// any other result just lets the dialog close.
				if(result == 1)
				{
					Intent intent = new Intent();
					intent.setAction(Settings
							.ACTION_APPLICATION_DETAILS_SETTINGS);
					intent.setData(Uri.fromParts("package", getPackageName(),
							null));
					startActivity(intent);
				}
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int code, String[] permissions,
										   int[] grantResults)
	{
		switch(code)
		{
			// Only request code 102 is handled; results for other codes are ignored.
			case 102:
				if(grantResults.length > 0)
				{
					boolean success = true;
					// The first denied entry shows the settings dialog and stops the loop; for
					// example, [GRANTED, DENIED] alerts on the second entry and skips creating the
					// meeting.
					for (int i = 0; i < grantResults.length; ++i)
					{
						if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
						{
							helper().alert(getString(R.string
											.permission_popup_title),
									getString(R.string.permission_popup_text),
									getString(R.string.permission_goto_settings),
									getString(R.string.permission_ok), null,
									R.id.permission_enable_dialog,
									"permissionEnableDialog");
							success = false;
							break;
						}
					}
					if (success)
					{
						SSOSession session =
								SessionManager.getInstance(this)
										.getStoredSession();
						// The attendee list from onClick is not kept, so it is rebuilt from the
						// stored session here.
						List<Profile> profiles  = meeting
								.getAttendeesExcluding(session);
						helper().createMeeting(profiles, null);
					}
				} else
				{
					// An empty result array, as the platform reports for an interrupted request,
					// is treated like a denial.
					helper().alert(getString(R.string.permission_popup_title),
							getString(R.string.permission_popup_text),
							getString(R.string.permission_goto_settings),
							getString(R.string.permission_ok), null,
							R.id.permission_enable_dialog, "permissionEnableDialog");
				}
				break;
		}
	}
}
