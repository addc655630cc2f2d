/*
 * Concrete binding for the dial-in screen. Its constructor asks mapBindings to collect the root
 * ScrollView and the eleven id'd views into a twelve-slot array, with sViewsWithIds picking each
 * view's slot, then passes the slots to the parent constructor and schedules a first bind. Dirty
 * flags track pending work: invalidateAll sets a bit and requests a rebind, executeBindings clears
 * the flags without writing to any view, and hasPendingBindings reports whether any bit remains.
 */
package com.amazon.chime.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.chime.R;

@SuppressWarnings("unchecked")
public class SwitchToDialInFragmentBindingImpl extends SwitchToDialInFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array filled by mapBindings; slot 0 holds the root,
     * read as bindings[0] below, so the ids use 1 to 11.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.guideline_start, 1);
        sViewsWithIds.put(R.id.guideline_end, 2);
        sViewsWithIds.put(R.id.switch_to_dial_in_title, 3);
        sViewsWithIds.put(R.id.switch_to_dial_in_msg, 4);
        sViewsWithIds.put(R.id.dial_in_spinner, 5);
        sViewsWithIds.put(R.id.dial_in_country_list, 6);
        sViewsWithIds.put(R.id.dial_in_lbl, 7);
        sViewsWithIds.put(R.id.dial_in_number, 8);
        sViewsWithIds.put(R.id.meeting_id_lbl, 9);
        sViewsWithIds.put(R.id.meeting_id, 10);
        sViewsWithIds.put(R.id.dial_in_now, 11);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SwitchToDialInFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private SwitchToDialInFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers must match sViewsWithIds: R.id.dial_in_country_list is put at 6, so
        // bindings[6] becomes dialInCountryList; the leading 0 means no observable local fields.
        super(bindingComponent, root, 0
            , (android.widget.AutoCompleteTextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (com.google.android.material.button.MaterialButton) bindings[11]
            , (android.widget.TextView) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag records this binding on the root view so it can be found from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // Only variable id 5 is accepted; any other id returns false so the caller knows the
        // variable was not applied.
        if (5 == variableId) {
            setCoreMeetingViewModel((com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCoreMeetingViewModel(@Nullable com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel CoreMeetingViewModel) {
        this.mCoreMeetingViewModel = CoreMeetingViewModel;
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
}
