package com.garvato.core.im;

import com.garvato.core.ICoreClient;

/**
 * 好友处理接口
 */
public interface IImFriendClient extends ICoreClient {
}
