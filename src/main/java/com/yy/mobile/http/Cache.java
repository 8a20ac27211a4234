package com.yy.mobile.http;

import com.dodola.rocoo.Hack;

import java.util.Collections;
import java.util.Map;

/**
 * An interface for a cache keyed by a String with a byte array as data.
 */
public interface Cache {
    /**
     * Retrieves an entry from the cache.
     *
     * @param key Cache key
     * @return An {@link Entry} or null in the event of a cache miss
     */
    public Entry get(String key);

    /**
     * Adds or replaces an entry to the cache.
     *
     * @param key Cache key
     * @param entry Data to store and metadata for cache coherency, TTL, etc.
     */
    public void put(String key, Entry entry);

    /**
     * Performs any potentially long-running actions needed to initialize the cache.
     */
    public void initialize();

    /**
     * Invalidates an entry in the cache.
     *
     * @param key Cache key
     * @param fullExpire True to fully expire the entry, false to soft expire
     */
    public void invalidate(String key, boolean fullExpire);

    /**
     * Removes an entry from the cache.
     *
     * @param key Cache key
     */
    public void remove(String key);

    /**
     * Empties the cache.
     */
    public void clear();

    /**make all the entry to be expired.*/
    public void invalidateAll();

    /** Drops the oldest entries while the cache is above its size limit. */
    default void shrink() {
    }

    /**
     * Data and metadata for an entry returned by the cache.
     */
    public static class Entry {
        /**
         * The data returned from cache.
         */
        public byte[] data;

        /**
         * ETag for cache coherency.
         */
        public String etag;

        /**
         * Date of this response as reported by the server.
         */
        public long serverDate;

        /**
         * TTL for this record.
         */
        public long ttl;

        /**
         * Soft TTL for this record.
         */
        public long softTtl;

        /**
         * Response headers as received from the server.
         */
        public Map<String, String> responseHeaders = Collections.emptyMap();

        public Entry() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * True if the entry is expired.
         */
        public boolean isExpired() {
            // ttl is compared to System.currentTimeMillis, so it is an absolute time in ms, not a
            // duration. ttl = now - 1 counts as expired; Long.MAX_VALUE never does.
            return this.ttl < System.currentTimeMillis();
        }

        /**
         * True if the soft TTL has passed.
         */
        public boolean isSoftExpired() {
            // Like ttl, softTtl is an absolute time in ms.
            return this.softTtl < System.currentTimeMillis();
        }

        @Override
        public String toString() {
            // data must be non-null here, or this throws NullPointerException.
            return "Entry{" +
                    "data length=" + data.length +
                    ", etag='" + etag + '\'' +
                    ", serverDate=" + serverDate +
                    ", ttl=" + ttl +
                    ", softTtl=" + softTtl +
                    ", responseHeaders=" + responseHeaders +
                    '}';
        }
    }

}
