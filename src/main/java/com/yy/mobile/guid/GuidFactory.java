/*
 * Lazily creates one DefaultGuidService and hands it out. The synchronized accessor keeps
 * concurrent first calls from creating two instances.
 */
package com.yy.mobile.guid;

/**
 * Guid工厂
 */
public class GuidFactory {
    private static GuidService guidService;

    /**
     * 获取GuidService实例
     */
    public synchronized static GuidService getInstance() {
        if (guidService == null) {
            guidService = new DefaultGuidService();
        }

        return guidService;
    }

}
