/*
 * Chat room message model that keeps a library RoomMessage, extended with local send state, retry
 * token and attachment URI, behind a Helper bridge and stores it as JSON. Server messages go
 * through the copy constructor, which swaps mention placeholders for display names and marks them
 * sent. Drafts from the compose box go through createEphemeralInstance, which reads MentionSpans,
 * stages any attachment and persists a sending or composing message. Peer writes room id, state
 * and timestamps as columns so loadLocal can query by room. getCreateParams undoes the mention
 * rewrite before create sends the message.
 */
package com.rentera.client.models.worktalkmessaging;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;

import com.amazon.worktalk.messaging.models.Attachment;
import com.amazon.worktalk.messaging.models.Mention;
import com.amazon.worktalk.messaging.models.Profile;
import com.amazon.worktalk.messaging.models.RoomMessage;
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
import com.rentera.client.view.MentionSpan;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RenteraModelProperties(
        modelStorePeer = WTRoomMessage.Peer.class,
        remoteType = "wt_room_message"
) public class WTRoomMessage extends MessageModel<WTRoomMessage, WTRoom> {

    /**
     * Serializes nulls and has a Uri adapter so localAttachmentUri survives the JSON round trip;
     * buildFromStream, fromJsonStream, toJson and writeToStream all use it.
     */
    private static final Gson GSON_SERIALIZER = new GsonBuilder().serializeNulls()
            .registerTypeAdapter(Uri.class, new ModelBridge.UriSerializer()).create();
    public static final String REMOTE_ARG_PAGE = "page";
    public static final String ROOM_ID = "room_id";
    public static final String CONTENT = "content";
    // Negative (local-only) remote ids sort by magnitude first, then by creation date
    private static final String ORDER_BY = String.format(
                "case when %s like '-%%' then ABS(%s) else 0 end ASC, %s ASC",
                "_remote_id_", "_remote_id_", "_created_"
    );
    /**
     * List copy of the helper's mention wrappers, built on the first getMentions call; stays null
     * when the message has no mentions.
     */
    private List<WTRoomMessageMention> mentions;
    private Helper helper;

    /**
     * Null until the first isOutgoing call, after which the comparison result is reused.
     */
    private Boolean isOutgoing = null;

    public enum State {sending, sent, error, composing}

    @Override
    public <U extends RenteraModel> U buildFromStream(InputStream stream, Class<U> model) {
        BufferedReader buffer = new BufferedReader(new InputStreamReader(stream));
        // Stored JSON already holds display names and a state, so it is wrapped as is, with no
        // mention rewrite or state default.
        RoomMessageWithState m = GSON_SERIALIZER.fromJson(buffer, RoomMessageWithState.class);
        return (U) new WTRoomMessage(m);
    }

    public static WTRoomMessage fromJsonStream(String jsonStream) {
        RoomMessageWithState m = GSON_SERIALIZER.fromJson(jsonStream, RoomMessageWithState.class);
        return new WTRoomMessage(m);
    }

    /**
     * Leaves helper unset; the other constructors call this one and then wrap a delegate.
     */
    public WTRoomMessage(){
        super();
        data = null;
    }

    @Override
    public void createEphemeralInstance(final Application app,
                                        final WTRoom room,
                                        final Editable content,
                                        Uri uri,
                                        final boolean composing,
                                        final XAsyncCallback<WTRoomMessage> callback) {
        final String createdAt = RenteraHelper.dateToISO8601dateString(new Date());

        Session s = SessionManager.getInstance(app).getStoredSession();
        int sLength = content.length();
        // Each MentionSpan in the editable marks a mention the user inserted; its profile is cast
        // to WTRoomMessageMention below.
        MentionSpan[] spans = content.getSpans(0, sLength, MentionSpan.class);
        boolean sessionMentioned = false;
        Mention[] mentions = null;

        if (spans != null && spans.length != 0) {
            mentions = new Mention[spans.length];
            for (int i = 0; i < spans.length; ++i) {
                MentionSpan span = spans[i];

                WTRoomMessageMention mention = (WTRoomMessageMention) span.getProfile();
                if (mention == null) return;

                if (mention.equals(s)) sessionMentioned = true;

                // Start and length come from the span's current position in the edited text,
                // overwriting whatever the mention held before.
                int start = content.getSpanStart(span);
                int length = content.getSpanEnd(span) - start;

                Mention m = mention.getMention();
                m.start = start;
                m.length = length;
                mentions[i] = m;
            }

            // Later code that rewrites content by offset, such as getCreateParams walking from the
            // end, relies on this start order.
            Arrays.sort(mentions, WTRoomMessageMention.START_COMPARATOR);
        }

        Profile sender = new Profile(s.getId(), s.getDisplayName(), s.getFullName(), s.getEmail());

        // The id is null and isEdited false because the message has not been sent yet.
        RoomMessageWithState m = new RoomMessageWithState(null, room.getId(), createdAt,
                                                              content.toString(), false,
                                                              sessionMentioned, sender, mentions,
                                                          null);
        // A composing draft and a message being sent share this path; only the state differs.
        m.state = composing ? State.composing : State.sending;

        final WTRoomMessage t = new WTRoomMessage(m);

        // With an attachment, the message is persisted only after staging succeeds; a staging
        // error is passed to the callback and nothing is persisted.
        if (uri != null) {
            WTAttachment newAttachment = new WTAttachment(t.getRoomId(), t.getId(),
                                                          WTAttachment.MessageType.ROOM);
            newAttachment.stageLocalFileForUpload(app, uri, new XAsyncCallback<WTAttachment>() {
                @Override
                public void ok(WTAttachment attachment) {
                    ((RoomMessageWithState)t.helper.delegate).attachment = attachment;
                    t.setLocalAttachmentUri(attachment.getLocalUri());
                    ModelStore.getInstance(app).forClass(modelStorePeer).persist(app, t, callback);
                }

                @Override
                public void error(int category, String message) {
                    if (callback != null)
                        callback.error(category, message);
                }
            });
        }
        else ModelStore.getInstance(app).forClass(modelStorePeer).persist(app, t, callback);
    }

    @Override
    public void loadLocal(final Context app,
                     WTRoom room,
                     final XAsyncCallback<List<WTRoomMessage>> callback) {
        String[] args = {String.valueOf(room.getId())};

        // Selects this room's rows, ordering rows whose remote id is not negative first, then
        // negative ids by magnitude, then by creation date; ids 12, -1 and -3 come out as 12, -1,
        // -3.
        ModelStore.getInstance(app).forClass(modelStorePeer)
                .loadAll(app, room, WTRoomMessage.class, Peer.REMOTE_ROOM_ID + " = ?", args, null,
                         null, ORDER_BY, null, new XAsyncCallback<List<WTRoomMessage>>(callback) {
                    @Override
                    public void ok(List<WTRoomMessage> result) {
                        for (WTRoomMessage model : result) {
                            // Rows still in the composing state are removed from the store during
                            // this load.
                            if (model.getState() == State.composing) {
                                ModelStore.getInstance(app).remove(model);
                            }
                        }

                        callback.ok(result);
                    }
                });
    }

    @Override
    public <T extends RenteraDAO, U extends List<T>> Object load(Context context,
                                                               XDict params,
                                                               XAsyncCallback<U> callback) {
        // Reads the WTRoom that getRemoteQueryParams placed under "scope"; the page list arrives
        // through the callback and the return value is always null.
        WTRoom room = (WTRoom) params.get("scope");
        int page = params.getInt(REMOTE_ARG_PAGE);

        WorkTalkMessaging.getInstance(context).getRoomMessages(room, page, (XAsyncCallback)callback);
        return null;
    }

    @Override
    public XDict getRemoteQueryParams(WTRoom room, int page) {
        // The room object is carried under "scope" next to its id so load can pass the full room
        // to the messaging call.
        XDict params = new XDict(ROOM_ID, room.getId(), "scope", room);
        params.put(REMOTE_ARG_PAGE, page);
        return params;
    }

    @Override
    public void deleteLocalEphemeral(Context context, XAsyncVoidCallback callback) {
        // Removal happens before the callback, which gets ok without an error path.
        ModelStore.getInstance(context).remove(this);
        if (callback != null)
            callback.ok();
    }

    /**
     * Adds local-only fields to the library message; they are saved to and read back from the
     * stored JSON.
     */
    public class RoomMessageWithState extends RoomMessage {

        public String retryToken;
        public State state;
        public Uri localAttachmentUri;

        public RoomMessageWithState(String uuid,
                                    String roomId,
                                    String createdAt,
                                    String content,
                                    boolean isEdited,
                                    boolean mentioned,
                                    Profile sender,
                                    Mention[] mentions,
                                    Attachment attachment) {
            super(uuid, roomId, createdAt, content, isEdited, mentioned, sender, mentions,
                  attachment);
        }

        /**
         * Converts server text, where each mention spans a placeholder, into text showing display
         * names, fixing each mention's start and length to match.
         */
        public RoomMessageWithState(RoomMessage m) {
            super(m.id, m.roomId, m.created, m.content, m.isEdited, m.isMentioned, m.sender,
                  m.mentions, m.attachment);

            if(mentions != null && mentions.length > 0) {
                Arrays.sort(mentions, WTRoomMessageMention.START_COMPARATOR);

                StringBuffer contentBuffer = new StringBuffer(content);
                int offset = 0;
                // Each replacement shifts later text, so start is reduced by the running offset; a
                // 6-character placeholder at 3 replaced by "Bob" adds 3 to offset, so a mention at
                // 11 moves to 8.
                for (int i = 0; i < mentions.length; ++i) {
                    Mention mention = mentions[i];
                    mention.start -= offset;
                    contentBuffer.replace(mention.start, mention.start + mention.length,
                                          mention.member.displayName);
                    offset += mention.length - mention.member.displayName.length();
                    mention.length = mention.member.displayName.length();
                }

                content = contentBuffer.toString();
            }
        }
    }

    /**
     * For a delegate that is already in local form; no rewrite and no state default.
     */
    public WTRoomMessage(RoomMessageWithState r) {
        this();
        (helper = new Helper()).wrap(r);
    }

    public WTRoomMessage(RoomMessage m) {
        this();
        (helper = new Helper()).wrap(new RoomMessageWithState(m));

        // The copied delegate starts with no state, so every message built from a server
        // RoomMessage is marked sent.
        if (getState() == null) {
            setState(State.sent);
        }
    }

    /**
     * Declares the local table with indexed room id and state columns next to the stored JSON.
     */
    @RenteraModelProperties(
            modelPeer = WTRoomMessage.class,
            periodicallyCleanup = RenteraModelProperties.eBoolean.TRUE,
            supportsEphemeral = RenteraModelProperties.eBoolean.TRUE,
            tableName = "wtroom_message",
            persist = {
                            @Persist( index = true, name = Peer.REMOTE_ROOM_ID,
                                          type = "varchar", varcharLength = 64 ),
                            @Persist( name = Peer.REMOTE_PERSIST_ATTEMPTED_AT, type = "date" ),
                            @Persist( index = true, name = Peer.STATE, type = "varchar",
                                      varcharLength = 64)
            }
    ) public static class Peer extends ModelStore.Peer {
        public static final String REMOTE_ROOM_ID = "remote_room_id";
        public static final String REMOTE_PERSIST_ATTEMPTED_AT = "remote_persist_at";
        public static final String STATE = "state";
        public static final int STATE_LENGTH = 16;

        @Override
        public void updateFrom(RenteraModel model, File storeFile) {
            super.updateFrom(model, storeFile);

            Date created = model.getCreatedAt();
            // The creation date is stored in its own column so loadLocal can use it as the last
            // sort key.
            if (created != null) this.data.put("_created_", created);
            else XLog.e("RenteraLDAO", "model creation date is null");

            if (!model.isEphemeral()) {
                // Set only on the first save of a non-ephemeral message, so later saves keep the
                // original attempt time.
                if (!this.data.containsKey(Peer.REMOTE_PERSIST_ATTEMPTED_AT)) {
                    this.data.put(Peer.REMOTE_PERSIST_ATTEMPTED_AT, model.getCreatedAt());
                }
            }

            WTRoomMessage m = (WTRoomMessage)model;
            String id = m.getRoomId();
            // Only a valid room id is written, leaving the column unchanged otherwise.
            if (RenteraModel.isIdValid(id)) {
                this.data.put(Peer.REMOTE_ROOM_ID, id);
            }

            // Needs a non-null state; drafts get sending or composing and server messages get sent
            // before they reach here.
            this.data.put(STATE, m.getState().toString());
        }

        public String getRoomId() {
            return this.data.getString(Peer.REMOTE_ROOM_ID);
        }
    }

    @Override
    public String getId() { return helper.getId(); }

    @Override
    public void setId(String uuid) {
        helper.setId(uuid);
    }

    @Override
    public Date getUpdatedAt() {
        return helper.getUpdatedAt();
    }

    @Override
    public Date getCreatedAt() {
        return helper.getCreatedAt();
    }

    public void setCreatedAt(Date created) { helper.setCreatedAt(created); }

    public State getState() { return helper.getState(); }

    public void setState(State state) { helper.setState(state); }

    public String removeRetryToken() { return helper.removeRetryToken(); }

    public void setRetryToken(String rt) { helper.setRetryToken(rt); }

    public String getRoomId() {
        return helper.getRoomId();
    }

    @Override
    public com.rentera.client.models.Profile getSender() { return helper.getSender(); }

    @Override
    public String getContent() {
        return helper.getContent();
    }

    public boolean isSessionMentioned() {
        return helper.isSessionMentioned();
    }

    @Override
    public boolean isOutgoing(Context context) {
        if(isOutgoing == null) {
            // A message is outgoing when the stored session equals its sender.
            isOutgoing = SessionManager.getInstance(context)
                    .getStoredSession().equals(WTRoomMessage.this.getSender());
        }
        return isOutgoing;
    }

    public List<WTRoomMessageMention> getMentions() {
        // Copies the helper's cached array into a new list; changes to the list do not reach the
        // delegate.
        if (this.mentions == null) {
            WTRoomMessageMention[] m = helper.getMentions();
            if (m != null) this.mentions = new ArrayList<>(Arrays.asList(m));
        }

        return this.mentions;
    }

    @Override
    public XDict getCreateParams() {
        String content = getContent();
        List<WTRoomMessageMention> mentions = getMentions();
        // Reverses the display-name rewrite before sending; going from the last mention back keeps
        // earlier offsets valid, since each replace only moves text after it.
        if (mentions != null && mentions.size() > 0) {
            StringBuffer contentBuffer = new StringBuffer(content);
            for (int i = mentions.size()-1; i >= 0; --i) {
                // Each entry's start and length index the displayed content, so "Bob" at 3 with
                // length 3 is replaced by that mention's replacement string.
                Mention mention = mentions.get(i).getMention();
                contentBuffer.replace(mention.start, mention.start + mention.length,
                                      mention.replacement);
            }

            content = contentBuffer.toString();
        }

        return new XDict(CONTENT, content, ROOM_ID, helper.getRoomId());
    }

    @Override
    public WTAttachment getAttachment() {
        // Returns a new WTAttachment wrapper on each call, or null when there is no attachment.
        if (helper.getAttachment() != null) {
            return new WTAttachment(helper.getAttachment(), getRoomId(), getId(),
                                    WTAttachment.MessageType.ROOM);
        }
        return null;
    }

    @Override
    public Uri getLocalAttachmentUri() { return helper.getLocalAttachmentUri(); }

    public void setLocalAttachmentUri(Uri uri) { helper.setLocalAttachmentUri(uri); }

    public String getAttachmentPath() {
        Attachment attachment = helper.getAttachment();
        return attachment != null ? attachment.fileName : null;
    }

    public String getAttachmentType() {
        Attachment attachment = helper.getAttachment();
        return attachment != null ? attachment.contentType : null;
    }

    public String getPreviewText() {
        String text = getContent();
        // Preview falls back from text to an IMAGE or VIDEO label to the file name, which may
        // itself be null.
        if (!TextUtils.isEmpty(text)) return text;

        if (FileContent.isImage(getAttachmentType())) return "image".toUpperCase();
        if (FileContent.isVideo(getAttachmentType())) return "video".toUpperCase();

        return getAttachmentPath();
    }

    @Override
    public <T extends RenteraDAO> Object create(Context app, XDict params, XAsyncCallback<T> callback) {
        String id = params.getString( ROOM_ID );
        // The room is fetched from the local store by the id in params; the send result reaches
        // the callback and the return value is always null.
        WTRoom room = ModelStore.getInstance(app).retrieve(WTRoom.class, id);
        WorkTalkMessaging.getInstance(app).sendRoomMessage(room, this, (XAsyncCallback)callback);
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        return ModelBridge.equals(this, obj);
    }

    @Override
    public void merge(RenteraDAO obj) {
        // obj must be a WTRoomMessage; its helper is merged into this one.
        WTRoomMessage msg = (WTRoomMessage) obj;
        helper.merge(msg.helper);
    }

    public String toJson() {
        return GSON_SERIALIZER.toJson(helper.delegate);
    }

    /**
     * Writes the delegate, local fields included; IO errors are logged, not thrown, and closing
     * the writer also closes the given stream.
     */
    @Override
    public void writeToStream(OutputStream stream) {
        Writer writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(stream));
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

    /**
     * Typed accessors over the RoomMessageWithState delegate; the sender and mention wrappers are
     * built on first access and then reused.
     */
    public static class Helper extends ModelBridge<RoomMessageWithState> {
        private WTProfile sender;
        private WTRoomMessageMention[] mentions = null;

        public String getRoomId() { return delegate.roomId; }

        public String getContent() {
            return delegate.content;
        }

        public WTProfile getSender() {
            if (this.sender == null) this.sender = new WTProfile(delegate.sender);
            return this.sender;
        }

        public State getState() { return delegate.state; }

        public void setState(State state) { delegate.state = state; }

        public boolean isSessionMentioned() {
            return delegate.isMentioned;
        }

        public WTRoomMessageMention[] getMentions() {
            if (this.mentions == null && delegate.mentions != null) {
                this.mentions = new WTRoomMessageMention[delegate.mentions.length];
                for(int i = 0; i < delegate.mentions.length; ++i) {
                    this.mentions[i] = new WTRoomMessageMention(delegate.mentions[i]);
                }
            }

            return this.mentions;
        }

        public Attachment getAttachment() {
            return delegate.attachment;
        }

        public Uri getLocalAttachmentUri() { return delegate.localAttachmentUri; }

        public void setLocalAttachmentUri(Uri uri) {
            delegate.localAttachmentUri = uri;
        }

        /**
         * Reads and clears in one step, so a token is handed out at most once.
         */
        public String removeRetryToken() {
            String token = delegate.retryToken;
            delegate.retryToken = null;
            return token;
        }

        public void setRetryToken(String rt) { delegate.retryToken = rt; }
    }
}
