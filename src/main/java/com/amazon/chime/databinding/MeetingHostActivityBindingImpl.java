/*
 * Implements MeetingHostActivityBinding with no bound expressions: it only locates the three views
 * and clears flags. mapBindings fills three slots: slot 0 is the root container found by tag, and
 * slots 1 and 2 come from sViewsWithIds. With no variables and no observed fields, every rebind
 * pass does nothing but reset mDirtyFlags.
 */
package com.amazon.chime.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;

public class MeetingHostActivityBindingImpl extends MeetingHostActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot indexes for views found by id; slot 0 is reserved for the root ConstraintLayout.
        sViewsWithIds.put(R.id.progressLayout, 1);
        sViewsWithIds.put(R.id.meeting_nav_host_fragment, 2);
    }
    private long mDirtyFlags = -1L;

    public MeetingHostActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private MeetingHostActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields, so onFieldChange is never given anything to handle.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.fragment.app.FragmentContainerView) bindings[2]
            , bindings[1] != null ? com.amazon.chime.databinding.ProgressOverlayBinding.bind((android.view.View) bindings[1]) : null
            );
        this.meetingHostContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared; any id returns true without storing anything.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the pending bits; there are no expressions to evaluate.
            mDirtyFlags = 0;
        }
    }
}
