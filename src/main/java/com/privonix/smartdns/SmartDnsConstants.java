/*
 * Holds shared constants for the DNS SDK, such as timeouts, mode numbers, the cache limit and
 * string codes for result sources and ISPs, plus two value types. TtlRecord stamps a TTL with its
 * creation time. NetworkIdentity describes a network by name, ISP and numeric type, with equality
 * that depends on the type, and it has a BinaryPacker form that its byte-array constructor reads
 * back. encodedTag is the process-wide tag that SmartDns.setTag replaces.
 */
package com.privonix.smartdns;

import android.util.Base64;

import com.dodola.rocoo.Hack;
import com.privonix.smartdns.util.BinaryPacker;

import java.util.concurrent.atomic.AtomicReference;

public class SmartDnsConstants {
    /**
     * Both intervals are in milliseconds: 5 * 1000 = 5000 and 1 * 1000 = 1000.
     */
    public final static long DEFAULT_TIMEOUT_MS = 5 * 1000;
    public final static long RETRY_INTERVAL_MS = 1 * 1000;
    public final static int MODE_LOCAL = 1;
    public final static int MODE_HTTP = 2;
    public final static int MODE_CDN = 3;
    public final static int MAX_CACHE_SIZE = 1000;

    public SmartDnsConstants(){
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * createdAt is taken from System.currentTimeMillis() when the record is built, so a record's
     * age is the current time minus createdAt.
     */
    public static class TtlRecord {
        public TtlRecord(long ttl){
            this.ttl = ttl;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
        public long ttl = 0;
        public long createdAt = System.currentTimeMillis();
    }

    public final static String RESULT_SUCCESS = "res_success";
    public final static String RESULT_FAIL = "res_fail";
    public final static String RESULT_UNRES_TIMEOUT = "unres_timeout";
    public final static String CDN_SUCCESS = "cdn_success";
    public final static String CDN_FAIL = "cdn_fail";
    public final static String CDN_TIMEOUT = "cdn_timeout";
    public final static String UNKNOWN_ERROR = "unknow_error";
    public final static String SOURCE_LOCAL_CACHE = "res_local_cache";
    public final static String SOURCE_HTTP = "res_http";
    public final static String SOURCE_GET_API = "res_getApi";
    public final static String SOURCE_CDN = "res_cdn";
    public final static String SOURCE_CDN_WS = "res_cdn_ws";
    public final static String SOURCE_CDN_KW = "res_cdn_kw";
    public final static String RESP_UNKNOWN = "resp_unkown";

    public final static String ISP_UNKNOWN = "ISP_UNKNWON";
    public final static String ISP_CHINA_TELECOM = "ISP_DianXin";
    public final static String ISP_CHINA_UNICOM = "ISP_LianTong";
    public final static String ISP_CHINA_MOBILE = "ISP_YiDong";
    public final static String ISP_JIAOYU = "ISP_JiaoYuWang";

    public final static String AREA_UNKNOWN = "AREA_UNKNOWN";
    public final static String UNKNOWN = "UNKNOWN";
    public final static String GET_HOST_BY_NAME= "kGetHostbyName";

    public static class NetworkIdentity{
        public NetworkIdentity(){
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
            isp = SmartDnsConstants.ISP_UNKNOWN;
            mName = SmartDnsConstants.UNKNOWN;
        }
        /**
         * Unlike the no-argument constructor, this stores the values exactly as passed, including
         * null.
         */
        public NetworkIdentity(String mName, int netType, String isp){
            this.mName = mName;
            this.netType = netType;
            this.isp = isp;
        }
        /**
         * Reads fields in the order getBytes writes them: mName, isp, then netType. A null array
         * leaves the defaults of null name, null isp and netType 1. A parse failure is printed and
         * keeps any fields read before it.
         */
        public NetworkIdentity(byte[] data){
            if(data == null){
                return;
            }
            try {
                BinaryPacker packer = new BinaryPacker(false);
                packer.unmarshall(data);
                mName = packer.popString16();
                isp = packer.popString16();
                netType = packer.popInt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public String mName = null;

        public int netType = 1;

        public String isp = null;

        // Network type 2 is compared by name, types 3 to 5 by ISP
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            NetworkIdentity other = (NetworkIdentity) obj;
            // A differing netType is never equal. For any type outside 2 to 5, a matching netType
            // alone is enough, e.g. two type-1 identities with different names and ISPs are equal.
            if (netType != other.netType) {
                return false;
            } else {
                if (netType == 2) {
                    // Null-safe comparison: a null mName matches only a null other.mName.
                    if (mName == null) {
                        if (mName != other.mName) {
                            return false;
                        }
                    } else if (!mName.equals(other.mName)) {
                        return false;
                    }
                } else if (netType == 3
                        || netType == 4
                        || netType == 5) {
                    if (isp == null) {
                        if (isp != other.isp) {
                            return false;
                        }
                    } else if (!isp.equals(other.isp)) {
                        return false;
                    }
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Adds the hash of the same field that equals compares for this netType, so equal
            // identities get equal hash codes; a type-1 identity always hashes to 1.
            int retHashCode = netType;
            if (netType == 2 && mName != null) {
                retHashCode += mName.hashCode();
            } else if ((netType == 3
                    || netType == 4
                    || netType == 5) && isp != null) {
                retHashCode += isp.hashCode();
            }
            return retHashCode;
        }

        @Override
        public String toString() {
            // Example: name "wifi", null isp and type 2 give {mname:wifi misp:null nettype:2}.
            String ret = "{";
            ret += "mname:" + (mName == null ? "null" : mName);
            ret += " misp:" + (isp == null ? "null" : isp);
            ret += " nettype:" + netType;
            ret += "}";
            return ret;
        }

        /**
         * Writes mName, isp and netType in the order the byte-array constructor reads them;
         * changing one order without the other breaks decoding.
         */
        public byte[] getBytes() {
            BinaryPacker packer = new BinaryPacker(true);
            packer.pushString16(mName);
            packer.pushString16(isp);
            packer.pushInt(netType);
            return packer.marshall();
        }
    }


    /**
     * Starts as the Base64 of "unknown" and is swapped by SmartDns.setTag; the AtomicReference
     * lets readers on any thread see the latest tag.
     */
    public static AtomicReference<String> encodedTag = new AtomicReference<>(Base64.encodeToString("unknown".getBytes(),Base64.DEFAULT));
    public static String TAG = "smartdns";
}
