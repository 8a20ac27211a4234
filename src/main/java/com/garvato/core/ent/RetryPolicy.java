/*
 * Contract for a request's retry timing, retry counting and giving up.
 */
package com.garvato.core.ent;

public interface RetryPolicy {
    boolean canRetry();

    int getCurrentTimeout();

    int getRetryCount();

    void retry(EntError entError);
}
