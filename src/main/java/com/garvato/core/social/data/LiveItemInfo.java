package com.garvato.core.social.data;

import com.garvato.core.live.livedata.HomeItemInfo;

/**
 * A live room of the nearby list: a live item with the anchor's distance.
 */
public class LiveItemInfo extends HomeItemInfo {
    public String distance;
}
