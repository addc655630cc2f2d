/*
 * Drives the home extra tab: it adds a sign-out action, turns event codes from the HomeExtra
 * fragment or the menu into screen launches, confirmation dialogs and settings writes, and routes
 * dialog and activity results to session and profile actions. Once the fragment reports it has
 * loaded, the controller keeps it in homeExtra and fills it with the stored session's user and
 * settings, then with the backend's settings and international dial-in numbers. Each of the
 * auto-invite, personal-pins and dial-in changes is written through the stored session's settings
 * and, on success, triggers a full settings reload so the fragment shows what the backend holds.
 * Every logout path opens a three-choice dialog whose answer arrives in onDialogResult.
 */
package com.rentera.client.activity.tab_controllers;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;

import com.amazon.chime.R;
import com.rentera.client.XLog;
import com.rentera.client.activity.AboutActivity;
import com.rentera.client.activity.BibaActivity;
import com.rentera.client.activity.ConfigureAudio;
import com.rentera.client.activity.FeedbackActivity;
import com.rentera.client.activity.Settings;
import com.rentera.client.activity.XAsyncUICallback;
import com.rentera.client.activity.fragment.ChimeDialogFragment;
import com.rentera.client.activity.fragment.HomeExtra;
import com.rentera.client.models.Call;
import com.rentera.client.models.CallParticipation;
import com.rentera.client.models.InternationalDialin;
import com.rentera.client.models.Meeting;
import com.rentera.client.models.ProfileSettings;
import com.rentera.client.models.SSOSession;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.module.app.FeedbackUtil;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.sys.audiorouting.RouteManager;
import com.rentera.client.service.ActiveCallService;
import com.rentera.idiom.XDict;

import java.util.List;

public class HomeExtraTabController extends BibaActivity.BibaTabController {

  private static final String TAG = "HomeExtraTabController";

  // logout decision
  public static final int ACTION_LOGOUT_CURRENT_DEVICE = 1;
  public static final int ACTION_LOGOUT_ALL_DEVICES = 2;
  public static final int ACTION_LOGOUT_CANCEL = 3;

  /**
   * Item id of the sign-out action; onOptionsItemSelected matches on it to raise the logout event.
   */
  public static final int MENU_SIGN_OUT = 11;

  /**
   * onActivityResult tells the personal meeting screen (2) and the Settings screen (1) apart only
   * by these request codes, so the two must stay distinct.
   */
  public static final int PERSONAL_MEETING_REQUEST_CODE = 2;
  private static final int SETTINGS_REQUEST_CODE = 1;
  /**
   * Result codes from the Settings screen, read only under SETTINGS_REQUEST_CODE: relogin reopens
   * the logout dialog and simulate-crash throws.
   */
  public static final int SETTINGS_RESULT_RELOGIN = 1;
  public static final int SETTINGS_RESULT_SIMULATE_CRASH = 2;

  /**
   * Null until the fragment-loaded event arrives; loadUser and the async success callbacks write
   * into it, so they rely on that event having come first.
   */
  private HomeExtra homeExtra;

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuItem signOut = menu.add(0, MENU_SIGN_OUT, 11, R.string.logout);
    MenuItemCompat.setShowAsAction(signOut, MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
    // The sign-out item is registered with the helper's UI lockables as well as added to the menu.
    activity.helper().addUILockables(signOut);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Returns true without changing anything, so the menu built in onCreateOptionsMenu is shown as
    // is.
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == MENU_SIGN_OUT) {
      // Sign-out reuses the logout-click event code, so the menu and the fragment show the same
      // confirmation dialog.
      onEvent(this, 262, null);
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onEvent(Object source, int event, XDict data) {
    switch (event) {
      case 257: // about
        Intent aboutIntent = new Intent(activity, AboutActivity.class);
        activity.startActivity(aboutIntent);
        break;

      case 258: // feedback
        Intent feedbackIntent = new Intent(activity, FeedbackActivity.class);
        feedbackIntent.putExtra("com.rentera.client.activity.FeedbackActivity.MODE", FeedbackActivity.Mode.APPLICATION.name());
        activity.startActivity(feedbackIntent);
        break;

      case 259: // configure audio
        //noinspection ConstantConditions
        if (RouteManager.getInstance(activity).isHandsetAudioOnly()) {
          Intent intent = new Intent(activity, ConfigureAudio.class);
          intent.putExtra("show_dialog", false);
          activity.startActivity(intent);
        } else {
          Toast.makeText(activity, R.string.handset_only_warning, Toast.LENGTH_LONG).show();
        }
        break;

      case 260: // settings
        Intent settingsIntent = new Intent(activity, Settings.class);
        // Started for result under SETTINGS_REQUEST_CODE so onActivityResult can act on the
        // relogin and simulate-crash results.
        activity.startActivityForResult(settingsIntent, SETTINGS_REQUEST_CODE);
        break;

      case 287: // fragment loaded
        // Requires data to carry the HomeExtra fragment under "fragment"; the reference must be
        // stored before loadUser, which writes into it.
        homeExtra = (HomeExtra) data.get("fragment");
        loadUser();
        break;

      case 262: // log out clicked
        Meeting main = ActiveCallService.getCurrentMeeting();
        int logout_option_res;
        // Each link of the chain is null-checked; only when the current meeting's own
        // participation is present does the first option use the end-call label, otherwise the
        // plain label.
        if ( main != null && main.getCall() != null && main.getCall().getSelfParticipation() != null && main.getCall().getSelfParticipation().isPresent() ) {
          logout_option_res = R.string.logout_option_1_with_end_call;
        } else {
          logout_option_res = R.string.logout_option_1;
        }
        // Each item's third value is the result code the dialog returns, and the request code is
        // what onDialogResult matches to recognise this dialog.
        new ChimeDialogFragment.Builder()
                .addItem(new ChimeDialogFragment.Item(logout_option_res, -1, ACTION_LOGOUT_CURRENT_DEVICE))
                .addItem(new ChimeDialogFragment.Item(R.string.logout_option_2, -1, ACTION_LOGOUT_ALL_DEVICES))
                .addItem(new ChimeDialogFragment.Item(R.string.cancel, -1, ACTION_LOGOUT_CANCEL))
                .setTitle(activity.getString(R.string.logout_title))
                .setMessage(activity.getString(R.string.logout_dialog_message))
                .setRequestCode(R.id.home_extra_dialog_logout_confirm)
                .setTag("logoutConfirmDialog")
                .build(activity.helper());
        break;

      case 284: // speakerphone mic changed
        // The "spk_mic" value is stored unchanged as the speakerphone mic preference that
        // getSpeakerPhoneMicPreference reads back.
        int mic = data.getInt("spk_mic");
        setSpeakerPhoneMicPreference(mic);
        break;

      case 294: // send logs
        // The answer comes back to onDialogResult under home_extra_dialog_send_logs_confirm, where
        // result code 1 sends the logs.
        activity.helper().alert(
                activity.getString(R.string.send_diagnostic_logs),
                activity.getString(R.string.device_logs_message),
                activity.getString(R.string.alert_dialog_confirm),
                activity.getString(R.string.cancel),
                null,
                R.id.home_extra_dialog_send_logs_confirm,
                "sendLogsConfirmDialog");
        break;

      case 291: // auto invite changed
        boolean enabled = data.getBoolean("auto_invite");
        saveSettings(enabled);
        break;

      case 292: // personal pins changed
        boolean enabledPersonalPins = data.getBoolean("personal_pins");
        savePersonalPinsSettings(enabledPersonalPins);
        break;

      case 293: // international dial-in changed
        // Requires an InternationalDialin.Number under "international_dialin"; any other type
        // throws ClassCastException at this cast.
        InternationalDialin.Number number = (InternationalDialin.Number) data.get("international_dialin");
        saveInternationalDialinSettings(number);
        break;
    }
  }

  @Override
  public boolean onDialogResult(int requestCode, int resultCode, XDict data) {
    // Cancel or any other result code does nothing but still returns true, so the logout dialog's
    // result is always consumed.
    if (requestCode == R.id.home_extra_dialog_logout_confirm) {
      if (resultCode == ACTION_LOGOUT_CURRENT_DEVICE) {
        XLog.i(TAG, "User selected logging out of current device");
        // The boolean passed to stopSession is false for the current device here and true for all
        // devices below.
        SessionManager.getInstance(activity).stopSession(activity, false);
      } else if (resultCode == ACTION_LOGOUT_ALL_DEVICES) {
        XLog.i(TAG, "User selected logging out of all the devices");
        SessionManager.getInstance(activity).stopSession(activity, true);
      }
      return true;

    } else if (requestCode == R.id.home_extra_dialog_send_logs_confirm) {
      // Only result code 1 counts as confirm; any other code returns false and leaves the result
      // unhandled.
      if (resultCode == 1) {

        // The logs are sent in application feedback mode with the stored session's email attached.
        String email = SessionManager.getInstance(activity).getStoredSession().getEmail();

        FeedbackUtil feedbackUtil = FeedbackUtil.getInstance(activity);
        feedbackUtil.sendFeedback(
                null,
                FeedbackActivity.Mode.APPLICATION,
                true,
                null,
                0,
                email,
                null,
                FeedbackUtil.getCallback(activity));
        return true;
      }
      return false;

    } else {
      return false;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch(requestCode) {
      case SETTINGS_REQUEST_CODE:
        switch(resultCode) {
          case SETTINGS_RESULT_RELOGIN:
            // Relogin does not log out directly; it reuses the logout event with null source and
            // data, so the user still picks current or all devices.
            onEvent(null, 262, null);
            break;

          case SETTINGS_RESULT_SIMULATE_CRASH:
            // Throws an unchecked exception when Settings asks for a simulated crash; it is not
            // caught here.
            throw new RuntimeException("THIS IS A TEST");
        }
        break;
      case PERSONAL_MEETING_REQUEST_CODE:
        switch (resultCode) {
          // With OK and a non-null intent, the vanity_url and vanity_name extras are written as
          // one profile update; null data leaves the profile unchanged.
          case Activity.RESULT_OK:
            if(data != null){
              new ProfileSettings.UpdateBuilder()
                      .addValueFromIntent("vanity_url", data)
                      .addValueFromIntent("vanity_name", data)
                      .apply(activity);
            }
            break;
          // Result 2 under this request code removes the stored vanity URL instead of updating it.
          case 2:
            SessionManager.getInstance(activity).getStoredSession().removeVanityUrl();
            break;
        }
    }
  }

  /**
   * Fills the fragment from the locally stored session first, then starts two backend loads,
   * settings and dial-in numbers, whose callbacks update it again.
   */
  private void loadUser() {
    SSOSession user = SessionManager.getInstance(activity).getStoredSession();
    homeExtra.setUser(user);
    homeExtra.updateSettingsDisplay(user.getSettings());

    updateSettingsDisplay();
    updateAvailableInternationalDialins();
  }

  /**
   * Reads the same stored preference that the speakerphone-mic event writes through
   * setSpeakerPhoneMicPreference.
   */
  public int getSpeakerPhoneMicPreference() {
    return ConfigureAudio.getOpenSLMicForSpeakerphonePref(activity);
  }

  private void setSpeakerPhoneMicPreference(int mic) {
    ConfigureAudio.setOpenSLMicForSpeakerphonePref(activity, mic);
  }

  private void saveSettings(boolean enabled) {
    // On success the returned result is ignored and all settings are reloaded; errors go to the
    // base callback's onError with false as the third argument.
    SessionManager.getInstance(activity).getStoredSession().getSettings().setInviteUnregisteredAttendeesEnabled(enabled, activity, new XAsyncUICallback<ProfileSettings>(activity) {
      @Override
      protected void onOk(ProfileSettings result) {
        updateSettingsDisplay();
      }

      @Override
      protected void onError(int code, String reason) {
        super.onError(code, reason, false);
      }
    });
  }

  private void savePersonalPinsSettings(boolean enabled) {
    SessionManager.getInstance(activity).getStoredSession().getSettings().setPersonalPinsEnabled(enabled, activity, new XAsyncUICallback<ProfileSettings>(activity) {
      @Override
      protected void onOk(ProfileSettings result) {
        updateSettingsDisplay();
      }

      @Override
      protected void onError(int code, String reason) {
        super.onError(code, reason, false);
      }
    });
  }

  private void saveInternationalDialinSettings(InternationalDialin.Number number) {
    // Unlike the other savers this callback overrides no onError, so failures get the callback's
    // default handling; the chosen number is passed last.
    SessionManager.getInstance(activity).getStoredSession().getSettings().setInternationalDialinPrefer(activity, new XAsyncUICallback<ProfileSettings>(activity) {
      @Override
      protected void onOk(ProfileSettings result) {
        updateSettingsDisplay();
      }
    }, number);
  }

  private void updateSettingsDisplay() {
    // On success the backend data is applied to the stored session, then the fragment is refreshed
    // from the session rather than from the result, so it shows what was stored.
    SessionManager.getInstance(activity).getStoredSession().getSettings().loadWithClientId(activity, new XAsyncUICallback<ProfileSettings>(activity) {
      @Override
      protected void onOk(ProfileSettings result) {
        // update session setting here to keep it in line with backend
        ProfileSettings.applySettings(activity, result.getData());

        homeExtra.updateSettingsDisplay(SessionManager.getInstance(activity).getStoredSession().getSettings());
      }

      @Override
      protected void onError(int code, String reason) {
        super.onError(code, reason, false);
      }
    });
  }

  private void updateAvailableInternationalDialins() {
    // Loads InternationalDialin models through the DAO and hands the list to the fragment; errors
    // go to onError with false.
    RenteraDAO.getInstance().forClass(InternationalDialin.class)
        .load(activity, null, new XAsyncUICallback<List<InternationalDialin>>(activity) {
          @Override
          public void onOk(List<InternationalDialin> dialins) {
            homeExtra.updateInternationalDialinSettingUI(dialins);
          }
          @Override
          protected void onError(int code, String reason) {
            super.onError(code, reason, false);
          }
        });
  }
}
