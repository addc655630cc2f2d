package com.rentera.client.models;

import com.rentera.idiom.XDict;

/**
 * A message for requesting password help
 */
@RenteraModelProperties( resourcePath="/profiles/forgot" )
public class PasswordHelp extends Profile
{
    static public String EMAIL = "email";

    /**
     * Sends only the email. The request goes to /profiles/forgot, not the plain Profile path.
     */
    static public XDict getCreateParams(String email)
    {
        return new XDict(EMAIL, email);
    }
}
