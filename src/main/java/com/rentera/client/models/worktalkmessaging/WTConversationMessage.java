/*
 * Wraps a messaging-library conversation message as a locally stored, remotely synced app model,
 * adding a delivery state, a retry token and a local attachment Uri that the library type lacks.
 * Messages are built from user input by createEphemeralInstance, from stored JSON by
 * buildFromStream or fromJsonStream, or from server results through the ConversationMessage
 * constructor. All reads and writes go through a Helper that wraps a ConversationMessageWithState
 * delegate, and toJson and writeToStream serialize that delegate with the same Gson instance used
 * to read it back. The nested Peer adds the conversation id, creation date, state and
 * persist-attempt columns the local store filters and sorts on.
 */
package com.rentera.client.models.worktalkmessaging;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;

import com.amazon.worktalk.messaging.models.Attachment;
import com.amazon.worktalk.messaging.models.ConversationMessage;
import com.amazon.worktalk.messaging.models.Profile;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.client.models.Persist;
import com.rentera.client.models.Session;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.models.RenteraModel;
import com.rentera.client.models.RenteraModelProperties;
import com.rentera.client.models.local.MessageModel;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.app.WorkTalkMessaging;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XAsyncVoidCallback;
import com.rentera.idiom.XDict;
import com.rentera.util.FileContent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;
import java.util.List;

/**
 * A conversation message.
 */
@RenteraModelProperties(modelStorePeer=WTConversationMessage.Peer.class, remoteType="wt_conversation_message")
public class WTConversationMessage extends MessageModel<WTConversationMessage, WTConversation> {
    /**
     * CONVERSATION_ID is the key for the store column, the remote query params and the create
     * params, so changing it affects all three.
     */
    public static final String CONVERSATION_ID  = "conversation_id";
    public static final String CONTENT          = "content";
    public static final String REMOTE_ARG_PAGE  = "page";

    /**
     * Shared by every read and write path, so stored JSON always round-trips with the same rules;
     * serializeNulls writes null fields explicitly, and the Uri adapter covers localAttachmentUri.
     */
    private static final Gson GSON_SERIALIZER =
            new GsonBuilder()
                    .serializeNulls()
                    .registerTypeAdapter(Uri.class, new ModelBridge.UriSerializer())
                    .create();

    // Messages with a negative remote id sort after the others, by absolute value; ties by creation date.
    private static final String ORDER_BY =
            String.format("case when %s like '-%%' then ABS(%s) else 0 end ASC, %s ASC",
                    "_remote_id_", "_remote_id_", "_created_");

    @Override
    @SuppressWarnings("unchecked")
    public <U extends RenteraModel> U buildFromStream(InputStream is, Class<U> type) {
        // The stream is read as the platform's default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        ConversationMessageWithState json = GSON_SERIALIZER.fromJson(reader, ConversationMessageWithState.class);
        return (U) new WTConversationMessage(json);
    }

    /**
     * Create a model instance from a Json string.
     *
     * @param jsonString - Json string of the message.
     * @return return the created model.
     */
    public static WTConversationMessage fromJsonStream(String jsonString) {
        ConversationMessageWithState json = GSON_SERIALIZER.fromJson(jsonString, ConversationMessageWithState.class);
        return new WTConversationMessage(json);
    }

    //----- RenteraModel Implementation ---------------------------------------------------------------

    public WTConversationMessage() {
        // Clears the inherited data field; the constructors that take a message call this first
        // and then install the helper.
        data = null;
    }

    @Override
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public void createEphemeralInstance(final Application application,
                                        final WTConversation wtConversation,
                                        final Editable editable,
                                        final Uri uri,
                                        final boolean isTypingMessage,
                                        final XAsyncCallback<WTConversationMessage> cb)
    {
        // The ISO 8601 string of the current time becomes the message's created value.
        final String nowTime = RenteraHelper.dateToISO8601dateString(new Date());

        //get the current user as Profile.
        final Session session = SessionManager.getInstance(application).getStoredSession();
        // The sender is rebuilt from the stored session so isOutgoing will later match it against
        // the same session.
        Profile currentUser = new Profile(
                session.getId(),
                session.getDisplayName(),
                session.getFullName(),
                session.getEmail());

        // State is composing for typing messages, otherwise sending.
        final ConversationMessageWithState jsonModel = new ConversationMessageWithState(
                null,
                nowTime,
                null,
                wtConversation.getId(),
                editable.toString(),
                false,
                0,
                0,
                currentUser,
                null);

        jsonModel.state = isTypingMessage ? State.composing : State.sending;
        final WTConversationMessage message = new WTConversationMessage(jsonModel);

        // Without an attachment the message is persisted at once; with one, persisting waits until
        // staging succeeds, and a staging failure reaches cb without anything being stored.
        if(uri != null) {
            WTAttachment attachment = new WTAttachment(message.getConversationId(), message.getId(), WTAttachment.MessageType.CONVERSATION);
            attachment.stageLocalFileForUpload(application, uri, new XAsyncCallback<WTAttachment>() {
                @Override
                public void ok(WTAttachment attach) {
                    ((ConversationMessageWithState)message.helper.delegate).attachment = attach;
                    message.setLocalAttachmentUri(attach.getLocalUri());

                    ModelStore ms = ModelStore.getInstance(application);
                    ModelStore.Peer peer = ms.forClass(modelStorePeer);
                    peer.persist(application, message, cb);
                }

                @Override
                public void error(int category, String errorMessage) {
                    if (cb != null)
                        cb.error(category, errorMessage);
                }
            });
        } else {
            ModelStore ms = ModelStore.getInstance(application);
            ModelStore.Peer peer = ms.forClass(modelStorePeer);
            peer.persist(application, message, cb);
        }
    }

    @Override
    public void loadLocal(
            final Context context,
            final WTConversation wtConversation,
            final XAsyncCallback<List<WTConversationMessage>> callback)
    {
        // The conversation id fills the single "?" in the where clause.
        String[] whereArgs = { String.valueOf(wtConversation.getId()) };

        ModelStore ms = ModelStore.getInstance(context);
        ModelStore.Peer peer = ms.forClass(modelStorePeer);

        peer.loadAll(context,
                wtConversation,
                WTConversationMessage.class,
                CONVERSATION_ID + " = ?",
                whereArgs,
                null,
                null,
                ORDER_BY,
                null,
                new XAsyncCallback<List<WTConversationMessage>>(callback) {
                    @Override
                    public void ok(List<WTConversationMessage> results) {
                        // Composing drafts are removed from the store, but the list handed to
                        // callback still holds every loaded message, drafts included.
                        for(WTConversationMessage conversationMessage : results) {
                            // Each message is handled in its own try, so one failure is logged and
                            // the rest of the list is still processed.
                            try {
                                if (conversationMessage.helper.isDelegateValid()) {
                                    // Messages still in the "Composing" state are removed from
                                    // the local store; all other messages are kept.
                                    State messageState = conversationMessage.getState();
                                    if (messageState == State.composing) {
                                        ModelStore ms = ModelStore.getInstance(context);
                                        ms.remove(conversationMessage);
                                    }
                                } else {
                                    XLog.w(TAG, String.format("Invalid delegate on local load for WtConversationMessage of conversation id %s", wtConversation.getId()));
                                }
                            } catch(Exception e) {
                                XLog.e(TAG, String.format("Error getting state of conversationMessage %s", conversationMessage.getId()), e);
                            }
                        }
                        callback.ok(results);
                    }
                });
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends RenteraDAO,U extends List<T>> Object load(Context context, XDict params, XAsyncCallback<U> callback) {
        WTConversation wtConversation = (WTConversation) params.get("scope");
        int page = params.getInt(REMOTE_ARG_PAGE);

        WorkTalkMessaging wtMessaging = WorkTalkMessaging.getInstance(context);
        wtMessaging.getConversationMessages(wtConversation, page, (XAsyncCallback)callback);
        return null;
    }

    @Override
    public XDict getRemoteQueryParams(WTConversation wtConversation, int page) {
        XDict params = new XDict();
        params.put(CONVERSATION_ID, wtConversation.getId());
        // The conversation object itself goes under "scope" so load can pass it to the messaging
        // service without another lookup.
        params.put("scope", wtConversation);
        params.put(REMOTE_ARG_PAGE, page);
        return params;
    }

    @Override
    public void deleteLocalEphemeral(Context context, XAsyncVoidCallback callback) {
        ModelStore ms = ModelStore.getInstance(context);
        ms.remove(this);
        if (callback != null)
            callback.ok();
    }

    //----- RenteraModel Implementation ---------------------------------------------------------------

    private Helper helper;
    private Boolean isOutgoing = null;

    /**
     * Used for JSON read back from storage, so the stored state, retry token and local Uri come
     * along.
     */
    public WTConversationMessage(ConversationMessageWithState jsonModel) {
        this();
        helper = new Helper();
        helper.wrap(jsonModel);
    }

    /**
     * Used for server messages: the copy constructor carries the ten library fields but no state,
     * so the message is marked sent.
     */
    public WTConversationMessage(ConversationMessage jsonModel) {
        this();
        helper = new Helper();
        helper.wrap(new ConversationMessageWithState(jsonModel));
        if (getState() == null) {
            setState(State.sent);
        }
    }

    public String getId() { return helper.getId(); }
    @Override public void setId(String id) { helper.setId(id); }
    @Override public Date getUpdatedAt() { return helper.getUpdatedAt(); }
    @Override public Date getCreatedAt() { return helper.getCreatedAt(); }
    public void setCreatedAt(Date date) { helper.setCreatedAt(date); }
    public String getConversationId() { return helper.getConversationId(); }
    public com.rentera.client.models.Profile getSender() { return helper.getSender(); }

    /**
     * Only sent is refined: a read count above zero gives read, and otherwise a delivery count
     * above zero gives delivered. For example, sent with readCount 2 and deliveryCount 3 returns
     * read. The stored state stays sent.
     */
    public State getState() {
        State state = helper.getState();
        if (state == State.sent) {
            if (helper.getReadCount() > 0) {
                state = State.read;
            } else if (helper.getDeliveryCount() > 0) {
                state = State.delivered;
            }
        }
        return state;
    }

    public void setState(State state) {
        helper.setState(state);
    }

    /**
     * One-shot: the token is returned and cleared in the same call, so a second call returns null.
     */
    public String removeRetryToken() {
        return helper.removeRetryToken();
    }

    public void setRetryToken(String token) {
        helper.setRetryToken(token);
    }

    @Override
    public String getContent() { return helper.getContent(); }

    @Override
    public WTAttachment getAttachment() {
        if(helper.getAttachment() != null) {
            // A new WTAttachment wrapper is built on every call, tagged with this message's
            // conversation id and id.
            return new WTAttachment(helper.getAttachment(), getConversationId(), getId(), WTAttachment.MessageType.CONVERSATION);
        } else {
            return null;
        }
    }


    @Override
    public Uri getLocalAttachmentUri() {
        return helper.getLocalAttachmentUri();
    }

    public void setLocalAttachmentUri(Uri uri) {
        helper.setLocalAttachmentUri(uri);
    }

    public String getAttachmentPath() {
        Attachment attachment = helper.getAttachment();
        String result;
        if(attachment != null) {
            result = attachment.fileName;
        } else {
            result = null;
        }
        return result;
    }

    public String getAttachmentType() {
        Attachment attachment = helper.getAttachment();
        return (attachment != null) ? attachment.contentType  : null;
    }

    /**
     * Falls back from text to an upper-cased "IMAGE" or "VIDEO" label by content type, and then to
     * the attachment file name, which is null when there is no attachment.
     */
    public String getPreviewText() {
        String content = getContent();
        if (!TextUtils.isEmpty(content)) {
            return content;
        } else if (FileContent.isImage(getAttachmentType())) {
            return "image".toUpperCase();
        } else if (FileContent.isVideo(getAttachmentType())) {
            return "video".toUpperCase();
        } else {
            return getAttachmentPath();
        }
    }

    public int getDeliveryCount() { return helper.getDeliveryCount(); }
    public int getReadCount() { return helper.getReadCount(); }

    @Override
    public boolean isOutgoing(Context context) {
        // Computed once against the session stored at that moment and cached in the field, so
        // later session changes do not alter it.
        if (isOutgoing == null) {
            Session session = SessionManager.getInstance(context).getStoredSession();
            isOutgoing = session.equals(getSender());
        }
        return isOutgoing;
    }

    public ConversationMessage getBackingMessage() {
        return helper.delegate;
    }

    @Override
    public XDict getCreateParams() {
        return new XDict(
                CONTENT,            getContent(),
                CONVERSATION_ID,    helper.getConversationId());
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends RenteraDAO> Object create(Context context, XDict params, XAsyncCallback<T> callback) {
        String conversationId = params.getString(CONVERSATION_ID);
        ModelStore store = ModelStore.getInstance(context);
        // The conversation must already be in the local store under that id, since it is fetched
        // from there rather than from the server.
        WTConversation conversation = store.retrieve(WTConversation.class, conversationId);
        WorkTalkMessaging messaging = WorkTalkMessaging.getInstance(context);
        messaging.sendConversationMessage(conversation, this, (XAsyncCallback)callback);
        return null;
    }

    @Override public boolean equals(Object o) { return ModelBridge.equals(this, o); }

    @Override
    @SuppressWarnings("unchecked")
    public void merge(RenteraDAO dao) {
        // dao must be a WTConversationMessage, or the cast throws ClassCastException.
        WTConversationMessage other = (WTConversationMessage) dao;
        helper.merge(other.helper);
    }

    public String toJson() {
        // Serializes the full delegate, local-only fields included, in the format fromJsonStream
        // reads.
        return GSON_SERIALIZER.toJson(helper.delegate);
    }

    @Override
    public void writeToStream(OutputStream outputStream) {
        // Write and close failures are logged, not rethrown, so callers cannot tell a failed write
        // from a good one.
        Writer writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(outputStream));
            GSON_SERIALIZER.toJson(helper.delegate);
            GSON_SERIALIZER.toJson(helper.delegate, writer);
            writer.flush();
        } catch (IOException exception) {
            XLog.e(TAG, "Error writing to stream", exception);
        } finally {
            try {
                if (writer != null) {
                    // Closing the BufferedWriter also closes the caller's outputStream.
                    writer.close();
                }
            } catch (IOException exception) {
                XLog.e(TAG, "Error closing stream", exception);
            }
        }
    }

    /**
     * Inner, not static, so every instance is tied to an enclosing WTConversationMessage; it holds
     * the local-only fields on top of the library message.
     */
    public class ConversationMessageWithState extends ConversationMessage {
        public State state;
        public String retryToken;
        public Uri localAttachmentUri;

        public ConversationMessageWithState(String id, String created, String updated, String conversationId, String content, boolean isEditted, int deliveryCount, int readCount, Profile sender, Attachment attachment) {
            super(id, created, updated, conversationId, content, isEditted, deliveryCount, readCount, sender, attachment);
        }

        /**
         * Copies the ten library fields by value from the wrapped message; state, retryToken and
         * localAttachmentUri stay null.
         */
        public ConversationMessageWithState(ConversationMessage wrapped) {
            super (wrapped.id, wrapped.created, wrapped.updated,
                    wrapped.conversationId, wrapped.content,
                    wrapped.isEditted, wrapped.deliveryCount, wrapped.readCount,
                    wrapped.sender, wrapped.attachment);
        }
    }

    /**
     * Typed accessors over the wrapped delegate; WTConversationMessage delegates most of its
     * getters and setters here.
     */
    public static class Helper extends ModelBridge<ConversationMessageWithState> {
        private WTProfile sender;

        public String getConversationId() { return delegate.conversationId; }
        public String getContent() { return delegate.content; }
        public int getDeliveryCount() { return delegate.deliveryCount; }
        public int getReadCount() { return delegate.readCount; }

        /**
         * The WTProfile wrapper is built on first use and then reused, so later changes to
         * delegate.sender are not picked up.
         */
        public WTProfile getSender() {
            if (sender == null) {
                sender = new WTProfile(delegate.sender);
            }
            return sender;
        }

        public State getState() { return delegate.state; }
        public void setState(State state) { delegate.state = state; }

        public Attachment getAttachment() { return delegate.attachment; }

        public Uri getLocalAttachmentUri() { return delegate.localAttachmentUri; }
        /**
         * Returns the Uri it just assigned.
         */
        public Uri setLocalAttachmentUri(Uri uri) { return delegate.localAttachmentUri = uri; }

        public String removeRetryToken() {
            String retryToken = delegate.retryToken;
            delegate.retryToken = null;
            return retryToken;
        }

        public void setRetryToken(String token) { delegate.retryToken = token; }
    }

    /**
     * composing marks a typing draft that loadLocal removes, and sending is set on a new outgoing
     * message; delivered and read are what getState reports for sent messages with nonzero counts.
     */
    public static enum State {
        sending,
        sent,
        delivered,
        read,
        error,
        composing
    }

    @RenteraModelProperties(modelPeer=WTConversationMessage.class, tableName="wtconversation_message", supportsEphemeral = RenteraModelProperties.eBoolean.TRUE, periodicallyCleanup = RenteraModelProperties.eBoolean.TRUE, persist = {
            @Persist(name=WTConversationMessage.CONVERSATION_ID, type="varchar", varcharLength=64, index=true),
            @Persist(name=WTConversationMessage.Peer.REMOTE_PERSIST_ATTEMPTED_AT, type="date"),
            @Persist(name=WTConversationMessage.Peer.STATE, type="varchar", varcharLength=64, index=true),
        })
    public static class Peer extends ModelStore.Peer {
        public static final String REMOTE_PERSIST_ATTEMPTED_AT = "remote_persist_at";
        public static final String STATE = "state";
        public static final int STATE_LENGTH = 16;

        // Copies the columns the local queries rely on: _created_ feeds ORDER_BY, while the
        // conversation id backs the where clause in loadLocal.
        @Override
        public void updateFrom(RenteraModel model, File storeFile) {
            super.updateFrom(model, storeFile);

            Date createdAt = model.getCreatedAt();

            if (createdAt != null) {
                data.put("_created_", (Object) createdAt);
            } else {
                XLog.e("RenteraLDAO", "model creation date is null");
            }

            // Set only for non-ephemeral models and only when the key is absent, so the first
            // recorded value is kept across later updates.
            if (!model.isEphemeral() && !data.containsKey(Peer.REMOTE_PERSIST_ATTEMPTED_AT)) {
                data.put(Peer.REMOTE_PERSIST_ATTEMPTED_AT, (Object) model.getCreatedAt());
            }

            WTConversationMessage entity = (WTConversationMessage) model;
            String conversationId = entity.getConversationId();
            // An invalid conversation id leaves any earlier column value in place.
            if (RenteraModel.isIdValid(conversationId)) {
                data.put(WTConversationMessage.CONVERSATION_ID, (Object) conversationId);
            }

            // Stores the derived state from getState, so a sent message with reads is stored as
            // read.
            data.put(STATE, (Object) entity.getState().toString());
        }

        public String getConversationId() { return data.getString(WTConversationMessage.CONVERSATION_ID); }
    }
}
