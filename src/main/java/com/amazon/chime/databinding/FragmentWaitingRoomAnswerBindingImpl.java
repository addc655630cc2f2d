/*
 * Supplies the concrete fields of the waiting-room answer binding by matching view ids to array
 * slots and passing each slot, cast to its type, to the parent constructor. The public constructor
 * has mapBindings scan the root into a 17-slot array, and the private constructor unpacks it, then
 * marks the binding dirty and requests a rebind. The layout binds no variables or observables, so
 * executeBindings only clears the dirty flag. As a result, hasPendingBindings is true only between
 * invalidateAll and that run.
 */
package com.amazon.chime.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.chime.R;

public class FragmentWaitingRoomAnswerBindingImpl extends FragmentWaitingRoomAnswerBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so ids
        // start at 1, and the highest slot, 16, sets the array size of 17 passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.progressLayout, 1);
        sViewsWithIds.put(R.id.meeting_answer_toolbar, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.close_button, 4);
        sViewsWithIds.put(R.id.answer_layout, 5);
        sViewsWithIds.put(R.id.meeting_id, 6);
        sViewsWithIds.put(R.id.separator, 7);
        sViewsWithIds.put(R.id.audio_settings, 8);
        sViewsWithIds.put(R.id.toggle_button_layout, 9);
        sViewsWithIds.put(R.id.unmute_button, 10);
        sViewsWithIds.put(R.id.mute_button, 11);
        sViewsWithIds.put(R.id.no_audio_button, 12);
        sViewsWithIds.put(R.id.answer_decline_layout, 13);
        sViewsWithIds.put(R.id.decline_button, 14);
        sViewsWithIds.put(R.id.answer_button, 15);
        sViewsWithIds.put(R.id.use_phone_for_audio_button, 16);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentWaitingRoomAnswerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentWaitingRoomAnswerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order. For example,
        // answerButton comes first and reads slot 15 because answer_button was mapped to 15 above.
        // progressLayout is wrapped only when slot 1 was found; otherwise null is passed.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageButton) bindings[4]
            , (com.google.android.material.button.MaterialButton) bindings[14]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[12]
            , bindings[1] != null ? ProgressOverlayBinding.bind((android.view.View) bindings[1]) : null
            , (android.view.View) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (com.google.android.material.button.MaterialButtonToggleGroup) bindings[9]
            , (android.widget.Button) bindings[10]
            , (com.google.android.material.button.MaterialButton) bindings[16]
            );
        // The root ConstraintLayout sits in slot 0. Its tag is cleared, then setRootTag records
        // this binding on the root view.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Field initializers run right after super(), so mDirtyFlags starts as all ones
                // and is then set to 1 here by the constructor's call. Any nonzero value means a
                // rebind is due.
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
            // There are no variables to store, so both arguments are ignored and true is returned
            // for any id.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view depends on a variable, so running the bindings only clears the flag; after
            // that, hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
