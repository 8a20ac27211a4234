/*
 * Marker callback interface for private chat, declaring nothing beyond ICoreClient.
 */
package com.yy.mobile.ui.privatechat.uicore;

import com.garvato.core.ICoreClient;

public interface IPrivateChatClient extends ICoreClient {
}
