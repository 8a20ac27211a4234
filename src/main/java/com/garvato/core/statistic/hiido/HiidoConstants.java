/*
 * String codes handed to Hiido statistics: two event codes and three four-digit source-type flags,
 * all public static final.
 */
package com.garvato.core.statistic.hiido;

/**
 * 回馈sdk相关常量类
 */
public class HiidoConstants {

    public static final String STATISTIC_CODE_ENTER = "50407";// 进房
    public static final String STATISTIC_CODE_LEAVE = "50009";// 出房

    public static final String SOURCE_TYPE_HOME = "0001";//主页进房标志
    public static final String SOURCE_TYPE_LIVE = "0003";//直播进房标志
    public static final String SOURCE_TYPE_VOD = "0005";//点播进房标志
}
