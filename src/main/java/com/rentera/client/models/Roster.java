/*
 * Models a call's participant roster. Participant objects are built lazily from the "participants"
 * list and cached, each pointing back to this roster. Data updates keep per-participant ephemeral
 * data by matching old and new participants with equals. A subscription update counts as newer
 * when its revision is higher. Present counts come from summary_counts when that is present,
 * otherwise from top-level fields.
 */
package com.rentera.client.models;

import com.rentera.idiom.XDict;
import com.rentera.idiom.XList;

import java.util.ArrayList;
import java.util.List;

public class Roster extends RenteraModel
{
  public static final String SUMMARY_COUNTS_PRESENT_POTS_KEY = "present_pots";
  public static final String SUMMARY_COUNTS_PRESENT_INACTIVE_KEY = "present_inactive";
  public static final String SUMMARY_COUNTS_TOTAL_KEY = "total";
  public static final String SUMMARY_COUNT_OTHER_ATTENDEE_STRING = "Other attendees";
  public static final String SUMMARY_COUNT_ATTENDEE_STRING = "Attendees";

  private static final String SUMMARY_COUNTS = "summary_counts";
  private static final String INACTIVE_PRESENT_COUNT = "inactive_present_count";
  public static final String PRESENT_POTS_COUNT = "present_pots_count";

  private static final String PARTICIPANTS = "participants";
  private static final String CALL = "call";
  public static final String REVISION = "revision";

  /**
   * Creates a roster for the given channel with zeroed present counts.
   */
  public static Roster fromRosterChannel(String channelName)
  {
    // Both counts start at 0, so the count getters return numbers before any server data arrives.
    XDict init = new XDict("channel", channelName, INACTIVE_PRESENT_COUNT, 0, PRESENT_POTS_COUNT, 0);
    return (Roster) RenteraModel.initWithMap(init, Roster.class);
  }

  public void setCall(Call call)
  {
    referenceCache.put(CALL, call);
  }

  public Call getCall()
  {
    return mapObjectReference(CALL, Call.class);
  }

  public int getPresentCount()
  {
    return (int) data.getInt(INACTIVE_PRESENT_COUNT);
  }

  public int getPresentPotsCountInCurrentCall()
  {
    return getPresentPotsCountFromData(data);
  }

  /**
   * When summary_counts exists, only its present_pots value is used (0 if missing), with no
   * fallback to present_pots_count; e.g. {summary_counts:{}, present_pots_count:3} yields 0.
   */
  public static int getPresentPotsCountFromData(XDict data)
  {
    XDict summaryCounts = data.getXDict(SUMMARY_COUNTS);

    if (summaryCounts != null)
    {
      return summaryCounts.containsKey(SUMMARY_COUNTS_PRESENT_POTS_KEY) ? summaryCounts.getInt(SUMMARY_COUNTS_PRESENT_POTS_KEY) : 0;
    }
    else
    {
      return data.containsKey(PRESENT_POTS_COUNT) ? (int) data.getInt(PRESENT_POTS_COUNT) : 0;
    }
  }

  /**
   * Returns null when no participation of the call equals the given participant.
   */
  CallParticipation findAssociatedCallParticipation(RosterParticipant participant)
  {
    Call call = getCall();

    for (CallParticipation participation : call._getParticipations())
    {
      if (participation.equals(participant))
      {
        return participation;
      }
    }

    return null;
  }

  /**
   * Builds the list once and caches it under PARTICIPANTS; a missing participants list caches an
   * empty list. Being synchronized, only one caller builds it at a time.
   */
  public synchronized List<CallParticipation> getParticipants()
  {
    if (!isCached(PARTICIPANTS))
    {
      XList xlist = data.getXList(PARTICIPANTS);

      List<CallParticipation> result = new ArrayList<>();

      if (xlist != null)
      {
        for (int i = 0; i < xlist.size(); i++)
        {
          RosterParticipant participant = mapObject(xlist.getDict(i), RosterParticipant.class);
          participant.setRoster(this);
          result.add(participant);
        }
      }

      referenceCache.put(PARTICIPANTS, result);
    }

    return (List<CallParticipation>) referenceCache.get(PARTICIPANTS);
  }

  /**
   * Relies on the participants' equals accepting a Profile; returns null when none matches.
   */
  public synchronized CallParticipation getParticipantForProfile(Profile profile)
  {
    List<CallParticipation> participants = getParticipants();
    int index = participants.indexOf(profile);
    if (index == -1)
    {
      return null;
    }
    else
    {
      return participants.get(index);
    }
  }

  public Integer getRevision()
  {
    return data.getInt(REVISION);
  }

  public XDict getSummaryCount()
  {
    return data.getXDict(SUMMARY_COUNTS);
  }

  @Override
  public boolean modelDataInvalidatedBySubscriptionUpdate(XDict subscriptionUpdate)
  {
    Integer oldRevision = getRevision();
    Integer newRevision = subscriptionUpdate.getInt(REVISION);

    if (oldRevision != null && newRevision != null)
    {
      return oldRevision < newRevision;
    }

    return super.modelDataInvalidatedBySubscriptionUpdate(subscriptionUpdate);
  }

  /***
   * Updates the model and copies ephemeral data from previously cached participants
   * to the matching new participants.
   */
  @Override
  public void updateModel(Object data)
  {
    // The old list is taken before super.updateModel replaces the data, and only if it was already
    // built, so no work is done for a roster never read.
    List<CallParticipation> oldParticipants = isCached(PARTICIPANTS) ? getParticipants() : null;

    super.updateModel(data);

    if (oldParticipants != null)
    {
      for (CallParticipation participant : getParticipants())
      {
        // Participants with no equal old entry are new and have nothing to copy.
        int oldIndex = oldParticipants.indexOf(participant);
        if (oldIndex == -1)
        {
          continue;
        }
        else
        {
          participant.copyEphemeralData(oldParticipants.get(oldIndex));
        }
      }
    }
  }
}
