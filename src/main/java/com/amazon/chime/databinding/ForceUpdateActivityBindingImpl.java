/*
 * Concrete binding for the force-update layout. The constructor maps the layout's views into an
 * array, hands them to the base class and schedules a first bind. setActivity and invalidateAll
 * set bits in mDirtyFlags and request a rebind. executeBindings later reads and clears those bits
 * under the lock, and when either bit is set it wires the update button to a reusable listener
 * that forwards clicks to the activity's onUpdateClicked.
 */
package com.amazon.chime.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;
import com.amazonaws.services.chime.client.upgrade.ForceUpdateActivity;
import com.google.android.material.button.MaterialButton;

public class ForceUpdateActivityBindingImpl extends ForceUpdateActivityBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Maps each view that has an id to its slot in the bindings array. Slots 0 and 1, the scroll
    // view and the update button, are not listed, so mapBindings finds them through their layout
    // tags.
    sViewsWithIds.put(R.id.logo, 2);
    sViewsWithIds.put(R.id.title, 3);
    sViewsWithIds.put(R.id.current_version, 4);
    sViewsWithIds.put(R.id.separator, 5);
    sViewsWithIds.put(R.id.description, 6);
  }

  @Nullable
  private OnClickListenerImpl mActivityOnClickListener;

  public ForceUpdateActivityBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 7 is the size of the bindings array, slots 0 through 6.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ForceUpdateActivityBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Zero local observable fields, so onFieldChange never has anything to react to.
    super(bindingComponent, root, 0
        , (TextView) bindings[4]
        , (TextView) bindings[6]
        , (ImageView) bindings[2]
        , (ScrollView) bindings[0]
        , (View) bindings[5]
        , (TextView) bindings[3]
        , (MaterialButton) bindings[1]
        );
    // Clears the tags used to find these two views now that they are mapped.
    this.scrollView.setTag(null);
    this.updateApp.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, which drops any pending activity bit. 0x2 alone still passes
        // the 0x3 test in executeBindings, so the listener is rebuilt from the current mActivity.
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
    // 2 is the variable id for activity, the same id notifyPropertyChanged reports. Any other id
    // is ignored and reported as not set.
    if (2 == variableId) {
      setActivity((ForceUpdateActivity) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setActivity(@Nullable ForceUpdateActivity Activity) {
    this.mActivity = Activity;
    synchronized(this) {
      // Bit 0x1 marks the activity as changed; it takes the same lock executeBindings uses to read
      // and clear the flags.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ForceUpdateActivity activity = mActivity;
    ForceUpdateActivityBindingImpl.OnClickListenerImpl activityOnClickListener = null;

    // Example: after setActivity(a) the flags are 0x1, and 0x1 & 0x3 is nonzero, so a listener
    // bound to a is built. After setActivity(null) the same mask passes, but this block is skipped
    // and the button receives a null listener.
    if (((dirtyFlags & 0x3L) != 0) && (activity != null)) {
      // read activity::onUpdateClicked
      if (this.mActivityOnClickListener == null) {
        // Created once and reused on every rebind; setValue only changes the activity it targets.
        this.mActivityOnClickListener = new ForceUpdateActivityBindingImpl.OnClickListenerImpl();
      }
      activityOnClickListener = ((activity == null) ? null : this.mActivityOnClickListener.setValue(activity));
    }
    if ((dirtyFlags & 0x3L) != 0) {
      this.updateApp.setOnClickListener(activityOnClickListener);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): activity
      flag 1 (0x2L): null
    flag mapping end*/
  public static class OnClickListenerImpl implements View.OnClickListener{
    private ForceUpdateActivity value;
    public OnClickListenerImpl setValue(ForceUpdateActivity value) {
      this.value = value;
      // Returns null for a null activity, so the caller installs no listener rather than one whose
      // onClick would call through null.
      return value == null ? null : this;
    }
    @Override
    public void onClick(View arg0) {
      this.value.onUpdateClicked(arg0);
    }
  }
}
