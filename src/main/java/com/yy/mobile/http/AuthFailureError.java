package com.yy.mobile.http;

/**
 * The server refused the request as unauthorized (401 or 403).
 */
public class AuthFailureError extends RequestError {
    public AuthFailureError() {
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }

    public AuthFailureError(String message) {
        super(message);
    }

    public AuthFailureError(Throwable cause) {
        super(cause);
    }
}
