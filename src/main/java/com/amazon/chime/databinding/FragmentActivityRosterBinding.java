/*
 * Binds fragment_activity_roster: a LinearLayout root holding a button bar, a top bar, a content
 * frame and nine buttons. bind resolves twelve children by id in a fixed order, stops at the first
 * one that is absent, and throws with that id's resource name. rosterContainer is not looked up;
 * it is taken from the root itself. inflate inflates without attaching, attaches on request, then
 * hands the root to bind.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class FragmentActivityRosterBinding implements ViewBinding {
  /**
   * The same object as rosterContainer, since bind passes the root view for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout buttonBar;

  @NonNull
  public final LinearLayout buttonTopBar;

  @NonNull
  public final ImageButton chat;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final ImageButton dtmfSendCallTone;

  @NonNull
  public final ImageButton leave;

  @NonNull
  public final ImageButton muteButton;

  @NonNull
  public final ImageButton myVideoButton;

  @NonNull
  public final ImageButton reconnectButton;

  /**
   * Not a child: bind assigns the root LinearLayout here, so it needs no id check.
   */
  @NonNull
  public final LinearLayout rosterContainer;

  @NonNull
  public final Button screenShareButton;

  @NonNull
  public final ImageButton spkButton;

  @NonNull
  public final Button videoScreen;

  private FragmentActivityRosterBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout buttonBar, @NonNull LinearLayout buttonTopBar,
      @NonNull ImageButton chat, @NonNull FrameLayout content,
      @NonNull ImageButton dtmfSendCallTone, @NonNull ImageButton leave,
      @NonNull ImageButton muteButton, @NonNull ImageButton myVideoButton,
      @NonNull ImageButton reconnectButton, @NonNull LinearLayout rosterContainer,
      @NonNull Button screenShareButton, @NonNull ImageButton spkButton,
      @NonNull Button videoScreen) {
    this.rootView = rootView;
    this.buttonBar = buttonBar;
    this.buttonTopBar = buttonTopBar;
    this.chat = chat;
    this.content = content;
    this.dtmfSendCallTone = dtmfSendCallTone;
    this.leave = leave;
    this.muteButton = muteButton;
    this.myVideoButton = myVideoButton;
    this.reconnectButton = reconnectButton;
    this.rosterContainer = rosterContainer;
    this.screenShareButton = screenShareButton;
    this.spkButton = spkButton;
    this.videoScreen = videoScreen;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActivityRosterBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the caller must add getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActivityRosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching lets the parent's layout parameters apply to
    // the root. Attaching afterward means bind always receives the inflated root. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_activity_roster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActivityRosterBinding bind(@NonNull View rootView) {
    // id holds the id most recently searched for, so after any break it names the view that was
    // not found.
    int id;
    missingId: {
      id = R.id.button_bar;
      RelativeLayout buttonBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonBar == null) {
        break missingId;
      }

      id = R.id.button_top_bar;
      LinearLayout buttonTopBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonTopBar == null) {
        break missingId;
      }

      id = R.id.chat;
      ImageButton chat = ViewBindings.findChildViewById(rootView, id);
      if (chat == null) {
        break missingId;
      }

      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.dtmf_send_call_tone;
      ImageButton dtmfSendCallTone = ViewBindings.findChildViewById(rootView, id);
      if (dtmfSendCallTone == null) {
        break missingId;
      }

      id = R.id.leave;
      ImageButton leave = ViewBindings.findChildViewById(rootView, id);
      if (leave == null) {
        break missingId;
      }

      id = R.id.mute_button;
      ImageButton muteButton = ViewBindings.findChildViewById(rootView, id);
      if (muteButton == null) {
        break missingId;
      }

      id = R.id.my_video_button;
      ImageButton myVideoButton = ViewBindings.findChildViewById(rootView, id);
      if (myVideoButton == null) {
        break missingId;
      }

      id = R.id.reconnect_button;
      ImageButton reconnectButton = ViewBindings.findChildViewById(rootView, id);
      if (reconnectButton == null) {
        break missingId;
      }

      // Taken from the root between lookups without touching id, so a later failure still reports
      // the id of the view that is actually missing.
      LinearLayout rosterContainer = (LinearLayout) rootView;

      id = R.id.screen_share_button;
      Button screenShareButton = ViewBindings.findChildViewById(rootView, id);
      if (screenShareButton == null) {
        break missingId;
      }

      id = R.id.spk_button;
      ImageButton spkButton = ViewBindings.findChildViewById(rootView, id);
      if (spkButton == null) {
        break missingId;
      }

      id = R.id.video_screen;
      Button videoScreen = ViewBindings.findChildViewById(rootView, id);
      if (videoScreen == null) {
        break missingId;
      }

      // rootView and rosterContainer receive the same view; the other arguments follow the
      // constructor's field order.
      return new FragmentActivityRosterBinding((LinearLayout) rootView, buttonBar, buttonTopBar,
          chat, content, dtmfSendCallTone, leave, muteButton, myVideoButton, reconnectButton,
          rosterContainer, screenShareButton, spkButton, videoScreen);
    }
    // Example: a layout lacking spk_button passes the first nine lookups and the root assignment,
    // breaks with id set to R.id.spk_button, and the message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
