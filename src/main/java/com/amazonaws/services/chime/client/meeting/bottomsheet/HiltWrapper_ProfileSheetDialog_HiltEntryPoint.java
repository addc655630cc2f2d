/*
 * Exposes ProfileSheetDialog.HiltEntryPoint's methods through a subinterface that adds nothing.
 */
package com.amazonaws.services.chime.client.meeting.bottomsheet;

public interface HiltWrapper_ProfileSheetDialog_HiltEntryPoint extends ProfileSheetDialog.HiltEntryPoint {
}
