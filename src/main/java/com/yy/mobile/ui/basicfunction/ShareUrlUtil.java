/*
 * Builds anchor share URLs from ids and a timestamp, and checks whether a share timestamp is older
 * than the fixed expiry.
 */
package com.yy.mobile.ui.basicfunction;

import com.yy.mobile.util.EmptyUtils;
import com.garvato.core.UriConfig;

import java.util.Iterator;
import java.util.Map;

/**
 * 分享url工具
 */
public class ShareUrlUtil {
    /**
     * 分享链接的过期时长（秒）
     */
    public static long expireSeconds = 6 * 60 * 60 * 1000 / 1000;// 6小时

    /**
     * 分享链接是否过期
     *
     * @param ts        时间戳
     * @param localNowT 本地当前时间的时间戳
     * @return true表示过期，false没过期
     */
    public static boolean isExpired(long ts, long localNowT) {
        // expireSeconds is 6*60*60*1000/1000 = 21600, so ts 0 with now 21600 counts as expired,
        // while now 21599 does not.
        return localNowT - ts >= expireSeconds;
    }

    /**
     * @param params 需要传到url中的参数
     * @return url 需要分享的带参数的url
     */
    public static String buildUrl(long uid, long sid, long ssid, long timestamp, Map<String, String> params) {
        // The path is SHARE_URL followed by uid/sid/ssid/timestamp, for example "7/100/200/5".
        StringBuilder stringBuilder = new StringBuilder(UriConfig.SHARE_URL + uid + "/" + sid + "/" + ssid + "/" + timestamp);
        // An empty or null map adds no "?".
        if (!EmptyUtils.empty(params)) {
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            stringBuilder.append("?");
            while (it.hasNext()) {
                Map.Entry<String, String> en = it.next();
                // "&" goes only between entries, so {version=x} gives "?version=x" with no
                // trailing separator.
                if (it.hasNext()) {
                    stringBuilder.append(en.getKey() + "=" + en.getValue() + "&");
                } else {
                    stringBuilder.append(en.getKey() + "=" + en.getValue());
                }
            }
        }
        return stringBuilder.toString();
    }

}
