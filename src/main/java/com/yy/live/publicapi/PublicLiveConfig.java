package com.yy.live.publicapi;

/**
 * Live room flags shared between the room's modules.
 */
public class PublicLiveConfig {

    /** True while the revenue module shows its activity page. */
    public static boolean isRevenueActShowing = false;

    /** Whether the room runs an activity; the stream light is enabled only then. */
    public static boolean hasActivity = false;
}
