package com.rentera.client.models.worktalkmessaging;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.worktalk.messaging.models.BaseModel;
import com.amazon.worktalk.messaging.models.Room;
import com.amazon.worktalk.messaging.models.RoomMember;
import com.amazon.worktalk.messaging.models.RoomMessage;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.client.models.Contact;
import com.rentera.client.models.Persist;
import com.rentera.client.models.Profile;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.models.RenteraModel;
import com.rentera.client.models.RenteraModelProperties;
import com.rentera.client.models.local.ConversationModel;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.WorkTalkMessaging;
import com.rentera.idiom.VoidCallback;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XDict;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@RenteraModelProperties(remoteType = "wt_room",
modelStorePeer = WTRoom.Peer.class)
public class WTRoom extends ConversationModel<WTRoom> {
    public static final String NAME = "name";
    public static final String PRIVACY = "privacy";
    public static final String MEETING_ID = "meeting_id";
    public static final String TYPE = "type";
    public static final String INVITE_PREFERENCE = "invite_preference";
    private static final String ORDER_BY = "case when typeof(_remote_id_) =  \"integer\" AND _remote_id_ < 1 then ABS(_remote_id_) else 0 end DESC, ordinal ASC";

    private List<WTRoomMember> participants;
    private HashMap<String, WTRoomMember> participantsById;
    private List<Contact> contacts;
    private Helper helper;

    private static Gson GSON_SERIALIZER = new GsonBuilder()
            .serializeNulls()
            .setExclusionStrategies(Helper.EXCLUSION_STRATEGY)
            .create();

    public WTRoom() {
        super();
        data = null;
    }

    @Override
    public void loadLocal(Context context, XAsyncCallback<List<WTRoom>> callback) {
        ModelStore.getInstance(context).forClass(modelStorePeer).loadAll(context,
                WTRoom.class, WTRoom.class,
                null, null, null, null, ORDER_BY, null,
                callback);
    }

    @Override
    public <T extends RenteraDAO,
            U extends List<T>> Object load(Context context, XDict query, XAsyncCallback<U> callback) {
        WorkTalkMessaging.getInstance(context).getRooms(
                Room.Visibility.VISIBLE,
                0,
                (XAsyncCallback) callback);
        return null;
    }

    public void createEphemeralInstance(Context context, String name, XAsyncCallback<WTRoom> callback) {
        RoomWithMeeting tempDelegate = new WTRoom.RoomWithMeeting(
                null,
                name,
                Room.Privacy.PRIVATE.getNativeValue(),
                Room.Type.STANDARD.getNativeValue(),
                true,
                Room.InvitePreference.ADMINISTRATORS_ONLY.getNativeValue(),
                null,
                0,
                false,
                null,
                null);
        tempDelegate.created = RenteraHelper.dateToISO8601dateString(new Date());
        ModelStore.getInstance(context).forClass(modelStorePeer).persist(context, new WTRoom(tempDelegate), callback);
    }

    @Override
    public XDict getRemoteQueryParams() {
        return null;
    }

    @Override
    public Object reload(Context context, VoidCallback callback) {
        return null;
    }

    @Override
    public XDict getCreateParams() {
        return new XDict(
                NAME, getName(),
                PRIVACY, getPrivacy(),
                TYPE, getRoomType(),
                INVITE_PREFERENCE, getInvitePreference());
    }

    public static XDict getUpdateParams(String name, Boolean invitePreference) {
        XDict updateParams = new XDict();
        if (!TextUtils.isEmpty(name)) {
            updateParams.put(NAME, name);
        }
        if (invitePreference != null) {
            Room.InvitePreference preference = invitePreference
                    ? Room.InvitePreference.ALL_MEMBERS
                    : Room.InvitePreference.ADMINISTRATORS_ONLY;
            updateParams.put(INVITE_PREFERENCE, preference);
        }
        return updateParams;
    }

    @Override
    public <T extends RenteraDAO> Object loadById(Context context, String id, XDict optParams,
                                                XAsyncCallback<T> callback) {
        WorkTalkMessaging.getInstance(context).getRoom(id, (XAsyncCallback) callback);
        return null;
    }

    @Override
    public <T extends RenteraDAO> Object create(Context context, XDict createParams,
                                              XAsyncCallback<T> callback) {
        WorkTalkMessaging.getInstance(context).createRoom(this, (XAsyncCallback) callback);
        return null;
    }

    @Override
    public <U extends RenteraModel> U buildFromStream (InputStream in, Class<U> itemClass) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        final RoomWithMeeting room = GSON_SERIALIZER.fromJson (reader, RoomWithMeeting.class);
        return (U)new WTRoom(room);
    }

    public static WTRoom fromJsonStream (String json) {
        final RoomWithMeeting room = GSON_SERIALIZER.fromJson (json, RoomWithMeeting.class);
        return new WTRoom(room);
    }
    public WTRoom(RoomWithMeeting room) {
        this();
        helper = new Helper();
        helper.wrap(room);
    }

    public WTRoom(Room room) {
        this();
        helper = new Helper();
        helper.wrap(new RoomWithMeeting(room));
    }

    public WTRoom(XDict options) {
        this();
        helper = new Helper();
        helper.wrap(new RoomWithMeeting(options));
    }

    @Override
    public String getId() {
        return isDelegateValid() ? helper.getId() : null;
    }

    @Override
    public void setId(String id) {
        helper.setId(id);
    }

    @Override
    public Date getUpdatedAt() {
        return helper.getUpdatedAt();
    }

    @Override
    public Date getCreatedAt() {
        return helper.getCreatedAt();
    }


    public String getName() {
        return isDelegateValid() ? helper.getName() : null;
    }

    public boolean isDelegateValid() {
        return helper.isDelegateValid();
    }

    public synchronized List<Contact> getContacts() {
        if (contacts == null) {
            Contact[] temp = helper.getContacts();
            if (temp != null) {
                contacts = new ArrayList<>(Arrays.asList(temp));
            }
        }
        return contacts;
    }

    public Room.Preferences.NotificationOption getNotificationPreference() {
        return helper.getNotificationPreference();
    }

    @Override
    public synchronized List<WTRoomMember> getParticipants() {
        if (participants == null) {
            WTRoomMember[] temp = helper.getProfiles();
            if (temp != null) {
                participants = new ArrayList<>(Arrays.asList(temp));
            }
        }
        return participants;
    }

    public List<WTRoomMember> getPresentMembers() {
        List<WTRoomMember> res = new ArrayList<>();
        List<WTRoomMember> all = getParticipants();
        for (WTRoomMember i: all) {
            if (i.isPresent()) {
                res.add(i);
            }
        }
        return res;
    }

    public List<WTRoomMember> getAbsentMembers() {
        List<WTRoomMember> res = new ArrayList<>();
        List<WTRoomMember> all = getParticipants();
        for (WTRoomMember i: all) {
            if (!i.isPresent()) {
                res.add(i);
            }
        }
        return res;
    }

    public synchronized WTRoomMember getParticipant(String id) {
        if (participantsById == null) {
            participantsById = new HashMap<>();
            List<WTRoomMember> members = getParticipants();
            if (members != null) {
                for(WTRoomMember m: members) {
                    participantsById.put(m.getId(), m);
                }
            }
        }
        return participantsById.get(id);
    }

    public boolean isAdmin(Profile profile) {
        WTRoomMember member = getParticipant(profile.getId());
        return (member != null) && (RoomMember.Role.ADMINISTRATOR == member.getRole());
    }
    public boolean isSingleAdmin() {
        boolean ret = false;
        int numAdmins = 0;
        for (WTRoomMember i: getParticipants()) {
            if (RoomMember.Role.ADMINISTRATOR == i.getRole()) {
                numAdmins++;
                if (numAdmins > 1) {
                    break;
                }
            }
        }
        if (numAdmins == 1) {
            ret = true;
        }

        return ret;
    }
    public boolean isLeaveable(Profile profile) {
        boolean ret = false;
        if ((Room.Type.STANDARD == getRoomType())) {
            WTRoomMember member = getParticipant(profile.getId());
            if (member != null
            ) {
                if (RoomMember.Role.ADMINISTRATOR != member.getRole()) {
                    ret = true;
                } else {
                    for (WTRoomMember participant:getParticipants()) {
                        if (!member.equals(participant)) {
                            if (RoomMember.Role.ADMINISTRATOR == participant.getRole()) {
                                ret = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    public Room.Privacy getPrivacy () {
        return helper.getPrivacy();
    }

    public Room.Type getRoomType () {
        return helper.getRoomType();
    }

    public Room.InvitePreference getInvitePreference() {
        return helper.getInvitePreference();
    }

    public int getUnreadCount(){
        return helper.getUnreadCount();
    }

    public String getMeetingId() {
        return helper.getMeetingId();
    }

    public boolean hasUnreadMentions() {
        return helper.hasUnreadMentions();
    }

    public boolean isVisible() {
        return helper.isVisible();
    }

    public void markReadLocally(Context context) {
        if (getUnreadCount() != 0) {
            helper.resetUnreadCount();
            helper.resetUnreadMentions();
            ModelStore.getInstance(context).store(this);
        }
    }

    public void markRead(Context context,
                         WTRoomMessage lastReadMessage,
                         XAsyncCallback<Void> callback) {
        markReadLocally(context);
        WorkTalkMessaging.getInstance(context)
                .markRoomRead(this, lastReadMessage, callback);
    }

    public String getNextToken(int page) { return helper.getNextToken(page); }
    public void setNextToken(String nextToken) { helper.setNextToken(nextToken); }

    @Override
    public <T extends RenteraDAO> Object update(Context context,
                                              XDict optParams,
                                              XAsyncCallback<T> callback) {
        WorkTalkMessaging.getInstance(context).updateRoom(
                this,
                optParams.getString(NAME),
                (Room.InvitePreference) optParams.get(INVITE_PREFERENCE),
                (XAsyncCallback) callback);
        return null;
    }

    @Override
    public boolean equals(Object other) {
        return ModelBridge.equals(this, other);
    }

    @Override
    public synchronized void merge(RenteraDAO other) {
        WTRoom otherRoom = (WTRoom)other;
        helper.merge(otherRoom.helper);
        // refill cached contacts and participants from the merged delegate
        if (contacts != null) {
            contacts.clear();
            contacts.addAll(Arrays.asList(helper.getContacts()));
        }
        if (participants != null) {
            participants.clear();
            participants.addAll(Arrays.asList(helper.getProfiles()));
        }
        if (participantsById != null) {
            participantsById.clear();
            for (WTRoomMember i:participants)
                participantsById.put(i.getId(), i);
        }
    }

    public int getinternalmembersize() {
        return ( ( RoomWithMeeting ) helper.delegate).members.length;
    }

    public String toJson() {
        String jsonString = GSON_SERIALIZER.toJson(helper.delegate);
        return jsonString;

    }

    @Override
    public void writeToStream(OutputStream out) {
        Writer writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(out));
            String jsonString = GSON_SERIALIZER.toJson(helper.delegate);
            GSON_SERIALIZER.toJson(helper.delegate, writer);



            writer.flush();
        } catch (IOException e) {
            XLog.e(TAG, "Error writing to stream", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    XLog.e(TAG, "Error closing stream", e);
                }
            }
        }
    }

    public class RoomWithMeeting extends Room {
        public String meetingId;

        public RoomWithMeeting(String id,
                               String name,
                               int privacy,
                               int type,
                               boolean visibility,
                               int invitePreference,
                               RoomMember[] members,
                               int unreadCount,
                               boolean unreadMention,
                               Preferences preferences,
                               RoomMessage[] messages) {
            super(
                    id,
                    name,
                    privacy,
                    type,
                    visibility,
                    invitePreference,
                    members,
                    unreadCount,
                    unreadMention,
                    preferences,
                    messages);
        }

        public RoomWithMeeting(Room room) {
            super(
                    room.id,
                    room.name,
                    room.privacy.nativeOrdinal,
                    room.type.nativeOrdinal,
                    room.visibility,
                    room.invitePreference.nativeOrdinal,
                    room.members,
                    room.unreadCount,
                    room.unreadMention,
                    room.preferences,
                    room.messages);
            this.meetingId = null;
        }

        public RoomWithMeeting(XDict optParams) {
            super(
                    optParams.getString("id"),
                    optParams.getString(NAME),
                    Room.Privacy.PRIVATE.nativeOrdinal,
                    Room.Type.MEETING.nativeOrdinal,
                    true,
                    Room.InvitePreference.ADMINISTRATORS_ONLY.nativeOrdinal,
                    new RoomMember[0],
                    0,
                    false,
                    null,
                    null);
            this.meetingId = optParams.getString(MEETING_ID);
        }
    }

    public static class Helper extends ModelBridge<RoomWithMeeting> {
        private static GsonExclusionStrategy EXCLUSION_STRATEGY = new GsonExclusionStrategy();

        private static class GsonExclusionStrategy implements ExclusionStrategy {
            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }

            @Override
            public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                return fieldAttributes.getName().equals("messages");
            }
        }

        private WTRoomMember[] profiles = null;
        private Contact[] contacts = null;
        private String nextToken = null;

        public String getName() {
            return delegate.name;
        }

        public synchronized WTRoomMember[] getProfiles () {
            if (profiles == null) {
                if (delegate.members != null) {
                    profiles = new WTRoomMember[delegate.members.length];
                    for (int i = 0; i < delegate.members.length; ++i) {
                        profiles[i] = new WTRoomMember(delegate.members[i]);
                    }
                }
            }
            if (profiles == null) {
                XLog.e(TAG, String.format("Got null members in room id %s", getId()));
                return null;
            }
            return profiles.clone();
        }

        public synchronized Contact[] getContacts () {
            if (contacts == null) {
                if (delegate.members != null) {
                    contacts = new Contact[delegate.members.length];
                    for (int i = 0; i < delegate.members.length; ++i) {
                        XDict profileParams = new XDict(
                                "id", delegate.members[i].id,
                                "display_name", delegate.members[i].displayName,
                                "full_name", delegate.members[i].fullName,
                                "email", delegate.members[i].email
                        );
                        contacts[i] = RenteraDAO.initWithMap(profileParams, Contact.class);
                    }
                }
            }
            if (contacts == null) {
                XLog.e(TAG, String.format("Got null contacts in room id %s", getId()));
                return null;
            }
            return contacts.clone();
        }

        public int getUnreadCount() {
            return delegate.unreadCount;
        }

        public void resetUnreadCount() {
            delegate.unreadCount = 0;
        }

        public Room.InvitePreference getInvitePreference() { return delegate.invitePreference; }

        public Room.Type getRoomType() {
            return delegate.type;
        }

        public Room.Privacy getPrivacy() { return delegate.privacy; }

        public String getMeetingId() {
            return delegate.meetingId;
        }

        public boolean hasUnreadMentions() {
            return delegate.unreadMention;
        }

        public void resetUnreadMentions() { delegate.unreadMention = false; }

        public boolean isVisible() {
            return delegate.visibility;
        }

        public Room.Preferences.NotificationOption getNotificationPreference() {
            return ( (delegate.preferences != null) ? delegate.preferences.mobileNotificationPref : Room.Preferences.NotificationOption.DIRECT_ONLY_NOTIFY);
        }

        public String getNextToken(int page) {
            if (page <= 1) {
                nextToken = null;
            }
            return nextToken;
        }
        public void setNextToken(String nextToken) {
            this.nextToken = nextToken;
        }

        @Override
        public synchronized <U extends BaseModel> void merge(ModelBridge<U> other) {
            if (other != null && other.delegate != null && (other.delegate instanceof Room)) {
                Room otherRoom = (Room)other.delegate;
                boolean emptyRemote = otherRoom.members == null || otherRoom.members.length == 0;
                boolean emptyLocal = delegate.members == null || delegate.members.length == 0;
                if (emptyRemote && !emptyLocal) {
                    otherRoom.members = delegate.members;
                }
            }

            super.merge(other);
            profiles = null;
            contacts = null;
        }

        @Override
        protected FieldMap getFieldMap() {
            boolean needsInit = (FIELD_BY_NAME == null);
            FieldMap fieldMap = super.getFieldMap();
            if (needsInit) {
                FieldInfo fieldInfo = (FieldInfo) fieldMap.get("meetingId");
                fieldInfo.nullable = false;
            }
            return fieldMap;
        }
    }

    @RenteraModelProperties(modelPeer = WTRoom.class,
            periodicallyCleanup = RenteraModelProperties.eBoolean.TRUE,
            supportsEphemeral = RenteraModelProperties.eBoolean.TRUE,
            tableName = "wtroom",
            persist = {
                    @Persist(name = Peer.REMOTE_PERSIST_ATTEMPTED_AT, type = "date"),
                    @Persist(name = "ordinal", type = "integer")
            }
    )
    public static class Peer extends ModelStore.Peer {
        public static final String REMOTE_PERSIST_ATTEMPTED_AT = "remote_persist_at";

        @Override
        public void updateFrom(RenteraModel model, File storeFile) {
            super.updateFrom(model, storeFile);

            if ( ((!model.isEphemeral()) &&
                    !data.containsKey(REMOTE_PERSIST_ATTEMPTED_AT))) {
                data.put(REMOTE_PERSIST_ATTEMPTED_AT, new Date());
            }
        }
    }
}
