/*
 * Implements the dial-in binding. The constructor maps the layout's 11 binding slots into an
 * array, passes the typed views to the superclass and marks everything dirty. setFragment sets a
 * dirty bit and requests a rebind, and executeBindings later copies and clears the flags under a
 * lock, then points the dialIn button's click at the fragment's dialIn method through one reused
 * listener. The dirty flags are the shared mutable state, and every access to them synchronizes on
 * this.
 */
package com.amazon.chime.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;
import com.amazonaws.services.chime.client.meeting.fragment.DialInFragment;

public class DialInFragmentBindingImpl extends DialInFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view IDs to slots in the bindings array. Slot 0 (the root) and slot 1 (the dialIn button)
   * are not in this table, yet the constructor reads both from the array.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.instructions, 2);
    sViewsWithIds.put(R.id.dial_in_spinner, 3);
    sViewsWithIds.put(R.id.dial_in_country_list, 4);
    sViewsWithIds.put(R.id.dial_in_number_layout, 5);
    sViewsWithIds.put(R.id.dial_in_lbl, 6);
    sViewsWithIds.put(R.id.dial_in_number, 7);
    sViewsWithIds.put(R.id.meeting_id_layout, 8);
    sViewsWithIds.put(R.id.meeting_id_lbl, 9);
    sViewsWithIds.put(R.id.meeting_id, 10);
  }

  /* flag mapping
      flag 0 (0x1L): fragment
      flag 1 (0x2L): null
    flag mapping end*/
  private long mDirtyFlags = -1L;

  @NonNull
  private final ConstraintLayout mboundView0;

  /**
   * This is created on the first bind that has a non-null fragment and reused afterwards. setValue
   * only retargets it.
   */
  @Nullable
  private OnClickListenerImpl mFragmentDialInAndroidViewViewOnClickListener;

  public DialInFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 11 is the array size, covering indices 0 through 10, which is what the constructor's casts
    // read.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private DialInFragmentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (com.google.android.material.button.MaterialButton) bindings[1]
        , (android.widget.AutoCompleteTextView) bindings[4]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (com.google.android.flexbox.FlexboxLayout) bindings[5]
        , (com.google.android.material.textfield.TextInputLayout) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[10]
        , (com.google.android.flexbox.FlexboxLayout) bindings[8]
        , (android.widget.TextView) bindings[9]
        );
    // Clears the tags on the button and root after mapping, and setRootTag then records this
    // binding on the root view.
    this.dialIn.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Dirty bit 0x2 makes the first executeBindings run the click wiring even if no fragment was
    // ever set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This assigns rather than ORs, because 0x2 alone already passes the 0x3 mask in
        // executeBindings, so any pending 0x1 is covered.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any nonzero value counts as pending, including the initial -1L set on the field before
        // the constructor runs.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only variable ID 8 is accepted, the same ID setFragment reports to notifyPropertyChanged.
    // Any other ID returns false and changes nothing.
    if (8 == variableId) {
      setFragment((com.amazonaws.services.chime.client.meeting.fragment.DialInFragment) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setFragment(@Nullable com.amazonaws.services.chime.client.meeting.fragment.DialInFragment Fragment) {
    this.mFragment = Fragment;
    synchronized(this) {
      // Sets the fragment bit, 0x1, under the lock so the next executeBindings rebuilds the click
      // listener.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are watched (the local field count is 0), so field changes never
    // trigger a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Reading and zeroing the flags together under the lock means a setFragment that arrives
    // during binding sets a fresh bit and causes another pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.amazonaws.services.chime.client.meeting.fragment.DialInFragment fragment = mFragment;
    android.view.View.OnClickListener fragmentDialInAndroidViewViewOnClickListener = null;

    // Example: after setFragment, dirtyFlags is 0x1 and 0x1 & 0x3 is nonzero, so the listener is
    // retargeted. With a null fragment the local listener stays null.
    if ((dirtyFlags & 0x3L) != 0) {
        if (fragment != null) {
            if (mFragmentDialInAndroidViewViewOnClickListener == null) {
                mFragmentDialInAndroidViewViewOnClickListener = new OnClickListenerImpl();
            }
            fragmentDialInAndroidViewViewOnClickListener = mFragmentDialInAndroidViewViewOnClickListener.setValue(fragment);
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        // Passing null removes any listener set earlier, so a null fragment leaves the button
        // without a click handler from this binding.
        this.dialIn.setOnClickListener(fragmentDialInAndroidViewViewOnClickListener);
    }
  }
  // Listener Stub Implementations
  public static class OnClickListenerImpl implements android.view.View.OnClickListener{
    private DialInFragment value;
    /**
     * Returns null for a null fragment so the caller installs no listener, and otherwise returns
     * this same instance.
     */
    public OnClickListenerImpl setValue(DialInFragment value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      // value is non-null whenever this listener is installed, because setValue returns null
      // instead of the listener otherwise.
      value.dialIn(arg0);
    }
  }
}
