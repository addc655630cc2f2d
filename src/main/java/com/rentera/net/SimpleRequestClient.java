/*
 * Fetches a URL with a JSON Accept header and hands the whole response body, as bytes plus a
 * charset name, to an asynchronous callback. execute wraps each request in a message for a
 * dedicated handler thread, which builds the OkHttp request and enqueues it. ClientCallback then
 * receives the outcome on OkHttp's threads. Failures reach callback.error with -400 for an
 * unsuccessful HTTP status, -100 for I/O errors and -200 for anything else, including errors while
 * starting the request.
 */
package com.rentera.net;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.rentera.client.XLog;
import com.rentera.client.RenteraApplication;
import com.rentera.idiom.XAsyncCallback;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpResponseException;

public class SimpleRequestClient {
    private static final String TAG = "SimpleRequestClient";
    private static final String ACCEPT_HEADER = "Accept";
    private static final String ACCEPT_HEADER_PARAM = "application/json";
    private static final int MSG_EXECUTE = 1;

    /**
     * Created on the first getInstance call and reused afterwards, along with its handler thread
     * and HTTP client.
     */
    private static SimpleRequestClient instance;

    private final RenteraApplication appContext;
    private final HandlerThread handlerThread;
    private final RequestHandler handler;
    private final OkHttpClient client;

    public static SimpleRequestClient getInstance(Context appContext) {
        if (instance == null) {
            instance = new SimpleRequestClient(appContext);
        }
        return instance;
    }

    private SimpleRequestClient(Context appContext) {
        this.appContext = (RenteraApplication) appContext.getApplicationContext();
        client = new OkHttpClient();

        // Connect, read and write each time out after 30 seconds, and a failed connection is not
        // retried.
        client.setConnectTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        client.setReadTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        client.setRetryOnConnectionFailure(false);

        // Started before getLooper is called, since the looper exists only once the thread runs.
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();

        handler = new RequestHandler(handlerThread.getLooper());
    }

    /**
     * The callback must be non-null here, since beginOperation is called on it directly. It
     * receives the params object before the message is queued.
     */
    public void execute(URL url, XAsyncCallback<SimpleResponse> callback) {
        // make a handle
        MessageParams params = new MessageParams(url, callback);

        callback.beginOperation(params);

        // make the element and enqueue
        Message message = handler.obtainMessage(MSG_EXECUTE, params);
        handler.sendMessage(message);
    }

    private static class MessageParams {
        private final URL url;
        private final XAsyncCallback<SimpleResponse> callback;

        private MessageParams(URL url, XAsyncCallback<SimpleResponse> callback) {
            this.url = url;
            this.callback = callback;
        }
    }

    /**
     * Runs on the handler thread, and any exception while building or enqueuing becomes -200. The
     * start time recorded here is when the call is handed to OkHttp.
     */
    private void doExecute(MessageParams args) {
        try {
            Request request = new Request.Builder()
                    .url(args.url)
                    .header(ACCEPT_HEADER, ACCEPT_HEADER_PARAM)
                    .build();

            client.newCall(request).enqueue(new ClientCallback(request, System.currentTimeMillis(), args.callback));
        } catch (Exception e) {
            XLog.e(TAG, "Error enqueuing download request", e);
            if (args.callback != null) {
                args.callback.error(-200, "Unable to start request.");
            }
        }
    }

    /**
     * Runs queued requests on the handler thread.
     */
    private class RequestHandler extends Handler {
        private RequestHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_EXECUTE:
                    doExecute((MessageParams) msg.obj);
                    break;
            }
        }
    }

    /**
     * Raw body bytes and the name of the charset to decode them with; bytes is null when the
     * response had no body.
     */
    public static class SimpleResponse {
        public final byte[] bytes;
        public final String charset;

        private SimpleResponse(byte[] bytes, String charset) {
            this.bytes = bytes;
            this.charset = charset;
        }
    }

    private class ClientCallback implements Callback {
        private final Request request;
        private final long starttime;
        private final XAsyncCallback<SimpleResponse> callback;

        private ClientCallback(Request request, long starttime, XAsyncCallback<SimpleResponse> callback) {
            this.request = request;
            this.starttime = starttime;
            this.callback = callback;
        }

        @Override
        public void onFailure(Request request, IOException error) {
            trackRequestTime();
            onFailure((Throwable) error);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            trackRequestTime();

            // A status outside 200 to 299 is reported as -400, and the body, if there is one, is
            // closed unread.
            if (!response.isSuccessful()) {
                int returnCode = response.code();
                XLog.w(TAG,
                        String.format("Request [%s]%s returned <%d>",
                                request.method(), request.urlString(), returnCode));
                onFailure(new HttpResponseException(returnCode, response.message()));
                if (response.body() != null) {
                    response.body().close();
                }
                return;
            }

            if (callback != null) {
                ResponseBody responseBody = response.body();

                byte[] bytes = null;
                // Falls back to "utf-8" when there is no body, no Content-Type, or a Content-Type
                // without a charset parameter. For example, "application/json; charset=ISO-8859-1"
                // yields that charset's canonical name.
                String encoding = "utf-8";

                if (responseBody != null) {
                    MediaType mediaType = responseBody.contentType();

                    if (mediaType != null) {
                        Charset charset = mediaType.charset();

                        if (charset != null) {
                            encoding = charset.name();
                        }
                    }

                    // Reads the whole body into memory. A read error is reported as -100, and ok
                    // is then not called.
                    try {
                        bytes = responseBody.bytes();
                    } catch (IOException e) {
                        onFailure(e);
                        return;
                    }
                }

                callback.ok(new SimpleResponse(bytes, encoding));
            }
        }

        /**
         * Logs the milliseconds from handing the call to OkHttp until its outcome, on both the
         * success and the failure path.
         */
        private void trackRequestTime() {
            long endTime = System.currentTimeMillis();
            long totalTime = endTime - starttime;
            XLog.i(TAG, String.format("%s request time - %s : %d ms",
                            request.method(), request.urlString(), totalTime)
            );
        }

        /**
         * Prints the stack trace even without a callback; otherwise the error's type picks the
         * code passed along with its message.
         */
        private void onFailure(Throwable error) {
            error.printStackTrace();
            if (callback == null)
                return;

            if (error instanceof HttpResponseException) {
                callback.error(-400, error.getMessage());
            } else if (error instanceof IOException) {
                callback.error(-100, error.getMessage());
            } else {
                callback.error(-200, error.getMessage());
            }
        }
    }
}
