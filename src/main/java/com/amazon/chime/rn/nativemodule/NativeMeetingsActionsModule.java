package com.amazon.chime.rn.nativemodule;

import com.amazon.chime.rn.ui.activity.RNActivity;
import com.amazonaws.services.chime.client.meeting.repository.MeetingRepository;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;

import java.util.ArrayList;
import java.util.List;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

/**
 * Lets React Native start, join and schedule meetings through the hosting RNActivity, and ask
 * whether a meeting is active.
 */
public class NativeMeetingsActionsModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "NativeMeetingsActionsModule";

    public NativeMeetingsActionsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void instantMeeting() {
        runOnActivity(RNActivity::instantMeeting);
    }

    @ReactMethod
    public void joinMeeting() {
        runOnActivity(RNActivity::joinMeeting);
    }

    @ReactMethod
    public void scheduleMeeting() {
        runOnActivity(RNActivity::scheduleMeeting);
    }

    @ReactMethod
    public void backToActiveMeeting(final String meetingId) {
        runOnActivity(activity -> activity.backToActiveMeeting(meetingId));
    }

    @ReactMethod
    public void joinMeetingInProgress(final String meetingId) {
        runOnActivity(activity -> activity.joinMeetingInProgress(meetingId));
    }

    @ReactMethod
    public void joinUpcomingMeetingByPasscode(final String meetingPin, final boolean shouldJoin) {
        runOnActivity(activity -> activity.joinUpcomingMeetingByPasscode(meetingPin, shouldJoin));
    }

    @ReactMethod
    public void setIsInMeetingChat(final boolean isInMeetingChat) {
        runOnActivity(activity -> activity.setIsInMeetingChat(isInMeetingChat));
    }

    @ReactMethod
    public void createMeeting(ReadableArray contactIds, ReadableArray phoneNumbers) {
        final List<String> ids = strings(contactIds);
        final List<String> numbers = strings(phoneNumbers);
        runOnActivity(activity -> activity.createMeeting(ids, numbers));
    }

    /**
     * Resolves with the id of the meeting this device is in, or null when there is none.
     */
    @ReactMethod
    public void getActiveMeetingId(Promise promise) {
        MeetingRepository repository = EntryPointAccessors.fromApplication(
                getReactApplicationContext().getApplicationContext(), MeetingRepositoryEntryPoint.class).meetingRepository();
        com.amazonaws.services.chime.client.meeting.data.Meeting meeting = repository.getActiveMeetingFromCache();
        promise.resolve(meeting == null ? null : meeting.getJoinableMeeting().getId());
    }

    private void runOnActivity(final ActivityAction action) {
        // Only an attached RNActivity that is not finishing can act; otherwise the call does nothing.
        if (getCurrentActivity() instanceof RNActivity && !getCurrentActivity().isFinishing()) {
            final RNActivity activity = (RNActivity) getCurrentActivity();
            activity.runOnUiThread(() -> action.run(activity));
        }
    }

    private static List<String> strings(ReadableArray array) {
        List<String> result = new ArrayList<>();
        if (array != null) {
            for (Object item : array.toArrayList()) {
                result.add(String.valueOf(item));
            }
        }
        return result;
    }

    private interface ActivityAction {
        void run(RNActivity activity);
    }

    @EntryPoint
    @InstallIn(SingletonComponent.class)
    interface MeetingRepositoryEntryPoint {
        MeetingRepository meetingRepository();
    }
}
