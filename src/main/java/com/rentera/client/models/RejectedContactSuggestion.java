/*
 * Records a contact suggestion the user turned down; the create body names the rejected profile by
 * its id, and requests go through the contacts module.
 */
package com.rentera.client.models;

import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XDict;

@RenteraModelProperties(resourcePath = "/rejected_contact_suggestions")
public class RejectedContactSuggestion extends RenteraModel
{
  public static final String PROFILE_ID = "profile_id";

  public RejectedContactSuggestion()
  {
    super(XBridge.Module.CONTACTS_MODULE);
  }

  public static XDict getCreateParams(Profile profile)
  {
    return new XDict(PROFILE_ID, profile.getId());
  }
}
