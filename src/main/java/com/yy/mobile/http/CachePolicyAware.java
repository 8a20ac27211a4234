package com.yy.mobile.http;

public interface CachePolicyAware {
    /**
     * @param cachePolicy for the cache policy
     */
    public void setCachePolicy(CachePolicy cachePolicy);

    /**
     * Returns the policy set through setCachePolicy.
     */
    public CachePolicy getCachePolicy();
}
