/*
 * Static helpers for native work: reading the stored session token, launching the dial-in and
 * feedback screens, sending call feedback and prefixing meeting titles. Each one takes its Context
 * or Activity from the caller and keeps no state.
 */
package com.amazon.chime.rn.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amazon.chime.R;
import com.rentera.client.XLog;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.activity.DialInActivity;
import com.rentera.client.activity.FeedbackActivity;
import com.rentera.client.models.Meeting;
import com.rentera.client.models.SSOSession;
import com.rentera.client.module.app.FeedbackUtil;
import com.rentera.client.module.app.SessionManager;
import com.rentera.idiom.XAsyncVoidCallback;

import java.net.HttpCookie;
import java.util.List;

public class Utils {

    /**
     * Get the session token saved in native preferences
     */
    public static String getFallbackTokenFromNativeStorage(Context context) {
        // The preference holds a raw cookie string, and the token is the value of its first
        // cookie, e.g. "a=b" yields "b". A malformed string makes HttpCookie.parse throw
        // IllegalArgumentException.
        final String cookieString = RenteraPreferences.getInstance().getPreference(context, "_aws_wt_session");
        if (!TextUtils.isEmpty(cookieString)) {
            List<HttpCookie> cookies = HttpCookie.parse(cookieString);
            if (cookies.size() > 0) {
                return cookies.get(0).getValue();
            }
        }
        return null;
    }

    public static void setupDialInOption(final Activity activity, final Meeting meeting, final String tag) {
        // Only the meeting id is passed on. With a null meeting nothing is started, and an error
        // is logged under the caller's tag.
        if (meeting != null) {
            final Intent intent = new Intent(activity, DialInActivity.class);
            intent.putExtra("meeting", meeting.getId());
            // Request code 10 is the code the calling activity's onActivityResult receives for
            // this screen.
            activity.startActivityForResult(intent, 10);
        } else {
            XLog.e(tag, "Failed to call DialInActivity since current meeting is null.");
        }
    }

    public static void startFeedbackActivityForCall(final String callId, final Activity activity) {
        final Intent feedbackIntent = new Intent(activity, FeedbackActivity.class);

        // The mode is passed as the enum constant's name, as a String.
        feedbackIntent.putExtra("com.rentera.client.activity.FeedbackActivity.MODE", FeedbackActivity.Mode.CALL.name());
        feedbackIntent.putExtra("com.rentera.client.activity.FeedbackActivity.CALL_ID", callId);

        activity.startActivity(feedbackIntent);
    }

    public static void submitFeedbackForCall(final Context context, final String meetingId, final boolean wasSatisfied, final String tag) {
        final SSOSession storedSession = SessionManager.getInstance(context).getStoredSession();

        // Feedback is sent with an empty email when no session is stored.
        final String email = storedSession != null ? storedSession.getEmail() : "";

        // This callback only logs success.
        FeedbackUtil.getInstance(context).sendCallFeedback(meetingId, wasSatisfied, email, "", false, new XAsyncVoidCallback() {
            @Override
            public void ok() {
                XLog.i(tag, String.format("Submitted feedback for meeting %s", meetingId));
            }
        });
    }

    public static String addPrefixToMeetingTitle(final @NonNull Context context,
        final @NonNull String title, final boolean isExternalMeeting) {
        final StringBuilder sb = new StringBuilder();
        // An external meeting gets the localized organizer text and a space in front, e.g. prefix
        // P and title T give "P T".
        if (isExternalMeeting) {
            sb.append(context.getString(R.string.external_meeting_organizer));
            sb.append(" ");
        }
        sb.append(title);
        return sb.toString();
    }
}
