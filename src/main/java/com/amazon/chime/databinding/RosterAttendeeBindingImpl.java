/*
 * Concrete binding for roster_row. A static table maps each view id to a slot number. mapBindings
 * fills an eight-slot array from the inflated root using that table. The slots are passed to the
 * base constructor to set the seven view fields. There are no variables or observable fields, so
 * the dirty-flag cycle is short: invalidateAll sets a flag and requests a rebind, and
 * executeBindings only clears the flag.
 */
package com.amazon.chime.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.chime.R;

public class RosterAttendeeBindingImpl extends RosterAttendeeBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root, and the seven named views take slots 1 to 7. That is why mapBindings
        // below is asked for 8 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.running_late_eta, 1);
        sViewsWithIds.put(R.id.attendeeVolume, 2);
        sViewsWithIds.put(R.id.screen_share_indicator, 3);
        sViewsWithIds.put(R.id.video_share_indicator, 4);
        sViewsWithIds.put(R.id.speaker_indicator, 5);
        sViewsWithIds.put(R.id.attendeeName, 6);
        sViewsWithIds.put(R.id.attendeeEmail, 7);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public RosterAttendeeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private RosterAttendeeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order. attendeeEmail comes first
        // and takes bindings[7], since its id was put at 7. attendeeName takes bindings[6].
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            );
        // The root has no entry in sViewsWithIds, so it arrives as slot 0. Its tag is then
        // cleared, and setRootTag records this binding on root.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only dirty flag. Setting it and calling requestRebind schedules
                // executeBindings, which resets the flag.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending means any dirty bit is set. This stays true from invalidateAll until
            // executeBindings runs.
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
        // The local field count passed to super is 0, so no observable field exists to report a
        // change.
        return false;
    }

    @Override
    protected void executeBindings() {
        // No variables or expressions are bound, so executing bindings only resets the flags.
        // hasPendingBindings then returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * The field starts with every bit set. The constructor's invalidateAll replaces that with 1
     * before any binding has been executed.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
