/*
 * Settings screen fragment that shows the signed-in account, several device toggles, the
 * speakerphone microphone and passcode dial speed choices, the personal meeting link and the
 * presence visibility radio group, and reports user actions to its host activity as numbered
 * events. onAttach takes the host as the event listener, onCreateView binds views and click
 * handlers, and onResume copies stored preferences into the toggles and sends
 * EVENT_FRAGMENT_READY. Single-choice dialogs answer through onDialogResult, which stores or
 * forwards the selection. The public setUser and updateSettingsDisplay methods start the
 * asynchronous loads of the presence setting and vanity name. The isUserAction flag gates the
 * checkbox listeners so that setChecked calls made by the code itself are not written back to
 * preferences.
 */
package com.rentera.client.activity.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.amazon.chime.R;
import com.rentera.client.XLog;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.activity.BibaActivity;
import com.rentera.client.activity.VanityLinkActivity;
import com.rentera.client.activity.XAsyncUICallback;
import com.rentera.client.activity.XAsyncUIFragmentCallback;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.activity.tab_controllers.HomeExtraTabController;
import com.rentera.client.models.InternationalDialin;
import com.rentera.client.models.Meeting;
import com.rentera.client.models.PresenceSetting;
import com.rentera.client.models.ProfileSettings;
import com.rentera.client.models.SSOSession;
import com.rentera.client.models.Session;
import com.rentera.client.models.UploadTest;
import com.rentera.client.models.VanityName;
import com.rentera.client.models.XBaseModel;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.module.app.Paywall;
import com.rentera.client.module.app.SessionManager;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XEventListener;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps loaded server state (profile settings, presence setting, dial-in lists, vanity name) in
 * fields that survive configuration changes, because onCreate retains the instance while the views
 * are rebuilt.
 */
public class HomeExtra extends RenteraFragment {

    public static final String TAG = "Fragment:HomeExtra";
    /**
     * Event codes sent through listener.onEvent with this fragment as the sender; every value in
     * this block is distinct from the others.
     */
    public final static int EVENT_FRAGMENT_READY = 287;
    public final static int EVENT_DO_LOGOUT = 262;

    // Settings actions
    public final static int EVENT_ABOUT_CLICKED = 257;
    public final static int EVENT_FEEDBACK_CLICKED = 258;
    public final static int EVENT_CONFIGURE_AUDIO_CLICKED = 259;
    public final static int EVENT_SETTINGS_CLICKED = 260;
    public final static int EVENT_LOADING_AVAILABILITY_PRIVACY = 272;
    public final static int EVENT_LOADED_AVAILABILITY_PRIVACY = 282;
    public final static int EVENT_LOAD_ERROR_AVAILABILITY_PRIVACY = 283;
    public final static int EVENT_UPDATING_AVAILABILITY_PRIVACY = 263;
    public final static int EVENT_UPDATED_AVAILABILITY_PRIVACY = 264;
    public final static int EVENT_UPDATE_ERROR_AVAILABILITY_PRIVACY = 265;
    public final static int EVENT_SPEAKERPHONE_MIC_SELECTED = 284;
    public final static int EVENT_SYNC_CALENDAR_TOGGLED = 285;
    public final static int EVENT_AUTO_INVITE_TOGGLED = 291;
    public final static int EVENT_PERSONAL_PINS_TOGGLED = 292;
    public final static int EVENT_SEND_LOGS_CLICKED = 294;
    public final static int EVENT_INTERNATIONAL_DIALIN_SELECTED = 293;

    /**
     * Intent extras for VanityLinkActivity, filled from vanityName and vanityUrlPrefix; the link
     * that sends them stays hidden until the vanity load has set both fields.
     */
    public final static String EXTRA_VANITY_NAME  = "vanity_name";
    public final static String EXTRA_VANITY_URL_PREFIX = "vanity_url_prefix";

    // data events
    public final static String EVENT_DATA_FRAGMENT = "fragment";
    /**
     * Keys of the XDict payloads that go with the events above.
     */
    public final static String EVENT_DATA_SPEAKERPHONE_MIC_SELECTION = "spk_mic";
    public final static String EVENT_DATA_AUTO_INVITE_TOGGLE = "auto_invite";
    public final static String EVENT_DATA_SYNC_CALENDAR_TOGGLE = "sync_calendar";
    public final static String EVENT_DATA_PERSONAL_PINS_TOGGLE = "personal_pins";
    public final static String EVENT_DATA_INTERNATIONAL_DIALIN_SELECTED = "international_dialin";
    /**
     * Maps each visibility to its radio button id; setPresenceVisibilityChecked looks up an id by
     * visibility, and the click listener scans the entries to turn a clicked id back into a
     * visibility. Only PUBLIC and PRIVATE have buttons.
     */
    private final static EnumMap<PresenceSetting.PresenceVisibility, Integer> PRIVACY_TO_VIEWID;
    static {
        PRIVACY_TO_VIEWID = new EnumMap(PresenceSetting.PresenceVisibility.class);
        PRIVACY_TO_VIEWID.put(PresenceSetting.PresenceVisibility.PUBLIC,
                R.id.availability_privacy_everyone);
        PRIVACY_TO_VIEWID.put(PresenceSetting.PresenceVisibility.PRIVATE,
                R.id.availability_privacy_nobody);
    }

    // Views
    private TextView accountEmail;
    /**
     * A RadioGroup holding the two visibility buttons, checked from code by
     * setPresenceVisibilityChecked.
     */
    private RadioGroup presenceVisibilityCheckBox;
    private TextView personalizeMeetingLink;
    private CheckBox useJuggToggle;
    private CheckBox useCVPToggle;
    private CheckBox callDeviceToggle;
    private CheckBox playRingtoneToggle;
    private TextView spkMicSetting;
    private TextView passcodeSpeedSetting;

    // Miscellaneous
    private XEventListener listener;
    /**
     * Last ProfileSettings passed to updateSettingsDisplay; while it is null the preferred
     * international dial-in number cannot be resolved.
     */
    private ProfileSettings currentSettings;
    /**
     * Presence setting last known from the server, null until the first load succeeds. setUser
     * only fetches while it is null, onCreateView restores the radio state from it,
     * setPresenceVisibility skips requests that match it, and a failed update re-checks the button
     * it names.
     */
    private PresenceSetting currentPresenceSetting;
    private HomeExtraTabController tabController;
    private List<InternationalDialin> internationalDialins = new ArrayList<InternationalDialin>();
    /**
     * Number most recently picked, written by updateInternationalDialinSettingUI(Number) and read
     * by onDialogResult right after that call.
     */
    private InternationalDialin.Number selectedNumber;
    private String vanityName;
    private String vanityUrlPrefix;
    /**
     * True from the end of onResume until onPause; the checkbox listeners write preferences only
     * while it is set.
     */
    private boolean isUserAction = false;
    /**
     * Backs the international dial-in dialog; onDialogResult reads the picked entry by the
     * dialog's choice index, so its order must match the choices offered.
     */
    final List<InternationalDialin.Number> numbers = new ArrayList<InternationalDialin.Number>();

    // Positions of the microphone choices in the selection dialog
    private final int DEFAULT_MIC_INDEX = 0;
    private final int CAMCORDER_MIC_INDEX = 1;

    /**
     * Tag shared by every single-choice dialog here; dismissDialog closes whichever one is open
     * under this tag.
     */
    private final static String SINGLECHOICEDIALOG = "SingleChoiceDialog";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the loaded data across rotation; the view fields are
        // reassigned on each onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the parent
        // itself.
        View rtn = inflater.inflate(R.layout.fragment_home_extra,
                parent, false);

        // Restore the presence visibility selection if it was already loaded.
        initEventHandlers(rtn);
        // Must come after initEventHandlers, which assigns presenceVisibilityCheckBox; on a
        // retained instance this re-applies a state fetched before the view was rebuilt.
        if (currentPresenceSetting != null)
            setPresenceVisibilityChecked(currentPresenceSetting);
        return rtn;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be an RenteraFragmentActivity, or this cast throws.
        listener = (RenteraFragmentActivity) getActivity();
     }

    @Override
    public void onResume() {
        super.onResume();

        // The host must also be a BibaActivity; the settings tab controller is fetched again on
        // every resume and later supplies the current microphone preference.
        BibaActivity fa = (BibaActivity) getActivity();
        tabController = (HomeExtraTabController) fa.getTabControllerByLabel(R.string.settings);
        // The payload carries this fragment under the "fragment" key.
        listener.onEvent(this, EVENT_FRAGMENT_READY,
                new XDict(EVENT_DATA_FRAGMENT, this));

        // Runs while isUserAction is still false, so the listener does not write the value it was
        // just given.
        useJuggToggle.setChecked(
                RenteraPreferences.getInstance().preferenceIsTrue(getActivity(),
                        "use_juggernaut"));

        // Setting call device is on as default.
        String callDeviceSet = RenteraPreferences.getInstance().getPreference(
                getActivity(), "call_device");
        // Worked cases: a missing value or "true" checks the box; "false" or any other string
        // unchecks it.
        callDeviceToggle.setChecked(callDeviceSet == null || "true".equals(callDeviceSet));

        String playRingtoneSet =
                RenteraPreferences.getInstance().getPreference(
                        getActivity(), "play_ringtone");
        // Same rule as call_device: the ringtone is on unless the stored value is present and not
        // "true".
        playRingtoneToggle.setChecked(playRingtoneSet == null ||
                "true".equals(playRingtoneSet));

        // Enabled only after the setChecked calls above, so the programmatic changes are not
        // persisted; the two label updates below touch no checkbox.
        isUserAction = true;
        updateSpeakerphoneMicSettingUI(tabController.getSpeakerPhoneMicPreference());
        // Expects "passcode_dial_speed" to hold an integer string; Integer.parseInt throws
        // NumberFormatException if it is missing or not numeric.
        updatePasscodeDialSpeedSettingUI(Integer.parseInt(
                RenteraPreferences.getInstance().getPreference(fa,
                        "passcode_dial_speed")));
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause so that no checkbox change during pause or teardown is
        // written to preferences.
        isUserAction = false;
        super.onPause();
    }

    /**
     * Builds the microphone label from the stored preference: 2 gives the camcorder name, any
     * other value the default name, and the chosen name is formatted into select_spk_mic.
     */
    private void updateSpeakerphoneMicSettingUI(int micSetting) {
        // 2 selects the camcorder microphone
        String selected = getString(micSetting == 2 ?
                R.string.spk_mic_camcorder :
                R.string.spk_mic_default);
        String text = getString(R.string.select_spk_mic, selected);
        TextView tv = (TextView) getActivity().findViewById(R.id.select_microphone);
        tv.setText(text);
    }

    /**
     * passcodeSpeedSetting has the id select_passcode_speed_text itself, and View.findViewById
     * returns the view itself when its own id matches, so tv is that same TextView.
     */
    private void updatePasscodeDialSpeedSettingUI(int dialSpeed) {
        String selected = Meeting.passcodeDialinSpeedLabel(getActivity(), dialSpeed);
        String text = getString(R.string.passcode_dial_speed, selected);
        TextView tv = (TextView) passcodeSpeedSetting.findViewById(R.id.select_passcode_speed_text);
        tv.setText(text);
    }

    /**
     * Stores the list, and resolves the preferred number only once currentSettings is known;
     * otherwise updateSettingsDisplay repeats this call with the stored list when settings arrive.
     */
    public void updateInternationalDialinSettingUI(List<InternationalDialin> internationalDialins) {
        this.internationalDialins = internationalDialins;
        if(currentSettings != null)
        {
            InternationalDialin.Number defaultNumber = currentSettings.
                    findPreferedInternationalDialin(internationalDialins);
            updateInternationalDialinSettingUI(defaultNumber);
        }
    }

    /**
     * Records the selection in selectedNumber, which onDialogResult reads right after calling
     * this.
     */
    public void updateInternationalDialinSettingUI(InternationalDialin.Number selected) {
        this.selectedNumber = selected;
        getActivity();
    }

    /**
     * Binds each view into its field, attaches its listener and registers it through
     * addUILockables; it runs on every onCreateView because a retained fragment gets new views
     * each time.
     */
    private void initEventHandlers(final View v) {

        accountEmail = (TextView) v.findViewById(R.id.account_email);

        presenceVisibilityCheckBox = (RadioGroup) v.findViewById(R.id.availability_privacy);

       useJuggToggle = (CheckBox) v.findViewById(R.id.use_jugg);
        // Writes "use_juggernaut" only for user changes, as gated by isUserAction.
        useJuggToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isUserAction) {
                    RenteraPreferences.getInstance().setPreference(getActivity(),
                            "use_juggernaut", isChecked);
                }
            }
        });
        addUILockables(useJuggToggle);

        callDeviceToggle = (CheckBox) v.findViewById(R.id.call_device);
        // Same gating for "call_device"; onResume reads a missing value as on.
        callDeviceToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isUserAction) {
                    RenteraPreferences.getInstance().setPreference(getActivity(),
                            "call_device", isChecked);
                }
            }
        });
        addUILockables(callDeviceToggle);

        playRingtoneToggle = (CheckBox) v.findViewById(R.id.play_ringtone);
        // Same gating for "play_ringtone", which also defaults to on in onResume.
        playRingtoneToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isUserAction) {
                    RenteraPreferences.getInstance().setPreference(getActivity(),
                            "play_ringtone", isChecked);
                }
            }
        });
        addUILockables(playRingtoneToggle);

        // About
        View about = v.findViewById(R.id.about);
        // About, feedback and send-logs only emit their event with no payload; the host performs
        // the action.
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEvent(HomeExtra.this, EVENT_ABOUT_CLICKED, null);
            }
        });
        addUILockables(about);

        // Feedback
        View feedback = v.findViewById(R.id.feedback);
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEvent(HomeExtra.this, EVENT_FEEDBACK_CLICKED, null);
            }
        });
        addUILockables(feedback);

        // Send logs
        View sendLogs = v.findViewById(R.id.sendLogs);
        sendLogs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEvent(HomeExtra.this, EVENT_SEND_LOGS_CLICKED, null);
            }
        });
        addUILockables(sendLogs);

        personalizeMeetingLink = (TextView) v.findViewById(R.id.vanity_url);
        // Checks that the fragment is attached, shows the paywall message when the profile is not
        // entitled, and otherwise opens VanityLinkActivity with the current name and prefix.
        personalizeMeetingLink.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
                Activity activity = getActivity();
                if (activity == null)
                    return;

                Session s = SessionManager.getInstance(activity).getStoredSession();
                ProfileSettings set = s.getSettings();
                // if the user is not entitled to vanity url settings, show paywall message
                if (set.isVanityURLPaywalled()) {
                    Paywall.getInstance(activity).showError((RenteraFragmentActivity)activity);
                    return;
                }

                Intent i = new Intent(activity, VanityLinkActivity.class);
                i.putExtra(EXTRA_VANITY_NAME, vanityName);
                i.putExtra(EXTRA_VANITY_URL_PREFIX, vanityUrlPrefix);
                // Started from the activity, so the result is delivered to the activity's
                // onActivityResult and not to this fragment.
                activity.startActivityForResult(i, 2);
            }
        });
        addUILockables(personalizeMeetingLink);
        // hidden until the vanity name has been loaded
        personalizeMeetingLink.setVisibility(View.GONE);

        // Read once here; only used below to decide whether the passcode speed row is shown.
        Session session = SessionManager.getInstance(getActivity()).getStoredSession();

        spkMicSetting = (TextView) v.findViewById(R.id.select_microphone);
        spkMicSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() == null)
                    return;

                // Maps the stored preference to the pre-checked index: 1 gives 0, 2 gives 1, and
                // any other value leaves the default index 0.
                int speakerPhoneMicPreference = tabController.getSpeakerPhoneMicPreference();
                int checkedItem = DEFAULT_MIC_INDEX;
                switch (speakerPhoneMicPreference) {
                    case 1:
                        checkedItem = DEFAULT_MIC_INDEX;
                        break;
                    case 2:
                        checkedItem = CAMCORDER_MIC_INDEX;
                        break;
                }

                CharSequence micChoices[] = new CharSequence[2];
                micChoices[DEFAULT_MIC_INDEX] = getString(R.string.spk_mic_default);
                micChoices[CAMCORDER_MIC_INDEX] = getString(R.string.spk_mic_camcorder);

                // The choice comes back through onDialogResult under resultId spk_switch_dialog;
                // the click listener passed here sends EVENT_CONFIGURE_AUDIO_CLICKED.
                helper().alert(getString(R.string.select_spk_mic_title),
                                getString(R.string.spk_mic_detect),
                                getString(R.string.cancel),
                                HomeExtra.this,
                                R.id.spk_switch_dialog,
                                micChoices,
                                checkedItem,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        listener.onEvent(HomeExtra.this, EVENT_CONFIGURE_AUDIO_CLICKED, null);
                                    }
                                }, SINGLECHOICEDIALOG);
            }
        });
        addUILockables(spkMicSetting);


        passcodeSpeedSetting = (TextView) v.findViewById(R.id.select_passcode_speed_text);
        passcodeSpeedSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = getActivity();
                if (activity == null)
                    return;

                // The stored speed doubles as the pre-checked index, so stored values are expected
                // to be 0 or 1 in the order of choices; picking "slow" (index 1) makes
                // onDialogResult store "1".
                int dialSpeed = Integer.parseInt(
                        RenteraPreferences.getInstance().getPreference(activity,
                                "passcode_dial_speed"));
                CharSequence choices[] = new CharSequence[2];
                choices[0] = getString(R.string.passcode_dial_normal);
                choices[1] = getString(R.string.passcode_dial_slow);
                helper().alert(getString(R.string.passcode_dial_title),
                        null,
                        getString(R.string.cancel),
                        HomeExtra.this,
                        R.id.passcode_speed_dialog,
                        choices,
                        dialSpeed,
                        null, SINGLECHOICEDIALOG);
            }
        });
        addUILockables(passcodeSpeedSetting);

        // The speed row is shown only when the session has alternate_dtmf_entry_feature.
        passcodeSpeedSetting.setVisibility(session.hasFeature(Session.Feature.alternate_dtmf_entry_feature)?
                View.VISIBLE :
                View.GONE);

        // Requires an arguments Bundle; Bundle.getBoolean returns false when the key is absent,
        // which hides the extra items.
        boolean showAlphaItems = getArguments().getBoolean("show_alpha_items");
        if (!showAlphaItems) {
            ViewGroup menu = (ViewGroup) v.findViewById(R.id.drawer_menu);
            // remove the background of the last item
            View lastView = menu.getChildAt(menu.getChildCount()-1);
            lastView.setBackgroundResource(0);
        } else {
            // Settings
            View settings = v.findViewById(R.id.settings);
            // Settings and upload test rows get handlers and become visible only in this branch.
            settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onEvent(HomeExtra.this, EVENT_SETTINGS_CLICKED, null);
                }
            });
            addUILockables(settings);
            settings.setVisibility(View.VISIBLE);

            // Upload Test
            final View uploadTest = v.findViewById(R.id.upload_test);
            uploadTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Launches UploadTest directly instead of sending an event to the host.
                    Intent uploadTestIntent = new Intent(getActivity(), UploadTest.class);
                    getActivity().startActivity(uploadTestIntent);
                }
            });
            addUILockables(uploadTest);
            uploadTest.setVisibility(View.VISIBLE);
        }

        // Checkboxes that configure presence visibility.
        View visibilityButton = v.findViewById(R.id.availability_privacy_everyone);
        // Both radio buttons share one listener, which works out the visibility from the clicked
        // view's id.
        visibilityButton.setOnClickListener(privacyRadioButtonClickListener);
        addUILockables(visibilityButton);

        visibilityButton = v.findViewById(R.id.availability_privacy_nobody);
        visibilityButton.setOnClickListener(privacyRadioButtonClickListener);
        addUILockables(visibilityButton);
    }

    /**
     * Acts only when the clicked button ends up checked, then finds the map entry whose id
     * matches; a click on availability_privacy_nobody gives PRIVATE and calls
     * setPresenceVisibility(PRIVATE).
     */
    private View.OnClickListener privacyRadioButtonClickListener =
            new View.OnClickListener() {
                public void onClick(View view) {
                    RadioButton button = (RadioButton) view;
                    if (button.isChecked()) {
                        int id = view.getId();
                        for (Map.Entry<PresenceSetting.PresenceVisibility, Integer> entry :
                             PRIVACY_TO_VIEWID.entrySet()) {
                            if (id == entry.getValue())
                                setPresenceVisibility(entry.getKey());
                        }
                    }
                }
            };

    /**
     * Sorts dialog results by resultId; button codes follow the inline comments (3 dismiss, 4 ok,
     * 5 configure).
     */
    @Override
    public void onDialogResult(int resultId, int button, XDict data)
    {
        if (resultId == R.id.international_dialins_dialog) {
            if (button == 3/*dismiss*/)
                return;
            // The choice index selects the matching entry of numbers.
            int index = data.getInt("choice");
            updateInternationalDialinSettingUI(numbers.get(index));

            // Any number other than DEFAULT triggers an extra warning alert before the selection
            // is reported.
            if (!selectedNumber.equals(InternationalDialin.Number.DEFAULT)) {
                //alert the user that there might be a fee
                helper().alert(getString(R.string.international_dialin_warning));
            }
            listener.onEvent(this, EVENT_INTERNATIONAL_DIALIN_SELECTED,
                    new XDict(EVENT_DATA_INTERNATIONAL_DIALIN_SELECTED, selectedNumber));
            RenteraBasicDialogFragment.dismissDialog(getRenteraFragmentActivity(),
                SINGLECHOICEDIALOG);
        } else if (resultId == R.id.spk_switch_dialog) {
            // Only ok applies a choice: index 0 sends preference 1, index 1 sends preference 2,
            // and any other index sends nothing, though the dialog is still dismissed.
            if (button == 4 /* ok */) {
                int which = data.getInt("choice");
                if (which == DEFAULT_MIC_INDEX ||
                    which == CAMCORDER_MIC_INDEX) {
                    int preference = 1;
                    switch (which) {
                        case DEFAULT_MIC_INDEX:
                            preference = 1;
                            break;
                        case CAMCORDER_MIC_INDEX:
                            preference = 2;
                            break;
                    }
                    listener.onEvent(this, EVENT_SPEAKERPHONE_MIC_SELECTED,
                                     new XDict(EVENT_DATA_SPEAKERPHONE_MIC_SELECTION, preference));
                    updateSpeakerphoneMicSettingUI(preference);
                }
                RenteraBasicDialogFragment.dismissDialog(getRenteraFragmentActivity(),
                    SINGLECHOICEDIALOG);
            } else if (button == 5 /* "configure..." */) {
                listener.onEvent(this, EVENT_CONFIGURE_AUDIO_CLICKED, null);
            }
        } else if (resultId == R.id.passcode_speed_dialog) {
            // Only ok stores a value; the index is saved as a string, the same string onResume and
            // the click handler parse back with Integer.parseInt.
            if (button == 4) {
                int choice = data.getInt("choice");
                RenteraPreferences.getInstance().setPreferences(getActivity(),
                        "passcode_dial_speed",
                        String.valueOf(choice));
                updatePasscodeDialSpeedSettingUI(choice);
                RenteraBasicDialogFragment.dismissDialog(getRenteraFragmentActivity(),
                     SINGLECHOICEDIALOG);
            }
        }
    }

    /**
     * Shows the email and fetches the presence setting only while none is known, so repeated calls
     * after a successful load do no network work.
     */
    public void setUser(Session user) {
        accountEmail.setText(user.getEmail());
        if(currentPresenceSetting == null) {
            getPresenceVisibilityFromRemote();
        }
    }

    /**
     * When resumed, isUserAction is cleared while currentSettings is replaced and set again
     * afterwards; a call made while paused leaves the flag false.
     */
    public void updateSettingsDisplay(ProfileSettings settings) {
        if (isResumed())
            isUserAction = false;
        currentSettings = settings;
        if (isResumed())
            isUserAction = true;

        // Re-resolves the preferred dial-in number against the new settings if a list was already
        // loaded.
        if(internationalDialins != null &&
           !internationalDialins.isEmpty()) {
            updateInternationalDialinSettingUI(internationalDialins);
        }

        SSOSession session =  SessionManager.getInstance(thisContext).getStoredSession();
        // Loads the vanity name for the stored profile; on success the prefix and name are kept
        // for the link's click handler and the link row is shown with its display URL.
        RenteraDAO.getInstance().forClass(VanityName.class)
                .loadSingleton(thisContext,
                        VanityName.getReadParams(session.getProfile()),
                        new XAsyncUIFragmentCallback<VanityName>(this)
                        {
                            @Override
                            public void onOk(VanityName vanityName)
                            {
                                vanityUrlPrefix = vanityName.getDisplayVanityUrlPrefix();
                                HomeExtra.this.vanityName = vanityName.getVanityName();
                                // display the vanity url
                                personalizeMeetingLink.setText(vanityName.getDisplayVanityUrl());
                                personalizeMeetingLink.setVisibility(View.VISIBLE);
                            }
                        });
    }

    /**
     * Set state of the UI elements to indicated visibility set on the server.
     */
    private final void setPresenceVisibilityChecked(PresenceSetting presenceSetting) {
        // A null setting is ignored and leaves the current selection unchanged.
        if (presenceSetting != null)
            presenceVisibilityCheckBox.check(
                PRIVACY_TO_VIEWID.get(presenceSetting.getPresenceVisibility()));
    }

    /**
     * Retrieved visibility for the currently logged in user. Used to show current state of the flag.
     */
    private void getPresenceVisibilityFromRemote() {
        // Sends LOADING, then loads asynchronously; success sends LOADED, checks the radio button
        // and stores the setting, while failure sends LOAD_ERROR and leaves currentPresenceSetting
        // null, so a later setUser fetches again.
        listener.onEvent(this, EVENT_LOADING_AVAILABILITY_PRIVACY, null);
        BibaActivity activity = (BibaActivity) getActivity();
        RenteraDAO.getInstance().forClass(PresenceSetting.class)
            .loadSingleton(activity, null,
                new XAsyncUICallback<PresenceSetting>(activity) {
                   @Override
                   public void onOk(PresenceSetting presenceSetting) {
                       listener.onEvent(HomeExtra.this, EVENT_LOADED_AVAILABILITY_PRIVACY, null);
                       setPresenceVisibilityChecked(presenceSetting);
                       currentPresenceSetting = presenceSetting;
                   }

                   @Override
                   public void onError(int code, String message) {
                       listener.onEvent(HomeExtra.this, EVENT_LOAD_ERROR_AVAILABILITY_PRIVACY, null);
                       super.onError(code, message);
                       XLog.e(TAG, "Failed getting user in Home " +
                               "code: " + code + " mess: " + message);
                   }
               });
    }

    /**
     * Skips the request when the visibility matches the known setting; otherwise sends UPDATING
     * and asks the server to create a setting with the new visibility.
     */
    private void setPresenceVisibility(final PresenceSetting.PresenceVisibility visibility) {
        if (currentPresenceSetting != null &&
            currentPresenceSetting.getPresenceVisibility() == visibility) {
            return;
        }

        final BibaActivity activity = (BibaActivity) getActivity();
        listener.onEvent(this, EVENT_UPDATING_AVAILABILITY_PRIVACY, null);
        XDict createParams = PresenceSetting.getCreateParams(null, visibility);
        // Built from the same params as the request; onOk stores this local object as
        // currentPresenceSetting and does not use the presenceSetting it receives.
        final PresenceSetting newPresenceSetting = XBaseModel.initWithMap(createParams,
                PresenceSetting.class);

        RenteraDAO.getInstance().forClass(PresenceSetting.class)
            .create(activity, createParams,
                new XAsyncUICallback<PresenceSetting>(activity) {
                    @Override
                    public void onOk(PresenceSetting presenceSetting) {
                        currentPresenceSetting = newPresenceSetting;
                        listener.onEvent(HomeExtra.this, EVENT_UPDATED_AVAILABILITY_PRIVACY, null);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Re-checks the previous visibility to undo the click; if no setting was
                        // ever loaded this does nothing and the clicked button stays checked.
                        setPresenceVisibilityChecked(currentPresenceSetting);
                        listener.onEvent(HomeExtra.this, EVENT_UPDATE_ERROR_AVAILABILITY_PRIVACY, null);
                        super.onError(code, message);
                        XLog.e(TAG, String.format("Failed to get presence setting. " +
                                "Code: %d; message: %s", code, message));
                    }
                });
    }
}
