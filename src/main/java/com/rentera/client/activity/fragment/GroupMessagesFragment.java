/*
 * Extends the text chat so that one conversation can involve several profiles instead of one. When
 * the view is created with neither a conversation nor participants, a participant picker fragment
 * is added inside the list frame. On the first send, the picker's selection is turned into Contact
 * participants and the picker is removed. After each of these steps, a runnable posted to the
 * profile-list widget refreshes the send button and the title, and pushes the chat list down by
 * the widget's height. In the chat list, outgoing rows show read counts built from receipts,
 * incoming rows show the sender, and typing indicators get a row layout of their own.
 */
package com.rentera.client.activity.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.chime.R;
import com.rentera.client.XArrayAdapter;
import com.rentera.client.RenteraHelper;
import com.rentera.client.activity.XAsyncUIFragmentCallback;
import com.rentera.client.activity.XAsyncUIFragmentVoidCallback;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.models.Contact;
import com.rentera.client.models.Profile;
import com.rentera.client.models.TextConversation;
import com.rentera.client.models.TextMessage;
import com.rentera.client.models.TextMessageReceipt;
import com.rentera.client.models.XBaseModel;
import com.rentera.client.view.ExpandingProfileListWidget;
import com.rentera.client.xbridge.module.RestModule;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * GroupMessagesFragment
 * <p/>
 * Extends TextMessagesFragment to support messaging with a group of Profiles instead of
 * a single Profile.
 * <p/>
 * When neither a conversation nor participants are present, a GroupCreateFragment is added to list_content,
 * which is a FrameLayout. An ExpandingProfileListWidget sits above the chat list, and the chat list's top
 * margin follows the widget's height.
 */
public class GroupMessagesFragment extends TextMessagesFragment {
    /**
     * Widget above the chat list that shows the group's profiles; its return value picks the title
     * and its height sets the chat list's top margin.
     */
    private ExpandingProfileListWidget groupName;

    /**
     * Shared by every instance. The first Adapter built while it is empty fills it once, mapping
     * each TextMessage.State to a label from a string array.
     */
    private final static XDict STATUS_MAP = new XDict();

    public GroupMessagesFragment() {
        super();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The base layout must hold a FrameLayout with id list_content, since it is cast to one
        // here.
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        final FrameLayout frame = (FrameLayout) view.findViewById(R.id.list_content);
        // Created before either branch below, because both showCreateFragment and invalidateTitle
        // use groupName.
        groupName = new ExpandingProfileListWidget(getActivity(), inflater, frame);
        // Both null means a brand-new group, so the picker is shown; otherwise only the title and
        // margin are refreshed.
        if(conversation == null && participants == null) {
            showCreateFragment();
        } else {
            invalidateTitle();
        }
        return view;
    }

    /**
     * The work is posted to the widget's queue instead of run inline, so getHeight is read after
     * this call rather than during onCreateView, when the widget has not been laid out yet.
     */
    private void invalidateTitle() {
        groupName.post(new Runnable() {
            public void run() {
                // The fragment may be detached by the time the runnable runs; getString and the
                // listener need an activity.
                if(getRenteraFragmentActivity() != null) {
                    refreshSendButton();
                    // displayData returning true selects the group title, and false selects the
                    // new-message title.
                    final boolean hasName = groupName.displayData(conversation, participants);
                    final String title = getString(hasName ? R.string.group_messaging_title : R.string.new_message);
                    // Event -3 hands the chosen title to the host listener.
                    listener.onEvent(GroupMessagesFragment.this, -3, new XDict("title", title));
                    final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) chatListContainer.getLayoutParams();
                    // Only the top margin changes, so the chat list starts below the widget; for
                    // example, a widget 120 px tall gives a top margin of 120.
                    params.setMargins(params.leftMargin,
                                      groupName.getHeight(),
                                      params.rightMargin,
                                      params.bottomMargin);
                    chatListContainer.setLayoutParams(params);
                }
            }
        });
    }

    @Override
    protected void setAdapter() {
        // A built Adapter is kept and reused, and the base implementation is not called.
        if(adapter == null) {
            adapter = new Adapter(getActivity());
        }
    }

    private void showCreateFragment() {
        final FragmentManager fm = getActivity().getSupportFragmentManager();
        // Looked up by tag, so a picker that already exists, for example one restored by the
        // fragment manager, is not added a second time.
        GroupCreateFragment createFragment = (GroupCreateFragment) fm.findFragmentByTag(GroupCreateFragment.class.getSimpleName());
        // No transaction is made once state has been saved, because commit() then throws an
        // IllegalStateException; the title is still refreshed below.
        if(createFragment == null && !helper().isAfterSaveInstanceState()) {
            final FragmentTransaction ft = fm.beginTransaction();

            final Bundle args = new Bundle();
            // The current participants, which may be null, are passed to the picker as one
            // flattened string.
            args.putString("participants", XList.flatten(participants));
            createFragment = (GroupCreateFragment) Fragment.instantiate(getActivity(), GroupCreateFragment.class.getName(), args);
            // Added into the same frame that holds the widget, under the class's simple name; the
            // lookups elsewhere in this class depend on that exact tag.
            ft.add(R.id.list_content, createFragment, GroupCreateFragment.class.getSimpleName());
            ft.attach(createFragment);
            ft.commit();
        }
        invalidateTitle();
    }

    /**
     * Returns true only when a picker is present and either it returned at least one profile or
     * force is set. Its only caller passes false.
     */
    private boolean onFinishCreate(final boolean force) {
        boolean finished = false;
        final RenteraFragmentActivity activity = getRenteraFragmentActivity();
        if(activity != null) {
            final FragmentManager fm = activity.getSupportFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();
            final GroupCreateFragment createFragment = (GroupCreateFragment) fm.findFragmentByTag(GroupCreateFragment.class.getSimpleName());
            if(createFragment != null) {
                final List<Profile> profiles = createFragment.onFinish();
                final int listSize = profiles != null ? profiles.size() : 0;
                // With force set, an empty selection becomes an empty participant list rather than
                // null.
                if(listSize > 0 || force) {
                    final List<Contact> contacts = new ArrayList<Contact>(listSize);
                    for(int i = 0; i < listSize; ++i) {
                        // Each picked Profile is rebuilt as a Contact from its data map.
                        contacts.add(XBaseModel.initWithMap(profiles.get(i).getData(), Contact.class));
                    }
                    //
                    // set participants
                    //
                    participants = contacts;

                    // After state is saved, the picker is left in place, but participants are
                    // still set and true is still returned.
                    if(!helper().isAfterSaveInstanceState()) {
                        ft.remove(createFragment);
                        ft.commit();
                    }

                    invalidateTitle();
                    finished = true;
                } else {
                    // Nothing was picked and force is not set: an alert is shown and false is
                    // returned, so the caller falls back to its other checks.
                    alert(getString(R.string.group_messaging_no_participants_error));
                }
            }
        }
        return finished;
    }

    /**
     * Hands out the base class's messageWatcher, the watcher that drives the send button.
     */
    public TextWatcher getSendButtonWatcher() {
        return messageWatcher;
    }

    /**
     * onFinishCreate is evaluated first, so a pending picker is consumed before the other
     * conditions are checked. If all three conditions fail, nothing is sent and no event is
     * raised.
     */
    @Override
    protected void onSendMessageWithMissingConversation(final Editable content, final Uri attachmentUri, final boolean isComposing) {
        //
        // creation is successful if an on-finish is true, a conversation is ephemeral, or
        // participants exist
        //
        if(onFinishCreate(false) || (conversation != null && conversation.isEphemeral()) || participants != null) {
            // The attachment value is the base field targetAttachment, not the attachmentUri
            // parameter.
            final XDict data = new XDict("participants", XList.flatten(participants),
                                         "initial_message", content.toString(),
                                         "initial_attachment", targetAttachment);
            // More than one participant, or none yet, goes through the base class and then event
            // -2. A single participant raises only event -1 and skips the base class. Both events
            // carry the same data.
            if(participants == null || participants.size() > 1) {
                super.onSendMessageWithMissingConversation(content, attachmentUri, isComposing);
                listener.onEvent(this, -2, data);
            } else {
                listener.onEvent(this, -1, data);
            }
        }
    }

    @Override
    protected void updateAllReadStatuses() {
        // Captured here so that the notification reports the conversation that was marked, even if
        // the field changes before the callback runs; onUpdatePreview sets it to null.
        final TextConversation tc = conversation;
        // Both success and error lead to the same local update, so the list is refreshed even when
        // the server call fails.
        conversation.markRead(getActivity(), new XAsyncUIFragmentCallback<XDict>(this) {
            @Override
            protected void onOk(final XDict result) {
                finishUpdates();
            }

            @Override
            protected void onError(final int code, final String message) {
                finishUpdates();
            }

            private void finishUpdates() {
                final List<TextMessage> data = adapter.getData();
                // When the adapter has no data, neither the reload nor the notification happens.
                if(data != null) {
                    if(!data.isEmpty()) {
                        for(final TextMessage m : data) {
                            // Typing indicators are placeholder messages kept in the adapter data,
                            // and they are skipped.
                            if(typingIndicators != null && typingIndicators.contains(m)) continue;
                            // Only incoming messages that are not already read are changed; for
                            // example, of three incoming unread messages and one outgoing message,
                            // three are set to read.
                            if(m.getState() == TextMessage.State.read || m.isOutgoing(getActivity())) continue;
                            m.setGroupMessageState(getActivity(), TextMessage.State.read);
                        }
                    }
                    // Reloads without a handle and then notifies with false.
                    loadData(null);
                    notifyConversationUpdated(false, tc);
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        final FragmentManager fm = getActivity().getSupportFragmentManager();
        final GroupCreateFragment createFragment = (GroupCreateFragment) fm.findFragmentByTag(GroupCreateFragment.class.getSimpleName());
        // The back press is handled only by the picker when one is present; otherwise false is
        // returned.
        return createFragment != null ? createFragment.onBackPressed() : false;
    }

    /**
     * Each call cancels the previous pending load, so only the latest selection is loaded.
     */
    public void onUpdatePreview(final List<? extends Profile> profiles) {
        if(queryHandle != null) {
            queryHandle.cancel(getActivity());
        }

        // An empty selection is stored as null, matching the null checks on participants elsewhere
        // in this class.
        participants = profiles == null || profiles.isEmpty() ? null : profiles;
        stateController.resetState();
        queryHandle = new XAsyncUIFragmentVoidCallback(this) {
            @Override
            public void endOperation() {
                // When the load ends, the conversation and the handle are cleared, so the next
                // preview starts fresh and the guard at the top of this method skips the cancel.
                super.endOperation();
                conversation = null;
                queryHandle = null;
            }

            @Override
            protected void onOk() {
            }

            @Override
            protected void onCancelled() {
                // Cancels the underlying REST request if one was started.
                if(handle != null) {
                    RestModule.cancel(cbActivity, handle);
                }
            }

            @Override
            protected void onError(final int code, final String message) {
                super.onError(code, message, false);
            }
        };
        loadData(queryHandle);
    }

    private class Adapter extends ChatFragment<TextConversation, TextMessage>.ChatAdapter {
        private Adapter(final Context context) {
            super(context);
            // The string array needs at least as many entries as TextMessage.State has values, or
            // the indexing below throws.
            if(STATUS_MAP.isEmpty()) {
                final String[] statusLabels = context.getResources().getStringArray(R.array.message_status);
                for(final TextMessage.State s : TextMessage.State.values()) {
                    // Labels are matched by position; the state with ordinal 2 gets the array's
                    // third entry.
                    STATUS_MAP.put(s, statusLabels[s.ordinal()]);
                }
            }
        }

        /**
         * Three row layouts, one per AdapterViewType value: outgoing, incoming and typing
         * indicator.
         */
        @Override
        public XArrayAdapter.XArrayAdapterViewConfig[] getViewConfigs() {
            return new XArrayAdapter.XArrayAdapterViewConfig[] {
                new XArrayAdapter.XArrayAdapterViewConfig(AdapterViewType.CHAT_FROM_ME.ordinal(),
                                                          R.layout.group_msg_outgoing,
                                                          new XArrayAdapter.XArrayViewBinding[] {
                                                              new XArrayAdapter.MethodViewBinding(R.id.message, "getContent"),
                                                              new XArrayAdapter.StubViewBinding(R.id.time),
                                                              new XArrayAdapter.StubViewBinding(R.id.preview_frame),
                                                              new XArrayAdapter.StubViewBinding(R.id.status)
                                                          })
                    .preRender(new XArrayAdapter.XArrayAdapterViewConfig.preRenderCallback<TextMessage>() {
                        @Override
                        public void exec(final TextMessage m, final SparseArray<View> viewHolder) {
                            final Date created = m.getCreatedAt();
                            // A missing date clears the text, so a recycled row does not keep an
                            // older time.
                            if(created != null) {
                                ((TextView) viewHolder.get(R.id.time)).setText(RenteraHelper.renteraDateFormat(getActivity(), created));
                            } else {
                                ((TextView) viewHolder.get(R.id.time)).setText(null);
                            }

                            final TextView t = (TextView) viewHolder.get(R.id.status);
                            final List<TextMessageReceipt> receipts = m.getReceipts();
                            final String status;
                            // With no receipts, the status is the label mapped from the message's
                            // own state.
                            if(receipts == null || receipts.isEmpty()) {
                                status = STATUS_MAP.get(m.getState()).toString();
                            } else {
                                // Counts receipts in the read state. For example, 5 receipts with
                                // 0 read gives "sent", 5 read gives "all read", and 2 read gives
                                // the count string filled with 2 and 5.
                                int read = 0;
                                for(final TextMessageReceipt tmr : receipts) {
                                    if(tmr.getState() == TextMessage.State.read) {
                                        ++read;
                                    }
                                }
                                final int size = receipts.size();
                                if(read == 0) {
                                    status = getString(R.string.group_messaging_sent);
                                } else if(read == size) {
                                    status = getString(R.string.group_messaging_all_read);
                                } else {
                                    status = getString(R.string.group_messaging_read_count, read, size);
                                }
                            }

                            t.setText(status);

                            final TextView t1 = (TextView) viewHolder.get(R.id.message);
                            // The message text opens the context menu listener and is then passed
                            // to the base handleSendingMessageView.
                            t1.setOnClickListener(messageContextMenuListener);
                            handleSendingMessageView(m, t1);
                        }
                    }).clickEnabled(false),
                new XArrayAdapter.XArrayAdapterViewConfig(AdapterViewType.CHAT_TO_ME.ordinal(),
                                                          R.layout.group_msg_incoming,
                                                          new XArrayAdapter.XArrayViewBinding[] {
                                                              new XArrayAdapter.MethodViewBinding(R.id.message, "getContent"),
                                                              new XArrayAdapter.StubViewBinding(R.id.time),
                                                              new XArrayAdapter.StubViewBinding(R.id.preview_frame),
                                                              new XArrayAdapter.StubViewBinding(R.id.sender)
                                                          })
                    .preRender(new XArrayAdapter.XArrayAdapterViewConfig.preRenderCallback<TextMessage>() {
                        @Override
                        public void exec(final TextMessage m, final SparseArray<View> viewHolder) {
                            final Date created = m.getCreatedAt();
                            if(created != null) {
                                ((TextView) viewHolder.get(R.id.time)).setText(RenteraHelper.renteraDateFormat(getActivity(), created));
                            } else {
                                ((TextView) viewHolder.get(R.id.time)).setText(null);
                            }

                            // Message
                            final TextView t = (TextView) viewHolder.get(R.id.message);
                            t.setOnClickListener(messageContextMenuListener);

                            // Sender(Name)
                            final TextView sender = (TextView) viewHolder.get(R.id.sender);
                            // getSender must be non-null here. The profile is stored as the view's
                            // tag so that click handlers can recover it.
                            sender.setText(m.getSender().getFullName());
                            sender.setTag(m.getSender());
                        }
                    }).clickEnabled(false),
                new XArrayAdapter.XArrayAdapterViewConfig(AdapterViewType.TYPING_INDICATOR.ordinal(),
                                                                    R.layout.group_msg_typing_indicator,
                                                                    new XArrayAdapter.XArrayViewBinding[] {
                                                                        new XArrayAdapter.StubViewBinding(R.id.sender)
                                                                    })
                    .preRender(new XArrayAdapter.XArrayAdapterViewConfig.preRenderCallback<TextMessage>() {
                        @Override
                        public void exec(final TextMessage m,
                                         final SparseArray<View> viewHolder) {
                            //
                            // sender name
                            //
                            final TextView sender = (TextView) viewHolder.get(R.id.sender);
                            // The typing row shows only the name of the sender who is typing.
                            sender.setText(m.getSender().getFullName());
                        }
                    }).clickEnabled(false)
            };
        }

        @Override
        public int getViewTypeForItem(final TextMessage m) {
            // The typing-indicator check comes first because indicators are TextMessages too and
            // would otherwise be sorted by direction.
            return (typingIndicators != null && typingIndicators.contains(m)) ?
                AdapterViewType.TYPING_INDICATOR.ordinal() :
                (m.isOutgoing(getActivity())) ? AdapterViewType.CHAT_FROM_ME.ordinal() : AdapterViewType.CHAT_TO_ME.ordinal();
        }
    }
}
