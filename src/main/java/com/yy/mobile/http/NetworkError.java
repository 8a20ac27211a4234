/*
 * A failure at the network level. HttpStack throws it with an empty body when an answer's body
 * could not be read.
 */
package com.yy.mobile.http;

/**
 * The network failed while the request ran.
 */
public class NetworkError extends RequestError {
    public NetworkError() {
    }

    public NetworkError(NetworkResponse response) {
        super(response);
    }

    public NetworkError(String message) {
        super(message);
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
