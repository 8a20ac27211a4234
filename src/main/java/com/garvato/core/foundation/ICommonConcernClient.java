package com.garvato.core.foundation;

import com.garvato.core.ICoreClient;

/**
 * 常用接口
 */
public interface ICommonConcernClient extends ICoreClient {
}
