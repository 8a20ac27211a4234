/*
 * Holds a list of home items next to a public count; nothing in this class keeps the count in step
 * with the list.
 */
package com.garvato.core.live.livedata;

import com.dodola.rocoo.Hack;

import java.util.ArrayList;
import java.util.List;

public class ChannelNameList {
    public List<HomeItemInfo> names = new ArrayList<HomeItemInfo>();
    public int count;

    public ChannelNameList() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
