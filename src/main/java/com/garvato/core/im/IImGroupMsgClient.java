package com.garvato.core.im;

import com.garvato.core.ICoreClient;

/**
 * 群消息处理
 */
public interface IImGroupMsgClient extends ICoreClient {
}
