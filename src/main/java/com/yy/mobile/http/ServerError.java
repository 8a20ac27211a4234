/*
 * Each constructor passes its argument to RequestError unchanged, so the error listeners can read
 * the failed response, a message or a cause.
 */
package com.yy.mobile.http;

/**
 * The server answered with an error status.
 */
public class ServerError extends RequestError {
    public ServerError() {
    }

    public ServerError(NetworkResponse response) {
        super(response);
    }

    public ServerError(String message) {
        super(message);
    }

    public ServerError(Throwable cause) {
        super(cause);
    }
}
