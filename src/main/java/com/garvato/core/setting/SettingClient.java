/*
 * Client-facing contract for general settings: push on/off and server push status, cache clearing
 * and shrinking, and a background-mode notice.
 */
package com.garvato.core.setting;

import com.garvato.core.CoreMarker;

/**
 * 通用设置模块提供给client的接口
 */
public interface SettingClient extends CoreMarker {

    /**
     * 设置是否开启推送
     */
    void setPushEnabled(boolean isPush);

    /**
     * 是否开启推送
     */
    boolean isPushEnabled();

    /**
     * 清理缓存
     */
    void clearCache();

    /**
     * 请求推送状态
     */
    void requestPushStatus(long uid);

    /**
     * 修改推送状态
     */
    void updatePushStatus(int status);

    /**
     * SettingCoreImpl returns -1 here until a successful push-status response arrives.
     */
    long getPushStatus();

    /**
     * 延迟收缩图片及http缓存
     */
    void shrinkImageCache();

    /**
     * 设置应用退后台状态
     */
    void setPageBackMode(String from, String mode);
}
