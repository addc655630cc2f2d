package com.rentera.client.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.chime.R;
import com.rentera.client.XArrayAdapter;
import com.rentera.client.activity.XAsyncUIFragmentCallback;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.models.Contact;
import com.rentera.client.models.Invite;
import com.rentera.client.models.RejectedContactSuggestion;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.view.AnimatedListView;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lists suggested contacts, each with invite and reject buttons; after a successful request the
 * row collapses and the contact is removed from listData.
 */
public class SuggestedInviteFragment extends RenteraFragment {

    private Adapter adapter;
    private AnimatedListView listView;
    private XEventListener listener;

    // List of contacts backing the list view
    private List<Contact> listData;
    private Set<Contact> selectedListData;

    // Contacts whose rows are collapsing, keyed by the index passed to startCollapse
    private final SparseArray<List<Contact>> collapsingContacts = new SparseArray<List<Contact>>();

    public static final String EVENT_DATA = "data";
    public static final int EVENT_SELECTION_CHANGED = 1;
    public static final String ARG_HIDE_BANNER = "hide_banner";

    /**
     * Delay before startCollapse, so the "invited" or "removed" status text stays visible for 2
     * seconds.
     */
    public static final int ROW_COLLAPSE_DELAY_MS = 2000;

    public SuggestedInviteFragment() {
    }

    public class Adapter extends XArrayAdapter<Contact> {

        static public final String ATTR_VIEW_TYPE = "view_type";
        static public final String ATTR_DIVIDER_NAME = "divider_name";

        public Adapter(Context context) {
            super(context, SuggestedInviteFragment.this);
        }

        @Override
        public int getViewTypeForItem(Contact item) {
            // A contact with no view_type attribute, or any value other than DIVIDER's ordinal, is
            // drawn as an invitee row.
            Integer type = item.getLocalIntAttr(ATTR_VIEW_TYPE);
            return ((type != null && AdapterViewType.DIVIDER.ordinal() == type.intValue()) ? AdapterViewType.DIVIDER : AdapterViewType.INVITEE).ordinal();
        }

        @Override
        public XArrayAdapterViewConfig[] getViewConfigs() {
            // Each config's type must match an ordinal returned by getViewTypeForItem.
            return new XArrayAdapterViewConfig[] {
                    new XArrayAdapterViewConfig(AdapterViewType.DIVIDER.ordinal(), R.layout.suggested_invites_row_divider, new XArrayViewBinding[] {
                            new LocalAttributeViewBinding(R.id.divider_name, ATTR_DIVIDER_NAME),
                    }).clickEnabled(false),
                    new XArrayAdapterViewConfig(AdapterViewType.INVITEE.ordinal(), R.layout.suggested_invites_row, new XArrayViewBinding[] {
                            new MethodViewBinding(R.id.display_name, "getFullName"),
                            new MethodViewBinding(R.id.email, "getEmail"),
                            new StubViewBinding(R.id.invite),
                            new StubViewBinding(R.id.reject),
                         })
                            .preRender(new XArrayAdapterViewConfig.preRenderCallback<Contact>() {
                                @Override
                                public void exec(Contact contact, SparseArray<View> viewHolder) {
                                    // Listeners are replaced on every preRender call, so each
                                    // click acts on the contact bound to the row in that call.
                                    final Contact c = contact;
                                    final ViewGroup row = (ViewGroup) viewHolder.get(XArrayAdapter.VIEW_HOLDER_ROW_ID);
                                    row.findViewById(R.id.invite).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Adapter.this.inviteSuggestedContact(row, c);
                                        }
                                    });
                                    row.findViewById(R.id.reject).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Adapter.this.rejectSuggestedContact(row, c);
                                        }
                                    });
                                }
                            }),
            };
        }

        /**
         * Hide UI and trigger an API call to invite a new user with the suggested contact's email
         * address, then collapse the row after a period of time.
         *
         * @param row The view for the suggested contact list row
         * @param c The suggested contact
         */
        private void inviteSuggestedContact(final ViewGroup row, final Contact c) {

            // hide the invite/reject buttons, contact name/email and show the status
            hideSuggestedPeer(row);
            ((TextView) row.findViewById(R.id.status)).setText(R.string.invite_suggestion);

            // The row stays hidden while the request is in flight; the callback either collapses
            // it or restores it.
            RenteraDAO.getInstance().forClass(Invite.class)
                    .create(SuggestedInviteFragment.this.getActivity(), Invite.getCreateParams(c.getEmail()),
                       new XAsyncUIFragmentCallback<Invite>(SuggestedInviteFragment.this) {

                @Override
                protected void onOk(Invite response) {

                    // update status to "invited" and collapse row after delay
                    ((TextView) row.findViewById(R.id.status)).setText(R.string.invited_suggestion);
                    // The index is looked up when the response arrives, since earlier collapses
                    // may already have shifted listData; a contact no longer present gives -1,
                    // which the collapse listener ignores.
                    startRowCollapse(row, c);
                }

                @Override
                protected void onError(int errorCode, String message) {
                    // Keep the suggested contact row displayed if request fails.
                    showSuggestedPeer(row);
                    // Restores the row before super handles the error, so the user can try again.
                    super.onError(errorCode, message);
                }
            });
        }

        /**
         * Hide UI and record the rejected suggestion on the server, then collapse the row after
         * a period of time.
         *
         * @param row The view for the suggested contact list row
         * @param c The suggested contact
         */
        private void rejectSuggestedContact(final ViewGroup row, final Contact c) {

            // hide the invite/reject buttons, contact name/email and show the status
            hideSuggestedPeer(row);
            ((TextView) row.findViewById(R.id.status)).setText(R.string.remove_suggestion);

            RenteraDAO.getInstance().forClass(RejectedContactSuggestion.class)
                    .create(SuggestedInviteFragment.this.getActivity(), RejectedContactSuggestion.getCreateParams(c),
                       new XAsyncUIFragmentCallback<RejectedContactSuggestion>(SuggestedInviteFragment.this) {

                @Override
                protected void onOk(RejectedContactSuggestion response) {

                    // update status to "removed" and collapse row after delay
                    ((TextView) row.findViewById(R.id.status)).setText(R.string.removed_suggestion);
                    startRowCollapse(row, c);
                }

                @Override
                protected void onError(int errorCode, String message) {
                    // Keep the suggested contact row displayed if request fails.
                    showSuggestedPeer(row);
                    super.onError(errorCode, message);
                }
            });
        }

        /**
         * Hide the invite/reject buttons, contact name/email and show the status in the given row.
         *
         * @param row The view for the suggested contact list row
         */
        private void hideSuggestedPeer(ViewGroup row) {
            // Buttons are disabled as well as hidden so a second tap cannot send a duplicate
            // request; INVISIBLE keeps the row's layout, so the status shows in the same space.
            View invite = row.findViewById(R.id.invite);
            invite.setVisibility(View.INVISIBLE);
            invite.setEnabled(false);
            View reject = row.findViewById(R.id.reject);
            reject.setVisibility(View.INVISIBLE);
            reject.setEnabled(false);
            row.findViewById(R.id.email).setVisibility(View.INVISIBLE);
            row.findViewById(R.id.display_name).setVisibility(View.INVISIBLE);
            row.findViewById(R.id.status).setVisibility(View.VISIBLE);
        }

        /**
         * Show the invite/reject buttons, contact name/email and hide the status in the given row.
         *
         * @param row The view for the suggested contact list row
         */
        private void showSuggestedPeer(ViewGroup row) {
            View invite = row.findViewById(R.id.invite);
            invite.setVisibility(View.VISIBLE);
            invite.setEnabled(true);
            View reject = row.findViewById(R.id.reject);
            reject.setVisibility(View.VISIBLE);
            reject.setEnabled(true);
            row.findViewById(R.id.email).setVisibility(View.VISIBLE);
            row.findViewById(R.id.display_name).setVisibility(View.VISIBLE);
            // Status uses GONE, not INVISIBLE, so its space is removed while the contact details
            // are shown.
            row.findViewById(R.id.status).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so adapter and listData survive recreation and can be rebound to the new list
        // view in onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_suggested_invites, container, false);
        listView = (AnimatedListView) v.findViewById(android.R.id.list);

        // After a suggested contact is collapsed, remove it from the list.
        listView.setOnCollapseCompleteListener(new AnimatedListView.onCollapseCompleteListener() {
            @Override
            public void onCollapseComplete(int index) {
                // -1 means no matching contact; it is skipped.
                if (listData != null && index != -1) {
                    List<Contact> pending = collapsingContacts.get(index);
                    if (pending != null && !pending.isEmpty()) {
                        listData.remove(pending.remove(0));
                    }
                }
            }
        });

        // The hint banner is hidden only when the argument is present and true.
        if (getArguments() != null && getArguments().getBoolean(ARG_HIDE_BANNER, false)) {
            v.findViewById(R.id.suggested_invites_hint).setVisibility(View.GONE);
        }

        // The adapter is made only once; a retained instance reuses it and rebinds listData to the
        // newly inflated list view.
        setAdapter();
        if (listData != null) {
            setupList(listData);
        }

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a RenteraFragmentActivity, or this cast throws
        // ClassCastException.
        listener = (RenteraFragmentActivity) activity;
    }

    private void startRowCollapse(ViewGroup row, Contact c) {
        int index = listData.indexOf(c);
        if (index != -1) {
            List<Contact> pending = collapsingContacts.get(index);
            if (pending == null) {
                pending = new ArrayList<Contact>();
                collapsingContacts.put(index, pending);
            }
            pending.add(c);
        }
        listView.startCollapse(row, index, ROW_COLLAPSE_DELAY_MS);
    }

    private void setAdapter() {
        if (adapter == null) {
            adapter = new Adapter(getActivity());
        }
    }

    private void setupList(List<Contact> inviteeList) {
        // Later removals act on the list returned by setData, not on inviteeList.
        listData = adapter.setData(inviteeList);
        listView.setAdapter(adapter);
    }

    public static enum AdapterViewType {
        DIVIDER, INVITEE
    }

    /**
     * Update the list of Suggested Contacts that backs the list view.
     * @param suggestedInviteList - the list of Suggested Contacts to show
     */
    public void setSuggestedInvites(final List<Contact> suggestedInviteList) {

        // The selection event is sent before the new list is set, carrying selectedListData as it
        // is then, possibly null.
        if (listener != null) {
            listener.onEvent(this, EVENT_SELECTION_CHANGED,new XDict(EVENT_DATA, selectedListData));
        }

        // Before onCreateView there is no adapter, so setup is posted to this thread's looper to
        // run later.
        if (adapter == null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    setupList(suggestedInviteList);       // Defer until after adapter is created.
                }
            });
        } else {
            setupList(suggestedInviteList);
        }
    }

    public void setEnabled(boolean enabled) {
        // Requires onCreateView to have run, since listView is set there.
        listView.setEnabled(enabled);
    }
}
