/*
 * Lists a room's members in a ListView, split into a present section and an absent section, each
 * led by a header row, with presence icons filled in once they load. Members come from the saved
 * state, from a "members_filter" argument, or from the room, whether set through setRoom or loaded
 * from the model store. setData creates the adapter once with two row types, tells header rows
 * apart from members by identity against two sentinel Profile objects, and then requests presence
 * for the members. When the presence arrives the list is redrawn. Taps on member rows go to the
 * host activity as member-selected events.
 */
package com.rentera.client.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.chime.R;
import com.amazon.worktalk.messaging.models.RoomMember;
import com.rentera.client.XArrayAdapter;
import com.rentera.client.XLog;
import com.rentera.client.activity.WTRoomMessagesActivity;
import com.rentera.client.activity.XAsyncUICallback;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.activity.tab_controllers.WTRoomsTabController;
import com.rentera.client.models.Presence;
import com.rentera.client.models.Profile;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.models.RenteraModel;
import com.rentera.client.models.worktalkmessaging.WTRoom;
import com.rentera.client.models.worktalkmessaging.WTRoomMember;
import com.rentera.client.module.app.ContactsCache;
import com.rentera.client.module.app.ModelStore;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XEventListener;
import com.rentera.idiom.XList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This fragment is responsible for listing roster of room members
 */
public class WTRoomRoster<T extends Profile> extends RenteraFragment implements WTRoomMessagesActivity.IWTRoomFragment {

    /**
     * Log tag for presence load failures.
     */
    public static final String TAG = WTRoomRoster.class.getSimpleName();

    // Provided by our host activity
    protected XEventListener listener;

    /**
     * Found in onCreateView; setData calls setAdapter on it, so setData and setRoom rely on the
     * view already being created.
     */
    protected ListView participantList;

    /**
     * Element type passed to XList.unflatten when members are rebuilt from a saved string.
     */
    protected Class<T> profileClass;
    /**
     * Created on the first setData call and reused afterwards, with only its data replaced.
     */
    protected XArrayAdapter<T> adapter;
    private WTRoom room;
    /**
     * Null until the first presence load succeeds; member rows pass it to
     * Presence.Map.getPresenceImageResource when they are drawn.
     */
    private Presence.Map presenceData;

    private String roomRefId;

    /**
     * Two distinct placeholder objects that mark the section headers. They are always compared
     * with ==, so only these two instances count as headers, and they are removed before saving or
     * loading presence.
     */
    private final T SUBSCRIBERS_HEADER = (T) new Profile();
    private final T NON_SUBSCRIBERS_HEADER = (T) new Profile();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps room, adapter and presenceData across configuration
        // changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(R.layout.fragment_chat_room_roster, container, false);

        participantList = (ListView) view.findViewById(android.R.id.list);
        // Attaches the empty_room_roster view to the list.
        setEmptyParticipantListView(view);

        // If setRoom already supplied a room, it is kept. Otherwise the id is looked up only when
        // RenteraModel.isIdValid accepts it.
        if (room == null) {
            roomRefId = getStringArg("room_id", state);
            if (RenteraModel.isIdValid(roomRefId)) {
                room = ModelStore.getInstance(getActivity()).retrieve(WTRoom.class, roomRefId);
            }
        }

        // Order of sources: saved state first, then the argument, then the room. The first two
        // pass one flat list, so those rows get no section headers.
        String key = getArgKey("members_filter");
        if (state != null && state.containsKey(key)) {
            // Retrieve the last saved adapter if on screen rotate.
            setData(XList.unflatten(state.getString(key), profileClass));
        } else if (getArguments().containsKey("members_filter")) {
            // Use the members passed in the arguments, if any.
            setData(XList.unflatten(getArguments().getString("members_filter"), profileClass));
        } else if (room != null) {
            // Casting through a raw List lets the room's member lists be used as List<T>; the
            // elements themselves are not converted.
            setData((List<T>) (List) room.getPresentMembers(), (List<T>) (List) room.getAbsentMembers());
        }

        // The click listener is set after the data, and it reads the adapter tag of each row.
        initEventHandlers();
        // Member rows read this argument each time they are drawn, so setting it after setData
        // still turns the presence column on.
        getArguments().putSerializable("show_presence", Contacts.eArgValueShowPresence.VISIBLE);
        return view;
    }

    protected void setEmptyParticipantListView(View view) {
        // Overridable hook that attaches the empty-list view.
        helper().setEmptyListView(participantList, view, R.id.empty_room_roster);
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a RenteraFragmentActivity, or this cast throws; member-selected events
        // are sent to it.
        super.onAttach(activity);
        // The host must be a RenteraFragmentActivity, otherwise this cast throws. Click events go to
        // it.
        listener = (RenteraFragmentActivity) activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves nothing until an adapter exists. Only member items are flattened, without the
        // header sentinels, so a restored list comes back as one flat list with no sections.
        if (adapter != null) {
            List<T> members = new ArrayList<>();
            if (adapter.getData() != null) {
                for (T member : adapter.getData()) {
                    if (member != SUBSCRIBERS_HEADER && member != NON_SUBSCRIBERS_HEADER) {
                        members.add(member);
                    }
                }
            }
            String flatStr = XList.flatten(members);
            outState.putString(getArgKey("members_filter"), flatStr);
        }
    }

    @Override
    public void setRoom(WTRoom room) {
        // Rebuilds the list at once, so the view must already exist.
        this.room = room;
        setData((List<T>) (List) room.getPresentMembers(), (List<T>) (List) room.getAbsentMembers());
    }

    private void setData(List<T> presentMembers, List<T> absentMembers) {

        // Each group is sorted by name before the two groups are joined into one list.
        Collections.sort(presentMembers, ContactsCache.NAME_COMPARATOR);
        Collections.sort(absentMembers, ContactsCache.NAME_COMPARATOR);

        List<T> data = new ArrayList<>();

        // An empty group gets no header. For example, two present members and no absent ones give
        // [SUBSCRIBERS_HEADER, a, b].
        if (presentMembers != null && !presentMembers.isEmpty()) {
            data.add(SUBSCRIBERS_HEADER);
            data.addAll(presentMembers);
        }
        if (absentMembers != null && !absentMembers.isEmpty()) {
            data.add(NON_SUBSCRIBERS_HEADER);
            data.addAll(absentMembers);
        }
        setData(data);
    }

    /**
     * Requests presence only for member items, skipping the headers; nothing is requested when the
     * list is empty.
     */
    public void updatePresenceData() {
        if (adapter != null && adapter.getData() != null && !adapter.getData().isEmpty()) {
            List<Profile> nonHeadedData = new ArrayList<>();
            for (T member : adapter.getData()) {
                if (member != SUBSCRIBERS_HEADER && member != NON_SUBSCRIBERS_HEADER) {
                    nonHeadedData.add(member);
                }
            }
            RenteraDAO.getInstance().forClass(Presence.class).load(getActivity(), Presence.getQueryParams(nonHeadedData),
                    new XAsyncUICallback<List<Presence>>(getRenteraFragmentActivity()) {

                        @Override
                        protected void onOk(List<Presence> retrievedData) {
                            // Replaces the whole map, then redraws so that member rows pick up
                            // their new icons.
                            presenceData = Presence.mapFromPresenceList(retrievedData);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        protected void onError(int code, String desc) {
                            // On failure the previous map is kept and the rows keep whatever icons
                            // they had.
                            XLog.i(TAG, String.format("Failed to load presence data for room roster. %d:%s", code, desc));
                        }

                    });
        }
    }

    /**
     * Each call replaces the rows, sets the adapter on the list again and starts a new presence
     * request.
     */
    public void setData(List<T> data) {
        if (adapter == null) {
            adapter = new XArrayAdapter<T>(getActivity(), this) {
                // These constants match each config to its row type; getViewTypeForItem returns
                // one of them for each item.
                private static final int VIEW_TYPE_DIVIDER = 0;
                private static final int VIEW_TYPE_PROFILE = 1;

                @Override
                public XArrayAdapterViewConfig[] getViewConfigs() {
                    return new XArrayAdapterViewConfig[]{
                            new XArrayAdapterViewConfig(
                                    VIEW_TYPE_DIVIDER, R.layout.room_roster_header,
                                    new XArrayViewBinding[]{
                                            new StubViewBinding(R.id.header_text)
                                    }
                            ).clickEnabled(false)
                                    .preRender(new XArrayAdapterViewConfig.preRenderCallback<T>() {
                                        @Override
                                        public void exec(T dataItem, SparseArray<View> views) {
                                            // The subscribers sentinel gets the present header
                                            // text, and any other header row gets the not-present
                                            // text.
                                            int headerType = SUBSCRIBERS_HEADER == dataItem ?
                                                    R.string.room_present_header : R.string.room_not_present_header;
                                            ((TextView) views.get(R.id.header_text)).setText(headerType);
                                        }
                                    }),
                            new XArrayAdapterViewConfig(
                                    VIEW_TYPE_PROFILE, R.layout.chat_room_roster_item,
                                    new XArrayViewBinding[]{
                                            new MethodViewBinding(R.id.name, "getDisplayName"),
                                            new StubViewBinding(R.id.email),
                                            new StubViewBinding(R.id.presence_wrapper),
                                            new StubViewBinding(R.id.presence_overlay),
                                            new StubViewBinding(R.id.owner),
                                            new StubViewBinding(R.id.type_bot),
                                            new StubViewBinding(R.id.available)
                                    }
                            ).clickEnabled(true)
                                    .preRender(new XArrayAdapterViewConfig.preRenderCallback<T>() {
                                        @Override
                                        public void exec(T dataItem, SparseArray<View> itemView) {

                                            // An item counts as a user unless it is a WTRoomMember
                                            // whose member type isBot accepts.
                                            boolean isUser = !(dataItem instanceof WTRoomMember) ||
                                                    !WTRoomMember.isBot(((WTRoomMember) dataItem).getMemberType());

                                            // Non-user rows show the webhook label in place of an
                                            // email address.
                                            if (!isUser) {
                                                ((TextView) itemView.get(R.id.email)).setText(R.string.webhook);
                                                itemView.get(R.id.email).setVisibility(View.VISIBLE);
                                            } else {
                                                ((TextView) itemView.get(R.id.email)).setText(dataItem.getEmail());
                                                // A missing email makes the view INVISIBLE rather
                                                // than GONE, so the row keeps the same layout.
                                                itemView.get(R.id.email).setVisibility(dataItem.getEmail() == null ? View.INVISIBLE : View.VISIBLE);
                                            }

                                            // Presence is hidden for bots and for members whose
                                            // isPresent is false, which covers the absent section.
                                            final boolean hidePresence = !isUser || !dataItem.isPresent();
                                            if (hidePresence) {
                                                itemView.get(R.id.presence_wrapper).setVisibility(View.INVISIBLE);
                                                ((TextView) itemView.get(R.id.available)).setText(null);
                                            } else {
                                                itemView.get(R.id.available).setVisibility(View.VISIBLE);
                                                // The icon is looked up even while presenceData is
                                                // still null, before the first load finishes.
                                                int resId = Presence.Map.getPresenceImageResource(presenceData, dataItem);
                                                ((ImageView) itemView.get(R.id.presence_overlay)).setImageResource(resId);
                                                // The show_presence argument picks the wrapper's
                                                // visibility. onCreateView sets it to VISIBLE, and
                                                // any value other than VISIBLE or INVISIBLE gives
                                                // GONE.
                                                switch ((Contacts.eArgValueShowPresence) getArguments().getSerializable("show_presence")) {
                                                    case VISIBLE:
                                                        itemView.get(R.id.presence_wrapper).setVisibility(View.VISIBLE);
                                                        break;
                                                    case INVISIBLE:
                                                        itemView.get(R.id.presence_wrapper).setVisibility(View.INVISIBLE);
                                                        break;
                                                    default:
                                                        itemView.get(R.id.presence_wrapper).setVisibility(View.GONE);
                                                }
                                            }
                                            // The owner marker shows only for room members whose
                                            // role is ADMINISTRATOR.
                                            boolean isOwner = dataItem instanceof WTRoomMember
                                                    && RoomMember.Role.ADMINISTRATOR == ((WTRoomMember) dataItem).getRole();
                                            itemView.get(R.id.owner).setVisibility(isOwner ? View.VISIBLE : View.INVISIBLE);
                                            itemView.get(R.id.type_bot).setVisibility(isUser ? View.INVISIBLE : View.VISIBLE);
                                        }
                                    })
                    };
                }

                @Override
                public int getViewTypeForItem(T item) {
                    // Only the two sentinel instances become headers; every other item, including
                    // a member with empty fields, is drawn as a member row.
                    return item == SUBSCRIBERS_HEADER || item == NON_SUBSCRIBERS_HEADER ? VIEW_TYPE_DIVIDER : VIEW_TYPE_PROFILE;
                }
            };
        }

        adapter.setData(data);
        participantList.setAdapter(adapter);
        // Presence is refreshed every time the rows change, so setRoom and updateData also reload
        // it.
        updatePresenceData();
    }

    protected void initEventHandlers() {

        participantList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter stores its BindData in each row's tag. A row without a tag is
                // ignored.
                XArrayAdapter.BindData bindData = (XArrayAdapter.BindData) view.getTag();
                if (bindData == null) {
                    return;
                }
                Profile p = (Profile) bindData.item;
                // Header rows are also disabled for clicks in their config; this check ignores any
                // header tap that still gets through.
                if (p == SUBSCRIBERS_HEADER || p == NON_SUBSCRIBERS_HEADER) {
                    return;
                }
                // The host finds the tapped member under EVENT_DATA_SELECTED_MEMBER in the event
                // arguments.
                XDict args = new XDict(WTRoomsTabController.EVENT_DATA_SELECTED_MEMBER, p);
                listener.onEvent(WTRoomRoster.this, WTRoomsTabController.EVENT_MEMBER_SELECTED, args);
            }
        });
    }

    /**
     * Same as setRoom: it replaces the room and rebuilds both sections.
     */
    public void updateData(WTRoom room) {
        setRoom(room);
    }
}
