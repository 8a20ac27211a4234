/*
 * Signals that no service connection was available.
 */
package com.garvato.core.ent;

public class EntNoConnectionError extends EntError {
    public EntNoConnectionError() {
    }

    public EntNoConnectionError(String message) {
        super(message);
    }

    public EntNoConnectionError(String message, Throwable cause) {
        super(message, cause);
    }

    public EntNoConnectionError(Throwable cause) {
        super(cause);
    }

    /**
     * Returns itself without capturing a stack trace, which makes this error cheap to create but
     * leaves its trace empty.
     */
    @Override
    public Throwable fillInStackTrace() {
        return this;
    }
}
