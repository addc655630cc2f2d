/*
 * Reads and writes a user's presence settings, stored as strings under ManualAvailability and
 * PresenceVisibility. The two enums list the allowed values. toString yields the mixed-case string
 * that is written, and the getters upper-case the stored string to find the constant by name,
 * passing AUTOMATIC or PUBLIC as the default. getCreateParams builds a request dict holding only
 * the settings given.
 */
package com.rentera.client.models;

import com.amazon.chime.R;
import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XDict;
import com.rentera.util.EnumHelper;

import java.util.Locale;

/**
 * The PresenceSetting model object is used to create and list user's presence settings
 */
@RenteraModelProperties( resourcePath="/presencesettings", responseType="PresenceSettings")
public class PresenceSetting extends RenteraModel
{
    private static final String MANUAL_AVAILABILITY = "ManualAvailability";
    private static final String PRESENCE_VISIBILITY = "PresenceVisibility";

    public enum ManualAvailability
    {
        AUTOMATIC("Automatic"),
        AVAILABLE("Available"),
        BUSY("Busy");

        private final String availability;

        ManualAvailability( String strAvailability ){
            availability = strAvailability;
        }

        /**
         * The value written is this mixed-case string, such as "Busy", not the constant name BUSY;
         * the getters convert back by upper-casing.
         */
        public String toString(){
            return availability;
        }
    }

    public enum PresenceVisibility
    {
        PUBLIC("Public"),
        PRIVATE("Private");

        private final String visibility;

        PresenceVisibility( String strVisibility ){
            visibility = strVisibility;
        }

        public String toString(){
            return visibility;
        }
    }

    public PresenceSetting()
    {
        super(XBridge.Module.PRESENCE_MODULE);
    }

    public void setManualAvailability(ManualAvailability eManualAvailability){
        data.put( MANUAL_AVAILABILITY, eManualAvailability.toString() );
    }

    public void setPresenceVisibility(PresenceVisibility ePresenceVisibility){
        data.put( PRESENCE_VISIBILITY, ePresenceVisibility.toString() );
    }

    public static XDict getCreateParams( ManualAvailability eManualAvailability, PresenceVisibility ePresenceVisibility )
    {
        XDict data = new XDict();
        // A null argument leaves its key out, so passing only a visibility gives a dict with one
        // key.
        if ( eManualAvailability != null )
        {
            data.put( MANUAL_AVAILABILITY , eManualAvailability.toString() );
        }

        if ( ePresenceVisibility != null )
        {
            data.put( PRESENCE_VISIBILITY, ePresenceVisibility.toString() );
        }

        return data;
    }

    public ManualAvailability getManualAvailability(){
        // Locale.ENGLISH makes "Busy" become "BUSY" whatever the device locale, which is what lets
        // it match the constant name.
        return EnumHelper.valueOf( ManualAvailability.class , data.getString( MANUAL_AVAILABILITY ).toUpperCase( Locale.ENGLISH ), ManualAvailability.AUTOMATIC );
    }

    public PresenceVisibility getPresenceVisibility(){
        return EnumHelper.valueOf( PresenceVisibility.class , data.getString( PRESENCE_VISIBILITY ).toUpperCase( Locale.ENGLISH ), PresenceVisibility.PUBLIC );
    }

    public static int getManualAvailabilityImageResource(ManualAvailability eAvailability) {
        // AVAILABLE maps to the black drawable and BUSY to red, while AUTOMATIC falls to gray; the
        // argument must not be null, since switching on null throws.
        switch (eAvailability) {
            case AVAILABLE:
                return R.drawable.profile_status_black;
            case BUSY:
                return R.drawable.profile_status_red;
            default:
                return R.drawable.profile_status_gray;
        }
    }
}
