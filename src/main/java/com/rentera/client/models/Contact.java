package com.rentera.client.models;

import android.text.TextUtils;

import com.rentera.client.xbridge.XBridge;

import java.util.Arrays;
import java.util.List;

@RenteraModelProperties(
    remoteType="contact",
    resourcePath="/contacts"
)
public class Contact extends Profile {

    public Contact() {
        super();
    }

    public Contact(XBridge.Module module) {
        super(module);
    }
    
    /**
     * Null safe way to get the email or phonenumber of a contact.
     * @return Can be null if nothing is found.
     */
    public String getEmailOrPhoneNumber() {
        // Priority is email, then provisioned phone, then personal phone. Empty strings are
        // skipped like null, so an empty email falls through to a phone number.
        List<String> possibleContactIds = Arrays.asList(getEmail(), getProvisionedPhoneNumber(), getPersonalPhoneNumber());
        for (String possibleContactId : possibleContactIds) {
            if (!TextUtils.isEmpty(possibleContactId)) {
                return possibleContactId;
            }
        }
        return null;
    }
    
}
