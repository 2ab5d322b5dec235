package com.zd.myd.util;

/**
 * Thrown when the state of the app or device cannot be read from the system, e.g. by
 * {@link AppUtils#isAppInForeground}.
 */
public class NetworkException extends Exception {

    private static final long serialVersionUID = 1L;

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
