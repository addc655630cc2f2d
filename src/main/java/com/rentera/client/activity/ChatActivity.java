package com.rentera.client.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.amazon.chime.R;
import com.rentera.client.activity.fragment.GroupMessagesFragment;
import com.rentera.client.activity.fragment.TextMessagesFragment;
import com.rentera.client.models.Contact;
import com.rentera.client.models.Profile;
import com.rentera.client.models.TextConversation;
import com.rentera.client.models.RenteraModel;
import com.rentera.client.module.app.AttachmentsModule;
import com.rentera.client.module.app.Messaging;
import com.rentera.client.module.app.ModelStore;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XList;

import java.util.List;

//------------------------------------------------------------------------------
public class ChatActivity extends RenteraFragmentActivity {
    //--------------------------------------------------------------------------
    public static final String TAG = ChatActivity.class.getSimpleName();

    //--------------------------------------------------------------------------
    //Events handled by this activity
    public static final int EVENT_SWITCH_TO_SINGLE_PARTICIPANT = -1;
    public static final int EVENT_UPDATE_PARTICIPANTS          = -2;
    public static final int EVENT_UPDATE_TITLE                 = -3;

    //--------------------------------------------------------------------------
    //Event data
    public static final String EVENT_DATA_TITLE = "title";

    //--------------------------------------------------------------------------
    //MenuItem ids
    public static final int MENU_ITEM_CALL = 11;


//******************************************************************************
//******************************************************************************
//******************************************************************************
    private TextConversation              conversation;
    private List<? extends Profile>       participants;
    private TextMessagesFragment          textMessagesFragment;


//******************************************************************************
//******************************************************************************
//******************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // initialize the activity's action bar.
        // first set it to empty string, the title may be set later by the fragment.
        getSupportActionBar().setTitle("");
        setupActionBar(true, true);


        setContentView(R.layout.fragment_activity);


        // first check for any saved state
        if (!updateStateFromBundle(savedInstanceState)) {
            // normal app startup, get conversation from params
            final Intent intent = getIntent();

            final String conversationId = intent.getStringExtra("conversation");
            if (RenteraModel.isIdValid(conversationId)) {

                this.conversation =
                          ModelStore.getInstance(this).retrieve(TextConversation.class, conversationId);


                if (this.conversation == null) {
                    //The conversation could not be found. In that case, just bail.
                    new Handler().post(new Runnable() {
                        // finish() is posted so it runs after onCreate returns. The return skips
                        // self-filtering and fragment loading, leaving participants null.
                        @Override public void run() {
                            finish();
                        }
                    });
                    return;
                }


                this.participants = this.conversation.getParticipants();
            }
            else {
                //a conversation wasn't provided.  This must be a "virtual" conversation.
                this.participants =
                         XList.unflatten(intent.getStringExtra("participants"), Profile.class);
            }
        }


        //remove myself from the list of participants
        this.participants = Messaging.getInstance(this).participantsExcludingSelf(this.participants);


        // only load the messages fragment if the instance state has not been saved yet
        if (!helper().isAfterSaveInstanceState()) {
            // Null data means the first fragment starts with no initial message or attachment.
            reloadFragment(null);
            supportInvalidateOptionsMenu();
        }
    }


//******************************************************************************
//******************************************************************************
//******************************************************************************
    private final String getArgKey(String part) {
        // Keys are prefixed with the runtime class name, e.g.
        // "com.rentera.client.activity.ChatActivity.participants", so a subclass gets its own keys.
        return String.format("%s.%s", this.getClass().getName(), part);
    }


    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);


        if (this.conversation != null) {
          savedInstanceState.putString(getArgKey("conversation"), this.conversation.getId());
        }

        // The saved list already has the local user removed; onCreate filters it again after
        // restoring.
        savedInstanceState.putString(getArgKey("participants"),
                                     XList.flatten(this.participants));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);


        // This runs after onCreate and re-reads the same bundle, replacing the fields set there;
        // no fragment is reloaded here.
        updateStateFromBundle(savedInstanceState);
    }

    private boolean updateStateFromBundle(Bundle savedInstanceState) {
        boolean updatedState = false;


        if (savedInstanceState != null) {
            final String conversationKey = getArgKey("conversation");
            final String participantsKey = getArgKey("participants");


            // Both keys must be present. The conversation key is written only when a conversation
            // exists, so saved state from a virtual conversation fails this check and onCreate
            // rebuilds it from the intent extras.
            if (savedInstanceState.containsKey(conversationKey) &&
                  savedInstanceState.containsKey(participantsKey)) {

                final ModelStore modelStore =
                                     ModelStore.getInstance(this);

                this.conversation = modelStore.retrieve(TextConversation.class,
                                                        savedInstanceState.getString(conversationKey));


                // Restored participants are unflattened as Contact, whereas a virtual conversation
                // read from the intent uses Profile.
                this.participants = XList.unflatten(
                                              savedInstanceState.getString(participantsKey),
                                              Contact.class);


                updatedState = true;
            }
        }


        return updatedState;
    }


//******************************************************************************
//******************************************************************************
//******************************************************************************
    @Override
    public Object onRetainCustomNonConfigurationInstance() {


        if (textMessagesFragment != null) {
            // Gives the fragment a chance to keep state across a configuration change before the
            // activity is torn down.
            textMessagesFragment.onActivityRetainCustomNonConfigurationInstance();
        }


      return super.onRetainCustomNonConfigurationInstance();
    }


//------------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuItem m;

        //Call menu
        m = menu.add(0, MENU_ITEM_CALL, MENU_ITEM_CALL, R.string.call).setIcon(R.drawable.call);
        MenuItemCompat.setShowAsAction(m, MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);

        helper().addUILockables(m);


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // make sure the call button is only visible if we have registered
        // contacts in our list.  otherwise there is nothing to call!
        boolean hasRegisteredContacts = false;
        // Any registered participant makes the item visible; a null or empty list hides
        // the item.
        if (participants != null) {
            for (Profile participant : participants) {
                if (participant.isRegistered()) {
                    hasRegisteredContacts = true;
                    break;
                }
            }
        }


        // This runs again after each supportInvalidateOptionsMenu() call, so participant updates
        // refresh the call item.
        menu.findItem(MENU_ITEM_CALL).setVisible(hasRegisteredContacts);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        switch (id) {

        // Call button clicked
        case MENU_ITEM_CALL:
            // Starts a meeting with the current participants, then falls through so the return
            // value comes from the superclass.
            createMeeting(participants, null);
            // falls through

        default:
            // forward menu option to the superclass
            return super.onOptionsItemSelected(item);

        // action bar "home" button clicked (returns us to the chat tab)
        case android.R.id.home:
            Intent intent = new Intent(this, BibaActivity.class);
            // The tab is passed as a string resource id (an int), not as text.
            intent.putExtra("selected_tab_name", R.string.chat_title);
            // CLEAR_TOP brings back an existing BibaActivity instead of stacking a new one;
            // finish() removes this screen as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
    }


//******************************************************************************
//******************************************************************************
//******************************************************************************
    @Override
    public void onEvent(Object src, int event_id, XDict data) {

        switch (event_id) {

        case EVENT_SWITCH_TO_SINGLE_PARTICIPANT:
            // update the participants and switch to the matching fragment
            updateParticipants(data);
            // Reload only after participants change, since the fragment type and arguments come
            // from the new list.
            reloadFragment(data);
            supportInvalidateOptionsMenu();
            break;

        case EVENT_UPDATE_PARTICIPANTS:
            // update the list of participants only
            updateParticipants(data);
            supportInvalidateOptionsMenu();
            break;

        case EVENT_UPDATE_TITLE:
            // update the action bar title
            getSupportActionBar().setTitle(data.getString(EVENT_DATA_TITLE));

            break;

        default:
            break;
        }
    }

    //--------------------------------------------------------------------------
    // we set a new participants list by re-constructing from the json data sent
    // in the event
    private void updateParticipants(XDict data) {
        String participantStr = data.getString("participants");
        List<Contact> contacts = XList.unflatten(participantStr, Contact.class);
        // The event must carry a "participants" string; the local user is removed each time, as in
        // onCreate.
        participants = Messaging.getInstance(this).participantsExcludingSelf(contacts);
    }


    //--------------------------------------------------------------------------
    // if the current fragment is not of the right type (TextMessagesFragment or
    // GroupMessagesFragment), create a new one with the current participants list.
    // we also pass the message/attachment if one was sent so that the new fragment sends it too
    private void reloadFragment(XDict data) {

        final FragmentManager fragmentManager =
                                   getSupportFragmentManager();


        textMessagesFragment = (TextMessagesFragment)
                                    fragmentManager.findFragmentByTag(TextMessagesFragment.class.getSimpleName());


        // a single participant uses TextMessagesFragment, anything else uses GroupMessagesFragment
        boolean shouldUseGroupMessage = true;
        // Group mode applies to null, empty and multi-participant lists; only exactly one
        // remaining participant gets the one-to-one fragment.
        if (participants != null && participants.size() == 1) {
            shouldUseGroupMessage = false;
        }


        // check if we are using the correct fragment (textMessagesFragment or groupMessagesFragment)
        boolean usingCorrectFragmentType = false;
        Class<? extends TextMessagesFragment> fragmentClazz = textMessagesFragment == null ? null : textMessagesFragment.getClass();

        // Exact class comparison is needed because GroupMessagesFragment is a
        // TextMessagesFragment; an instanceof test would accept a group fragment for a single
        // participant.
        if (   (GroupMessagesFragment.class.equals(fragmentClazz) && shouldUseGroupMessage == true)
            || (TextMessagesFragment.class.equals(fragmentClazz)  && shouldUseGroupMessage == false)) {
            usingCorrectFragmentType = true;
        }


        // replace the fragment
        if (!usingCorrectFragmentType) {
            final Intent intent      = getIntent();


            // Create the Fragment and pass arguments to that fragment
            final Bundle fragmentArgs = new Bundle();
            // Conversation id and focus flag always come from the launching intent, even after
            // participants change through events.
            fragmentArgs.putString ("conversation", intent.getStringExtra("conversation"));
            fragmentArgs.putBoolean("should_focus_on_text_entry", intent.getBooleanExtra("should_focus_on_text_entry", false));
            fragmentArgs.putString("participants", XList.flatten(participants));

            if (data != null) {
                if (data.containsKey("initial_message")) {
                    // Passing the pending message lets the new fragment send it; these keys are
                    // copied only when the fragment is replaced.
                    fragmentArgs.putString("initial_message", data.getString("initial_message"));
                }

                if (data.containsKey("initial_attachment")) {
                    fragmentArgs.putParcelable("initial_attachment", (Uri) data.get("initial_attachment"));
                }
            }


            final FragmentTransaction transaction =
                                           fragmentManager.beginTransaction();


            // The old fragment is removed in the same transaction that adds the replacement.
            if (textMessagesFragment != null) { transaction.remove(textMessagesFragment); }

            textMessagesFragment = shouldUseGroupMessage ? new GroupMessagesFragment() : new TextMessagesFragment();
            textMessagesFragment.setArguments(fragmentArgs);

            // Committing after state has been saved throws IllegalStateException, so the add and
            // commit happen only before that point.
            if (!helper().isAfterSaveInstanceState()) {
                // Every fragment, including GroupMessagesFragment, is added under the
                // TextMessagesFragment tag so the lookup above finds whichever type is current.
                transaction.add(R.id.content, textMessagesFragment, TextMessagesFragment.class.getSimpleName());
                transaction.commit();
            }
        }
    }


    //--------------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        // The fragment gets the back press first; the default behaviour runs only when no fragment
        // exists or it returns false.
        if ( textMessagesFragment == null
             || !textMessagesFragment.onBackPressed() )
        {
            super.onBackPressed();

        }

    }


    //--------------------------------------------------------------------------
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //Pass this activity result to the fragment that handles attachment sending logic
        if ( requestCode == AttachmentsModule.IMAGE_CHOOSER_REQUEST_CODE
             && textMessagesFragment != null )
        {

            // Only image chooser results are forwarded; other results are dropped and nothing
            // reaches the superclass.
            textMessagesFragment.onAttachmentSelected(resultCode, data);

        }
    }


}
