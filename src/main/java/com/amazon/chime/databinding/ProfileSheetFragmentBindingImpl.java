/*
 * Drives a profile sheet layout whose rows are shown or hidden only by their own text. name,
 * subHeader and option1 to option15 are each set to GONE when their text is null or empty and to
 * VISIBLE otherwise, and group1, group2 and group3 take the result of option1, option6 and
 * option11. The constructor collects the layout's 36 views in one pass and then requests a full
 * rebind. Each executeBindings pass takes and clears mDirtyFlags under the object lock and
 * recomputes visibility only for views whose own bit, or the full-rebind bit 0x20000, is set. A
 * full pass also installs text watchers, and each watcher sets its view's bit and requests another
 * pass, so later text edits keep visibility in step without any bound variables.
 */
package com.amazon.chime.databinding;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.amazon.chime.R;

/**
 * All binding state is the mDirtyFlags bitmask, one bit per watched text view: option3 0x1,
 * option10 0x2, option4 0x4, option12 0x8, option1 0x10, option9 0x20, option14 0x40, option11
 * 0x80, option15 0x100, option6 0x200, option7 0x400, option13 0x800, option8 0x1000, name 0x2000,
 * subHeader 0x4000, option2 0x8000, option5 0x10000, plus 0x20000 meaning recompute everything.
 */
@SuppressWarnings("unchecked")
@SuppressLint("RestrictedApi")
public class ProfileSheetFragmentBindingImpl extends ProfileSheetFragmentBinding  {

    /**
     * Null tells mapBindings that the layout has no included layouts to bind.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the ids of views that carry no binding expression to slots 21 to 35 of the bindings
        // array; slot 0 is the root and slots 1 to 20 hold the tagged views that this class
        // updates.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.profile_sheet_layout, 21);
        sViewsWithIds.put(R.id.profile_picture, 22);
        sViewsWithIds.put(R.id.initials, 23);
        sViewsWithIds.put(R.id.custom_status_message, 24);
        sViewsWithIds.put(R.id.space, 25);
        sViewsWithIds.put(R.id.option_container, 26);
        sViewsWithIds.put(R.id.external_tag, 27);
        sViewsWithIds.put(R.id.phonetool_information_layout, 28);
        sViewsWithIds.put(R.id.email_layout, 29);
        sViewsWithIds.put(R.id.email_lbl, 30);
        sViewsWithIds.put(R.id.email, 31);
        sViewsWithIds.put(R.id.location_layout, 32);
        sViewsWithIds.put(R.id.location_lbl, 33);
        sViewsWithIds.put(R.id.location, 34);
        sViewsWithIds.put(R.id.divider, 35);
    }
    /**
     * Root ScrollView from slot 0; the superclass constructor is given no reference to it, so it
     * is held here.
     */
    @NonNull
    private final ScrollView mboundView0;
    // Text changes mark the matching visibility binding dirty and schedule a rebind
    private InverseBindingListener nameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The bit is set under the same lock that executeBindings uses to take and clear the
            // flags, so an edit made during a pass is kept for the next pass instead of being
            // wiped.
            synchronized(ProfileSheetFragmentBindingImpl.this) {
                mDirtyFlags |= 0x2000L;
            }
            // Called after leaving the lock, which guards only the flag word; the visibility
            // update itself happens later in executeBindings.
            requestRebind();
        }
    };
    /**
     * option1's bit 0x10 drives both option1's and group1's visibility.
     */
    private InverseBindingListener option1androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized(ProfileSheetFragmentBindingImpl.this) {
                mDirtyFlags |= 0x10L;
            }
            requestRebind();
        }
    };
    /**
     * option10 marks bit 0x2.
     */
    private InverseBindingListener option10androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized(ProfileSheetFragmentBindingImpl.this) {
                mDirtyFlags |= 0x2L;
            }
            requestRebind();
        }
    };
    /**
     * option11's bit 0x80 drives both option11's and group3's visibility.
     */
    private InverseBindingListener option11androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized(ProfileSheetFragmentBindingImpl.this) {
                mDirtyFlags |= 0x80L;
            }
            requestRebind();
        }
    };
    /**
     * option12 marks bit 0x8.
     */
    private InverseBindingListener option12androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized(ProfileSheetFragmentBindingImpl.this) {
                mDirtyFlags |= 0x8L;
            }
            requestRebind();
        }
    };
    /**
     * option13 marks bit 0x800.
     */
    private InverseBindingListener option13androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized(ProfileSheetFragmentBindingImpl.this) {
                mDirtyFlags |= 0x800L;
            }
            requestRebind();
        }
    };
    /**
     * option14 marks bit 0x40.
     */
    private InverseBindingListener option14androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized(ProfileSheetFragmentBindingImpl.this) {
                mDirtyFlags |= 0x40L;
            }
            requestRebind();
        }
    };
    /**
     * option15 marks bit 0x100.
     */
    private InverseBindingListener option15androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized(ProfileSheetFragmentBindingImpl.this) {
                mDirtyFlags |= 0x100L;
            }
            requestRebind();
        }
    };
    /**
     * option2 marks bit 0x8000.
     */
    private InverseBindingListener option2androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized(ProfileSheetFragmentBindingImpl.this) {
                mDirtyFlags |= 0x8000L;
            }
            requestRebind();
        }
    };
    /**
     * option3 marks bit 0x1, the lowest bit.
     */
    private InverseBindingListener option3androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized(ProfileSheetFragmentBindingImpl.this) {
                mDirtyFlags |= 0x1L;
            }
            requestRebind();
        }
    };
    /**
     * option4 marks bit 0x4.
     */
    private InverseBindingListener option4androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized(ProfileSheetFragmentBindingImpl.this) {
                mDirtyFlags |= 0x4L;
            }
            requestRebind();
        }
    };
    /**
     * option5 marks bit 0x10000, the highest single-view bit, just below the full-rebind bit
     * 0x20000.
     */
    private InverseBindingListener option5androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized(ProfileSheetFragmentBindingImpl.this) {
                mDirtyFlags |= 0x10000L;
            }
            requestRebind();
        }
    };
    /**
     * option6's bit 0x200 drives both option6's and group2's visibility.
     */
    private InverseBindingListener option6androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized(ProfileSheetFragmentBindingImpl.this) {
                mDirtyFlags |= 0x200L;
            }
            requestRebind();
        }
    };
    /**
     * option7 marks bit 0x400.
     */
    private InverseBindingListener option7androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized(ProfileSheetFragmentBindingImpl.this) {
                mDirtyFlags |= 0x400L;
            }
            requestRebind();
        }
    };
    /**
     * option8 marks bit 0x1000.
     */
    private InverseBindingListener option8androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized(ProfileSheetFragmentBindingImpl.this) {
                mDirtyFlags |= 0x1000L;
            }
            requestRebind();
        }
    };
    /**
     * option9 marks bit 0x20.
     */
    private InverseBindingListener option9androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized(ProfileSheetFragmentBindingImpl.this) {
                mDirtyFlags |= 0x20L;
            }
            requestRebind();
        }
    };
    /**
     * subHeader marks bit 0x4000.
     */
    private InverseBindingListener subHeaderandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            synchronized(ProfileSheetFragmentBindingImpl.this) {
                mDirtyFlags |= 0x4000L;
            }
            requestRebind();
        }
    };

    /**
     * mapBindings walks the root view and fills a 36-slot array, putting tagged views into slots 0
     * to 20 and id-only views into the slots given by sViewsWithIds.
     */
    public ProfileSheetFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    private ProfileSheetFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The views must be passed in the exact order of the base class constructor's parameters;
        // the 0 declares no observed local fields, which matches onFieldChange never reporting a
        // change.
        super(bindingComponent, root, 0
            , (TextView) bindings[24]
            , (View) bindings[35]
            , (TextView) bindings[31]
            , (LinearLayout) bindings[29]
            , (TextView) bindings[30]
            , (TextView) bindings[27]
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[9]
            , (LinearLayout) bindings[15]
            , (TextView) bindings[23]
            , (TextView) bindings[34]
            , (LinearLayout) bindings[32]
            , (TextView) bindings[33]
            , (TextView) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[14]
            , (TextView) bindings[16]
            , (TextView) bindings[17]
            , (TextView) bindings[18]
            , (TextView) bindings[19]
            , (TextView) bindings[20]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (TextView) bindings[12]
            , (TextView) bindings[13]
            , (LinearLayout) bindings[26]
            , (ConstraintLayout) bindings[28]
            , (ImageView) bindings[22]
            , (LinearLayout) bindings[21]
            , (Space) bindings[25]
            , (TextView) bindings[2]
            );
        // mapBindings found these views by their layout tags; once each view is held in a field
        // its tag is cleared to null.
        this.group1.setTag(null); 
        this.group2.setTag(null); 
        this.group3.setTag(null); 
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null); 
        this.name.setTag(null); 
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
        this.subHeader.setTag(null); 
        // Stores this binding on the root view so that it can later be looked up from that view.
        setRootTag(root);
        // Schedules the first pass; without it no visibility would be applied and no text watcher
        // installed until some other call set a flag.
        invalidateAll();
    }

    /**
     * Replaces the flags with 0x20000 rather than adding to them, which is enough because every
     * block in executeBindings tests its own bit together with 0x20000, so this one bit recomputes
     * all 17 visibilities and reinstalls the watchers.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20000L;
        }
        requestRebind();
    }

    /**
     * Reports true while any bit is set, including the all-ones start value that the constructor's
     * invalidateAll then replaces.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The binding declares no variables; every id is reported as set and nothing is stored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * No observable fields are registered, so a field change never triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Runs on each scheduled pass; each visibility is computed from the view's current text, not
     * from any bound variable.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking the flags and clearing them in one locked step means a watcher firing while this
        // pass runs sets a fresh bit and causes another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // The 0 defaults are never applied, because each value is only used under the same mask
        // that computes it.
        int option3Visibility = 0;
        int option10Visibility = 0;
        int option4Visibility = 0;
        int option12Visibility = 0;
        int option1Visibility = 0;
        int option9Visibility = 0;
        int option14Visibility = 0;
        int option11Visibility = 0;
        int option15Visibility = 0;
        int option6Visibility = 0;
        int option7Visibility = 0;
        int option13Visibility = 0;
        int option8Visibility = 0;
        int nameVisibility = 0;
        int subHeaderVisibility = 0;
        int option2Visibility = 0;
        int option5Visibility = 0;

        // Example: after option3's watcher fires, mDirtyFlags is 0x1, and 0x1 & 0x20001 is
        // nonzero, so only option3 is re-read here while every other block is skipped.
        if ((dirtyFlags & 0x20001L) != 0) {

                // read TextUtils.isEmpty(option3.text)
                boolean option3TextIsEmpty = TextUtils.isEmpty(option3.getText());
            if((dirtyFlags & 0x20001L) != 0) {
                if(option3TextIsEmpty) {
                        dirtyFlags |= 0x20000000000L;
                }
                else {
                        dirtyFlags |= 0x10000000000L;
                }
            }

                // TextUtils.isEmpty is true only for null or zero length, so text of a single
                // space keeps option3 VISIBLE, while "" makes it GONE.
                option3Visibility = ((option3TextIsEmpty) ? (View.GONE) : (View.VISIBLE));
        }
        // option10 is re-read on bit 0x2 or a full pass.
        if ((dirtyFlags & 0x20002L) != 0) {

                // read TextUtils.isEmpty(option10.text)
                boolean option10TextIsEmpty = TextUtils.isEmpty(option10.getText());
            if((dirtyFlags & 0x20002L) != 0) {
                if(option10TextIsEmpty) {
                        dirtyFlags |= 0x200000000L;
                }
                else {
                        dirtyFlags |= 0x100000000L;
                }
            }

                option10Visibility = ((option10TextIsEmpty) ? (View.GONE) : (View.VISIBLE));
        }
        // option4 is re-read on bit 0x4 or a full pass.
        if ((dirtyFlags & 0x20004L) != 0) {

                // read TextUtils.isEmpty(option4.text)
                boolean option4TextIsEmpty = TextUtils.isEmpty(option4.getText());
            if((dirtyFlags & 0x20004L) != 0) {
                if(option4TextIsEmpty) {
                        dirtyFlags |= 0x8000000L;
                }
                else {
                        dirtyFlags |= 0x4000000L;
                }
            }

                option4Visibility = ((option4TextIsEmpty) ? (View.GONE) : (View.VISIBLE));
        }
        // option12 is re-read on bit 0x8 or a full pass.
        if ((dirtyFlags & 0x20008L) != 0) {

                // read TextUtils.isEmpty(option12.text)
                boolean option12TextIsEmpty = TextUtils.isEmpty(option12.getText());
            if((dirtyFlags & 0x20008L) != 0) {
                if(option12TextIsEmpty) {
                        dirtyFlags |= 0x80000000L;
                }
                else {
                        dirtyFlags |= 0x40000000L;
                }
            }

                option12Visibility = ((option12TextIsEmpty) ? (View.GONE) : (View.VISIBLE));
        }
        // This single result is later applied to both option1 and group1.
        if ((dirtyFlags & 0x20010L) != 0) {

                // read TextUtils.isEmpty(option1.text)
                boolean option1TextIsEmpty = TextUtils.isEmpty(option1.getText());
            if((dirtyFlags & 0x20010L) != 0) {
                if(option1TextIsEmpty) {
                        dirtyFlags |= 0x800000000L;
                }
                else {
                        dirtyFlags |= 0x400000000L;
                }
            }

                option1Visibility = ((option1TextIsEmpty) ? (View.GONE) : (View.VISIBLE));
        }
        // option9 is re-read on bit 0x20 or a full pass.
        if ((dirtyFlags & 0x20020L) != 0) {

                // read TextUtils.isEmpty(option9.text)
                boolean option9TextIsEmpty = TextUtils.isEmpty(option9.getText());
            if((dirtyFlags & 0x20020L) != 0) {
                if(option9TextIsEmpty) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }

                option9Visibility = ((option9TextIsEmpty) ? (View.GONE) : (View.VISIBLE));
        }
        // option14 is re-read on bit 0x40 or a full pass.
        if ((dirtyFlags & 0x20040L) != 0) {

                // read TextUtils.isEmpty(option14.text)
                boolean option14TextIsEmpty = TextUtils.isEmpty(option14.getText());
            if((dirtyFlags & 0x20040L) != 0) {
                if(option14TextIsEmpty) {
                        dirtyFlags |= 0x20000000L;
                }
                else {
                        dirtyFlags |= 0x10000000L;
                }
            }

                option14Visibility = ((option14TextIsEmpty) ? (View.GONE) : (View.VISIBLE));
        }
        // This result is later applied to both option11 and group3.
        if ((dirtyFlags & 0x20080L) != 0) {

                // read TextUtils.isEmpty(option11.text)
                boolean option11TextIsEmpty = TextUtils.isEmpty(option11.getText());
            if((dirtyFlags & 0x20080L) != 0) {
                if(option11TextIsEmpty) {
                        dirtyFlags |= 0x2000000000000L;
                }
                else {
                        dirtyFlags |= 0x1000000000000L;
                }
            }

                option11Visibility = ((option11TextIsEmpty) ? (View.GONE) : (View.VISIBLE));
        }
        // option15 is re-read on bit 0x100 or a full pass.
        if ((dirtyFlags & 0x20100L) != 0) {

                // read TextUtils.isEmpty(option15.text)
                boolean option15TextIsEmpty = TextUtils.isEmpty(option15.getText());
            if((dirtyFlags & 0x20100L) != 0) {
                if(option15TextIsEmpty) {
                        dirtyFlags |= 0x200000000000L;
                }
                else {
                        dirtyFlags |= 0x100000000000L;
                }
            }

                option15Visibility = ((option15TextIsEmpty) ? (View.GONE) : (View.VISIBLE));
        }
        // This result is later applied to both option6 and group2.
        if ((dirtyFlags & 0x20200L) != 0) {

                // read TextUtils.isEmpty(option6.text)
                boolean option6TextIsEmpty = TextUtils.isEmpty(option6.getText());
            if((dirtyFlags & 0x20200L) != 0) {
                if(option6TextIsEmpty) {
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x1000000L;
                }
            }

                option6Visibility = ((option6TextIsEmpty) ? (View.GONE) : (View.VISIBLE));
        }
        // option7 is re-read on bit 0x400 or a full pass.
        if ((dirtyFlags & 0x20400L) != 0) {

                // read TextUtils.isEmpty(option7.text)
                boolean option7TextIsEmpty = TextUtils.isEmpty(option7.getText());
            if((dirtyFlags & 0x20400L) != 0) {
                if(option7TextIsEmpty) {
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x400000L;
                }
            }

                option7Visibility = ((option7TextIsEmpty) ? (View.GONE) : (View.VISIBLE));
        }
        // option13 is re-read on bit 0x800 or a full pass.
        if ((dirtyFlags & 0x20800L) != 0) {

                // read TextUtils.isEmpty(option13.text)
                boolean option13TextIsEmpty = TextUtils.isEmpty(option13.getText());
            if((dirtyFlags & 0x20800L) != 0) {
                if(option13TextIsEmpty) {
                        dirtyFlags |= 0x800000000000L;
                }
                else {
                        dirtyFlags |= 0x400000000000L;
                }
            }

                option13Visibility = ((option13TextIsEmpty) ? (View.GONE) : (View.VISIBLE));
        }
        // option8 is re-read on bit 0x1000 or a full pass.
        if ((dirtyFlags & 0x21000L) != 0) {

                // read TextUtils.isEmpty(option8.text)
                boolean option8TextIsEmpty = TextUtils.isEmpty(option8.getText());
            if((dirtyFlags & 0x21000L) != 0) {
                if(option8TextIsEmpty) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }

                option8Visibility = ((option8TextIsEmpty) ? (View.GONE) : (View.VISIBLE));
        }
        // name is re-read on bit 0x2000 or a full pass.
        if ((dirtyFlags & 0x22000L) != 0) {

                // read TextUtils.isEmpty(name.text)
                boolean nameTextIsEmpty = TextUtils.isEmpty(name.getText());
            if((dirtyFlags & 0x22000L) != 0) {
                if(nameTextIsEmpty) {
                        dirtyFlags |= 0x8000000000000L;
                }
                else {
                        dirtyFlags |= 0x4000000000000L;
                }
            }

                nameVisibility = ((nameTextIsEmpty) ? (View.GONE) : (View.VISIBLE));
        }
        // subHeader is re-read on bit 0x4000 or a full pass.
        if ((dirtyFlags & 0x24000L) != 0) {

                // read TextUtils.isEmpty(subHeader.text)
                boolean subHeaderTextIsEmpty = TextUtils.isEmpty(subHeader.getText());
            if((dirtyFlags & 0x24000L) != 0) {
                if(subHeaderTextIsEmpty) {
                        dirtyFlags |= 0x8000000000L;
                }
                else {
                        dirtyFlags |= 0x4000000000L;
                }
            }

                subHeaderVisibility = ((subHeaderTextIsEmpty) ? (View.GONE) : (View.VISIBLE));
        }
        // option2 is re-read on bit 0x8000 or a full pass.
        if ((dirtyFlags & 0x28000L) != 0) {

                // read TextUtils.isEmpty(option2.text)
                boolean option2TextIsEmpty = TextUtils.isEmpty(option2.getText());
            if((dirtyFlags & 0x28000L) != 0) {
                if(option2TextIsEmpty) {
                        dirtyFlags |= 0x2000000000L;
                }
                else {
                        dirtyFlags |= 0x1000000000L;
                }
            }

                option2Visibility = ((option2TextIsEmpty) ? (View.GONE) : (View.VISIBLE));
        }
        // The mask 0x30000 combines option5's bit 0x10000 with the full-rebind bit 0x20000.
        if ((dirtyFlags & 0x30000L) != 0) {

                // read TextUtils.isEmpty(option5.text)
                boolean option5TextIsEmpty = TextUtils.isEmpty(option5.getText());
            if((dirtyFlags & 0x30000L) != 0) {
                if(option5TextIsEmpty) {
                        dirtyFlags |= 0x80000000000L;
                }
                else {
                        dirtyFlags |= 0x40000000000L;
                }
            }

                option5Visibility = ((option5TextIsEmpty) ? (View.GONE) : (View.VISIBLE));
        }
        // batch finished
        long flag_0 = (dirtyFlags & 0x20010L);
        // group1 takes option1's visibility and no other view's; if option1 is empty, group1
        // becomes GONE whatever text option2 to option5 hold.
        if (flag_0 != 0) {

            this.group1.setVisibility(option1Visibility);
            this.option1.setVisibility(option1Visibility);
        }
        long flag_1 = (dirtyFlags & 0x20200L);
        // group2 is set only from option6's emptiness.
        if (flag_1 != 0) {

            this.group2.setVisibility(option6Visibility);
            this.option6.setVisibility(option6Visibility);
        }
        long flag_2 = (dirtyFlags & 0x20080L);
        // group3 is set only from option11's emptiness.
        if (flag_2 != 0) {

            this.group3.setVisibility(option11Visibility);
            this.option11.setVisibility(option11Visibility);
        }
        long flag_3 = (dirtyFlags & 0x22000L);
        // A change to name's text leaves every other view untouched in this pass.
        if (flag_3 != 0) {

            this.name.setVisibility(nameVisibility);
        }
        // Watchers are attached only on a full pass, such as the first pass after construction or
        // one after invalidateAll, and not on passes caused by a single text change.
        if ((dirtyFlags & 0x20000L) != 0) {

            // The three plain callbacks are null; only the inverse listener is attached, and it
            // fires when the text changes. Setting visibility does not change text, so these
            // watchers are not triggered by the visibility updates made in this method.
            TextViewBindingAdapter.setTextWatcher(this.name, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, nameandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.option1, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, option1androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.option10, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, option10androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.option11, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, option11androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.option12, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, option12androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.option13, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, option13androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.option14, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, option14androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.option15, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, option15androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.option2, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, option2androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.option3, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, option3androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.option4, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, option4androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.option5, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, option5androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.option6, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, option6androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.option7, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, option7androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.option8, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, option8androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.option9, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, option9androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.subHeader, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, subHeaderandroidTextAttrChanged);
        }
        long flag_4 = (dirtyFlags & 0x20002L);
        // Applies option10's visibility when its bit or the full-rebind bit is set.
        if (flag_4 != 0) {

            this.option10.setVisibility(option10Visibility);
        }
        long flag_5 = (dirtyFlags & 0x20008L);
        if (flag_5 != 0) {

            this.option12.setVisibility(option12Visibility);
        }
        long flag_6 = (dirtyFlags & 0x20800L);
        if (flag_6 != 0) {

            this.option13.setVisibility(option13Visibility);
        }
        long flag_7 = (dirtyFlags & 0x20040L);
        if (flag_7 != 0) {

            this.option14.setVisibility(option14Visibility);
        }
        long flag_8 = (dirtyFlags & 0x20100L);
        if (flag_8 != 0) {

            this.option15.setVisibility(option15Visibility);
        }
        long flag_9 = (dirtyFlags & 0x28000L);
        // option2 has no group attached; only its own visibility changes.
        if (flag_9 != 0) {

            this.option2.setVisibility(option2Visibility);
        }
        long flag_10 = (dirtyFlags & 0x20001L);
        if (flag_10 != 0) {

            this.option3.setVisibility(option3Visibility);
        }
        long flag_11 = (dirtyFlags & 0x20004L);
        if (flag_11 != 0) {

            this.option4.setVisibility(option4Visibility);
        }
        long flag_12 = (dirtyFlags & 0x30000L);
        if (flag_12 != 0) {

            // option5's visibility is applied under the same 0x30000 mask that computed it.
            this.option5.setVisibility(option5Visibility);
        }
        long flag_13 = (dirtyFlags & 0x20400L);
        if (flag_13 != 0) {

            this.option7.setVisibility(option7Visibility);
        }
        long flag_14 = (dirtyFlags & 0x21000L);
        if (flag_14 != 0) {

            this.option8.setVisibility(option8Visibility);
        }
        long flag_15 = (dirtyFlags & 0x20020L);
        if (flag_15 != 0) {

            // option9's visibility is applied under mask 0x20020.
            this.option9.setVisibility(option9Visibility);
        }
        long flag_16 = (dirtyFlags & 0x24000L);
        if (flag_16 != 0) {

            // subHeader, the last view handled, changes on bit 0x4000 or a full pass.
            this.subHeader.setVisibility(subHeaderVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
