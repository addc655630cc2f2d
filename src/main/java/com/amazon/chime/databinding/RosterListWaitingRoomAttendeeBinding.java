/*
 * Binds a waiting-room roster row, exposing admit and deny buttons alongside the attendee's name
 * and email text. The inflate overloads create the row from its layout through inflateInternal,
 * optionally attaching it to a parent. The bind overloads wrap a view that already exists. The
 * forms without a component use DataBindingUtil's default component, and a subclass passes the
 * four views in through the protected constructor, after which they stay fixed.
 */
package com.amazon.chime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.amazon.chime.R;

public abstract class RosterListWaitingRoomAttendeeBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton admitButton;
    @NonNull
    public final TextView attendeeEmail;
    @NonNull
    public final TextView attendeeName;
    @NonNull
    public final ImageButton denyButton;

    /**
     * Assigns each argument to the matching public field. Order matters: the two ImageButtons and
     * the two TextViews share types, so a swap would still compile.
     */
    protected RosterListWaitingRoomAttendeeBinding(Object _bindingComponent, View _root,
        int _localFieldCount, ImageButton admitButton, TextView attendeeEmail, TextView attendeeName,
        ImageButton denyButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.admitButton = admitButton;
        this.attendeeEmail = attendeeEmail;
        this.attendeeName = attendeeName;
        this.denyButton = denyButton;
    }

    @NonNull
    public static RosterListWaitingRoomAttendeeBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the deprecated overload, with the default component filled in.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static RosterListWaitingRoomAttendeeBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<RosterListWaitingRoomAttendeeBinding>inflateInternal(inflater, R.layout.roster_list_waiting_room_attendee, root, attachToRoot, component);
    }

    @NonNull
    public static RosterListWaitingRoomAttendeeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static RosterListWaitingRoomAttendeeBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates without a parent and never attaches, so the layout params of the row's root are
        // not applied from a container.
        return ViewDataBinding.<RosterListWaitingRoomAttendeeBinding>inflateInternal(inflater, R.layout.roster_list_waiting_room_attendee, null, false, component);
    }

    @NonNull
    public static RosterListWaitingRoomAttendeeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static RosterListWaitingRoomAttendeeBinding bind(@NonNull View view,
        @Nullable Object component) {
        // Looks up or creates the binding for a view from the waiting-room attendee layout and
        // casts it to this type.
        return (RosterListWaitingRoomAttendeeBinding)bind(component, view, R.layout.roster_list_waiting_room_attendee);
    }
}
