package com.rentera.client.module.app;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.collection.LruCache;
import androidx.core.app.JobIntentService;

import com.rentera.client.XLog;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.models.AdHocMeeting;
import com.rentera.client.models.CalendarMeeting;
import com.rentera.client.models.ChatRoom;
import com.rentera.client.models.ChatRoomMention;
import com.rentera.client.models.ChatRoomMessage;
import com.rentera.client.models.ConferenceBridgeMeeting;
import com.rentera.client.models.GoogleCalendarMeeting;
import com.rentera.client.models.JoinableMeeting;
import com.rentera.client.models.Meeting;
import com.rentera.client.models.Persist;
import com.rentera.client.models.TextConversation;
import com.rentera.client.models.TextMessage;
import com.rentera.client.models.XBaseModel;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.models.RenteraLDAO;
import com.rentera.client.models.RenteraModel;
import com.rentera.client.models.RenteraModelProperties;
import com.rentera.client.models.migrations.SwitchToModelStore;
import com.rentera.client.models.worktalkmessaging.WTConversation;
import com.rentera.client.models.worktalkmessaging.WTConversationMessage;
import com.rentera.client.models.worktalkmessaging.WTRoom;
import com.rentera.client.models.worktalkmessaging.WTRoomMessage;
import com.rentera.client.module.app.notifications.RenteraNotificationsModule;
import com.rentera.client.module.sys.ApplicationForegroundLock;
import com.rentera.client.module.sys.CipherModule;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XAsyncVoidCallback;
import com.rentera.idiom.XDict;
import com.rentera.util.BuildSDKUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Encrypted, file backed storage of persistable models, with an in-memory cache and per item locks.
 *
 * ModelStores should be singletons.  The context used to initialize is converted to an application context.
 *
 */
public class ModelStore {

    private static final String TAG = ModelStore.class.getSimpleName();
    private static final String UPDATE_BY_KEY = "_remote_id_ = ?";

    /**
     * Model classes whose stores (directories and tables) are set up at startup.
     */
    private static final Class<? extends RenteraModel>[] PERSISTABLE_CLASSES = new Class[] {
        Meeting.class,
        AdHocMeeting.class,
        CalendarMeeting.class,
        ConferenceBridgeMeeting.class,
        GoogleCalendarMeeting.class,
        JoinableMeeting.class,
        ChatRoom.class,
        ChatRoomMessage.class,
        TextConversation.class,
        TextMessage.class,
        ChatRoomMention.class,
        WTConversation.class,
        WTConversationMessage.class,
        WTRoom.class,
        WTRoomMessage.class
    };

    private static ModelStore instance;

    /**
     * A peer callback for ModelStore only.
     */
    private interface PeerUpdateListener {
        void onUpdatePeer(Peer peerToUpdate, RenteraModel source, File cipherLocation);
    }

    /**
     * Sets the peer's ordinal to the position of the model in a merged list.
     *
     * Works with ModelStore.
     */
    private class OrdinalUpdateListener implements PeerUpdateListener{
        int ordinal = 0;

        /**
         * One listener is reused across the loop; each store call sees the index set just before
         * it.
         */
        private PeerUpdateListener updateFor(int ordinal) {
            this.ordinal = ordinal;
            return this;
        }

        @Override
        public void onUpdatePeer(Peer peerToUpdate, RenteraModel source, File cipherLocation) {
            peerToUpdate.setOrdinal(ordinal);
        }
    }

    /**
     * Application context used by the store.
     */
    private final Context context;
    private File filePath;
    private Cache modelCache;
    private Locks modelLocks;
    private final Executor workerPoolExecutor = AsyncTask.THREAD_POOL_EXECUTOR;

    /**
     * A cache of Peer proxies by Peer class. Local only.
     */
    private Map<Class<? extends Peer>, Peer> proxyCache = new HashMap<Class<? extends Peer>, Peer>();

    /**
     * The storage directory (on disk) of each Peer type.
     */
    private Map<Class<? extends Peer>, File> directoryMap = new HashMap<Class<? extends Peer>, File>();

    /**
     * Built lazily on the first call. CacheKey and Peer read the static instance directly, so it
     * must exist before either is used.
     */
    public static ModelStore getInstance(Context context) {
        if (instance == null) {
            instance = new ModelStore(context);
        }

        return instance;
    }

    /**
     * Only use allowed is in test.
     */
    public static void setInstance(ModelStore store) {
        instance = store;
    }

    /**
     * Converts the passed context to the application context.
     */
    private ModelStore(Context context) {
        // Order matters: ensureDirectories fills directoryMap, which ensureLDAO reads to choose
        // its tables, and both run before the cache can load anything.
        this.context = context.getApplicationContext();
        ensureDirectories();
        ensureLDAO();
        modelCache = new Cache(getSuggestedCacheSize(this.context));
        modelLocks = new Locks();

        MaintenanceService.schedule(this.context);
    }

    /**
     * Returns the cached Peer proxy for a Peer class, creating it and reading its model properties on first use.
     *
     * Peers are proxies of models but maintain no state other then indications of the backing store.
     *
     * @param aModel a Peer class
     * @return the proxy instance of the passed Peer class
     */
    public Peer forClass(Class<? extends Peer> aModel) {
        // Proxies are built once per peer class and shared.
        Peer cached = proxyCache.get(aModel);
        if (cached != null) {
            return cached;
        }

        final Peer proxy;
        try {
            proxy = aModel.newInstance();
            XBaseModel.inheritAnnotations(aModel, new XBaseModel.AnnotationCallback() {
                @Override
                public void onAnnotationFound(RenteraModelProperties parsedProperties) {
                    // NONE leaves the field unchanged, so an annotation elsewhere in the hierarchy
                    // can set a value that others leave unset.
                    RenteraModelProperties.eBoolean ephemeral = parsedProperties.supportsEphemeral();
                    if(ephemeral!=RenteraModelProperties.eBoolean.NONE){
                        proxy.modelSupportsEphemeral = ephemeral==RenteraModelProperties.eBoolean.TRUE;
                    }
                    RenteraModelProperties.eBoolean cleanup = parsedProperties.periodicallyCleanup();
                    if(cleanup!=RenteraModelProperties.eBoolean.NONE){
                        proxy.modelPeriodicallyCleanup = cleanup==RenteraModelProperties.eBoolean.TRUE;
                    }
                    // An empty table name and RenteraModel.class mean "not set" in the annotation.
                    String tableNmae = parsedProperties.tableName();
                    if(!tableNmae.equals("")){
                        proxy.modelPersistTableName = tableNmae;
                    }
                    Class<? extends RenteraModel> modelPeer = parsedProperties.modelPeer();
                    if(!modelPeer.equals(RenteraModel.class)){
                        proxy.modelPeer = modelPeer;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

            // Any reflection or annotation failure becomes an unchecked exception, so callers
            // never get a null proxy.
            throw new RuntimeException("Can't create Peer for class "+ aModel + ". See logs.");
        }

        proxyCache.put(aModel, proxy);

        return proxy;
    }

    /**
     * Look up the Peer associated with an RenteraModel class.
     * @param aModel The RenteraModel subclass
     * @return An instance of the Peer (if modelIsPersistable)
     */
    public Peer forRenteraModelClass(
        Class<? extends RenteraModel> aModel
    ) {
        RenteraModel instance = (RenteraModel) RenteraDAO.getInstance().forClass(aModel);
        // Null for non-persistable models; code that builds keys or takes locks must check
        // persistability first.
        if (instance.modelIsPersistable) {
            return forClass(instance.modelStorePeer);
        }

        return null;
    }

    /**
     * Resolve the store's root directory and ensure one directory per Peer table.
     */
    private final void ensureDirectories() {
        //ensure the store directory exists
        FileStore.getInstance(context).loadDirectoryMap("files-path", new FileStore.onMetadataReadCallback(){

            @Override
            public void onMetadataRead(String name, String path) {
                // filePath is set only when the metadata has a "model_store" entry.
                if("model_store".equals(name)){
                    filePath = FileStore.getInstance(context).ensureDirectoryPath(context.getFilesDir(),path);
                }
            }
        });

        //ensure directories for each model type....whether they exist or not
        for (Class anItem : PERSISTABLE_CLASSES) {
            RenteraModel item = RenteraDAO.getInstance().forClass(anItem);

            //model type -> Peer
            Peer p = forClass(item.modelStorePeer);

            //Peer.tableName -> container
            File pathForType = new File(filePath, p.modelPersistTableName);

            //skip adding this if it had already been added
            if (!this.directoryMap.containsKey(item.modelStorePeer)) {
                //inspect table name to not add it if it was already added
                if (!this.directoryMap.containsValue(pathForType)) {
                    //create if necessary
                    FileStore.getInstance(context).ensureDirectoryPath(pathForType);
                }

                // Several model classes can share one peer, so each peer is registered once. A
                // directory already claimed by another peer with the same table name is not
                // ensured again.
                this.directoryMap.put(item.modelStorePeer, pathForType);
            }
        }
    }

    /**
     * Find models that support Ephermeral storage and ensure they are associated with a table.
     */
    private final void ensureLDAO() {
        // Relies on ensureDirectories having filled directoryMap. Every peer class goes to the
        // ephemeral store, but only the tables of peers that support ephemeral storage are loaded.
        Set<Class<? extends Peer>> tmp = this.directoryMap.keySet();
        Class[] allClasses = new Class[tmp.size()];
        this.directoryMap.keySet().toArray(allClasses);

        //find names of tables to load
        Set<String> tableNames = new HashSet<String>();
        Peer temp;
        for (Class<? extends Peer> item : directoryMap.keySet()) {
            temp = forClass(item);
            if (temp.modelSupportsEphemeral) {
                tableNames.add(temp.modelPersistTableName);
            }
        }

        String[] allTables = new String[tableNames.size()];
        tableNames.toArray(allTables);

        //update migration onto stores
        SwitchToModelStore.newModels = allClasses;

        //run Ephemeral store through initial startup
        RenteraLDAO.getInstance().init(context, allClasses, allTables);
    }

    /**
     * Store a RenteraModel by its own id (the remote id).
     *
     * If another id is provided, the record with that id is updated instead.
     */
    public void store(RenteraModel ref) {
        // With the model's own id no alternate key is made, so the row is written with a replace.
        store(ref, ref.getId());
    }

    public void store(RenteraModel ref, String idToUse) {
        store(ref, idToUse, null);
    }

    /**
     * The main store method used by ModelStore.
     * Writes the model to a new encrypted file, updates its peer record and caches the model.
     *
     * @param ref RenteraModel being stored.
     * @param idToUse the id of the record to update; when valid and different from the model's id, that record is
     *                updated and the model is also cached under it
     * @param listener an optional listener for an update of the Peer (helper method used by bulk store operations)
     */
    public void store(
        RenteraModel ref,
        String idToUse,
        PeerUpdateListener listener
    ) {
        RenteraModel mProxy = (RenteraModel) RenteraDAO.getInstance().forClass(ref.getClass());
        if (!mProxy.modelIsPersistable) {
            XLog.e(TAG, "Model is not persistable");
        }

        Peer tmp = ref.findOrCreatePeer(this);
        CacheKey whichItem = CacheKey.build(ref);
        // A second key exists only when idToUse names a record other than the model's own id. In
        // that case the row with idToUse is rewritten in place and the model is cached under both
        // ids. Example: model id "b" stored with idToUse "a" updates row "a" and caches the model
        // under "a" and "b".
        CacheKey altItemKey = !TextUtils.isEmpty(idToUse) && RenteraModel.isIdValid(idToUse)
            && !idToUse.equals(ref.getId())
                ? CacheKey.forModelClass(ref.getClass(), idToUse)
                : null;

        // The model's own key is locked first and the alternate key second. Both are released in
        // reverse order in the finally block below.
        modelLocks.writeLock(whichItem);
        if (altItemKey != null) {
            modelLocks.writeLock(altItemKey);
        }

        OutputStream streamToWriteFrom = null;
        try {
            Class storePeer = mProxy.modelStorePeer;
            File pathForType = this.directoryMap.get(storePeer);

            //create a temporary file name
            String newFileName = getNextId();
            File storeFile = new File(pathForType, newFileName);

            // The model is written to a fresh random file name first, so the previous version's
            // file stays untouched until the write has finished.
            OutputStream openFile = null;
            try {
                //now store into that file
                openFile = new FileOutputStream(storeFile);
                streamToWriteFrom = CipherModule.OutputStream.getInstance(openFile);
                ref.writeToStream(streamToWriteFrom);
            } catch(Exception e) {
                XLog.w(TAG,"Unable to store the file, ", e);
                // On a failed write the method returns before the peer record or the cache are
                // touched; the locks are still released by the outer finally.
                return;
            } finally {
                try {
                    if(streamToWriteFrom != null){
                        streamToWriteFrom.close();
                    } else if(openFile != null){
                        openFile.close();
                    }
                } catch(Exception e) {
                    XLog.e(TAG, "Unable to close input stream", e);
                }
            }

            String useName;
            // A peer that already owns a file keeps its name: the new file is renamed onto it, so
            // FILE_NAME (unique in the table) does not change. Only a first store records the
            // random name.
            if(!TextUtils.isEmpty(useName = tmp.getFileName())) {
                File moveTo = new File(pathForType, useName);
                storeFile.renameTo(moveTo);
                storeFile = moveTo;
            } else {
                //update the file name
                tmp.setFileName(storeFile);
            }

            //keep the state before the update so it can be hidden on a conflict
            Peer originalState = (Peer) (tmp.clone());

            //allow the peer to some changes after a storage event for the model, called once
            if (listener != null) {
                listener.onUpdatePeer(tmp, ref, storeFile);
            }

            //update the peer's file size, last access and hidden flag
            tmp.updateFrom(ref, storeFile);

            //write the peer to db
            if (altItemKey != null) {
                // Updates the existing row whose _remote_id_ is idToUse instead of inserting one.
                // If the update clashes with another row's unique constraint, the pre-update peer
                // is hidden and the method returns without copying values back or caching.
                try {
                    //update just this one item
                    tmp.updateSynchronous(
                        UPDATE_BY_KEY,
                        new String[] { String.valueOf(idToUse) }
                    );
                } catch (SQLiteConstraintException ce) {
                    XLog.w(
                        TAG,
                        "Attempt to update record conflicts with another record.  " +
                        "Possible race condition.",
                         ce
                    );
                    originalState.hide();

                    return;
                }
            } else {
                // With no alternate id the row is written with a replace, which inserts or
                // overwrites by key.
                tmp.replaceSynchronous();
            }

            //copy the stored values of the peer back into the model
            ref.updateFrom(tmp);

            //cache the model for later reloads
            modelCache.put(whichItem, RenteraModelWrapper.forModel(ref));

            // The alias entry holds the same model instance, so changes made through either key
            // are seen through both.
            if (altItemKey != null) {
                modelCache.put(altItemKey, RenteraModelWrapper.forAlias(ref));
            }
        } finally {
            if (altItemKey != null) {
                modelLocks.writeUnlock(altItemKey);
            }

            modelLocks.writeUnlock(whichItem);
        }
    }

    /**
     * Helper to do a fetch (and safe write lock) + merge + update in one.
     * @param toBeStored a newly obtained RenteraModel
     */
    public void merge(RenteraModel toBeStored) {
        merge(toBeStored, (RenteraModel) null);
    }

    /**
     * Helper to do a merge where the identity of the stored record is taken from another model.
     *
     * @param toBeStored a newly obtained RenteraModel
     * @param validIdSource the object used to constitute the identity of the model.
     */
    public void merge(
        RenteraModel toBeStored,
        RenteraModel validIdSource
    ) {
        merge(toBeStored, validIdSource, null);
    }

    /**
     * Merge the passed model into the cached one (if any) and store the result.
     *
     * The callback is invoked prior to storage (so it can alter the peer)
     */
    public void merge(
        RenteraModel toBeStored,
        RenteraModel validIdSource,
        PeerUpdateListener listener
    ) {
        // idToUse falls back to the stored model's own id when validIdSource is null or has an
        // empty id. validIdSource then becomes toBeStored, so the lock key and the id agree.
        // Example: merge(m, null) locks m's key and stores with m.getId(), which takes the plain
        // replace path in store.
        String idToUse = validIdSource == null
            ? null
            : validIdSource.getId();
        //if ID is still null, use primary
        validIdSource = TextUtils.isEmpty(idToUse) ? toBeStored:validIdSource;
        idToUse = TextUtils.isEmpty(idToUse) ? toBeStored.getId():idToUse;

        Class proxyFor = validIdSource.getClass();
        RenteraModel proxy = (RenteraModel) RenteraDAO.getInstance().forClass(proxyFor);
        if(!proxy.modelIsPersistable) return;

        CacheKey whichItem = CacheKey.build(validIdSource);

        // store() locks the merged model's key again. ReentrantReadWriteLock lets the same thread
        // take its write lock again, so that nested call does not block.
        modelLocks.writeLock(whichItem);

        try {
            try {
                //get the current (if any) item from disk and merge into it (this will be null for adds)
                RenteraModelWrapper wrapper = modelCache.get(whichItem);

                // The cached instance is changed in place and then stored, so other holders of
                // that instance see the merged values.
                if (wrapper != null) {
                    RenteraModel existingData = wrapper.model;

                    existingData.merge(toBeStored);

                    toBeStored = existingData;
                } else {
                    XLog.w(TAG, String.format("Wrapper is null for %s[%s], local record not found.",
                        whichItem.peerRef.getClass().getSimpleName(), whichItem.modelId));
                }
            } catch(Exception e){
                XLog.e(TAG, String.format("Error merging model %s", whichItem), e);
            }

            // Runs even when the merge step threw, and then the incoming model is stored unmerged.
            // Exceptions from either step are logged and not rethrown.
            try {
                //write the model on top of the known data
                store(toBeStored, idToUse, listener);
            }catch(Exception e){
                XLog.e(TAG, String.format("Error storing model %s", whichItem), e);
            }
        } finally {
            modelLocks.writeUnlock(whichItem);
        }
    }

    /**
     * Given a list of models update the store for each one
     *
     * @param scope identifying the scope of store (this is typically the unique id of a container of models, ie:
     * a Meeting id, a ChatRoom id, etc)
     * @param modelState the payload of current models
     */
    public <T extends RenteraModel> void merge(
        Object scope,
        List<T> modelState
    ) {
        // The scope may be a model class (locks the whole table through the "0" id), a model, or
        // null (no scope lock). Any other type makes CacheKey.build throw before the try.
        CacheKey lockForScope = CacheKey.build(scope);

        //Only the scope is write locked here; each item is locked on its own while it is merged.
        if(lockForScope!=null) modelLocks.writeLock(lockForScope);
        try{
    
            //write the list of models correctly
            OrdinalUpdateListener sortListener = new OrdinalUpdateListener();
    
            // Each element's peer gets its list index as its ordinal. Null entries are skipped but
            // still use up an index, so [a, null, b] stores ordinals 0 and 2.
            for (int j = 0; j < modelState.size(); j++) {
                RenteraModel aModel = modelState.get(j);
                if (aModel != null)
                    merge(aModel, null, sortListener.updateFor(j));
            }
        }catch(Exception e){
            XLog.e(TAG, "Unable to merge list of objects", e);
        }finally{
            if(lockForScope!=null) modelLocks.writeUnlock(lockForScope);
        }
    }

    /**
     * Retrieve an item of a class by passed id.  This will get an item from cache if it exists.
     * @param model a Proxy representation of the model type that generally called into ModelStore
     * @param id a unique id of the model needed
     * @return an item if it exists
     */
    public <T extends RenteraModel> T retrieve(
        Class<T> model,
        String id
    ) {
        return retrieve(
            model,
            CacheKey.forModelClass(model, id)
        );
    }

    /**
     * Helper to do a get lookup using a cache key.
     */
    private <T extends RenteraModel> T retrieve(
        Class<T> model,
        CacheKey whichItem
    ) {
        RenteraModel metaInfo = (RenteraModel) RenteraDAO.getInstance().forClass(model);
        if(!metaInfo.modelIsPersistable) return null;

        modelLocks.readLock(whichItem);
        try {
            // get may load the model from its file on a miss.
            RenteraModelWrapper wrapper = modelCache.get(whichItem);
            if (wrapper == null) return null;

            wrapper.model.getPeer().touch();

            return model.cast(wrapper.model);
        } finally {
            modelLocks.readUnlock(whichItem);
        }
    }

    /**
     * Get the items for a list of ids.
     *
     * Note: This will return a null for items in the list which are not in cache.
     *
     * @param scope the scope to be used for read locking
     * @param model the type of the model to look up
     * @param idList a list of model ids
     * @return a list based on the id list, with null as any items already not found in cache
     */
    public <T extends RenteraModel> List<T> retrieveAll(
        Object scope,
        Class<T> model,
        List<String> idList
    ){
        List<CacheKey> queryKey = new ArrayList<CacheKey>(idList.size());

        for (String id : idList) {
            queryKey.add(CacheKey.forModelClass(model, id));
        }

        RenteraModel metaInfo = (RenteraModel) RenteraDAO.getInstance().forClass(model);
        // Returns null rather than an empty list for non-persistable types.
        if (!metaInfo.modelIsPersistable) {
            return null;
        }

        CacheKey lockForScope = CacheKey.build(scope);
        if(lockForScope!=null) modelLocks.readLock(lockForScope);
        try{
            List<T> responseSet = new ArrayList<T>(queryKey.size());
            
            for(CacheKey item:queryKey){
                RenteraModelWrapper outV = modelCache.get(item);
                
                if(outV==null) {
                    responseSet.add(null);
                    
                }else {
                    responseSet.add(model.cast(outV.model));
                }
            }
    
            Peer peerInstance = forClass((Class<? extends Peer>) metaInfo.modelStorePeer);
            peerInstance.touch(idList);
    
            return responseSet;
        }finally{
            if(lockForScope!=null) modelLocks.readUnlock(lockForScope);
        }
    }

    /**
     * Refetch the file by using the model peer.
     *
     * See cache implementation for where/when this is called.
     *
     * @param whichItem the key to fetch by
     * @return a RenteraModel instantiated from stored relics
     */
    private RenteraModel _retrieveFromFile(CacheKey whichItem) {
        String modelId = whichItem.modelId;
        // An empty id never reaches the database.
        if(TextUtils.isEmpty(modelId)) return null;
        Peer tmp = whichItem.peerRef.doLoadById(modelId);
        if(tmp==null) return null;
        return _retrieveFromFile(tmp);
    }

    /**
     * Actual fetch performs here, although the cache is normally used to leverage the public API's.
     */
    private RenteraModel _retrieveFromFile(Peer p) {
        Class<? extends Peer> mImpl = p.getClass();
        File pathForType = this.directoryMap.get(mImpl);
        String fileName = p.getFileName();

        InputStream iStream = null;
        try {
            File pathForFile = new File(pathForType, fileName);

            try {
                iStream = CipherModule.InputStream.getInstance(new FileInputStream(pathForFile));
            } catch(FileNotFoundException e) {
                // A record whose file is gone throws out of the cache lookup instead of returning
                // null.
                throw new RuntimeException("Unable to read model from store", e);
            }

            if (iStream != null) {
                //build a model of the peer's model type from the decrypted stream
                Class<? extends RenteraModel> modelType = forClass(p.getClass()).modelPeer;
                RenteraModel wrapper = RenteraDAO.getInstance().forClass(modelType);
                RenteraModel theModel = wrapper.buildFromStream(iStream, modelType);

                //now assign a Peer to the model
                theModel.setPeer(p);

                return theModel;
            }

            return null;
        } finally {
            if(iStream != null){
                try {
                    iStream.close();
                } catch(Exception e) {
                    XLog.e(TAG, "Unable to close input stream", e);
                }
            }
        }
    }

    /**
     * Hide the Peer of a cached model and set its hidden flag.
     * @param model to hide
     */
    public <T extends RenteraModel> void hide(RenteraModel model) {
        CacheKey whichItem = CacheKey.build(model);
        // get loads from disk on a miss, so null means there is no stored record.
        RenteraModelWrapper wrapper = modelCache.get(whichItem);
        if(wrapper==null) return;
        Peer forPeer = wrapper.model.getPeer();
        // hide() updates the database row; setHidden updates the cached copy so readers see the
        // flag without a reload.
        forPeer.hide();
        forPeer.setHidden(true);
    }

    /**
     * Hide a list of models matching a query.
     * @param model the model type to query the store
     * @param selection an explicit where line
     * @param selectionArgs arguments to fill the where line with (use question marks for params in the where string)
     */
    public <T extends RenteraModel> void hide(
        Class<T> model,
        String selection,
        String[] selectionArgs
    ) {
        Peer peerInstance = forRenteraModelClass(model);
        if (peerInstance != null) {
            List<String> outIds = peerInstance.doLoadAllIds(
                this.context,
                model,
                selection,
                selectionArgs,
                null,
                null,
                null,
                null,
                false
            );

            // doLoadAllIds without delete mode skips rows that are already hidden, so only visible
            // rows are hidden here.
            peerInstance.hide(outIds);

            //mark the cached copies as hidden
            for(String id:outIds) {
                CacheKey whichItem = CacheKey.forModelClass(model, id);

                RenteraModelWrapper wrapper = modelCache.get(whichItem);
                if(wrapper==null) return;

                wrapper.model.getPeer().setHidden(true);
            }
        }
    }

    /**
     * Remove all items from the model where values/query matches.
     * If used with null selection/selectionArgs, all items of that type are deleted.  Otherwise these are regarded
     * must like a query optionally used when fetching records.
     *
     * @param model The class of the model to "prune" items for
     * @param selection an explicit where clause
     * @param selectionArgs arguments to fill the where clause with
     */
    public <T extends RenteraModel> void remove(
        Class<T> model,
        String selection,
        String[] selectionArgs
    ) {
        Peer peerInstance = forRenteraModelClass(model);
        if(peerInstance != null){
            List<String> outIds = peerInstance.doLoadAllIds(
                this.context,
                model,
                selection,
                selectionArgs,
                null,
                null,
                null,
                null,
                true
            );

            for(String id:outIds) {
                remove(
                    CacheKey.forModelClass(model, id)
                );
            }
        }
    }

    public <T extends RenteraModel> void remove(
        Class<T> model,
        String remoteId
    ) {
        remove(CacheKey.forModelClass(model, remoteId));
    }

    /**
     * Remove an item from the store by CacheKey.
     * A cached item is deleted by the cache's removal callback; otherwise its peer is loaded and deleted here.
     *
     * @param whichItem a composite key for a cached RenteraModel
     */
    private <T extends RenteraModel> void remove(
        CacheKey whichItem
    ) {
        modelLocks.writeLock(whichItem);
        try{
            RenteraModelWrapper wrapper = modelCache.remove(whichItem);
            // A cached item has already been deleted from disk and database by entryRemoved.
            if(wrapper!=null) return;
    
            // May be null when no row has this id; both _remove and the check below accept that.
            Peer tmp = whichItem.peerRef.doLoadById(whichItem.modelId);
            
            _remove(tmp);
    
            if (tmp != null) {
                tmp.deleteSynchronous();
            }
        }finally{
            //true marks the lock for purging
            modelLocks.writeUnlock(whichItem, true);
        }
    }

    /**
     * Remove an item from the store directly.
     */
    public <T extends RenteraModel> void remove(RenteraModel model) {
        CacheKey whichItem = CacheKey.build(model);
        modelLocks.writeLock(whichItem);
        try{
            RenteraModelWrapper item = modelCache.remove(whichItem);
            if(item!=null) return;
    
            Peer peerOfModel = model.getPeer();
            _remove(peerOfModel);
    
            peerOfModel.deleteSynchronous();
        }finally{
            // Marks the key so maintenance can drop its lock entry once nobody holds it.
            modelLocks.writeUnlock(whichItem, true);
        }
    }

    /**
     * Delete the model's file and its peer record.
     */
    private void _remove(RenteraModel model) {
        Peer peerOfModel = model.getPeer();
        _remove(peerOfModel);
        peerOfModel.deleteSynchronous();
    }

    /**
     * Delete file reference from Peer, helper method.
     */
    private void _remove(Peer tmp) {
        // Null when no row was found.
        if(tmp==null) return;

        Class<? extends Peer> mImpl = tmp.getClass();
        File pathForType = this.directoryMap.get(mImpl);
        File pathForFile = new File(pathForType, tmp.getFileName());

        // The file is deleted only if present, so a row whose file is already gone can still be
        // deleted.
        if (pathForFile.exists()) {
            pathForFile.delete();
        }
    }

    /**
     * Order matters: alarms stop first, the cache and lock map are emptied, the ephemeral store is
     * purged, then the files go. The instance is dropped so the next getInstance recreates
     * directories and tables.
     */
    public void reset(){
        MaintenanceService.unschedule(context);
        // evictAll reports entries as evicted, so the cache does not delete files one by one;
        // deleteRecursive removes them all.
        modelCache.evictAll();
        modelLocks.clear();
        RenteraLDAO.purge();
        deleteRecursive(filePath);
        this.directoryMap.clear();
        resetInstance();
    }

    public static void resetInstance(){
        instance = null;
    }

    public static class MaintenanceService extends JobIntentService {
        /**
         * 86,400,000 ms per day times 7 = 604,800,000 ms, i.e. seven days. The product fits in an
         * int (limit 2,147,483,647) before it is widened to long.
         */
        public static final long MAJOR_MAINTENANCE_INTERVAL_MS = 86400000*7;
        public static final String PREFERENCE_MAJOR_MAINTENANCE = "model_store_last_major_maintenance";
        public static final String SQLITE_MINOR_MAINTENANCE_CMD = "VACUUM;";
        private static final String TRUNCATE_STATEMENT = Peer.LAST_ACCESSED+" < ?";
        private static final int TASK_TIMEOUT_MS        = 10*1000; //should log error if maintenance is slower than this
        private static final int JOB_ID = 10000; //reuse the same job id for the service

        /**
         * The first run falls at a random hour, minute and second of the next day, then repeats
         * daily. The same PendingIntent is reused, so cancel drops any earlier alarm before the
         * new one is set, and repeated calls never stack alarms.
         */
        public static void schedule(Context context){
            Calendar calHelper = new GregorianCalendar();
            //run at a random time tomorrow
            calHelper.add(Calendar.DATE, 1);
            calHelper.set(Calendar.HOUR_OF_DAY, (int)(Math.random()*24));
            calHelper.set(Calendar.MINUTE, (int)(Math.random()*60));
            calHelper.set(Calendar.SECOND, (int)(Math.random()*60));
            calHelper.set(Calendar.MILLISECOND, 0);
            long timeToRun = calHelper.getTimeInMillis();

            //cancel all older maintenance periodics
            PendingIntent toRun = Receiver.getPendingIntent(context, true);
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(toRun);

            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, timeToRun, AlarmManager.INTERVAL_DAY, toRun);
            XLog.i(TAG, String.format("Maintenance service set to run at %d, repeating every %d, with major service every.", timeToRun, AlarmManager.INTERVAL_DAY, MAJOR_MAINTENANCE_INTERVAL_MS));
        }

        public static void unschedule(Context context){
            XLog.i(TAG, "Maintenance service unscheduled.");

            PendingIntent toCancel = Receiver.getPendingIntent(context, false);
            if(toCancel!=null) {
                AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                toCancel.cancel(); alarmManager.cancel(toCancel);
            }
        }

        @Override
        protected void onHandleWork(Intent intent) {
            boolean majorMaintenanceDue = false;
            long mark = System.currentTimeMillis();

            try {
                // A missing or unparsable preference throws. The catch then stores the current
                // time, so the first run does only minor cleanup and a major one becomes due seven
                // days later.
                long lastMajorMaintenance = Long.valueOf(RenteraPreferences.getInstance().getPreference(this, PREFERENCE_MAJOR_MAINTENANCE));

                majorMaintenanceDue = (System.currentTimeMillis() - lastMajorMaintenance) > MAJOR_MAINTENANCE_INTERVAL_MS;
            }catch(Exception e){
                RenteraPreferences.getInstance().setPreferences(this, PREFERENCE_MAJOR_MAINTENANCE, String.valueOf(System.currentTimeMillis()));
            }

            XLog.i(TAG, "Starting to execute maintenance");
            try{
                //clean all overtime notifications
                RenteraNotificationsModule.getInstance().cancelOverTime();

                ModelStore theStore = ModelStore.getInstance(getApplicationContext());
                Set<Class<? extends Peer>> allPeers = theStore.directoryMap.keySet();

                XLog.i(TAG, "Database directory info before cleanup");
                File testDb = getApplicationContext().getDatabasePath("biba-ldao.db");
                dirInfoRecursive(testDb.getParentFile(), true);
                XLog.i(TAG, "ModelStore tables before cleanup");
                tableInfoForPeers(allPeers);

                if (majorMaintenanceDue) {
                    Peer tempPeer;

                    XLog.i(TAG, "Major cleanup scheduled");

                    // Cutoff in seconds for TRUNCATE_STATEMENT. Example: at 1,000,000,000 ms the
                    // cutoff is (1,000,000,000 - 604,800,000) / 1000 = 395,200.
                    Long oldestInSeconds = (System.currentTimeMillis() - MAJOR_MAINTENANCE_INTERVAL_MS) / 1000;

                    XLog.i(TAG, "File info before cleanup");
                    dirInfoRecursive(getApplicationContext().getFilesDir(), false);

                    //major cleanup, delete all items of cleanup tables not accessed within the interval
                    String[] timeSelect = { String.valueOf(oldestInSeconds) };
                    // Only tables whose properties set periodicallyCleanup lose rows not accessed
                    // since the cutoff. Removal goes through the store, so the cache, file and row
                    // are cleared together.
                    for (Class<? extends Peer> item : allPeers) {
                        tempPeer = theStore.forClass(item);
                        if (!tempPeer.modelPeriodicallyCleanup) {
                            XLog.i(
                                TAG,
                                String.format("Table %s is not marked for cleanup", tempPeer.modelPersistTableName)
                            );

                            continue;
                        }
                        theStore.remove(tempPeer.modelPeer, TRUNCATE_STATEMENT, timeSelect);
                    }
                    RenteraPreferences.getInstance().setPreferences(this, PREFERENCE_MAJOR_MAINTENANCE, String.valueOf(System.currentTimeMillis()));
                }

                Peer tempPeer;
                //minor cleanup, delete all soft deleted (hidden) items
                for (Class<? extends Peer> item : allPeers) {
                    tempPeer = theStore.forClass(item);
                    // remove() does not add the visibility filter, so this selection reaches
                    // hidden rows.
                    theStore.remove(tempPeer.modelPeer,
                            Peer.HIDDEN + " = 1",
                            null
                    );
                }
                // VACUUM runs after the deletions so the pages they freed are given back to the
                // file system.
                try{
                    //the database may be unavailable here
                    Peer.getInstance().helper().getDatabase().execSQL(SQLITE_MINOR_MAINTENANCE_CMD);
                }catch(NullPointerException e){
                    XLog.i(TAG, "NPE caught while trying to execute Minor Maintenance CMD");
                }
                // Drops lock entries left by the removals above, once no thread holds them.
                theStore.modelLocks.purgeLocks();

                XLog.i(TAG, "File info after cleanup");
                dirInfoRecursive(getApplicationContext().getFilesDir(), false);

                XLog.i(TAG, "Database directory info after cleanup");
                dirInfoRecursive(testDb.getParentFile(), true);

                XLog.i(TAG, "ModelStore tables after cleanup");
                tableInfoForPeers(allPeers);

                XLog.i(TAG, "Maintenance Successfully Completed");
            }finally{
                long end = System.currentTimeMillis();
                // Only logs when the run took longer than TASK_TIMEOUT_MS; the work is never cut
                // short.
                if((end-mark) > TASK_TIMEOUT_MS){
                    XLog.e(TAG, String.format("WARNING: Model Store Cleanup took too long Model Store cleanup major[%b] took %d ms", majorMaintenanceDue, (end-mark)));
                }
            }
        }

        private static void enqueueWork(Context context, Intent intent) {
            // JobIntentService expects the same job id for every enqueue to this service.
            enqueueWork(context, MaintenanceService.class, JOB_ID, intent);
        }

        /**
         * Receives the maintenance alarm and starts the maintenance service.
         */
        public static class Receiver extends BroadcastReceiver {
            public Receiver() {
            }

            /**
             * Request code 0 and the same target intent make every call refer to one
             * PendingIntent. With shouldCreate false, FLAG_NO_CREATE returns null when none
             * exists, which unschedule checks.
             */
            public static PendingIntent getPendingIntent(Context context, boolean shouldCreate){
                return PendingIntent.getBroadcast(
                    context, 0,
                    new Intent(context, Receiver.class),
                    BuildSDKUtil.buildPendingIntentFlagsUpon(shouldCreate
                        ? PendingIntent.FLAG_UPDATE_CURRENT
                        : PendingIntent.FLAG_NO_CREATE)
                );
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                // A skipped run is not retried; the next daily alarm tries again.
                if(ApplicationForegroundLock.isAnyLockHeld()){
                    XLog.i(TAG, "Maintenance service aborted, app is in foreground");
                } else {
                    Intent service = new Intent(context, MaintenanceService.class);

                    //kick off a maintenance service event
                    XLog.i(TAG, "Alarm triggered for ModelStore maintenance.");

                    MaintenanceService.enqueueWork(context, service);
                }
            }
        }
    }

    /**
     * Cache entry holding a model and the size of its stored file.
     */
    private static class RenteraModelWrapper {
        private RenteraModel model;
        private long size;

        public RenteraModelWrapper(){
            size = 0;
        }

        /**
         * size records the stored file length, which sizeOf uses.
         */
        private static RenteraModelWrapper forModel(RenteraModel model){
            RenteraModelWrapper outVal = new RenteraModelWrapper();
            outVal.model = model;
            outVal.size = model.getPeer().getFileSize();

            return outVal;
        }

        private static RenteraModelWrapper forAlias(RenteraModel model){
            RenteraModelWrapper outVal = new RenteraModelWrapper();
            outVal.model = model;

            return outVal;
        }
    }

    /**
     * An in memory cache of RenteraModels.
     * Use methods of ModelStore only.
     */
    private final class Cache extends LruCache<CacheKey, RenteraModelWrapper> {
        private Cache(int maxSize){
            super(maxSize);
        }

        /**
         * LruCache.get calls this on a miss, so a get loads from disk on demand. Returning null
         * caches nothing and makes get return null; a missing file throws out of get instead.
         */
        @Override
        protected RenteraModelWrapper create(CacheKey whichItem) {
            RenteraModel tmp = _retrieveFromFile(whichItem);
            if(tmp!=null){
                return RenteraModelWrapper.forModel(tmp);
            }

            return null;
        }

        /**
         * The cache budget is counted in bytes of the encrypted file recorded on the peer, not in
         * entries. Alias wrappers have size 0, so a model cached under a second key is not counted
         * twice.
         */
        @Override
        protected int sizeOf(CacheKey k, RenteraModelWrapper v) {
            return (int)v.size;
        }

        /**
         * Evictions (evicted is true) and replacements by put (newValue is not null) leave the
         * file and record on disk, so an evicted model can be loaded again through create.
         * evictAll in reset also arrives here with evicted true.
         */
        @Override
        protected void entryRemoved(boolean evicted, CacheKey key, RenteraModelWrapper oldValue, RenteraModelWrapper newValue) {
            //an explicit removal deletes the stored model
            if(!evicted && newValue==null){
                _remove(oldValue.model);
            }
        }
    }

    /**
     * A cache key to the internal, and thread safe table store, HashMap
     */
    private static final class CacheKey{
        private static final String TABLE_LOCK_ID = "0"; //"zero" is a valid excluded item in any store
        private Peer peerRef;
        private String modelId;

        /**
         * Reads the static instance, so a ModelStore must exist before any key is built. peerRef
         * is null for non-persistable classes.
         */
        private static CacheKey forModelClass(
            Class<? extends RenteraModel> instanceOfModel,
            String modelId
        ){
            CacheKey outVal = new CacheKey();
            outVal.peerRef = instance.forRenteraModelClass(instanceOfModel);
            outVal.modelId = modelId;

            return outVal;
        }

        /**
         * Returns null for a null scope so callers can skip scope locking; any object that is
         * neither a model class nor a model throws.
         */
        private static CacheKey build(Object scope) {
            if(scope==null) return null;

            CacheKey outVal = new CacheKey();

            if((scope instanceof Class) && RenteraModel.class.isAssignableFrom((Class)scope)){
                outVal.peerRef = instance.forRenteraModelClass((Class<? extends RenteraModel>) scope);
                //zero (which is not a valid model store id) is used to lock an entire store
                outVal.modelId = TABLE_LOCK_ID;
                return outVal;
            }

            if(!(scope instanceof RenteraModel)) throw new RuntimeException("CacheKey cannot be built for "+scope);

            RenteraModel forModel = (RenteraModel) scope;

            outVal.peerRef = instance.forRenteraModelClass(forModel.getClass());
            outVal.modelId = forModel.getId();

            return outVal;
        }

        @Override
        public String toString(){
            return String.format("CacheKey: peerRef %s, modelId %s",(peerRef!=null)?peerRef.getClass().getName():"Null peerRef", modelId);
        }

        /**
         * Keys compare by table name and id, not by peer class, so two peer classes sharing a
         * table share cache entries and locks.
         */
        @Override
        public boolean equals(Object other){
            if (this == other)
                return true;
            if (other == null)
                return false;
            if (other.getClass() != this.getClass())
                return false;

            CacheKey rVal = (CacheKey) other;

            // Requires a non-null modelId on this key and a non-null peerRef on both keys;
            // otherwise this throws NullPointerException.
            if(!modelId.equals(rVal.modelId)) return false;

            return rVal.peerRef.modelPersistTableName.equals(peerRef.modelPersistTableName);
        }

        /**
         * Hashes the same two fields equals compares, with a null counted as 0.
         */
        @Override
        public int hashCode(){
            int prime = 31;
            int result = 1;
            result = prime * result + ((peerRef==null || peerRef.modelPersistTableName==null)?0:peerRef.modelPersistTableName.hashCode());
            return result * prime + ((modelId==null)?0:modelId.hashCode());
        }
    }

    @RenteraModelProperties(persist = {
        @Persist(addendum = "not null", name = Peer.LAST_ACCESSED, type = "date"),
        @Persist(addendum = "unique not null", name = Peer.FILE_NAME, type = "varchar", varcharLength = Peer.UUID_LENGTH),
        @Persist(addendum = "not null", name = Peer.FILE_SIZE, type = "long"),
        @Persist(addendum = "not null", name = Peer.CLASS_NAME, type = "varchar", varcharLength = Peer.CLASS_NAME_LENGTH),
        @Persist(addendum = "DEFAULT 0", name = Peer.HIDDEN, type = "boolean")
    })
    public static abstract class Peer extends RenteraLDAO {
        public static final String FILE_NAME = "file_name";
        public static final String FILE_SIZE = "file_size";
        public static final String LAST_ACCESSED = "last_access";
        public static final String HIDDEN = "hidden";
        public static final String CLASS_NAME = "class_name";
        public static final String ORDINAL = "ordinal";
        private static final String ID_FILTER = "_remote_id_ IN (%s)";
        private static final String ONLY_VISIBLE = HIDDEN+" = 0";
        // The caller's selection is put in parentheses so an OR in it cannot bypass the visibility
        // filter. Example: "a = 1 OR b = 2" becomes "(a = 1 OR b = 2) AND (hidden = 0)".
        private static final String COMBINED_ONLY_VISIBLE = "(%s) AND ("+ONLY_VISIBLE+")";

        public static final int CLASS_NAME_LENGTH = 64;
        // Length of UUID.toString(): 32 hex digits plus 4 hyphens = 36, the names produced by
        // getNextId.
        public static final int UUID_LENGTH = 36;

        /**
         * The model type this Peer is supporting.
         */
        public Class<? extends RenteraModel> modelPeer;

        /**
         * The name of the underlying table.
         */
        public String modelPersistTableName;

        /**
         * A flag indicating whether the implementation supports ephemeral storage.
         */
        public boolean modelSupportsEphemeral;

        /**
         * A flag indicating whether the implementation supports periodic calls to Maintenance.
         */
        public boolean modelPeriodicallyCleanup;

        //reused peer for hide updates
        private Peer hideHelper;

        /**
         * Initialize the persistence of a model with its class name and id.
         * @param originalItem a fully specified (i.e., the class already being provided) base object to model a peer
         *                     for
         */
        public void init(RenteraModel originalItem) {
            // The record always starts over with just the model's class name; earlier data on this
            // peer is replaced.
            data = new XDict(
                    CLASS_NAME, originalItem.getClass().getName()
            );

            String idToUse = originalItem.getId();
            //an item without a valid id (a missing one reads as "") gets a local id if its table supports it
            if(TextUtils.isEmpty(idToUse) || !RenteraModel.isIdValid(idToUse)) {
                Peer peerInstance = ModelStore.instance.forClass(this.getClass());
                if (peerInstance.modelSupportsEphemeral) {
                    //database internal unique id is the local only remote_id
                    idToUse = RenteraLDAO.getInstance().nextLocalId(peerInstance.modelPersistTableName);
                    // The local id is also written back into the model, so the caller sees the id
                    // it was stored under.
                    originalItem.setId(idToUse);
                }
            }

            // Without a valid id the record has no _remote_id_ value.
            if(RenteraModel.isIdValid(idToUse)){
                data.put(
                    "_remote_id_",
                    idToUse
                );
            }

            super.init();
        }

        /**
         * Update the Peer with properties from other sources, called on replacement or update of models.
         *
         * @param model the currently stored model update mutating this Peer
         * @param storeFile the encrypted file of the model
         */
        public void updateFrom(RenteraModel model, File storeFile) {
            // Storing a model again always clears its hidden flag.
            setFileSize(storeFile);
            setLastAccessedDate();
            setHidden(false);

            Peer peerInstance = ModelStore.instance.forClass(this.getClass());
            // Tables with ephemeral storage are keyed by the model's current id on every store.
            if(peerInstance.modelSupportsEphemeral) {
                //key the record by the model's id
                data.put(
                    "_remote_id_",
                    model.getId()
                );
            }
        }

        /**
         * @return The name of the file holding this item in the store.
         */
        public String getFileName() {
            return data.getString(Peer.FILE_NAME);
        }

        /**
         * @return The size in bytes of the stored file.
         */
        public long getFileSize() {
            return data.getLong(Peer.FILE_SIZE);
        }

        public Date getLastAccessed(){
            return (Date) data.get(Peer.LAST_ACCESSED);
        }

        public void setFileName(File cipherLocation) {
            data.put(Peer.FILE_NAME, cipherLocation.getName());
        }

        public void setFileSize(File cipherLocation) {
            data.put(Peer.FILE_SIZE, cipherLocation.length());
        }

        public void setLastAccessedDate() {
            data.put(Peer.LAST_ACCESSED, new Date());
        }

        public void setHidden(boolean hidden) {
            data.put(Peer.HIDDEN, hidden);
        }

        public boolean getHidden() {
            return data.getBoolean(Peer.HIDDEN);
        }

        public void setOrdinal(int value) {
            data.put(Peer.ORDINAL, value);
        }

        public int getOrdinal() {
            return data.getInt(Peer.ORDINAL);
        }

        @Override
        protected RenteraLDAO replaceSynchronous() {
            return super.replaceSynchronous();
        }

        @Override
        protected void deleteSynchronous() {
            super.deleteSynchronous();
        }

        @Override
        protected void updateSynchronous(String selection, String[] selectionArgs) {
            super.updateSynchronous(selection, selectionArgs);
        }

        public void touch() {
            //no-op
        }

        public void touch(List<String> values) {
            //no-op
        }

        /**
         * Mark this single record hidden in the store.
         */
        public void hide() {
            // The helper captures this peer's id on first use and is reused afterwards, so later
            // calls update that same id.
            if (hideHelper == null) {
                hideHelper = RenteraDAO.initWithMap(
                    new XDict(
                        "_remote_id_", getId(),
                        HIDDEN, true
                    ),
                    this.getClass()
                );
            }

            hideHelper.updateSynchronous();
        }

        /**
         * Hide all results matchin the in clause.  The update is executed on id base list, not accessing the store
         * for each item.
         */
        public void hide(List<String> inClause) {
            // Nothing to update for an empty list.
            if(inClause.isEmpty()) return;

            if (hideHelper == null) {
                hideHelper = RenteraDAO.initWithMap(
                        new XDict(
                            HIDDEN, true
                        ),
                        this.getClass()
                );
            }

            //escape each id for the IN clause
            ArrayList<String> inCondition = new ArrayList<String>(inClause.size());

            for(int j=0; j<inClause.size(); j++){
                inCondition.add(j,escapeString(inClause.get(j)));
            }

            // Ids are escaped and written into the IN clause itself, so no selection arguments are
            // passed.
            hideHelper.updateSynchronous(String.format(ID_FILTER
                , TextUtils.join(",", inCondition)), null);
        }

        public <T extends RenteraModel> void persist(
            final Context c,
            XDict withData,
            final Class<T> aStorageType,
            XAsyncCallback<T> callback
        ) { persist(c, RenteraDAO.mapObject(withData, aStorageType), callback); }

        public <T extends RenteraModel> void persist(
            final Context c,
            final T toStore,
            XAsyncCallback<T> callback
        ){
            new Operation<T>(callback) {
                @Override
                public T execute() {
                    ModelStore.getInstance(c).store(toStore);
                    return toStore;
                }
            }.executeAsync();
        }

        public <T extends RenteraModel> void loadAll(
            final Context c,
            final Object scope,
            final Class<T> aStorageType,
            final String selection,
            final String[] selectionArgs,
            final String groupBy,
            final String having,
            final String orderBy,
            final String limit,
            XAsyncCallback<List<T>> callback
        ) {
            new Operation<List<T>>(callback) {
                @Override
                public List<T> execute() {
                    return doLoadAll(
                        c,
                        scope,
                        aStorageType,
                        selection,
                        selectionArgs,
                        groupBy,
                        having,
                        orderBy,
                        limit
                    );
                }
            }.executeAsync();
        }

        public <T extends RenteraModel> void delete(
            final Context c,
            final XAsyncVoidCallback callback
        ){
            new Operation<T>(new XAsyncCallback<T> (){
                @Override
                public void ok(T result) {
                    if(callback!=null) callback.ok();
                }
                @Override
                public void error(int code, String message, XDict details) {
                    if(callback!=null) callback.error(code, message);
                }
                @Override
                public void error(int code, String message) {
                    if(callback!=null) callback.error(code, message);
                }
                @Override
                public void beginOperation(Object result) {
                    if(callback!=null) callback.beginOperation(result);
                }
            }) {
                @Override
                public T execute() {
                    ModelStore.getInstance(c).remove(ModelStore.getInstance(c).forClass(Peer.this.getClass()).modelPeer, Peer.this.getId());
                    return null;
                }
            }.executeAsync();
        }

        public <T extends RenteraModel> List<String> doLoadAllIds(
                Context context,
                Class<T> aModelType,
                String selection,
                String[] selectionArgs,
                String groupBy,
                String having,
                String orderBy,
                String limit,
                boolean deleteMode
        ){
            // Delete mode uses the selection as given, so hidden rows are included and a null
            // selection matches every row. Otherwise only visible rows are returned.
            return this.<T>doLoadAllValue(
                    context,
                    aModelType,
                    "_remote_id_",
                    (deleteMode)
                        ? selection
                        : (TextUtils.isEmpty(selection)? ONLY_VISIBLE : String.format(COMBINED_ONLY_VISIBLE,selection)),
                    selectionArgs,
                    groupBy,
                    having,
                    orderBy,
                    limit);
        }

        private <T extends RenteraModel> List<String> doLoadAllValue(
            Context context,
            Class<T> aModelType,
            String mRemoteId,
            String selection,
            String[] selectionArgs,
            String groupBy,
            String having,
            String orderBy,
            String limit
        ) {
            RenteraModel metaInfo = RenteraDAO.getInstance().forClass(aModelType);

            return getInstance().helper().doLoadValues(
                metaInfo.modelStorePeer,
                String.class,
                mRemoteId,
                selection,
                selectionArgs,
                orderBy,
                limit
            );
        }

        /**
         * Load method available by ModelStore.  This is just the default impl of model store operation on load.
         */
        public <T extends RenteraModel> List<T> doLoadAll(
            Context c,
            Object scope,
            Class<T> aStorageType,
            String selection,
            String[] selectionArgs,
            String groupBy,
            String having,
            String orderBy,
            String limit
        ) {
            List<String> items  = doLoadAllIds(c, aStorageType, selection, selectionArgs, null, null, orderBy, limit, false);

            return ModelStore.getInstance(c).retrieveAll(scope, aStorageType, items);
        }

        public <T extends Peer> T doLoadById(String mRemoteId) {
            return doLoadBy("_remote_id_", mRemoteId);
        }

        /**
         * Load the peer whose column matches the value, or null if there is none.
         */
        private <T extends Peer> T doLoadBy(String clause, String value) {
            Cursor cursor = null;

            try {
                // Returns null when the local store is not available, the same as when no row
                // matches.
                if(!Peer.checkInstance()) return null;

                cursor = Peer.getInstance().helper().getDatabase().query(
                        this.modelPersistTableName,
                        null,
                        clause + " = ?",
                        new String[]{value},
                        null,
                        null,
                        null
                );
    
                // Only the first matching row is used.
                if (cursor.moveToFirst()) {
                    return (T) Peer.getInstance().helper().fillModel(this.getClass(), cursor);
                }
            }finally{
                if(cursor!=null) cursor.close();
            }

            return null;
        }

        protected abstract static class Operation<T> extends XAsyncCallback<T> {

            public Operation(XAsyncCallback<T> callback) {
                super(callback);
            }

            protected void executeAsync() {
                beginOperation(null);
                // beginOperation runs on the calling thread and execute on the AsyncTask pool. If
                // the local store is not available, the task returns before execute and neither ok
                // nor error is called.
                ModelStore.instance.workerPoolExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        //exit if the local store is not available
                        if(!Peer.checkInstance()) return;

                        Object result;
                        try{
                            result  = execute();
                        }catch (Exception e) {
                            XLog.e("RenteraLDAO", "Error executing task", e);
                            error(0, e.getMessage());
                            return;
                        }

                        ok((T) result);
                    }
                });
            }

            public abstract T execute();
        }
    }

    /**
     * Per-item read/write locks keyed by CacheKey, so keys with the same table name and id share
     * one lock. Every lock and unlock call holds the shared side of accessLock while it looks up
     * and acquires the item lock, so those calls run alongside one another. purgeLocks takes the
     * exclusive side, so no item lock can be looked up or acquired while entries are being
     * dropped.
     */
    private class Locks extends HashMap<CacheKey, ReentrantReadWriteLock>{
        private static final long serialVersionUID = -358292056065056216L;

        private ReentrantReadWriteLock accessLock = new ReentrantReadWriteLock();
        private ReentrantReadWriteLock.ReadLock accessReadLock = accessLock.readLock();
        private ReentrantReadWriteLock.WriteLock accessWriteLock = accessLock.writeLock();
        private HashSet<CacheKey> purgeSet = new HashSet<CacheKey>();

        /**
         * Drops lock entries marked by writeUnlock(key, true). The sweep stops at the first marked
         * lock that is still write locked or read held, leaving it and any later keys in purgeSet
         * for the next run. HashSet gives no order, so which keys survive a partial sweep is not
         * fixed.
         */
        private void purgeLocks() {
            accessWriteLock.lock();
            try {
                //using the proper locks any object in here ready for purge is not in use, but doesn't dictate that
                //a lock is acquired....we are not racing on the get/remove of for the lock here, there will always be
                //one to work on
                Iterator<CacheKey> iterator = purgeSet.iterator();
                ReentrantReadWriteLock tmp;

                while (iterator.hasNext()) {
                    CacheKey item = iterator.next();
                    tmp = this.get(item);
                    //if we hit any lock to aqcuire, return
                    if (tmp.isWriteLocked() || tmp.getReadLockCount()>0) return;
                    //else can be purged
                    this.remove(item);
                    iterator.remove();
                }
            } finally {
                accessWriteLock.unlock();
            }
        }

        /**
         * Synchronized because the backing HashMap and purgeSet are not thread safe, and the
         * shared accessLock lets several threads reach here at once. A missing entry is created
         * here, so an unlock must always pair with an earlier lock on an equal key; unlocking a
         * freshly created lock throws IllegalMonitorStateException.
         */
        private synchronized ReentrantReadWriteLock getLock(CacheKey whichItem, boolean deletion) {
            ReentrantReadWriteLock lockToUse = this.get(whichItem);

            if (lockToUse == null) {
                lockToUse = new ReentrantReadWriteLock();
                this.put(whichItem, lockToUse);
            }

            if(deletion){
                purgeSet.add(whichItem);
            }

            return lockToUse;
        }

        private void readLock(CacheKey whichItem){
            accessReadLock.lock();

            try {
                ReentrantReadWriteLock itemLock = getLock(whichItem, false);
                itemLock.readLock().lock();
            } finally {
                accessReadLock.unlock();
            }
        }

        private void readUnlock(CacheKey whichItem){
            accessReadLock.lock();

            try {
                ReentrantReadWriteLock itemLock = getLock(whichItem, false);
                itemLock.readLock().unlock();
            } finally {
                accessReadLock.unlock();
            }
        }

        private void writeLock(CacheKey whichItem){
            accessReadLock.lock();
            try {
                ReentrantReadWriteLock itemLock = getLock(whichItem, false);
                itemLock.writeLock().lock();
            } finally {
                accessReadLock.unlock();
            }
        }

        private void writeUnlock(CacheKey whichItem){
            accessReadLock.lock();
            try {
                ReentrantReadWriteLock itemLock = getLock(whichItem, false);
                itemLock.writeLock().unlock();
            } finally {
                accessReadLock.unlock();
            }
        }

        /**
         * Passing true queues the key for purgeLocks, so the lock map does not keep one entry per
         * deleted item after removals.
         */
        private void writeUnlock(CacheKey whichItem, boolean deleted){
            accessReadLock.lock();
            try {
                ReentrantReadWriteLock itemLock = getLock(whichItem, deleted);
                itemLock.writeLock().unlock();
            } finally {
                accessReadLock.unlock();
            }
        }
    }

    private static final void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            // Children are deleted first because File.delete does not remove a non-empty
            // directory.
            if (fileOrDirectory.isDirectory()){
                for (File subItem : fileOrDirectory.listFiles()){
                    deleteRecursive(subItem);
                }
            }

            fileOrDirectory.delete();
        }
    }

    /**
     * inspect directory recursive, logging statistics
     * @param passThrough should non-leaf files be logged
     */
    private static final FileInfo dirInfoRecursive(File root, boolean passThrough) {
        FileInfo rVal;

        // Directories are always logged with their totals; files only when passThrough is true. A
        // missing path yields zero counts.
        if (root.exists()) {
            if (root.isDirectory()){
                rVal = new FileInfo(root.getAbsolutePath());

                for (File subItem : root.listFiles()){
                    rVal.add(dirInfoRecursive(subItem, passThrough));
                }
                XLog.i(TAG, rVal.toString());
            } else {
                rVal = new FileInfo(root.getAbsolutePath(), 1, root.length(), root.lastModified());
                if (passThrough) XLog.i(TAG, rVal.toString());
            }
        } else {
            rVal = new FileInfo(root.getAbsolutePath());
        }

        return rVal;
    }

    /**
     * emit info on each table in the database for the given tables
     */
    private static final void tableInfoForPeers(Set<Class<? extends Peer>> peers){
        Peer tmp;
        for(Class<? extends Peer> item:peers){
            tmp = instance.forClass(item);
            // Only tables that support ephemeral storage are reported.
            if (tmp.modelSupportsEphemeral) {
                TableInfo statItem = new TableInfo(tmp.modelPersistTableName);
                statItem.evaluate();
                XLog.d(TAG, statItem.toString());
            }
        }
    }

    private static final class TableInfo{
        /**
         * %%s survives this first format as %s, so the table name can be filled in later. Example:
         * STATS becomes "SELECT count(*), SUM(file_size), MIN(last_access) FROM %s", and evaluate
         * formats in the name.
         */
        private static final String STATS = String.format("SELECT count(*), SUM(%s), MIN(%s) FROM %%s", Peer.FILE_SIZE, Peer.LAST_ACCESSED);
        private static final String HIDDEN_STATS = STATS+String.format(" WHERE %s = 1", Peer.HIDDEN);

        String name;
        Map<String, String> stats;
        Map<String, String> hiddenStats;

        private TableInfo(String of){
            name = of;
        }

        private void evaluate(){
            stats = RenteraLDAO.getInstance().tableStats(name, String.format(STATS, name), null);
            hiddenStats = RenteraLDAO.getInstance().tableStats(name, String.format(HIDDEN_STATS, name), null);
        }

        @Override
        public String toString(){
            StringBuffer tmpBuff = new StringBuffer(String.format("Table name: %s reports:\n", name));
            tmpBuff.append("  STATS\n");
            for(Map.Entry<String, String> entry:stats.entrySet()){
                tmpBuff.append("    "); tmpBuff.append(entry.getKey());tmpBuff.append(" : ");
                tmpBuff.append(entry.getValue()); tmpBuff.append('\n');
            }
            tmpBuff.append("  HIDDEN STATS\n");
            for(Map.Entry<String, String> entry:hiddenStats.entrySet()){
                tmpBuff.append("    "); tmpBuff.append(entry.getKey());tmpBuff.append(" : ");
                tmpBuff.append(entry.getValue()); tmpBuff.append('\n');
            }

            return tmpBuff.toString();
        }
    }

    private static final class FileInfo{
        String name;
        int numFiles;
        long totalSize;
        long fileDate;

        private FileInfo(String ofDirectory){
            name = ofDirectory;
            //rest are zeroes
        }
        private FileInfo(String ofDirectory, int numFiles, long atSize, long dated){
            this(ofDirectory);
            this.numFiles = numFiles;
            this.totalSize = atSize;
            this.fileDate = dated;
        }

        private void add(FileInfo right){
            numFiles += right.numFiles;
            totalSize += right.totalSize;
            // Keeps the earliest date: a zero date takes the child's date, then a smaller child
            // date wins. Example: 0 then 500 gives 500; adding 300 then gives 300.
            fileDate = fileDate==0
                    ? right.fileDate
                    : fileDate;
            fileDate = (right.fileDate < fileDate)
                    ? right.fileDate
                    : fileDate;
        }

        @Override
        public String toString(){
            return String.format("File name: %s, total %d, total size %s, earliest: %d", name, numFiles, totalSize, fileDate);
        }
    }

    /**
     * A random UUID used as the name of a newly stored file.
     */
    private final String getNextId(){
        return UUID.randomUUID().toString();
    }

    /**
     * Half of the per-app heap limit, in bytes, to match the unit of sizeOf. Example: a memory
     * class of 64 MB gives 64 * 1024 * 1024 / 2 = 33,554,432 bytes. The int product overflows for
     * memory classes of 2048 MB or more.
     */
    private final int getSuggestedCacheSize(Context c){
        return ((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024 * 1024 / 2;
    }
}
