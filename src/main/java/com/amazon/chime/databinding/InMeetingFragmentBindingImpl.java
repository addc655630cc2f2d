/*
 * Binds the in-meeting screen's layout to five inputs: an InMeetingFragment, a UI-state view
 * model, an in-meeting view model, a core meeting view model and an accessibility provider. It
 * keeps the toolbar, bottom bar, tabs and call-control buttons in step with them. Setters and
 * LiveData change callbacks only set bits in one shared dirty mask under the instance lock and ask
 * for a rebind. executeBindings later takes and clears that mask, reads each LiveData whose own
 * bit or owning-variable bit is set, re-points the observer at it, and writes the results to the
 * views. Clicks go through six reusable listener objects that forward to fragment methods, and an
 * included loading-state binding is invalidated, given the lifecycle owner and executed alongside
 * this one.
 */
package com.amazon.chime.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.viewpager2.widget.ViewPager2;

import com.amazon.chime.R;
import com.amazonaws.services.chime.client.meeting.accessibility.MeetingAccessibilityProvider;
import com.amazonaws.services.chime.client.meeting.fragment.InMeetingFragment;
import com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel;
import com.amazonaws.services.chime.client.meeting.viewModel.InMeetingViewModel;
import com.amazonaws.services.chime.client.meeting.viewModel.UIStateViewModel;
import com.google.android.material.tabs.TabLayout;

public class InMeetingFragmentBindingImpl extends InMeetingFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eighteen slots, one per view this layout collects; slot 0, the root, includes the
        // meeting_loading_state layout, whose binding is placed at slot 14.
        sIncludes = new ViewDataBinding.IncludedLayouts(18);
        sIncludes.setIncludes(0, 
            new String[] {"meeting_loading_state"},
            new int[] {14},
            new int[] {R.layout.meeting_loading_state});
        // Views located by their layout id, each mapped to its slot in the bindings array: the
        // progress layout at 13, then the in-meeting container, chat button container and view
        // pager at 15, 16 and 17.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progressLayout, 13);
        sViewsWithIds.put(R.id.in_meeting, 15);
        sViewsWithIds.put(R.id.chat_button_container, 16);
        sViewsWithIds.put(R.id.view_pager, 17);
    }
    // views
    @NonNull
    private final CoordinatorLayout rootLayout;

    // Listener items: create one instance of each listener rather
    // than creating a new one every time the data binding expression
    // is evaluated.
    private OnClickListenerImpl raiseHandListener;
    private OnClickListenerImpl1 leaveListener;
    private OnClickListenerImpl2 muteListener;
    private OnClickListenerImpl3 chatListener;
    private OnClickListenerImpl4 audioDeviceListener;
    private OnClickListenerImpl5 videoListener;

    /**
     * Bits of what must be rebound, always read and written inside synchronized(this). Bits 0 to
     * 14 are the observed LiveData values in the order of their local field ids, and bit 15 is the
     * included loading-state binding. Bits 16 to 20 are the fragment, UI-state model, in-meeting
     * model, accessibility provider and core model, and bit 21 (0x200000) means rebind everything.
     * Starting at -1 sets every bit until the constructor's invalidateAll replaces it.
     */
    private long mDirtyFlags = -1L;

    /**
     * Collects the 18 views and the included binding from the inflated root using the include and
     * id tables above, then hands that array to the private constructor.
     */
    public InMeetingFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private InMeetingFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 16 given to the base class is the number of observable slots this binding tracks,
        // matching local field ids 0 to 15 used by updateLiveDataRegistration and onFieldChange.
        // The progress overlay gets its own binding only when slot 13 holds a view; otherwise that
        // field is null.
        super(bindingComponent, root, 16
            , (TextView) bindings[2]
            , (LinearLayout) bindings[6]
            , (ImageButton) bindings[4]
            , (FrameLayout) bindings[16]
            , (LinearLayout) bindings[15]
            , (ImageButton) bindings[3]
            , (MeetingLoadingStateBinding) bindings[14]
            , (ImageButton) bindings[12]
            , (ImageButton) bindings[11]
            , (bindings[13] != null) ? ProgressOverlayBinding.bind((View) bindings[13]) : null
            , (ImageButton) bindings[8]
            , (LinearLayout) bindings[7]
            , (TextView) bindings[9]
            , (ImageButton) bindings[10]
            , (TabLayout) bindings[5]
            , (Toolbar) bindings[1]
            , (ViewPager2) bindings[17]
            );
        // Each bound view's tag is cleared once the views are mapped; setRootTag below then
        // attaches this binding to the root view.
        this.activeSpeaker.setTag(null);
        this.bottomBar.setTag(null);
        this.chatButton.setTag(null);
        this.leave.setTag(null);
        // Slot 0 is the inflated root, which is kept here as a private field rather than passed to
        // the base class.
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Makes this binding the container of the included loading-state binding, whose changes
        // arrive under local field id 15.
        setContainedBinding(this.meetingLoadingState);
        this.muteButton.setTag(null);
        this.myVideoButton.setTag(null);
        this.raiseHand.setTag(null);
        this.raiseHandContainer.setTag(null);
        this.raiseHandText.setTag(null);
        this.spkButton.setTag(null);
        this.tabLayout.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        // Schedules the first full binding pass; until it runs, no view reflects any variable.
        invalidateAll();
    }

    /**
     * Replaces the mask with the rebind-everything bit, which every block in executeBindings
     * tests, rather than OR-ing into it. It also invalidates the included binding, so both refresh
     * on the next pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x200000L;
        }
        meetingLoadingState.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work when any bit is set here or when the included loading-state binding
     * still has unbound changes.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (meetingLoadingState.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Dispatches by numeric variable id to the typed setter. An id other than 8, 10, 9, 1 or 5
     * changes nothing and returns false, telling the caller this layout has no such variable. A
     * value of the wrong type for a known id fails with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (8 == variableId) {
            setFragment((InMeetingFragment) variable);
        }
        else if (10 == variableId) {
            setUiStateViewModel((UIStateViewModel) variable);
        }
        else if (9 == variableId) {
            setInMeetingViewModel((InMeetingViewModel) variable);
        }
        else if (1 == variableId) {
            setAccessibility((MeetingAccessibilityProvider) variable);
        }
        else if (5 == variableId) {
            setCoreMeetingViewModel((CoreMeetingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter follows the same order: store the reference, set its own bit (here 0x10000)
     * under the lock, announce the property id, then request a rebind. A null argument is accepted
     * and makes the next pass clear what that variable drove; for the fragment, that removes all
     * click listeners.
     */
    @Override
    public void setFragment(@Nullable InMeetingFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    /**
     * Sets bit 0x20000, which only the full-screen block in executeBindings tests among the
     * variable bits.
     */
    @Override
    public void setUiStateViewModel(@Nullable UIStateViewModel uiStateViewModel) {
        this.mUiStateViewModel = uiStateViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20000L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    /**
     * Sets bit 0x40000, which reaches the camera, mute, speaker and raised-hand icon blocks and
     * the raise-hand label.
     */
    @Override
    public void setInMeetingViewModel(@Nullable InMeetingViewModel inMeetingViewModel) {
        this.mInMeetingViewModel = inMeetingViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40000L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    /**
     * Sets bit 0x80000, which reaches every content-description block.
     */
    @Override
    public void setAccessibility(@Nullable MeetingAccessibilityProvider accessibility) {
        this.mAccessibility = accessibility;
        synchronized(this) {
            mDirtyFlags |= 0x80000L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * Sets bit 0x100000, which reaches the tab-visibility and mute-button-visibility blocks.
     */
    @Override
    public void setCoreMeetingViewModel(@Nullable CoreMeetingViewModel coreMeetingViewModel) {
        this.mCoreMeetingViewModel = coreMeetingViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x100000L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    /**
     * Passes the same owner to the included binding so its LiveData observers follow the same
     * lifecycle as this binding's own.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        meetingLoadingState.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Called with the local field id under which executeBindings registered an observable. Each
     * case casts the object back to the type registered under that id and marks its bit. A true
     * result reports that a rebind is needed, and ids outside 0 to 15 return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAccessibilityActiveSpeakerDescription((MutableLiveData<String>) object, fieldId);
            case 1 :
                return onChangeAccessibilityMyVideoDescription((MutableLiveData<String>) object, fieldId);
            case 2 :
                return onChangeInMeetingViewModelCameraIcon((LiveData<Integer>) object, fieldId);
            case 3 :
                return onChangeCoreMeetingViewModelMoreThanOnePageShown((MutableLiveData<Boolean>) object, fieldId);
            case 4 :
                return onChangeCoreMeetingViewModelIsAudioEnabled((LiveData<Boolean>) object, fieldId);
            case 5 :
                return onChangeAccessibilityHangUpDescription((MutableLiveData<String>) object, fieldId);
            case 6 :
                return onChangeUiStateViewModelIsFullScreen((LiveData<Boolean>) object, fieldId);
            case 7 :
                return onChangeAccessibilityMeetingChatIconDescription((MutableLiveData<String>) object, fieldId);
            case 8 :
                return onChangeInMeetingViewModelIsRaisedHand((LiveData<Boolean>) object, fieldId);
            case 9 :
                return onChangeInMeetingViewModelMuteIcon((LiveData<Integer>) object, fieldId);
            case 10 :
                return onChangeInMeetingViewModelSpeakerIcon((MutableLiveData<Integer>) object, fieldId);
            case 11 :
                return onChangeInMeetingViewModelRaisedHandIcon((LiveData<Integer>) object, fieldId);
            case 12 :
                return onChangeAccessibilityRaiseHandDescription((MutableLiveData<String>) object, fieldId);
            case 13 :
                return onChangeAccessibilityMuteDescription((MutableLiveData<String>) object, fieldId);
            case 14 :
                return onChangeAccessibilityAudioOutputDescription((MutableLiveData<String>) object, fieldId);
            case 15 :
                return onChangeMeetingLoadingState((MeetingLoadingStateBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Like each change handler below, marks its own bit (here 0x1, the active-speaker description)
     * only when fieldId is 0. Any other fieldId is ignored and returns false, so no rebind
     * follows.
     */
    private boolean onChangeAccessibilityActiveSpeakerDescription(MutableLiveData<String> AccessibilityActiveSpeakerDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAccessibilityMyVideoDescription(MutableLiveData<String> AccessibilityMyVideoDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 feeds only the camera icon of the video button.
     */
    private boolean onChangeInMeetingViewModelCameraIcon(LiveData<Integer> inMeetingViewModelCameraIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCoreMeetingViewModelMoreThanOnePageShown(MutableLiveData<Boolean> coreMeetingViewModelMoreThanOnePageShown, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCoreMeetingViewModelIsAudioEnabled(LiveData<Boolean> coreMeetingViewModelIsAudioEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAccessibilityHangUpDescription(MutableLiveData<String> AccessibilityHangUpDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 is tested together with the UI-state model bit, so either a new model or a new
     * value in its LiveData re-evaluates bar visibility.
     */
    private boolean onChangeUiStateViewModelIsFullScreen(LiveData<Boolean> uiStateViewModelIsFullScreen, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAccessibilityMeetingChatIconDescription(MutableLiveData<String> AccessibilityMeetingChatIconDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 drives only the raise-hand label text, not the raised-hand icon, which has its own
     * bit 0x800.
     */
    private boolean onChangeInMeetingViewModelIsRaisedHand(LiveData<Boolean> inMeetingViewModelIsRaisedHand, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInMeetingViewModelMuteIcon(LiveData<Integer> inMeetingViewModelMuteIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInMeetingViewModelSpeakerIcon(MutableLiveData<Integer> inMeetingViewModelSpeakerIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInMeetingViewModelRaisedHandIcon(LiveData<Integer> inMeetingViewModelRaisedHandIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAccessibilityRaiseHandDescription(MutableLiveData<String> AccessibilityRaiseHandDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAccessibilityMuteDescription(MutableLiveData<String> AccessibilityMuteDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAccessibilityAudioOutputDescription(MutableLiveData<String> AccessibilityAudioOutputDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8000 records a change in the included loading-state binding; executeBindings runs that
     * binding on every pass whether or not this bit is set.
     */
    private boolean onChangeMeetingLoadingState(MeetingLoadingStateBinding MeetingLoadingState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs in two phases. It first computes values for each group whose mask matches the taken
     * flags, then writes them to the views under the same masks.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the mask under the lock, so any change that lands while views are
        // updated sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each variable is read once, so the whole pass works from one consistent set even if a
        // setter runs meanwhile.
        InMeetingFragment fragment = mFragment;
        UIStateViewModel uiStateViewModel = mUiStateViewModel;
        InMeetingViewModel inMeetingViewModel = mInMeetingViewModel;
        MeetingAccessibilityProvider accessibility = mAccessibility;
        CoreMeetingViewModel coreMeetingViewModel = mCoreMeetingViewModel;

        OnClickListenerImpl raiseHandOnClick = null;
        OnClickListenerImpl1 leaveOnClick = null;
        OnClickListenerImpl2 muteOnClick = null;
        OnClickListenerImpl3 chatOnClick = null;
        OnClickListenerImpl4 audioDeviceOnClick = null;
        OnClickListenerImpl5 videoOnClick = null;
        // Defaults for groups that do not run or whose source is null are 0 for ints and null for
        // strings; note that View.VISIBLE is 0.
        int fullScreenVisibility = 0;
        int cameraIcon = 0;
        String raiseHandTextValue = null;
        int muteIcon = 0;
        int speakerIcon = 0;
        int raisedHandIcon = 0;
        String activeSpeakerDescription = null;
        String myVideoDescription = null;
        String hangUpDescription = null;
        String meetingChatIconDescription = null;
        String raiseHandDescription = null;
        String muteDescription = null;
        String audioOutputDescription = null;
        int tabLayoutVisibility = 0;
        int muteButtonVisibility = 0;

        // Runs on the fragment bit or the rebind-everything bit, and only with a non-null
        // fragment. Each listener object is created once and reused, re-pointed at the current
        // fragment. With a null fragment all six stay null, and the writes below remove the click
        // listeners.
        if ((dirtyFlags & 0x210000L) != 0 && fragment != null) {
            if (raiseHandListener == null) {
                raiseHandListener = new OnClickListenerImpl();
            }
            raiseHandOnClick = raiseHandListener.setValue(fragment);
            if (leaveListener == null) {
                leaveListener = new OnClickListenerImpl1();
            }
            leaveOnClick = leaveListener.setValue(fragment);
            if (muteListener == null) {
                muteListener = new OnClickListenerImpl2();
            }
            muteOnClick = muteListener.setValue(fragment);
            if (chatListener == null) {
                chatListener = new OnClickListenerImpl3();
            }
            chatOnClick = chatListener.setValue(fragment);
            if (audioDeviceListener == null) {
                audioDeviceListener = new OnClickListenerImpl4();
            }
            audioDeviceOnClick = audioDeviceListener.setValue(fragment);
            if (videoListener == null) {
                videoListener = new OnClickListenerImpl5();
            }
            videoOnClick = videoListener.setValue(fragment);
        }
        // Mask 0x220040 is rebind-everything, the UI-state model, or its isFullScreen value.
        // updateLiveDataRegistration moves the slot-6 observer to the current LiveData, or drops
        // it when the model or LiveData is null. safeUnbox turns null into false, so with no model
        // both bars stay visible; isFullScreen true gives GONE for both.
        if ((dirtyFlags & 0x220040L) != 0) {
            LiveData<Boolean> uiStateViewModelIsFullScreen = null;
            if (uiStateViewModel != null) {
                uiStateViewModelIsFullScreen = uiStateViewModel.isFullScreen();
            }
            updateLiveDataRegistration(6, uiStateViewModelIsFullScreen);
            boolean isFullScreen = ViewDataBinding.safeUnbox(uiStateViewModelIsFullScreen != null ? uiStateViewModelIsFullScreen.getValue() : null);
            if (isFullScreen) {
                    dirtyFlags |= 0x20000000L;
            }
            else {
                    dirtyFlags |= 0x10000000L;
            }
            // bars are hidden in full screen
            fullScreenVisibility = isFullScreen ? View.GONE : View.VISIBLE;
        }
        // The outer mask is the union of the five inner ones, so the group is skipped only when
        // none of its inputs changed. A lone mute change, bit 0x200, recomputes only the mute
        // icon: 0x200 & 0x240200 is non-zero, while 0x200 masked with each other inner mask is 0.
        if ((dirtyFlags & 0x240f04L) != 0) {
            if ((dirtyFlags & 0x240004L) != 0) {
                LiveData<Integer> inMeetingViewModelCameraIcon = null;
                if (inMeetingViewModel != null) {
                    inMeetingViewModelCameraIcon = inMeetingViewModel.getCameraIcon();
                }
                updateLiveDataRegistration(2, inMeetingViewModelCameraIcon);
                // A null model, LiveData or value unboxes to 0, so the button then receives
                // resource id 0.
                cameraIcon = ViewDataBinding.safeUnbox(inMeetingViewModelCameraIcon != null ? inMeetingViewModelCameraIcon.getValue() : null);
            }
            if ((dirtyFlags & 0x240100L) != 0) {
                LiveData<Boolean> inMeetingViewModelIsRaisedHand = null;
                if (inMeetingViewModel != null) {
                    inMeetingViewModelIsRaisedHand = inMeetingViewModel.isRaisedHand();
                }
                updateLiveDataRegistration(8, inMeetingViewModelIsRaisedHand);
                boolean isRaisedHand = ViewDataBinding.safeUnbox(inMeetingViewModelIsRaisedHand != null ? inMeetingViewModelIsRaisedHand.getValue() : null);
                if (isRaisedHand) {
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x1000000L;
                }
                // The label is looked up from the view's own resources: hand_raised when the hand
                // is up, and raise_hand otherwise, including when the model or its value is null.
                raiseHandTextValue = raiseHandText.getResources().getString(isRaisedHand ? R.string.hand_raised : R.string.raise_hand);
            }
            if ((dirtyFlags & 0x240200L) != 0) {
                LiveData<Integer> inMeetingViewModelMuteIcon = null;
                if (inMeetingViewModel != null) {
                    inMeetingViewModelMuteIcon = inMeetingViewModel.getMuteIcon();
                }
                updateLiveDataRegistration(9, inMeetingViewModelMuteIcon);
                muteIcon = ViewDataBinding.safeUnbox(inMeetingViewModelMuteIcon != null ? inMeetingViewModelMuteIcon.getValue() : null);
            }
            if ((dirtyFlags & 0x240400L) != 0) {
                MutableLiveData<Integer> inMeetingViewModelSpeakerIcon = null;
                if (inMeetingViewModel != null) {
                    inMeetingViewModelSpeakerIcon = inMeetingViewModel.getSpeakerIcon();
                }
                updateLiveDataRegistration(10, inMeetingViewModelSpeakerIcon);
                speakerIcon = ViewDataBinding.safeUnbox(inMeetingViewModelSpeakerIcon != null ? inMeetingViewModelSpeakerIcon.getValue() : null);
            }
            if ((dirtyFlags & 0x240800L) != 0) {
                LiveData<Integer> inMeetingViewModelRaisedHandIcon = null;
                if (inMeetingViewModel != null) {
                    inMeetingViewModelRaisedHandIcon = inMeetingViewModel.getRaisedHandIcon();
                }
                updateLiveDataRegistration(11, inMeetingViewModelRaisedHandIcon);
                raisedHandIcon = ViewDataBinding.safeUnbox(inMeetingViewModelRaisedHandIcon != null ? inMeetingViewModelRaisedHandIcon.getValue() : null);
            }
        }
        // Outer mask 0x2870a3 unites rebind-everything, the accessibility bit and the seven
        // description bits 0, 1, 5, 7, 12, 13 and 14. Unlike the numeric values, the strings are
        // used as they are, so a missing provider, LiveData or value leaves that description null.
        if ((dirtyFlags & 0x2870a3L) != 0) {
            if ((dirtyFlags & 0x280001L) != 0) {
                MutableLiveData<String> accessibilityActiveSpeakerDescription = null;
                if (accessibility != null) {
                    accessibilityActiveSpeakerDescription = accessibility.getActiveSpeakerDescription();
                }
                updateLiveDataRegistration(0, accessibilityActiveSpeakerDescription);
                if (accessibilityActiveSpeakerDescription != null) {
                    activeSpeakerDescription = accessibilityActiveSpeakerDescription.getValue();
                }
            }
            if ((dirtyFlags & 0x280002L) != 0) {
                MutableLiveData<String> accessibilityMyVideoDescription = null;
                if (accessibility != null) {
                    accessibilityMyVideoDescription = accessibility.getMyVideoDescription();
                }
                updateLiveDataRegistration(1, accessibilityMyVideoDescription);
                if (accessibilityMyVideoDescription != null) {
                    myVideoDescription = accessibilityMyVideoDescription.getValue();
                }
            }
            if ((dirtyFlags & 0x280020L) != 0) {
                MutableLiveData<String> accessibilityHangUpDescription = null;
                if (accessibility != null) {
                    accessibilityHangUpDescription = accessibility.getHangUpDescription();
                }
                updateLiveDataRegistration(5, accessibilityHangUpDescription);
                if (accessibilityHangUpDescription != null) {
                    hangUpDescription = accessibilityHangUpDescription.getValue();
                }
            }
            if ((dirtyFlags & 0x280080L) != 0) {
                MutableLiveData<String> accessibilityMeetingChatIconDescription = null;
                if (accessibility != null) {
                    accessibilityMeetingChatIconDescription = accessibility.getMeetingChatIconDescription();
                }
                updateLiveDataRegistration(7, accessibilityMeetingChatIconDescription);
                if (accessibilityMeetingChatIconDescription != null) {
                    meetingChatIconDescription = accessibilityMeetingChatIconDescription.getValue();
                }
            }
            if ((dirtyFlags & 0x281000L) != 0) {
                MutableLiveData<String> accessibilityRaiseHandDescription = null;
                if (accessibility != null) {
                    accessibilityRaiseHandDescription = accessibility.getRaiseHandDescription();
                }
                updateLiveDataRegistration(12, accessibilityRaiseHandDescription);
                if (accessibilityRaiseHandDescription != null) {
                    raiseHandDescription = accessibilityRaiseHandDescription.getValue();
                }
            }
            if ((dirtyFlags & 0x282000L) != 0) {
                MutableLiveData<String> accessibilityMuteDescription = null;
                if (accessibility != null) {
                    accessibilityMuteDescription = accessibility.getMuteDescription();
                }
                updateLiveDataRegistration(13, accessibilityMuteDescription);
                if (accessibilityMuteDescription != null) {
                    muteDescription = accessibilityMuteDescription.getValue();
                }
            }
            if ((dirtyFlags & 0x284000L) != 0) {
                MutableLiveData<String> accessibilityAudioOutputDescription = null;
                if (accessibility != null) {
                    accessibilityAudioOutputDescription = accessibility.getAudioOutputDescription();
                }
                updateLiveDataRegistration(14, accessibilityAudioOutputDescription);
                if (accessibilityAudioOutputDescription != null) {
                    audioOutputDescription = accessibilityAudioOutputDescription.getValue();
                }
            }
        }
        // Mask 0x300018 covers rebind-everything, the core model bit, and the page-count (0x8) and
        // audio-enabled (0x10) values. Both flags unbox null to false, so without a core model the
        // tabs and the mute button are GONE.
        if ((dirtyFlags & 0x300018L) != 0) {
            if ((dirtyFlags & 0x300008L) != 0) {
                MutableLiveData<Boolean> coreMeetingViewModelMoreThanOnePageShown = null;
                if (coreMeetingViewModel != null) {
                    coreMeetingViewModelMoreThanOnePageShown = coreMeetingViewModel.getMoreThanOnePageShown();
                }
                updateLiveDataRegistration(3, coreMeetingViewModelMoreThanOnePageShown);
                boolean moreThanOnePageShown = ViewDataBinding.safeUnbox(coreMeetingViewModelMoreThanOnePageShown != null ? coreMeetingViewModelMoreThanOnePageShown.getValue() : null);
                if (moreThanOnePageShown) {
                        dirtyFlags |= 0x8000000L;
                }
                else {
                        dirtyFlags |= 0x4000000L;
                }
                // tabs are only shown when there is more than one page
                tabLayoutVisibility = moreThanOnePageShown ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x300010L) != 0) {
                LiveData<Boolean> coreMeetingViewModelIsAudioEnabled = null;
                if (coreMeetingViewModel != null) {
                    coreMeetingViewModelIsAudioEnabled = coreMeetingViewModel.isAudioEnabled();
                }
                updateLiveDataRegistration(4, coreMeetingViewModelIsAudioEnabled);
                boolean isAudioEnabled = ViewDataBinding.safeUnbox(coreMeetingViewModelIsAudioEnabled != null ? coreMeetingViewModelIsAudioEnabled.getValue() : null);
                if (isAudioEnabled) {
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x400000L;
                }
                // The mute button is shown only while audio is enabled; isAudioEnabled false or
                // null gives GONE.
                muteButtonVisibility = isAudioEnabled ? View.VISIBLE : View.GONE;
            }
        }
        // Each write below is guarded by exactly the mask that computed its value, so a view is
        // touched only in a pass that produced fresh data for it. Loosening a guard would push the
        // 0 or null defaults from above onto the view. Content descriptions are set only when
        // getBuildSdkInt() is at least 4.
        if ((dirtyFlags & 0x280001L) != 0) {
            if (getBuildSdkInt() >= 4) {
                this.activeSpeaker.setContentDescription(activeSpeakerDescription);
            }
        }
        if ((dirtyFlags & 0x220040L) != 0) {
            this.bottomBar.setVisibility(fullScreenVisibility);
            this.toolbar.setVisibility(fullScreenVisibility);
        }
        // Both the raise-hand icon button and its container get the same listener, so a click on
        // either calls onToggleRaiseHand.
        if ((dirtyFlags & 0x210000L) != 0) {
            this.chatButton.setOnClickListener(chatOnClick);
            this.leave.setOnClickListener(leaveOnClick);
            this.muteButton.setOnClickListener(muteOnClick);
            this.myVideoButton.setOnClickListener(videoOnClick);
            this.raiseHand.setOnClickListener(raiseHandOnClick);
            this.raiseHandContainer.setOnClickListener(raiseHandOnClick);
            this.spkButton.setOnClickListener(audioDeviceOnClick);
        }
        if ((dirtyFlags & 0x280080L) != 0) {
            if (getBuildSdkInt() >= 4) {
                this.chatButton.setContentDescription(meetingChatIconDescription);
            }
        }
        if ((dirtyFlags & 0x280020L) != 0) {
            if (getBuildSdkInt() >= 4) {
                this.leave.setContentDescription(hangUpDescription);
            }
        }
        if ((dirtyFlags & 0x300010L) != 0) {
            this.muteButton.setVisibility(muteButtonVisibility);
        }
        if ((dirtyFlags & 0x240200L) != 0) {
            // muteIcon is 0 here when there is no in-meeting model or the LiveData has no value.
            this.muteButton.setImageResource(muteIcon);
        }
        if ((dirtyFlags & 0x282000L) != 0) {
            if (getBuildSdkInt() >= 4) {
                this.muteButton.setContentDescription(muteDescription);
            }
        }
        if ((dirtyFlags & 0x240004L) != 0) {
            this.myVideoButton.setImageResource(cameraIcon);
        }
        if ((dirtyFlags & 0x280002L) != 0) {
            if (getBuildSdkInt() >= 4) {
                this.myVideoButton.setContentDescription(myVideoDescription);
            }
        }
        if ((dirtyFlags & 0x240800L) != 0) {
            this.raiseHand.setImageResource(raisedHandIcon);
        }
        if ((dirtyFlags & 0x281000L) != 0) {
            if (getBuildSdkInt() >= 4) {
                this.raiseHandContainer.setContentDescription(raiseHandDescription);
            }
        }
        // Text goes through TextViewBindingAdapter rather than setText directly.
        if ((dirtyFlags & 0x240100L) != 0) {
            TextViewBindingAdapter.setText(this.raiseHandText, raiseHandTextValue);
        }
        if ((dirtyFlags & 0x240400L) != 0) {
            this.spkButton.setImageResource(speakerIcon);
        }
        if ((dirtyFlags & 0x284000L) != 0) {
            if (getBuildSdkInt() >= 4) {
                this.spkButton.setContentDescription(audioOutputDescription);
            }
        }
        if ((dirtyFlags & 0x300008L) != 0) {
            this.tabLayout.setVisibility(tabLayoutVisibility);
        }
        // The included loading-state binding is executed on every pass, whatever bits are set
        // here.
        executeBindingsOn(meetingLoadingState);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl5 implements View.OnClickListener{
        private InMeetingFragment value;
        /**
         * Stores the fragment and returns this listener, or null for a null fragment, so a view
         * never gets a listener without a fragment to call.
         */
        public OnClickListenerImpl5 setValue(InMeetingFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Forwards the clicked view to the fragment's own-video toggle.
            this.value.onToggleMyVideo(arg0); 
        }
    }
    public static class OnClickListenerImpl4 implements View.OnClickListener{
        private InMeetingFragment value;
        /**
         * Same contract as the other setValue methods: null in gives null out, which removes the
         * speaker button's listener.
         */
        public OnClickListenerImpl4 setValue(InMeetingFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Forwards the clicked view to the fragment's audio-device chooser, wired to the
            // speaker button.
            this.value.onChooseAudioDevice(arg0); 
        }
    }
    public static class OnClickListenerImpl3 implements View.OnClickListener{
        private InMeetingFragment value;
        public OnClickListenerImpl3 setValue(InMeetingFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Forwards the clicked view to the fragment's meeting-chat handler.
            this.value.onOpenMeetingChat(arg0); 
        }
    }
    public static class OnClickListenerImpl2 implements View.OnClickListener{
        private InMeetingFragment value;
        public OnClickListenerImpl2 setValue(InMeetingFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Forwards the clicked view to the fragment's mute toggle.
            this.value.onToggleMyMute(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements View.OnClickListener{
        private InMeetingFragment value;
        public OnClickListenerImpl1 setValue(InMeetingFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Forwards the clicked view to the fragment's leave-or-end handler.
            this.value.onLeaveOrEndMeeting(arg0); 
        }
    }
    public static class OnClickListenerImpl implements View.OnClickListener{
        private InMeetingFragment value;
        public OnClickListenerImpl setValue(InMeetingFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Forwards the clicked view to the fragment's raise-hand toggle, shared by the icon
            // button and its container.
            this.value.onToggleRaiseHand(arg0); 
        }
    }
}
