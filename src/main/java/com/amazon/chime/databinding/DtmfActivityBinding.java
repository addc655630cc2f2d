/*
 * Binds the dtmf_activity layout to typed view references. inflate builds the view tree and hands
 * its root to bind, which looks up three required children by ID and stores them, with the root,
 * in an immutable holder. If any child is missing, construction stops with an exception that names
 * the absent ID.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class DtmfActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dtmfStatusMsg;

  @NonNull
  public final EditText dtmfTones;

  @NonNull
  public final Button sendDtmfToneBtn;

  private DtmfActivityBinding(@NonNull LinearLayout rootView, @NonNull TextView dtmfStatusMsg,
      @NonNull EditText dtmfTones, @NonNull Button sendDtmfToneBtn) {
    this.rootView = rootView;
    this.dtmfStatusMsg = dtmfStatusMsg;
    this.dtmfTones = dtmfTones;
    this.sendDtmfToneBtn = sendDtmfToneBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DtmfActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DtmfActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so attachment happens only through the explicit
    // addView below; when attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.dtmf_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DtmfActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID into id before searching, so a break out of this labeled block
    // leaves id holding exactly the ID that was not found.
    missingId: {
      id = R.id.dtmf_status_msg;
      TextView dtmfStatusMsg = ViewBindings.findChildViewById(rootView, id);
      if (dtmfStatusMsg == null) {
        break missingId;
      }

      id = R.id.dtmf_tones;
      EditText dtmfTones = ViewBindings.findChildViewById(rootView, id);
      if (dtmfTones == null) {
        break missingId;
      }

      id = R.id.send_dtmf_tone_btn;
      Button sendDtmfToneBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendDtmfToneBtn == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type fails here with
      // ClassCastException.
      return new DtmfActivityBinding((LinearLayout) rootView, dtmfStatusMsg, dtmfTones,
          sendDtmfToneBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
