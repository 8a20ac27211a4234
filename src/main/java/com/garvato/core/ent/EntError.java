/*
 * Checked base exception for the ent request layer; its subclasses mark timeouts and missing
 * connections.
 */
package com.garvato.core.ent;

public class EntError extends Exception {
    public EntError() {
    }

    public EntError(String message) {
        super(message);
    }

    public EntError(String message, Throwable cause) {
        super(message, cause);
    }

    public EntError(Throwable cause) {
        super(cause);
    }
}
