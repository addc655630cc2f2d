/*
 * Fills the parked-meeting binding with live data. The inflated view tree is mapped into a 13-slot
 * array, and changed inputs are tracked as bits in mDirtyFlags. Setters and change callbacks only
 * set bits and request a rebind. executeBindings later takes and clears the mask under the lock
 * and reruns only the groups whose bits are set. The enter-passcode button gets a reused click
 * listener that forwards to the fragment. The meeting id and organizer texts come from the view
 * model's meeting LiveData, observed in slot 1. The included toolbar binding is invalidated, given
 * the lifecycle owner and executed together with this one.
 */
package com.amazon.chime.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.amazonaws.services.chime.client.meeting.fragment.MeetingParkedFragment;
import com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel;

public class MeetingParkedFragmentBindingImpl extends MeetingParkedFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 1 holds the ConstraintLayout that includes toolbar_layout, whose binding lands in
        // slot 5. sViewsWithIds gives slots 6 to 12 to id-only views, and the constructor's casts
        // depend on these exact indices.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(1, 
            new String[] {"toolbar_layout"},
            new int[] {5},
            new int[] {com.amazon.chime.R.layout.toolbar_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.amazon.chime.R.id.lock, 6);
        sViewsWithIds.put(com.amazon.chime.R.id.title, 7);
        sViewsWithIds.put(com.amazon.chime.R.id.guideline_start, 8);
        sViewsWithIds.put(com.amazon.chime.R.id.guideline_end, 9);
        sViewsWithIds.put(com.amazon.chime.R.id.meeting_summary, 10);
        sViewsWithIds.put(com.amazon.chime.R.id.organizer_lbl, 11);
        sViewsWithIds.put(com.amazon.chime.R.id.meeting_id_lbl, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    // variables
    private com.amazon.chime.databinding.MeetingParkedFragmentBindingImpl.OnClickListenerImpl mFragmentShowEnterModeratorCodeSheetAndroidViewViewOnClickListener;

    public MeetingParkedFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills the 13-element array, including the included toolbar at
        // index 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private MeetingParkedFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 2 reserves observer slots 0 (toolbar binding) and 1 (meeting LiveData), the
        // same numbers onFieldChange switches on.
        super(bindingComponent, root, 2
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ScrollView) bindings[0]
            , (android.widget.TextView) bindings[7]
            , (com.amazon.chime.databinding.ToolbarLayoutBinding) bindings[5]
            );
        // Clears the tags that marked these views for mapping, leaving each tag free after setup.
        this.enterPasscode.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.meetingId.setTag(null);
        this.organizer.setTag(null);
        this.scrollView.setTag(null);
        // Registers the toolbar as a child binding in slot 0, so its changes come back through
        // onFieldChange.
        setContainedBinding(this.toolbarLayout);
        setRootTag(root);
        // Marks everything dirty so the first pass binds every view. The all-ones start value of
        // mDirtyFlags is replaced here.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is flag 4, and it appears in both masks used by executeBindings: 0x14 =
                // 0x10|0x4 and 0x1a = 0x10|0x8|0x2. A full invalidate therefore reruns both
                // groups; the toolbar is invalidated separately.
                mDirtyFlags = 0x10L;
        }
        toolbarLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if this binding's mask or the toolbar's own state is not yet
        // applied.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids other than these two return false, telling the caller the variable does not belong
        // to this layout. A value of the wrong type fails at the cast.
        if (8 == variableId) {
            setFragment((com.amazonaws.services.chime.client.meeting.fragment.MeetingParkedFragment) variable);
        }
        else if (5 == variableId) {
            setCoreMeetingViewModel((com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the fragment, sets flag 0x4, notifies observers of property 8 and schedules a
     * rebind. The button listener changes later, in executeBindings.
     */
    public void setFragment(@Nullable MeetingParkedFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    /**
     * Flag 0x8 is inside mask 0x1a, so a new view model also makes the next pass re-register the
     * LiveData observer on its meetingLiveData.
     */
    public void setCoreMeetingViewModel(@Nullable CoreMeetingViewModel CoreMeetingViewModel) {
        this.mCoreMeetingViewModel = CoreMeetingViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Data binding observes LiveData only through a lifecycle owner, so the included toolbar
        // gets the same owner as this binding.
        toolbarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the observer slot. Returning true asks for a rebind; an unknown slot
        // returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeToolbarLayout((com.amazon.chime.databinding.ToolbarLayoutBinding) object, fieldId);
            case 1 :
                return onChangeCoreMeetingViewModelMeetingLiveData((androidx.lifecycle.LiveData<com.amazonaws.services.chime.client.meeting.data.Meeting>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbarLayout(com.amazon.chime.databinding.ToolbarLayoutBinding ToolbarLayout, int fieldId) {
        // Only fieldId 0 counts as a toolbar change; any other id is ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCoreMeetingViewModelMeetingLiveData(androidx.lifecycle.LiveData<com.amazonaws.services.chime.client.meeting.data.Meeting> CoreMeetingViewModelMeetingLiveData, int fieldId) {
        // A change to the meeting LiveData sets flag 0x2, which falls in mask 0x1a and so
        // recomputes both texts.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and zeroed in one locked step. A change that arrives during this pass
        // sets fresh bits and causes another pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String coreMeetingViewModelMeetingLiveDataGetValueBridgeInfoDisplayId = null;
        android.view.View.OnClickListener fragmentShowEnterModeratorCodeSheetAndroidViewViewOnClickListener = null;
        com.amazonaws.services.chime.client.meeting.data.BridgeInfo coreMeetingViewModelMeetingLiveDataGetValueBridgeInfo = null;
        com.amazonaws.services.chime.client.meeting.data.JoinableMeeting coreMeetingViewModelMeetingLiveDataGetValueJoinableMeeting = null;
        java.lang.String coreMeetingViewModelMeetingLiveDataGetValueJoinableMeetingOrganizerDisplayName = null;
        com.amazonaws.services.chime.client.meeting.data.Organizer coreMeetingViewModelMeetingLiveDataGetValueJoinableMeetingOrganizer = null;
        androidx.lifecycle.LiveData<com.amazonaws.services.chime.client.meeting.data.Meeting> coreMeetingViewModelMeetingLiveData = null;
        com.amazonaws.services.chime.client.meeting.data.Meeting coreMeetingViewModelMeetingLiveDataGetValue = null;
        // Fields are read once into locals so the whole pass works from one consistent pair of
        // inputs.
        com.amazonaws.services.chime.client.meeting.fragment.MeetingParkedFragment fragment = mFragment;
        com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel coreMeetingViewModel = mCoreMeetingViewModel;

        // Runs when the fragment changed or on a full invalidate. With a null fragment the local
        // listener stays null and the button's listener is cleared at the end.
        if ((dirtyFlags & 0x14L) != 0) {



                if (fragment != null) {
                    // read fragment::showEnterModeratorCodeSheet(android.view.View)
                    if (mFragmentShowEnterModeratorCodeSheetAndroidViewViewOnClickListener == null) {
                        mFragmentShowEnterModeratorCodeSheetAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    // Points the cached listener at the current fragment, so a rebind never
                    // allocates a new one.
                    mFragmentShowEnterModeratorCodeSheetAndroidViewViewOnClickListener.setValue(fragment);
                        fragmentShowEnterModeratorCodeSheetAndroidViewViewOnClickListener = mFragmentShowEnterModeratorCodeSheetAndroidViewViewOnClickListener;
                }
        }
        // Runs when the LiveData value, the view model or everything changed.
        if ((dirtyFlags & 0x1aL) != 0) {


                if (coreMeetingViewModel != null) {
                    // read coreMeetingViewModel.meetingLiveData
                    coreMeetingViewModelMeetingLiveData = coreMeetingViewModel.getMeetingLiveData();
                }
                // Moves the slot-1 observer to the current LiveData, or drops it when there is
                // none; later value changes arrive as flag 0x2.
                updateLiveDataRegistration(1, coreMeetingViewModelMeetingLiveData);


                // Each link is null-checked, and a null one leaves only its own text null. For
                // example, a meeting with no bridge info gives a null meeting id, while the
                // organizer can still be set from the joinable meeting.
                if (coreMeetingViewModelMeetingLiveData != null) {
                    // read coreMeetingViewModel.meetingLiveData.getValue()
                    coreMeetingViewModelMeetingLiveDataGetValue = coreMeetingViewModelMeetingLiveData.getValue();
                }
                if (coreMeetingViewModelMeetingLiveDataGetValue != null) {
                    // read coreMeetingViewModel.meetingLiveData.getValue().BridgeInfo
                    coreMeetingViewModelMeetingLiveDataGetValueBridgeInfo = coreMeetingViewModelMeetingLiveDataGetValue.getBridgeInfo();
                    // read coreMeetingViewModel.meetingLiveData.getValue().JoinableMeeting
                    coreMeetingViewModelMeetingLiveDataGetValueJoinableMeeting = coreMeetingViewModelMeetingLiveDataGetValue.getJoinableMeeting();
                }


                if (coreMeetingViewModelMeetingLiveDataGetValueBridgeInfo != null) {
                    // read coreMeetingViewModel.meetingLiveData.getValue().BridgeInfo.getDisplayId()
                    coreMeetingViewModelMeetingLiveDataGetValueBridgeInfoDisplayId = coreMeetingViewModelMeetingLiveDataGetValueBridgeInfo.getDisplayId();
                }
                if (coreMeetingViewModelMeetingLiveDataGetValueJoinableMeeting != null) {
                    // read coreMeetingViewModel.meetingLiveData.getValue().JoinableMeeting.Organizer
                    coreMeetingViewModelMeetingLiveDataGetValueJoinableMeetingOrganizer = coreMeetingViewModelMeetingLiveDataGetValueJoinableMeeting.getOrganizer();
                }


                if (coreMeetingViewModelMeetingLiveDataGetValueJoinableMeetingOrganizer != null) {
                    // read coreMeetingViewModel.meetingLiveData.getValue().JoinableMeeting.Organizer.getDisplayName()
                    coreMeetingViewModelMeetingLiveDataGetValueJoinableMeetingOrganizerDisplayName = coreMeetingViewModelMeetingLiveDataGetValueJoinableMeetingOrganizer.getDisplayName();
                }
        }
        // Views are written only after every value is computed, and each group writes only when
        // its own bits were dirty.
        if ((dirtyFlags & 0x14L) != 0) {

            this.enterPasscode.setOnClickListener(fragmentShowEnterModeratorCodeSheetAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // A null string clears the text; the adapter skips the call when the new text matches
            // the current one.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.meetingId, coreMeetingViewModelMeetingLiveDataGetValueBridgeInfoDisplayId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.organizer, coreMeetingViewModelMeetingLiveDataGetValueJoinableMeetingOrganizerDisplayName);
        }
        // Runs every pass regardless of flags, so the toolbar's pending changes apply in the same
        // frame.
        executeBindingsOn(toolbarLayout);
    }
    /**
     * Forwards a click on the bound view to the stored fragment's showEnterModeratorCodeSheet,
     * passing the clicked view. setValue returns null when given a null fragment and the listener
     * itself otherwise.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private MeetingParkedFragment value;
        public OnClickListenerImpl setValue(MeetingParkedFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.showEnterModeratorCodeSheet(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbarLayout
        flag 1 (0x2L): coreMeetingViewModel.meetingLiveData
        flag 2 (0x4L): fragment
        flag 3 (0x8L): coreMeetingViewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
