/*
 * Builds the answer screen for joining a meeting by telephone. onCreateView lets the base class
 * build the view, then fills a grid with the dial-in number, the passcode and an optional
 * international-info link, and adds a call button. The button is shown only when the meeting's
 * POTS dial-in data for the stored session's profile is present and passes the "dialin" check;
 * otherwise it is hidden. Clicking it fetches that dial-in data again and passes it to the
 * listener with event code 7.
 */
package com.rentera.client.activity.fragment;

import android.os.Bundle;
import androidx.gridlayout.widget.GridLayout;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.chime.R;
import com.rentera.client.RenteraHelper;
import com.rentera.client.models.CallParticipation;
import com.rentera.client.models.Session;
import com.rentera.client.module.app.SessionManager;
import com.rentera.idiom.XDict;

/**
 * Answering screen that provides callers with the information needed to join
 * the call via POTS.
 */
public class AnswerPOTS extends AnswerBase implements View.OnClickListener 
{

	private Button callButton;
	/**
	 * Profile id of the stored session, set in onCreateView and reused by onClick when it fetches
	 * the dial-in data again.
	 */
	private String userProfileId;	
	private GridLayout dialinTextLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// If the base class returns no view, all setup is skipped and null is returned, so the
		// button never gets a listener.
		if (view != null)
		{
			meetingName.setText(meeting.getSummary());
			userProfileId = SessionManager.getInstance(thisContext).getStoredSession().getId();
					
			ViewGroup contentContainer = (ViewGroup)view.findViewById(R.id.content);
			inflater.inflate(R.layout._fragment_answer_dialin_text, contentContainer);
			// dialinTextLayout must be assigned before buildDialInInfo runs, because every field
			// is added to it.
			dialinTextLayout = (GridLayout)contentContainer.findViewById(R.id.textgrid);
			
			buildDialInInfo(inflater);
			
			ViewGroup buttonContainer = (ViewGroup)view.findViewById(R.id.button_container);
			inflater.inflate(R.layout._fragment_answer_dialin_buttons, buttonContainer);
	
			callButton = (Button)buttonContainer.findViewById(R.id.call);
	
			XDict data = meeting.getPOTSDialin(getActivity(), userProfileId);
			// The click listener is attached only in this branch, so onClick can only run after
			// userProfileId has been set above.
			if ((data != null) && data.containsValue("dialin"))
			{
				callButton.setOnClickListener(this);
				
			}
			else
			{
				callButton.setVisibility(View.GONE);
			}
		}

		return view;
	}

	@Override
	public String getTitle()
	{
		return getActivity().getString(R.string.dial_in_title);
	}	
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.call:
				XDict data = meeting.getPOTSDialin(getActivity(), userProfileId);
				listener.onEvent(this, 7, data);
				break;
		}
	}


	/**
	 * r counts grid rows so each label and value pair shares a row, with the label in column 0 and
	 * the value in column 1. With a preferred number the rows are: number 0, passcode 1, blank 2,
	 * link 3. Without one, everything moves up a row and the passcode lands at row 0.
	 */
	private void buildDialInInfo(LayoutInflater inflater)
	{
		int r = 0;


		Session session = SessionManager.getInstance(getActivity()).getStoredSession();
		String number = meeting.getPreferedDialInNumber(session);
		if (!TextUtils.isEmpty(number))
		{
			buildDialinField(inflater, getActivity().getString(R.string.join_pots), r, 0);
			buildDialinField(inflater, number, r, 1);
			r++;
		}


        String profileId = session.getId();

        CallParticipation cp = meeting.getCall()._getCallParticipationForProfileId(profileId);
		
		//add the passcode
		buildDialinField(inflater, getString(R.string.join_pots_passcode_label), r, 0);
		// A caller with no participation record still gets a passcode row, formatted from an empty
		// string.
		String passCode = RenteraHelper.formatPasscode(cp == null ? "" : cp.getPOTSPasscode());
		buildDialinField(inflater, passCode, r, 1);
		r++;
		
		//add a blank row
		buildDialinField(inflater, " ", r, 1);
		r++;
	
		//add the URL if needed
		String dialInUrl = meeting.getInternationalDialInInfoUrl();
		if ((dialInUrl != null) && (dialInUrl.length() > 0))
		{
            Spanned text = Html.fromHtml(
                    getString(R.string.international_dialin_info, dialInUrl));

			// The link text goes in column 0 of the last row.
			TextView field = buildDialinField(inflater, text, r, 0);
			// LinkMovementMethod makes the link inside the HTML text respond to taps.
			field.setMovementMethod(LinkMovementMethod.getInstance());
		}		
	}
	
	private TextView buildDialinField(LayoutInflater inflater, CharSequence text, int r, int c)
	{
		// Inflated with attachToRoot false so that addView below places the field with explicit
		// row and column params, rather than the inflater adding it on its own.
		TextView  field = (TextView)inflater.inflate(R.layout._fragment_answer_dialin_text_field, dialinTextLayout, false);
		field.setText(text);
		
		GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(r), GridLayout.spec(c));
		dialinTextLayout.addView(field, params);
		
		return field;
	}

}
