package com.yy.mobile.http;

/**
 * Implementations may change the given entry and return it, as both shown ones do.
 */
public interface CachePolicy {

    /**
     * for implementation to adjust e.g. ttl & softTtl
     * @param request for request.
     * @param entry for cache.
     * @return which cache is after adjustion.
     */
    public Cache.Entry apply(com.yy.mobile.http.Request request, com.yy.mobile.http.Cache.Entry entry);
}
