/*
 * String codes for statistics events in screen-capture live streaming. BASE_CODE is a five-digit
 * code. The four-digit CODE_ constants mark single actions or observed device conditions, as their
 * notes describe: starting or stopping the show, switching between speaker and headset, switching
 * orientation, sharing, and audio or black-screen problems seen on particular phones and battery
 * levels. The class only holds constants and has no behavior.
 */
package com.yy.mobile.ui.screencapture;

import com.dodola.rocoo.Hack;

public class CaptureStatCode {
    public static final String BASE_CODE = "51312";

    //开播或停播
    public static final String CODE_0001 = "0001";


    //切换话筒，切换为外放
    public static final String CODE_0002 = "0002";
    //切换话筒，切换为耳机
    public static final String CODE_0003 = "0003";
    //切换画面，切换为横屏
    public static final String CODE_0004 = "0004";
    //切换画面，切换为竖屏
    public static final String CODE_0005 = "0005";

    //分享。
    public static final String CODE_0006 = "0006";
    /**
     * 主播开播状态 开播 --
     */
    public static final String CODE_0007 = "0007";


    /**
     * 主播开播状态 结束播放 --
     */
    public static final String CODE_0008 = "0008";
    /**
     * 使用耳麦但是使用系统 开启自采集 时落入黑名单
     */
    public static final String CODE_0009 = "0009";

    /**
     * 使用耳麦 正确使用自采集
     */
    public static final String CODE_0010 = "0010";

    /**
     * 使用 耳挂式 通话中声音--
     */
    public static final String CODE_0011 = "0011";

    /**
     * 使用 耳挂式 rtmp 声音 --
     */
    public static final String CODE_0012 = "0012";

    /**
     * 使用外放无法直播录屏
     */
    public static final String CODE_0013 = "0013";

    /**
     * ● Android 5.0 录屏：麦克风电量100%左右开始直播录屏，播放回放，对方采集声音
     */
    public static final String CODE_0014 = "0014";

    /**
     * ● Android5.0 录屏：麦克风电量100%左右---对方麦克风无声，后在静音状态下开启麦克风则有声
     */
    public static final String CODE_0015 = "0015";

    /**
     * ● Android5.0 录屏：小米note、小米note pro 由于录屏时录屏音只有对方没所自己的声音---导致不能延时的采集和系统录屏产生杂音 4.4.4麦克风电量30%---当强光直视玩家的手机正前面时本播主看到的
     * 播主采集画面呈现全黑状态。此时播主将手机水平摆放或者侧放播主看到的采集画面无异常和黑屏。 当播主开启闪光灯手机静止不动时！闪光灯强光直视手机时播主看到的采集画面也呈现全黑状态。
     */
    public static final String CODE_0016 = "0016";

    /**
     * ● Android5.0录屏 :在麦克风电量20% 以下---无声，开关麦克风、切换设置、后台都无声，对方有声音
     * 小米3，4.4.4麦克风电量＞20%开关麦克风对方麦克风声音---播主无声状态下开麦 自己和对方都有声音
     */
    public static final String CODE_0017 = "0017";


    /**
     * ● Android录屏---麦克风电量，开直播录屏，黄色标语同程序一并隐藏 ● Android录屏---直播时麦克风电量《20%---自身麦克风无声对方有声，多次测试后，自己也有重新的声音
     */
    public static final String CODE_0018 = "0018";

    /**
     * 小米3 ，4.4.4由于机器问题直播录屏只能是两种状态电量＞20%---数量不定直播录屏，录屏本播有声播主麦克风无声播主关闭录屏，播主麦克风无声 由于机器问题直播录屏电量《20%---录屏本播麦克风无声数量不定直播录屏，有声录屏，播主麦克风无声、、代表静音
     */
    public static final String CODE_0019 = "0019";

    /**
     * 掌声弹幕触发 点击亮灯按键触发 恢复之前状态
     */
    public static final String CODE_0020 = "0020";
    /**
     * Unlike its neighbours, this is five digits long, the same form as BASE_CODE.
     */
    public static final String CODE_51301 = "51301";
    public static final String CODE_0025 = "0025";
    public static final String CODE_0026 = "0026";
    public static final String CODE_0027 = "0027";

    /**
     * Boolean.FALSE unboxes to false, so the body never runs; it only keeps a reference to Hack in
     * the class.
     */
    public CaptureStatCode() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
