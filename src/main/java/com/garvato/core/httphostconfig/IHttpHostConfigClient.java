package com.garvato.core.httphostconfig;

import com.garvato.core.ICoreClient;

/**
 * http host配置信息接口
 */
public interface IHttpHostConfigClient extends ICoreClient {
}
