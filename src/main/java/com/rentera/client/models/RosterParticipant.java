/*
 * Builds roster entries for a call's attendee list from locally known data and reads them back.
 * The fromProfile and fromOthersCount factories fill a dictionary through RenteraModel.initWithMap
 * and attach the Roster, which getRunningLateActions later needs to find the matching
 * CallParticipation. Profile and muter accessors map nested references on demand, and getProfile
 * builds and caches a minimal Profile. The nested Attendee subclasses share one base that reads
 * names from a profile reference and builds the call_id and participation_ids parameters for the
 * speaker resource paths.
 */
package com.rentera.client.models;

import android.content.res.Resources;

import com.amazon.chime.R;
import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XList;

import java.util.ArrayList;
import java.util.List;

public class RosterParticipant extends CallParticipation {
    public static final String PARTICIPANT_ID = "participant_id";
    public static final String FULL_NAME = "full_name";
    public static final String EMAILABLE = "email?";
    public static final String MESSAGEABLE = "messaging?";

    // Aggregate "other attendees" count RosterParticipant data object
    public static final String OTHERS_COUNT_PARTICIPANT_ID = "-2";
    /**
     * fromProfile puts this "-1" in the "id" field whatever the profile is, so entries built there
     * share one id and are told apart by participant_id.
     */
    public static final String SELF_PARTICIPANT_ID = "-1";

    private Roster roster;

    /**
     * Phone callers get the ConferenceBridgeCaller type and all others get Profile; isPresent maps
     * to status "present", otherwise "checked_in". The roster is assigned after initWithMap
     * because it is a field, not part of the data dictionary.
     */
    public static RosterParticipant fromProfile(Roster roster, Profile profile, boolean isPhonePaticipant,
                                         boolean isPresent, boolean isSpeaker) {
        String participant_type;
        if (isPhonePaticipant) {
            participant_type = CallParticipation.eParticipantType.ConferenceBridgeCaller.toString();
        } else {
            participant_type = CallParticipation.eParticipantType.Profile.toString();
        }
        String status = isPresent ? "present" : "checked_in";
        RosterParticipant participant = RenteraModel.initWithMap(new XDict(
                "call_admin", false,
                RosterParticipant.FULL_NAME, profile.getFullName(),
                "id", RosterParticipant.SELF_PARTICIPANT_ID,
                "lock_version", 0,
                "muter", null,
                "participant_type", participant_type,
                "pots?", false,
                RosterParticipant.PARTICIPANT_ID, profile.getId(),
                "speaker?", isSpeaker,
                "status", status
        ), RosterParticipant.class);
        participant.roster = roster;
        return participant;
    }

    public static RosterParticipant fromOthersCount(Roster roster, int count) {
        Resources resources = getContext().getResources();
        // getQuantityString picks the plural form for count and also formats count into that
        // string, so count 3 selects the form for 3 and fills in 3.
        String others_label = resources.getQuantityString(R.plurals.other_attendees, count, count);
        RosterParticipant participant = RenteraModel.initWithMap(new XDict(
                "call_admin", false,
                RosterParticipant.FULL_NAME, others_label,
                "id", RosterParticipant.OTHERS_COUNT_PARTICIPANT_ID,
                "lock_version", 0,
                "muter", null,
                "participant_type", eParticipantType.Profile.toString(),
                "pots?", false,
                RosterParticipant.PARTICIPANT_ID, RosterParticipant.OTHERS_COUNT_PARTICIPANT_ID,
                "speaker?", false,
                "status", "present"
        ), RosterParticipant.class);
        // The is_aggregate local attribute marks this entry as the summary row rather than a
        // person, and its participant_id repeats the "-2" marker used as its id.
        participant.setLocalAttr("is_aggregate", true);
        participant.roster = roster;
        return participant;
    }

    @Override
    public Profile getProfile() {
        // The first call builds a Profile from this entry's own name and participant_id and stores
        // it under "profile" in referenceCache; later calls take the isCached branch and map that
        // cached reference instead of building a new one.
        if (isCached("profile")) {
            return (Profile) mapObjectReference("profile", Profile.class);
        }
        Profile profile = (Profile) RenteraModel.initWithMap(new XDict(
                RosterParticipant.FULL_NAME, getFullName(),
                "id", getProfileId(),
                "lock_version", 0
        ), Profile.class);
        referenceCache.put("profile", profile);
        return profile;
    }

    public String getProfileId() {
        return data.getString(RosterParticipant.PARTICIPANT_ID);
    }

    public String getFullName() {
        return data.getString(RosterParticipant.FULL_NAME);
    }

    public void setRoster(Roster roster) {
        this.roster = roster;
    }

    @Override
    public boolean isCallAdmin() {
        return data.getBoolean("admin?");
    }

    @Override
    public List<RunningLateAction> getRunningLateActions() {
        // Requires roster to have been set, by a factory or setRoster, before this runs; when the
        // roster has no matching participation the result is an empty list, not null.
        CallParticipation callParticipation = roster.findAssociatedCallParticipation(this);
        return callParticipation != null ?
                callParticipation.getRunningLateActions() :
                new ArrayList<RunningLateAction>();
    }

    public RosterParticipant getMuterAsParticipant() {
        return (RosterParticipant) mapObjectReference("muter", RosterParticipant.class);
    }

    @Override
    public Profile getMuter() {
        // Returns null when there is no muter reference; both factories put a null muter.
        RosterParticipant muterParticipant = getMuterAsParticipant();
        return muterParticipant == null ? null : muterParticipant.getProfile();
    }

    @Override
    public boolean isEmailable() {
        return data.getBoolean(RosterParticipant.EMAILABLE);
    }

    @Override
    public boolean isMessageable() {
        return data.getBoolean(RosterParticipant.MESSAGEABLE);
    }

    @RenteraModelProperties(
            resourcePath = "/calls/:call_id/speakers"
    )
    public static class Speaker extends Attendee {
    }

    @RenteraModelProperties(
            resourcePath = "/calls/:call_id/non_speakers"
    )
    public static class NonSpeaker extends Attendee {
    }

    @RenteraModelProperties(
            resourcePath = "/calls/:call_id/add_speakers"
    )
    public static class AddSpeaker extends Attendee {
    }

    @RenteraModelProperties(
            resourcePath = "/calls/:call_id/remove_speakers"
    )
    public static class RemoveSpeaker extends Attendee {
    }

    /**
     * Base for the speaker request models: name and email getters read the mapped profile
     * reference and return an empty string when it is absent, and isRegistered is fixed at true.
     */
    public abstract static class Attendee extends Contact {
        protected static final String CALL_ID = "call_id";
        protected static final String PARTICIPATION_IDS = "participation_ids";

        public Attendee() {
            super(XBridge.Module.CONFERENCE_MODULE);
        }

        public Profile getProfile() {
            return (Profile) mapObjectReference("profile", Profile.class);
        }

        @Override
        public String getFullName() {
            Profile profile = getProfile();
            return profile == null ? "" : profile.getFullName();
        }

        @Override
        public String getDisplayName() {
            Profile profile = getProfile();
            return profile == null ? "" : profile.getDisplayName();
        }

        @Override
        public String getEmail() {
            Profile profile = getProfile();
            return profile == null ? "" : profile.getEmail();
        }

        @Override
        public boolean isRegistered() {
            return true;
        }

        /**
         * Supplies call_id, the key named by the :call_id segment in each subclass's resource
         * path.
         */
        public static XDict getLoadParams(Call callAndroid) {
            return new XDict(
                    CALL_ID, callAndroid.getId()
            );
        }

        /**
         * Ids are added in participantList order; an empty list sends an empty participation_ids
         * list.
         */
        public static XDict getUpdateParams(Call callAndroid, List<? extends Attendee> participantList) {
            XList participantsIdList = new XList();
            for (Attendee participant : participantList) {
                participantsIdList.add(participant.getId());
            }
            return new XDict(
                    CALL_ID, callAndroid.getId(),
                    PARTICIPATION_IDS, participantsIdList
            );
        }
    }
}
