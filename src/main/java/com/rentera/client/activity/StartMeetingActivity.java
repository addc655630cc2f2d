/*
 * Hosts StartMeetingFragment in the content container under the upcoming-meeting title. The
 * fragment is added only on a fresh start. When savedInstanceState is non-null, the fragment
 * manager restores the earlier fragment, so adding it again would create a duplicate.
 */
package com.rentera.client.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amazon.chime.R;
import com.rentera.client.activity.fragment.StartMeetingFragment;

public class StartMeetingActivity extends RenteraFragmentActivity {
    public static final String JOIN_MEETING_ID = "join_meeting_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity);

        setupActionBar(true /* isBackNavigationEnabled */, true /* isHomeNavigationEnabled */);
        getSupportActionBar().setTitle(R.string.upcoming_meeting_title);

        if (savedInstanceState != null) {
            return;
        }
        StartMeetingFragment fragment = new StartMeetingFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(R.id.content, fragment, "StartMeetingFragment");
        fragmentTransaction.commit();
    }
}
