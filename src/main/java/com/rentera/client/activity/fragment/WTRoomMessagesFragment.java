/*
 * Shows and sends the messages of one room on top of the generic ChatFragment, filling in its
 * hooks for loading, sending, errors and receipt of new messages. A static Receiver listens for
 * the room-message broadcast and either runs it at once or queues it with the state controller
 * until results are shown; it then reloads the data, shows a toast for unseen incoming messages
 * and marks the room read. Adapter renders outgoing and incoming rows and paints mention spans
 * over message text. MentionsWatcher follows typing in the message field, works out mentions and
 * raises list events through the shared listener.
 */
package com.rentera.client.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.amazon.chime.R;
import com.amazon.worktalk.messaging.MessagingClient;
import com.amazon.worktalk.util.NativeEnum;
import com.rentera.client.XArrayAdapter;
import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.client.activity.WTRoomMessagesActivity;
import com.rentera.client.activity.XAsyncUIFragmentCallback;
import com.rentera.client.models.Profile;
import com.rentera.client.models.RenteraModel;
import com.rentera.client.models.worktalkmessaging.WTRoom;
import com.rentera.client.models.worktalkmessaging.WTRoomMessage;
import com.rentera.client.models.worktalkmessaging.WTRoomMessageMention;
import com.rentera.client.module.app.Messaging;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.WorkTalkMessaging;
import com.rentera.client.module.sys.ExternalIntentModule;
import com.rentera.client.view.MentionSpan;
import com.rentera.client.view.ProfileSpan;
import com.rentera.client.view.ProfileSpannableStringBuilder;
import com.rentera.client.view.RenteraCodeTextView;
import com.rentera.client.view.RenteraEditText;
import com.rentera.client.xbridge.module.RestModule;
import com.rentera.idiom.VoidCallback;
import com.rentera.idiom.XAsyncVoidCallback;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XEventListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WTRoomMessagesFragment extends ChatFragment<WTRoom, WTRoomMessage> implements WTRoomMessagesActivity.IWTRoomFragment {
	
	private static final String TAG = WTRoomMessagesFragment.class.getSimpleName();
	/**
	 * SQL where clause with two bind values, the room id and an anchor time in epoch milliseconds,
	 * used in onCompleteLoadNetwork to hide this room's cached rows created before the anchor that
	 * already have a persist time.
	 */
	private static final String TRUNCATE_STATEMENT = "remote_room_id = ? AND _created_ < ? AND remote_persist_at is not null";

	private ImageButton mentionButton;
	private MentionsWatcher mentionsWatcher;

	private Receiver convReceiver;

	private String roomRefId;
	private String meetingId;

	/**
	 * Shared by every Adapter and filled only while empty, so the first Adapter's resources decide
	 * the status texts shown for each message state.
	 */
	private static final XDict STATUS_MAP = new XDict();

	// ******************************************************** Lifecycle events
	// ******************************************************** ********************************************************

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set ahead of super.onCreate; the retrieve call below also depends on conversationClass.
		conversationClass = WTRoom.class;
		messageClass = WTRoomMessage.class;

		super.onCreate(savedInstanceState);

		// Values come from the fragment arguments or the saved state, and onSaveInstanceState
		// writes them back under the same keys.
		this.roomRefId = getStringArg("room_id", savedInstanceState);
		this.meetingId = getStringArg("meeting_id", savedInstanceState);

		conversation = ModelStore.getInstance(getActivity()).retrieve(conversationClass, roomRefId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View r = super.onCreateView(inflater, container, savedInstanceState);

        message.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// Built on each view creation because it holds the current message field and conversation
		// through weak references.
		mentionsWatcher = new MentionsWatcher(getActivity(), (WTRoom)conversation, message, listener);

		// Meeting chats get a meeting hint and no mention button; only other rooms expose the
		// button, which inserts "@" through MentionsWatcher.onClick.
		if (RenteraModel.isIdValid(this.meetingId)){
			message.setHint(R.string.meeting_chat_hint);
		} else {
			mentionButton = (ImageButton) r.findViewById(R.id.mention);
			mentionButton.setVisibility(View.VISIBLE);
			mentionButton.setOnClickListener(mentionsWatcher);
			addUILockables(mentionButton);
		}
		return r;
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		state.putString(getArgKey("room_id"), this.roomRefId);
		if (RenteraModel.isIdValid(this.meetingId)){
			state.putString(getArgKey("meeting_id"), this.meetingId);
		}
		super.onSaveInstanceState(state);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The watcher is attached only while resumed and removed in onPause, so edits made while
		// paused never drive mention lookups or list events.
		message.addTextChangedListener(mentionsWatcher);
	}

	@Override
	public void onPause() {
		message.removeTextChangedListener(mentionsWatcher);
		super.onPause();
	}

	@Override
	public void setRoom(WTRoom conv) {
		this.conversation = conv;
	}

	@Override
	protected void registerMessageReceiver() {
		// Guarded so repeated calls register a single receiver; unregisterMessageReceiver nulls
		// the field to allow registering again later.
		if (convReceiver == null) {
			convReceiver = new WTRoomMessagesFragment.Receiver(this);
			IntentFilter filter = ExternalIntentModule.getInstance(getActivity()).getGlobalFilter("com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_MESSAGE_RECEIVED");
			// Priority 2 orders this receiver among others on the same ordered broadcast, and
			// setResultCode in onReceive reports the outcome to later receivers.
			filter.setPriority(2);
			ContextCompat.registerReceiver(requireActivity(), convReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		}
	}

	@Override
	protected void unregisterMessageReceiver() {
		if (convReceiver != null) {
			getActivity().unregisterReceiver(convReceiver);
			convReceiver = null;
		}
	}

	public void onProfileSelected(Profile profile) {
		this.mentionsWatcher.onProfileSelected(profile);
	}

	@Override
	protected void onExecuteBroadcast(Context context, Intent intent) {
		// Runs a broadcast that the state controller queued earlier while results were not yet
		// being shown.
		Receiver receiver = this.convReceiver;
		if (receiver != null) {
			receiver.executeBroadcast(context, intent);
		}
	}

	/**
	 * Holds the fragment only weakly, so the registered receiver does not keep a destroyed
	 * fragment in memory; every entry point checks for a cleared reference first.
	 */
	private static class Receiver extends BroadcastReceiver {

		private final WeakReference<WTRoomMessagesFragment> fragmentRef;

		private Receiver(WTRoomMessagesFragment fragment) {
			this.fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void onReceive(final Context context, Intent intent) {

			WTRoomMessagesFragment fragment = this.fragmentRef.get();
			if (fragment == null) {
				XLog.w(TAG, "Receiving broadcast on detached ChatRoomMessages.Receiver");
				return;
			}

			// Ephemeral or missing rooms ignore the broadcast entirely, and messages of other
			// rooms return before the result code is touched.
			if (fragment.conversation != null && !fragment.conversation.isEphemeral()
					&& intent.getAction().equals("com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_MESSAGE_RECEIVED")) {
				// make sure the receiver only gets the messages for this specific conv
				String messageId = intent.getStringExtra("message");
				WTRoomMessage message = ModelStore.getInstance(context).retrieve(WTRoomMessage.class, messageId);
				if (!message.getRoomId().equals(fragment.conversation.getId())) return;

				// Only messages for this room set the cancelled result code on the ordered
				// broadcast.
				setResultCode(R.id.broadcast_result_cancelled_code);

				// Always update the room on the screen, and only display the "new message" banner if:
				// 1. remote message, and
				// 2. not currently scrolled down at the end of the list

				if (fragment.stateController.state != ChatFragment.StateController.State.SHOW_RESULTS) {
					// Until the list is in SHOW_RESULTS the intent is queued rather than applied,
					// so a reload does not race the load already in flight.
					fragment.stateController.enqueueBroadcast(intent);
				} else {
					executeBroadcast(context, intent);
				}
			}
		}

		private void executeBroadcast(final Context context, Intent intent) {

			final WTRoomMessagesFragment fragment = this.fragmentRef.get();
			if (fragment == null) return;

			if (!intent.getAction().equals("com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_MESSAGE_RECEIVED")) return;

			String messageId = intent.getStringExtra("message");

			final WTRoomMessage roomMessage = ModelStore.getInstance(context).retrieve(WTRoomMessage.class, messageId);
			// Computed before the reload so the callback can decide on the toast without looking
			// the message up again.
			final boolean incoming = !roomMessage.isOutgoing(context);

			// refresh the whole conversation
			fragment.loadData(new XAsyncVoidCallback() {
				@Override
				public void ok() {

					if (incoming) {
						// scrollToEndOfList(false) returning false means the list did not move to
						// the end, so the user gets a toast naming the sender and a preview
						// instead.
						if (!fragment.stateController.scrollToEndOfList(false)) {
							String summary = context.getString(R.string.new_message_summary, roomMessage.getSender().getDisplayName(), roomMessage.getPreviewText());
							Toast.makeText(context, summary, Toast.LENGTH_LONG).show();
						}
					}

					// Runs after every reload, incoming or outgoing, and marks read up to the last
					// message now in the adapter.
					fragment.markRoomRead();
				}
			});
		}
	}

	/**
	 * Marks the room read up to the newest loaded message, then broadcasts the mentions-updated
	 * intent whether the call succeeds or fails; does nothing when the adapter holds no data.
	 */
	private void markRoomReadAndNotify() {
		List<WTRoomMessage> data = adapter.getData();
		if (data != null && !data.isEmpty()) {
			WTRoomMessage roomMessage = data.get(data.size() - 1);
			((WTRoom)conversation).markRead(getActivity(), roomMessage, new XAsyncUIFragmentCallback<Void>(this) {
				@Override
				protected void onOk(Void result) {
					notifyChatRoomUpdated();
				}
				@Override
				protected void onError(int code, String message) {
					notifyChatRoomUpdated();
				}
			});
		}
	}

	/**
	 * Same as markRoomReadAndNotify but passes no callback, so no mentions-updated broadcast
	 * follows.
	 */
	private void markRoomRead() {
		List<WTRoomMessage> data = adapter.getData();
		if (data != null && !data.isEmpty()) {
			WTRoomMessage roomMessage = data.get(data.size() - 1);
			((WTRoom)conversation).markRead(getActivity(), roomMessage, null);
		}
	}

	private void notifyChatRoomUpdated() {
		Intent notifyChatRooms = ExternalIntentModule.getInstance(getActivity()).getGlobalIntent("com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_MENTIONS_UPDATED");
		notifyChatRooms.putExtra("conversation_id", conversation.getId());
		// Sent with the messaging broadcast permission, so only receivers holding it get the
		// intent; conversation_id tells them which room changed.
		getActivity().sendBroadcast(notifyChatRooms, Messaging.getInstance(getActivity()).getMessagingBroadcastPermission());
	}

	@Override
	protected boolean isMessageSending(WTRoomMessage roomMessage) {
		return roomMessage.getState() == WTRoomMessage.State.sending;
	}

	@Override
	protected void setAdapter() {
		if (this.adapter == null) {
			this.adapter = new WTRoomMessagesFragment.Adapter(getActivity());
		}
	}

	@Override
	protected void updateData(List<WTRoomMessage> conversationsList) {
		// Splits out the message still being composed. For [A sent, B composing, C sent] the
		// adapter gets [A, C] and B goes to reloadTempMessage; with several composing messages
		// only the last one is kept.
		WTRoomMessage tempMessage = null;
		List<WTRoomMessage> dataList = new ArrayList<>();

		for (WTRoomMessage msg : conversationsList) {
			if (msg.getState() == WTRoomMessage.State.composing) {
				tempMessage = msg;
			} else {
				dataList.add(msg);
			}
		}

		if (tempMessage != null) {
			reloadTempMessage(tempMessage);
		}

		// The second argument is true only when the adapter has never received data, marking the
		// first fill.
		adapter.setData(dataList, (adapter.getData() == null));

		// The adapter is attached to the list once, on the first data update.
		if (this.chatList.getAdapter() == null) {
			this.chatList.setAdapter(this.adapter);
		}
	}

	@Override
	protected void onSendMessage() {
		// Drops any half-picked mention and hides the suggestions before the text is sent.
		this.mentionsWatcher.resetCurrentSpan();
	}

	@Override
	protected void onSendMessageSuccess(WTRoomMessage roomMessage) {
		// State is set locally before the reload so the row no longer shows the sending status
		// text.
		roomMessage.setState(WTRoomMessage.State.sent);
		loadLocalData(null);
	}

	@Override
	protected void onSendMessageSuccessWithDetachedActivity(WTRoomMessage roomMessage) {
		// no-op
	}

	@Override
	protected void onSendMessageError(int errorCode, String errorMsg, XDict errorDict, WTRoomMessage roomMessage) {
		XLog.e(TAG, "Unable to send message " + roomMessage);

		// checkRoomError returning true means the room error was already handled, and nothing more
		// happens here.
		if (!WorkTalkMessaging.checkRoomError(getActivity(), listener, errorCode, errorMsg)) {

			int subCode = RestModule.getErrorSubCode(errorCode, errorMsg);
			// Only a -400 error with a non-zero sub code is mapped to a messaging result; every
			// other failure falls through to the generic alert.
			if (errorCode == -400 && subCode != 0) {
				switch (NativeEnum.valueFromNativeEnum(MessagingClient.Result.class, subCode)) {
					case CHIME_MESSAGING_ERROR_MENTION_ALL_LIMIT_EXCEEDED: {
						int maxMentions = WorkTalkMessaging.getInstance(getActivity()).getMaxMentionsSize();
						// The plural text and its count both use the configured mention limit,
						// e.g. a limit of 5 picks the "other" form with 5 substituted.
						helper().alert(getResources().getQuantityString(R.plurals.room_mention_all_limit_msg, maxMentions, maxMentions), getString(R.string.room_mention_all_limit_title));
						listener.onEvent(this, 9, null);
						return;
					}
					case CHIME_MESSAGING_ERROR_MENTION_PRESENT_LIMIT_EXCEEDED: {
						int maxMentions = WorkTalkMessaging.getInstance(getActivity()).getMaxMentionsSize();
						helper().alert(getResources().getQuantityString(R.plurals.room_mention_present_limit_msg, maxMentions, maxMentions), getString(R.string.room_mention_present_limit_title));
						listener.onEvent(this, 9, null);
						return;
					}
					default:
						break;
				}
			}

			alertErrorSentMessage(roomMessage);
			// Event 9 is raised on every path that gets past checkRoomError, whether the specific
			// or the generic alert was shown.
			listener.onEvent(this, 9, null);
		}
	}

	@Override
	protected void onSendMessageErrorWithDetachedActivity(WTRoomMessage roomMessage) {
		XLog.e(TAG, "Unable to send message " + roomMessage);
	}

	@Override
	protected void onSendMessageWithMissingConversation(Editable text, Uri parcelableExtra, boolean isPrivate) {
		XLog.e(TAG, "Sending message with a null or ephemeral WTRoom");
		// Routed through the normal error path with code -1 so the same alert and event handling
		// apply.
		onSendMessageError(-1, "", null, null);
	}

	@Override
	protected void onLoadBegin() {

	}

	@Override
	protected void onLoadSuccessWithDetachedActivity() {

	}

	@Override
	protected void onLoadWithMissingConversation(VoidCallback callback) {
		XLog.e(TAG, "attempting to load messages from a chat room that does NOT exist");
		onLoadError();
		// The callback is optional; when present it receives error -200.
		if (callback == null) return;
		callback.error(-200, "Loading messages from a chat room that does not exist");
	}

	@Override
	protected void onCompleteLoadNetwork(XDict messages, final Object anchor, Object conv, long msecAnchorEpoch, StateController.State currentState) {
		// Only the first page of an initial query triggers the cache sweep; later pages leave
		// cached rows alone. For room r1 and anchor 1000, the clause targets r1's persisted rows
		// created before 1000.
		if (currentState == StateController.State.INITIAL_QUERY) {
			// once we have the first page, sweep out the cache
			String [] params = new String[] { ((WTRoom)conv).getId().toString(), String.valueOf(msecAnchorEpoch) };
			ModelStore.getInstance(getActivity()).hide(messageClass, TRUNCATE_STATEMENT, params );
		}
	}

	@Override
	protected void onCompleteLoadSuccess(List<WTRoomMessage> allOffline) {
		// Marks read and notifies only when the load produced at least one message.
		if (allOffline.size() > 0){
			markRoomReadAndNotify();
		}
	}

	@Override
	protected void onLoadError() {
	}

	@Override
	protected void onIncrementalLoadSuccess() {
	}

	/**
	 * Ordinals double as adapter view type ids, so getViewConfigs and getViewTypeForItem must use
	 * the same constants.
	 */
	enum AdapterViewType {
		CHAT_FROM_ME, CHAT_TO_ME
	}

	private class Adapter extends ChatFragment<WTRoom, WTRoomMessage>.ChatAdapter {
		private Adapter(Context c) {
			super(c);

			if (STATUS_MAP.isEmpty()) {
				// The string array must hold at least two entries: index 0 for sending and index 1
				// for error, while sent always maps to an empty label.
				String [] status = c.getResources().getStringArray(R.array.room_message_status);
				STATUS_MAP.put(WTRoomMessage.State.sending, status[0]);
				STATUS_MAP.put(WTRoomMessage.State.sent, "");
				STATUS_MAP.put(WTRoomMessage.State.error, status[1]);
			}
		}

		@Override
        public XArrayAdapter.XArrayAdapterViewConfig[] getViewConfigs() {
			// Two row layouts, outgoing with a status label driven by STATUS_MAP through getState
			// and incoming with a sender name; rows themselves are not clickable, and the message
			// text carries the context-menu listener.
			return new XArrayAdapter.XArrayAdapterViewConfig[]{
                new XArrayAdapter.XArrayAdapterViewConfig(AdapterViewType.CHAT_FROM_ME.ordinal(), R.layout.chat_room_message_outgoing, new XArrayAdapter.XArrayViewBinding[]{
                        new XArrayAdapter.MethodViewBinding(R.id.message, "getContent"),
                        new XArrayAdapter.StubViewBinding(R.id.time),
                        new XArrayAdapter.StubViewBinding(R.id.preview_frame),
                        new XArrayAdapter.StubViewBinding(R.id.preview_spacer),
                        new XArrayAdapter.MapMethodReturnViewBinding(R.id.status, "getState", STATUS_MAP),
                }).preRender(new XArrayAdapter.XArrayAdapterViewConfig.preRenderCallback<WTRoomMessage>() {
                    @Override
                    public void exec(WTRoomMessage conv, SparseArray<View> subViewsMap) {
                        Date d = conv.getCreatedAt();
                        // Meeting chats show only a time of day, other rooms a full date; a
                        // missing creation date clears the field.
                        if (d != null) {
                            ((TextView) subViewsMap.get(R.id.time)).setText(!RenteraModel.isIdValid(meetingId) ?
                                    RenteraHelper.renteraDateFormat(getActivity(), d) :
                                    RenteraHelper.renteraTimeFormat(d));
                        } else {
                            ((TextView) subViewsMap.get(R.id.time)).setText((String) null);
                        }

                        TextView msg = (TextView) subViewsMap.get(R.id.message);
                        msg.setOnClickListener(messageContextMenuListener);
                        setMentionsSpans(true, msg, conv);

                        // With an attachment the preview handler takes over the message and
                        // preview views; otherwise the text is shown and the preview frame hidden,
                        // which resets recycled rows.
                        if (conv.getAttachment() != null) {
                            handleAttachmentsPreview(conv, subViewsMap);
                        } else {
                            msg.setVisibility(View.VISIBLE);
                            (subViewsMap.get(R.id.preview_frame)).setVisibility(View.GONE);
                        }
                        handleSendingMessageView(conv, msg);
                    }
                }).clickEnabled(false),
                new XArrayAdapter.XArrayAdapterViewConfig(AdapterViewType.CHAT_TO_ME.ordinal(), R.layout.chat_room_message_incoming, new XArrayAdapter.XArrayViewBinding[]{
                        new XArrayAdapter.MethodViewBinding(R.id.message, "getContent"),
                        new XArrayAdapter.StubViewBinding(R.id.time),
                        new XArrayAdapter.StubViewBinding(R.id.sender),
                        new XArrayAdapter.StubViewBinding(R.id.preview_frame),
                }).preRender(new XArrayAdapter.XArrayAdapterViewConfig.preRenderCallback<WTRoomMessage>() {
                    @Override
                    public void exec(WTRoomMessage conv, SparseArray<View> subViewsMap) {
                        Date d = conv.getCreatedAt();
                        if (d != null && !RenteraModel.isIdValid(meetingId)) {
                            ((TextView) subViewsMap.get(R.id.time)).setText(RenteraHelper.renteraDateFormat(getActivity(), d));
                        } else if (d != null && RenteraModel.isIdValid(meetingId)) {
                            ((TextView) subViewsMap.get(R.id.time)).setText(RenteraHelper.renteraTimeFormat(d));
                        } else {
                            ((TextView) subViewsMap.get(R.id.time)).setText((String) null);
                        }

                        TextView msg = (TextView) subViewsMap.get(R.id.message);
                        msg.setOnClickListener(messageContextMenuListener);
                        setMentionsSpans(false, msg, conv);

                        TextView sender = (TextView) subViewsMap.get(R.id.sender);
                        // The sender profile is kept as the view tag alongside its display name.
                        sender.setText(conv.getSender().getDisplayName());
                        sender.setTag(conv.getSender());

                        if (conv.getAttachment() != null) {
                            handleAttachmentsPreview(conv, subViewsMap);
                        } else {
                            msg.setVisibility(View.VISIBLE);
                            (subViewsMap.get(R.id.preview_frame)).setVisibility(View.GONE);
                        }
                    }
                }).clickEnabled(false),
            };
		}
		
		private void setMentionsSpans(boolean isOutbound, TextView textView, WTRoomMessage roomMessage) {
			// Text already rendered as a code match gets no mention spans.
			if (textView instanceof RenteraCodeTextView && ((RenteraCodeTextView)textView).getCodeMatch()) {
				return;
			}
			
			List<WTRoomMessageMention> mentions = roomMessage.getMentions();
			if (mentions != null && mentions.size() > 0) {
				CharSequence body = textView.getText();
				// Text is switched to a spannable buffer first, because the cast on the next line
				// needs a Spannable.
				if (!(body instanceof Spannable)) {
					textView.setText(body, TextView.BufferType.SPANNABLE);
				}
				Spannable span = (Spannable) textView.getText();
				// Mentions are walked from last to first, each adding a span over its own range.
				for (int i = mentions.size() - 1; i >=0 ; --i) {
					WTRoomMessageMention mention = mentions.get(i);
					MentionSpan profileSpan;
					if (isOutbound) {
						profileSpan = new MentionSpan.OutboundMentionSpan(getActivity());
					} else {
						profileSpan = new MentionSpan.InboundMentionSpan(getActivity());
					}
					profileSpan.setProfile(mention);
					int start = mention.getStart();
					int end = start + mention.getLength();
					// Out-of-range mentions are logged and skipped, not clamped. With text length
					// 10, start 8 and length 5 give end 13 > 10, so that mention is dropped and
					// the others are still applied.
					if (start < 0 || end > span.length()) {
						XLog.e(TAG, String.format("Message %s has mention [%d, %d] for length %d, ignoring", roomMessage.getId(), start, end, span.length()));
						continue;
					}
					span.setSpan(profileSpan, start, end, 0);
				}
			}
		}
				
		@Override
		public int getViewTypeForItem(WTRoomMessage roomMessage) {
			// The outgoing check picks the layout, matching the ordinals used in getViewConfigs.
			AdapterViewType type = roomMessage.isOutgoing(getActivity()) ? AdapterViewType.CHAT_FROM_ME : AdapterViewType.CHAT_TO_ME;
			return type.ordinal();
		}
	}

	private static class MentionsWatcher implements TextWatcher, View.OnClickListener {

		private enum DisplayState {
			SHOW, HIDE, TOGGLE
		}

		private static final String MENTIONS_TOKEN = "@";

		/**
		 * All collaborators are held weakly, and each method returns early once the one it needs
		 * has been cleared.
		 */
		private WeakReference<Context> contextRef;
		private WeakReference<WTRoom> roomRef;
		private WeakReference<RenteraEditText> textFieldRef;
		private WeakReference<XEventListener> listenerRef;
		
		/**
		 * Result of the last mention calculation, sent under members_filter with each list event.
		 */
		private List<WTRoomMessageMention> currentMentions;
		/**
		 * Set while updateIfNeeded edits the text itself, so the watcher callbacks those edits
		 * trigger return at once.
		 */
		private boolean isAutoUpdating = false;
		/**
		 * Set only around clearText, so clearing the field raises no mention processing.
		 */
		private boolean canIgnore = false;
		private XDict mentionsParam = new XDict();

		private MentionsWatcher(Context context, WTRoom room, RenteraEditText textWatch, XEventListener eventListener) {
			this.contextRef = new WeakReference<>(context);
			this.roomRef = new WeakReference<>(room);
			this.textFieldRef = new WeakReference<>(textWatch);
			this.listenerRef = new WeakReference<>(eventListener);
		}

		public void clearText() {
			RenteraEditText messageTextField = this.textFieldRef.get();
			if (messageTextField != null) {
				this.canIgnore = true;
				messageTextField.setText(null);
				this.canIgnore = false;
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Context context = this.contextRef.get();
			WTRoom room = this.roomRef.get();
			if (context == null || room == null || this.isAutoUpdating || this.canIgnore) {
				return;
			}
			// Requires the field's text to be a ProfileSpannableStringBuilder; any other Editable
			// fails this cast.
			ProfileSpannableStringBuilder pCS = (ProfileSpannableStringBuilder) s;
			pCS.setCurrentSpan(null);
			this.currentMentions = null;

			MentionSpan currentSpan = null;
			
			// First looks for a mention span inside the range just changed.
			MentionSpan[] spans = pCS.getSpans(start, start + count, MentionSpan.class);
			if (spans != null && spans.length != 0) {
				currentSpan = spans[0];
			}
			
			// Check the previous character as well.
			if (currentSpan == null && start > 0) {
				// Falls back to the character before the change, e.g. typing at index 5 right
				// after a span over 3..5 finds that span; an expanded span found this way is
				// ignored.
				spans = pCS.getSpans(start - 1, start, MentionSpan.class);
				if (spans != null && spans.length != 0) {
					currentSpan = spans[0];
				}
				// If we're grabbing an expanded span, ignore it.
				if (currentSpan != null && currentSpan.isExpanded()) {
					currentSpan = null;
				}
			}
			
			// Mentions are recomputed from the whole text, not just the changed range.
			this.currentMentions = WorkTalkMessaging.getInstance(context).calculateMentions(room, s.toString());
			if (this.currentMentions != null && this.currentMentions.size() > 0) {
				if (currentSpan == null) {
					currentSpan = new MentionSpan.InboundMentionSpan(context);
				}
				WTRoomMessageMention firstSpan = this.currentMentions.get(0);
				// The current span is placed over the first calculated mention's range, reusing
				// the span found above or a new inbound one, and the suggestion list is shown.
				pCS.setCurrentSpan(currentSpan, firstSpan.getStart(), firstSpan.getStart() + firstSpan.getLength(), 0);
				
				displayList(DisplayState.SHOW);
			} else {
				if (currentSpan != null) {
					// With no mentions left, the found span records the changed range as deleted
					// and the list is hidden.
					currentSpan.markDeleted(start, start + count);
				}
				displayList(DisplayState.HIDE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (this.isAutoUpdating || this.canIgnore) {
				return;
			}
			// Every mention span in the text is checked after each user edit, not only the current
			// one.
			MentionSpan[] spans = s.getSpans(0, s.length(), MentionSpan.class);
			for (MentionSpan span : spans) {
				updateIfNeeded(span);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onClick(View v) {
			RenteraEditText messageTextField = this.textFieldRef.get();
			if (messageTextField == null) {
				return;
			}
			ProfileSpannableStringBuilder pCS = (ProfileSpannableStringBuilder) messageTextField.getText();
			// With a mention already in progress the button toggles the list instead of inserting
			// another token.
			if (pCS.getCurrentSpan() != null) {
				displayList(DisplayState.TOGGLE);
			} else {
				int pos;
				int startpos = messageTextField.getSelectionStart();
				int endpos = messageTextField.getSelectionEnd();
				// A selection of -1 means none, so the token is appended at the end; otherwise it
				// replaces the selected range. A selection from 7 back to 3 becomes 3..7 and those
				// four characters become "@".
				if (startpos != -1) {
					pos = Math.min(startpos, endpos);
					endpos = Math.max(startpos, endpos);
				} else {
					pos = pCS.length();
					endpos = pos;
				}
				// The replacement fires the text watcher, which then finds the new token and shows
				// the list.
				pCS.replace(pos, endpos, MENTIONS_TOKEN);
			}
		}

		public void onProfileSelected(Profile profile) {
			RenteraEditText messageTextField = this.textFieldRef.get();
			if (messageTextField == null) {
				return;
			}
			ProfileSpannableStringBuilder pCS = (ProfileSpannableStringBuilder) messageTextField.getText();
			ProfileSpan currentSpan = pCS.getCurrentSpan();
			if (currentSpan != null) {
				// The chosen profile goes to the span being typed, which may then expand in the
				// text, and the span stops being current.
				currentSpan.setProfile(profile);
				updateIfNeeded(currentSpan);
				pCS.setCurrentSpan(null);
			}
		}
		
		public void resetCurrentSpan() {
			RenteraEditText messageTextField = this.textFieldRef.get();
			if (messageTextField == null) {
				return;
			}
			// Drop the current span and hide the suggestions.
			ProfileSpannableStringBuilder pCS = (ProfileSpannableStringBuilder) messageTextField.getText();
			ProfileSpan currentSpan = pCS.getCurrentSpan();
			if (currentSpan != null) {
				// The span is removed from the field's own Editable before clearing the builder's
				// current span.
				messageTextField.getText().removeSpan(currentSpan);
				pCS.setCurrentSpan(null);
				displayList(DisplayState.HIDE);
			}
		}
		
		private void updateIfNeeded(ProfileSpan span) {
			RenteraEditText messageTextField = this.textFieldRef.get();
			if (messageTextField == null) {
				return;
			}
			// At most one action runs per call, checked in the order expand, delete, clear.
			if (span.shouldExpand()) {
				// The flag brackets the edit so onTextChanged and afterTextChanged skip the
				// changes it causes.
				this.isAutoUpdating = true;
				span.expand(messageTextField.getEditableText());
				this.isAutoUpdating = false;
			} else if (span.shouldDelete()) {
				this.isAutoUpdating = true;
				span.delete(messageTextField.getEditableText());
				this.isAutoUpdating = false;
			} else if (span.shouldClear()) {
				this.isAutoUpdating = true;
				span.clear(messageTextField.getEditableText());
				this.isAutoUpdating = false;
			}
		}

		private void displayList(DisplayState newState) {
			XEventListener eventListener = this.listenerRef.get();
			if (eventListener == null) {
				return;
			}
			int eventType;
			// HIDE maps to event 14, SHOW to 13 and TOGGLE to 16.
			switch (newState) {
				case HIDE:
					eventType = 14;
					break;
				case SHOW:
					eventType = 13;
					break;
				default:
					eventType = 16;
					break;
			}
			// The same XDict instance is reused for every event, and on the hide path the members
			// filter may be null or empty.
			this.mentionsParam.put("members_filter", this.currentMentions);
			eventListener.onEvent(WTRoomMessagesFragment.class, eventType, this.mentionsParam);
		}
	}
}
