/*
 * Holds a single int event id, with two predefined codes, 0 and 1.
 */
package com.yy.mobile.liveapi.gift;

/**
 * 礼物事件
 */
public class GiftEvent {
    public final static int EVENT_TYPE_0 = 0;
    public static final int EVENT_TYPE_1 = 1;
    public int eventId;

    public GiftEvent(int eventId) {
        this.eventId = eventId;
    }
}
