package com.rentera.client.models;

import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XList;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The ProfileContacts Model class represents profile contacts which
 * are a collection of contacts to upload.
 */
@RenteraModelProperties( resourcePath="/profile_contacts")
public class ProfileContacts extends RenteraModel
{
    public final static String COLLECTION_NAME = "contacts";
    public final static String TARGET_ATTRIBUTES = "target_attributes";
    public final static String TARGET_SUGGESTED_NAME = "suggested_name";
    public final static String TARGET_EMAIL = "email";

    public final static String FREQUENCY = "calendar_frequency";
    public final static String UPLOAD_FLAG = "from_calendar_upload";
    public final static String DEFER_FLAG = "defer";

    public ProfileContacts()
    {
        super(XBridge.Module.CONTACTS_MODULE);
    }

    /**
     * One contact sent as if from a calendar upload: frequency is fixed at 1, and the email and
     * name are nested under target_attributes.
     */
    public static XDict getCreateParams(String email, String displayName)
    {
        XDict data = new XDict();
        XDict contactData = new XDict();
        contactData.put(TARGET_EMAIL, email);
        contactData.put(TARGET_SUGGESTED_NAME, displayName);
        data.put(TARGET_ATTRIBUTES, contactData);
        data.put(FREQUENCY, 1);
        data.put(UPLOAD_FLAG, true);

        return data;
    }

    /**
     * @param contactList a list of contacts to upload
     * @param defer       to defer processing, set this to true.
     * @return a raw XDict of data
     */
    public static XDict getCreateListParams(Collection<XDict> contactList, boolean defer)
    {
        XDict data = new XDict();
        // The collection is copied into a new list, so later changes to contactList do not reach
        // this request.
        data.put(COLLECTION_NAME, new XList(new ArrayList<XDict>(contactList)));
        // Defer is sent only as "0" when false. When defer is true the key is left out entirely.
        if (!defer)
        {
            data.put(DEFER_FLAG, "0");
        }
        return data;
    }
}
