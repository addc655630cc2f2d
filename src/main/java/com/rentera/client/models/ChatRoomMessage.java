/*
 * Models a chat room message along with its local storage and its exchange with the server. Text
 * typed by the user becomes an ephemeral instance in createEphemeralInstance, which turns the
 * edited text and its mention spans into map data, tags it sending or composing, optionally waits
 * for an attachment, and then persists it through the store peer. The peer's updateFrom copies
 * room id, creation time and status into indexed columns that loadLocal filters and orders by.
 * getCreateParams builds the upload body, and handlePush merges server updates and announces them
 * by broadcast.
 */
package com.rentera.client.models;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;

import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.client.models.local.MessageModel;
import com.rentera.client.models.worktalkmessaging.WTAttachment;
import com.rentera.client.module.app.Messaging;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.sys.ExternalIntentModule;
import com.rentera.client.view.MentionSpan;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XAsyncVoidCallback;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XList;
import com.rentera.util.EnumHelper;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@RenteraModelProperties(
    modelStorePeer=ChatRoomMessage.Peer.class,
    remoteType="chat_room_message",
    resourcePath="/chat_rooms/:chat_room_id/chat_room_messages"
)
public class ChatRoomMessage extends MessageModel<ChatRoomMessage, ChatRoom> {
    
    /**
     * Store peer declaring the extra columns used by loadLocal; updateFrom fills them each time a
     * message is written through it.
     */
    @RenteraModelProperties(
        modelPeer=ChatRoomMessage.class,
        periodicallyCleanup=RenteraModelProperties.eBoolean.TRUE,
        persist={
            @Persist(index=true, name="remote_chat_room_id", type="varchar", varcharLength=64),
            @Persist(name="truncate_date", type="date"),
            @Persist(name="remote_persist_at", type="date"),
            @Persist(index=true, name="state", type="varchar")
        },
        supportsEphemeral=RenteraModelProperties.eBoolean.TRUE,
        tableName="chat_room_message"
    )
    public static class Peer extends ModelStore.Peer {

        public static final String REMOTE_CHAT_ROOM_ID = "remote_chat_room_id";
        public static final String TRUNCATE_DATE = "truncate_date";
        public static final String REMOTE_PERSIST_ATTEMPTED_AT = "remote_persist_at";
        public static final String STATE = "state";
        
        @Override
        public void updateFrom (RenteraModel model, File storeFile) {
            super.updateFrom(model, storeFile);
            
            if (!data.containsKey("_created_")) {
                data.put("_created_", model.getCreatedAt());
            }
            
            if (!model.isEphemeral() && !data.containsKey("remote_persist_at")) {
                data.put("remote_persist_at", model.getCreatedAt());
            }

            String s = model.data.getString("chat_room_id");
            if (RenteraModel.isIdValid(s)) {
                data.put("remote_chat_room_id", s);
            }

            data.put("state", model.getLocalStringAttr("__status__"));
        }

        public String getRemoteChatRoomId() {
            return data.getString("remote_chat_room_id");
        }

    }

    /**
     * Sorts by creation time; among equal times, rows with a positive remote id come first and the
     * rest follow by growing magnitude. Example: remote ids 5, -1 and -3 get keys 0, 1 and 3 and
     * come out as 5, -1, -3.
     */
    private static final String ORDER_BY = "_created_ ASC, "
            + "case when _remote_id_ < 1 then ABS(_remote_id_) else 0 end, _remote_id_ ASC";

    private static final String LOCAL_ATTR_IS_OUTGOING = "__outgoing__";
    
    public static final String CHAT_ROOM = "chat_room";
    public static final String ATTACHMENT = "attachment";
    public static final String CONTENT = "content";
    public static final String PROFILE = "profile";
    public static final String MENTIONS = "chat_room_mentions";
    public static final String MENTIONS_ATTRIBS = "chat_room_mentions_attributes";
    public static final String ALL_MENTIONS = "all_chat_room_mentions";
    public static final String PRESENT_MENTIONS = "present_chat_room_mentions";
    public static final String CHAT_ROOM_ID = "chat_room_id";
    
    public static final String REMOTE_ARG_PAGE = "page";

    /**
     * Local attribute holding the State name, read by getState and copied into the state column by
     * Peer.updateFrom.
     */
    private static final String LOCAL_ATTR_STATUS = "__status__";

    public static enum State {
        sending, sent, error, composing
    }

    @Override
    public XDict getRemoteQueryParams(ChatRoom parent, int page) {
        XDict params = new XDict(CHAT_ROOM_ID, parent.getId(), "scope", parent);
        if (page > 1) {
            params.put(REMOTE_ARG_PAGE, page);
        }
        return params;
    }

    @Override
    public void createEphemeralInstance(final Application context, final ChatRoom chatRoom, final Editable content, Uri localAttachmentUri, final boolean isEditing, final XAsyncCallback<ChatRoomMessage> callback) {
        
        final ChatRoomMessage msg;
        final Session session = SessionManager.getInstance(context).getStoredSession();
        // The sender profile comes from the stored session, and created_at is stamped with the
        // current time in ISO 8601; getCreatedAt parses it back for the _created_ ordering column.
        XDict data = new XDict(new Object[] { CHAT_ROOM_ID, chatRoom.getId(), PROFILE, session.getData(), "created_at", RenteraHelper.dateToISO8601dateString(new Date()) });
        
        if (!TextUtils.isEmpty(content)) {
            data.put(CONTENT, content.toString());
        }
        
        // Each MentionSpan that has a profile becomes one unread ephemeral mention. Its offset is
        // the span start and its length the end minus the start, so a span over characters 6 to 11
        // gives offset 6 and length 5. Spans without a profile are skipped, and the key is written
        // only if at least one mention was made.
        MentionSpan[] spans = content.getSpans(0, content.length(), MentionSpan.class);
        if (spans != null && spans.length != 0) {
            ChatRoomMention m = (ChatRoomMention) RenteraDAO.getInstance().forClass(ChatRoomMention.class);
            XList mentions = new XList();
            
            for (MentionSpan ms : spans) {
                if (ms.getProfile() == null) {
                    continue;
                }
                int offset = content.getSpanStart(ms);
                mentions.add(m.createEphemeralInstance(m.getEphemeralCreateParams(offset, content.getSpanEnd(ms) - offset, ms.getProfile())));
            }
            
            if (!mentions.isEmpty()) {
                data.put(MENTIONS, mentions.modelsToXDicts());
            }
        }
        
        // The status goes into the map and, after initWithMap, into the local attribute that
        // getState and the peer read; composing marks a message still being edited, which
        // loadLocal deletes.
        data.put(LOCAL_ATTR_STATUS, (isEditing ? State.composing : State.sending).name());
        
        msg = initWithMap(data, ChatRoomMessage.class);
        msg.setLocalAttr(LOCAL_ATTR_STATUS, (isEditing ? State.composing : State.sending).name());
        
        // With an attachment, persisting waits until the Attachment exists; if its creation fails
        // the message is never persisted and only the callback's error runs.
        if (localAttachmentUri != null) {
            Attachment a = (Attachment) RenteraDAO.getInstance().forClass(Attachment.class);
            // the attachment is created asynchronously; the message is persisted once it is ready
            a.createEphemeralInstance(context, localAttachmentUri, new XAsyncCallback<Attachment>() {
                @Override
                public void ok(Attachment result) {
                    // The attachment's local URI is kept as a local attribute so getCreateParams
                    // can send it, and a message without text is flagged attachment_only.
                    msg.setLocalAttr("__attachment__", result.getLocalUri());
                    msg.setObjectReference(ChatRoomMessage.ATTACHMENT, result);
                    if (TextUtils.isEmpty(content)) {
                        msg.data.put("attachment_only", true);
                    }
                    ModelStore.getInstance(context).forClass(modelStorePeer).persist(context, msg, callback);
                };

                @Override
                public void error(int category, String message) {
                    if (callback != null)
                        callback.error(category, message);
                }
            });
            
        } else {
            // no attachment, just persist and return
            ModelStore.getInstance(context).forClass(modelStorePeer).persist(context, msg, callback);
        }

    }

    @Override
    public void deleteLocalEphemeral(Context context, XAsyncVoidCallback onMessageSent) {
        // The message is removed at once and success is then reported; a null callback is allowed.
        ModelStore.getInstance(context).remove(this);
        if (onMessageSent != null)
            onMessageSent.ok();
    }

    @Override
    public XDict getCreateParams() {
        XDict dict = new XDict(CHAT_ROOM_ID, data.get(CHAT_ROOM_ID));
        if (!TextUtils.isEmpty(getContent())) {
            dict.put(CONTENT, getContent());
        }
        
        if (data.containsKey(MENTIONS)) {
            List<ChatRoomMention> ms = mapListReference(MENTIONS, ChatRoomMention.class);
            XList mapList = new XList();
            
            for (ChatRoomMention m : ms) {
                mapList.add(m.getCreateParams());
            }

            dict.put(MENTIONS_ATTRIBS, mapList);
        }

        if (hasLocalAttr("__attachment__")) {
            dict.put(ATTACHMENT, getLocalObjectAttr("__attachment__"));
        }
        
        return dict;
    }

    @Override
    public String getContent() {
        return data.getString(CONTENT);
    }

    @Override
    public Profile getSender() {
        return mapObjectReference(PROFILE, Profile.class);
    }

    @Override
    public WTAttachment getAttachment() {
        return null;
    }

    @Override
    public Uri getLocalAttachmentUri() {
        return null;
    }

    /**
     * A cached list is returned as is; otherwise the list is mapped and sorted in place, with
     * MentionComparator putting the session user's own mentions last.
     */
    public List<ChatRoomMention> getMentions(Context context) {
        if (isCached(MENTIONS)) {
            return mapListReference(MENTIONS, ChatRoomMention.class, true);
        }
        
        List<ChatRoomMention> mentions = mapListReference(MENTIONS, ChatRoomMention.class, true);
        if (mentions != null) {
            Collections.sort(mentions, MentionComparator.getInstance(context));
        }
        
        return mentions;
    }

    public List<AllChatRoomMention> getAllMentions(Context context) {
        return mapListReference(ALL_MENTIONS, AllChatRoomMention.class);
    }

    public List<PresentChatRoomMention> getPresentMentions(Context context) {
        return mapListReference(PRESENT_MENTIONS, PresentChatRoomMention.class);
    }

    @Override
    public Date getCreatedAt() {
        if (data.containsKey("created_at")) {
            return RenteraHelper.dateFromISO8601dateString(data.getString("created_at"));
        } else {
            return null;
        }
    }

    @Override
    public boolean isOutgoing(Context context) {
        if (!hasLocalAttr(LOCAL_ATTR_IS_OUTGOING)) {
            setLocalAttr(LOCAL_ATTR_IS_OUTGOING, Messaging.getInstance(context).isOutgoing(this));
        }
        
        return getLocalBooleanAttr(LOCAL_ATTR_IS_OUTGOING);
    }

    /**
     * A missing status means sent, and sent is also the fallback given to EnumHelper, so a message
     * never given a status reads as sent.
     */
    public State getState () {
        String s = getLocalStringAttr(LOCAL_ATTR_STATUS);
        if (s != null) {
            return (State) EnumHelper.valueOf(State.class, s, State.sent);
        }
        return State.sent;
    }

    public void setState (State state) {
        setLocalAttr(LOCAL_ATTR_STATUS, state.name());
    }

    @Override
    protected void handlePush(Context context, final Object scope, final String channel, final XDict message) {
        boolean isCreate = channel.equals("create");

        if (channel.equals("update") || isCreate) {
            ChatRoom chatRoom = (ChatRoom) scope;
            if (chatRoom == null) {
                XLog.e(TAG, "Pushed ChatRoomMessage is missing a ChatRoom source.");
                return;
            }
            
            updateModel(context, message);

            String intentAction = isCreate ? "com.rentera.client.module.app.Messaging.ACTION_ROOM_MESSAGE_RECEIVED" : "com.rentera.client.module.app.Messaging.ACTION_ROOM_MESSAGE_UPDATED";
            Intent intent = ((ExternalIntentModule) ExternalIntentModule.getInstance(context)).getGlobalIntent(intentAction);
            intent.putExtra("message", getId());
            intent.putExtra("conversation_id", chatRoom.getId());
            Messaging conversationModule = (Messaging) Messaging.getInstance(context);
            context.sendOrderedBroadcast(intent, conversationModule.getMessagingBroadcastPermission());
        }
    }

    @Override
    public void loadLocal(final Context context, ChatRoom parentScope, final XAsyncCallback<List<ChatRoomMessage>> callback) {
        String[] args = {
                String.valueOf(parentScope.getId())
        };
        ModelStore.getInstance(context).forClass(modelStorePeer).loadAll(context, parentScope, ChatRoomMessage.class, "remote_chat_room_id = ?", args, null, null, ORDER_BY, null, new XAsyncCallback<List<ChatRoomMessage>>(callback) {
            
            @Override
            public void ok(List<ChatRoomMessage> result) {
                
                for (ChatRoomMessage message : result) {
                    if (message.getState() == State.composing) {
                        ModelStore.getInstance(context).remove(message);
                    }
                }
                
                callback.ok(result);
            }
        });
    }

    /**
     * Works on a clone so the caller's mention keeps its references; the clone drops its message
     * and room links before joining the message's mention list.
     */
    public static ChatRoomMessage messageFromMention(ChatRoomMention mention) {
        mention = (ChatRoomMention) mention.clone();
        ChatRoomMessage msg = mention.getMessage();
        mention.removeMessage();
        mention.removeRoom();
        msg.addMention(mention);
        return msg;
    }

    public void addMention(ChatRoomMention mention) {
        appendListItemReference(MENTIONS, mention);
    }


    /**
     * Puts mentions without a profile first and mentions of the session user last, and treats
     * every other pair as equal, so the stable Collections.sort keeps their order. Example:
     * mentions of A, the session user and no one sort as no one, A, session user.
     */
    private final static class MentionComparator implements Comparator<ChatRoomMention> {
        
        private static MentionComparator instance;

        private String sessionId;
        
        /**
         * One shared instance, but the session id is reread on every call so comparisons use the
         * current stored session.
         */
        private static MentionComparator getInstance(Context c) {
            if (instance == null) {
                instance = new MentionComparator();
            }
            instance.sessionId = SessionManager.getInstance(c).getStoredSession().getId();
            return instance;
        }

        @Override
        public int compare(ChatRoomMention lhs, ChatRoomMention rhs) {
            String profileId1 = null, profileId2 = null;
            Profile p = null;
            
            if (lhs != null && (p = lhs.getProfile()) != null) {
                profileId1 = p.getId();
            }
            
            if (rhs != null && (p = rhs.getProfile()) != null) {
                profileId2 = p.getId();
            }
            
            if (profileId1 == null && profileId2 == null) {
                return 0;
            }

            if (profileId1 == null) {
                return -1;
            }
            
            if (profileId2 == null) {
                return 1;
            }
            
            if (profileId1.equals(profileId2)) {
                return 0;
            }
            
            if (profileId1.equals(sessionId)) {
                return 1;
            }

            if (profileId2.equals(sessionId)) {
                return -1;
            }
            
            return 0;
        }
    }
}
