/*
 * Shows a long toast naming the host when screen sharing starts or switches to a new host. When
 * sharing ends, it dismisses any dialog tagged "ScreenShareDialog".
 */
package com.amazon.chime.rn.broadcastreceivers.handlers;

import android.widget.Toast;

import com.amazon.chime.R;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.activity.fragment.RenteraBasicDialogFragment;
import com.rentera.client.models.Profile;

public class RenteraSubViewsScreenShareHandler implements IScreenShareHandler {
    private RenteraFragmentActivity activity;

    public RenteraSubViewsScreenShareHandler(RenteraFragmentActivity activity) {
        this.activity = activity;
    }

    public void onStartScreenShare(Profile host) {
        this.suggestScreenShare(host);
    }

    public void onSwitchScreenShare(Profile newHost) {
        this.suggestScreenShare(newHost);
    }

    public void onEndScreenShare() {
        RenteraBasicDialogFragment.dismissDialog(this.activity, "ScreenShareDialog");
    }

    private void suggestScreenShare(Profile host) {
        // host must not be null, because its display name is read here to fill the message.
        String message = this.activity.getString(R.string.sharing_screen_msg, host.getDisplayName());
        // The duration 1 equals Toast.LENGTH_LONG. The application context is used so the toast
        // does not hold on to the activity.
        Toast.makeText(this.activity.getApplicationContext(), message, 1).show();
    }
}
