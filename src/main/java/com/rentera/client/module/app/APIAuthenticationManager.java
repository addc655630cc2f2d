package com.rentera.client.module.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.chime.R;
import com.amazonaws.services.chime.client.remoteconfig.RemoteConfigManager;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.rentera.RenteraException;
import com.rentera.client.XLog;
import com.rentera.client.RenteraPreferences;
import com.rentera.client.activity.Connect;
import com.rentera.client.activity.Main;
import com.rentera.client.module.app.notifications.RenteraNotificationsModule;
import com.rentera.client.module.sys.ApplicationForegroundLock;
import com.rentera.client.module.sys.XConnectivityModule;
import com.rentera.idiom.XAsyncCallback;
import com.rentera.idiom.XAsyncVoidCallback;
import com.rentera.idiom.XDict;
import com.rentera.net.rest.RESTClient;
import com.rentera.net.rest.XCookieStore;
import com.rentera.net.rest.RenteraAuthenticator;
import com.rentera.util.BackOffRetry;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Manages Token Refresh logic.
 *
 */
public class APIAuthenticationManager {

    private static final String TAG = APIAuthenticationManager.class.getSimpleName();

    private static volatile Future<Boolean> future = null;
    private static volatile long tokenRefreshedTime = Long.MAX_VALUE;

    private static final long TOKEN_REFRESH_FUTURE_TTL = (2 * 1000);     // 2 seconds
    private static final long TOKEN_REFRESH_TIMEOUT_SECONDS = (10 * 1000); // 10 seconds

    /**
     * With 4 CPUs the pool has 5 core and 9 maximum threads. ThreadPoolExecutor adds threads
     * beyond the core only once the 128-slot queue is full. Beyond that, execute throws
     * RejectedExecutionException.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * Seconds. Idle threads above the core count stop after this long.
     */
    private static final int KEEP_ALIVE = 1;

    private Context context;
    private final OkHttpClient tokenRefreshClient;

    /**
     * An executor that can be used to execute tasks in parallel.
     */
    public static final PausableThreadPoolExecutor THREAD_POOL_EXECUTOR;
    private static APIAuthenticationManager instance;

    private static final String TOKEN_PATH = "tokens";
    private static final String USER_AGENT_HEADER = "User-Agent";
    private static final String SYSPROP_USER_AGENT = "http.agent";

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(final Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<>(128);

    static {
        THREAD_POOL_EXECUTOR = new PausableThreadPoolExecutor(
                CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
                TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
    }

    /**
     * Returns the singleton instance, creating it on first use.
     *
     * @param context
     * @return the singleton instance of APIAuthenticationManager
     */
    public synchronized static APIAuthenticationManager getInstance(Context context) {
        if (instance == null) {
            instance = new APIAuthenticationManager(context);
        }
        return instance;
    }

    private APIAuthenticationManager(Context context) {
        // The application context is kept so no Activity is retained by this singleton.
        this.context = context.getApplicationContext();
        this.tokenRefreshClient = getOkHttpClient();
        // Resets the shared refresh state whenever an instance is created.
        future = null;
        tokenRefreshedTime = Long.MAX_VALUE;
    }

    // Grab the current cookie, and log any errors (Token is null or whatever)
    private String getCurrentCookie() {
        String cookie = null;
        try {
            RenteraAuthenticator authenticator = RenteraAuthenticator.getInstance(context);
            cookie = authenticator.getAuthCookie();
        } catch(RenteraException e) {
            XLog.e(TAG, "Current Session Token is NULL during refresh.", e);
        }
        return cookie;
    }

    private String getCurrentAuthCookieFromPreferences() {
        RenteraPreferences prefs = RenteraPreferences.getInstance();
        String cookie = prefs.getPreference(context, "_aws_wt_session");
        return cookie;
    }

    /**
     * Returns the request to resend, or null to give up. If the request already carried an older
     * cookie, another thread has refreshed, and the request is retried without a new refresh. The
     * headers are left unchanged.
     */
    public Request retryRequestWithUpdatedToken(Response response) {
        Request r = response.request();

        // This is the current token in RenteraAuthenticator
        Boolean currentCookieInRequest = requestHasCurrentCookie(r);
        if (currentCookieInRequest == null) {
            // No SessionToken Available, won't test for retry
            return null;
        }

        // Refresh only if the token provided hasn't already been refreshed
        if (currentCookieInRequest) {
            // Token is the same as current, lock in a refresh scheme but block this thread
            // TODO: Determine if we can move blockingTokenRefresh to a log-out action instead,
            // since the token blocking method protects only against token refresh of threads at the
            // same time. If the token is refreshed while an action was getting a token,
            // the subsequent threads are unaffected. This method merely revives the
            // dead credentials to allow those same threads to survive to a log-out state.
            if (!blockingTokenRefresh()) {
                // Logout is happening, don't try refreshing, abort completely
                return null;
            }
        }

        // Above Operation changes the current token
        currentCookieInRequest = requestHasCurrentCookie(r);
        if (currentCookieInRequest != null && !currentCookieInRequest) {
            // Refresh succeeded, allow the inner operation to complete
            r = r.newBuilder()
                    .build();
            return r;
        }
        return null;
    }

    /**
     * Same flow as the OkHttp 2 variant. The token here is read from preferences, and the
     * X-Chime-Auth-Token header is replaced with it.
     */
    public okhttp3.Request retryRequestWithUpdatedToken(okhttp3.Response response) {
        okhttp3.Request r = response.request();

        // This is the current token in RenteraAuthenticator
        Boolean currentCookieInRequest = requestHasCurrentCookie(r);
        if (currentCookieInRequest == null) {
            // No SessionToken Available, won't test for retry
            return null;
        }

        // Refresh only if the token provided hasn't already been refreshed
        if (currentCookieInRequest) {
            // Token is the same as current, lock in a refresh scheme but block this thread
            // TODO: Determine if we can move blockingTokenRefresh to a log-out action instead,
            // since the token blocking method protects only against token refresh of threads at the
            // same time. If the token is refreshed while an action was getting a token,
            // the subsequent threads are unaffected. This method merely revives the
            // dead credentials to allow those same threads to survive to a log-out state.
            if (!blockingTokenRefresh()) {
                // Logout is happening, don't try refreshing, abort completely
                return null;
            }
        }

        // Above Operation changes the current token
        currentCookieInRequest = requestHasCurrentCookie(r);
        // "Not current" after the refresh means the stored token changed, so resending has a
        // chance to succeed.
        if (currentCookieInRequest != null && !currentCookieInRequest) {
            // Refresh succeeded, allow the inner operation to complete
            r = r.newBuilder()
                    .removeHeader("X-Chime-Auth-Token")
                    .addHeader("X-Chime-Auth-Token", getCurrentAuthCookieFromPreferences())
                    .build();
            return r;
        }
        return null;
    }

    /**
     * Tri-state result: null means there is no current cookie, so no retry is decided. This relies
     * on SESSION_TAG_INTERCEPTOR having stored the request's Cookie headers in the tag's extra. A
     * tag that is not a MessageParams fails the cast.
     */
    private Boolean requestHasCurrentCookie(com.squareup.okhttp.Request request) {
        String currentCookie = getCurrentCookie();
        boolean currentCookieInRequest = false;
        if (TextUtils.isEmpty(currentCookie)) {
            return null;
        }
        // I know this is a list of strings vv
        List<String> cookie = (List<String>) ((RESTClient.MessageParams) request.tag()).extra;

        // Determine the relationship
        for (String theCookie : cookie) {
            if (theCookie.equals(currentCookie)) {
                currentCookieInRequest = true;
                break;
            }
        }
        return currentCookieInRequest;
    }

    /**
     * Compares against the preference value, not the RenteraAuthenticator cookie used by the OkHttp
     * 2 overload.
     */
    private Boolean requestHasCurrentCookie(okhttp3.Request request) {
        String currentCookie = getCurrentAuthCookieFromPreferences();
        boolean currentCookieInRequest = false;
        if (TextUtils.isEmpty(currentCookie)) {
            return null;
        }
        // Auth token header sent with the request
        String cookie = request.header("X-Chime-Auth-Token");

        // Determine the relationship
        if (cookie.equals(currentCookie)) {
            currentCookieInRequest = true;
        }
        return currentCookieInRequest;
    }

    /**
     * Tells whether the given runnable should be retried with a refreshed token.
     */
    public boolean retryRunnableWithUpdatedToken(RunnableWithToken runnable) {
        String currentCookie = getCurrentCookie();
        if (TextUtils.isEmpty(currentCookie)) {
            return false;
        }

        // Token was already refreshed since the runnable grabbed it
        if (!currentCookie.equals(runnable.token)) {
            return true;
        }

        if (blockingTokenRefresh()) {
            return true;
        }
        return false;
    }

    /**
     * Used in Cookie refresh dependent tasks
     */
    public abstract class RunnableWithToken implements Runnable {
        private String token;

        protected abstract void action();

        /**
         * Prevents Repeating logic of defining action.
         */
        @Override
        public final void run() {
            // Only logs. The action still runs without a session.
            if (!SessionManager.getInstance(context).hasStoredSession()) {
                XLog.w(TAG, "Session does not exist on " +
                        "APIAuthenticationManager.RunnableWithToken (anonymous call)");
            }
            this.token = getCurrentCookie();
            action();
        }

        /**
         * Prevents Repeating logic of scheduling action.
         *
         * Allow for the Callback or explicit execution.
         * If the Callback is present then the warning regarding anonymous calls can be ignored.
         * @param callback
         */
        public final void schedule(XAsyncCallback<?> callback) {
            // Connectivity is checked only when a callback is given. Offline, the error -100 is
            // delivered on a pool thread and the task never runs. Without a callback the task is
            // queued regardless.
            if (callback != null) {
                if (!XConnectivityModule.getInstance(
                        instance.context).getConnectivityInfo().isConnected()) {
                    THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.error(-100, "Not connected");
                        }
                    });
                    return;
                }
                callback.beginOperation(null);
            }
            THREAD_POOL_EXECUTOR.execute(this);
        }
    }

    public class RunnableTokenRefresh implements Runnable {
        private XAsyncVoidCallback callee;

        @Override
        public final void run() {
            boolean success = updateToken();
            if (callee != null) {
                if (success) {
                    callee.ok();
                } else {
                    callee.error(-400, "Token Refresh Failed");
                }
            }
        }

        /**
         * Allow for the Callback or explicit execution.
         * If the Callback is present then the warning regarding anonymous calls can be ignored.
         * @param callback
         */
        public final void schedule(XAsyncVoidCallback callback) {
            this.callee = callback;
            // Unlike RunnableWithToken, connectivity is checked even without a callback, so an
            // offline schedule never refreshes.
            if (!XConnectivityModule.getInstance(
                    instance.context).getConnectivityInfo().isConnected()) {
                THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        XAsyncVoidCallback cb = callback;
                        if (cb != null) {
                            cb.error(-100, "Not connected");
                        }
                    }
                });
                return;
            }
            if (callback != null) {
                callback.beginOperation(null);
            }
            THREAD_POOL_EXECUTOR.execute(this);
        }
    }

    /**
     * Used to perform token update immediately.
     */
    public boolean updateToken() {
        syncRemoteConfig();
        String currentCookie = getCurrentCookie();
        if (TextUtils.isEmpty(currentCookie)) {
            return false;
        }

        // Lock in a refresh scheme and block this thread if needed
        if (!blockingTokenRefresh()) {
            // Logout is happening, don't try refreshing, abort completely
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Used to perform RemoteConfig refresh immediately.
     */
    private void syncRemoteConfig() {
        RemoteConfigManager remoteConfigManager = getRemoteConfigManager(context);
        remoteConfigManager.syncConfig();
    }

    private boolean refreshToken(final BackOffRetry retry) {
        // Try to Stop Upload Processes
        THREAD_POOL_EXECUTOR.pause();
        XLog.i(TAG, "Common Thread Pool Executor is being paused.");
        Response response = null;
        try {
            Uri.Builder url = Uri.parse(SessionManager.getInstance(context).getStoredSession()
                    .getServiceConfig().getProfileUrl()).buildUpon();

            url.appendPath(TOKEN_PATH);
            XLog.i(TAG, String.format("Requesting Token refresh to %s", url.toString()));
            Request request = new Request.Builder()
                    .url(url.toString())
                    .post(com.squareup.okhttp.RequestBody.create(null, new byte[0]))
                    .addHeader(USER_AGENT_HEADER, System.getProperty(SYSPROP_USER_AGENT))
                    .build();

            response = tokenRefreshClient.newCall(request).execute();

            XLog.i(TAG, String.format("Response Code [%d] for %s", response.code(),
                    response.request().urlString()));

            XLog.logHeaders(TAG, response.headers(), "Response");

            // Quick-n-Dirty analtics for logged in REST calls
            try {
                final XDict parameters = new XDict(
                    "rest_response_code", response.code(),
                    "rest_endpoint", response.request().uri().getHost(),
                    "rest_path", response.request().uri().getPath(),
                    "rest_method", response.request().method());
                String requestId = getRequestId(response);
                if (requestId.length() > 0) {
                    parameters.put("rest_request_id", requestId);
                }
                Analytics.getInstance(instance.context).logEvent(
                    "API Response",
                    parameters);
            }
            catch (Exception e) {
                XLog.e(TAG, "Unable to send analytics during token refresh.", e);
            }

            // 401 means the session is no longer accepted. The user is logged out and no retry is
            // made, unlike other failures.
            if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                // Process Forced Logout, DO NOT RETRY.
                Analytics.getInstance(context).logEvent("LogoutForced",
                    new XDict(
                        "rest_response_code", HttpURLConnection.HTTP_UNAUTHORIZED,
                        "rest_endpoint", response.request().uri().getHost(),
                        "rest_path", response.request().uri().getPath()));
                XLog.e(TAG, "Server responded with UNAUTHORIZED, signalling logout.");
                signalLogout();
                return false;
            }

            // Any other non-2xx code is retried with back-off until the BackOffRetry limit is
            // reached.
            if (!response.isSuccessful()) {
                XLog.e(TAG, String.format("Response ended in failure.\n[%d] for %s \n Retrying...",
                        response.code(), response.request().urlString()));
                return retryTokenRefresh(retry);
            }

            InputStream inputStream = response.body().source().inputStream();
            XDict dict = (XDict) XDict.fromJson(inputStream);

            String stokenvalue = dict.getString("SessionToken");
            // The new token goes to both the stored session and the default cookie store, so later
            // requests carry it either through preferences or through cookies.
            SessionManager.getInstance(context).getStoredSession().putSessionToken(stokenvalue);
            // load it into the cookiestore
            CookieManager cookieManager = (CookieManager) CookieHandler.getDefault();
            XCookieStore cookieStore = (XCookieStore) cookieManager.getCookieStore();
            cookieStore.updateAuthCookie(stokenvalue);
            XLog.i(TAG, "Token Refresh succeeded");
            // This is set only on success and drives the reuse window in blockingTokenRefresh.
            tokenRefreshedTime = System.currentTimeMillis();
            return true;
        } catch (Exception e) {
            XLog.e(TAG, "Unable to Refresh Session Token", e);
            return false;
        }
        finally {
            if (response != null) {
                try {
                    response.body().close();
                } catch (IOException e) {
                    XLog.e(TAG, "Unable to close token refresh response", e);
                }
            }
            XLog.i(TAG, "Common Thread Pool Executor is being resumed.");
            THREAD_POOL_EXECUTOR.resume();
        }
    }

    private boolean retryTokenRefresh(BackOffRetry retry) throws InterruptedException {
        if (retry.isRetryLimitReached()) {
            XLog.w(TAG, "Retry exhausted...");
            return false;
        }
        // Sleeps on the refreshing pool thread. The recursion depth is bounded by the retry limit.
        Thread.sleep((long) retry.calculateBackOff());
        retry.incrementRetryCount();
        XLog.w(TAG, "Retrying Token refresh");
        return refreshToken(retry);
    }

    /**
     * Only one refresh future exists at a time. Concurrent callers receive the same future, and
     * each refresh gets its own retry counter.
     */
    private synchronized Future<Boolean> getCurrentTokenRefreshFuture() {
        if (future != null) {
            XLog.i(TAG, "Return the existing TokenRefreshFuture");
            return future;
        }
        final BackOffRetry retry = new BackOffRetry();
        future = THREAD_POOL_EXECUTOR.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
            return refreshToken(retry);
            }
        });
        XLog.i(TAG, "Actually sending API call for token refresh");
        return future;
    }

    // Blocks the calling thread until the current token refresh completes or times out
    private boolean blockingTokenRefresh() {
        // Clean up Future to allow the next refresh if too old
        if ((System.currentTimeMillis() - tokenRefreshedTime) > TOKEN_REFRESH_FUTURE_TTL) {
            if (future != null) {
                if (future.isDone()) {
                    XLog.i(TAG, "Setting TokenRefreshFuture back to null");
                    future = null;
                }
            }
        }

        try {
            XLog.i(TAG, "trying to get the current TokenRefreshFuture");
            // This local shadows the static field, so the static is written below through the
            // class name.
            Future<Boolean> future = getCurrentTokenRefreshFuture();
            // The constant holds milliseconds (10 * 1000), so waiters block for at most 10 s.
            // Every caller waits on the same shared future.
            final Boolean response = future.get(TOKEN_REFRESH_TIMEOUT_SECONDS,
                    TimeUnit.MILLISECONDS);
            // A failed result is dropped so the next caller submits a fresh refresh instead of
            // getting this false back.
            if (!response) {
                // Allow the next token refresh operation
                APIAuthenticationManager.future = null;
            }
            return response;
        } catch (InterruptedException | ExecutionException | TimeoutException  |
                NullPointerException e) {
            // On timeout or interruption the shared future is forgotten, so a later caller submits
            // a new refresh while the old task may still be running.
            APIAuthenticationManager.future = null;
            XLog.e(TAG, "Exception when trying to get the current TokenRefreshFuture", e);
        }

        return false;
    }

    private void signalLogout() {
        XLog.i(TAG, "Signalling logout");
        Bundle bundle = new Bundle();
        bundle.putBoolean("AUTHORIZATION_ERROR", true);

        // Ends the session and routes to Connect with AUTHORIZATION_ERROR set.
        SessionManager.getInstance(context).stopLocalSession(null, true, Connect.class, bundle);
        // The notification is posted only when no foreground lock is held.
        if (!ApplicationForegroundLock.isAnyLockHeld()) {
            Intent intent = new Intent(context, Main.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            RenteraNotificationsModule notifModule = RenteraNotificationsModule.getInstance(context);
            notifModule.createGenericNotification(
                            context, intent, context.getString(R.string.forced_logout_notification));
            XLog.i(TAG, "User notified of forced logout through local notification");
            Analytics.getInstance(context).logEvent("UI_APP_FORCED_LOGOUT_NOTIFIED");
        }
    }

    /**
     * beforeExecute makes each worker wait, before starting its task, while the executor is
     * paused. pause() never interrupts work in progress.
     */
    public static class PausableThreadPoolExecutor extends ThreadPoolExecutor {
        private boolean isPaused;
        private ReentrantLock pauseLock = new ReentrantLock();
        private Condition unpaused = pauseLock.newCondition();

        public PausableThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                          TimeUnit unit, BlockingQueue<Runnable> workQueue) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        }

        public PausableThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                          TimeUnit unit, BlockingQueue<Runnable> workQueue,
                                          RejectedExecutionHandler handler) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
        }

        public PausableThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                          TimeUnit unit, BlockingQueue<Runnable> workQueue,
                                          ThreadFactory threadFactory) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        }

        public PausableThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                          TimeUnit unit, BlockingQueue<Runnable> workQueue,
                                          ThreadFactory threadFactory,
                                          RejectedExecutionHandler handler) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        }

        @Override
        protected void beforeExecute(Thread t, Runnable r) {
            super.beforeExecute(t, r);
            pauseLock.lock();
            try {
                while (isPaused) {
                    unpaused.await();
                }
            } catch (InterruptedException ie) {
                t.interrupt();
            } finally {
                pauseLock.unlock();
            }
        }

        public void pause() {
            pauseLock.lock();
            try {
                isPaused = true;
            } finally {
                pauseLock.unlock();
            }
        }

        public void resume() {
            pauseLock.lock();
            try {
                isPaused = false;
                unpaused.signalAll();
            } finally {
                pauseLock.unlock();
            }
        }

    }

    /**
     * Copies the request's Cookie header values into the MessageParams tag, so a later 401 can be
     * matched to the cookie actually sent. Only Cookie headers present when this interceptor runs
     * are captured.
     */
    public static final Interceptor SESSION_TAG_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            final Request request = chain.request();
            final RESTClient.MessageParams params = (RESTClient.MessageParams) request.tag();
            params.extra = request.headers("Cookie");
            return chain.proceed(request);
        }
    };

    /**
     * This is a separate client with 30 s connect and read timeouts, used only for the token call.
     */
    private OkHttpClient getOkHttpClient() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(30000L, TimeUnit.MILLISECONDS);
        client.setReadTimeout(30000L, TimeUnit.MILLISECONDS);
        client.setRetryOnConnectionFailure(true);

        // Log each outgoing request
        client.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                XLog.i(TAG, request.urlString());

                XLog.logHeaders(TAG, request.headers(), "Request");

                return chain.proceed(request); //This returns Response.
            }
        });

        return client;
    }
	
    /**
     * Header names are matched case-sensitively, and the first match wins. An empty string means
     * no id, and the caller checks the length.
     */
    private String getRequestId(Response response) {
        String requestIdHeader = new String("x-request-id");
        String altRequestIdHeader = new String("x-amzn-RequestId");

        if (response != null) {
            Headers headers = response.headers();
            for (int i = 0; i < headers.size(); i++) {
                if (headers.name(i).equals(requestIdHeader)
                    || headers.name(i).equals(altRequestIdHeader)) {
                    return headers.value(i);
                }
            }
        }

        return "";
    }

    /**
     * This class is not injected, so RemoteConfigManager is fetched from the singleton Hilt
     * component through the entry point.
     */
    private RemoteConfigManager getRemoteConfigManager(Context context) {
        HiltEntryPoint hiltEntryPoint = getHiltEntryPoint(context);
        return hiltEntryPoint.remoteConfigManager();
    }

    @EntryPoint
    @InstallIn(SingletonComponent.class)
    interface HiltEntryPoint {
        RemoteConfigManager remoteConfigManager();
    }

    private HiltEntryPoint getHiltEntryPoint(Context context) {
        return  EntryPointAccessors.fromApplication(context, HiltEntryPoint.class);
    }
}
