/*
 * Supplies the native-mode variant of ChimeModeModule: a five-entry tab definition table, an
 * initialization that does nothing, and BibaActivity for both the home and roster screens. Each
 * tab definition is an XDict of alternating keys and values. It names the tab controller class, an
 * optional fragment class, an argument Bundle and a string resource label.
 */
package com.amazon.chime.module.app;

import com.amazon.chime.R;
import com.rentera.client.RenteraHelper;
import com.rentera.client.activity.BibaActivity;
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

public class ChimeNativeMode implements ChimeModeModule {

    /**
     * Nothing is prepared in native mode, unlike the React Native variant, which starts its host
     * here.
     */
    @Override
    public void initializeModule() {
    }

    @Override
    public XDict[] getMasterTabDefs() {
        // Built anew on every call, so each caller gets its own array and Bundles. Keys are plain
        // strings, so a changed key still compiles and silently hands a different entry to
        // whatever reads the XDict.
        XDict[] TabDefs = {
                new XDict(
                        "klass",		            CallsTabController.class,
                        "args",			            RenteraHelper.createBundle(),
                        "label",			        R.string.Calls),
                new XDict(
                        "klass",			        ContactsTabController.class,
                        "fragment",		            Contacts.class,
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
     * In native mode both screens resolve to the same activity.
     */
    @Override
    public Class getRosterActivity() {
        return BibaActivity.class;
    }

    @Override
    public Class getHomeActivity() {
        return BibaActivity.class;
    }
}
