package com.yy.live.basic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The module names (relative to com.yy.live.module) that a live room loads.
 */
public class ELModudleConfig {

    /** The entertainment room's modules, registered by LiveBaseActivity. */
    public static Modules elModules;

    public static class Modules {
        public List<String> moduleNames = new ArrayList<String>(Arrays.asList(
                "chatmodule.ChatModule",
                "giftdanmu.GiftDanMu",
                "giftmodule.GiftModule",
                "sharemodule.ShareModule",
                "revenue.RevenueModule",
                "privilege.PrivilegeModule",
                "treasure.TreasureModule",
                "pk.PKModule",
                "extend.ExtendLayoutModule",
                "luckylist.LuckyListModule",
                "plugincentermodule.PluginCenterModule",
                "nobleSeat.NobleSeatModule"));
    }

    /** The modules one LiveComponent creates, in this order. */
    public static class ModuleConfig {
        public String[] modules;
    }
}
