/*
 * Connects the feedback bottom sheet's views to a FeedbackViewModel and a MeetingHostActivity. It
 * copies six LiveData values into the views, and copies the checkbox and text field back into the
 * view model. Setters and LiveData callbacks only set bits in mDirtyFlags and request a rebind;
 * executeBindings later takes and clears those bits and updates only the views whose inputs
 * changed. Bits 0x1 to 0x20 belong to the six observed LiveData, 0x40 to the view model, 0x80 to
 * the activity and 0x100 to a full refresh. Clicks go through four small listener classes that
 * forward to the activity's handler methods.
 */
package com.amazon.chime.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.amazon.chime.R;
import com.amazonaws.services.chime.client.meeting.activity.MeetingHostActivity;
import com.amazonaws.services.chime.client.meeting.viewModel.FeedbackViewModel;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds only the root ScrollView and the cached click listeners; the other view references live in
 * the BottomSheetFeedbackBinding base class and are filled from the binding array in the
 * constructor.
 */
public class BottomSheetFeedbackBindingImpl extends BottomSheetFeedbackBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have ids but no bound expressions, each mapped to its slot (8 to 11) in the
        // 12-entry array that mapBindings fills; slots 0 to 7 hold the bound views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 8);
        sViewsWithIds.put(R.id.message, 9);
        sViewsWithIds.put(R.id.image_option, 10);
        sViewsWithIds.put(R.id.feedback_text_layout, 11);
    }
    // views
    @NonNull
    private final ScrollView mboundView0;
    // variables
    private OnClickListenerImpl mActivityOnClickEnterFeedbackAndroidViewViewOnClickListener;
    /**
     * Like the field above, these listeners are created lazily in executeBindings and reused on
     * every later rebind; only their activity reference is swapped.
     */
    private OnClickListenerImpl1 mActivityOnSubmitFeedbackAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mActivityOnTogglePositiveAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mActivityOnToggleNegativeAndroidViewViewOnClickListener;
    /**
     * Fires when the checkbox state changes and writes the new state into isAttachedLogChecked. If
     * the view model or that LiveData is null the change is dropped, and the view keeps a state
     * the model never received.
     */
    private InverseBindingListener attachLogsandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.isAttachedLogChecked()
            //         is viewModel.isAttachedLogChecked().setValue((boolean) callbackArg_0)
            boolean callbackArg_0 = attachLogs.isChecked();
            // viewModel
            FeedbackViewModel viewModel = mFeedbackViewModel;
            // viewModel.isAttachedLogChecked()
            MutableLiveData<Boolean> viewModelIsAttachedLogChecked = null;
            // viewModel.isAttachedLogChecked() != null
            boolean viewModelIsAttachedLogCheckedJavaLangObjectNull = false;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelIsAttachedLogChecked = viewModel.isAttachedLogChecked();

                viewModelIsAttachedLogCheckedJavaLangObjectNull = (viewModelIsAttachedLogChecked) != (null);
                if (viewModelIsAttachedLogCheckedJavaLangObjectNull) {

                    viewModelIsAttachedLogChecked.setValue(((boolean) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same pattern for the text field: each edit is read as a String and set on feedbackText, and
     * a null view model or null LiveData drops the edit.
     */
    private InverseBindingListener feedbackTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.feedbackText
            //         is viewModel.feedbackText.setValue((java.lang.String) feedbackText.getText())
            String callbackArg_0 = TextViewBindingAdapter.getTextString(feedbackText);
            // viewModel
            FeedbackViewModel viewModel = mFeedbackViewModel;
            // viewModel.feedbackText
            MutableLiveData<String> viewModelFeedbackText = null;
            // viewModel.feedbackText != null
            boolean viewModelFeedbackTextJavaLangObjectNull = false;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelFeedbackText = viewModel.getFeedbackText();

                viewModelFeedbackTextJavaLangObjectNull = (viewModelFeedbackText) != (null);
                if (viewModelFeedbackTextJavaLangObjectNull) {

                    viewModelFeedbackText.setValue(((String) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * Starts with every bit set, so a binding counts as pending even before the constructor's
     * invalidateAll narrows the flags to 0x100.
     */
    private long mDirtyFlags = -1L;

    public BottomSheetFeedbackBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count 12 matches indices 0 to 11 read below: 0 to 7 are tagged bound views, and
        // 8 to 11 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private BottomSheetFeedbackBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of observable local fields, one for each LiveData slot 0 to 5
        // handled in onFieldChange.
        super(bindingComponent, root, 6
            , (CheckBox) bindings[6]
            , (AppCompatImageView) bindings[3]
            , (TextInputEditText) bindings[5]
            , (TextInputLayout) bindings[11]
            , (LinearLayout) bindings[10]
            , (LinearLayout) bindings[4]
            , (TextView) bindings[9]
            , (AppCompatImageView) bindings[2]
            , (AppCompatImageView) bindings[1]
            , (AppCompatImageButton) bindings[7]
            , (TextView) bindings[8]
            );
        // The bound views carried tags so that mapBindings could find them; the tags are cleared
        // here once the references are held.
        this.attachLogs.setTag(null);
        this.enterFeedback.setTag(null);
        this.feedbackText.setTag(null);
        this.includeFeedback.setTag(null);
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.negative.setTag(null);
        this.positive.setTag(null);
        this.submitButton.setTag(null);
        setRootTag(root);
        // Schedules the first full pass, so executeBindings applies every value and attaches the
        // inverse listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x100 is included in every mask that executeBindings
                // tests, so this one bit alone refreshes every view and listener.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one set by a LiveData change that is not
            // yet bound.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 7 selects the view model and 2 selects the activity; any other id is ignored and
        // reported as false, so the caller knows this layout has no such variable.
        if (7 == variableId) {
            setFeedbackViewModel((FeedbackViewModel) variable);
        }
        else if (2 == variableId) {
            setActivity((MeetingHostActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFeedbackViewModel(@Nullable FeedbackViewModel FeedbackViewModel) {
        this.mFeedbackViewModel = FeedbackViewModel;
        synchronized(this) {
            // Bit 0x40 lies in every view-model mask in executeBindings, so all six LiveData are
            // fetched again from the new object and their observers are moved to it.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setActivity(@Nullable MeetingHostActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            // Bit 0x80 only affects the 0x180 branch: the click listeners are rebound to the new
            // activity, or removed when it is null.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration (0 feedbackText, 1
        // isAttachedLogChecked, 2 positiveIcon, 3 submitButtonVisibility, 4 negativeIcon, 5
        // feedbackTextPrompt). Each handler ORs one bit and returns true so that a rebind is
        // scheduled.
        switch (localFieldId) {
            case 0 :
                return onChangeFeedbackViewModelFeedbackText((MutableLiveData<String>) object, fieldId);
            case 1 :
                return onChangeFeedbackViewModelIsAttachedLogChecked((MutableLiveData<Boolean>) object, fieldId);
            case 2 :
                return onChangeFeedbackViewModelPositiveIcon((MutableLiveData<Integer>) object, fieldId);
            case 3 :
                return onChangeFeedbackViewModelSubmitButtonVisibility((MutableLiveData<Integer>) object, fieldId);
            case 4 :
                return onChangeFeedbackViewModelNegativeIcon((MutableLiveData<Integer>) object, fieldId);
            case 5 :
                return onChangeFeedbackViewModelFeedbackTextPrompt((LiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFeedbackViewModelFeedbackText(MutableLiveData<String> FeedbackViewModelFeedbackText, int fieldId) {
        // LiveData changes arrive with fieldId 0; any other id is ignored, and returning false
        // asks for no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    // Example: when the user types, only this bit is set, so executeBindings runs
                    // just the 0x141 read and the setText step.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFeedbackViewModelIsAttachedLogChecked(MutableLiveData<Boolean> FeedbackViewModelIsAttachedLogChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x2 re-reads isAttachedLogChecked and re-sets the checkbox through the
                    // 0x142 branch.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFeedbackViewModelPositiveIcon(MutableLiveData<Integer> FeedbackViewModelPositiveIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x4 triggers the 0x144 branch, which re-reads the positive icon.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFeedbackViewModelSubmitButtonVisibility(MutableLiveData<Integer> FeedbackViewModelSubmitButtonVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x8 triggers the 0x148 branch, which re-reads the submit button
                    // visibility.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFeedbackViewModelNegativeIcon(MutableLiveData<Integer> FeedbackViewModelNegativeIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x10 triggers the 0x150 branch, which re-reads the negative icon.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFeedbackViewModelFeedbackTextPrompt(LiveData<Boolean> FeedbackViewModelFeedbackTextPrompt, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x20 triggers the 0x160 branch, which recomputes both prompt-driven
                    // visibilities.
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a change that arrives during this
        // pass sets fresh bits and is bound in a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // viewModel
        FeedbackViewModel viewModel = mFeedbackViewModel;
        // viewModel.feedbackTextPrompt.getValue()
        boolean viewModelFeedbackTextPromptGetValue = false;
        // viewModel.negativeIcon
        MutableLiveData<Integer> viewModelNegativeIcon = null;
        // activity != null
        boolean activityJavaLangObjectNull = false;
        // viewModel.isAttachedLogChecked()
        MutableLiveData<Boolean> viewModelIsAttachedLogChecked = null;
        // viewModel.isAttachedLogChecked().getValue()
        boolean viewModelIsAttachedLogCheckedGetValue = false;
        // viewModel.feedbackText.getValue()
        String viewModelFeedbackTextGetValue = null;
        // viewModel.submitButtonVisibility.getValue()
        int viewModelSubmitButtonVisibilityGetValue = 0;
        // viewModel.positiveIcon
        MutableLiveData<Integer> viewModelPositiveIcon = null;
        // viewModel.isAttachedLogChecked() != null
        boolean viewModelIsAttachedLogCheckedJavaLangObjectNull = false;
        // viewModel.negativeIcon.getValue()
        int viewModelNegativeIconGetValue = 0;
        // viewModel.feedbackTextPrompt != null
        boolean viewModelFeedbackTextPromptJavaLangObjectNull = false;
        // viewModel.feedbackTextPrompt
        LiveData<Boolean> viewModelFeedbackTextPrompt = null;
        // Two opposite visibilities come from the same prompt value: one for enterFeedback and one
        // for includeFeedback.
        int viewModelFeedbackTextPromptGetValueViewGONEViewVISIBLE = 0;
        int viewModelFeedbackTextPromptGetValueViewVISIBLEViewGONE = 0;
        // viewModel.feedbackText
        MutableLiveData<String> viewModelFeedbackText = null;
        // viewModel.positiveIcon.getValue()
        int viewModelPositiveIconGetValue = 0;
        // viewModel.negativeIcon != null
        boolean viewModelNegativeIconJavaLangObjectNull = false;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.positiveIcon != null
        boolean viewModelPositiveIconJavaLangObjectNull = false;
        // viewModel.submitButtonVisibility != null
        boolean viewModelSubmitButtonVisibilityJavaLangObjectNull = false;
        // viewModel.submitButtonVisibility
        MutableLiveData<Integer> viewModelSubmitButtonVisibility = null;
        // activity
        MeetingHostActivity activity = mActivity;
        // These stay null when the activity is null, so the click step below clears the listeners.
        OnClickListenerImpl activityOnClickEnterFeedbackAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 activityOnSubmitFeedbackAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 activityOnTogglePositiveAndroidViewViewOnClickListener = null;
        OnClickListenerImpl3 activityOnToggleNegativeAndroidViewViewOnClickListener = null;

        // 0x17f is every bit except 0x80, so a change to the activity alone skips all view-model
        // reads.
        if ((dirtyFlags & 0x17fL) != 0) {

                // read viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
            // 0x141 covers a full refresh, a new view model, or a change to feedbackText.
            if ((dirtyFlags & 0x141L) != 0) {

                    if (viewModelJavaLangObjectNull) {
                        // read viewModel.feedbackText
                        viewModelFeedbackText = viewModel.getFeedbackText();
                    }
                    // Registers an observer on the current LiveData in slot 0 and replaces any
                    // earlier one; with no view model the value is null and the old observer is
                    // dropped.
                    updateLiveDataRegistration(0, viewModelFeedbackText);

                    if (viewModelFeedbackText != null) {
                        // read viewModel.feedbackText.getValue()
                        viewModelFeedbackTextGetValue = viewModelFeedbackText.getValue();
                    }
            }
            if ((dirtyFlags & 0x142L) != 0) {

                    if (viewModelJavaLangObjectNull) {
                        // read viewModel.isAttachedLogChecked()
                        viewModelIsAttachedLogChecked = viewModel.isAttachedLogChecked();
                    }
                    updateLiveDataRegistration(1, viewModelIsAttachedLogChecked);

                    // read viewModel.isAttachedLogChecked() != null
                    viewModelIsAttachedLogCheckedJavaLangObjectNull = (viewModelIsAttachedLogChecked) != (null);
                if (viewModelIsAttachedLogCheckedJavaLangObjectNull) {

                    // read viewModel.isAttachedLogChecked().getValue()
                    viewModelIsAttachedLogCheckedGetValue = ViewDataBinding.safeUnbox(viewModelIsAttachedLogChecked.getValue());
                }
            }
            if ((dirtyFlags & 0x144L) != 0) {

                    if (viewModelJavaLangObjectNull) {
                        // read viewModel.positiveIcon
                        viewModelPositiveIcon = viewModel.getPositiveIcon();
                    }
                    updateLiveDataRegistration(2, viewModelPositiveIcon);

                    // read viewModel.positiveIcon != null
                    viewModelPositiveIconJavaLangObjectNull = (viewModelPositiveIcon) != (null);
                if (viewModelPositiveIconJavaLangObjectNull) {

                    // read viewModel.positiveIcon.getValue()
                    viewModelPositiveIconGetValue = ViewDataBinding.safeUnbox(viewModelPositiveIcon.getValue());
                }
            }
            if ((dirtyFlags & 0x148L) != 0) {

                    if (viewModelJavaLangObjectNull) {
                        // read viewModel.submitButtonVisibility
                        viewModelSubmitButtonVisibility = viewModel.getSubmitButtonVisibility();
                    }
                    updateLiveDataRegistration(3, viewModelSubmitButtonVisibility);

                    // read viewModel.submitButtonVisibility != null
                    viewModelSubmitButtonVisibilityJavaLangObjectNull = (viewModelSubmitButtonVisibility) != (null);
                if (viewModelSubmitButtonVisibilityJavaLangObjectNull) {

                    // read viewModel.submitButtonVisibility.getValue()
                    viewModelSubmitButtonVisibilityGetValue = ViewDataBinding.safeUnbox(viewModelSubmitButtonVisibility.getValue());
                }
            }
            if ((dirtyFlags & 0x150L) != 0) {

                    if (viewModelJavaLangObjectNull) {
                        // read viewModel.negativeIcon
                        viewModelNegativeIcon = viewModel.getNegativeIcon();
                    }
                    updateLiveDataRegistration(4, viewModelNegativeIcon);

                    // read viewModel.negativeIcon != null
                    viewModelNegativeIconJavaLangObjectNull = (viewModelNegativeIcon) != (null);
                if (viewModelNegativeIconJavaLangObjectNull) {

                    // read viewModel.negativeIcon.getValue()
                    viewModelNegativeIconGetValue = ViewDataBinding.safeUnbox(viewModelNegativeIcon.getValue());
                }
            }
            if ((dirtyFlags & 0x160L) != 0) {

                    if (viewModelJavaLangObjectNull) {
                        // read viewModel.feedbackTextPrompt
                        viewModelFeedbackTextPrompt = viewModel.getFeedbackTextPrompt();
                    }
                    updateLiveDataRegistration(5, viewModelFeedbackTextPrompt);

                    // read viewModel.feedbackTextPrompt != null
                    viewModelFeedbackTextPromptJavaLangObjectNull = (viewModelFeedbackTextPrompt) != (null);
                if (viewModelFeedbackTextPromptJavaLangObjectNull) {

                    // read viewModel.feedbackTextPrompt.getValue()
                    viewModelFeedbackTextPromptGetValue = ViewDataBinding.safeUnbox(viewModelFeedbackTextPrompt.getValue());
                }

                    if((dirtyFlags & 0x160L) != 0) {
                        if(viewModelFeedbackTextPromptGetValue) {
                                dirtyFlags |= 0x400L;
                                dirtyFlags |= 0x1000L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                                dirtyFlags |= 0x800L;
                        }
                    }

                        // read viewModel.feedbackTextPrompt.getValue() ? View.GONE : View.VISIBLE
                        viewModelFeedbackTextPromptGetValueViewGONEViewVISIBLE = ((viewModelFeedbackTextPromptGetValue) ? (View.GONE) : (View.VISIBLE));
                        // read viewModel.feedbackTextPrompt.getValue() ? View.VISIBLE : View.GONE
                        viewModelFeedbackTextPromptGetValueViewVISIBLEViewGONE = ((viewModelFeedbackTextPromptGetValue) ? (View.VISIBLE) : (View.GONE));
            }
        }
        // read activity != null
        activityJavaLangObjectNull = (activity) != (null);
        // 0x180 covers a full refresh or a change of activity.
        if ((dirtyFlags & 0x180L) != 0) {

            if (activityJavaLangObjectNull) {
                // Each listener is created once and kept; setValue swaps in the current activity
                // and returns the listener itself, because the activity is non-null here.
                if (mActivityOnClickEnterFeedbackAndroidViewViewOnClickListener == null) {
                    mActivityOnClickEnterFeedbackAndroidViewViewOnClickListener = new OnClickListenerImpl();
                }
                activityOnClickEnterFeedbackAndroidViewViewOnClickListener = mActivityOnClickEnterFeedbackAndroidViewViewOnClickListener.setValue(activity);
                if (mActivityOnSubmitFeedbackAndroidViewViewOnClickListener == null) {
                    mActivityOnSubmitFeedbackAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                }
                activityOnSubmitFeedbackAndroidViewViewOnClickListener = mActivityOnSubmitFeedbackAndroidViewViewOnClickListener.setValue(activity);
                if (mActivityOnTogglePositiveAndroidViewViewOnClickListener == null) {
                    mActivityOnTogglePositiveAndroidViewViewOnClickListener = new OnClickListenerImpl2();
                }
                activityOnTogglePositiveAndroidViewViewOnClickListener = mActivityOnTogglePositiveAndroidViewViewOnClickListener.setValue(activity);
                if (mActivityOnToggleNegativeAndroidViewViewOnClickListener == null) {
                    mActivityOnToggleNegativeAndroidViewViewOnClickListener = new OnClickListenerImpl3();
                }
                activityOnToggleNegativeAndroidViewViewOnClickListener = mActivityOnToggleNegativeAndroidViewViewOnClickListener.setValue(activity);
            }
        }

        if ((dirtyFlags & 0x142L) != 0) {

            // setChecked only touches the view when the state differs, which stops the inverse
            // listener from echoing the same value back.
            CompoundButtonBindingAdapter.setChecked(this.attachLogs, viewModelIsAttachedLogCheckedGetValue);
        }
        // The inverse listeners are attached only on a full refresh, which the constructor
        // guarantees for the first pass. They need no reattaching when the view model changes,
        // because they read mFeedbackViewModel at callback time.
        if ((dirtyFlags & 0x100L) != 0) {

            CompoundButtonBindingAdapter.setListeners(this.attachLogs, (android.widget.CompoundButton.OnCheckedChangeListener)null, attachLogsandroidCheckedAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.feedbackText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, feedbackTextandroidTextAttrChanged);
        }
        // With a null activity the locals are null, so all four click listeners are removed.
        if ((dirtyFlags & 0x180L) != 0) {

            this.enterFeedback.setOnClickListener(activityOnClickEnterFeedbackAndroidViewViewOnClickListener);
            this.negative.setOnClickListener(activityOnToggleNegativeAndroidViewViewOnClickListener);
            this.positive.setOnClickListener(activityOnTogglePositiveAndroidViewViewOnClickListener);
            this.submitButton.setOnClickListener(activityOnSubmitFeedbackAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x160L) != 0) {

            this.enterFeedback.setVisibility(viewModelFeedbackTextPromptGetValueViewGONEViewVISIBLE);
            this.includeFeedback.setVisibility(viewModelFeedbackTextPromptGetValueViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x141L) != 0) {

            // TextViewBindingAdapter.setText skips text equal to the current content, so echoing
            // the value the user just typed does not reset the field.
            TextViewBindingAdapter.setText(this.feedbackText, viewModelFeedbackTextGetValue);
        }
        if ((dirtyFlags & 0x150L) != 0) {

            this.negative.setImageResource(viewModelNegativeIconGetValue);
        }
        if ((dirtyFlags & 0x144L) != 0) {

            this.positive.setImageResource(viewModelPositiveIconGetValue);
        }
        if ((dirtyFlags & 0x148L) != 0) {

            // The LiveData holds a visibility constant, which is passed through unchanged.
            this.submitButton.setVisibility(viewModelSubmitButtonVisibilityGetValue);
        }
    }
    // callback impls
    public static class OnClickListenerImpl implements View.OnClickListener{
        private MeetingHostActivity value;
        /**
         * Returns null for a null activity, so no listener gets installed; onClick therefore only
         * runs while value is non-null.
         */
        public OnClickListenerImpl setValue(MeetingHostActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Forwards enterFeedback clicks to the activity.
            this.value.onClickEnterFeedback(arg0);
        }
    }
    /**
     * Forwards submitButton clicks to onSubmitFeedback, with the same null rule as
     * OnClickListenerImpl.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener{
        private MeetingHostActivity value;
        public OnClickListenerImpl1 setValue(MeetingHostActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onSubmitFeedback(arg0);
        }
    }
    /**
     * Forwards clicks on positive to onTogglePositive, with the same null rule.
     */
    public static class OnClickListenerImpl2 implements View.OnClickListener{
        private MeetingHostActivity value;
        public OnClickListenerImpl2 setValue(MeetingHostActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onTogglePositive(arg0);
        }
    }
    /**
     * Forwards clicks on negative to onToggleNegative, with the same null rule.
     */
    public static class OnClickListenerImpl3 implements View.OnClickListener{
        private MeetingHostActivity value;
        public OnClickListenerImpl3 setValue(MeetingHostActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onToggleNegative(arg0);
        }
    }
}
