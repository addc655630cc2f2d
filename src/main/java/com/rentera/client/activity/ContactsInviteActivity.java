/*
 * Shows suggested contacts to invite in a single SuggestedInviteFragment. The fragment is created
 * once under its class name tag and reused when the activity is recreated, and only a newly
 * created fragment triggers loadData. loadData fetches the ContactSuggestion singleton, locks
 * orientation while it runs, and passes the suggestions followed by the other entries to the
 * fragment. Home jumps back to the contacts tab of BibaActivity.
 */
package com.rentera.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amazon.chime.R;
import com.rentera.client.activity.fragment.SuggestedInviteFragment;
import com.rentera.client.models.ContactSuggestion;
import com.rentera.client.models.RenteraDAO;
import com.rentera.idiom.XDict;

import java.util.ArrayList;
import java.util.List;

public class ContactsInviteActivity extends RenteraFragmentActivity {
    public static final String TAG = ContactsInviteActivity.class.getSimpleName();

    // Suggested invites fragment. 
    private SuggestedInviteFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(R.string.invite_suggested_contacts_title);        
        setupActionBar(true, true);
        
        setContentView(R.layout.fragment_activity);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Finding the fragment by tag means a recreated activity keeps the existing fragment and
        // does not reload the data.
        fragment = (SuggestedInviteFragment) fragmentManager.findFragmentByTag(SuggestedInviteFragment.class.getName());

        if (fragment == null) {
            Bundle b = new Bundle();
            b.putBoolean("hide_banner", true);

            fragment = new SuggestedInviteFragment();
            fragment.setArguments(b);

            // Create the fragment with our controlling arguments. 
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.content, fragment, SuggestedInviteFragment.class.getName());
            transaction.commit();
            // Runs the add at once, so the fragment is attached before loadData passes it to the
            // callback.
            fragmentManager.executePendingTransactions();

            // Load initial data ...
            loadData();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: // home
                // Go back to the contacts tab when pressing home in the action bar.
                Intent contactsIntent = new Intent(this, BibaActivity.class);
                // The tab is chosen by a string resource id, and CLEAR_TOP brings an existing
                // BibaActivity to the front instead of stacking a new one.
                contactsIntent.putExtra("selected_tab_name", R.string.contacts_title);
                contactsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(contactsIntent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onEvent(Object client, int eventType, XDict args) {
        switch (eventType) {
            case 1: // invite count changed
                // Rebuilds the action bar menu so it reflects the new invite count.
                supportInvalidateOptionsMenu();
                break;

        }
    }

    // Loads and populates the suggested invites. 
    public void loadData() {

        // Lock the orientation so unwanted rotates don't happen in the bad zone
        lockOrientation();

        getSupportActionBar().setTitle(R.string.loading_suggestions);
        // Both result paths unlock orientation and restore the title, so neither is left locked or
        // showing the loading text.
        RenteraDAO.getInstance().forClass(ContactSuggestion.class).loadSingleton(this, new XAsyncUIFragmentCallback<ContactSuggestion>(fragment) {

            @Override
            public void onOk(ContactSuggestion contactSuggestion) {
                // Unlock orientation and set the title back. 
                unlockOrientation();
                getSupportActionBar().setTitle(R.string.invite_suggested_contacts_title);

                // Suggestions come first and the other entries are appended after them, in the
                // order the model returns them.
                List invites = new ArrayList<>(contactSuggestion.getSuggestions());
                invites.addAll(contactSuggestion.getOthers());
                ContactsInviteActivity.this.fragment.setSuggestedInvites(invites);
            }

            @Override
            public void onError(int responseCode, String reason) {
                // Unlock orientation and set the title back. 
                unlockOrientation();
                getSupportActionBar().setTitle(R.string.invite_suggested_contacts_title);
                // The error is passed to the base handler with false as its third argument.
                super.onError(responseCode, reason, false);
            }
        });
    }

}
