/*
 * Adds a player init variant that also takes a second app key and a token.
 */
package com.garvato.core.setting;

import android.content.Context;

/**
 * 通用设置模块提供给client的接口
 */
public interface SettingPlayerExtClient extends SettingPlayerClient {
    void initPlayerWithExtras(Context context, String encAppKey, String encAppKeyV2, String softcode, String appName, String appKeyV2, String token);

}
