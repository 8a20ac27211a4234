/*
 * Tracks the retries for one request. Each retry grows the timeout by the backoff multiplier and
 * raises the error once the retry count passes the limit. The default allows one retry, starting
 * at 5000 ms with a 0.5 multiplier.
 */
package com.garvato.core.ent;

public class DefaultRetryPolicy implements RetryPolicy {
    public static final float DEFAULT_BACKOFF_MULTIPLIER = 0.5f;
    public static final int DEFAULT_MAX_RETRIES = 1;
    public static final int DEFAULT_TIMEOUT = 5000;
    protected final float backoffMultiplier;
    protected int currentTimeout;
    protected final int maxRetries;
    protected boolean retryEnabled;
    protected int retryCount;

    public DefaultRetryPolicy() {
        this(DEFAULT_TIMEOUT, 1, DEFAULT_BACKOFF_MULTIPLIER, true);
    }

    public DefaultRetryPolicy(int initialTimeout, int maxNumRetries, float backoffMultiplier) {
        this(initialTimeout, maxNumRetries, backoffMultiplier, true);
    }

    public DefaultRetryPolicy(int initialTimeout, int maxNumRetries, float backoffMultiplier, boolean retryEnabled) {
        this.currentTimeout = initialTimeout;
        this.maxRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
        this.retryEnabled = retryEnabled;
    }

    @Override
    public int getCurrentTimeout() {
        return this.currentTimeout;
    }

    @Override
    public int getRetryCount() {
        return this.retryCount;
    }

    @Override
    public void retry(EntError error) {
        this.retryCount++;
        // With the defaults, 5000 becomes 5000 + 2500 = 7500 after the first retry and 11250 after
        // the second; the int cast drops any fraction.
        this.currentTimeout = (int) (this.currentTimeout + this.currentTimeout * this.backoffMultiplier);
        // The count is raised before this check, so with maxRetries 1 the first retry passes (1 <=
        // 1) and the second throws (2 > 1).
        if (!hasAttemptsLeft()) {
            DefaultRetryPolicy.<RuntimeException>throwUnchecked(error);
        }
    }

    @Override
    public boolean canRetry() {
        // Reports only the enable flag; the remaining attempts are checked inside retry.
        return this.retryEnabled;
    }

    protected boolean hasAttemptsLeft() {
        return this.retryCount <= this.maxRetries;
    }

    // Throws the checked error without declaring it, as the interface method has no throws clause.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
