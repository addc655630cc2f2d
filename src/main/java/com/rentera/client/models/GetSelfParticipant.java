/*
 * Fetches the caller's own participant entry for a meeting, passing the meeting id as the
 * meeting_id query parameter.
 */
package com.rentera.client.models;

import com.rentera.idiom.XDict;

@RenteraModelProperties(resourcePath="/meetings/:meeting_id/self")
public class GetSelfParticipant extends CallParticipation {

	private String meetingId = null;
	
	/**
	 * Leaves meetingId null, which getQueryParams then passes unchanged.
	 */
	public GetSelfParticipant() {}
	
	public GetSelfParticipant(String meetingId) {
		this.meetingId = meetingId;
	}
	
	public static final String MEETING_ID = "meeting_id";

	public XDict getQueryParams() {
		XDict queryParams = new XDict(MEETING_ID, meetingId);
		return queryParams;
	}

}
