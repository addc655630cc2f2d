/*
 * Shows a chat room's messages and handles mentions in the composer, on top of the generic
 * ChatFragment load and send flow. Loaded messages go through updateData into the Adapter, which
 * picks an outgoing or incoming layout and draws mention spans. Room broadcasts reach the
 * Receiver; while the list is not showing results they are queued on the state controller and
 * replayed later through onExecuteBroadcast. The TextWatcher reads "@" prefixes typed in the
 * input, builds filtered profile lists and reports them through the listener. A valid meetingId
 * switches to meeting-chat behaviour: no mention button or suggestions, time-only stamps, no
 * mention read marking, and the unread flag cleared on pause.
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
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.chime.R;
import com.rentera.client.XArrayAdapter;
import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.client.RenteraUncaughtExceptionHandler;
import com.rentera.client.activity.ChatRoomMessagesActivity;
import com.rentera.client.activity.XAsyncUIFragmentCallback;
import com.rentera.client.models.AllChatRoomMention;
import com.rentera.client.models.ChatRoom;
import com.rentera.client.models.ChatRoomMention;
import com.rentera.client.models.ChatRoomMessage;
import com.rentera.client.models.PresentChatRoomMention;
import com.rentera.client.models.Profile;
import com.rentera.client.models.Session;
import com.rentera.client.models.XBaseModel;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.models.RenteraModel;
import com.rentera.client.module.app.Messaging;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.sys.ExternalIntentModule;
import com.rentera.client.view.MentionSpan;
import com.rentera.client.view.ProfileTextWatcher;
import com.rentera.client.view.RenteraCodeTextView;
import com.rentera.client.xbridge.module.RestModule;
import com.rentera.idiom.VoidCallback;
import com.rentera.idiom.XAsyncVoidCallback;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatRoomMessagesFragment extends ChatFragment<ChatRoom, ChatRoomMessage> implements
    ChatRoomMessagesActivity.IChatRoomFragment {

  private static final String TAG = "ChatRoomMessages";

  /**
   * Bind values are the room id, then the request time as a string; it selects persisted messages
   * of that room created before the request.
   */
  private static final String TRUNCATE_STATEMENT =
      "remote_chat_room_id = ? AND _created_ < ? AND remote_persist_at is not null";

  private static final String MENTIONS_TOKEN = "@";
  private static final String LAST_MENTIONS_PATTERN =
      String.format("(?<=^%s|\\s%s)[^%s]*?(?=$)",
          MENTIONS_TOKEN, MENTIONS_TOKEN, MENTIONS_TOKEN);
  private static final String ALL_MENTIONS_PATTERN =
      String.format("(?<=^%s|\\s%s)[^%s]*?(?=$|\\s)",
          MENTIONS_TOKEN, MENTIONS_TOKEN, MENTIONS_TOKEN);

  /**
   * Ordinals of these values are the adapter view-type ids, so their order fixes the ids.
   */
  enum AdapterViewType {
    CHAT_FROM_ME,
    CHAT_TO_ME
  }

  /**
   * Static and shared by every Adapter, filled once on first construction; maps message state to
   * the status label of outgoing rows.
   */
  private static final XDict STATUS_MAP = new XDict();

  private String roomRefId;
  private String meetingId;

  private Receiver convReceiver;
  private ImageButton mentionButton;

  private TextWatcher mentionsWatcher;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Set before super.onCreate so they are already in place if the base class reads them during
    // its own onCreate.
    conversationClass = ChatRoom.class;
    messageClass = ChatRoomMessage.class;
    super.onCreate(savedInstanceState);

    // Read from arguments or the saved state; onSaveInstanceState writes the same keys so a
    // recreated fragment gets them back.
    roomRefId = getStringArg("encodedChatRoom", savedInstanceState);
    meetingId = getStringArg("meeting_id", savedInstanceState);

    // The room is looked up in the model store by its ref id; it may be replaced later through
    // setRoom.
    conversation = ModelStore.getInstance(getActivity()).retrieve(conversationClass, roomRefId);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View ret = super.onCreateView(inflater, container, savedInstanceState);

    message.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

    // Created before the meeting check so onResume and onSendMessage always have a watcher, even
    // in meeting chats.
    mentionsWatcher = new TextWatcher();

    // Meeting chats return here, so this code neither shows nor wires the mention button for them.
    if (RenteraModel.isIdValid(meetingId)) return ret;

    mentionButton = (ImageButton) ret.findViewById(R.id.mention);
    mentionButton.setVisibility(View.VISIBLE);
    mentionButton.setOnClickListener(mentionsWatcher);
    // Registered as lockable so the base class can disable it together with the other inputs.
    addUILockables(mentionButton);

    return ret;
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    savedInstanceState.putString(getArgKey("encodedChatRoom"), roomRefId);

    // The meeting id is saved only when valid, so a restored room chat keeps reading an invalid
    // id.
    if (RenteraModel.isIdValid(meetingId)) {
      savedInstanceState.putString(getArgKey("meeting_id"), meetingId);
    }

    super.onSaveInstanceState(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Paired with the removal in onPause so the watcher is attached only once while resumed.
    message.addTextChangedListener(mentionsWatcher);
  }

  @Override
  public void onPause() {
    message.removeTextChangedListener(mentionsWatcher);

    if (RenteraModel.isIdValid(meetingId) && conversation != null) {
      // Clears the meeting chat's local unread flag when the user leaves the screen.
      conversation.setLocalAttr("unread", false);
    }

    super.onPause();
  }

  @Override
  public void setRoom(ChatRoom room) {
    conversation = room;
  }

  @Override
  protected void registerMessageReceiver() {
    // Makes registration idempotent; unregisterMessageReceiver nulls the field so a later call
    // registers again.
    if (convReceiver != null) return;

    convReceiver = new Receiver(this);
    IntentFilter filter = ExternalIntentModule.getInstance(getActivity())
        .getGlobalFilter("com.rentera.client.module.app.Messaging.ACTION_ROOM_MESSAGE_RECEIVED");
    filter.addAction("com.rentera.client.module.app.Messaging.ACTION_ROOM_MESSAGE_UPDATED");
    filter.addAction("com.rentera.client.module.app.Messaging.ACTION_ROOM_MESSAGE_MENTION_RECEIVED");
    filter.addAction("com.rentera.client.module.app.Messaging.ACTION_UA_ROOM_MENTION_RECEIVED");
    // Ordered-broadcast priority; onReceive sets a result code for the actions it handles.
    filter.setPriority(2);
    getActivity().registerReceiver(convReceiver, filter);
  }

  @Override
  protected void unregisterMessageReceiver() {
    if (convReceiver == null) return;

    getActivity().unregisterReceiver(convReceiver);
    convReceiver = null;
  }

  /**
   * Forwards a chosen profile to the watcher; onCreateView must have run first, since the watcher
   * is created there.
   */
  public void onProfileSelected(Profile profile) {
    mentionsWatcher.onProfileSelected(profile);
  }

  @Override
  protected void onExecuteBroadcast(Context context, Intent intent) {
    // Entry point for broadcasts that the Receiver queued while the list was not showing results.
    if (convReceiver != null) convReceiver.executeBroadcast(context, intent);
  }

  private void markAllMentionsRead() {
    // Application context is used because the callback may run after the activity is gone.
    final Context context = getActivity().getApplicationContext();
    ChatRoom r = (ChatRoom) conversation;
    // Both success and error lead to finishUpdates, so local state is updated whatever the server
    // answers.
    r.markMentionsRead(context, new XAsyncUIFragmentCallback<XDict>(this) {
      @Override
      public void onOk(XDict result) {
        finishUpdates();
      }

      @Override
      public void error(int code, String message) {
        finishUpdates();
      }

      private void finishUpdates() {
        // Only messages already loaded in the adapter get updated; with no data nothing is changed
        // or broadcast.
        List<ChatRoomMessage> data = ChatRoomMessagesFragment.this.adapter.getData();
        if (!data.isEmpty()) {
          Session s = SessionManager.getInstance(context).getStoredSession();
          for (ChatRoomMessage m : data) {
            // Ephemeral messages are skipped and keep their mention state.
            if (m.isEphemeral()) continue;

            List<ChatRoomMention> mentions = m.getMentions(context);
            if (mentions == null || mentions.size() == 0) continue;

            for (ChatRoomMention mention : mentions) {
              // Only mentions addressed to the stored session that are not yet read change state.
              if (mention.getProfile().equals(s)
                  && mention.getState() != ChatRoomMention.State.read) {
                mention.setState(ChatRoomMention.State.read);
              }
            }
          }

          // One broadcast after the loop tells other screens this room's mentions changed.
          notifyChatRoomUpdated(context);
        }
      }
    });
  }

  /**
   * Sends ACTION_ROOM_MENTIONS_UPDATED with this room's id as "conversation_id".
   */
  private void notifyChatRoomUpdated(Context c) {
    Intent i = ExternalIntentModule.getInstance(getActivity())
        .getGlobalIntent("com.rentera.client.module.app.Messaging.ACTION_ROOM_MENTIONS_UPDATED");
    i.putExtra("conversation_id", conversation.getId());
    c.sendBroadcast(i);
  }

  @Override
  protected boolean isMessageSending(ChatRoomMessage textMsg) {
    return (textMsg.getState() == ChatRoomMessage.State.sending);
  }

  @Override
  protected void setAdapter() {
    if (adapter == null) adapter = new Adapter(getActivity());
  }

  @Override
  protected void updateData(List<ChatRoomMessage> messages) {
    ChatRoomMessage composingMessage = null;
    List<ChatRoomMessage> showMessages = new ArrayList<ChatRoomMessage>();

    for (ChatRoomMessage message : messages) {
      // A composing message is a saved draft: it is held back from the list and put back into the
      // input. If several exist, the last one wins.
      if (message.getState() == ChatRoomMessage.State.composing) {
        composingMessage = message;
      } else {
        showMessages.add(message);
      }
    }

    if (composingMessage != null) reloadTempMessage(composingMessage);

    // The second argument is true only on the first fill, while the adapter still holds no data.
    adapter.setData(showMessages, (adapter.getData() == null));
    // The adapter is set on the list once; later updates only change its data.
    if (chatList.getAdapter() == null) chatList.setAdapter(adapter);
  }

  @Override
  protected void onSendMessage() {
    // Ends any mention span in progress so it does not continue into the cleared input.
    mentionsWatcher.resetCurrentSpan();

    // 7: send begin
    listener.onEvent(this, 7, null);
  }

  @Override
  protected void onSendMessageSuccess(ChatRoomMessage textMsg) {
    setChatRoomMessageState(textMsg, ChatRoomMessage.State.sent);
    // 8: send success
    listener.onEvent(this, 8, null);
  }

  @Override
  protected void onSendMessageError(int code, String message, XDict object, ChatRoomMessage textMsg) {
    XLog.e(TAG, "Unable to send message " + textMsg);
    Messaging m = Messaging.getInstance(getActivity());
    // Room-level errors handled by Messaging end here, without the generic alert or event 9.
    if (m.checkRoomError(getActivity(), listener, code, message, 2)) {
      return;
    }

    int subcode = RestModule.getErrorSubCode(code, message);

    // Mention-limit errors come as a -400 with sub-code 422 and error values under
    // "chat_room_mentions".
    if (code == -400 && subcode == 422 && object != null) {
      XDict errValues = RestModule.getErrorValues(object, "chat_room_mentions");

      if (errValues != null) {
        int limit;

        // 7001: too many @all mentions, 7002: too many @present mentions
        switch (errValues.getInt("code")) {
          case RestModule.VC_MENTION_ALL_LIMIT:
            // max_in_room picks the plural form and fills the count, so a limit of 1 uses the
            // singular text.
            limit = errValues.getInt("max_in_room");
            helper().alert(
                getResources().getQuantityString(R.plurals.room_mention_all_limit_msg,
                    limit, limit),
                getString(R.string.room_mention_all_limit_title));
            listener.onEvent(this, 9, null);
            return;
          case RestModule.VC_MENTION_PRESENT_LIMIT:
            limit = errValues.getInt("max_in_room");
            helper().alert(
                getResources().getQuantityString(R.plurals.room_mention_present_limit_msg,
                    limit, limit),
                getString(R.string.room_mention_present_limit_title));
            listener.onEvent(this, 9, null);
            return;
        }
      }
    }

    // Reached for any other error, including a 422 whose mention code is not one of the two
    // limits.
    alertErrorSentMessage(textMsg);
    // 9: send error
    listener.onEvent(this, 9, null);
  }

  private void setChatRoomMessageState(ChatRoomMessage textMsg, ChatRoomMessage.State state) {
    // Reloads messages from the local store so the list shows the state the message has there.
    loadLocalData(null);
  }

  @Override
  protected void onSendMessageSuccessWithDetachedActivity(ChatRoomMessage textMsg) {
    listener.onEvent(this, 8, null);
  }

  @Override
  protected void onSendMessageErrorWithDetachedActivity(ChatRoomMessage textMsg) {
    XLog.e(TAG, "Unable to send message " + textMsg);
    listener.onEvent(this, 9, null);
  }

  @Override
  protected void onSendMessageWithMissingConversation(Editable content, Uri attachmentUri,
      boolean isComposing) {
    // The failure is logged and reported without throwing, and nothing is sent.
    String errorMessage = "Sending message with a null or ephemeral ChatRoom";
    XLog.e(TAG, errorMessage);
    RenteraUncaughtExceptionHandler.getInstance(getActivity()).notify(
        new RuntimeException(), errorMessage);
  }

  @Override
  protected void revertErrorSentMessage(ChatRoomMessage textMsg) {
    super.revertErrorSentMessage(textMsg);

    // After the base class puts the text back into the input, the mention spans are redrawn on it
    // from a message built from the stored data.
    if (textMsg.getContent() != null) {
      ((Adapter) adapter).setMentionsSpans(message,
          XBaseModel.initWithMap(textMsg.getData(), ChatRoomMessage.class));
    }
  }

  @Override
  protected void reloadTempMessage(ChatRoomMessage tempMsg) {
    super.reloadTempMessage(tempMsg);

    // Same span restoration as for a failed send, here for a draft brought back into the input.
    if (tempMsg.getContent() != null) {
      ((Adapter) adapter).setMentionsSpans(message,
          XBaseModel.initWithMap(tempMsg.getData(), ChatRoomMessage.class));
    }
  }

  @Override
  protected void onLoadWithMissingConversation(VoidCallback cb) {
    XLog.e(TAG, "attempting to load messages from a chat room that does NOT exist");
    onLoadError();
    // The callback, when given, gets -200 so callers can stop waiting.
    if (cb != null) cb.error(-200, "Loading messages from a chat room that does not exist");
  }

  @Override
  protected void onLoadBegin() {
    // 4: load begin
    listener.onEvent(this, 4, null);
  }

  @Override
  protected void onLoadError() {
    // 6: load error
    listener.onEvent(this, 6, null);
  }

  @Override
  protected void onLoadHistoryMessageError() {
    super.onLoadHistoryMessageError();
  }

  @Override
  protected void onIncrementalLoadSuccess() {
    // 5: load success
    listener.onEvent(this, 5, null);
  }

  @Override
  protected void onCompleteLoadNetwork(XDict queryParams, Object data, Object scope,
      long requestTime, ChatFragment.StateController.State uiState) {
    // Each returned message dict, or the single one, gets the room id stamped on it so it is
    // stored against this room.
    if (data instanceof XList) {
      XList l = (XList) data;
      for (int i = 0; i < l.size(); i++) {
        l.getDict(i).put("chat_room_id", ((ChatRoom) scope).getId());
      }
    } else if (data instanceof XDict) {
      ((XDict) data).put("chat_room_id", ((ChatRoom) scope).getId());
    }

    // Only on the initial query are older persisted messages hidden: with requestTime 1000,
    // messages of the room created before 1000 with remote_persist_at set are hidden.
    if (uiState == ChatFragment.StateController.State.INITIAL_QUERY) {
      ModelStore ms = ModelStore.getInstance(getActivity());
      ms.hide(messageClass, TRUNCATE_STATEMENT,
          new String[] {((ChatRoom) scope).getId().toString(),
              String.valueOf(requestTime)});
    }
  }

  @Override
  protected void onCompleteLoadSuccess(List<ChatRoomMessage> messages) {
    listener.onEvent(this, 5, null);

    // Mentions are marked read only for room chats and only when something was loaded.
    if (messages.size() > 0 && !RenteraModel.isIdValid(meetingId)) {
      markAllMentionsRead();
    }
  }

  @Override
  protected void onLoadSuccessWithDetachedActivity() {
    listener.onEvent(this, 5, null);
  }

  private class Adapter extends ChatFragment<ChatRoom, ChatRoomMessage>.ChatAdapter {

    private Adapter(Context c) {
      super(c);
      // STATUS_MAP is filled from the first Adapter's resources: label 0 for sending, label 1 for
      // error, and an empty label for sent.
      if (STATUS_MAP.isEmpty()) {
        final String[] statusLabels = c.getResources().getStringArray(R.array.room_message_status);
        STATUS_MAP.put(ChatRoomMessage.State.sending, statusLabels[0]);
        STATUS_MAP.put(ChatRoomMessage.State.sent, "");
        STATUS_MAP.put(ChatRoomMessage.State.error, statusLabels[1]);
      }
    }

    @Override
    public XArrayAdapter.XArrayAdapterViewConfig[] getViewConfigs() {
      // Two configs keyed by view-type ordinal: outgoing rows show a status mapped from getState,
      // incoming rows show a sender.
      return new XArrayAdapter.XArrayAdapterViewConfig[] {
          new XArrayAdapter.XArrayAdapterViewConfig(AdapterViewType.CHAT_FROM_ME.ordinal(),
              R.layout.chat_room_message_outgoing,
              new XArrayAdapter.XArrayViewBinding[] {
                  new XArrayAdapter.MethodViewBinding(R.id.message, "getContent"),
                  new XArrayAdapter.StubViewBinding(R.id.time),
                  new XArrayAdapter.StubViewBinding(R.id.preview_frame),
                  new XArrayAdapter.MapMethodReturnViewBinding(R.id.status, "getState", STATUS_MAP)})
              .preRender(new XArrayAdapter.XArrayAdapterViewConfig.preRenderCallback<ChatRoomMessage>() {
                @Override
                public void exec(ChatRoomMessage m, SparseArray<View> viewHolder) {
                  Date created = m.getCreatedAt();
                  // Room chats show a date format, meeting chats a time-only format; with no
                  // creation date the text is cleared so a recycled row keeps no old value.
                  if (created != null) {
                    ((TextView) viewHolder.get(R.id.time)).setText(!RenteraModel
                        .isIdValid(meetingId) ? RenteraHelper.renteraDateFormat(getActivity(), created)
                        : RenteraHelper.renteraTimeFormat(created));
                  } else {
                    ((TextView) viewHolder.get(R.id.time)).setText(null);
                  }

                  TextView t = (TextView) viewHolder.get(R.id.message);
                  // Rows have clicks disabled, so the message text carries the context-menu
                  // listener itself.
                  t.setOnClickListener(messageContextMenuListener);

                  // Spans are set after the content binding, which set the plain text they are
                  // laid onto.
                  setMentionsSpans(t, m);
                  handleSendingMessageView(m, t);
                }
              }).clickEnabled(false),
          new XArrayAdapter.XArrayAdapterViewConfig(AdapterViewType.CHAT_TO_ME.ordinal(),
              R.layout.chat_room_message_incoming,
              new XArrayAdapter.XArrayViewBinding[] {
                  new XArrayAdapter.MethodViewBinding(R.id.message, "getContent"),
                  new XArrayAdapter.StubViewBinding(R.id.time),
                  new XArrayAdapter.StubViewBinding(R.id.sender),
                  new XArrayAdapter.StubViewBinding(R.id.preview_frame)})
              .preRender(new XArrayAdapter.XArrayAdapterViewConfig.preRenderCallback<ChatRoomMessage>() {
                @Override
                public void exec(ChatRoomMessage m, SparseArray<View> viewHolder) {
                  Date created = m.getCreatedAt();
                  // Same time rule as outgoing rows, split into separate branches for room and
                  // meeting chats.
                  if (created != null && !RenteraModel.isIdValid(meetingId)) {
                    ((TextView) viewHolder.get(R.id.time)).setText(RenteraHelper
                        .renteraDateFormat(getActivity(), created));
                  } else if (created != null && RenteraModel.isIdValid(meetingId)) {
                    ((TextView) viewHolder.get(R.id.time)).setText(RenteraHelper
                        .renteraTimeFormat(created));
                  } else {
                    ((TextView) viewHolder.get(R.id.time)).setText(null);
                  }

                  TextView t = (TextView) viewHolder.get(R.id.message);
                  t.setOnClickListener(messageContextMenuListener);

                  setMentionsSpans(t, m);

                  TextView sender = (TextView) viewHolder.get(R.id.sender);
                  sender.setText(m.getSender().getFullName());
                  // The sender profile is kept as the view tag so code reading that tag can get
                  // the profile back.
                  sender.setTag(m.getSender());
                }
              }).clickEnabled(false)
      };
    }

    private void setMentionsSpans(TextView t, ChatRoomMessage m) {
      // Text shown as a code match gets no mention spans.
      if ((t instanceof RenteraCodeTextView) && ((RenteraCodeTextView) t).getCodeMatch()) return;

      List<ChatRoomMention> mentions = m.getMentions(context);
      boolean hasMentions = mentions != null && mentions.size() > 0;

      List<AllChatRoomMention> allMentions = m.getAllMentions(context);
      boolean hasAllMentions = allMentions != null && allMentions.size() > 0;

      List<PresentChatRoomMention> presentMentions = m.getPresentMentions(context);
      boolean hasPresent = presentMentions != null && presentMentions.size() > 0;

      if (!hasMentions && !hasAllMentions && !hasPresent) return;

      CharSequence c = t.getText();
      // Text is turned into a spannable buffer first so spans can be set on it.
      if (!(c instanceof Spannable)) {
        t.setText(c, TextView.BufferType.SPANNABLE);
      }
      Spannable s = (Spannable) t.getText();

      // Individual mentions first, then present, then all; each set adds spans, none are removed.
      if (hasMentions) {
        setMentionSpans(mentions, s);
      }
      if (hasPresent) {
        setMentionSpans(presentMentions, s);
      }
      if (hasAllMentions) {
        setMentionSpans(allMentions, s);
      }
    }

    /**
     * Offset and length of each mention give the span range; every span is an inbound mention span
     * carrying the mention's profile.
     */
    private void setMentionSpans(List<? extends ChatRoomMention> mentions, Spannable s) {
      for (ChatRoomMention mention : mentions) {
        int start = mention.getOffset();
        int end = start + mention.getLength();
        MentionSpan ms = new MentionSpan.InboundMentionSpan(getActivity());
        ms.setProfile(mention.getProfile());

        // Guard against a message populated with invalid mention range
        if (end > s.length()) {
          // Clamps an overlong range to the text: length 10, offset 8, length 5 gives 8 to 10;
          // offset 12 gives 9 to 10.
          start = Math.min(start, s.length() - 1);
          end = s.length();
        }

        s.setSpan(ms, start, end, 0);
      }
    }

    @Override
    public int getViewTypeForItem(ChatRoomMessage m) {
      // Outgoing messages get the outgoing layout and the rest get the incoming layout.
      return m.isOutgoing(getActivity()) ? AdapterViewType.CHAT_FROM_ME.ordinal()
          : AdapterViewType.CHAT_TO_ME.ordinal();
    }
  }

  /**
   * Receives room broadcasts through a weak reference, so being registered does not keep the
   * fragment alive.
   */
  private static class Receiver extends BroadcastReceiver {

    private final WeakReference<ChatRoomMessagesFragment> fragmentRef;

    private Receiver(ChatRoomMessagesFragment f) {
      fragmentRef = new WeakReference<ChatRoomMessagesFragment>(f);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      ChatRoomMessagesFragment f = fragmentRef.get();
      if (f == null) {
        XLog.e(TAG,
            "Receiving broadcast on detached ChatRoomMessages.Receiver");
        return;
      }

      // Nothing is done for a missing or ephemeral room.
      if (f.conversation == null || f.conversation.isEphemeral()) return;

      // Mention broadcasts are dropped when the mention's room or the "ua_conversation" id is not
      // this room; message broadcasts are not filtered here.
      if (intent.getAction().equals("com.rentera.client.module.app.Messaging.ACTION_ROOM_MESSAGE_MENTION_RECEIVED")) {
        String refId = intent.getStringExtra("message");
        ModelStore msc = ModelStore.getInstance(context);
        ChatRoomMention mention = msc.retrieve(ChatRoomMention.class, refId);
        ChatRoom room = mention.getChatRoom();
        if (!room.getId().equals(f.conversation.getId())) 
          return;
      } else if (intent.getAction().equals("com.rentera.client.module.app.Messaging.ACTION_UA_ROOM_MENTION_RECEIVED")) {
        String roomId = XDict
            .decode(intent.getStringExtra("ua_conversation"))
            .getString("id");

        if (!f.conversation.getId().equals(roomId)) return;
      }

      if (intent.getAction().equals("com.rentera.client.module.app.Messaging.ACTION_ROOM_MESSAGE_RECEIVED")
          || intent.getAction().equals("com.rentera.client.module.app.Messaging.ACTION_ROOM_MESSAGE_UPDATED")
          || intent.getAction().equals("com.rentera.client.module.app.Messaging.ACTION_UA_ROOM_MENTION_RECEIVED")
          || intent.getAction().equals(
              "com.rentera.client.module.app.Messaging.ACTION_ROOM_MESSAGE_MENTION_RECEIVED")) {
        // Sets the cancel result code for each of the four handled actions, whether run now or
        // queued.
        setResultCode(ExternalIntentModule.BROADCAST_RESULT_CODE_CANCEL);
        // While the list is not showing results the intent is queued and later replayed through
        // onExecuteBroadcast.
        if (f.stateController.state != ChatFragment.StateController.State.SHOW_RESULTS) {
          f.stateController.enqueueBroadcast(intent);
          return;
        }

        executeBroadcast(context, intent);
      }
    }

    /**
     * Looks up the fragment again, since a queued intent may run after the fragment is gone.
     */
    private void executeBroadcast(final Context context, Intent intent) {
      final ChatRoomMessagesFragment f = fragmentRef.get();
      if (f == null) {
        return;
      }

      String action = intent.getAction();
      final boolean isNewMessage = action
          .equals("com.rentera.client.module.app.Messaging.ACTION_ROOM_MESSAGE_RECEIVED");
      final boolean isUpdatedMessage = action
          .equals("com.rentera.client.module.app.Messaging.ACTION_ROOM_MESSAGE_UPDATED");

      if (isNewMessage || isUpdatedMessage) {
        String refId = intent.getStringExtra("message");
        ModelStore msc = ModelStore.getInstance(context);
        final ChatRoomMessage message = msc.retrieve(ChatRoomMessage.class, refId);
        final boolean incoming = !message.isOutgoing(context);

        // New or updated messages reload the list; a toast is shown only for a new incoming
        // message.
        f.loadData(new XAsyncVoidCallback() {
          public void ok() {
            // Toast only when the list could not scroll to the new incoming message
            if (isNewMessage && incoming && !f.stateController.scrollToEndOfList(false)) {
              String tickerText = context.getString(
                  R.string.new_message_summary,
                  message.getSender().getDisplayName(), message.getContent());
              Toast.makeText(context, tickerText, Toast.LENGTH_LONG).show();
            }
          }
        });
      } else if (action.equals("com.rentera.client.module.app.Messaging.ACTION_UA_ROOM_MENTION_RECEIVED")) {
        ChatRoomMessage tmRef = (ChatRoomMessage) RenteraDAO.getInstance().forClass(ChatRoomMessage.class);
        // Fetches one page of remote messages for the room, then scrolls to the end of the list.
        f.loadRemoteMessages(tmRef.getRemoteQueryParams(f.conversation, 1), new XAsyncVoidCallback() {
          public void ok() {
            f.stateController.scrollToEndOfList(false);
          }
        });
      } else if (action.equals("com.rentera.client.module.app.Messaging.ACTION_ROOM_MESSAGE_MENTION_RECEIVED")
          && !RenteraModel.isIdValid(f.meetingId)) {
        String refId = intent.getStringExtra("message");
        ModelStore msc = ModelStore.getInstance(context);
        ChatRoomMention mention = msc.retrieve(ChatRoomMention.class, refId);
        markIndividualMentionRead(context, mention, f);
      }
    }

    private void markIndividualMentionRead(final Context context, ChatRoomMention mention,
        final ChatRoomMessagesFragment f) {
      Session s = SessionManager.getInstance(context).getStoredSession();
      Profile p = mention.getProfile();

      // Only mentions addressed to the stored session are marked read.
      if (!s.equals(p)) return;

      mention.markRead(context, new XAsyncUIFragmentCallback<XDict>(f) {
        @Override
        public void onOk(XDict result) {
          f.notifyChatRoomUpdated(context);
        }

        @Override
        public void onError(int code, String message) {
          Messaging m = Messaging.getInstance(f.getActivity());
          // Room-level errors handled by Messaging stop here; others go to the default handling
          // without its extra option.
          if (m.checkRoomError(f.getActivity(), f.listener, code, message, 2)) {
            return;
          }

          super.onError(code, message, false);
        }
      });
    }
  }

  /**
   * Uses the "@" token and both patterns on the message input; chosen profiles become
   * MentionSpans.
   */
  private class TextWatcher extends ProfileTextWatcher<MentionSpan> {
    public TextWatcher() {
      super(MENTIONS_TOKEN, LAST_MENTIONS_PATTERN, ALL_MENTIONS_PATTERN,
          ChatRoomMessagesFragment.this.message, MentionSpan.class);
    }

    @Override
    protected List<Profile> getFilteredList(FilterCriteria criteria) {
      boolean isMeetingChat = RenteraModel.isIdValid(meetingId);

      // No suggestions in meeting chats or without a constraint; an empty constraint still counts
      // as one.
      if (isMeetingChat || criteria == null || criteria.constraint == null) return null;

      List<Profile> results = new ArrayList<Profile>();
      List<Profile> subscribers = conversation.getSubscribers();
      List<Profile> nonsubscribers = conversation.getNonSubscribers();

      // An empty constraint lists the all and present entries first, then subscribers, then
      // non-subscribers; a typed constraint keeps that order but filters each entry.
      if (TextUtils.isEmpty(criteria.constraint)) {
        results.add(AllChatRoomMention.PROFILE);
        results.add(PresentChatRoomMention.PROFILE);
        results.addAll(subscribers);
        results.addAll(nonsubscribers);
      } else {
        if (filter(criteria.constraint, AllChatRoomMention.PROFILE)) {
          results.add(AllChatRoomMention.PROFILE);
        }
        if (filter(criteria.constraint, PresentChatRoomMention.PROFILE)) {
          results.add(PresentChatRoomMention.PROFILE);
        }

        for (Profile p : subscribers) {
          if (filter(criteria.constraint, p)) results.add(p);
        }

        for (Profile p : nonsubscribers) {
          if (filter(criteria.constraint, p)) results.add(p);
        }
      }

      return results;
    }

    @Override
    protected void displayList(List<Profile> list) {
      XDict data = null;
      if (list != null) {
        data = new XDict("members_filter", list);
      }

      // 13: filtered list shown, 14: filter closed
      int i = (list != null ? 13 : 14);

      ChatRoomMessagesFragment.this.listener.onEvent(ChatRoomMessagesFragment.class, i, data);
    }

    @Override
    protected void toggleList(List<Profile> list) {
      XDict dict = (list != null)
          ? (new XDict("members_filter", list))
          : null;

      // Sends event 16 with the list under "members_filter", or with no data when the list is
      // null.
      ChatRoomMessagesFragment.this.listener.onEvent(ChatRoomMessagesFragment.class, 16, dict);
    }

    @Override
    protected MentionSpan newSpan() {
      // New spans in the input use the same inbound type as spans drawn in the message rows.
      return new MentionSpan.InboundMentionSpan(getActivity());
    }
  }
}
