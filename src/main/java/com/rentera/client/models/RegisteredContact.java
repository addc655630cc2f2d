/*
 * Contact model mapped to the /registered_contacts resource and contact remote type.
 */
package com.rentera.client.models;

@RenteraModelProperties(resourcePath = "/registered_contacts", remoteType = "contact")
public class RegisteredContact extends Contact
{

}
