/*
 * Holds typed references to the views of the active_call_row layout: a RelativeLayout root with
 * three text fields and four indicator images. The inflate overloads build the view tree, then
 * hand it to bind. bind looks up each child by id in a fixed order and fails on the first one it
 * cannot find. Every field is final and set only by the private constructor, so a built binding
 * never changes.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amazon.chime.R;

public final class ActiveCallRowBinding implements ViewBinding {
    public final TextView email;
    public final TextView name;
    public final TextView runningLateEta;
    public final AppCompatImageView screenShareIndicator;
    public final AppCompatImageView speakerIndicator;
    /**
     * Kept private so callers reach it through getRoot, which returns the RelativeLayout type
     * rather than a plain View.
     */
    private final RelativeLayout rootView;
    public final AppCompatImageView videoShareIndicator;
    public final AppCompatImageView volumeIndicator;

    private ActiveCallRowBinding(RelativeLayout rootView, TextView email, TextView name, TextView runningLateEta, AppCompatImageView screenShareIndicator, AppCompatImageView speakerIndicator, AppCompatImageView videoShareIndicator, AppCompatImageView volumeIndicator) {
        this.rootView = rootView;
        this.email = email;
        this.name = name;
        this.runningLateEta = runningLateEta;
        this.screenShareIndicator = screenShareIndicator;
        this.speakerIndicator = speakerIndicator;
        this.videoShareIndicator = videoShareIndicator;
        this.volumeIndicator = volumeIndicator;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates without a parent, so the row is returned detached and gets no layout params from a
     * container.
     */
    public static ActiveCallRowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActiveCallRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false and attaches by hand below, so bind receives the
        // row itself rather than the parent; with attachToParent true and a null parent, addView
        // throws a NullPointerException.
        View root = inflater.inflate(R.layout.active_call_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up all seven children in declaration order, each only after the previous one was
     * found, so no partly filled binding is ever returned.
     */
    public static ActiveCallRowBinding bind(View rootView) {
        // i tracks the id being looked up so a missing view can be reported by name
        int i = R.id.email;
        TextView email = (TextView) ViewBindings.findChildViewById(rootView, R.id.email);
        if (email != null) {
            i = R.id.name;
            TextView name = (TextView) ViewBindings.findChildViewById(rootView, R.id.name);
            if (name != null) {
                i = R.id.running_late_eta;
                TextView runningLateEta = (TextView) ViewBindings.findChildViewById(rootView, R.id.running_late_eta);
                if (runningLateEta != null) {
                    i = R.id.screen_share_indicator;
                    AppCompatImageView screenShareIndicator = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.screen_share_indicator);
                    if (screenShareIndicator != null) {
                        i = R.id.speaker_indicator;
                        AppCompatImageView speakerIndicator = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.speaker_indicator);
                        if (speakerIndicator != null) {
                            i = R.id.video_share_indicator;
                            AppCompatImageView videoShareIndicator = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.video_share_indicator);
                            if (videoShareIndicator != null) {
                                i = R.id.volume_indicator;
                                AppCompatImageView volumeIndicator = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.volume_indicator);
                                if (volumeIndicator != null) {
                                    // The cast needs a RelativeLayout root; any other root type
                                    // fails here with a ClassCastException.
                                    return new ActiveCallRowBinding((RelativeLayout) rootView, email, name, runningLateEta, screenShareIndicator, speakerIndicator, videoShareIndicator, volumeIndicator);
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if email and name are found but running_late_eta is not, i still holds
        // R.id.running_late_eta and the exception names that resource.
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
