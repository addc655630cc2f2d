/*
 * Shows the contacts React Native component and passes contact actions from it to the host
 * activity as events. The host receives code 4096 for a meeting or 4097 for messaging, with the
 * contact stored under the selected_contact key. refresh asks the JavaScript side to reload by
 * emitting a reload device event.
 */
package com.amazon.chime.rn.ui.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.amazon.chime.rn.utils.RNConstants;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.models.Contact;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XEventListener;

public class ContactsRNFragment extends ChimeRNBaseFragment {

    private static final String TAG = "ContactsRNFragment";

    public static final int EVENT_RN_CONTACT_MEETING = 4096;
    public static final int EVENT_RN_CONTACT_MESSAGING = 4097;

    public static final String EVENT_SELECTED_CONTACTS_CONTACT = "selected_contact";

    private static final String CONTACTS_RELOAD_EVENT = "ContactsReloadEvent";

    protected XEventListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a RenteraFragmentActivity or this cast throws
        // ClassCastException. The listener is cleared on detach, so contact actions after detach
        // are dropped.
        listener = ((RenteraFragmentActivity)activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public void performMeetingWithContact(Contact contact) {
        if (listener != null) {
            listener.onEvent(this, EVENT_RN_CONTACT_MEETING,
                    new XDict(EVENT_SELECTED_CONTACTS_CONTACT, contact));
        }
    }

    public void performChatWithContact(Contact contact) {
        if (listener != null) {
            listener.onEvent(this, EVENT_RN_CONTACT_MESSAGING,
                    new XDict(EVENT_SELECTED_CONTACTS_CONTACT, contact));
        }
    }

    public void refresh() {
        // The event carries no payload, and it is lost if the React context is not ready.
        sendReactNativeEvent(CONTACTS_RELOAD_EVENT, null);
    }

    @Override
    protected String getModuleName() {
        return RNConstants.MODULE_CONTACTS_NAME;
    }

    @Override
    protected Bundle getInitialProperties() {
        // Null means the component starts with no initial props.
        return null;
    }
}
