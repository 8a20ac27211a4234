package com.yy.mobile.guid;

/**
 * Guid管理服务，用于获取或生成Guid
 */
public interface GuidService {
    /**
     * 初始化
     */
    void init();

    /**
     * 获取GUID
     * @return GUID
     */
    String getGuid();
}
