/*
 * Base chat screen, generic over a conversation type and its message type, that shows a message
 * list and a composer for text plus one optional attachment. Loads go through loadData, which
 * branches on the StateController state. The first load reads local storage and then page 1 from
 * the server, a refresh rereads local storage, and a pull asks the server for the next older page.
 * Sends create an ephemeral message and start MessagingService with a content URI, and
 * MessageSendReceiver reports results back by matching that URI's conversation id. onResume
 * registers receivers, subscribes and loads, onPause undoes this, and subclasses supply the
 * adapter, the message receiver and the load and send hooks.
 */
package com.rentera.client.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.os.BuildCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.chime.R;
import com.amazon.worktalk.messaging.models.Attachment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.rentera.client.XArrayAdapter;
import com.rentera.client.XLog;
import com.rentera.client.activity.XAsyncUICallback;
import com.rentera.client.activity.XAsyncUIFragmentCallback;
import com.rentera.client.activity.XAsyncUIFragmentVoidCallback;
import com.rentera.client.activity.XAsyncUIVoidCallback;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.models.Profile;
import com.rentera.client.models.Session;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.models.RenteraModel;
import com.rentera.client.models.RenteraModelProperties;
import com.rentera.client.models.local.ConversationModel;
import com.rentera.client.models.local.MessageModel;
import com.rentera.client.models.worktalkmessaging.WTAttachment;
import com.rentera.client.models.worktalkmessaging.WTRoom;
import com.rentera.client.module.app.AttachmentsModule;
import com.rentera.client.module.app.ModelStore;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.app.WorkTalkMessaging;
import com.rentera.client.module.sys.ClipboardModule;
import com.rentera.client.module.sys.ExternalIntentModule;
import com.rentera.client.service.MessagingService;
import com.rentera.client.view.ChimeRichEditText;
import com.rentera.client.view.RenteraChatFragmentListView;
import com.rentera.client.view.RenteraCodeTextView;
import com.rentera.client.view.RenteraEditText;
import com.rentera.client.view.util.Utf8ByteLengthFilter;
import com.rentera.client.xbridge.module.RestModule;
import com.rentera.idiom.VoidCallback;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XAsyncVoidCallback;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XEventListener;
import com.rentera.idiom.XList;
import com.rentera.util.FileContent;
import com.rentera.util.ViewUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * conversationClass and messageClass are never assigned in this class, so a subclass sets them
 * before the first load or send. The DAO lookup, ModelStore retrieval and the service URI
 * authority all read them.
 */
abstract public class ChatFragment<CT extends ConversationModel<CT>, MT extends MessageModel<MT, CT>> extends RenteraFragment {

    /**
     * When true, onResume returns right after super. No send receiver is registered, nothing is
     * subscribed and nothing loads; updateRoomDeletion is the only setter.
     */
    private boolean roomDeleted = false;
    /**
     * True makes the next onResume reset the controller and run a full initial load. False only
     * reruns loadData in the current state and restores the saved scroll position. onPause sets it
     * true, and onResume and onActivityRetainCustomNonConfigurationInstance set it false.
     */
    private boolean shouldReload = true;

    private static final String TAG = "ChatFragment";

    /**
     * Equals neither Activity.RESULT_OK (-1) nor RESULT_CANCELED (0), so
     * onAttachmentSelected(RESULT_CLEAN, null) takes its last branch and clears both the
     * attachment and the capture URI without touching the intent.
     */
    private static int RESULT_CLEAN = 2;

    // Model
    protected CT conversation;
    /**
     * Compared with WTRoom.class to skip participant checks, and read for its
     * RenteraModelProperties annotation, whose remoteType becomes the authority of every messaging
     * service URI.
     */
    protected Class<CT> conversationClass;
    /**
     * Key passed to RenteraDAO.forClass to get the message model used for loading and creating
     * messages, and to ModelStore.retrieve to look up a message by id.
     */
    protected Class<MT> messageClass;
    /**
     * The host activity, cast in onAttach. It is handed to WorkTalkMessaging.checkRoomError when a
     * remote message load fails.
     */
    protected XEventListener listener;

    // UI
    protected ListView chatList;
    /**
     * Created by the subclass in setAdapter. Its data list is what StateController compares
     * returned pages against, scrolls to the end of, and reads dates from.
     */
    protected XArrayAdapter<MT> adapter;
    protected ChimeRichEditText message;
    /**
     * True only while clearTextOnSend runs, so the watcher hooks receive changeDuringSend=true for
     * the clear that follows a send and false for user edits.
     */
    private boolean textChangeDuringSend = false;
    /**
     * Added in onResume and removed in onPause, so subclass text hooks and the send button refresh
     * fire only while the fragment is resumed.
     */
    protected TextWatcher messageWatcher;
    protected ViewGroup attachmentsCompositionContainer;
    protected ImageButton attachImage;
    protected ImageButton sendButton;
    protected Button removeAttachment;
    protected Button replaceAttachment;

    /**
     * Pull-to-refresh wrapper around chatList. Its refresh, scroll and resize events all go to the
     * one StateController.
     */
    protected RenteraChatFragmentListView chatListContainer;
    protected StateController stateController;
    /**
     * Returned by the attachment chooser and passed back to AttachmentsModule when the chooser
     * result arrives, so a camera capture can be resolved. It is saved and restored across
     * re-creation.
     */
    private Uri imageCaptureUri;
    /**
     * Attachment for the next send, or null. It decides whether the composer preview is shown,
     * counts as content for the send button, and is stored with the draft text in onDestroy.
     */
    protected Uri targetAttachment;
    /**
     * Tracks whether the text field holds focus. On resume, true focuses it and shows the
     * keyboard, and false moves focus to the list and hides it.
     */
    private boolean shouldFocusOnTextEntry;
    /**
     * Guard for viewFile: while true, taps on attachments are ignored. It clears one second after
     * the viewer opens, or at once when the download fails.
     */
    protected boolean isLoadingAttachment = false;
    /**
     * Set just before an attachment viewer opens. On the next resume, true shows the keyboard
     * again after a 500 ms delay.
     */
    private boolean isKeyboardShowingOnLeave;

    // Modal menus
    private static final int MENU_COPY_ID = 1;
    /**
     * The ids are also used as menu order, so Copy is listed above Cancel.
     */
    private static final int MENU_CANCEL_ID = 2;

    // Shows a copy/cancel context menu for a clicked message text view
    protected View.OnClickListener messageContextMenuListener = new View.OnClickListener() {
        // The create-menu listener is installed on each click and showContextMenu then builds the
        // menu through it. Choosing either item removes the listener again before acting.
        @Override
        public void onClick(View view) {
            view.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, final View v, ContextMenu.ContextMenuInfo menuInfo) {
                    // The cast assumes the clicked view is a TextView. Copy takes its whole
                    // displayed text as a plain string.
                    final TextView textView = (TextView) v;
                    MenuItem.OnMenuItemClickListener itemListener = new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            v.setOnCreateContextMenuListener(null);
                            switch (item.getItemId()) {
                                case MENU_COPY_ID:
                                    ClipboardModule.getInstance(ChatFragment.this.getActivity())
                                            .copyToClipboard(textView.getText().toString());
                                    return true;

                                case MENU_CANCEL_ID:
                                    return true;

                                default:
                                    return false;
                            }
                        }
                    };
                    menu.add(0, MENU_COPY_ID, MENU_COPY_ID, R.string.copy).setOnMenuItemClickListener(itemListener);
                    menu.add(0, MENU_CANCEL_ID, MENU_CANCEL_ID, R.string.cancel).setOnMenuItemClickListener(itemListener);
                }
            });
            view.showContextMenu();
        }
    };

    // Dialog keychain
    protected static final String ERROR_ALERT_MESSAGE = "error_alert_message";

    /**
     * When the fragment arguments contain this key, the peek request to the messaging service
     * after the initial load is skipped.
     */
    public static final String INITIAL_MESSAGE = "initial_message";

    // Backend communication
    protected XAsyncUIFragmentVoidCallback queryHandle = null;

    // Receiver for listening for sending results
    protected MessageSendReceiver<MT> sendReceiver;

    // Arguments used in the initial launch of chat that may not be present upon resume
    public static final String ARG_PARTICIPANTS = "participants";
    public static final String ARG_CONVERSATION = "conversation";
    public static final String INITIAL_ATTACHMENT = "initial_attachment";

    // Arguments that must persist through re-creation
    public static final String ARG_FOCUS_ON_TEXT_ENTRY = "should_focus_on_text_entry";
    /**
     * Each of these five keys is written in onSaveInstanceState through getArgKey and read back in
     * onCreate, which passes the saved bundle to the argument getters.
     */
    public static final String ARG_LOADING_ATTACHMENT = "is_loading_attachment";
    public static final String ARG_ATTACHMENT_URI = "attachment_uri";
    public static final String ARG_IMAGE_CAPTURE_URI = "image_capture_uri";
    public static final String ARG_KEYBOARD_SHOWING_ON_LEAVE = "is_keyboard_showing_on_leave";

    /**
     * Retry/dismiss dialog tagged with load_history_messages_retry_dialog. onDialogResult maps
     * button 1 to loadData(null), which reruns the failed page in the current state, and button 3
     * to ending the pull-to-refresh animation.
     */
    protected void onLoadHistoryMessageError() {
        helper().alert(getString(R.string.load_history_messages_dialog_title),
            getString(R.string.load_history_messages_dialog_body),
            getString(R.string.retry),
            getString(R.string.dismiss),
            this,
            R.id.load_history_messages_retry_dialog,
            "loadHistoryMessagesRetryDialog");
    }

    public void updateRoomDeletion(boolean roomDeleted) {
        this.roomDeleted = roomDeleted;
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // After super, the five composer values are restored from the saved bundle under the same
        // keys onSaveInstanceState writes: focus flag, loading flag, capture URI, attachment URI
        // and keyboard flag.
        super.onCreate(savedInstanceState);

        // Restore chat fragment state from the saved bundle
        shouldFocusOnTextEntry = getBooleanArg(ARG_FOCUS_ON_TEXT_ENTRY, savedInstanceState);
        isLoadingAttachment = getBooleanArg(ARG_LOADING_ATTACHMENT, savedInstanceState);
        imageCaptureUri = (Uri) getParcelableArg(ARG_IMAGE_CAPTURE_URI, savedInstanceState);
        targetAttachment = (Uri) getParcelableArg(ARG_ATTACHMENT_URI, savedInstanceState);
        isKeyboardShowingOnLeave = getBooleanArg(ARG_KEYBOARD_SHOWING_ON_LEAVE, savedInstanceState);

        // Starts in INITIAL_QUERY with nextPage 1 and holds the fragment weakly. With the instance
        // retained below, Android skips onCreate on configuration changes, so this controller and
        // its saved position survive them.
        stateController = new StateController(this);

        // We want to retain any components tied to this fragment in the case of
        // activity destruction (eg. orientation change)
        setRetainInstance(true);
    }

    /**
     * Builds the screen in dependency order: list and adapter first, then the text field, the
     * attachment views, the send button and the controller listeners. The preview update at the
     * end needs attachmentsCompositionContainer from setupAttachmentsView.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
         // Return the inflated chat fragment
        View view = inflater.inflate(R.layout.fragment_chat, container, false);

        chatListContainer = (RenteraChatFragmentListView) view.findViewById(R.id.messages);
        // chatList is the inner ListView. Its header and footer counts enter every index
        // calculation in StateController.
        chatList = chatListContainer.getRefreshableView();
        ViewUtils.registerKeyboardListener(chatList, thisFragment);

        // The adapter must exist before the controller's listeners are attached, because their
        // callbacks read adapter.getData().
        setAdapter();

        setupMessageField(view);
        setupAttachmentsView(view);

        sendButton = (ImageButton) view.findViewById(R.id.send_message);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage();
            }
        });

        // A single controller handles all three list events. A pull loads older pages, a scroll
        // records whether the last row is visible, and a resize keeps the end in view when it was
        // already shown.
        chatListContainer.setOnRefreshListener(stateController);
        chatListContainer.setOnScrollListener(stateController);
        chatListContainer.setOnResizeListener(stateController);

        // Shows the preview for an attachment restored in onCreate, or hides the container when
        // there is none.
        updateAttachmentsCompositionContainer();

        return view;
    }

    /**
     * Enables send only when there is text or an attachment and someone to send to. In a room,
     * typed text with no attachment enables it, while an empty field with no attachment disables
     * it whatever the participants.
     */
    void refreshSendButton() {
        // In case this is onSaveInstanceState's thread, activity might be null. so don't update it
        if (getRenteraFragmentActivity() == null) {
            return;
        }
        final boolean isMessageTextEmpty = isMessageEmpty();
        final boolean isParticipantsEmpty = isParticipantsEmpty();
        sendButton.setEnabled(!isMessageTextEmpty && !isParticipantsEmpty);
    }

    /**
     * Text and attachment both absent counts as empty. Text of only spaces counts as content here,
     * while sendMessage trims before deciding.
     */
    private boolean isMessageEmpty() {
        return (TextUtils.isEmpty(message.getText()) && targetAttachment == null);
    }

    /**
     * For non-room conversations this is true only when the loaded conversation, the participants
     * argument and a WTGroupCreateFragment all have no participants. With no such fragment the
     * third check yields false, so the result is false.
     */
    private boolean isParticipantsEmpty() {
        // Rooms are not checked for participants
        if (WTRoom.class.equals(conversationClass)) {
            return false;
        }

        return isConversationParticipantsEmpty()
                && isParticipantsFromArguEmpty()
                && isGroupCreateParticipantsEmpty();
    }

    private boolean isConversationParticipantsEmpty() {
        final List<? extends Profile> conversationParticipants = (conversation == null) ? null : conversation.getParticipants();
        return isEmpty(conversationParticipants);
    }

    @SuppressWarnings("unchecked")
    private boolean isParticipantsFromArguEmpty() {
        // The participants argument is a flattened string turned back into Profile objects.
        // getArguments() is dereferenced, so the fragment must have an arguments bundle.
        final List<Profile> argParticipants = XList.unflatten(
                getArguments().getString(ARG_PARTICIPANTS), Profile.class);
        return isEmpty(argParticipants);
    }

    private boolean isGroupCreateParticipantsEmpty() {
        WTGroupCreateFragment frag = (WTGroupCreateFragment) getRenteraFragmentActivity()
                .getSupportFragmentManager()
                .findFragmentByTag("WTGroupCreateFragment");
        if (frag != null) {
            final List<Profile> groupCreateParticipants = frag.getParticipants();
            return isEmpty(groupCreateParticipants);
        }
        // There was no WTGroupCreateFragment to check, so default to returning false.
        return false;
    }

    /**
     * Same lookup as isGroupCreateParticipantsEmpty except that a missing fragment gives true.
     * sendMessage uses this, so "no group being created" and "group with no participants" both
     * allow the direct send path.
     */
    private boolean isGroupCreateParticipantsNullOrEmpty()
    {
        WTGroupCreateFragment frag = (WTGroupCreateFragment) getRenteraFragmentActivity()
                .getSupportFragmentManager()
                .findFragmentByTag("WTGroupCreateFragment");

        if (frag != null) {
            final List<Profile> groupCreateParticipants = frag.getParticipants();
            return isEmpty(groupCreateParticipants);
        }
        return true;
    }

    private boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Used after opening a descriptor only to prove a URI is readable. A failure to close is
     * logged as a warning and not thrown.
     */
    private static void closeQuietly(AssetFileDescriptor afd) {
        if (afd != null) {
            try {
                afd.close();
            } catch (IOException e) {
                Log.w(TAG, "Failed closing descriptor", e);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast throws unless the host extends RenteraFragmentActivity. The activity then
        // serves as the event listener passed to room error checks.
        this.listener = (RenteraFragmentActivity) activity;
    }

    /**
     * Writes the composer state under getArgKey names, then records the bottom-most visible list
     * row so a resume without a full reload can scroll back to it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(getArgKey(ARG_FOCUS_ON_TEXT_ENTRY), shouldFocusOnTextEntry);
        outState.putBoolean(getArgKey(ARG_LOADING_ATTACHMENT), isLoadingAttachment);
        outState.putParcelable(getArgKey(ARG_IMAGE_CAPTURE_URI), imageCaptureUri);
        outState.putParcelable(getArgKey(ARG_ATTACHMENT_URI), targetAttachment);
        outState.putBoolean(getArgKey(ARG_KEYBOARD_SHOWING_ON_LEAVE), isKeyboardShowingOnLeave);

        stateController.savePosition();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A deleted room leaves the fragment inert: no receivers, subscription, focus handling,
        // loading or watcher.
        if (roomDeleted) {
            return;
        }

        // Register the message sending receiver for this fragment
        registerMessageSendReceiver();

        // Register receiver so we can hear about new messages
        registerMessageReceiver();

        // Subscribe to new message notifications for the conversation
        subscribeConversation();

        // Focus is requested at once, while the keyboard request is posted to run after the
        // current message. The posted code checks that the activity still exists and is not
        // finishing before using the input manager.
        if (shouldFocusOnTextEntry) {
            message.requestFocus();

            // Give the refresh a chance to settle
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(message, 0);
                }
            });
        } else {
            resetFocus();
        }

        // A full reload first resets the controller to INITIAL_QUERY, so loadData reads local then
        // remote page 1. The callback then asks the service to peek at pending messages, but only
        // for an existing conversation opened without an initial message.
        if (shouldReload) {
            // Load conversation data
            stateController.resetState();
            loadData(new XAsyncUIFragmentVoidCallback(this) {
                @Override
                public void onOk() {
                    // Ask the messaging service to peek at pending messages
                    if (conversation != null && !getArguments().containsKey(INITIAL_MESSAGE)) {
                        getActivity().startService(getMessagingServiceIntent(MessagingService.ACTION_PEEK_MESSAGE));
                    }
                }
            });
        } else {
            // Without a full reload, loadData runs in whatever state the controller holds, usually
            // SHOW_RESULTS, which only rereads local storage. The position saved in
            // onSaveInstanceState is then restored.
            loadData(new XAsyncVoidCallback() {
                @Override
                public void ok() {
                    stateController.restorePosition();
                }
            });
        }
        // Cleared after either branch, so the next resume skips the full reload unless onPause
        // sets it true again.
        shouldReload = false;

        // Paired with the removal in onPause. TextView keeps duplicate watchers, so adding it
        // twice without a removal would run every hook twice per edit.
        message.addTextChangedListener(messageWatcher);

        // Delayed 500 ms, in milliseconds, and skipped when the fragment has lost its activity. It
        // shows the keyboard again if it was up when an attachment viewer was opened.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isKeyboardShowingOnLeave && thisFragment != null && thisFragment.getActivity() != null) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(message, 0);
                }
            }
        }, 500);

        refreshSendButton();
    }

    @Override
    public void onPause() {
        // Undoes onResume in reverse order: watcher, subscription, message receiver, send
        // receiver. It also marks the next resume for a full reload.
        message.removeTextChangedListener(messageWatcher);
        shouldReload = true;

        // Unsubscribe from new message notifications
        unsubscribeConversation();

        // Unregister message receiver
        unregisterMessageReceiver();

        // Unregister the message sending receiver
        unregisterMessageSendReceiver();

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stores unsent text or an attachment as a draft before teardown. saveTempMessage skips it
        // when both are empty or the conversation is missing or ephemeral.
        saveTempMessage(message.getText(), targetAttachment);
        super.onDestroy();
    }

    /**
     * Marks that the data should not be reloaded on the next resume.
     */
    public Object onActivityRetainCustomNonConfigurationInstance() {
        // Returns null. Its only effect is that the next onResume skips the full reload and
        // restores the saved position instead.
        shouldReload = false;
        return null;
    }

    /**
     * Hook with an empty default. subscribeConversation calls it only for a non-null,
     * non-ephemeral conversation.
     */
    protected void onSubscribeConversation() {
    }

    /**
     * Called on every resume and again by MessageSendReceiver when a send created a new backend
     * conversation, since the conversation may no longer be ephemeral by then.
     */
    protected void subscribeConversation() {
        if (conversation != null && !conversation.isEphemeral()) {
            onSubscribeConversation();
        }
    }

    protected void onUnsubscribeConversation() {
    }

    /**
     * Mirror of subscribeConversation with the same non-null, non-ephemeral condition.
     */
    private void unsubscribeConversation() {
        if (conversation != null && !conversation.isEphemeral()) {
            onUnsubscribeConversation();
        }
    }

    /**
     * Wires the text field. Back hides the keyboard, IME send and keyboard content commits feed
     * the composer, focus changes update the focus flag, and a UTF-8 byte-length filter is
     * appended after any existing filters.
     */
    private void setupMessageField(View rootView) {
        message = (ChimeRichEditText) rootView.findViewById(R.id.message_text);
        message.setOnKeyEventPreImeListener(new RenteraEditText.onKeyEventPreImeListener() {
            @Override
            public void onKeyEventPreIme(KeyEvent event) {
                // Only the key-up of Back is handled, so one press resets focus once rather than
                // on both down and up.
                if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    // Return focus to the list view
                    resetFocus();
                }
            }
        });
        message.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                switch (actionId) {
                    // Returning true consumes the send action, so the IME runs no default handling
                    // after sendMessage.
                    case EditorInfo.IME_ACTION_SEND:
                        sendMessage();
                        return true;

                    default:
                        return false;
                }
            }
        });
        message.setOnCommitContentListener(new ChimeRichEditText.OnCommitContentListener() {
            @Override
            public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
                // On NMR1 or later, content sent with the read-grant flag needs requestPermission
                // before its URI is read. If that throws, the content is refused by returning
                // false and the composer is left unchanged.
                if (BuildCompat.isAtLeastNMR1() && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
                    try {
                        inputContentInfo.requestPermission();
                    } catch (Exception e) {
                        XLog.e(TAG, "INPUT_CONTENT_GRANT_READ_URI_PERMISSION#requestPermission() failed.", e);
                        return false;
                    }
                }

                // Keyboard-inserted content replaces any current attachment directly. The preview
                // and send button are then refreshed as after a chooser result.
                targetAttachment = inputContentInfo.getContentUri();
                updateAttachmentsCompositionContainer();
                refreshSendButton();
                return true;
            }
        });

        // Forwards each change to the subclass hooks together with textChangeDuringSend, then
        // rechecks the send button after every edit.
        messageWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onMessageTextEntryChanged(s, start, before, count, textChangeDuringSend);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                onPostMessageTextEntryChanged(editable, textChangeDuringSend);
                refreshSendButton();
            }
        };

        message.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (view == message) {
                    onMessageTextEntryFocusChanged(hasFocus);
                    shouldFocusOnTextEntry = hasFocus;

                    // Losing focus calls scrollToEndOfList(false), which scrolls only when the
                    // last row was already visible.
                    if (!hasFocus) {
                        stateController.scrollToEndOfList(false);
                    }
                }
            }
        });

        // Limit text message size in UTF-8 bytes
        int maxMessageText = WorkTalkMessaging.getInstance(getActivity()).getMaxMessageTextSize();
        // The existing filters are copied into an array one slot longer, so filters already on the
        // view are kept and the byte limit sits last. Two existing filters become three, with
        // Utf8ByteLengthFilter at index 2.
        InputFilter[] inputFilters = message.getFilters();
        if (inputFilters == null) {
            inputFilters = new InputFilter[1];
        } else {
            inputFilters = Arrays.copyOf(inputFilters, inputFilters.length + 1);
        }
        inputFilters[inputFilters.length - 1] = new Utf8ByteLengthFilter(maxMessageText);
        message.setFilters(inputFilters);
    }

    /**
     * Attach and replace both open the chooser and keep the capture URI it returns, and remove
     * sends RESULT_CLEAN through onAttachmentSelected. All three buttons go to addUILockables, so
     * they take part in lockUI and unlockUI.
     */
    private void setupAttachmentsView(View rootView) {
        attachmentsCompositionContainer = (ViewGroup) rootView.findViewById(R.id.attachments_container);

        // Setup attachment chooser button
        attachImage = (ImageButton) rootView.findViewById(R.id.attach_image);
        attachImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageCaptureUri = AttachmentsModule.getInstance(getActivity()).showChooser(getActivity());
            }
        });
        addUILockables(attachImage);

        removeAttachment = (Button) rootView.findViewById(R.id.remove_attachment);
        removeAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAttachmentSelected(RESULT_CLEAN, null);
            }
        });
        addUILockables(removeAttachment);

        replaceAttachment = (Button) rootView.findViewById(R.id.replace_attachment);
        replaceAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageCaptureUri = AttachmentsModule.getInstance(getActivity()).showChooser(getActivity());
            }
        });
        addUILockables(replaceAttachment);
    }

    /**
     * OK keeps the chosen file only if it passes the size and type checks. CANCELED leaves
     * whatever was attached before, and any other code, such as RESULT_CLEAN, clears both URIs.
     * Every path ends by refreshing the preview and the send button.
     */
    public void onAttachmentSelected(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Uri attachment = AttachmentsModule.getInstance(getActivity()).getSelectedAttachment(imageCaptureUri, data);
            boolean attachable = false;

            // Limit attachment file size to 50 MB and reject disallowed file types
            ParcelFileDescriptor pfd = null;
            try {
                // Opening a read descriptor both proves access and gives the file size. pfd is
                // closed in the finally block on every path, including the alert paths.
                pfd = getActivity().getContentResolver().openFileDescriptor(attachment, "r");
                // 52428800 is 50 × 1024 × 1024 bytes. A 60 MB file (62914560 bytes) fails here,
                // and the alert text is formatted with 50.
                if (pfd.getStatSize() > 52428800L) {
                    Log.w(TAG, String.format("File size %d exceeds limits %d for [%s]", pfd.getStatSize(), 52428800L, attachment.toString()));
                    helper().alert(getActivity().getString(R.string.err_unable_to_send_size_msg, 50L), getActivity().getString(R.string.err_unable_to_send_size));
                } else {
                    // Returns the extension of a disallowed type, or null when the type is
                    // allowed. A non-null result goes into the alert text.
                    final String disallowedFileTypeExtension = FileContent.disallowedFileTypeFromUri(getActivity(), attachment);
                    if (null != disallowedFileTypeExtension) {
                        helper().alert(getActivity().getString(R.string.err_unable_to_send_type_msg, disallowedFileTypeExtension), getActivity().getString(R.string.err_unable_to_send_type));
                    } else {
                        attachable = true;
                    }
                }
            } catch (FileNotFoundException e) {
                Log.w(TAG, "File not found: " + attachment.toString(), e);
                helper().alert(getActivity().getString(R.string.attachment_not_exist),
                    getActivity().getString(R.string.attachment_not_exist));
            } catch (SecurityException e) {
                Log.w(TAG, "No read access: " + attachment.toString(), e);
                helper().alert(getActivity().getString(R.string.attachment_not_exist),
                    getActivity().getString(R.string.attachment_not_exist));
            } finally {
                if (pfd != null) {
                    try {
                        pfd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A rejected file also clears the capture URI, so no earlier attachment survives a
            // failed check.
            if (attachable) {
                targetAttachment = attachment;
            }
            else {
                targetAttachment = null;
                imageCaptureUri = null;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Do nothing, preserve video/picture from here
        } else {
            // Resets video/picture
            targetAttachment = null;
            imageCaptureUri = null;
        }

        updateAttachmentsCompositionContainer();
        refreshSendButton();
    }

    /**
     * Hides the composer preview when nothing is attached. Otherwise it shows a scaled bitmap for
     * images, a thumbnail for videos, and the system help icon for other types or when no bitmap
     * could be made.
     */
    protected void updateAttachmentsCompositionContainer() {
        if (targetAttachment == null) {
            attachmentsCompositionContainer.setVisibility(View.GONE);
        } else {
            attachmentsCompositionContainer.setVisibility(View.VISIBLE);

            FragmentActivity activity = getActivity();
            // The container is already visible at this point. Without an activity the preview
            // image is simply left unchanged.
            if (activity == null) {
                return;
            }
            String contentType = FileContent.getContentType(activity, targetAttachment);

            Bitmap preview = null;
            if (FileContent.isImage(contentType)) {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                float density = metrics.density;
                // getDimension returns pixels, so dividing by density gives dp-sized numbers. A
                // 96dp dimension at density 2.0 is 192 px and becomes 96 here.
                int previewHeight = (int) (getResources().getDimension(R.dimen.attachment_preview_height) / density);
                int previewWidth = (int) (getResources().getDimension(R.dimen.attachment_preview_width) / density);
                preview = FileContent.createScaledBitmap(getActivity(), targetAttachment, previewWidth, previewHeight, true);
            } else if (FileContent.isVideo(contentType)) {
                preview = FileContent.createVideoThumbnail(getActivity(), targetAttachment);
            }

            ImageView previewView = (ImageView) attachmentsCompositionContainer.findViewById(R.id.preview);
            if (preview == null) {
                previewView.setImageResource(android.R.drawable.ic_menu_help);
            } else {
                previewView.setImageBitmap(preview);
            }
        }
    }

    /**
     * Raises textChangeDuringSend around both clears, so the watcher hooks see the emptied text as
     * part of a send. The attachment is cleared through the RESULT_CLEAN branch, which also
     * refreshes the preview and send button.
     */
    protected void clearTextOnSend() {
        textChangeDuringSend = true;
        message.setText(null);
        onAttachmentSelected(RESULT_CLEAN, null);
        textChangeDuringSend = false;
    }

    protected abstract void setAdapter();

    /**
     * Branches on the controller state. INITIAL_QUERY reads local storage then fetches page 1,
     * SHOW_RESULTS only rereads local storage, and PAGE_QUERY fetches stateController.nextPage. cb
     * may be null, and every use of it is guarded.
     */
    protected void loadData(VoidCallback cb) {
        RenteraDAO dao = RenteraDAO.getInstance();
        // forClass returns a message-model instance used only as the entry point for loading and
        // query building, not a message in this list.
        MT tmRef    = (MT)dao.forClass (messageClass);

        switch (stateController.state) {
            case INITIAL_QUERY:
                if (conversation == null) {
                    onLoadWithMissingConversation(cb);
                }
                else if (conversation.isEphemeral()) {
                    // Ephemeral conversations are loaded from local storage only
                    loadEphemeralConversation(cb);
                } else {
                    // Captured so the remote query in the callback uses the conversation the local
                    // load started with.
                    final CT currentConv = conversation;

                    // Load conversation model from local store
                    onLoadBegin();
                    tmRef.loadLocal(getActivity(), currentConv, new LoadCallback(){

                        @Override
                        public void onOk(List<MT> list) {
                            // If the caller cancelled during the local read, both the list update
                            // and the remote fetch are skipped.
                            if (cb == null || !cb.isCancelled()) {
                                //Update view
                                updateData(list);

                                // Load messages from backend server with query parameter
                                stateController.scrollToEndOfList(true);
                                // The list is scrolled to the newest local message before page 1
                                // is requested. The server result later reaches onLoadComplete
                                // through loadRemoteMessages, which moves the state out of
                                // INITIAL_QUERY.
                                loadRemoteData(tmRef.getRemoteQueryParams(currentConv, 1), cb);
                            }
                        }

                        @Override
                        public void onError(int code, String error) {
                            XLog.e(TAG, "Failed getting messages locally -- " + error);
                            onLoadError();
                            if (cb != null) {
                                cb.error(code, error);
                            }
                        }

                    });
                }
                break;
            
            case SHOW_RESULTS:
                if (conversation == null) {
                    // A missing conversation completes with an empty list. In SHOW_RESULTS
                    // onLoadComplete changes no state and passes the empty list to updateData.
                    stateController.onLoadComplete(new ArrayList<MT>());
                    if (cb != null) {
                        cb.ok();
                    }
                }
                else if (conversation.isEphemeral()) {
                    // Ephemeral conversations are loaded from local storage only
                    loadEphemeralConversation(cb);
                } else {
                    //On refresh no need to make request to server
                    onLoadBegin();
                    // A local reread only. The state stays SHOW_RESULTS and onLoadComplete is not
                    // called, so no scroll adjustment or onCompleteLoadSuccess follows, only
                    // onIncrementalLoadSuccess.
                    tmRef.loadLocal(getActivity(), conversation, new LoadCallback(){

                        @Override
                        public void onOk(List<MT> list) {
                            updateData(list);
                            onIncrementalLoadSuccess();
                            if (cb != null) {
                                cb.ok();
                            }
                        }

                        @Override
                        public void onError(int code, String error) {
                            XLog.e(TAG, "Failed getting messages locally -- " + error);
                            onLoadError();
                            if (cb != null) {
                                cb.error(code, error);
                            }
                        }
                    });
                }
                break;

            case PAGE_QUERY:
                if (conversation == null) {
                    onLoadWithMissingConversation(cb);
                }
                else if (conversation.isEphemeral()) {
                    // Ephemeral conversations have no remote history to page through
                    stateController.onLoadComplete(new ArrayList<MT>());
                    if (cb != null) {
                        cb.ok();
                    }
                } else {
                    // nextPage is 2 after the first load and grows by one for each page that
                    // lengthened the list.
                    loadRemoteMessages(tmRef.getRemoteQueryParams(conversation, stateController.nextPage), cb);
                }
                break;
        }
    }

    /**
     * Local-only load that finishes through onLoadComplete. From INITIAL_QUERY it therefore
     * enables pull-from-start and sets nextPage to 2 like a server-backed first load.
     */
    private void loadEphemeralConversation(final VoidCallback cb)
    {
        RenteraDAO dao = RenteraDAO.getInstance();
        final MT tmRef = (MT) dao.forClass(messageClass);
        onLoadBegin();
        tmRef.loadLocal(getActivity(), conversation, new LoadCallback() {

            @Override
            public void onOk(List<MT> list) {
                stateController.onLoadComplete(list);
                if (cb != null) {
                    cb.ok();
                }
            }

            @Override
            public void onError(int code, String error) {
                XLog.e(TAG, "Failed getting messages locally -- " + error);
                onLoadError();
                if (cb != null) {
                    cb.error(code, error);
                }
            }
        });
    }

    /**
     * Refreshes the conversation model from the server and starts the message fetch without
     * waiting for it. A failure of the conversation refresh is only logged.
     */
    protected void loadRemoteData(XDict params, VoidCallback cb) {
        conversation.reload(getActivity(), new XAsyncUIVoidCallback(this.getRenteraFragmentActivity()) {
            @Override
            protected void onOk() {
            }

            @Override
            public void onError(int code, String error) {
                XLog.e(TAG, "Failed getting " + conversationClass.toString() + " from remote" + error + " code was: " + code + " stateController: " + stateController.state);
            }
        });

        loadRemoteMessages(params, cb);
    }

    /**
     * Fetches one page from the server. On success it rereads the conversation from local storage
     * and passes that full list, not the returned page, to onLoadComplete. Failures and
     * cancellations are reported through cb when one is given.
     */
    protected void loadRemoteMessages(final XDict params, final VoidCallback cb) {
        final CT currentConv = conversation;
        RenteraDAO dao = RenteraDAO.getInstance();
        final MT tmRef = (MT)dao.forClass(messageClass);

        // Request time in whole seconds, taken before the call. 5,500 ms becomes 5, and it goes to
        // onCompleteLoadNetwork with each progress update.
        final long truncateDate = (new Date()).getTime() / 1000;
        tmRef.load(getActivity(), params, new LoadCallback(){
            @Override
            public void beginOperation(Object object) {
                super.beginOperation(object);
                if (cb != null) {
                    cb.beginOperation(object);
                }
            }

            @Override
            public void progressUpdate (XAsyncCallback.Progress progress, Object obj, Object obj2) {
                // Each progress update hands the raw reply to the subclass together with the
                // controller state read at that moment.
                onCompleteLoadNetwork(params, obj, obj2, truncateDate, stateController.state);
            }

            @Override
            public void onOk(List<MT> models) {
                // Throw away the data if we're cancelled
                if ((cb !=null) && cb.isCancelled()) {
                    return;
                }

                // We have to manually query the data store after we receive a refresh from the
                // server, as it has been written to local storage and not to the fragment's list.
                tmRef.loadLocal(getActivity(), currentConv, new LoadCallback() {
                    @Override
                    public void endOperation() {
                        if (cb != null) {
                            cb.endOperation();
                        }
                        super.endOperation();
                    }

                    @Override
                    public void onOk(List<MT> list) {
                        // Throw away the data if we're cancelled
                        if (cb == null || !cb.isCancelled()) {
                            // cb.ok runs before onLoadComplete, so the caller's completion work
                            // happens before the list update and the state change.
                            if (cb != null) {
                                cb.ok();
                            }
                            stateController.onLoadComplete(list);
                        }
                    }

                    @Override
                    public void onError(int code, String error) {
                        XLog.e(TAG, "Failed getting updated messages from local -- " + error);
                        onLoadHistoryMessageError();
                        if (cb != null) {
                            cb.error(code, error);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                // A failure ends the caller's operation, then stops if the caller cancelled. Room
                // errors recognised by checkRoomError get no further handling here. Otherwise the
                // error goes to cb, or to the base handler when there is no cb, followed by an
                // error dialog.
                XLog.e(TAG, "Failed getting messages from remote -- " + error + " code was: " + code + " stateController: " + stateController.state);

                if (cb != null) {
                    cb.endOperation();
                }

                if (cb != null && cb.isCancelled()) {
                    return;
                }

                if (!WorkTalkMessaging.checkRoomError(getActivity(), listener, code, error)) {
                    if (cb != null) {
                        cb.error(code, error);
                    } else {
                        super.onError(code, error, false);
                    }
                    // nextPage stays 1 until the first initial load completes, so an early failure
                    // is shown as a general load error and later ones as the history retry dialog.
                    if (stateController.nextPage > 1) {
                        onLoadHistoryMessageError();
                    } else {
                        onLoadError();
                    }
                }
            }

        });
    }

    /**
     * Subclass hooks for the load lifecycle. LoadCallback sends both success and error on a
     * detached fragment to onLoadSuccessWithDetachedActivity.
     */
    protected abstract void onLoadBegin();
    protected abstract void onLoadSuccessWithDetachedActivity();
    protected abstract void onLoadWithMissingConversation(VoidCallback cb);
    protected abstract void onLoadError();
    protected abstract void onIncrementalLoadSuccess();
    protected abstract void onCompleteLoadSuccess(List<MT> messages);
    protected abstract void onCompleteLoadNetwork(XDict params, Object reply, Object obj2, long truncateDate, StateController.State state);
    protected abstract void registerMessageReceiver();
    protected abstract void onExecuteBroadcast(Context context, Intent intent);
    protected abstract void unregisterMessageReceiver();
    protected abstract void updateData(List<MT> messages);

    // Methods for the message list
    protected abstract class ChatAdapter extends XArrayAdapter<MT> {
        /**
         * Passes the fragment to XArrayAdapter along with the context.
         */
        protected ChatAdapter(Context context) {
            super(context, ChatFragment.this);
        }

        /**
         * Messages still being sent are drawn at 60% opacity. The else branch restores full
         * opacity on recycled row views that were dimmed before.
         */
        protected void handleSendingMessageView(MT model, View view) {
            if (isMessageSending(model)) {
                view.setAlpha(0.6f);
            } else {
                view.setAlpha(1f);
            }
        }

        /**
         * Binds one row's attachment. Without the attachments permission, links, taps and previews
         * are removed. Otherwise a downloadable attachment opens on tap, a missing thumbnail
         * becomes a linked file name, and an existing thumbnail is decoded off the main thread.
         */
        protected void handleAttachmentsPreview(final MT msg, final SparseArray<View> views) {
            Session session = SessionManager.getInstance(context).getStoredSession();
            final boolean hasPermission = session.hasPermission(Session.Permission.attachments);
            // getAttachment() is dereferenced below without a null check, so this method needs a
            // message that carries an attachment.
            final WTAttachment attachment = msg.getAttachment();

            final ViewGroup previewFrame = (ViewGroup) views.get(R.id.preview_frame);
            final RenteraCodeTextView messageView = (RenteraCodeTextView) views.get(R.id.message);
            final View spacer = views.get(R.id.preview_spacer);

            if (!hasPermission) {
                // remove links
                messageView.setAutoLinkMask(0);
            }

            if (!hasPermission || !attachment.isDownloadable()) {
                // The listener is cleared explicitly because a recycled row may still hold the
                // previous message's handler.
                previewFrame.setOnClickListener(null);
            } else {
                previewFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewFile(attachment);
                    }
                });
            }

            if (!hasPermission || !attachment.hasPreview()) {
                // No thumbnail or link to view it
                messageView.setVisibility(View.VISIBLE);

                // The label is the last path element of the staging file name: a staging file
                // "/cache/a/report.pdf" shows as "report.pdf".
                String text = new File (attachment.getStagingFilename()).getName();
                SpannableStringBuilder ssb;
                if (!msg.isAttachmentOnly()) {
                    // Show the file name, then the text
                    ssb = new SpannableStringBuilder();
                    ssb.append(text);
                    ssb.append("\n");
                    // Puts the file name on the first line and whatever text the view holds at
                    // this point below it.
                    ssb.append(messageView.getText());
                } else {
                    // Just show the file name
                    ssb = new SpannableStringBuilder(text);
                }

                if (attachment.isDownloadable() && hasPermission) {
                    // No thumbnail? Make the text clickable
                    ssb.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            viewFile(attachment);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Link color depends on direction: outgoing rows use the outbound link
                            // color and incoming rows the inbound one. The link is always
                            // underlined.
                            boolean outgoingMessage = msg.isOutgoing(getActivity());
                            ds.setColor(getResources().getColor(
                                    outgoingMessage ? R.color.chat_message_link_text_outbound :
                                            R.color.chat_message_link_text_inbound));
                            ds.setUnderlineText(true);
                        }
                    }, 0, text.length(), 0);
                }

                messageView.setText(ssb);
            } else {
                // Thumbnail available; hide the text for attachment-only messages
                messageView.setVisibility(msg.isAttachmentOnly() ? View.GONE : View.VISIBLE);
            }

            // Fetch the UI thumbnail resource, if available
            if (!hasPermission) {
                // With no permission, showAttachment hides the frame. haveText reports whether the
                // text view is visible, which only matters for the spacer while busy.
                showAttachment(previewFrame, spacer, null, null, false, messageView.getVisibility() == View.VISIBLE);
            } else if (attachment.hasPreview()) {
                // The thumbnail is decoded on a pool thread. A null bitmap from an undecodable
                // buffer leaves the frame as it was.
                decodeImageWorker(attachment.thumbnail, new XAsyncUICallback<Bitmap>(ChatFragment.this.getRenteraFragmentActivity()) {
                    @Override
                    protected void onOk(Bitmap bitmap) {
                        if (bitmap != null) {
                            showAttachment(previewFrame, spacer, null, bitmap, true, messageView.getVisibility() == View.VISIBLE);
                        }
                    }

                    @Override
                    protected void onError(int statusCode, String error) {
                        super.onError(statusCode, error, false);
                    }
                });
            } else {
                showAttachment(previewFrame, spacer, null, null, false, messageView.getVisibility() == View.VISIBLE);
            }
        }

        /**
         * Decodes off the main thread, but only if the MIME type is known to MimeTypeMap and is an
         * image. The outcome, ok or error, is delivered through cb from the pool thread.
         */
        private void decodeImageWorker(final Attachment.Thumbnail thumbnail, final XAsyncUICallback<Bitmap> cb){
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    if (!MimeTypeMap.getSingleton().hasMimeType(thumbnail.contentType)) {
                        cb.error(0, "Data URI Mime type is not supported" + thumbnail.contentType);
                        return;
                    }

                    if (!FileContent.isImage(thumbnail.contentType)) {
                        cb.error(0, "Type is not an image: " + thumbnail.contentType);
                        return;
                    }

                    // Only the first bufferSz bytes are decoded, narrowed to int. decodeByteArray
                    // returns null for data it cannot decode, and that null is passed on.
                    Bitmap imageContent = BitmapFactory.decodeByteArray(thumbnail.buffer, 0, (int) thumbnail.bufferSz);
                    cb.ok(imageContent);
                }
            });
        }

        /**
         * Picks one display in order of priority: a file URI, then a bitmap, then a busy spinner
         * on the placeholder background, otherwise the frame is hidden. The spacer shows only
         * while busy and text is visible.
         */
        protected void showAttachment(ViewGroup previewFrame, View previewSpacer, Uri fileUri, Bitmap image, boolean busy, boolean haveText) {
            ImageView preview = (ImageView) previewFrame.findViewById(R.id.preview);
            ProgressBar progress = (ProgressBar) previewFrame.findViewById(R.id.preview_progress);
            // The visibilities before the change are kept, so the scroll below runs only when the
            // frame or spinner actually changed.
            final boolean frameShown = previewFrame.getVisibility() == View.VISIBLE, busyShown = progress.getVisibility() == View.VISIBLE;
            if (null != fileUri) {
                previewFrame.setVisibility(View.VISIBLE);
                previewFrame.setBackgroundDrawable(null);
                progress.setVisibility(View.GONE);
                preview.setVisibility(View.VISIBLE);
                preview.setImageURI(fileUri);
            } else if (null != image) {
                previewFrame.setVisibility(View.VISIBLE);
                previewFrame.setBackgroundDrawable(null);
                progress.setVisibility(View.GONE);
                preview.setVisibility(View.VISIBLE);
                preview.setImageBitmap(image);
            } else if (busy) {
                previewFrame.setVisibility(View.VISIBLE);
                previewFrame.setBackgroundResource(R.drawable.preview_area);
                progress.setVisibility(View.VISIBLE);
                preview.setVisibility(View.GONE);
            } else {
                previewFrame.setVisibility(View.GONE);
            }

            if (previewSpacer != null) {
                previewSpacer.setVisibility((busy && haveText) ? View.VISIBLE : View.GONE);
            }

            // A preview that shows or hides (or stops being busy) scrolls down, if the user was already at the bottom. A row
            // bound again as it was scrolls not: the scroll lays the list out again, which binds every row again.
            if (frameShown != (previewFrame.getVisibility() == View.VISIBLE) || busyShown != (progress.getVisibility() == View.VISIBLE)) {
                stateController.scrollToEndOfList(false);
            }
        }

        /**
         * Allows one download at a time through isLoadingAttachment and lockUI. On success it
         * records the keyboard state and opens the viewer; on error it releases the flag and the
         * lock and shows an alert.
         */
        protected void viewFile(final WTAttachment attachment) {
            if (isLoadingAttachment) {
                return;
            }

            isLoadingAttachment = true;
            lockUI();

            attachment.getDownloadedFile(getRenteraFragmentActivity(), new XAsyncUICallback<WTAttachment>(getRenteraFragmentActivity())
            {
                @Override
                public void onOk(WTAttachment object) {
                    isKeyboardShowingOnLeave = isKeyboardShowing();
                    AttachmentsModule.getInstance(getActivity()).viewAttachment(attachment);
                    // Until this runs one second later (1000 ms), the guard above ignores further
                    // attachment taps.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isLoadingAttachment = false;
                        }
                    }, 1000);
                }

                @Override
                public void error(int statusCode, String error) {
                    isLoadingAttachment = false;
                    unlockUI();
                    helper().alert(getString(R.string.attachment_download_failed),
                            getString(R.string.error_message_downloading_file),
                            ChatFragment.this, 0, true, "download_attachment_fail");
                }
            });
        }
    }

    /**
     * Moves focus to the list and hides the keyboard. Used on Back in the text field and on
     * resumes where the text field had no focus.
     */
    private void resetFocus() {
        chatList.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(message.getWindowToken(), 0);
    }
    
    /**
     * Takes an index into the adapter data, not a list position, so callers subtract header rows
     * first as onLoadComplete does.
     */
    protected Date getItemDate(int position) {
        return ((MessageModel) adapter.getData().get(position)).getCreatedAt();
    }

    public StateController.State getCurrentState() {
        return stateController.state;
    }
    
    // When we fail to send a message, reset the data back where it was preSend
    protected void revertErrorSentMessage(MT model) {
        // Restores a failed message's text with the cursor at its end. targetAttachment takes the
        // model's local URI, replacing any attachment currently composed.
        if (model.getContent() != null) {
            message.setText(model.getContent());
            message.setSelection(message.getText().toString().length());
        }
        targetAttachment = model.getLocalAttachmentUri();
        updateAttachmentsCompositionContainer();
        refreshSendButton();
    }

    protected abstract boolean isMessageSending(MT model);
    
    /**
     * Quotes the failed message. Text over 50 characters is cut to its first 49 inside the
     * truncation string (60 characters give 49), shorter non-empty text is used as is,
     * attachment-only gives "Attachment", otherwise it stays empty. The model id travels in the
     * dialog state for onDialogResult.
     */
    protected void alertErrorSentMessage(MT model) {
        String content = "";
        String conversationId = "";

        if (model != null) {
            if (model.getContent() != null && model.getContent().length() > 50) {
                content = getString(R.string.truncated_message,
                        model.getContent().substring(0, 49));
            } else if (!TextUtils.isEmpty(model.getContent())) {
                content = model.getContent();
            } else if (model.isAttachmentOnly()) {
                content = "Attachment";
            }
        }

        if (model != null) {
            conversationId = model.getId();
        }

        helper().alert(
            getRenteraFragmentActivity().getString(R.string.unable_to_send_message),
            getRenteraFragmentActivity().getString(R.string.message_could_not_be_sent,
                content),
            getString(R.string.retry_send),
            getString(R.string.cancel),
            this,
            R.id.send_message_failed_dialog,
            new XDict(ERROR_ALERT_MESSAGE, conversationId),
            String.format("textMessageSendError %s", conversationId)
        );
    }

    /**
     * For a non-null, non-ephemeral conversation, restores a draft: the text with the cursor at
     * its end, focus, and a posted keyboard request. A saved attachment is kept only if it can
     * still be opened for reading.
     */
    protected void reloadTempMessage(MT model) {
        if (conversation != null && !conversation.isEphemeral()) {
            // Put the saved text back into the message field
            message.setText(model.getContent());
            message.requestFocus();
            message.setSelection(model.getContent().length());
            // Give the refresh a chance to settle
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(message, 0);
                }
            });

            // Restore Attachment to attachment if it exists
            Uri attachment = model.getLocalAttachmentUri();
            // An unreadable or missing draft attachment is dropped rather than shown. The preview
            // and send button are refreshed on the UI thread.
            if (attachment != null) {
                // Validate file exists and if it doesn't, gracefully fail
                try {
                    closeQuietly(getActivity().getContentResolver().openAssetFileDescriptor(attachment, "r"));
                    targetAttachment = attachment;
                } catch (FileNotFoundException ignored) {
                    targetAttachment = null;
                } catch (SecurityException securityException) {
                    targetAttachment = null;
                }

                // Update UI
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateAttachmentsCompositionContainer();
                        refreshSendButton();
                    }
                });
            }
        }
    }

    /**
     * The UI is locked before acting. On the send-failure dialog, button 1 asks the service to
     * retry, and any other button copies the stored message back into the composer and stops
     * retrying, returning without super. The lock is released when MessageSendReceiver gets the
     * retry or abort acknowledgement.
     */
    @Override
    public void onDialogResult(int id, int button, XDict state) {
        lockUI();

        if (id == R.id.send_message_failed_dialog) {
            if (button == 1) {
                // Retry send
                getActivity().startService(getMessagingServiceIntent(MessagingService.ACTION_RETRY_SEND_MESSAGE));
            } else {
                // Retrieve message from message datastore and put a copy in the text area
                String modelId = state.getString(ERROR_ALERT_MESSAGE);
                if (RenteraModel.isIdValid(modelId)) {
                    ModelStore store = ModelStore.getInstance(getActivity());
                    MessageModel m = store.retrieve(messageClass, modelId);
                    if (m != null) {
                        //noinspection unchecked
                        revertErrorSentMessage((MT) m);
                    }
                }
                // Stop retrying
                getActivity().startService(getMessagingServiceIntent(MessagingService.ACTION_STOP_SEND_MESSAGE));
            }
            return;
        } else if (id == R.id.load_history_messages_retry_dialog && button == 1) {
            // The state is still PAGE_QUERY after a failed page load, so loadData(null) requests
            // the same page again.
            loadData(null);
        } else if (id == R.id.load_history_messages_retry_dialog && button == 3) {
            chatListContainer.onRefreshComplete();
        }

        super.onDialogResult(id, button, state);
    }

    /**
     * Stores the draft as an ephemeral message in the conversation, passing true where sendMessage
     * passes false and no callback. Nothing is stored for an empty draft or a missing or ephemeral
     * conversation.
     */
    protected void saveTempMessage(Editable message, Uri attachment) {
        // Empty messages are never saved
        if (TextUtils.isEmpty(message) && attachment == null) {
            return;
        }

        if (conversation != null && !conversation.isEphemeral()) {
            RenteraDAO dao = RenteraDAO.getInstance();
            MT mModelRef = (MT) dao.forClass(messageClass);
            mModelRef.createEphemeralInstance(getActivity().getApplication(), conversation, message, attachment,
                    true, null);
        }
    }

    protected void sendMessage()
    {
        // Sends the current field text and composed attachment.
        sendMessage(message.getText(), targetAttachment);
    }

    // Sending message
    protected void sendMessage(final Editable outgoingMessage, final Uri attachment) {
        // Text that is only whitespace, with no attachment, is ignored: "   " returns here, while
        // "  hi " is passed on untrimmed.
        if (TextUtils.isEmpty(outgoingMessage.toString().trim()) && attachment == null)
        {
            return;
        }
        // Called before the permission and file checks, so the subclass hook runs even for sends
        // that are then refused.
        onSendMessage();

        // Don't continue if we cannot attach with the session
        if (targetAttachment != null) {
            // The permission check applies only when a session is stored. With no session the send
            // goes straight to the file check.
            Session session = SessionManager.getInstance(thisContext).getStoredSession();
            if (session != null) {
                if (!SessionManager.getInstance(thisContext).getStoredSession().hasPermission(Session.Permission.attachments)) {
                    helper().alert(getString(R.string.message_send_attachment_err));
                    return;
                }
            }

            // Validate file exists and if it doesn't, gracefully fail
            try {
                closeQuietly(getActivity().getContentResolver().openAssetFileDescriptor(targetAttachment, "r"));
            } catch (FileNotFoundException fileNotFoundException) {
                targetAttachment = null;
                updateAttachmentsCompositionContainer();
                helper().alert(getString(R.string.attachment_not_exist));
                return;
            } catch (SecurityException securityException) {
                targetAttachment = null;
                updateAttachmentsCompositionContainer();
                helper().alert(getString(R.string.attachment_not_exist));
                return;
            }
        }

        RenteraDAO dao = RenteraDAO.getInstance();
        final MT mModelRef = (MT) dao.forClass(messageClass);

        // This reflects messages that are sent before the creation of a group and don't have a conversation object yet
        if (isGroupCreateParticipantsNullOrEmpty() && conversation != null && !conversation.isEphemeral()) {
            // The direct path runs when no group is being created, or that group has no
            // participants, and a non-ephemeral conversation exists. It creates an ephemeral
            // message, clears the composer, rereads and scrolls the list, and starts the service.
            // Every other case goes to onSendMessageWithMissingConversation.
            final Uri attachmentFinal = attachment;
            // The app context and intent are built now, so the send still starts through
            // onOkWithDetachedActivity if the activity detaches before the message is created.
            final Context appContext = getActivity().getApplicationContext();
            final Intent sendIntent = getMessagingServiceIntent(MessagingService.ACTION_SEND_MESSAGE);
            mModelRef.createEphemeralInstance(getActivity().getApplication(), conversation, outgoingMessage, attachmentFinal,
                false, new XAsyncUIFragmentCallback<MT>(ChatFragment.this) {
                    @Override
                    protected void onOk(final MT object) {
                        clearTextOnSend();
                        loadLocalData(new XAsyncVoidCallback() {
                            @Override
                            public void ok() {
                                stateController.scrollToEndOfList(true);
                            }
                        });

                        // The intent is rebuilt here from the attached activity with the same
                        // action and conversation URI as sendIntent.
                        getActivity().startService(getMessagingServiceIntent(MessagingService.ACTION_SEND_MESSAGE));
                    }

                    @Override
                    protected void onOkWithDetachedActivity(final MT object) {
                        // With no activity left, the precomputed intent is started from the
                        // application context, so the queued message is still sent.
                        appContext.startService(sendIntent);
                    }

                    @Override
                    protected void onError(int code, String error) {
                        super.onError(code, error, false);
                    }
                });
            return;
        }

        onSendMessageWithMissingConversation(outgoingMessage, attachment, false);
    }

    // When a message is sent
    protected abstract void onSendMessageSuccess (final MT model);

    // When a message is sent and the activity is detached
    protected abstract void onSendMessageSuccessWithDetachedActivity (final MT model);

    // A sending failure
    protected abstract void onSendMessageError (int statusCode, String error, XDict errorObject, MT model);

    // A sending failure with detached activity
    protected abstract void onSendMessageErrorWithDetachedActivity (final MT model);

    // Action on send message
    protected abstract void onSendMessage ();

    // Action on message text entry focus changes
    protected void onMessageTextEntryFocusChanged (boolean inFocus) { }

    // Action on message text entry changes
    protected void onMessageTextEntryChanged (CharSequence s, int start, int before, int count, boolean changeDuringSend) { }

    // Action after message text entry changes
    protected void onPostMessageTextEntryChanged (Editable s, boolean changeDuringSend) { }

    // Action on sending message with missing conversation
    protected abstract void onSendMessageWithMissingConversation (final Editable outgoingMessage, final Uri attachmentFinal, boolean queued);

    protected void onSendMessageAborted(MT model) {
    }

    protected Intent getMessagingServiceIntent(String action) {
        return getMessagingServiceIntent(getActivity(), action);
    }

    /**
     * Builds a content URI whose authority is the conversation class's remoteType and whose single
     * path segment is the conversation id. conversation must be non-null and conversationClass
     * must carry the annotation.
     */
    protected Intent getMessagingServiceIntent(Context context, String action) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("content");
        builder.authority(conversationClass.getAnnotation(RenteraModelProperties.class).remoteType());
        builder.appendPath(String.valueOf(conversation.getId()));
        return new Intent(action, builder.build(), context, MessagingService.class);
    }

    /**
     * One receiver, two registrations. Completion and abort-error actions come through an app-wide
     * filter registered on the activity as not exported, and retry and abort acknowledgements come
     * through LocalBroadcastManager. The null check prevents a second registration on repeated
     * resumes.
     */
    protected void registerMessageSendReceiver() {
        if (sendReceiver == null) {
            sendReceiver = new MessageSendReceiver<>(this);

            IntentFilter globalFilter = ExternalIntentModule.getInstance(getActivity())
                    .getGlobalFilter(MessagingService.ACTION_REQUEST_COMPLETE_OK);
            globalFilter.addAction(MessagingService.ACTION_REQUEST_COMPLETE_ERROR);
            globalFilter.addAction(MessagingService.ACTION_REQUEST_ABORT_ERROR);
            globalFilter.addDataScheme("content");
            // Priority 2 orders this receiver among receivers of an ordered broadcast. onReceive
            // sets the result code once it has handled one.
            globalFilter.setPriority(2);
            ContextCompat.registerReceiver(requireActivity(), sendReceiver, globalFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

            IntentFilter filter = new IntentFilter(MessagingService.ACTION_REQUEST_RETRY_ACK);
            filter.addAction(MessagingService.ACTION_REQUEST_ABORT_ACK);
            filter.addDataScheme("content");
            LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(sendReceiver, filter);
        }
    }

    /**
     * Both registrations are removed and the field reset, so the next resume registers a fresh
     * receiver.
     */
    protected void unregisterMessageSendReceiver() {
        if (sendReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(sendReceiver);
            getActivity().unregisterReceiver(sendReceiver);
            sendReceiver = null;
        }
    }

    /**
     * Rereads stored messages and replaces the list without touching the controller state or the
     * scroll position. A null conversation reports ok at once.
     */
    protected void loadLocalData(final XAsyncVoidCallback cb) {
        RenteraDAO dao = RenteraDAO.getInstance();
        final MT tmRef = (MT) dao.forClass(messageClass);
        if (conversation == null) {
            if (cb != null) {
                cb.ok();
            }
            return;
        }

        tmRef.loadLocal(getActivity(), conversation, new LoadCallback() {
            @Override
            public void onOk(List<MT> list) {
                updateData(list);
                if (cb != null) {
                    cb.ok();
                }
            }

            @Override
            public void onError(int code, String error) {
                XLog.e(TAG, "Failed getting messages locally -- " + error);
                if (cb != null) {
                    cb.error(code, error);
                }
            }
        });
    }

    /**
     * Shared load callback. When the fragment is detached, both success and error call
     * onLoadSuccessWithDetachedActivity; errors while attached go to the base error handling with
     * false.
     */
    private abstract class LoadCallback extends XAsyncUIFragmentCallback<List<MT>> {
        private LoadCallback(){ super (ChatFragment.this); }
        // Load is successful, but the activity is detached
        @Override
        protected void onOkWithDetachedActivity(List<MT> items) {
            XLog.i(TAG, "Load successful on detached fragment");
            onLoadSuccessWithDetachedActivity();
        }

        // Load has errored, but the activity is detached
        @Override
        protected void onErrorWithDetachedActivity(int code, String error) {
            XLog.e(TAG, "Load error on detached fragment - [" + code + "]" + error);
            onLoadSuccessWithDetachedActivity();
        }

        @Override
        protected void onError(int code, String error) {
            super.onError(code, error, false);
        }
    }

    /**
     * Routes service results to the fragment when the URI's first path segment matches its
     * conversation id. Static with a weak reference, so it returns quietly once the fragment is
     * gone.
     */
    public static class MessageSendReceiver<MT extends MessageModel> extends BroadcastReceiver {
        // Weak reference lets the fragment be collected once it is gone
        private final WeakReference<ChatFragment> fragmentRef;

        private MessageSendReceiver(ChatFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @SuppressWarnings({"unchecked"})
        @Override
        public void onReceive(Context context, Intent intent) {
            // Grab data from intent
            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }
            String action = intent.getAction();
            ChatFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            // For match codes 0, 1, 4 and 6 the code reads the conversation id from path segment 0
            // and the message id from segment 2. For 2, 3, 5 and 7 only segment 0 is used.
            switch (MessagingService.match(uri)) {
                case 0:
                case 1:
                case 4:
                case 6:
                {
                    List<String> pathSegments = uri.getPathSegments();
                    String conversationId = pathSegments.get(0);
                    // Results for any other conversation, or arriving while the fragment has no
                    // conversation, are dropped.
                    if (fragment.conversation == null || !fragment.conversation.getId().equals(conversationId)) {
                        return;
                    }

                    String messageId = pathSegments.get(2);
                    ModelStore store = ModelStore.getInstance(context);
                    // The message is looked up by id in the store and may be null when the store
                    // has no entry. It is passed on to the hooks as it is.
                    MessageModel model = (MessageModel) store.retrieve(fragment.messageClass, messageId);

                    if (MessagingService.ACTION_REQUEST_COMPLETE_OK.equals(action)) {
                        if (fragment.getActivity() != null) {
                            // Rereads local storage so the list shows what the service stored for
                            // the sent message.
                            fragment.loadLocalData(null);

                            // A send that created a backend conversation subscribes now, since
                            // subscribeConversation skipped it while the conversation was still
                            // ephemeral.
                            boolean newConversation = intent.getBooleanExtra(MessagingService.EXTRA_DATA_NEW_CONVERSATION, false);
                            if (newConversation) {
                                // Now that we have a dedicated backend conversation for this conversation, subscribe
                                fragment.subscribeConversation();
                            }

                            fragment.onSendMessageSuccess((MT) model);
                        } else {
                            fragment.onSendMessageSuccessWithDetachedActivity((MT) model);
                        }
                    } else if (MessagingService.ACTION_REQUEST_COMPLETE_ERROR.equals(action)) {
                        // Get the error first
                        int code = intent.getIntExtra(MessagingService.EXTRA_DATA_ERROR_CODE, -1);
                        String error = intent.getStringExtra(MessagingService.EXTRA_DATA_ERROR_MESSAGE);
                        XDict errorObject = null;
                        String errorJson = intent.getStringExtra(MessagingService.EXTRA_DATA_ERROR_OBJECT);
                        if (!TextUtils.isEmpty(errorJson)) {
                            errorObject = (XDict)XDict.fromJson(errorJson);
                        }

                        // Reload local messages and report the error
                        if (fragment.getActivity() != null) {
                            fragment.loadLocalData(new XAsyncVoidCallback() {
                                @Override
                                public void ok() {
                                    ChatFragment fragment = fragmentRef.get();
                                    if (fragment == null) {
                                        return;
                                    }
                                    fragment.stateController.scrollToEndOfList(true);
                                }
                            });
                            // Permission errors are checked twice: first through
                            // permissionRestricted, then at the JSON path
                            // "text_message_errors[0].permissions". A hit shows the
                            // receive-restricted text when the code equals VC_TARGET_NOT_PERMITTED
                            // and the send-restricted text otherwise, restores the message and
                            // stops retries. Other errors go to onSendMessageError.
                            Integer errCode = RestModule.permissionRestricted(code, error, errorObject);
                            if (errCode != null) {
                                fragment.helper().alert(fragment.getString(errCode.intValue() != RestModule.VC_TARGET_NOT_PERMITTED
                                        ? R.string.text_message_send_p_err : R.string.text_message_recv_p_err));
                                fragment.revertErrorSentMessage((MT) model);
                                fragment.getActivity().startService(fragment.getMessagingServiceIntent(MessagingService.ACTION_STOP_SEND_MESSAGE));
                            } else {
                                errCode = RestModule.errorCodeCheck(code, error, errorObject, "text_message_errors[0].permissions");
                                if (errCode != null) {
                                    fragment.helper().alert(fragment.getString(errCode.intValue() != RestModule.VC_TARGET_NOT_PERMITTED
                                            ? R.string.text_message_send_p_err : R.string.text_message_recv_p_err));
                                    fragment.revertErrorSentMessage((MT) model);
                                    fragment.getActivity().startService(fragment.getMessagingServiceIntent(MessagingService.ACTION_STOP_SEND_MESSAGE));
                                } else {
                                    fragment.onSendMessageError(code, error, errorObject, (MT) model);
                                }
                            }
                        } else {
                            fragment.onSendMessageErrorWithDetachedActivity((MT) model);
                        }

                    } else if (MessagingService.ACTION_REQUEST_ABORT_ERROR.equals(action)) {
                        fragment.onSendMessageAborted((MT) model);
                    }
                    break;
                }
                case 2:
                case 3:
                case 5:
                case 7:
                {
                    String conversationId = uri.getPathSegments().get(0);
                    if (fragment.conversation == null || !fragment.conversation.getId().equals(conversationId)) {
                        return;
                    }

                    //Check to unlock UI
                    if (fragment.getActivity() != null && (MessagingService.ACTION_REQUEST_RETRY_ACK.equals(action) || MessagingService.ACTION_REQUEST_ABORT_ACK.equals(action))) {
                        // Unlocks the UI locked in onDialogResult only after local messages have
                        // been reread following the service's retry or abort acknowledgement.
                        fragment.loadLocalData(new XAsyncVoidCallback() {
                            @Override
                            public void ok() {
                                ChatFragment fragment = fragmentRef.get();
                                if (fragment == null) {
                                    return;
                                }
                                fragment.unlockUI();
                            }
                        });
                    }
                    break;
                }
            }

            // The early returns above skip this, so the result code is set only for broadcasts
            // that were handled or had an unlisted match code.
            if (isOrderedBroadcast()) {
                setResultCode(R.id.broadcast_result_cancelled_code);
            }
        }
    }

    // Custom state controller for list events
    public static class StateController implements PullToRefreshBase.OnRefreshListener<ListView>,
            AbsListView.OnScrollListener,
            RenteraChatFragmentListView.OnResizeListener {
        /**
         * Marks that no scroll position is saved. Both saved fields are checked against it before
         * restoring.
         */
        private static final int INVALID = Integer.MIN_VALUE;

        /**
         * INITIAL_QUERY until the first load completes, SHOW_RESULTS while idle, PAGE_QUERY while
         * an older page loads. Only SHOW_RESULTS accepts a pull.
         */
        protected State state;
        /**
         * Page for the next history request: 1 before the first load, 2 after it, then one more
         * for each page that lengthened the list.
         */
        private int nextPage;
        /**
         * Data index of the bottom-most visible data row, and that row's bottom edge minus the
         * list height. The offset is negative when the row ends above the list bottom and positive
         * when it is cut off.
         */
        private int lastVisibleItem;
        private int lastVisibleItemBottom;
        /**
         * True while the last data row is fully on screen. scrollToEndOfList(false) scrolls only
         * while it is true.
         */
        private boolean scrolledToBottom;

        private final WeakReference<ChatFragment> chatFragmentRef;
        /**
         * Broadcasts the subclass deferred through enqueueBroadcast. They are drained one per
         * handler message once a load returns the state to SHOW_RESULTS.
         */
        private final Queue<Intent> broadcastQueue;
        /**
         * Handler bound to the thread that built the controller, onCreate's main thread, so the
         * ready transition and broadcast draining run there.
         */
        private final Handler handler;

        private StateController(ChatFragment chatFragment) {
            state = State.INITIAL_QUERY;
            nextPage = 1;
            lastVisibleItem = INVALID;
            lastVisibleItemBottom = INVALID;
            scrolledToBottom = true;
            chatFragmentRef = new WeakReference<ChatFragment>(chatFragment);
            broadcastQueue = new LinkedList<Intent>();
            handler = new Handler();
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
        }

        public enum State { INITIAL_QUERY, SHOW_RESULTS, PAGE_QUERY }

        @Override
        public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            // A pull starts a page query only from SHOW_RESULTS; in the other states the pull
            // starts no load.
            ChatFragment fragment = chatFragmentRef.get();

            if (fragment == null) {
                return;
            }

            switch (state) {
                case SHOW_RESULTS:
                    state = State.PAGE_QUERY;
                    fragment.loadData(null);
                    break;
            }
        }

        /**
         * Back to INITIAL_QUERY with pull disabled and no saved position, so the next load is a
         * full first load scrolled to the end.
         */
        public void resetState() {
            ChatFragment fragment = chatFragmentRef.get();
            if (fragment == null) {
                return;
            }

            state = State.INITIAL_QUERY;
            fragment.chatListContainer.setMode(PullToRefreshBase.Mode.DISABLED);
            lastVisibleItem = INVALID;
            lastVisibleItemBottom = INVALID;
        }

        /**
         * Finishes a load. It schedules the return to SHOW_RESULTS, replaces the list data, and
         * keeps the message that was at the top at the same pixel offset so prepended older
         * messages do not shift the view.
         */
        protected <MT extends MessageModel<MT, ?>> void onLoadComplete (List<MT> data)
        {
            ChatFragment chatFragment = chatFragmentRef.get();

            if (chatFragment == null) {
                XLog.w(TAG, "Load is complete for orphan state controller, ignoring.");
                return;
            }

            switch (state) {
                case INITIAL_QUERY:
                    chatFragment.chatListContainer.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    nextPage = 2;
                    transitionToReady();
                    break;

                case PAGE_QUERY:
                    // A page counts as new data when the returned full list is longer than the
                    // adapter's. With 40 shown, 60 returned moves nextPage from 2 to 3, while 40
                    // returned shows "no more messages" and becomes ready after 2000 ms.
                    if (data.size() > chatFragment.adapter.getData().size()) {
                        nextPage++;
                        transitionToReady();
                    } else {
                        chatFragment.chatListContainer.setHeaderLoadingViewText(R.string.no_more_messages);
                        transitionToReady(2000);
                    }
            }

            // Try to restore the scroll position
            int headerViews = chatFragment.chatList.getHeaderViewsCount();
            // firstItem counts header rows. topItem is the top data index and topItemView the
            // child holding it. With one header: first position 0 gives topItem 0 and child 1, and
            // first position 5 gives topItem 4 and child 0.
            int firstItem = chatFragment.chatList.getFirstVisiblePosition();
            int topItem = Math.max(0, firstItem - headerViews);
            int topItemView = Math.max(0, headerViews - firstItem);

            View firstView = chatFragment.chatList.getChildAt(topItemView);
            if (firstView != null && topItem < chatFragment.adapter.getData().size()) {
                int topY = firstView.getTop();
                Date topDate = chatFragment.getItemDate(topItem);

                chatFragment.updateData(data);

                // Find the first item that is not older than the previous top item
                int matchItem = 0;
                // Finds the first message whose date is not before the old top message's date.
                // With 20 older messages prepended it stops at 20; if every message is older it
                // ends at data.size().
                for (; matchItem < data.size(); matchItem++) {
                    if (!data.get(matchItem).getCreatedAt().before(topDate)) {
                        break;
                    }
                }

                // Adds the headers back to turn the data index into a list position, then places
                // it at the old top offset.
                int viewItem = matchItem + headerViews;
                chatFragment.chatList.setSelectionFromTop(viewItem, topY);
            } else {
                chatFragment.updateData(data);
            }

            // The subclass hook runs after the data and position are updated, while the state
            // change to SHOW_RESULTS is still pending on the handler.
            chatFragment.onCompleteLoadSuccess (data);
        }

        protected void enqueueBroadcast(Intent intent) {
            broadcastQueue.add(intent);
        }

        private boolean isBroadcastQueueEmpty() {
            return broadcastQueue.isEmpty();
        }

        private void transitionToReady() {
            transitionToReady (0);
        }

        /**
         * The state changes on a later handler turn, after the given delay in milliseconds. It
         * then ends the pull indicator and starts draining queued broadcasts.
         */
        private void transitionToReady (int delay) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ChatFragment chatFragment = chatFragmentRef.get();

                    if (chatFragment == null) {
                        XLog.w(TAG, "Attempting to set ready state for orphan state controller, ignoring.");
                        return;
                    }

                    state = State.SHOW_RESULTS;
                    chatFragment.chatListContainer.onRefreshComplete();
                    iterateBroadcastQueue();
                }
            }, delay);
        }

        /**
         * Handles one queued broadcast per posted message and posts again, so other main-thread
         * work runs between broadcasts. If the fragment or its activity is gone, the queue is
         * discarded.
         */
        private void iterateBroadcastQueue() {
            // Iterate broadcast
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ChatFragment chatFragment = chatFragmentRef.get();
                    if (chatFragment == null || chatFragment.getActivity() == null) {
                        broadcastQueue.clear();
                    } else if (!isBroadcastQueueEmpty()) {
                        // Consume the broadcast
                        Context context = chatFragment.getActivity();
                        Intent broadcast = broadcastQueue.remove();
                        chatFragment.onExecuteBroadcast(context, broadcast);
                        iterateBroadcastQueue();
                    }
                }
            });
        }

        /**
         * Records whether the last data row, before footers, is on screen with its bottom inside
         * the list. Any other scroll position clears the flag.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Don't continue if there are no views
            if (visibleItemCount == 0) {
                return;
            }

            // When the last item is visible
            int footerViews = ((ListView)view).getFooterViewsCount();
            // 30 rows, one of them a footer, give finalItem 29. With first 20 and 10 visible,
            // child 29 − 20 = 9 is checked.
            int finalItem = totalItemCount - footerViews - 1;
            if (firstVisibleItem <= finalItem && firstVisibleItem + visibleItemCount - 1 >= finalItem) {
                View lastView = view.getChildAt(finalItem - firstVisibleItem);
                if (view.getHeight() >= lastView.getBottom()) {
                    // Set a flag
                    scrolledToBottom = true;

                    // Nothing more to do
                    return;
                }
            }

            // Track this here, so we know whether to scroll
            scrolledToBottom = false;
        }

        /**
         * Returns true when it scrolled, which happens when the last row was visible or the caller
         * asks for it. The fragment is read from the weak reference without a check, so it must
         * still exist.
         */
        public boolean scrollToEndOfList(boolean fromAction) {
            ChatFragment chatFragment = chatFragmentRef.get();
            /*
             * Scroll to the bottom if the user was already there, or if the
             * caller explicitly asks for it (fromAction).
             */

            if (scrolledToBottom || fromAction) {
                // The target is the last data row: 10 messages with 1 header select position 10.
                final List<?> data = chatFragment.adapter.getData();

                if (data != null) {
                    /*
                     * We want to scroll to the END of the list, taking into
                     * account any headers or footers, hence the minus 1 added
                     * to the headers.
                     */
                    chatFragment.chatList.setSelection(data.size() + chatFragment.chatList.getHeaderViewsCount() - 1);

                    // The same selection is set again after the current layout pass, so rows the
                    // adapter adds in that pass are included.
                    chatFragment.chatList.post(new Runnable() {
                        @Override
                        public void run() {
                            chatFragment.chatList.setSelection(data.size() + chatFragment.chatList.getHeaderViewsCount() - 1);
                        }
                    });
                }

                return true;
            }

            return false;
        }

        /**
         * Walks the children from the bottom up to find the lowest visible data row, skipping
         * footers and invalid positions. Reaching a header first means no data row is visible, and
         * nothing is saved.
         */
        private void savePosition() {
            ChatFragment chatFragment = chatFragmentRef.get();
            int header = chatFragment.chatList.getHeaderViewsCount();
            int footer = chatFragment.chatList.getFooterViewsCount();
            int size = chatFragment.chatList.getCount() - header - footer;

            if (size <= 0) {
                lastVisibleItem = INVALID;
                lastVisibleItemBottom = INVALID;
            } else {
                // Stays invalid unless a valid list item is found
                lastVisibleItem = INVALID;
                lastVisibleItemBottom = INVALID;

                int i = chatFragment.chatList.getChildCount() - 1;

                while (i >= 0) {
                    final View child = chatFragment.chatList.getChildAt(i);
                    final int position = chatFragment.chatList.getPositionForView(child);
                    if (position == AdapterView.INVALID_POSITION) {
                        i--;
                    } else if (position < header) {
                        // We've hit the top of the list
                        lastVisibleItem = INVALID;
                        lastVisibleItemBottom = INVALID;
                        break;
                    } else if (position < size + header) {
                        // We have a valid list item
                        lastVisibleItem = position - header;
                        // A row whose bottom is at 1190 in a list 1200 tall saves −10.
                        lastVisibleItemBottom = child.getBottom() - chatFragment.chatList.getHeight();
                        break;
                    } else {
                        // We're looking past the end of the list
                        i--;
                    }
                }
            }
        }

        /**
         * Restores the saved row only if it is still inside the data. The row is measured
         * off-screen to find the top that puts its bottom back where it was; in every other case
         * the list scrolls to the end.
         */
        private void restorePosition() {
            ChatFragment chatFragment = chatFragmentRef.get();
            if (lastVisibleItem != INVALID && lastVisibleItemBottom != INVALID) {
                int header = chatFragment.chatList.getHeaderViewsCount();
                int footer = chatFragment.chatList.getFooterViewsCount();
                List<?> data = chatFragment.adapter.getData();

                if (data == null) {
                    scrollToEndOfList(true);
                    return;
                }

                // Are we still valid?
                int size = chatFragment.adapter.getCount() - (header + footer);
                // A saved index at or past the current row count cannot be restored, so the list
                // falls back to the end.
                if (size <= 0 || lastVisibleItem >= size) {
                    scrollToEndOfList(true);
                    return;
                }

                // Calculate the view offset offline during setSelectionFromTop
                View view = chatFragment.adapter.getView(lastVisibleItem, null, chatFragment.chatList);

                // Measures at most the list's width and height, because a view made fresh by
                // getView has not been laid out yet.
                ViewUtils.getMeasurements(view,
                        chatFragment.chatList.getWidth(),
                        View.MeasureSpec.AT_MOST,
                        chatFragment.chatList.getHeight(),
                        0);
                // With a list height of 1200, a saved offset of −10 and a row 150 tall, the top is
                // 1200 − 10 − 150 = 1040.
                int bottom = chatFragment.chatList.getHeight() + lastVisibleItemBottom - view.getMeasuredHeight();

                chatFragment.chatList.setSelectionFromTop(lastVisibleItem + header, bottom);
            } else {
                scrollToEndOfList(true);
            }
        }

        @Override
        public void onSizeChanged() {
            scrollToEndOfList(false);
        }
    }
}
