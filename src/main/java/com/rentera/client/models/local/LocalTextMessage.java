/*
 * Local table row for a text message, linked either to a remote conversation_id or to a
 * local_conversation_id. init copies the message through the base class, records its creation date
 * and stores one of the two links.
 */
package com.rentera.client.models.local;

import com.rentera.client.models.Persist;
import com.rentera.client.models.TextMessage;
import com.rentera.client.models.RenteraModelProperties;
import com.rentera.idiom.XDict;

@RenteraModelProperties(
        tableName = "LocalTextMessage",
        persist = {
                @Persist(name = "id", type = "long", index = true, addendum = "unique"),
                @Persist(name = RenteraLDAOPeer.PEER_DATA, type = "text", addendum = "not null"),
                @Persist(name = RenteraLDAOPeer.REMOTE_PERSIST_ATTEMPTED_AT, type = "date"),
                @Persist(name = "conversation_id", type = "long", index = true, addendum = ""),
                @Persist(name = LocalTextMessage.LOCAL_CONVERSATION_ID, type = "long", index = true, addendum = ""),
        }
)
public class LocalTextMessage extends RenteraLDAOPeer {
    public static final String LOCAL_CONVERSATION_ID = "local_conversation_id";

    @Override
    protected void onSetDatabase() {
        this.deleteSynchronous("remote_persist_at is null", null);
    }

    // remoteData must contain conversation_id or local_conversation_id; the remote key wins when
    // both are present.
    public LocalTextMessage init(TextMessage base, XDict remoteData) {
        super.init(base);
        if (!this.data.containsKey("_created_")) {
            this.data.put("_created_", base.getCreatedAt());
        }
        if (remoteData.containsKey("conversation_id")) {
            this.setConversation(remoteData.get("conversation_id").toString());
        } else {
            this.setLocalConversation(remoteData.get(LOCAL_CONVERSATION_ID).toString());
        }
        return this;
    }

    private void setConversation(String convoId) {
        this.data.put("conversation_id", convoId);
    }

    private void setLocalConversation(String localConvoId) {
        this.data.put(LOCAL_CONVERSATION_ID, localConvoId);
    }

    // Builds a template row holding only conversation_id and applies it to every row whose
    // local_conversation_id matches. For example, a remote id of "812" and a local id of "5" give
    // all messages stored against local conversation 5 the conversation_id 812.
    protected void updateAllConversationIds(String remoteId, String localId) {
        LocalTextMessage ltm = initWithMap(new XDict("conversation_id", remoteId), LocalTextMessage.class);
        ltm.updateSynchronous(LOCAL_CONVERSATION_ID + " = ?", new String[]{localId});
    }
}
