/*
 * Supplies the React Native variant of ChimeModeModule. It starts the React Native host in
 * initializeModule and routes home and roster to separate React Native activities. It offers the
 * same five tabs as the native variant, except that the contacts tab uses ContactsRNFragment. Tab
 * entries are XDicts of alternating keys and values holding a controller class, an optional
 * fragment, an argument Bundle and a label resource.
 */
package com.amazon.chime.module.app;

import com.amazon.chime.R;
import com.amazon.chime.rn.ui.activity.MeetingRosterActivity;
import com.amazon.chime.rn.ui.activity.RNActivity;
import com.amazon.chime.rn.ui.fragment.ContactsRNFragment;
import com.rentera.client.RenteraApplication;
import com.rentera.client.RenteraHelper;
import com.rentera.client.activity.fragment.Contacts;
import com.rentera.client.activity.fragment.HomeExtra;
import com.rentera.client.activity.fragment.WTConversationsFragment;
import com.rentera.client.activity.fragment.WTRoomsFragment;
import com.rentera.client.activity.tab_controllers.CallsTabController;
import com.rentera.client.activity.tab_controllers.ContactsTabController;
import com.rentera.client.activity.tab_controllers.HomeExtraTabController;
import com.rentera.client.activity.tab_controllers.WTConversationsTabController;
import com.rentera.client.activity.tab_controllers.WTRoomsTabController;
import com.rentera.idiom.XDict;

public class ChimeRNMode implements ChimeModeModule {

    public ChimeRNMode() {
    }

    /**
     * The returned manager is discarded; the call is made only for its effect.
     */
    @Override
    public void initializeModule() {
        // touching the instance manager warms up the React Native host
        RenteraApplication.getInstance().getReactNativeHost().getReactInstanceManager();
    }

    @Override
    public XDict[] getMasterTabDefs() {
        // A new array and new Bundles are made on each call, with entries in the same order as the
        // native table.
        XDict[] TabDefs = {
                new XDict(
                        "klass",		            CallsTabController.class,
                        "args",			            RenteraHelper.createBundle(),
                        "label",			        R.string.Calls),
                new XDict(
                        "klass",			        ContactsTabController.class,
                        "fragment",		            ContactsRNFragment.class,
                        "args",			            RenteraHelper.createBundle(
                                "show_presence",            Contacts.eArgValueShowPresence.GONE,
                                "single_selection_mode",    true,
                                "show_invite_contatcs",     true,
                                "show_invited",             true),
                        "label",			        R.string.contacts_title),
                new XDict(
                        "klass",			        WTConversationsTabController.class,
                        "fragment",		            WTConversationsFragment.class,
                        "args",			            RenteraHelper.createBundle(),
                        "label",			        R.string.chat_title),
                new XDict(
                        "klass",			        WTRoomsTabController.class,
                        "fragment",		            WTRoomsFragment.class,
                        "args",			            RenteraHelper.createBundle(),
                        "label",			        R.string.rooms_title),
                new XDict(
                        "klass",			        HomeExtraTabController.class,
                        "fragment",		            HomeExtra.class,
                        "args",			            RenteraHelper.createBundle(),
                        "label",			        R.string.settings),
        };

        return TabDefs;
    }

    /**
     * Roster and home go to different activities here, while native mode uses BibaActivity for
     * both.
     */
    @Override
    public Class getRosterActivity() {
        return MeetingRosterActivity.class;
    }

    @Override
    public Class getHomeActivity() {
        return RNActivity.class;
    }
}
