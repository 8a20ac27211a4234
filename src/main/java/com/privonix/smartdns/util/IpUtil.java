package com.privonix.smartdns.util;

import java.util.regex.Pattern;

/**
 * Address and ISP-name checks used by the resolver and its caches.
 */
public class IpUtil {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    private static final Pattern IPV6 = Pattern.compile("^[0-9a-fA-F:]*:[0-9a-fA-F:.]*$");

    /**
     * True for a literal IPv4 or IPv6 address, which needs no lookup.
     */
    public static boolean isIpAddress(String host) {
        return host != null && (IPV4.matcher(host).matches() || IPV6.matcher(host).matches());
    }

    /**
     * True for an address that may be cached: a literal address other than 0.0.0.0.
     */
    public static boolean isValidIp(String ip) {
        return isIpAddress(ip) && !ip.equals("0.0.0.0");
    }

    /**
     * Maps an ISP name as a server or carrier spells it to the SDK's ISP_* names; anything else
     * is ISP_UNKNWON.
     */
    public static String normalizeIsp(String ispName) {
        if (ispName == null) {
            return "ISP_UNKNWON";
        }
        String s = ispName.toLowerCase();
        if (s.contains("dianxin") || s.contains("telecom")) {
            return "ISP_DianXin";
        } else if (s.contains("liantong") || s.contains("unicom")) {
            return "ISP_LianTong";
        } else if (s.contains("yidong") || s.contains("mobile")) {
            return "ISP_YiDong";
        } else if (s.contains("jiaoyu") || s.contains("edu")) {
            return "ISP_JiaoYuWang";
        }
        return "ISP_UNKNWON";
    }
}
