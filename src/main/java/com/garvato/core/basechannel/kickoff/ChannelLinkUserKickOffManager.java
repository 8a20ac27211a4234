/*
 * Maps channel template types to the KickOffListener that decides what a kick-off does for that
 * template. init fills the static table, and getHandler then picks the listener for a type.
 * Because register refuses null and misses fall back to a new BaseKickOffHandler, getHandler never
 * returns null.
 */
package com.garvato.core.basechannel.kickoff;

import android.util.SparseArray;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.pluginmanager.LinkChannelConstants;

public class ChannelLinkUserKickOffManager {
    /**
     * Shared static table; init keys it by LinkChannelType ordinal, so callers of getHandler must
     * use the same ordinals.
     */
    private static SparseArray<KickOffListener> handlers = new SparseArray<>();

    public ChannelLinkUserKickOffManager() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void register(int templatesType, KickOffListener channelLinkKickOff) {
        if (null == channelLinkKickOff) {
            MLogger.info(ChannelLinkUserKickOffManager.class.getSimpleName(),
                    " register templatesType = " + templatesType + " channelLinkPrepare is null");
            return;
        } else {
            // A repeat registration for one type overwrites the previous listener.
            handlers.put(templatesType, channelLinkKickOff);
            MLogger.info(ChannelLinkUserKickOffManager.class.getSimpleName(), " register templatesType = " + templatesType + " channelLinkKickOff = " + channelLinkKickOff);
        }
    }

    public static KickOffListener getHandler(int templatesType) {
        KickOffListener channelLinkKickOff;
        if (handlers.indexOfKey(templatesType) < 0) {
            // Misses create a fresh handler each time without caching it, and log the unregistered
            // type.
            channelLinkKickOff = new BaseKickOffHandler();
            MLogger.info(ChannelLinkUserKickOffManager.class.getSimpleName(), "templatesType = " + templatesType + " is no register ");
        } else {
            channelLinkKickOff = handlers.get(templatesType);
        }
        return channelLinkKickOff;
    }

    /**
     * Without this call every type falls back to the base handler; MOBILE_LIVE_HOST is given a
     * listener that ignores kicks.
     */
    public static void init() {
        //all plugin will be register BASIC channel link
        register(LinkChannelConstants.LinkChannelType.BASIC.ordinal(), new BaseKickOffHandler());

        //special plugin will be register its own channel link
        register(LinkChannelConstants.LinkChannelType.ENTERTAINMENT.ordinal(), new YuleKickOffHandler());
        //添加新的频道模板必须在下面添加代码:-------Start
        register(LinkChannelConstants.LinkChannelType.MOBILE_LIVE_HOST.ordinal(), new NoopKickOffHandler());
        //添加新的频道模板必须在下面添加代码:-------End
    }
}
