/*
 * Gives typed access to the two text views of the thumbnail_embedded_status layout: an attendee
 * name and a status line. An instance comes from inflate, which builds that layout, or from bind,
 * which wraps a view already inflated from it. The overloads without a component argument pass
 * DataBindingUtil's default component to the deprecated variants, which do the work. The class
 * declares no bindable variable, so callers set the text of these views themselves.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;

public abstract class RosterGridEmbeddedStatusAttendeeBinding extends ViewDataBinding {
  @NonNull
  public final TextView attendeeName;

  @NonNull
  public final TextView statusText;

  /**
   * Stores views the subclass has already resolved from the layout; both are marked non-null.
   */
  protected RosterGridEmbeddedStatusAttendeeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView attendeeName, TextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attendeeName = attendeeName;
    this.statusText = statusText;
  }

  @NonNull
  public static RosterGridEmbeddedStatusAttendeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RosterGridEmbeddedStatusAttendeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout params and becomes the parent only when attachToRoot is true.
    return ViewDataBinding.<RosterGridEmbeddedStatusAttendeeBinding>inflateInternal(inflater, R.layout.thumbnail_embedded_status, root, attachToRoot, component);
  }

  @NonNull
  public static RosterGridEmbeddedStatusAttendeeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RosterGridEmbeddedStatusAttendeeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent; the caller adds the root view to a container later.
    return ViewDataBinding.<RosterGridEmbeddedStatusAttendeeBinding>inflateInternal(inflater, R.layout.thumbnail_embedded_status, null, false, component);
  }

  @NonNull
  public static RosterGridEmbeddedStatusAttendeeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RosterGridEmbeddedStatusAttendeeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view passed in must come from thumbnail_embedded_status, since the result is cast to
    // this type.
    return (RosterGridEmbeddedStatusAttendeeBinding)bind(component, view, R.layout.thumbnail_embedded_status);
  }
}
