/*
 * Hosts a single RoomsNew fragment for creating a chat room and adds a Done action bar item whose
 * enabled state follows a flag. Events 258 and 259 set and clear that flag, and each then rebuilds
 * the menu. Pressing Done calls the fragment's done(). Event 257 carries a room name: a non-empty
 * name creates a ChatRoom through the DAO, and on success the activity returns to BibaActivity on
 * the rooms tab with the new room's id.
 */
package com.rentera.client.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.amazon.chime.R;
import com.rentera.client.RenteraHelper;
import com.rentera.client.activity.fragment.RoomsNew;
import com.rentera.client.models.ChatRoom;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.xbridge.module.RestModule;
import com.rentera.idiom.XDict;

//------------------------------------------------------------------------------
public class RoomsNewActivity extends RenteraFragmentActivity {
    //--------------------------------------------------------------------------
    public static final String TAG = RoomsNewActivity.class.getSimpleName();

    //--------------------------------------------------------------------------
    public static final int MENU_ITEM_DONE = 12;

//******************************************************************************
//******************************************************************************
//******************************************************************************
    private RoomsNew roomsNewFragment;
    /**
     * Starts false, so Done shows disabled until event 258 arrives; onPrepareOptionsMenu reads
     * this flag each time the menu is rebuilt.
     */
    private boolean  doneButtonEnabled = false;



//******************************************************************************
//******************************************************************************
//******************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // initialize the activity's action bar.
        getSupportActionBar().setTitle(R.string.create_room);
        setupActionBar(true, true);


        setContentView(R.layout.fragment_activity);


        // reuse an existing fragment, if any
        final FragmentManager fragmentManager =
                                   getSupportFragmentManager();

        // After a configuration change the fragment manager restores its fragments itself, so an
        // existing one is reused here instead of stacking a second RoomsNew in R.id.content.
        roomsNewFragment = (RoomsNew)
                                fragmentManager.findFragmentByTag(RoomsNew.class.getName());


        if (roomsNewFragment == null) {
            final Bundle       fragmentArgs = new Bundle();
            roomsNewFragment = new RoomsNew();
            roomsNewFragment.setArguments(fragmentArgs);


            final FragmentTransaction transaction =
                                           fragmentManager.beginTransaction();

            // This tag must match the one used in findFragmentByTag above, or the lookup after
            // recreation would miss and a duplicate fragment would be added.
            transaction.add(R.id.content, roomsNewFragment, RoomsNew.class.getName());
            transaction.commit();
        }

    }


//******************************************************************************
//******************************************************************************
//******************************************************************************
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem m;


        // Done button
        m = menu.add(0, MENU_ITEM_DONE, MENU_ITEM_DONE, R.string.done);
        MenuItemCompat.setShowAsAction(m, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final MenuItem doneItem =
                            menu.findItem(MENU_ITEM_DONE);

        doneItem.setVisible(true);
        // Done is always visible and only its enabled state changes; supportInvalidateOptionsMenu
        // calls elsewhere make this method run again so the item tracks doneButtonEnabled.
        doneItem.setEnabled(doneButtonEnabled);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;


        switch (item.getItemId()) {

        //Done button selected
        case MENU_ITEM_DONE:
            // onCreate either finds the fragment or creates one, so the field is set by the time
            // the menu can be used.
            roomsNewFragment.done();
            break;


        //action bar "home" button clicked (returns us to the rooms tab)
        case android.R.id.home:
            Intent intent = new Intent(this, BibaActivity.class);
            intent.putExtra("selected_tab_name", R.string.rooms_title);
            // CLEAR_TOP brings an existing BibaActivity forward and drops activities above it; the
            // extra is the string resource id of the tab, not its text.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

            break;

        default:
            // Unknown items fall to the superclass, and its answer becomes the return value; the
            // two cases above always report the item as handled.
            handled = super.onOptionsItemSelected(item);
        }


        return handled;
    }


//******************************************************************************
//******************************************************************************
//******************************************************************************
    @Override
    public void onEvent(Object src, int event_id, XDict data) {
        switch (event_id) {

            //Create a new room
            case 257: {
                final String name = data.getString("name");

                // A null or empty name is ignored: no request is sent and nothing is shown.
                if (!RenteraHelper.isEmpty(name)) {

                    XDict roomParams = new ChatRoom(name).getCreateParams();
                    // The create call runs asynchronously; one of the callbacks below receives the
                    // result later, after this event handler has returned.
                    RenteraDAO.getInstance().forClass(ChatRoom.class).create(RoomsNewActivity.this, roomParams, new XAsyncUICallback<ChatRoom>(RoomsNewActivity.this) {

                        @Override
                        public void onOk(ChatRoom new_room) {
                            // The title is set back to create_room in every outcome, the success
                            // path included.
                            getSupportActionBar().setTitle(R.string.create_room);

                            Intent intent = new Intent(RoomsNewActivity.this, BibaActivity.class);
                            intent.putExtra("selected_tab_name", R.string.rooms_title);
                            // The new room's id goes with the intent so BibaActivity can act on
                            // the room just created.
                            intent.putExtra("newly_created_room", new_room.getId());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onError(int eid, String msg) {
                            getSupportActionBar().setTitle(R.string.create_room);
                            super.onError(eid, msg);
                        }

                        @Override
                        public void onError(int eid, String msg, XDict extra) {
                            // A non-null result takes the restricted branch, which resets the
                            // title and shows the rooms permission alert in place of the
                            // superclass handling; a null result falls through to the superclass
                            // handler.
                            Integer errCode = RestModule.permissionRestricted(eid, msg, extra);
                            if (errCode != null) {
                                getSupportActionBar().setTitle(R.string.create_room);

                                RoomsNewActivity.this.helper().alert(RoomsNewActivity.this.getString(R.string.chat_rooms_send_p_err));
                            } else {
                                super.onError(eid, msg, extra);
                            }
                        }
                    });

                }

                break;
            }

            //Room input became valid
            case 258:
                doneButtonEnabled = true;
                // Rebuilding the menu makes onPrepareOptionsMenu apply the new flag to the Done
                // item.
                supportInvalidateOptionsMenu();
                break;

            //Room input became invalid
            case 259:
                // Event 259 mirrors 258: the flag is cleared and the Done item is disabled when
                // the menu is rebuilt.
                doneButtonEnabled = false;
                supportInvalidateOptionsMenu();
                break;


            default:
                break;
        }
    }
}
