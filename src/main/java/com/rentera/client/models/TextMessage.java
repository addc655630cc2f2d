/*
 * Models a message in a text conversation, stored both in a local table through the nested Peer
 * and remotely under the conversation's text_messages path. createEphemeralInstance builds a new
 * message locally, waits for an optional image attachment, and persists it through the model
 * store; getCreateParams later turns its content and attachment into the remote create request.
 * The message state is kept as a string in data, and Peer mirrors it into an indexed column. State
 * changes only after a remote call succeeds, and group conversations track state per profile
 * through receipts. Pushed create and update events refresh the model and send an ordered
 * broadcast.
 */
package com.rentera.client.models;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;

import com.rentera.client.RenteraHelper;
import com.rentera.client.models.local.MessageModel;
import com.rentera.client.models.worktalkmessaging.WTAttachment;
import com.rentera.client.module.app.Messaging;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.sys.ExternalIntentModule;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XAsyncVoidCallback;
import com.rentera.idiom.XDict;
import com.rentera.util.EnumHelper;

import java.io.File;
import java.util.Date;
import java.util.List;

@RenteraModelProperties(remoteType="text_message",
        resourcePath="/text_conversations/:conversation_id/text_messages",
        modelStorePeer=TextMessage.Peer.class)
public class TextMessage extends MessageModel<TextMessage, TextConversation> {

    /**
     * Adds three columns to the base row: the conversation id and the state, both indexed
     * varchar(64), and the date of the last remote persist attempt. loadLocal filters on the
     * conversation id column.
     */
    @RenteraModelProperties(modelPeer=TextMessage.class, supportsEphemeral=RenteraModelProperties.eBoolean.TRUE, periodicallyCleanup=RenteraModelProperties.eBoolean.TRUE,
            persist={
                    @Persist(type="varchar", name=CONVERSATION_ID, index=true, varcharLength=64),
                    @Persist(type="date", name=Peer.REMOTE_PERSIST_ATTEMPTED_AT),
                    @Persist(type="varchar", name=STATE, index=true, varcharLength=64),
            },
            tableName="text_message")
    public static class Peer extends ModelStore.Peer {

        public static final String REMOTE_PERSIST_ATTEMPTED_AT = "remote_persist_at";
        public static final String STATE = "state";
        public static final int STATE_LENGTH = 16;

        // The creation time and the persist-attempt date are written only when the row lacks them,
        // so the first save fixes them and later saves keep them. Ephemeral messages get no
        // default persist-attempt date.
        @Override
        public void updateFrom(RenteraModel model, File storeFile) {
            super.updateFrom(model, storeFile);

            // set remote creation timestamp as local created at value
            if (!data.containsKey("_created_")) {
                data.put("_created_", model.getCreatedAt());
            }

            // default persist attempt to remote creation timestamp value
            if (!model.isEphemeral() && !data.containsKey(REMOTE_PERSIST_ATTEMPTED_AT)) {
                data.put(REMOTE_PERSIST_ATTEMPTED_AT, model.getCreatedAt());
            }

            String id = model.data.getString(CONVERSATION_ID);
            // An invalid id leaves any conversation id already in the row unchanged.
            if (RenteraModel.isIdValid(id))
                data.put(CONVERSATION_ID, id);

            // State is copied on every update, so the indexed column follows the model's current
            // state.
            data.put(STATE, model.getData().getString(STATE));
        }

        public String getConversationId() {
            return data.getString(CONVERSATION_ID);
        }
    }

    /**
     * Stored in data by name(). A missing or unknown name reads back as sent in getState.
     */
    public enum State {
        sending,
        sent,
        delivered,
        read,
        error,
        composing,  // for typing indication
    }
    /**
     * Local attribute that holds the result of the first isOutgoing call.
     */
    private static final String LOCAL_ATTR_IS_OUTGOING = "__outgoing__";
    // messages with a positive remote id first, the others by their absolute id, then by id and creation time
    private static final String ORDER_BY = String.format("case when %s < 1 then ABS(%s) else 0 end ASC, %s ASC, %s ASC", "_remote_id_", "_remote_id_", "_remote_id_", "_created_");

    public static final String CONTENT = "content";
    public static final String CONVERSATION_ID = "conversation_id";
    public static final String CONVERSATION = "text_conversation";
    public static final String MERGE_TARGET_ID = "target_id";
    public static final String NOISY = "noisy?";
    public static final String PROFILE = "profile";
    public static final String ATTACHMENT = "attachment";
    public static final String RECEIPTS = "text_message_receipts";
    public static final String STATE = Peer.STATE;
    public static final String REMOTE_ARG_PAGE = "page";

    /**
     * Page 1 or lower adds no page key. Page 3 adds page=3 beside the conversation id and scope.
     */
    @Override
    public XDict getRemoteQueryParams(TextConversation context, int page) {
        XDict result = new XDict(CONVERSATION_ID, context.getId(), "scope", context);
        if (page > 1) {
            result.put(REMOTE_ARG_PAGE, page);
        }

        return result;
    }

    /**
     * Builds the message locally from the stored session's profile and the current time, in state
     * composing or sending. With an image, the message is persisted only from the attachment's
     * ok(); an attachment failure is passed on to the callback and persists nothing.
     */
    @Override
    public void createEphemeralInstance(Application application, final TextConversation conversation, Editable content, Uri imageUri, boolean composing, final XAsyncCallback<TextMessage> callback) {
        SessionManager sessionManager = SessionManager.getInstance(application);

        // create message
        Session session = sessionManager.getStoredSession();
        // created_at is the device's current time as an ISO 8601 string. getCreatedAt parses it
        // back, and Peer.updateFrom copies it into _created_ on the first save.
        XDict values = new XDict(PROFILE, session.getData(), "created_at", RenteraHelper.dateToISO8601dateString(new Date()));
        values.put(TextMessage.CONVERSATION_ID, conversation.getId());
        // Empty or null content adds no content key, so getCreateParamsForConversation sends no
        // content either.
        if (!TextUtils.isEmpty(content))
            values.put(TextMessage.CONTENT, content.toString());
        // A composing message is a typing indication, and loadLocal removes it from the store the
        // next time the conversation loads.
        values.put(TextMessage.STATE, (composing ? State.composing : State.sending).name());

        final TextMessage message = initWithMap(values, TextMessage.class);

        if (imageUri != null) {
            // create attachment
            ((Attachment) RenteraDAO.getInstance().forClass(Attachment.class)).createEphemeralInstance(application, imageUri, new XAsyncCallback<Attachment>() {
                @Override
                public void ok(Attachment result) {
                    // getCreateParamsForConversation later sends this local attribute as the
                    // attachment parameter.
                    message.setLocalAttr("__attachment__", result.getLocalUri());
                    message.setObjectReference(ATTACHMENT, result);

                    // Flags a message that carries only an image and no text.
                    if (TextUtils.isEmpty(content))
                        message.data.put("attachment_only", true);

                    // On the image path this is the only place the message is persisted, so it is
                    // stored only after the attachment is ready.
                    ModelStore.getInstance(application).forClass(modelStorePeer).persist(application, message, callback);
                }

                @Override
                public void error(int category, String errorMessage) {
                    if (callback != null)
                        callback.error(category, errorMessage);
                }
            });
        } else {
            ModelStore.getInstance(application).forClass(modelStorePeer).persist(application, message, callback);
        }
    }

    @Override
    public XDict getCreateParams() {
        final XDict createParams = new XDict(CONVERSATION_ID, data.get(CONVERSATION_ID));
        return getCreateParamsForConversation(createParams);
    }

    /**
     * Fills the dict the caller passes in and returns that same dict, leaving out content or
     * attachment when either is absent.
     */
    XDict getCreateParamsForConversation(XDict createParams) {
        if (!TextUtils.isEmpty(getContent()))
            createParams.put(TextMessage.CONTENT, getContent());

        if (hasLocalAttr("__attachment__")) {
            createParams.put(TextMessage.ATTACHMENT, getLocalObjectAttr("__attachment__"));
        }

        return createParams;
    }


    @Override
    public String getContent() {
        return data.getString(CONTENT);
    }

    @Override
    public Profile getSender() {
        return mapObjectReference(PROFILE, Profile.class);
    }

    /**
     * Returns null when created_at is absent.
     */
    @Override
    public Date getCreatedAt() {
        if (data.containsKey("created_at"))
            return RenteraHelper.dateFromISO8601dateString(data.getString("created_at"));
        return null;
    }

    /**
     * Messaging is asked only on the first call for each instance. Later calls return the cached
     * answer even if the conditions behind it change.
     */
    @Override
    public boolean isOutgoing(Context context) {
        if (!hasLocalAttr(LOCAL_ATTR_IS_OUTGOING)) {
            setLocalAttr(LOCAL_ATTR_IS_OUTGOING, Messaging.getInstance(context).isOutgoing(this));
        }

        return getLocalBooleanAttr(LOCAL_ATTR_IS_OUTGOING);
    }

    @Override
    public WTAttachment getAttachment() {
        return null;
    }

    @Override
    public Uri getLocalAttachmentUri() {
        return null;
    }

    public TextConversation getConversation() {
        return mapObjectReference(CONVERSATION, TextConversation.class);
    }

    public State getState() {
        return EnumHelper.valueOf(State.class, data.getString(STATE), State.sent);
    }

    /**
     * Returns the state of the first receipt whose profile id equals the given profile's id. Falls
     * back to the message state when there are no receipts or none matches. Example: receipts A
     * delivered and B read, with profile B, give read.
     */
    public State getGroupMessageState(Profile currentProfile) {
        List<TextMessageReceipt> list = getReceipts();

        if(list == null)
            return getState();

        for (TextMessageReceipt entry: list ) {
            if(entry.getProfileId() != null && entry.getProfileId().equals(currentProfile.getId())) {
                return entry.getState();
            }
        }

        return getState();
    }

    public List<TextMessageReceipt> getReceipts() {
        return mapListReference(RECEIPTS, TextMessageReceipt.class);
    }

    public boolean isNoisy() {
        return data.getBoolean(NOISY);
    }

    void removeConversation() {
        removeObjectReference(CONVERSATION);
    }

    @Override
    protected void handlePush(Context androidContext, Object scopeContext, String eventType, XDict changedAttributes) {
        boolean create = eventType.equals("create");
        if (eventType.equals("update") || create) {
            updateModel(androidContext, changedAttributes);

            Intent intent = ExternalIntentModule.getInstance(androidContext).getGlobalIntent(create?"com.rentera.client.module.app.Messaging.ACTION_MESSAGE_RECEIVED":"com.rentera.client.module.app.Messaging.ACTION_MESSAGE_UPDATED");
            intent.putExtra("message", getId());

            // post as ordered broadcast, restricted by the messaging broadcast permission
            String permisson = Messaging.getInstance(androidContext).getMessagingBroadcastPermission();
            // Ordered broadcast, so receivers run one at a time, and only those holding the
            // permission receive it.
            androidContext.sendOrderedBroadcast(intent, permisson);
        }
    }

    public void setStateError() {
        data.put(STATE, State.error.name());
    }

    public void setState(TextMessage.State state) {
        data.put(STATE, state.name());
    }

    /**
     * Changes only the in-memory receipts whose profile id equals the stored session's id.
     */
    public void setGroupMessageState(Context context, TextMessage.State state) {
        List<TextMessageReceipt> list = getReceipts();

        if(list == null)
            return;

        Session session = SessionManager.getInstance(context).getStoredSession();
        for (TextMessageReceipt entry: list ) {
            if(entry.getProfileId() != null && entry.getProfileId().equals(session.getId())) {
                entry.setState(state);
            }
        }
    }

    /**
     * Returns false with no remote call when the profile's state already equals the target.
     * Otherwise it calls the remote method named after the state with the conversation id and
     * returns true before the call completes. Receipts change only on success. An error id of -400
     * is swallowed, so the callback then gets neither ok nor error.
     */
    public boolean updateGroupMessageState(final Context context, Profile currentProfile, TextConversation conversation, final TextMessage.State state, XAsyncCallback<XDict> callback) {

        if (state == getGroupMessageState(currentProfile))
            return false;

        // A null conversation falls back to the referenced one.
        if (conversation == null)
            conversation = getConversation();

        callRemoteMethod(context, state.name(), new XDict(CONVERSATION_ID, conversation.getId()), new XAsyncCallback<XDict>(callback) {
            @Override
            public void ok(XDict result) {
                TextMessage.this.setGroupMessageState(context, state);
                super.ok(result);
            }

            @Override
            public void error(int errorId, String errorDescription) {
                if (errorId != -400)
                    super.error(errorId, errorDescription);
            }
        });
        return true;
    }

    /**
     * Works like updateGroupMessageState but on the message's own state. It returns false when
     * nothing changes, updates the state only on remote success, and swallows error -400.
     */
    public boolean updateState(final Context context, TextConversation conversation, final TextMessage.State state, XAsyncCallback<XDict> callback) {
        if (state == getState())
            return false;

        if (conversation == null)
            conversation = getConversation();

        // The conversation is marked read locally before the remote call, so this stays done even
        // if the call fails.
        if (state == State.read)
            conversation.markReadLocally(context);

        callRemoteMethod(context, state.name(), new XDict(CONVERSATION_ID, conversation.getId()), new XAsyncCallback<XDict>(callback) {
            @Override
            public void ok(XDict result) {
                TextMessage.this.setState(state);
                super.ok(result);
            }

            @Override
            public void error(int errorId, String errorDescription) {
                if (errorId != -400)
                    super.error(errorId, errorDescription);
            }
        });
        return true;
    }

    /**
     * Removes the message from the store right away, then reports ok.
     */
    @Override
    public void deleteLocalEphemeral(Context context, XAsyncVoidCallback callback) {
        ModelStore.getInstance(context).remove(this);
        if (callback != null)
            callback.ok();
    }

    /**
     * Loads the conversation's rows in ORDER_BY order. Composing messages are removed from the
     * store but are still in the list passed to the callback.
     */
    @Override
    public void loadLocal(final Context context, TextConversation conversation, XAsyncCallback<List<TextMessage>> callback) {
        String[] args = new String[] { String.valueOf(conversation.getId()) };
        ModelStore.getInstance(context).forClass(modelStorePeer).loadAll(context, conversation, TextMessage.class, CONVERSATION_ID + " = ?", args, null, null, ORDER_BY, null, new XAsyncCallback<List<TextMessage>>(callback) {
            @Override
            public void ok(List<TextMessage> result) {

                for (TextMessage message: result) {
                    // remove all local typing indications
                    if (message.getState() == State.composing) {
                        ModelStore.getInstance(context).remove(message);
                    }
                }

                callback.ok(result);
            }
        });
    }

    /**
     * Runs on the calling thread and returns whatever the store holds for the id.
     */
    public TextMessage loadLocalByIdSynchronous(Context context, String id) {
        return ModelStore.getInstance(context).retrieve(TextMessage.class, id);
    }

    /**
     * Copies the other message's data into this one through updateModel.
     */
    public void merge(TextMessage message) {
        updateModel(message.getData());
    }
}
