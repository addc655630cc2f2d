package com.rentera.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvetia.emoji.EmojiTextView;
import com.lanvetia.emoji.emojiParser;
import com.rentera.client.view.AnimatedImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Basic adapter to do most of the heavy lifting of your recycler view.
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
 * -Empty views
 * -Item clicks and long clicks on the row view
 * -Non-persistent backing lists
 */
@SuppressWarnings({"unused", "UnusedReturnValue", "WeakerAccess"})
public class ChimeRecyclerViewAdapter<T> extends RecyclerView.Adapter<ChimeRecyclerViewAdapter<T>.Holder> {
    //todo should be an array
    protected SparseArray<XArrayAdapter.XArrayAdapterViewConfig> configMap;
    protected XArrayAdapter.XArrayAdapterViewConfig[] configs;

    protected List<T> data;
    protected Context context;
    protected LayoutInflater inflater;
    protected XArrayAdapter.XArrayAdapterPreprocessor<T> preprocessor;
    protected RecyclerView rootView;
    private final WeakReference<Fragment> fragmentRef;
    private View emptyView;

    private OnItemClickListener<T> itemClickListener;
    private OnItemLongClickListener<T> itemLongClickListener;

    public ChimeRecyclerViewAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getPreprocessor and setConfigs run from this constructor, so subclass overrides run
        // before the subclass's own field initializers and cannot rely on those fields.
        this.preprocessor = getPreprocessor();
        setConfigs();
        this.fragmentRef = null;
    }

    public ChimeRecyclerViewAdapter(Context context, Fragment fragment) {
        super();
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.preprocessor = getPreprocessor();
        setConfigs();
        this.fragmentRef = new WeakReference<>(fragment);
    }

    //todo override setData() and emptyView view may not be there.  Or don't let them get it

    @Override
    public int getItemCount() {
        if (data == null) {
            return 0;
        }

        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The returned type is used as the key into configMap, so every value must equal the
        // configId of some config.
        return getViewTypeForItem(data.get(position));
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An unknown viewType gives null here and fails on config.layoutResource.
        XArrayAdapter.XArrayAdapterViewConfig config = configMap.get(viewType);
        View rowView = inflater.inflate(config.layoutResource, parent, false);
        return new Holder(rowView, config);
    }

    //todo this looks the same as what is in XArrayAdapter.  Consolidate
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        holder.currentItem = data.get(position);
        XArrayAdapter.XArrayViewBinding[] bindings = holder.config.bindings;

        for (XArrayAdapter.XArrayViewBinding binding : bindings) {
            // Exact class test, so subclasses of StubViewBinding are not skipped.
            if (binding.getClass() == XArrayAdapter.StubViewBinding.class) {
                continue;
            }
            // Views are looked up on every bind; a binding whose id is not in the row layout gives
            // null and fails at getClass.
            View view = holder.rowView.findViewById(binding.getResourceId());
            Class<?> viewClass = view.getClass();
            Object val = binding.getValue(holder.currentItem);

            // Must stay ahead of the TextView branch, since instanceof takes the first branch that
            // matches. A null value becomes the text "null" in the TextView branch.
            if (view instanceof EmojiTextView) {
                EmojiTextView emojiText = (EmojiTextView) view;
                emojiText.setText(emojiParser.demojizedText(String.valueOf(val)), TextView.BufferType.SPANNABLE);
            } else if (view instanceof TextView) {
                ((TextView) view).setText(String.valueOf(val));
            } else if (viewClass == ImageView.class) {
                // ImageView and AnimatedImageView are matched by exact class, so other subclasses
                // are left untouched. A value that is not a Bitmap must be an Integer resource id.
                if (val.getClass() == Bitmap.class) {
                    ((ImageView) view).setImageBitmap((Bitmap) val);
                } else {
                    ((ImageView) view).setImageResource((int) val);
                }

            } else if (viewClass == AnimatedImageView.class) {
                ((AnimatedImageView) view).setAnimationResource((int) val);

            }
        }

        // check if we are 'attached' to an activity.  On fast scrolling you can sorta sneak off a view before
        // its really going offscreen, so this can get rendered after a view is gone.
        // we only really get caught up here on animation type stuff.  So if we're about to start an animation,
        // make sure we can keep it alive long enough for it to be seen
        boolean activityAlive = (fragmentRef == null || (fragmentRef.get() != null && fragmentRef.get().getActivity() != null));
        // preRender is cast to Binder, so configs used with this adapter must register a Binder.
        // With no fragment given, activityAlive is always true.
        if (holder.config.preRender != null && activityAlive) {
            //noinspection unchecked
            ((Binder) holder.config.preRender).exec(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Kept so setData can toggle visibility and forAllVisibleData can reach the layout
        // manager.
        rootView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        rootView = null;
    }

    // Order per call: start once, preprocess for each item with its index, then end. data must be
    // non-null.
    protected void doPreprocessData() {
        if (this.preprocessor != null) {
            preprocessor.start(data);
            for (int i = 0; i < data.size(); i++) {
                preprocessor.preprocess(data, data.get(i), i);
            }
            preprocessor.end(data);
        }
    }

    // With two configs sharing a configId, the later one wins in configMap, but both stay in
    // configs.
    protected void setConfigs() {
        configMap = new SparseArray<>();
        configs = getViewConfigs();

        for (XArrayAdapter.XArrayAdapterViewConfig config : configs) {
            configMap.put(config.configId, config);
        }
    }

    public List<T> setData(List<T> data) {
        return this.setData(data, true);
    }

    // With replaceContents true a new list is built, so the caller's list never becomes the
    // backing list. With false the existing list is cleared and refilled in place, so lists
    // returned earlier see the change.
    public List<T> setData(List<T> data, boolean replaceContents) {

        // Throws until onAttachedToRecyclerView has run, even on the first call.
        if (rootView == null) {
            throw new IllegalStateException("Must bind the adapter to a RecyclerView before setting data");
        }

        if (replaceContents || this.data == null) {
            this.data = new ArrayList<>(data);

        } else {
            List<T> copy = new ArrayList<>(data);
            this.data.clear();
            this.data.addAll(copy);

        }

        //preprocess the data if need be
        doPreprocessData();

        // Without an empty view, the RecyclerView's visibility is left as it is.
        if (emptyView != null) {
            emptyView.setVisibility(isEmpty() ? View.VISIBLE : View.GONE);
            rootView.setVisibility(isEmpty() ? View.GONE : View.VISIBLE);
        }


        notifyDataSetChanged();

        // This is the backing list itself, not a copy.
        return this.data;
    }

    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }

    public List<T> getData() {
        return data;
    }


    //Kick the list, redo the visibility of items
    //Use to refresh the screen if a change is made away from the list
    public void bounce() {
        // Works because the default replaceContents true copies the list before anything is
        // cleared; the preprocessor reruns and every row is rebound.
        setData(data);
    }

    // Subclasses must override this or getViewConfig; the default wraps a single config.
    public XArrayAdapter.XArrayAdapterViewConfig[] getViewConfigs() {
        return new XArrayAdapter.XArrayAdapterViewConfig[]{getViewConfig()};
    }

    public XArrayAdapter.XArrayAdapterViewConfig getViewConfig() {
        throw new RuntimeException("Override this method or getViewConfigs() if you have multiple ViewConfigs");
    }

    /**
     * Tie a View to this adapter that will be shown when data is set or cleared and is empty.
     */
    public void setEmptyView(View view) {
        this.emptyView = view;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        this.itemLongClickListener = listener;
    }

    // todo find the most recyclerview specific way to do this
    public void forAllVisibleData(VisibleDataExecutor<T> executor) {
        if (rootView == null || data == null || executor == null) {
            return;
        }

        // Any layout manager that is not a LinearLayoutManager throws ClassCastException here.
        LinearLayoutManager llm = (LinearLayoutManager) rootView.getLayoutManager();

        if (llm == null) {
            return;
        }

        // With no rows on screen both positions are RecyclerView.NO_POSITION (-1), which the
        // executor must handle.
        int firstPosition = llm.findFirstVisibleItemPosition();
        int lastPosition = llm.findLastVisibleItemPosition();

        executor.execute(data, firstPosition, lastPosition, llm);
    }

    public XArrayAdapter.XArrayAdapterPreprocessor<T> getPreprocessor() {
        return null;
    }

    // The default maps every item to DEFAULT_VIEW_TYPE_ID, matching the two-argument config
    // constructor.
    public int getViewTypeForItem(T item) {
        return XArrayAdapter.DEFAULT_VIEW_TYPE_ID;
    }

    // currentItem is reset on each bind, so listeners see the item now shown in the row.
    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public View rowView;
        public T currentItem;
        public XArrayAdapter.XArrayAdapterViewConfig config;

        public Holder(View view, XArrayAdapter.XArrayAdapterViewConfig config) {
            super(view);
            this.rowView = view;
            this.config = config;

            rowView.setOnClickListener(this);
            rowView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onClick(view, this);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (itemLongClickListener != null) {
                return itemLongClickListener.onLongClick(view, this);
            }

            // Returning false leaves the long click unconsumed.
            return false;
        }
    }

    public interface OnItemClickListener<T> {
        void onClick(@NonNull View view, @NonNull ChimeRecyclerViewAdapter<T>.Holder holder);
    }

    public interface OnItemLongClickListener<T> {
        boolean onLongClick(@NonNull View view, @NonNull ChimeRecyclerViewAdapter<T>.Holder holder);
    }

    public interface VisibleDataExecutor<T> {
        void execute(List<T> data, int firstPosition, int lastPosition, LinearLayoutManager llm);
    }

    // This adapter only calls exec(Holder); the item and SparseArray form is left empty.
    public abstract class Binder implements XArrayAdapter.XArrayAdapterViewConfig.preRenderCallback<T> {
        public abstract void exec(Holder holder);

        @Override
        public void exec(T o, SparseArray<View> view) {
        }
    }
}
