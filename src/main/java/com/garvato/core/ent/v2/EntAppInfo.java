/*
 * Gives an app's SVC channel id, type and name, and sets its SVC mode.
 */
package com.garvato.core.ent.v2;

public interface EntAppInfo {

    /**
     * 通道SVC ID
     */
    int getSvcId();

    /**
     * 设置通道SVC模式
     */
    void setSvcMode(int mode);
    int getSvcType();

    /**
     * 应用名称
     */
    String getAppName();
}
