/*
 * Retry policy allowing zero retries, so its first retry call throws the error.
 */
package com.garvato.core.ent;

public class NoRetryPolicy extends DefaultRetryPolicy {
    public NoRetryPolicy() {
        super(5000, 0, DEFAULT_BACKOFF_MULTIPLIER, true);
    }
}
