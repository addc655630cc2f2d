package com.amazon.chime.rn.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.activity.fragment.RosterFragment;

/**
 * The meeting roster as a screen of its own, for the React Native home, which has no calls tab to
 * host the in-call roster.
 */
public class MeetingRosterActivity extends RenteraFragmentActivity {
    private boolean pendingDestroyInCallFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), new RosterFragment())
                    .commit();
        }
    }

    @Override
    public void finish() {
        // The roster fragment checks this on resume, so it does not reconnect while closing.
        pendingDestroyInCallFragment = true;
        super.finish();
    }

    public boolean isPendingDestroyInCallFragment() {
        return pendingDestroyInCallFragment;
    }
}
