/*
 * Holds a static map from channel type ordinal to the prepare callback for that type. init
 * registers one handler for each of four link channel types. getPrepare returns the registered
 * handler, or a basic handler when the type has none.
 */
package com.garvato.core.basechannel.prepare;

import android.util.SparseArray;

import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.pluginmanager.LinkChannelConstants;
import com.garvato.core.channel.prepare.ChannelPrepareCallback;

/**
 * 频道预处理管理类
 */
public class ChannelLinkPrepareManager {

    /** prepareMap
     * key 频道类型（LinkChannelType 的 ordinal）
     * value 频道处理类
     * */
    private static SparseArray<ChannelPrepareCallback> prepareMap = new SparseArray<>();

    /**
     * A null callback is logged and not stored. Registering a key again replaces the earlier
     * handler.
     */
    public static void register(int templatesType, ChannelPrepareCallback channelLinkPrepare) {
        if (channelLinkPrepare == null) {
            MLogger.info("ChannelLinkPrepareManager", " register templatesType = " + templatesType + " channelLinkPrepare is null");
        } else {
            prepareMap.put(templatesType, channelLinkPrepare);
            MLogger.info("ChannelLinkPrepareManager", " register templatesType = " + templatesType + " channelLinkPrepare = " + channelLinkPrepare);
        }
    }

    public static ChannelPrepareCallback getPrepare(int templatesType) {
        ChannelPrepareCallback channelLinkPrepare;
        // Uses indexOfKey rather than a null check on get. An unregistered type gets a new
        // BasicChannelPrepare on every call, and that instance is not stored.
        if (prepareMap.indexOfKey(templatesType) < 0) {
            MLogger.info("ChannelLinkPrepareManager", "templatesType = " + templatesType + " is no register ");
            channelLinkPrepare = new BasicChannelPrepare();
        } else {
            channelLinkPrepare = prepareMap.get(templatesType);
        }
        return channelLinkPrepare;
    }

    /**
     * Until this runs, every type resolves to a basic handler. Running it again replaces all four
     * handlers with new instances.
     */
    public static void init() {
        register(LinkChannelConstants.LinkChannelType.BASIC.ordinal(), new BasicChannelPrepare());
        register(LinkChannelConstants.LinkChannelType.ENTERTAINMENT.ordinal(), new EntertainmentChannelPrepare());
        register(LinkChannelConstants.LinkChannelType.MOBILE_LIVE.ordinal(), new MobileLiveChannelPrepare());
        register(LinkChannelConstants.LinkChannelType.MOBILE_LIVE_HOST.ordinal(), new HostChannelPrepare());
    }
}
