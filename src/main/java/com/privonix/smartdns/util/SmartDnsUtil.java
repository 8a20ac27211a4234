/*
 * Static helpers for the DNS layer. They store and read byte blocks per domain in
 * SharedPreferences with an MD5 check, clamp timeouts into 2000 to 5000 ms, build and update
 * DnsResult objects, turn cache entries into sorted IP strings, merge and trim IP lists, and join
 * or hash strings. cacheData and getCachedData form a pair: the stored value is Base64 text of a
 * BinaryPacker holding the digest followed by the payload, and reading pops the two in the same
 * order and returns the payload only when its digest matches.
 */
package com.privonix.smartdns.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.privonix.smartdns.cache.CacheEntry;
import com.privonix.smartdns.SmartDns.DnsResult;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

public class SmartDnsUtil {
    public static final long MIN_TIMEOUT = 2000L;
    public static final long MAX_TIMEOUT = 5000L;
    private static final String PREFS_NAME = "hjc_smartdns";

    private static final String TAG = "smartdns";

    /**
     * 缓存字节块
     * 
     * @param domain
     * @param data
     * @param appContext
     */
    @TargetApi(9)
    public static void cacheData(String domain, byte[] data, Context appContext) {
        final long begin = System.currentTimeMillis();
        Log.i(TAG, "cache Data begin ");
        // If any argument is null, nothing is stored, although the log line names only the
        // context.
        if (appContext != null && data != null && domain != null) {
            try {
                String encoded;
                byte hash[] = MessageDigest.getInstance("MD5").digest(data);
                BinaryPacker packer = new BinaryPacker(true);
                // The hash is pushed before the data, and getCachedData pops them in that same
                // order.
                packer.pushBytes(hash);
                packer.pushBytes(data);

                encoded = Base64.encodeToString(packer.marshall(),
                        Base64.DEFAULT);

                SharedPreferences sp = appContext.getSharedPreferences(
                        PREFS_NAME, Context.MODE_PRIVATE);
                Log.i(TAG, "cache Data len=" + data.length);
                // apply writes to disk asynchronously, while commit writes synchronously.
                if (Build.VERSION.SDK_INT >= 9) {
                    Log.i(TAG, "build version " + Build.VERSION.SDK_INT
                            + " apply");
                    sp.edit().putString(domain, encoded).apply();
                } else {
                    Log.i(TAG, "build version " + Build.VERSION.SDK_INT
                            + " commit");
                    sp.edit().putString(domain, encoded).commit();
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "cache Data end cost=" + (System.currentTimeMillis() - begin));
        } else {
            Log.i(TAG, "cache Data fail: context is null");
        }
    }

    /**
     * 获取缓存的字节块
     * 
     * @param domain
     * @param appContext
     * @return
     */
    public static byte[] getCachedData(String domain, Context appContext) {
        final long begin = System.currentTimeMillis();
        Log.i(TAG, "getDataFromCache begin");
        byte[] buf = null;
        byte[] datas = null;
        if (appContext == null) {
            Log.i(TAG, "cache Data fail: context is null");
        } else {
            SharedPreferences sp = appContext.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            // A domain with no stored value reads as the default given here.
            String encoded = sp.getString(domain, "");
            buf = Base64.decode(encoded, Base64.DEFAULT);
            if (buf != null) {
                // unmarshal and validate
                try {
                    BinaryPacker packer = new BinaryPacker(false);
                    packer.unmarshall(buf);
                    byte[] hash = packer.popBytes();
                    byte[] payload = packer.popBytes();
                    byte[] digest = MessageDigest.getInstance("MD5").digest(
                            payload);
                    // On a digest mismatch or any unmarshal failure, datas stays null, so callers
                    // get null for mismatched or unreadable entries.
                    if (Arrays.equals(hash, digest)) {
                        datas = payload;
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "getDataFromCache key=" + domain
                        + " datasize=" + buf.length + " cost="
                        + (System.currentTimeMillis() - begin));
            }
        }
        return datas;
    }

    // utility functions
    public static long clampTimeout(long timeout) {
        // Example: 1500 becomes 2000, 8000 becomes 5000, and 3000 is returned unchanged.
        if (timeout < MIN_TIMEOUT) {
            timeout = MIN_TIMEOUT;
        } else if (timeout > MAX_TIMEOUT) {
            timeout = MAX_TIMEOUT;
        }
        return timeout;
    }

    public static String describe(DnsResult res) {
        // res must be non-null. The ip count and errMsg are included only when they are non-null.
        String str = "{DNS_RES: success=" + res.success;
        str = str + " dnsFlag=" + res.resultCode;

        if (res.ips != null) {
            str = str + " iplist.size=" + res.ips.size();
        }

        if (res.errMsg != null) {
            str = str + " errmsg=" + res.errMsg;
        }

        return str + "}";
    }

    public static DnsResult createResult(boolean success,
            ArrayList<String> ips, String errMsg, int resultCode) {
        DnsResult opRes = new DnsResult();
        opRes.success = success;
        opRes.ips = ips;
        opRes.errMsg = errMsg;
        opRes.resultCode = resultCode;
        return opRes;
    }

    public static void setResultStatus(DnsResult res, boolean success, int code) {
        res.success = success;
        // errMsg is written only on failure, so a successful status keeps any earlier errMsg.
        if (!success) {
            res.errMsg = SmartDnsErrors.toString(code);
        }
    }

    public static void addFlag(DnsResult res, int flag) {

        // Flags 1, 2 and 3 set bits 8, 4 and 16. Any other flag leaves resultCode unchanged. For
        // example, resultCode 4 with flag 1 becomes 12.
        if (flag == 1) {
            res.resultCode = BitUtil.bitOr(res.resultCode, 8);
        } else if (flag == 2) {
            res.resultCode = BitUtil.bitOr(res.resultCode, 4);
        } else if (flag == 3) {
            res.resultCode = BitUtil.bitOr(res.resultCode, 16);
        }

    }

    public static void fillResult(DnsResult res, boolean success, int code,
            ArrayList<String> ips, int resFlag) {
        res.ips = ips;
        res.success = success;
        // Unlike setResultStatus, errMsg is always written, so code 0 gives "success". resFlag is
        // ORed in, so earlier bits are kept.
        res.errMsg = SmartDnsErrors.toString(code);
        res.resultCode = BitUtil.bitOr(res.resultCode, resFlag);
    }

    public static ArrayList<String> sortedIpStrings(ArrayList<CacheEntry> ents) {
        ArrayList<String> list = null;
        if (ents != null) {
            // Sorts the caller's list in place by CacheEntry's natural order, and the returned
            // strings follow that order. A null input returns null.
            Collections.sort(ents);
            if (ents != null) {
                list = new ArrayList<String>();
                for (CacheEntry ent : ents) {
                    list.add(new String(ent.ip));
                }
            }
        }
        return list;
    }

    public static String firstResPath(ArrayList<CacheEntry> ents) {
        // ents must be non-null. An empty list yields the fixed placeholder string.
        return ents.size() > 0 ? ents.get(0).getResPath() : "resp_unkown";
    }

    public static void mergeIpLists(final ArrayList<String> src,
            ArrayList<String> dst, boolean allowDuplicate) {
        if (src == null || dst == null) {
            return;
        }
        // The set holds only dst's original items, so a value repeated within src is added each
        // time. For example, dst [a] and src [a, b, b] give [a, b, b].
        if (allowDuplicate || dst.size() <= 0) {
            dst.addAll(src);
        } else {
            HashSet<String> set = new HashSet<String>(dst);
            for (String s : src) {
                if (!set.contains(s)) {
                    dst.add(s);
                }
            }
        }
    }

    public static ArrayList<String> firstN(ArrayList<String> iplist, int n) {
        // Example: n = 2 on a five-item list returns a new list of the first two. If n is 0 or
        // less, or the list is not longer than n, the same list instance is returned.
        if (iplist != null && iplist.size() > n && n > 0) {
            return new ArrayList<String>(iplist.subList(0, n));
        }
        return iplist;
    }

    /**
     * Returns "" if hashing throws. BigInteger's hex form drops leading zeros, so the result can
     * be shorter than 32 digits.
     */
    public static String md5Hex(String message) {
        String md5 = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(message.getBytes());
            md5 = new BigInteger(1, digest.digest()).toString(16);
        } catch (Exception e) {

        }
        return md5;
    }

    /**
     * array must be non-null. Items are joined with commas before hashing, so {"a", "b"} hashes
     * "a,b".
     */
    public static String hashJoined(String[] array) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < array.length; ++i) {
            builder.append(array[i]);
            if (i < array.length - 1) {
                builder.append(',');
            }
        }
        return md5Hex(builder.toString());
    }

    /**
     * A null list gives "". Items are separated by commas with no trailing comma.
     */
    public static String joinList(ArrayList<String> src) {
        if (src == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        final int len = src.size();
        for (int i = 0; i < len; ++i) {
            builder.append(src.get(i));
            if (i < len - 1) {
                builder.append(',');
            }
        }
        return builder.toString();
    }

    /**
     * Same as joinList but for arrays, and a null array gives "".
     */
    public static String joinArray(String[] src) {
        if (src == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < src.length; ++i) {
            builder.append(src[i]);
            if (i < src.length - 1) {
                builder.append(',');
            }
        }
        return builder.toString();
    }
}
