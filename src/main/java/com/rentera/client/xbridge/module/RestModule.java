/*
 * Turns bridge messages into asynchronous REST calls. init stores the bridge, sets the resource
 * root with fixed encoding and timeout, and writes a table of messages, handlers and required
 * parameters into the config. Each async handler expands a resource path template against the
 * request data with expandUrl, then doAsyncRestRequest checks connectivity and hands the URL to
 * the shared RESTClient, wrapping the caller's callback in Callback. Callback maps failures to the
 * negative error codes, usually with messages shaped "status::text", which the static helpers
 * later parse for sub codes and 422 error bodies. init must run before any handler, since requests
 * use the stored bridge's context.
 */
package com.rentera.client.xbridge.module;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.rentera.RenteraException;
import com.rentera.client.XLog;
import com.rentera.client.RenteraHelper;
import com.rentera.client.models.RenteraModel;
import com.rentera.client.module.sys.LocalBroadcastManagerWrapper;
import com.rentera.client.module.sys.XConnectivityModule;
import com.rentera.client.xbridge.XBridge;
import com.rentera.client.xbridge.XBridgeModule;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XList;
import com.rentera.net.rest.RESTClient;
import com.rentera.net.rest.RESTClient.Method;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;

public class RestModule implements XBridgeModule {
    private static final String TAG = RestModule.class.getSimpleName();
    public static final int VC_EMAIL_ALREADY_TAKEN = 1001;
    public static final int VC_EMAIL_VERIFICATION = 3001;
    public static final int VC_MEETING_LOCKED = 4001;
    public static final int VC_MENTION_ALL_LIMIT = 7001;
    public static final int VC_MENTION_PRESENT_LIMIT = 7002;
    public static final int VC_SOURCE_NOT_PERMITTED = 8001;
    public static final int VC_TARGET_NOT_PERMITTED = 8002;
    public static final int VC_PIN_JOIN_NOT_START = 6001;
    public static final int VC_PIN_JOIN_MEETING_LOCKED = 6002;
    public static final int VC_PIN_JOIN_NOT_YOURS = 6003;
    public static final int VC_VANITY_LENGTH_REQ = 9101;
    public static final int VC_VANITY_INVALID_SYNTAX = 9102;
    public static final int VC_VANITY_NAME_ALREADY_TAKEN = 9103;
    public static final int VC_VANITY_DISABLED_CONFERENCE_BRIDGE = 9104;
    public static final int VC_ANON_SESS_NOT_START = 10001;
    public static final String VC_MEETING_CAPACITY_FULL = "meeting_at_capacity";
    public static final String VC_KEY_VANITY = "display_vanity_name";
    public static final String VC_KEY_PERMISSIONS = "permissions";

    /**
     * Template for error paths inside a response body: with key "permissions", getErrorValues
     * reads "errors.permissions[0]" and getErrorList reads "errors.permissions".
     */
    private static final String VC_ERROR_PATH = "errors.%s";

    protected Uri resourceRoot;
    protected String encoding;
    /**
     * Bound to the main looper, so the offline error in doAsyncRestRequest is delivered on the
     * main thread after that method has returned.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());


    public static final String CONFIG_RESOURCE_CONFIG        = "resource_paths";
    public static final String CONFIG_RESOURCE_ROOT          = "resource_root";
    public static final String CONFIG_RESOURCE_REMOTE_TYPE   = "remote_type";
    public static final String CONFIG_RESOURCE_LOCAL_TYPE    = "local_type";
    public static final String CONFIG_RESOURCE_PATH          = "path";
    public static final String CONFIG_TIMEOUT                = "timeout";
    public static final String CONFIG_ENCODING               = "encoding";

    public static final String PARAM_REMOTE_TYPE   = "remote_type";
    public static final String PARAM_TYPE          = "type";
    public static final String PARAM_SCOPE         = "scope";
    public static final String PARAM_ID            = "id";
    public static final String PARAM_DATA          = "data";
    public static final String PARAM_TARGET_FILE   = "target";
    public static final String PARAM_METHOD        = "method";
    public static final String PARAM_RESOURCE_PATH = "resource_path";

    public static final String MESSAGE_READ                  = "read";
    public static final String MESSAGE_CREATE                = "create";
    public static final String MESSAGE_UPDATE                = "update";
    public static final String MESSAGE_CALL_METHOD           = "call_method";
    public static final String MESSAGE_CALL_PUT_METHOD       = "call_put_method";
    public static final String MESSAGE_DELETE                = "delete";
    public static final String MESSAGE_REGISTER_MODEL        = "register_model";
    public static final String MESSAGE_CANCEL                = "cancel";


    /**
     * Negative codes passed to callback.error by this module; getErrorSubCode only parses messages
     * that came with HTTP_ERROR or UNKNOWN_ERROR.
     */
    public static final int NETWORK_ERROR           =    -100;
    public static final int UNKNOWN_ERROR           =    -200;
    public static final int AUTHORIZATION_ERROR     =    -300;
    public static final int HTTP_ERROR              =    -400;
    public static final int SYSTEM_ERROR            =    -500;
    /**
     * Set to 30000 by updateConfig on every init and reInit and only read through getTimeout.
     */
    protected int timeout;

    /**
     * onFailure compares an IOException message against this text exactly and then reports it like
     * an HTTP 407.
     */
    public static final String PROXY_AUTH_ERROR_MESSAGE = "Failed to authenticate with proxy";

    /**
     * Set in init; doAsyncRestRequest and Callback read its context, so no handler may run before
     * init.
     */
    private XBridge xbridge;

    public interface Status {
        /**
         * Non-standard status that onFailure treats as a forced upgrade: it broadcasts a system
         * error and reports SYSTEM_ERROR to the caller.
         */
        int SC_FORCED_UPGRADE = 441;
    }

    public RestModule() {
    }

    /**
     * Stores the bridge first so later requests can reach its context, resets root and defaults,
     * then publishes the message table into the given config.
     */
    @Override
    public void init(XBridge bridge, Uri root, XDict config) {
        xbridge = bridge;
        updateConfig(root);
        setMessages(config);
    }

    /**
     * Only the root and the fixed defaults change; the bridge and the message table from init are
     * kept.
     */
    @Override
    public void reInit(Uri root) {
        updateConfig(root);
    }

    /**
     * Each entry names a message, whether it is sync or async, its handler and its required
     * parameters; the message strings equal the handler method names below, so renaming one side
     * means renaming the other. delete does not list data as required.
     */
    private void setMessages(XDict config) {
        XList messages = new XList(
                new XDict(
                "name",            MESSAGE_CANCEL,
                "type",            "sync",
                "handler",         XBridge.lookupMethod(this, MESSAGE_CANCEL, "sync"),
                "required_params", new XList(PARAM_DATA)
        ), new XDict(
                "name",            MESSAGE_CREATE,
                "type",            "async",
                "handler",         XBridge.lookupMethod(this, MESSAGE_CREATE, "async"),
                "required_params", new XList(PARAM_TYPE, PARAM_REMOTE_TYPE, PARAM_RESOURCE_PATH, PARAM_DATA)
        ), new XDict(
                "name",            MESSAGE_READ,
                "type",            "async",
                "handler",         XBridge.lookupMethod(this, MESSAGE_READ, "async"),
                "required_params", new XList(PARAM_TYPE, PARAM_RESOURCE_PATH)
        ), new XDict(
                "name",            MESSAGE_UPDATE,
                "type",            "async",
                "handler",         XBridge.lookupMethod(this, MESSAGE_UPDATE, "async"),
                "required_params", new XList(PARAM_TYPE, PARAM_REMOTE_TYPE, PARAM_RESOURCE_PATH, PARAM_ID, PARAM_DATA)
        ), new XDict(
                "name",            MESSAGE_CALL_METHOD,
                "type",            "async",
                "handler",         XBridge.lookupMethod(this, MESSAGE_CALL_METHOD, "async"),
                "required_params", new XList(PARAM_TYPE, PARAM_METHOD, PARAM_REMOTE_TYPE, PARAM_RESOURCE_PATH, PARAM_ID, PARAM_DATA)
        ), new XDict(
                "name",            MESSAGE_CALL_PUT_METHOD,
                "type",            "async",
                "handler",         XBridge.lookupMethod(this, MESSAGE_CALL_PUT_METHOD, "async"),
                "required_params", new XList(PARAM_TYPE, PARAM_METHOD, PARAM_REMOTE_TYPE, PARAM_RESOURCE_PATH, PARAM_ID, PARAM_DATA)
        ), new XDict(
                "name",            MESSAGE_DELETE,
                "type",            "async",
                "handler",         XBridge.lookupMethod(this, MESSAGE_DELETE, "async"),
                "required_params", new XList(PARAM_TYPE, PARAM_RESOURCE_PATH, PARAM_ID)
        ));
        config.put("messages", messages);
    }

    /**
     * Encoding and timeout are fixed here; nothing from the config dictionary is read.
     */
    private void updateConfig(Uri root) {
        resourceRoot = root;
        encoding = "utf-8";
        timeout = 30000;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getEncoding() {
        return encoding;
    }

    /**
     * No id is passed to expandUrl, and the remote type, when present, travels in the body as
     * "_post_model_type_".
     */
    protected Object create(XDict args, XAsyncCallback<Object> callback) {
        String typeName = args.getString(PARAM_TYPE);
        String remoteTypeName = args.getString(PARAM_REMOTE_TYPE);
        String resourcePath = args.getString(PARAM_RESOURCE_PATH);

        XDict data = args.getXDict(PARAM_DATA);

        // expandUrl removes each substituted key from data, so the body sent lacks it: path
        // "users/:user_id/notes" with data {user_id: 7, text: "hi"} gives "users/7/notes" under
        // the root and the body {text: "hi"}.
        String url = expandUrl(resourcePath, Method.POST, typeName, null, data);
        // The empty default comes after expansion, so a path with ":" placeholders still needs
        // data supplied.
        if (data == null) {
            data = new XDict();
        }
        if (!RenteraHelper.isEmpty(remoteTypeName)) {
            data.put("_post_model_type_", remoteTypeName);
        }
        return doAsyncRestRequest(url, RESTClient.Method.POST, data, callback);
    }

    /**
     * The same data first fills path placeholders, and whatever remains is handed to RESTClient
     * with the GET.
     */
    protected Object read(XDict args, XAsyncCallback<Object> callback) {
        String typeName = args.getString(PARAM_TYPE);
        String resourcePath = args.getString(PARAM_RESOURCE_PATH);
        String id = args.getString(PARAM_ID);
        XDict data = args.getXDict(PARAM_DATA);

        String url = expandUrl(resourcePath, Method.GET, typeName, id, data);
        return doAsyncRestRequest(url, Method.GET, data, callback);
    }

    /**
     * data is a required parameter here and is written to without a null check when a remote type
     * is given.
     */
    protected Object update(XDict args, XAsyncCallback<Object> callback) {
        String typeName = args.getString(PARAM_TYPE);
        String remoteTypeName = args.getString(PARAM_REMOTE_TYPE);
        String resourcePath = args.getString(PARAM_RESOURCE_PATH);
        String id = args.getString(PARAM_ID);
        XDict data = args.getXDict(PARAM_DATA);

        String url = expandUrl(resourcePath, Method.PUT, typeName, id, data);

        if (!TextUtils.isEmpty(remoteTypeName)) {
            data.put("_post_model_type_", remoteTypeName);
        }
        return doAsyncRestRequest(url, RESTClient.Method.PUT, data, callback);
    }

    /**
     * Like update, but the method name is appended after the expanded URL, e.g. "users/42" plus
     * "activate" gives "users/42/activate" when the id is accepted.
     */
    protected Object call_put_method(XDict args, XAsyncCallback<Object> callback) {
        String typeName = args.getString(PARAM_TYPE);
        String remoteTypeName = args.getString(PARAM_REMOTE_TYPE);
        String resourcePath = args.getString(PARAM_RESOURCE_PATH);
        String methodName = args.getString(PARAM_METHOD);
        String id = args.getString(PARAM_ID);
        XDict data = args.getXDict(PARAM_DATA);

        // The method name is added after expansion, so it is never treated as a placeholder.
        String url = expandUrl(resourcePath, Method.PUT, typeName, id, data) + "/" + methodName;
        if (!TextUtils.isEmpty(remoteTypeName)) {
            data.put("_post_model_type_", remoteTypeName);
        }
        return doAsyncRestRequest(url, RESTClient.Method.PUT, data, callback);
    }

    /**
     * POST counterpart of call_put_method; remote_type is required by the message table but is
     * neither read nor added to the body here.
     */
    protected Object call_method(XDict args, XAsyncCallback<Object> callback) {
        String typeName = args.getString(PARAM_TYPE);
        String resourcePath = args.getString(PARAM_RESOURCE_PATH);
        String methodName = args.getString(PARAM_METHOD);
        String id = args.getString(PARAM_ID);
        XDict data = args.getXDict(PARAM_DATA);

        String url = expandUrl(resourcePath, Method.POST, typeName, id, data) + "/" + methodName;
        return doAsyncRestRequest(url, RESTClient.Method.POST, data, callback);
    }


    /**
     * data is not among delete's required parameters, so it may be null; it is still passed to
     * expandUrl and then as the request data.
     */
    protected Object delete(XDict args, XAsyncCallback<Object> callback) {
        String typeName = args.getString(PARAM_TYPE);
        String resourcePath = args.getString(PARAM_RESOURCE_PATH);
        String id = args.getString(PARAM_ID);
        XDict data = args.getXDict(PARAM_DATA);

        String url = expandUrl(resourcePath, Method.DELETE, typeName, id, data);
        return doAsyncRestRequest(url, Method.DELETE, data, callback);
    }

    /**
     * When connected, the request handle from RESTClient is returned and also given to
     * beginOperation so it can be cancelled later; when offline, nothing is sent, beginOperation
     * gets null and null is returned.
     */
    private Object doAsyncRestRequest(String url, Method method, XDict data, XAsyncCallback<Object> callback) {
        if (XConnectivityModule.getInstance(xbridge.getContext()).getConnectivityInfo().isConnected()) {
            Object request = RESTClient.getInstance().execute(url, method, data, new Callback(callback));
            // Called only after execute returns, since the handle comes from it.
            callback.beginOperation(request);
            return request;
        } else if (callback != null) {
            callback.beginOperation(null);
            // Posting instead of calling directly delivers the error on the main thread after this
            // method has returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.error(NETWORK_ERROR, "Not connected");
                }
            });
        }
        return null;
    }

    /**
     * Sends the cancel message through the bridge so the instance cancel below runs with the
     * handle under data; a null handle, as returned when offline, is ignored, and a
     * RenteraException is logged rather than thrown.
     */
    public static void cancel(Context context, Object request) {
        if (request == null) return;
        try {
            XBridge.getInstance(context).dispatchSync(
                    XBridge.Module.REST_MODULE,
                    MESSAGE_CANCEL,
                    new XDict(PARAM_DATA, request),
                    new XDict()
            );
        } catch (RenteraException e) {
            XLog.e(TAG, "Unable to cancel request " + request.toString(), e);
        }
    }

    /**
     * Passes whatever handle sits under "data" to RESTClient; the result is always 0.
     */
    public int cancel(XDict message, XDict dict) {
        RESTClient.getInstance().cancel(message.get(PARAM_DATA));
        return 0;
    }

    // Matches the numeric sub code that precedes "::" in an error message
    private static final Pattern SUBCODE_PATTERN = Pattern.compile("(?<=^|.)\\d+(?=::)");
    /**
     * Only HTTP_ERROR and UNKNOWN_ERROR messages are scanned; any other code gives 0.
     * "422::Unprocessable Entity" yields 422, while a message with no "::", a null message or a
     * number too large for an int also gives 0, the last two via the caught exception.
     */
    public static final int getErrorSubCode(int code, String message) {
        int subCode = 0;
        if (HTTP_ERROR == code || UNKNOWN_ERROR == code) {
            try {
                Matcher matcher = SUBCODE_PATTERN.matcher(message);
                if ( matcher.find() ) {
                    subCode = Integer.parseInt(matcher.group());
                }
            } catch (Exception e) { /* nothing */ }
        }
        return subCode;
    }

    /**
     * Returns the "code" of the first entry under errors.<key> only for an HTTP_ERROR with sub
     * code 422 and a non-null body, else null; e.g. message "422::..." with
     * errors.display_vanity_name[0] holding code 9103 gives 9103.
     */
    public static final Integer errorCodeCheck(int code, String message, XDict obj, String key) {
        int subCode = getErrorSubCode(code, message);
        Integer errCode = null;
        if (HTTP_ERROR == code && 422 == subCode && null != obj) { //unprocessable_entity
            XDict error = getErrorValues(obj, key);
            if (null != error) {
                errCode = error.getInt("code");
            }
        }
        return errCode;
    }

    /**
     * Same 422 check, keyed on VC_KEY_VANITY.
     */
    public static final Integer vanityNameErrorCheck(int code, String message, XDict obj) {
        return errorCodeCheck(code, message, obj, VC_KEY_VANITY);
    }

    /**
     * Same 422 check, keyed on VC_KEY_PERMISSIONS.
     */
    public static final Integer permissionRestricted(int code, String message, XDict obj) {
        return errorCodeCheck(code, message, obj, VC_KEY_PERMISSIONS);
    }

    /**
     * Returns the first element under errors.<key>; any exception from the lookup is logged and
     * turns into null.
     */
    public static XDict getErrorValues(XDict errObj, String key) {
        try {
            return errObj.getXDict(String.format(VC_ERROR_PATH, key + "[0]"));
        } catch (Exception e) {
            XLog.e(TAG,String.format("Unable to parse error object %s, for %s", errObj.toString(), key));
        }
        return null;
    }

    /**
     * Unlike getErrorValues, returns the whole list under errors.<key>; a lookup exception is
     * logged and gives null.
     */
    public static XList getErrorList(XDict errObj, String key) {
        try {
            return errObj.getXList(String.format(VC_ERROR_PATH, key));
        } catch (Exception e) {
            XLog.e(TAG,String.format("Unable to parse error object %s, for list %s", errObj.toString(), key));
        }
        return null;
    }


    /**
     * Adapts RESTClient completion to the caller's XAsyncCallback; the cancelled flag is set only
     * by cancel and reported back through isCancelled.
     */
    private class Callback implements RESTClient.RequestCompleteCallback {
        private final XAsyncCallback<Object> callback;
        private boolean cancelled = false;

        private Callback(XAsyncCallback<Object> callback) {
            this.callback = callback;
        }

        /**
         * With a null callback failures go unreported; otherwise error is called once, with the
         * code chosen by exception type and, for HTTP errors, by status.
         */
        @Override
        public void onFailure(Throwable error, String responseString) {
            if (null == callback) return;
            error.printStackTrace();

            if (error instanceof HttpResponseException) {
                // record data specific to HttpResponseException
                HttpResponseException httpError = (HttpResponseException) error;
                int statusCode = httpError.getStatusCode();
                int errorCode = HTTP_ERROR;
                String message = null;
                XDict json = null;
                Object object = null;

                // A 441 reply becomes "[441] body::text", or "[441] text" when the body is empty,
                // and is broadcast locally with the status before SYSTEM_ERROR reaches the caller.
                if (Status.SC_FORCED_UPGRADE == statusCode) {
                    String forcedUpgradeMessage = !TextUtils.isEmpty(responseString) ? String.format("[%d] %s::%s", statusCode, responseString, httpError.getMessage()) :  String.format("[%d] %s", statusCode, httpError.getMessage());

                    //
                    // System error handling,
                    // 1. send from broadcast message
                    Intent i = new Intent("com.rentera.client.activity.SystemErrorActivity.Receiver.Action.SYSTEM_ERROR");
                    i.putExtra("EXTRA_ERROR_CODE", statusCode);
                    LocalBroadcastManagerWrapper.getInstance(xbridge.getContext()).sendBroadcast(i);
                    XLog.e(TAG, String.format("Received System Error, sending error broadcast message: %s", forcedUpgradeMessage));

                    // 2. Just notify the caller of a system error
                    errorCode = SYSTEM_ERROR;
                    message = forcedUpgradeMessage;
                } else if (HttpStatus.SC_PROXY_AUTHENTICATION_REQUIRED == statusCode) {
                    // The "407::text" form lets getErrorSubCode read 407 back from the message.
                    message = String.format("%d::%s", httpError.getStatusCode(), httpError.getMessage());
                    errorCode = HTTP_ERROR;
                } else if (HttpStatus.SC_UNAUTHORIZED == statusCode) {
                    // 401 replaces the message entirely and sends no body.
                    errorCode = AUTHORIZATION_ERROR;
                    message = "Unauthorized";
                } else {

                    // json can now just be a string. So let's only make the xdict if we can do it.
                    if (!TextUtils.isEmpty(responseString)) {
                        // A body that parses to a JSON object is passed on as json, with only the
                        // exception message as text; a body that is not JSON, or is JSON but not
                        // an object so the cast fails, leaves json null.
                        try {
                            json = (XDict) XDict.fromJson(responseString);
                            message = httpError.getMessage();
                            object = message;
                        } catch (Exception e) {
                            // not a JSON object, leave json unset
                        }
                    }

                    // Reached when the body was empty or not an object, or the exception message
                    // was empty; the text then joins body and exception message.
                    if (TextUtils.isEmpty(message)) {
                        object = TextUtils.isEmpty(responseString) ? httpError.getMessage() : String.format("%s::%s", responseString, httpError.getMessage());
                    }

                    errorCode = HTTP_ERROR;
                    // E.g. 422 with a JSON body and message "Unprocessable Entity" gives
                    // "422::Unprocessable Entity" plus json, which errorCodeCheck reads; 500 with
                    // body "bad" and message "Server Error" gives "500::bad::Server Error".
                    message = String.format("%d::%s", httpError.getStatusCode(), object);
                }
                callback.error(errorCode, message, json);

            } else if (error instanceof IOException && PROXY_AUTH_ERROR_MESSAGE.equals(error.getMessage())) {
                // Same message shape as the 407 status branch, so both proxy failures look alike
                // to getErrorSubCode.
                int statusCode = HttpStatus.SC_PROXY_AUTHENTICATION_REQUIRED;
                callback.error(HTTP_ERROR, String.format("%d::%s", statusCode, error.getMessage()), null);
            } else if (error instanceof RenteraException) {
                // Reported as NETWORK_ERROR with no body.
                callback.error(NETWORK_ERROR, ((RenteraException)error).getMessage());
            } else {
                // Any other throwable gives UNKNOWN_ERROR; getErrorSubCode still scans its
                // message, so a leading "NNN::" there counts as a sub code.
                callback.error(UNKNOWN_ERROR, error.getMessage());
            }
        }

        @Override
        public void onSuccess(Object data) {
            // The result goes to the caller unchanged; a null callback drops it.
            if (callback != null) {
                callback.ok(data);
            }
        }

        @Override
        public boolean cancellable() {
            // Whether RESTClient may cancel is left to the caller's callback.
            return callback.cancellable();
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }

    /**
     * Replaces each path segment starting with ":" by the text of that key found in data and
     * removes the key from data; a missing key, or one whose value is null, throws
     * RuntimeException. The joined path is appended to resourceRoot's string with no separator
     * added, so the slash between them must come from the root or the path.
     */
    private String expandUrl(String path, Method method, String type, String identifier, XDict data) {
        // String.split drops trailing empty strings, so a trailing slash in path is not kept.
        String[] pathSegments = path.split("/");
        for (int i = 0; i < pathSegments.length; i++) {
            String segment = pathSegments[i];
            if (segment.startsWith(":")) {
                String key = segment.substring(1);
                // Values become text through String.valueOf, so 42 becomes "42".
                Object found = data.find(key);
                String value = found == null ? null : String.valueOf(found);
                if (value == null) {
                    throw new RuntimeException("[ RestModule ] Bad url substitution. Could not find " + key + " in " + data);
                }
                pathSegments[i] = value;
                // This changes the caller's data, the same object later sent as the request body.
                data.remove(key);
            }
        }

        String base = resourceRoot + XBridge.join(pathSegments, "/");
        // All four supported methods build the URL the same way; any other Method value throws.
        switch (method) {
            case POST:
            case GET:
            case PUT:
            case DELETE:
                // The identifier is appended only when RenteraModel.isIdValid accepts it; otherwise
                // the collection URL is used, e.g. "root/users" rather than "root/users/42".
                return RenteraModel.isIdValid(identifier) ? (base + "/" + identifier) : base;

            default:
                throw new RuntimeException("Unknown REST operation " + method);
        }
    }
}
