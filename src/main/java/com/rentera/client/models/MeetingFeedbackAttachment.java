/*
 * Registers an attachment to a meeting's feedback by sending the meeting id and a request id
 * through the conference module.
 */
package com.rentera.client.models;

import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XDict;

@RenteraModelProperties(resourcePath="/feedback/:meeting_id/attachments")
public class MeetingFeedbackAttachment extends RenteraModel {

	public MeetingFeedbackAttachment() {
		super(REMOTE_MODULE);
	}

	protected static final XBridge.Module REMOTE_MODULE = XBridge.Module.CONFERENCE_MODULE;

	public static final String MEETING_ID = "meeting_id";
	
	public static final String REFERENCE_ID = "RequestId";

	/**
	 * The constant's value, RequestId, is the key actually sent, so requestId goes out under that
	 * name.
	 */
	public static XDict getCreateParams(String meetingId, String requestId) {
		XDict feedback = new XDict(MEETING_ID, meetingId, REFERENCE_ID, requestId);
		return feedback;
	}


	// TODO create enum of errors

}
