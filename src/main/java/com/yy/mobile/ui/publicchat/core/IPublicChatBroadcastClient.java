package com.yy.mobile.ui.publicchat.core;

import com.garvato.core.ICoreClient;

/**
 * 公聊区服务接口
 */
public interface IPublicChatBroadcastClient extends ICoreClient {
}
