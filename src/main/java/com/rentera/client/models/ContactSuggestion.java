/*
 * Holds the server's contact suggestions for the contacts module as two contact lists, suggestions
 * and others.
 */
package com.rentera.client.models;

import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XDict;

import java.util.List;

@RenteraModelProperties(
    resourcePath="/contact_suggestions"
)
public class ContactSuggestion extends RenteraModel {

    public static final String QUERY_PARAM_NEW_USER = "new_user";
    
    public static final String SUGGESTIONS = "suggestions";
    public static final String OTHERS = "others";
    
    public ContactSuggestion() {
        super(XBridge.Module.CONTACTS_MODULE);
    }
    
    /**
     * Gives new_user=1 only when showNewUser is true; otherwise it returns null rather than an
     * empty map.
     */
    public static XDict getQueryParams (boolean showNewUser) { // request params
        if (showNewUser) {
            return new XDict(QUERY_PARAM_NEW_USER, 1);
        }
        
        return null;
    }
    
    public List<Contact> getSuggestions() {
        return mapListReference(SUGGESTIONS, Contact.class, false);
    }

    public List<Contact> getOthers() {
        return mapListReference(OTHERS, Contact.class, false);
    }
}
