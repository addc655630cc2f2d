/*
 * Groups Android runtime permissions into fixed arrays and offers static check and request methods
 * for contacts, meetings and the video camera, plus a check for reading phone state. Each check
 * runs one array through hasPermissionsAlready, which needs every entry granted. Each request
 * passes an array and its own request code to ActivityCompat, so the activity's result callback
 * can tell by that code which group answered. The meeting list is chosen by SDK level, and the
 * check, the request and getMeetingsPerm use the same condition, so they agree on the list.
 */
package com.rentera.client.module.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and requests the runtime permissions used by the app.
 */
public class PermissionsModule {

    /**
     * The codes differ so that a result carrying 101, 102 or 103 maps back to contacts, meeting or
     * video camera.
     */
    public static final int REQUEST_CODE_CONTACTS_PERM = 101;
    public static final int REQUEST_CODE_MEETING_PERM = 102;
    public static final int REQUEST_CODE_VIDEO_CAMERA_PERM = 103;

    public static final String CAMERA_PERM = Manifest.permission.CAMERA;

    private final static String[] CONTACTS_PERM = {
            Manifest.permission.READ_CONTACTS};

    private final static String[] VIDEO_CAMERA_PERM = {
            Manifest.permission.CAMERA};

    private final static String[] MEETINGS_PERM = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.CALL_PHONE
    };
    // From API 33 on, posting notifications also needs a runtime permission
    private static final String[] MEETINGS_SDK_TIRAMISU_PERMISSIONS = {
            Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.CALL_PHONE
    };

    private final static String[] READ_PHONE_STATE_PERM = {
            Manifest.permission.READ_PHONE_STATE,
    };

    private final static String[] ALL_PERM = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS
    };

    /**
     * A null context or array yields true without any check.
     */
    private static boolean hasPermissionsAlready(Context ctx, String[] perms) {
        if (ctx == null || perms == null) {
            return true;
        }

        // The loop returns false at the first permission that is not granted. An empty array
        // returns true because the loop never runs.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(ctx, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * This only starts the system prompt; the outcome arrives later in the activity's
     * onRequestPermissionsResult with the same code.
     */
    private static void requestPermissions(Activity act, String[] perms, int code) {
        ActivityCompat.requestPermissions(act, perms, code);
    }

    public static boolean hasContactsPermission(Context ctx) {
        return hasPermissionsAlready(ctx, CONTACTS_PERM);
    }

    public static void requestContactsPermission(Activity act) {
        requestPermissions(act, CONTACTS_PERM, REQUEST_CODE_CONTACTS_PERM);
    }

    public static boolean hasMeetingsPermission(Context ctx) {
        // On SDK 33 and above, a denied POST_NOTIFICATIONS makes this false even when audio and
        // phone are granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return hasPermissionsAlready(ctx, MEETINGS_SDK_TIRAMISU_PERMISSIONS);
        } else {
            return hasPermissionsAlready(ctx, MEETINGS_PERM);
        }
    }

    public static void requestMeetingPermission(Activity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33+ POST_NOTIFICATIONS is requested along with the rest
            requestPermissions(act, MEETINGS_SDK_TIRAMISU_PERMISSIONS, REQUEST_CODE_MEETING_PERM);
        } else {
            requestPermissions(act, MEETINGS_PERM, REQUEST_CODE_MEETING_PERM);
        }
    }

    public static boolean hasVideoCameraPermission(Context ctx) {
        return hasPermissionsAlready(ctx, VIDEO_CAMERA_PERM);
    }

    public static void requestVideoCameraPermission(Activity act) {
        requestPermissions(act, VIDEO_CAMERA_PERM, REQUEST_CODE_VIDEO_CAMERA_PERM);
    }

    public static boolean hasReadPhoneStatePermission(Context ctx) {
        return hasPermissionsAlready(ctx, READ_PHONE_STATE_PERM);
    }

    /**
     * This returns the static array itself, the one the meeting check and request use on this SDK
     * level, so callers can match result entries against it.
     */
    public static String[] getMeetingsPerm() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return MEETINGS_SDK_TIRAMISU_PERMISSIONS;
        } else {
            return MEETINGS_PERM;
        }
    }

}
