// Stand-in for React Native's PromiseImpl: keeps how it was settled, for callers of ReactContext.invoke.
package com.facebook.react.bridge;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PromiseImpl implements Promise {
    private final CountDownLatch mSettled = new CountDownLatch(1);
    private volatile boolean mRejected;
    private volatile Object mValue;
    private volatile String mCode;
    private volatile String mMessage;

    @Override
    public void resolve(Object value) {
        settle(false, value, null, null);
    }

    @Override
    public void reject(String code, String message) {
        settle(true, null, code, message);
    }

    @Override
    public void reject(String code, Throwable throwable) {
        settle(true, null, code, throwable != null ? throwable.getMessage() : null);
    }

    /** Only the first answer counts, as for a JS promise. */
    private synchronized void settle(boolean rejected, Object value, String code, String message) {
        if (mSettled.getCount() == 0) {
            return;
        }
        mRejected = rejected;
        mValue = value;
        mCode = code;
        mMessage = message;
        mSettled.countDown();
    }

    /** Waits up to timeoutMs for an answer; true when the promise is settled. */
    public boolean await(long timeoutMs) throws InterruptedException {
        return mSettled.await(timeoutMs, TimeUnit.MILLISECONDS);
    }

    public boolean isSettled() {
        return mSettled.getCount() == 0;
    }

    public boolean isRejected() {
        return mRejected;
    }

    public Object getValue() {
        return mValue;
    }

    public String getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
