/*
 * Concrete binding for the waiting-room requests layout. Static tables list the one included
 * header layout and the IDs of the other views, each with a slot in an 11-element array.
 * mapBindings fills that array from the view tree, and the constructor hands each slot to the base
 * class. The binding holds no variables of its own. Its dirty-flag bookkeeping only tracks its own
 * invalidation and forwards lifecycle, invalidation and execution to the nested header binding.
 */
package com.amazon.chime.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.amazon.chime.BR;
import com.amazon.chime.R;

public class FragmentWaitingRoomRequestsBindingImpl extends FragmentWaitingRoomRequestsBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  /**
   * Bit 0x1 marks a change reported by the header binding and bit 0x2 marks a full invalidation.
   * The initial value -1 sets every bit, so a binding pass is pending until the first
   * executeBindings clears the flags.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final ConstraintLayout mboundView0;

  static {
    // Eleven slots: 0 is the root, 1 is the progress overlay, 2 is the included header, and 3 to
    // 10 are the views with IDs.
    sIncludes = new ViewDataBinding.IncludedLayouts(11);
    // Within the view in slot 0, the include tagged roster_list_section_header is placed in slot 2
    // and bound as the roster_list_section_header layout.
    sIncludes.setIncludes(0, 
        new String[] {"roster_list_section_header"},
        new int[] {2},
        new int[] {R.layout.roster_list_section_header});
    // Maps each view ID to its slot index. mapBindings fills only the views named here or in
    // sIncludes.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.progressLayout, 1);
    sViewsWithIds.put(R.id.toolbar, 3);
    sViewsWithIds.put(R.id.meeting_title, 4);
    sViewsWithIds.put(R.id.apply_to_all, 5);
    sViewsWithIds.put(R.id.deny_all, 6);
    sViewsWithIds.put(R.id.admit_all, 7);
    sViewsWithIds.put(R.id.admin_actions_group, 8);
    sViewsWithIds.put(R.id.waiting_room_admin_controls_barrier, 9);
    sViewsWithIds.put(R.id.waitingRoomRequestsRecyclerView, 10);
  }

  public FragmentWaitingRoomRequestsBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private FragmentWaitingRoomRequestsBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 1 declares a single observed local field, the header, at localFieldId 0. The progress
    // overlay is bound from slot 1 with plain view binding and is passed as null when that slot is
    // empty.
    super(bindingComponent, root, 1
        , (androidx.constraintlayout.widget.Group) bindings[8]
        , (android.widget.ImageButton) bindings[7]
        , (android.widget.TextView) bindings[5]
        , (android.widget.ImageButton) bindings[6]
        , (android.widget.TextView) bindings[4]
        , bindings[1] != null ? ProgressOverlayBinding.bind((android.view.View) bindings[1]) : null
        , (androidx.appcompat.widget.Toolbar) bindings[3]
        , (androidx.constraintlayout.widget.Barrier) bindings[9]
        , (com.amazon.chime.databinding.RosterListSectionHeaderBinding) bindings[2]
        , (androidx.recyclerview.widget.RecyclerView) bindings[10]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the tag that was used to find the root during mapping.
    this.mboundView0.setTag(null);
    // Registering the header as a contained binding routes its change notifications to
    // onFieldChange.
    setContainedBinding(this.waitingRoomHeader);
    // Stores this binding on the root view so that a later lookup on the same view finds it.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigning 0x2 replaces any bits already pending; the header is invalidated as well, so
        // both parts rebind on the next pass.
        mDirtyFlags = 0x2L;
    }
    waitingRoomHeader.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // A pass is pending if this binding's own flags are non-zero or if the header still has
        // pending bindings.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (waitingRoomHeader.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Passes the owner on so that the nested header observes against the same lifecycle as this
    // binding.
    waitingRoomHeader.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId 0 is the header, the only local field declared in the constructor; any other ID
    // reports no change.
    switch (localFieldId) {
      case 0 :
        return onChangeWaitingRoomHeader((com.amazon.chime.databinding.RosterListSectionHeaderBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeWaitingRoomHeader(RosterListSectionHeaderBinding WaitingRoomHeader,
      int fieldId) {
    // Only BR._all, meaning the whole header changed, sets bit 0x1 and is reported as a change.
    // Every other field ID is ignored.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // The flags are cleared before the nested pass runs, so a change reported during that pass
      // stays pending for the next one.
      mDirtyFlags = 0;
    }
    executeBindingsOn(waitingRoomHeader);
  }
}
