/*
 * Shows a group chat and, until a conversation or participant list exists, overlays a participant
 * picker (WTGroupCreateFragment) on the list area. When the picker finishes, the chosen profiles
 * become the participants, the picker is removed and the title is redrawn. Outgoing, incoming and
 * typing-indicator rows each get their own layout, and outgoing rows show a read status built from
 * the message's read count and the participant count. Sending without a conversation raises
 * listener event -1 for a single recipient or -2 for a group, and title changes go out as event
 * -3. onUpdatePreview cancels any pending query and reloads for a new recipient list.
 */
package com.rentera.client.activity.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amazon.chime.R;
import com.rentera.client.XArrayAdapter;
import com.rentera.client.RenteraHelper;
import com.rentera.client.activity.XAsyncUIFragmentVoidCallback;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.models.Contact;
import com.rentera.client.models.Profile;
import com.rentera.client.models.XBaseModel;
import com.rentera.client.models.worktalkmessaging.WTConversation;
import com.rentera.client.models.worktalkmessaging.WTConversationMember;
import com.rentera.client.models.worktalkmessaging.WTConversationMessage;
import com.rentera.client.view.ExpandingProfileListWidget;
import com.rentera.client.xbridge.module.RestModule;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XList;

import java.util.ArrayList;
import java.util.List;

public class WTGroupMessagesFragment extends WTConversationMessagesFragment {
    /**
     * Static, so every instance shares it; it is filled once from the message_status string array,
     * indexed by each State's ordinal.
     */
    private static final XDict STATUS_MAP = new XDict();
    /**
     * Created in onCreateView; once it is laid out, its height becomes the chat list's top margin.
     */
    private ExpandingProfileListWidget groupName;

    /**
     * Chooses one of three row layouts per message and fills it in the preRender callbacks below.
     */
    private class Adapter extends ChatFragment<WTConversation, WTConversationMessage>.ChatAdapter {
        private Adapter(Context context) {
            super(context);

            // Fills the map only on first use; the string array needs at least as many entries as
            // there are State values, or the ordinal lookup goes out of bounds.
            if (STATUS_MAP.isEmpty()) {
                String[] messageStatus = context.getResources().getStringArray(R.array.message_status);
                for (WTConversationMessage.State state : WTConversationMessage.State.values()) {
                    STATUS_MAP.put(state, messageStatus[state.ordinal()]);
                }
            }
        }

        @Override
        public XArrayAdapter.XArrayAdapterViewConfig[] getViewConfigs() {
            // Each config is keyed by an AdapterViewType ordinal, which must match the value
            // getViewTypeForItem returns for the item.
            return new XArrayAdapter.XArrayAdapterViewConfig[] {
                    // CHAT_FROM_ME
                    new XArrayAdapter.XArrayAdapterViewConfig(AdapterViewType.CHAT_FROM_ME.ordinal(), R.layout.group_msg_outgoing,
                            new XArrayAdapter.XArrayViewBinding[] { new XArrayAdapter.MethodViewBinding(R.id.message, "getContent"), new XArrayAdapter.StubViewBinding(R.id.time),
                                    new XArrayAdapter.StubViewBinding(R.id.preview_frame), new XArrayAdapter.StubViewBinding(R.id.status) })
                            .preRender(new XArrayAdapter.XArrayAdapterViewConfig.preRenderCallback<WTConversationMessage>() {
                                @Override
                                public void exec(final WTConversationMessage item, final SparseArray<View> views) {
                                    // Rows are reused, so the time is cleared when there is no
                                    // creation date; otherwise an older row's text would stay.
                                    if (item.getCreatedAt() != null) {
                                        ((TextView) views.get(R.id.time)).setText(RenteraHelper.renteraDateFormat(
                                                getActivity(), item.getCreatedAt()));
                                    } else {
                                        ((TextView) views.get(R.id.time)).setText(null);
                                    }

                                    TextView status = (TextView) views.get(R.id.status);
                                    // The count stays 0 when neither source gives a list, which
                                    // falls through to the plain state text below.
                                    int participantCount = 0;
                                    if (conversation == null) {
                                        if (participants != null) {
                                            participantCount = participants.size();
                                        }
                                    } else {
                                        // With a conversation the count is one less than its
                                        // member list; for example, four members give 3. Picked
                                        // participants are counted as they are.
                                        List<WTConversationMember> conversationParticipants = conversation.getParticipants();
                                        if (conversationParticipants != null) {
                                            participantCount = conversationParticipants.size() - 1;
                                        }
                                    }

                                    // A conversation with only one member gives 0 here, and an
                                    // empty member list gives -1; both show the state text.
                                    if (participantCount <= 0) { // Participants not known
                                        status.setText(STATUS_MAP.get(item.getState()).toString());
                                    } else {
                                        int readCount = item.getReadCount();
                                        // With 3 participants, a read count of 3 shows the
                                        // all-read text and a read count of 2 fills the format
                                        // string with 2 and 3.
                                        if (readCount == participantCount) {
                                            String statusText;
                                            // A single other participant gets the one-to-one read
                                            // text instead of the group wording.
                                            if (participantCount == 1) {
                                                statusText = getString(R.string.chat_read);
                                            } else {
                                                statusText = getString(R.string.group_messaging_all_read);
                                            }
                                            status.setText(statusText);
                                        } else if (readCount > 0) {
                                            String statusText = getString(R.string.group_messaging_read_count, readCount,
                                                    participantCount);
                                            status.setText(statusText);
                                        } else {
                                            // Nobody has read it yet, so the message state text is
                                            // shown instead.
                                            status.setText(STATUS_MAP.get(item.getState()).toString());
                                        }
                                    }

                                    TextView message = (TextView) views.get(R.id.message);
                                    // Row clicks are disabled by clickEnabled(false), so the
                                    // message text carries the context-menu listener itself.
                                    message.setOnClickListener(messageContextMenuListener);

                                    // The else branch resets visibility explicitly because a
                                    // reused row may still show an earlier attachment preview.
                                    if (item.getAttachment() != null) {
                                        handleAttachmentsPreview(item, views);
                                    } else {
                                        message.setVisibility(View.VISIBLE);
                                        views.get(R.id.preview_frame).setVisibility(View.GONE);
                                    }

                                    // Only outgoing rows go through the sending-state handling;
                                    // incoming rows skip it.
                                    handleSendingMessageView(item, message);
                                }
                            }).clickEnabled(false),
                    // CHAT_TO_ME
                    new XArrayAdapter.XArrayAdapterViewConfig(AdapterViewType.CHAT_TO_ME.ordinal(), R.layout.group_msg_incoming,
                            new XArrayAdapter.XArrayViewBinding[] { new XArrayAdapter.MethodViewBinding(R.id.message, "getContent"), new XArrayAdapter.StubViewBinding(R.id.time),
                                    new XArrayAdapter.StubViewBinding(R.id.preview_frame), new XArrayAdapter.StubViewBinding(R.id.sender) })
                            .preRender(new XArrayAdapter.XArrayAdapterViewConfig.preRenderCallback<WTConversationMessage>() {
                                @Override
                                public void exec(final WTConversationMessage item, final SparseArray<View> views) {
                                    if (item.getCreatedAt() != null) {
                                        ((TextView) views.get(R.id.time)).setText(RenteraHelper.renteraDateFormat(
                                                getActivity(), item.getCreatedAt()));
                                    } else {
                                        ((TextView) views.get(R.id.time)).setText(null);
                                    }

                                    TextView message = (TextView) views.get(R.id.message);
                                    message.setOnClickListener(messageContextMenuListener);

                                    if (item.getAttachment() != null) {
                                        handleAttachmentsPreview(item, views);
                                    } else {
                                        message.setVisibility(View.VISIBLE);
                                        views.get(R.id.preview_frame).setVisibility(View.GONE);
                                    }

                                    TextView sender = (TextView) views.get(R.id.sender);
                                    sender.setText(item.getSender().getFullName());
                                    // The sender object is stored as the tag so code handling this
                                    // view can reach it without a lookup.
                                    sender.setTag(item.getSender());
                                }
                            }).clickEnabled(false),
                    // TYPING_INDICATOR
                    new XArrayAdapter.XArrayAdapterViewConfig(AdapterViewType.TYPING_INDICATOR.ordinal(), R.layout.group_msg_typing_indicator,
                            new XArrayAdapter.XArrayViewBinding[] { new XArrayAdapter.StubViewBinding(R.id.sender) })
                            .preRender(new XArrayAdapter.XArrayAdapterViewConfig.preRenderCallback<WTConversationMessage>() {
                                @Override
                                public void exec(WTConversationMessage item, final SparseArray<View> views) {
                                    ((TextView) views.get(R.id.sender)).setText(item.getSender().getFullName());
                                }
                            }).clickEnabled(false),
            };
        }

        @Override
        public int getViewTypeForItem(WTConversationMessage item) {
            // Typing indicators are checked first, so an indicator item never falls into the
            // outgoing or incoming layouts.
            if (typingIndicators != null && typingIndicators.contains(item)) {
                return AdapterViewType.TYPING_INDICATOR.ordinal();
            }

            if (item.isOutgoing(getActivity())) {
                return AdapterViewType.CHAT_FROM_ME.ordinal();
            }
            return AdapterViewType.CHAT_TO_ME.ordinal();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The header widget goes into list_content, the same container the picker fragment is
        // later added to.
        FrameLayout wrapper = (FrameLayout) view.findViewById(R.id.list_content);
        groupName = new ExpandingProfileListWidget(getActivity(), inflater, wrapper);

        // With neither a conversation nor participants, the user must pick recipients first.
        if (conversation == null && participants == null) {
            showCreateFragment();
        } else { // conversation or participants are already known
            invalidateTitle();
        }

        return view;
    }

    private void invalidateTitle() {
        // Runs after the next layout pass, so groupName.getHeight() below returns the rendered
        // height and not 0.
        groupName.post(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached before the posted task runs; in that case
                // nothing is touched.
                if (getRenteraFragmentActivity() == null) {
                    return;
                }

                refreshSendButton();

                // The widget's boolean result chooses between the group title and the new-message
                // title.
                boolean isGroupOrP2PChat = groupName.displayData(conversation, participants);
                final String title = getString(isGroupOrP2PChat ? R.string.group_messaging_title : R.string.new_message);
                listener.onEvent(WTGroupMessagesFragment.this, -3, new XDict("title", title));

                // We can only do the arithmetic after we know the view has been rendered
                FrameLayout.LayoutParams chatListParams = (FrameLayout.LayoutParams) chatListContainer.getLayoutParams();
                // Pushes the chat list down by the header's height so the header does not cover
                // the first messages.
                chatListParams.setMargins(chatListParams.leftMargin, groupName.getHeight(), chatListParams.rightMargin,
                        chatListParams.bottomMargin);
                chatListContainer.setLayoutParams(chatListParams);
            }
        });
    }

    @Override
    protected void setAdapter() {
        // The adapter is built once and kept when setAdapter is called again.
        if (adapter == null) {
            adapter = new Adapter(getActivity());
        }
    }

    private void showCreateFragment() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        // Looking up the existing picker by tag keeps a recreated fragment from adding a second
        // one.
        WTGroupCreateFragment create = (WTGroupCreateFragment) manager.findFragmentByTag("WTGroupCreateFragment");
        if (create == null) {
            // Committing after the state is saved throws IllegalStateException, so the picker is
            // then not added, but the title is still refreshed.
            if (!helper().isAfterSaveInstanceState()) {
                FragmentTransaction transaction = manager.beginTransaction();
                Bundle args = new Bundle();
                // participants may still be null here and is passed flattened as given.
                args.putString("participants", XList.flatten(participants));
                String name = WTGroupCreateFragment.class.getName();
                create = (WTGroupCreateFragment) Fragment.instantiate(getActivity(), name, args);
                transaction.add(R.id.list_content, create, "WTGroupCreateFragment");
                transaction.attach(create);
                transaction.commit();
            }
        }
        invalidateTitle();
    }

    /**
     * Returns true only when the picker is present and either returned profiles or ignoreEmpty is
     * set; it then converts the profiles to Contacts, removes the picker and redraws the title.
     */
    private boolean onFinishCreate(boolean ignoreEmpty) {
        RenteraFragmentActivity cbActivity = getRenteraFragmentActivity();
        if (cbActivity == null) {
            return false;
        }

        FragmentManager manager = cbActivity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        WTGroupCreateFragment create = (WTGroupCreateFragment) manager.findFragmentByTag("WTGroupCreateFragment");
        if (create != null) {
            List<Profile> selectedParticipants = create.onFinish();
            // A null selection counts as zero profiles.
            int participantCount = (selectedParticipants != null) ? selectedParticipants.size() : 0;
            if (participantCount > 0 || ignoreEmpty) {
                List<Contact> newParticipants = new ArrayList<Contact>(participantCount);
                for (int i = 0; i < participantCount; ++i) {
                    newParticipants.add((Contact) XBaseModel.initWithMap(selectedParticipants.get(i).getData(), Contact.class));
                }
                // With ignoreEmpty and nothing selected, participants becomes an empty list rather
                // than null.
                participants = newParticipants;
                // As in showCreateFragment, the removal is skipped once the state is saved, but
                // the new participants are kept.
                if (!helper().isAfterSaveInstanceState()) {
                    transaction.remove(create);
                    transaction.commit();
                }
                invalidateTitle();

                return true;
            } else {
                // An empty selection without ignoreEmpty shows an error and returns false, leaving
                // the picker open.
                alert(getString(R.string.group_messaging_no_participants_error));
            }
        }

        return false;
    }

    public TextWatcher getSendButtonWatcher() {
        return messageWatcher;
    }

    @Override
    protected void onSendMessageWithMissingConversation(Editable editable, Uri uri, boolean ignoreEmpty) {
        // onFinishCreate runs first and may close the picker and set participants; passing false
        // means an empty pick shows an alert instead of going on.
        if (onFinishCreate(false) || (conversation != null && conversation.isEphemeral()) || participants != null) {
            XDict extras = new XDict("participants", XList.flatten(participants), "initial_message",
                    editable.toString(), "initial_attachment", targetAttachment);

            // More than one participant makes a group chat
            if (participants == null || participants.size() > 1) {
                super.onSendMessageWithMissingConversation(editable, uri, ignoreEmpty);
                listener.onEvent(this, -2, extras);
            } else {
                listener.onEvent(this, -1, extras);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        WTGroupCreateFragment create = (WTGroupCreateFragment) manager.findFragmentByTag("WTGroupCreateFragment");
        // Back presses go to the picker while it is shown; without it, false is returned.
        return create != null ? create.onBackPressed() : false;
    }

    public void onUpdatePreview(List<? extends Profile> recipients) {
        // Only one query runs at a time; the previous one is cancelled before a new one starts.
        if (queryHandle != null) {
            queryHandle.cancel(getActivity());
        }

        // An empty recipient list is stored as null, the same as no list.
        participants = (recipients == null) ? null : (recipients.isEmpty() ? null : recipients);
        stateController.resetState();
        queryHandle = new XAsyncUIFragmentVoidCallback(WTGroupMessagesFragment.this) {
            @Override
            public void endOperation() {
                // When the operation ends, the conversation is cleared and the handle dropped, so
                // the next update starts fresh.
                super.endOperation();
                conversation = null;
                queryHandle = null;
            }

            @Override
            protected void onOk() {
                // Nothing to render here.
            }

            @Override
            protected void onCancelled() {
                if (handle != null) {
                    // Also cancels the REST request, if one was started.
                    RestModule.cancel(cbActivity, handle);
                }
            }

            @Override
            protected void onError(int code, String msg) {
                // Errors go to the base handler with false as its third argument.
                super.onError(code, msg, false);
            }
        };
        loadData(queryHandle);
    }
}
