/*
 * Static strings written by DeviceLotteryCoreImpl.onReceive; they stay null until the first
 * device-state reply arrives.
 */
package com.garvato.core.channel.devicelottery;

/* 最近一次查询设备状态返回的值 */
public class DeviceLotteryState {
    public static String deviceFlag;
    public static String actFlag;
    public static String loginFlag;
}
