/*
 * Represents a chat room conversation built from server data. Subscriber, non-subscriber and
 * contact lists are derived from data, filtered against the room's membership list, and cached
 * under list-reference keys so later calls return the stored result. getParticipants merges
 * subscribers and non-subscribers and flags admins with a local attribute, which isAdmin(Profile)
 * and getRoomAdmins read after calling it. Static helpers build create, update and invite request
 * bodies. Update pushes and mention messages are re-broadcast as ordered intents guarded by the
 * messaging permission, and the nested Peer governs local storage, read back in ORDER_BY order.
 */
package com.rentera.client.models;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rentera.client.RenteraHelper;
import com.rentera.client.models.local.ConversationModel;
import com.rentera.client.module.app.Messaging;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.sys.ExternalIntentModule;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XList;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RenteraModelProperties(resourcePath = "/chat_rooms", remoteType = "chat_room", modelStorePeer = ChatRoom.Peer.class)
public class ChatRoom extends ConversationModel<ChatRoom> {

    public static final String OPEN = "open";
    public static final String LEAVABLE = "leavable";
    public static final String AUTO_DOMAIN = "auto_domain";
    public static final String NON_SUBSCRIBERS = "non_subscribers";
    public static final String SUBSCRIBERS = "subscribers";
    public static final String CONTACTS = "contacts";
    public static final String NAME = "name";
    public static final String MEETING_ID = "meeting_id";
    public static final String PROFILE = "profile";
    public static final String CHAT_ROOM_MEMBERSHIPS = "chat_room_memberships";
    public static final String UNREAD_MENTION_COUNTS = "mention_counts";
    public static final String REMOTE_METHOD_MARK_MENTIONS_READ = "read";
    public static final String LOCAL_ATTR_NON_SUBSCRIBER = "_non_subscriber_";
    public static final String LOCAL_ATTR_ADMIN = "_admin_";
    public static final String LOCAL_ATTR_MEETING_CHAT_MESSAGE_UNREAD = "unread";

    public static final String MEMBERSHIP_PROFILES = "_membership_profiles_";

    public ChatRoom() {}

    /**
     * New rooms start closed; the attributes go through updateModel rather than straight into
     * data.
     */
    public ChatRoom(String name) {
        XDict attrs = new XDict();
        attrs.put(NAME, name);
        attrs.put(OPEN, false);
        updateModel(attrs);
    }

    /**
     * Each argument is optional: an empty or null name and a null isOpen are left out, so ("",
     * null) returns an empty dictionary.
     */
    public static XDict getUpdateParams(String name, Boolean isOpen) {
        XDict result = new XDict();

        if (!TextUtils.isEmpty(name)) {
            result.put(NAME, name);
        }

        if (isOpen != null) {
            result.put(OPEN, isOpen);
        }

        return result;
    }

    /**
     * Puts each id, turned into a string, into profile_ids under the annotation's remoteType;
     * profiles with ids 7 and 9 give {"chat_room": {"profile_ids": ["7", "9"]}}, and an empty list
     * gives an empty profile_ids list.
     */
    public static XDict getInviteParams( List<Profile> profiles ) {
        String remoteType = ChatRoom.class.getAnnotation(RenteraModelProperties.class).remoteType();
        XDict result = new XDict();
        XList profileIds = new XList();
        for ( int i = 0; i < profiles.size(); ++i ) {
            profileIds.add(String.valueOf(profiles.get(i).getId()));
        }
        result.put("profile_ids", profileIds);
        XDict params = new XDict();
        params.put( remoteType, result );
        return params;
    }

    @Override
    public XDict getCreateParams() {
        XDict result = new XDict();
        result.put( NAME, getName());
        result.put( OPEN, isOpen());
        return result;
    }

    /**
     * Builds a closed room with the given name and the current time as created_at, and hands it to
     * the model store peer to persist; the stored ChatRoom arrives through cb, and this instance's
     * own data is not used.
     */
    public void createEphemeralInstance(Context ctx, String name, XAsyncCallback<ChatRoom> cb) {
        XDict attrsDict = new XDict();
        attrsDict.put(NAME, name);
        attrsDict.put(OPEN, false);
        attrsDict.put("created_at", RenteraHelper.dateToISO8601dateString(new Date()));
        ModelStore.getInstance(ctx).forClass(modelStorePeer).persist(ctx, attrsDict, ChatRoom.class, cb);
    }

    public String getName() {
        return data.getString(NAME);
    }

    /**
     * The first call filters the list and caches it under SUBSCRIBERS; later calls return the
     * cached value without filtering again.
     */
    public List<Profile> getSubscribers() {
        if (isCached(SUBSCRIBERS)) {
            return mapListReference(SUBSCRIBERS, Profile.class, false);
        }
        // Remove any profiles which shouldn't be loaded here
        List<ChatRoomMembership> members = getMemberships();

        List<Profile> subscribers = mapListReference(SUBSCRIBERS, Profile.class, false);
        // Keeps each profile for which the membership list's contains reports true.
        subscribers.retainAll(members);
        setListReference(SUBSCRIBERS, subscribers);

        return subscribers;
    }

    /**
     * Works like getSubscribers, but the computing call also marks each kept profile with
     * LOCAL_ATTR_NON_SUBSCRIBER; the cached path returns the list without marking again.
     */
    public List<Profile> getNonSubscribers() {
        if (isCached(NON_SUBSCRIBERS)) {
            return mapListReference(NON_SUBSCRIBERS, Profile.class, false);
        }
        // Remove any profiles which shouldn't be loaded here
        List<ChatRoomMembership> members = getMemberships();

        List<Profile> nonSubscribers = mapListReference(NON_SUBSCRIBERS, Profile.class, false);
        nonSubscribers.retainAll(members);
        setListReference(NON_SUBSCRIBERS, nonSubscribers);

        for (Profile model : nonSubscribers) {
            model.setLocalAttr(LOCAL_ATTR_NON_SUBSCRIBER, true);
        }

        return nonSubscribers;
    }

    /**
     * Maps the raw non-subscriber and subscriber arrays as Contact, in that order, skipping any
     * that is absent, then filters by membership and caches the result under CONTACTS.
     */
    public List<Contact> getAllContacts() {
        if (isCached(CONTACTS)) {
            return mapListReference(CONTACTS, Contact.class, false);
        }

        List<Contact> contacts = new ArrayList<Contact>();
        XList nonSubscribers = data.getXList(NON_SUBSCRIBERS);
        if ( nonSubscribers != null ) {
            contacts.addAll(mapArray(nonSubscribers, Contact.class));
        }
        XList subscribers = data.getXList(SUBSCRIBERS);
        if ( subscribers != null ) {
            contacts.addAll(mapArray(subscribers, Contact.class));
        }

        // Remove any profiles which shouldn't be loaded here
        List<ChatRoomMembership> members = getMemberships();
        contacts.retainAll(members);
        setListReference(CONTACTS, contacts);
        return contacts;
    }

    public Profile getCreator() {
        return mapObjectReference(PROFILE, Profile.class);
    }

    /**
     * Returns 0 when the mention_counts dictionary or the profile's entry is missing; otherwise
     * the stored count.
     */
    public int getUnreadMentionCount(String profileId) {
        int unreadCount = 0;

        XDict unreadMentionsDict = data.getXDict(UNREAD_MENTION_COUNTS);
        if (unreadMentionsDict != null && unreadMentionsDict.containsKey(profileId)) {
            unreadCount = unreadMentionsDict.getInt(profileId);
        }

        return unreadCount;
    }

    public boolean isOpen() {
        return data.getBoolean(OPEN);
    }

    public boolean canLeave() {
        return data.getBoolean(LEAVABLE);
    }

    public String getAutoDomain() {
        return data.getString(AUTO_DOMAIN);
    }

    public String getMeetingId() {
        return data.getString(MEETING_ID);
    }

    public List<ChatRoomMembership> getMemberships() {
        return mapListReference(CHAT_ROOM_MEMBERSHIPS, ChatRoomMembership.class, false);
    }

    /**
     * Subscribers come first, then non-subscribers, and the merged list is cached under
     * MEMBERSHIP_PROFILES once admins are flagged.
     */
    @Override
    public synchronized List<Profile> getParticipants() {
        if (isCached(MEMBERSHIP_PROFILES)) {
            return mapListReference(MEMBERSHIP_PROFILES, Profile.class, false);
        }

        List<Profile> profiles= new ArrayList<Profile>(getSubscribers());
        profiles.addAll(getNonSubscribers());

        for(ChatRoomMembership membership : getMemberships()) {
            if (membership.isAdmin()) {
                // ArrayList.indexOf calls membership.equals on each profile, so an admin
                // membership is matched to its profile by id and that profile gets
                // LOCAL_ATTR_ADMIN.
                int pos = profiles.indexOf(membership);
                if (pos != -1) {
                    profiles.get(pos).setLocalAttr(LOCAL_ATTR_ADMIN, true);
                }
            }
        }

        setListReference(MEMBERSHIP_PROFILES, profiles);
        return profiles;
    }

    /**
     * Finds the profile in getParticipants by list equality and reads the admin flag set there; a
     * profile not in the list gives false.
     */
    public boolean isAdmin(Profile profile) {
        List<Profile> profiles = getParticipants();
        int pos = profiles.indexOf(profile);
        if (pos == -1) {
            return false;
        }
        return profiles.get(pos).getLocalBooleanAttr(LOCAL_ATTR_ADMIN);
    }

    /**
     * Reads the role straight from the memberships; the first membership equal to the session
     * decides, and no match gives false.
     */
    public boolean isAdmin(Session session) {
        for (ChatRoomMembership membership : getMemberships()) {
            if (membership.equals(session)) {
                return membership.isAdmin();
            }
        }
        return false;
    }

    /**
     * Relies on the LOCAL_ATTR_ADMIN flags that getParticipants sets on the list it returns.
     */
    public List<Profile> getRoomAdmins() {
        List<Profile> participants = getParticipants();
        List<Profile> admins = new ArrayList<Profile>();

        for (Profile profile : participants) {
            if (profile.getLocalBooleanAttr(LOCAL_ATTR_ADMIN)) {
                admins.add(profile);
            }
        }

        return admins;
    }

    /**
     * Stops at the second admin and returns true only when exactly one membership has the admin
     * role, so a room with none gives false; roles admin, participant, admin return false at the
     * third entry.
     */
    public boolean isSingleAdmin() {
        int adminCount = 0;
        List<ChatRoomMembership> memberships = getMemberships();
        for (ChatRoomMembership membership : memberships) {
            if (membership.isAdmin()) {
                if (++adminCount > 1) {
                    return false;
                }
            }
        }

        return adminCount == 1;
    }

    /**
     * Returns null when no membership matches; the lookup uses the membership list's indexOf with
     * the profile.
     */
    public ChatRoomMembership getMembershipForProfile(Profile profile) {
        List<ChatRoomMembership> memberships = getMemberships();
        int pos = memberships.indexOf(profile);
        if (pos == -1) {
            return null;
        }
        return memberships.get(pos);
    }

    /**
     * Only the update command is handled: attrs are applied, then an ordered broadcast carrying
     * this room's id as conversation_id is sent only to receivers holding the messaging
     * permission; other commands are ignored.
     */
    @Override
    protected void handlePush(Context context, Object source, String cmd, XDict attrs) {
        if (cmd.equals("update")) {
            updateModel(context, attrs);
            Intent intent = ExternalIntentModule.getInstance(context).getGlobalIntent("com.rentera.client.module.app.Messaging.ACTION_ROOM_UPDATED");
            intent.putExtra("conversation_id", this.getId());
            context.sendOrderedBroadcast(intent, Messaging.getInstance(context).getMessagingBroadcastPermission());
        }
    }

    /**
     * Remote room queries carry no extra parameters.
     */
    @Override
    public XDict getRemoteQueryParams() {
        return new XDict();
    }

    /**
     * Loads every stored room through the peer, sorted by ORDER_BY.
     */
    @Override
    public void loadLocal(Context context, XAsyncCallback<List<ChatRoom>> callback) {
        ModelStore.getInstance(context).forClass(modelStorePeer).loadAll(context, ChatRoom.class, ChatRoom.class, null, null, null, null, ORDER_BY, null, callback);
    }

    /**
     * Rooms with _remote_id_ below 1 come first by descending absolute value, then the rest by
     * ascending id; ids 3, -2, 0 and -5 sort as -5, -2, 0, 3, since 0 and 3 both get key 0 and are
     * ordered by the ascending id.
     */
    private static final String ORDER_BY = "case when _remote_id_ < 1 then ABS(_remote_id_) else 0 end DESC, _remote_id_ ASC";

    /**
     * Forwards the encoded attributes as ua_conversation in an ordered broadcast guarded by the
     * messaging permission.
     */
    @Override
    public <T extends RenteraDAO> void handleUAMessage(Context context, XDict attrs, XAsyncCallback<T> asyncCallback) {
        Intent intent = ExternalIntentModule.getInstance(context).getGlobalIntent("com.rentera.client.module.app.Messaging.ACTION_UA_ROOM_MENTION_RECEIVED");
        intent.putExtra("ua_conversation", XDict.encode(attrs));
        context.sendOrderedBroadcast(intent, Messaging.getInstance(context).getMessagingBroadcastPermission());
    }

    /**
     * Calls the remote read method with this room's id.
     */
    public void markMentionsRead(Context context, XAsyncCallback<XDict> callback) {
        callRemoteMethod(context, REMOTE_METHOD_MARK_MENTIONS_READ, new XDict("id", getId()), callback);
    }

    /**
     * Stores rooms in the chat_room table with an extra date column for the persist attempt time
     * and enables periodic cleanup for them.
     */
    @RenteraModelProperties(tableName = "chat_room", modelPeer = ChatRoom.class, persist = { @Persist(name = Peer.REMOTE_PERSIST_ATTEMPTED_AT, type = "date")}, periodicallyCleanup = RenteraModelProperties.eBoolean.TRUE)
    public static class Peer extends ModelStore.Peer {

        public static final String REMOTE_PERSIST_ATTEMPTED_AT = "remote_persist_at";

        // Records the creation time as the persist attempt time for non-ephemeral rooms lacking one
        @Override
        public void updateFrom(RenteraModel model, File storeFile) {
            super.updateFrom(model, storeFile);
            if (model.isEphemeral() == false && !data.containsKey(REMOTE_PERSIST_ATTEMPTED_AT)) {
                data.put(REMOTE_PERSIST_ATTEMPTED_AT, model.getCreatedAt());
            }
        }

    }
}
