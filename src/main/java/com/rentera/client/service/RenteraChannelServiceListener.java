package com.rentera.client.service;

import android.os.RemoteException;

/**
 * A client of RenteraChannelService: receives each channel message in its flattened form.
 */
public interface RenteraChannelServiceListener {
    /** Identifies the listener; one registration per id. */
    String getId() throws RemoteException;

    void onMessage(String message) throws RemoteException;
}
