/*
 * Holds three mutable static URLs, for music rights, the game live config and the game list, and
 * switches them by environment through init. The fields start with the production values. Dev and
 * production set the same game config and game list URLs, while Test moves all three URLs to test
 * hosts.
 */
package com.garvato.core.mobilelive;

import com.garvato.core.EnvUriSetting;

public class MobileLiveUriConfig {

    //获取背景音乐版权
    public static String BG_MUSIC_RIGHTS_URI = "http://data.live.example/bgMusic/rights";
    public static String GAME_LIVE_CONFIG_URI = "http://res1.static.example/config/m/android/mobGameLive.json";
    public static String GAME_LIST_URI = "http://data.live.example/mob/game/list?os=android";

    public MobileLiveUriConfig() {
    }

    /*根据环境设置URL*/
    public static void init(EnvUriSetting value) {
        // Any other EnvUriSetting value leaves the current URLs unchanged.
        if (value == EnvUriSetting.Dev){
            initDevUri();
        } else if (value == EnvUriSetting.Product) {
            initProductUri();
        } else if (value == EnvUriSetting.Test) {
            initTestUri();
        }
    }
    public static void initDevUri(){
        // Dev differs from production only in the rights host.
        BG_MUSIC_RIGHTS_URI = "http://datadev.live.example/bgMusic/rights";
        GAME_LIVE_CONFIG_URI = "http://res1.static.example/config/m/android/mobGameLive.json";
        GAME_LIST_URI = "http://data.live.example/mob/game/list?os=android";
    }

    public static void initProductUri(){
        BG_MUSIC_RIGHTS_URI = "http://data.live.example/bgMusic/rights";
        GAME_LIVE_CONFIG_URI = "http://res1.static.example/config/m/android/mobGameLive.json";
        GAME_LIST_URI = "http://data.live.example/mob/game/list?os=android";
    }

    public static void initTestUri(){
        BG_MUSIC_RIGHTS_URI = "http://datatest.live.example/bgMusic/rights";
        GAME_LIVE_CONFIG_URI = "http://restest.live.example/config/m/android/mobGameLive.json";
        GAME_LIST_URI = "http://datatest.live.example/mob/game/list?os=android";
    }
}
