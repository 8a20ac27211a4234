package com.garvato.core.basechannel;

import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface IChannelPortraitClient extends ICoreClient {
}
