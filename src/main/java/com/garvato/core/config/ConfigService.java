/*
 * Entry points of the configuration service: obtain creates, registers and requests an item, find
 * only looks one up, and request queues a refresh.
 */
package com.garvato.core.config;

import com.garvato.core.CoreMarker;

/**
 * 本地服务。
 */
public interface ConfigService extends CoreMarker {

    /**
     * 获取某个业务配置的处理类
     * 如果处理类还未创建，则先创建
     * 最后会通知服务端更新配置信息。
     */
    <T extends ConfigItem> T obtainConfig(Class<T> configId);

    <T extends ConfigItem> T findConfig(Class<T> configId);

    void requestConfig(ConfigItem request);
}
