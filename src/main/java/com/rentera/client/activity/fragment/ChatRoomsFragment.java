package com.rentera.client.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.amazon.chime.R;
import com.rentera.client.ChimeRecyclerViewAdapter;
import com.rentera.client.XArrayAdapter.MethodViewBinding;
import com.rentera.client.XArrayAdapter.StubViewBinding;
import com.rentera.client.XArrayAdapter.XArrayAdapterPreprocessor;
import com.rentera.client.XArrayAdapter.XArrayAdapterViewConfig;
import com.rentera.client.XArrayAdapter.XArrayViewBinding;
import com.rentera.client.models.ChatRoom;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.sys.ExternalIntentModule;
import com.rentera.idiom.XDict;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fragment showing the list of chat rooms
 */
public class ChatRoomsFragment
        extends ChatHistory<ChatRoom> {

    public static final String TAG = "RoomsFragment";
    private Receiver convReceiver;
    private boolean isLoading = false;
    private boolean receiverRequestPendingLoad = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        conversationClass = ChatRoom.class;
    }

    @Override
    protected void onConversationClick(ChatRoom selectedConversation) {
        listener.onEvent(this, 10, new XDict("chatRoom", selectedConversation));
    }

    @Override
    protected void registerConversationReceiver() {
        // Registers at most once. unregisterConversationReceiver clears the field so the receiver
        // can be registered again later.
        if (convReceiver ==null) {
            convReceiver = new Receiver(this);
            IntentFilter intentFilter = ExternalIntentModule.getInstance(getActivity())
                    .getGlobalFilter("com.rentera.client.module.app.Messaging.ACTION_ROOM_MESSAGE_MENTION_RECEIVED");
            intentFilter.addAction("com.rentera.client.module.app.Messaging.ACTION_UA_ROOM_MENTION_RECEIVED");
            // A higher priority means this receiver gets ordered broadcasts before lower-priority
            // receivers.
            intentFilter.setPriority(2);
            getActivity().registerReceiver(convReceiver, intentFilter);
        }
    }

    @Override
    protected void unregisterConversationReceiver() {
        if (convReceiver != null) {
            getActivity().unregisterReceiver(convReceiver);
            convReceiver = null;
        }
    }

    @Override
    protected void setAdapter() {
        // Created only once, and kept across configuration changes because the instance is
        // retained.
        if (adapter == null) {
            adapter = new Adapter(getActivity());
        }
    }

    private class Adapter extends ChimeRecyclerViewAdapter<ChatRoom> {

        private String userProfileId;
        private Adapter(Context c){
            super(c, ChatRoomsFragment.this);
            // The session id is captured once, when the adapter is created, and is used to count
            // unread mentions per room.
            userProfileId = SessionManager.getInstance(c).getStoredSession().getId();
        }

        @Override
        public XArrayAdapterPreprocessor<ChatRoom> getPreprocessor() {
            return new XArrayAdapterPreprocessor<ChatRoom>() {
                @Override
                public void start(List<ChatRoom> data) {
                    Collections.sort(data, new Comparator<ChatRoom>() {
                        @Override
                        public int compare(ChatRoom lhs, ChatRoom rhs) {
                            // Sorts case-insensitively by lower-cased name. A room with a null
                            // name would throw here.
                            return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
                        }
                    });
                }
            };
        }

        @Override
        public XArrayAdapterViewConfig[] getViewConfigs() {

            return new XArrayAdapterViewConfig[] {
                    new XArrayAdapterViewConfig(R.layout.chat_room_list_item,
                            new XArrayViewBinding[] {
                                    new MethodViewBinding(R.id.name, "getName"),
                                    new StubViewBinding(R.id.unread)
                            }
                    ).preRender(new Binder() {
                        @Override
                        public void exec(Holder holder) {
                            ChatRoom item = holder.currentItem;
                            ImageView iv = (ImageView)holder.rowView.findViewById(R.id.unread);
                            iv.setImageResource(R.drawable.mention_dot);
                            // INVISIBLE rather than GONE, so rows keep the same layout whether or
                            // not the dot shows.
                            iv.setVisibility(item.getUnreadMentionCount(userProfileId) > 0 ? View.VISIBLE : View.INVISIBLE);
                        }
                    })
            };
        }
    }

    @Override
    protected int getEmptyTextResource() {
        return R.string.rooms_empty;
    }

    @Override
    protected void onLoadBegin() {
        // Event 1 marks the start of a load. Events 2 and 3 below mark success and failure.
        listener.onEvent(this, 1, null);
        isLoading = true;
    }

    @Override
    protected void onCompleteLoadNetwork() {
        ModelStore ms = ModelStore.getInstance(getActivity());
        // After a network load, stored rooms matching this condition are hidden.
        ms.hide(conversationClass, "remote_persist_at is not null", null);
    }

    @Override
    protected void onCompleteLoadSuccess(List<ChatRoom> items) {
        //send broadcast
        getActivity().sendBroadcast(
                ExternalIntentModule.getInstance(getActivity())
                        .getGlobalIntent("com.rentera.client.module.app.Messaging.ACTION_UPDATE_ROOM_MESSAGE_NOTIFICATION"));
        listener.onEvent(this, 2, null);
        handlePendingLoad();
    }

    @Override
    protected void onIncrementalLoadSuccess(){
        listener.onEvent(this, 2, null);
        handlePendingLoad();
    }

    @Override
    protected void onLoadError() {
        listener.onEvent(this, 3, null);
        handlePendingLoad();
    }

    /**
     * With no activity attached, both flags are cleared and no reload runs, so a queued broadcast
     * request is dropped.
     */
    @Override
    protected void onLoadCompleteWithDetachedActivity() {
        listener.onEvent(this, 3, null);
        isLoading = false;
        receiverRequestPendingLoad = false;
    }

    private static class Receiver extends BroadcastReceiver {

        /**
         * A weak reference, so the registered receiver does not keep a destroyed fragment alive.
         */
        private WeakReference<ChatRoomsFragment> fragmentRef;
        private Receiver(ChatRoomsFragment f) {
            fragmentRef = new WeakReference<ChatRoomsFragment>(f);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ChatRoomsFragment f = fragmentRef.get();
            if (f != null) {
                // While a load is running, broadcasts only set a flag. Several broadcasts during
                // one load add up to a single reload afterwards.
                if (!f.isLoading) {
                    // Only the UA mention action loads from the remote side. The other action
                    // reloads locally.
                    boolean loadRemote = intent.getAction().equals("com.rentera.client.module.app.Messaging.ACTION_UA_ROOM_MENTION_RECEIVED");
                    f.loadData(loadRemote);
                }
                else {
                    f.receiverRequestPendingLoad = true;
                }
            }
        }
    }

    private void handlePendingLoad(){
        // Cleared before the pending check so the queued reload can start. The reload is always
        // local, even when the queued broadcast asked for remote.
        isLoading = false;
        if (receiverRequestPendingLoad) {
            receiverRequestPendingLoad = false;
            Activity activity = getActivity();
            if (activity != null) {
                // Posted rather than called directly, so the new load starts after the current
                // completion callback has unwound.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadData(false);
                    }
                }); //cleanup the stack before load again
            }
        }
    }
}
