/*
 * Shows a list of conversations of type CT in a RecyclerView, loading them first from the local
 * store and then, when a reload is due, from the remote side before reading the local store again.
 * Lifecycle methods decide whether a load includes the remote step: the shouldReload flag starts
 * true, is set true again on each pause and is cleared once a resume has started a load.
 * Subclasses supply the adapter, the conversation class, the receiver registration and the UI
 * reactions to each load stage through the abstract hooks. The load callbacks call those hooks as
 * each step ends.
 */
package com.rentera.client.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.chime.R;
import com.rentera.client.ChimeRecyclerViewAdapter;
import com.rentera.client.XLog;
import com.rentera.client.activity.XAsyncUIFragmentCallback;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.models.local.ConversationModel;
import com.rentera.client.view.DividerItemDecoration;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XEventListener;

import java.util.List;

public abstract class ChatHistory<CT extends ConversationModel<CT>> extends RenteraFragment {
    public static final String TAG = "ChatHistory";
    /**
     * Assigned by the subclass in setAdapter(); it must be non-null before onCreateView attaches
     * the click listener.
     */
    protected ChimeRecyclerViewAdapter<CT> adapter;
    protected RecyclerView chatHistoryList;

    protected XEventListener listener;
    private TextView emptyListView;
    /**
     * True means the next onResume fetches from the remote side as well as reading the local
     * store.
     */
    private boolean shouldReload = true;

    /**
     * Class handed to RenteraDAO.forClass to pick the model that performs the loads; it must be
     * set before loadData runs.
     */
    protected Class<CT> conversationClass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its adapter and reload flag, across configuration changes
        // instead of recreating it.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_chat_history, container, false);
        chatHistoryList = root.findViewById(android.R.id.list);
        emptyListView = root.findViewById(R.id.empty_chat_history);

        // Must run before the click listener is set below, because the subclass creates the
        // adapter here.
        setAdapter();

        adapter.setOnItemClickListener(new ChimeRecyclerViewAdapter.OnItemClickListener<CT>() {
            @Override
            public void onClick(View view, ChimeRecyclerViewAdapter<CT>.Holder holder) {
                CT item = holder.currentItem;
                // Forwards the item bound to the tapped row to the subclass hook.
                onConversationClick(item);
            }
        });

        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a RenteraFragmentActivity or this cast throws; the same object
        // serves as the event listener.
        listener = (RenteraFragmentActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        registerConversationReceiver();

        // The flag is read before it is cleared, so this load uses the value left by the previous
        // pause, or the initial true on the first resume.
        loadData(shouldReload);
        shouldReload = false;
    }

    public Object onActivityRetainCustomNonConfigurationInstance() {
        // Clears the flag so the next resume loads only from the local store, unless a pause sets
        // it true again first.
        shouldReload = false;
        return null;
    }

    @Override
    public void onPause() {
        shouldReload = true;
        // Pairs with the registration made in onResume.
        unregisterConversationReceiver();
        super.onPause();
    }

    @Override
    public void onDetach() {
        unregisterConversationReceiver();
        super.onDetach();
    }

    /**
     * With loadRemote false only the local read runs, ending in onIncrementalLoadSuccess; with
     * true the chain is local read, remote load, then a second local read ending in
     * onCompleteLoadSuccess. Any failing step ends in onLoadError.
     */
    protected void loadData(final boolean loadRemote) {
        onLoadBegin();

        final ConversationModel<CT> ci = (ConversationModel<CT>) RenteraDAO.getInstance().forClass(conversationClass);

        ci.loadLocal(getActivity(), new Callback() {
            @Override
            public void onOk(final List<CT> items) {
                // While a remote load still follows, the empty view gets no text, so an empty
                // local result does not show the empty message before the network answers.
                updateData(items, !loadRemote);

                if (loadRemote) { // and local DB loaded
                    ci.load(getActivity(), ci.getRemoteQueryParams(), new Callback() {
                        @Override
                        public void progressUpdate(XAsyncCallback.Progress progress, Object obj, Object data) {
                            // Each progress report of the network load is forwarded to the
                            // subclass.
                            onCompleteLoadNetwork();
                        }

                        @Override
                        public void onOk(List<CT> items) {
                            // get local again since insertion happened
                            ci.loadLocal(getActivity(), new Callback() {
                                @Override
                                public void onOk(List<CT> items) {
                                    // The list shown is this second local read, and the empty
                                    // message is now allowed because no further load follows.
                                    updateData(items, true);
                                    onCompleteLoadSuccess(items);
                                }

                                @Override
                                public void onError(int code, String message) {
                                    XLog.e(TAG, "Failed getting updated conversations from local -- " + message);
                                    onLoadError();
                                }
                            });
                        }

                        @Override
                        public void onError(int code, String message) {
                            XLog.e(TAG, "Failed getting conversations from remote -- " + message);
                            // The base callback's error handling runs before the subclass hook.
                            super.onError(code, message);
                            onLoadError();
                        }
                    });
                } else {
                    onIncrementalLoadSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                XLog.e(TAG, "Failed getting conversations locally -- " + message);
                onLoadError();
            }
        });
    }

    /**
     * On the first call the RecyclerView has no adapter yet, so the layout manager, divider,
     * adapter and empty view are wired once; later calls only replace the data.
     */
    private void updateData(List<CT> items, boolean shouldDisplayEmptyText) {
        if (shouldDisplayEmptyText) {
            emptyListView.setText(getEmptyTextResource());
        } else {
            emptyListView.setText(null);
        }

        if (chatHistoryList.getAdapter() == null) {
            // setup the list view
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            chatHistoryList.setLayoutManager(layoutManager);
            DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), layoutManager.getOrientation());
            chatHistoryList.addItemDecoration(itemDecoration);
            chatHistoryList.setAdapter(adapter);

            // setup the empty view
            adapter.setEmptyView(emptyListView);
        }

        // The second argument is true only when the adapter held no data before this call.
        adapter.setData(items, adapter.getData() == null);
    }

    protected abstract void setAdapter();

    /**
     * Start loading data. For example, start loading animations.
     */
    protected abstract void onLoadBegin();

    /**
     * Load step finished, no problem.
     */
    protected abstract void onCompleteLoadSuccess(List<CT> items);

    /**
     * Load step finished with an error.
     */
    protected abstract void onLoadError();

    /**
     * On the UI Thread. Load step finished for a deattached fragment.
     */
    protected abstract void onLoadCompleteWithDetachedActivity();

    /**
     * A UI update that happens on progress of the network load.
     */
    protected abstract void onCompleteLoadNetwork();

    /**
     * A UI update that happens if a remote load is not made, and a load was local only.
     */
    protected abstract void onIncrementalLoadSuccess();

    protected abstract void registerConversationReceiver();

    protected abstract void unregisterConversationReceiver();

    protected abstract void onConversationClick(CT item);

    protected abstract int getEmptyTextResource();

    /**
     * Binds each load step to this fragment; when a step ends after the fragment has lost its
     * activity, the detached variants run instead of onOk or onError, and both report through
     * onLoadCompleteWithDetachedActivity.
     */
    private abstract class Callback extends XAsyncUIFragmentCallback<List<CT>> {
        private Callback() {
            super(ChatHistory.this);
        }

        @Override
        protected void onOkWithDetachedActivity(List<CT> result) {
            XLog.i(TAG, "Load successful on detached fragment");
            onLoadCompleteWithDetachedActivity();
        }

        @Override
        protected void onErrorWithDetachedActivity(int code, String message) {
            XLog.e(TAG, "Load error on detached fragment - [" + code + "]" + message);
            onLoadCompleteWithDetachedActivity();
        }
    }
}
