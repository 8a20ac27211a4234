/*
 * Holds tail data as string maps: one tail map, a list of maps for song choosing and an extension
 * map, printed together by toString.
 */
package com.yy.mobile.ui.chatemotion.data;

import com.dodola.rocoo.Hack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TailLightInfo {
    public Map<String, String> tail;
    public List<Map<String, String>> songChooseTailList;
    public Map<String, String> extendInfo;

    public TailLightInfo() {
        // All three collections start empty, so a new object has no null fields until a caller
        // reassigns them.
        tail = new HashMap<>();
        songChooseTailList = new ArrayList<>();
        extendInfo = new HashMap<>();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return "TailLightInfo{"
                + "tail=" + tail
                + ", songchooseTailList=" + songChooseTailList
                + ", extendInfo=" + extendInfo
                + '}';
    }
}
