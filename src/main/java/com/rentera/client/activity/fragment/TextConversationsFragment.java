/*
 * Shows the user's text conversations in a list built on ChatHistory, reports load progress and
 * row clicks to the listener as ChatTabController event codes, and lets a long press hide a
 * conversation through a context menu. A Receiver registered for three messaging broadcast actions
 * either rebinds one visible row, for a local update, or reloads the list. The isLoading and
 * receiverRequestPendingLoad flags are shared between the load callbacks and the receiver: a
 * reload broadcast that arrives while a load runs is remembered and replayed through
 * handlePendingLoad once that load ends. After layout, the title width of a row is measured and
 * handed to the adapter, which comma-ellipsizes participant titles to fit it.
 */
package com.rentera.client.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanvetia.emoji.EmojiTextView;
import com.lanvetia.emoji.emojiParser;
import com.amazon.chime.R;
import com.rentera.client.ChimeRecyclerViewAdapter;
import com.rentera.client.XArrayAdapter.StubViewBinding;
import com.rentera.client.XArrayAdapter.XArrayAdapterViewConfig;
import com.rentera.client.XArrayAdapter.XArrayViewBinding;
import com.rentera.client.RenteraHelper;
import com.rentera.client.activity.XAsyncUIFragmentCallback;
import com.rentera.client.activity.tab_controllers.ChatTabController;
import com.rentera.client.models.TextConversation;
import com.rentera.client.models.TextMessage;
import com.rentera.client.models.RenteraModel;
import com.rentera.client.module.app.Messaging;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.sys.ExternalIntentModule;
import com.rentera.idiom.XDict;

import java.lang.ref.WeakReference;
import java.util.List;

public class TextConversationsFragment extends ChatHistory<TextConversation> {

	private static final String TAG = "TextMessages";
	
	private static final int LIST_ITEM_LAYOUT = R.layout.chat_history_item;
	
	//pending work
	private boolean isLoading = false;
	/**
	 * Set by the Receiver when a reload broadcast arrives while isLoading is true;
	 * handlePendingLoad clears it and posts one local reload, and
	 * onLoadCompleteWithDetachedActivity clears it without reloading.
	 */
	private boolean receiverRequestPendingLoad = false;

	/**
	 * Non-null only between registerConversationReceiver and unregisterConversationReceiver; the
	 * null checks there keep repeated calls from registering twice or unregistering a receiver
	 * that is not registered.
	 */
	private Receiver convReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before the base onCreate runs, so the model type is already set for anything
		// the base class does there.
		conversationClass = TextConversation.class;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		final View result = super.onCreateView(inflater, container, savedInstanceState);
		// Posted to the container so it runs after layout, when the container reports its real
		// width and height; notifyDataSetChanged then rebinds every row so the measured width
		// reaches the title ellipsizing in preRender.
		container.post(new Runnable() {			
			@Override
			public void run() {
				((Adapter)adapter).titleFieldWidth = getMaximumTitleWidth(inflater, container);
				adapter.notifyDataSetChanged();
			}
		});
		
		// A long press on a row that has an item opens the hide/cancel menu; true is returned in
		// every case, so the press is always consumed.
		adapter.setOnItemLongClickListener(new ChimeRecyclerViewAdapter.OnItemLongClickListener<TextConversation>() {

			@Override
			public boolean onLongClick(View view, ChimeRecyclerViewAdapter<TextConversation>.Holder bd) {
				if (bd.currentItem != null) {
					openConversationMenu(bd.currentItem);
				}
				return true;
			}
		});
		// The activity's content view serves as the single anchor for the context menu, since rows
		// are not registered themselves; openConversationMenu installs a fresh menu listener on it
		// for each long press.
		contextView = getActivity().findViewById(android.R.id.content);
		getActivity().registerForContextMenu(contextView);
		return result;
	}
	
	/**
	 * Item ids for the two context menu entries; onMenuItemClick switches on them, and any other
	 * id returns false.
	 */
	private static final int CONTEXT_MENU_HIDE = Menu.FIRST + 0;
	private static final int CONTEXT_MENU_CANCEL = Menu.FIRST + 1;
	private View contextView;
	
	private void openConversationMenu(final TextConversation textConversation) {
		// A new listener is installed per long press so the menu it builds captures the pressed
		// conversation.
		contextView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			
			@Override
			public void onCreateContextMenu(ContextMenu menu, final View v, ContextMenu.ContextMenuInfo menuInfo) {
				MenuItem.OnMenuItemClickListener l = new MenuItem.OnMenuItemClickListener() {
					
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// The listener is cleared on any item click, so a later context menu on
						// the content view does not reuse this conversation's menu.
						v.setOnCreateContextMenuListener(null);
						switch(item.getItemId()) {
						case CONTEXT_MENU_HIDE:
							hideConversation(textConversation);
							return true;
						case CONTEXT_MENU_CANCEL:
							return true;
						default:
							return false;
						}
					}
				};
				menu.setHeaderTitle(textConversation.getTitle(thisContext));
				MenuItem hide = menu.add(Menu.NONE, CONTEXT_MENU_HIDE, 1, R.string.text_converstaion_hide);
				hide.setOnMenuItemClickListener(l);
				MenuItem cancel = menu.add(Menu.NONE, CONTEXT_MENU_CANCEL, 2, R.string.cancel);
				cancel.setOnMenuItemClickListener(l);								
			}
		});
        contextView.showContextMenu();		
	}
	
	@Override
	public void onPause() {
		if (contextView != null) {
			unregisterForContextMenu(contextView);
		}
		super.onPause();
	}
	
	/**
	 * Removes the row from the adapter list and sets the adapter again so the list redraws at
	 * once, then hides the stored copy and calls markHide; the success callback does nothing
	 * because the row is already gone.
	 */
	private void hideConversation(TextConversation textConversation){
		adapter.getData().remove(textConversation);
		chatHistoryList.setAdapter(adapter);
		// Matches stored rows by the _remote_id_ column against the conversation id.
		ModelStore.getInstance(thisContext).hide(TextConversation.class, "_remote_id_ = ? ", new String[] {String.valueOf(textConversation.getId())});
		textConversation.markHide(thisContext, new XAsyncUIFragmentCallback<XDict>(this) {

			@Override
			protected void onOk(XDict result) {
			}

			@Override
			protected void onError(int code, String message) {
				// Errors from markHide go to the base callback's three-argument onError with false
				// as the last argument.
				super.onError(code, message, false);
			}
		});
		
	}
	
	// measures the title field of a list item that is not attached to the container
	private int getMaximumTitleWidth(LayoutInflater inflater, ViewGroup container) {
		// Inflated with attachToRoot false, so the row is measured without being added to the
		// container.
		View v = inflater.inflate(LIST_ITEM_LAYOUT, container, false);
		// AT_MOST caps the row at the container width and the height is left unspecified; the
		// result is the width the title view gets inside such a row.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(container.getWidth(), View.MeasureSpec.AT_MOST);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(container.getHeight(), View.MeasureSpec.UNSPECIFIED);
		v.measure(widthSpec, heightSpec);
		View title = v.findViewById(R.id.title);
		int result = title.getMeasuredWidth();
		return result;	
	}
	
	@Override
	protected void onConversationClick(TextConversation selectedConversation) {
		// Only the conversation id travels, under EVENT_DATA_CONVERSATION_REF; ChatTabController
		// reads it with getString and opens ChatActivity with it.
		listener.onEvent(this, ChatTabController.EVENT_CONVERSATION_CLICKED, new XDict(ChatTabController.EVENT_DATA_CONVERSATION_REF, selectedConversation.getId()));
	}

	@Override
	protected void registerConversationReceiver() {
		if (convReceiver == null) {
			convReceiver = new Receiver(this);
			// Starts from the global filter for message received and adds the UA conversation and
			// local update actions, all three handled in Receiver.onReceive.
			IntentFilter ifilter = ExternalIntentModule.getInstance(getActivity()).getGlobalFilter("com.rentera.client.module.app.Messaging.ACTION_MESSAGE_RECEIVED");
			ifilter.addAction("com.rentera.client.module.app.Messaging.ACTION_UA_CONVERSATION_RECEIVED");
			ifilter.addAction("com.rentera.client.module.app.Messaging.ACTION_CONVERSATION_UPDATED_LOCALLY");
			ifilter.setPriority(2);
			getActivity().registerReceiver(convReceiver, ifilter);
		}
	}


	@Override
	protected void unregisterConversationReceiver() {
		if (convReceiver != null) {
			getActivity().unregisterReceiver(convReceiver);
			convReceiver = null;
		}
	}

	//
	// populate
	//	
	@Override	 
	protected void setAdapter() {		
		// Created once and kept while the field is set, so later calls do not replace an adapter
		// that already holds data.
		if (adapter == null) {
			adapter = new Adapter(getActivity());			
		}
	}
	
	/**
	 * Rebinds only the row that is on screen, at its adapter position. Rows off screen pick up the
	 * change when they are next bound.
	 */
	private void refreshConversation(String conversationId) {
		if (chatHistoryList != null) {
			for (int i = 0; i < chatHistoryList.getChildCount(); i++) {
				View v = chatHistoryList.getChildAt(i);
				if (v != null) {
					@SuppressWarnings("unchecked")
					ChimeRecyclerViewAdapter<TextConversation>.Holder bd = (ChimeRecyclerViewAdapter<TextConversation>.Holder) chatHistoryList.getChildViewHolder(v);
					if (bd != null) {
						TextConversation conversation = bd.currentItem;
						// notifyItemChanged at the holder's adapter position rebinds just that
						// row; the loop stops at the first match.
						if (conversation.getId().equals(conversationId)) {
							adapter.notifyItemChanged(bd.getAdapterPosition());
							break;
						}
					}
				}
			}
		}
	}
	
	//
	// template methods
	//
	@Override
	protected int getEmptyTextResource() {
		return R.string.chat_history_empty;
	}

	@Override
	protected void onLoadBegin() {
		listener.onEvent(this, ChatTabController.EVENT_LOADING_CONVERSATIONS, null);
		// Set after the listener is told, and cleared only by handlePendingLoad or
		// onLoadCompleteWithDetachedActivity.
		isLoading = true;
	}

	@Override
	protected void onCompleteLoadNetwork() {
		ModelStore ms = ModelStore.getInstance(getActivity());		
		// After a network load, stored conversation rows with a non-null remote_persist_at are
		// hidden.
		ms.hide(conversationClass, "remote_persist_at is not null", null);
	}
	
	@Override
	protected void onCompleteLoadSuccess(List<TextConversation> items) {
		// Only a full load success sends the notification update broadcast; incremental success
		// and errors do not.
		getActivity().sendBroadcast(ExternalIntentModule.getInstance(getActivity()).getGlobalIntent("com.rentera.client.module.app.Messaging.ACTION_UPDATE_MESSAGE_NOTIFICATION"));
		listener.onEvent(this, ChatTabController.EVENT_LOADING_CONVERSATIONS_COMPLETE, null);
		handlePendingLoad();		
	}
	
	@Override
	protected void onIncrementalLoadSuccess() {
		listener.onEvent(this, ChatTabController.EVENT_LOADING_CONVERSATIONS_COMPLETE, null);
		handlePendingLoad();		
	}
	
	@Override
	protected void onLoadError() {
		listener.onEvent(this, ChatTabController.EVENT_LOADING_CONVERSATIONS_FAILED, null);
		handlePendingLoad();		
	}

	@Override
	protected void onLoadCompleteWithDetachedActivity() {
		listener.onEvent(this, ChatTabController.EVENT_LOADING_CONVERSATIONS_FAILED, null);
		// Clears both flags without replaying a deferred reload, unlike handlePendingLoad.
		isLoading = false;
		receiverRequestPendingLoad = false;		
	}
	
	/**
	 * Shared tail of full success, incremental success and error: isLoading is cleared first, so
	 * the replayed load and later broadcasts see no load in progress.
	 */
	private void handlePendingLoad() {
		isLoading = false;
		if (receiverRequestPendingLoad) {
			receiverRequestPendingLoad = false;
			Activity activity = getActivity();
			if (activity != null) {
				// The reload is posted to a Handler on the current thread's looper, so loadData
				// runs after the current callback returns rather than inside it; it always reloads
				// locally (false), even when the deferred broadcast asked for a remote reload.
				Handler handler = new Handler();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						loadData(false);						
					}
				});
			}
		}		
	}
	
	
	//
	// data
	//
	private class Adapter extends ChimeRecyclerViewAdapter<TextConversation> {

		/**
		 * Session id as a string, passed to getUnreadMessageCount for each row.
		 */
		private String userProfileId;
		/**
		 * Zero until the runnable posted in onCreateView runs; preRender passes it as the width
		 * limit for the title.
		 */
		private int titleFieldWidth;
		
		private Adapter(Context c) {		
			super(c, TextConversationsFragment.this);
			//calculate id only once
			userProfileId = String.valueOf(SessionManager.getInstance(c).getStoredSession().getId());
		}
		
		@Override
		public XArrayAdapterViewConfig[] getViewConfigs() {
			// One row config with stub bindings for four view ids; all of their content is set in
			// preRender.
			return new XArrayAdapterViewConfig[] {
				new XArrayAdapterViewConfig(LIST_ITEM_LAYOUT, new XArrayViewBinding[] {
						new StubViewBinding(R.id.title),
						new StubViewBinding(R.id.unread),
						new StubViewBinding(R.id.last_message),
						new StubViewBinding(R.id.last_message_time)						
				}).
				preRender(new Binder() {

					@Override
					public void exec(Holder row) {
						TextConversation data = row.currentItem;
						View holder = row.rowView;
						TextView t = (TextView)holder.findViewById(R.id.title);
						
						
						String s = data.getTitle(getActivity());
						TextPaint tp = t.getPaint();
						Messaging messaging = Messaging.getInstance(getActivity());
						// Shortens the comma-separated participant title to fit titleFieldWidth
						// with the title's own TextPaint, using the more_participants plural for
						// the remainder.
						String s1 = messaging.commaEllipsizeParticipants(s, tp, titleFieldWidth, R.plurals.more_participants);
						t.setText(s1);
						TextMessage tm = data.getLastMessage();
						// Last message content and time are each written only when non-null.
						if (tm.getContent() != null) {
							((EmojiTextView)holder.findViewById(R.id.last_message)).setText(emojiParser.demojizedText(tm.getContent()));
						}
						if (tm.getCreatedAt() != null) {
							((TextView)holder.findViewById(R.id.last_message_time)).setText(RenteraHelper.renteraAbbreviatedDateFormat(getActivity(), tm.getCreatedAt()));
						}
						// INVISIBLE rather than GONE keeps the indicator's space, so the row
						// layout does not shift between read and unread.
						holder.findViewById(R.id.unread).setVisibility(data.getUnreadMessageCount(userProfileId) > 0 ? View.VISIBLE : View.INVISIBLE);
					}
				})

			};		
		}		
	}
	
	// receiver class
	private static class Receiver extends BroadcastReceiver {
		/**
		 * Held weakly so the registered receiver does not keep the fragment reachable; once it is
		 * collected, broadcasts are ignored.
		 */
		private WeakReference<TextConversationsFragment> fragmentRef;
		
		private Receiver(TextConversationsFragment f) {
			fragmentRef = new WeakReference<TextConversationsFragment>(f);
		}	
		
		@Override
		public void onReceive(Context context, Intent intent) {
			TextConversationsFragment f = fragmentRef.get();
			if (f != null) {
				// A local update only rebinds the matching visible row, and ids that fail
				// isIdValid are ignored.
				if (intent.getAction().equals("com.rentera.client.module.app.Messaging.ACTION_CONVERSATION_UPDATED_LOCALLY")) {
					String id = intent.getStringExtra("conversation_id");					
					if (RenteraModel.isIdValid(id)) {											 																						
						f.refreshConversation(id);
					}					
				} else {
					// while a load is running, remember the request and reload once it finishes
					if (!f.isLoading) {
						// Only the UA conversation received action loads from remote; message
						// received reloads with false.
						final boolean loadRemote = intent.getAction().equals("com.rentera.client.module.app.Messaging.ACTION_UA_CONVERSATION_RECEIVED");						
						f.loadData(loadRemote);		//reload from remote only for ACTION_UA_CONVERSATION_RECEIVED
					} else {
						f.receiverRequestPendingLoad = true;
					}
				}		

			}
		}
		
	}

}
