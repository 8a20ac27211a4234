package com.garvato.core.foundation;

import com.garvato.core.ICoreClient;
import com.garvato.core.config.ConfigItem;

/**
 * 小视频配置项更新回调
 */

public interface TinyVideoConfigClient extends ICoreClient {
    /**
     * 更新配置
     * @param data
     */
    void onTinyVideoConfigUpdate(ConfigItem data);
}
