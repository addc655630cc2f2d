/*
 * Stores model objects in a local SQLite database through one shared instance whose DatabaseHelper
 * maps each registered model class to a table. The helper's constructor gathers four built-in
 * columns for each class (local id, remote id, created and modified dates) plus the Persist
 * entries from the class annotations. That map drives table creation, column migrations, writes
 * through ContentValues and reads back through Cursor. Callers get the instance, call init with a
 * context, the model classes and the tables that need local ids, and only then use save, load,
 * fill and delete. The callback methods run their query on a new thread and report through an
 * XAsyncCallback, while the Synchronous variants run on the calling thread. Dates are kept as
 * whole seconds.
 */
package com.rentera.client.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;
import android.text.TextUtils;

import com.rentera.client.XLog;
import com.rentera.client.models.local.LocalChatRoom;
import com.rentera.client.models.local.LocalChatRoomMessage;
import com.rentera.client.models.local.LocalTextConversation;
import com.rentera.client.models.local.LocalTextMessage;
import com.rentera.client.models.migrations.AddChatRoomsCaching;
import com.rentera.client.models.migrations.AddMessagingClientCaching;
import com.rentera.client.models.migrations.AddRemotePersistDateToCaching;
import com.rentera.client.models.migrations.HiddenFlagAndSingleId;
import com.rentera.client.models.migrations.KryoUpgrade;
import com.rentera.client.models.migrations.MessagingService;
import com.rentera.client.models.migrations.SecureStorage;
import com.rentera.client.models.migrations.StringId;
import com.rentera.client.models.migrations.SwitchToModelStore;
import com.rentera.client.models.migrations.WTRoomOrdinalUpgrade;
import com.rentera.client.models.migrations.WorkTalkConversations;
import com.rentera.client.module.app.FileStore;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XAsyncVoidCallback;
import com.rentera.idiom.XDict;
import com.rentera.util.DbCompat;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Base type for locally stored models and, as the singleton, the owner of the open database; a
 * model's state lives in the inherited data map keyed by column name.
 */
@RenteraModelProperties(isLocallyPersistent = true)
public class RenteraLDAO extends XBaseModel
{
	public static final String TAG = "RenteraLDAO";
    /**
     * Format for the copy that dumpData makes: external files directory, then package name, then
     * database file name.
     */
    private static final String DEBUG_TARGET_DATABASE_PATH = "%s/%s/%s";

    /**
	 * The field name for an entity's local id. The type should be long
	 */
	private static final String ID = "__id__";

    /**
     * Column names for the creation and last-modification dates; both are stored as whole seconds
     * since the epoch, so milliseconds are lost on a round trip through the database.
     */
    public static final String CREATED = "_created_";
    public static final String MODIFIED = "_modified_";
	/**
	 * Column holding the server-side id as text; getId reads it, and every by-id lookup, update
	 * and delete here filters on it rather than on the local __id__.
	 */
	public static final String REMOTE_ID = "_remote_id_";
	/**
	 * Declared length of the remote id varchar column.
	 */
	public final static int ID_SIZE = 64;

    /**
     * Selection used with one bound remote id, e.g. args {"42"} selects the row whose remote id is
     * 42.
     */
    private static final String ID_FILTER = REMOTE_ID + " = ?";

    /**
     * Finds the smallest local id in a table; initLocalIds counts down from just below it.
     */
    private static final String REFRESH_LOCAL_ID_STATEMENT = "SELECT MIN(" + ID + ") FROM %s";

    /**
     * Database file name, used when opening, when doClose deletes the file, and when dumpData
     * copies it.
     */
    public static final String LOCAL_DATABASE_NAME = "biba-ldao.db";

    /**
     * Schema version handed to SQLiteOpenHelper; raising it makes the next open of an existing
     * database run onUpgrade with the old and new numbers.
     */
    private static final int LOCAL_DATABASE_VERSION = 15;
    /**
     * Path of the database file below the data directory, filled with the package name and file
     * name in dumpData.
     */
    private final static String DATABASE_PATH = "/data/%s/databases/%s";

	public static final Class<? extends RenteraLDAO>[] PERSISTABLE_CLASSES = new Class[] {
		LocalTextConversation.class, LocalTextMessage.class, LocalChatRoom.class, LocalChatRoomMessage.class};


    /**
     * Shared store; created lazily by getInstance, swapped by setMockInstance, and set to null by
     * doClose and reset, after which checkInstance fails.
     */
    private static RenteraLDAO instance = null;

    /**
     * Next local id for each table, seeded by initLocalIds and handed out in descending order by
     * nextLocalId; only touched inside synchronized methods.
     */
    private HashMap<String, Long> nextLocalIds = new HashMap<String, Long>();

    /**
     * Open-database helper; null until init runs and again after doClose, and init refuses to run
     * while it is set.
     */
    private DatabaseHelper helper;

    /**
     * Marker for an unset local id; init treats it the same as a missing id.
     */
    private static final long ID_UNDEFINED_LONG = -1;

    /**
     * When identifying new entities in various tables, this is the maximum number to use
     * to prevent this id from interfering with live data.
     */
    private static final long MAX_LOCAL_ID = -2;

	/**
	 * Returns the remote id, or the text "-1" when none is set; save uses "-1" to choose between
	 * insert and update, so a remote id of literally "-1" is treated as a new object.
	 */
	@Override
	public String getId()
	{
		String remoteId = data.getString(REMOTE_ID);
		return remoteId == null ? "-1" : remoteId;
	}

    /**
     * Wraps a string in single quotes and doubles any single quote inside it, for callers that
     * build a selection by hand instead of binding arguments.
     */
    public static final String escapeString(String s)
    {
        return DatabaseUtils.sqlEscapeString(s);
    }

    /**
     * Derives a missing local id from a numeric remote id, e.g. remote id "42" sets __id__ to 42.
     * A non-numeric remote id such as "abc" makes parseLong throw, which is swallowed and leaves
     * the local id unset. An object that already has a local id other than -1 is left alone.
     */
    public void init()
    {
    	Long id = data.getLong(ID);
    	if (id != null && id != ID_UNDEFINED_LONG)
    	{
    		return;
    	}

    	String remoteId = getId();

    	if (remoteId != null && !"-1".equals(remoteId))
    	{
    		try
    		{
    			Long idL = Long.parseLong(remoteId);
    			data.put(ID, idL);
    		}
    		catch (Exception e)
    		{
    			// fine
    		}
    	}
    }

    /**
     * Reads the creation date from the data map; right after create it is the full in-memory Date,
     * after a load it is cut to whole seconds.
     */
    public Date getCreatedAt()
    {
    	return (Date) data.get(CREATED);
    }

    /**
     * Same as getCreatedAt for the modified date, which every update path restamps before writing.
     */
    public Date getLastModified()
    {
    	return (Date) data.get(MODIFIED);
    }

    /**
     * Chooses between insert and update by remote id: "-1" from getId means no remote id, so the
     * object goes through create; otherwise update rewrites the row with the same remote id. With
     * the store closed nothing happens and the callback is never called.
     */
    public void save(XAsyncCallback<? extends RenteraLDAO> callback)
    {
    	if (!checkInstance()) return;

    	if ("-1".equals(getId()))
    	{
    		instance.create(this, callback);
    	}
    	else
    	{
    		instance.update(this, callback);
    	}
    }

    /**
     * Starts the callback on the caller's thread, then inserts on a new thread. Both dates are
     * overwritten with one shared now, and doCreate stores the new rowid in __id__ before the
     * object reaches ok; any exception reaches error with code 0 and its message.
     */
    private void create(final RenteraLDAO ldao, final XAsyncCallback<? extends RenteraLDAO> callback)
    {
    	doBeginOperation(callback, null);
    	new Thread()
    	{
    		public void run()
    	    {
    	    	if (!checkInstance()) return;

    	    	try
    	    	{
    	    		// Don't create any ids here.
					Date currentDate = new Date();
					ldao.data.put(CREATED, currentDate);
					ldao.data.put(MODIFIED, currentDate);

    	    		doOk(callback, instance.helper.doCreate(ldao));
    	    	}
    	    	catch (Exception e)
    	    	{
    	    		e.printStackTrace();
    	    		doError(callback, 0, e.getMessage());
    	    	}
	    	}
    	}.start();
    }

    /**
     * Writes this object with SQLite REPLACE, so an existing row with the same unique remote id is
     * removed and this row inserted in its place.
     */
    public void replace(XAsyncCallback<? extends RenteraLDAO> callback)
    {
    	instance.replace(this, callback);
    }

    /**
     * Unlike create, the dates are only filled when missing, so a replaced object keeps a creation
     * date it already carries.
     */
    private void replace(final RenteraLDAO ldao, final XAsyncCallback<? extends RenteraLDAO> callback)
    {
    	doBeginOperation(callback, null);
    	new Thread()
    	{
    		public void run()
    	    {
    	    	if (!checkInstance()) return;

    	    	try
    	    	{
    	    		// Don't create any ids here.
					Date currentDate = new Date();
					if (!ldao.data.containsKey(CREATED)) ldao.data.put(CREATED, currentDate);
					if (!ldao.data.containsKey(MODIFIED)) ldao.data.put(MODIFIED, currentDate);

    	    		doOk(callback, instance.helper.doReplace(ldao));
    	    	}
    	    	catch (Exception e)
    	    	{
    	    		e.printStackTrace();
    	    		doError(callback, 0, e.getMessage());
    	    	}
	    	}
    	}.start();
    }

    /**
     * Runs on the calling thread; returns null both when no row has that remote id and when the
     * store is closed.
     */
    protected RenteraLDAO loadByIdSynchronous(Class<? extends RenteraLDAO> type, String remoteId)
    {
    	if (!checkInstance()) return null;

		return instance.helper.doLoadById(type, remoteId);
    }

    /**
     * Blocking form of replace; the result is this object with __id__ set to the rowid REPLACE
     * produced, which is a fresh rowid when the object carries no local id.
     */
    protected RenteraLDAO replaceSynchronous()
    {
    	if (!checkInstance()) return null;

    	// Don't create any ids here.
		Date currentDate = new Date();
		if (!data.containsKey(CREATED)) data.put(CREATED, currentDate);
		if (!data.containsKey(MODIFIED)) data.put(MODIFIED, currentDate);

		return instance.helper.doReplace(this);
    }

    /**
     * Updates the row whose remote id equals getId(); for an object without a remote id that is
     * the text "-1".
     */
    protected void updateSynchronous()
    {
    	updateSynchronous(ID_FILTER, new String[] { String.valueOf(getId()) });
    }

    /**
     * Stamps the modified date, then writes only the fields present in the data map that are
     * registered columns, to every row the selection matches.
     */
    protected void updateSynchronous(String selection, String[] selectionArgs)
    {
    	if (!checkInstance()) return;

    	Date modifiedDate = new Date();
    	data.put(MODIFIED, modifiedDate);

		instance.helper.doUpdate(this, selection, selectionArgs);
    }

    /**
     * Deletes by this object's remote id from its own class's table.
     */
    protected void deleteSynchronous()
    {
    	if (!checkInstance()) return;
    	instance.helper.doDelete(getClass(), ID_FILTER, new String[] { String.valueOf(getId()) });
    }

    /**
     * Deletes the rows of this class's table that match the selection; a null selection deletes
     * every row.
     */
    protected void deleteSynchronous(String selection, String[] selectionArgs)
    {
    	if (!checkInstance()) return;
    	instance.helper.doDelete(getClass(), selection, selectionArgs);
    }

    /**
     * Writes the whole list in one transaction through insertBulk with REPLACE and only the fields
     * the items hold; the rowids it returns, or null on failure, are discarded here.
     */
    protected static <T extends RenteraLDAO> void replaceSynchronous(List<T> data)
    {
    	if (!checkInstance()) return;
		instance.helper.doBulkReplace(data);
    }

    /**
     * Removes all rows of this class's table with DELETE FROM and keeps the table itself.
     */
    protected void truncateSynchronous()
    {
    	if (!checkInstance()) return;
		instance.helper.doTruncate(getClass());
    }

    /**
     * Restamps only the modified date, then updates by remote id; ok receives the same object
     * whether or not any row matched.
     */
    private void update(final RenteraLDAO ldao, final XAsyncCallback<? extends RenteraLDAO> callback)
    {
    	doBeginOperation(callback, null);
    	new Thread()
    	{
    		public void run()
    	    {
    	    	if (!checkInstance()) return;
    	    	try
    	    	{
    	    		Date currentDate = new Date();
    	    		ldao.data.put(MODIFIED, currentDate);

					doOk(callback, instance.helper.doUpdate(ldao, RenteraLDAO.ID_FILTER,
                            new String[]{String.valueOf(ldao.getId())}));
    	    	}
    	    	catch (Exception e)
    	    	{
    	    		e.printStackTrace();
    	    		doError(callback, 0, e.getMessage());
    	    	}
	    	}
    	}.start();
    }

    /**
     * Makes a generic save/update statement, such as:
     *
     * "UPDATE Users SET firstName = ?, lastName = ? WHERE emailAddress = ?;
     *
     * params would be: { "firstName", "John", "lastName", "Doe" }
     */
    public void updateAll(final Class<? extends RenteraLDAO> type, final Object[] params, final String selection, final String[] selectionArgs, final XAsyncCallback<Integer> callback)
    {
    	// Begins the callback, then on a new thread hands params to the class-level doUpdate; ok
    	// receives the number of rows changed. An odd-length params array makes the last key read
    	// past the end, and that exception goes to error.
    	doBeginOperation(callback, null);
    	new Thread()
    	{
    		public void run()
    	    {
    	    	if (!checkInstance()) return;
    	    	try
    	    	{
    	    		int numRowsUpdated = instance.helper.doUpdate(type, params, selection, selectionArgs);
    	    		doOk(callback, numRowsUpdated);
    	    	}
    	    	catch (Exception e)
    	    	{
    	    		e.printStackTrace();
    	    		doError(callback, 0, e.getMessage());
    	    	}
	    	}
    	}.start();
    }

    /**
     * Loads one object by remote id on a new thread; ok receives null when no row matches.
     */
    public void loadById(final Class<? extends RenteraLDAO> type, final String id, final XAsyncCallback<? extends RenteraLDAO> callback)
    {
    	doBeginOperation(callback, null);
    	new Thread()
    	{
    		public void run()
    	    {
    	    	if (!checkInstance()) return;
    	    	try
    	    	{
    	    		doOk(callback, instance.helper.doLoadById(type, id));
    	    	}
    	    	catch (Exception e)
    	    	{
    	    		e.printStackTrace();
    	    		doError(callback, 0, e.getMessage());
    	    	}
	    	}
    	}.start();
    }

    /**
     * Loads every row of the type with no filter, order or limit.
     */
    public void loadAll(Class<? extends RenteraLDAO> type, XAsyncCallback<? extends List<? extends RenteraLDAO>> callback)
    {
    	loadAll(type, null, null, null, null, callback);
    }

    public void loadAll(Class<? extends RenteraLDAO> type, String sortOrder, XAsyncCallback<? extends List<? extends RenteraLDAO>> callback)
    {
    	loadAll(type, null, null, sortOrder, null, callback);
    }

    /**
     * selectionArgs is null here, so the selection must carry its values inline, for instance
     * quoted with escapeString.
     */
    public void loadAll(Class<? extends RenteraLDAO> type, String selection, String sortOrder, XAsyncCallback<? extends List<? extends RenteraLDAO>> callback)
    {
    	loadAll(type, selection, null, sortOrder, null, callback);
    }

    /**
     * Full form: a null argument means no filter, no ordering or no limit; ok receives a list that
     * is empty, never null, when nothing matches.
     */
    public void loadAll(final Class<? extends RenteraLDAO> type, final String selection, final String[] selectionArgs, final String sortOrder, final String limit, final XAsyncCallback<? extends List<? extends RenteraLDAO>> callback)
    {
     	doBeginOperation(callback, null);
    	new Thread()
    	{
    		public void run()
    	    {
    	    	if (!checkInstance()) return;
    	    	try
    	    	{
    	    		doOk(callback, instance.helper.doLoad(type, selection, selectionArgs, sortOrder, limit));
    	    	}
    	    	catch (Exception e)
    	    	{
    	    		e.printStackTrace();
    	    		doError(callback, 0, e.getMessage());
    	    	}
	    	}
    	}.start();
    }

    /**
     * Replaces a ref field's stored id with the referenced object loaded from its table, or with
     * null when that row is missing; the callback receives the field's new value.
     */
    public void fillRef(String refField, XAsyncCallback<? extends RenteraLDAO> callback)
    {
    	if (!checkInstance()) return;

    	instance.fillRef(this, refField, callback);
    }

    /**
     * Calls the callback directly instead of through doBeginOperation, so the callback must not be
     * null here either.
     */
    private void fillRef(final RenteraLDAO ldao, final String refField, final XAsyncCallback callback)
    {
    	callback.beginOperation(null);
    	new Thread()
    	{
    		public void run()
    	    {
    	    	if (!checkInstance()) return;
    	    	try
    	    	{
    	    		instance.helper.doFillRef(ldao, refField);
    	    		callback.ok(ldao.data.get(refField));
    	    	}
    	    	catch (Exception e)
    	    	{
    	    		e.printStackTrace();
    	    		callback.error(0, e.getMessage());
    	    	}
	    	}
    	}.start();
    }

    /**
     * Loads the objects of refType whose refField holds this object's remote id.
     */
    public void fillMany(Class<? extends RenteraLDAO> refType, String refField, XAsyncCallback<? extends List<? extends RenteraLDAO>> callback)
    {
    	if (!checkInstance()) return;

    	instance.fillMany(this, refType, refField, callback);
    }

    private void fillMany(final RenteraLDAO ldao, final Class<? extends RenteraLDAO> refType, final String refField, final XAsyncCallback<? extends List<? extends RenteraLDAO>> callback)
    {
    	fillMany(ldao, refType, refField, null, null, null, callback);
    }

    public void fillMany(Class<? extends RenteraLDAO> refType, String refField, String orderBy, XAsyncCallback<? extends List<? extends RenteraLDAO>> callback)
    {
    	if (!checkInstance()) return;

    	instance.fillMany(this, refType, refField, orderBy, callback);
    }

    private void fillMany(final RenteraLDAO ldao, final Class<? extends RenteraLDAO> refType, final String refField, final String orderBy, final XAsyncCallback<? extends List<? extends RenteraLDAO>> callback)
    {
    	fillMany(ldao, refType, refField, null, null, orderBy, callback);
    }

    /**
     * Same as the shorter forms, with an extra selection and its args applied after the ref match.
     */
    public void fillMany(Class<? extends RenteraLDAO> refType, String refField, String selection, String[] selectionArgs, String orderBy, XAsyncCallback<? extends List<? extends RenteraLDAO>> callback)
    {
    	if (!checkInstance()) return;

    	instance.fillMany(this, refType, refField, selection, selectionArgs, orderBy, callback);
    }

    /**
     * Prepends this object's remote id to the args and ANDs the caller's selection in parentheses,
     * so an OR inside it cannot widen the match. Example: refField "room", selection "hidden = ?",
     * args {"0"} gives "room = ? AND (hidden = ?)" with args {remoteId, "0"}.
     */
    private void fillMany(final RenteraLDAO ldao, final Class<? extends RenteraLDAO> refType, final String refField, final String selection, final String[] selectionArgs, final String orderBy, final XAsyncCallback<? extends List<? extends RenteraLDAO>> callback)
    {
    	String[] tempSelectionArgs = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
    	tempSelectionArgs[0] = String.valueOf(ldao.getId());
    	if (selectionArgs != null)
    	{
    		System.arraycopy(selectionArgs, 0, tempSelectionArgs, 1, selectionArgs.length);
    	}
    	loadAll(refType, TextUtils.isEmpty(selection) ? refField + " = ?" : refField + " = ? AND (" + selection + ")", tempSelectionArgs, orderBy, null, callback);
    }

    /**
     * Deletes this object's row by remote id on a new thread; the callback may be null.
     */
    public void delete(final XAsyncVoidCallback callback)
    {
    	if (!checkInstance()) return;

    	instance.delete(this, callback);
    }

    private void delete(final RenteraLDAO ldao, final XAsyncVoidCallback callback)
    {
    	delete(ldao.getClass(), ID_FILTER, new String[] { String.valueOf(ldao.getId()) }, callback);
    }

    /**
     * Delete path that accepts a null callback; with one, ok or error follows the delete on the
     * background thread.
     */
    public void delete(final Class<? extends RenteraLDAO> type, final String selection, final String[] selectionArgs, final XAsyncVoidCallback callback)
    {
    	if (callback != null) callback.beginOperation(null);
    	new Thread()
    	{
    		public void run()
    	    {
    	    	if (!checkInstance()) return;
    	    	try
    	    	{
    	    		instance.helper.doDelete(type, selection, selectionArgs);
    	    		if (callback != null) callback.ok();
    	    	}
    	    	catch (Exception e)
    	    	{
    	    		e.printStackTrace();
    	    		if (callback != null) callback.error(0, e.getMessage());
    	    	}
	    	}
    	}.start();
    }

    /**
     * Thin wrappers over a raw callback type so wildcard-typed callbacks can be handed any result
     * object; the callback must not be null.
     */
    private static void doBeginOperation(XAsyncCallback callback, Object data)
    {
    	callback.beginOperation(data);
    }

    private static void doOk(XAsyncCallback callback, Object data)
    {
    	callback.ok(data);
    }

    private static void doError(XAsyncCallback callback, int errorCode, String errorDetail)
    {
    	callback.error(errorCode, errorDetail);
    }

    /*
     * Fields and methods for local db management
     */

    public final void init(Context context, Class<? extends RenteraLDAO>[] persistentClasses, String[] persistentLocalTableNames)
    {
        this.context = context;
        // A second init without doClose in between is rejected here, after the context field has
        // already been replaced.
        if (helper != null) throw new IllegalStateException("Attempting to initialize the database when it is already running.");

        // Building the helper reads the Persist annotations of every given class; the database
        // file is not touched until getWritableDatabase.
        this.helper = new DatabaseHelper(this.context, persistentClasses);

        // getWritableDatabase can run onCreate or onUpgrade. Those use RenteraLDAO.instance.context,
        // so the context must be assigned first, and this must be called on the singleton
        // instance. writableDatabase is only set once the open has finished.
        helper.setDatabase(instance.helper.getWritableDatabase());

    	// Local ids are seeded only after the open, since the query needs the finished schema;
    	// only the tables named here can use nextLocalId.
    	initLocalIds(persistentLocalTableNames);
    }

    /**
     * For each table, starts the countdown one below the smallest __id__ and never above
     * MAX_LOCAL_ID. Example: smallest id 5 gives min(4, -2) = -2; smallest id -7 gives -8. A name
     * that is not an existing table makes compileStatement throw.
     */
    private synchronized void initLocalIds(String[] localTableNames)
    {
    	for (int i = 0; i < localTableNames.length; i++)
    	{
    		String localTableName = localTableNames[i];
    		String query = String.format(REFRESH_LOCAL_ID_STATEMENT, localTableName);
    		SQLiteStatement statement = helper.writableDatabase.compileStatement(query);
    		long rowId = statement.simpleQueryForLong() - 1;
    		statement.close();
    		long firstLocalId = Math.min(rowId, MAX_LOCAL_ID);
    		nextLocalIds.put(localTableName, firstLocalId);
    	}
    }

    /**
     * Returns the stored id and stores one lower, using the previous value that HashMap.put
     * returns; with -2 stored the call returns "-2" and leaves -3. Synchronized so two callers
     * never receive the same id.
     */
    public synchronized String nextLocalId(String localTable)
    {
    	if (!nextLocalIds.containsKey(localTable))
    	{
    		throw new IllegalArgumentException("Cannot request a local id for a table that has not been initialized.");
    	}

    	long nextLocalId = nextLocalIds.get(localTable);
    	return Long.toString(nextLocalIds.put(localTable, nextLocalId -1));
    }

    /**
     * Works on the static instance whatever object it is called on: closes the database,
     * optionally deletes the file, and clears helper and instance so later checkInstance calls
     * fail. getInstance afterwards yields a new, uninitialized store.
     */
    public final void doClose(boolean deleteDatabase)
    {
        if (instance.helper != null)
        {
            instance.helper.getDatabase().close();
            if (deleteDatabase)
            {
                instance.context.deleteDatabase(LOCAL_DATABASE_NAME);
            }
            instance.helper = null;
        }
        instance = null;
    }

    /**
     * Lazily creates the shared store; the new object has no helper until init is called on it.
     */
    public static RenteraLDAO getInstance()
    {
    	if (instance == null)
    	{
    		instance = new RenteraLDAO();
    	}
    	return instance;
    }

    public DatabaseHelper helper()
    {
    	return helper;
    }

    /**
     * Swaps in any store, for example one with its own helper, for the static paths to use.
     */
    public static void setMockInstance(RenteraLDAO instance)
    {
    	RenteraLDAO.instance = instance;
    }

    /**
     * Forgets the instance without closing its database; a later getInstance starts a new,
     * uninitialized store.
     */
    public static void reset()
    {
    	instance = null;
    }

    /**
     * Closes the store and deletes the database file; does nothing when no instance exists.
     */
    public static void purge()
    {
        if (instance != null)
        {
            instance.doClose(true);
        }
    }

    /**
     * Runs rawQuery on this object's own helper and returns the first row as column name to string
     * value, e.g. "SELECT COUNT(*) AS n FROM t" on 12 rows gives {n=12}. The map is empty when
     * there is no helper or no row, and the cursor is closed in every case.
     */
    public Map<String, String> tableStats(String tableName, String rawQuery, String[] selectionArgs)
    {
    	Cursor query = null;
    	Map<String, String> stats = new HashMap<String, String>();
    	try
    	{
    		if (helper != null)
    		{
    			query = helper.getDatabase().rawQuery(rawQuery, selectionArgs);
    			query.moveToFirst();
    			if (!query.isAfterLast())
    			{
	    			int numColumns = query.getColumnCount();
	    			for (int i = 0; i < numColumns; i++)
	    			{
	    				stats.put(query.getColumnName(i), query.getString(i));
	    			}
    			}
    		}
    	}
    	finally
    	{
    		if (query != null) query.close();
    	}

		return stats;
    }

    protected void onSetDatabase()
    {
        // stub method to allow subclasses a hook to define object-specific behavior.
    }

    /**
     * True only when a store exists and still has a helper. The async methods call it on their
     * worker thread after beginOperation, so when it fails the callback gets neither ok nor error.
     */
    protected static boolean checkInstance()
    {
    	// this is a serious problem, but we don't want to crash
    	if (instance == null)
    	{
    		XLog.e(TAG, "Instance is null", new IllegalStateException("Method called after local data source is closed."));
    		return false;
    	}

    	// this is a serious problem, but we don't want to crash
    	if (instance.helper == null)
    	{
    		XLog.e(TAG, "Instance helper is null", new IllegalStateException("Method called after local data source is closed."));
    		return false;
    	}

    	return true;
    }

    /**
     * Creates the package folder under the external files directory before copying; does nothing
     * when the database file is absent, and any failure is logged instead of thrown.
     */
    public static final void dumpData(Context context)
    {
    	// copies the local database file into the app's external files directory
    	try
    	{
    		String packageName = context.getPackageName();
    		File databaseFile = new File(Environment.getDataDirectory(), String.format(DATABASE_PATH, packageName, LOCAL_DATABASE_NAME));
    		if (databaseFile.exists())
    		{
    			File targetDir = new File(context.getExternalFilesDir(null), packageName);
    			if (!targetDir.isDirectory() && !targetDir.mkdir())
    			{
    				throw new IOException("Cannot create directory[" + targetDir.getAbsolutePath() + "] to dump database file.");
    			}
    			File targetFile = new File(String.format(DEBUG_TARGET_DATABASE_PATH, context.getExternalFilesDir(null), context.getPackageName(), LOCAL_DATABASE_NAME));
    			FileStore.getInstance(context).copy(databaseFile, targetFile);
    		}
    	}
    	catch (Exception e)
    	{
    		XLog.e(TAG, "Could not copy database to external storage: " + e.getMessage());
    		e.printStackTrace();
    	}
    }

    /**
     * Set by init before the database opens; read by onUpgrade through the static instance and by
     * doClose.
     */
    private Context context;

    /**
     * Holds the schema knowledge: for each model class, a map from column name to Persist, built
     * once in the constructor and used to create, alter, write and read. The open database is kept
     * separately in writableDatabase, set only through setDatabase.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper
    {
    	private static final String DROP_TABLE_STATEMENT = "DROP TABLE IF EXISTS '%s'";

        /**
         * Keyed by class in registration order; each inner map is a HashMap keyed by column name,
         * so the column order in created tables is not fixed.
         */
        public Map<Class<? extends RenteraLDAO>, Map<String, Persist>> modelClassToFieldPersistInfo = new LinkedHashMap();

        /**
         * Set by setDatabase once the open completes; the do* methods use it, while the schema
         * methods take the database as a parameter.
         */
        private SQLiteDatabase writableDatabase;

        /**
         * Column spec for __id__: declared integer not null primary key, which makes it SQLite's
         * rowid alias, so the rowid an insert returns is the local id.
         */
        Persist PERSIST_ID = new Persist()
        {
			@Override
			public Class<? extends Annotation> annotationType()
			{
				return Persist.class;
			}

			@Override
			public String name()
			{
				return RenteraLDAO.ID;
			}

			@Override
			public String type()
			{
				return "long";
			}

			@Override
			public Class<? extends RenteraLDAO> refType()
			{
				return PersistConstants.NULL_CLASS;
			}

			@Override
			public boolean index()
			{
				return false;
			}

			@Override
			public String addendum()
			{
				return "not null primary key";
			}

			@Override
			public int varcharLength()
			{
				return 0;
			}

			@Override
			public boolean deleteOnCascade()
			{
				return false;
			}
        };

        /**
         * Column spec for the remote id: varchar(ID_SIZE), unique and indexed. Uniqueness lets
         * REPLACE swap rows by remote id and lets foreign keys point at this column, which SQLite
         * requires to be unique.
         */
        Persist PERSIST_REMOTE_ID = new Persist()
        {
			@Override
			public Class<? extends Annotation> annotationType()
			{
				return Persist.class;
			}

			@Override
			public String name()
			{
				return RenteraLDAO.REMOTE_ID;
			}

			@Override
			public String type()
			{
				return "varchar";
			}

			@Override
			public Class<? extends RenteraLDAO> refType()
			{
				return PersistConstants.NULL_CLASS;
			}

			@Override
			public boolean index()
			{
				return true;
			}

			@Override
			public String addendum()
			{
				return "unique";
			}

			@Override
			public int varcharLength()
			{
				return ID_SIZE;
			}

			@Override
			public boolean deleteOnCascade()
			{
				return false;
			}
        };

		/**
		 * Creation date column: integer seconds, not null and indexed.
		 */
		Persist PERSIST_CREATED = new Persist()
        {
			@Override
			public Class<? extends Annotation> annotationType()
			{
				return Persist.class;
			}

			@Override
			public String name()
			{
				return RenteraLDAO.CREATED;
			}

			@Override
			public String type()
			{
				return "date";
			}

			@Override
			public Class<? extends RenteraLDAO> refType()
			{
				return PersistConstants.NULL_CLASS;
			}

			@Override
			public boolean index()
			{
				return true;
			}

			@Override
			public String addendum()
			{
				return "not null";
			}

			@Override
			public int varcharLength()
			{
				return 0;
			}

			@Override
			public boolean deleteOnCascade()
			{
				return false;
			}
		};

		/**
		 * Modified date column: same as the created column but without an index.
		 */
		Persist PERSIST_MODIFIED = new Persist()
        {
			@Override
			public Class<? extends Annotation> annotationType()
			{
				return Persist.class;
			}

			@Override
			public String name()
			{
				return RenteraLDAO.MODIFIED;
			}

			@Override
			public String type()
			{
				return "date";
			}

			@Override
			public Class<? extends RenteraLDAO> refType()
			{
				return PersistConstants.NULL_CLASS;
			}

			@Override
			public boolean index()
			{
				return false;
			}

			@Override
			public String addendum()
			{
				return "not null";
			}

			@Override
			public int varcharLength()
			{
				return 0;
			}

			@Override
			public boolean deleteOnCascade()
			{
				return false;
			}
		};

        /**
         * Builds each class's column map from the four built-in columns followed by the persist
         * entries of the RenteraModelProperties annotations that inheritAnnotations reports.
         * Entries are put by name, so a later entry with the same name replaces an earlier one, a
         * built-in included.
         */
        DatabaseHelper(final Context localDataSourceProvider, Class<? extends RenteraLDAO>[] modelClasses)
        {
        	super(localDataSourceProvider, LOCAL_DATABASE_NAME, null, LOCAL_DATABASE_VERSION);

        	for (int i = 0; i < modelClasses.length; i++)
        	{
        		Map<String, Persist> fieldPersistInfo = new HashMap<String, Persist>();

        		Class<? extends RenteraLDAO> type = modelClasses[i];

                final List<Persist> persistList = new ArrayList<Persist>();
        		persistList.add(PERSIST_ID);
        		persistList.add(PERSIST_CREATED);
        		persistList.add(PERSIST_MODIFIED);
        		persistList.add(PERSIST_REMOTE_ID);

                // make a quick list of annotations in persistList
                XBaseModel.inheritAnnotations(type, new XBaseModel.AnnotationCallback()
                {
                    @Override
                    public void onAnnotationFound(RenteraModelProperties annotation)
                    {
                        persistList.addAll(Arrays.asList(annotation.persist()));
                    }
                });

        		for (Persist persist : persistList)
        		{
        			fieldPersistInfo.put(persist.name(), persist);
        		}

        		modelClassToFieldPersistInfo.put(type, fieldPersistInfo);
        	}
        }

        /**
         * Creates a table for every registered class in registration order. foreign_keys is a
         * per-connection SQLite setting, and it is set here, in onCreate, only.
         */
        public void onCreate(SQLiteDatabase db)
        {
            db.execSQL("PRAGMA foreign_keys=ON;");
        	for (Map.Entry<Class<? extends RenteraLDAO>, Map<String, Persist>> typeAndFieldPersistInfo : modelClassToFieldPersistInfo.entrySet())
        	{
        		addTable(db, typeAndFieldPersistInfo.getKey());
        	}
        }

        /**
         * Drops the table if present, then creates it from the class's column map; the class and
         * every ref target need a RenteraModelProperties annotation. Example with only the
         * built-ins and tableName "rooms": create table 'rooms' ('__id__' integer not null primary
         * key, '_remote_id_' varchar(64) unique, ...); then CREATE INDEX rooms__remote_id_ ON
         * rooms('_remote_id_') and one for the created date.
         */
        public void addTable(SQLiteDatabase db, Class<? extends RenteraLDAO> type)
        {	// Note: this.writableDatabase may not be set yet, so the given database is used
            StringBuilder tableCreate = new StringBuilder();
            StringBuilder foreignKeys = new StringBuilder();
            List<String> indexCreateStatements = new ArrayList<String>();

        	XLog.i(TAG, "Bootstrapping local DAO for " + type.getSimpleName());

            Map<String, Persist> fieldPersistInfo = modelClassToFieldPersistInfo.get(type);
            RenteraModelProperties annotation = type.getAnnotation(RenteraModelProperties.class);

            String tableName = annotation.tableName();

            db.execSQL(String.format(DROP_TABLE_STATEMENT, tableName));
            tableCreate.append("create table '" + tableName + "' (");
            for (Map.Entry<String, Persist> fieldAndPersist : fieldPersistInfo.entrySet())
            {
            	Persist persist = fieldAndPersist.getValue();
            	tableCreate.append("'" + persist.name() + "' ");
            	// A ref becomes an integer column plus a table-level FOREIGN KEY to the target's
            	// remote id, collected separately and added after all columns.
            	if (persist.type().equals("ref"))
            	{
            		tableCreate.append("integer");
            		RenteraModelProperties refTable = persist.refType().getAnnotation(RenteraModelProperties.class);
            		foreignKeys.append(", FOREIGN KEY('"
            				+ persist.name() + "') REFERENCES "
            				+ refTable.tableName() + "(" + RenteraLDAO.REMOTE_ID + ")");
                    if (persist.deleteOnCascade()) foreignKeys.append(" ON DELETE CASCADE");
            	}
            	else if (persist.type().equals("date"))
            	{
            		tableCreate.append("integer"); // java uses milliseconds since epoch, sqlite prefers seconds since epoch
            	}
            	else if (persist.type().equals("long"))
            	{
            		tableCreate.append("integer");
            	}
                else if (persist.type().equals("boolean"))
                {
                    tableCreate.append("integer"); // store boolean as int: 1 for true, 0 for false
                }
            	else if (persist.type().equals("varchar"))
            	{
            		tableCreate.append(String.format(Locale.ENGLISH, "%s(%d)", "varchar", persist.varcharLength()));
            	}
            	else
            	{
            		// Any other type name, such as text, integer or real, goes into the SQL
            		// unchanged.
            		tableCreate.append(persist.type());
            	}
            	if (!persist.addendum().equals(""))
            	{
            		tableCreate.append(" " + persist.addendum());
            	}
            	tableCreate.append(", ");
            	if (persist.index())
            	{	// create indexed fields for quicker queries
            		String createIndex = "CREATE INDEX " + tableName + "_" + persist.name() + " ON " + tableName + "('" + persist.name() + "')";
            		indexCreateStatements.add(createIndex);
            	}
            }
            // Drops the trailing ", " left by the last column.
            tableCreate.setLength(tableCreate.length() - 2);

            if (foreignKeys.length() > 0)
            {
            	tableCreate.append(foreignKeys.toString());
            }
            tableCreate.append(");");

            // The table addendum is appended after the closing ");" exactly as given.
            if (!annotation.tableAddendum().equals(""))
            {
            	tableCreate.append(annotation.tableAddendum());
            }
            tableCreate.append("\n");

            XLog.i(TAG, "Creating table " + tableCreate.toString());
        	db.execSQL(tableCreate.toString());

            // Indexes run after the table is created, since CREATE INDEX needs the table.
            for (int j = 0; j < indexCreateStatements.size(); j++)
            {
                String indexCreate = indexCreateStatements.get(j);
            	XLog.i(TAG, "Creating index:  " + indexCreate);
            	db.execSQL(indexCreate);
            }
        }

        /**
         * Adds each given column with its own ALTER TABLE, then creates the requested indexes.
         * Example: a boolean named hidden with addendum "not null" on table t gives ALTER TABLE
         * 't' ADD 'hidden' integer DEFAULT 0 not null;.
         */
        public void alterTableAdd(SQLiteDatabase db, Class<? extends RenteraLDAO> type, Persist... persists)
        {	// Note: this.writableDatabase may not be set yet, so the given database is used
            final StringBuffer createIndex = new StringBuffer();
            final StringBuffer alterTable = new StringBuffer();
            final List<String> indexCreateStatements = new ArrayList<String>();

            String tableName = type.getAnnotation(RenteraModelProperties.class).tableName();

            for (Persist persist : persists)
            {
                alterTable.append("ALTER TABLE '")
                        .append(tableName)
                        .append("' ADD '");
                alterTable.append(persist.name()).append("' ");

                // An addendum is appended after the type; a "not null" inside it, matched
                // case-insensitively, also asks for a default below, since SQLite rejects adding a
                // NOT NULL column without a non-null default.
                boolean hasConstraint = false;
                boolean isNotNull = false;
                String persistAddendum = persist.addendum();
                if (!persistAddendum.equals(""))
                {
                    hasConstraint = true;
                    isNotNull = persistAddendum.toLowerCase(Locale.ENGLISH).contains("not null");
                }

                String persistType = persist.type();
                if (persistType.equals("ref"))
                {
                    // With foreign keys enabled SQLite only allows adding a REFERENCES column
                    // whose default is NULL, hence the explicit DEFAULT NULL; the reference is
                    // inline because ADD COLUMN cannot add a table-level FOREIGN KEY.
                    alterTable.append("integer DEFAULT NULL");
                    alterTable.append(" REFERENCES ")
                            .append(persist.refType().getAnnotation(
                                    RenteraModelProperties.class).tableName())
                            .append("(").append(RenteraLDAO.REMOTE_ID).append(")");
                    if (persist.deleteOnCascade())
                    {
                        alterTable.append(" ON DELETE CASCADE");
                    }
                }
                else if (persistType.equals("date"))
                {
                    // java uses milliseconds since epoch, sqlite prefers seconds since epoch
                    alterTable.append("integer");

                    if (isNotNull)
                    {   // use "DEFAULT 0" as neutral value here to satisfy the "not null" constraint
                        alterTable.append(" DEFAULT 0");
                    }
                }
                else if (persistType.equals("long"))
                {
                    alterTable.append("integer");

                    if (isNotNull)
                    {
                        alterTable.append(" DEFAULT 0");
                    }
                }
                else if (persistType.equals("boolean"))
                {
                    alterTable.append("integer"); // store boolean as int: 1 for true, 0 for false
                    if (isNotNull)
                    {   // use "DEFAULT 0" as neutral value here to satisfy the "not null" constraint
                        alterTable.append(" DEFAULT 0");
                    }
                }
                else if (persistType.equals("varchar"))
                {
                    alterTable.append(String.format(Locale.ENGLISH, "%s(%d)", "varchar", persist.varcharLength()));
                }
                else
                {
                    alterTable.append(persistType);
                    // Neutral defaults exist only for text, integer and real; any other custom
                    // type name gets none.
                    if (isNotNull)
                    {   // use a neutral default value here to satisfy the "not null" constraint
                        if (persistType.equals("text"))
                        {
                            alterTable.append(" DEFAULT ''");
                        }
                        else if (persistType.equals("integer"))
                        {
                            alterTable.append(" DEFAULT 0");
                        }
                        else if (persistType.equals("real"))
                        {
                            alterTable.append(" DEFAULT 0");
                        }
                    }
                }

                if (hasConstraint)
                {
                    alterTable.append(" ").append(persistAddendum);
                }
                alterTable.append(";");

                XLog.i(TAG, "Altering table " + alterTable.toString());
                db.execSQL(alterTable.toString());
                // Cleared so the next column starts a fresh statement.
                alterTable.setLength(0);

                if (persist.index())
                {   // create indexed fields for quicker queries
                    createIndex.append("CREATE INDEX ")
                            .append(tableName).append("_")
                            .append(persist.name()).append(" ON ")
                            .append(tableName).append("('")
                            .append(persist.name()).append("')");

                    indexCreateStatements.add(createIndex.toString());

                    // reset for re-use of the buffer:
                    createIndex.setLength(0);
                }
            }

            for (int j = 0; j < indexCreateStatements.size(); j++)
            {
                String indexCreate = indexCreateStatements.get(j);
                XLog.i(TAG, "Creating index:  " + indexCreate);
                db.execSQL(indexCreate);
            }
        }

        /**
         * Removes all rows and keeps the table, on the database a migration passes in.
         */
        public void truncateTable(SQLiteDatabase db, Class<? extends RenteraLDAO> type)
        {
        	String tableName = type.getAnnotation(RenteraModelProperties.class).tableName();
        	String truncateTable = String.format(TRUNCATE_STATEMENT, tableName);

        	db.execSQL(truncateTable);
        }

        /**
         * Drops the class's table if it exists, on the given database.
         */
        public void alterSchemaDropTable(SQLiteDatabase db, Class<? extends RenteraLDAO> type)
        {
        	String tableName = type.getAnnotation(RenteraModelProperties.class).tableName();
        	String dropTable = String.format(DROP_TABLE_STATEMENT, tableName);

        	db.execSQL(dropTable);
        }

        /**
         * Hands every migration the old and new version in this fixed order and leaves each to
         * decide what to run; the later ones also receive the context from the static instance,
         * which init assigns before the open.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
        	AddMessagingClientCaching.execute(this, db, oldVersion, newVersion);
        	AddChatRoomsCaching.execute(this, db, oldVersion, newVersion);
        	KryoUpgrade.execute(this, db, oldVersion, newVersion);
        	AddRemotePersistDateToCaching.execute(this, db, oldVersion, newVersion);
        	SwitchToModelStore.execute(this, db, oldVersion, newVersion);
        	MessagingService.execute(RenteraLDAO.instance.context, this, db, oldVersion, newVersion);
			HiddenFlagAndSingleId.execute(RenteraLDAO.instance.context, this, db, oldVersion, newVersion);
			SecureStorage.execute(RenteraLDAO.instance.context, this, db, oldVersion, newVersion);
        	StringId.execute(RenteraLDAO.instance.context, this, db, oldVersion, newVersion);
			WorkTalkConversations.execute(RenteraLDAO.instance.context, this, db, oldVersion, newVersion);
			WTRoomOrdinalUpgrade.execute(RenteraLDAO.instance.context, this, db, oldVersion, newVersion);
        }

        /**
         * Stores the open database, then calls onSetDatabase on a new instance of each registered
         * class, which needs a no-argument constructor; the first exception stops the remaining
         * calls and is only logged.
         */
        public void setDatabase(SQLiteDatabase database)
        {
        	writableDatabase = database;
        	try
        	{
        		for (Class<? extends RenteraLDAO> type : modelClassToFieldPersistInfo.keySet())
        		{
        			type.newInstance().onSetDatabase();
        		}
        	}
        	catch (Exception e)
        	{
        		XLog.e(TAG, "Error on propagating database information to LDAO objects. The error is " + e.toString());
        	}
        }

        /**
         * Null until setDatabase has run.
         */
        public SQLiteDatabase getDatabase()
        {
        	return writableDatabase;
        }

        /**
         * Looks the name up in sqlite_master; the cursor is closed on both outcomes.
         */
        public boolean tableExists(SQLiteDatabase db, String tableName)
        {
        	Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[] { String.valueOf(tableName) });
        	if (cursor != null)
        	{
        		if (cursor.getCount() > 0)
        		{
        			cursor.close();
        			return true;
        		}
        		else
        		{
        			cursor.close();
        		}
        	}
        	return false;
        }

        /*
         * Fields and methods for handling database operations
         */

        private final static int ESTIMATED_VALUE_SIZE = 40;
    	/**
    	 * Filled as verb, table, column list and placeholders, e.g. INSERT OR REPLACE INTO
    	 * rooms(`a`,`b`) VALUES (?,?);.
    	 */
    	private static final String INSERT_STMT = "%s INTO %s(%s) VALUES (%s);";
    	private static final String TRUNCATE_STATEMENT = "DELETE FROM %s;";

    	/*
         * Methods to operate on individual objects
         */

        public <T extends RenteraLDAO> T doCreate(T data)
    	{
			// Inserts every registered column, not only those present, and throws on a constraint
			// failure such as a duplicate remote id; the returned rowid becomes __id__.
			String tableName = ((RenteraModelProperties) data.getClass().getAnnotation(RenteraModelProperties.class)).tableName();

	    	ContentValues values = new ContentValues();
	    	fillAllContentValues(data, values);

	    	long id = writableDatabase.insertOrThrow(tableName, null, values);
            data.data.put(ID, id);
            XLog.d(TAG, "Inserted " + data);

            return data;
    	}

    	/**
    	 * Like doCreate but with SQLite REPLACE: a conflicting row, such as one with the same
    	 * remote id, is removed and this row inserted, and the new rowid is stored as __id__.
    	 */
    	public <T extends RenteraLDAO> T doReplace(T data)
    	{
			String tableName = ((RenteraModelProperties) data.getClass().getAnnotation(RenteraModelProperties.class)).tableName();

	    	ContentValues values = new ContentValues();
	    	fillAllContentValues(data, values);

	    	long id = writableDatabase.replaceOrThrow(tableName, null, values);
            data.data.put(ID, id);
            XLog.d(TAG, "Replaced id: " + id + " with: " + data);

            return data;
    	}

		/**
		 * Delegates to replaceBulk; returns one rowid per item, or null when nothing was saved.
		 */
		@SuppressWarnings("unchecked")
		public <T extends RenteraLDAO> long[] doBulkReplace(List<T> data)
    	{
	    	long[] ids = replaceBulk(data);
            XLog.d(TAG, "Replaced " + ids);

            return ids;
    	}

		/**
		 * Writes only the fields present in the data map that are registered columns; returns the
		 * same object whether or not a row matched.
		 */
		public <T extends RenteraLDAO> T doUpdate(T data, String selection, String[] selectionArgs)
		{
			String tableName = ((RenteraModelProperties) data.getClass().getAnnotation(RenteraModelProperties.class)).tableName();

	    	ContentValues values = new ContentValues();
	    	fillContentValues(data, values);

	    	writableDatabase.update(tableName, values, selection, selectionArgs);
            XLog.d(TAG, "Updated " + data);

            return data;
		}

		/**
		 * Puts the alternating key/value pairs into a new instance of type, adds a modified date
		 * of now, and updates only those columns. Example: {"title", "Lobby"}, with title
		 * registered, updates title and _modified_ on the matched rows. Returns the row count, or
		 * 0 when the type cannot be instantiated.
		 */
		@SuppressWarnings("unchecked")
		public int doUpdate(Class<? extends RenteraLDAO> type, Object[] keyValuePairs, String where, String[] whereArgs)
		{
			String tableName = type.getAnnotation(RenteraModelProperties.class).tableName();
			RenteraLDAO dataWithValues = null;
			try
			{
				dataWithValues = type.newInstance();
			}
			catch (InstantiationException e)
			{
				e.printStackTrace();
				return 0;
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
				return 0;
			}
			for (int i = 0; i < keyValuePairs.length; i+=2)
			{
				dataWithValues.data.put(keyValuePairs[i], keyValuePairs[i+1]);
			}
			dataWithValues.data.put(MODIFIED, new Date()); // fine to say that the modified date is now

	    	ContentValues contentValues = new ContentValues();
	    	fillContentValues(dataWithValues, contentValues);

			int nrowsUpdated = writableDatabase.update(tableName, contentValues, where, whereArgs);

			return nrowsUpdated;
		}

		/**
		 * Returns the first row whose remote id matches, built by fillModel, or null; the cursor
		 * is closed either way.
		 */
		public <T extends RenteraLDAO> T doLoadById(Class<T> type, String remoteId)
    	{
			String tableName = type.getAnnotation(RenteraModelProperties.class).tableName();
    		Cursor dataCursor = null;
	    	try
	    	{
	    		dataCursor = writableDatabase.query(tableName, null, RenteraLDAO.ID_FILTER, new String[] { remoteId }, null, null, null);
	    		if (!dataCursor.moveToFirst())
	    		{
	    			return null;
	    		}
	    		return fillModel(type, dataCursor);
	    	}
	    	finally
	    	{
	    		if (dataCursor != null) dataCursor.close();
	    	}
    	}

        /**
         * Builds one model per row in cursor order; returns an empty list, never null, when
         * nothing matches.
         */
        public <T extends RenteraLDAO> List<T> doLoad(Class<T> type, String selection, String[] selectionArgs, String sortOrder, String limit)
    	{
    		String tableName = type.getAnnotation(RenteraModelProperties.class).tableName();
    		Cursor dataCursor = null;
	    	try
	    	{
		    	List<T> data = new ArrayList<T>();
		    	dataCursor = writableDatabase.query(tableName, null, selection, selectionArgs, null, null, sortOrder, limit);
		    	if (!dataCursor.moveToFirst())
		    	{
		    		return data;
		    	}
		    	do
		    	{
		    		data.add(fillModel(type, dataCursor));
		    	}
		    	while(dataCursor.moveToNext());

		    	return data;
	    	}
	    	finally
	    	{
	    		if (dataCursor != null) dataCursor.close();
	    	}
    	}

		/**
		 * Reads a single column and converts each value with getValueAs; values that come back
		 * null, SQL NULLs and type mismatches alike, are left out, so the list can be shorter than
		 * the row count.
		 */
		public <T extends RenteraLDAO, U> List<U> doLoadValues(Class<T> type, Class<U> valueType, String field, String selection, String[] selectionArgs, String sortOrder, String limit)
		{
			String tableName = type.getAnnotation(RenteraModelProperties.class).tableName();
			Cursor valueCursor = null;
	    	try
	    	{
		    	List<U> data = new ArrayList<U>();
		    	valueCursor = writableDatabase.query(tableName, new String[] { field }, selection, selectionArgs, null, null, sortOrder, limit);
		    	if (!valueCursor.moveToFirst())
		    	{
		    		return data;
		    	}

		    	int columnIndex = valueCursor.getColumnIndex(field);

		    	do
		    	{
		    		U value = getValueAs(valueType, valueCursor, columnIndex);
		    		if (value != null)
		    		{
		    			data.add(value);
		    		}
		    	}
		    	while(valueCursor.moveToNext());

		    	return data;
	    	}
	    	finally
	    	{
	    		if (valueCursor != null) valueCursor.close();
	    	}
		}

		/**
		 * Converts only when the SQL storage type fits the requested class, else returns null;
		 * Long from an INTEGER works, Long from a FLOAT does not. String accepts text or blob, and
		 * Date reads integer seconds, so a stored 90 becomes new Date(90000).
		 */
		private static final <U> U getValueAs(Class<U> valueType, Cursor valueCursor, int columnIndex)
		{
			// we handle the types we anticipate in a variety of use cases, not just the ordinary use case of load all values
			final int type = DbCompat.getType(valueCursor, columnIndex);
			if (valueType == Long.class && type == Cursor.FIELD_TYPE_INTEGER)
			{
				return valueType.cast(valueCursor.getLong(columnIndex));
			}
			if (valueType == Integer.class && type == Cursor.FIELD_TYPE_INTEGER)
			{
				return valueType.cast(valueCursor.getInt(columnIndex));
			}
			if (valueType == Double.class && type == Cursor.FIELD_TYPE_FLOAT)
			{
				return valueType.cast(valueCursor.getDouble(columnIndex));
			}
			if (valueType == Float.class && type == Cursor.FIELD_TYPE_FLOAT)
			{
				return valueType.cast(valueCursor.getFloat(columnIndex));
			}
			if (valueType == Short.class && type == Cursor.FIELD_TYPE_INTEGER)
			{
				return valueType.cast(valueCursor.getShort(columnIndex));
			}
			if (valueType == byte[].class && type == Cursor.FIELD_TYPE_BLOB)
			{
				return valueType.cast(valueCursor.getBlob(columnIndex));
			}
			if (valueType == String.class && (type == Cursor.FIELD_TYPE_BLOB || type == Cursor.FIELD_TYPE_STRING))
			{
				return valueType.cast(valueCursor.getString(columnIndex));
			}
			if (valueType == Date.class && type == Cursor.FIELD_TYPE_INTEGER)
			{
				return valueType.cast(new Date(valueCursor.getLong(columnIndex) * 1000));
			}
			return null;
		}

		/**
		 * Deletes the matching rows from the class's table; the number of rows removed is not
		 * returned.
		 */
		public void doDelete(Class<? extends RenteraLDAO> type, String selection, String[] selectionArgs)
		{
			String tableName = type.getAnnotation(RenteraModelProperties.class).tableName();
			writableDatabase.delete(tableName, selection, selectionArgs);
		}

		public void doTruncate(Class<? extends RenteraLDAO> type)
		{
			String tableName = type.getAnnotation(RenteraModelProperties.class).tableName();
			writableDatabase.execSQL(String.format(TRUNCATE_STATEMENT, tableName));
		}

		/**
		 * Takes the ref id from a nested model's remote id or from the stored value as text, loads
		 * the matching row from the ref type's table and puts it, or null when absent, back into
		 * the same field. refField must be a registered column of the object's class.
		 */
		@SuppressWarnings("unchecked")
		public <T extends RenteraLDAO> RenteraLDAO doFillRef(T data, String refField)
		{
			Map<String, Persist> fieldPersistInfo = modelClassToFieldPersistInfo.get(data.getClass());
			Persist refPersist = fieldPersistInfo.get(refField);
			String refTable = refPersist.refType().getAnnotation(RenteraModelProperties.class).tableName();

			Object refValue = data.data.get(refField);
			String refId = refValue instanceof RenteraLDAO ? ((RenteraLDAO) refValue).getId() : refValue == null ? null : String.valueOf(refValue);

    		Cursor refCursor = null;
	    	try
	    	{
		    	refCursor = writableDatabase.query(refTable, null, RenteraLDAO.ID_FILTER, new String[] { refId }, null, null, null);
		    	if (refCursor.moveToFirst())
		    	{
		    		@SuppressWarnings("rawtypes")
					RenteraLDAO refData = fillModel((Class) refPersist.refType(), refCursor);
		    		data.getData().put(refField, refData);
		    	}
		    	else
		    	{
		    		data.getData().put(refField, null);
		    	}
	    	}
	    	finally
	    	{
	    		if (refCursor != null) refCursor.close();
	    	}
	    	return data;
		}

        /**
         * Creates an instance through its no-argument constructor and copies every registered
         * column from the cursor's current row; getColumnIndexOrThrow fails when the table lacks a
         * registered column, for example before a migration has added it.
         */
        @SuppressWarnings("unchecked")
		public <T extends RenteraLDAO> T fillModel(Class<T> type, Cursor dataCursor)
        {
        	T data = null;
        	try
			{
        		data = type.newInstance();
			}
			catch (InstantiationException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
            XDict fieldData = data.getData();
            Map<String, Persist> fieldPersistInfo = modelClassToFieldPersistInfo.get(type);
            for (Map.Entry<String, Persist> fieldAndPersist : fieldPersistInfo.entrySet())
            {
            	String dataField = fieldAndPersist.getKey();
            	String dataType = fieldAndPersist.getValue().type();
            	// Refs come back as the raw long id, not as an object; doFillRef loads the object.
            	if (dataType.equals("ref"))
            	{
            		fieldData.put(dataField, dataCursor.getLong(dataCursor.getColumnIndexOrThrow(dataField)));
            	}
            	else if (dataType.equals("text") || dataType.equals("varchar"))
            	{
            		fieldData.put(dataField, dataCursor.getString(dataCursor.getColumnIndexOrThrow(dataField)));
            	}
            	else if (dataType.equals("integer"))
            	{
            		fieldData.put(dataField, dataCursor.getInt(dataCursor.getColumnIndexOrThrow(dataField)));
            	}
            	else if (dataType.equals("long"))
            	{
            		fieldData.put(dataField, dataCursor.getLong(dataCursor.getColumnIndexOrThrow(dataField)));
            	}
            	else if (dataType.equals("real"))
            	{
            		fieldData.put(dataField, dataCursor.getDouble(dataCursor.getColumnIndexOrThrow(dataField)));
            	}
            	else if (dataType.equals("boolean"))
            	{
            		// Only 1 reads as true; 0 and any other number read as false.
            		int anInt = dataCursor.getInt(dataCursor.getColumnIndexOrThrow(dataField));
                    fieldData.put(dataField, anInt == 1);
            	}
            	else if (dataType.equals("date"))
            	{
            		// Stored seconds times 1000, e.g. 90 becomes 90000 ms.
            		Long modifiedTime = dataCursor.getLong(dataCursor.getColumnIndexOrThrow(dataField));
            		Date modifiedDate = new Date(modifiedTime * 1000);
            		fieldData.put(dataField, modifiedDate);
            	}
            }
            return data;
        }

        /**
         * Writes the intersection of the data map's keys and the class's registered columns, so
         * stray keys are ignored and absent columns stay untouched by an update. Example: keys
         * {title, tmp} with only title registered writes only title.
         */
        private void fillContentValues(RenteraLDAO ldao, ContentValues values)
        {
        	Set<String> fields = new HashSet<String>();
        	for (Object field : ldao.getData().keySet())
        	{	// what fields will we put from the data where?
        		fields.add(field.toString());
        	}
        	fields.retainAll(modelClassToFieldPersistInfo.get(ldao.getClass()).keySet());

        	fillContentValues(ldao, fields, values);
        }

        /**
         * Writes every registered column of the class, whatever the data map holds.
         */
        private void fillAllContentValues(RenteraLDAO ldao, ContentValues values)
        {
        	Class<? extends RenteraLDAO> type = ldao.getClass();
        	Set<String> fields = modelClassToFieldPersistInfo.get(type).keySet();
        	fillContentValues(ldao, fields, values);
        }

        /**
         * Converts each field to its stored form under a key wrapped in single quotes, the form
         * insertBulk uses to read the values back. Every field must be registered for the object's
         * class.
         */
        private void fillContentValues(RenteraLDAO ldao, Set<String> fields, ContentValues values)
        {
        	Class<? extends RenteraLDAO> type = ldao.getClass();
        	Map<String, Persist> fieldPersistInfo = modelClassToFieldPersistInfo.get(type);
        	for (String dataField : fields)
        	{
        		String column = "'" + dataField + "'";
                String dataType = fieldPersistInfo.get(dataField).type();
                if (dataType.equals("ref"))
                {
                	Object ref = ldao.data.get(dataField);
                	// A nested model is written as its remote id text; any other value must be a
                	// Long or null.
                	if (ref instanceof RenteraLDAO) values.put(column, ((RenteraLDAO) ref).getId());
                	else values.put(column, (Long) ref);
                }
                else if (dataType.equals("text") || dataType.equals("varchar"))
                {
                	values.put(column, ldao.data.getString(dataField));
                }
                else if (dataType.equals("integer"))
                {
                	values.put(column, ldao.data.getInt(dataField));
                }
                else if (dataType.equals("long"))
                {
                	values.put(column, ldao.data.getLong(dataField));
                }
                else if (dataType.equals("real"))
                {
                	values.put(column, ldao.data.getDouble(dataField));
                }
                else if (dataType.equals("boolean"))
                {
                    int val = ldao.data.getBoolean(dataField) ? 1 : 0;
                    values.put(column, val);
                }
                else if (dataType.equals("date"))
                {
                	Object date = ldao.data.get(dataField);
                	if (date instanceof Date)
                	{	// java uses milliseconds, sqlite prefers, well, seconds I guess
                		// Integer division truncates, so 1999 ms is stored as 1 second.
                		date = ((Date) date).getTime() / 1000;
                	}
                	// A value that is not a Date must already be a Long, taken as seconds, or
                	// null.
                	values.put(column, (Long) date);
                }
            }
        }

        /**
         * Bulk-replace multiple items of the same model type. This is for use when de-normalizing a list of incoming data to create objects
         * @param data
         * @return The rows in the database where each object was affected, or null if it could not be inserted
         */
        public <T extends RenteraLDAO> long[] replaceBulk(List<T> data)
        {
            // REPLACE with only the fields the items hold, so on a replaced row the columns no
            // item holds fall back to their defaults.
            return insertBulk(data, true, true);
        }

        /**
         *
         * @param data
         * @param replace If set to true, it will perform a SQLite REPLACE rather than an INSERT
         * @param onlyGivenFields If set to true, it will only save the columns that are included
         *                        in the objects' internal state. If false, it will save all the
         *                        persisted fields of the type.
         * @return The rows in the database where each object was affected, or null if nothing could be inserted
         */
        public <T extends RenteraLDAO> long[] insertBulk(List<T> data, boolean replace, boolean onlyGivenFields)
        {
            // Nothing to write for a null or empty list.
            if (data == null || data.isEmpty())
            {
                return null;
            }

            // One timestamp for the whole batch, used for items lacking a created or modified
            // date.
            Date date = new Date();

            // Table and columns come from the first item's class; the list is expected to hold
            // only that class.
            Class<? extends RenteraLDAO> type = data.get(0).getClass();

            String replaceType = replace ? "INSERT OR REPLACE" : "INSERT";
            String tableName = type.getAnnotation(RenteraModelProperties.class).tableName();
            Map<String, Persist> fieldPersistInfo = modelClassToFieldPersistInfo.get(type);
            String[] columnNames = null;

            Set<String> fields = null;
            // Columns are the union of the keys all items hold, limited to registered ones, so an
            // item can be bound to a column it does not hold itself.
            if (onlyGivenFields)
            {   // only save the columns that are present in the internal state of the objects
                fields = new HashSet<String>();
                for (T ldao : data)
                {
                    for (Object field : ldao.getData().keySet())
                    {
                        fields.add(field.toString());
                    }
                }
                fields.retainAll(fieldPersistInfo.keySet());
            }
            else
            {   // populate all fields includes those not in the internal state of the objects
                fields = new HashSet<String>(fieldPersistInfo.keySet());
            }

            // An empty set means no registered column is present and no statement is built;
            // created and modified are only added after this check.
            if (fields.isEmpty()) return null; // unable to save

            fields.add(CREATED);
            fields.add(MODIFIED);

            // the fields
            columnNames = new String[fields.size()];
            fields.toArray(columnNames);

            StringBuilder columnNameBuilder = new StringBuilder(ESTIMATED_VALUE_SIZE);
            StringBuilder columnValueBuilder = new StringBuilder(ESTIMATED_VALUE_SIZE);
            // Backtick-quoted names and one ? per column, with the trailing commas trimmed below;
            // e.g. two columns give `a`,`b` and ?,?.
            for (int i = 0; i < columnNames.length; i++)
            {
                columnNameBuilder.append('`').append(columnNames[i]).append("`,");
                columnValueBuilder.append("?,");
            }
            if (columnNameBuilder.length() > 0)
            {
                columnNameBuilder.setLength(columnNameBuilder.length() - 1);
            }

            if (columnValueBuilder.length() > 0)
            {
                columnValueBuilder.setLength(columnValueBuilder.length() - 1);
            }

            // Names are rewrapped in single quotes to match the keys fillContentValues uses, so
            // values.get finds them.
            for (int i = 0; i < columnNames.length; i++)
            {
                columnNames[i] = "'"+columnNames[i]+"'";
            }

            long[] insertIds = new long[data.size()];
            ContentValues values = new ContentValues();
            String finalStatement = null;
            SQLiteStatement compiledStatement = null;
            try
            {
                // With the database closed nothing is written and null is returned.
                if (writableDatabase.isOpen())
                {
                    writableDatabase.beginTransaction();
                }
                else
                {
                    // Cannot continue with allocating the remaining data objects to rows.
                    return null;
                }

                finalStatement = String.format(INSERT_STMT, replaceType, tableName, columnNameBuilder, columnValueBuilder);
                compiledStatement = writableDatabase.compileStatement(finalStatement);
                // One compiled statement serves every item; values is cleared each time so nothing
                // carries over from the previous item.
                for (int i = 0; i < data.size(); i++)
                {
                    values.clear();

                    final T ldao = data.get(i);
                    if (!ldao.data.containsKey(CREATED))
                    {
                        ldao.data.put(CREATED, date);
                    }
                    if (!ldao.data.containsKey(MODIFIED))
                    {
                        ldao.data.put(MODIFIED, date);
                    }

                    fillContentValues(ldao, fields, values);
                    for (int c = 0; c < columnNames.length; c++)
                    {
                        // SQLite parameters are 1-based, hence c + 1; a missing value binds NULL.
                        DatabaseUtils.bindObjectToProgram(compiledStatement, c + 1, values.get(columnNames[c]));
                    }

                    long insertId = compiledStatement.executeInsert();

                    // the row in the database where the data was inserted.
                    // -- each row is mapped to an individual object from the param array
                    insertIds[i] = insertId;
                }

                // Reached only after every item was inserted; without this call endTransaction
                // rolls the batch back.
                writableDatabase.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                XLog.e(TAG, "Error bulk-inserting into database, statement: " + finalStatement + " values: " + values, e);
                // Since the transaction was never marked successful, no item of the batch is kept,
                // e.g. a failure on item 2 of 3 also undoes item 1.
                insertIds = null;
            }
            finally
            {
                if (compiledStatement != null)
                {
                    compiledStatement.close();
                }
                // The statement is closed first, then the transaction is ended while the database
                // is still open.
                if (writableDatabase.isOpen())
                {
                    writableDatabase.endTransaction();
                }
            }

            // Rowids in list order, or null on failure.
            return insertIds;
        }
    }
}
