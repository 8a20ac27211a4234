package com.yy.mobile.yyprotocol.core;

/**
 * Thrown when a body is shorter than the fields read from it, or cannot be decoded.
 */
public class UnpackException extends RuntimeException {
    public UnpackException() {
    }

    public UnpackException(String message) {
        super(message);
    }

    public UnpackException(Throwable cause) {
        super(cause);
    }
}
