/*
 * Posts a control code for a meeting through the conference module, with getCreateParams pairing
 * the meeting id with the code.
 */
package com.rentera.client.models;

import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XDict;

@RenteraModelProperties(resourcePath ="/conferences/:meeting_id/control_code")
public class MeetingControlCode extends RenteraModel {

	public MeetingControlCode() {
		super(REMOTE_MODULE);
	}

	/**
	 * Because it is static, it is set at class initialization and is already available when the
	 * constructor passes it to super.
	 */
	protected static final XBridge.Module REMOTE_MODULE = XBridge.Module.CONFERENCE_MODULE;

	public static final String MEETING_ID = "meeting_id";
	
	public static final String CONTROL_CODE = "ControlCode";

	public static XDict getCreateParams(String meetingId, String controlCode) {
		XDict feedback = new XDict(MEETING_ID, meetingId, CONTROL_CODE, controlCode);
		return feedback;
	}


	// TODO create enum of errors

}
