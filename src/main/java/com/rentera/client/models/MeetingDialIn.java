/*
 * Read-only view of one dial-in entry, exposing the iso, display string, number and per-charge
 * numbers from its data.
 */
package com.rentera.client.models;

public class MeetingDialIn extends RenteraModel {

	private static final String ISO = "iso";
	private static final String DISPLAY_STRING = "display_string";
	private static final String NUMBER = "number";
	
	public String getIso() {
		return data.getString(ISO);
	}
	
	public String getDisplayString() {
		return data.getString(DISPLAY_STRING);
	}
	
	public String getNumber() {
		return data.getString(NUMBER);
	}

    /**
     * Keys come from the InternationalDialin.Charge names, so renaming those enum constants
     * changes what this reads.
     */
    public String getToll() {
        return data.getString(InternationalDialin.Charge.toll.name());
    }

    public String getTollFree() {
        return data.getString(InternationalDialin.Charge.toll_free.name());
    }
}
