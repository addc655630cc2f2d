/*
 * Hosts one FeedbackDetailFragment in one of three modes. The mode comes from saved state, or else
 * from the intent's MODE_EXTRA, and it picks the title, the helper type and where the activity
 * goes when done. The fragment reports through onEvent, and the activity responds by showing,
 * hiding, enabling or disabling the Send item; Send calls the fragment's submit. Leaving either
 * returns home to BibaActivity on the settings or Calls tab, or ends a stored anonymous session
 * instead.
 */
package com.rentera.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amazon.chime.R;
import com.rentera.client.XLog;
import com.rentera.client.RenteraActivityHelper;
import com.rentera.client.activity.fragment.FeedbackDetailFragment;
import com.rentera.client.module.app.SessionManager;
import com.rentera.idiom.XDict;
import com.rentera.util.EnumHelper;

public class FeedbackActivity extends RenteraFragmentActivity {
    public static final String CALL_ID_EXTRA = "com.rentera.client.activity.FeedbackActivity.CALL_ID";
    /**
     * The mode key is used both in the launching intent and in saved state.
     */
    public static final String MODE_EXTRA = "com.rentera.client.activity.FeedbackActivity.MODE";
    public static final String CALL_RATING_EXTRA = "com.rentera.client.activity.FeedbackActivity.CALL_RATING";
    private static final String TAG = FeedbackActivity.class.getName();
    public static final int MENU_ITEM_SEND = 11;
    private static final String FRAGMENT_TAG = "Feedback";
    private FeedbackDetailFragment feedbackFragment;
    /**
     * Events 1 hide Send; events 2 and 3 show it again.
     */
    private boolean showSendAction;

    public static enum Mode {
        APPLICATION, CALL, ANONYMOUS
    };

    private Mode feedbackMode;
    private MenuItem sendAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This default is always replaced. Any RuntimeException from parsing the mode is logged
        // and rethrown, so a missing or bad mode stops the activity.
        feedbackMode = Mode.APPLICATION;
        try {
            if (savedInstanceState != null && savedInstanceState.containsKey(MODE_EXTRA)) {
                // if created from saved instance, get mode from the bundle
                feedbackMode = EnumHelper.valueOf(Mode.class, savedInstanceState.getString(MODE_EXTRA));
            } else {
                // otherwise get mode from the intent
                feedbackMode = EnumHelper.valueOf(Mode.class, getIntent().getStringExtra(MODE_EXTRA));
            }
        } catch (RuntimeException e) {
            XLog.e(TAG, "FeedbackActivity must be started with a mode in the intent.");
            throw e;
        }

        // The mode is resolved before super.onCreate because initHelper reads feedbackMode.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity);
        setupActionBar(true, false);
        int sbTitleId;
        switch (feedbackMode) {
            case APPLICATION:
                sbTitleId = R.string.feedback_title;
                break;
            case CALL:
                sbTitleId = R.string.call_feedback_title;
                break;
            // Covers ANONYMOUS.
            default:
                sbTitleId = R.string.anonymous_feedback_title;
                break;
        }
        getSupportActionBar().setTitle(sbTitleId);
        showSendAction = true;
        setupFragment();
    }

    @Override
    protected RenteraActivityHelper initHelper() {
        // Anonymous feedback uses the unauthenticated helper; the other two modes use the
        // authenticated one.
        if (feedbackMode == Mode.ANONYMOUS) {
            return RenteraActivityHelper.getUnauthenticatedInstance(this);
        }
        return RenteraActivityHelper.getAuthenticatedInstance(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored at the top of onCreate after recreation.
        outState.putString(MODE_EXTRA, feedbackMode.name());
    }

    private void setupFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragTrans = fm.beginTransaction();
        // Reuses the fragment by tag after recreation instead of adding a second one.
        feedbackFragment = (FeedbackDetailFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (feedbackFragment == null) {
            feedbackFragment = new FeedbackDetailFragment();
            fragTrans.add(R.id.content, feedbackFragment, FRAGMENT_TAG);
        }
        // After state is saved, the transaction is not committed, since committing then would
        // throw IllegalStateException.
        if (!helper().isAfterSaveInstanceState()) {
            fragTrans.show(feedbackFragment);
            fragTrans.commit();
        }
    }

    private void setSendEnabled(boolean enabled) {
        // sendAction is assigned in onPrepareOptionsMenu, so events that arrive earlier find it
        // unset.
        sendAction.setEnabled(enabled);
    }

    @Override
    public void onEvent(Object source, int arg, XDict data) {
        switch (arg) {
            case 1:
                showSendAction = false;
                supportInvalidateOptionsMenu();
                break;

            case 2:
                showSendAction = true;
                supportInvalidateOptionsMenu();
                // APPLICATION mode, or any stored anonymous session, goes home. CALL and ANONYMOUS
                // modes without an anonymous session just finish.
                if (feedbackMode == Mode.APPLICATION
                        || SessionManager.getInstance(this).hasStoredAnonymousSession()) {
                    gotoHome();
                } else {
                    finish();
                }
                break;

            case 3:
                showSendAction = true;
                supportInvalidateOptionsMenu();
                // Only CALL mode closes here; other modes stay open.
                if (feedbackMode == Mode.CALL) {
                    finish();
                }
                break;

            case 4:
                setSendEnabled(data.getBoolean(
                        "send_enable"));
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add(Menu.NONE, MENU_ITEM_SEND, MENU_ITEM_SEND,
                R.string.send).setIcon(R.drawable.item_feedback_send_holo_dark);
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        sendAction = menu.findItem(MENU_ITEM_SEND);
        sendAction.setVisible(showSendAction);
        // Enabled state is recomputed from the fragment on every prepare, overriding any earlier
        // setSendEnabled call.
        sendAction.setEnabled(feedbackFragment.isSendable());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case MENU_ITEM_SEND:
                feedbackFragment.submit();
                return true;

            case android.R.id.home:
                // In anonymous mode, Up behaves like Back instead of going home.
                if (feedbackMode == Mode.ANONYMOUS) {
                    onBackPressed();
                } else {
                    gotoHome();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void gotoHome() {
        // With an anonymous session, ending it is the whole action; nothing is started and this
        // activity does not finish here.
        if (SessionManager.getInstance(this).hasStoredAnonymousSession()) {
            SessionManager.getInstance(this).stopAnonymousSession(this);
        } else {
            Intent intent = new Intent(this, BibaActivity.class);
            // APPLICATION and ANONYMOUS open the settings tab; CALL opens the Calls tab.
            intent.putExtra("selected_tab_name", (feedbackMode == Mode.APPLICATION
                    || feedbackMode == Mode.ANONYMOUS) ? R.string.settings : R.string.Calls);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
