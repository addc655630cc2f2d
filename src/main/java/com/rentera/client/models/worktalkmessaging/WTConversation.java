/*
 * Wraps a messaging SDK Conversation as the app's ConversationModel. A Helper bridge holds the SDK
 * object, and every getter, setter and merge goes through it, while members are turned into cached
 * WTConversationMember wrappers on first use. Conversations are built either from a participant
 * list plus the signed-in user, or from JSON read by a shared Gson instance. Remote loading and
 * creation are handed to the WorkTalkMessaging singleton, and local storage goes through
 * ModelStore. Its Peer records a last-message date, so local lists can sort newest first, and the
 * time of the first non-ephemeral write.
 */
package com.rentera.client.models.worktalkmessaging;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;

import com.amazon.worktalk.messaging.models.BaseModel;
import com.amazon.worktalk.messaging.models.Conversation;
import com.amazon.worktalk.messaging.models.ConversationMember;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.client.models.Persist;
import com.rentera.client.models.Profile;
import com.rentera.client.models.Session;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.models.RenteraModel;
import com.rentera.client.models.RenteraModelProperties;
import com.rentera.client.models.local.ConversationModel;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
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

/**
 * In the RenteraClient architecture, {@link ConversationModel} represents a Conversation. Here
 * we connect {@link ConversationModel} to a WT Conversation.
 */
@RenteraModelProperties(
        remoteType = "wt_conversation",
        modelStorePeer = WTConversation.Peer.class
)
public class WTConversation extends ConversationModel<WTConversation> {

    /**
     * Key under which getCreateParams sends the array of member ids.
     */
    public static final String PARTICIPANT_IDS = "profile_ids";
    /**
     * Sort clause for loadLocal: conversations with the most recent last message come first, using
     * the date column that Peer.updateFrom fills in.
     */
    private static final String ORDER_BY = Peer.LAST_MESSAGE_DATE + " DESC";

    /**
     * Shared by reads and writes. serializeNulls writes null fields explicitly, and the exclusion
     * strategy drops any field named messages, so message lists are not written with the
     * conversation.
     */
    private static Gson GSON_SERIALIZER =
            new GsonBuilder().serializeNulls().setExclusionStrategies(Helper.EXCLUSION_STRATEGY).create();

    /**
     * Set only by the constructor that takes a Conversation; every accessor below reads through
     * it.
     */
    private Helper helper;
    /**
     * Lazy list of member wrappers; merge refills this same list in place rather than replacing
     * it.
     */
    private List<WTConversationMember> participants;
    /**
     * Lazy id index over participants, built on the first getParticipant call and refilled by
     * merge.
     */
    private HashMap<String, WTConversationMember> participantsById;

    /**
     * Storage peer. The two persisted date columns are added by updateFrom each time a model is
     * written.
     */
    @RenteraModelProperties(
            modelPeer = WTConversation.class,
            supportsEphemeral = RenteraModelProperties.eBoolean.TRUE,
            tableName = "wtconversation",
            periodicallyCleanup = RenteraModelProperties.eBoolean.TRUE,
            persist = {
                    @Persist(
                            name = Peer.REMOTE_PERSIST_ATTEMPTED_AT,
                            type = "date"
                    ),
                    @Persist(
                            name = Peer.LAST_MESSAGE_DATE,
                            type = "date"
                    )
            }
    )
    public static class Peer extends ModelStore.Peer {

        public static final String LAST_MESSAGE_DATE = "last_message_date";

        public static final String REMOTE_PERSIST_ATTEMPTED_AT = "remote_persist_at";

        @Override
        public void updateFrom(RenteraModel model, File file) {
            // The base peer records the model first; the two extra columns are then put into the
            // same data map.
            super.updateFrom(model, file);

            WTConversationMessage lastMessage = ((WTConversation) model).getLastMessage();
            // With no last message the column is not touched, so any earlier date stays.
            if (lastMessage != null) {
                data.put(LAST_MESSAGE_DATE, lastMessage.getCreatedAt());
            }

            // Stamps the time only on the first non-ephemeral write. Later writes find the key
            // already present and keep the original timestamp.
            if (!model.isEphemeral() && !data.containsKey(REMOTE_PERSIST_ATTEMPTED_AT)) {
                data.put(REMOTE_PERSIST_ATTEMPTED_AT, new Date());
            }
        }

    }

    public WTConversation() {
        super();
        // Clears the base model's data, because this class reads its state from the helper
        // instead.
        data = null;
    }

    /**
     * Builds an unsaved conversation from the profiles plus the stored session profile. Members
     * keep list order with the user last. For example, two participants that do not include the
     * user give three members, while a list that already contains the user (by Profile.equals)
     * gives just those members.
     */
    public static WTConversation fromParticipants(
            List<? extends Profile> participants) {

        Context context = getContext();

        Profile userProfile = SessionManager.getInstance(context).getStoredSession();

        // Add the current user unless already among the participants.
        int count = participants.contains(userProfile) ? participants.size() : participants.size() + 1;
        ConversationMember[] members = new ConversationMember[count];

        Profile profile;
        // Any index past the list end can only be the one extra slot reserved for the user.
        for (int x = 0; x < count; x++) {

            if (x < participants.size()) {
                profile = participants.get(x);
            } else {
                profile = userProfile;
            }

            members[x] = new ConversationMember(profile.getId(),
                    profile.getDisplayName(),
                    profile.getFullName(),
                    profile.getEmail());
        }

        Conversation conversation;
        // The id is left null, and created is stamped with the current time as an ISO-8601 string.
        conversation = new Conversation((String) null, false, true, members, null, 0, null, null);
        conversation.created = RenteraHelper.dateToISO8601dateString(new Date());

        return new WTConversation(conversation);
    }

    /**
     * Loads every stored conversation for this peer with no filter, ordered by ORDER_BY.
     */
    @Override
    public void loadLocal(Context context, XAsyncCallback<List<WTConversation>> cb) {
        ModelStore.getInstance(context).forClass(modelStorePeer).
                loadAll(context, WTConversation.class, WTConversation.class, null, null, null,
                        null, ORDER_BY, null, cb);
    }

    @Override
    public <T extends RenteraDAO, U extends List<T>> Object load(Context context, XDict filter, final XAsyncCallback<U> cb) {
        // The filter is ignored and the full conversation list is fetched. The result reaches cb,
        // so the return value is always null.
        WorkTalkMessaging.getInstance(context).getConversations((XAsyncCallback) cb);
        return null;
    }

    /**
     * Unlike fromParticipants, this always appends the session user at the end without checking
     * the list. Persists the new conversation locally, then on success adds the first message and
     * persists again. Any error goes straight to cb.
     */
    public void createEphemeralInstance(final Context context, final Editable content, final Uri uri, final boolean markdown,
                                        List<? extends Profile> participants, final XAsyncCallback<WTConversation> cb) {
        Session userProfile = SessionManager.getInstance(context).getStoredSession();
        ConversationMember[] members = new ConversationMember[participants.size() + 1];

        Profile p;
        for (int x = 0; x < participants.size(); x++) {
            p = participants.get(x);
            members[x] = new ConversationMember(p.getId(), p.getDisplayName(),
                    p.getFullName(), p.getEmail());
        }

        members[participants.size()] = new ConversationMember(userProfile.getId(), userProfile.getDisplayName(),
                userProfile.getFullName(), userProfile.getEmail());

        Conversation conversation = new Conversation((String) null, false, true, members, null, 0, null, null);
        conversation.created = RenteraHelper.dateToISO8601dateString(new Date());

        ModelStore.getInstance(context).forClass(modelStorePeer).
                persist(context, new WTConversation(conversation), new XAsyncCallback<WTConversation>() {
                    @Override
                    public void ok(WTConversation resp) {
                        // The message is added to the persisted instance passed back (resp), not
                        // to this receiver.
                        resp.updateEphemeralInstanceWithMessage(context, content, uri, markdown, cb);
                    }

                    @Override
                    public void error(int category, String message) {
                        cb.error(category, message);
                    }
                });
    }

    public void updateEphemeralInstanceWithMessage(final Context context, Editable content,
                                                   Uri uri, boolean markdown, final XAsyncCallback<WTConversation> cb) {
        // tcRef is used only to reach the registered WTConversation's modelStorePeer.
        final WTConversation tcRef = RenteraDAO.getInstance().forClass(WTConversation.class);

        final WTConversationMessage wmRef = RenteraDAO.getInstance().forClass(WTConversationMessage.class);
        // The application context is handed to the message, not the caller's context.
        wmRef.createEphemeralInstance((Application) context.getApplicationContext(), this, content, uri,
                markdown, new XAsyncCallback<WTConversationMessage>() {
                    @Override
                    public void ok(WTConversationMessage message) {
                        // The conversation is stored again only after the message succeeds, and cb
                        // receives that persist's result.
                        ModelStore.getInstance(context).forClass(tcRef.modelStorePeer).persist(context, WTConversation.this, cb);
                    }

                    @Override
                    public void error(int category, String message) {
                        cb.error(category, message);
                    }
                });
    }

    @Override
    public XDict getCreateParams() {
        // The value is null, not an empty array, when the conversation has no members.
        return new XDict(PARTICIPANT_IDS, this.getProfileIds());
    }

    @Override
    public Object reload(Context c, VoidCallback cb) {
        // Does nothing and never calls cb.
        return null;
    }

    @Override
    public <T extends RenteraDAO> Object loadById(Context c, String id, XDict filter, XAsyncCallback<T> cb) {
        // The filter is ignored, and the result arrives only through cb.
        WorkTalkMessaging.getInstance(c).getConversation(id, (XAsyncCallback) cb);
        return null;
    }

    @Override
    public <T extends RenteraDAO> Object create(Context c, XDict params, XAsyncCallback<T> ca) {
        // params are ignored; WorkTalkMessaging receives this whole object and reports the
        // resulting conversation through ca.
        WorkTalkMessaging.getInstance(c).findOrCreateConversation(this, (XAsyncCallback) ca);
        return null;
    }

    public static void findOrCreate(Context context, List<? extends Profile> participants,
                                    XAsyncCallback<WTConversation> cb) {

        // Builds from the participants (adding the current user), then hands off to create with
        // those member ids.
        WTConversation convo = fromParticipants(participants);
        convo.create(context, convo.getCreateParams(), cb);
    }

    // For ConversationModel
    @Override
    public <U extends RenteraModel> U buildFromStream(InputStream is, Class<U> model) {
        // Decodes with the platform default charset, as writeToStream encodes. The model argument
        // is ignored, and the result is always a WTConversation cast to U.
        BufferedReader r = new BufferedReader(new InputStreamReader(is));
        Conversation conversation = GSON_SERIALIZER.fromJson(r, Conversation.class);
        WTConversation tc = new WTConversation(conversation);
        return (U) tc;
    }

    public static WTConversation fromJsonStream(String json) {
        Conversation conversation = GSON_SERIALIZER.fromJson(json, Conversation.class);
        WTConversation tc = new WTConversation(conversation);
        return tc;
    }

    public WTConversation(Conversation conversation) {
        // Every creation path ends here, so the helper wraps the given SDK object.
        this();
        helper = new Helper();
        helper.wrap(conversation);
    }

    public String getId() {
        return helper.getId();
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

    public String getTitle(Context context) {
        return helper.getTitle(context);
    }

    public WTConversationMessage getLastMessage() {
        return helper.getLastMessage();
    }

    public Conversation.Preferences.NotificationOption getNotificationPreference() {
        return helper.getNotificationPreference();
    }

    public void setNotificationPreference(Conversation.Preferences.NotificationOption option) {
        helper.setNotificationPreference(option);
    }

    public synchronized List<WTConversationMember> getParticipants() {

        // Built once from the helper's members. While there are no members it stays null, and the
        // build is retried on later calls.
        if (participants == null) {
            WTConversationMember[] localParticipants = helper.getProfiles();
            if (localParticipants != null) {
                participants = new ArrayList<>(Arrays.asList(localParticipants));
            }
        }

        return participants;
    }

    public synchronized WTConversationMember getParticipant(String id) {

        // The index is built at most once here. With no members it stays empty, and every lookup
        // returns null until merge refills it. For duplicate ids the later member wins.
        if (participantsById == null) {

            participantsById = new HashMap<>();
            List<WTConversationMember> participants = getParticipants();
            if (participants != null) {
                for (WTConversationMember wm : participants) {
                    participantsById.put(wm.getId(), wm);
                }
            }
        }

        return participantsById.get(id);
    }

    public String[] getProfileIds() {
        WTConversationMember[] profiles = helper.getProfiles();

        // Returns null, not an empty array, when there are no members. Id order matches member
        // order.
        if (profiles == null) {
            return null;
        }

        String[] ids = new String[profiles.length];
        for (int x = 0; x < profiles.length; x++) {
            ids[x] = profiles[x].getId();
        }

        return ids;
    }

    public int getUnreadCount() {
        return helper.getUnreadCount();
    }

    public void markReadLocally(Context ctx) {
        // Stores only when the count actually changes, so an already-read conversation is not
        // written again.
        if (getUnreadCount() != 0) {
            helper.resetUnreadCount();
            ModelStore.getInstance(ctx).store(this);
        }
    }

    public void markRead(Context ctx, WTConversationMessage lastMessage, XAsyncCallback<Void> cb) {
        // The local count is reset and stored before the remote call is made, whatever that call's
        // outcome.
        markReadLocally(ctx);
        WorkTalkMessaging.getInstance(ctx).markLastMessageRead(this, lastMessage, cb);
    }

    public String getNextToken(int pageSize) {
        // A pageSize of 1 or less clears the saved token and returns null.
        return helper.getNextToken(pageSize);
    }

    public void setNextToken(String token) {
        helper.setNextToken(token);
    }

    public boolean isVisible() {
        return helper.isVisible();
    }

    @Override
    public boolean equals(Object o) {
        return ModelBridge.equals(this, o);
    }

    /**
     * mb must be a WTConversation. The helper merge also drops its cached profiles and title.
     * Existing participants and index objects are cleared and refilled rather than replaced, so
     * references already handed out see the merged members. Caches that are still null stay lazy.
     */
    @Override
    public synchronized void merge(RenteraDAO mb) {
        WTConversation m = (WTConversation) mb;
        helper.merge(m.helper);
        if (participants != null) {
            participants.clear();
            WTConversationMember[] mergedProfiles = helper.getProfiles();
            if (mergedProfiles != null) {
                participants.addAll(Arrays.asList(mergedProfiles));
            }
        }
        if (participantsById != null) {
            participantsById.clear();
            List<WTConversationMember> current = getParticipants();
            if (current != null) {
                for (WTConversationMember wm : current) {
                    participantsById.put(wm.getId(), wm);
                }
            }
        }
    }

    public String toJson() {
        // Uses the same serializer as writeToStream, so the messages field is left out here too.
        return GSON_SERIALIZER.toJson(helper.delegate);
    }

    @Override
    public void writeToStream(OutputStream os) {
        // IO errors are logged, not thrown. The writer is closed in finally, which also closes os.
        // The default charset matches buildFromStream.
        Writer writer = null;

        try {
            writer = new BufferedWriter(new OutputStreamWriter(os));
            GSON_SERIALIZER.toJson(helper.delegate);
            GSON_SERIALIZER.toJson(helper.delegate, writer);
            writer.flush();
        } catch (IOException ioe) {
            XLog.e(TAG, "Error writing to stream", ioe);
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException ioe) {
                XLog.e(TAG, "Error closing stream", ioe);
            }
        }
    }

    @Override
    public XDict getRemoteQueryParams() {
        // Returns null.
        return null;
    }

    /**
     * Bridge over the SDK Conversation that adds a cached title and member wrappers, plus an
     * in-memory paging token that is not part of the serialized delegate.
     */
    public static class Helper extends ModelBridge<Conversation> {
        private String title;
        private WTConversationMember[] profiles = null;
        private String nextToken = null;

        public synchronized String getTitle(Context c) {
            // Cached after the first call. An empty result is recomputed each call because isEmpty
            // treats it as unset. No members give an empty title.
            if (TextUtils.isEmpty(title)) {
                WTConversationMember[] members = getProfiles();
                title = members == null ? "" : WorkTalkMessaging.getInstance(c).getTitle(members);
            }
            return title;
        }

        public synchronized WTConversationMember[] getProfiles() {
            // Wrappers are built once. A clone is returned, so callers cannot swap entries in the
            // cached array, though the wrapper objects are shared. With no members the error is
            // logged on every call.
            if (profiles == null && delegate.members != null) {
                profiles = new WTConversationMember[delegate.members.length];
                for (int x = 0; x < delegate.members.length; x++) {
                    profiles[x] = new WTConversationMember(delegate.members[x]);
                }
            }

            if (profiles == null) {
                XLog.e(TAG, String.format("Got null members in conversation id %s", getId()));
                return null;
            }
            return profiles.clone();
        }

        public int getUnreadCount() {
            return delegate.unreadCount;
        }

        public void resetUnreadCount() {
            delegate.unreadCount = 0;
        }

        public Conversation.Preferences.NotificationOption getNotificationPreference() {
            Conversation.Preferences.NotificationOption toReturn;
            // Reads only the mobile setting; missing preferences mean ALWAYS_NOTIFY.
            if (delegate.preferences != null) {
                toReturn = delegate.preferences.mobileNotificationPref;
            } else {
                // Default to ALWAYS_NOTIFY.
                toReturn = Conversation.Preferences.NotificationOption.ALWAYS_NOTIFY;
            }
            return toReturn;
        }

        public void setNotificationPreference(Conversation.Preferences.NotificationOption notificationOption) {
            // A missing preferences object is first created from the option's native value. Then
            // mobile and desktop are both set to the same option.
            if (delegate.preferences == null) {
                delegate.preferences = new Conversation.Preferences(notificationOption.getNativeValue(), notificationOption.getNativeValue());
            }
            delegate.preferences.mobileNotificationPref = notificationOption;
            delegate.preferences.desktopNotificationPref = notificationOption;
        }

        public WTConversationMessage getLastMessage() {
            // Returns a fresh wrapper on every call, or null if there is no last message.
            return delegate.lastMessage == null ? null : new WTConversationMessage(delegate.lastMessage);
        }

        public String getNextToken(int pageSize) {
            if (pageSize <= 1)
                nextToken = null;

            return nextToken;
        }

        public void setNextToken(String token) {
            nextToken = token;
        }

        public synchronized <U extends BaseModel> void merge(
                ModelBridge<U> mb) {
            // Both caches are dropped after the base merge, so the next read rebuilds them from
            // the merged data.
            super.merge(mb);
            profiles = null;
            title = null;
        }

        private boolean isVisible() {
            return delegate.isVisible;
        }

        /**
         * Skips by field name alone, in any class Gson walks, not only in Conversation.
         */
        private static class GsonExclusionStrategy implements ExclusionStrategy {

            @Override
            public boolean shouldSkipClass(Class<?> cls) {
                return false;
            }

            @Override
            public boolean shouldSkipField(FieldAttributes field) {
                return field.getName().equals("messages");
            }
        }

        private static GsonExclusionStrategy EXCLUSION_STRATEGY = new GsonExclusionStrategy();

    }
}
