/*
 * Keeps messaging state for the stored session's user behind one lazily created instance: the
 * cached user id and the active discussion id. It also offers helpers that format participant
 * lists, decide message direction, publish typing indicators and map room errors to listener
 * events. The nested receivers react to broadcasts named by the action constants. Those that
 * handle messages read a message id from EXTRA_MESSAGE, load the model from ModelStore and write
 * conversation or room links back into the store. When an incoming message is updated to read
 * state, a receiver marks the stored conversation read and sends a local-update broadcast guarded
 * by getMessagingBroadcastPermission.
 */
package com.rentera.client.module.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;

import com.amazon.chime.R;
import com.rentera.client.XLog;
import com.rentera.client.RenteraApplication;
import com.rentera.client.models.AllChatRoomMention;
import com.rentera.client.models.ChatRoom;
import com.rentera.client.models.ChatRoomMention;
import com.rentera.client.models.ChatRoomMessage;
import com.rentera.client.models.PresentChatRoomMention;
import com.rentera.client.models.Profile;
import com.rentera.client.models.TextConversation;
import com.rentera.client.models.TextMessage;
import com.rentera.client.models.TypingIndicatorOff;
import com.rentera.client.models.TypingIndicatorOn;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.models.local.MessageModel;
import com.rentera.client.models.worktalkmessaging.WTConversation;
import com.rentera.client.models.worktalkmessaging.WTConversationMessage;
import com.rentera.client.module.sys.ExternalIntentModule;
import com.rentera.client.xbridge.module.RestModule;
import com.rentera.idiom.XAsyncVoidCallback;
import com.rentera.idiom.XEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages messaging.
 */
public class Messaging {
    /**
     * Intent action strings for messaging broadcasts; the receivers below compare
     * intent.getAction() against them with equals, so a sender must use these exact values.
     */
    public static final String BROADCAST_UA_CONVERSATION_LOAD = "com.rentera.client.module.app.Messaging.ACTION_UA_CONVERSATION_LOAD";
    public static final String BROADCAST_MESSAGE_RECEIVED = "com.rentera.client.module.app.Messaging.ACTION_MESSAGE_RECEIVED";
    public static final String BROADCAST_CONVERSATION_UPDATED = "com.rentera.client.module.app.Messaging.ACTION_CONVERSATION_UPDATED";
    public static final String BROADCAST_CONVERSATION_UPDATED_LOCALLY = "com.rentera.client.module.app.Messaging.ACTION_CONVERSATION_UPDATED_LOCALLY";
    public static final String BROADCAST_TYPING_INDICATOR = "com.rentera.client.module.app.Messaging.ACTION_TYPING_INDICATOR";
    public static final String BROADCAST_UPDATE_MESSAGE_NOTIFICATION = "com.rentera.client.module.app.Messaging.ACTION_UPDATE_MESSAGE_NOTIFICATION";
    public static final String BROADCAST_UA_CONVERSATION_RECEIVED = "com.rentera.client.module.app.Messaging.ACTION_UA_CONVERSATION_RECEIVED";
    public static final String BROADCAST_MESSAGE_UPDATED = "com.rentera.client.module.app.Messaging.ACTION_MESSAGE_UPDATED";
    public static final String BROADCAST_WT_MESSAGE_UPDATED = "com.rentera.client.module.app.Messaging.ACTION_WT_MESSAGE_UPDATED";
    public static final String BROADCAST_WT_ROOM_MESSAGE_RECEIVED = "com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_MESSAGE_RECEIVED";
    public static final String BROADCAST_WT_MESSAGE_RECEIVED = "com.rentera.client.module.app.Messaging.ACTION_WT_MESSAGE_RECEIVED";
    public static final String BROADCAST_WT_ROOM_UPDATED = "com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_UPDATED";
    public static final String BROADCAST_ROOM_UPDATED = "com.rentera.client.module.app.Messaging.ACTION_ROOM_UPDATED";
    public static final String BROADCAST_WT_CONVERSATION_UPDATED = "com.rentera.client.module.app.Messaging.ACTION_WT_CONVERSATION_UPDATED";
    public static final String BROADCAST_WT_CONVERSATION_UPDATED_LOCALLY = "com.rentera.client.module.app.Messaging.ACTION_WT_CONVERSATION_UPDATED_LOCALLY";
    public static final String BROADCAST_WT_TYPING_INDICATOR = "com.rentera.client.module.app.Messaging.ACTION_WT_TYPING_INDICATOR";
    public static final String BROADCAST_UPDATE_ROOM_MESSAGE_NOTIFICATION = "com.rentera.client.module.app.Messaging.ACTION_UPDATE_ROOM_MESSAGE_NOTIFICATION";
    public static final String BROADCAST_ROOM_MESSAGE_UPDATED = "com.rentera.client.module.app.Messaging.ACTION_ROOM_MESSAGE_UPDATED";
    public static final String BROADCAST_ROOM_MESSAGE_RECEIVED = "com.rentera.client.module.app.Messaging.ACTION_ROOM_MESSAGE_RECEIVED";
    public static final String BROADCAST_ROOM_MENTIONS_UPDATED = "com.rentera.client.module.app.Messaging.ACTION_ROOM_MENTIONS_UPDATED";
    public static final String BROADCAST_UA_ROOM_MENTION_RECEIVED = "com.rentera.client.module.app.Messaging.ACTION_UA_ROOM_MENTION_RECEIVED";
    public static final String BROADCAST_UA_ROOM_LOAD = "com.rentera.client.module.app.Messaging.ACTION_UA_ROOM_LOAD";
    public static final String BROADCAST_ROOM_MESSAGE_MENTION_RECEIVED = "com.rentera.client.module.app.Messaging.ACTION_ROOM_MESSAGE_MENTION_RECEIVED";
    public static final String BROADCAST_WT_ROOM_MENTIONS_UPDATED = "com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_MENTIONS_UPDATED";
    public static final String BROADCAST_WT_ROOM_MEMBERSHIP_REMOVED = "com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_MEMBERSHIP_REMOVED";
    public static final String BROADCAST_WT_ROOM_LIST_CHANGED = "com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_LIST_CHANGED";
    public static final String BROADCAST_WT_ROOM_REMOVED = "com.rentera.client.module.app.Messaging.ACTION_WT_ROOM_REMOVED";
    public static final String BROADCAST_WT_CONVERSATION_LIST_CHANGED = "com.rentera.client.module.app.Messaging.ACTION_WT_CONVERSATION_LIST_CHANGED";

    /**
     * Extra keys; EXTRA_MESSAGE carries a message id used as a ModelStore key, not the message
     * itself, and the chat-room receiver reads the room id from EXTRA_CONVERSATION_ID.
     */
    public static final String EXTRA_CONVERSATION_ID = "conversation_id";
    public static final String EXTRA_IS_NOISY = "is_noisy";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_TYPING_INDICATOR = "typing_indicator";
    public static final String EXTRA_UA_CONVERSATION = "ua_conversation";
    public static final String EXTRA_PROFILE_ID = "profile_id";
    public static final String EXTRA_CONVERSATION_LIST = "conversation_list";

    /**
     * Receiver priorities: for ordered broadcasts Android delivers to higher values first, so the
     * module's value, 2 + 1 = 3, ranks above foreground (2) and background (1).
     */
    public static final int BROADCAST_PRIORITY_BACKGROUND = 1;
    public static final int BROADCAST_PRIORITY_FOREGROUND = 2;
    public static final int BROADCAST_PRIORITY_MESSAGING_MODULE = BROADCAST_PRIORITY_FOREGROUND + 1;

    /**
     * Event codes handed to an XEventListener by checkRoomError; the code here chooses only
     * EVENT_ERROR_ROOM_CLOSED itself, while callers supply the code sent for the 403 case.
     */
    public static final int EVENT_ERROR_ROOM_CLOSED = 1;
    public static final int EVENT_ERROR_ROOM_LEFT = 2;
    public static final int EVENT_ERROR_ROOM_NOT_ADMIN = 3;
    public static final int EVENT_ERROR_ROOM_MINIMUM_ADMIN = 4;

    /**
     * Splits the tagged list to count its entries and forms the character class of the cleanup
     * regex.
     */
    private static final String PARTICIPANTS_DELIMITER = ",";
    /**
     * Formatted with the delimiter and two escaped labels into '[,](?=(( A)|( B)$))', which
     * matches a comma followed by a space and label A anywhere, or by a space and label B that
     * ends the string; the $ binds only to the second alternative.
     */
    private static final String REFORMAT_PARTICIPANTS_PATTERN = "[%s](?=((" + " %s" + ")|(" + " %s" + ")$))";
    /**
     * replaceDelimiter swaps some commas for '|' so commaEllipsize, which splits on commas, keeps
     * those pieces together; revertDelimiter turns every '|' back into a comma, including any '|'
     * already present in a name.
     */
    private static final char EMAIL_INDICATOR_CHAR = '@';
    private static final char ORIG_DELIMITER_CHAR = ',';
    private static final char NEW_DELIMITER_CHAR = '|';
    private static final String TAG = "Messaging.Module";
    private static Messaging instance;
    public static final String MOCK_DATA = "MOCK_DATA";

    /**
     * Application context, so the long-lived instance never holds an Activity.
     */
    private final Context context;
    /**
     * Filled by getUserId on first read and kept for the life of the instance; dropping the
     * instance with reset() is the only way here to re-read it.
     */
    private String userId;
    /**
     * Set and read only through the accessors below; no logic in this class depends on it.
     */
    private String activeDiscussionId;

    /**
     * Creates the instance on the first call; later calls ignore their context argument and return
     * the same object until reset().
     */
    public static final Messaging getInstance(Context context) {
        if (instance == null) {
            instance = new Messaging(context);
        }
        return instance;
    }

    /**
     * Drops the singleton so the next getInstance builds a new one, re-running the mention init
     * calls and re-reading the user id.
     */
    public static final void reset() { instance = null; }

    /**
     * Converting to the application context first matters because the mention init calls and every
     * later string lookup use this stored context.
     */
    private Messaging(Context context) {
        this.context = context.getApplicationContext();
        AllChatRoomMention.init(this.context);
        PresentChatRoomMention.init(this.context);
    }

    /**
     * Does nothing for a null or ephemeral conversation; otherwise picks TypingIndicatorOn or
     * TypingIndicatorOff as the DAO class from isOn and publishes the conversation through it,
     * with a callback that adds no handling of its own.
     */
    public void sendTypingIndicator(TextConversation conversation, boolean isOn) {
        if (conversation == null || conversation.isEphemeral()) {
            return;
        }

        RenteraDAO.getInstance().forClass(isOn ? TypingIndicatorOn.class : TypingIndicatorOff.class).publish(context, conversation, new XAsyncVoidCallback() {
        });
    }

    /**
     * Outgoing means the sender's id equals getUserId(); a message with no sender is logged and
     * counted as not outgoing.
     */
    public boolean isOutgoing(MessageModel<?, ?> message) {
        Profile messageSender = message.getSender();
        if (messageSender == null) {
            XLog.e(TAG, "Message sender is null" + message.toString());
            return false;
        }

        String senderId = messageSender.getId();
        return getUserId().equals(senderId);
    }

    /**
     * Built from the running package name, e.g. a package a.b gives 'a.b.permission.MESSAGE'; the
     * receivers below pass it to sendBroadcast so only holders of that permission get the
     * local-update broadcasts.
     */
    public String getMessagingBroadcastPermission() {
        return RenteraApplication.getInstance().getPackageName() + ".permission.MESSAGE";
    }

    public String getActiveDiscussionId() {
        return activeDiscussionId;
    }

    public void setActiveDiscussionId(String discussionId) {
        activeDiscussionId = discussionId;
    }

    /**
     * Reads the id from the stored session on the first call; later calls return the cache even if
     * the session changes, until reset().
     */
    public String getUserId() {
        if (userId == null) {
            userId = SessionManager.getInstance(context).getStoredSession().getId();
        }
        return userId;
    }

    /**
     * A single profile yields its own preferred name, always fetched with true whatever order
     * says; any other size goes through participantNames and is joined. Example: size 1 gives
     * numParticipants 0 and the lone name; an empty list gives -1, an empty array and so an empty
     * string.
     */
    public <T extends Profile> String getParticipantNames(List<T> profiles, boolean order) {
        int numParticipants = profiles.size() - 1;
        String participants = numParticipants == 0 ? profiles.get(0).getPreferredName(true) : getJoinedParticipantNames(participantNames(profiles, order));
        return participants;
    }

    /**
     * Exactly two names use the two-participant separator; any other count uses the multiple
     * separator, placed between every adjacent pair by TextUtils.join.
     */
    public String getJoinedParticipantNames(String[] participantNames) {
        int joinStringId = participantNames.length == 2 ? R.string.group_two_participant_separator:
                R.string.group_multiple_participant_separator;
        String separator = context.getString(joinStringId);
        return TextUtils.join(separator, participantNames);
    }

    /**
     * Shortens a comma-separated list to fit avail pixels drawn with paint. Commas are first
     * tagged by replaceDelimiter, the count of comma-split pieces picks the plural form of the
     * overflow label, and TextUtils.commaEllipsize trims the list and appends the formatted label.
     * The '|' tags are then reverted and the regex removes the comma before that label.
     */
    public String commaEllipsizeParticipants(String participants, TextPaint paint, float avail, int roomLabel) {
        String tagReformattedParticipants = replaceDelimiter(participants);
        int numParticipants = tagReformattedParticipants.split(PARTICIPANTS_DELIMITER).length;
        // Quantity 1 with format argument 1 gives the finished single-overflow label; the multiple
        // form is fetched without arguments so its %d stays for commaEllipsize to fill.
        String oneParticipant = context.getResources().getQuantityString(
                roomLabel, 1, 1);
        String multipleOtherParticipants = context.getResources().getQuantityString(
                roomLabel, numParticipants);
        // '+' must be escaped to be matched literally in the regex
        String escapedOneParticipant = oneParticipant.replace("+", "\\+");
        // Turning %d into \d+ lets the regex match the label for any count, e.g. a label written
        // '+%d' matches '+7'.
        String escapedMultipleOtherParticipants = multipleOtherParticipants.replace("+",
                "\\+").replace("%d", "\\d+");
        String delimiterChar = PARTICIPANTS_DELIMITER;
        String removedOtherInfoRegex = String.format(
                REFORMAT_PARTICIPANTS_PATTERN, delimiterChar,
                escapedOneParticipant, escapedMultipleOtherParticipants);
        String ellipsizedParticipants = revertDelimiter(String.valueOf(TextUtils.commaEllipsize(
                tagReformattedParticipants, paint, avail,
                oneParticipant, multipleOtherParticipants)));
        String reformattedRawParticipants = revertDelimiter(tagReformattedParticipants);
        // An empty ellipsized result falls through to the reverted, unshortened list.
        if (!TextUtils.isEmpty(ellipsizedParticipants)) {
            reformattedRawParticipants = ellipsizedParticipants.replaceAll(removedOtherInfoRegex, "");
        }
        return reformattedRawParticipants;
    }

    /**
     * Walks the string with a flag that starts true: a comma seen while the flag is true becomes
     * '|' and clears the flag; a comma seen while it is false stays and sets the flag; '@' clears
     * the flag. So 'A, B, C' becomes 'A| B, C', and 'a@x, B, C' becomes 'a@x, B| C'.
     */
    private String replaceDelimiter(String ellipsizedParticipants) {
        char[] charArray = ellipsizedParticipants.toCharArray();
        boolean isNewPeopleStart = true;
        for (int i = 0; i < charArray.length; ++i) {
            char currentChar = charArray[i];
            if (currentChar == ORIG_DELIMITER_CHAR) {
                if (!isNewPeopleStart) {
                    isNewPeopleStart = true;
                    continue;
                }
                charArray[i] = NEW_DELIMITER_CHAR;
                isNewPeopleStart = false;
            } else if (currentChar == EMAIL_INDICATOR_CHAR) {
                isNewPeopleStart = false;
            }
        }
        return String.valueOf(charArray);
    }

    /**
     * Changes every '|' back to a comma, undoing replaceDelimiter.
     */
    private String revertDelimiter(String ellipsizedParticipants) {
        char[] charArray = ellipsizedParticipants.toCharArray();
        for (int i = 0; i < charArray.length; ++i) {
            char currentChar = charArray[i];
            if (currentChar == NEW_DELIMITER_CHAR) {
                charArray[i] = ORIG_DELIMITER_CHAR;
            }
        }
        return String.valueOf(charArray);
    }

    /**
     * Returns a new list with only the first entry whose id equals getUserId() removed; later
     * duplicates stay, the input list is left unchanged, and null input gives null.
     */
    public <T extends Profile> List<T> participantsExcludingSelf(List<? extends T> participants) {
        if(participants == null) {
            return null;
        }

        List<T> remainingParticipants = new ArrayList<>(participants);
        for (int i = 0; i < remainingParticipants.size(); ++i) {
            T participant = remainingParticipants.get(i);
            if (participant.getId().equals(getUserId())) {
                remainingParticipants.remove(i);
                break;
            }
        }
        return remainingParticipants;
    }

    /**
     * Maps each profile to getPreferredName(order), keeping list order; an empty list gives an
     * empty array.
     */
    public <T extends Profile> String[] participantNames(List<T> profiles, boolean order) {
        int count = profiles.size();
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            T profile = profiles.get(i);
            String name = profile.getPreferredName(order);
            names[i] = name;
        }
        return names;
    }

    /**
     * Only code -400 is examined, using the subcode from RestModule.getErrorSubCode: 403 fires the
     * caller's error code, 404 fires EVENT_ERROR_ROOM_CLOSED, and both return true. Example: -400
     * with subcode 404 sends 1 to the listener; -400 with 500, or any other code, fires nothing
     * and returns false.
     */
    public boolean checkRoomError(Object sender, XEventListener listener, int code, String reason, int error) {
        int subcode = RestModule.getErrorSubCode(code, reason);
        if (code == -400) {
            switch (subcode) {
                case 403: {
                    listener.onEvent(sender, error, null);
                    return true;
                }
                case 404: {
                    listener.onEvent(sender, EVENT_ERROR_ROOM_CLOSED, null);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Handles the text message received and updated actions; any other action is ignored.
     */
    public static class TextMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            boolean isReceivedMessage = intentAction.equals(Messaging.BROADCAST_MESSAGE_RECEIVED);
            boolean isUpdatedMessage = intentAction.equals(Messaging.BROADCAST_MESSAGE_UPDATED);
            if (isReceivedMessage || isUpdatedMessage) {
                String messageId = intent.getStringExtra(Messaging.EXTRA_MESSAGE);
                TextMessage message = ModelStore.getInstance(context).retrieve(TextMessage.class, messageId);
                // A message id not found in ModelStore is logged and the broadcast aborted, so
                // lower-priority receivers of an ordered broadcast never see it.
                if (message == null){
                    XLog.e(TAG, "Message sent to TextMessageReceiver is nullTextMessage is null for " + intent.toString());
                    abortBroadcast();
                    return;
                }
                ModelStore modelStore = ModelStore.getInstance(context);

                // The conversation is derived from the message, and its last message is what gets
                // merged and stored below.
                TextConversation textConversation = TextConversation.conversationFromMessage(message);
                TextMessage lastMessageInConversation = textConversation.getLastMessage();
                if (isReceivedMessage) {
                    // A received message stores the whole derived conversation; an update does
                    // not.
                    modelStore.store(textConversation);
                } else if (isUpdatedMessage) {
                    // Only an incoming message now in read state triggers a local read-mark; the
                    // stored conversation must exist, and the broadcast carries its id under the
                    // messaging permission.
                    if (!lastMessageInConversation.isOutgoing(context) && lastMessageInConversation.getState().equals(TextMessage.State.read)) {
                        TextConversation oldTextConversation = modelStore.retrieve(TextConversation.class, textConversation.getId());
                        if (oldTextConversation != null) {
                            oldTextConversation.markReadLocally(context);
                            Intent localConversationUpdatedIntent =
                                    ExternalIntentModule.getInstance(context).getGlobalIntent(Messaging.BROADCAST_CONVERSATION_UPDATED_LOCALLY);
                            localConversationUpdatedIntent.putExtra(Messaging.EXTRA_CONVERSATION_ID, oldTextConversation.getId());
                            context.sendBroadcast(localConversationUpdatedIntent, Messaging.getInstance(context).getMessagingBroadcastPermission());
                        }
                    }
                }
                // A stored copy of the last message takes in the new data through merge and
                // replaces it, so what gets saved is the existing instance.
                TextMessage oldTextMessage = modelStore.retrieve(TextMessage.class, lastMessageInConversation.getId());
                if (oldTextMessage != null) {
                    oldTextMessage.merge(lastMessageInConversation);
                    lastMessageInConversation = oldTextMessage;
                }
                // Puts the conversation id into the message's data map before storing, linking the
                // two in the store.
                lastMessageInConversation.getData().put("conversation_id", textConversation.getId());
                modelStore.store(lastMessageInConversation);
            }
        }
    }

    /**
     * Same read-mark path as the text receiver, but keyed by the message's own conversation id and
     * using a separate module's isOutgoing; a received message is looked up and then left as is.
     */
    public static class WTConversationMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            boolean isReceivedMessage = intentAction.equals(Messaging.BROADCAST_WT_MESSAGE_RECEIVED);
            boolean isUpdatedMessage = intentAction.equals(Messaging.BROADCAST_WT_MESSAGE_UPDATED);
            if (isReceivedMessage || isUpdatedMessage) {
                String messageId = intent.getStringExtra(Messaging.EXTRA_MESSAGE);
                WTConversationMessage wtTextMessage = ModelStore.getInstance(context).retrieve(WTConversationMessage.class, messageId);
                // A missing message is logged and the ordered broadcast aborted, as in the text
                // receiver.
                if (wtTextMessage == null){
                    XLog.e(TAG, "Message sent to WTTextMessageReceiver is nullWTTextMessage is null for " + intent.toString());
                    abortBroadcast();
                    return;
                }
                ModelStore modelStore = ModelStore.getInstance(context);
                if (isUpdatedMessage) {
                    if (!WorkTalkMessaging.getInstance(context).isOutgoing(wtTextMessage) && wtTextMessage.getState().equals(WTConversationMessage.State.read)) {
                        WTConversation oldWTConversation = modelStore.retrieve(WTConversation.class, wtTextMessage.getConversationId());
                        if (oldWTConversation != null) {
                            oldWTConversation.markReadLocally(context);
                            Intent localConversationUpdatedIntent =
                                    ExternalIntentModule.getInstance(context).getGlobalIntent(Messaging.BROADCAST_WT_CONVERSATION_UPDATED_LOCALLY);
                            localConversationUpdatedIntent.putExtra(Messaging.EXTRA_CONVERSATION_ID, oldWTConversation.getId());
                            context.sendBroadcast(localConversationUpdatedIntent, Messaging.getInstance(context).getMessagingBroadcastPermission());
                        }
                    }
                }
            }
        }
    }

    public static class WTRoomMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isRoomMessageReceivedAction = intent.getAction().equals(Messaging.BROADCAST_WT_ROOM_MESSAGE_RECEIVED);
            boolean isRoomUpdatedAction = intent.getAction().equals(Messaging.BROADCAST_WT_ROOM_UPDATED);
            if(isRoomMessageReceivedAction || isRoomUpdatedAction) {
                // No handling for these actions yet
            }
        }
    }

    /**
     * Links chat-room messages to rooms in ModelStore. Received or updated messages get
     * 'chat_room_id' from the EXTRA_CONVERSATION_ID extra; a missing message is skipped without
     * aborting the broadcast.
     */
    public static class ChatRoomMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ModelStore modelStore = ModelStore.getInstance(context);
            if(intent.getAction().equals(Messaging.BROADCAST_ROOM_MESSAGE_RECEIVED) ||
               intent.getAction().equals(Messaging.BROADCAST_ROOM_MESSAGE_UPDATED)) {
                String messageId = intent.getStringExtra(Messaging.EXTRA_MESSAGE);
                ChatRoomMessage chatRoomMessage = ModelStore.getInstance(context).retrieve(ChatRoomMessage.class, messageId);
                if (chatRoomMessage != null) {
                    String roomId = intent.getStringExtra(Messaging.EXTRA_CONVERSATION_ID);
                    chatRoomMessage.getData().put("chat_room_id", roomId);
                    modelStore.store(chatRoomMessage);
                }
            } else if(intent.getAction().equals(Messaging.BROADCAST_ROOM_UPDATED)) {
                // Room updates need no handling here
            } else if(intent.getAction().equals(Messaging.BROADCAST_ROOM_MESSAGE_MENTION_RECEIVED)) {
                // An unknown mention id returns quietly; otherwise the mention's room is stored
                // first, then a message built from the mention is tagged with that room's id and
                // stored.
                String messageId = intent.getStringExtra(Messaging.EXTRA_MESSAGE);
                ChatRoomMention chatRoomMention = ModelStore.getInstance(context).retrieve(ChatRoomMention.class, messageId);
                if (chatRoomMention == null) {
                    return;
                }
                ChatRoom room = chatRoomMention.getChatRoom();
                modelStore.store(room);
                ChatRoomMessage chatRoomMessage = ChatRoomMessage.messageFromMention(chatRoomMention);
                chatRoomMessage.getData().put("chat_room_id", room.getId());
                modelStore.store(chatRoomMessage);
            }
        }
    }
}
