/*
 * Fills the screen share fragment's binding and keeps the active speaker's content description in
 * step with the accessibility provider. The constructor maps the views, registering the
 * poor-connection layout as a contained binding, then invalidates everything. Changes arrive three
 * ways: setAccessibility, the provider's active speaker LiveData through onFieldChange, and
 * invalidateAll. Each sets a bit in mDirtyFlags and requests a rebind. executeBindings takes and
 * clears the flags under the lock, re-registers the LiveData, writes its value, and then runs the
 * included binding.
 */
package com.amazon.chime.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;

public class ScreenShareFragmentBindingImpl extends ScreenShareFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The include is declared under slot 0, the root container, and its binding is placed in
        // slot 2 of the seven-slot array.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"video_poor_connection"},
            new int[] {2},
            new int[] {com.amazon.chime.R.layout.video_poor_connection});
        // Slot 1, the active speaker text, is not listed here; it is instead mapped from the root,
        // which is why its tag is cleared in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.content_attendee_name, 3);
        sViewsWithIds.put(R.id.content_video_surface, 4);
        sViewsWithIds.put(R.id.bithub_video_surface, 5);
        sViewsWithIds.put(R.id.progress_bar, 6);
    }

    public ScreenShareFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 sizes the bindings array: root in 0, active speaker in 1, the include in 2, and the
        // four ids listed above in 3 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ScreenShareFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 2: field 0 is the provider's active speaker LiveData and field
        // 1 the contained poor-connection binding, matching the cases of onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.amazon.chime.databinding.VideoPoorConnectionBinding) bindings[2]
            , (com.amazonaws.services.chime.sdk.meetings.audiovideo.video.DefaultVideoRenderView) bindings[4]
            , (com.google.android.material.progressindicator.CircularProgressIndicator) bindings[6]
            );
        this.activeSpeaker.setTag(null);
        this.contentContainer.setTag(null);
        // Registers the included binding so its change notifications reach onFieldChange as local
        // field 1.
        setContainedBinding(this.contentPoorConnectionLayout);
        setRootTag(root);
        // Overwrites the all-ones initial flags with 0x8 and invalidates the included layout, so
        // the first pass writes every binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 marks a full refresh. It is one of the bits in the 0xd mask that
                // executeBindings tests, so the content description is rewritten on the next pass.
                mDirtyFlags = 0x8L;
        }
        // The included binding keeps its own flags, so it must be invalidated separately.
        contentPoorConnectionLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included layout counts too, because executeBindings runs it through
        // executeBindingsOn.
        if (contentPoorConnectionLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the accessibility variable, the same id setAccessibility passes to
        // notifyPropertyChanged; any other id is rejected with false.
        if (1 == variableId) {
            setAccessibility((com.amazonaws.services.chime.client.meeting.accessibility.MeetingAccessibilityProvider) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAccessibility(@Nullable com.amazonaws.services.chime.client.meeting.accessibility.MeetingAccessibilityProvider Accessibility) {
        this.mAccessibility = Accessibility;
        synchronized(this) {
            // 0x4 marks the provider as replaced, so the next pass reads its LiveData afresh.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        // requestRebind only schedules executeBindings; nothing is written to the views here.
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so that the included layout observes its LiveData with the same owner.
        contentPoorConnectionLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAccessibilityActiveSpeakerDescription((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeContentPoorConnectionLayout((com.amazon.chime.databinding.VideoPoorConnectionBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAccessibilityActiveSpeakerDescription(androidx.lifecycle.MutableLiveData<java.lang.String> AccessibilityActiveSpeakerDescription, int fieldId) {
        // Only a change reported with field id 0 dirties the binding; any other id returns false
        // and triggers no rebind.
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }
    private boolean onChangeContentPoorConnectionLayout(com.amazon.chime.databinding.VideoPoorConnectionBinding ContentPoorConnectionLayout, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            // 0x2 is not in the 0xd mask, so a change in the included layout alone leaves the
            // content description untouched; executeBindingsOn handles it instead.
            mDirtyFlags |= 0x2L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under the lock means a change that arrives during the pass sets
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String accessibilityActiveSpeakerDescriptionGetValue = null;
        com.amazonaws.services.chime.client.meeting.accessibility.MeetingAccessibilityProvider accessibility = mAccessibility;
        androidx.lifecycle.MutableLiveData<java.lang.String> accessibilityActiveSpeakerDescription = null;

        // 0xd is 0x1 | 0x4 | 0x8: the LiveData value changed, the provider was replaced, or a full
        // refresh was requested. For example, after setAccessibility the flags are 0x4, and 0x4 &
        // 0xd is 4, so this branch runs.
        if ((dirtyFlags & 0xdL) != 0) {



                    // read accessibility.activeSpeakerDescription
                    accessibilityActiveSpeakerDescription = ((accessibility != null) ? accessibility.getActiveSpeakerDescription() : null);
                    // Moves the observation on local field 0 to the current LiveData, or drops it
                    // when the provider or its LiveData is null, so a replaced provider stops
                    // triggering rebinds.
                    updateLiveDataRegistration(0, accessibilityActiveSpeakerDescription);


                    // A null LiveData leaves the value null, so the content description is cleared
                    // rather than kept.
                    if (accessibilityActiveSpeakerDescription != null) {
                        // read accessibility.activeSpeakerDescription.getValue()
                        accessibilityActiveSpeakerDescriptionGetValue = accessibilityActiveSpeakerDescription.getValue();
                    }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Content descriptions are only set when the build SDK level is at least 4.
            if (getBuildSdkInt() >= 4) {
                this.activeSpeaker.setContentDescription(accessibilityActiveSpeakerDescriptionGetValue);
            }
        }
        // Runs the included binding after this one, so both are current when the pass ends.
        executeBindingsOn(contentPoorConnectionLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
