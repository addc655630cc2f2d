/*
 * Drives the settings bottom sheet, which has no bound variables: it hides the title, the message
 * and each of ten option text views whenever that view's text is empty. For options 2 to 5 and 7
 * to 10 it also hides a paired view along with the option. The first bind pass, scheduled by
 * invalidateAll from the constructor, attaches a text watcher to every text view. After that, each
 * text change sets that view's bit in the shared mDirtyFlags and requests a rebind, and
 * executeBindings recomputes only the visibilities whose bits are set. The included info sheet is
 * invalidated, checked for pending work, given the lifecycle owner and executed alongside this
 * binding.
 */
package com.amazon.chime.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;

public class BottomSheetSettingsBindingImpl extends BottomSheetSettingsBinding {
/**
 * The root at slot 0 contains the bottom_sheet_info include, which mapBindings places at index 21
 * of the 23-slot array; the constructor casts that slot to the included binding.
 */
private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(23);
        sIncludes.setIncludes(0, 
            new String[] {"bottom_sheet_info"},
            new int[] {21},
            new int[] {R.layout.bottom_sheet_info});
        // Only the option container is looked up by id; it lands at index 22 and is handed to the
        // base class, but no binding logic here touches it.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.settings_option_container, 22);
    }
    /**
     * These eight views carry no text of their own and only mirror an option's visibility in
     * executeBindings, for example mboundView6 with option3 and mboundView10 with option5. The
     * constructor calls setTag on each one, so the layout must supply all eight.
     */
    @NonNull
    private final android.view.View mboundView10;
    @NonNull
    private final android.view.View mboundView13;
    @NonNull
    private final android.view.View mboundView15;
    @NonNull
    private final android.view.View mboundView17;
    @NonNull
    private final android.view.View mboundView19;
    @NonNull
    private final android.view.View mboundView4;
    @NonNull
    private final android.view.View mboundView6;
    @NonNull
    private final android.view.View mboundView8;
    // Each listener marks the dirty bit of its view so the visibility is recomputed on text changes
    private InverseBindingListener messageandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The lock guards mDirtyFlags against executeBindings, which reads and clears it under
            // the same monitor; requestRebind runs outside the lock. Bits set by the listeners:
            // 0x2 option3, 0x4 option6, 0x8 option10, 0x10 option4, 0x20 option7, 0x40 option8,
            // 0x80 option1, 0x100 option2, 0x200 option9, 0x400 title, 0x800 message, 0x1000
            // option5. A new view needs its own unused bit both here and in the executeBindings
            // masks.
            synchronized (BottomSheetSettingsBindingImpl.this) {
                mDirtyFlags |= 0x800L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener option1androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (BottomSheetSettingsBindingImpl.this) {
                mDirtyFlags |= 0x80L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener option10androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (BottomSheetSettingsBindingImpl.this) {
                mDirtyFlags |= 0x8L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener option2androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (BottomSheetSettingsBindingImpl.this) {
                mDirtyFlags |= 0x100L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener option3androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (BottomSheetSettingsBindingImpl.this) {
                mDirtyFlags |= 0x2L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener option4androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (BottomSheetSettingsBindingImpl.this) {
                mDirtyFlags |= 0x10L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener option5androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (BottomSheetSettingsBindingImpl.this) {
                mDirtyFlags |= 0x1000L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener option6androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (BottomSheetSettingsBindingImpl.this) {
                mDirtyFlags |= 0x4L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener option7androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (BottomSheetSettingsBindingImpl.this) {
                mDirtyFlags |= 0x20L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener option8androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (BottomSheetSettingsBindingImpl.this) {
                mDirtyFlags |= 0x40L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener option9androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (BottomSheetSettingsBindingImpl.this) {
                mDirtyFlags |= 0x200L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener titleandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (BottomSheetSettingsBindingImpl.this) {
                mDirtyFlags |= 0x400L;
            }
            requestRebind();
        }
    };
    // 0x2000 requests a full rebind
    private long mDirtyFlags = -1;
    /**
     * mapBindings walks the root's hierarchy into a 23-slot array, with 21 for the include and 22
     * for the container found by id, and the private constructor then unpacks it.
     */
    public BottomSheetSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    /**
     * Passes 1 as the local field count because the included binding is the only observed field,
     * id 0 in onFieldChange. Clearing each view's tag removes the marker mapBindings used to
     * locate it, and the closing invalidateAll schedules the first full pass, which installs the
     * text watchers.
     */
    private BottomSheetSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.amazon.chime.databinding.BottomSheetInfoBinding) bindings[21]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.TextView) bindings[1]
            );
        // Registers the include as local field 0 so that its changes arrive in onFieldChange.
        setContainedBinding(this.includeSettingInfo);
        this.mboundView10 = (android.view.View) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView13 = (android.view.View) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView15 = (android.view.View) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView17 = (android.view.View) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView19 = (android.view.View) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView4 = (android.view.View) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.view.View) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (android.view.View) bindings[8];
        this.mboundView8.setTag(null);
        this.message.setTag(null);
        this.option1.setTag(null);
        this.option10.setTag(null);
        this.option2.setTag(null);
        this.option3.setTag(null);
        this.option4.setTag(null);
        this.option5.setTag(null);
        this.option6.setTag(null);
        this.option7.setTag(null);
        this.option8.setTag(null);
        this.option9.setTag(null);
        this.settingsContainer.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces the flags with the full bit rather than ORing it in, because 0x2000 already matches
     * every mask in executeBindings and narrower bits would add nothing. The include is
     * invalidated too, so both refresh in the same pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2000L;
        }
        includeSettingInfo.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if any bit of this binding is set or the include still has pending
     * bindings; after construction this stays true until the first executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includeSettingInfo.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Forwards the owner to the include so both bindings observe the same lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        includeSettingInfo.setLifecycleOwner(lifecycleOwner);
    }


    /**
     * The layout declares no variables, so every id is ignored and every call reports success
     * without storing anything.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }


    /**
     * Field 0 is the included binding; any other id is reported as not handled.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeSettingInfo((com.amazon.chime.databinding.BottomSheetInfoBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0 of the include is handled, and it sets bit 0x1. No visibility mask in
     * executeBindings contains 0x1, so the pass it causes only re-runs the included binding.
     */
    private boolean onChangeIncludeSettingInfo(com.amazon.chime.databinding.BottomSheetInfoBinding IncludeSettingInfo, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Snapshots and clears mDirtyFlags under the lock. A text change that arrives mid-pass
     * therefore sets fresh bits and schedules another pass instead of being wiped by this one.
     * Every visibility is computed before any is applied.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each view is hidden while its text is empty
        int option3Visibility = 0;
        // Mask 0x2002 is the full-rebind bit plus option3's listener bit. Example: setting
        // option3's text to an empty string fires its watcher and sets 0x2. This branch then reads
        // isEmpty as true and yields GONE for option3 and mboundView6, while the other options
        // keep their state because their masks miss.
        if ((dirtyFlags & 0x2002L) != 0) {
            boolean option3Empty = TextUtils.isEmpty(option3.getText());
            dirtyFlags |= option3Empty ? 0x2000000L : 0x1000000L;
            // A view hidden with GONE keeps its text watcher, so later setting non-empty text sets
            // the bit again and turns it back to VISIBLE.
            option3Visibility = option3Empty ? View.GONE : View.VISIBLE;
        }
        int option6Visibility = 0;
        if ((dirtyFlags & 0x2004L) != 0) {
            boolean option6Empty = TextUtils.isEmpty(option6.getText());
            dirtyFlags |= option6Empty ? 0x20000000L : 0x10000000L;
            option6Visibility = option6Empty ? View.GONE : View.VISIBLE;
        }
        int option10Visibility = 0;
        if ((dirtyFlags & 0x2008L) != 0) {
            boolean option10Empty = TextUtils.isEmpty(option10.getText());
            dirtyFlags |= option10Empty ? 0x8000L : 0x4000L;
            option10Visibility = option10Empty ? View.GONE : View.VISIBLE;
        }
        int option4Visibility = 0;
        if ((dirtyFlags & 0x2010L) != 0) {
            boolean option4Empty = TextUtils.isEmpty(option4.getText());
            dirtyFlags |= option4Empty ? 0x200000000L : 0x100000000L;
            option4Visibility = option4Empty ? View.GONE : View.VISIBLE;
        }
        int option7Visibility = 0;
        if ((dirtyFlags & 0x2020L) != 0) {
            boolean option7Empty = TextUtils.isEmpty(option7.getText());
            dirtyFlags |= option7Empty ? 0x8000000L : 0x4000000L;
            option7Visibility = option7Empty ? View.GONE : View.VISIBLE;
        }
        int option8Visibility = 0;
        if ((dirtyFlags & 0x2040L) != 0) {
            boolean option8Empty = TextUtils.isEmpty(option8.getText());
            dirtyFlags |= option8Empty ? 0x800000L : 0x400000L;
            option8Visibility = option8Empty ? View.GONE : View.VISIBLE;
        }
        int option1Visibility = 0;
        if ((dirtyFlags & 0x2080L) != 0) {
            boolean option1Empty = TextUtils.isEmpty(option1.getText());
            dirtyFlags |= option1Empty ? 0x20000L : 0x10000L;
            option1Visibility = option1Empty ? View.GONE : View.VISIBLE;
        }
        int option2Visibility = 0;
        if ((dirtyFlags & 0x2100L) != 0) {
            boolean option2Empty = TextUtils.isEmpty(option2.getText());
            dirtyFlags |= option2Empty ? 0x200000L : 0x100000L;
            option2Visibility = option2Empty ? View.GONE : View.VISIBLE;
        }
        int option9Visibility = 0;
        if ((dirtyFlags & 0x2200L) != 0) {
            boolean option9Empty = TextUtils.isEmpty(option9.getText());
            dirtyFlags |= option9Empty ? 0x80000L : 0x40000L;
            option9Visibility = option9Empty ? View.GONE : View.VISIBLE;
        }
        int titleVisibility = 0;
        if ((dirtyFlags & 0x2400L) != 0) {
            boolean titleEmpty = TextUtils.isEmpty(title.getText());
            dirtyFlags |= titleEmpty ? 0x2000000000L : 0x1000000000L;
            titleVisibility = titleEmpty ? View.GONE : View.VISIBLE;
        }
        int messageVisibility = 0;
        if ((dirtyFlags & 0x2800L) != 0) {
            boolean messageEmpty = TextUtils.isEmpty(message.getText());
            dirtyFlags |= messageEmpty ? 0x800000000L : 0x400000000L;
            messageVisibility = messageEmpty ? View.GONE : View.VISIBLE;
        }
        int option5Visibility = 0;
        // option5's bit 0x1000 sits just below the full bit, which makes its mask 0x3000.
        if ((dirtyFlags & 0x3000L) != 0) {
            boolean option5Empty = TextUtils.isEmpty(option5.getText());
            dirtyFlags |= option5Empty ? 0x80000000L : 0x40000000L;
            option5Visibility = option5Empty ? View.GONE : View.VISIBLE;
        }
        // Each apply step uses the same mask as its compute step, so the default 0 (which equals
        // View.VISIBLE) is never written to a view whose visibility was not just computed.
        if ((dirtyFlags & 0x3000L) != 0) {
            this.mboundView10.setVisibility(option5Visibility);
            this.option5.setVisibility(option5Visibility);
        }
        if ((dirtyFlags & 0x2020L) != 0) {
            this.mboundView13.setVisibility(option7Visibility);
            this.option7.setVisibility(option7Visibility);
        }
        if ((dirtyFlags & 0x2040L) != 0) {
            this.mboundView15.setVisibility(option8Visibility);
            this.option8.setVisibility(option8Visibility);
        }
        if ((dirtyFlags & 0x2200L) != 0) {
            this.mboundView17.setVisibility(option9Visibility);
            this.option9.setVisibility(option9Visibility);
        }
        if ((dirtyFlags & 0x2008L) != 0) {
            this.mboundView19.setVisibility(option10Visibility);
            this.option10.setVisibility(option10Visibility);
        }
        if ((dirtyFlags & 0x2100L) != 0) {
            this.mboundView4.setVisibility(option2Visibility);
            this.option2.setVisibility(option2Visibility);
        }
        if ((dirtyFlags & 0x2002L) != 0) {
            this.mboundView6.setVisibility(option3Visibility);
            this.option3.setVisibility(option3Visibility);
        }
        if ((dirtyFlags & 0x2010L) != 0) {
            this.mboundView8.setVisibility(option4Visibility);
            this.option4.setVisibility(option4Visibility);
        }
        // message, title, option1 and option6 have no paired view, so here and below only their
        // own visibility is set.
        if ((dirtyFlags & 0x2800L) != 0) {
            this.message.setVisibility(messageVisibility);
        }
            // Watchers are attached only when the full bit is set, which the constructor's
            // invalidateAll guarantees for the first pass; before that, text changes do not reach
            // the dirty flags. The before, on and after callbacks are null, so each edit only runs
            // the listener that sets a bit.
            if ((dirtyFlags & 0x2000L) != 0) {

                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.message, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, messageandroidTextAttrChanged);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.option1, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, option1androidTextAttrChanged);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.option10, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, option10androidTextAttrChanged);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.option2, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, option2androidTextAttrChanged);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.option3, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, option3androidTextAttrChanged);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.option4, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, option4androidTextAttrChanged);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.option5, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, option5androidTextAttrChanged);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.option6, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, option6androidTextAttrChanged);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.option7, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, option7androidTextAttrChanged);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.option8, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, option8androidTextAttrChanged);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.option9, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, option9androidTextAttrChanged);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.title, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, titleandroidTextAttrChanged);
            }
        if ((dirtyFlags & 0x2080L) != 0) {
            this.option1.setVisibility(option1Visibility);
        }
        if ((dirtyFlags & 0x2004L) != 0) {
            this.option6.setVisibility(option6Visibility);
        }
        if ((dirtyFlags & 0x2400L) != 0) {
            this.title.setVisibility(titleVisibility);
        }
        // Runs the included binding's pending work last in the same pass, whether or not this
        // binding had dirty bits.
        executeBindingsOn(includeSettingInfo);
    }
}
