/*
 * Base for model objects that wrap an XDict and build typed child models from its keys on demand.
 * The static mapObject and mapArray create instances from XDict and XList data. A class marked
 * dynamic is swapped for the class named by a key in the data. Child models and lists are memoized
 * in referenceCache per key. Setters remove the cached entry and write raw dicts back into data,
 * so the next map call rebuilds the child. updateModel merges new data into cached children before
 * copying the rest. Local attributes, flattening to a string and cloning all work on the same data
 * dict.
 */
package com.rentera.client.models;

import android.content.Context;
import android.text.TextUtils;

import com.rentera.client.XLog;
import com.rentera.client.RenteraConstants;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Abstract class that defines the basic functionality of a Rentera Model. To
 * create modules with Rentera, the model being used is either extended from this
 * one, or from the more powerful one {@link RenteraModel}. If working with
 * {@link RenteraModel}s, then the data sent/received is in general always a
 * {@link XDict}.
 */
@RenteraModelProperties(isDynamic=false, isRestful=false)
abstract public class XBaseModel implements RenteraConstants, Cloneable {
	private static final String TAG = XBaseModel.class.getSimpleName();
	/**
	 * Local attributes live in the same data dict under prefixed keys. For example,
	 * setLocalAttr("seen", true) stores the value under "__local_attr__seen".
	 */
	public static final String LOCAL_ATTR_PREFIX = "__local_attr__";
	public final static String ID_UNDEFINED = "-1";
	
	public static interface AnnotationCallback {
		void onAnnotationFound(RenteraModelProperties properties);
	}
	
	/**
	 * Stays "base" until mapObject sets it to the simple name of the class it created. equals
	 * compares it.
	 */
	protected String type = "base";
	/**
	 * mapObject assigns the caller's dict directly, so changes made through the model show up in
	 * that dict.
	 */
	protected XDict data = new XDict();

	// Maps key -> mapped model or list
	protected Map<String,Object> referenceCache = new HashMap<String,Object>();
	
	/**
	 * Returns whether a given id is valid. An id is valid if it exists, and if
	 * it is not the {@link XBaseModel#ID_UNDEFINED} constant.
	 * 
	 * @return true if id is valid
	 */
	public final static boolean isIdValid(final String id) {
		// Only null and "-1" are invalid. An empty string counts as a valid id.
		return id != null && !ID_UNDEFINED.equals(id);
	}
	
	/**
	 * Returns whether this model is valid. A model is valid if its id is valid.
	 * 
	 * @return true if model has valid id.
	 */
	public final boolean isIdValid() {
		return isIdValid(getId());
	}
	
	public String getType() {
		return type;
	}
	
	/**
	 * Returns the id of the current model (another way to say it is: the primary
	 * key of the data structure holding the model). An id should always be
	 * defined on a model. If not valid, a default id should be defined which,
	 * in this case, is {@link XBaseModel#ID_UNDEFINED}.
	 * 
	 * @return id of the model
	 */
	public abstract String getId();
	
	/**
	 * The new instance wraps the same XDict object as the source model, so the two share their
	 * data.
	 */
	public static <T extends XBaseModel> T cast(RenteraModel model, Class<T> klass) {
		return initWithMap(model.getData(), klass);
	}
	
	public static <T extends XBaseModel> T initWithMap(XDict data, Class<T> klass) {
		return mapObject(data, klass);
	}
	
	public static <T extends XBaseModel> List<T> initWithArray(XList data, Class<T> klass) {
		return mapArray(data, klass);
	}
	
	/* functions that applications will use to map some data to a model objects */
	@SuppressWarnings({"unchecked", "rawtypes"})
	protected static <T extends XBaseModel> List<T> mapArray(XList data, Class<T> klass) {
		// Each element goes through mapObject. A null dict at an index becomes a null element in
		// the result.
		XList models = new XList();
		for (int i=0; i<data.size(); i++) {
			models.add(mapObject(data.getDict(i), klass));
		}
		return (List<T>) (List) models;
	}
	
	/**
	 * Each element is cast to klass. An element of the wrong type ends in the RuntimeException,
	 * not a partial list. An empty input gives an empty list.
	 */
	private static final <T> List<T> mapPrimative(XList dataArray, Class<T> klass) {
		List<T> results = new ArrayList<T>(dataArray.size());
		
		try {
			for (Object data : dataArray) {
				results.add(klass.cast(data));
			}
			return results;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		throw new RuntimeException("Could not map Object -- data");
	}
	
	/**
	 * Returns null only when data is null. Any other failure is printed and raised as a
	 * RuntimeException. RenteraModel subclasses read their dynamic settings from the DAO's
	 * instance; other classes read them from their own annotation.
	 */
	@SuppressWarnings("unchecked")
	protected static <T extends XBaseModel> T mapObject(final XDict data, Class<T> klass) {
		if (data == null) {
			return null;
		}

		try {
			RenteraModelProperties properties = null;
			boolean modelIsDynamic = false;
			String dynamicKey = null;
			String dynamicClassPackage = null;
			
			if (RenteraModel.class.isAssignableFrom(klass)) {
				RenteraModel modelStub = RenteraDAO.getInstance().forClass((Class<? extends RenteraModel>) klass);
				properties = modelStub.modelProperties;
				modelIsDynamic = modelStub.modelIsDynamic;
				if (modelIsDynamic) {
					dynamicKey = modelStub.modelDynamicClassKey;
					dynamicClassPackage = modelStub.modelDynamicClassPackage;
				}
			} else {
				properties = klass.getAnnotation(RenteraModelProperties.class);
				modelIsDynamic = properties.isDynamic();
				if (modelIsDynamic) {
					dynamicKey = properties.dynamicClassKey();
					dynamicClassPackage = properties.dynamicClassBasePackage();
				}
			}

			// The class to create is the base package plus "." plus the value under the dynamic
			// key. For example, package "a.b" and value "Foo" give "a.b.Foo". A missing or empty
			// value is logged, and klass is kept.
			if (modelIsDynamic) {
				String dynamicClass = null;
				if (!TextUtils.isEmpty((dynamicClass = data.getString(dynamicKey)))) {
					klass = (Class<T>) Class.forName(dynamicClassPackage + "." + dynamicClass);
				} else {
					XLog.w(TAG, String.format("Model %s is specified as dynamic but dynamicClassKey: %s is null for %s", klass.getName(), properties.dynamicClassKey(), data.toString()));
				}
			}
			
			// After a dynamic switch, type gets the resolved subclass's simple name, not the
			// requested class's.
			T model = klass.newInstance();
			model.data = data;
			model.type = klass.getSimpleName();
			
			return model;
		} catch (Exception e) {
			e.printStackTrace();
		}

		throw new RuntimeException("Could not map Object -- data");
	}
	
	protected boolean isCached(final String key) {
		return referenceCache.containsKey(key);
	}
	
	/**
	 * An entry is kept only while it still matches data by identity. That means a cached model
	 * still wrapping the very dict at its key, a cached XList that is the very list at its key, or
	 * null on both sides. Any other entry is removed and is rebuilt on the next map call.
	 */
	protected void refreshCache() {
		Iterator<Map.Entry<String, Object>> iter = referenceCache.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Object> refEntry = iter.next();
			Object modelReference = refEntry.getValue();
			Object dataReference = data.get(refEntry.getKey());
			
			if (modelReference instanceof XBaseModel && ((XBaseModel) modelReference).getData() == dataReference) {
				continue;
			} else if (modelReference instanceof XList && modelReference == dataReference) {
				continue;
			} else if (modelReference == null && dataReference == null) {
				continue;
			}
			iter.remove();
		}
	}
	
	/**
	 * Holds the lock on this, so the key is mapped once and every later call gets the same cached
	 * list until the entry is removed. With strict set, a missing key caches null. Otherwise it
	 * caches an empty ArrayList that is not stored in data, so items added to it never reach data.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends XBaseModel> List<T> mapListReference(final String key, final Class<T> klass, final boolean strict) {
		synchronized (this) {
			if (!referenceCache.containsKey(key)) {
				XList results = data.getXList(key);
				if (results == null) {
					if (strict) {
						referenceCache.put(key, null);
					} else {
						referenceCache.put(key, new ArrayList<T>());
					}
				} else {
					referenceCache.put(key, mapArray(results, klass));
				}
			}
			
			return (List<T>) referenceCache.get(key);
		}
	}
	
	@SuppressWarnings("unchecked")
	protected <T> List<T> mapPrimativeList(final String key, final Class<T> klass) {
		synchronized (this) {
			// A missing key caches and returns null. Elements are cast by mapPrimative.
			if (!referenceCache.containsKey(key)) {
				XList results = data.getXList(key);
				referenceCache.put(key, results == null ? null : mapPrimative(results, klass));
			}
			return (List<T>) referenceCache.get(key);
		}
	}
	
	/**
	 * Writes the list's models as dicts. The cache entry is removed first, so the next
	 * mapListReference rebuilds from the new data. A null list stores a null value under the key.
	 */
	protected synchronized <T extends XBaseModel> void setListReference(final String key, final List<T> list) {
		if (referenceCache.containsKey(key)) {
			referenceCache.remove(key);
		}
		
		data.put(key, list == null ? null : new XList(list).modelsToXDicts());
	}
	

	/**
	 * The child's own dict object is appended, so later changes to that model show up in this
	 * model's data. The list is created in data when the key is absent.
	 */
	protected synchronized <T extends XBaseModel> void appendListItemReference(final String key, final T model) {
		if (referenceCache.containsKey(key)) {
			referenceCache.remove(key);
		}
		
		@SuppressWarnings("unchecked")
		List<Object> list = (List<Object>) data.getXList(key);
		if (list == null) {
			list = new XList();
			data.put(key, list);
		}
		
		list.add(model.getData());
	}

	protected <T extends XBaseModel> List<T> mapListReference(final String key, final Class<T> klass) {
		// Defaults to strict, so an absent key yields null, not an empty list.
		return mapListReference(key, klass, true);
	}
	
	/**
	 * Returns null for an absent key. If the key was cached earlier as another model class,
	 * klass.cast throws ClassCastException.
	 */
	protected <T extends XBaseModel> T mapObjectReference(final String key, final Class<T> klass) {
		synchronized (this) {
			if (!referenceCache.containsKey(key)) {
				XDict result = data.getXDict(key);
				referenceCache.put(key, result == null ? null : mapObject(result, klass));
			}
			
			return klass.cast(referenceCache.get(key));
		}
	}
	
	/**
	 * Stores the child's dict itself. A null model keeps the key with a null value, unlike
	 * removeObjectReference, which deletes the key.
	 */
	protected synchronized <T extends XBaseModel> void setObjectReference(final String key, final T model) {
		if (referenceCache.containsKey(key)) {
			referenceCache.remove(key);
		}
		
		data.put(key, model == null ? null : model.getData());
	}
	
	protected synchronized void removeObjectReference(final String key) {
		if (referenceCache.containsKey(key)) {
			referenceCache.remove(key);
		}
		
		data.remove(key);
	}
	
	public void setLocalAttr(final String key, final Object val) {
		data.put(LOCAL_ATTR_PREFIX + key, val);
	}

	public boolean hasLocalAttr(final String key) {
		return data.containsKey(LOCAL_ATTR_PREFIX + key);
	}
	
	/**
	 * Takes alternating keys and values, as in setLocalAttrs("a", 1, "b", 2). An odd count fails
	 * on the last key's missing value, and a non-String key fails the cast.
	 */
	public void setLocalAttrs(final Object... keysAndValues) {
		for (int i=0; i<keysAndValues.length; i+=2) {
			setLocalAttr((String)keysAndValues[i], keysAndValues[i+1]);
		}
	}
	
	public Object getLocalObjectAttr(final String key) {
		return data.get(LOCAL_ATTR_PREFIX + key);
	}

	public String getLocalStringAttr(final String key) {
		return data.getRawString(LOCAL_ATTR_PREFIX + key);
	}
	
	public Boolean getLocalBooleanAttr(final String key) {
		return data.getBoolean(LOCAL_ATTR_PREFIX + key);
	}
	
	public Integer getLocalIntAttr(final String key) {
		return data.getInt(LOCAL_ATTR_PREFIX + key);
	}
	
	public Long getLocalLongAttr(final String key) {
		return data.getLong(LOCAL_ATTR_PREFIX + key);
	}
	
	/**
	 * Default does nothing. The five-argument overload drops "from" and calls this one.
	 */
	protected void handlePush(final Context context, final Object sender, final String eventType, final XDict record) {
		
	}
	
	protected void handlePush(final Context context, final Object sender, final String eventType, final XDict record, final XDict from) {
		handlePush(context, sender, eventType, record);
	}
	
	/**
	 * Input that is not an XDict is logged and ignored. Holds the lock on this while it walks the
	 * cache and then copies the remaining keys.
	 */
	public void updateModel(final Object updatedData) {
		if (!(updatedData instanceof XDict)) {
			XLog.e(getTag(), "Unable to update model, returned object is not an XDict " + updatedData);
			return;
		}
		
		XDict updatedDictionary = (XDict) updatedData;
		synchronized (this) {
			Iterator<Map.Entry<String, Object>> entryIter = referenceCache.entrySet().iterator();
			while (entryIter.hasNext()) {
				Map.Entry<String, Object> refEntry = entryIter.next();
				String refKey = refEntry.getKey();
				Object refModel = refEntry.getValue();
				
				// For a cached child model whose key is in the update, the child is updated in
				// place. Its dict is written back and the key is removed from the update, so
				// putAll does not replace the child's dict. Note that this removes keys from the
				// caller's dict. A value that is not an XDict fails the cast.
				if (refModel instanceof XBaseModel) {
					XDict refData = (XDict) updatedDictionary.get(refKey);
					if (refData != null) {
						XBaseModel childModel = (XBaseModel) refModel;
						childModel.updateModel(refData);
						data.put(refKey, childModel.getData());
						updatedDictionary.remove(refKey);
					}
				} else {
					// Lists and null entries are removed so they are rebuilt from the merged data.
					// Cached child models that are absent from the update stay as they are.
					entryIter.remove();
				}
			}
			// By now, any sub models that we created XBaseModels for have been removed from
			// the updatedDictionary.  Therefore, it is safe to update raw data in the original dict
			data.putAll(updatedDictionary);
		}
	}
	
	public XDict getData() {
		return data;
	}
	
	/**
	 * The string can be turned back into a model with unflatten, which uses XDict.decode and
	 * initWithMap.
	 */
	public String flatten() {
		return XDict.encode(getData());
	}
	
	public String getTag() {
		return getClass().getSimpleName() + " " + getId();
	}
	
	/**
	 * Returns null only for null input. A decode or mapping failure raises a RuntimeException that
	 * includes the string.
	 */
	public static <T extends XBaseModel> T unflatten(final String data, final Class<T> klass) {
		if (data == null) {
			return null;
		}
		
		try {
			XDict decodedData = XDict.decode(data);
			return initWithMap(decodedData, klass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		throw new RuntimeException("Could not unflatten model from string " + data);
	}

	/**
	 * Two models are equal when their type strings and ids are equal. After mapObject, type is the
	 * simple class name. A null getId() on this model throws.
	 */
	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		
		if (!(object instanceof XBaseModel)) {
			return false;
		}
		
		if (object == null) {
			return false;
		}
		
		XBaseModel model = (XBaseModel) object;
		return !((!getType().equals(model.getType()) || !getId().equals(model.getId())));
	}
	
	public String toString() {
		if (data == null) {
			return super.toString();
		}
		
		return data.toString();
	}
	
	/**
	 * super.clone copies the fields shallowly. The copy then gets an empty cache, so cached
	 * children are not shared, and a clone of the data dict. Because the class implements
	 * Cloneable, the catch is not expected to run.
	 */
	public XBaseModel clone() {
    	XBaseModel copy = null;
		try {
			copy = (XBaseModel)super.clone();
			copy.referenceCache = new HashMap<String, Object>();
			copy.data = (XDict)(getData().clone());
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return copy;
	}
	
	/**
	 * Recurses into the superclass before calling the callback, so annotations arrive from the
	 * topmost RenteraModel or RenteraLDAO ancestor down to klass. Recursion stops at the first
	 * class that is not one of those types.
	 */
	public static void inheritAnnotations(Class<?> klass, AnnotationCallback callback) {
		if (!(RenteraModel.class.isAssignableFrom(klass) || RenteraLDAO.class.isAssignableFrom(klass))) {
			return;
		}
		
		inheritAnnotations(klass.getSuperclass(), callback);
		callback.onAnnotationFound(klass.getAnnotation(RenteraModelProperties.class));
	}
}
