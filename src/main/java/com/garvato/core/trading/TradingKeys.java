/*
 * Gathers the string keys used to identify trading-related entries and events. Only the string
 * values take part in any comparison, and several of them are spelled differently from their
 * constant names, for example TRADING_ACCESS_ON_RESUME_KEY holds a value without the underscore
 * between ON and RESUME. Callers should therefore refer to the constants rather than retype the
 * values.
 */
package com.garvato.core.trading;

import com.dodola.rocoo.Hack;

public class TradingKeys {

    public static final String BUTTON_LAYOUT_WIDTH_KEY = "BUTTON_LAYOUT_WIDTH_KEY";
    public static final String ANCHOR_OPEN_RETURN_BUTTON_LAYOUT_WIDTH_KEY = "ANCHOR_OPEN_RETURN_BUTTONLAYOUT_WIDTH_KEY";
    public static final String TRADING_ACCESS_ON_RESUME_KEY = "TRADING_ACCESS_ONRESUME_KEY";
    public static final String TRADING_ACCESS_ON_PAUSE_KEY = "TRADING_ACCESS_ONPAUSE_KEY";
    public static final String TRADING_ACCESS_ON_DISPOSE_KEY = "TRADING_ACCESS_ONDISPONSE_KEY";
    public static final String TRADING_ACCESS_IS_IN_CHANNEL_KEY = "TRADING_ACCESS_IS_INCHANNEL_KEY";
    public static final String TRADING_ACCESS_ISLAND_SPACE_KEY = "TRADING_ACCESS_ISLANDSPACE_KEY";
    public static final String ANCHOR_OPEN_EVENT_LIVE_PLUGIN = "ANCHOR_OPEN_EVENT_LIVEPLUGIN";
    public static final String TRADING_ANCHOR_OPEN = "TRADING_ANCHOR_OPEN";

    public static final String TRADING_ACCESS_INIT_KEY = "TRADING_ACCESS_INIT_KEY";
    /**
     * This reuses the value of TRADING_ACCESS_ON_DISPOSE_KEY, so both names stand for the same
     * key.
     */
    public static final String TRADING_ACCESS_ON_DISPOSE_ALIAS_KEY = TRADING_ACCESS_ON_DISPOSE_KEY;
    public static final String TRADING_ACCESS_CONTAINER_PC_SCREEN_CAP_SWITCH_KEY = "TRADING_ACCESS_CONTAINER_PCScreenCapSwitch_KEY";
    public static final String ANCHOR_OPEN_LEFT_BUTTON_WIDTH_KEY = "ANCHOR_OPEN_LEFT_BUTTON_WIDTH_KEY";
    public static final String ANCHOR_OPEN_SHOW_TRADING_BUTTON_KEY = "ANCHOR_OPEN_SHOW_TRADING_BUTTON_KEY";

    public TradingKeys() {
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
