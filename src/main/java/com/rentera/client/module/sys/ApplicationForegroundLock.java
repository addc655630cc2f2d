package com.rentera.client.module.sys;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rentera.client.XLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Foreground lock that can be acquired and released. This lock can be acquired by any module in the
 * Chime application as a signal that the application should be running in the foreground mode. The
 * isAnyLockHeld() method can be used to determine if any module has indicated it should be running
 * in the foreground. A finalize() override is employed to signal that this lock was not properly
 * released and will issue a console warning with the state of the thread at the time of the lock's
 * creation.
 */
public final class ApplicationForegroundLock {
    private static final String TAG = "ApplicationForegroundLock";

    /**
     * Listeners are kept in registration order and called while the class monitor is held. A
     * listener added twice is notified twice, and each removeListener call drops only one
     * occurrence.
     */
    private static final List<Listener> LISTENERS
            = new ArrayList<>();

    private static synchronized void onFirstLockAcquired() {
        for (Listener listener : LISTENERS) {
            listener.onFirstLockAcquired();
        }
    }

    private static synchronized void onAllLocksReleased() {
        for (Listener listener : LISTENERS) {
            listener.onAllLocksReleased();
        }
    }

    public static synchronized void addListener(Listener listener) {
        LISTENERS.add(listener);
    }

    public static synchronized void removeListener(Listener listener) {
        LISTENERS.remove(listener);
    }

    private enum LockState {
        HELD,
        RELEASING
    }

    private static final int MSG_RELEASE = 1;

    private static final int RELEASE_DELAY_MS = 5000;

    private static final Set<ApplicationForegroundLock> LOCK_SET
            = new HashSet<>();

    /**
     * Removals always run on the main thread, RELEASE_DELAY_MS after release(). The block locks
     * the class because acquire() may run on any thread.
     */
    private final static Handler releaseHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (ApplicationForegroundLock.class) {
                switch (msg.what) {
                    case MSG_RELEASE: {
                        // msg.obj is the lock passed by release(). If another lock was acquired
                        // during the delay, the set is still non-empty and no callback fires.
                        LOCK_SET.remove(msg.obj);
                        if (LOCK_SET.isEmpty()) {
                            onAllLocksReleased();
                        }
                        break;
                    }
                }    
            }
        }
    };

    // We will utilize this stack element as a means of tracking an instance where a lock was not
    // properly released. This could occur if an object holding this lock's instance is abandoned.
    // The stack trace element array can be queried in this state to indicate the location within
    // the stack of the caller acquiring the lock.
    private StackTraceElement[] initialStack;

    private volatile LockState state;

    public interface Listener {
        void onFirstLockAcquired();
        void onAllLocksReleased();
    }

    /**
     * Acquire a new foreground lock. This synchronizes on the ApplicationForegroundLock class,
     * also while the listeners are notified, hence one must consider the possibility of
     * synchronization deadlock with listener callbacks.
     * @return an ApplicationForegroundLock instance LOCK that must be relinquished through the call
     * LOCK.release().
     * @see #release()
     */
    public static synchronized ApplicationForegroundLock acquire() {
        ApplicationForegroundLock lock = new ApplicationForegroundLock();
        // Emptiness is checked before adding. Released locks stay in the set until their delayed
        // message runs. For example, release at t=0 and acquire at t=3s: neither
        // onAllLocksReleased nor onFirstLockAcquired fires.
        boolean firstAcquired = LOCK_SET.isEmpty();
        LOCK_SET.add(lock);
        if (firstAcquired) {
            onFirstLockAcquired();
        }
        return lock;
    }

    private ApplicationForegroundLock() {
        // The captured trace starts with the getStackTrace and constructor frames themselves, then
        // acquire() and its caller.
        initialStack = Thread.currentThread().getStackTrace();
        state = LockState.HELD;
    }

    /**
     * Release the foreground lock. The lock is marked as releasing immediately, but is only removed
     * from the set of locks after a small delay, so that listeners are not notified when locks are
     * released and reacquired in quick succession.
     */
    public void release() {
        state = LockState.RELEASING;
        releaseHandler.sendMessageDelayed(
            releaseHandler.obtainMessage(MSG_RELEASE, this), RELEASE_DELAY_MS);
    }

    

    /**
     * Return true if any of the in-application locks of this class are in the HELD state.
     * @return true if the client is to run in the foreground.
     */
    public static boolean isAnyLockHeld() {
        // Locks in RELEASING still sit in the set but are not counted. So this can return false
        // for up to RELEASE_DELAY_MS before onAllLocksReleased fires.
        synchronized (ApplicationForegroundLock.class) {
            for (ApplicationForegroundLock lock : LOCK_SET) {
                if (lock.state == LockState.HELD) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void finalize() throws Throwable {
        if (state == LockState.HELD) {
            StringBuffer buffer = new StringBuffer();
            for (StackTraceElement ste : initialStack) {
                buffer.append("  ").append(ste.toString()).append("\n");
            }
            XLog.e(TAG, "ApplicationForegroundLock was never released, initially acquired here:");
            XLog.e(TAG, buffer.toString());
        }
    }
}
