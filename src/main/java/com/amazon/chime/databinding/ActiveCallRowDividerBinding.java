/*
 * Binds the active_call_row_divider layout, whose root is itself the single TextView, so the
 * binding exposes that one view twice, through getRoot and as dividerText.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.amazon.chime.R;

public final class ActiveCallRowDividerBinding implements ViewBinding {
    public final TextView dividerText;
    private final TextView rootView;

    private ActiveCallRowDividerBinding(TextView rootView, TextView dividerText) {
        this.rootView = rootView;
        this.dividerText = dividerText;
    }

    @Override
    public TextView getRoot() {
        return this.rootView;
    }

    public static ActiveCallRowDividerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActiveCallRowDividerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, then added to the parent only when asked; a null parent with
        // attachToParent true throws from addView.
        View root = inflater.inflate(R.layout.active_call_row_divider, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActiveCallRowDividerBinding bind(View rootView) {
        // There is no child search here, so a null root is the only case checked; a root that is
        // not a TextView fails at the cast below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        TextView dividerText = (TextView) rootView;
        return new ActiveCallRowDividerBinding(dividerText, dividerText);
    }
}
