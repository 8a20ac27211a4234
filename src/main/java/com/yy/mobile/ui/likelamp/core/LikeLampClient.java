package com.yy.mobile.ui.likelamp.core;

import android.support.v4.util.ArrayMap;

import com.garvato.core.CoreMarker;

import java.util.List;
import java.util.Map;

/**
 * Contract for lamp configs, the current selection, and sending lamps and hearts. The set*Count
 * methods each set the unit price of one lamp group (self, other, paid, quick, recent), and
 * setTotalCount sets the highest price. getReportId looks up report data by config id.
 * sendQuickLamp covers both regular and quick lamps, while paid lamps go through sendPaidLamp.
 * setLampValue takes a boxed Long, and getQuickLampMap is keyed by Integer.
 */
public interface LikeLampClient extends CoreMarker {

    /**
     * 放灯接口
     * @param fansUid
     * @param fansNick
     * @param isFirst
     * @param times
     * @param lampConfVer
     * @param isMonthPayLamp
     * @param sourceStr
     * @param source
     * @param isHighChanceUser
     * @param extInfo
     */
    void sendLamp(long fansUid, String fansNick, boolean isFirst, int times, String lampConfVer, boolean isMonthPayLamp, String sourceStr, String source, boolean isHighChanceUser, String extInfo);

    /**
     * 放心接口
     * @param top1
     * @param times
     */
    void sendHeart(long top1, long times);

    /**
     * 获取点灯配置
     * @return
     */
    List<LampConfigInfo> getSelfLampConfigs();

    /**
     * Gets other lamp configs.
     *
     * @return the other lamp configs
     */
    List<LampConfigInfo> getOtherLampConfigs();

    /**
     * 获取当前选中
     * @return
     */
    LampConfigInfo getSelectedLamp();

    /**
     * Gets quick lamp map.
     *
     * @return the quick lamp map
     */
    ArrayMap<Integer,LampConfigInfo> getQuickLampMap();

    /**
     * 获取付费灯
     * @return
     */
    List<LampConfigInfo> getPaidLampConfigs();

    /**
     * 是否开启点灯功能
     * @return
     */
    boolean isLampEnabled();

    /**
     * 点灯通道附加字段
     * @return
     */
    Map<String,String> getLampExtras();

    /**
     * Gets default lamp.
     *
     * @return the default lamp
     */
    LampConfigInfo getDefaultLamp();

    /**
     * Is paid lamp enabled boolean.
     *
     * @return the boolean
     */
    boolean isPaidLampEnabled();

    /**
     * Is lamp showing boolean.
     *
     * @return the boolean
     */
    boolean isLampShowing();

    /***
     * 是否为快捷入口开关
     * @return
     */
    boolean isQuickLampOn();

    /**
     * Sets lamp value.
     *
     * @param key the key
     * @param selectCount the select count
     */
    void setLampValue(String key, Long selectCount);

    /**
     * 设置自己的灯单价
     * @param count
     */
    void setSelfCount(long count);

    /**
     * 设置其他灯单价
     * @param count
     */
    void setOtherCount(long count);

    /**
     * 设置付费灯单价
     * @param count
     */
    void setPaidCount(long count);

    /**
     * 设置快捷灯单价
     */
    void setQuickCount(long count);

    /**
     * 设置最近选择灯单价
     * @param count
     */
    void setRecentCount(long count);

    /**
     * 设置灯最高单价
     * @param count
     */
    void setTotalCount(long count);

    /**
     * 是否开启点灯权限
     * @param b
     */
    void setLampEnabled(boolean b);

    /**
     * 根据id获取灯上报数据
     *
     * @param id the id
     * @return the report id
     */
    String getReportId(String id);

    /**
     * 发送常规灯或者快捷灯
     * @param selfUid
     * @param guid
     */
    void sendQuickLamp(long selfUid, String guid);

    /**
     * 发送付费灯
     * @param selfUid
     * @param guid
     */
    void sendPaidLamp(long selfUid, String guid);
}
