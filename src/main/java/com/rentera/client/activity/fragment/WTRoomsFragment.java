package com.rentera.client.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.chime.R;
import com.rentera.client.ChimeRecyclerViewAdapter;
import com.rentera.client.XArrayAdapter;
import com.rentera.client.activity.XAsyncUIFragmentCallback;
import com.rentera.client.activity.tab_controllers.WTRoomsTabController;
import com.rentera.client.models.worktalkmessaging.WTRoom;
import com.rentera.client.models.worktalkmessaging.WTRoomMessage;
import com.rentera.client.module.app.Messaging;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.WorkTalkMessaging;
import com.rentera.client.module.sys.ExternalIntentModule;
import com.rentera.idiom.XDict;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

/**
 * Room list. Uses the same pattern of folding broadcasts that arrive during a load into one reload
 * as the conversation list.
 */
public class WTRoomsFragment extends ChatHistory<WTRoom> {

    public static final String TAG = "WTRoomsFragment";

    private static final int CONTEXT_MENU_HIDE = 1;
    private static final int CONTEXT_MENU_CANCEL = 2;

    private boolean isLoading = false;
    private boolean receiverRequestPendingLoad = false;

    private class Adapter extends ChimeRecyclerViewAdapter<WTRoom> {

        private Adapter(Context fragActivity) {
            super(fragActivity, WTRoomsFragment.this);
        }

        public XArrayAdapter.XArrayAdapterPreprocessor<WTRoom>
                getPreprocessor() {
            // The binder dereferences currentItem without a null check, so null rooms are removed
            // before rendering.
            return new XArrayAdapter.XArrayAdapterPreprocessor<WTRoom>() {

                @Override
                public void start(final List<WTRoom> data) {
                    // drop null entries from the data set
                    data.removeAll(Collections.singleton((WTRoom)null));
                }
            };
        }

        public XArrayAdapter.XArrayAdapterViewConfig[] getViewConfigs() {
            return new XArrayAdapter.XArrayAdapterViewConfig[]{

                    new XArrayAdapter.XArrayAdapterViewConfig(
                            R.layout.chat_room_list_item,
                            new XArrayAdapter.XArrayViewBinding[]{

                            // bind the room name through getName
                            new XArrayAdapter.MethodViewBinding(R.id.name, "getName"),

                            new XArrayAdapter.StubViewBinding(R.id.unread)})
                            .preRender(new ChimeRecyclerViewAdapter<WTRoom>.Binder() {
                                @Override
                                public void exec(ChimeRecyclerViewAdapter<WTRoom>.Holder holder) {

                                    ImageView badge = ((ImageView) holder.rowView.
                                            findViewById(R.id.unread));
                                    // The mention dot replaces the plain unread dot, but the badge
                                    // still shows only when the unread count is above 0.
                                    if (holder.currentItem.hasUnreadMentions()) {
                                        badge.setImageResource(R.drawable.ic_mention_dot);
                                    } else {
                                        badge.setImageResource(R.drawable.ic_chat_message_unread_dot);
                                    }
                                    badge.setVisibility(holder.currentItem.getUnreadCount() > 0
                                            ? View.VISIBLE : View.INVISIBLE);
                                }
                            })
            };
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so the adapter and the receiver field survive
        // when the activity is recreated.
        setRetainInstance(true);
        // Assigned after super.onCreate, so conversationClass is not yet set while the base
        // class's onCreate runs.
        conversationClass = WTRoom.class;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        adapter.setOnItemLongClickListener(new ChimeRecyclerViewAdapter.OnItemLongClickListener<WTRoom>() {
            @Override
            public boolean onLongClick(View v, ChimeRecyclerViewAdapter<WTRoom>.Holder holder) {
                openConversationMenu(holder.currentItem);
                return true;
            }
        });

        contextView = getActivity().findViewById(android.R.id.content);
        getActivity().registerForContextMenu(contextView);

        return view;
    }

    private View contextView;

    /**
     * Removes the room locally and hides it in the store before asking the server. A server error
     * does not restore the row.
     */
    private void hideConversation(final WTRoom conversation) {
        adapter.getData().
                remove(conversation);
        chatHistoryList.setAdapter(adapter);
        ModelStore.getInstance(thisContext).hide(
                WTRoom.class,
                "_remote_id_ = ? ",
                new String[] {String.valueOf(conversation.getId())}
        );

        WorkTalkMessaging.getInstance(getActivity()).
                setRoomVisibility(conversation, false, new XAsyncUIFragmentCallback<Void>(this) {
                    @Override
                    public void onOk(Void data) {
                        //Room Menu Hide: do nothing
                    }

                    @Override
                    public void onError(int _id, String details) {
                        super.onError(_id, details, false);
                    }
                });
    }

    private void openConversationMenu(final WTRoom conversation) {
        contextView.setOnCreateContextMenuListener(
                new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu,
                                                    final View v,
                                                    ContextMenu.ContextMenuInfo menuInfo) {
                        MenuItem.OnMenuItemClickListener menuItemListener = new
                                MenuItem.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        // Cleared on any choice, so the shared content view does
                                        // not keep the listener for this room.
                                        v.setOnCreateContextMenuListener(null);

                                        switch (item.getItemId()) {
                                            case CONTEXT_MENU_HIDE:
                                                hideConversation(conversation);
                                                return true;
                                            case CONTEXT_MENU_CANCEL:
                                                return true;
                                        }

                                        return false;
                                    }
                                };

                        // The header uses getName here, while conversations use getTitle.
                        menu.setHeaderTitle(conversation.getName());

                        menu.add(Menu.NONE, CONTEXT_MENU_HIDE, CONTEXT_MENU_HIDE,
                                R.string.text_converstaion_hide).
                                setOnMenuItemClickListener(menuItemListener);
                        menu.add(Menu.NONE, CONTEXT_MENU_CANCEL, CONTEXT_MENU_CANCEL,
                                R.string.cancel).
                                setOnMenuItemClickListener(menuItemListener);
                    }
                });
        contextView.showContextMenu();
    }

    @Override
    protected void onConversationClick(WTRoom clickedConversation) {
        this.listener.onEvent(this, WTRoomsTabController.EVENT_ROOM_CLICKED,
                new XDict(WTRoomsTabController.EVENT_DATA_ROOM_REF_ID, clickedConversation.getId()));
    }

    private Receiver convReceiver;

    @Override
    protected void registerConversationReceiver() {
        if (convReceiver == null) {
            convReceiver = new Receiver(this);

            // Room messages and list changes come on the activity's receiver with priority 2.
            // Removals come only through LocalBroadcastManager.
            IntentFilter filter = ExternalIntentModule.getInstance(getActivity()).
                    getGlobalFilter("com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_MESSAGE_RECEIVED");
            filter.addAction("com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_LIST_CHANGED");
            filter.setPriority(2);
            getActivity().registerReceiver(convReceiver, filter);

            filter = new IntentFilter();
            filter.addAction("com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_MEMBERSHIP_REMOVED");
            filter.addAction("com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_REMOVED");
            LocalBroadcastManager.getInstance(getActivity()).
                    registerReceiver(convReceiver, filter);

        }
    }

    @Override
    protected void unregisterConversationReceiver() {
        // Both registrations are removed before the field is reset, so a later register call can
        // run again.
        if (convReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).
                    unregisterReceiver(convReceiver);
            getActivity().unregisterReceiver(convReceiver);
            convReceiver = null;
        }
    }

    @Override
    protected void setAdapter() {
        if (adapter == null) {
            adapter = new Adapter(this.getActivity());
        }
    }

    @Override
    protected void onLoadBegin() {
        // No listener events are sent, unlike the conversation list.
        isLoading = true;
    }

    @Override
    protected void onCompleteLoadNetwork() {
        ModelStore.getInstance(getActivity()).hide(conversationClass, "remote_persist_at is not null", null);
    }

    @Override
    protected void onCompleteLoadSuccess(List<WTRoom> data) {
        // announce that room mentions were updated
        getActivity().
                sendBroadcast(
                        ExternalIntentModule.getInstance(this.getActivity()).
                                getGlobalIntent(
                                        "com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_MENTIONS_UPDATED"),
                        Messaging.getInstance(this.getActivity()).
                                getMessagingBroadcastPermission());
        // Runs before openAllRooms. Any pending reload is posted, and isLoading is already false
        // while the rooms open.
        handlePendingLoad();

        // open all the rooms that were loaded
        WorkTalkMessaging.getInstance(this.getActivity()).openAllRooms(data);
    }

    @Override
    protected void onIncrementalLoadSuccess() {
        handlePendingLoad();
    }

    @Override
    protected void onLoadError() {
        handlePendingLoad();
    }

    @Override
    protected void onLoadCompleteWithDetachedActivity() {
        // With no activity, any pending reload is discarded.
        isLoading = false;
        receiverRequestPendingLoad = false;
    }

    private void handlePendingLoad() {
        isLoading = false;
        if (receiverRequestPendingLoad) {
            receiverRequestPendingLoad = false;
            if (getActivity() != null) {
                // run the pending reload on a later pass of the message loop
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadData(false);
                    }
                });
            }
        }
    }

    @Override
    protected int getEmptyTextResource() {
        return R.string.rooms_empty;
    }

    /**
     * There is no stored-session check here, unlike the conversation receiver.
     */
    private static class Receiver extends BroadcastReceiver {
        private WeakReference<WTRoomsFragment> fragmentRef;

        private Receiver(WTRoomsFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            WTRoomsFragment fragment = fragmentRef.get();
            if (fragment == null) return;

            // The message is looked up only when no load is running. During a load, only the
            // pending flag is set.
            if (!fragment.isLoading) {

                String msgId = intent.getStringExtra("message");
                // A missing or empty "message" extra skips the store lookup and counts as not
                // mentioned.
                WTRoomMessage message = TextUtils.isEmpty(msgId) ? null
                        : ModelStore.getInstance(context).retrieve(WTRoomMessage.class, msgId);

                boolean isUserMentioned = (message != null) && message.isSessionMentioned();


                String action = intent.getAction();
                boolean isMessage = "com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_MESSAGE_RECEIVED".equals(action);

                boolean isMembership =
                    "com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_REMOVED".equals(action)
                    || "com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_MEMBERSHIP_REMOVED".equals(action)
                    || "com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_LIST_CHANGED".equals(action);

                // full reload when the session is mentioned or the room list/membership changed
                fragment.loadData(
                    (isMessage && isUserMentioned) || isMembership
                );
            } else {
                fragment.receiverRequestPendingLoad = true;
            }
        }
    }
}
