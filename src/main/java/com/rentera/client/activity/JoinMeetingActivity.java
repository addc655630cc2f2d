package com.rentera.client.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.amazon.chime.R;
import com.rentera.client.RenteraActivityHelper;
import com.rentera.client.activity.fragment.PINEntryFragment;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Join a meeting by PIN. Hosts PINEntryFragment in R.id.content under the tag "PINEntryFragment".
 * The action ACTION_JOIN_BY_PIN marks an anonymous join (no session); the extras meeting_pin,
 * meeting_attendee_name and anonymous_token are read by the fragment from this intent.
 */
@AndroidEntryPoint
public class JoinMeetingActivity extends Hilt_JoinMeetingActivity {
    public static final String ACTION_JOIN_BY_PIN = "com.rentera.client.activity.JoinMeetingActivity.JOIN_BY_PIN";
    private static final String FRAGMENT_TAG = "PINEntryFragment";

    @Override
    protected RenteraActivityHelper initHelper() {
        // An anonymous join has no stored session to require.
        return intentActionEquals(ACTION_JOIN_BY_PIN)
                ? RenteraActivityHelper.getUnauthenticatedInstance(this) : super.initHelper();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity);
        setupActionBar(true, true);

        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(FRAGMENT_TAG) == null) {
            fm.beginTransaction().add(R.id.content, new PINEntryFragment(), FRAGMENT_TAG).commit();
        }
    }

    public boolean intentActionEquals(String action) {
        return action != null && action.equals(getIntent().getAction());
    }
}
