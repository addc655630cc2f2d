/*
 * Hands meeting status and upgrade-required events to a single Delegate, decoding each byte-array
 * payload to a String with ManagedCharset on the way. getInstance lazily creates one shared
 * instance, and setDelegate must run before either event method, since both dereference the
 * delegate field without a check.
 */
package com.amazon.worktalk.meeting;

import android.content.Context;

import com.amazon.worktalk.util.ManagedCharset;

/**
 * Receives meetings events as UTF-8 byte arrays and forwards them
 * to the delegate as Strings.
 */
public class MeetingsClientEventHandler {

    /**
     * Created on the first getInstance call; later calls return it and ignore the Context they
     * pass.
     */
    private static MeetingsClientEventHandler instance;

    public static MeetingsClientEventHandler getInstance(Context context) {
        if (instance == null) {
            instance = new MeetingsClientEventHandler(context);
        }
        return instance;
    }

    public interface Delegate {

        void onMeetingStatusEvent(int status, String releasePackage);

        void onUpgradeRequiredEvent(int status, String releasePackage);
    }

    private Delegate delegate;

    private MeetingsClientEventHandler(Context context) {}

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void onMeetingStatusEvent(int status, byte[] retainMeThrough) {
        delegate.onMeetingStatusEvent(status, ManagedCharset.stringFromUTF8Bytes(retainMeThrough));
    }

    public void onUpgradeRequiredEvent(int status, byte[] releasePackage) {
        delegate.onUpgradeRequiredEvent(status, ManagedCharset.stringFromUTF8Bytes(releasePackage));
    }
}
