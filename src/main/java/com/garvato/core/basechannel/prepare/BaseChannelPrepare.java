/*
 * Sets the media options shared by every channel type when a channel is prepared, then leaves the
 * rest to subclasses. One option map is built with fixed entries. One bitrate branch is picked
 * from the range check and multi-bitrate support, and the map is handed to the media core and
 * applied. Subclasses call this first and then use the cached media core for their own option
 * changes and media setup.
 */
package com.garvato.core.basechannel.prepare;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.prepare.ChannelPrepareCallback;
import com.garvato.core.channel.prepare.ChannelPrepareInfo;
import com.garvato.core.media.MediaCore;
import com.garvato.core.media.MediaRangeChecker;

import java.util.HashMap;
import java.util.Map;

/**
 * 频道抽象预处理类
 */
public abstract class BaseChannelPrepare implements ChannelPrepareCallback {

    /**
     * Assigned at the start of each onChannelPrepared call and read by subclasses after super
     * returns, so it is null until the first call.
     */
    MediaCore mediaControl;

    @Override
    public void onChannelPrepared(ChannelPrepareInfo channelPrepareInfo) {
        mediaControl = CoreManager.getMediaCore();
        //媒体参数：key 为选项 id，value 为取值
        Map<Integer, Integer> params = new HashMap<>();
        params.put(305, 15012004);
        params.put(101, 2000);
        params.put(105, 2);
        params.put(335, 0);
        // Options 334=1 and 301=-1 are set only when both checks pass. Otherwise 334 is 0 and the
        // stored bitrates are synced instead.
        if (CoreManager.getCore(MediaRangeChecker.class).isInRange(channelPrepareInfo.topSid, channelPrepareInfo.subSid)
                && mediaControl.isMultiBitrateSupported()) {
            params.put(334, 1);
            params.put(301, -1);
        } else {
            params.put(334, 0);
            //在 wifi 与流量两套配置之间同步上次使用的码率
            if (NetworkUtils.isWifiActive(AppConfig.getInstance().getAppContext())) {
                // Wifi active: the wifi value is copied to the traffic key. For example, 1200 is
                // copied as 1200, and 0 is written as 800.
                int lastMaxBitrate = CommonPrefs.getInstance().getInt("pref_last_code_rate_wifi", 800);
                if (lastMaxBitrate == 0) {
                    CommonPrefs.getInstance().putInt("pref_last_code_rate_traffic",
                            800);
                } else {
                    CommonPrefs.getInstance().putInt("pref_last_code_rate_traffic",
                            lastMaxBitrate);
                }
            } else if (NetworkUtils.isMobileDataActive(AppConfig.getInstance().getAppContext())) {
                int lastMaxBitrate = CommonPrefs.getInstance().getInt("pref_last_code_rate_traffic",
                        800);
                CommonPrefs.getInstance().putInt("pref_last_code_rate_wifi",
                        lastMaxBitrate);
            }
        }
        // Added after the branch, so it is present in both cases.
        params.put(309, 0);
        // All options are set as one map and applied together. Subclass setMediaConfig calls run after
        // this.
        mediaControl.setMediaConfigs(params);
        mediaControl.applyOptions();
    }

}
