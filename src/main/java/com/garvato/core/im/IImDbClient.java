package com.garvato.core.im;

import com.garvato.core.ICoreClient;

/**
 * 数据库操作相关接口
 */
public interface IImDbClient extends ICoreClient {
}
