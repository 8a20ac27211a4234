/*
 * Holds one group of channel entries together with its display metadata: identifiers, titles,
 * footer, tag and a recommend value. Each constructor or setter that takes a channel list copies
 * its elements into a fresh ArrayList, so later changes to the caller's list do not show up here,
 * though the SlipChannelInfo objects themselves are shared.
 */
package com.garvato.core.channel.slipchannel;

import java.util.ArrayList;
import java.util.List;

public class SlipChannelGroup {
    public int groupId;
    public int moduleId;
    public String biz;
    public String groupName;
    public String title;
    public String subtitle;
    public List<SlipChannelInfo> channels;
    public int recommend;
    public String footer;
    public String tag;
    public static final String labelText = "附近";

    public SlipChannelGroup() {
    }

    /**
     * Runs the list-copying constructor first, then sets the footer; all other fields keep their
     * defaults of 0 or null.
     */
    public SlipChannelGroup(List<SlipChannelInfo> channels, final String footer) {
        this(channels);
        this.footer = footer;
    }

    public SlipChannelGroup(List<SlipChannelInfo> channels,
                            int groupId, int moduleId, String biz,
                            String groupName, int recommend, String tag) {
        this.channels = new ArrayList<>();
        this.channels.addAll(channels);
        this.groupId = groupId;
        this.moduleId = moduleId;
        this.biz = biz;
        this.groupName = groupName;
        this.recommend = recommend;
        this.tag = tag;
    }

    /**
     * channels stays null here, as it does in the no-argument and the five-value constructors, so
     * code reading these objects must check it before iterating.
     */
    public SlipChannelGroup(String name, String text) {
        this.title = name;
        this.subtitle = text;
    }

    public SlipChannelGroup(List<SlipChannelInfo> channels) {
        this.channels = new ArrayList<>();
        this.channels.addAll(channels);
    }

    public SlipChannelGroup(int groupId, int moduleId, String biz, String groupName, int recommend) {
        this.groupId = groupId;
        this.moduleId = moduleId;
        this.biz = biz;
        this.groupName = groupName;
        this.recommend = recommend;
    }

    /**
     * A null argument makes addAll throw NullPointerException, and by then the old list has
     * already been replaced by the new empty one.
     */
    public void setChannels(List<SlipChannelInfo> channels) {
        this.channels = new ArrayList<>();
        this.channels.addAll(channels);
    }
}
