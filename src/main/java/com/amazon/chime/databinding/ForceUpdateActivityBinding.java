/*
 * Declares the typed holder for the force-update layout: seven view fields set once at
 * construction, a bindable activity variable, and static factories that inflate or bind the
 * activity_force_update layout. The concrete subclass supplies setActivity and the binding logic.
 * Callers get an instance from inflate or bind, then call setActivity so the layout's click wiring
 * can reach the activity.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;
import com.amazonaws.services.chime.client.upgrade.ForceUpdateActivity;
import com.google.android.material.button.MaterialButton;

public abstract class ForceUpdateActivityBinding extends ViewDataBinding {
  @NonNull
  public final TextView currentVersion;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialButton updateApp;

  /**
   * Read by getActivity and written only by the subclass's setActivity, which also schedules a
   * rebind.
   */
  @Bindable
  protected ForceUpdateActivity mActivity;

  protected ForceUpdateActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView currentVersion, TextView description, ImageView logo, ScrollView scrollView,
      View separator, TextView title, MaterialButton updateApp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.currentVersion = currentVersion;
    this.description = description;
    this.logo = logo;
    this.scrollView = scrollView;
    this.separator = separator;
    this.title = title;
    this.updateApp = updateApp;
  }

  /**
   * Implementations store the activity and mark the binding dirty; passing null removes the
   * handlers that depend on it at the next rebind.
   */
  public abstract void setActivity(@Nullable ForceUpdateActivity activity);

  @Nullable
  public ForceUpdateActivity getActivity() {
    return mActivity;
  }

  @NonNull
  public static ForceUpdateActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the library's default binding component to the four-argument form, so both paths
    // reach inflateInternal with the same layout id.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ForceUpdateActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates activity_force_update through the data binding library and returns
    // the binding registered for that layout id.
    return ViewDataBinding.<ForceUpdateActivityBinding>inflateInternal(inflater, R.layout.activity_force_update, root, attachToRoot, component);
  }

  @NonNull
  public static ForceUpdateActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ForceUpdateActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form but with no parent and no attachment, so the caller adds the
    // returned root view itself.
    return ViewDataBinding.<ForceUpdateActivityBinding>inflateInternal(inflater, R.layout.activity_force_update, null, false, component);
  }

  public static ForceUpdateActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ForceUpdateActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view that is already inflated; the cast holds only when that view came from
    // activity_force_update.
    return (ForceUpdateActivityBinding)bind(component, view, R.layout.activity_force_update);
  }
}
