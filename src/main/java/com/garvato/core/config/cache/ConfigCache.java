/*
 * Defines a key-to-entry config store with lifecycle calls, and CacheEntry, which holds one set of
 * fetched configs and extension values together with bssCode, bssVersion and expiry data.
 * CacheEntry turns itself into bytes with Packer and back with ProtocolInputStream, so serialize
 * and deserialize must keep exactly the same field order.
 */
package com.garvato.core.config.cache;

import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;

import java.util.HashMap;
import java.util.Map;

public interface ConfigCache {
    CacheEntry get(String key);
    void put(String key, CacheEntry entry);
    void initialize();
    void clear();
    void remove(String key);

    class CacheEntry {
        public Map<String, String> configs = new HashMap<>();
        public Map<String, String> extend = new HashMap<>();
        public String bssCode;
        public long bssVersion;
        /**
         * Format version, written first by serialize; deserialize overwrites it with the stored
         * value, so an entry read from bytes keeps the version it was written with.
         */
        private int version = 51400;
        private long ttl;
        /**
         * Absolute wall-clock deadline in milliseconds; it stays 0 until setTtl or deserialize
         * sets it, so a freshly constructed entry already counts as expired.
         */
        private long expiredTime;

        /**
         * Expiry is fixed at call time: setTtl(3000) with the clock at 1000 gives expiredTime
         * 4000.
         */
        public void setTtl(long ttl) {
            this.ttl = ttl;
            this.expiredTime = this.ttl + System.currentTimeMillis();
        }

        /**
         * Strict comparison: with expiredTime 4000 the entry is still fresh at 4000 and expired
         * from 4001.
         */
        public boolean isExpired() {
            return expiredTime < System.currentTimeMillis();
        }

        /**
         * The push order here is the byte format; any change must be mirrored in deserialize, or
         * stored bytes will be read into the wrong fields.
         */
        public byte[] serialize(){
            Packer thiz=new Packer();
            thiz.pushInt(version);
            thiz.pushLong(ttl);
            thiz.pushLong(expiredTime);
            thiz.pushString(bssCode);
            thiz.pushLong(bssVersion);
            CollectionPacker.writeStringStringMap(thiz,configs);
            CollectionPacker.writeStringStringMap(thiz,extend);
            return thiz.toBytes();
        }

        /**
         * Fills this instance in place from bytes made by serialize, reading fields in the same
         * order, and returns this so an entry can be built and filled in one expression; both maps
         * are read into the existing configs and extend objects.
         */
        public CacheEntry deserialize(byte[] in){
            ProtocolInputStream is=new ProtocolInputStream(in);
            version=is.popInt();
            ttl=is.popLong();
            expiredTime=is.popLong();
            bssCode=is.popString();
            bssVersion=is.popLong();
            ProtocolCodec.readStringStringMap(is,configs);
            ProtocolCodec.readStringStringMap(is,extend);

            return this;
        }

        @Override
        public String toString() {
            return "Entry{" +
                    "version=" + version +
                    ", ttl=" + ttl +
                    ", expiredTime=" + expiredTime +
                    ", bssCode='" + bssCode + '\'' +
                    ", bssVersion=" + bssVersion +
                    ", configs=" + configs +
                    ", extend=" + extend +
                    '}';
        }
    }
}
