/*
 * Local table row for a chat room, keyed by a unique indexed id and holding the peer's serialized
 * data and its remote persist time. Whenever a database is set, rows whose remote_persist_at is
 * null are deleted synchronously.
 */
package com.rentera.client.models.local;

import com.rentera.client.models.Persist;
import com.rentera.client.models.RenteraModelProperties;

@RenteraModelProperties(
        tableName = "LocalChatRoom",
        persist = {
                @Persist(name = "id", type = "long", index = true, addendum = "unique"),
                @Persist(name = RenteraLDAOPeer.PEER_DATA, type = "text", addendum="not null"),
                @Persist(name = RenteraLDAOPeer.REMOTE_PERSIST_ATTEMPTED_AT, type = "date")
        }
)
public class LocalChatRoom extends RenteraLDAOPeer {
    @Override
    protected void onSetDatabase() {
        this.deleteSynchronous("remote_persist_at is null", null);
    }
}
