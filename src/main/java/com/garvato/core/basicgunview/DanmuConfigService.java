/*
 * Contract for loading the danmu config and for asking which rendering value applies to a channel,
 * live or replay.
 */
package com.garvato.core.basicgunview;

import com.garvato.core.CoreMarker;

import java.util.Set;

public interface DanmuConfigService extends CoreMarker {

    /**
     * 申请弹幕播放配置
     */
    void requestDanmuConfig();

    /**
     * 获取配置下发的频道 id 集合。
     */
    Set<Long> getChannelIds();


    /**
     * 获取配置的值
     */
    DanmuConfigValue getDanmuConfigValue(long channelId, boolean isReplay);
}
