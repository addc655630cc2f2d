/*
 * Keeps one process-wide controller that owns a single VideoClient, starts and stops its service
 * for a meeting, and relays the client's callbacks to the VideoClientDelegate registered last.
 * registerAndStart stores that delegate and calls start, which creates the client and its global
 * state on first use, builds a bit mask of feature flags and starts the service. stop halts the
 * service but keeps the client; destroy and didFail also release the client and global state, so
 * the next start builds them again. When the client asks for TURN credentials, the controller
 * fetches them for the current meeting and passes them back, or sends a failure status. It also
 * gives the client the device's DNS server addresses.
 */
package com.rentera.client.video;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Uri;
import android.os.Build;

import com.amazonaws.util.StringUtils;
import com.rentera.client.XLog;
import com.rentera.client.RenteraContextHelper;
import com.rentera.client.models.Call;
import com.rentera.client.models.Feature;
import com.rentera.client.models.Meeting;
import com.rentera.client.models.TurnCredentials;
import com.rentera.client.models.RenteraDAO;
import com.rentera.client.module.sys.XSysInfoModule;
import com.rentera.client.module.vendor.PinPointReporter;
import com.rentera.client.service.ActiveCallService;
import com.rentera.client.xbridge.XBridge;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XList;

import java.io.File;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the VideoClient's own delegate; each relayed callback checks the delegate field for
 * null, so events that arrive after unregisterAndStop are dropped.
 */
public class VideoClientController implements VideoClientDelegate {
    /**
     * Used by errorMsgString; for example ("video", "send", 3) formats to "video send failed with
     * status 3".
     */
    private static final String ERROR_MSG = "%s %s failed with status %d";
    private static final String TAG = "VideoClientController";
    private static final int DEFAULT_OK = 0;
    private static final int DEFAULT_NOT_OK = -1;
    private static final String PREFIX_VIDEO_EVENT = "videoclient";
    private static final String CLIENT_SOURCE = "Chime";
    /**
     * Each flag is a separate single bit, so OR-ing them combines options without collisions;
     * enabling both 16:9 (0x4) and 30fps (0x400) gives 0x404.
     */
    private static final int FLAG_VIDEO_CLIENT_FLAG_ENABLE_16_9_ASPECT_RATIO = 0x00000004;
    private static final int FLAG_VIDEO_CLIENT_FLAG_ENABLE_UNIFIED_PLAN = 0x00000008;
    private static final int FLAG_VIDEO_CLIENT_FLAG_ENABLE_PROBING_ADAPTIVE_SUBSCRIBE = 0x00000010;
    private static final int FLAG_VIDEO_CLIENT_FLAG_ENABLE_SEND_SIDE_BWE = 0x00000020;
    private static final int FLAG_VIDEO_CLIENT_FLAG_ENABLE_THREE_SIMULCAST_STREAMS = 0x00000080;
    private static final int FLAG_VIDEO_CLIENT_FLAG_ENABLE_30FPS = 0x00000400;
    private static final int FLAG_VIDEO_CLIENT_FLAG_ENABLE_TWO_SIMULCAST_STREAMS = 0x00001000;
    private static final int FLAG_VIDEO_CLIENT_FLAG_DISABLE_SIMULCAST = 0x00002000;
    private static final int FLAG_VIDEO_CLIENT_FLAG_DISABLE_SIMULCAST_P2P = 0x00004000;
    private static final int FLAG_VIDEO_CLIENT_FLAG_ENABLE_INBAND_TURN_CREDS = 0x04000000;
    private final Context context;
    /**
     * Set by registerAndStart and cleared by unregisterAndStop.
     */
    private VideoClientDelegate delegate;
    /**
     * Created on the first getInstance call; every later call returns the same object and ignores
     * its context argument.
     */
    private static VideoClientController _instance;
    private VideoClient videoClient;
    /**
     * Set once, when the client is created: the model's absolute path, or an empty string if the
     * file is not in the app's files directory.
     */
    private String segmentationModelPath;
    private boolean isSelfVideoSending;

    private VideoClientController(Context context) {
        // Keeping only the application context means the long-lived singleton does not hold on to
        // the Activity that created it.
        this.context = context.getApplicationContext();
    }

    public static VideoClientController getInstance(Context context) {
        if (_instance == null) {
            _instance = new VideoClientController(context);
        }
        return _instance;
    }

    /**
     * The delegate must be stored before start runs, because the service may call back during or
     * soon after startService and those calls are relayed only when a delegate is set.
     */
    public void registerAndStart(final VideoClientDelegate delegate,
                                 String mediaUrl,
                                 String meetingId,
                                 String attendeeId,
                                 String mediaToken,
                                 boolean isSelfVideoSending,
                                 boolean shadowMode,
                                 String dataSourceId) {
        XLog.i(TAG, "register and start Video Client.");
        this.delegate = delegate;
        start(mediaUrl, meetingId, attendeeId, mediaToken, isSelfVideoSending, shadowMode, dataSourceId);
    }

    /**
     * Called only when a new client is about to be built, before initializeGlobals, so the app
     * version and device model, maker and OS version from XSysInfoModule are set before the client
     * exists.
     */
    private void initializeAppDetailedInfo() {
        XSysInfoModule.SysInfo sysInfo = XSysInfoModule.getInstance(context).getSysInfo();
        VideoClient.AppDetailedInfo.initialize(
                RenteraContextHelper.getFullApplicationVersionName(context),
                String.valueOf(RenteraContextHelper.getAppVersionNumber(context)),
                sysInfo.model,
                sysInfo.manufacturer,
                sysInfo.osVersion,
                CLIENT_SOURCE,
                null,
                ""
        );
    }

    public void start(String mediaUrl, String meetingId,
                      String attendeeId, String mediaToken,
                      boolean isSelfVideoSending, boolean shadowMode, String dataSourceId) {
        try {
            // An existing client is reused across calls; only the first start, or the first after
            // destroy, runs app info setup, global init, construction and the model path lookup,
            // in that order.
            if (videoClient == null) {
                XLog.i(TAG, "Video client is null. Therefore creating a new one");
                initializeAppDetailedInfo();
                VideoClient.initializeGlobals(context);
                // Passing this makes the controller the client's delegate; the two nulls are
                // passed as they stand.
                videoClient = new VideoClient(this, null, null);
                segmentationModelPath = getSegmentationModelFilePath(context,
                        "AlexaVUSegmentationModel-96x96.tflite");
            }
            XLog.i(TAG, "Starting video client.service");
            this.isSelfVideoSending = isSelfVideoSending;
            // The mask starts empty and each feature check that passes ORs in its bit, so the mask
            // holds exactly the enabled features.
            int videoClientFlags = 0;

            if (Feature.isAspectRatio169EnabledForUser(context)) {
                videoClientFlags |= FLAG_VIDEO_CLIENT_FLAG_ENABLE_16_9_ASPECT_RATIO;
            }
            if (Feature.isUnifiedPlanEnabledForUser(context)) {
                videoClientFlags |= FLAG_VIDEO_CLIENT_FLAG_ENABLE_UNIFIED_PLAN;
            }
            if (Feature.isProbingVideoAdaptiveSubscribeEnabledForUser(context)) {
                videoClientFlags |= FLAG_VIDEO_CLIENT_FLAG_ENABLE_PROBING_ADAPTIVE_SUBSCRIBE;
            }
            if (Feature.isVideoSendSideBweEnabledForUser(context)) {
                videoClientFlags |= FLAG_VIDEO_CLIENT_FLAG_ENABLE_SEND_SIDE_BWE;
            }
            if (Feature.isVideo30FpsEnabledForUser(context)) {
                videoClientFlags |= FLAG_VIDEO_CLIENT_FLAG_ENABLE_30FPS;
            }
            if (Feature.isThreeSimulcastStreamsEnabledForUser(context)) {
                videoClientFlags |= FLAG_VIDEO_CLIENT_FLAG_ENABLE_THREE_SIMULCAST_STREAMS;
            }

            if (Feature.isTwoSimulcastSteamsEnabledForUser(context)) {
                videoClientFlags |= FLAG_VIDEO_CLIENT_FLAG_ENABLE_TWO_SIMULCAST_STREAMS;
            }

            if (Feature.isSimulcastDisabled(context)) {
                videoClientFlags |= FLAG_VIDEO_CLIENT_FLAG_DISABLE_SIMULCAST;
            }

            if (Feature.isSimulcastDisabledForP2pCall(context)) {
                videoClientFlags |= FLAG_VIDEO_CLIENT_FLAG_DISABLE_SIMULCAST_P2P;
            }

            if (Feature.isInbandTurnCredsEnabledForUser(context)) {
                videoClientFlags |= FLAG_VIDEO_CLIENT_FLAG_ENABLE_INBAND_TURN_CREDS;
            }
            // The service reports back through this controller, the client's delegate.
            videoClient.startService(mediaUrl, meetingId, attendeeId, mediaToken, videoClientFlags, dataSourceId);
            // The sending state is applied after the service starts; enableMyVideo also records it
            // again.
            enableMyVideo(this.isSelfVideoSending);
        } catch (VideoClientException e) {
            XLog.e(TAG, "Exception in VideoClient");
        }

    }

    /**
     * The delegate is cleared first, so no callback is relayed from here on; with keepRunning true
     * the service keeps running without a listener.
     */
    public void unregisterAndStop(boolean keepRunning) {
        delegate = null;
        if (!keepRunning) {
            stop();
        }
    }

    /**
     * Only the service is stopped and the sending flag reset; the client object stays, so the next
     * start can reuse it.
     */
    public void stop() {
        if (videoClient != null) {
            isSelfVideoSending = false;
            XLog.i(TAG, "Stopping video client.");
            videoClient.stopService();
        }
    }

    /**
     * Teardown order: stop the service, destroy the client, null the field, release global state,
     * then the native reporter under the videoclient prefix. Nulling the field makes the next
     * start rebuild everything.
     */
    public void destroy() {
        if (videoClient != null) {
            stop();
            XLog.i(TAG, "Destroying video client.");
            videoClient.destroy();
            videoClient = null;
            VideoClient.finalizeGlobals();
            PinPointReporter.destroyNativeInstance(PREFIX_VIDEO_EVENT);
        }
    }

    public void clearCameraDeviceId() {
    }

    public void switchCamera() {
        if (videoClient != null) {
            XLog.i(TAG, "Switching Camera");
        }
    }

    /**
     * With no client, this only logs; the stored sending flag stays unchanged.
     */
    public void enableMyVideo(boolean isEnable) {
        XLog.i(TAG, "Enable Self Video with isEnable = " + isEnable);
        if (videoClient != null) {
            isSelfVideoSending = isEnable;
            videoClient.setSending(isEnable);
        }
    }

    public void setBackgroundBlur(boolean enableBackgroundBlur) {
    }

    /**
     * Set by start and enableMyVideo; cleared by stop, and so by destroy.
     */
    public boolean isSelfVideoSending() { return isSelfVideoSending; }


    /**
     * Builds a message from ERROR_MSG: name, operation, then the numeric status.
     */
    private static final String errorMsgString(String portName, String operation, int statusCode) {
        return String.format(ERROR_MSG, portName, operation, statusCode);
    }

    @Override
    public void pauseRemoteVideo(VideoClient client,
                                 int status,
                                 boolean pause) {
        XLog.i(TAG, "pause remote video with display id = " + status
                + " and pause = " + pause);
        if (delegate != null) {
            delegate.pauseRemoteVideo(client, status, pause);
        }
    }

    @Override
    public void isConnecting(VideoClient client) {
        XLog.i(TAG, "isConnecting");
        if (delegate != null) {
            delegate.isConnecting(client);
        }
    }

    @Override
    public void didStop(VideoClient client) {
        XLog.i(TAG, "didStop");
        if (delegate != null) {
            delegate.didStop(client);
        }
    }

    @Override
    public void didReceiveFrame(VideoClient client,
                                Object image,
                                String clientId,
                                int index,
                                int status,
                                int streamType) {
        if (delegate != null) {
            delegate.didReceiveFrame(client, image, clientId, index, status, streamType);
        }
    }

    /**
     * The delegate is told first, while the client still exists; destroy then releases the client
     * and global state, so the next start begins fresh.
     */
    @Override
    public void didFail(VideoClient client, int status, int controlStatus) {
        XLog.i(TAG, "didFail with status = " + status
                + " and controlStatus = " + controlStatus);
        if (delegate != null) {
            delegate.didFail(client, status, controlStatus);
        }
        destroy();
    }

    @Override
    public void didConnect(VideoClient client, int status) {
        XLog.i(TAG, "didConnect with controlStatus = " + status);
        if (delegate != null) {
            delegate.didConnect(client, status);
        }
    }

    @Override
    public void cameraSendIsAvailable(VideoClient client, boolean isAvailable) {
        XLog.i(TAG, "cameraSendIsAvailable " + isAvailable);
        if (delegate != null) {
            delegate.cameraSendIsAvailable(client, isAvailable);
        }
    }

    @Override
    public void onRemoteVideoSourceAvailable(RemoteVideoSourceInternal[] sources) {
    }

    @Override
    public void onRemoteVideoSourceUnavailable(RemoteVideoSourceInternal[] sources) {
    }

    @Override
    public void onCameraChanged() {
        if (delegate != null) {
            delegate.onCameraChanged();
        }
    }

    @Override
    public void onPrimaryMeetingPromotion(int status) {
        // No-op
    }

    @Override
    public void onPrimaryMeetingDemotion(int status) {
        // No-op
    }

    /**
     * Reached when the client asks for TURN credentials; every path ends by passing credentials to
     * the client or by reporting a failure status.
     */
    @Override
    public void requestTurnCreds(VideoClient client) {
        XLog.i(TAG, String.format("Meeting Start getting the TURN credentials"));
        Meeting meeting = ActiveCallService.getCurrentMeeting();
        // Without a current meeting there is nothing to request credentials for, so failure is
        // reported at once.
        if (meeting == null) {
            onRequestTurnCredentialsFailed(VideoClient.VideoClientTurnStatus.VIDEO_CLIENT_TURN_STATUS_CCP_FAILURE);
            return;
        }

        String meetingId = meeting.getId();
        Call call = meeting.getCall();
        // Keeps the text before the first "/v2"; "a/v2/b" becomes "a", and a URL without "/v2" is
        // kept whole.
        String turnUrl = call.getTurnControlUrl().split("/v2")[0];
        Uri baseTurnUri = Uri.parse(turnUrl);
        String meetingUrl = call.getSignalingUrl();

        final XBridge bridge = RenteraDAO.getXBridge(context);
        final XDict params = new XDict("meetingId", meetingId);

        // Points the bridge's dynamic URL module at the TURN base URI before the remote request
        // below is made.
        bridge.reInit(XBridge.Module.DYNAMIC_URL_MODULE, baseTurnUri);

        XAsyncCallback<XDict> xAsyncCallback = new XAsyncCallback<XDict>() {
            @Override
            public void ok(XDict message) {
                XLog.i(TAG, String.format("Meeting %s requested TURN credentials OK", meetingId));
                // Copies the response's URI list into the String array that updateTurnCredentials
                // takes.
                XList uriStringList = (XList) message.get("uris");
                String[] uriStrings = new String[uriStringList.size()];
                for (int i = 0; i < uriStringList.size(); i++) {
                    uriStrings[i] = (String) uriStringList.get(i);
                }
                // Credentials are passed on only while the stored client exists and is active;
                // otherwise the client gets the failure status, which does nothing when the stored
                // client is null.
                if (videoClient != null && videoClient.isActive()) {
                    XLog.i(TAG,"Calling the updateTurnCredentials on JNI");
                    // The username, password, ttl and URIs come from the response, and the
                    // signaling URL comes from the call read before the request.
                    client.updateTurnCredentials(
                            (String) message.get("username"),
                            (String) message.get("password"),
                            message.get("ttl").toString(),
                            uriStrings,
                            meetingUrl,
                            VideoClient.VideoClientTurnStatus.VIDEO_CLIENT_TURN_FEATURE_ON);
                } else {
                    onRequestTurnCredentialsFailed(VideoClient.VideoClientTurnStatus.VIDEO_CLIENT_TURN_STATUS_CCP_FAILURE);
                }
            }

            @Override
            public void error(int statusCode, String errorMessage) {
                XLog.i(TAG, String.format("Meeting %s requested TURN credentials ERROR", meetingId));
                onRequestTurnCredentialsFailed(VideoClient.VideoClientTurnStatus.VIDEO_CLIENT_TURN_STATUS_CCP_FAILURE);
            }
        };
        // The request sends only the meeting id; the reply arrives in the callback above, on
        // success or on error.
        RenteraDAO.getInstance().forClass(TurnCredentials.class)
                .callRemoteMethod(context, "", params, xAsyncCallback);
    }

    @Override
    public List<String> onTurnURIsReceived(List<String> uris) {
        // The list is logged and returned unchanged.
        XLog.i(TAG, "OnTurn URIs received " + uris);
        return uris;
    }

    @Override
    public String[] getAvailableDnsServers() {
        XLog.i(TAG, "Start getting the available DNS addresses. Android version is " + Build.VERSION.SDK_INT);
        // Before Android M, the addresses come from the net.dns1 and net.dns2 system properties,
        // read through reflection; blank values are skipped.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            // Read the DNS servers from the hidden system properties via reflection.
            try {
                Class SystemProperties = Class.forName("android.os.SystemProperties");
                Method method = SystemProperties.getMethod("get", new Class[]{String.class});
                List<String> activeDnsAddressList = new ArrayList<String>();
                final String[] dnsServiceNames = {"net.dns1", "net.dns2"};
                for (int i = 0; i < dnsServiceNames.length; i++) {
                    String address = (String) method.invoke(null, dnsServiceNames[i]);
                    if (!StringUtils.isBlank(address)) {
                        activeDnsAddressList.add(address);
                        XLog.i(TAG, "The DNS address is " + address);
                    }
                }
                return activeDnsAddressList.toArray(new String[]{});
            } catch (Exception ignored) {
                XLog.e(TAG, "Failed to get active DNS address.");
            }
        } else {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // From Android M, the DNS servers are read from the link properties of the active
                // network.
                LinkProperties linkProperties = cm.getLinkProperties(cm.getActiveNetwork());
                // With no link properties, control falls through to the empty array at the end.
                if (linkProperties != null) {
                    List<InetAddress> dnsServers = linkProperties.getDnsServers();
                    List<String> allDnsAddresses = new ArrayList<>();
                    for (int i = 0; i < dnsServers.size(); i++) {
                        InetAddress dnsServer = dnsServers.get(i);
                        XLog.i(TAG, "The DNS address is " + dnsServer.getHostAddress());
                        // We only take IPv4 addresses.
                        if (dnsServer instanceof Inet4Address) {
                            allDnsAddresses.add(dnsServer.getHostAddress());
                        }
                    }
                    return allDnsAddresses.toArray(new String[]{});
                }
            } catch (Exception ignored) {
                XLog.e(TAG, "Failed to get active DNS address.");
            }
        }
        // Reached only when an address lookup failed; the caller gets an empty array, not null.
        return new String[]{};
    }

    /**
     * Sends the error status with every credential field null; does nothing if no client exists.
     */
    private void onRequestTurnCredentialsFailed(VideoClient.VideoClientTurnStatus turnErrorStatus) {
        XLog.i(TAG, "Getting the TURN credentials FAILED.");
        if (videoClient == null) {
            XLog.i(TAG, "video client is null");
            return;
        }
        videoClient.updateTurnCredentials(null, null, null, null, null,turnErrorStatus);
    }

    private void setFrontCameraAsCurrentDevice() {
        XLog.i(TAG, "setting setFrontCameraAsCurrentDevice");
    }

    @Override
    public void onMetrics(int[] metricAttributes, double[] metricValues) {
    }

    /**
     * Returns the file's absolute path inside the app's files directory if it exists, and an empty
     * string otherwise.
     */
    private String getSegmentationModelFilePath(Context context, String filename) {
        File filePath = new File(context.getFilesDir(), filename);
        if (filePath.exists()) {
            XLog.i(TAG, String.format("Segmentation model file found at path %s", filePath));
            return filePath.getAbsolutePath();
        } else {
            XLog.i(TAG, String.format("Segmentation model file does not exist at path %s", filePath));
            return "";
        }
    }
}
