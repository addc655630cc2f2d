/*
 * Inflates or wraps a layout whose root is a LinearLayout and looks up the one required
 * FrameLayout child by ID, returning both through a binding object. Both inflate overloads end in
 * bind, which throws a NullPointerException naming the resource when the child is absent.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

/**
 * Binding for fragment_rentera_web: a LinearLayout root holding the required FrameLayout
 * webview_holder.
 */
public final class FragmentRenteraWebBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout webviewHolder;

  private FragmentRenteraWebBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout webviewHolder) {
    this.rootView = rootView;
    this.webviewHolder = webviewHolder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRenteraWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRenteraWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false so that the returned view is the layout's own
    // root and not the parent, which is what bind needs to cast. Attaching is then done by hand,
    // so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_rentera_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRenteraWebBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block sends every failed lookup to one error path, with id holding the ID that
    // was being searched when the lookup failed.
    missingId: {
      id = R.id.webview_holder;
      FrameLayout webviewHolder = ViewBindings.findChildViewById(rootView, id);
      if (webviewHolder == null) {
        break missingId;
      }

      // The cast assumes the caller passed this layout's root; a view of any other type throws
      // ClassCastException.
      return new FragmentRenteraWebBinding((LinearLayout) rootView, webviewHolder);
    }
    // getResourceName turns the numeric ID into its full resource name so the exception message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
