package com.amazon.chime.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;

public class CallMeFragmentBindingImpl extends CallMeFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.api_error_message, 2);
        sViewsWithIds.put(R.id.call_me_country_list, 3);
        sViewsWithIds.put(R.id.call_me_number, 4);
        sViewsWithIds.put(R.id.call_me_spinner, 5);
        sViewsWithIds.put(R.id.country_code, 6);
        sViewsWithIds.put(R.id.instructions, 7);
        sViewsWithIds.put(R.id.progress_layout, 8);
    }
    // listeners
    private OnClickListenerImpl mCallMeClick;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public CallMeFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private CallMeFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (com.google.android.material.button.MaterialButton) bindings[1]
            , (android.widget.AutoCompleteTextView) bindings[3]
            , (android.widget.EditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , bindings[8] != null ? com.amazon.chime.databinding.ProgressOverlayBinding.bind((View) bindings[8]) : null
            );
        this.callMe.setTag(null);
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
        if (8 == variableId) {
            setFragment((com.amazonaws.services.chime.client.meeting.fragment.CallMeFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFragment(@Nullable com.amazonaws.services.chime.client.meeting.fragment.CallMeFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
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
        com.amazonaws.services.chime.client.meeting.fragment.CallMeFragment fragment = mFragment;
        android.view.View.OnClickListener callMeClick = null;

        if ((dirtyFlags & 0x3L) != 0) {
                if (fragment != null) {
                    // read fragment::callMe
                    if (mCallMeClick == null) {
                        mCallMeClick = new OnClickListenerImpl();
                    }
                    callMeClick = mCallMeClick.setValue(fragment);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.callMe.setOnClickListener(callMeClick);
        }
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.amazonaws.services.chime.client.meeting.fragment.CallMeFragment value;
        public OnClickListenerImpl setValue(com.amazonaws.services.chime.client.meeting.fragment.CallMeFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.callMe(arg0); 
        }
    }
    /* flag mapping
        flag 0 (0x1L): fragment
        flag 1 (0x2L): null
    flag mapping end*/
}
