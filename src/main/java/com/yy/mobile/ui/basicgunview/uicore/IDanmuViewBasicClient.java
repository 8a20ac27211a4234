package com.yy.mobile.ui.basicgunview.uicore;

import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface IDanmuViewBasicClient extends ICoreClient {

    default void onMineMessage(ChannelMessage channelMessage) {
    }

    default void switchShowDanmuStatus(boolean status) {
    }

    default void showSurfaceDanmuStatus(boolean status) {
    }
}
