/*
 * Declares the data-binding class for the activity_delete_account layout: five final view fields
 * plus static factories. The inflate overloads build the layout through
 * ViewDataBinding.inflateInternal, and bind wraps a view that already exists. In both cases the
 * instance returned is the subclass the data binding library maps to that layout id. Overloads
 * without a component argument fill in DataBindingUtil.getDefaultComponent and delegate to the
 * deprecated overloads that take one.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;
import com.google.android.material.appbar.AppBarLayout;

public abstract class ActivityDeleteAccountBinding extends ViewDataBinding {
    public final WebView deleteAccountWebview;
    /**
     * A nested binding for an included progress overlay rather than a view; it is null when the
     * included view is absent.
     */
    public final ProgressOverlayBinding progressLayout;
    public final ConstraintLayout root;
    public final AppBarLayout toolbar;
    public final TextView toolbarTextAction;

    protected ActivityDeleteAccountBinding(Object _bindingComponent, View _root, int _localFieldCount, WebView deleteAccountWebview, ProgressOverlayBinding progressLayout, ConstraintLayout root, AppBarLayout toolbar, TextView toolbarTextAction) {
        super(_bindingComponent, _root, _localFieldCount);
        this.deleteAccountWebview = deleteAccountWebview;
        this.progressLayout = progressLayout;
        this.root = root;
        this.toolbar = toolbar;
        this.toolbarTextAction = toolbarTextAction;
    }

    public static ActivityDeleteAccountBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityDeleteAccountBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (ActivityDeleteAccountBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_delete_account, root, attachToRoot, component);
    }

    public static ActivityDeleteAccountBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityDeleteAccountBinding inflate(LayoutInflater inflater, Object component) {
        // Passes a null parent and attachToRoot false, so the returned tree is detached.
        return (ActivityDeleteAccountBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_delete_account, null, false, component);
    }

    public static ActivityDeleteAccountBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityDeleteAccountBinding bind(View view, Object component) {
        // Delegates to ViewDataBinding's static bind with the activity_delete_account layout id,
        // then casts the result to this type.
        return (ActivityDeleteAccountBinding) bind(component, view, R.layout.activity_delete_account);
    }
}
