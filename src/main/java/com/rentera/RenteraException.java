/*
 * Checked exception that carries an optional integer error code alongside its message and cause;
 * getCode returns it.
 */
package com.rentera;

@SuppressWarnings("WeakerAccess")
public class RenteraException extends Exception {

    /**
     * Stays -1 when a constructor without a code is used; public and mutable, so callers may also
     * set it later.
     */
    public int errorCode = -1;

    public RenteraException(String message) {
        super(message);
    }

    public RenteraException(String message, Throwable cause) {
        super(message, cause);
    }

    public RenteraException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public RenteraException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getCode(){
        return errorCode;
    }
}
