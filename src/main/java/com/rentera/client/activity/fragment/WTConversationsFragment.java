/*
 * Shows the signed-in user's conversations as a list on top of ChatHistory, and keeps that list
 * current from broadcasts. A Receiver listens for message, conversation and list-change actions
 * and either refreshes one visible row from ModelStore or starts a full loadData. The load
 * callbacks manage isLoading and receiverRequestPendingLoad, so a broadcast that arrives mid-load
 * causes exactly one follow-up load. A long press opens a context menu on the activity's content
 * view, from which a conversation can be hidden locally and on the server. The inner Adapter binds
 * each row's title, preview, time, unread marker and mute icon.
 */
package com.rentera.client.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.amazon.chime.R;
import com.amazon.worktalk.messaging.models.Conversation;
import com.lanvetia.emoji.EmojiTextView;
import com.lanvetia.emoji.emojiParser;
import com.rentera.client.ChimeRecyclerViewAdapter;
import com.rentera.client.XArrayAdapter;
import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.client.activity.XAsyncUIFragmentCallback;
import com.rentera.client.activity.tab_controllers.WTConversationsTabController;
import com.rentera.client.models.RenteraModel;
import com.rentera.client.models.worktalkmessaging.WTConversation;
import com.rentera.client.models.worktalkmessaging.WTConversationMessage;
import com.rentera.client.module.app.Messaging;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.app.WorkTalkMessaging;
import com.rentera.client.module.sys.ExternalIntentModule;
import com.rentera.idiom.XDict;

import java.lang.ref.WeakReference;
import java.util.List;

public class WTConversationsFragment extends ChatHistory<WTConversation>
{
    /**
     * Item ids for the long-press menu; onMenuItemClick switches on these values, so each must be
     * distinct.
     */
    private static final int LIST_ITEM_LAYOUT = R.layout.chat_history_item;
    private static final int CONTEXT_MENU_HIDE = 1;
    private static final int CONTEXT_MENU_CANCEL = 2;

    private WTConversationsFragment.Receiver convReceiver;
    /**
     * True from onLoadBegin until a load callback clears it; while it is set, the Receiver defers
     * reloads instead of starting an overlapping one.
     */
    private boolean isLoading = false;
    /**
     * Set by the Receiver when a broadcast arrives during a load; any number of such broadcasts
     * collapse into a single reload in handlePendingLoad.
     */
    private boolean receiverRequestPendingLoad = false;
    /**
     * The activity's root content view, which acts as the anchor for the conversation context
     * menu; it is null until onCreateView runs.
     */
    private View contextView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Assigned before the superclass onCreate runs, so any use of it there already sees
        // WTConversation.
        conversationClass = WTConversation.class;

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Posted so it runs after the container has been laid out and has a real width to measure
        // against. notifyDataSetChanged then re-binds rows that were drawn while titleFieldWidth
        // was still 0.
        container.post(new Runnable() {
            @Override
            public void run() {
                ((WTConversationsFragment.Adapter) adapter).titleFieldWidth = getMaximumTitleWidth(inflater, container);
                adapter.notifyDataSetChanged();
            }
        });

        // Returning true consumes the long press, so no ordinary click follows it.
        adapter.setOnItemLongClickListener(new ChimeRecyclerViewAdapter.OnItemLongClickListener<WTConversation>()
        {
            @Override
            public boolean onLongClick(View v, final ChimeRecyclerViewAdapter<WTConversation>.Holder holder)
            {
                openConversationMenu(holder.currentItem);

                return true;
            }
        });

        contextView = getActivity().findViewById(android.R.id.content);

        // Registers through the activity so that showContextMenu on contextView can build a menu.
        getActivity().registerForContextMenu(contextView);

        return view;
    }

    @Override
    public void onPause() {
        // A null check is needed because onPause can run without onCreateView having set
        // contextView.
        if(null != contextView){
            unregisterForContextMenu(contextView);
        }

        super.onPause();
    }

    private void hideConversation(WTConversation textConversation){
        // The row is removed from the in-memory list first, so it vanishes at once; re-setting the
        // adapter redraws the list without it.
        adapter.getData().remove(textConversation);
        chatHistoryList.setAdapter(adapter);
        // Hides the stored copy by its remote id, so a reload from the store does not bring the
        // row back before the server confirms.
        ModelStore.getInstance(thisContext).hide(WTConversation.class, "_remote_id_ = ? ", new String[]{String.valueOf(textConversation.getId())});
        // Tells the server to hide the conversation. A successful result needs no action, because
        // the local state was already changed above.
        WorkTalkMessaging.getInstance(getActivity()).setConversationVisibility(textConversation, false , new XAsyncUIFragmentCallback<Void>(WTConversationsFragment.this) {
            @Override
            public void onOk(Void aVoid) {

            }

            @Override
            public void onError(int statusCode, String responseMsg) {
                // Passes false as the third argument to the base error handling, unlike a plain
                // two-argument call.
                super.onError(statusCode, responseMsg, false);
            }
        });
    }

    private void openConversationMenu(final WTConversation textConversation)
    {
        // The listener is installed afresh on each long press so it captures this particular
        // conversation; contextView is shared by every row.
        contextView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
        {
            @Override
            public void onCreateContextMenu(ContextMenu menu, final View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item)
                    {
                        // Clears the listener once an item is chosen, so a later context menu on
                        // this view cannot act on a stale conversation.
                        v.setOnCreateContextMenuListener(null);

                        switch (item.getItemId())
                        {
                            case CONTEXT_MENU_HIDE:
                                hideConversation(textConversation);
                                return true;
                            case CONTEXT_MENU_CANCEL:
                                return true;
                        }

                        return false;
                    }
                };

                menu.setHeaderTitle(textConversation.getTitle(thisContext));
                // The order values 1 and 2 place Hide above Cancel. Both items return true, so
                // Cancel just closes the menu.
                menu.add(Menu.NONE, CONTEXT_MENU_HIDE, 1, R.string.text_converstaion_hide).setOnMenuItemClickListener(listener);
                menu.add(Menu.NONE, CONTEXT_MENU_CANCEL, 2, R.string.cancel).setOnMenuItemClickListener(listener);
            }
        });

        contextView.showContextMenu();
    }

    private int getMaximumTitleWidth(LayoutInflater inflater, ViewGroup container){
        // Inflates a throwaway row that is not attached to the container, only so it can be
        // measured.
        View contentView = inflater.inflate(R.layout.chat_history_item, container, false);
        // AT_MOST with the container width lets the row size itself up to the list width. The
        // height is unspecified because only the title's width matters.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(container.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(container.getHeight(), View.MeasureSpec.UNSPECIFIED));

        // The measured title width becomes the pixel budget that commaEllipsizeParticipants uses
        // to fit participant names.
        int titleFieldWidth = contentView.findViewById(coil.base.R.id.title).getMeasuredWidth();

        container.removeView(contentView);

        return titleFieldWidth;
    }

    private void refreshConversation(final String conversationId)
    {
        // Skips the refresh when the list view does not exist yet; the next full load will show
        // current data anyway.
        if(chatHistoryList != null){
            adapter.forAllVisibleData(new ChimeRecyclerViewAdapter.VisibleDataExecutor<WTConversation>(){
                @Override
                public void execute(List<WTConversation> data, int first, int last, LinearLayoutManager manager) {
                    // first and last are -1 when no row is visible, so nothing is refreshed.
                    if(first != -1 && last != -1){
                        for(int conversationIndex = first; conversationIndex <= last; conversationIndex++){
                            // Guards against visible positions that run past the data. For
                            // example, with first 3, last 7 and 5 items, only indexes 3 and 4 are
                            // checked.
                            if(conversationIndex < data.size()){
                                WTConversation conversation = data.get(conversationIndex);

                                if(conversation != null && conversation.getId().equals(conversationId)){
                                    // Replaces the row with a fresh copy from ModelStore and
                                    // redraws just that position. Rows that are off screen are
                                    // left as they are.
                                    data.set(conversationIndex, ModelStore.getInstance(getActivity()).retrieve(WTConversation.class, conversationId));
                                    adapter.notifyItemChanged(conversationIndex);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void setAdapter()
    {
        // Created only once, so later calls keep the same adapter and its measured
        // titleFieldWidth.
        if(adapter == null){
            adapter = new WTConversationsFragment.Adapter(getActivity());
        }
    }

    @Override
    protected void onConversationClick(WTConversation conversation)
    {
        // The tab controller receives only the conversation id under EVENT_DATA_CONVERSATION_REF,
        // not the object itself.
        listener.onEvent(this, WTConversationsTabController.EVENT_CONVERSATION_CLICKED, new XDict(WTConversationsTabController.EVENT_DATA_CONVERSATION_REF, conversation.getId()));
    }

    @Override
    protected void onLoadBegin() {
        listener.onEvent(this, WTConversationsTabController.EVENT_LOADING_CONVERSATIONS, null);
        // Marked after the event is sent; broadcasts arriving from here on set
        // receiverRequestPendingLoad instead of reloading.
        isLoading = true;
    }

    @Override
    protected void onCompleteLoadNetwork() {
        // once we receive notice from the server that conversations are list refreshed, we can hide conversations that were flagged for removal
        ModelStore.getInstance(getActivity()).hide(conversationClass, "remote_persist_at is not null", null);
    }

    @Override
    protected void onCompleteLoadSuccess(List<WTConversation> conversations) {
        // Asks the messaging module to update its message notification, sending the global intent
        // with the messaging broadcast permission.
        getActivity().sendBroadcast(ExternalIntentModule.getInstance(getActivity()).getGlobalIntent("com.rentera.client.module.app.Messaging.ACTION_UPDATE_MESSAGE_NOTIFICATION"), Messaging.getInstance(getActivity()).getMessagingBroadcastPermission());
        listener.onEvent(this, WTConversationsTabController.EVENT_LOADING_CONVERSATIONS_COMPLETE, null);
        handlePendingLoad();
    }

    @Override
    protected void onIncrementalLoadSuccess(){
        listener.onEvent(this, WTConversationsTabController.EVENT_LOADING_CONVERSATIONS_COMPLETE, null);
        handlePendingLoad();
    }

    @Override
    protected void onLoadError() {
        listener.onEvent(this, WTConversationsTabController.EVENT_LOADING_CONVERSATIONS_FAILED, null);
        handlePendingLoad();
    }

    @Override
    protected void onLoadCompleteWithDetachedActivity() {
        listener.onEvent(this, WTConversationsTabController.EVENT_LOADING_CONVERSATIONS_FAILED, null);
        // With no activity there is nothing to reload into, so the pending flag is dropped rather
        // than acted on.
        isLoading = false;
        receiverRequestPendingLoad = false;
    }

    private void handlePendingLoad(){
        // Cleared before the pending check so the follow-up loadData starts from a not-loading
        // state.
        isLoading = false;

        if(receiverRequestPendingLoad) {
            receiverRequestPendingLoad = false;
            if(getActivity() != null) {
                // Posting runs the reload after the current load callback has returned, not inside
                // it. The reload always uses forceRefresh false, whichever action queued it.
                new Handler().post(new Runnable()
                {
                    @Override
                    public void run() {
                        loadData(false);
                    }
                });
            }
        }
    }

    @Override
    protected void registerConversationReceiver()
    {
        // The null guard stops a second registration of the same receiver;
        // unregisterConversationReceiver resets the field so registration can happen again.
        if(convReceiver == null)
        {
            convReceiver = new WTConversationsFragment.Receiver(this);

            // Three actions share one global filter: message received, UA conversation received
            // and conversation updated locally.
            IntentFilter messageReceivedFilter = ExternalIntentModule.getInstance(getActivity()).getGlobalFilter("com.rentera.client.module.app.Messaging.ACTION_WT_MESSAGE_RECEIVED");
            messageReceivedFilter.addAction("com.rentera.client.module.app.Messaging.ACTION_UA_CONVERSATION_RECEIVED");
            messageReceivedFilter.addAction("com.rentera.client.module.app.Messaging.ACTION_WT_CONVERSATION_UPDATED_LOCALLY");
            messageReceivedFilter.setPriority(2);

            // RECEIVER_NOT_EXPORTED limits this registration to broadcasts from within the app.
            ContextCompat.registerReceiver(requireActivity(), convReceiver, messageReceivedFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

            IntentFilter filter = new IntentFilter("com.rentera.client.module.app.Messaging.ACTION_WT_CONVERSATION_LIST_CHANGED");

            // The same receiver also listens on the in-process LocalBroadcastManager for
            // list-change events, so both registrations must be undone together.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(convReceiver, filter);
        }
    }

    @Override
    protected void unregisterConversationReceiver()
    {
        if(convReceiver != null)
        {
            // Unregisters from both channels that registerConversationReceiver used, then nulls
            // the field to allow re-registration.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(convReceiver);
            getActivity().unregisterReceiver(convReceiver);

            convReceiver = null;
        }
    }

    @Override
    protected int getEmptyTextResource() {
        return R.string.chat_history_empty;
    }

    private static class Receiver extends BroadcastReceiver
    {
        /**
         * A weak reference, so the registered receiver does not keep a destroyed fragment alive;
         * onReceive returns when it has been cleared.
         */
        private WeakReference<WTConversationsFragment> fragmentRef;

        private Receiver(WTConversationsFragment fragment)
        {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Events are dropped entirely when there is no stored session, before the fragment is
            // even looked up.
            if (!SessionManager.getInstance(context).hasStoredSession()) {
                XLog.w("ChatHistory", "Session does not exist on WTConversationMessagesFragment.Receiver." +
                        "Discarding event.");
                return;
            }

            WTConversationsFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            String action = intent.getAction();
            // A local update refreshes only that one visible row and never starts a load. An
            // invalid id is ignored.
            if ("com.rentera.client.module.app.Messaging.ACTION_WT_CONVERSATION_UPDATED_LOCALLY".equals(action)) {
                String conversationId = intent.getStringExtra("conversation_id");
                if (RenteraModel.isIdValid(conversationId)) {
                    fragment.refreshConversation(conversationId);
                }
                return;
            }

            boolean forceRefresh;

            // While a load is running, the event is only recorded; handlePendingLoad reloads once
            // that load ends.
            if (fragment.isLoading) {
                fragment.receiverRequestPendingLoad = true;
            }
            else {
                // A new message and a list change force a refresh, while
                // ACTION_UA_CONVERSATION_RECEIVED loads with forceRefresh false.
                forceRefresh = "com.rentera.client.module.app.Messaging.ACTION_WT_MESSAGE_RECEIVED".equals(action) ||
                        "com.rentera.client.module.app.Messaging.ACTION_WT_CONVERSATION_LIST_CHANGED".equals(action);

                fragment.loadData(forceRefresh);
            }
        }
    }

    private class Adapter extends ChimeRecyclerViewAdapter<WTConversation>
    {
        /**
         * Stays 0 until the posted measurement in onCreateView sets it and triggers a rebind.
         */
        private int titleFieldWidth;

        private Adapter(Context context)
        {
            super(context, WTConversationsFragment.this);
        }

        @Override
        public XArrayAdapter.XArrayAdapterViewConfig[] getViewConfigs()
        {
            return new XArrayAdapter.XArrayAdapterViewConfig[]{
                    new XArrayAdapter.XArrayAdapterViewConfig(LIST_ITEM_LAYOUT,
                            new XArrayAdapter.XArrayViewBinding[]
                                    {
                                            new XArrayAdapter.StubViewBinding(coil.base.R.id.title),
                                            new XArrayAdapter.StubViewBinding(R.id.unread),
                                            new XArrayAdapter.StubViewBinding(R.id.last_message),
                                            new XArrayAdapter.StubViewBinding(R.id.last_message_time),
                                            new XArrayAdapter.StubViewBinding(R.id.notification_preference_mute)
                                    })
                            .preRender(new Binder()
                            {
                                @Override
                                public void exec(Holder holder)
                                {
                                    // Every row uses one layout with stub bindings, so all of its
                                    // content is filled in here by hand.
                                    TextView title = (TextView) holder.rowView.findViewById(coil.base.R.id.title);
                                    String titleContent = holder.currentItem.getTitle(getActivity());

                                    TextPaint textPaint = title.getPaint();
                                    // The title is the participant list, comma-shortened to fit
                                    // titleFieldWidth using the title's own paint. The overflow is
                                    // worded with the more_participants plural.
                                    title.setText(Messaging.getInstance(getActivity()).commaEllipsizeParticipants(titleContent, textPaint, titleFieldWidth, R.plurals.more_participants));

                                    WTConversationMessage lastMessage = holder.currentItem.getLastMessage();
                                    EmojiTextView lastMessageText = holder.rowView.findViewById(R.id.last_message);

                                    if(lastMessage != null && lastMessage.getPreviewText() != null) {
                                        lastMessageText.setVisibility(View.VISIBLE);
                                        lastMessageText.setText(emojiParser.demojizedText(lastMessage.getPreviewText()));
                                    }
                                    else{
                                        // INVISIBLE rather than GONE keeps the row height and
                                        // layout steady when there is no preview or no time.
                                        lastMessageText.setVisibility(View.INVISIBLE);
                                    }

                                    TextView lastMessageTime = holder.rowView.findViewById(R.id.last_message_time);

                                    if(lastMessage != null && lastMessage.getCreatedAt() != null) {
                                        lastMessageTime.setVisibility(View.VISIBLE);
                                        lastMessageTime.setText(RenteraHelper.renteraAbbreviatedDateFormat(getActivity(), lastMessage.getCreatedAt()));
                                    }
                                    else{
                                        lastMessageTime.setVisibility(View.INVISIBLE);
                                    }

                                    holder.rowView.findViewById(R.id.unread).setVisibility(holder.currentItem.getUnreadCount() > 0 ? View.VISIBLE : View.INVISIBLE);
                                    // The mute icon shows only for NEVER_NOTIFY. Every other
                                    // preference uses GONE, which removes the icon's space.
                                    holder.rowView.findViewById(R.id.notification_preference_mute).setVisibility(Conversation.Preferences.NotificationOption.NEVER_NOTIFY != holder.currentItem.getNotificationPreference() ? View.GONE : View.VISIBLE);
                                }
                            })
            };
        }
    }
}
