/*
 * Local table row for a text conversation. It adds a non-null indexed last_message_date column
 * taken from the conversation's last message. After a replace, it links the locally stored
 * messages that point to this row to the remote conversation id.
 */
package com.rentera.client.models.local;

import com.rentera.client.models.Persist;
import com.rentera.client.models.TextConversation;
import com.rentera.client.models.RenteraLDAO;
import com.rentera.client.models.RenteraModel;
import com.rentera.client.models.RenteraModelProperties;

@RenteraModelProperties(
        tableName = "LocalTextConversation",
        persist = {
                @Persist(name = "id", type = "long", index = true, addendum = "unique"),
                @Persist(name = RenteraLDAOPeer.PEER_DATA, type = "text", addendum = "not null"),
                @Persist(name = RenteraLDAOPeer.REMOTE_PERSIST_ATTEMPTED_AT, type = "date"),
                @Persist(name = LocalTextConversation.LAST_MESSAGE_DATE, type = "date", index = true, addendum = "not null"),
        }
)
public class LocalTextConversation extends RenteraLDAOPeer {
    public static final String LAST_MESSAGE_DATE = "last_message_date";

    @Override
    protected void onSetDatabase() {
        this.deleteSynchronous("remote_persist_at is null", null);
    }

    @Override
    public LocalTextConversation init(RenteraModel base) {
        super.init(base);
        // base must be a TextConversation with a last message; otherwise the cast or getCreatedAt
        // call throws, and the not-null column could not be filled.
        TextConversation conversation = (TextConversation) base;
        data.put(LAST_MESSAGE_DATE, conversation.getLastMessage().getCreatedAt());
        return this;
    }

    @Override
    public RenteraLDAO replaceSynchronous() {
        RenteraLDAO dao = super.replaceSynchronous();

        // The fresh LocalTextMessage is used only to run the bulk update; it passes this row's
        // remote id and its getId().
        LocalTextMessage msg = new LocalTextMessage();
        msg.updateAllConversationIds(this.getRemoteId(), this.getId());
        return dao;
    }

}
