/*
 * Base for local rows that mirror a model. init stores the model's id in the "id" column, the
 * flattened model in peer_data and its creation time in remote_persist_at. The synchronous update,
 * delete and replace methods delegate unchanged, and loadByIdSynchronous passes the runtime class
 * so the load targets the subclass's table.
 */
package com.rentera.client.models.local;

import com.rentera.client.models.RenteraLDAO;
import com.rentera.client.models.RenteraModel;

import java.util.Date;

public abstract class RenteraLDAOPeer extends RenteraLDAO {
    public static final String REMOTE_ID = "id";
    public static final String REMOTE_PERSIST_ATTEMPTED_AT = "remote_persist_at";
    protected static final String PEER_DATA = "peer_data";

    public RenteraLDAOPeer init(RenteraModel base) {
        this.data.put(REMOTE_ID, base.getId());
        this.data.put(PEER_DATA, base.flatten());
        // If getCreatedAt() returns null, remote_persist_at stays null, and the subclasses'
        // onSetDatabase deletes such rows the next time a database is set.
        this.data.put(REMOTE_PERSIST_ATTEMPTED_AT, base.getCreatedAt());
        return this;
    }

    /**
     * Returns this so the call can be chained.
     */
    public RenteraLDAOPeer updateRemotePersistDate(Date updatedAt) {
        this.data.put(REMOTE_PERSIST_ATTEMPTED_AT, updatedAt);
        return this;
    }

    public String getRemoteId(){
        return this.data.getString(REMOTE_ID);
    }

    public String getPeerData() {
        return this.data.getString(PEER_DATA);
    }

    public void setPeerData(String peerData) {
        this.data.put(PEER_DATA, peerData);
    }

    @Override
    protected void updateSynchronous() {
        super.updateSynchronous();
    }

    @Override
    protected void deleteSynchronous() {
        super.deleteSynchronous();
    }

    @Override
    public RenteraLDAO replaceSynchronous(){
        return super.replaceSynchronous();
    }

    public RenteraLDAO loadByIdSynchronous(String id){
        return super.loadByIdSynchronous(getClass(), id);
    }
}
