/*
 * Four no-argument callbacks, extending ICoreClient, for input, portrait, landscape and watch
 * modes.
 */
package com.garvato.core.channeltemplate;

import com.garvato.core.ICoreClient;

public interface ChannelComponentClient extends ICoreClient {
    public void onInputMode();

    public void onPortrait();

    public void onLandscape();

    public void onWatchMode();
}
