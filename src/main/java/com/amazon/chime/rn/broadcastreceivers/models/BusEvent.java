/*
 * Event types grouped into three nested namespaces: global meeting, main meeting and system error.
 * Events that need data keep the broadcast Intent that produced them. Events that need none are
 * empty classes, so the event type alone carries the meaning. Nested classes with the same simple
 * name, such as the two Other classes, are distinct types and must be referred to through their
 * outer class.
 */
package com.amazon.chime.rn.broadcastreceivers.models;

import android.content.Intent;

public class BusEvent {
    //===========================//
    // start global meeting events
    //===========================//
    public static class GlobalMeeting {
        /**
         * The Intent is kept by reference and returned as is, so a reader sees the same extras
         * that the sender put in.
         */
        public static class MeetingEnd {
            private Intent intent;
            public MeetingEnd(Intent intent) {
                this.intent = intent;
            }
            public Intent getIntent() { return intent; }
        }
        /**
         * These classes have no fields, so any two instances are interchangeable and only the
         * class tells them apart.
         */
        public static class MeetingRecordStart {}
        public static class MeetingRecordStop {}
        public static class POTSHideSuggest {}
        public static class POTSSuggest {}
        /**
         * Catch-all for global meeting broadcasts that have no dedicated type. The raw Intent is
         * kept so a receiver can inspect it.
         */
        public static class Other {
            private Intent intent;
            public Other(Intent intent) {
                this.intent = intent;
            }
            public Intent getIntent() { return intent; }
        }
    }
    //===========================//
    // end global meeting events
    //===========================//

    //===========================//
    // start main meeting events
    //===========================//
    public static class MainMeeting {
        public static class JoinPOTSOnReconnect {}
        public static class LeaveCallOnReconnect {}
        /**
         * Carries the Intent so that a receiver can read the extras describing why the call was
         * left.
         */
        public static class LeaveCall {
            private Intent intent;
            public LeaveCall(Intent intent) {
                this.intent = intent;
            }
            public Intent getIntent() { return intent; }
        }
        public static class MeetingEndConfirm {}
        public static class MuteOnJoin {
            private Intent intent;
            public MuteOnJoin(Intent intent) {
                this.intent = intent;
            }
            public Intent getIntent() { return intent; }
        }
        public static class NoAnswer {}
        /**
         * Catch-all for main meeting broadcasts, separate from GlobalMeeting.Other.
         */
        public static class Other {
            private Intent intent;
            public Other(Intent intent) {
                this.intent = intent;
            }
            public Intent getIntent() { return intent; }
        }
        public static class UpdatePresenter {
            private Intent intent;
            public UpdatePresenter(Intent intent) {
                this.intent = intent;
            }
            public Intent getIntent() { return intent; }
        }
    }
    //===========================//
    // end main meeting events
    //===========================//

    //===========================//
    // start system error events
    //===========================//
    public static class SystemError {
        /**
         * The only system error type. It carries no data.
         */
        public static class Install {}
    }
    //===========================//
    // end system error events
    //===========================//
}
