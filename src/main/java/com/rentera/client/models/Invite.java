/*
 * Creates invites by email address through the contacts module and exposes the invited profile.
 */
package com.rentera.client.models;

import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XDict;

@RenteraModelProperties(remoteType="profile", resourcePath="/invites")
public class Invite extends RenteraModel {

	public Invite() {
		super(XBridge.Module.CONTACTS_MODULE);
	}

	public static final String PROFILE = "profile";
	
	public static XDict getCreateParams(String address) {
		XDict contact = new XDict(
				"email", address);
		
		return contact;
	}
	
	/**
	 * Maps the nested profile reference into a Contact model.
	 */
	public Contact getProfile() {
		return mapObjectReference(PROFILE, Contact.class);
	}
}
