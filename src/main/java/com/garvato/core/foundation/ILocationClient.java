package com.garvato.core.foundation;

import com.garvato.core.ICoreClient;

/**
 * 定位接口
 */
public interface ILocationClient extends ICoreClient {
}
