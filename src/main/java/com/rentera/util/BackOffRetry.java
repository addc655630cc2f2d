/*
 * Keeps a mutable attempt counter for exponential back-off: calculateBackOff returns initBackOff
 * times multiplier raised to retryCount, incrementRetryCount advances the count, and
 * isRetryLimitReached reports once it reaches maxRetries.
 */
package com.rentera.util;

public class BackOffRetry {
    private int retryCount = 0;
    private int  maxRetries = 2;
    private int initBackOff = 200;
    private int multiplier = 2;


    public BackOffRetry() { }

    public BackOffRetry(int retryCount, int maxRetries, int initBackOff,
                        int multiplier) {
        this.retryCount = retryCount;
        this.maxRetries = maxRetries;
        this.initBackOff = initBackOff;
        this.multiplier = multiplier;

    }

    public double calculateBackOff() {
        // With the defaults, counts 0, 1 and 2 give 200.0, 400.0 and 800.0.
        return (initBackOff * Math.pow(multiplier, retryCount));
    }

    public int incrementRetryCount() {
        return ++retryCount;
    }

    public boolean isRetryLimitReached() {
        return (retryCount >= maxRetries);
    }

    public int getRetryCount() {
        return retryCount;
    }

}
