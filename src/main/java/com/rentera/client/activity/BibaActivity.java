/*
 * Hosts a set of tab controllers in the action bar and forwards activity lifecycle, menu,
 * permission, result and event callbacks to them. The static TAB_DEFS table names each tab's
 * controller class, fragment class, argument bundle and label resource. doPostamble turns each
 * allowed entry into a controller and a tab, keyed by label in labelToTab. Controllers add their
 * fragment on first selection and afterwards attach or detach it, finding it by the fragment
 * class's simple name. Incoming intents either route meeting requests to the Calls controller or
 * switch tabs, and a switch requested after state is saved waits until onResumeFragments.
 */
package com.rentera.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.amazon.chime.R;
import com.amazon.chime.rn.broadcastreceivers.models.BusEvent;
import com.amazon.chime.rn.ui.fragment.ContactsRNFragment;
import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.client.activity.fragment.Contacts;
import com.rentera.client.activity.fragment.HomeExtra;
import com.rentera.client.activity.fragment.WTConversationsFragment;
import com.rentera.client.activity.fragment.WTRoomsFragment;
import com.rentera.client.activity.fragment.RenteraFragment;
import com.rentera.client.activity.tab_controllers.CallsTabController;
import com.rentera.client.activity.tab_controllers.ContactsTabController;
import com.rentera.client.activity.tab_controllers.HomeExtraTabController;
import com.rentera.client.activity.tab_controllers.WTConversationsTabController;
import com.rentera.client.activity.tab_controllers.WTRoomsTabController;
import com.rentera.client.models.Session;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.service.ActiveCallService;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XEventListener;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BibaActivity extends RenteraFragmentActivity implements XEventListener {
    /**
     * Same key the code uses literally as "selected_tab_name", both for the intent extra read in
     * handleNewIntent and for the saved-state entry written in onSaveInstanceState.
     */
    public static final String EXTRA_SELECTED_TAB_LABEL = "selected_tab_name";
    public static final String ARG_SHOW_ALPHA_ITEMS = "show_alpha_items";
    public static final String ARG_SHOW_BETA_ITEMS = "show_beta_items";
    public static final String TAG = "BibaActivity";
    /**
     * Maps each tab's label resource id to its action bar tab. Insertion follows TAB_DEFS order,
     * which is also the order tabs are added to the action bar; onSaveInstanceState relies on that
     * to turn a selected index back into a label.
     */
    private final LinkedHashMap<Integer, ActionBar.Tab> labelToTab = new LinkedHashMap();
    private Bundle lastSavedInstanceState;
    private final Object LOCK = new Object();
    private final String SYNC_USER = "user";
    private final String SYNC_ERROR_CODE = "errorCode";
    private final String SYNC_ERROR_MESSAGE = "errorMessage";
    private Intent lastIntent = null;
    /**
     * Label of a tab whose selection was requested after instance state was saved;
     * onResumeFragments selects it and then clears this field.
     */
    private Integer pendingTabLabel = null;

    /**
     * One descriptor per possible tab, in display order. "klass" is the controller class,
     * "fragment" the fragment it shows, "args" the bundle passed to that fragment, and "label" the
     * string resource used both as tab text and as the tab's key. The first entry's label is the
     * default selected tab. The bundles are static, so every activity instance in the process
     * shares them, including the values doPostamble writes into them.
     */
    public static XDict[] TAB_DEFS;

    static {
        TAB_DEFS = new XDict[]{
                new XDict(
                        "klass", CallsTabController.class,
                        "args", RenteraHelper.createBundle(),
                        "label", R.string.Calls
                ),
                new XDict(
                        "klass", ContactsTabController.class,
                        "fragment", ContactsRNFragment.class,
                        "args", RenteraHelper.createBundle(
                                "show_presence", Contacts.eArgValueShowPresence.GONE,
                                "single_selection_mode", true,
                                "show_invite_contatcs", true,
                                "show_invited", true
                        ),
                        "label", R.string.contacts_title
                ),
                new XDict(
                        "klass", WTConversationsTabController.class,
                        "fragment", WTConversationsFragment.class,
                        "args", RenteraHelper.createBundle(),
                        "label", R.string.chat_title
                ),
                new XDict(
                        "klass", WTRoomsTabController.class,
                        "fragment", WTRoomsFragment.class,
                        "args", RenteraHelper.createBundle(),
                        "label", R.string.rooms_title
                ),
                new XDict(
                        "klass", HomeExtraTabController.class,
                        "fragment", HomeExtra.class,
                        "args", RenteraHelper.createBundle(),
                        "label", R.string.settings
                )
        };
    }

    /**
     * Base class for per-tab controllers. Every hook is a no-op or returns false or null, so a
     * subclass overrides only what it needs. It needs a public no-argument constructor because
     * doPostamble creates instances reflectively.
     */
    public static class BibaTabController implements ActionBar.TabListener, XEventListener {
        protected BibaActivity activity;
        protected Class<? extends RenteraFragment> fragmentClass;
        protected Bundle args;

        public BibaTabController() {
        }

        public void init(BibaActivity activity, Class<? extends RenteraFragment> fragmentClass, Bundle args) {
            this.activity = activity;
            this.fragmentClass = fragmentClass;
            this.args = args;
        }

        /**
         * The first selection instantiates the fragment with args and adds it under its simple
         * class name. Later selections reattach the instance that onTabUnselected detached, so the
         * same fragment object is reused across tab switches. Invalidating the options menu makes
         * the activity rebuild it through the newly selected controller.
         */
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            this.activity.getSupportActionBar().setTitle("");
            Fragment peekedFrag = this.activity.getSupportFragmentManager().findFragmentByTag(this.fragmentClass.getSimpleName());
            if (peekedFrag == null) {
                ft.add(16908290, Fragment.instantiate(this.activity, this.fragmentClass.getName(), this.args), this.fragmentClass.getSimpleName());
            } else {
                ft.attach(peekedFrag);
            }

            this.activity.supportInvalidateOptionsMenu();
        }

        /**
         * Detaches rather than removes, so onTabSelected can still find the fragment by tag and
         * reattach it. The helper calls run before the fragment is detached.
         */
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            this.activity.helper().onTabUnselected();
            this.activity.helper().unlockUI(true);
            Fragment peekedFrag = this.activity.getSupportFragmentManager().findFragmentByTag(this.fragmentClass.getSimpleName());
            if (peekedFrag != null) {
                ft.detach(peekedFrag);
            }
        }

        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }

        /**
         * Returns null until the tab has been selected once, since the fragment is only added in
         * onTabSelected.
         */
        public Fragment getFragment() {
            return this.activity.getSupportFragmentManager().findFragmentByTag(this.fragmentClass.getSimpleName());
        }

        public void onActivityCreate() {
        }

        public void onActivityPause() {
        }

        public void onActivityResume() {
        }

        public void onActivityPostResume() {
        }

        public void onActivityDestroy() {
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        }

        public boolean onContextItemSelected(MenuItem item) {
            return false;
        }

        public void onContextMenuClosed(Menu menu) {
        }

        public boolean onCreateOptionsMenu(Menu menu) {
            return false;
        }

        public boolean onPrepareOptionsMenu(Menu menu) {
            return false;
        }

        public boolean onOptionsItemSelected(MenuItem item) {
            return false;
        }

        public void onEvent(Object sender, int eventType, XDict arg) {
        }

        /**
         * Matches only when the sender's exact class equals this controller's fragment class; a
         * subclass of that fragment does not match.
         */
        public boolean eventListenerRespondsToSource(Class<?> sourceClass) {
            return sourceClass == this.fragmentClass;
        }

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }

        public void onSaveInstanceState(Bundle outState) {
        }

        public void onRestoreInstanceState(Bundle outState) {
        }

        public boolean onDialogResult(int requestCode, int resultCode, XDict arg) {
            return false;
        }

        public Object onActivityRetainCustomNonConfigurationInstance() {
            return null;
        }
    }

    /**
     * Without a stored session the activity starts Connect instead of building tabs. finish is
     * posted through a Handler, so it runs on a later turn of the main loop, after onCreate has
     * returned.
     */
    protected void onCreate(final Bundle savedInstanceState) {
        XLog.i("BibaActivity", "biba activity onCreate");
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fragment_activity_roster);
        this.getSupportActionBar().setNavigationMode(2);
        this.getSupportActionBar().setTitle("");
        this.setupActionBar(true, false);
        Session session = SessionManager.getInstance(this).getStoredSession();
        if (session != null) {
            doPostamble(savedInstanceState);
        } else {
            Intent intent = new Intent(this, Connect.class);
            intent.addFlags(268468224);
            this.startActivity(intent);
            (new Handler()).post(new Runnable() {
                public void run() {
                    BibaActivity.this.finish();
                }
            });
        }

    }

    /**
     * Rebuilds every tab, so labelToTab is cleared first. The selected tab defaults to the first
     * TAB_DEFS label and is replaced by the label saved in onSaveInstanceState when the activity
     * is recreated.
     */
    private void doPostamble(Bundle savedInstanceState) {
        this.labelToTab.clear();
        this.lastSavedInstanceState = savedInstanceState;
        Session session = SessionManager.getInstance(this).getStoredSession();
        this.lastIntent = this.getIntent();
        int selectedTabId = TAB_DEFS[0].getInt("label");
        if (savedInstanceState != null) {
            XLog.d("BibaActivity", " -- activity saved instance state != null");
            selectedTabId = savedInstanceState.getInt("selected_tab_name");
        }

        for (int i = 0; i < TAB_DEFS.length; ++i) {
            XDict tab = TAB_DEFS[i];
            Bundle args = (Bundle) tab.get("args");
            // An entry is skipped when it carries a "feature_restriction" that the session lacks;
            // none of the current definitions set that key.
            if (!tab.containsKey("feature_restriction") || session.hasFeature((Session.Feature) tab.get("feature_restriction"))) {
                // With a stored anonymous session only the Calls entry passes. Example: an
                // anonymous session gets one tab, Calls; a full session gets all five tabs in
                // TAB_DEFS order.
                if (!SessionManager.getInstance(this).hasStoredAnonymousSession() || tab.getInt("label") == R.string.Calls) {
                    // The alpha and beta flags are written into the shared args bundle before the
                    // controller receives it, so the fragment sees the current session's features.
                    args.putBoolean("show_alpha_items", session.hasFeature(Session.Feature.alpha));
                    args.putBoolean("show_beta_items", session.hasFeature(Session.Feature.beta));
                    Class<BibaTabController> klass = (Class) tab.get("klass");
                    BibaTabController tabController = null;

                    try {
                        // Reflection uses the no-argument constructor, and the cast needs every
                        // "klass" value to extend BibaTabController.
                        tabController = (BibaTabController) klass.newInstance();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    // On recreation the controller restores its state before init runs, so
                    // activity is assigned directly here to give onRestoreInstanceState access to
                    // the activity.
                    if (savedInstanceState != null) {
                        tabController.activity = this;
                        tabController.onRestoreInstanceState(savedInstanceState);
                    }

                    int label = tab.getInt("label");
                    tabController.init(this, (Class) tab.get("fragment"), args);
                    tabController.onActivityCreate();
                    // The controller is both the tab listener and the tab's tag; every place that
                    // casts getTag() to BibaTabController relies on this.
                    ActionBar.Tab actionBarTab = this.getSupportActionBar().newTab().setText(label).setTabListener(tabController).setTag(tabController);
                    this.labelToTab.put(label, actionBarTab);
                    // Adding with true selects the tab at once, which calls the controller's
                    // onTabSelected and queues its fragment add.
                    if (label == selectedTabId) {
                        this.getSupportActionBar().addTab(actionBarTab, true);
                    } else {
                        this.getSupportActionBar().addTab(actionBarTab, false);
                    }
                }
            }
        }

        // Called only after the loop, once every tab exists, and before the launch intent is
        // handled below.
        this.executeFragmentManagerPendingTransactions();
        // The launch intent is handled only on a fresh start; on recreation the saved tab
        // selection stands and the intent is not replayed.
        if (savedInstanceState == null) {
            XLog.d("BibaActivity", " -- activity saved instance state == null");
            this.onNewIntent(this.getIntent());
        }

    }

    public void onPause() {
        super.onPause();
        int count = this.getSupportActionBar().getTabCount();

        // Pause, resume, post-resume, retain and destroy are all sent to every tab in action bar
        // order, not only to the selected one.
        for (int i = 0; i < count; ++i) {
            ((BibaTabController) this.getSupportActionBar().getTabAt(i).getTag()).onActivityPause();
        }

    }

    public void onResume() {
        super.onResume();
        int count = this.getSupportActionBar().getTabCount();

        for (int i = 0; i < count; ++i) {
            ((BibaTabController) this.getSupportActionBar().getTabAt(i).getTag()).onActivityResume();
        }

    }

    public void onPostResume() {
        super.onPostResume();
        int count = this.getSupportActionBar().getTabCount();

        for (int i = 0; i < count; ++i) {
            ((BibaTabController) this.getSupportActionBar().getTabAt(i).getTag()).onActivityPostResume();
        }

    }

    protected void onResumeFragments() {
        super.onResumeFragments();
        // Applies a tab switch that selectTabByLabel deferred because state had already been
        // saved.
        if (this.pendingTabLabel != null) {
            this.selectTabByLabel(this.pendingTabLabel);
            this.pendingTabLabel = null;
        }

    }

    public Object onRetainCustomNonConfigurationInstance() {
        int count = this.getSupportActionBar().getTabCount();

        // Each controller is notified, but their return values are not collected; the result is
        // the superclass's.
        for (int i = 0; i < count; ++i) {
            ((BibaTabController) this.getSupportActionBar().getTabAt(i).getTag()).onActivityRetainCustomNonConfigurationInstance();
        }

        return super.onRetainCustomNonConfigurationInstance();
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.handleNewIntent(intent);
    }

    /**
     * Handling order: a "meeting" extra goes to the Calls controller and ends handling. Otherwise
     * a non-zero "selected_tab_name" extra switches tabs and ends handling. Otherwise an ongoing
     * call's meeting id, or else a non-empty "meeting_pin" extra, becomes the Calls controller's
     * pending request. An intent without extras goes straight to that last step.
     */
    private void handleNewIntent(Intent newIntent) {
        this.lastIntent = newIntent;
        Bundle extras = newIntent.getExtras();
        if (extras != null) {
            String meeting = extras.getString("meeting");

            if (meeting != null) {
                ActionBar.Tab tab = this.getTabByLabel(R.string.Calls);
                if (tab != null) {
                    CallsTabController tabController = (CallsTabController) tab.getTag();

                    // The earlier meeting is dismissed before the new one is stored as pending.
                    tabController.dismissPreviousMeeting();

                    tabController.setPendingMeeting(meeting);
                } else {
                    XLog.e(TAG, "Unable to get the Calls Tab.  This is likely because the network connection is not ready yet.");
                }

                String action = newIntent.getAction();

                // Only the two reconnect actions post an event. They are posted sticky, so an
                // EventBus subscriber that registers later still receives the latest one.
                if ("com.rentera.client.activity.CallsTabController.action.join_pots_on_reconnect".equals(action)) {
                    XLog.i(TAG, "[EventBus] Sending ACTION_JOIN_POTS_ON_RECONNECT event");
                    EventBus.getDefault().postSticky(new BusEvent.MainMeeting.JoinPOTSOnReconnect());
                } else if ("com.rentera.client.activity.CallsTabController.action.leave_call_on_reconnect".equals(action)) {
                    XLog.i(TAG, "[EventBus] Sending ACTION_LEAVE_CALL_ON_RECONNECT event");
                    EventBus.getDefault().postSticky(new BusEvent.MainMeeting.LeaveCallOnReconnect());
                }

                XLog.i("BibaActivity", "Starting meeting ");
                return;
            } else {
                // Bundle.getInt returns 0 for a missing key, so 0 means no tab was requested.
                // Example: extras holding {selected_tab_name: R.string.chat_title} select the chat
                // tab, while extras with neither key fall through to the active-call check.
                int selectedTabLabel = extras.getInt("selected_tab_name");
                if (selectedTabLabel != 0) {
                    this.selectTabByLabel(selectedTabLabel);
                    return;
                }
            }
        }

        // An ongoing call takes priority over a PIN from the intent.
        if (ActiveCallService.getCurrentMeeting() != null) {
            ((CallsTabController) this.getTabByLabel(R.string.Calls).getTag()).setPendingMeeting(ActiveCallService.getCurrentMeeting().getId());
        } else {
            String meetingPin = newIntent.getStringExtra("meeting_pin");
            if (!TextUtils.isEmpty(meetingPin)) {
                ((CallsTabController) this.getTabByLabel(R.string.Calls).getTag()).setPendingMeetingPIN(meetingPin);
            }
        }

    }

    public Intent getLastIntent() {
        return this.lastIntent;
    }

    /**
     * Returns the tab for the label, or null when no tab was created for it, for example any label
     * other than Calls under an anonymous session. Nothing is selected once isDestroyed is set,
     * but the tab is still returned.
     */
    public ActionBar.Tab selectTabByLabel(int label) {
        ActionBar.Tab tab = this.getTabByLabel(label);
        if (tab != null) {
            // After state is saved the tab can't be switched; defer it to onResumeFragments.
            if (this.helper().isAfterSaveInstanceState()) {
                this.pendingTabLabel = label;
            } else {
                if (this.isDestroyed) {
                    return tab;
                }

                this.getSupportActionBar().selectTab(tab);
            }
        }

        return tab;
    }

    private ActionBar.Tab getTabByLabel(int label) {
        return (ActionBar.Tab) this.labelToTab.get(label);
    }

    public BibaTabController getTabControllerByLabel(int label) {
        return (BibaTabController) this.getTabByLabel(label).getTag();
    }

    /**
     * With a stored anonymous session, or when the navigation mode is 0, the Calls controller is
     * used without asking the action bar. Otherwise this returns the selected tab's controller, or
     * null when no tab is selected or the support library throws while reading it.
     */
    public final BibaTabController getSelectedTabController() {
        if (SessionManager.getInstance(this).hasStoredAnonymousSession() || this.getSupportActionBar().getNavigationMode() == 0) {
            return this.getTabControllerByLabel(R.string.Calls);
        }

        ActionBar.Tab currentTab = null;

        try {
            currentTab = this.getSupportActionBar().getSelectedTab();
        } catch (Exception e) {
            XLog.e("BibaActivity", "Support Library exception, unable to get selected tab from action bar", e);
        }

        return currentTab == null ? null : (BibaTabController) currentTab.getTag();
    }

    /**
     * The controller's own return value is ignored here and in onPrepareOptionsMenu; the result
     * comes from the superclass.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        BibaTabController tabController = this.getSelectedTabController();
        if (tabController != null) {
            tabController.onCreateOptionsMenu(menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        BibaTabController tabController = this.getSelectedTabController();
        if (tabController != null) {
            tabController.onPrepareOptionsMenu(menu);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Menu item handling is left entirely to the selected controller; the superclass is not
     * consulted.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        return this.getSelectedTabController().onOptionsItemSelected(item);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        this.getSelectedTabController().onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The selected index is mapped back to a label by position in labelToTab. Example: with all
     * five tabs and the third one selected, index 2 gives R.string.chat_title. An index outside
     * the entries, such as -1 when nothing is selected, throws ArrayIndexOutOfBoundsException,
     * which is an IndexOutOfBoundsException, and the first TAB_DEFS label is saved instead.
     */
    public void onSaveInstanceState(Bundle outState) {
        int currentSelectedTab = this.getSupportActionBar().getSelectedNavigationIndex();

        try {
            outState.putInt("selected_tab_name", (Integer) ((Map.Entry) this.labelToTab.entrySet().toArray()[currentSelectedTab]).getKey());
        } catch (IndexOutOfBoundsException e) {
            outState.putInt("selected_tab_name", BibaActivity.TAB_DEFS[0].getInt("label"));
        }

        this.saveTabStates(outState);
        super.onSaveInstanceState(outState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Every controller writes into the same bundle, so their keys must not clash with each other
     * or with "selected_tab_name".
     */
    private void saveTabStates(Bundle outState) {
        int count = this.getSupportActionBar().getTabCount();

        for (int i = 0; i < count; ++i) {
            ((BibaTabController) this.getSupportActionBar().getTabAt(i).getTag()).onSaveInstanceState(outState);
        }

    }

    /**
     * Only the selected controller receives activity results, and only after the superclass has
     * handled them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        this.getSelectedTabController().onActivityResult(requestCode, resultCode, intent);
    }

    public void onDestroy() {
        super.onDestroy();
        int count = this.getSupportActionBar().getTabCount();

        for (int i = 0; i < count; ++i) {
            ((BibaTabController) this.getSupportActionBar().getTabAt(i).getTag()).onActivityDestroy();
        }

    }

    /**
     * Sends the event to every tab whose controller reports that it responds to the sender's
     * class; with the base implementation, that is the controller whose fragment class is exactly
     * the sender's class.
     */
    public void onEvent(Object sender, int eventType, XDict arg) {
        Iterator<ActionBar.Tab> tabIterator = this.labelToTab.values().iterator();

        while (tabIterator.hasNext()) {
            ActionBar.Tab tab = tabIterator.next();
            BibaTabController tc = (BibaTabController) tab.getTag();
            if (tc.eventListenerRespondsToSource(sender.getClass())) {
                tc.onEvent(sender, eventType, arg);
            }
        }

    }

    /**
     * The boolean returned by checkTabsOnDialogResult is not used here.
     */
    public void onDialogResult(int requestCode, int resultCode, XDict data) {
        super.onDialogResult(requestCode, resultCode, data);
        this.checkTabsOnDialogResult(requestCode, resultCode, data);
    }

    /**
     * Controllers are asked in tab order. The first one that returns true ends the search, and
     * later ones are not called. Returns false when no controller claims the result.
     */
    private boolean checkTabsOnDialogResult(int requestCode, int resultCode, XDict data) {
        int count = this.getSupportActionBar().getTabCount();

        for (int i = 0; i < count; ++i) {
            BibaTabController tabController = (BibaTabController) this.getSupportActionBar().getTabAt(i).getTag();
            if (tabController.onDialogResult(requestCode, resultCode, data)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Context menu creation, item selection and closing are all handled by the selected controller
     * only.
     */
    public boolean onContextItemSelected(MenuItem item) {
        BibaTabController tabController = this.getSelectedTabController();
        return tabController.onContextItemSelected(item);
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        this.getSelectedTabController().onCreateContextMenu(menu, v, menuInfo);
    }

    public void onContextMenuClosed(Menu menu) {
        this.getSelectedTabController().onContextMenuClosed(menu);
        super.onContextMenuClosed(menu);
    }
}
