/*
 * Fills the leave-confirmation binding's fields by mapping six view ids to the slots of a 7-slot
 * array, which mapBindings builds from the root, then casting each slot for the parent
 * constructor. The constructor then marks the binding dirty and requests a rebind. No variables
 * are bound, so executeBindings only resets the flag.
 */
package com.amazon.chime.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.chime.R;

public class FragmentWaitingRoomLeaveConfirmationBindingImpl extends FragmentWaitingRoomLeaveConfirmationBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is reserved for the root, so the ids take slots 1 to 6 and the array size is 7.
        sViewsWithIds.put(R.id.progressLayout, 1);
        sViewsWithIds.put(R.id.leave_confirmation_title, 2);
        sViewsWithIds.put(R.id.leave_confirmation_description, 3);
        sViewsWithIds.put(R.id.button_barrier, 4);
        sViewsWithIds.put(R.id.buttonLeaveMeeting, 5);
        sViewsWithIds.put(R.id.buttonContinueWaiting, 6);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentWaitingRoomLeaveConfirmationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentWaitingRoomLeaveConfirmationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in parameter order, so slot 6 comes before slot 5:
        // buttonContinueWaiting precedes buttonLeaveMeeting in the parent constructor although it
        // was mapped later. progressLayout is bound only when slot 1 was found; otherwise null is
        // passed.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Barrier) bindings[4]
            , (com.google.android.material.button.MaterialButton) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , bindings[1] != null ? ProgressOverlayBinding.bind((android.view.View) bindings[1]) : null
            );
        // The root from slot 0 has its tag cleared, then setRootTag records this binding on the
        // root view.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones starting value with 1, and hasPendingBindings stays true
                // until executeBindings sets it to 0.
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
