package com.yy.mobile.http;

/**
 * Error of a request. responseData holds the server's answer when there was one.
 */
public class RequestError extends RuntimeException {
    public final NetworkResponse responseData;

    public RequestError() {
        responseData = null;
    }

    public RequestError(NetworkResponse response) {
        responseData = response;
    }

    public RequestError(String message) {
        super(message);
        responseData = null;
    }

    public RequestError(String message, Throwable cause) {
        super(message, cause);
        responseData = null;
    }

    public RequestError(Throwable cause) {
        super(cause);
        responseData = null;
    }
}
