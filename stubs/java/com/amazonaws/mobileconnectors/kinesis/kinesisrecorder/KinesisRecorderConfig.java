// Stand-in for the AWS SDK's KinesisRecorderConfig (the maker's SDK is not used).
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

/** Limits of the recorder's store; the app takes the defaults. */
public class KinesisRecorderConfig {
    private static final long DEFAULT_MAX_STORAGE_SIZE = 5 * 1024 * 1024;

    public long getMaxStorageSize() {
        return DEFAULT_MAX_STORAGE_SIZE;
    }
}
