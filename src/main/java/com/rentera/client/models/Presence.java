/*
 * Represents one profile's presence as returned by the presence resource, with helpers to query
 * and compare presences. getQueryParams joins profile ids into a single comma-separated parameter.
 * mapFromPresenceList indexes returned presences by profile id into a Map, whose static helpers
 * turn a profile into a status drawable or label, or check that every profile has an entry.
 * Availability is stored as an integer and read as an eStatus. The revision lets a caller decide
 * whether one presence should replace another.
 */
package com.rentera.client.models;

import com.amazon.chime.R;
import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XDict;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * This class represents a Presence model object.
 * <p/>
 * Returns the current presence status (Available, Busy, Away, Offline)
 */
@RenteraModelProperties( resourcePath="/presence", responseType = "Presences")
public class Presence extends RenteraModel
{
    public static final String PROFILE_ID = "ProfileId";
    public static final String REVISION = "Revision";
    public static final String AVAILABILITY = "Availability";

    public static final String PROFILE_IDS = "profile-ids";

    private String profileId;

    public static XDict getQueryParams(List<? extends Profile> profiles)
    {
        // A comma goes before every id except the first, so ids a, b and c give "a,b,c"; an empty
        // list gives an empty buffer.
        StringBuffer ids = new StringBuffer();
        for (Profile profile : profiles) {
            if (ids.length() != 0) {
                ids.append(",");
            }
            ids.append(profile.getId());
        }
        // The StringBuffer itself is stored under the key, not a String made from it.
        return new XDict(PROFILE_IDS, ids);
    }

    /**
     * Keyed by profile id; the static helpers accept a null map or profile and fall back to
     * PRESENCE_STATUS_NONE.
     */
    public static class Map extends HashMap<String, Presence>
    {
        public static int getPresenceImageResource(Map presenceMap, Profile profile)
        {
            // Starts at PRESENCE_STATUS_NONE, so a null profile, a null map or a missing entry all
            // give the gray Offline image.
            eStatus status = eStatus.PRESENCE_STATUS_NONE;

            if (profile != null)
            {
                if (presenceMap != null)
                {
                    Presence channelPresence = presenceMap.get(profile.getId());
                    if (channelPresence != null)
                    {
                        status = channelPresence.getAvailability();
                    }
                }
            }

            return status.getResource();
        }

        public static String getPresenceStatus(Map presenceMap, Profile profile)
        {
            // Uses the same fallback as the image lookup, so any missing piece gives the label
            // Offline.
            eStatus status = eStatus.PRESENCE_STATUS_NONE;

            if (profile != null)
            {
                if (presenceMap != null)
                {
                    Presence channelPresence = presenceMap.get(profile.getId());
                    if (channelPresence != null)
                    {
                        status = channelPresence.getAvailability();
                    }
                }
            }

            return status.getStatus();
        }

        public static boolean containsAll(Map presenceMap, List<? extends Profile> profiles)
        {
            // A null or empty list counts as fully covered, even when the map itself is null.
            if (profiles == null || profiles.isEmpty())
            {
                return true;
            }
            if (presenceMap == null)
            {
                return false;
            }
            Set<String> ids = presenceMap.keySet();
            for (Profile profile : profiles)
            {
                if (!ids.contains(profile.getId()))
                {
                    return false;
                }
            }
            return true;
        }
    }

    public static Map mapFromPresenceList(List<Presence> presenceList)
    {
        Map s = new Map();
        for (Presence p : presenceList)
        {
            // A later presence with the same profile id replaces an earlier one; the list must not
            // be null.
            s.put(p.getProfileId(), p);
        }
        return s;

    }

    public Presence()
    {
        super(XBridge.Module.PRESENCE_MODULE);
    }

    public enum eStatus
    {
        /**
         * Each status pairs a drawable resource with the label that getStatus returns.
         */
        PRESENCE_STATUS_NONE(R.drawable.profile_status_gray, "Offline"),
        PRESENCE_STATUS_UNKNOWN(R.drawable.profile_status_gray, "Unknown"),
        PRESENCE_STATUS_AVAILABLE(R.drawable.profile_status_green, "Available"),
        PRESENCE_STATUS_MAYBE_AWAY(R.drawable.profile_status_yellow, "Away"),
        PRESENCE_STATUS_BUSY(R.drawable.profile_status_red, "Busy"),
        PRESENCE_STATUS_PHONE(R.drawable.profile_status_black, "Mobile"),
        PRESENCE_STATUS_PRIVATE(R.drawable.profile_status_private, "Private"),
        PRESENCE_STATUS_DO_NOT_DISTURB(R.drawable.profile_status_do_not_disturb, "Do not disturb"),

        ;

        private final int resource;

        private final String status;

        eStatus(int res, String statusName)
        {
            resource = res;
            status = statusName;
        }

        public int getResource()
        {
            return resource;
        }

        public String getStatus() { return status; }
    }

    public String getProfileId()
    {
        // The id is cached on first read, so later changes to the ProfileId value in the data are
        // not seen.
        if (profileId == null)
        {
            profileId = data.getString(PROFILE_ID);
        }
        return profileId;
    }

    public int getRevision()
    {
        if (data.containsKey(REVISION))
        {
            return data.getInt(REVISION);
        }
        else
        {
            // -1 stands for a missing revision.
            return -1;
        }
    }
    public boolean supersedes(Presence presence)
    {
        // A presence without a revision, or one compared with a presence lacking it, always
        // supersedes. Otherwise only a strictly higher revision wins, so 5 against 5 gives false.
        if (!data.containsKey(REVISION) ) { return true; }
        else if (!presence.data.containsKey(REVISION) ){ return true;}

        return getRevision() > presence.getRevision();
    }


    public eStatus getAvailability()
    {
        // An availability that maps to no constant gives PRESENCE_STATUS_NONE.
        return getEnumValue(eStatus.class, data.getInt(AVAILABILITY), eStatus.PRESENCE_STATUS_NONE);
    }

    @Override
    public boolean equals(Object other)
    {
        if (other instanceof Presence)
        {
            // Equality is by profile id only, so two presences for one profile with different
            // availability are equal.
            return getProfileId().equals(((Presence) other).getProfileId());
        }
        else
        {
            return false;
        }
    }
}
