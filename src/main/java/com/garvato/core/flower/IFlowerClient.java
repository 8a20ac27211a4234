package com.garvato.core.flower;

import com.garvato.core.ICoreClient;

/**
 * 鲜花接口
 */
public interface IFlowerClient extends ICoreClient {
}
