package com.yy.mobile.http;

/**
 * No connection to the server could be made.
 */
public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
    }

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
