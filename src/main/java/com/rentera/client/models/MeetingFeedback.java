/*
 * Builds the parameters for submitting end-of-call thumbs feedback for a meeting through the
 * conference module.
 */
package com.rentera.client.models;

import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XDict;

@RenteraModelProperties(resourcePath="/feedback/:meeting_id")
public class MeetingFeedback extends RenteraModel {

	public MeetingFeedback() {
		super(REMOTE_MODULE);
	}
   
	protected static final XBridge.Module REMOTE_MODULE = XBridge.Module.CONFERENCE_MODULE;

	public static final String MEETING_ID = "meeting_id";
	
	public static final String CONTEXT = "Context";
	public static final String TYPE = "Type";
	public static final String EMAIL = "Email";
	public static final String RATING = "ThumbsUpDownRating";
	public static final String COMMENTS = "Comments";

	public static XDict getCreateParams(String meetingId, Boolean rating, String email, String comments) {
		// The three-state rating maps to numbers: null gives 0, true gives 1, false gives -1.
		// Context and type are fixed to the end-of-call thumbs-with-comments prompt.
		XDict feedback = new XDict(
				MEETING_ID, meetingId,
				CONTEXT, MeetingFeedbackPrompt.END_OF_CALL,
				TYPE, MeetingFeedbackPrompt.PromptType.ThumbsUpDownWithComments.toString(),
				EMAIL, email,
				RATING, rating == null ? 0 : (rating ? 1 : -1),
				COMMENTS, comments);
		return feedback;
	}


	// TODO create enum of errors

}
