/*
 * Declares the data-binding base for the fragment_add_attendees layout, with nine view fields and
 * three bindable variables: an AddAttendeesViewModel, a CoreMeetingViewModel and the
 * AddAttendeesFragment. The variable fields are protected and read through plain getters. Their
 * setters are abstract, so a concrete subclass decides how a new value triggers a rebind. Static
 * inflate and bind overloads create the binding or attach it to a view. Those without a component
 * argument fill in DataBindingUtil.getDefaultComponent and delegate to the deprecated ones.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.chime.R;
import com.amazonaws.services.chime.client.meeting.fragment.AddAttendeesFragment;
import com.amazonaws.services.chime.client.meeting.viewModel.AddAttendeesViewModel;
import com.amazonaws.services.chime.client.meeting.viewModel.CoreMeetingViewModel;
import com.google.android.flexbox.FlexboxLayout;

public abstract class AddAttendeesFragmentBinding extends ViewDataBinding {
    public final TextView addAttendeesLbl;
    public final FlexboxLayout flexBox;
    public final TextView myContactsLbl;
    /**
     * A nested binding for an included progress overlay rather than a view.
     */
    public final ProgressOverlayBinding progressLayout;
    public final EditText searchEdit;
    public final ImageView searchIcon;
    public final RecyclerView suggestionsHolder;
    public final TextView title;
    public final Toolbar toolbar;
    /**
     * None of the three variable fields is assigned in this class, and each getter returns
     * whatever its field holds, null until a subclass sets it.
     */
    @Bindable
    protected AddAttendeesViewModel mAddAttendeesViewModel;
    @Bindable
    protected CoreMeetingViewModel mCoreMeetingViewModel;
    @Bindable
    protected AddAttendeesFragment mFragment;

    public abstract void setAddAttendeesViewModel(AddAttendeesViewModel addAttendeesViewModel);

    public abstract void setCoreMeetingViewModel(CoreMeetingViewModel coreMeetingViewModel);

    public abstract void setFragment(AddAttendeesFragment addAttendeesFragment);

    /**
     * Hands the first three arguments to ViewDataBinding and only stores the nine views; no
     * variable is set here.
     */
    protected AddAttendeesFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView addAttendeesLbl, FlexboxLayout flexBox, TextView myContactsLbl, ProgressOverlayBinding progressLayout, EditText searchEdit, ImageView searchIcon, RecyclerView suggestionsHolder, TextView title, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addAttendeesLbl = addAttendeesLbl;
        this.flexBox = flexBox;
        this.myContactsLbl = myContactsLbl;
        this.progressLayout = progressLayout;
        this.searchEdit = searchEdit;
        this.searchIcon = searchIcon;
        this.suggestionsHolder = suggestionsHolder;
        this.title = title;
        this.toolbar = toolbar;
    }

    public AddAttendeesViewModel getAddAttendeesViewModel() {
        return this.mAddAttendeesViewModel;
    }

    public CoreMeetingViewModel getCoreMeetingViewModel() {
        return this.mCoreMeetingViewModel;
    }

    public AddAttendeesFragment getFragment() {
        return this.mFragment;
    }

    /**
     * Keeps the caller's root and attachToRoot; the one-argument form below passes a null root and
     * attachToRoot false, which returns a detached tree.
     */
    public static AddAttendeesFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AddAttendeesFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (AddAttendeesFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_add_attendees, root, attachToRoot, component);
    }

    public static AddAttendeesFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AddAttendeesFragmentBinding inflate(LayoutInflater inflater, Object component) {
        return (AddAttendeesFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_add_attendees, null, false, component);
    }

    public static AddAttendeesFragmentBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AddAttendeesFragmentBinding bind(View view, Object component) {
        // Delegates to ViewDataBinding's static bind with the fragment_add_attendees layout id,
        // then casts the result to this type.
        return (AddAttendeesFragmentBinding) bind(component, view, R.layout.fragment_add_attendees);
    }
}
