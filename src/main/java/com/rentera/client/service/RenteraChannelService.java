package com.rentera.client.service;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.idiom.XDict;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RenteraChannelService extends RenteraService {

    private static final String TAG = RenteraChannelService.class.getSimpleName();

    private List<RenteraChannelServiceListener> channelListeners = new ArrayList<RenteraChannelServiceListener>();
    private Map<String, Method> methodCache;
    
    public RenteraChannelService() {
        super();
        methodCache = new HashMap<String,Method>();
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        synchronized(channelListeners) {
            Iterator<RenteraChannelServiceListener> it = channelListeners.iterator();
            while(it.hasNext()) {
                RenteraChannelServiceListener listener = it.next();
                XLog.d(TAG, "SHUTTING DOWN: " + getClass().getName() + " UNREGISTER LISTENER " + listener);
                it.remove();
            }
        }
    }
    
    public boolean serviceChannelListeners(XDict xd) {
        boolean serviced = false;
        synchronized(channelListeners) {
            String msg = flatten(xd);
            Iterator<RenteraChannelServiceListener> it = channelListeners.iterator();
            while(it.hasNext()) {
                RenteraChannelServiceListener l = it.next();
                try {
                    l.onMessage(msg);
                    serviced = true;
                } catch(RemoteException e) {
                    // log it and keep notifying the rest
                    XLog.e(TAG, "Failed to notify listener " + l, e);
                }
            }
        }
        return serviced;
    }

    /*
     * 	Service APIs -- exposed via RenteraChannelServiceApi
     * 
     * 		These APIs are exposed via AIDL to client apps wishing
     *		to consume RenteraChannel Service messages.
     */

    @Override
    public IBinder onBind(Intent intent) {
        return api_endpoint;
    }
    
    
    private RenteraChannelServiceApi.Stub api_endpoint = new RenteraChannelServiceApi.Stub() {

        @Override
        public void unregisterListener(RenteraChannelServiceListener l) throws RemoteException {
            String l_id = l.getId();
            synchronized(channelListeners) {
                for(int i = 0; i < channelListeners.size(); i++) {
                    RenteraChannelServiceListener cl = channelListeners.get(i);
                    if(cl.getId().equals(l_id)) {
                        channelListeners.remove(i);
                        break;
                    }
                }
                XLog.d(TAG, "UNREGISTER LISTENER " + l + " NUM LISTENERS IS " + channelListeners.size());
            }
        }

        @Override
        public void registerListener(RenteraChannelServiceListener l) throws RemoteException {
            String l_id = l.getId();
            synchronized(channelListeners) {
                for(RenteraChannelServiceListener cl: channelListeners) {
                    if(cl.getId().equals(l_id)) return; 
                }
                channelListeners.add(l);
                XLog.d(TAG,"REGISTER LISTENER " + l + " NUM LISTENERS IS " + channelListeners.size());
            }
        }

        @Override
        public void callVoidMethod(String methodName, String params)
                throws RemoteException {
            Method method = lookupMethod(methodName);
            if(method != null) {
                try {
                    method.invoke(thisService, unflatten(params));
                } catch (Exception e) {
                    XLog.e(TAG, "ERROR OCCURED WHILE EXECUTING VOID METHOD " + methodName
                            + " WITH PARAMS " + unflatten(params));
                    e.printStackTrace();
                }
            }
        }

        @Override
        public String callStringMethod(String methodName, String params)
                throws RemoteException {
            Method method = lookupMethod(methodName);
            if(method != null) {
                try {
                    return (String) method.invoke(thisService, unflatten(params));
                } catch (Exception e) {
                    XLog.e(TAG, "ERROR OCCURED WHILE EXECUTING STRING METHOD " + methodName
                            + " WITH PARAMS " + XDict.decode(params));
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public String callOBJECTMethod(String methodName, String params)
                throws RemoteException {
            Method method = lookupMethod(methodName);
            if(method != null) {
                try {
                    return flatten((XDict) method.invoke(thisService, unflatten(params)));
                } catch (Exception e) {
                    XLog.e(TAG, "ERROR OCCURED WHILE EXECUTING OBJECT METHOD " + methodName
                            + " WITH PARAMS " + XDict.decode(params));
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public int callIntMethod(String methodName, String params) throws RemoteException {
            Method method = lookupMethod(methodName);
            int ret = -1;
            if(method != null) {
                try {
                    return ((Integer) method.invoke(thisService, unflatten(params))).intValue();
                } catch (Exception e) {
                    XLog.e(TAG, "ERROR OCCURED WHILE EXECUTING STRING METHOD " + methodName
                            + " WITH PARAMS " + XDict.decode(params));
                    e.printStackTrace();
                }
            }
            return ret;
        }
        
    };
    
    private static Class<?>[] callParamTypes = {XDict.class};
    
    // Service APIs
    public void shutdown(XDict value) {
        stopSelf();
    }
    
    private Method lookupMethod(String methodName) {
        try {
            Method method = methodCache.get(methodName);
            if(method == null) {
                method = RenteraHelper.lookupMethod(thisService, methodName, callParamTypes);
            }
            return method;
        } catch (Exception e) {
            XLog.e(TAG, "ERROR OCCURED WHILE LOOKING UP METHOD " + methodName);
            e.printStackTrace();
        }
        return null;
    }
}
