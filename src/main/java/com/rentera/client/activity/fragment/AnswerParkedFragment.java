/*
 * Screen for a parked meeting. It looks up the meeting by the "meeting" argument in ModelStore; if
 * none is found it finishes the activity and returns no view. Otherwise it sets the action bar
 * title to the meeting summary. Tapping the passcode text opens an alert that asks for the
 * moderator passcode, with join and cancel choices, tagged with R.id.enter_moderator_passcode.
 */
package com.rentera.client.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.chime.R;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.models.Meeting;
import com.rentera.client.module.app.ModelStore;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XEventListener;

public class AnswerParkedFragment extends RenteraFragment {
	protected XEventListener listener;
	private TextView passwordEnterTextView;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails with ClassCastException if the host activity is not a RenteraFragmentActivity.
		listener = (RenteraFragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {

		String meetingId = getStringArg("meeting", savedInstanceState);
		Meeting meeting = ModelStore.getInstance(getActivity()).retrieve(
				Meeting.class, meetingId);
		if (null == meeting) {
			getActivity().finish();
			return null;
		}
		View rootView = inflater.inflate(R.layout.fragment_answer_parked,
				parent, false);
		// Unlike the answer screens, which set their title in onActivityCreated, this screen sets
		// the title while the view is built.
		getRenteraFragmentActivity().getSupportActionBar().setTitle(
				meeting.getSummary());

		passwordEnterTextView = (TextView) rootView
				.findViewById(R.id.enter_moderate_passcode);
		passwordEnterTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				helper().alert(
						getString(R.string.enter_moderator_passcode),
						getString(R.string.enter_moderator_passcode_to_unlock_this_meeting),
						getString(R.string.enter_moderator_passcode_join),
						getString(R.string.enter_moderator_passcode_cancel),
						null,
						true,
						R.id.enter_moderator_passcode,
						new XDict(),
						"");
			}
		});
		return rootView;
	}

}
