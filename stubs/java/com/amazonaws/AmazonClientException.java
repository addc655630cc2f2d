// Stand-in for the AWS SDK's AmazonClientException (the maker's SDK is not used).
package com.amazonaws;

/** A request could not be made or its answer not read. */
public class AmazonClientException extends RuntimeException {
    public AmazonClientException(String message) {
        super(message);
    }

    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
