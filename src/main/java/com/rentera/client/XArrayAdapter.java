package com.rentera.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanvetia.emoji.EmojiTextView;
import com.lanvetia.emoji.emojiParser;
import com.rentera.client.view.AnimatedImageView;
import com.rentera.idiom.XDict;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Basic Array adapter to do most of the heavy lifting for ListViews
 * Will generally be easier than ingesting and setting up a bunch of lists, adapters and
 * ListViews or GridViews in your layouts
 * <p>
 * This is just for the 90 percent case though, if your case
 * isn't covered, or your lists are individually big enough to warrant specialized controlling
 * you might have trouble
 * <p>
 * This class should deal with:
 * <p>
 * -Adding and removing items
 * -Reinitializing lists
 * -Caching list items for faster loading
 * -Non-persistent backing lists
 */
@SuppressWarnings({"unused", "WeakerAccess", "unused"})
public class XArrayAdapter<T> extends BaseAdapter implements Filterable {
    // Returned by stub bindings. getView skips those, so it never reaches a view.
    public static final Object STUB_VALUE = new Object();
    // Key looked up in a mapping when the value has no entry of its own.
    public static final int VIEW_BINDING_MAPPING_DEFAULT = Integer.MAX_VALUE;

    //List item defaults
    public static final int DEFAULT_VIEW_TYPE_ID = 0;
    // Key under which BindData stores the row view itself; a binding with this resource id is
    // overwritten by the row.
    public static int VIEW_HOLDER_ROW_ID = Integer.MAX_VALUE;

    //SparseArray<T> is a more efficient HashMap<Integer, T> on Android, .get() avoids autoboxing.
    protected SparseArray<XArrayAdapterViewConfig> configMap;
    protected XArrayAdapterViewConfig[] configs;

    protected List<T> data;
    protected Context context;
    protected LayoutInflater inflater;
    protected XArrayAdapterPreprocessor<T> preprocessor;

    private final WeakReference<Fragment> fragmentRef;

    //filtering
    private List<T> originalData = null;
    private Filter filter;
    private final Object filterLock = new Object();

    public XArrayAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // These overridable calls run before subclass field initializers, as in the other adapter.
        preprocessor = getPreprocessor();
        setConfigs();
        this.fragmentRef = null;
    }

    public XArrayAdapter(Context context, Fragment fragment) {
        super();
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        preprocessor = getPreprocessor();
        setConfigs();
        this.fragmentRef = new WeakReference<>(fragment);
    }

    protected void doPreprocessData() {
        if (preprocessor != null) {
            preprocessor.start(data);
            for (int i = 0; i < data.size(); i++) {
                preprocessor.preprocess(data, data.get(i), i);

            }
            preprocessor.end(data);
        }
    }

    // A duplicate configId replaces the earlier entry in configMap, but getViewTypeCount still
    // counts both.
    protected void setConfigs() {
        this.configMap = new SparseArray<>();
        this.configs = getViewConfigs();

        for (XArrayAdapterViewConfig config : configs) {
            configMap.put(config.configId, config);
        }
    }

    public List<T> setData(List<T> data) {
        return this.setData(data, true);
    }

    // replaceContents true copies into a new list; false clears and refills the current list in
    // place. A null argument throws.
    public List<T> setData(List<T> data, boolean replaceContents) {
        if (replaceContents || this.data == null) {
            this.data = new ArrayList<>(data);

        } else {
            synchronized (filterLock) {
                List<T> copy = new ArrayList<>(data);
                this.data.clear();
                this.data.addAll(copy);
            }

        }

        //preprocess the data if need be
        doPreprocessData();

        notifyDataSetChanged();

        // originalData becomes the same list object as data, so filtering restarts from this data
        // and an in-place refill also changes the filter source.
        return originalData = this.data;
    }

    public List<T> getData() {
        return data;
    }

    //Kick the list, redo the visibility of items
    //Use to refresh the screen if a change is made away from the list
    public void bounce() {
        List<T> source = originalData != data ? originalData : null;
        setData(this.data);
        if (source != null) {
            originalData = source;
        }
    }


    @Override
    public int getCount() {
        if (data == null) {
            return 0;
        }

        return data.size();
    }

    @Override
    public T getItem(int position) {
        // Returns null with a logged warning, rather than throwing, when data is unset or position
        // is out of range.
        if (data == null) {
            XLog.w(getClass().getName(), "getItem() called with no data.", new IllegalStateException("Data is null while getting item."));
            return null;
        } else if (position < 0 || position >= data.size()) {
            XLog.w(getClass().getName(), "getItem() called with bad data.", new IllegalStateException("Data size of [" + data.size() + "] does not match requested position [" + position + "]"));
            return null;
        } else {
            return data.get(position);
        }
    }

    //Override this and return a XArrayAdapterViewConfig to configure for one type
    //When using this, the DEFAULT_VIEW_TYPE_ID will be used.
    //See getViewConfigs() for multiple view types
    public XArrayAdapterViewConfig[] getViewConfigs() {
        return new XArrayAdapterViewConfig[]{getViewConfig()};
    }

    public XArrayAdapterViewConfig getViewConfig() {
        throw new RuntimeException("Override this method or getViewConfigs() if you have multiple ViewConfigs");
    }


    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        // Unlike getItem, there is no null or bounds check here.
        final T item = data.get(position);
        Integer configId = getViewTypeForItem(item);
        XArrayAdapterViewConfig config = configMap.get(configId);
        final XArrayViewBinding[] bindings = config.bindings;
        // ListView only hands back rows of the same view type, so a reused row's tag matches this
        // config. Setting needsInflate forces a fresh inflate instead.
        if (null == rowView || ((BindData) rowView.getTag()).needsInflate) {
            BindData holder = new BindData();
            rowView = inflater.inflate(config.layoutResource, parent, false);

            for (XArrayViewBinding binding : bindings) {
                // Child views are looked up once per inflate and cached by resource id, stub
                // bindings included, so preRender can reach them.
                holder.put(binding.resourceId, rowView.findViewById(binding.resourceId));
            }

            holder.put(VIEW_HOLDER_ROW_ID, rowView);

            rowView.setTag(holder);
        }

        BindData holder = (BindData) rowView.getTag();
        // The tag keeps the item last bound, for preRender and anything else reading the holder.
        holder.item = item;

        for (XArrayViewBinding binding : bindings) {
            // Exact class test, so StubViewBinding subclasses are bound like any other binding.
            if (binding.getClass() == StubViewBinding.class) {
                continue;
            }

            // A resource id missing from the layout gives null and fails at getClass.
            View view = holder.get(binding.getResourceId());
            Class<?> viewClass = view.getClass();
            Object val = binding.getValue(item);

            // Must precede the TextView test, since instanceof takes the first branch that
            // matches.
            if (view instanceof EmojiTextView) {
                EmojiTextView emojiText = (EmojiTextView) view;
                emojiText.setText(emojiParser.demojizedText(String.valueOf(val)), TextView.BufferType.SPANNABLE);
            } else if (view instanceof TextView) {
                ((TextView) view).setText(String.valueOf(val));
            } else if (viewClass == ImageView.class) {
                // ImageView and AnimatedImageView are matched by exact class, so other subclasses
                // are skipped. A value that is not a Bitmap must be an Integer resource id.
                if (val.getClass() == Bitmap.class) {
                    ((ImageView) view).setImageBitmap((Bitmap) val);
                } else {
                    ((ImageView) view).setImageResource((int) val);
                }

            } else if (viewClass == AnimatedImageView.class) {
                ((AnimatedImageView) view).setAnimationResource((int) val);

            }

        }

        // With no fragment, activityAlive is always true. Otherwise preRender is skipped once the
        // fragment is collected or has no activity.
        boolean activityAlive = (fragmentRef == null || (fragmentRef.get() != null && fragmentRef.get().getActivity() != null));
        if (config.preRender != null && activityAlive) {
            // The holder passed is the BindData: child views keyed by resource id, and the row
            // under VIEW_HOLDER_ROW_ID.
            config.preRender.exec(item, holder);
        }

        return rowView;
    }


    /**
     * Called by the Filter to filter out items
     * You must override this!
     *
     * @param constraint the user's search
     * @param item       a data item
     * @return true if you want to retain this item as a result of the search
     * false if you want to omit it
     */
    public boolean filter(String constraint, T item) {
        // The default keeps every item. The constraint arrives already lower-cased.
        return true;
    }
    
    // Runs after the filtered data is published and the list is notified.
    public void onFilterComplete(String constraint) {
        return;
    }
    

    
    /**
     * Using the above boolean callback, perform filtering on the data and return it
     *
     * @return the filter
     */
    @Override
    public Filter getFilter() {
        if (filter != null) {
            return filter;
        }

        // One filter is created and reused. performFiltering runs on a worker thread and
        // publishResults on the main thread.
        return filter = new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // data is replaced by the result list; after an empty constraint that list is
                // originalData itself.
                data = (List<T>) results.values;
                notifyDataSetChanged();

                onFilterComplete(constraint == null ? "" : constraint.toString());
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                List<T> tempList = new ArrayList<>();

                // initialize the only list on first run
                if (originalData == null) {
                    // Only taken when setData was never called; otherwise originalData already
                    // points at the last list set.
                    originalData = new ArrayList<>(data);
                }

                //If there's nothing to filter on, return the original data
                if (constraint == null || constraint.length() == 0) {
                    filterResults.count = originalData.size();
                    filterResults.values = originalData;
                } else {
                    // We implement here the filter logic
                    constraint = constraint.toString().toLowerCase();
                    // The constraint was lower-cased with the default locale above. The scan
                    // always runs over originalData, so each search filters the full list, not the
                    // previous result.
                    synchronized (filterLock) {
                        List<T> source = originalData;
                        for (int i = 0; i < source.size(); i++) {
                            T item = source.get(i);

                            if (XArrayAdapter.this.filter(constraint.toString(), item)) {
                                tempList.add(item);
                            }
                        }
                    }
                    // set the Filtered result to return
                    filterResults.count = tempList.size();
                    filterResults.values = tempList;
                }

                return filterResults;
            }
        };
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position and change when rows shift.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows whose config set clickEnabled(false) are not clickable; an unknown type throws.
        return getViewConfigForType(getItemViewType(position)).clickEnabled;
    }

    // BaseAdapter expects getItemViewType to return values from 0 to this count minus one, so
    // configIds must be exactly 0..configs.length-1. For example, two configs need ids 0 and 1.
    @Override
    public int getViewTypeCount() {
        return configs.length;
    }

    @Override
    public int getItemViewType(int position) {
        return getViewTypeForItem(data.get(position));
    }

    private XArrayAdapterViewConfig getViewConfigForType(int type) {
        for (XArrayAdapterViewConfig config : configs) {
            if (config.configId == type) {
                return config;
            }
        }

        // Throws rather than returning null.
        throw new RuntimeException("Unable to find view config for type " + type);
    }


    public interface Divider {
    }

    public XArrayAdapterPreprocessor<T> getPreprocessor() {
        return null;
    }

    ;

    public int getViewTypeForItem(T item) {
        return DEFAULT_VIEW_TYPE_ID;
    }

    ;


    //override this class to do preprocessing on data
    public static class XArrayAdapterPreprocessor<T> {
        //single start hook for all items
        public void start(List<T> data) {
        }

        //preDraw hook in data loop
        public void preprocess(List<T> data, T item, int position) {
        }

        //single end for all items
        public void end(List<T> data) {
            //do nothing by default
        }
    }

    public static class XArrayAdapterViewConfig {
        /**
         * Defaults to true and is read by isEnabled.
         */
        boolean clickEnabled = true;
        int configId;
        int layoutResource;
        preRenderCallback preRender;
        XArrayViewBinding[] bindings;

        public XArrayAdapterViewConfig(int configId, int layoutResource, XArrayViewBinding... bindings) {
            this.configId = configId;
            this.layoutResource = layoutResource;
            this.bindings = bindings;
        }

        public XArrayAdapterViewConfig(int resourceId, XArrayViewBinding... bindings) {
            // Uses DEFAULT_VIEW_TYPE_ID, the type the default getViewTypeForItem returns.
            this(DEFAULT_VIEW_TYPE_ID, resourceId, bindings);
        }

        public XArrayAdapterViewConfig clickEnabled(boolean enabled) {
            this.clickEnabled = enabled;
            return this;
        }

        /**
         * Stored raw. The adapter passes the row's item and its BindData when the row is drawn.
         */
        public XArrayAdapterViewConfig preRender(preRenderCallback<?> exec) {
            this.preRender = exec;
            return this;
        }

        public interface preRenderCallback<T> {
            void exec(T item, SparseArray<View> holder);
        }
    }


    //Binding is basically a safe reference to some Data Value
    //Its just a translation of data, there is no modification here

    //Once a view has been assigned a binding, we bind our data to it
    public static abstract class XArrayViewBinding {
        public final int resourceId;

        public XArrayViewBinding(int resourceId) {
            this.resourceId = resourceId;
        }

        public int getResourceId() {
            return resourceId;
        }

        /**
         * Receives the row's item. The result is shown as text, a Bitmap or an Integer resource
         * id, depending on the view.
         */
        public abstract Object getValue(Object data);
    }

    public static class StubViewBinding extends XArrayViewBinding {
        public StubViewBinding(int resourceId) {
            super(resourceId);
        }

        @Override
        public Object getValue(Object object) {
            return STUB_VALUE;
        }
    }

    public static class ValueViewBinding extends XArrayViewBinding {
        private final Object value;

        public ValueViewBinding(int resourceId, Object value) {
            super(resourceId);
            this.value = value;
        }

        @Override
        public Object getValue(Object object) {
            return value;
        }
    }

    //Just a wrapper for LocalAttributeViewBinding that replaces a calculated value with a map look up
    public static class MapLocalAttributeViewBinding extends LocalAttributeViewBinding {
        private final String attributeName;
        private final XDict mapping;

        public MapLocalAttributeViewBinding(int resourceId, String attributeName, XDict mapping) {
            super(resourceId, attributeName);
            this.mapping = mapping;
            this.attributeName = attributeName;
        }

        @Override
        public Object getValue(Object object) {
            Object item = super.getValue(object);
            // The attribute value itself is the key. If it has no entry, the entry under
            // VIEW_BINDING_MAPPING_DEFAULT is used; with neither, the binding throws.
            Object calculatedImageId = mapping.get(item);

            if (calculatedImageId == null) {
                if (mapping.get(VIEW_BINDING_MAPPING_DEFAULT) != null) {
                    calculatedImageId = mapping.get(VIEW_BINDING_MAPPING_DEFAULT);
                } else {
                    throw new RuntimeException("LocalAttributeMapValueConfigBinding: Unable to find mapping for attribute name: " + attributeName + " value: " + item);
                }
            }
            return calculatedImageId;
        }
    }

    public static class LocalAttributeViewBinding extends MethodViewBinding {
        public LocalAttributeViewBinding(int resourceId, String attributeName) {
            // Invokes getLocalObjectAttr(attributeName) on the item by reflection, with a String
            // parameter type taken from the argument.
            super(resourceId, "getLocalObjectAttr", attributeName);
        }
    }
    
    public static class MapMethodReturnViewBinding extends MethodViewBinding {
        private XDict mapping;
        private String methodName;


        public MapMethodReturnViewBinding(int resourceId, String methodName, XDict mapping) {
            super(resourceId, methodName);
            this.mapping = mapping;
            this.methodName = methodName;
        }

        public MapMethodReturnViewBinding(int resourceId, String methodName, Object[] args, XDict mapping) {
            super(resourceId, methodName, args);
            this.mapping = mapping;
            this.methodName = methodName;
        }
        
        @Override
        public Object getValue(Object object){
          Object item = super.getValue(object);
          // Same fallback as MapLocalAttributeViewBinding: the value's own entry, then the
          // VIEW_BINDING_MAPPING_DEFAULT entry, else throw.
          Object calculatedImageId = mapping.get(item);
          
          if (calculatedImageId == null) {
            if (mapping.get(VIEW_BINDING_MAPPING_DEFAULT) != null) {
              calculatedImageId = mapping.get(VIEW_BINDING_MAPPING_DEFAULT);
            } else {
              throw new RuntimeException("MethodMapReturnValueConfigBinding: Unable to find mapping for attribute name: " + methodName + " value: " + item);
            }
          }
          return calculatedImageId;
        }
    }

    public static class MethodViewBinding extends XArrayViewBinding {
        private final String methodName;
        private final Object[] methodArgs;
        /**
         * A plain HashMap with no locking, holding one lookup per runtime class of item.
         */
        private final Map<Class<?>, Method> cachedMethodMap; //class to method

        public MethodViewBinding(int resourceId, String methodName, Object... args) {
            super(resourceId);
            this.methodName = methodName;
            this.methodArgs = args;

            cachedMethodMap = new HashMap<>();
        }

        @Override
        public Object getValue(Object dataObject) {
            // Items of different classes each get their own cached Method, so one binding serves a
            // mixed list.
            Method method = cachedMethodMap.get(dataObject.getClass());

            if (method == null) {
                method = RenteraHelper.lookupMethod(dataObject, methodName, lookupArgTypes());
                cachedMethodMap.put(dataObject.getClass(), method);
            }

            try {
                return method.invoke(dataObject, methodArgs);

            } catch (Exception ex) {
                ex.printStackTrace();
                // The caught exception is printed to stderr, not attached as the cause of the one
                // thrown.
                throw new RuntimeException("Failed invoking method " + method.getName());
            }
        }

        /**
         * Types come from the arguments' runtime classes. For example, an Integer argument gives
         * Integer.class, not int.class, and a null argument throws here.
         */
        private Class<?>[] lookupArgTypes() {
            //just use args for defaults
            Class<?>[] lookupArgs = new Class<?>[methodArgs.length];
            for (int i = 0; i < methodArgs.length; i++) {
                lookupArgs[i] = methodArgs[i].getClass();
            }
            return lookupArgs;
        }
    }


    /**
     * Row view holder kept as the row's tag: child views keyed by resource id, plus the bound item
     */
    public class BindData extends SparseArray<View> {
        /**
         * Not set in this class. Setting it true makes getView inflate a new row instead of
         * reusing this one.
         */
        public boolean needsInflate = false;
        public T item;
    }
}
