/*
 * ContactAutoComplete model mapped to the /contact_auto_completes resource, adding no behavior.
 */
package com.rentera.client.models;

@RenteraModelProperties(resourcePath = "/contact_auto_completes")
public class RegisteredContactAutoComplete extends ContactAutoComplete
{

}
