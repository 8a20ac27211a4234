/*
 * Contract for player setup, loading settings, holding the SettingCategory list that callers read,
 * and writing single player config values.
 */
package com.garvato.core.setting;

import android.content.Context;

import com.garvato.core.CoreMarker;

import java.util.ArrayList;

/**
 * 通用设置模块提供给client的接口
 */
public interface SettingPlayerClient extends CoreMarker {
    String PLAYER_CORE_TAG = "playercore";

    void initPlayer(Context context, String encAppKey, String encAppKeyV2, String softcode, String appName);

    void loadSettings(Context context);

    ArrayList<SettingCategory> getCategoryList();

    SettingCategory getCategory();

    void addCategory(SettingCategory category);

    /**
     * 设置播放器配置
     */
    void setPlayerConfig(Context context, String key, String value);
}
