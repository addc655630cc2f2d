package com.amazon.chime.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;

public class UsePhoneAudioFragmentBindingImpl extends UsePhoneAudioFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tab_layout, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.use_phone_audio_toolbar, 4);
        sViewsWithIds.put(R.id.view_pager, 5);
    }
    // listeners
    private OnClickListenerImpl mCloseButtonClick;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public UsePhoneAudioFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private UsePhoneAudioFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (com.google.android.material.tabs.TabLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            , (androidx.viewpager2.widget.ViewPager2) bindings[5]
            );
        this.closeButton.setTag(null);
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
            setFragment((com.amazonaws.services.chime.client.meeting.fragment.UsePhoneAudioFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFragment(@Nullable com.amazonaws.services.chime.client.meeting.fragment.UsePhoneAudioFragment Fragment) {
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
        com.amazonaws.services.chime.client.meeting.fragment.UsePhoneAudioFragment fragment = mFragment;
        android.view.View.OnClickListener closeButtonClick = null;

        if ((dirtyFlags & 0x3L) != 0) {
                if (fragment != null) {
                    // read fragment::leaveAnswerScreen
                    if (mCloseButtonClick == null) {
                        mCloseButtonClick = new OnClickListenerImpl();
                    }
                    closeButtonClick = mCloseButtonClick.setValue(fragment);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.closeButton.setOnClickListener(closeButtonClick);
        }
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.amazonaws.services.chime.client.meeting.fragment.UsePhoneAudioFragment value;
        public OnClickListenerImpl setValue(com.amazonaws.services.chime.client.meeting.fragment.UsePhoneAudioFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.leaveAnswerScreen(arg0); 
        }
    }
    /* flag mapping
        flag 0 (0x1L): fragment
        flag 1 (0x2L): null
    flag mapping end*/
}
