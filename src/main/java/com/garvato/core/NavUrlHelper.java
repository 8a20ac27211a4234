/*
 * Builds request URLs for live navigation lists, modules and tags by joining a host from
 * LiveListUriConfig with biz path segments from LiveNavInfo and LiveNavSubItem. getBaseUrl maps a
 * sub item's serv code to a host for the nav and module builders, while the tag builder always
 * uses dataServerUrl. The class also classifies nav type codes, spots near and discover navs, and
 * judges location error codes.
 */
package com.garvato.core;

import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.LiveNavSubItem;

/**
 * <p>直播导航服务地址获取助手,
 * 根据导航服务及子模块信息, 拼接出当前的获取数据链接
 *
 */
public class NavUrlHelper implements FeedbackClassify {

    /**
     * Accepts exactly 1, 2, 3, 4, 8, 9, 19 and 21; every type isSpecialType accepts is also
     * supported here.
     */
    public static boolean isSupportedType(int type) {
        switch (type) {
            case 1:
            case 3:
            case 2:
            case 4:
            case 8:
            case 9:
            case 19:
            case 21:
                return true;
        }
        return false;
    }

    public static boolean isSpecialType(int type) {
        switch (type) {
            case 1:
            case 4:
            case 8:
                return true;
        }
        return false;
    }

    /**
     * Build nav url
     * {base url}/mobyy/nav/{nav's biz}/{nav item's biz}
     */
    public static String buildNavUrl(LiveNavInfo info,
                                     LiveNavSubItem item) {
        // A null info or item yields an empty string rather than a partial URL, which the paged
        // overload relies on to skip the query.
        if (info == null || item == null) {
            return "";
        }

        // The host is chosen by the sub item's serv and read from LiveListUriConfig at call time, so it
        // follows the last environment init.
        String baseUrl = getBaseUrl(item.serv);
        final StringBuilder sb = new StringBuilder();
        // For serv 1, info.biz a and item.biz b, this gives idxHost + /mobyy/nav/a/b. Biz values
        // are appended as they are, with no encoding.
        sb.append(baseUrl).append("/mobyy/nav/").append(info.biz).append("/").append(item.biz);
        final String url = sb.toString();

        return url;
    }

    /**
     * A page of a nav's list: the nav url with the page and the count asked for, e.g.
     * "{base}/mobyy/nav/a/b?page=2&count=20". Empty when either argument is null.
     */
    public static String buildNavUrl(LiveNavInfo info, LiveNavSubItem item, int count, int page) {
        String url = buildNavUrl(info, item);
        if (url.isEmpty()) {
            return url;
        }
        // The parameters arrive as count then page, but the query lists page first.
        return url + "?page=" + page + "&count=" + count;
    }

    /**
     * 判断是否为附近或发现导航
     */
    public static boolean isNearOrDiscover(LiveNavInfo navInfo, LiveNavSubItem navItemInfo) {
        // Both arguments must be non-null. A near nav matches at once. Otherwise, a nav whose navs
        // EmptyUtils reports empty matches on discover or discover2, and a nav with navs matches
        // only when the item's own biz is near.
        if (navInfo != null && navItemInfo != null) {
            if ("near".equals(navInfo.biz)) {
                return true;
            }
            if (EmptyUtils.empty(navInfo.navs)) {
                if ("discover".equals(navInfo.biz) || "discover2".equals(navInfo.biz)) {
                    return true;
                }
            } else {
                if ("near".equals(navItemInfo.biz)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String buildModuleUrl(LiveNavInfo info,
                                        LiveNavSubItem item,
                                        int channelId, int page) {
        if (info == null || item == null) {
            return "";
        }

        final String baseUrl = getBaseUrl(item.serv);

        final StringBuilder sb = new StringBuilder();
        // Here page goes in the query; for example, serv 3, biz a and b, channel 123 and page 0
        // give altDataHost + /mobyy/module/a/b/123?page=0.
        sb.append(baseUrl)
                .append("/mobyy/module/")
                .append(info.biz)
                .append("/")
                .append(item.biz)
                .append("/").append(String.valueOf(channelId)).
                append("?page=").append(String.valueOf(page));
        final String result = sb.toString();

        return result;
    }

    /**
     * 获取标签频道列表url
     */
    public static String buildTagUrl(String tag, int page) {
        // The host is always dataServerUrl, and page is a path segment: tag x and page 2 give
        // dataServerUrl + /mobyy/tag/x/2. A null tag is appended as the text null.
        final String baseUrl = LiveListUriConfig.dataServerUrl;
        final StringBuilder sb = new StringBuilder();
        sb.append(baseUrl)
                .append("/mobyy/tag/")
                .append(tag)
                .append("/")
                .append(page);
        final String result = sb.toString();
        return result;
    }

    public static String getBaseUrl(int serv) {
        String baseUrl = null;
        switch (serv) {
            case 1:
                baseUrl = LiveListUriConfig.idxHost;
                break;
            case 2:
                baseUrl = LiveListUriConfig.dataServerUrl;
                break;
            case 3:
                baseUrl = LiveListUriConfig.altDataHost;
                break;
            case 4:
                baseUrl = LiveListUriConfig.altDataHost;
                break;
            // Serv 2 and any unlisted code share dataServerUrl, and 3 and 4 share altDataHost, so
            // only 1 selects idxHost.
            default:
                baseUrl = LiveListUriConfig.dataServerUrl;
        }

        return baseUrl;
    }

    /**
     * 判断经纬度结果是否正常
     */
    public static boolean checkLocationErrCode(int errCode) {
        // The seven listed codes, 0 among them, return false, and any other code returns true.
        // Each path logs under the BDLocation tag, listed codes as err code and others as default;
        // for example, 100 logs default : 100 and returns true.
        boolean isOk = false;
        switch (errCode) {
            case 0:
                MLogger.debug("BDLocation", "err code : " + errCode);
                break;
            case 63:
                MLogger.debug("BDLocation", "err code : " + errCode);
                break;
            case 67:
                MLogger.debug("BDLocation", "err code : " + errCode);
                break;
            case 68:
                MLogger.debug("BDLocation", "err code : " + errCode);
                break;
            case 62:
                MLogger.debug("BDLocation", "err code : " + errCode);
                break;
            case 505:
                MLogger.debug("BDLocation", "err code : " + errCode);
                break;
            case 167:
                MLogger.debug("BDLocation", "err code : " + errCode);
                break;
            default:
                MLogger.debug("BDLocation", "default : " + errCode);
                isOk = true;
        }
        return isOk;
    }
}
