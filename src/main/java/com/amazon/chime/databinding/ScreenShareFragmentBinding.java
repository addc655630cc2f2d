/*
 * Describes the screen share fragment's views and its one data variable, an accessibility
 * provider. The fields expose the active speaker text, the attendee name, the content container, a
 * nested poor-connection binding, a DefaultVideoRenderView, the bithub video surface and a
 * progress indicator. The variable lives in mAccessibility: subclasses implement setAccessibility
 * to store it and schedule a rebind, and getAccessibility returns what was last set. The static
 * factories inflate or bind the fragment_screen_share layout, using DataBindingUtil's default
 * component when none is given.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;
import com.amazonaws.services.chime.client.meeting.accessibility.MeetingAccessibilityProvider;
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.DefaultVideoRenderView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public abstract class ScreenShareFragmentBinding extends ViewDataBinding {
    @NonNull
    public final TextView activeSpeaker;
    @NonNull
    public final ImageView bithubVideoSurface;
    @NonNull
    public final TextView contentAttendeeName;
    @NonNull
    public final ConstraintLayout contentContainer;
    /**
     * This field holds the binding of an included layout, not a view; callers reach the included
     * views through it.
     */
    @NonNull
    public final VideoPoorConnectionBinding contentPoorConnectionLayout;
    @NonNull
    public final DefaultVideoRenderView contentVideoSurface;
    @NonNull
    public final CircularProgressIndicator progressBar;
    @Bindable
    protected MeetingAccessibilityProvider mAccessibility;

    protected ScreenShareFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView activeSpeaker, ImageView bithubVideoSurface, TextView contentAttendeeName,
        ConstraintLayout contentContainer, VideoPoorConnectionBinding contentPoorConnectionLayout,
        DefaultVideoRenderView contentVideoSurface, CircularProgressIndicator progressBar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.activeSpeaker = activeSpeaker;
        this.bithubVideoSurface = bithubVideoSurface;
        this.contentAttendeeName = contentAttendeeName;
        this.contentContainer = contentContainer;
        this.contentPoorConnectionLayout = contentPoorConnectionLayout;
        this.contentVideoSurface = contentVideoSurface;
        this.progressBar = progressBar;
    }

    /**
     * Abstract so the implementation can also mark the accessibility-dependent bindings dirty;
     * assigning mAccessibility directly would skip the rebind.
     */
    public abstract void setAccessibility(@Nullable MeetingAccessibilityProvider accessibility);

    @Nullable
    public MeetingAccessibilityProvider getAccessibility() {
        // Null until setAccessibility is called, or after it is called with null.
        return mAccessibility;
    }

    @NonNull
    public static ScreenShareFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ScreenShareFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates the fragment layout; with attachToRoot true, the result is also added to root.
        return ViewDataBinding.<ScreenShareFragmentBinding>inflateInternal(inflater, R.layout.fragment_screen_share, root, attachToRoot, component);
    }

    @NonNull
    public static ScreenShareFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ScreenShareFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ScreenShareFragmentBinding>inflateInternal(inflater, R.layout.fragment_screen_share, null, false, component);
    }

    @NonNull
    public static ScreenShareFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ScreenShareFragmentBinding bind(@NonNull View view,
        @Nullable Object component) {
        // The cast assumes the view came from fragment_screen_share.
        return (ScreenShareFragmentBinding)bind(component, view, R.layout.fragment_screen_share);
    }
}
