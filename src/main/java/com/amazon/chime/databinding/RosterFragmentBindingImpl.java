/*
 * Binds a CoreMeetingViewModel to the roster fragment and keeps one value in step: the
 * RecyclerView's bottom padding follows the model's moreThanOnePageShown LiveData. Three sources
 * raise bits in mDirtyFlags: a full invalidation, a new model, and a change in that LiveData.
 * executeBindings takes and clears those bits, reads the current value and applies it. Writes to
 * the flags are guarded by synchronized(this), because changes can arrive while a binding pass
 * runs. Each pass also re-registers the LiveData, so replacing the model moves the observer to the
 * new model's LiveData.
 */
package com.amazon.chime.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;
import com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel;

public class RosterFragmentBindingImpl extends RosterFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Fixes the slots that mapBindings fills for views found by id: slots 2 to 5. Slot 0 is the
    // root ConstraintLayout and slot 1 the RecyclerView, which is found through its binding tag.
    sViewsWithIds.put(R.id.meeting_info, 2);
    sViewsWithIds.put(R.id.roster_layout_switch, 3);
    sViewsWithIds.put(R.id.grid_button, 4);
    sViewsWithIds.put(R.id.list_button, 5);
  }

  /**
   * Bit 0x1 means the LiveData changed, 0x2 a new model, 0x4 a full invalidation. The starting
   * value of -1 sets every bit, so hasPendingBindings reports true even before invalidateAll runs.
   */
  private long mDirtyFlags = -1L;
  public RosterFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots cover the root plus the five views used by the superclass constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private RosterFragmentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 1 is the local field count: LiveData moreThanOnePageShown, tracked as local field 0.
    super(bindingComponent, root, 1
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.Button) bindings[4]
        , (android.widget.Button) bindings[5]
        , (android.widget.TextView) bindings[2]
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        , (com.google.android.material.button.MaterialButtonToggleGroup) bindings[3]
        );
    // These two views were matched through binding tags, so the tags are cleared once the
    // references are held.
    this.constraintLayout.setTag(null);
    this.recyclerView.setTag(null);
    setRootTag(root);
    // Raising every bit means the first executeBindings applies the padding even if no model is
    // ever set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces, rather than ORs, the pending bits; bit 0x4 alone is enough to pass the 0x7
        // mask in executeBindings.
        mDirtyFlags = 0x4L;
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
    // 5 is the id of the coreMeetingViewModel variable
    if (5 == variableId) {
      // A variable of the wrong type fails this cast with a ClassCastException.
      setCoreMeetingViewModel((com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel) variable);
    }
    else {
      // Returning false tells the caller this binding has no variable with that id.
      variableSet = false;
    }
    return variableSet;
  }

  public void setCoreMeetingViewModel(@Nullable CoreMeetingViewModel coreMeetingViewModel) {
    // The field is written before the dirty bit, so the pass that the rebind request triggers
    // reads the new model.
    this.mCoreMeetingViewModel = coreMeetingViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    // Notifies anything observing this binding that property 5 changed, then schedules
    // executeBindings.
    notifyPropertyChanged(5);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Local field 0 is the LiveData registered in executeBindings; no other local id exists
        // here.
        return onChangeCoreMeetingViewModelMoreThanOnePageShown((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeCoreMeetingViewModelMoreThanOnePageShown(androidx.lifecycle.MutableLiveData<java.lang.Boolean> CoreMeetingViewModelMoreThanOnePageShown, int fieldId) {
    // Only fieldId 0 marks bit 0x1. Returning true tells the base class a rebind is needed.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Taking and clearing the bits inside one lock means a change during the pass sets fresh bits
    // and triggers another pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    androidx.lifecycle.MutableLiveData<java.lang.Boolean> coreMeetingViewModelMoreThanOnePageShown = null;
    float recyclerViewJavaLangObjectNullRecyclerViewResourcesGetDimensionRosterFragmentCoreMeetingViewModelMoreThanOnePageShown = 0f;
    boolean coreMeetingViewModelMoreThanOnePageShownGetValueAndroidDatabindingViewDataBindingSafeUnboxJavaLangBooleanCoreMeetingViewModelMoreThanOnePageShownGetValue = false;
    com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel coreMeetingViewModel = mCoreMeetingViewModel;
    java.lang.Boolean coreMeetingViewModelMoreThanOnePageShownGetValue = null;

    if ((dirtyFlags & 0x7L) != 0) {



      if (coreMeetingViewModel != null) {
        // read coreMeetingViewModel.moreThanOnePageShown
        coreMeetingViewModelMoreThanOnePageShown = coreMeetingViewModel.getMoreThanOnePageShown();
      }
      // Called even with a null LiveData, so a missing or replaced model drops the old
      // registration.
      updateLiveDataRegistration(0, coreMeetingViewModelMoreThanOnePageShown);


      if (coreMeetingViewModelMoreThanOnePageShown != null) {
        // read coreMeetingViewModel.moreThanOnePageShown.getValue()
        coreMeetingViewModelMoreThanOnePageShownGetValue = coreMeetingViewModelMoreThanOnePageShown.getValue();
      }

      // read androidx.databinding.ViewDataBinding.safeUnbox(coreMeetingViewModel.moreThanOnePageShown.getValue())
      coreMeetingViewModelMoreThanOnePageShownGetValueAndroidDatabindingViewDataBindingSafeUnboxJavaLangBooleanCoreMeetingViewModelMoreThanOnePageShownGetValue = androidx.databinding.ViewDataBinding.safeUnbox(coreMeetingViewModelMoreThanOnePageShownGetValue);
      if((dirtyFlags & 0x7L) != 0) {
        if(coreMeetingViewModelMoreThanOnePageShownGetValueAndroidDatabindingViewDataBindingSafeUnboxJavaLangBooleanCoreMeetingViewModelMoreThanOnePageShownGetValue) {
                dirtyFlags |= 0x10L;
        }
        else {
                dirtyFlags |= 0x8L;
        }
      }

        // read androidx.databinding.ViewDataBinding.safeUnbox(coreMeetingViewModel.moreThanOnePageShown.getValue()) ? @dimen/pagination_height : 0
        recyclerViewJavaLangObjectNullRecyclerViewResourcesGetDimensionRosterFragmentCoreMeetingViewModelMoreThanOnePageShown = ((coreMeetingViewModelMoreThanOnePageShownGetValueAndroidDatabindingViewDataBindingSafeUnboxJavaLangBooleanCoreMeetingViewModelMoreThanOnePageShownGetValue) ? (recyclerView.getResources().getDimension(R.dimen.pagination_height)) : (0f));
    }
    // Any of the three bits, 0x1, 0x2 or 0x4, leads to reapplying the padding.
    if ((dirtyFlags & 0x7L) != 0) {

      androidx.databinding.adapters.ViewBindingAdapter.setPaddingBottom(this.recyclerView, recyclerViewJavaLangObjectNullRecyclerViewResourcesGetDimensionRosterFragmentCoreMeetingViewModelMoreThanOnePageShown);
    }
  }
}
