/*
 * Exposes the connect screen's image, three buttons and root layout through one holder. inflate
 * inflates without attaching, adds the view to the parent on request, then calls bind. bind finds
 * the image and the three buttons below the root in order and throws a NullPointerException naming
 * the first one missing. The root layout is the only field not looked up: it is the root view
 * itself, so rootView and connectLayout hold the same object.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class ConnectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView biba;

  @NonNull
  public final Button connectButtonJoinByPin;

  @NonNull
  public final Button connectButtonLogin;

  @NonNull
  public final Button connectButtonRegister;

  /**
   * Same instance as rootView; bind assigns both from the root.
   */
  @NonNull
  public final RelativeLayout connectLayout;

  private ConnectBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatImageView biba,
      @NonNull Button connectButtonJoinByPin, @NonNull Button connectButtonLogin,
      @NonNull Button connectButtonRegister, @NonNull RelativeLayout connectLayout) {
    this.rootView = rootView;
    this.biba = biba;
    this.connectButtonJoinByPin = connectButtonJoinByPin;
    this.connectButtonLogin = connectButtonLogin;
    this.connectButtonRegister = connectButtonRegister;
    this.connectLayout = connectLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConnectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attach set to true the inflater would return the parent instead of the new root.
    // Attaching is therefore left to addView, so bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The lookup searches the root's children, not the root itself, which is why the root layout
      // is handled separately below.
      id = R.id.biba;
      AppCompatImageView biba = ViewBindings.findChildViewById(rootView, id);
      if (biba == null) {
        break missingId;
      }

      id = R.id.connect_button_join_by_pin;
      Button connectButtonJoinByPin = ViewBindings.findChildViewById(rootView, id);
      if (connectButtonJoinByPin == null) {
        break missingId;
      }

      id = R.id.connect_button_login;
      Button connectButtonLogin = ViewBindings.findChildViewById(rootView, id);
      if (connectButtonLogin == null) {
        break missingId;
      }

      id = R.id.connect_button_register;
      Button connectButtonRegister = ViewBindings.findChildViewById(rootView, id);
      if (connectButtonRegister == null) {
        break missingId;
      }

      // No ID check is needed because this is the root itself. A root that is not a RelativeLayout
      // fails here with ClassCastException.
      RelativeLayout connectLayout = (RelativeLayout) rootView;

      return new ConnectBinding((RelativeLayout) rootView, biba, connectButtonJoinByPin,
          connectButtonLogin, connectButtonRegister, connectLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
