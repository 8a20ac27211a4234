package com.garvato.core.im;

import com.garvato.core.ICoreClient;

/**
 * 群处理接口
 */
public interface IImGroupClient extends ICoreClient {
}
