/*
 * Maps channel template types to the AccountChangedListener that reacts when the login account
 * switches. init fills the static table, and callers then look up a listener with getHandler and
 * invoke it. Because register refuses null and misses fall back to a fresh
 * BaseAccountChangedHandler, getHandler never returns null.
 */
package com.garvato.core.basechannel.accoutchanged;

import android.util.SparseArray;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.pluginmanager.LinkChannelConstants;

public class ChannelLinkAccountChangedManager {
    /**
     * Static, so shared by every caller; init stores keys as LinkChannelType ordinals, so lookups
     * must pass ordinals too.
     */
    private static SparseArray<AccountChangedListener> handlers = new SparseArray<>();

    public ChannelLinkAccountChangedManager() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void register(int templatesType, AccountChangedListener channelLinkAccountChanged) {
        if (null == channelLinkAccountChanged) {
            MLogger.info(ChannelLinkAccountChangedManager.class.getSimpleName(),
                    " register templatesType = " + templatesType + " channelLinkPrepare is null");
            return;
        } else {
            // Registering the same type again replaces the earlier listener.
            handlers.put(templatesType, channelLinkAccountChanged);
            MLogger.info(ChannelLinkAccountChangedManager.class.getSimpleName(), " register templatesType = " + templatesType + " channelLinkAccountChanged = " + channelLinkAccountChanged);
        }
    }

    public static AccountChangedListener getHandler(int templatesType) {
        AccountChangedListener channelLinkAccountChanged;
        if (handlers.indexOfKey(templatesType) < 0) {
            // The fallback is built per call and never stored, so each miss yields a new instance
            // and a log line.
            channelLinkAccountChanged = new BaseAccountChangedHandler();
            MLogger.info(ChannelLinkAccountChangedManager.class.getSimpleName(), "templatesType = " + templatesType + " is no register ");
        } else {
            channelLinkAccountChanged = handlers.get(templatesType);
        }
        return channelLinkAccountChanged;
    }

    /**
     * Until this runs, every type gets the base fallback; MOBILE_LIVE_HOST maps to a listener that
     * ignores account switches.
     */
    public static void init() {
        //all plugin will be register BASIC channel link
        register(LinkChannelConstants.LinkChannelType.BASIC.ordinal(), new BaseAccountChangedHandler());

        //special plugin will be register its own channel link
        register(LinkChannelConstants.LinkChannelType.ENTERTAINMENT.ordinal(), new YuleAccountChangedHandler());
        //添加新的频道模板必须在下面添加代码:-------Start
        register(LinkChannelConstants.LinkChannelType.MOBILE_LIVE_HOST.ordinal(), new NoopAccountChangedHandler());
        //添加新的频道模板必须在下面添加代码:-------End
    }
}
