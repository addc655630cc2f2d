/*
 * Models a messaging conversation that is both a remote text_conversations resource and a row in
 * the local model store through its Peer. New conversations start as ephemeral local instances:
 * createEphemeralInstance persists a dictionary, and its callback runs
 * updateEphemeralInstanceWithMessage, which creates the first message, sets it as last message and
 * persists again. Incoming data passes through merge and updateFrom, which link remote messages to
 * local ones and store them, while markRead zeroes the signed-in user's unread count locally
 * before the server call.
 */
package com.rentera.client.models;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;

import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.client.models.local.ConversationModel;
import com.rentera.client.module.app.Messaging;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.sys.ExternalIntentModule;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XList;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RenteraModelProperties(
        modelStorePeer = TextConversation.Peer.class,
        remoteType = "text_conversation",
        resourcePath = "/v2/text_conversations"
)
public class TextConversation extends ConversationModel<TextConversation> {
    public static final String LAST_MESSAGE = "last_message";
    public static final String PARTICIPANT_IDS = "profile_ids";
    public static final String ARG_ON_CREATE_PERSIST = "on_create_persist";
    public static final String ARG_ON_LOAD_TRUNCATE = "on_load_truncate";
    public static final String PARAM_MESSAGES_ATTRIBS = "text_messages_attributes";
    public static final String PARAM_PROFILES_ATTRIBS = "profiles_text_conversations_attributes";
    public static final String PARAM_PROFILE_ID = "profile_id";
    public static final String PARAM_GROUP_MESSAGES = "group_messaging";
    public static final String PROFILE = "profile";
    public static final String PROFILES = "profiles";
    public static final String TEXT_MESSAGES = "text_messages";
    /**
     * Newest last message first; within one date, rows with a negative remote id come before the
     * rest, ordered by absolute value descending so -3 precedes -1, and the rest follow by remote
     * id descending so 12 precedes 7.
     */
    private static final String ORDER_BY = "last_message_date DESC, case when _remote_id_ < 1 then ABS(_remote_id_) else 0 end DESC, _remote_id_ DESC";
    public static final String UNREAD_COUNTS = "unread_counts";
    public static final String REMOTE_METHOD_MARK_READ = "read";
    public static final String REMOTE_METHOD_MARK_HIDE = "hide";

    @Override
    public XDict getRemoteQueryParams() {
        return new XDict(PARAM_GROUP_MESSAGES, true);
    }

    /**
     * Sends each profile's id in list order under profile_ids, together with the group_messaging
     * flag that the no-argument overload sends alone.
     */
    public XDict getRemoteQueryParams(List<? extends Profile> profiles) {
        XList participantIds = new XList();
        for (Profile profile : profiles) {
            participantIds.add(profile.getId());
        }
        return new XDict(
                PARAM_GROUP_MESSAGES, true,
                PARTICIPANT_IDS, participantIds
        );
    }

    @RenteraModelProperties(
            modelPeer = TextConversation.class,
            periodicallyCleanup = RenteraModelProperties.eBoolean.TRUE,
            persist = {
                    @Persist(name = Peer.REMOTE_PERSIST_ATTEMPTED_AT, type = "date"),
                    @Persist(name = Peer.LAST_MESSAGE_DATE, type = "date")
            },
            supportsEphemeral = RenteraModelProperties.eBoolean.TRUE,
            tableName = "text_conversation"
    )
    public static class Peer extends ModelStore.Peer {
        public static final String REMOTE_PERSIST_ATTEMPTED_AT = "remote_persist_at";
        public static final String LAST_MESSAGE_DATE = "last_message_date";

        @Override
        public void updateFrom(RenteraModel model, File file) {
            super.updateFrom(model, file);
            TextConversation conversation = (TextConversation) model;
            // Copies the last message's creation time into last_message_date, the first sort key
            // in ORDER_BY.
            if (conversation.getLastMessage() != null) {
                data.put(LAST_MESSAGE_DATE, conversation.getLastMessage().getCreatedAt());
            }
            // The first store of a non-ephemeral conversation records its creation time as the
            // remote persist attempt; later stores keep that first value because the key already
            // exists.
            if (!conversation.isEphemeral() && !data.containsKey(REMOTE_PERSIST_ATTEMPTED_AT)) {
                data.put(REMOTE_PERSIST_ATTEMPTED_AT, model.getCreatedAt());
            }
        }
    }

    // Caches the names of the participants other than self as the title
    public String getTitle(Context context) {
        String title = "";
        // The title is kept as a local attribute, so participant names are resolved only on the
        // first call; a null participant list caches an empty title, and later calls return that
        // empty string.
        if (!hasLocalAttr(LOCAL_ATTR_TITLE)) {
            Messaging messaging = Messaging.getInstance(context);
            List<Contact> participants = messaging.participantsExcludingSelf(getParticipants());
            if (participants == null) {
                XLog.e(TAG, "participants get null:" + getId());
                setLocalAttr(LOCAL_ATTR_TITLE, "");
            } else {
                title = messaging.getParticipantNames(participants, false);
                setLocalAttr(LOCAL_ATTR_TITLE, title);
            }
        } else {
            title = getLocalStringAttr(LOCAL_ATTR_TITLE);
        }
        return title;
    }

    public void createEphemeralInstance(Application context, Editable textBody,
                                        Uri attachmentUri, boolean isUiVisible, List<? extends Profile> participants,
                                        XAsyncCallback<TextConversation> callback) {
        Profile me = SessionManager.getInstance(context).getStoredSession();
        // The conversation starts from the stored session profile, the participants converted to
        // dictionaries, and the current time as an ISO 8601 created_at string.
        XDict data = new XDict(
                TextConversation.PROFILE, me,
                PROFILES, (new XList(participants)).modelsToXDicts(),
                "created_at", RenteraHelper.dateToISO8601dateString(new Date())
        );

        ModelStore.Peer peer = ModelStore.getInstance(context).forClass(this.modelStorePeer);
        // The caller's callback is not called on success here; it is handed on to
        // updateEphemeralInstanceWithMessage, which reports once the first message is in place,
        // while persist errors go straight to it.
        XAsyncCallback<TextConversation> persistBack = new XAsyncCallback<TextConversation>() {
            @Override
            public void ok(TextConversation convoFinal) {
                convoFinal.updateEphemeralInstanceWithMessage(context, textBody, attachmentUri,
                        isUiVisible, callback);
            }

            @Override
            public void error(int category, String message) {
                callback.error(category, message);
            }
        };

        peer.persist(context, data, TextConversation.class, persistBack);
    }

    public void updateEphemeralInstanceWithMessage(Application context, Editable textBody, Uri attachmentUri,
                                                   boolean isUiVisible, XAsyncCallback<TextConversation> callback) {
        // convoTemp is used only for its modelStorePeer, which selects the store peer for
        // persisting this conversation after the message exists.
        TextConversation convoTemp = (TextConversation) RenteraDAO.getInstance().forClass(TextConversation.class);
        TextMessage message = (TextMessage) RenteraDAO.getInstance().forClass(TextMessage.class);
        // The message is created against this conversation first; only after it succeeds is it set
        // as the last message and the conversation persisted again, so the stored row carries the
        // message.
        message.createEphemeralInstance(context, this, textBody, attachmentUri, isUiVisible, new XAsyncCallback<TextMessage>() {
            @Override
            public void ok(TextMessage msg) {
                TextConversation.this.setLastMessage(msg);
                ModelStore.Peer peer = ModelStore.getInstance(context).forClass(convoTemp.modelStorePeer);
                peer.persist(context, TextConversation.this, callback);
            }

            @Override
            public void error(int category, String message) {
                callback.error(category, message);
            }
        });
    }

    @Override
    public XDict getCreateParams() {
        XList participants = new XList();
        for (Contact contact : getParticipants()) {
            participants.add(new XDict(
                            PARAM_PROFILE_ID, contact.getId()
                    )
            );
        }
        // getLastMessage returns an empty TextMessage rather than null, so this builds a one-entry
        // messages list either way; each participant becomes a {profile_id} entry.
        XList messages = new XList(getLastMessage().getCreateParamsForConversation(new XDict()));
        return new XDict(
                PARAM_PROFILES_ATTRIBS, participants,
                PARAM_MESSAGES_ATTRIBS, messages
        );
    }

    public Profile getProfile() {
        return (Profile) mapObjectReference(PROFILE, Profile.class);
    }

    @Override
    public List<Contact> getParticipants() {
        return mapListReference(PROFILES, Contact.class);
    }

    public TextMessage getLastMessage() {
        TextMessage msg = mapObjectReference(LAST_MESSAGE, TextMessage.class);
        // Never null: an absent last_message reference gives a new, empty TextMessage.
        return msg == null ? new TextMessage() : msg;
    }

    public void setLastMessage(TextMessage msg) {
        setObjectReference(LAST_MESSAGE, msg);
    }

    public List<TextMessage> getTextMessages() {
        return mapListReference(TEXT_MESSAGES, TextMessage.class);
    }

    /**
     * Works on a clone of the message, so the original keeps its conversation reference; the clone
     * has its conversation removed before becoming that conversation's last message, so the last
     * message carries no nested conversation.
     */
    public static TextConversation conversationFromMessage(TextMessage message) {
        TextMessage convoMessage = (TextMessage) message.clone();
        TextConversation conversation = convoMessage.getConversation();
        convoMessage.removeConversation();
        conversation.setLastMessage(convoMessage);
        return conversation;
    }

    /**
     * Returns 0 both when unread_counts is absent and when it has no entry for profileID.
     */
    public int getUnreadMessageCount(String profileID) {
        XDict unreadCountDict = data.getXDict(UNREAD_COUNTS);
        if (unreadCountDict != null && unreadCountDict.containsKey(profileID)) {
            return unreadCountDict.getInt(profileID);
        } else {
            return 0;
        }
    }

    @Override
    public void loadLocal(final Context context, final XAsyncCallback<List<TextConversation>> callback) {
        ModelStore.Peer peer = ModelStore.getInstance(context).forClass(modelStorePeer);
        peer.loadAll(context, TextConversation.class, TextConversation.class, null, null, null,
                null, ORDER_BY, null, callback);
    }

    private static final String LOCAL_ATTR_TITLE = "__title__";

    @Override
    public <T extends RenteraDAO> void handleUAMessage(final Context appContext, XDict uaConversation, XAsyncCallback<T> callback) {
        // Non-empty conversation data is encoded into an ordered broadcast limited to receivers
        // holding the messaging broadcast permission; a null or empty dictionary only logs an
        // error.
        if (uaConversation == null || uaConversation.isEmpty()) {
            XLog.e(TAG, "UA message notification missing conversation data. Conversation pushed.");
        } else {
            ExternalIntentModule intent = ExternalIntentModule.getInstance(appContext);
            Intent uaIntent = intent.getGlobalIntent("com.rentera.client.module.app.Messaging.ACTION_UA_CONVERSATION_RECEIVED");
            uaIntent.putExtra("ua_conversation", XDict.encode(uaConversation));
            Messaging messagingModule = Messaging.getInstance(appContext);
            appContext.sendOrderedBroadcast(uaIntent, messagingModule.getMessagingBroadcastPermission());
        }
    }

    public void markReadLocally(Context context) {
        if (data != null) {
            // Only the signed-in profile's entry is set to 0, then the conversation is written to
            // the model store; with no unread_counts dictionary nothing changes and nothing is
            // stored.
            XDict unreadCounts = data.getXDict(UNREAD_COUNTS);
            if (unreadCounts != null) {
                String profileId = SessionManager.getInstance(context).getStoredSession().getId();
                unreadCounts.put(profileId, 0);
                ModelStore modelStore = ModelStore.getInstance(context);
                modelStore.store(this);
            }
        }
    }

    // Locally mark the conversation as read, then mark it as read on the server.
    public void markRead(Context context, XAsyncCallback<XDict> callback) {
        // The local update runs before the remote call, so the unread count is already 0 locally
        // whether or not the server call succeeds.
        markReadLocally(context);
        callRemoteMethod(context, REMOTE_METHOD_MARK_READ, new XDict("id", getId()), callback);
    }

    public void markHide(Context context, XAsyncCallback<XDict> callback) {
        callRemoteMethod(context, REMOTE_METHOD_MARK_HIDE, new XDict("id", getId()), callback);
    }

    @Override
    public void updateFrom(ModelStore.Peer existing) {
        super.updateFrom(existing);
        // Each embedded message is stored under its target_id, which merge sets to the paired
        // local message's id or, when unpaired, the message's own id.
        List<TextMessage> textMessages = getTextMessages();
        if (textMessages != null && textMessages.size() > 0) {
            ModelStore modelStore = ModelStore.getInstance(null);
            for (TextMessage textMessage : textMessages) {
                modelStore.store(textMessage, textMessage.getData().getString("target_id"));
            }
        }
    }

    @Override
    public void merge(XDict updateDict) {
        TextConversation newTextConverstaion = mapObject(updateDict, TextConversation.class);
        List<TextMessage> messagesFromRemote = newTextConverstaion.getTextMessages();
        // tempList holds just the current last message, so only the first remote message, at index
        // 0, can be paired with a local one.
        List<TextMessage> tempList = new ArrayList<>();

        tempList.add(mapObjectReference(LAST_MESSAGE, TextMessage.class));
        if (messagesFromRemote != null && messagesFromRemote.size() > 0) {
            for (int i = 0; i < messagesFromRemote.size(); i++) {
                TextMessage message = messagesFromRemote.get(i);
                // Example: remote messages 10 and 11 with a local last message -5 give message 10
                // target_id -5, merged into the local message that then replaces it in the list,
                // and message 11 target_id 11.
                message.getData().put("conversation_id", getId());
                message.getData().put("target_id", message.getId());

                if (i < tempList.size()) {
                    TextMessage localMessage = tempList.get(i);
                    if (localMessage != null) {
                        message.getData().put("target_id", localMessage.getId());
                        localMessage.merge(message);
                        messagesFromRemote.set(i, localMessage);
                    }
                }
            }
        }
        // The parent merge receives the original updateDict after the remote messages have been
        // tagged and paired.
        super.merge(updateDict);
    }

}
