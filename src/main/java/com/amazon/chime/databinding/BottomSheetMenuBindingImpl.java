package com.amazon.chime.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.amazon.chime.R;

public class BottomSheetMenuBindingImpl extends BottomSheetMenuBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 27 slots, indices 0 to 26. This count must match the 27 passed to mapBindings and the
        // highest index read in the constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(27);
        // The bottom_sheet_info include sits inside the view at slot 1 and its binding occupies
        // slot 20.
        sIncludes.setIncludes(1, 
            new String[] {"bottom_sheet_info"},
            new int[] {20},
            new int[] {R.layout.bottom_sheet_info});
        // These views have ids but no expressions. They take slots 21 to 26, after every bound
        // view and the include.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.option_container, 21);
        sViewsWithIds.put(R.id.group_1, 22);
        sViewsWithIds.put(R.id.group_divider_2, 23);
        sViewsWithIds.put(R.id.group_2, 24);
        sViewsWithIds.put(R.id.group_divider_3, 25);
        sViewsWithIds.put(R.id.group_3, 26);
    }
    @NonNull
    private final ScrollView mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener messageandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Message text is bit 16. Besides the message view it also re-evaluates the first
            // divider, through mask 0x50100L.
            synchronized (BottomSheetMenuBindingImpl.this) {
                mDirtyFlags |= 0x10000L;
            }
            requestRebind();
        }
    };
    /**
     * Every text listener follows the same rule. It ORs in its own bit from the flag mapping under
     * the instance lock, then schedules a rebind so emptiness and visibility are recomputed. These
     * listeners fire only after executeBindings has attached them as text watchers.
     */
    private InverseBindingListener option1androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (BottomSheetMenuBindingImpl.this) {
                mDirtyFlags |= 0x20L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener option10androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (BottomSheetMenuBindingImpl.this) {
                mDirtyFlags |= 0x4L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener option11androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (BottomSheetMenuBindingImpl.this) {
                mDirtyFlags |= 0x200L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener option12androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (BottomSheetMenuBindingImpl.this) {
                mDirtyFlags |= 0x10L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener option13androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (BottomSheetMenuBindingImpl.this) {
                mDirtyFlags |= 0x2000L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener option14androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (BottomSheetMenuBindingImpl.this) {
                mDirtyFlags |= 0x80L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener option15androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (BottomSheetMenuBindingImpl.this) {
                mDirtyFlags |= 0x400L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener option2androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (BottomSheetMenuBindingImpl.this) {
                mDirtyFlags |= 0x8000L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener option3androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (BottomSheetMenuBindingImpl.this) {
                mDirtyFlags |= 0x2L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener option4androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (BottomSheetMenuBindingImpl.this) {
                mDirtyFlags |= 0x8L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener option5androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (BottomSheetMenuBindingImpl.this) {
                mDirtyFlags |= 0x20000L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener option6androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (BottomSheetMenuBindingImpl.this) {
                mDirtyFlags |= 0x800L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener option7androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (BottomSheetMenuBindingImpl.this) {
                mDirtyFlags |= 0x1000L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener option8androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (BottomSheetMenuBindingImpl.this) {
                mDirtyFlags |= 0x4000L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener option9androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (BottomSheetMenuBindingImpl.this) {
                mDirtyFlags |= 0x40L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener titleandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized (BottomSheetMenuBindingImpl.this) {
                // Title text is bit 8. Like the message, it feeds both its own visibility and the
                // first divider.
                mDirtyFlags |= 0x100L;
            }
            requestRebind();
        }
    };

    public BottomSheetMenuBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings resolves the view tree into a 27-element array. Slots 20 to 26 come from
        // sIncludes and sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private BottomSheetMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument 1 is the number of observed local fields: only infoWithButton, local field
        // id 0. The casts must follow the base constructor's parameter order, and each bindings
        // index must match the slot the layout assigns.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[26]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[23]
            , (android.view.View) bindings[25]
            , (com.amazon.chime.databinding.BottomSheetInfoBinding) bindings[20]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.TextView) bindings[2]
            );
        // Clearing the tags that mapBindings used to locate these views leaves them free for other
        // use.
        this.groupDivider1.setTag(null);
        // Registering the include routes its changes through onFieldChange with localFieldId 0.
        setContainedBinding(this.infoWithButton);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.menuLayout.setTag(null);
        this.message.setTag(null);
        this.option1.setTag(null);
        this.option10.setTag(null);
        this.option11.setTag(null);
        this.option12.setTag(null);
        this.option13.setTag(null);
        this.option14.setTag(null);
        this.option15.setTag(null);
        this.option2.setTag(null);
        this.option3.setTag(null);
        this.option4.setTag(null);
        this.option5.setTag(null);
        this.option6.setTag(null);
        this.option7.setTag(null);
        this.option8.setTag(null);
        this.option9.setTag(null);
        this.title.setTag(null);
        // This associates the binding with the root view so it can be looked up from the view
        // later.
        setRootTag(root);
        // This queues the first bind. Without it no watcher is attached and no visibility is set
        // until some text changes.
        invalidateAll();
    }

    /**
     * Setting bit 18 alone is enough, because every mask in executeBindings includes 0x40000L. The
     * include is invalidated as well so that both bind together.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40000L;
        }
        infoWithButton.invalidateAll();
        requestRebind();
    }

    /**
     * Pending work can be in this binding's flags or in the included binding, so both are checked.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (infoWithButton.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * The owner is forwarded so the include observes the same lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        infoWithButton.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    /**
     * Returning true makes the base class schedule a rebind. Unknown local field ids return false
     * and are ignored.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeInfoWithButton((com.amazon.chime.databinding.BottomSheetInfoBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInfoWithButton(com.amazon.chime.databinding.BottomSheetInfoBinding infoWithButton, int fieldId) {
        // field id 0 means the whole contained binding changed
        if (fieldId == 0) {
            // Bit 0x1 marks the include as changed. The include itself is rebound by
            // executeBindingsOn at the end of every pass.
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
        // Snapshot and clear under the same lock the listeners use. A text change that arrives
        // while this method runs sets a fresh bit and triggers another pass instead of being wiped
        // out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // if Option3 is empty then hide
        int option3Visibility = 0;
        // Each mask is the option's own text bit from the flag mapping plus 0x40000L, so
        // invalidateAll re-evaluates every view. The same mask must guard the matching
        // setVisibility below, or a default 0 (VISIBLE) could be applied without being computed.
        if ((dirtyFlags & 0x40002L) != 0) {
            // TextUtils.isEmpty treats both null and "" as empty, so clearing an option's text
            // hides it with GONE and frees its space.
            boolean option3Empty = TextUtils.isEmpty(this.option3.getText());
            if ((dirtyFlags & 0x40002L) != 0) {
                dirtyFlags |= option3Empty ? 0x400000000000L : 0x200000000000L;
            }
            option3Visibility = option3Empty ? View.GONE : View.VISIBLE;
        }
        // if Option10 is empty then hide
        int option10Visibility = 0;
        if ((dirtyFlags & 0x40004L) != 0) {
            boolean option10Empty = TextUtils.isEmpty(this.option10.getText());
            if ((dirtyFlags & 0x40004L) != 0) {
                dirtyFlags |= option10Empty ? 0x4000000000L : 0x2000000000L;
            }
            option10Visibility = option10Empty ? View.GONE : View.VISIBLE;
        }
        // if Option4 is empty then hide
        int option4Visibility = 0;
        if ((dirtyFlags & 0x40008L) != 0) {
            boolean option4Empty = TextUtils.isEmpty(this.option4.getText());
            if ((dirtyFlags & 0x40008L) != 0) {
                dirtyFlags |= option4Empty ? 0x10000000L : 0x8000000L;
            }
            option4Visibility = option4Empty ? View.GONE : View.VISIBLE;
        }
        // if Option12 is empty then hide
        int option12Visibility = 0;
        if ((dirtyFlags & 0x40010L) != 0) {
            boolean option12Empty = TextUtils.isEmpty(this.option12.getText());
            if ((dirtyFlags & 0x40010L) != 0) {
                dirtyFlags |= option12Empty ? 0x400000000L : 0x200000000L;
            }
            option12Visibility = option12Empty ? View.GONE : View.VISIBLE;
        }
        // if Option1 is empty then hide
        int option1Visibility = 0;
        if ((dirtyFlags & 0x40020L) != 0) {
            boolean option1Empty = TextUtils.isEmpty(this.option1.getText());
            if ((dirtyFlags & 0x40020L) != 0) {
                dirtyFlags |= option1Empty ? 0x10000000000L : 0x8000000000L;
            }
            option1Visibility = option1Empty ? View.GONE : View.VISIBLE;
        }
        // if Option9 is empty then hide
        int option9Visibility = 0;
        if ((dirtyFlags & 0x40040L) != 0) {
            boolean option9Empty = TextUtils.isEmpty(this.option9.getText());
            if ((dirtyFlags & 0x40040L) != 0) {
                dirtyFlags |= option9Empty ? 0x100000L : 0x80000L;
            }
            option9Visibility = option9Empty ? View.GONE : View.VISIBLE;
        }
        // if Option14 is empty then hide
        int option14Visibility = 0;
        if ((dirtyFlags & 0x40080L) != 0) {
            boolean option14Empty = TextUtils.isEmpty(this.option14.getText());
            if ((dirtyFlags & 0x40080L) != 0) {
                dirtyFlags |= option14Empty ? 0x40000000L : 0x20000000L;
            }
            option14Visibility = option14Empty ? View.GONE : View.VISIBLE;
        }
        // if Title is empty then hide
        boolean titleEmpty = false;
        int titleVisibility = 0;
        if ((dirtyFlags & 0x50100L) != 0) {
            titleEmpty = TextUtils.isEmpty(this.title.getText());
            if ((dirtyFlags & 0x40100L) != 0) {
                dirtyFlags |= titleEmpty ? 0x1000000000L : 0x800000000L;
            }
            if ((dirtyFlags & 0x50100L) != 0) {
                dirtyFlags |= titleEmpty ? 0x40000000000L : 0x20000000000L;
            }
            // Title visibility depends only on the title's own flags. On a message-only change
            // (0x10000) this yields VISIBLE, but that value is never applied because
            // title.setVisibility is guarded by 0x40100.
            titleVisibility = ((dirtyFlags & 0x40100L) != 0 && titleEmpty) ? View.GONE : View.VISIBLE;
        }
        // if Option11 is empty then hide
        int option11Visibility = 0;
        if ((dirtyFlags & 0x40200L) != 0) {
            boolean option11Empty = TextUtils.isEmpty(this.option11.getText());
            if ((dirtyFlags & 0x40200L) != 0) {
                dirtyFlags |= option11Empty ? 0x100000000000000L : 0x80000000000000L;
            }
            option11Visibility = option11Empty ? View.GONE : View.VISIBLE;
        }
        // if Option15 is empty then hide
        int option15Visibility = 0;
        if ((dirtyFlags & 0x40400L) != 0) {
            boolean option15Empty = TextUtils.isEmpty(this.option15.getText());
            if ((dirtyFlags & 0x40400L) != 0) {
                dirtyFlags |= option15Empty ? 0x10000000000000L : 0x8000000000000L;
            }
            option15Visibility = option15Empty ? View.GONE : View.VISIBLE;
        }
        // if Option6 is empty then hide
        int option6Visibility = 0;
        if ((dirtyFlags & 0x40800L) != 0) {
            boolean option6Empty = TextUtils.isEmpty(this.option6.getText());
            if ((dirtyFlags & 0x40800L) != 0) {
                dirtyFlags |= option6Empty ? 0x4000000L : 0x2000000L;
            }
            option6Visibility = option6Empty ? View.GONE : View.VISIBLE;
        }
        // if Option7 is empty then hide
        int option7Visibility = 0;
        if ((dirtyFlags & 0x41000L) != 0) {
            boolean option7Empty = TextUtils.isEmpty(this.option7.getText());
            if ((dirtyFlags & 0x41000L) != 0) {
                dirtyFlags |= option7Empty ? 0x1000000L : 0x800000L;
            }
            option7Visibility = option7Empty ? View.GONE : View.VISIBLE;
        }
        // if Option13 is empty then hide
        int option13Visibility = 0;
        if ((dirtyFlags & 0x42000L) != 0) {
            boolean option13Empty = TextUtils.isEmpty(this.option13.getText());
            if ((dirtyFlags & 0x42000L) != 0) {
                dirtyFlags |= option13Empty ? 0x40000000000000L : 0x20000000000000L;
            }
            option13Visibility = option13Empty ? View.GONE : View.VISIBLE;
        }
        // if Option8 is empty then hide
        int option8Visibility = 0;
        if ((dirtyFlags & 0x44000L) != 0) {
            boolean option8Empty = TextUtils.isEmpty(this.option8.getText());
            if ((dirtyFlags & 0x44000L) != 0) {
                dirtyFlags |= option8Empty ? 0x400000L : 0x200000L;
            }
            option8Visibility = option8Empty ? View.GONE : View.VISIBLE;
        }
        // if Option2 is empty then hide
        int option2Visibility = 0;
        if ((dirtyFlags & 0x48000L) != 0) {
            boolean option2Empty = TextUtils.isEmpty(this.option2.getText());
            if ((dirtyFlags & 0x48000L) != 0) {
                dirtyFlags |= option2Empty ? 0x100000000000L : 0x80000000000L;
            }
            option2Visibility = option2Empty ? View.GONE : View.VISIBLE;
        }
        // if Message is empty then hide
        boolean messageEmpty = false;
        int messageVisibility = 0;
        if ((dirtyFlags & 0x50000L) != 0) {
            messageEmpty = TextUtils.isEmpty(this.message.getText());
            if ((dirtyFlags & 0x50000L) != 0) {
                dirtyFlags |= messageEmpty ? 0x100000000L : 0x80000000L;
            }
            messageVisibility = messageEmpty ? View.GONE : View.VISIBLE;
        }
        // if Option5 is empty then hide
        int option5Visibility = 0;
        if ((dirtyFlags & 0x60000L) != 0) {
            boolean option5Empty = TextUtils.isEmpty(this.option5.getText());
            if ((dirtyFlags & 0x60000L) != 0) {
                dirtyFlags |= option5Empty ? 0x1000000000000L : 0x800000000000L;
            }
            option5Visibility = option5Empty ? View.GONE : View.VISIBLE;
        }
        // an empty title needs the message state for the divider
        if ((dirtyFlags & 0x40000000000L) != 0) {
            // Only an empty title gets this far (bit 0x40000000000L is set just above when the
            // title is empty). If only the title changed (flag 0x100), the message branch above
            // was skipped and messageEmpty is still false, so the message is read here. Example:
            // the title is set to "" while the message is already empty. The flags are 0x100, this
            // read finds the message empty, and the divider below is hidden.
            messageEmpty = TextUtils.isEmpty(this.message.getText());
            if ((dirtyFlags & 0x50000L) != 0) {
                dirtyFlags |= messageEmpty ? 0x100000000L : 0x80000000L;
            }
        }
        // hide the first divider when both title and message are empty
        int groupDivider1Visibility = 0;
        if ((dirtyFlags & 0x50100L) != 0) {
            // This is titleEmpty AND messageEmpty, written so the message result is only trusted
            // when the title is empty. That is the one case in which messageEmpty is always
            // freshly computed for a 0x50100 pass.
            boolean titleAndMessageEmpty = titleEmpty ? messageEmpty : false;
            if ((dirtyFlags & 0x50100L) != 0) {
                dirtyFlags |= titleAndMessageEmpty ? 0x4000000000000L : 0x2000000000000L;
            }
            groupDivider1Visibility = titleAndMessageEmpty ? View.GONE : View.VISIBLE;
        }

        // The divider depends on both title and message, so it is refreshed when either text
        // changes or on invalidate-all.
        if ((dirtyFlags & 0x50100L) != 0) {
            this.groupDivider1.setVisibility(groupDivider1Visibility);
        }
        // The message mask is 0x50000L (bit 16 plus invalidate-all). A title-only change leaves
        // the message view untouched.
        if ((dirtyFlags & 0x50000L) != 0) {
            this.message.setVisibility(messageVisibility);
        }
        // Watchers are attached only on a full invalidate (bit 18), never on a single text change.
        // Attaching them on every text change would re-register them on every keystroke-driven
        // rebind.
        if ((dirtyFlags & 0x40000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.message, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, messageandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.option1, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, option1androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.option10, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, option10androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.option11, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, option11androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.option12, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, option12androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.option13, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, option13androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.option14, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, option14androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.option15, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, option15androidTextAttrChanged);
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
        if ((dirtyFlags & 0x40020L) != 0) {
            this.option1.setVisibility(option1Visibility);
        }
        if ((dirtyFlags & 0x40004L) != 0) {
            this.option10.setVisibility(option10Visibility);
        }
        if ((dirtyFlags & 0x40200L) != 0) {
            this.option11.setVisibility(option11Visibility);
        }
        if ((dirtyFlags & 0x40010L) != 0) {
            this.option12.setVisibility(option12Visibility);
        }
        if ((dirtyFlags & 0x42000L) != 0) {
            this.option13.setVisibility(option13Visibility);
        }
        if ((dirtyFlags & 0x40080L) != 0) {
            this.option14.setVisibility(option14Visibility);
        }
        if ((dirtyFlags & 0x40400L) != 0) {
            this.option15.setVisibility(option15Visibility);
        }
        if ((dirtyFlags & 0x48000L) != 0) {
            this.option2.setVisibility(option2Visibility);
        }
        if ((dirtyFlags & 0x40002L) != 0) {
            this.option3.setVisibility(option3Visibility);
        }
        if ((dirtyFlags & 0x40008L) != 0) {
            this.option4.setVisibility(option4Visibility);
        }
        // Option5 text is bit 17 (0x20000L), so its mask is 0x60000L rather than the 0x40xxxL
        // pattern the lower bits produce.
        if ((dirtyFlags & 0x60000L) != 0) {
            this.option5.setVisibility(option5Visibility);
        }
        if ((dirtyFlags & 0x40800L) != 0) {
            this.option6.setVisibility(option6Visibility);
        }
        if ((dirtyFlags & 0x41000L) != 0) {
            this.option7.setVisibility(option7Visibility);
        }
        if ((dirtyFlags & 0x44000L) != 0) {
            this.option8.setVisibility(option8Visibility);
        }
        if ((dirtyFlags & 0x40040L) != 0) {
            this.option9.setVisibility(option9Visibility);
        }
        if ((dirtyFlags & 0x40100L) != 0) {
            this.title.setVisibility(titleVisibility);
        }
        // The included layout is bound after this layout's own views. It has its own dirty state
        // and is bound on every pass.
        executeBindingsOn(infoWithButton);
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): infoWithButton
        flag 1 (0x2L): option3 text
        flag 2 (0x4L): option10 text
        flag 3 (0x8L): option4 text
        flag 4 (0x10L): option12 text
        flag 5 (0x20L): option1 text
        flag 6 (0x40L): option9 text
        flag 7 (0x80L): option14 text
        flag 8 (0x100L): title text
        flag 9 (0x200L): option11 text
        flag 10 (0x400L): option15 text
        flag 11 (0x800L): option6 text
        flag 12 (0x1000L): option7 text
        flag 13 (0x2000L): option13 text
        flag 14 (0x4000L): option8 text
        flag 15 (0x8000L): option2 text
        flag 16 (0x10000L): message text
        flag 17 (0x20000L): option5 text
        flag 18 (0x40000L): invalidate all
    flag mapping end*/
}
