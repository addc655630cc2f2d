/*
 * Base model built on the inherited data dictionary. It reads id, uuid, channel, lock version and
 * ISO 8601 timestamps from that dictionary, caches the id, and maps ordinals to enum constants.
 * Subscribing joins a websocket channel through one aggregate listener per model. That listener
 * opens the socket subscription when its first listener arrives, closes it when the last one
 * leaves, and passes each incoming event to every registered listener. ModelChangeListener applies
 * only those records that are newer than the model. A model is also tied to a ModelStore peer,
 * loaded by id or created, and can be written to or rebuilt from JSON.
 */
package com.rentera.client.models;

import android.content.Context;
import android.text.TextUtils;

import com.amazonaws.services.chime.client.common.websocket.WebsocketModule;
import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.client.models.worktalkmessaging.RawXEventListener;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XEventListener;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class RenteraModel extends RenteraDAO {
    public static final String CHANNEL = "channel";
    public static final String UUID = "uuid";
    public static final String LOCK_VERSION = "lock_version";
    public static final String UPDATED_AT = "updated_at";
    public static final String ID = "id";
    public static final String CREATED_AT = "created_at";

    /**
     * Set per instance from the runtime class, so log lines name the concrete subclass. The inner
     * listener declares its own TAG, which hides this one.
     */
    protected String TAG = getClass().getName();

    /**
     * Cache of the "id" entry in data. updateModel clears it so that the next getId reads the new
     * value.
     */
    private String id;

    protected ModelStore.Peer peer;
    private AggregateJuggernautListener jugListener;
    
    public RenteraModel() {
        super();
    }
    
    public RenteraModel(XBridge.Module base) {
        super(base);
    }

    @Override
    public String getId() {
        // If data holds no id, the cache stays null and data is read again on every call.
        if (id == null)
            id = (String) data.getString(ID);
        return id;
    }

    public void setId(String value) {
        id = value;
        data.put(ID, id);
    }

    /**
     * A missing id or a negative numeric id counts as ephemeral: "-3" gives true, "42" gives
     * false, and a non-numeric id such as "a1" gives false.
     */
    public boolean isEphemeral(){
        if(getId() == null){
            return true;
        }
        try {
            long id = Long.parseLong(getId());
            return id < 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    
    public String getUUID() {
        return (String) data.getString(UUID);
    }
    
    public String getChannel() {
        String channel = (String) data.getString(CHANNEL);
        // An empty or missing channel falls back to the uuid, so in that case subscriptions use
        // the uuid as the channel name.
        if(TextUtils.isEmpty(channel)){
            channel = getUUID();
        }
        return channel;
    }
    
    public Integer getLockVersion() {
        return (Integer) data.getInt(LOCK_VERSION);
    }

    public Date getUpdatedAt() {
        return (Date) RenteraHelper.dateFromISO8601dateString(data.getString(UPDATED_AT));
    }

    public Date getCreatedAt() {
        return (Date) RenteraHelper.dateFromISO8601dateString(data.getString(CREATED_AT));
    }

    /**
     * Uses val as an ordinal index into the enum's constants; for an enum {A, B, C}, a val of 1
     * returns B.
     */
    public <T extends Enum<T>> T getEnumValue(Class<T> klass, Integer val, T def) {
        if (val == null) {
            return def;
        }
        try {
            T[] values = klass.getEnumConstants();
            return values[val];
        } catch (Exception e) {
            XLog.e(TAG, String.format("Unexpected value [%d] for %s, using default value", val, klass.getName()), e);
            return def;
        }
    }
    
    /**
     * Inner class bound to the enclosing model. Once passed to subscribe, it receives each event
     * as the aggregate listener delivers it.
     */
    public abstract class ModelChangeListener<T extends RenteraModel> extends RenteraModelChangeListener<T> implements XEventListener {
        @Override
        public void onEvent(Object obj, int event, XDict data) {
            // Locks on the enclosing model, so applying the record and calling onChange cannot
            // interleave with other code synchronized on the same model.
            synchronized (RenteraModel.this) {
                String type = data.getString("type");
                XDict changes = data.getXDict("record");
                // Only "update" events carrying a record newer than the model are applied; any
                // other type, or a null or older record, is ignored. onChange therefore always
                // sees the model already updated.
                if("update".equals(type) && modelDataInvalidatedBySubscriptionUpdate(changes)) {
                    updateModel(changes);
                    RenteraModel model = RenteraModel.this;
                    onChange((T) model);
                }
            }
        }
    }

    public void subscribe(Context ctxt, XEventListener lis) {
        // All listeners share one aggregate, created on the first call and kept for the model's
        // lifetime.
        if (jugListener == null) {
            jugListener = new AggregateJuggernautListener();
        }
        jugListener.subscribe(ctxt, lis);
    }

    /**
     * Drops every listener registered for this context. Before any subscribe, it only logs a
     * warning.
     */
    public void unsubscribe(Context ctxt) {
        if(jugListener == null) {
            XLog.w(TAG, "No subscription listeners to unsubscribe with");
        } else {
            jugListener.unsubscribe(ctxt);
        }
    }

    public void unsubscribe(Context ctxt, XEventListener lis) {
        if(jugListener == null) {
            XLog.w(TAG, "No subscription listeners to unsubscribe with");
        } else {
             jugListener.unsubscribe(ctxt, lis);
        }

    }

    /*
     * Decides whether a subscription record is newer than this model,
     * by lock version first and by update time otherwise.
     */
    public boolean modelDataInvalidatedBySubscriptionUpdate(XDict data) {
        if (data == null) {
            return false;
        }

        // Example: a model lock version of 3 against a record version of 4 returns true, while 4
        // against 4 or 5 against 4 returns false. Update times are compared only when either
        // version is missing. When the times are missing too, the record is treated as newer.
        Integer modelVer = getLockVersion();
        Integer subVer = data.getInt(LOCK_VERSION);

        if(modelVer != null && subVer != null) {
            return modelVer < subVer;
        }

        if (getUpdatedAt() != null && !TextUtils.isEmpty(data.getString(UPDATED_AT))) {
            return getUpdatedAt().getTime() < RenteraHelper.dateFromISO8601dateString(data.getString(UPDATED_AT)).getTime();
        }

        XLog.d(TAG, "Unable to judge validity of model update, missing lock versions and update times");

        //Well, we don't have lock versions, or we have missing data,
        //We're gonna give our subscribers a pass and tell them the model has been invalidated.
        return true;
    }

    @Override
    public void updateModel(Object obj) {
        // Clears the cached id before the new data arrives, so getId reads it again instead of
        // returning the old value.
        id = null;
        super.updateModel(obj);
    }

    public ModelStore.Peer findOrCreatePeer(ModelStore store) {
        if (this.peer != null) {  // we've already got a peer
            return this.peer;
        } else {
            // The peer class comes from the metadata that RenteraDAO keeps for this model class.
            Class<? extends ModelStore.Peer> klass = RenteraDAO.getInstance().forClass(getClass()).modelStorePeer;

            String id = getId();

            // A peer loaded from the store is returned as is, without calling init(this) here;
            // only a newly created peer is initialised from this model.
            if (RenteraModel.isIdValid(id)) {
                // Try loading an existing peer.
                this.peer = store.forClass(klass).doLoadById(id);

                if (this.peer != null) {
                    return this.peer;
                }
            }

            // No existing peer could be loaded, so create a default one.
            try {
                // Needs an accessible no-argument constructor, and reflection errors are rethrown
                // unchecked. In both paths the peer is stored in the field, so later calls return
                // it even if the id changes.
                this.peer = klass.newInstance();
                this.peer.init(this);
                return this.peer;
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    public void updateFrom(ModelStore.Peer peer) {
    }

    public void setPeer(ModelStore.Peer peer) {
        this.peer = peer;
    }

    /**
     * this will return null if there is no peer
     * @return The Peer, or null if the model does not have one
     */
    public ModelStore.Peer getPeer() {
        return this.peer;
    }

    /**
     * Writes the model data as JSON.
     * @param stream The OutputStream to be updated
     */
    public void writeToStream(OutputStream stream) {
        XDict.toJson(this.getData(), stream);
    }

    /**
     * Builds a model of the given class from JSON read from the stream.
     */
    public <U extends RenteraModel> U buildFromStream(InputStream stream, Class<U> klass) {
        // Reads one JSON object from the stream and builds the new model from it alone; this
        // instance's data is not used.
        XDict data = (XDict) XDict.fromJson(stream);
        U obj = RenteraDAO.<U>initWithMap(data, klass);
        return obj;
    }

    /**
     * Hilt entry point that lets this model, which is not injected, reach the singleton
     * WebsocketModule through the application context.
     */
    @EntryPoint
    @InstallIn(SingletonComponent.class)
    interface WebsocketModuleEntryPoint {
        WebsocketModule websocketModule();
    }

    private WebsocketModule getWebsocketModule(Context context) {
        // Looked up on every call rather than cached.
        return EntryPointAccessors.fromApplication(context, WebsocketModuleEntryPoint.class)
                .websocketModule();
    }

    /**
     * Groups one model's listeners by Context and acts as the single websocket listener for the
     * model's channel.
     */
    private class AggregateJuggernautListener implements RawXEventListener {
        private static final String TAG = "RenteraModel.AggregateListener";
        protected Map<Context, List<XEventListener>> jugListeners = new HashMap();

        private void subscribe(Context ctxt, XEventListener lis) {
            String channel = getChannel();
            if(TextUtils.isEmpty(channel)){
                XLog.w(TAG, String.format("Unable to subscribe to %s %s, channel is EMPTY", RenteraModel.this.getClass().getSimpleName(), RenteraModel.this.getId()));
                return;
            }
            // Checked before adding, so the socket subscription is made only when no context had
            // listeners yet; later listeners just join the map.
            boolean isNew = jugListeners.isEmpty();
            List<XEventListener> lisList = null;
            if (!jugListeners.containsKey(ctxt)) {
                lisList = new ArrayList();
                jugListeners.put(ctxt, lisList);
            } else {
                lisList = jugListeners.get(ctxt);
            }
            // A listener already registered for the same context is not added twice. The
            // RuntimeException is created only so the log shows the caller's stack trace.
            if (lisList.contains(lis)) {
                XLog.w(TAG, String.format("Context already has THIS associated listener, ignored.\nYou've tried to subscribe with the same Activity / Object / Event listener.\n%s : %s :%s", ctxt, channel, lis), new RuntimeException());
            } else {
                lisList.add(lis);
                if (isNew) {
                    _subscribe(ctxt);
                }
            }
        }

        private void unsubscribe(Context ctxt){
            String channel = getChannel();
            if(TextUtils.isEmpty(channel)){
                XLog.w(TAG, String.format("Unable to unsubscribe to %s %s, channel is EMPTY", RenteraModel.this.getClass().getSimpleName(), RenteraModel.this.getId()));
                return;
            }

            List<XEventListener> listeners = jugListeners.get(ctxt);
            if(listeners == null){
                XLog.w(TAG, String.format("Unable to locate listeners with this context, ignoring unsubscribe %s, %s", ctxt, channel), new RuntimeException());
            }
            else {
                listeners.clear();
                jugListeners.remove(ctxt);
                // The socket is unsubscribed only when no context remains. The passed context
                // serves just to reach the WebsocketModule.
                if(jugListeners.isEmpty()){
                    _unsubscribe(ctxt);
                }
            }
        }

        private void unsubscribe(Context ctxt, XEventListener lis){
            String channel = getChannel();
            if(TextUtils.isEmpty(channel)){
                XLog.w(TAG, String.format("Unable to unsubscribe to %s %s, channel is EMPTY", RenteraModel.this.getClass().getSimpleName(), RenteraModel.this.getId()));
                return;
            }

            List<XEventListener> lisList = jugListeners.get(ctxt);
            if(lisList == null){
                XLog.w(TAG, String.format("Unable to locate listener with this context, ignoring unsubscribe %s, %s, %s", ctxt, channel, lis), new RuntimeException());
            }
            else {
                // A failed removal is only logged. The emptiness check below still runs, so an
                // empty list left for the context is removed.
                if(!lisList.remove(lis)){
                    XLog.w(TAG, String.format("Context found, but unable to locate listener, ignored.\nYou've tried to unsubscribe with an unknown Activity / Object / Event listener.\n%s : %s :%s", ctxt, channel, lis), new RuntimeException());
                }
                if(lisList.isEmpty()){
                    jugListeners.remove(ctxt);
                    if(jugListeners.isEmpty()){
                        _unsubscribe(ctxt);
                    }
                }

            }

        }

        private void _subscribe(Context ctxt){
            // The parameters carry the channel as read at this moment, with this aggregate as the
            // listener.
            XDict params = new XDict(RenteraModel.CHANNEL, RenteraModel.this.getChannel(), "listener", this);
            getWebsocketModule(ctxt).subscribe(params, null);
        }

        private void _unsubscribe(Context ctxt){
            XDict params = new XDict(RenteraModel.CHANNEL, RenteraModel.this.getChannel(), "listener", this);
            getWebsocketModule(ctxt).unsubscribe(params, null);
        }

        @Override
        public void onEvent(Object obj, int event, XDict data) {
            for(List<XEventListener> lisList : jugListeners.values()){
                for(XEventListener lis : lisList){
                    // A RawXEventListener gets the full payload, and any other listener gets only
                    // its "data" dictionary. For a non-raw listener, "type" and "record" must
                    // therefore sit inside that nested dictionary.
                    lis.onEvent(obj, event, (lis instanceof RawXEventListener) ? data : data.getXDict("data"));
                }
            }
        }
    }
    
}
