/*
 * Shows a chat room's members as a sectioned list: subscribers under one header and
 * non-subscribers under another, each sorted by name, with room admins marked. On view creation,
 * the list comes from saved state first, then from the members_filter argument, then from the room
 * loaded from ModelStore by its id; setRoom and updateData replace it later. The instance is
 * retained across recreation, while the adapter is dropped on detach and rebuilt on the next
 * setData. Tapping a member row, but not a header, sends event 15 with the profile to the hosting
 * activity.
 */
package com.rentera.client.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.chime.R;
import com.rentera.client.XArrayAdapter;
import com.rentera.client.activity.ChatRoomMessagesActivity;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.models.ChatRoom;
import com.rentera.client.models.Profile;
import com.rentera.client.models.RegisteredContactAutoComplete;
import com.rentera.client.models.RenteraModel;
import com.rentera.client.module.app.ContactsCache;
import com.rentera.client.module.app.ModelStore;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XEventListener;
import com.rentera.idiom.XList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoomRoster extends RenteraFragment implements ChatRoomMessagesActivity.IChatRoomFragment {
	public static final String TAG = "RoomRoster";
	
	protected ListView participantList;

    /**
     * The hosting activity, assigned in onAttach.
     */
    protected XEventListener listener;

	/**
	 * Built lazily in setData and set to null in onDetach.
	 */
	protected XArrayAdapter<Profile> adapter;
	
	private String roomRefId;
	private ChatRoom room;
    /**
     * Never null: it starts empty and is replaced by the room's admin list once a room is known.
     */
    private List<Profile> adminMembers = new ArrayList<Profile>();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the instance is retained, room survives recreation, and this is why onCreateView
        // loads it only when it is null.
        setRetainInstance(true);
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_chat_room_roster,container,false);

		participantList = (ListView) view.findViewById(android.R.id.list);
        setEmptyParticipantListView(view);

		// Loaded only on first creation; a retained room is kept as it is.
		if(room == null) {
			roomRefId = getStringArg("encodedChatRoom", savedInstanceState);
			// An invalid id leaves room null, so the list may then come only from saved state or
			// arguments.
			room = RenteraModel.isIdValid(roomRefId) ? ModelStore.getInstance(getActivity()).retrieve(ChatRoom.class, roomRefId) : null;
		}

        // Saved state uses the key from getArgKey, while the arguments are read with the plain
        // members_filter key.
        final String k = getArgKey("members_filter");
        if(savedInstanceState != null && savedInstanceState.containsKey(k)) {
            final String encList = savedInstanceState.getString(k);
            setData(XList.unflatten(encList, Profile.class));
        } else if(getArguments().containsKey("members_filter")) {
            final String encList = getArguments().getString("members_filter");
            setData(XList.unflatten(encList, Profile.class));
        } else if(room != null) {
            // Only reached when neither saved state nor the arguments carry a list.
            setData(room.getSubscribers(), room.getNonSubscribers());
        }

        if(room != null) {
            adminMembers = room.getRoomAdmins();
        }

		// Set on every view creation, because each new view has its own ListView.
		initEventHandlers();
		
		// show presence in the participant list
		getArguments().putSerializable("show_presence", Contacts.eArgValueShowPresence.VISIBLE);

		return view;
	}

    protected void setEmptyParticipantListView(final View view) {
        helper().setEmptyListView(participantList, view, R.id.empty_room_roster);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The hosting activity must be a RenteraFragmentActivity, or this cast throws.
        listener = (RenteraFragmentActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The adapter holds the activity as its context, so it is rebuilt for the next one.
        adapter = null;
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        if(adapter != null) {
            // Saves the adapter's current rows, header entries included, as one flattened string;
            // onCreateView unflattens it back into a Profile list.
            final String data = XList.flatten(adapter.getData());
            savedInstanceState.putString(getArgKey("members_filter"), data);
        }
    }

    @Override
	public void setRoom(final ChatRoom c) {
        room = c;
        setData(room.getSubscribers(), room.getNonSubscribers());
        adminMembers = room.getRoomAdmins();
	}

    private void setData(final List<Profile> subscribers, final List<Profile> nonSubscribers) {
        // Both lists must be non-null here, since they are sorted before the null checks below.
        Collections.sort(subscribers, ContactsCache.NAME_COMPARATOR);
        Collections.sort(nonSubscribers, ContactsCache.NAME_COMPARATOR);

        // For example, subscribers [A, B] with no non-subscribers give [subscribers header, A, B];
        // an empty section gets no header.
        final List<Profile> concattedData = new ArrayList<Profile>();

        if(subscribers != null && !subscribers.isEmpty()) {
            concattedData.add(new SUBSCRIBERS_HEADER());
            concattedData.addAll(subscribers);
        }

        if(nonSubscribers != null && !nonSubscribers.isEmpty()) {
            concattedData.add(new NON_SUBSCRIBERS_HEADER());
            concattedData.addAll(nonSubscribers);
        }

        setData(concattedData);
    }

    /**
     * Builds the adapter once, then replaces its rows and re-attaches it to the list on every
     * call.
     */
    public void setData(final List<Profile> concattedData) {
        if(adapter == null) {
            adapter = new XArrayAdapter<Profile>(getActivity(), this) {
                // These ids are also the positions of the two configs returned below.
                private static final int VIEW_TYPE_DIVIDER   = 0;
                private static final int VIEW_TYPE_PROFILE   = 1;

                @Override
                public XArrayAdapterViewConfig[] getViewConfigs(){
                    return new XArrayAdapterViewConfig[] {
                        new XArrayAdapterViewConfig(
                            VIEW_TYPE_DIVIDER,
                            R.layout.room_roster_header,
                            new XArrayViewBinding[]{
                                new StubViewBinding(R.id.header_text)})
                            .clickEnabled(false)
                            .preRender(new XArrayAdapterViewConfig.preRenderCallback<Profile>(){
                                @Override
                                public void exec(final Profile p, final SparseArray<View> viewHolder){
                                    // The header class decides the text: the subscribers header
                                    // gets the present label, and any other divider gets the
                                    // not-present label.
                                    final int headerText = (p instanceof SUBSCRIBERS_HEADER) ? R.string.room_present_header : R.string.room_not_present_header;
                                    ((TextView) viewHolder.get(R.id.header_text)).setText(headerText);        
                                }
                            }),
                        new XArrayAdapterViewConfig(
                            VIEW_TYPE_PROFILE,
                            R.layout.chat_room_roster_item,
                            new XArrayViewBinding[]{
                                new MethodViewBinding(R.id.name, "getFullName"),
                                new MethodViewBinding(R.id.email, "getEmail"),
                                new StubViewBinding(R.id.presence_wrapper),
                                new StubViewBinding(R.id.presence_overlay),
                                new StubViewBinding(R.id.owner),
                                new StubViewBinding(R.id.available)})
                            .clickEnabled(true)
                            .preRender(new XArrayAdapterViewConfig.preRenderCallback<Profile>(){
                                @Override
                                public void exec(final Profile p, final SparseArray<View> viewHolder){
                                    // Non-subscribers show their email and hide presence.
                                    // MOCK_DATA rows hide every field. Everyone else shows email,
                                    // availability and presence per the show_presence argument.
                                    if ( p.getLocalBooleanAttr("_non_subscriber_") ) {
                                        viewHolder.get(R.id.email).setVisibility(View.VISIBLE);
                                        viewHolder.get(R.id.presence_wrapper).setVisibility(View.INVISIBLE);
                                        ((TextView) viewHolder.get(R.id.available)).setText(null);
                                    } else if ( p.getLocalBooleanAttr("MOCK_DATA") ) {
                                        viewHolder.get(R.id.presence_wrapper).setVisibility(View.INVISIBLE);
                                        viewHolder.get(R.id.email).setVisibility(View.INVISIBLE);
                                        viewHolder.get(R.id.available).setVisibility(View.INVISIBLE);
                                        viewHolder.get(R.id.owner).setVisibility(View.INVISIBLE);
                                    } else {
                                        viewHolder.get(R.id.email).setVisibility(View.VISIBLE);
                                        viewHolder.get(R.id.available).setVisibility(View.VISIBLE);
                                        ((TextView) viewHolder.get(R.id.available)).setText(p.getFreeBusyEndMessage(getActivity()));
        
                                        // onCreateView sets this argument to VISIBLE, so this
                                        // branch is taken unless it is changed afterwards.
                                        switch((Contacts.eArgValueShowPresence) getArguments().getSerializable("show_presence")) {
                                            case VISIBLE:
                                                // Unregistered profiles and autocomplete entries get
                                                // no presence indicator.
                                                if ( !p.isRegistered() || p instanceof RegisteredContactAutoComplete )
                                                    viewHolder.get(R.id.presence_wrapper).setVisibility(View.INVISIBLE);
                                                else
                                                    viewHolder.get(R.id.presence_wrapper).setVisibility(View.VISIBLE);
                                                break;
                                            case INVISIBLE:
                                                viewHolder.get(R.id.presence_wrapper).setVisibility(View.INVISIBLE);
                                                break;
                                            default:
                                                viewHolder.get(R.id.presence_wrapper).setVisibility(View.GONE);
                                        }
                                        
                                        
                                    }
                                    
                                    // The owner mark is shown only when a room is set and the
                                    // profile is found in the admin list by equals.
                                    viewHolder.get(R.id.owner).setVisibility((room == null || !adminMembers.contains(p)) ? View.INVISIBLE : View.VISIBLE);
                                    
                                }
                            }),
                    };
                }
                
                @Override
                public int getViewTypeForItem(final Profile p) {
                    // Both header classes map to the divider layout, and every other profile maps
                    // to the member row.
                    return (!(p instanceof SUBSCRIBERS_HEADER) && !(p instanceof NON_SUBSCRIBERS_HEADER) ? VIEW_TYPE_PROFILE : VIEW_TYPE_DIVIDER);
                }
            };
        }

        adapter.setData(concattedData);
        participantList.setAdapter(adapter);
    }

	protected void initEventHandlers() {
		participantList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The row's tag holds the adapter's bind data; a row without it is ignored.
                final XArrayAdapter<Profile>.BindData bindData = (XArrayAdapter.BindData) view.getTag();
                if(bindData != null) {
                    final Profile p = bindData.item;
                    // Both header classes implement Divider, so this check filters out headers.
                    if(!(p instanceof XArrayAdapter.Divider)) { // don't handle item clicks on the section headers
                        final XDict selection = new XDict("selected_member", p);
                        // Event 15 hands the tapped profile to the hosting activity under
                        // selected_member.
                        listener.onEvent(RoomRoster.this, 15, selection);
                    }
                }
			}
		});
	}

	/**
	 * Same as setRoom: rebuilds the sections and the admin list from the given room.
	 */
	public void updateData(final ChatRoom room) {
		setRoom(room);
		
	}

	/**
	 * Empty Profile subclasses inserted as section markers; the view type and the header text are
	 * chosen with instanceof on them.
	 */
	public static class NON_SUBSCRIBERS_HEADER extends Profile implements XArrayAdapter.Divider { };
	public static class SUBSCRIBERS_HEADER extends Profile implements XArrayAdapter.Divider { };

}
