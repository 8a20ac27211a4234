package com.garvato.core.channel;

import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface IChannelVoiceClient extends ICoreClient {

    default void disableVoice(long topSid, long subSid, long uid, boolean enableVoice) {
    }
}
