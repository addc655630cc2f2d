/*
 * Downloads a URL to a file in two stages. First, execute, which may be called on any thread,
 * parses the URL, notifies the callback through beginOperation and queues the request on a
 * dedicated handler thread, which hands it to OkHttp for asynchronous sending. Then the OkHttp
 * callback streams the body into a uniquely named temporary file in the attachments cache, and the
 * target is touched only by a rename once the whole body is written. Each failure reaches the
 * callback's error with a negative code: -400 for an unsuccessful HTTP status, -100 for I/O and
 * file errors, and -200 for a bad URL or other errors.
 */
package com.rentera.net;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.rentera.RenteraException;
import com.rentera.client.XLog;
import com.rentera.client.RenteraApplication;
import com.rentera.client.module.app.AttachmentsModule;
import com.rentera.idiom.XAsyncVoidCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpResponseException;

/**
 * Downloads a URL into a target file, writing through a temporary file in the
 * attachments cache. Requests are queued on a background handler thread.
 */
public class DownloadClient {
    private static final String TAG = "DownloadClient";

    /**
     * The only message type the handler acts on; other what values are ignored.
     */
    private static final int MSG_EXECUTE = 1;

    /**
     * Key for the temporary download directory in the attachments cache
     */
    private static final String DOWNLOAD_TEMP_DIR_KEY = "tmp.download";

    /**
     * Created on the first getInstance call and then reused, with its thread and HTTP client, for
     * every later call.
     */
    private static DownloadClient instance;

    private final RenteraApplication appContext;
    private final HandlerThread handlerThread;
    private final RequestHandler handler;
    private final OkHttpClient client;

    public static DownloadClient getInstance(Context appContext) {
        if (instance == null) {
            instance = new DownloadClient(appContext);
        }
        return instance;
    }

    private DownloadClient(Context appContext) {
        // Holds the application context rather than the caller's context. The cast requires the
        // application to be a RenteraApplication.
        this.appContext = (RenteraApplication) appContext.getApplicationContext();
        client = new OkHttpClient();

        // Connections that take longer than 30 seconds fail, while read and write timeouts keep
        // OkHttp's defaults. With retry on connection failure turned off, such a failure is
        // reported once through onFailure.
        client.setConnectTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        client.setRetryOnConnectionFailure(false);

        // The thread must be started before getLooper is called, since a HandlerThread has no
        // looper to return until it runs.
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();

        handler = new RequestHandler(handlerThread.getLooper());
    }

    /**
     * The callback may be null. A malformed URL is reported as -200 from the handler thread rather
     * than from within this call, and beginOperation is then skipped. Otherwise beginOperation
     * receives the params object before the request is queued.
     */
    public void execute(final String urlString, File target, final XAsyncVoidCallback callback) {
        // prepare to make the network call
        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.error(-200, String.format("URL not understood: %s", urlString));
                    }
                }
            });
            return;
        }

        // make a handle
        MessageParams params = new MessageParams(url, target, callback);

        if (callback != null) {
            callback.beginOperation(params);
        }

        // make the element and enqueue
        Message message = handler.obtainMessage(MSG_EXECUTE, params);
        handler.sendMessage(message);
    }

    /**
     * Bundles one request's arguments so they can travel as a Message's obj.
     */
    private static class MessageParams {
        private final URL url;
        private final File target;
        private final XAsyncVoidCallback callback;

        private MessageParams(URL url, File target, XAsyncVoidCallback callback) {
            this.url = url;
            this.target = target;
            this.callback = callback;
        }
    }

    /**
     * Runs on the handler thread and only builds and enqueues the call; the outcome arrives later
     * on OkHttp's own threads through ClientCallback. Anything thrown while building or enqueuing
     * is reported as -200. The start time taken here leaves out time spent waiting in the handler
     * queue.
     */
    private void doExecute(MessageParams args) {
        try {
            Request request = new Request.Builder().url(args.url).build();
            client.newCall(request).enqueue(new ClientCallback(request, System.currentTimeMillis(), args.target, args.callback));
        } catch (Exception e) {
            XLog.e(TAG, "Error enqueuing download request", e);
            if (args.callback != null) {
                args.callback.error(-200, "Unable to start downloading object.");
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

    private class ClientCallback implements Callback {
        private final Request request;
        private final long starttime;
        private final XAsyncVoidCallback callback;
        private final File target;

        /**
         * Number of bytes copied per read from the response stream to the temporary file.
         */
        private static final int BUFFER_SIZE = 4096;

        private ClientCallback(Request request, long starttime, File target, XAsyncVoidCallback callback) {
            this.request = request;
            this.starttime = starttime;
            this.callback = callback;
            this.target = target;
        }

        /**
         * A failure before any response, such as a refused connection, is an IOException and so
         * maps to -100 in the private onFailure.
         */
        @Override
        public void onFailure(Request request, IOException error) {
            trackRequestTime();
            onFailure((Throwable) error);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            trackRequestTime();

            // A status outside 200 to 299 becomes an HttpResponseException reported as -400 with
            // the status message, and the unread body is closed.
            if (!response.isSuccessful()) {
                int returnCode = response.code();
                XLog.w(TAG,
                        String.format("Request [%s]%s returned <%d>",
                                request.method(), request.urlString(), returnCode));
                onFailure(new HttpResponseException(returnCode, response.message()));
                response.body().close();
                return;
            }

            ResponseBody responseBody = response.body();
            InputStream inputStream = responseBody.byteStream();

            BufferedOutputStream outputStream = null;
            byte[] readBuffer = new byte[BUFFER_SIZE];
            int numRead;
            File dir = AttachmentsModule.getInstance(appContext).getCachePath(DOWNLOAD_TEMP_DIR_KEY);
            // The temp file is named after the request start time in milliseconds plus a random
            // suffix, inside the attachments cache directory.
            File outputTemp = new File(dir, String.valueOf(starttime) + "-" + UUID.randomUUID());

            // Copies the body in BUFFER_SIZE chunks until read returns -1. On an open or write
            // error the temporary file is deleted and a RenteraException is reported as -100. The
            // early return still runs the finally block, which closes both streams.
            try {
                outputStream = new BufferedOutputStream(new FileOutputStream(outputTemp));
                while ((numRead = inputStream.read(readBuffer)) != -1) {
                    outputStream.write(readBuffer, 0, numRead);
                }
                outputStream.flush();
            } catch (FileNotFoundException e) {
                outputTemp.delete();
                onFailure(new RenteraException(String.format("Request Failed opening temporary file %s for download %s",
                        outputTemp.getAbsolutePath(),
                        request.urlString()
                ), e));
                return;
            } catch (IOException e) {
                outputTemp.delete();
                onFailure(new RenteraException(String.format("Request Failed writing to temporary file %s for download %s",
                        outputTemp.getAbsolutePath(),
                        request.urlString()
                ), e));
                return;
            } finally {
                // close the buffer
                if (outputStream != null)
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                try {
                    responseBody.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // renameTo signals failure by returning false rather than throwing, and it may fail,
            // for example, across file systems; the temp file is then deleted and -100 is
            // reported.
            if (!outputTemp.renameTo(target)) {
                outputTemp.delete();
                onFailure(new RenteraException(String.format("Request Failed renaming temporary file %s to %s for download %s",
                        outputTemp.getAbsolutePath(),
                        target.getAbsolutePath(),
                        request.urlString()
                )));
                return;
            }

            // ok is reached only after the full body was written and the rename succeeded.
            if (callback != null) {
                callback.ok();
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
         * Prints the stack trace even when there is no callback; otherwise the error's message is
         * passed on with a code chosen by its type.
         */
        private void onFailure(Throwable error) {
            error.printStackTrace();
            if (callback == null)
                return;
            // HttpResponseException is checked first. The IOException and RenteraException branches
            // both map to -100.
            if (error instanceof HttpResponseException) {
                callback.error(-400, error.getMessage());
            } else if (error instanceof IOException) {
                callback.error(-100, error.getMessage());
            } else if (error instanceof RenteraException) {
                callback.error(-100, error.getMessage());
            } else {
                callback.error(-200, error.getMessage());
            }
        }

    }
}
