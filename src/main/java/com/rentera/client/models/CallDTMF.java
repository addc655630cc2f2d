/*
 * Declares a conference-module model scoped under a call by its call_id, with CALL_ID and DTMF
 * data keys and a fixed log TAG.
 */
package com.rentera.client.models;

import com.rentera.client.xbridge.XBridge;

@RenteraModelProperties(resourcePath="/calls/:call_id/dtmf")
public class CallDTMF extends RenteraModel {
  public static final String CALL_ID = "call_id";
  public static final String DTMF = "dtmf";
  public static final String TAG = "CallDTMF";

  public CallDTMF() {
    super(XBridge.Module.CONFERENCE_MODULE);
  }
}
