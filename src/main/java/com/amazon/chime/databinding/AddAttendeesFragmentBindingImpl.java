/*
 * Binds a fragment layout's search field to a view model in both directions and maps the layout's
 * other views into fields of the superclass. The search text follows `searchQuery`, and the hint
 * follows `showSearchHint`. Typing writes back into `searchQuery` through an inverse listener.
 * Setters and LiveData callbacks set bits in `mDirtyFlags` under the instance lock and request a
 * rebind. `executeBindings` then takes and clears those bits and refreshes only the parts whose
 * masks match.
 */
package com.amazon.chime.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;

/**
 * The layout has 10 view slots. Slot 0 is the root, slot 1 is the search field, and slots 2 to 9
 * come from the id table below.
 */
public class AddAttendeesFragmentBindingImpl extends AddAttendeesFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry tells `mapBindings` which slot of the bindings array receives the view with
        // that id. For example, `R.id.toolbar` lands in slot 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progressLayout, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.title, 4);
        sViewsWithIds.put(R.id.add_attendees_lbl, 5);
        sViewsWithIds.put(R.id.flex_box, 6);
        sViewsWithIds.put(R.id.search_icon, 7);
        sViewsWithIds.put(R.id.my_contacts_lbl, 8);
        sViewsWithIds.put(R.id.suggestions_holder, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener searchEditTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs whenever the watcher sees the search text change, passing the new text into
        // `searchQuery`. If the view model or its `searchQuery` is null, the typed text is dropped
        // and nothing is stored.
        @Override
        public void onChange() {
            // Inverse of addAttendeesViewModel.searchQuery.getValue()
            //         is addAttendeesViewModel.searchQuery.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(searchEdit);
            // localize variables for thread safety
            // addAttendeesViewModel
            com.amazonaws.services.chime.client.meeting.viewModel.AddAttendeesViewModel addAttendeesViewModel = mAddAttendeesViewModel;
            boolean addAttendeesViewModelSearchQueryJavaLangObjectNull = false;
            // addAttendeesViewModel.searchQuery
            androidx.lifecycle.MutableLiveData<java.lang.String> addAttendeesViewModelSearchQuery = null;



            // addAttendeesViewModel != null
            addAttendeesViewModelSearchQueryJavaLangObjectNull = (addAttendeesViewModel) != (null);
            if (addAttendeesViewModelSearchQueryJavaLangObjectNull) {


                addAttendeesViewModelSearchQuery = addAttendeesViewModel.getSearchQuery();
                // addAttendeesViewModel.searchQuery != null
                addAttendeesViewModelSearchQueryJavaLangObjectNull = (addAttendeesViewModelSearchQuery) != (null);
                if (addAttendeesViewModelSearchQueryJavaLangObjectNull) {




                    addAttendeesViewModelSearchQuery.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // End Inverse Binding Event Handlers

    public AddAttendeesFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Finds the views once, filling a 10-slot array from the id table, and hands the array to
        // the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private AddAttendeesFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed LiveData fields, matching local ids 0 (`showSearchHint`)
        // and 1 (`searchQuery`) in `onFieldChange`. The progress overlay is bound only when slot 2
        // holds a view; otherwise null is passed.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[5]
            , (com.google.android.flexbox.FlexboxLayout) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (bindings[2] != null) ? com.amazon.chime.databinding.ProgressOverlayBinding.bind((android.view.View) bindings[2]) : null
            , (android.widget.EditText) bindings[1]
            , (android.widget.ImageView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tags the lookup relied on, so these views are not read as binding
        // placeholders again.
        this.mboundView0.setTag(null);
        this.searchEdit.setTag(null);
        setRootTag(root);
        // Schedules the first full bind. It replaces the all-ones starting value of `mDirtyFlags`
        // with just the invalidate-all bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. The 0x20 bit is part of every mask in
                // `executeBindings`, so it alone refreshes the hint and the text and installs the
                // text watcher.
                mDirtyFlags = 0x20L;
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
        boolean variableSet = true;
        // Variable ids 8, 3 and 5 select the fragment, the add-attendees view model and the core
        // view model. Any other id returns false. Only the add-attendees view model marks anything
        // dirty, because no expression here reads the other two.
        if (8 == variableId) {
            setFragment((com.amazonaws.services.chime.client.meeting.fragment.AddAttendeesFragment) variable);
        }
        else if (3 == variableId) {
            setAddAttendeesViewModel((com.amazonaws.services.chime.client.meeting.viewModel.AddAttendeesViewModel) variable);
        }
        else if (5 == variableId) {
            setCoreMeetingViewModel((com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFragment(@Nullable com.amazonaws.services.chime.client.meeting.fragment.AddAttendeesFragment Fragment) {
        this.mFragment = Fragment;
    }
    public void setAddAttendeesViewModel(@Nullable com.amazonaws.services.chime.client.meeting.viewModel.AddAttendeesViewModel AddAttendeesViewModel) {
        this.mAddAttendeesViewModel = AddAttendeesViewModel;
        synchronized(this) {
            // Bit 0x8 belongs to both the hint mask 0x29 and the text mask 0x2a. A new view model
            // therefore re-reads both LiveData fields and moves the observers onto them.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setCoreMeetingViewModel(@Nullable com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel CoreMeetingViewModel) {
        this.mCoreMeetingViewModel = CoreMeetingViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // `localFieldId` is the index given to `updateLiveDataRegistration`, so 0 means
        // `showSearchHint` and 1 means `searchQuery`. Returning true tells the base class to
        // schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeAddAttendeesViewModelShowSearchHint((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeAddAttendeesViewModelSearchQuery((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAddAttendeesViewModelShowSearchHint(androidx.lifecycle.MutableLiveData<java.lang.Boolean> AddAttendeesViewModelShowSearchHint, int fieldId) {
        // A `fieldId` of 0 means the whole LiveData value changed. Any other id is ignored and
        // returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAddAttendeesViewModelSearchQuery(androidx.lifecycle.MutableLiveData<java.lang.String> AddAttendeesViewModelSearchQuery, int fieldId) {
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
        // Takes the pending bits and resets them under the lock. A change that arrives during this
        // pass therefore marks a fresh pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean addAttendeesViewModelShowSearchHintGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> addAttendeesViewModelShowSearchHint = null;
        java.lang.String addAttendeesViewModelSearchQueryGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> addAttendeesViewModelSearchQuery = null;
        java.lang.String searchEditAndroidStringEnterContactNameSearchEditAndroidStringEmptyHint = null;
        boolean addAttendeesViewModelShowSearchHintGetValueBoxingBooleanUnboxed = false;
        com.amazonaws.services.chime.client.meeting.viewModel.AddAttendeesViewModel addAttendeesViewModel = mAddAttendeesViewModel;

        // 0x29 is 0x20, 0x8 and 0x1 combined. The hint is recomputed on a full invalidate, on a
        // new view model, or when `showSearchHint` changes.
        if ((dirtyFlags & 0x29L) != 0) {



                if (addAttendeesViewModel != null) {
                    // read addAttendeesViewModel.showSearchHint
                    addAttendeesViewModelShowSearchHint = addAttendeesViewModel.getShowSearchHint();
                }
                // Moves observer slot 0 to the current LiveData. With a null view model it passes
                // null, which leaves the slot observing nothing.
                updateLiveDataRegistration(0, addAttendeesViewModelShowSearchHint);


                if (addAttendeesViewModelShowSearchHint != null) {
                    // read addAttendeesViewModel.showSearchHint.getValue()
                    addAttendeesViewModelShowSearchHintGetValue = addAttendeesViewModelShowSearchHint.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(addAttendeesViewModel.showSearchHint.getValue())
                addAttendeesViewModelShowSearchHintGetValueBoxingBooleanUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(addAttendeesViewModelShowSearchHintGetValue);
            // `safeUnbox` turns a null Boolean into false. A missing view model or an unset value
            // therefore yields the `empty_hint` string.
            if((dirtyFlags & 0x29L) != 0) {
                if(addAttendeesViewModelShowSearchHintGetValueBoxingBooleanUnboxed) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // read addAttendeesViewModelShowSearchHintGetValueBoxingBooleanUnboxed ? @string/enter_contact_name : @string/empty_hint
                searchEditAndroidStringEnterContactNameSearchEditAndroidStringEmptyHint = ((addAttendeesViewModelShowSearchHintGetValueBoxingBooleanUnboxed) ? (searchEdit.getResources().getString(R.string.enter_contact_name)) : (searchEdit.getResources().getString(R.string.empty_hint)));
        }
        // 0x2a is 0x20, 0x8 and 0x2 combined, so the text is re-read on a full invalidate, on a
        // new view model, or when `searchQuery` changes.
        if ((dirtyFlags & 0x2aL) != 0) {



                if (addAttendeesViewModel != null) {
                    // read addAttendeesViewModel.searchQuery
                    addAttendeesViewModelSearchQuery = addAttendeesViewModel.getSearchQuery();
                }
                updateLiveDataRegistration(1, addAttendeesViewModelSearchQuery);


                if (addAttendeesViewModelSearchQuery != null) {
                    // read addAttendeesViewModel.searchQuery.getValue()
                    addAttendeesViewModelSearchQueryGetValue = addAttendeesViewModelSearchQuery.getValue();
                }
        }
        if ((dirtyFlags & 0x29L) != 0) {

            this.searchEdit.setHint(searchEditAndroidStringEnterContactNameSearchEditAndroidStringEmptyHint);
        }
        if ((dirtyFlags & 0x2aL) != 0) {

            // The adapter leaves the field alone when its text already matches. This keeps a value
            // that the inverse listener just stored from being written back and moving the cursor.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.searchEdit, addAttendeesViewModelSearchQueryGetValue);
        }
        // Only bit 0x20 installs the watcher, so it is attached on the first bind or after
        // `invalidateAll`, not on every text or hint change.
        if ((dirtyFlags & 0x20L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.searchEdit, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, searchEditTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): addAttendeesViewModel.showSearchHint
        flag 1 (0x2L): addAttendeesViewModel.searchQuery
        flag 3 (0x8L): addAttendeesViewModel
        flag 5 (0x20L): invalidate all
        flag 6 (0x40L): showSearchHint is false
        flag 7 (0x80L): showSearchHint is true
    flag mapping end*/
}
