/*
 * Fetches whether a meeting should prompt for feedback: getQueryParams keys the request by meeting
 * id, and shouldShowFeedback reads the returned EndOfCall field.
 */
package com.rentera.client.models;

import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XDict;
import com.rentera.util.EnumHelper;

@RenteraModelProperties(resourcePath="/feedback/:meeting_id/prompts")
public class MeetingFeedbackPrompt extends RenteraModel {

	public MeetingFeedbackPrompt() {
		super(REMOTE_MODULE);
	}

	protected static final XBridge.Module REMOTE_MODULE = XBridge.Module.CONFERENCE_MODULE;

	public static final String MEETING_ID = "meeting_id";

	/**
	 * Used both as a data key here and as the Context value in MeetingFeedback's create
	 * parameters.
	 */
	public static final String END_OF_CALL = "EndOfCall";

	public enum PromptType {
		ThumbsUpDownWithComments,
		None
	}

	public static XDict getQueryParams(Meeting meeting) {
		XDict params = new XDict(MEETING_ID, meeting.getId());
		return params;
	}

	public boolean shouldShowFeedback() {
		// The EndOfCall value is resolved to a PromptType with None as the fallback; only
		// ThumbsUpDownWithComments yields true.
		return EnumHelper.valueOf(PromptType.class, data.getString(END_OF_CALL), PromptType.None) == PromptType.ThumbsUpDownWithComments;
	}
}
