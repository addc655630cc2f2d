package com.rentera.client.models;

import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XDict;

/**
 * A message for requesting password help
 */
@RenteraModelProperties( resourcePath="/profiles/forgot" )
public class PasswordHelp extends Profile
{
    static public String EMAIL = "email";

    /**
     * Sent before sign-in, so it goes through the sign-in module: Profile's contacts module is
     * registered only once signed in.
     */
    public PasswordHelp()
    {
        super(XBridge.Module.SIGNIN_MODULE);
    }

    /**
     * Sends only the email. The request goes to /profiles/forgot, not the plain Profile path.
     */
    static public XDict getCreateParams(String email)
    {
        return new XDict(EMAIL, email);
    }
}
