/*
 * Sends HTTP requests through one shared OkHttp client and routes every execute and cancel through
 * a single background handler thread. execute wraps the url, method, params and callback in a
 * MessageParams and posts it as a message. The handler thread then lets the Method choose a
 * RequestBuilder, which turns the params into a query string, a JSON body or a multipart body,
 * adds the common headers and enqueues the call. ClientCallback logs analytics for each outcome
 * and hands the caller's RequestCompleteCallback either a parsed reply or an error. setContext
 * must run before file uploads, analytics or authentication need the application context.
 */
package com.rentera.net.rest;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.MimeTypeMap;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import okio.BufferedSink;
import com.rentera.RenteraException;
import com.rentera.client.XLog;
import com.rentera.client.RenteraApplication;
import com.rentera.client.RenteraContextHelper;
import com.rentera.client.module.app.APIAuthenticationManager;
import com.rentera.client.module.app.Analytics;
import com.rentera.idiom.XDict;
import com.rentera.idiom.XList;
import com.rentera.util.FileContent;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpResponseException;

public class RESTClient {
    private static final String JUG_SESSION_HEADER = "X-Session-ID";
    /**
     * The same empty instance is passed to onSuccess for every 204 response, instead of a freshly
     * parsed reply.
     */
    public static final XDict NO_CONTENT = new XDict();
    /**
     * When this key is present in params, the builders remove it from the caller's XDict itself
     * and use its String value as a model type. toJSON nests the other params under it, while the
     * query and multipart paths pass it on to the XDict helpers.
     */
    public static final String POST_MODEL_TYPE = "_post_model_type_";
    private static final String SYSPROP_USER_AGENT = "http.agent";
    private final HandlerThread handlerThread;
    private final RequestHandler handler;
    /**
     * Built in the field initializer, so the constructor can apply its timeouts and limits to an
     * already existing client.
     */
    private final OkHttpClient client = getOkHttpClient();
    /**
     * This flag is kept per instance, but the property it guards is process wide. A client created
     * by reset therefore checks the property again, and the containment test in setUserAgent stops
     * the suffix from being appended twice.
     */
    private boolean userAgentSet = false;
    private static final String TAG = "BibaRESTClient";
    /**
     * The first %s is the platform's existing agent string and the second is the manifest version
     * name, so the product token and version are appended after a semicolon.
     */
    public static final String USER_AGENT_FORMAT = "%s; AmazonChime/%s";
    public static final String USER_AGENT_PRODUCT_NAME = "AmazonChime";
    private static RESTClient instance;

    private String jugSessionId;
    private RenteraApplication appContext;
    private CookieManager cookieManager;

    /**
     * Creates the client lazily on first use. setContext still has to be called on the result
     * before requests that read the application context.
     */
    public static RESTClient getInstance() {
        if (instance == null) {
            instance = new RESTClient();
        }
        return instance;
    }

    /*
     * Allows you to mock the RESTClient. Will return the previous value. If you want the default then pass in null
     */
    public static RESTClient setInstance(RESTClient newInstance) {
        RESTClient prev = instance;
        instance = newInstance;
        return prev;
    }

    /*
     * This will reset the static RESTClient
     */
    public static void reset() {
        // Stops the old instance's handler thread before replacing it. quitSafely on API 18 and
        // later still handles messages that are already due, while quit on older versions drops
        // every pending message, including queued executes.
        if (instance != null) {
            if (Build.VERSION.SDK_INT >= 18) {
                instance.handlerThread.quitSafely();
            } else {
                instance.handlerThread.quit();
            }
        }
        instance = new RESTClient();
    }

    /**
     * Each connect and each read may take up to 30 seconds, failed connections are not retried
     * automatically, and the dispatcher runs at most 5 requests at once.
     */
    private RESTClient() {
        client.setConnectTimeout(30000, TimeUnit.MILLISECONDS);
        client.setReadTimeout(30000, TimeUnit.MILLISECONDS);
        client.setRetryOnConnectionFailure(false);
        client.getDispatcher().setMaxRequests(5);

        // The thread must be started before getLooper is called, because the handler needs the
        // running thread's looper to receive execute and cancel messages.
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new RequestHandler(handlerThread.getLooper());
    }

    private OkHttpClient getOkHttpClient() {
        OkHttpClient okHttpClient = new OkHttpClient();
        // The dispatcher runs calls on the executor shared with APIAuthenticationManager, and the
        // session interceptor is applied at the network level to every request this client sends.
        okHttpClient.setDispatcher(new Dispatcher(APIAuthenticationManager.THREAD_POOL_EXECUTOR));
        okHttpClient.networkInterceptors().add(APIAuthenticationManager.SESSION_TAG_INTERCEPTOR);

        return okHttpClient;
    }

    /**
     * The order matters. The user agent is set once, a cookie manager is installed only if none
     * exists, and the application context is stored before the authenticator is built from it. The
     * cast fails if the application object is not a RenteraApplication.
     */
    public void setContext(Context context) {
        setUserAgent(context);
        setCookieManager(context);
        appContext = (RenteraApplication) context.getApplicationContext();
        client.setAuthenticator(RenteraAuthenticator.getInstance(appContext));
    }

    protected void setCookieManager(Context context) {
        // Only the first call creates a manager. It is backed by XCookieStore, accepts every
        // cookie and is registered process wide through CookieHandler.setDefault.
        if (cookieManager == null) {
            cookieManager = new CookieManager(new XCookieStore(context),
                                              CookiePolicy.ACCEPT_ALL);
            CookieHandler.setDefault(cookieManager);
        }
    }

    /**
     * Reset CookieManager
     */
    public void resetCookieManager() {
        // Only the field is cleared, and the registered default CookieHandler stays in place. The
        // next setContext call creates and registers a new manager.
        cookieManager = null;
    }

    /**
     * Returns this RESTClient's CookieManager.
     */
    public CookieManager getCookieManager() {
        return cookieManager;
    }

    /**
     * Wipe all remotely-stored cookies such as those in the CookieManager for this RESTClient, as well as cookies in
     * Android WebKit.
     */
    @SuppressWarnings("deprecation")
    public void clearCookies() {
        // Clear cookies stored in this RESTClient's CookieManager.
        if (cookieManager != null) {
            // Skipped when no manager exists, but the WebKit cookies below are cleared either way.
            cookieManager.getCookieStore().removeAll();
        }

        android.webkit.CookieManager webkitCookieManager = android.webkit.CookieManager.getInstance();
        CookieSyncManager cookieSyncManager;

        // API 22 and later clear and flush WebKit cookies directly. Older versions need a
        // CookieSyncManager, which is created on demand when getInstance throws because none has
        // been created yet.
        if (Build.VERSION.SDK_INT >= 22) {
            webkitCookieManager.removeAllCookies(null);
            webkitCookieManager.flush();
        } else {
            try {
                cookieSyncManager = CookieSyncManager.getInstance();
            } catch (IllegalStateException e) {
                cookieSyncManager = CookieSyncManager.createInstance(RenteraApplication.getInstance());
            }

            // The removal is wrapped in startSync and stopSync, then sync is called so the cleared
            // state is written out on older WebKit.
            cookieSyncManager.startSync();

            webkitCookieManager.removeAllCookie();

            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }
    }

    /**
     * Replaces this RESTClient's CookieManager with the given CookieManager instance.
     */
    public void setCookieManager(CookieManager manager) {
        // Only the field is replaced. The process-wide CookieHandler registered by
        // setCookieManager(Context) is left unchanged, and a later setContext will not create a
        // new manager because this one is non-null.
        cookieManager = manager;
    }

    /**
     * Returns the HttpCookie objects stored in the CookieManager for the given URL.
     *
     * @return list of cookies for the URL, empty if none or on error
     */
    public List<HttpCookie> getCookies(URL url) {
        CookieManager cookieManager = getCookieManager();
        List<HttpCookie> cookies;

        // A null result from the store and any exception, including a URISyntaxException from
        // toURI, both give an empty list, so callers never receive null.
        try {
            cookies = cookieManager.getCookieStore().get(url.toURI());
            if (cookies == null) {
                cookies = new ArrayList<>();
            }
        } catch (Exception e) {
            cookies = new ArrayList<>();
            XLog.e(TAG, "Unable to get cookies for this cookie manager.", e);
        }

        return cookies;
    }

    /**
     * Adds a cookie to the RESTClient's CookieManager for a given URL.
     *
     * @param url    the URL corresponding to the cookie
     * @param cookie the cookie to add to the CookieManager
     */
    public void setCookie(URL url, HttpCookie cookie) {
        CookieManager cookieManager = getCookieManager();

        try {
            // If the URL cannot be turned into a URI, the cookie is not stored and only an error
            // is logged.
            cookieManager.getCookieStore().add(url.toURI(), cookie);
        } catch (URISyntaxException e) {
            XLog.e(TAG, "Unable to form a URI from: " + url, e);
        }
    }

    /**
     * Set a custom user-agent that includes the app product name and
     * version. It only happens once.
     *
     * @param context Context from which we can get the RenteraApplication.
     */
    private void setUserAgent(Context context) {
        if (!userAgentSet) { // execute once
            String userAgent = System.getProperty(SYSPROP_USER_AGENT);
            // The whole existing property is searched for the product name, so a string that
            // already carries the suffix is left as it is.
            if (userAgent.indexOf(USER_AGENT_PRODUCT_NAME) == -1) {
                System.setProperty(SYSPROP_USER_AGENT, String.format(USER_AGENT_FORMAT, userAgent, RenteraContextHelper
                        .getManifestVersionName(context)));
            }
            userAgentSet = true; // all following calls become no-ops
        }
    }

    /**
     * Read by RequestBuilder.builder for every request built afterwards. A null or empty value
     * leaves the session header out.
     */
    public void setJugSessionId(String jugSessionId) {
        this.jugSessionId = jugSessionId;
    }

    public String getJugSessionId() {
        return jugSessionId;
    }

    public enum Method {
        POST,
        GET,
        PUT,
        DELETE;

        /**
         * Returns a new builder on each call because builders hold per-request state
         * (requestParams and encoding). The final null is not reached for any of the four
         * constants.
         */
        private RequestBuilder builder() {
            switch (this) {
                case POST: {
                    return new RequestBuilder.Post();
                }
                case GET: {
                    return new RequestBuilder.Get();
                }
                case PUT: {
                    return new RequestBuilder.Put();
                }
                case DELETE: {
                    return new RequestBuilder.Delete();
                }
            }

            return null;
        }
    }

    /**
     * Building and enqueueing happen later on the handler thread, not the caller's. The returned
     * MessageParams is the opaque token that cancel expects.
     */
    public Object execute(final String url, final Method method, final XDict params, final RequestCompleteCallback callback) {
        MessageParams messageParams = new MessageParams(url, method, params, callback);
        Message message = handler.obtainMessage(MSG_EXECUTE, messageParams);
        handler.sendMessage(message);

        return messageParams;
    }

    public void cancel(Object o) {
        MessageParams messageParams = (MessageParams) o;
        // Only GET requests or callbacks that report themselves cancellable are cancelled, and
        // other requests are left running. The callback is marked cancelled first, so
        // ClientCallback drops any result that is still in flight.
        if (messageParams.method == Method.GET || messageParams.callback.cancellable()) {
            messageParams.callback.cancel();
            Message message = handler.obtainMessage(MSG_CANCEL, messageParams);
            message.sendToTarget();
        }
    }

    static final private int MSG_EXECUTE = 1;
    static final private int MSG_CANCEL = 2;

    private class RequestHandler extends Handler {
        private RequestHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            MessageParams messageParams = (MessageParams) msg.obj;
            // Execute and cancel for one MessageParams travel through the same queue. If cancel is
            // posted while the execute is still queued, the execute is handled first, sees the
            // pending cancel, and removes it without building the request. A cancel handled with
            // no execute waiting goes to OkHttp instead.
            switch (msg.what) {
                case MSG_EXECUTE: {
                    if (hasMessages(MSG_CANCEL, messageParams)) {
                        removeMessages(MSG_CANCEL, messageParams);
                    } else {
                        doExecute(messageParams);
                    }
                    break;
                }
                case MSG_CANCEL: {
                    if (hasMessages(MSG_EXECUTE, messageParams)) {
                        removeMessages(MSG_EXECUTE, messageParams);
                    } else {
                        // OkHttp matches running or queued calls by the tag, which builder() sets
                        // to this same MessageParams object.
                        client.cancel(messageParams);
                    }

                    break;
                }
            }
        }
    }

    /**
     * Any exception thrown while building, such as a RenteraException from the param helpers, is
     * reported to onFailure with null content, and nothing is enqueued.
     */
    private void doExecute(MessageParams params) {
        Request request;
        try {
            request = params.method.builder().setParams(params).build(this);

            XLog.i(TAG, String.format("Enqueuing:\n%s", request.urlString()));

            Call call = client.newCall(request);
            // starttime is taken at enqueue, so the latency that ClientCallback reports includes
            // time spent waiting in the dispatcher queue.
            call.enqueue(new ClientCallback(call, System.currentTimeMillis(), params.callback));
        } catch (Exception e) {
            if (params.callback != null) {
                params.callback.onFailure(e, null);
            }
        }
    }


    /**
     * Each subclass serves one HTTP method and is used once. setParams supplies the request, and
     * build(client) produces the OkHttp Request using builder() for the shared headers and the
     * tag.
     */
    private abstract static class RequestBuilder {
        private static final MediaType CONTENT_TYPE_FORM_URLENCODED = MediaType.parse("application/x-www-form-urlencoded");
        private static final MediaType CONTENT_TYPE_JSON = MediaType.parse("application/json");
        private static final String CONNECTION_HEADER = "Connection";
        private static final String CONNECTION_HEADER_PARAM = "close";
        private static final String MULTIPART_FORMDATA_CONTENT_DISPOSITION = "form-data; name=\"%s\"";
        private static final String MULTIPART_FORMDATA_CONTENT_DISPOSITION_FILENAME = "form-data; name=\"%s\"; filename=\"%s\"";
        private static final String ACCEPT_HEADER = "Accept";
        private static final String CONTENT_DISPOSITION_HEADER = "Content-Disposition";
        private static final String ACCEPT_HEADER_PARAM = "application/json";
        private static final String USER_AGENT_HEADER = "User-Agent";

        protected MessageParams requestParams;
        /**
         * Get and Delete read this value in getAdditionalParamsString before builder() runs, so
         * they use the initial value. builder() only sets it back to the same charset.
         */
        protected String encoding = "utf-8";

        private RequestBuilder setParams(MessageParams requestParams) {
            this.requestParams = requestParams;
            return this;
        }

        /**
         * Headers are appended in this order: User-Agent from the system property that
         * setUserAgent amended, Accept for JSON, Connection: close, the session header, then any
         * custom headers. Headers.Builder.add appends, so repeated names are sent more than once
         * rather than replaced.
         */
        protected Request.Builder builder(RESTClient client) {
            encoding = "utf-8";
            Headers.Builder headerBuilder = new Headers.Builder();
            headerBuilder.add(USER_AGENT_HEADER, System.getProperty(SYSPROP_USER_AGENT));
            headerBuilder.add(ACCEPT_HEADER, ACCEPT_HEADER_PARAM);
            headerBuilder.add(CONNECTION_HEADER, CONNECTION_HEADER_PARAM);
            String jugSessionId = client.jugSessionId;
            if (!TextUtils.isEmpty(jugSessionId)) {
                headerBuilder.add(JUG_SESSION_HEADER, jugSessionId);
            }

            // Add custom headers.
            if (requestParams.headers != null) {
                for (Map.Entry<Object, Object> header : requestParams.headers.entrySet()) {
                    // String.valueOf lets keys and values be any object. A null value is sent as
                    // the text "null".
                    headerBuilder.add(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
                }
            }

            Headers headers = headerBuilder.build();
            XLog.logHeaders(TAG, headers, "Request");
            // The tag makes this MessageParams the identity that client.cancel looks for.
            return new Request.Builder().tag(requestParams).headers(headers);
        }


        protected abstract Request build(RESTClient client) throws RenteraException;

        /**
         * Returns null for null or empty params. Otherwise the params are URL-encoded with the
         * current encoding and the result is used as the whole encoded query of the URL.
         */
        protected String getAdditionalParamsString(XDict params) throws RenteraException {
            String json = null;
            if (params != null && !params.isEmpty()) {
                if (params.containsKey(RESTClient.POST_MODEL_TYPE)) {
                    json = (String) params.remove(RESTClient.POST_MODEL_TYPE);
                }

                json = XDict.toUrlEncodedHttpParams(params, json, encoding);
            }

            return json;
        }

        /**
         * Each param becomes one form part. A Uri is wrapped as a one-file FileSet, a FileSet
         * becomes a file part, and any other value becomes a text part.
         */
        protected RequestBody buildMultipart(XDict requestParams, final RESTClient client) throws RenteraException {
            List<XDict.HttpParam> httpParams = getAsHttpParams(requestParams);
            MultipartBuilder multipartBuilder = new MultipartBuilder().type(MultipartBuilder.FORM);
            RequestBody body;
            for (XDict.HttpParam param : httpParams) {
                if (param.value instanceof Uri) {
                    addPart(multipartBuilder, client, param.name, new XList.FileSet((Uri) param.value));
                } else if (param.value instanceof XList.FileSet) {
                    addPart(multipartBuilder, client, param.name, (XList.FileSet) param.value);
                } else {
                    addPart(multipartBuilder, param.name, param.value);
                }
            }

            body = multipartBuilder.build();
            return body;
        }

        private void addPart(MultipartBuilder multipartBuilder, final RESTClient client,
                             final String partName, final XList.FileSet fileSet) {
            // The content type and the file name come from the first Uri only. For example, a last
            // path segment of "42" with type image/jpeg has no dot, so MimeTypeMap's extension is
            // added and the part is named "42.jpg".
            final ContentResolver cr = client.appContext.getContentResolver();
            final String type = FileContent.getContentType(client.appContext, fileSet.get(0));
            String filePath = fileSet.get(0).getLastPathSegment();
            if (filePath.lastIndexOf('.') == -1) {
                String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
                filePath = String.format("%s.%s", filePath, ext);
            }

            final String formData = String.format(MULTIPART_FORMDATA_CONTENT_DISPOSITION_FILENAME,
                                                  partName, filePath);
            Headers headers = Headers.of(CONTENT_DISPOSITION_HEADER, formData);

            // The body streams file contents instead of loading them into memory. It does not
            // override contentLength, so its length is unknown, which is why Post adds chunked
            // transfer encoding for multipart.
            RequestBody body = new RequestBody() {
                private static final int BUFFER_SIZE = 4096;
                // One 4 KB buffer is reused for every file and every writeTo call on this body.
                private final byte[] buffer = new byte[BUFFER_SIZE];

                @Override
                public MediaType contentType() {
                    return MediaType.parse(type);
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    // Every Uri in the set is written in turn into the same part, so the files are
                    // concatenated. Each call reopens the streams, so the body can be written
                    // again.
                    for (int i = 0; i < fileSet.size(); i++) {
                        InputStream in = null;
                        try {
                            in = cr.openInputStream(fileSet.get(i));

                            int bytesRead;
                            while ((bytesRead = in.read(buffer)) != -1) {
                                sink.write(buffer, 0, bytesRead);
                            }
                        } catch (FileNotFoundException e) {
                            // A missing file becomes an unchecked IllegalArgumentException. Other
                            // IOExceptions are logged and rethrown so that OkHttp fails the call.
                            throw new IllegalArgumentException("Unable to open file input stream " + fileSet.get
                                    (i).toString(), e);
                        } catch (IOException e) {
                            XLog.e(TAG, "IOException encountered", e);
                            throw e;
                        } finally {
                            // The stream is closed even after a failure. An error while closing is
                            // only logged, so it cannot hide the original exception.
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException e) {
                                    XLog.e(TAG, "IOException closing inputstream", e);
                                }
                            }
                        }
                    }
                }
            };

            multipartBuilder.addPart(headers, body);
        }

        private void addPart(MultipartBuilder multipartBuilder, String name, Object value) {
            // A null text value is rejected outright. Every other value is sent as its
            // String.valueOf form, with the form-urlencoded media type.
            if (value == null) {
                throw new NullPointerException("Request body cannot be null.");
            }

            final String formData = String.format(MULTIPART_FORMDATA_CONTENT_DISPOSITION, name);
            Headers headers = Headers.of(CONTENT_DISPOSITION_HEADER, formData);

            String stringValue = String.valueOf(value);
            multipartBuilder.addPart(headers, RequestBody.create(CONTENT_TYPE_FORM_URLENCODED, stringValue));
        }

        private static class Get extends RequestBuilder {
            @Override
            protected Request build(RESTClient client) throws RenteraException {
                // GET sends no body. All params are moved into the URL-encoded query.
                String json = getAdditionalParamsString(requestParams.params);

                Uri uri = Uri.parse(requestParams.url).buildUpon().encodedQuery(json).build();
                return builder(client).url(uri.toString()).build();
            }
        }

        private static class Put extends RequestBuilder {
            @Override
            protected Request build(RESTClient client) throws RenteraException {
                // File params are only logged here, not rejected. The params, Uri included, still
                // go through toJSON.
                if (hasFile(requestParams.params)) {
                    XLog.e(TAG, "PUT request with unsupported file");
                }

                String json = toJSON(requestParams.params, false);
                // OkHttp requires a body for PUT, so null params give an empty body with no media
                // type.
                RequestBody body = json == null ? RequestBody.create(null, new byte[0]) : RequestBody.create(
                        CONTENT_TYPE_JSON, json);
                return builder(client).url(requestParams.url).put(body).build();
            }
        }

        private static class Post extends RequestBuilder {
            private static final String TRANSFER_ENCODING_REQUEST_HEADER = "Transfer-Encoding";
            private static final String CHUNKED_STREAM = "chunked";

            @Override
            protected Request build(RESTClient client) throws RenteraException {
                RequestBody body;

                // Params containing an encoded Uri are sent as multipart. All other params are
                // sent as a JSON body, or an empty body when params is null (OkHttp requires a
                // body for POST).
                if (!hasFile(requestParams.params)) {
                    String json = toJSON(requestParams.params, false);
                    body = json == null ? RequestBody.create(null, new byte[0]) : RequestBody.create(CONTENT_TYPE_JSON, json);
                    return builder(client).url(requestParams.url).post(body).build();
                } else {
                    // Transfer-Encoding: chunked is added because the file parts have no known
                    // length.
                    body = buildMultipart(requestParams.params, client); // if params contains a file - use multipart
                    return builder(client).addHeader(TRANSFER_ENCODING_REQUEST_HEADER, CHUNKED_STREAM)
                            .url(requestParams.url).post
                                    (body).build();
                }
            }
        }

        private static class Delete extends RequestBuilder {
            @Override
            protected Request build(RESTClient client) throws RenteraException {
                // Same as GET: the params become the query string, and DELETE is sent without a
                // body.
                String json = getAdditionalParamsString(requestParams.params);

                Uri uri = Uri.parse(requestParams.url).buildUpon().encodedQuery(json).build();
                return builder(client).url(uri.toString()).delete().build();
            }
        }

        protected List<XDict.HttpParam> getAsHttpParams(XDict requestParams) throws RenteraException {
            List<XDict.HttpParam> httpParams = null;
            // Returns null for null or empty params. Otherwise the model-type key is removed from
            // the caller's XDict and passed to XDict.toHttpParams, which fills the list.
            if (requestParams != null && !requestParams.isEmpty()) {
                httpParams = new ArrayList<XDict.HttpParam>();

                String modelType = null;
                if (requestParams.containsKey(RESTClient.POST_MODEL_TYPE)) {
                    modelType = (String) requestParams.remove(RESTClient.POST_MODEL_TYPE);
                }

                XDict.toHttpParams(requestParams, modelType, httpParams);
            }

            return httpParams;
        }

        protected static final boolean hasFile(XDict params) {
            if (params != null) {
                // A null params object counts as having no file, so POST falls back to a JSON or
                // empty body.
                return params.hasEncodedUri();
            }
            return false;
        }

        protected static final String toJSON(XDict params, boolean pretty) {
            String json = null;

            if (params != null) {
                String modelType = null;

                // For example, model type "user" with params {"name":"a"} gives a one-entry XDict
                // keyed "user" that holds the remaining params. toJson then serializes it, or
                // toString does when pretty is true.
                if (params.containsKey(RESTClient.POST_MODEL_TYPE)) {
                    modelType = (String) params.remove(RESTClient.POST_MODEL_TYPE);
                }
                params = modelType == null ? params : new XDict(modelType, params);
                json = pretty ? params.toString() : params.toJson();
            }
            return json;
        }
    }

    /**
     * ClientCallback calls these on OkHttp's dispatcher threads, while doExecute calls onFailure
     * on the handler thread. onFailure receives the raw body text for HTTP error responses and
     * null for transport or parse errors.
     */
    public interface RequestCompleteCallback {
        public void onSuccess(Object response);

        public void onFailure(Throwable t, String content);

        public boolean cancellable();

        public boolean isCancelled();

        public void cancel();
    }

    /**
     * A single instance is both the Message object and the OkHttp request tag, so cancel relies on
     * object identity rather than on equal fields.
     */
    public static class MessageParams {
        private final String url;
        private final Method method;
        private final XDict params;
        private final RequestCompleteCallback callback;
        private final XDict headers;
        /**
         * Not read anywhere in this class.
         */
        public Object extra;

        public MessageParams(String url, Method method, XDict params, RequestCompleteCallback callback) {
            this.url = url;
            this.method = method;
            this.params = params;
            this.callback = callback;
            headers = null;
        }
    }

    protected static class ClientCallback implements com.squareup.okhttp.Callback {
        public static final String RESPONSE_HEADER_STATUS = "Status";

        protected final Call call;
        protected final RequestCompleteCallback callback;
        protected final long starttime;

        private ClientCallback(Call call, long starttime, RequestCompleteCallback callback) {
            this.call = call;
            this.starttime = starttime;
            this.callback = callback;
        }

        @Override
        public void onFailure(Request request, IOException e) {
            // Transport failures are logged with response code -1, and analytics are recorded even
            // when the callback was cancelled.
            long latency = System.currentTimeMillis() - starttime;
            try {
                // The current static singleton's context is used, which may not be the instance
                // that sent the request if setInstance or reset replaced it in between.
                Analytics.getInstance(RESTClient.instance.appContext).logEvent("API Response", new XDict
                        ("rest_response_code", -1, "rest_endpoint", request.uri().getHost(), "rest_path", request.uri()
                                .getPath(), "rest_method", request.method(), "rest_latency", latency));
            } catch (IOException ioe) {
                XLog.e(TAG, "Unable to send analytics on request failure", ioe);
                ioe.printStackTrace();
            }
            if (callback != null && callback.isCancelled()) {
                return;
            }

            if (callback != null) {
                callback.onFailure(e, null);
            }
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // The body is closed so the connection is released. Cancelled responses skip analytics
            // and callbacks entirely.
            if (callback != null && callback.isCancelled()) {
                response.body().close();
                return;
            }

            long latency = System.currentTimeMillis() - starttime;

            int responseCode = response.code();
            XLog.i(TAG, String.format("Response Code [%d] for %s", responseCode, response.request().urlString()));
            XDict httpAnalytics = new XDict("rest_response_code", responseCode,
                                            "rest_endpoint", response.request().uri().getHost(),
                                            "rest_path", response.request().uri().getPath(),
                                            "rest_method", response.request().method(),
                                            "rest_latency", latency);
            // An empty string means neither request-id header was present, so no request id is
            // added to the analytics.
            String requestId = getRequestId(response);
            if (requestId.length() > 0) {
                httpAnalytics.put("rest_request_id", requestId);
            }
            Analytics.getInstance(RESTClient.instance.appContext).logEvent("API Response", httpAnalytics);

            Headers headers = response.headers();
            XLog.logHeaders(RESTClient.TAG, headers, "Response");

            // On a 500, a numeric Status header replaces the code. For example, a 500 response
            // with "Status: 503" is reported as 503, while a missing or non-numeric header leaves
            // it at 500. The whole body is read as text for the caller.
            if (!response.isSuccessful()) {
                int code = responseCode;
                // On a 500, use the status code from the Status header instead, if it has one.
                String responseStatus = response.header(RESPONSE_HEADER_STATUS);
                if (responseCode == 500) {
                    try {
                        code = Integer.parseInt(responseStatus);
                    } catch (Exception e) {
                        XLog.w(TAG, "Internal server error, no additional status code found");
                    }
                }

                if (callback != null) {
                    // Pass the response body along so the caller can parse it
                    callback.onFailure(new HttpResponseException(code, response.message()), response.body().string());
                }
            } else {
                if (callback != null) {
                    // A 204 response has no body to parse, so it is closed and the shared
                    // NO_CONTENT is delivered instead.
                    if (responseCode == 204) {
                        response.body().close();
                        callback.onSuccess(NO_CONTENT);
                        return;
                    }

                    Object reply;
                    try {
                        // The body is parsed straight from the stream into the reply. A parse
                        // failure is reported unless the request was cancelled in the meantime.
                        InputStream stream = response.body().source().inputStream();
                        reply = XDict.fromJson(stream);
                    } catch (Exception e) {
                        if (!callback.isCancelled()) {
                            callback.onFailure(e, null);
                        }

                        return;
                    }

                    callback.onSuccess(reply);
                }
            }
        }

        /**
         * Logs only the elapsed time since enqueue, and only when isSuccess is true.
         */
        private void trackRequestTime(boolean isSuccess) {
            long latency = System.currentTimeMillis() - starttime;

            if (isSuccess) {
                Analytics.getInstance(RESTClient.instance.appContext).logEvent("API Response", new XDict
                        ("rest_latency", latency));
            }
        }

        /**
         * Header names are compared with case-sensitive equals, and the first header matching
         * either name wins. A null response or no match returns "".
         */
        private String getRequestId(Response response) {
            String requestIdHeader = new String("x-request-id");
            String legacyAwsRequestId = new String("x-amzn-RequestId");
            String id = "";

            if (response != null) {
                Headers headers = response.headers();
                for (int i = 0; i < headers.size(); i++) {
                    if (headers.name(i).equals(requestIdHeader) || headers.name(i).equals
                            (legacyAwsRequestId)) {
                        return headers.value(i);
                    }
                }
            }

            return id;
        }
    }
}
