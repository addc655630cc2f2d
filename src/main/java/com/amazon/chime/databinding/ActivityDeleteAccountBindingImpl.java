/*
 * Maps the views of activity_delete_account into numbered slots, builds the base-class fields from
 * them and tracks a dirty flag. mapBindings fills a five-slot array: slot 0 holds the root and
 * slots 1 to 4 come from sViewsWithIds. No variables or observed fields are bound, so
 * executeBindings only clears the flag.
 */
package com.amazon.chime.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;
import com.google.android.material.appbar.AppBarLayout;

public class ActivityDeleteAccountBindingImpl extends ActivityDeleteAccountBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot; for example, R.id.toolbar goes to slot 2, which the
     * constructor casts to AppBarLayout.
     */
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.progressLayout, 1);
        sparseIntArray.put(R.id.toolbar, 2);
        sparseIntArray.put(R.id.toolbar_text_action, 3);
        sparseIntArray.put(R.id.delete_account_webview, 4);
    }

    public ActivityDeleteAccountBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ActivityDeleteAccountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is wrapped with ProgressOverlayBinding.bind when present and left null otherwise;
        // slot 0, the root, is cast to ConstraintLayout.
        super(bindingComponent, root, 0, (WebView) bindings[4], bindings[1] != null ? ProgressOverlayBinding.bind((View) bindings[1]) : null, (ConstraintLayout) bindings[0], (AppBarLayout) bindings[2], (TextView) bindings[3]);
        this.mDirtyFlags = -1L;
        // Clears any tag on the ConstraintLayout root, then setRootTag stores this binding on the
        // root view.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        // Sets the dirty bit under the object's lock, then requests a rebind; hasPendingBindings
        // reports true until executeBindings clears the flag.
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
