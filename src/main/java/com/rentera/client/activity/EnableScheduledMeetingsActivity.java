/*
 * Shows the scheduled-meetings screen. On each resume it loads the user's PersonalPinInfo, adds or
 * shows the EnableScheduledMeetings fragment with the scheduling address, and refreshes the single
 * menu item. While the stored session says scheduled meetings are off, that item enables them
 * through a remote call on the conference profile. Otherwise, if the session has start_meeting
 * permission, it opens a calendar event addressed to the scheduling address. The item stays
 * disabled until the PIN info loads. The fragment can also start enabling through onEvent code 1.
 */
package com.rentera.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract.Events;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amazon.chime.R;
import com.amazon.chime.rn.ui.activity.RNActivity;
import com.rentera.client.XLog;
import com.rentera.client.activity.fragment.EnableScheduledMeetings;
import com.rentera.client.models.ConferenceProfile;
import com.rentera.client.models.PersonalPinInfo;
import com.rentera.client.models.SSOSession;
import com.rentera.client.models.Session;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.models.RenteraModel;
import com.rentera.client.module.app.SessionManager;
import com.rentera.idiom.XDict;

public class EnableScheduledMeetingsActivity extends RenteraFragmentActivity {
    /**
     * Serves as both the item id and its order in the menu.
     */
    public static final int MENU_ITEM_ENABLE = 11;

    private static final String TAG = EnableScheduledMeetingsActivity.class.getSimpleName();

    /**
     * Null until a load succeeds, and reset to null on error. It gates the menu item and supplies
     * the address for calendar intents.
     */
    private PersonalPinInfo info;
    /**
     * Set in onCreateOptionsMenu and read in onPrepareOptionsMenu.
     */
    public MenuItem menuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity);
        setupActionBar(true, true);
        getSupportActionBar().setTitle(R.string.scheduled_meetings_title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menuItem = menu.add(Menu.NONE, MENU_ITEM_ENABLE, MENU_ITEM_ENABLE, R.string.enable);
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
        // Starts disabled; onPrepareOptionsMenu enables it once info has loaded.
        menuItem.setEnabled(false);
        helper().addUILockables(menuItem);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The stored session is read on every prepare, so the title flips to the schedule label as
        // soon as the session shows scheduled meetings enabled.
        boolean enableMode = !SessionManager.getInstance(this).getStoredSession().areScheduledMeetingsEnabled();
        menuItem.setTitle(enableMode ? R.string.enable : R.string.join_by_pin_schedule);
        menuItem.setEnabled(info != null);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case MENU_ITEM_ENABLE:
                // Uses the same check as onPrepareOptionsMenu, so the action always matches the
                // title shown.
                if (!SessionManager.getInstance(this).getStoredSession().areScheduledMeetingsEnabled()){
                    enableScheduledMeetings();
                } else if (SessionManager.getInstance(this).getStoredSession().hasPermission(Session.Permission.start_meeting)) {
                    startScheduleMeetings();
                } else {
                    helper().alert(getString(R.string.meeting_sched_p_err));
                }
                break;
            case android.R.id.home:
                // Home goes to RNActivity on the Calls tab. CLEAR_TOP removes activities above an
                // existing instance, and this activity then finishes.
                Intent intent = new Intent(this, RNActivity.class);
                intent.putExtra("selected_tab_name", R.string.Calls);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        SSOSession session = SessionManager.getInstance(this).getStoredSession();
        // Reloads on every resume, not just the first.
        RenteraDAO.getInstance().forClass(PersonalPinInfo.class).loadSingleton(this,
                PersonalPinInfo.getQueryParams(session), new XAsyncUICallback<PersonalPinInfo>(this) {
            @Override
            protected void onOk(PersonalPinInfo result) {
                info = result;
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction t = fragmentManager.beginTransaction();
                // Reusing the fragment by tag avoids adding a duplicate after recreation. The
                // bundle only reaches a newly created fragment, so an existing one keeps the
                // address it was given earlier.
                Fragment f = fragmentManager.findFragmentByTag(
                    "EnableScheduledMeetings");
                Bundle bundle = new Bundle();
                bundle.putString("scheduling_address",
                        info.getSchedulingAddress());
                if (f == null) {
                    f = Fragment.instantiate(EnableScheduledMeetingsActivity.this,
                        EnableScheduledMeetings.class.getName(), bundle);
                    t.add(R.id.content, f, "EnableScheduledMeetings");
                }

                t.show(f);
                t.commit();

                // Re-runs onPrepareOptionsMenu so the item becomes enabled now that info is set.
                EnableScheduledMeetingsActivity.this.invalidateOptionsMenu();
            }

            @Override
            protected void onError(int code, String msg) {
                info = null;
                // With info null, the item is disabled again.
                EnableScheduledMeetingsActivity.this.invalidateOptionsMenu();
            }
        });
    }

    @Override
    public void onEvent(Object source, int arg, XDict data) {
        switch (arg) {
            case 1:
                enableScheduledMeetings();
                break;

            default:
                break;
        }
    }

    private void enableScheduledMeetings() {
        final SSOSession session = SessionManager.getInstance(this).getStoredSession();
        // Builds a ConferenceProfile from the session profile's data map to make the remote call.
        ConferenceProfile profile = RenteraModel.initWithMap(
                session.getProfile().getData(), ConferenceProfile.class);

        profile.callRemoteMethod(this, "enable_scheduled_meetings",
                new XAsyncUICallback<XDict>(this) {
            @Override
            protected void onOk(XDict result) {
                // Merging the server result into the session makes areScheduledMeetingsEnabled
                // reflect the change. The fragment UI and menu title then switch accordingly.
                session.updateModel(getApplication(), result);
                EnableScheduledMeetings f = (EnableScheduledMeetings) getSupportFragmentManager().findFragmentByTag(
                    "EnableScheduledMeetings");
                if (f != null) {
                    f.setEnableUI();
                }
                supportInvalidateOptionsMenu();
            }
        });
    }

    private void startScheduleMeetings() {
        try {
            // First attempt: a calendar insert with the scheduling address as attendee email.
            startActivity(new Intent(Intent.ACTION_INSERT)
                .setData(Events.CONTENT_URI)
                .putExtra(Intent.EXTRA_EMAIL,
                    info.getSchedulingAddress()));
        } catch (Exception e) {
            XLog.e(TAG, "Unable to request calendar event Insert(API 14) " + Events.CONTENT_URI);
            // Later fallbacks cannot set attendees, so the address goes into the event description
            // instead.
            String body = getString(R.string.meet_at_biba_reminder,
                    info.getSchedulingAddress());
            try {
                // Second attempt: insert by event MIME type instead of by URI.
                final String ACTION_INSERT_MIME = "vnd.android.cursor.item/event";
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setType(ACTION_INSERT_MIME);
                intent.putExtra(Events.DESCRIPTION, body);
                startActivity(intent);
            } catch (Exception x1) {
                XLog.e(TAG, "Unable to request calendar ACTION_INSERT on type vnd.android.cursor.item/event");
                try {
                    final String ACTION_EDIT_MIME = "vnd.android.cursor.item/event";
                    // Third attempt: ACTION_EDIT on the same type.
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setType(ACTION_EDIT_MIME);
                    intent.putExtra(Events.DESCRIPTION, body);
                    startActivity(intent);
                } catch (Exception x2) {
                    XLog.e(TAG, "Unable to request calendar ACTION_EDIT on type vnd.android.cursor.item/event");
                    try { // nuclear option, just pop the calendar open
                        // Fourth attempt: an explicit component in the calendar package.
                        Intent x3Intent = new Intent();
                        x3Intent.setClassName("com.android.calendar", "com.android.calendar.AgendaActivity");
                        x3Intent.putExtra(Events.DESCRIPTION, body);
                        startActivity(x3Intent);
                    } catch (Exception x3) {
                        XLog.e(TAG, "Unable to find basic calendar");
                        // Reached only after all four attempts fail. The alert includes the
                        // address so the user can schedule by hand.
                        helper().alert(getString(R.string.no_calendar_error,
                                info.getSchedulingAddress()));
                    }
                }
            }
        }
    }
}
