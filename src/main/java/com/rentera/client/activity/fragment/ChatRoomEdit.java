/*
 * Shows an edit form for one chat room and tells the host activity, through its XEventListener,
 * whether a save should be enabled and when delete is clicked. onCreateView looks up the room in
 * ModelStore by the reference id stored under "encodedChatRoom" and fills the name field and the
 * open/closed radio group from it. The host reads the edited values with getUpdatedParams and
 * pushes fresh data back with setRoom. The name watcher is attached only between onResume and
 * onPause, and the isSettingRoom flag keeps programmatic radio changes from counting as user
 * edits.
 */
package com.rentera.client.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.amazon.chime.R;
import com.rentera.client.RenteraActivityHelper;
import com.rentera.client.RenteraHelper;
import com.rentera.client.activity.ChatRoomMessagesActivity;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.models.ChatRoom;
import com.rentera.client.module.app.ModelStore;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XEventListener;

/**
 * Fragment showing the room edit form
 */
public class ChatRoomEdit extends RenteraFragment implements ChatRoomMessagesActivity.IChatRoomFragment {

    /**
     * Current room model and the baseline that setSaveEnable compares the typed name against;
     * setRoom replaces it.
     */
    private ChatRoom room;
    /**
     * Reference id of the room, written back under the same argument key in onSaveInstanceState so
     * a recreated view can look the room up again.
     */
    private String roomRefId;
    private EditText roomName;
    private RadioGroup roomOpen;
    /**
     * Whether the radio selection differs from room.isOpen(); with two buttons, each user change
     * flips it, so switching away and back returns it to false.
     */
    private boolean isRoomOpenChanged = false;
    /**
     * True only while setRoom is checking a radio button, so the change listener can ignore that
     * call.
     */
    private boolean isSettingRoom = false;
    private LinearLayout deleteRoom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the fields above survive a
        // rotation.
        setRetainInstance(true);
    }

    private XEventListener listener;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must be a RenteraFragmentActivity, or this cast throws
        // ClassCastException.
        listener = (RenteraFragmentActivity)getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString(getArgKey("encodedChatRoom"), roomRefId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_room_edit, container, false);
        // Uses the same key that onSaveInstanceState writes.
        roomRefId = getStringArg("encodedChatRoom", savedInstanceState);
        this.room = ModelStore.getInstance(getActivity()).retrieve(ChatRoom.class, roomRefId);
        initEventHandlers(view);
        return view;
    }

    public static final String EVENT_DATA_SHOULD_SAVE = "should_save";
    public static final int EVENT_SHOULD_SAVE = 1;
    public static final int EVENT_DELETE_ROOM_CLICKED = 2;

    /**
     * On every name edit, sends EVENT_SHOULD_SAVE with the setSaveEnable result under
     * EVENT_DATA_SHOULD_SAVE.
     */
    private RenteraActivityHelper.InputWatcher<ChatRoomEdit> watcher = new RenteraActivityHelper.InputWatcher<>(this, new RenteraActivityHelper.TextWatcherOnChanged<ChatRoomEdit>(){
        @Override
        public void onTextChanged(ChatRoomEdit f, CharSequence s, int start, int before, int count) {
            f.listener.onEvent(f, EVENT_SHOULD_SAVE, new XDict(EVENT_DATA_SHOULD_SAVE, setSaveEnable(s.toString())));
        }
    }, true);

    /**
     * True only when the name is non-empty and either differs from the room's name or the open
     * state was changed; for a room named "Ops", typing "Ops" with no radio change gives false,
     * "Ops2" gives true, and "" gives false even after a radio change.
     */
    private boolean setSaveEnable(String roomName){
        return !RenteraHelper.isEmpty(roomName) && (!room.getName().equals(roomName) || isRoomOpenChanged);
    }

    private void initEventHandlers(View v){
        roomName = (EditText)v.findViewById(R.id.room_name);
        // The watcher is not attached until onResume, so filling in the initial name sends no
        // event.
        roomName.setText(room.getName());
        deleteRoom = (LinearLayout)v.findViewById(R.id.delete_room);
        deleteRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEvent(ChatRoomEdit.this, EVENT_DELETE_ROOM_CLICKED, null);
            }
        });

        roomOpen = (RadioGroup)v.findViewById(R.id.room_open);
        // The initial selection is checked before the listener is set, so it does not flip
        // isRoomOpenChanged.
        roomOpen.check(room.isOpen() ? R.id.room_open_yes : R.id.room_open_no);
        roomOpen.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (isSettingRoom) {
                    return;
                }
                isRoomOpenChanged = !isRoomOpenChanged;
                listener.onEvent(ChatRoomEdit.this, EVENT_SHOULD_SAVE,
                        new XDict(EVENT_DATA_SHOULD_SAVE, setSaveEnable(roomName.getText().toString())));
            }
        });
        helper().addUILockables(deleteRoom, roomOpen.findViewById(R.id.room_open_yes),
                roomOpen.findViewById(R.id.room_open_no), roomName);
    }

    @Override
    public void onResume() {
        super.onResume();
        roomName.addTextChangedListener(watcher);
    }

    @Override
    public void onPause() {
        roomName.removeTextChangedListener(watcher);
        super.onPause();
    }

    /**
     * Builds the update from the widgets as they are now, with open true only when the "yes"
     * button is checked.
     */
    public XDict getUpdatedParams(){
        return ChatRoom.getUpdateParams(roomName.getText().toString(),
                roomOpen.getCheckedRadioButtonId() == R.id.room_open_yes);
    }

    @Override
    public void setRoom(ChatRoom r) {
        this.room = r;
        // Detaching the watcher around setText stops the replacement name from sending an
        // EVENT_SHOULD_SAVE.
        roomName.removeTextChangedListener(watcher);
        roomName.setText(room.getName());
        roomName.addTextChangedListener(watcher);
        isSettingRoom = true;
        roomOpen.check(room.isOpen() ? R.id.room_open_yes : R.id.room_open_no);
        isSettingRoom = false;
        // The new room becomes the baseline, so no open-state change is pending.
        isRoomOpenChanged = false;

    }
}
