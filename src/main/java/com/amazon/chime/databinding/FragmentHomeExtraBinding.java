/*
 * Binds the fragment_home_extra layout for view binding: a ScrollView root with text entries,
 * check boxes, a LinearLayout and a radio group with two radio buttons. inflate creates the tree
 * and hands it to bind, which looks up all nineteen child ids in a fixed order. bind stops and
 * throws at the first id it cannot find; otherwise it passes every view to the private
 * constructor. The fields are final and set only there, so a returned binding has all of them
 * filled.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class FragmentHomeExtraBinding implements ViewBinding {
  /**
   * The root of the inflated tree, kept private and exposed through getRoot with its ScrollView
   * type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView about;

  @NonNull
  public final TextView accountEmail;

  /**
   * The group and its two buttons are separate fields, so callers can read the checked id from the
   * group or set each option directly.
   */
  @NonNull
  public final RadioGroup availabilityPrivacy;

  @NonNull
  public final RadioButton availabilityPrivacyEveryone;

  @NonNull
  public final TextView availabilityPrivacyHint;

  @NonNull
  public final TextView availabilityPrivacyLabel;

  @NonNull
  public final RadioButton availabilityPrivacyNobody;

  /**
   * A check box whose state the caller reads and writes; this binding attaches no listeners to it.
   */
  @NonNull
  public final CheckBox callDevice;

  /**
   * Apart from the root and the radio group, the only container held as a field.
   */
  @NonNull
  public final LinearLayout drawerMenu;

  @NonNull
  public final TextView feedback;

  @NonNull
  public final CheckBox playRingtone;

  @NonNull
  public final TextView selectMicrophone;

  @NonNull
  public final TextView selectPasscodeSpeedText;

  @NonNull
  public final TextView sendLogs;

  @NonNull
  public final TextView settings;

  @NonNull
  public final TextView uploadTest;

  @NonNull
  public final CheckBox useCvp;

  @NonNull
  public final CheckBox useJugg;

  @NonNull
  public final TextView vanityUrl;

  /**
   * The parameter order must match the call in bind; swapping two TextView arguments would still
   * compile and would silently mix up the fields.
   */
  private FragmentHomeExtraBinding(@NonNull ScrollView rootView, @NonNull TextView about,
      @NonNull TextView accountEmail, @NonNull RadioGroup availabilityPrivacy,
      @NonNull RadioButton availabilityPrivacyEveryone, @NonNull TextView availabilityPrivacyHint,
      @NonNull TextView availabilityPrivacyLabel, @NonNull RadioButton availabilityPrivacyNobody,
      @NonNull CheckBox callDevice, @NonNull LinearLayout drawerMenu, @NonNull TextView feedback,
      @NonNull CheckBox playRingtone, @NonNull TextView selectMicrophone,
      @NonNull TextView selectPasscodeSpeedText, @NonNull TextView sendLogs,
      @NonNull TextView settings, @NonNull TextView uploadTest, @NonNull CheckBox useCvp,
      @NonNull CheckBox useJugg, @NonNull TextView vanityUrl) {
    this.rootView = rootView;
    this.about = about;
    this.accountEmail = accountEmail;
    this.availabilityPrivacy = availabilityPrivacy;
    this.availabilityPrivacyEveryone = availabilityPrivacyEveryone;
    this.availabilityPrivacyHint = availabilityPrivacyHint;
    this.availabilityPrivacyLabel = availabilityPrivacyLabel;
    this.availabilityPrivacyNobody = availabilityPrivacyNobody;
    this.callDevice = callDevice;
    this.drawerMenu = drawerMenu;
    this.feedback = feedback;
    this.playRingtone = playRingtone;
    this.selectMicrophone = selectMicrophone;
    this.selectPasscodeSpeedText = selectPasscodeSpeedText;
    this.sendLogs = sendLogs;
    this.settings = settings;
    this.uploadTest = uploadTest;
    this.useCvp = useCvp;
    this.useJugg = useJugg;
    this.vanityUrl = vanityUrl;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeExtraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeExtraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the inflated view itself is returned rather than the parent;
    // attaching happens on the next line, and a null parent with attachToParent true throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_home_extra, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeExtraBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump past the return to the throw below, with id
    // still holding the id that failed.
    missingId: {
      id = R.id.about;
      // findChildViewById searches the views under rootView, so an id set on rootView itself would
      // not match.
      TextView about = ViewBindings.findChildViewById(rootView, id);
      if (about == null) {
        break missingId;
      }

      id = R.id.account_email;
      TextView accountEmail = ViewBindings.findChildViewById(rootView, id);
      if (accountEmail == null) {
        break missingId;
      }

      id = R.id.availability_privacy;
      RadioGroup availabilityPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (availabilityPrivacy == null) {
        break missingId;
      }

      // Each radio button is found from the root, not from the group, so the search works wherever
      // the button sits in the tree.
      id = R.id.availability_privacy_everyone;
      RadioButton availabilityPrivacyEveryone = ViewBindings.findChildViewById(rootView, id);
      if (availabilityPrivacyEveryone == null) {
        break missingId;
      }

      id = R.id.availability_privacy_hint;
      TextView availabilityPrivacyHint = ViewBindings.findChildViewById(rootView, id);
      if (availabilityPrivacyHint == null) {
        break missingId;
      }

      id = R.id.availability_privacy_label;
      TextView availabilityPrivacyLabel = ViewBindings.findChildViewById(rootView, id);
      if (availabilityPrivacyLabel == null) {
        break missingId;
      }

      id = R.id.availability_privacy_nobody;
      RadioButton availabilityPrivacyNobody = ViewBindings.findChildViewById(rootView, id);
      if (availabilityPrivacyNobody == null) {
        break missingId;
      }

      id = R.id.call_device;
      CheckBox callDevice = ViewBindings.findChildViewById(rootView, id);
      if (callDevice == null) {
        break missingId;
      }

      id = R.id.drawer_menu;
      LinearLayout drawerMenu = ViewBindings.findChildViewById(rootView, id);
      if (drawerMenu == null) {
        break missingId;
      }

      id = R.id.feedback;
      TextView feedback = ViewBindings.findChildViewById(rootView, id);
      if (feedback == null) {
        break missingId;
      }

      id = R.id.play_ringtone;
      CheckBox playRingtone = ViewBindings.findChildViewById(rootView, id);
      if (playRingtone == null) {
        break missingId;
      }

      id = R.id.select_microphone;
      TextView selectMicrophone = ViewBindings.findChildViewById(rootView, id);
      if (selectMicrophone == null) {
        break missingId;
      }

      id = R.id.select_passcode_speed_text;
      TextView selectPasscodeSpeedText = ViewBindings.findChildViewById(rootView, id);
      if (selectPasscodeSpeedText == null) {
        break missingId;
      }

      // Unlike its neighbours, this id is in camel case, so renaming it in the XML also means
      // changing R.id.sendLogs here.
      id = R.id.sendLogs;
      TextView sendLogs = ViewBindings.findChildViewById(rootView, id);
      if (sendLogs == null) {
        break missingId;
      }

      id = R.id.settings;
      TextView settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.upload_test;
      TextView uploadTest = ViewBindings.findChildViewById(rootView, id);
      if (uploadTest == null) {
        break missingId;
      }

      id = R.id.use_cvp;
      CheckBox useCvp = ViewBindings.findChildViewById(rootView, id);
      if (useCvp == null) {
        break missingId;
      }

      id = R.id.use_jugg;
      CheckBox useJugg = ViewBindings.findChildViewById(rootView, id);
      if (useJugg == null) {
        break missingId;
      }

      id = R.id.vanity_url;
      TextView vanityUrl = ViewBindings.findChildViewById(rootView, id);
      if (vanityUrl == null) {
        break missingId;
      }

      // Reaching this line means all nineteen lookups succeeded; the cast throws
      // ClassCastException if the layout root is not a ScrollView.
      return new FragmentHomeExtraBinding((ScrollView) rootView, about, accountEmail,
          availabilityPrivacy, availabilityPrivacyEveryone, availabilityPrivacyHint,
          availabilityPrivacyLabel, availabilityPrivacyNobody, callDevice, drawerMenu, feedback,
          playRingtone, selectMicrophone, selectPasscodeSpeedText, sendLogs, settings, uploadTest,
          useCvp, useJugg, vanityUrl);
    }
    // Only the first missing id is reported: if feedback and vanity_url are both absent, the
    // message names feedback, because the checks stop at the first break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
