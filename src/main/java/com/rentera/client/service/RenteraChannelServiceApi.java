package com.rentera.client.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The binder interface of RenteraChannelService: listener registration and service methods called
 * by name with flattened XDict parameters.
 */
public interface RenteraChannelServiceApi extends IInterface {
    void registerListener(RenteraChannelServiceListener listener) throws RemoteException;

    void unregisterListener(RenteraChannelServiceListener listener) throws RemoteException;

    void callVoidMethod(String methodName, String params) throws RemoteException;

    String callStringMethod(String methodName, String params) throws RemoteException;

    String callOBJECTMethod(String methodName, String params) throws RemoteException;

    int callIntMethod(String methodName, String params) throws RemoteException;

    /** The service side: returned from onBind and handed back to clients that bind in-process. */
    abstract class Stub extends Binder implements RenteraChannelServiceApi {
        private static final String DESCRIPTOR = RenteraChannelServiceApi.class.getName();

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RenteraChannelServiceApi asInterface(IBinder binder) {
            return binder == null ? null : (RenteraChannelServiceApi) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
