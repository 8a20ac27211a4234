/*
 * Mutable holder of two long ids, an int value and an enabled flag.
 */
package com.yy.mobile.ui.basicfunction;

/**
 * 频道信息类。
 */
public class ChannelBrightnessInfo {
    public long sid;

    public long subSid; // 频道ID
    public int value;
    public boolean enabled;
}
