/*
 * Receives the item right after ConfigCore has merged a successful reply into it.
 */
package com.garvato.core.config;

/**
 * 监听器
 */
public interface ConfigListener {
    void onConfigChanged(ConfigItem configItem);
}
