/*
 * Connects the answer-call screen layout to an AnswerFragment and an AnswerViewModel. The
 * constructor resolves 24 view slots, hands them to the base class and requests a first rebind.
 * Each setter records which input changed in the mDirtyFlags bitmask and requests another rebind.
 * executeBindings takes and clears that mask, then attaches click listeners that forward the
 * answer, close, message-all, running-late and use-phone buttons to fragment methods. The decline
 * button gets one fixed callback that reads the view model only when clicked, so it uses whichever
 * view model is set at that moment.
 */
package com.amazon.chime.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.chime.R;

/**
 * Implements the callback Listener so that a click on the decline button comes back into
 * _internalCallbackOnClick.
 */
public class AnswerFragmentBindingImpl extends AnswerFragmentBinding implements com.amazon.chime.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts are declared, so the progress overlay at slot 7 is wrapped in its
        // own binding by hand in the constructor.
        sIncludes = null;
        // Maps each view id to its slot in the bindings array, filling slots 7 to 23. Slots 0 to 6
        // hold the root and the six buttons, which are the views whose tags the constructor
        // clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.progressLayout, 7);
        sViewsWithIds.put(R.id.meeting_answer_toolbar, 8);
        sViewsWithIds.put(R.id.title, 9);
        sViewsWithIds.put(R.id.answer_layout, 10);
        sViewsWithIds.put(R.id.external_tag, 11);
        sViewsWithIds.put(R.id.meeting_summary, 12);
        sViewsWithIds.put(R.id.organizer_layout, 13);
        sViewsWithIds.put(R.id.organizer_header, 14);
        sViewsWithIds.put(R.id.organizer, 15);
        sViewsWithIds.put(R.id.running_late_message_all_container, 16);
        sViewsWithIds.put(R.id.separator, 17);
        sViewsWithIds.put(R.id.audio_settings, 18);
        sViewsWithIds.put(R.id.toggle_button_layout, 19);
        sViewsWithIds.put(R.id.unmute_button, 20);
        sViewsWithIds.put(R.id.mute_button, 21);
        sViewsWithIds.put(R.id.no_audio_button, 22);
        sViewsWithIds.put(R.id.answer_decline_layout, 23);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private OnClickListenerImpl mFragmentMessageAllAndroidViewViewOnClickListener;
    /**
     * Together with the message-all listener above, these cache one listener object per fragment
     * method. executeBindings builds each one on first use and afterwards reuses it, pointing it
     * at the current fragment with setValue.
     */
    private OnClickListenerImpl1 mFragmentUsePhoneForAudioAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mFragmentCheckMeetingPermissionsAndAnswerAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mFragmentCloseAndroidViewViewOnClickListener;
    private OnClickListenerImpl4 mFragmentShowRunningLateOptionsAndroidViewViewOnClickListener;
    /**
     * Decline-button listener, built once in the constructor with source id 1 and attached only on
     * a full rebind.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // dirty flags, all set initially
    private long mDirtyFlags = 0xffffffffffffffffL;

    public AnswerFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 24-element array with one slot per bound view, indexed by the
        // numbers in sViewsWithIds and by the layout's binding tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private AnswerFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are passed in the base class's parameter order, not slot order. Each cast must
        // match the view type at that slot or construction throws ClassCastException. The 0 means
        // no observable fields are tracked, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ImageButton) bindings[1]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (android.widget.TextView) bindings[11]
            , (androidx.appcompat.widget.Toolbar) bindings[8]
            , (android.widget.TextView) bindings[12]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (android.widget.Button) bindings[21]
            , (android.widget.Button) bindings[22]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (com.google.android.flexbox.FlexboxLayout) bindings[13]
            , bindings[7] != null ? com.amazon.chime.databinding.ProgressOverlayBinding.bind((android.view.View) bindings[7]) : null
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (android.view.View) bindings[17]
            , (android.widget.TextView) bindings[9]
            , (com.google.android.material.button.MaterialButtonToggleGroup) bindings[19]
            , (android.widget.Button) bindings[20]
            , (com.google.android.material.button.MaterialButton) bindings[6]
            );
        // Clears the tags of the root and the six button views once they have been resolved.
        this.answerButton.setTag(null);
        this.closeButton.setTag(null);
        this.declineButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.messageAll.setTag(null);
        this.runningLate.setTag(null);
        this.usePhoneForAudioButton.setTag(null);
        // Stores this binding on the root view so it can later be found from that view.
        setRootTag(root);
        // listeners
        mCallback1 = new com.amazon.chime.generated.callback.OnClickListener(this, 1);
        // Must run after mCallback1 is assigned, because the first executeBindings attaches
        // mCallback1 to the decline button.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 marks a full rebind. It replaces the all-ones starting value, so after
                // construction only 0x4 is set until a setter adds 0x1 (fragment) or 0x2 (view
                // model).
                mDirtyFlags = 0x4L;
        }
        // Schedules executeBindings to run later instead of running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any setter or invalidateAll until the next executeBindings zeroes
            // the mask.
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
            setFragment((com.amazonaws.services.chime.client.meeting.fragment.AnswerFragment) variable);
        }
        else if (4 == variableId) {
            setAnswerViewModel((com.amazonaws.services.chime.client.meeting.viewModel.AnswerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable com.amazonaws.services.chime.client.meeting.fragment.AnswerFragment Fragment) {
        // The field is written before the flag, so a rebind triggered by the flag sees the new
        // fragment. A null fragment is accepted and makes the next rebind detach the five fragment
        // listeners.
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setAnswerViewModel(@Nullable com.amazonaws.services.chime.client.meeting.viewModel.AnswerViewModel AnswerViewModel) {
        // Only bit 0x2 is set here, and executeBindings tests no mask that contains it, so no view
        // is updated. The new view model takes effect at the next decline click, which reads this
        // field directly.
        this.mAnswerViewModel = AnswerViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the mask under the same lock the setters use. A setter that runs during
        // this pass sets fresh bits and schedules another rebind, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.amazonaws.services.chime.client.meeting.fragment.AnswerFragment fragment = mFragment;
        com.amazonaws.services.chime.client.meeting.viewModel.AnswerViewModel answerViewModel = mAnswerViewModel;
        // Each of these stays null unless a fragment is present, so a null fragment leaves all
        // five buttons with no listener.
        android.view.View.OnClickListener fragmentMessageAllAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener fragmentUsePhoneForAudioAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener fragmentCheckMeetingPermissionsAndAnswerAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener fragmentCloseAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener fragmentShowRunningLateOptionsAndroidViewViewOnClickListener = null;

        // 0x5 covers the fragment bit 0x1 and the full-rebind bit 0x4. For example, after
        // setFragment the mask is 0x1: 0x1 & 0x5 = 0x1, so the fragment listeners are rebuilt,
        // while 0x1 & 0x4 = 0 leaves the decline listener untouched.
        if ((dirtyFlags & 0x5L) != 0) {



                if (fragment != null) {
                    // read fragment::messageAll
                    OnClickListenerImpl listenerSetValueFragMessageAllAndBindingAnswerFragment = mFragmentMessageAllAndroidViewViewOnClickListener;
                    // Created only on the first pass that has a fragment. Later passes reuse the
                    // same object and only retarget it.
                    if (listenerSetValueFragMessageAllAndBindingAnswerFragment == null) {
                        listenerSetValueFragMessageAllAndBindingAnswerFragment = new OnClickListenerImpl();
                        mFragmentMessageAllAndroidViewViewOnClickListener = listenerSetValueFragMessageAllAndBindingAnswerFragment;
                    }
                    // Inside this branch the fragment is non-null, so setValue returns the
                    // listener itself rather than null.
                    fragmentMessageAllAndroidViewViewOnClickListener = listenerSetValueFragMessageAllAndBindingAnswerFragment.setValue(fragment);
                    // read fragment::usePhoneForAudio
                    OnClickListenerImpl1 listenerSetValueFragUsePhoneForAudioAndBindingAnswerFragment = mFragmentUsePhoneForAudioAndroidViewViewOnClickListener;
                    if (listenerSetValueFragUsePhoneForAudioAndBindingAnswerFragment == null) {
                        listenerSetValueFragUsePhoneForAudioAndBindingAnswerFragment = new OnClickListenerImpl1();
                        mFragmentUsePhoneForAudioAndroidViewViewOnClickListener = listenerSetValueFragUsePhoneForAudioAndBindingAnswerFragment;
                    }
                    fragmentUsePhoneForAudioAndroidViewViewOnClickListener = listenerSetValueFragUsePhoneForAudioAndBindingAnswerFragment.setValue(fragment);
                    // read fragment::checkMeetingPermissionsAndAnswer
                    OnClickListenerImpl2 listenerSetValueFragCheckMeetingPermissionsAndAnswerAndBindingAnswerFragment = mFragmentCheckMeetingPermissionsAndAnswerAndroidViewViewOnClickListener;
                    if (listenerSetValueFragCheckMeetingPermissionsAndAnswerAndBindingAnswerFragment == null) {
                        listenerSetValueFragCheckMeetingPermissionsAndAnswerAndBindingAnswerFragment = new OnClickListenerImpl2();
                        mFragmentCheckMeetingPermissionsAndAnswerAndroidViewViewOnClickListener = listenerSetValueFragCheckMeetingPermissionsAndAnswerAndBindingAnswerFragment;
                    }
                    fragmentCheckMeetingPermissionsAndAnswerAndroidViewViewOnClickListener = listenerSetValueFragCheckMeetingPermissionsAndAnswerAndBindingAnswerFragment.setValue(fragment);
                    // read fragment::close
                    OnClickListenerImpl3 listenerSetValueFragCloseAndBindingAnswerFragment = mFragmentCloseAndroidViewViewOnClickListener;
                    if (listenerSetValueFragCloseAndBindingAnswerFragment == null) {
                        listenerSetValueFragCloseAndBindingAnswerFragment = new OnClickListenerImpl3();
                        mFragmentCloseAndroidViewViewOnClickListener = listenerSetValueFragCloseAndBindingAnswerFragment;
                    }
                    fragmentCloseAndroidViewViewOnClickListener = listenerSetValueFragCloseAndBindingAnswerFragment.setValue(fragment);
                    // read fragment::showRunningLateOptions
                    OnClickListenerImpl4 listenerSetValueFragShowRunningLateOptionsAndBindingAnswerFragment = mFragmentShowRunningLateOptionsAndroidViewViewOnClickListener;
                    if (listenerSetValueFragShowRunningLateOptionsAndBindingAnswerFragment == null) {
                        listenerSetValueFragShowRunningLateOptionsAndBindingAnswerFragment = new OnClickListenerImpl4();
                        mFragmentShowRunningLateOptionsAndroidViewViewOnClickListener = listenerSetValueFragShowRunningLateOptionsAndBindingAnswerFragment;
                    }
                    fragmentShowRunningLateOptionsAndroidViewViewOnClickListener = listenerSetValueFragShowRunningLateOptionsAndBindingAnswerFragment.setValue(fragment);
            }
        }
        // This check sits outside the fragment null check, so a null fragment still reaches the
        // setters below and clears the five listeners.
        if ((dirtyFlags & 0x5L) != 0) {

            this.answerButton.setOnClickListener(fragmentCheckMeetingPermissionsAndAnswerAndroidViewViewOnClickListener);
            this.closeButton.setOnClickListener(fragmentCloseAndroidViewViewOnClickListener);
            this.messageAll.setOnClickListener(fragmentMessageAllAndroidViewViewOnClickListener);
            this.runningLate.setOnClickListener(fragmentShowRunningLateOptionsAndroidViewViewOnClickListener);
            this.usePhoneForAudioButton.setOnClickListener(fragmentUsePhoneForAudioAndroidViewViewOnClickListener);
        }
        // Only a full rebind reattaches the decline callback, because that callback never changes
        // after construction.
        if ((dirtyFlags & 0x4L) != 0) {

            this.declineButton.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // answerViewModel != null
        boolean answerViewModelJavaLangObjectNull = false;
        // answerViewModel
        com.amazonaws.services.chime.client.meeting.viewModel.AnswerViewModel answerViewModel = mAnswerViewModel;



        // sourceId is not checked because mCallback1, with id 1, is the only callback. A click
        // while no view model is set does nothing.
        answerViewModelJavaLangObjectNull = (answerViewModel) != (null);
        if (answerViewModelJavaLangObjectNull) {



            answerViewModel.decline();
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The fragment that onClick forwards to. onClick calls it without a null check, so the
         * listener must only be attached after setValue has received a non-null fragment.
         */
        private com.amazonaws.services.chime.client.meeting.fragment.AnswerFragment value;
        public OnClickListenerImpl setValue(com.amazonaws.services.chime.client.meeting.fragment.AnswerFragment value) {
            this.value = value;
            // Returning null for a null fragment lets the caller attach no listener, rather than
            // one that would throw on click.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.messageAll(arg0);
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, forwarding clicks to usePhoneForAudio on the stored
     * fragment.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.amazonaws.services.chime.client.meeting.fragment.AnswerFragment value;
        public OnClickListenerImpl1 setValue(com.amazonaws.services.chime.client.meeting.fragment.AnswerFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.usePhoneForAudio(arg0);
        }
    }
    /**
     * Same pattern, forwarding clicks to checkMeetingPermissionsAndAnswer. It is attached to the
     * answer button.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.amazonaws.services.chime.client.meeting.fragment.AnswerFragment value;
        public OnClickListenerImpl2 setValue(com.amazonaws.services.chime.client.meeting.fragment.AnswerFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.checkMeetingPermissionsAndAnswer(arg0);
        }
    }
    /**
     * Same pattern, forwarding clicks to close. It is attached to the close button.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.amazonaws.services.chime.client.meeting.fragment.AnswerFragment value;
        public OnClickListenerImpl3 setValue(com.amazonaws.services.chime.client.meeting.fragment.AnswerFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.close(arg0);
        }
    }
    /**
     * Same pattern, forwarding clicks to showRunningLateOptions. It is attached to the
     * running-late button.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.amazonaws.services.chime.client.meeting.fragment.AnswerFragment value;
        public OnClickListenerImpl4 setValue(com.amazonaws.services.chime.client.meeting.fragment.AnswerFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.showRunningLateOptions(arg0);
        }
    }
}
