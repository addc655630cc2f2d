/*
 * Gives every model class its remote create, read, update, delete and method-call operations. Each
 * public operation reads the subclass's RenteraModelProperties annotation for resource path,
 * remote type and response type. It packs these with the class simple name into an XDict and
 * dispatches it asynchronously through the XBridge module held in `module`. Responses come back
 * through BaseObjectCallback, whose ok runs doOk: it unwraps the payload under the response type,
 * maps it to model instances, merges or hides rows in ModelStore when the class is persistable,
 * and calls the caller's callback unless that caller's Activity is finishing. Static state is
 * shared by all instances: a weak application Context (setContext must run before getContext), a
 * per-class proxy cache filled by forClass, and a replaceable default instance returned by
 * getInstance.
 */
package com.rentera.client.models;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.amazonaws.services.chime.client.common.websocket.WebsocketModule;
import com.rentera.client.XLog;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.VoidCallback;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XAsyncVoidCallback;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XList;
import com.rentera.net.rest.RESTClient;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RenteraDAO.java
 * All RenteraModels inherit singleton lookup methods and REST read/write methods from this class
 * <p/>
 * Can be replaced by a Test Double implementation to feed dummy data to the app.
 */
@RenteraModelProperties(isRestful = true)
abstract public class RenteraDAO extends XBaseModel {
    /**
     * getContext dereferences this without a null check, so setContext has to be called before any
     * code reads the context.
     */
    private static WeakReference<Context> appRef;
    /**
     * One proxy per model class, created lazily by forClass on first request and never evicted
     * here, so annotation parsing happens once per class.
     */
    private static Map<Class<? extends RenteraModel>, RenteraModel> proxyCache = new HashMap<>(); // Model class to proxy instance.
    /**
     * Built when the class loads; setInstance can swap in another DAO, and reset puts back a fresh
     * stub.
     */
    private static RenteraDAO instance = createDefaultInstance();

    /**
     * This field and the next three are filled only on proxy instances built by forClass, copied
     * from that class's RenteraModelProperties annotation.
     */
    boolean modelIsDynamic;
    String modelDynamicClassKey;
    String modelDynamicClassPackage;
    RenteraModelProperties modelProperties;
    /**
     * Resolved across the annotation chain by forClass; updateModel and handleRestResponseMapping
     * read it on the class proxy to decide whether ModelStore is written.
     */
    public boolean modelIsPersistable;
    public Class<? extends ModelStore.Peer> modelStorePeer;
    /**
     * Receives every dispatchAsync call made by this instance; it stays the REST module unless the
     * one-argument constructor sets another.
     */
    protected XBridge.Module module = XBridge.Module.REST_MODULE;

    @SuppressWarnings("WeakerAccess")
    public RenteraDAO() {
    }

    public RenteraDAO(XBridge.Module m) {
        module = m;
    }

    /**
     * Keeps the application context rather than the argument itself, so passing an Activity does
     * not keep that Activity reachable.
     */
    final static public void setContext(Context context) {
        appRef = new WeakReference<>(context.getApplicationContext());
    }

    protected final static Context getContext() {
        return appRef.get();
    }

    @SuppressWarnings("WeakerAccess")
    public <T extends RenteraDAO> Object create(final Context context, XDict data, final XAsyncCallback<T> callback) {
        XDict restData = new XDict("remote_type", getClass().getAnnotation(RenteraModelProperties.class).remoteType(), "resource_path", getClass().getAnnotation(RenteraModelProperties.class).resourcePath(), "type", getClass().getSimpleName(), "data", data);
        Object scope = (data == null) ? null : data.remove("scope");
        String resultType = getClass().getAnnotation(RenteraModelProperties.class).responseType();

        return getXBridge(context).dispatchAsync(module, "create", restData, new BaseObjectCallback<>(context, callback, scope, resultType));
    }


    @SuppressWarnings("WeakerAccess")
    public Object createCollection(final Context context, XDict data, final XAsyncCallback<XList> callback) {
        XDict restData = new XDict("remote_type", getClass().getAnnotation(RenteraModelProperties.class).remoteType(), "resource_path", getClass().getAnnotation(RenteraModelProperties.class).resourcePath(), "type", getClass().getSimpleName(), "data", data);
        Object scope = (data == null) ? null : data.remove("scope");
        String resultType = getClass().getAnnotation(RenteraModelProperties.class).responseType();

        return getXBridge(context).dispatchAsync(module, "create", restData, new BaseObjectCallback<>(context, callback, scope, resultType));
    }


    /**
     * Sends this object's own data over the websocket, using obj only for its channel. On success
     * only the void callback's ok runs, after the Activity check. The callback is passed to
     * BaseCallback as an XAsyncCallback for its begin and error paths.
     */
    public void publish(final Context context, RenteraModel obj, final VoidCallback voidCallback) {
        XDict operation = new XDict("channel", obj.getChannel(), "klass", getClass().getSimpleName(), "record", getData());
        getWebsocketModule(context).publish(operation, new BaseCallback<Void, XDict>(context, (XAsyncCallback) voidCallback, null, null) {
            @Override
            public void ok(XDict arg) {
                doOk(context, voidCallback);
            }
        });
    }

    /**
     * Sends no extra data, so the request carries no scope.
     */
    public <T extends RenteraDAO> Object loadById(final Context context, String id, final XAsyncCallback<T> callback) {
        return loadById(context, id, null, callback);
    }


    @SuppressWarnings("WeakerAccess")
    public <T extends RenteraDAO> Object loadById(Context context, String id, XDict data, final XAsyncCallback<T> callback) {
        XDict restData = new XDict("resource_path", getClass().getAnnotation(RenteraModelProperties.class).resourcePath(), "type", getClass().getSimpleName(), "id", id, "data", data);

        Object scope = (data == null) ? null : data.remove("scope");
        String resultType = getClass().getAnnotation(RenteraModelProperties.class).responseType();

        return getXBridge(context).dispatchAsync(module, "read", restData, new BaseObjectCallback<>(context, callback, scope, resultType));
    }

    public <T extends RenteraDAO> Object loadSingleton(Context context, final XAsyncCallback<T> callback) {
        return loadSingleton(context, null, callback);
    }

    @SuppressWarnings("WeakerAccess")
    public <T extends RenteraDAO> Object loadSingleton(Context context, XDict data, final XAsyncCallback<T> callback) {
        XDict restData = new XDict("resource_path", getClass().getAnnotation(RenteraModelProperties.class).resourcePath(), "type", getClass().getSimpleName(), "data", data);

        Object scope = (data == null) ? null : data.remove("scope");
        String resultType = getClass().getAnnotation(RenteraModelProperties.class).responseType();

        return getXBridge(context).dispatchAsync(module, "read", restData, new BaseObjectCallback<>(context, callback, scope, resultType));
    }

    public <T extends RenteraDAO> Object load(Context context, final XAsyncCallback<? extends List<T>> callback) {
        return load(context, null, callback);
    }

    @SuppressWarnings("WeakerAccess")
    public <T extends RenteraDAO, U extends List<T>> Object load(Context context, XDict data, final XAsyncCallback<U> callback) {
        XDict restData = new XDict("remote_type", getClass().getAnnotation(RenteraModelProperties.class).remoteType(), "resource_path", getClass().getAnnotation(RenteraModelProperties.class).resourcePath(), "type", getClass().getSimpleName(), "data", data);
        Object scope = (data == null) ? null : data.remove("scope");
        String resultType = getClass().getAnnotation(RenteraModelProperties.class).responseType();
        return getXBridge(context).dispatchAsync(module, "read", restData, new BaseObjectCallback<>(context, callback, scope, resultType));
    }


    public <T extends RenteraDAO> Object update(Context context1, XDict data, final XAsyncCallback<T> callback) {
        final Context context = context1;
        // Copies this record's lock_version into data before it is packed, creating data if it was
        // null, so the request carries the version this record last held.
        data = checkLockVersion(this, data);
        XDict restData = new XDict("resource_path", getClass().getAnnotation(RenteraModelProperties.class).resourcePath(), "remote_type", getClass().getAnnotation(RenteraModelProperties.class).remoteType(), "type", getClass().getSimpleName(), "id", this.getId(), "data", data);
        Object scope = (data == null) ? null : data.remove("scope");
        String resultType = getClass().getAnnotation(RenteraModelProperties.class).responseType();

        return getXBridge(context).dispatchAsync(module, "update", restData, new BaseObjectCallback<T>(context, callback, scope, resultType) {
            @Override
            public void ok(Object arg) {
                // The server response is merged into this record first; the callback then gets a
                // fresh instance built from this record's updated data.
                updateModel(arg);
                // Hands over this record's merged data rather than arg, so the response-type
                // unwrap and the ModelStore merge act on the updated record.
                doOk(context, callback, RenteraDAO.this.data, RenteraDAO.this.getClass(), false, scope, resultType);
            }
        });

    }

    /**
     * Sends this record's whole data with no id, and skips the lock_version step used by update.
     */
    public <T extends RenteraDAO> Object updateSingleton(Context context1, final XAsyncCallback<T> callback) {
        final Context context = context1;

        XDict restData = new XDict("resource_path", getClass().getAnnotation(RenteraModelProperties.class).resourcePath(),
                "remote_type", getClass().getAnnotation(RenteraModelProperties.class).remoteType(),
                "type", getClass().getSimpleName(),
                "data", data);

        // Here "scope" is removed from this record's own data, not from a caller-supplied
        // dictionary.
        Object scope = (data == null) ? null : data.remove("scope");
        String resultType = getClass().getAnnotation(RenteraModelProperties.class).responseType();

        return getXBridge(context).dispatchAsync(module, "update", restData, new BaseObjectCallback<T>(context, callback, scope, resultType) {
            @Override
            public void ok(Object arg) {
                updateModel(arg);
                doOk(context, callback, RenteraDAO.this.data, RenteraDAO.this.getClass(), false, scope, resultType);
            }
        });
    }

    @SuppressWarnings("unused")
    // Re-reads this record and merges the response into it.
    public Object reload(Context context1, final VoidCallback voidCallback) {
        final Context context = context1;
        XDict restData = new XDict("resource_path", this.getClass().getAnnotation(RenteraModelProperties.class).resourcePath(), "type", getClass().getSimpleName(), "id", this.getId());
        String resultType = getClass().getAnnotation(RenteraModelProperties.class).responseType();

        // No scope is given and no mapping runs; the response only updates this object, after
        // which the void callback fires if the Activity check passes.
        return getXBridge(context).dispatchAsync(module, "read", restData, new BaseObjectCallback<Void>(context, (XAsyncCallback) voidCallback, null, resultType) {
            @Override
            public void ok(Object arg) {
                updateModel(arg);
                doOk(context, voidCallback);
            }
        });
    }


    /**
     * Calls with no extra data; any lock_version is still added by the overload.
     */
    public Object callRemoteMethod(Context context, String callString, XAsyncCallback<XDict> callback) {
        return callRemoteMethod(context, callString, null, callback);
    }

    @SuppressWarnings("unused")
    public Object callRemoteMethod(Context context, String callString, XDict data, XAsyncCallback<XDict> callback) {
        data = checkLockVersion(this, data);
        XDict restData = new XDict("resource_path", this.getClass().getAnnotation(RenteraModelProperties.class).resourcePath(), "remote_type", getClass().getAnnotation(RenteraModelProperties.class).remoteType(), "type", getClass().getSimpleName(), "method", callString, "id", this.getId(), "data", data);

        return getXBridge(context).dispatchAsync(module, "call_method", restData, callback);
    }

    /**
     * Same payload as callRemoteMethod, dispatched under "call_put_method" instead of
     * "call_method".
     */
    public Object callRemotePutMethod(Context context, String callString, XDict data, XAsyncCallback<XDict> callback) {
        data = checkLockVersion(this, data);
        XDict restData = new XDict("resource_path", this.getClass().getAnnotation(RenteraModelProperties.class).resourcePath(), "remote_type", getClass().getAnnotation(RenteraModelProperties.class).remoteType(), "type", getClass().getSimpleName(), "method", callString, "id", this.getId(), "data", data);

        return getXBridge(context).dispatchAsync(module, "call_put_method", restData, callback);
    }

    /**
     * The caller's dictionary is changed in place. For example, if this record holds lock_version
     * 3 and data is null, a new XDict holding lock_version 3 is returned. If the record has no
     * lock_version, data comes back unchanged, possibly null.
     */
    private XDict checkLockVersion(RenteraDAO dao, XDict data) {
        if (dao.data.containsKey("lock_version")) {
            if (data == null) {
                data = new XDict();
            }

            data.put("lock_version", dao.data.get("lock_version"));
        }

        return data;
    }

    public <T extends RenteraDAO> Object delete(Context context1, final XAsyncCallback<T> callback) {
        // Uses this record's own data as the request body, so its "scope" entry is consumed by the
        // overload.
        return delete(context1, this.data, callback);
    }

    public <T extends RenteraDAO> Object delete(Context context1, XDict data, final XAsyncCallback<T> callback) {
        final Context context = context1;
        XDict restData = new XDict("remote_type", this.getClass().getAnnotation(RenteraModelProperties.class).remoteType(),
                "resource_path", this.getClass().getAnnotation(RenteraModelProperties.class).resourcePath(),
                "type", getClass().getSimpleName(), "id", this.getId(),
                "data", data);

        Object scope = (data == null) ? null : data.remove("scope");
        String resultType = getClass().getAnnotation(RenteraModelProperties.class).responseType();

        // On success the response is merged into this record first, then mapped with deleteOp
        // true, so persistable models are hidden in ModelStore instead of merged.
        return getXBridge(context).dispatchAsync(module, "delete", restData, new BaseObjectCallback<T>(context, callback, scope, resultType) {
            @Override
            public void ok(Object arg) {
                updateModel(arg);
                doOk(context, callback, RenteraDAO.this.data, RenteraDAO.this.getClass(), true, scope, resultType);
            }
        });
    }


    /**
     * Like delete, but the request has no id and this record's own data is sent and stripped of
     * "scope".
     */
    public <T extends RenteraDAO> Object deleteSingleton(Context context1, final XAsyncCallback<T> callback) {
        final Context context = context1;

        XDict restData = new XDict("remote_type", this.getClass().getAnnotation(RenteraModelProperties.class).remoteType(),
                "resource_path", this.getClass().getAnnotation(RenteraModelProperties.class).resourcePath(),
                "type", getClass().getSimpleName(),
                "data", data);

        Object scope = (data == null) ? null : data.remove("scope");
        String resultType = getClass().getAnnotation(RenteraModelProperties.class).responseType();

        return getXBridge(context).dispatchAsync(module, "delete", restData, new BaseObjectCallback<T>(context, callback, scope, resultType) {
            @Override
            public void ok(Object arg) {
                updateModel(arg);
                doOk(context, callback, RenteraDAO.this.data, RenteraDAO.this.getClass(), true, scope, resultType);
            }
        });
    }

    /**
     * Merges the dictionary into this object, then writes it to ModelStore only if it is a
     * RenteraModel whose class proxy is persistable.
     */
    public void updateModel(Context context, XDict data) {
        updateModel(data);

        if (RenteraModel.class.isAssignableFrom(this.getClass()) && getInstance().forClass((Class<? extends RenteraModel>) this.getClass()).modelIsPersistable) {
            RenteraModel daoAsModel = RenteraModel.class.cast(this);
            ModelStore.getInstance(context).merge(daoAsModel);
        }
    }

    /**
     * Returns a list for an XList payload, a single mapped object for an XDict, and null for
     * anything else, such as a no-content marker. ModelStore is touched only for persistable model
     * classes, and the return value is mapped separately from what was stored.
     */
    protected <T extends RenteraDAO> Object handleRestResponseMapping(Context context, Object data, final Class<T> clazz, boolean deleteOp, Object scope) {
        Object result = null;

        boolean isModelClass = RenteraModel.class.isAssignableFrom(clazz);
        Class<RenteraModel> modelClass = (isModelClass) ? (Class<RenteraModel>) clazz : null;

        if (data instanceof XList) {
            XList list = (XList) data;

            // An empty list skips the store entirely but still maps to an empty result below.
            if (!list.isEmpty() && modelClass != null && getInstance().forClass(modelClass).modelIsPersistable) {
                List renteraList = mapArray(list, modelClass);
                ModelStore store = ModelStore.getInstance(context);

                if (!deleteOp) {
                    store.merge(scope, renteraList);
                } else {
                    // Builds one placeholder per non-null model. For ids "a" and "b" the clause
                    // becomes "_remote_id_ in ( ?,? )" with arguments ["a","b"], and those rows
                    // are hidden rather than removed.
                    StringBuffer inQuery = new StringBuffer();
                    List<String> inArgs = new ArrayList<>();

                    for (RenteraModel md : (List<RenteraModel>) renteraList) {
                        if (md == null)
                            continue;

                        if (inQuery.length() != 0)
                            inQuery.append(",");

                        inQuery.append("?");
                        inArgs.add(String.valueOf(md.getId()));
                    }

                    store.hide(modelClass, "_remote_id_ in ( " + inQuery.toString() + " )", inArgs.toArray(new String[0]));
                }
            }

            result = mapArray(list, clazz);
        } else if (data instanceof XDict) {
            RenteraDAO dao = mapObject((XDict) data, clazz);
            RenteraModel theModel = null;

            // This object differs from the cached proxy only when it is a real record, so the
            // store merge then receives both the fresh mapped object and the existing instance.
            if (modelClass != null && forClass(modelClass) != this) {
                theModel = (RenteraModel) this;
            }

            if (dao != null && modelClass != null && getInstance().forClass(modelClass).modelIsPersistable) {
                ModelStore store = ModelStore.getInstance(context);

                if (!deleteOp) {
                    store.merge((RenteraModel) dao, theModel);
                } else {
                    // Hides the row that matches this record's id, not the id in the response.
                    store.hide(modelClass, "_remote_id_ = ?", new String[]{theModel.getId()});
                }
            }

            result = dao;
        }

        return result;
    }

    @SuppressWarnings("unused")
    public <T extends RenteraDAO> void handleUAMessage(Context context, XDict pushData, XAsyncCallback<T> callback) {
        String id = null;

        try {
            id = pushData.getString("id");
        } catch (NumberFormatException nfe) {
            XLog.e("handlePushMessage", "Bad model id from Push for class " + this.getClass().getSimpleName() + " id:" + pushData.get("id"));
            return;
        }

        if (isIdValid(id)) {
            loadById(context, id, callback);
        } else {
            XLog.e("handlePushMessage", "Missing model id from Push for class " + this.getClass().getSimpleName() + " id:" + pushData.get("id"));
        }
    }


    public static XBridge getXBridge(Context context) {
        return XBridge.getInstance(context);
    }

    protected static void doBeginOperation(XAsyncCallback callback, Object arg) {
        callback.beginOperation(arg);
    }

    /**
     * Reports NETWORK_REQUEST_COMPLETE with the raw data before unwrapping. When resultType is
     * non-empty and data is an XDict, only the entry under that key is mapped, so resultType
     * "user" with a response of {user:{...}} maps the inner dictionary.
     */
    protected <T extends RenteraDAO> void doOk(Context context, XAsyncCallback callback, Object data, Class<T> clazz, boolean deleteOp, Object scope, String resultType) {
        callback.progressUpdate(XAsyncCallback.Progress.NETWORK_REQUEST_COMPLETE, data, scope);

        Object argument = null;
        if (data != RESTClient.NO_CONTENT && (data instanceof XDict) && !TextUtils.isEmpty(resultType)) {
            data = ((XDict) data).get(resultType);
        }

        argument = handleRestResponseMapping(context, data, clazz, deleteOp, scope);

        // Mapping and ModelStore writes have already happened at this point; a finishing Activity
        // only suppresses delivery to the callback.
        if (checkValidCallbackContext(context)) {
            // A result the callback cannot accept is reported as error code -1 and logged instead
            // of being passed to ok; a no-content response skips this check.
            if (data != RESTClient.NO_CONTENT && !callback.isResultTypeCompatible(argument)) {
                String errorMsg = String.format("Incompatible return type %s for %s. Are you using rawTypes?", argument, callback);
                int errorCode = -1;

                callback.error(errorCode, errorMsg);
                XLog.e(getTag(), errorMsg);
            } else {
                callback.ok(argument);
            }
        }
    }

    /**
     * Both error overloads forward only when the context check passes, matching the ok path.
     */
    static protected void doError(Context context, XAsyncCallback callback, int errorCode, String errorMessage) {
        if (checkValidCallbackContext(context)) {
            callback.error(errorCode, errorMessage);
        }
    }

    static protected void doError(Context context, XAsyncCallback callback, int errorCode, String errorMessage, XDict errDict) {
        if (checkValidCallbackContext(context)) {
            callback.error(errorCode, errorMessage, errDict);
        }
    }

    /**
     * These private overloads serve void callbacks and follow the same begin, ok and error rules
     * as the typed ones.
     */
    static private void doBeginOperation(XAsyncVoidCallback callback, Object arg) {
        callback.beginOperation(arg);
    }

    static private void doOk(final Context context, VoidCallback callback) {
        if (checkValidCallbackContext(context)) {
            callback.ok();
        }
    }

    static private void doError(Context context, XAsyncVoidCallback callback, int errorCode, String errorMessage) {
        if (checkValidCallbackContext(context)) {
            callback.error(errorCode, errorMessage);
        }
    }

    /**
     * Only an Activity that is finishing blocks delivery; an application context, a non-Activity
     * context or null all return true.
     */
    static protected boolean checkValidCallbackContext(Context co) {
        boolean result = true;

        if (co instanceof Activity) {
            Activity act = (Activity) co;

            if (act.isFinishing()) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Builds one proxy per model class on first use and reuses it. The class needs a no-arg
     * constructor and a RenteraModelProperties annotation; any failure becomes a RuntimeException
     * and nothing is cached, so the next call tries again.
     */
    @SuppressWarnings("unchecked")
    public <T extends RenteraModel> T forClass(Class<? extends T> clazz) {
        // Step comments: a hit returns the cached proxy, and its fields are not refreshed.
        T proxy = (T) proxyCache.get(clazz);
        if (proxy != null)
            return proxy;

        try {
            proxy = clazz.newInstance();
            proxy.modelProperties = clazz.getAnnotation(RenteraModelProperties.class);
            proxy.modelIsDynamic = proxy.modelProperties.isDynamic();
            proxy.modelDynamicClassKey = proxy.modelProperties.dynamicClassKey();
            proxy.modelDynamicClassPackage = proxy.modelProperties.dynamicClassBasePackage();
            final RenteraModel proxy_ = proxy;

            // Each annotation passed to the callback overwrites isPersistable only when it is not
            // NONE, and modelStorePeer only when it differs from the Peer base class, so the final
            // values depend on the order in which inheritAnnotations visits them.
            inheritAnnotations(clazz, new AnnotationCallback() {
                @Override
                public void onAnnotationFound(RenteraModelProperties annotation) {
                    RenteraModelProperties.eBoolean persistProp = annotation.isPersistable();
                    if (persistProp != RenteraModelProperties.eBoolean.NONE) {
                        proxy_.modelIsPersistable = (persistProp == RenteraModelProperties.eBoolean.TRUE);
                    }

                    Class<? extends ModelStore.Peer> helperClazz = annotation.modelStorePeer();
                    if (helperClazz != ModelStore.Peer.class) {
                        proxy_.modelStorePeer = helperClazz;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Can't create RenteraModel for class " + clazz + ". See logs.");
        }

        // Reached only after every step succeeds, so a failed build leaves no entry behind.
        proxyCache.put(clazz, proxy);
        return proxy;
    }

    public static RenteraDAO getInstance() {
        return instance;
    }

    /**
     * Later getInstance calls, including those in updateModel and handleRestResponseMapping that
     * look up class proxies, go to the replacement.
     */
    public static void setInstance(RenteraDAO dao) {
        instance = dao;
    }

    public static void reset() {
        instance = createDefaultInstance();
    }

    /**
     * Anonymous subclass whose getId throws, so the stub works only as a lookup object and never
     * as a record.
     */
    private static RenteraDAO createDefaultInstance() {
        return new RenteraDAO() {
            @Override
            public String getId() {
                throw new RuntimeException("Stub DAO access class. getId() call is not valid.");
            }
        };
    }

    /**
     * Merges into this object only; unlike updateModel with a Context, nothing is written to
     * ModelStore.
     */
    public void merge(XDict xdict) {
        updateModel(xdict);
    }

    public void merge(RenteraDAO dao) {
        merge(dao.getData());
    }

    /**
     * Adapts a bridge result of type U to the caller's callback of type T. Every method does
     * nothing when that callback is null, and ok routes through doOk with this DAO's class and
     * deleteOp false.
     */
    private class BaseCallback<T, U> extends XAsyncCallback<U> {
        final Context context;
        final XAsyncCallback<T> callback;
        final Object scope;
        final String responseType;

        private BaseCallback(Context context, XAsyncCallback<T> callback, Object scope, String responseType) {
            this.context = context;
            this.callback = callback;
            this.scope = scope;
            this.responseType = responseType;
        }

        public void beginOperation(Object arg) {
            if (this.callback != null)
                doBeginOperation(this.callback, arg);
        }

        public boolean cancellable() {
            return (this.callback != null) ? this.callback.cancellable() : false;
        }

        public void ok(U arg) {
            if (this.callback != null)
                doOk(this.context, this.callback, arg, RenteraDAO.this.getClass(), false, scope, responseType);
        }

        public void error(int errorCode, String errorString, XDict arg) {
            if (this.callback != null)
                doError(this.context, this.callback, errorCode, errorString, arg);
        }

        public void error(int errorCode, String errorString) {
            if (this.callback != null)
                doError(this.context, this.callback, errorCode, errorString);
        }
    }

    /**
     * Fixes the bridge result type to Object; operations that must merge before mapping override
     * ok in anonymous subclasses.
     */
    protected class BaseObjectCallback<T> extends BaseCallback<T, Object> {
        protected BaseObjectCallback(Context context, XAsyncCallback<T> callback, Object scope, String responseType) {
            super(context, callback, scope, responseType);
        }
    }

    /**
     * Hilt entry point that lets this class, which is not injected, fetch the WebsocketModule from
     * the singleton component.
     */
    @SuppressWarnings("unused")
    @EntryPoint
    @InstallIn(SingletonComponent.class)
    interface WebsocketModuleEntryPoint {
        WebsocketModule websocketModule();
    }

    /**
     * The entry point is resolved from the application on every call, so the context passed in
     * only needs to reach the application.
     */
    private WebsocketModule getWebsocketModule(Context context) {
        WebsocketModuleEntryPoint entryPoint =
                EntryPointAccessors.fromApplication(context, WebsocketModuleEntryPoint.class);
        return entryPoint.websocketModule();
    }

}
