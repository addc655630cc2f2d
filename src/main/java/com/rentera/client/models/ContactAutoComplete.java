/*
 * Contact lookup by typed text; getCreateParams sends the search string under the q key.
 */
package com.rentera.client.models;

import com.rentera.idiom.XDict;

@RenteraModelProperties(
    resourcePath="/contact_auto_completes"
)
public class ContactAutoComplete extends Contact {

    public static final String QUERY_STRING = "q";
    
    public static XDict getCreateParams(String constraint) {
        return new XDict(ContactAutoComplete.QUERY_STRING, constraint);
    }
}
