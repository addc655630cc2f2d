/*
 * Edits a room's name and whether all members may invite, for a room loaded from ModelStore by its
 * id. Each name edit or radio change recomputes whether saving is allowed and sends it to the host
 * activity as EVENT_SHOULD_SAVE, and the delete button sends EVENT_DELETE_ROOM_CLICKED. The host
 * reads the new values through getUpdatedParams and can push a refreshed room back through
 * setRoom. The text watcher is attached only while the fragment is resumed.
 */
package com.rentera.client.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.amazon.chime.R;
import com.amazon.worktalk.messaging.models.Room;
import com.rentera.client.RenteraActivityHelper;
import com.rentera.client.RenteraHelper;
import com.rentera.client.activity.WTRoomMessagesActivity;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.models.worktalkmessaging.WTRoom;
import com.rentera.client.module.app.ModelStore;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XEventListener;

public class WTRoomEdit extends RenteraFragment implements WTRoomMessagesActivity.IWTRoomFragment {
    /**
     * Set in onAttach to the host activity; every event in this class goes to it.
     */
    private XEventListener listener;

    /**
     * Saved in onSaveInstanceState so the room can be looked up again when the view is recreated.
     */
    private String roomRefId;
    private WTRoom room;
    private EditText roomName;
    private RadioGroup roomOpen;
    private boolean isRoomOpenChanged = false;
    private Button deleteRoom;

    public static final String EVENT_DATA_SHOULD_SAVE = "should_save";
    /**
     * Fires on every name change and sends the host a should_save flag computed by setSaveEnable.
     */
    private RenteraActivityHelper.InputWatcher<WTRoomEdit> watcher = new RenteraActivityHelper.InputWatcher<WTRoomEdit>(this, new RenteraActivityHelper.TextWatcherOnChanged<WTRoomEdit>() {
        @Override
        public void onTextChanged(WTRoomEdit activity, CharSequence text, int start, int before, int count) {
            String currentName = text.toString();
            boolean shouldSave = setSaveEnable(currentName);

            listener.onEvent(WTRoomEdit.this, EVENT_SHOULD_SAVE, new XDict(EVENT_DATA_SHOULD_SAVE, shouldSave));

        }
    }, true);
    public static final int EVENT_SHOULD_SAVE = 1;
    public static final int EVENT_DELETE_ROOM_CLICKED = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retains the instance, so fields such as roomRefId survive configuration changes.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a RenteraFragmentActivity, or this cast throws
        // ClassCastException.
        listener = (RenteraFragmentActivity) getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString(getArgKey("room_id"), roomRefId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_room_edit, container, false);
        // Reads the room id, with the saved state passed in so the id stored in
        // onSaveInstanceState can be used.
        roomRefId = getStringArg("room_id", savedInstanceState);
        room = ModelStore.getInstance(getActivity()).retrieve(WTRoom.class, roomRefId);
        initEventHandlers(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The name is set in initEventHandlers before this runs, so filling in the initial text
        // raises no event.
        roomName.addTextChangedListener(watcher);
    }

    @Override
    public void onPause() {
        roomName.removeTextChangedListener(watcher);
        super.onPause();
    }

    /**
     * Saving is allowed only for a non-empty name that either differs from the room's name or
     * comes with a changed open setting; for example, with the room named "Team", typing "Team"
     * again gives false unless the radio choice changed.
     */
    private boolean setSaveEnable(String currentName) {
        boolean isEmpty = RenteraHelper.isEmpty(currentName);
        if (isEmpty) {
            return false;
        } else {
            return !room.getName().equals(currentName) || isRoomOpenChanged;
        }
    }

    private void initEventHandlers(View view) {
        roomName = (EditText) view.findViewById(R.id.room_name);
        roomName.setText(room.getName());

        deleteRoom = (Button) view.findViewById(R.id.delete_room);
        deleteRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEvent(WTRoomEdit.this, EVENT_DELETE_ROOM_CLICKED, null);
            }
        });
        roomOpen = (RadioGroup) view.findViewById(R.id.room_open);
        // The initial choice is checked before the listener is attached below, so it raises no
        // event.
        roomOpen.check(room.getInvitePreference() == Room.InvitePreference.ALL_MEMBERS ? R.id.room_open_yes : R.id.room_open_no);
        roomOpen.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Set when the checked option differs from the room's, so the check in setRoom,
                // which may report here more than once, clears it.
                isRoomOpenChanged = (checkedId == R.id.room_open_yes) != (room.getInvitePreference() == Room.InvitePreference.ALL_MEMBERS);
                listener.onEvent(WTRoomEdit.this, EVENT_SHOULD_SAVE,
                        new XDict(EVENT_DATA_SHOULD_SAVE, setSaveEnable(roomName.getText().toString())));
            }
        });

        // Puts these inputs under the helper's UI locking.
        helper().addUILockables(deleteRoom, roomOpen.findViewById(R.id.room_open_yes), roomOpen.findViewById(R.id.room_open_no), roomName);
    }

    public XDict getUpdatedParams() {
        // Builds the update from the current text and from whether the open option is checked, not
        // from the room.
        return WTRoom.getUpdateParams(roomName.getText().toString(), roomOpen.getCheckedRadioButtonId() == R.id.room_open_yes);
    }

    @Override
    public void setRoom(WTRoom room) {
        this.room = room;
        // The watcher is detached while the text is replaced, so loading the new name raises no
        // should-save event.
        roomName.removeTextChangedListener(watcher);
        roomName.setText(this.room.getName());
        roomName.addTextChangedListener(watcher);
        roomOpen.check(this.room.getInvitePreference() == Room.InvitePreference.ALL_MEMBERS ? R.id.room_open_yes : R.id.room_open_no);
    }
}
