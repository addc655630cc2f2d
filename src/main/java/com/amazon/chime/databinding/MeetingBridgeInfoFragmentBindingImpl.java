/*
 * Shows a meeting's bridge URL and display id in the link and personalizedId TextViews of a
 * ScrollView layout, reading both from the meeting LiveData of a CoreMeetingViewModel. The
 * constructor lets mapBindings fill a 24-slot array of views and passes the slots to the base
 * class. setCoreMeetingViewModel and the LiveData change callback only set bits in mDirtyFlags and
 * ask for a rebind. executeBindings then takes and clears those bits, re-registers the LiveData
 * observer, walks the null-checked chain from meeting to bridge info, and writes both texts. Every
 * flag access holds the lock on this, so a bit set during a pass is not lost.
 */
package com.amazon.chime.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.amazon.chime.R;

public class MeetingBridgeInfoFragmentBindingImpl extends MeetingBridgeInfoFragmentBinding  {

    /**
     * Null because the layout has no included layouts, so mapBindings creates no child bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array; views not listed here (slots 0 to 2)
     * are located by their binding tags instead.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guideline_start, 3);
        sViewsWithIds.put(R.id.guideline_end, 4);
        sViewsWithIds.put(R.id.meeting_summary, 5);
        sViewsWithIds.put(R.id.organizer_layout, 6);
        sViewsWithIds.put(R.id.organizer_lbl, 7);
        sViewsWithIds.put(R.id.organizer, 8);
        sViewsWithIds.put(R.id.personalized_id_layout, 9);
        sViewsWithIds.put(R.id.personalized_id_lbl, 10);
        sViewsWithIds.put(R.id.meeting_id_layout, 11);
        sViewsWithIds.put(R.id.meeting_id_lbl, 12);
        sViewsWithIds.put(R.id.meeting_id, 13);
        sViewsWithIds.put(R.id.hosted_in, 14);
        sViewsWithIds.put(R.id.separator, 15);
        sViewsWithIds.put(R.id.dial_in_spinner, 16);
        sViewsWithIds.put(R.id.dial_in_country_list, 17);
        sViewsWithIds.put(R.id.dial_in_number_layout, 18);
        sViewsWithIds.put(R.id.dial_in_lbl, 19);
        sViewsWithIds.put(R.id.dial_in_number, 20);
        sViewsWithIds.put(R.id.international_number_guide, 21);
        sViewsWithIds.put(R.id.separator_two, 22);
        sViewsWithIds.put(R.id.share_meeting, 23);
    }
    /**
     * Starts with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll narrows it to the full-rebind bit.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public MeetingBridgeInfoFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 is the slot count, one per index 0 to 23, matching the highest index 23 put in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private MeetingBridgeInfoFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields; the only one is the meeting LiveData,
        // registered as local id 0 in executeBindings.
        super(bindingComponent, root, 1
            , (android.widget.AutoCompleteTextView) bindings[17]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (com.google.android.flexbox.FlexboxLayout) bindings[18]
            , (com.google.android.material.textfield.TextInputLayout) bindings[16]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[13]
            , (com.google.android.flexbox.FlexboxLayout) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (com.google.android.flexbox.FlexboxLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (com.google.android.flexbox.FlexboxLayout) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[22]
            , (com.google.android.material.button.MaterialButton) bindings[23]
            );
        // Slots 0, 1 and 2 were found by tag, so their tags are cleared once mapped, leaving
        // View.getTag free for other use.
        this.link.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.personalizedId.setTag(null);
        setRootTag(root);
        // Marks everything dirty and schedules the first executeBindings pass, so both texts are
        // written even if no view model is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; bit 0x4 alone is enough because executeBindings tests
                // the combined mask 0x7.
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
        // Only variable id 5 is accepted; any other id leaves state unchanged and returns false,
        // so the caller knows it was not handled.
        boolean variableSet = true;
        // 5: coreMeetingViewModel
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
        // The field is stored before the dirty bit is set so the next pass reads the new model;
        // notifyPropertyChanged(5) informs listeners on this binding, and requestRebind schedules
        // the pass.
        this.mCoreMeetingViewModel = CoreMeetingViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the LiveData registered by updateLiveDataRegistration(0, ...); returning
        // true for it makes the base class request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeCoreMeetingViewModelMeetingLiveData((androidx.lifecycle.LiveData<com.amazonaws.services.chime.client.meeting.data.Meeting>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCoreMeetingViewModelMeetingLiveData(androidx.lifecycle.LiveData<com.amazonaws.services.chime.client.meeting.data.Meeting> CoreMeetingViewModelMeetingLiveData, int fieldId) {
        // A LiveData change arrives with fieldId 0; it sets bit 0x1 so the next pass reloads the
        // bridge info.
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
        // Flags are copied and zeroed in one locked step, so a change arriving mid-pass sets a
        // fresh bit and triggers another pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String coreMeetingViewModelMeetingBridgeInfoBridgeUrl = null;
        com.amazonaws.services.chime.client.meeting.data.Meeting coreMeetingViewModelMeetingValue = null;
        com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel coreMeetingViewModel = mCoreMeetingViewModel;
        java.lang.String coreMeetingViewModelMeetingBridgeInfoDisplayId = null;
        androidx.lifecycle.LiveData<com.amazonaws.services.chime.client.meeting.data.Meeting> coreMeetingViewModelMeetingLiveData = null;
        com.amazonaws.services.chime.client.meeting.data.BridgeInfo coreMeetingViewModelMeetingBridgeInfo = null;

        // Any of the three bits re-reads the whole chain; for example, a LiveData emission leaves
        // 0x1, and 0x1 & 0x7 = 1, so the branch runs.
        if ((dirtyFlags & 0x7L) != 0) {



                if (coreMeetingViewModel != null) {
                    // read coreMeetingViewModel.meetingLiveData
                    coreMeetingViewModelMeetingLiveData = coreMeetingViewModel.getMeetingLiveData();
                }
                // Called even when the LiveData is null, so swapping or clearing the view model
                // drops the observer on the old LiveData and observes the new one at local id 0.
                updateLiveDataRegistration(0, coreMeetingViewModelMeetingLiveData);


                // Each link is null-checked; a null view model, LiveData, value or bridge info
                // leaves both strings null.
                if (coreMeetingViewModelMeetingLiveData != null) {
                    // read coreMeetingViewModel.meetingLiveData.getValue()
                    coreMeetingViewModelMeetingValue = coreMeetingViewModelMeetingLiveData.getValue();
                }


                if (coreMeetingViewModelMeetingValue != null) {
                    // read coreMeetingViewModel.meetingLiveData.getValue().bridgeInfo
                    coreMeetingViewModelMeetingBridgeInfo = coreMeetingViewModelMeetingValue.getBridgeInfo();
                }


                if (coreMeetingViewModelMeetingBridgeInfo != null) {
                    // read coreMeetingViewModel.meetingLiveData.getValue().bridgeInfo.bridgeUrl
                    coreMeetingViewModelMeetingBridgeInfoBridgeUrl = coreMeetingViewModelMeetingBridgeInfo.getBridgeUrl();
                    // read coreMeetingViewModel.meetingLiveData.getValue().bridgeInfo.displayId
                    coreMeetingViewModelMeetingBridgeInfoDisplayId = coreMeetingViewModelMeetingBridgeInfo.getDisplayId();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // A null string sets the TextView to empty text, so a missing meeting clears both
            // fields rather than keeping stale values.
            TextViewBindingAdapter.setText(this.link, coreMeetingViewModelMeetingBridgeInfoBridgeUrl);
            TextViewBindingAdapter.setText(this.personalizedId, coreMeetingViewModelMeetingBridgeInfoDisplayId);
        }
    }
}
//    flag mapping
//        flag 0 (0x1L): coreMeetingViewModel.meetingLiveData
//        flag 1 (0x2L): coreMeetingViewModel
//        flag 2 (0x4L): invalidate all
//    flag mapping end
