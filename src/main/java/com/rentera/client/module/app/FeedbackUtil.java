/*
 * Collects user feedback (meeting call-quality ratings, free-form comments and optional diagnostic
 * logs) and submits it to the backend. sendCallFeedback first creates a MeetingFeedback record
 * through RenteraDAO. When logs are attached, it then sends APPLICATION-mode feedback with the log
 * file and links the returned id to the meeting through a MeetingFeedbackAttachment record.
 * sendFeedback signals beginOperation on the calling thread, then on a new thread appends profile,
 * device, OS, SDK and device-name details to the comments, builds the create params and hands them
 * to WorkTalkMessaging. One shared instance holds the application context, and getCallback
 * supplies an activity-bound callback that shows the string a send returns.
 */
package com.rentera.client.module.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.amazon.chime.R;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.activity.FeedbackActivity;
import com.rentera.client.activity.XAsyncUICallback;
import com.rentera.client.activity.RenteraFragmentActivity;
import com.rentera.client.activity.fragment.RenteraBasicDialogFragment;
import com.rentera.client.models.Feedback;
import com.rentera.client.models.MeetingFeedback;
import com.rentera.client.models.MeetingFeedbackAttachment;
import com.rentera.client.models.Session;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.module.sys.ClipboardModule;
import com.rentera.client.module.sys.XSysInfoModule;
import com.rentera.idiom.VoidCallback;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XAsyncVoidCallback;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XEventListener;
import com.rentera.idiom.XList;
import com.rentera.util.Debug;
import com.rentera.util.FileContent;

import java.io.File;
import java.util.ArrayList;

public class FeedbackUtil {
    private static final String TAG = FeedbackUtil.class.getSimpleName();

    /**
     * Builds a result callback for sendFeedback tied to one activity. On success it shows a dialog
     * with the returned reference id and a button that copies it; on failure it shows a fixed
     * alert built only from string resources, so code and errorMsg never reach the user.
     */
    public static XAsyncUICallback<String> getCallback(final RenteraFragmentActivity activity) {
        return new XAsyncUICallback<String>(activity) {
            @Override
            protected void onOk(String referenceId) {
                String resultMsg = activity.getString(R.string.send_diagnostic_logs_success_msg, referenceId);
                activity.helper().alert(activity.getString(R.string.send_diagnostic_logs_success_title), resultMsg,
                      activity.getString(R.string.copy_reference_id), activity.getString(R.string.Close), null,
                      R.id.send_logs_success_dialog, null, "SendLogsSuccess", new RenteraBasicDialogFragment.DialogResultListener() {

                    @Override
                    public void onDialogResult(int callerViewId, int dialogResult, XDict dialogResponseInfo) {
                        // positive button copies the reference id
                        if (dialogResult == 1) {
                            ClipboardModule.getInstance(activity).copyToClipboard(referenceId);
                        }
                    }
                });
            }

            @Override
            protected void onError(int code, String errorMsg) {
                activity.helper().alert(activity.getString(R.string.send_diagnostic_logs_fail_msg), activity
                      .getString(R.string.send_diagnostic_logs), R.id.send_logs_fail_dialog, null);
            }
        };
    }

    private final Context context;
    /**
     * Created by the first getInstance call; later calls ignore their context argument and return
     * this same object.
     */
    private static FeedbackUtil instance;
    private static final String SDK_LABEL = "sdk: ";
    private static final String OS_LABEL = "os: ";
    private static final String PROFILE_LABEL = "profile id: ";
    private static final String DEV_NAME_LABEL = "device name: ";
    private static final String DEV_ID_LABEL = "device id: ";
    /**
     * Rating sent with the log-only follow-up feedback; it is dropped there anyway because
     * _sendFeedback stores a rating only in CALL mode.
     */
    private static final int MEDIA_NOT_RATED = 0;
    public static final FeedbackUtil getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackUtil(context);
        }
        return instance;
    }

    private FeedbackUtil(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived shared
        // instance does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * When logAttached is false, callback receives the outcome of the MeetingFeedback create
     * directly. When true, it is wrapped so ok fires only after the meeting feedback, the log
     * upload and the attachment link have all succeeded, and error fires on the first stage that
     * fails.
     */
    public void sendCallFeedback(final String meetingId, Boolean callQuality, final String audioQualityIssue, final String videoQualityIssues, 
            boolean logAttached, final VoidCallback callback) {
        _sendCallFeedback(meetingId, callQuality, audioQualityIssue, videoQualityIssues, logAttached ? _getSendCallFeedbackLogsCallback(meetingId, callback) : callback);
    }
    
    /**
     * Runs once the MeetingFeedback record exists. It sends APPLICATION-mode feedback with no
     * comments or email and logs attached, then uses the returned string as the attachment id when
     * creating a MeetingFeedbackAttachment for meetingId. Each stage forwards its error to
     * callback, and no later stage runs after a failure; a null callback is allowed at every step.
     */
    private XAsyncVoidCallback _getSendCallFeedbackLogsCallback(final String meetingId, final VoidCallback callback) {
        return new XAsyncVoidCallback() {
            @Override
            public void ok() {
                FeedbackUtil.this.sendFeedback(null, FeedbackActivity.Mode.APPLICATION, true, null, MEDIA_NOT_RATED, null, null, new XAsyncCallback<String>() {

                    @Override
                    public void ok(String attachmentId) {
                        XDict params = MeetingFeedbackAttachment.getCreateParams(meetingId, attachmentId);
                        RenteraDAO.getInstance().forClass(MeetingFeedbackAttachment.class).create(FeedbackUtil.this.context, params, new XAsyncCallback<MeetingFeedbackAttachment>() {

                            @Override
                            public void ok(MeetingFeedbackAttachment result) {
                                if (callback != null) {
                                    callback.ok();
                                }
                            }

                            @Override
                            public void error(int errorCode, String errorMessage) {
                                if (callback != null) {
                                    callback.error(errorCode, errorMessage);
                                }
                            }
                        });
                    }

                    @Override
                    public void error(int errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.error(errorCode, errorMessage);
                        }
                    }
                });
            }
            // Reached when the MeetingFeedback create itself failed, so no logs are sent and no
            // attachment is made.
            @Override
            public void error(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.error(errorCode, errorMessage);
                }
            }
        };
    }
    
    private void _sendCallFeedback(String meetingId, Boolean callQuality, String audioQualityIssues, String videoQualityIssues,
            final VoidCallback callback) {
        // callQuality is a boxed Boolean, so null is allowed and passed through unchanged.
        XDict props = MeetingFeedback.getCreateParams(meetingId, callQuality, audioQualityIssues, videoQualityIssues);
        RenteraDAO.getInstance().forClass(MeetingFeedback.class).create(context, props, new XAsyncCallback<MeetingFeedback>() {
            
            @Override
            public void ok(MeetingFeedback result) {
                if (callback != null) {
                    callback.ok();
                }
            }

            @Override
            public void error(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.error(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Sends feedback on a background thread.
     * @param comments
     * @param feedbackMode
     * @param logAttached
     * @param callId
     * @param rating
     * @param email 
     * @param eventListener
     * @param callback
     */
    public void sendFeedback(final String comments, final FeedbackActivity.Mode feedbackMode, final boolean logAttached, final String callId, final int rating, final String email, 
          final XEventListener eventListener, final XAsyncCallback<String> callback) {
        // run in a background thread so we don't block the UI
        if (callback != null) {
            // Signalled on the caller's thread before the worker thread exists, so it always comes
            // before anything the worker delivers to the same callback.
            callback.beginOperation(null);
        }
        // Each call starts its own thread, so several sends can run at once; the shared instance
        // holds only the context field, which is never reassigned.
        new Thread() {
            public void run() {
                _sendFeedback(comments, feedbackMode, logAttached, callId, rating, email, eventListener, callback);
            }
        }.start();
    }

    private void _sendFeedback(final String comments, final FeedbackActivity.Mode feedbackMode, final boolean logAttached, final String callId, final int rating, 
            final String email, final XEventListener eventListener, final XAsyncCallback<String> callback) {
        // With no stored session, profileId is null and StringBuffer.append writes the text "null"
        // after the profile label.
        Session session = SessionManager.getInstance(context).getStoredSession();
        String profileId = session == null ? null : session.getId();
        
        RenteraPreferences prefs = RenteraPreferences.getInstance();
        XSysInfoModule.SysInfo info = XSysInfoModule.getInstance(context).getSysInfo();
        // Example: comments "Audio cut out" become "Audio cut out\n=====\nprofile id: …\ndevice
        // id: …\nos: …\nsdk: …\ndevice name: <Build.DEVICE>/<model>\n"; null comments start
        // straight at the separator line.
        StringBuffer sb = new StringBuffer(comments == null ? "" : comments);
        
        // add some handy information to the comments
        sb.append("\n=====\n");
        sb.append(PROFILE_LABEL).append(profileId);
        sb.append("\n");
        sb.append(DEV_ID_LABEL).append(prefs.getPreference(context, "android_device_id"));
        sb.append("\n");
        sb.append(OS_LABEL).append(info.osVersion);
        sb.append("\n");
        sb.append(SDK_LABEL).append(info.sdkVersion);
        sb.append("\n");
        sb.append(DEV_NAME_LABEL).append(Build.DEVICE).append("/").append(info.model);
        sb.append("\n");

        XDict props = Feedback.getCreateParamsFromPrefs(sb.toString(), context);
        // call_id and call_rating are added only in CALL mode, so every other mode reaches
        // sendFeedbackThroughMessaging with rating 0 and no call id.
        if (feedbackMode == FeedbackActivity.Mode.CALL) {
            props.put("call_id", callId);
            props.put("call_rating", rating);
        }
        if(logAttached) {
            // Stores the log as a File; sendFeedbackThroughMessaging casts client_logs back to
            // File.
            props.put("client_logs", Debug.getLogFile(context));
        }
        if (!TextUtils.isEmpty(email)) {
            props.put("email", email);
        }
        
        // The listener gets only this start event (id 1) from this method, fired before the send
        // begins.
        if (eventListener != null) {
            // start notification
            eventListener.onEvent(context, 1, null);
        }
        // ANONYMOUS mode initialises an anonymous client SDK before sending and destroys it in
        // endOperation of a callback built around the caller's callback. Other modes send with the
        // caller's callback as is.
        if (feedbackMode == FeedbackActivity.Mode.ANONYMOUS) {
            // initialize a chime client so we can send feedback
            WorkTalkChimeClient.initializeAnonymousChimeClientSDK(context);
            sendFeedbackThroughMessaging(props, new XAsyncCallback<String>(callback) {
                @Override
                public void endOperation() {
                    // destroy client once call finishes
                    WorkTalkChimeClient.getInstance(FeedbackUtil.this.context).destroyAnonymousInstance(null);
                    // Destroys the anonymous client first, then continues with the base
                    // endOperation.
                    super.endOperation();
                }
            });
        } else {
            sendFeedbackThroughMessaging(props, callback);
        }
    }
    
    /**
     * Builds an ACTION_SEND_MULTIPLE email intent to a fixed recipient, with the email and
     * comments in the body. Example: call_id "c1" and call_rating 4 append
     * "\n\nCallId:c1\n\nRating:4" to that body.
     */
    private void sendFeedbackAsEmail(XDict props) {
        String email = props.getString("email");
        String comments = props.getString("comments");
        String fbContents = String.format("***Temporary Feedback***\n\n%s\n\n%s", email, comments);
        if (props.containsKey("call_rating")) {
            fbContents = String.format("%s\n\nCallId:%s\n\nRating:%d", fbContents, props.getString("call_id"), props.getInt("call_rating"));
        }
        
        Intent fbIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        fbIntent.setType("text/plain");
        
        fbIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "qa-feedback@mail.example" });
        fbIntent.putExtra(Intent.EXTRA_SUBJECT, "***Temporary Feedback***");
        fbIntent.putExtra(Intent.EXTRA_TEXT, fbContents);
        if (props.containsKey("client_logs")) {

            // gather logs and add them to the intent
            XList uris = props.getXList("client_logs");
            ArrayList<Uri> uriList = new ArrayList<Uri>();
            // Each log file is re-exposed through FileStore's provider URI so the receiving mail
            // app can read it; the read-permission flag on the chooser grants that access.
            for (int i=0; i<uris.size(); i++) {
                Uri uri = (Uri)uris.get(i);
                File file = new File(uri.getPath());
                uri = FileStore.getInstance(context).getFileProviderUri(file);
                uriList.add(uri);
            }
            fbIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        }
        
        Intent chooserIntent = Intent.createChooser(fbIntent, "Pick an Email provider");
        chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // NEW_TASK is required because context is the application context, not an activity.
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooserIntent);
    }
    
    /**
     * Unpacks props into the positional arguments of sendCustomerFeedback; the callback receives
     * the messaging result.
     */
    private void sendFeedbackThroughMessaging(XDict props, final XAsyncCallback<String> callback) {
        String email = props.getString("email");
        String comments = props.getString("comments");
        
        // translate rating, if any
        int rating = 0;
        String callIdString = null;
        // Outside CALL mode the rating stays 0 and callIdString stays null. Example: call_id "abc"
        // gives "Call Id: abc".
        if (props.containsKey("call_rating")) {
            rating = props.getInt("call_rating").intValue();
            callIdString = String.format("Call Id: %s", props.getString("call_id"));
        }

        // extract file information from logs, if any
        String logsPath = null;
        String logsContentType = null;
        // client_logs holds a File only when logs were requested. In that case its absolute path
        // and a content type derived from its file URI are sent; otherwise both stay null.
        File logs = (File)props.get("client_logs");
        if (logs != null) {
            logsPath = logs.getAbsolutePath();
            Uri logsFileUri = Uri.fromFile(logs);
            logsContentType = FileContent.getContentType(context, logsFileUri);
        }
        // send the feedback
        WorkTalkMessaging messaging = WorkTalkMessaging.getInstance(context);
        messaging.sendCustomerFeedback(email, comments, rating, callIdString, 0, null, logsPath, logsContentType, null, callback);
    }

    /**
     * Wraps each log file from Debug in a file URI. Inserting at index 0 reverses the array order,
     * so files [a, b, c] give URIs [c, b, a].
     */
    private XList getLogFiles() {
        File[] logFiles = Debug.getLogFiles(context);
        XList uris = new XList();
        for(int i=0; i<logFiles.length; i++) {
            uris.add(0, Uri.fromFile(logFiles[i]));
        }
        return uris;
    }
}
