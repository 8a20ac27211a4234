package com.yy.mobile.ylink.pluginmanager;

/**
 * The plugin config entries (from the server's plugin config json): which plugin shows a channel,
 * by template, by channel, by video type, or for a range of channel ids.
 */
public class PluginConfigInfo {

    public static class BasePluginConfigInfo {
        public String plugin;
    }

    /** The plugin of a channel template. */
    public static class PluginMapConfigInfo extends BasePluginConfigInfo {
        public long tpl;

        public PluginMapConfigInfo() {
        }

        public PluginMapConfigInfo(long tpl, String plugin) {
            this.tpl = tpl;
            this.plugin = plugin;
        }
    }

    /** The plugin of one channel and sub channel. */
    public static class ChannelPluginConfigInfo extends BasePluginConfigInfo {
        public long sid;
        public long ssid;
    }

    /** The plugin of a kind of video. */
    public static class PluginVideoTypeConfigInfo extends BasePluginConfigInfo {
    }

    /** Channel ids between begin and end (0: open) are shown by the mobile live plugin. */
    public static class PluginChannelRangeConfigInfo {
        public long begin;
        public long end;

        @Override
        public String toString() {
            return "PluginChannelRangeConfigInfo{begin=" + begin + ", end=" + end + "}";
        }
    }
}
