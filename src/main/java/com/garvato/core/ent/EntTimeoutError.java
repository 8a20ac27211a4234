/*
 * Signals that a request got no answer in time; unlike the no-connection error, it keeps its
 * normal stack trace.
 */
package com.garvato.core.ent;

public class EntTimeoutError extends EntError {
    public EntTimeoutError() {
    }

    public EntTimeoutError(String message) {
        super(message);
    }

    public EntTimeoutError(String message, Throwable cause) {
        super(message, cause);
    }

    public EntTimeoutError(Throwable cause) {
        super(cause);
    }
}
