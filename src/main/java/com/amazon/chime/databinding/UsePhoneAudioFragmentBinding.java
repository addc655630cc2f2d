/*
 * Declares the typed handle for the phone-audio screen in R.layout.fragment_use_phone_audio: a
 * close button, tab layout, title, toolbar and ViewPager2, plus a bindable UsePhoneAudioFragment
 * variable. The static inflate and bind methods hand off to ViewDataBinding, using
 * DataBindingUtil's default component when none is supplied, and return the binding type the base
 * class selects for that layout id. The fragment setter is abstract; getFragment returns whatever
 * a subclass stored, or null before that.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.amazon.chime.R;
import com.amazonaws.services.chime.client.meeting.fragment.UsePhoneAudioFragment;
import com.google.android.material.tabs.TabLayout;

public abstract class UsePhoneAudioFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar usePhoneAudioToolbar;

  @NonNull
  public final ViewPager2 viewPager;

  @Bindable
  protected UsePhoneAudioFragment mFragment;

  /**
   * The base constructor receives the component, root and count of observable local fields; the
   * five views are stored as passed.
   */
  protected UsePhoneAudioFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton closeButton, TabLayout tabLayout, TextView title,
      Toolbar usePhoneAudioToolbar, ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.tabLayout = tabLayout;
    this.title = title;
    this.usePhoneAudioToolbar = usePhoneAudioToolbar;
    this.viewPager = viewPager;
  }

  public abstract void setFragment(@Nullable UsePhoneAudioFragment fragment);

  @Nullable
  public UsePhoneAudioFragment getFragment() {
    return mFragment;
  }

  @NonNull
  public static UsePhoneAudioFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UsePhoneAudioFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot and a non-null root the inflated view is added to root; with a null root
    // nothing is attached.
    return ViewDataBinding.<UsePhoneAudioFragmentBinding>inflateInternal(inflater, R.layout.fragment_use_phone_audio, root, attachToRoot, component);
  }

  @NonNull
  public static UsePhoneAudioFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UsePhoneAudioFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false keeps the view detached, and no container layout parameters are
    // applied.
    return ViewDataBinding.<UsePhoneAudioFragmentBinding>inflateInternal(inflater, R.layout.fragment_use_phone_audio, null, false, component);
  }

  @NonNull
  public static UsePhoneAudioFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static UsePhoneAudioFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id lets the base class pick the binding type, which this cast relies on.
    return (UsePhoneAudioFragmentBinding)bind(component, view, R.layout.fragment_use_phone_audio);
  }
}
