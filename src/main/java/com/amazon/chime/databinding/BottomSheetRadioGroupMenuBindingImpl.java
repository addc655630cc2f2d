/*
 * Keeps each text view of a radio-group bottom sheet hidden while its text is empty. A text
 * watcher on the title, the message and each of the six options sets that view's dirty bit and
 * asks for a rebind. executeBindings then takes the bits, re-reads only the affected texts, and
 * sets each view to GONE when empty or VISIBLE otherwise. The divider stays visible unless both
 * title and message are empty. Bit 0x100 marks a full pass, which also attaches the watchers; the
 * constructor requests one through invalidateAll.
 */
package com.amazon.chime.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.amazon.chime.R;

/**
 * Binds no variables; its only state is the dirty-bit word, read together with the views' own
 * text.
 */
public class BottomSheetRadioGroupMenuBindingImpl extends BottomSheetRadioGroupMenuBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only radioGroup is found by id, into slot 10 of the 11-slot array that mapBindings
        // fills; slots 0 to 9 hold the root and the views carrying binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.radioGroup, 10);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    // listeners: a text change only marks the matching view dirty so its visibility is re-evaluated
    private InverseBindingListener messageandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The bit is set under the binding's lock so it cannot be lost while executeBindings
            // reads and clears mDirtyFlags.
            synchronized(BottomSheetRadioGroupMenuBindingImpl.this) {
                mDirtyFlags |= 0x40L;
            }
            // requestRebind schedules a later executeBindings, so bits from several text changes
            // can be handled in one pass.
            requestRebind();
        }
    };
    private InverseBindingListener option1androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized(BottomSheetRadioGroupMenuBindingImpl.this) {
                mDirtyFlags |= 0x8L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener option2androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized(BottomSheetRadioGroupMenuBindingImpl.this) {
                mDirtyFlags |= 0x10L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener option3androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized(BottomSheetRadioGroupMenuBindingImpl.this) {
                // Bits do not follow the option numbers: option3 uses the lowest bit, as the table
                // on mDirtyFlags shows.
                mDirtyFlags |= 0x1L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener option4androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized(BottomSheetRadioGroupMenuBindingImpl.this) {
                mDirtyFlags |= 0x4L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener option5androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized(BottomSheetRadioGroupMenuBindingImpl.this) {
                mDirtyFlags |= 0x80L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener option6androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized(BottomSheetRadioGroupMenuBindingImpl.this) {
                mDirtyFlags |= 0x2L;
            }
            requestRebind();
        }
    };
    private InverseBindingListener titleandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized(BottomSheetRadioGroupMenuBindingImpl.this) {
                mDirtyFlags |= 0x20L;
            }
            requestRebind();
        }
    };
    /**
     * Bit per view: option3 0x1, option6 0x2, option4 0x4, option1 0x8, option2 0x10, title 0x20,
     * message 0x40, option5 0x80, plus 0x100 for a full pass. All bits start set, and the
     * constructor's invalidateAll replaces them with 0x100.
     */
    private long mDirtyFlags = -1L;

    public BottomSheetRadioGroupMenuBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's tree and fills the 11 slots, using binding tags or the id
        // table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private BottomSheetRadioGroupMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because the layout observes no objects.
        super(bindingComponent, root, 0
            , (View) bindings[3]
            , (TextView) bindings[2]
            , (RadioButton) bindings[4]
            , (RadioButton) bindings[5]
            , (RadioButton) bindings[6]
            , (RadioButton) bindings[7]
            , (RadioButton) bindings[8]
            , (RadioButton) bindings[9]
            , (RadioGroup) bindings[10]
            , (TextView) bindings[1]
            );
        // Clears the tags mapBindings used to find these views; radioGroup is found by id, so it
        // has no tag to clear.
        this.divider.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.message.setTag(null);
        this.option1.setTag(null);
        this.option2.setTag(null);
        this.option3.setTag(null);
        this.option4.setTag(null);
        this.option5.setTag(null);
        this.option6.setTag(null);
        this.title.setTag(null);
        // Links the root view back to this binding so the binding can later be found from the
        // root.
        setRootTag(root);
        // A full pass at start attaches all watchers and sets the visibility of every view in the
        // first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, since every mask tested in executeBindings includes
                // 0x100, so this bit alone covers all views.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until a pass has taken the bits, and again after any watched
            // text change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so nothing is stored and true is returned for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so every id reports no change and no rebind
        // follows.
        switch (localFieldId) {
            case 0 :
                return false;
            case 1 :
                return false;
            case 2 :
                return false;
            case 3 :
                return false;
            case 4 :
                return false;
            case 5 :
                return false;
            case 6 :
                return false;
            case 7 :
                return false;
            case 8 :
                return false;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are taken and cleared under the lock, so a text change during this pass sets
        // fresh bits and requests another rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The visibility locals start at 0, which equals View.VISIBLE, but each is applied only
        // under the same mask that computed it.
        boolean titleEmpty = false;
        boolean messageEmpty = false;
        int option1Visibility = 0;
        int option2Visibility = 0;
        int option3Visibility = 0;
        int option4Visibility = 0;
        int option5Visibility = 0;
        int option6Visibility = 0;
        int titleVisibility = 0;
        int messageVisibility = 0;
        int dividerVisibility = 0;

        // Mask 0x101 means option3's own bit or a full pass. For example, clearing option3's text
        // sets 0x1, so only option3 is re-read here and turned GONE.
        if ((dirtyFlags & 0x101L) != 0) {
                boolean option3Empty = TextUtils.isEmpty(this.option3.getText());
            if((dirtyFlags & 0x101L) != 0) {
                dirtyFlags |= option3Empty ? 0x10000L : 0x8000L;
            }
                option3Visibility = option3Empty ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x102L) != 0) {
                boolean option6Empty = TextUtils.isEmpty(this.option6.getText());
            if((dirtyFlags & 0x102L) != 0) {
                dirtyFlags |= option6Empty ? 0x40000L : 0x20000L;
            }
                option6Visibility = option6Empty ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x104L) != 0) {
                boolean option4Empty = TextUtils.isEmpty(this.option4.getText());
            if((dirtyFlags & 0x104L) != 0) {
                dirtyFlags |= option4Empty ? 0x400000L : 0x200000L;
            }
                option4Visibility = option4Empty ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x108L) != 0) {
                boolean option1Empty = TextUtils.isEmpty(this.option1.getText());
            if((dirtyFlags & 0x108L) != 0) {
                dirtyFlags |= option1Empty ? 0x400L : 0x200L;
            }
                option1Visibility = option1Empty ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x110L) != 0) {
                boolean option2Empty = TextUtils.isEmpty(this.option2.getText());
            if((dirtyFlags & 0x110L) != 0) {
                dirtyFlags |= option2Empty ? 0x4000L : 0x2000L;
            }
                option2Visibility = option2Empty ? View.GONE : View.VISIBLE;
        }
        // The title is read on a title change, a message change or a full pass (0x160), because
        // the divider needs titleEmpty even when only the message changed.
        if ((dirtyFlags & 0x160L) != 0) {
                titleEmpty = TextUtils.isEmpty(this.title.getText());
            if((dirtyFlags & 0x160L) != 0) {
                if(titleEmpty) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            // The title's own visibility is refreshed only for a title change or a full pass
            // (0x120), not for a message-only change.
            if((dirtyFlags & 0x120L) != 0) {
                dirtyFlags |= titleEmpty ? 0x10000000L : 0x8000000L;
            }
            if((dirtyFlags & 0x120L) != 0) {
                titleVisibility = titleEmpty ? View.GONE : View.VISIBLE;
            }
        }
        // The message is read for its own bit or a full pass; a title-only change skips this
        // block.
        if ((dirtyFlags & 0x140L) != 0) {
                messageEmpty = TextUtils.isEmpty(this.message.getText());
            if((dirtyFlags & 0x140L) != 0) {
                if(messageEmpty) {
                        dirtyFlags |= 0x4000000L;
                }
                else {
                        dirtyFlags |= 0x2000000L;
                }
            }
                messageVisibility = messageEmpty ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x180L) != 0) {
                boolean option5Empty = TextUtils.isEmpty(this.option5.getText());
            if((dirtyFlags & 0x180L) != 0) {
                dirtyFlags |= option5Empty ? 0x100000L : 0x80000L;
            }
                option5Visibility = option5Empty ? View.GONE : View.VISIBLE;
        }

        // the divider depends on the message only while the title is empty
        if ((dirtyFlags & 0x1000L) != 0) {
                // Covers a title-only change (0x20), where the block above was skipped and
                // messageEmpty still held its false default. For example, clearing the title while
                // the message holds text makes titleEmpty true and sets 0x1000. The message is
                // then re-read as non-empty, so the divider stays VISIBLE.
                messageEmpty = TextUtils.isEmpty(this.message.getText());
            if((dirtyFlags & 0x140L) != 0) {
                if(messageEmpty) {
                        dirtyFlags |= 0x4000000L;
                }
                else {
                        dirtyFlags |= 0x2000000L;
                }
            }
        }

        if ((dirtyFlags & 0x160L) != 0) {
                // Acts as titleEmpty && messageEmpty, so the divider is GONE only when both are
                // empty. A non-empty title makes the message's value irrelevant.
                boolean titleAndMessageEmpty = titleEmpty ? messageEmpty : false;
            if((dirtyFlags & 0x160L) != 0) {
                dirtyFlags |= titleAndMessageEmpty ? 0x1000000L : 0x800000L;
            }
                dividerVisibility = titleAndMessageEmpty ? View.GONE : View.VISIBLE;
        }

        if ((dirtyFlags & 0x160L) != 0) {
            // Views are written only after every value is computed, each under the same mask that
            // produced its value.
            this.divider.setVisibility(dividerVisibility);
        }
        if ((dirtyFlags & 0x140L) != 0) {
            this.message.setVisibility(messageVisibility);
        }
        if ((dirtyFlags & 0x100L) != 0) {
            // Watchers are attached only on a full pass, so later passes, which the watchers
            // themselves trigger, do not register them again.
            TextViewBindingAdapter.setTextWatcher(this.message, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, messageandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.option1, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, option1androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.option2, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, option2androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.option3, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, option3androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.option4, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, option4androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.option5, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, option5androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.option6, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, option6androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.title, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, titleandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x108L) != 0) {
            // Setting visibility does not change a view's text, so these writes do not fire the
            // watchers or cause another rebind.
            this.option1.setVisibility(option1Visibility);
        }
        if ((dirtyFlags & 0x110L) != 0) {
            this.option2.setVisibility(option2Visibility);
        }
        if ((dirtyFlags & 0x101L) != 0) {
            this.option3.setVisibility(option3Visibility);
        }
        if ((dirtyFlags & 0x104L) != 0) {
            this.option4.setVisibility(option4Visibility);
        }
        if ((dirtyFlags & 0x180L) != 0) {
            this.option5.setVisibility(option5Visibility);
        }
        if ((dirtyFlags & 0x102L) != 0) {
            this.option6.setVisibility(option6Visibility);
        }
        if ((dirtyFlags & 0x120L) != 0) {
            this.title.setVisibility(titleVisibility);
        }
    }
}
