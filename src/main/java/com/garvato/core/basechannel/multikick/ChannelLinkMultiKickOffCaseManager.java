/*
 * Maps channel template types to the MultiKickOffCase that handles a multi-kick for that template.
 * init fills a static table keyed by LinkChannelType ordinal, and getHandler returns the
 * registered case or a new BaseMultiKickOffCase. Because null is never stored, getHandler never
 * returns null.
 */
package com.garvato.core.basechannel.multikick;

import android.util.SparseArray;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.pluginmanager.LinkChannelConstants;

public class ChannelLinkMultiKickOffCaseManager {
    /**
     * Static and shared by all callers; ordinals from init are the keys, so lookups must pass
     * ordinals.
     */
    private static SparseArray<MultiKickOffCase> handlers = new SparseArray<>();

    public ChannelLinkMultiKickOffCaseManager() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void register(int templatesType, MultiKickOffCase channelLinkMultiKickOffCase) {
        // A null case is logged and not stored, so the type keeps any earlier entry or falls back
        // to the base case.
        if (null == channelLinkMultiKickOffCase) {
            MLogger.info("ChannelLinkMultiKickOffManager",
                    " register templatesType = " + templatesType + " channelLinkMultiKickOffCase is null");
            return;
        }
        // Storing under an existing type replaces the earlier case.
        handlers.put(templatesType, channelLinkMultiKickOffCase);
        MLogger.info(ChannelLinkMultiKickOffCaseManager.class.getSimpleName(),
                " register templatesType = " + templatesType + " channelLinkMultiKickOffCase = " + channelLinkMultiKickOffCase);
    }

    public static MultiKickOffCase getHandler(int templatesType) {
        MultiKickOffCase channelLinkMultiKickOffCase;
        if (handlers.indexOfKey(templatesType) < 0) {
            // The fallback is built anew for every miss and never added to the table.
            channelLinkMultiKickOffCase = new BaseMultiKickOffCase();
            MLogger.info(ChannelLinkMultiKickOffCaseManager.class.getSimpleName(), "templatesType = " + templatesType + " is no register ");
        } else {
            channelLinkMultiKickOffCase = handlers.get(templatesType);
        }
        return channelLinkMultiKickOffCase;
    }

    /**
     * Unlike the kick-off and account tables, MOBILE_LIVE is registered here as well, mapped to
     * the base case.
     */
    public static void init() {
        //all plugin will be register BASIC channel link can kick
        register(LinkChannelConstants.LinkChannelType.BASIC.ordinal(), new BaseMultiKickOffCase());

        //special plugin will be register its channel link can kick
        register(LinkChannelConstants.LinkChannelType.ENTERTAINMENT.ordinal(), new BaseMultiKickOffCase());
        //add new channel kick must add here
        register(LinkChannelConstants.LinkChannelType.MOBILE_LIVE.ordinal(), new BaseMultiKickOffCase());

        // The host template gets a case that notifies clients without releasing the channel.
        register(LinkChannelConstants.LinkChannelType.MOBILE_LIVE_HOST.ordinal(), new MobileLiveHostMultiKickOffCase());
    }
}
