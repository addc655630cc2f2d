/*
 * Supplies the concrete views to FragmentEnterModeratorCodeBinding. The public constructor walks
 * the inflated tree once and fills a ten-slot array: slot 0 is the root, and slots 1 to 9 follow
 * the id table below. The layout declares no variables or observables, so the dirty flag only
 * records whether a rebind was requested, and executeBindings simply clears it.
 */
package com.amazon.chime.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;

public class FragmentEnterModeratorCodeBindingImpl extends FragmentEnterModeratorCodeBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Maps each view id to its slot in the bindings array, and mapBindings puts the view with that
    // id at that index; for example, back_button lands in bindings[9], which the constructor
    // passes on as backButton.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.progressLayout, 1);
    sViewsWithIds.put(R.id.meeting_id, 2);
    sViewsWithIds.put(R.id.waiting_room_status_title, 3);
    sViewsWithIds.put(R.id.waiting_room_description, 4);
    sViewsWithIds.put(R.id.waiting_room_sign_in_prompt, 5);
    sViewsWithIds.put(R.id.moderator_code_edit_text, 6);
    sViewsWithIds.put(R.id.button_barrier, 7);
    sViewsWithIds.put(R.id.join_meeting_button, 8);
    sViewsWithIds.put(R.id.back_button, 9);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public FragmentEnterModeratorCodeBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 10 is the array size: the root plus the nine ids in the table.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private FragmentEnterModeratorCodeBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Each argument casts its slot to the declared type; slot 1 is wrapped with
    // ProgressOverlayBinding.bind when a view was found there and is passed as null otherwise.
    super(bindingComponent, root, 0
        , (com.google.android.material.button.MaterialButton) bindings[9]
        , (androidx.constraintlayout.widget.Barrier) bindings[7]
        , (com.google.android.material.button.MaterialButton) bindings[8]
        , (android.widget.TextView) bindings[2]
        , (com.google.android.material.textfield.TextInputLayout) bindings[6]
        , (bindings[1] != null) ? com.amazon.chime.databinding.ProgressOverlayBinding.bind((android.view.View) bindings[1]) : null
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[3]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's tag so it no longer marks the layout, then setRootTag records this binding
    // on the root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0 alone is enough, since no variable has a bit of its own.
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
    // There are no layout variables, so the value is ignored and true is returned for every id.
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
        // There is nothing to apply; clearing the flags makes hasPendingBindings report false
        // until the next invalidateAll.
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
