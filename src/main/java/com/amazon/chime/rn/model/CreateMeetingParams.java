/*
 * Holds the public fields that describe a meeting to create.
 */
package com.amazon.chime.rn.model;

import com.rentera.client.models.Profile;

import java.util.List;

public class CreateMeetingParams {
  public List<? extends Profile> contacts;
  public boolean defaultLock;
  public boolean createBridgePasscode;
  public boolean isP2P;
  public List<String> phoneNumbers;

  public CreateMeetingParams(List<? extends Profile> contacts, List<String> phoneNumbers, boolean defaultLock, boolean createBridgePasscode, boolean isP2P) {
   this.contacts = contacts;
   this.phoneNumbers = phoneNumbers; 
   this.defaultLock = defaultLock;
   this.createBridgePasscode = createBridgePasscode;
   this.isP2P = isP2P;
  }

  /**
   * True only for a P2P request with at least one phone number; isP2P true with a null or empty
   * list gives false.
   */
  public boolean isP2pPhoneCall() {
    return this.isP2P && this.phoneNumbers != null && !this.phoneNumbers.isEmpty();
  }
}
