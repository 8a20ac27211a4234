package com.garvato.core.live.livedata;

/**
 * One line of a two-column live list: the items shown left (primary) and right (secondary), the
 * module's tag type and the module type the line comes from.
 */
public class LiveDataQuery {
    public HomeItemInfo primaryItems;
    public HomeItemInfo secondaryItems;
    public int tagType;
    public int fromType;
}
