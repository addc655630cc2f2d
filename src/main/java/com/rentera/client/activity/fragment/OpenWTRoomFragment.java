/*
 * Shows the user's hidden rooms, fetched from WorkTalkMessaging, in a RecyclerView. Tapping a room
 * marks it visible, opens WTRoomMessagesActivity with the room's id, and finishes the host
 * activity. A broadcast receiver is registered from onResume until onPause or onDetach and listens
 * for the room-list-changed action. If that broadcast arrives while a fetch is still running, the
 * receiver only sets a flag. When the fetch finishes, handlePendingLoad reads that flag and posts
 * one more fetch.
 */
package com.rentera.client.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.chime.R;
import com.amazon.worktalk.messaging.models.Room;
import com.rentera.client.ChimeRecyclerViewAdapter;
import com.rentera.client.XArrayAdapter;
import com.rentera.client.activity.WTRoomMessagesActivity;
import com.rentera.client.activity.XAsyncUIFragmentCallback;
import com.rentera.client.models.worktalkmessaging.WTRoom;
import com.rentera.client.module.app.WorkTalkMessaging;
import com.rentera.client.module.sys.ExternalIntentModule;
import com.rentera.client.view.DividerItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OpenWTRoomFragment extends RenteraFragment {

    /**
     * Non-null exactly while the receiver is registered; the null checks make repeated register or
     * unregister calls no-ops.
     */
    private Receiver convReceiver;
    protected ChimeRecyclerViewAdapter<WTRoom> adapter;
    protected RecyclerView chatHistoryList;
    private TextView emptyListView;
    /**
     * True when the fragment is created and after every pause, so the next onResume fetches from
     * the server; it is cleared once onResume runs.
     */
    private boolean shouldReload = true;
    /**
     * Set while a getRooms request is in flight so the receiver defers reloads instead of starting
     * a second request.
     */
    private boolean isLoading = false;
    /**
     * Records that a list change arrived mid-fetch; handlePendingLoad consumes it once.
     */
    private boolean receiverRequestPendingLoad = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, including the adapter and the flags, across configuration changes;
        // only the views are rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_chat_history, container, false);
        chatHistoryList = layout.findViewById(android.R.id.list);
        emptyListView = layout.findViewById(R.id.empty_chat_history);
        // Must run before the click listener is attached, because the adapter is created lazily
        // here.
        setAdapter();
        adapter.setOnItemClickListener(new ChimeRecyclerViewAdapter.OnItemClickListener<WTRoom>() {
            @Override
            public void onClick(View v, ChimeRecyclerViewAdapter<WTRoom>.Holder itemHolder) {
                // Makes the room visible before opening it; null is passed as the callback, so
                // nothing here waits on the result.
                WorkTalkMessaging.getInstance(getActivity()).setRoomVisibility(itemHolder.currentItem, true, null);
                Intent intent = new Intent(getActivity(), WTRoomMessagesActivity.class);
                intent.putExtra("room_id", ((WTRoom) itemHolder.currentItem).getId());
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        });
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        registerConversationReceiver();
        // Example: on the first resume shouldReload is true, so the rooms are fetched; after a
        // pause it is true again, so the list is fetched again.
        loadData(shouldReload);
        shouldReload = false;
    }

    public Object onActivityRetainCustomNonConfigurationInstance() {
        shouldReload = false;
        return null;
    }

    @Override
    public void onPause() {
        shouldReload = true;
        // Unregistering here means no broadcasts are handled while paused; setting shouldReload
        // first makes the next resume fetch fresh data instead.
        unregisterConversationReceiver();
        super.onPause();
    }

    @Override
    public void onDetach() {
        // Also unregisters here; if onPause already did so, the null check makes this a no-op.
        unregisterConversationReceiver();
        super.onDetach();
    }

    protected void setAdapter() {
        if (adapter == null)  {
            adapter = new Adapter(getActivity());
        }
    }

    /**
     * Called at the end of both fetch callbacks. Posting the reload defers it until the current
     * callback has returned, and the Handler is bound to the calling thread's looper.
     */
    private void handlePendingLoad() {
        isLoading = false;
        if (receiverRequestPendingLoad) {
            receiverRequestPendingLoad = false;
            // Drops the pending reload if the fragment is no longer attached.
            if (getActivity() != null) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadData(true);
                    }
                });
            }
        }
    }

    protected void registerConversationReceiver() {
        if (convReceiver == null) {
            convReceiver = new Receiver(this);
            IntentFilter filter = ExternalIntentModule.getInstance(getActivity()).getGlobalFilter(
                    "com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_LIST_CHANGED");
            filter.setPriority(2);
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within the app;
            // requireActivity throws if the fragment is not attached.
            ContextCompat.registerReceiver(requireActivity(), convReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    protected void unregisterConversationReceiver() {
        if (convReceiver != null) {
            getActivity().unregisterReceiver(convReceiver);
            convReceiver = null;
        }
    }

    /**
     * The list is always cleared with an empty list first. With showProgress the empty-view text
     * stays blank while the fetch for HIDDEN rooms (starting at 0) runs; without it, the empty
     * list is shown straight away as final.
     */
    protected void loadData(boolean showProgress) {
        isLoading = true;
        updateData(new ArrayList<WTRoom>(), !showProgress);
        if (showProgress) {
            WorkTalkMessaging.getInstance(
                    getActivity()).getRooms(
                    Room.Visibility.HIDDEN,
                    0,
                    new XAsyncUIFragmentCallback<List<WTRoom>>(this) {
                        @Override
                        protected void onOk(List<WTRoom> result) {
                            isLoading = false;
                            updateData(result, true);
                            // The list is updated before any queued reload runs, so a reload
                            // triggered by a change during the fetch replaces this result.
                            handlePendingLoad();
                        }

                        @Override
                        public void onError(int code, String error) {
                            isLoading = false;
                            // Defers to the base callback's error handling, then still checks for
                            // a pending reload.
                            super.onError(code, error);
                            handlePendingLoad();
                        }
                    });
        }
    }

    /**
     * isRefresh picks the empty-view text: the "no closed rooms" message for a final result, blank
     * while a fetch is pending.
     */
    private void updateData(List<WTRoom> result, boolean isRefresh) {
        if (isRefresh) {
            emptyListView.setText(R.string.no_closed_rooms_message);
        } else {
            emptyListView.setText(null);
        }
        // The RecyclerView is new each time the view is recreated, so its layout manager, divider,
        // adapter and empty view are wired once per view.
        if (chatHistoryList.getAdapter() == null)  {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            chatHistoryList.setLayoutManager(layoutManager);
            DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), layoutManager.getOrientation());
            chatHistoryList.addItemDecoration(itemDecoration);
            chatHistoryList.setAdapter(adapter);
            adapter.setEmptyView(emptyListView);
        }
        // The second argument is true only when the adapter has held no data yet.
        adapter.setData(result, adapter.getData() == null);
    }

    /**
     * Static, and holds the fragment weakly, so a registered receiver does not keep a destroyed
     * fragment alive.
     */
    private static class Receiver extends BroadcastReceiver {
        private WeakReference<OpenWTRoomFragment> fragmentRef;

        private Receiver(OpenWTRoomFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent i) {
            OpenWTRoomFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // While a fetch runs, any delivered broadcast only sets the flag; its action is
            // checked only on the reload path below.
            if (fragment.isLoading) {
                fragment.receiverRequestPendingLoad = true;
            } else {
                if ("com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_LIST_CHANGED".equals(i.getAction())) {
                    fragment.loadData(true);
                }
            }
        }
    }

    /**
     * An inner class so it can pass the enclosing fragment to the base adapter.
     */
    private class Adapter extends ChimeRecyclerViewAdapter<WTRoom> {

        private Adapter(Context context) {
            super(context, OpenWTRoomFragment.this);
        }

        @Override
        public XArrayAdapter.XArrayAdapterViewConfig[] getViewConfigs() {
            // One row layout, whose R.id.name view is bound by method name to each WTRoom's
            // getName.
            return new XArrayAdapter.XArrayAdapterViewConfig[]{
                    new XArrayAdapter.XArrayAdapterViewConfig(R.layout.chat_room_list_item, new XArrayAdapter.XArrayViewBinding[]{
                            new XArrayAdapter.MethodViewBinding(
                                    R.id.name, "getName")
                    })
            };
        }
    }
}
