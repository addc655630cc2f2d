/*
 * Binds the call feedback container layout, whose root LinearLayout is itself the only exposed
 * view, so getRoot and CallFeedbackContainer return the same object.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.amazon.chime.R;

public final class CallFeedbackContainerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout CallFeedbackContainer;

    private CallFeedbackContainerBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout CallFeedbackContainer) {
        this.rootView = rootView;
        this.CallFeedbackContainer = CallFeedbackContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CallFeedbackContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CallFeedbackContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached and added by hand, so parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.call_feedback_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * No child lookup is needed here. A null root throws a NullPointerException naming rootView,
     * and a root of any other type fails the LinearLayout cast.
     */
    @NonNull
    public static CallFeedbackContainerBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        LinearLayout CallFeedbackContainer = (LinearLayout) rootView;

        return new CallFeedbackContainerBinding((LinearLayout) rootView, CallFeedbackContainer);
    }
}
